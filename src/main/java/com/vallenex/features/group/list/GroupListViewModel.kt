/*
 * Loads, leaves and creates the groups of a championship through GroupService, and publishes each
 * outcome as a UiModel on one of two BehaviorSubjects that the view observes. Each method
 * subscribes to the service call on the schedulers from SchedulerProvider and returns nothing to
 * the caller. Results and errors are pushed into a subject, with errors first turned into a
 * UiModel error by parseError. groupSubject carries list loads and leave failures, and
 * createSubject carries creation results. A late subscriber to either subject still receives the
 * latest value.
 */
package com.vallenex.features.group.list

import com.google.gson.JsonObject
import com.vallenex.domain.model.social.Group
import com.vallenex.domain.model.social.RetrieveGroupResponse
import com.vallenex.domain.model.sport.Championship
import com.vallenex.domain.service.GroupService
import com.vallenex.features.BaseViewModel
import com.vallenex.utils.rx.UiModel
import io.reactivex.subjects.BehaviorSubject
import org.koin.sampleapp.util.ext.with
import org.koin.sampleapp.util.rx.SchedulerProvider
import retrofit2.Retrofit

/**
 * groupService defaults to the implementation that Retrofit builds, and a caller can pass another
 * one instead.
 */
class GroupListViewModel(
        retrofit: Retrofit,
        private val schedulerProvider: SchedulerProvider,
        private val groupService: GroupService = retrofit.create(GroupService::class.java)
) : BaseViewModel() {

    val groupSubject: BehaviorSubject<UiModel<RetrieveGroupResponse>> = BehaviorSubject.create()
    val createSubject: BehaviorSubject<UiModel<Group>> = BehaviorSubject.create()

    fun getGroups(championship: Championship) {
        groupService.retrieveGroups(championship.idChampionship)
                .with(schedulerProvider)
                .map {
                    // Each returned group is stamped in place with the championship it was
                    // requested for, so observers of groupSubject can read idChampionship from the
                    // group itself.
                    for (group in it.groups) {
                        group.idChampionship = championship.idChampionship
                    }
                    return@map it
                }
                .subscribe({
                    groupSubject.onNext(UiModel(it))
                }, {
                    groupSubject.onNext(UiModel(error = parseError(it)))
                })
    }

    /**
     * A successful leave emits nothing, so observers learn nothing from this call unless it fails.
     */
    fun leaveGroup(group: Group) {
        // A failure is reported through groupSubject, whose observer offers to reload the list.
        groupService.leaveGroup(group.idList)
                .with(schedulerProvider)
                .subscribe({}, { groupSubject.onNext(UiModel(error = parseError(it))) })
    }

    /**
     * groupName is sent as ShareCode and is used again to pick the new group out of the response.
     * If no group matches, createSubject receives no emission at all.
     */
    fun createGroup(championship: Championship, groupName: String) {
        val paramObject = JsonObject()
        paramObject.addProperty("IdChampionship", championship.idChampionship)
        paramObject.addProperty("ShareCode", groupName)

        groupService.createGroup(paramObject)
                .with(schedulerProvider)
                .subscribe({ retrieveGroupResponse ->
                    // On retourne le groupe que l'on vient de créer
                    val group = retrieveGroupResponse.groups.findLast { it.shareCode == groupName }
                    group?.let { createSubject.onNext(UiModel(group)) }
                }, {
                    createSubject.onNext(UiModel(error = parseError(it)))
                })
    }
}
