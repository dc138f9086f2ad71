/*
 * Lets the user find groups for a championship and ask to join one by its share code. onCreate
 * first subscribes three observers to the view model's subjects for join results, highlighted
 * groups and search results, each bound to the activity lifecycle. It then wires the search box
 * and the list, and only after that requests highlights, so a result from that call already has an
 * observer. Search results and highlights both end up in the same HighlightGroupAdapter. A
 * successful join sets a flag that onBackPressed turns into RESULT_OK for the fragment that
 * started the screen.
 */
package com.vallenex.features.group.join

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.support.v4.app.Fragment
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.view.inputmethod.EditorInfo

import com.jakewharton.rxbinding2.widget.RxTextView
import com.vallenex.LocaApp
import com.vallenex.R
import com.vallenex.domain.model.social.Group
import com.vallenex.domain.model.social.JoinGroupResponse
import com.vallenex.domain.model.sport.Championship
import com.vallenex.extension.getCompatColor
import com.vallenex.extension.hideKeyboard
import com.vallenex.extension.shake
import com.vallenex.utils.rx.SimpleObserver
import com.vallenex.utils.rx.UiError
import com.vallenex.utils.rx.UiModel
import com.trello.rxlifecycle2.android.RxLifecycleAndroid
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity

import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.join_group_activity.*

import org.koin.android.ext.android.inject

class JoinGroupActivity  : RxAppCompatActivity() {

    private val viewModel by inject<JoinGroupViewModel>()

    private var championship: Championship? = null

    /**
     * Set only by a successful join and never reset, so one accepted request is enough for the
     * screen to report RESULT_OK on back.
     */
    private var groupsHasBeenJoin: Boolean = false

    /**
     * The progress bar is hidden on every result, success or failure; a failure that carries no
     * error object shows nothing else.
     */
    private val joinObserver: SimpleObserver<UiModel<JoinGroupResponse>> = object: SimpleObserver<UiModel<JoinGroupResponse>>() {
        override fun onNext(t: UiModel<JoinGroupResponse>) {
            joinGroupProgressBar.visibility = View.GONE
            if (t.isOk) {
                groupsHasBeenJoin = true
                displaySuccessMessage()
            } else {
                t.error?.let { error -> displayJoinError(error)}
            }
        }
    }

    /**
     * Failed results and null lists are dropped without any message to the user.
     */
    private val highlightObserver = object: SimpleObserver<UiModel<List<Group>>>() {
        override fun onNext(t: UiModel<List<Group>>) {
            if (t.isOk) {
                t.uiObject?.let { data -> displayHighlightGroups(data)  }
            }
        }
    }

    private val searchObserver = object: SimpleObserver<UiModel<List<Group>>>() {
        override fun onNext(t: UiModel<List<Group>>) {
            if (t.isOk) {
                t.uiObject?.let { data -> displaySearchGroups(data)  }
            }
        }
    }

    companion object {
        /**
         * The starting fragment must match this code in onActivityResult to see the RESULT_OK set
         * in onBackPressed.
         */
        const val REQUEST_CODE = 54
        private const val KEY_CHAMPIONSHIP = "championship"

        fun displayForResult(fragment: Fragment, championship: Championship) {
            // The championship is handed over through a static field on LocaApp rather than intent
            // extras, and onCreate reads it back from there (or from the saved state).
            LocaApp.championship = championship

            // The intent carries no extras.
            val intent = Intent(fragment.context, JoinGroupActivity::class.java)
            fragment.startActivityForResult(intent, REQUEST_CODE)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.join_group_activity)

        // A recreated screen reads it back from its saved state, where the static field may be gone.
        championship = savedInstanceState?.getParcelable(KEY_CHAMPIONSHIP) ?: LocaApp.championship

        // bindActivity ends each subscription at the lifecycle event opposite to where it was
        // made, which is onDestroy here.
        viewModel.joinGroupSubject
                .compose(RxLifecycleAndroid.bindActivity(lifecycle()))
                .subscribe(joinObserver)

        viewModel.highlightGroupsSubject
                .compose(RxLifecycleAndroid.bindActivity(lifecycle()))
                .subscribe(highlightObserver)

        viewModel.searchGroupSubject
                .compose(RxLifecycleAndroid.bindActivity(lifecycle()))
                .subscribe(searchObserver)

        initUiComponents()

        // Without a championship the title stays unset and no highlight groups are requested.
        championship?.let {
            joinGroupTitleView.text = it.name
            viewModel.getHighlightGroups(it)
        }
    }

