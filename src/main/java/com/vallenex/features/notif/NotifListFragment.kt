/*
 * Shows the user's notifications in a RecyclerView, loaded through NotificationViewModel.
 * onViewCreated gives the list a vertical layout, subscribes notifListObserver to the view model's
 * notifsSubject (bound to the fragment lifecycle), then asks the view model to load. Each emitted
 * UiModel hides the progress bar, then either installs a new NotificationAdapter and updates the
 * empty-state text, or shows a red Snackbar. Accept and reject actions from the adapter go to the
 * view model, and the empty state is checked again after the row is removed.
 */
package com.vallenex.features.notif

import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.design.widget.Snackbar
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.vallenex.R
import com.vallenex.domain.model.social.NotificationResponse
import com.vallenex.extension.getCompatColor
import com.vallenex.features.BaseFragment
import com.vallenex.utils.rx.SimpleObserver
import com.vallenex.utils.rx.UiModel
import com.trello.rxlifecycle2.android.RxLifecycleAndroid

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar

import org.koin.android.ext.android.inject

class NotifListFragment: BaseFragment() {
    private val viewModel by inject<NotificationViewModel>()
    private val notifListObserver = object : SimpleObserver<UiModel<NotificationResponse>>() {
        override fun onNext(value: UiModel<NotificationResponse>) {
            // The progress bar is hidden on success and on failure alike.
            view!!.findViewById<SmoothProgressBar>(R.id.notifProgressBar).visibility = View.GONE
            if (value.isOk) {
                // If uiObject is null, the adapter becomes null and handleEmptyness then shows the
                // empty text, because a missing adapter counts as zero items.
                view!!.findViewById<RecyclerView>(R.id.notificationRecyclerView).adapter =
                    value.uiObject?.let { createNotificationAdapter(it) }
                handleEmptyness()
            } else {
                context?.apply {
                    // Falls back to the generic string when there is no error or the error carries
                    // no message.
                    val toastText = value.error?.message ?: getString(R.string.Oops_an_error_occurred)
                    Snackbar.make(view!!.findViewById<ConstraintLayout>(R.id.notificationRootView), toastText, Snackbar.LENGTH_LONG)
                        .apply {
                            view.setBackgroundColor(getCompatColor(R.color.loca_red))
                        }
                        .show()
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.notification_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.view!!.findViewById<RecyclerView>(R.id.notificationRecyclerView).apply {
            layoutManager = LinearLayoutManager(this@NotifListFragment.context, LinearLayoutManager.VERTICAL, false)
        }
        // Subscribing before calling getNotifications means the observer is already attached when
        // loading starts.
        viewModel.notifsSubject
            .compose(RxLifecycleAndroid.bindFragment(lifecycle()))
            .subscribe(notifListObserver)
        viewModel.getNotifications()
    }

    private fun handleEmptyness() {
        view!!.findViewById<TextView>(R.id.notifEmptyTextView).apply {
            visibility =
                if (((view!!.findViewById<RecyclerView>(R.id.notificationRecyclerView).adapter?.itemCount ?: 0) != 0))
                    View.GONE
                else
                    View.VISIBLE
        }
    }

    private fun createNotificationAdapter(response: NotificationResponse) = NotificationAdapter(
        response,
        { invitationAccepted ->
            viewModel.acceptInvitation(invitationAccepted)
            // By the time this runs, the adapter has already removed the row, so accepting the
            // last invitation shows the empty text.
            handleEmptyness()
        },
        { invitationRejected ->
            viewModel.rejectInvitation(invitationRejected)
            handleEmptyness()
        },
        { demandAccepted ->
            viewModel.acceptDemand(demandAccepted.waitingForValidation, demandAccepted.userToAccept)
            handleEmptyness()
        },
        { demandRejected ->
            viewModel.rejectDemand(demandRejected.waitingForValidation, demandRejected.userToAccept)
            handleEmptyness()
        }
    )
}
