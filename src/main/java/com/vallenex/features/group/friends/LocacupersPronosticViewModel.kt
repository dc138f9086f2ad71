/*
 * Loads a user's info for a championship from the repository and publishes it as UiModels on a
 * BehaviorSubject that the fragment observes. Each call to getLocacuperPronostics pushes either
 * the loaded result or a parsed error.
 */
package com.vallenex.features.group.friends

import com.vallenex.domain.model.social.Locacuper
import com.vallenex.domain.model.social.UserOfGroup
import com.vallenex.domain.repository.UserRepository
import com.vallenex.features.BaseViewModel
import com.vallenex.utils.rx.UiModel
import io.reactivex.subjects.BehaviorSubject
import org.koin.sampleapp.util.ext.with
import org.koin.sampleapp.util.rx.SchedulerProvider

class LocacupersPronosticViewModel(
    private val userRepository: UserRepository,
    private val schedulerProvider: SchedulerProvider
) : BaseViewModel() {

    /**
     * Holds the latest model, so a subscriber that attaches after a load still receives it.
     */
    val locacuperSubject: BehaviorSubject<UiModel<UserOfGroup>> = BehaviorSubject.create()


    fun getLocacuperPronostics(locacuper: Locacuper, championshipId: Long) {
        userRepository.getLocacuperInfos(locacuper, championshipId)
            .with(schedulerProvider)
            .subscribe({
                locacuperSubject.onNext(
                    UiModel(
                        it
                    )
                )
            }) {
                // A failure becomes an error-only UiModel instead of terminating the subject, so
                // later calls can still publish.
                locacuperSubject.onNext(UiModel(error = parseError(it)))
            }
    }
}
