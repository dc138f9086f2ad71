/*
 * Updates a group's challenge text through GroupRepository and reports the outcome on
 * challengeSubject. Each updateChallenge call subscribes once to the repository result and emits
 * either true or a parsed error.
 */
package com.vallenex.features.group.consult

import com.vallenex.domain.model.social.Group
import com.vallenex.domain.repository.GroupRepository
import com.vallenex.features.BaseViewModel
import com.vallenex.utils.rx.UiModel
import io.reactivex.subjects.BehaviorSubject
import org.koin.sampleapp.util.ext.with
import org.koin.sampleapp.util.rx.SchedulerProvider

class ChallengeViewModel(
        private val groupRepository: GroupRepository,
        private val schedulerProvider: SchedulerProvider
) : BaseViewModel() {

    /**
     * As a BehaviorSubject it keeps the latest result, so an observer subscribing after the update
     * finishes still receives it.
     */
    val challengeSubject = BehaviorSubject.create<UiModel<Boolean>>()

    fun updateChallenge(group : Group, newChallenge : String) {
        groupRepository.updateChallenge(group, newChallenge)
                .with(schedulerProvider)
                .subscribe(
                        {
                            challengeSubject.onNext(UiModel(uiObject = true))
                        },
                        {
                            challengeSubject.onNext(UiModel(error = parseError(it)))
                        })
    }
}
