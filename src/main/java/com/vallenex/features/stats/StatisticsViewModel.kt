/*
 * Loads statistics for a championship from the repository and publishes each outcome as a UiModel
 * on statsSubject. Success and failure both arrive as normal items.
 */
package com.vallenex.features.stats

import com.vallenex.domain.model.GameStatistics
import com.vallenex.domain.model.sport.Championship
import com.vallenex.domain.repository.StatisticsRepository
import com.vallenex.features.BaseViewModel
import com.vallenex.utils.rx.UiModel
import io.reactivex.subjects.BehaviorSubject
import org.koin.sampleapp.util.ext.with
import org.koin.sampleapp.util.rx.SchedulerProvider

class StatisticsViewModel(private val repository: StatisticsRepository, private val schedulerProvider: SchedulerProvider) : BaseViewModel() {

    /**
     * It keeps the latest result and replays it to each new subscriber.
     */
    val statsSubject: BehaviorSubject<UiModel<List<GameStatistics>>> = BehaviorSubject.create()

    fun getStats(championship: Championship) {
            repository.getStatistics(championship).with(schedulerProvider).subscribe(
                    {
                        statsSubject.onNext(UiModel(it))
                    },
                    {
                        // Errors are sent with onNext rather than onError, so the subject never
                        // ends and later getStats calls still reach subscribers.
                        statsSubject.onNext(UiModel(error = parseError(it)))
                    }
            )
    }
}
