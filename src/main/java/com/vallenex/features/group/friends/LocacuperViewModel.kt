/*
 * Runs repository calls for a group's friends, friend search, invitations and group enlargement.
 * Each outcome is pushed into a matching BehaviorSubject as a UiModel that holds either the result
 * or an error from parseError. New observers receive the latest value when they subscribe. Only
 * the search subscription is kept, so a new search or a call to clearSearch disposes the previous
 * one.
 */
package com.vallenex.features.group.friends

import com.vallenex.domain.model.social.Friend
import com.vallenex.domain.model.social.Group
import com.vallenex.domain.model.social.IncreaseLimitResponse
import com.vallenex.domain.model.social.InvitResult
import com.vallenex.domain.repository.GroupRepository
import com.vallenex.domain.repository.LocacuperRepository
import com.vallenex.features.BaseViewModel
import com.vallenex.utils.rx.UiModel

import io.reactivex.disposables.Disposable
import io.reactivex.subjects.BehaviorSubject

import org.koin.sampleapp.util.ext.with
import org.koin.sampleapp.util.rx.SchedulerProvider

class LocacuperViewModel(
    private val locacuperRepository: LocacuperRepository,
    private val groupRepository: GroupRepository,

    private val schedulerProvider: SchedulerProvider

) : BaseViewModel() {

    /**
     * One subject per operation, each replaying its last UiModel to new subscribers.
     */
    val friendsSubject: BehaviorSubject<UiModel<List<Friend>>> = BehaviorSubject.create()
    val searchSubject: BehaviorSubject<UiModel<List<Friend>>> = BehaviorSubject.create()
    val invitSubject: BehaviorSubject<UiModel<List<InvitResult>>> = BehaviorSubject.create()
    val increaseSubject: BehaviorSubject<UiModel<IncreaseLimitResponse>> = BehaviorSubject.create()
    /**
     * Holds the search in flight so that it can be disposed.
     */
    private var runningSearch: Disposable? = null

    fun getFriends(group: Group) {
        // The subscription is not stored, so this request cannot be cancelled from here.
        locacuperRepository.getFriends(group).with(schedulerProvider).subscribe({
            friendsSubject.onNext(UiModel(uiObject = it))
        }, {
            friendsSubject.onNext(UiModel(error = parseError(it)))
        })
    }

    fun enlargeGroupSize(group: Group){
        groupRepository.enlargeGroupSize(group).with(schedulerProvider).subscribe({
            increaseSubject.onNext(UiModel(uiObject = it))
        },{
            increaseSubject.onNext(UiModel(error = parseError(it)))
        })
    }

    /** Drops the search still running, so only the latest one answers. */
    fun searchFriends(group: Group, search: String) {
        // Disposing first stops an earlier, slower search from emitting after this one.
        clearSearch()
        runningSearch = locacuperRepository.searchFriends(group, search).with(schedulerProvider).subscribe({
            searchSubject.onNext(UiModel(uiObject = it))
        }, {
            searchSubject.onNext(UiModel(error = parseError(it)))
        })
    }

    fun clearSearch() {
        // Does nothing when no search has started; disposing a finished subscription has no
        // effect.
        runningSearch?.dispose()
    }

    /**
     * The success value is a list of InvitResult.
     */
    fun inviteFriends(group: Group, friends: List<Friend>) {
        locacuperRepository.inviteFriends(group, friends).with(schedulerProvider).subscribe({
            invitSubject.onNext(UiModel(uiObject = it))
        },{
            invitSubject.onNext(UiModel(error = parseError(it)))
        })
    }

}