    private fun displayHighlightGroups(groups: List<Group>) {
        (joinGroupRecyclerView.adapter as? HighlightGroupAdapter)?.addHiglights(groups)
    }

    private fun displaySearchGroups(groups: List<Group>) {
        (joinGroupRecyclerView.adapter as? HighlightGroupAdapter)?.replaceSearch(groups)
    }

    private fun initUiComponents() {
        // Only the search action hides the keyboard; the search itself is driven by text changes
        // below.
        RxTextView.editorActionEvents(editTextJoinGroup)
                .compose(RxLifecycleAndroid.bindActivity(lifecycle()))
                .subscribe { action -> if (action.actionId() == EditorInfo.IME_ACTION_SEARCH) { editTextJoinGroup.hideKeyboard() } }

        // skipInitialValue keeps the empty starting text from clearing the search on launch. With
        // the debounce, typing "ab" within 400 ms sends a single search for "ab". debounce emits
        // on a background scheduler, so observeOn is needed before touching views.
        RxTextView.textChanges(editTextJoinGroup)
                .skipInitialValue()
                .debounce(400, TimeUnit.MILLISECONDS)
                .compose(RxLifecycleAndroid.bindActivity(lifecycle()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { text ->
                    buttonJoinGroupCancelSearch.visibility = if (text.isEmpty()) View.INVISIBLE else View.VISIBLE
                    // For "a" (length 1), the search is cleared and the list emptied; "ab" starts
                    // a search. Empty text also hides the cancel button.
                    if (text.length > 1) {
                        viewModel.searchGroup(text.toString())
                    } else {
                        viewModel.clearSearch()
                        (joinGroupRecyclerView.adapter as? HighlightGroupAdapter)?.replaceSearch(emptyList())
                    }
                }

        // setText("") also fires textChanges, which clears again after the debounce; this handler
        // clears the list at once instead of waiting.
        buttonJoinGroupCancelSearch.setOnClickListener {
            editTextJoinGroup.setText("")
            editTextJoinGroup.hideKeyboard()
            viewModel.clearSearch()
            (joinGroupRecyclerView.adapter as? HighlightGroupAdapter)?.replaceSearch(emptyList())
        }

        joinGroupRecyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        // The first callback goes through a confirmation dialog and the second joins directly;
        // both do nothing for a group without a share code.
        joinGroupRecyclerView.adapter = HighlightGroupAdapter(
                { group ->
                    askConfirmationJoinGroup(group)
                },
                { group -> group.shareCode?.let { joinGroup(it) } }
        )
    }

    private fun askConfirmationJoinGroup(group: Group) {
        // The code is shown in the title with a leading "#" and is also formatted into the
        // confirmation string.
        group.shareCode?.let { shareCode ->
            AlertDialog.Builder(this, R.style.LocaDialog)
                    .setTitle("#" + group.shareCode)
                    .setMessage(String.format(getString(R.string.Join_this_group_confirmation), group.shareCode))
                    .setPositiveButton(R.string.Yes, { _, _ -> joinGroup(shareCode)
                    }).setNegativeButton(R.string.Cancel, null).show()
        }
    }

    /**
     * The progress bar stays visible until joinObserver receives the result.
     */
    internal fun joinGroup(shareCode: String) {
        joinGroupProgressBar.visibility = View.VISIBLE
        viewModel.joinGroup(shareCode)
    }

    private fun displaySuccessMessage() {
        val snackbar = Snackbar.make(joinGroupContainer, R.string.demand_has_been_send, Snackbar.LENGTH_LONG)
        snackbar.view.setBackgroundColor(getCompatColor(R.color.loca_green_light))
        snackbar.show()
    }

    /**
     * Shakes the input and shows a red snackbar with the error's message, or a generic text if it
     * has none.
     */
    private fun displayJoinError(error: UiError) {
        editTextJoinGroup.shake()

        val snackbar = Snackbar.make(joinGroupContainer, error.message
                ?: getString(R.string.Oops_an_error_occurred), Snackbar.LENGTH_LONG)
        snackbar.view.setBackgroundColor(getCompatColor(R.color.loca_red))
        snackbar.show()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saves the championship so onCreate can restore it when the screen is recreated.
        outState.putParcelable(KEY_CHAMPIONSHIP, championship)
    }

    override fun onBackPressed() {
        if (groupsHasBeenJoin) {
            // setResult must come before super.onBackPressed finishes the activity; without a
            // join, Android's default RESULT_CANCELED is returned.
            setResult(Activity.RESULT_OK)
        }
        super.onBackPressed()
    }
}
