/*
 * Shows a dialog that lets the user edit a group's challenge text, prefilled with the group's
 * summary. The group arrives through the fragment arguments set by newInstance and is read when
 * the dialog is created. The keyboard's Done action and the positive button both run handleUpdate.
 * It rejects empty text with a shake; otherwise it asks ChallengeViewModel to update the challenge
 * and passes the new text to onChallengeUpdated. Subscriptions are bound to the fragment lifecycle
 * so they end with it.
 */
package com.vallenex.features.group.consult

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.view.LayoutInflater
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView

import com.jakewharton.rxbinding2.widget.editorActionEvents
import com.vallenex.R
import com.vallenex.domain.model.social.Group
import com.vallenex.extension.shake
import com.vallenex.features.BaseDialogFragment
import com.trello.rxlifecycle2.android.RxLifecycleAndroid

import org.koin.android.ext.android.inject

class UpdateChallengeFragment: BaseDialogFragment() {

    val viewModel: ChallengeViewModel by inject()

    var group : Group? = null

    var onChallengeUpdated : ((String) -> Unit)? = null

    /**
     * Resolved once, on first access, from the dialog. Its first use in onResume comes after
     * onCreateDialog has built the dialog.
     */
    private val updateChallengeEditTextDelegate = lazy { dialog?.findViewById<EditText>(R.id.updateChallengeEditText) }
    private val updateChallengeEditText by updateChallengeEditTextDelegate

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        @SuppressLint("InflateParams") val view = LayoutInflater.from(activity!!).inflate(R.layout.update_challenge_fragment, null)

        group = arguments?.getParcelable(KEY_INTENT_GROUP)

        val viewEditText = view.findViewById<TextView>(R.id.updateChallengeEditText)

        viewEditText.editorActionEvents()
                .compose(RxLifecycleAndroid.bindFragment(this.lifecycle()))
                .subscribe { action ->
                    if (action.actionId() == EditorInfo.IME_ACTION_DONE)
                        // Done from the keyboard dismisses explicitly, while the positive button's
                        // path relies on AlertDialog closing itself after a button click.
                        handleUpdate(true)
        }

        viewModel.challengeSubject
                .compose(RxLifecycleAndroid.bindFragment(this.lifecycle()))
                .subscribe { }

        return AlertDialog.Builder(activity!!, R.style.LocaDialog)
                .setTitle(getString(R.string.Challenge_of_the_group))
                .setPositiveButton(R.string.Edit) { _ , _ -> handleUpdate(false) }
                .setNegativeButton(R.string.Cancel, null)
                .setView(view)
                .setNegativeButton(getString(R.string.Cancel), null)
                .create()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so any text typed before the fragment was paused is replaced by
        // the group's summary.
        updateChallengeEditText?.setText(group?.summary)

    }

    private fun handleUpdate(fromKey : Boolean) {
        val text = updateChallengeEditText?.text.toString()
        if (text.isEmpty()) {
            updateChallengeEditText?.let { it.shake() }
        } else {
            group?.let { viewModel.updateChallenge(it,text) }
            // The callback fires even when group is null, in which case no view model update is
            // made.
            onChallengeUpdated?.invoke(text)

            if(fromKey) dismiss()
        }
    }

    override fun onDestroy() {
        // Clearing the callback stops the destroyed fragment from holding on to the caller's
        // lambda.
        onChallengeUpdated = null
        super.onDestroy()
    }

    companion object {
        private const val KEY_INTENT_GROUP = "group"

        fun newInstance(group : Group) = UpdateChallengeFragment().apply {
            arguments = Bundle().apply { putParcelable(KEY_INTENT_GROUP, group) }
        }
    }
}
