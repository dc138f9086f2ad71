/*
 * Shows a user's notifications through one BehaviorSubject and passes accept or reject actions on
 * demands and invitations to NotifRepository. getNotifications puts either the loaded
 * NotificationResponse or a parsed error into notifsSubject. The four action methods share that
 * subject but write only errors to it. Because it is a BehaviorSubject, a subscriber that attaches
 * late still gets the latest result or error.
 */
package com.vallenex.features.notif

import com.vallenex.domain.model.social.Invitation
import com.vallenex.domain.model.social.NotificationResponse
import com.vallenex.domain.model.social.UserToAccept
import com.vallenex.domain.model.social.WaitingForValidation
import com.vallenex.domain.repository.NotifRepository
import com.vallenex.features.BaseViewModel
import com.vallenex.utils.rx.UiModel
import io.reactivex.subjects.BehaviorSubject
import org.koin.sampleapp.util.ext.with
import org.koin.sampleapp.util.rx.SchedulerProvider

class NotificationViewModel(private val notifRepository: NotifRepository,
                            private val schedulerProvider: SchedulerProvider) : BaseViewModel(){

    /**
     * Holds only the latest UiModel and starts empty, so a subscriber sees nothing until
     * getNotifications or a failing action emits.
     */
    val notifsSubject : BehaviorSubject<UiModel<NotificationResponse>> = BehaviorSubject.create()

    /**
     * Each call starts a new load, and its result replaces whatever the subject held, whether data
     * or an earlier error.
     */
    fun getNotifications(){
        notifRepository.getNotifications().with(schedulerProvider).subscribe({
            notifsSubject.onNext(UiModel(it))
        },{
            notifsSubject.onNext(UiModel(error = parseError(it)))
        })
    }

    fun acceptDemand(demand : WaitingForValidation, userToAccept: UserToAccept){
       // notifsSubject is not refreshed after accepting or rejecting; only a failure goes into it,
       // so the screen tells it.
       notifRepository.acceptDemand(demand, userToAccept).with(schedulerProvider).subscribe({}, {
           notifsSubject.onNext(UiModel(error = parseError(it)))
       })
    }

    fun rejectDemand(demand: WaitingForValidation, userToAccept: UserToAccept){
        notifRepository.rejectDemand(demand, userToAccept).with(schedulerProvider).subscribe({}, {
            notifsSubject.onNext(UiModel(error = parseError(it)))
        })
    }

    fun acceptInvitation(invitation : Invitation){
        notifRepository.acceptInvitation(invitation).with(schedulerProvider).subscribe({}, {
            notifsSubject.onNext(UiModel(error = parseError(it)))
        })
    }

    fun rejectInvitation(invitation: Invitation){
        notifRepository.rejectInvitation(invitation).with(schedulerProvider).subscribe({}, {
            notifsSubject.onNext(UiModel(error = parseError(it)))
        })
    }
}
