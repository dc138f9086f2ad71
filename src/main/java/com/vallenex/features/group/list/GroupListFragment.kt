/*
 * Shows the user's groups for one championship as a vertical list and sends taps on its rows to
 * the join, create, consult and member screens. When the view is inflated, the fragment subscribes
 * to the view model's group stream, tied to the fragment lifecycle. Each emission hides the
 * progress bar, then either replaces the adapter rows or shows a retry snackbar. Loads come from
 * refreshList on every resume, from updateChampionship, from the Retry action and from OK results
 * of the join and group screens, and each one shows the progress bar first.
 */
package com.vallenex.features.group.list

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.design.widget.Snackbar
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import com.vallenex.R
import com.vallenex.domain.model.social.Group
import com.vallenex.domain.model.social.RetrieveGroupResponse
import com.vallenex.domain.model.sport.Championship
import com.vallenex.extension.getCompatColor
import com.vallenex.features.BaseFragment
import com.vallenex.features.group.add.CreateGroupFragment
import com.vallenex.features.group.consult.GroupActivity
import com.vallenex.features.group.friends.LocacuperActivity
import com.vallenex.features.group.join.JoinGroupActivity
import com.vallenex.utils.rx.SimpleObserver
import com.vallenex.utils.rx.UiError
import com.vallenex.utils.rx.UiModel
import com.trello.rxlifecycle2.android.RxLifecycleAndroid

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar

import io.reactivex.Observer

import org.koin.android.ext.android.inject

class GroupListFragment : BaseFragment() {

    private val viewModel: GroupListViewModel by inject()

    /**
     * Set from outside the fragment; while it is null no adapter is built and every load request
     * is skipped.
     */
    var championship: Championship? = null

    /**
     * A successful model whose uiObject or groups is null clears the list through the empty
     * fallback. A failed model with a null error only hides the progress bar.
     */
    private val groupObserver: Observer<UiModel<RetrieveGroupResponse>> = object : SimpleObserver<UiModel<RetrieveGroupResponse>>() {

        override fun onNext(uiModel: UiModel<RetrieveGroupResponse>) {
            view!!.findViewById<SmoothProgressBar>(R.id.groupsProgressBar).visibility = View.GONE
            if (uiModel.isOk) {
                updateUi(uiModel.uiObject?.groups ?: ArrayList())
            } else {
                uiModel.error?.let { displayError(it) }
            }
        }
    }

    /**
     * Falls back to the generic message when the error has none. Retry reloads only if a
     * championship is set, and does nothing when there is no context.
     */
    private fun displayError(error: UiError) {
        context?.let { context ->
            val snackbar = Snackbar
                .make(view!!.findViewById<ConstraintLayout>(R.id.groupListRootView), error.message
                    ?: getString(R.string.Oops_an_error_occurred), Snackbar.LENGTH_LONG)

            snackbar.view.setBackgroundColor(context.getCompatColor(R.color.loca_red))
            snackbar.setActionTextColor(Color.WHITE)

            snackbar.setAction(R.string.Retry) {
                view!!.findViewById<SmoothProgressBar>(R.id.groupsProgressBar).visibility = View.VISIBLE
                championship?.let { viewModel.getGroups(it) }
            }
            snackbar.show()
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.group_list_fragment, container, false)

        // The lifecycle binding ends this subscription, so a later view inflation gets a fresh one
        // on the same subject.
        viewModel.groupSubject
            .compose(RxLifecycleAndroid.bindFragment<UiModel<RetrieveGroupResponse>>(lifecycle()))
            .subscribe(groupObserver)

        return view
    }

    override fun onResume() {
        super.onResume()
        // Runs on the first resume too, so that is where the initial load comes from.
        refreshList()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The layout manager is always set. An adapter is attached here only if the championship
        // was assigned before the view was created; otherwise updateChampionship must attach it.
        view.findViewById<RecyclerView>(R.id.myGroupsRecyclerView).layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        championship?.let {
            view.findViewById<RecyclerView>(R.id.myGroupsRecyclerView).adapter = createAdapter(it)
        }
    }

