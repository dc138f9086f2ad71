/*
 * Runs three group requests through GroupRepository and publishes each outcome on its own
 * BehaviorSubject, as a UiModel holding either the data or a parsed error. A view that subscribes
 * late still gets the last result, because a BehaviorSubject replays its latest item. Only the
 * search keeps its Disposable, so a newer search or clearSearch can drop the one in flight. Join
 * and highlight requests are never disposed here.
 */
package com.vallenex.features.group.join

import com.vallenex.domain.model.social.Group
import com.vallenex.domain.model.social.JoinGroupResponse
import com.vallenex.domain.model.sport.Championship
import com.vallenex.domain.repository.GroupRepository
import com.vallenex.features.BaseViewModel
import com.vallenex.utils.rx.UiModel
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.BehaviorSubject
import org.koin.sampleapp.util.ext.with
import org.koin.sampleapp.util.rx.SchedulerProvider

class JoinGroupViewModel(
    private val groupRepository: GroupRepository,
    private val schedulerProvider: SchedulerProvider
) : BaseViewModel() {

    /**
     * Errors are sent as a UiModel with error set rather than through onError, so no subject ever
     * terminates and each stays usable for later calls.
     */
    val joinGroupSubject: BehaviorSubject<UiModel<JoinGroupResponse>> = BehaviorSubject.create()
    val searchGroupSubject: BehaviorSubject<UiModel<List<Group>>> = BehaviorSubject.create()
    val highlightGroupsSubject: BehaviorSubject<UiModel<List<Group>>> = BehaviorSubject.create()
    /**
     * Holds the subscription of the latest search, and stays null until the first search.
     */
    private var runningSearch: Disposable? = null

    fun joinGroup(groupName: String) {
        groupRepository.joinGroup(groupName)
            .with(schedulerProvider)
            .subscribe({ joinGroupSubject.onNext(UiModel(it)) }, { joinGroupSubject.onNext(UiModel(error = parseError(it))) })
    }

    /**
     * Each call makes a separate request and drops the one still running, so only the result of
     * the latest search reaches searchGroupSubject.
     */
    fun searchGroup(search: String) {
        clearSearch()
        runningSearch = groupRepository.searchGroup(search)
            .with(schedulerProvider)
            .subscribe({ searchGroupSubject.onNext(UiModel(it)) }, { searchGroupSubject.onNext(UiModel(error = parseError(it))) })
    }

    /** Drops the search still running, so its result does not come back after the search was cleared. */
    fun clearSearch() {
        runningSearch?.dispose()
    }

    fun getHighlightGroups(championship: Championship) {
        groupRepository.getHightlightGroups(championship)
            .with(schedulerProvider)
            .subscribe({ highlightGroupsSubject.onNext(UiModel(it)) }, { highlightGroupsSubject.onNext(UiModel(error = parseError(it))) })
    }
}
