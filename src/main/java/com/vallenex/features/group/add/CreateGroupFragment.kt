/*
 * Shows a dialog that asks for a group name, checks it on the device and then asks
 * GroupListViewModel to create the group for the championship passed in the arguments. The
 * keyboard "done" action and the Create button both lead to handleCreateGroup. The result comes
 * back through viewModel.createSubject into groupObserver, which either hands the group to
 * onGroupCreated and closes the dialog, or shows the error and lets the user edit again. The
 * enabled state of the name field is shared by both paths and marks whether a request is running.
 * Instances are built with newInstance so that the championship argument is present.
 */
package com.vallenex.features.group.add

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import com.jakewharton.rxbinding2.widget.RxTextView
import com.jakewharton.rxbinding2.widget.TextViewEditorActionEvent
import com.vallenex.R
import com.vallenex.domain.model.social.Group
import com.vallenex.domain.model.sport.Championship
import com.vallenex.extension.fadeIn
import com.vallenex.extension.fadeOut
import com.vallenex.extension.shake
import com.vallenex.features.BaseDialogFragment
import com.vallenex.features.group.list.GroupListViewModel
import com.vallenex.utils.rx.SimpleObserver
import com.vallenex.utils.rx.UiModel
import com.trello.rxlifecycle2.android.RxLifecycleAndroid
import io.reactivex.Observer
import org.koin.android.ext.android.inject
import java.util.regex.Pattern

class CreateGroupFragment : BaseDialogFragment() {

    /**
     * Set by the caller to receive the created group. It is cleared in onDestroy so the fragment
     * drops its reference to the caller's lambda.
     */
    var onGroupCreated : ((Group) -> Unit)? = null

    private val viewModel by inject<GroupListViewModel>()
    private var championship : Championship? = null

    override fun onDestroy() {
        onGroupCreated = null
        super.onDestroy()
    }

    /*
    * [dialog] block is a lazy delegate, for fragment we can't access dialog on init
    * */
    private val createGroupEditText: EditText? by lazy { dialog?.findViewById<EditText>(R.id.createGroupEditText) }
    private val createGroupTextViewInfo : TextView? by lazy { dialog?.findViewById<TextView>(R.id.createGroupTextViewInfo) }
    private val createGroupProgress : ProgressBar? by lazy { dialog?.findViewById<ProgressBar>(R.id.createGroupProgress) }

    @SuppressLint("InflateParams")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialogLayoutInflater = LayoutInflater.from(activity)
        val view: View = dialogLayoutInflater.inflate(R.layout.create_group_fragment, null)

        // Read here, before any input can reach handleCreateGroup, which uses it when sending the
        // request.
        championship = arguments?.getParcelable(KEY_INTENT_CHAMPIONSHIP)
        // Bound to the fragment lifecycle, so the subscription is disposed when the fragment is
        // destroyed.
        RxTextView.editorActionEvents(view.findViewById<EditText>(R.id.createGroupEditText))
                .compose<TextViewEditorActionEvent>(RxLifecycleAndroid.bindFragment<TextViewEditorActionEvent>(lifecycle()))
                .subscribe { event ->
                    // keyboard "done" action submits the group name
                    if (event.actionId() == EditorInfo.IME_ACTION_DONE) {
                        handleCreateGroup()
                    }
                }

        // Bound to the lifecycle in the same way. Results emitted after the fragment is destroyed
        // are not delivered.
        viewModel.createSubject
                .compose(RxLifecycleAndroid.bindFragment<UiModel<Group>>(lifecycle()))
                .subscribe(groupObserver)
        // With no attached activity there is nothing to build the dialog from, so an exception is
        // thrown instead.
        return activity?.let {
            val dialog = AlertDialog.Builder(it, R.style.LocaDialog)
                    .setTitle(getString(R.string.New_group))
                    .setPositiveButton(R.string.Create, null)
                    .setView(view)
                    .setNegativeButton(getString(R.string.Cancel), null)
                    .create()
            // intercept [Create] button click, due to validation error
            dialog.setOnShowListener {
                // The button exists only once the dialog is shown, so the listener is set here.
                // Replacing AlertDialog's own click handling keeps the dialog open when validation
                // fails, because a null listener would still close it.
                val positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                positiveButton.setOnClickListener {
                    handleCreateGroup()
                }
            }
            dialog
        } ?: throw KotlinNullPointerException()
    }

    /*
    * validate user input before, if group name is valid the request is send to server
    * */
    internal fun handleCreateGroup() {
        // The field stays disabled while a create request runs, so another tap sends nothing.
        if (createGroupEditText?.isEnabled == false) return
        // Spaces become hyphens before the checks and the request. For example, "my team" becomes
        // "my-team", which has 7 characters.
        val groupName = createGroupEditText?.text.toString().replace(" ", "-")
        val pattern = Pattern.compile(Group.REGEX)
        val matcher = pattern.matcher(groupName)
        // The first failing check wins: empty, then a length outside 5 to 20 inclusive (for
        // example, "abcd" has only 4), then Group.REGEX. matches() requires the whole name to fit
        // that pattern.
        when {
            groupName.isEmpty() -> {
                createGroupEditText?.shake()
                createGroupTextViewInfo?.setText(R.string.Group_name_cannot_be_empty)
            }
            groupName.length < 5 ||
            groupName.length > 20 -> {
                createGroupEditText?.shake()
                createGroupTextViewInfo?.setText(R.string.Group_name_must_have_between_five_and_twenty_char)
            }
            !matcher.matches() -> {
                createGroupEditText?.shake()
                createGroupTextViewInfo?.setText(R.string.Invalid_character_group_name_must_have)
            }
            else -> {
                // Shows progress and disables the field, which blocks repeat submits until
                // groupObserver enables it again.
                createGroupProgress?.visibility = View.VISIBLE
                createGroupProgress?.fadeIn()
                createGroupTextViewInfo?.fadeOut()
                createGroupEditText?.isEnabled = false
                championship?.let { viewModel.createGroup(it, groupName) }
            }
        }
    }

    /**
     * called on group created, calls activity(or fragment) method and dismiss dialog
     * if group create fail, error message is set in dialog ui
     * */
    private val groupObserver : Observer<UiModel<Group>> =
        object : SimpleObserver<UiModel<Group>>() {
            override fun onNext(groupUiModel: UiModel<Group>) {
                // The callback runs only when uiObject is non-null, but the dialog is dismissed on
                // every successful result.
                if(groupUiModel.isOk) {
                    groupUiModel.uiObject?.let { onGroupCreated?.invoke(it) }
                    this@CreateGroupFragment.dismiss()
                }
                else {
                    // Restores the editable state so the user can correct the name and submit
                    // again.
                    createGroupEditText?.shake()
                    createGroupTextViewInfo?.fadeIn()
                    createGroupProgress?.fadeOut()
                    createGroupEditText?.isEnabled = true
                    createGroupTextViewInfo?.text = groupUiModel.error?.message
                }
            }
        }

    companion object {
        /**
         * The same key is written in newInstance and read in onCreateDialog.
         */
        private const val KEY_INTENT_CHAMPIONSHIP = "champinship"

        fun newInstance(championship: Championship): CreateGroupFragment{
            val fragment = CreateGroupFragment()
            val args = Bundle()
            args.putParcelable(KEY_INTENT_CHAMPIONSHIP, championship)
            fragment.arguments = args
            return fragment
        }

        const val TAG = "createGroupFragment"
    }
}