    /**
     * Each adapter captures its championship, so the Join flow uses the value passed here rather
     * than later changes to the field.
     */
    private fun createAdapter(championship: Championship): GroupListAdapter {
        val adapter = GroupListAdapter(championship)

        adapter.onFakeGroupClick = {
            displayGeneralGroup()
        }

        adapter.onCreateGroupCLick = {
            displayCreateGroupPopup()
        }

        adapter.onGroupClick = { group ->
            displayGroup(group)
        }

        adapter.onJoinGroupCLick = {
            JoinGroupActivity.displayForResult(this, championship)
        }

        adapter.onGroupLeaveClick = {
            viewModel.leaveGroup(it)
        }
        return adapter
    }

    private fun displayGroup(group: Group) {
        context?.let {
            // A group still waiting for its creator's validation cannot be opened; a toast
            // explains why.
            if(group.waitingForValidation) {
                Toast.makeText(it, R.string.You_must_wait_for_the_validation_of_the_creator, Toast.LENGTH_LONG).show()
            } else {
                // A context that is not an Activity becomes null through the safe cast and is
                // passed on as is.
                GroupActivity.displayForResult(it as? Activity, group = group)
            }
        }
    }

    /**
     * The join and group screens both trigger a reload on RESULT_OK. Cancelled results and other
     * request codes are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == JoinGroupActivity.REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            championship?.let {
                view!!.findViewById<SmoothProgressBar>(R.id.groupsProgressBar).visibility = View.VISIBLE
                viewModel.getGroups(it)
            }
        }

        if (requestCode == GroupActivity.REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            championship?.let {
                view!!.findViewById<SmoothProgressBar>(R.id.groupsProgressBar).visibility = View.VISIBLE
                viewModel.getGroups(it)
            }
        }
    }

    private fun displayGeneralGroup() {
        // Opens the group screen with only the championship, which may be null, and no specific
        // group.
        context?.let { GroupActivity.displayForResult(it as? Activity, championship) }
    }

    private fun displayCreateGroupPopup() {
        // Silently does nothing without a host activity or a championship.
        val fm = activity?.supportFragmentManager ?: return
        val championship = championship ?: return
        val groupFrag = CreateGroupFragment.newInstance(championship)
        // The new group is appended to the current adapter without reloading, and then the user is
        // offered to add members.
        groupFrag.onGroupCreated = { group ->
            (view!!.findViewById<RecyclerView>(R.id.myGroupsRecyclerView).adapter as? GroupListAdapter)?.add(group)
            proposeAddLocacupers(group)
        }
        groupFrag.show(fm, CreateGroupFragment.TAG)
    }

    /**
     * The dialog is titled with the group's share code. Yes opens the member screen for result,
     * and No only dismisses.
     */
    internal fun proposeAddLocacupers(group: Group) {
        context?.let { context ->
            AlertDialog.Builder(context, R.style.LocaDialog)
                .setTitle(group.shareCode)
                .setMessage(R.string.Do_you_want_to_add_locacupers_for_ths_group)
                .setPositiveButton(R.string.Yes) { _, _ ->
                    LocacuperActivity.displayForResult(context as? Activity, group)
                }
                .setNegativeButton(R.string.No, null)
                .show()
        }
    }

    /**
     * Does nothing while championship is null; otherwise needs the view to exist.
     */
    fun refreshList() {
        championship?.let { championship ->
            view!!.findViewById<SmoothProgressBar>(R.id.groupsProgressBar).visibility = View.VISIBLE
            viewModel.getGroups(championship)
        }
    }

    /**
     * This needs the view to exist, because view!! throws before onCreateView or after the view is
     * destroyed. The adapter is built again, so the general row and Join use this championship.
     */
    fun updateChampionship(championship: Championship) {
        this.championship = championship

        view!!.findViewById<RecyclerView>(R.id.myGroupsRecyclerView).adapter = createAdapter(championship)
        refreshList()
    }

    /**
     * Replaces every row; when no GroupListAdapter is attached, the groups are dropped.
     */
    private fun updateUi(groups: List<Group>) {
        (view!!.findViewById<RecyclerView>(R.id.myGroupsRecyclerView).adapter as? GroupListAdapter)?.replaceAll(groups)
    }
}
