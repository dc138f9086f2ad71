/*
 * Loads a championship's prediction details and publishes success or failure as UiModel values on
 * detailSubject. On the error code 403.2f it first hooks to the championship and, once that
 * succeeds, calls refreshPronostic again. Any other failure, including a failed hook, is published
 * as an error.
 */
package com.vallenex.features.pronostic

import com.vallenex.domain.model.sport.Championship
import com.vallenex.domain.model.sport.ChampionshipDetail
import com.vallenex.domain.repository.ChampionshipRepository
import com.vallenex.features.BaseViewModel
import com.vallenex.utils.rx.UiModel
import io.reactivex.functions.Consumer
import io.reactivex.subjects.ReplaySubject
import org.koin.sampleapp.util.ext.with
import org.koin.sampleapp.util.rx.SchedulerProvider

class PronosticListViewModel(
    private val championshipRepository: ChampionshipRepository,
    private val schedulerProvider: SchedulerProvider
) : BaseViewModel() {
    /**
     * Only the latest UiModel is kept, so a subscriber that arrives late still receives the
     * current state.
     */
    val detailSubject: ReplaySubject<UiModel<ChampionshipDetail>> =
        ReplaySubject.createWithSize(1)

    fun refreshPronostic(championship: Championship) {
        championshipRepository.refreshPronostic(championship).with(schedulerProvider).subscribe(
            Consumer {
                detailSubject.onNext(UiModel(uiObject = it))
            },
            Consumer {
                val error = parseError(it)
                // Not hooked to this championship yet: hook, then refresh again
                if (error.errorCode == 403.2f) {
                    hookToChampionship(championship)
                } else {
                    detailSubject.onNext(UiModel(error = error))
                }
            })
    }

    private fun hookToChampionship(championship: Championship) {
        championshipRepository.hookChampionship(championship).with(schedulerProvider).subscribe(
            Consumer {
                // Nothing is published on this success; the repeated refresh publishes the detail
                // or the error.
                refreshPronostic(championship)
            },
            Consumer {
                val error = parseError(it)
                detailSubject.onNext(UiModel(error = error))

            })
    }
}
