/*
 * Loads a ranking list of Locacuper entries for either a group or a championship through two
 * getRank overloads on GroupRepository. Both overloads publish to the same rankSubject, so an
 * observer cannot tell which request a list or error came from. A later result replaces the
 * earlier one as the subject's latest value.
 */
package com.vallenex.features.group.consult

import com.vallenex.domain.model.social.Group
import com.vallenex.domain.model.social.Locacuper
import com.vallenex.domain.model.sport.Championship
import com.vallenex.domain.repository.GroupRepository
import com.vallenex.features.BaseViewModel
import com.vallenex.utils.rx.UiModel
import io.reactivex.subjects.BehaviorSubject
import org.koin.sampleapp.util.ext.with
import org.koin.sampleapp.util.rx.SchedulerProvider

class GroupViewModel(
        private val repository: GroupRepository,
        private val schedulerProvider: SchedulerProvider
) : BaseViewModel() {

    val rankSubject = BehaviorSubject.create<UiModel<List<Locacuper>>>()


    fun getRank(group: Group) {
        repository.getRank(group)
                .with(schedulerProvider)
                .subscribe(
                        {
                            rankSubject.onNext(UiModel(uiObject = it))
                        },
                        {
                            rankSubject.onNext(UiModel(error = parseError(it)))
                        })
    }

    /**
     * Same flow as the group overload, with the error handler passed as a trailing lambda.
     */
    fun getRank(championship: Championship) {
        repository.getRank(championship)
                .with(schedulerProvider)
                .subscribe({
                    rankSubject.onNext(UiModel(uiObject = it))
                }) {
                    rankSubject.onNext(UiModel(error = parseError(it)))
                }
    }

}
