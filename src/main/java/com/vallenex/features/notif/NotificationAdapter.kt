/*
 * Merges a NotificationResponse's invitations and its pending demands into one list, ordered by
 * Notification's compareTo, and shows it with two row types. Demands are built at construction by
 * pairing each waitingForValidation with each of its usersToAccept, so one validation with three
 * users gives three demand rows. Binding gives each row view accept and reject handlers. Each
 * handler first removes the item from the list and notifies the RecyclerView, then calls the
 * matching callback supplied by the owner.
 */
package com.vallenex.features.notif

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.vallenex.R
import com.vallenex.domain.model.social.Demand
import com.vallenex.domain.model.social.Invitation
import com.vallenex.domain.model.social.NotificationResponse

/**
 *  This class' purpose is to create the notification-related recyclerview and handle views then
 */
class NotificationAdapter(
    var response: NotificationResponse,
    private val onInvitationAccepted: (Invitation) -> Unit,
    private val onInvitationRejected: (Invitation) -> Unit,
    private val onDemandAccepted: (Demand) -> Unit,
    private val onDemandRejected: (Demand) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * The display order: each adapter position indexes directly into this list.
     */
    val notifications = arrayListOf<Notification>()

    init {
        //on construit les demands et on remplit la liste notifications
        sort()
    }

    /**
     * The sort method is in charge of putting demands and invitations into one recycler view
     */
    private fun sort() {
        // A null invitations list is simply skipped.
        response.invitations?.let { notifications.addAll(it) }

        // Unlike invitations, waitingForValidations and each usersToAccept must be non-null, or
        // constructing the adapter throws.
        for (waitingForValidation in response.waitingForValidations!!) {
            for (userToAccept in waitingForValidation.usersToAccept!!) {
                val demand = Demand(waitingForValidation, userToAccept)
                notifications.add(demand)
            }
        }
        // Invitations and demands are interleaved purely by their compareTo.
        notifications.sort()
    }

    /**
     * Anything that is not a Demand is taken to be an invitation; onBindViewHolder then casts it
     * to Invitation.
     */
    override fun getItemViewType(position: Int): Int = if (notifications[position] is Demand) TYPE_DEMAND else TYPE_INVITATION

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == TYPE_DEMAND) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.demand_list_item, parent, false)
            return DemandHolder(view)
        } else {
            //TYPE_INVITATION
            val view = LayoutInflater.from(parent.context).inflate(R.layout.invitation_list_item, parent, false)
            return InvitationHolder(view)
        }

    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        when (getItemViewType(position)) {
            TYPE_INVITATION -> {
                // The invitation_list_item layout's root must be an InvitationView, or this cast
                // throws.
                val view = holder.itemView as InvitationView
                view.invitation = notifications[position] as Invitation
                view.onInvitationAccepted = { invitationAccepted ->
                    removeNotification(invitationAccepted)
                    onInvitationAccepted(invitationAccepted)
                }
                view.onInvitationRejected = { invitationRejected ->
                    removeNotification(invitationRejected)
                    onInvitationRejected(invitationRejected)
                }
            }
            TYPE_DEMAND -> {
                val view = holder.itemView as DemandView
                view.demand = notifications[position] as Demand
                view.onDemandAccepted = {
                    removeNotification(it)
                    onDemandAccepted(it)
                }
                view.onDemandRejected = {
                    removeNotification(it)
                    onDemandRejected(it)
                }
            }
        }

    }

    private fun removeNotification(notification: Notification) {
        // The index is read before removal so that notifyItemRemoved gets the row's old position;
        // lookup uses equals.
        val index = notifications.indexOf(notification)
        notifications.remove(notification)
        notifyItemRemoved(index)
    }

    override fun getItemCount(): Int = notifications.size

    private inner class DemandHolder(view: View) : RecyclerView.ViewHolder(view)

    private inner class InvitationHolder(view: View) : RecyclerView.ViewHolder(view)

    companion object {
        private const val TYPE_INVITATION = 0
        private const val TYPE_DEMAND = 1
    }
}
