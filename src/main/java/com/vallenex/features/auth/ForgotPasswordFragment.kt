/*
 * A dialog fragment that asks for an email and requests a password reset. onCreateDialog inflates
 * the layout, wires the field's validity icon and Done action, subscribes the observer to the view
 * model's result stream, and builds the dialog. handleEmail checks the address, shows progress,
 * locks the field and sends the request. The observer then either confirms and closes the dialog
 * or restores the field and shows the error.
 */
package com.vallenex.features.auth

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import com.jakewharton.rxbinding2.widget.editorActionEvents
import com.jakewharton.rxbinding2.widget.textChanges
import com.vallenex.extension.fadeIn
import com.vallenex.extension.fadeOut
import com.vallenex.extension.shake
import com.vallenex.utils.rx.SimpleObserver
import com.vallenex.utils.rx.UiModel
import com.trello.rxlifecycle2.android.RxLifecycleAndroid
import com.trello.rxlifecycle2.components.support.RxDialogFragment
import org.koin.android.ext.android.inject

class ForgotPasswordFragment : RxDialogFragment() {


    private val viewModel: PasswordViewModel by inject()
    /**
     * These views are looked up on first access through the dialog, so they must not be touched
     * before onCreateDialog has built it. A lazy null result is cached, which is why every later
     * use is a null-safe call.
     */
    private val editTextForget by lazy { dialog?.findViewById<EditText>(com.vallenex.R.id.forgetPasswordEditText) }
    private val textViewInfo by lazy { dialog?.findViewById<TextView>(com.vallenex.R.id.forgetPasswordtextViewInfo) }
    private val progressBar by lazy { dialog?.findViewById<ProgressBar>(com.vallenex.R.id.forgetPasswordProgress) }

    /**
     * On failure this undoes what handleEmail set up before the request: it hides the progress,
     * shows the info text and re-enables the field. It falls back to a generic message when the
     * error has none.
     */
    private val observer = object : SimpleObserver<UiModel<Boolean>>() {
        override fun onNext(value: UiModel<Boolean>) {
            if (value.isOk) {
                Toast.makeText(activity, com.vallenex.R.string.We_sent_you_an_email_with_the_instruction, Toast.LENGTH_LONG).show()
                dismiss()
            } else {
                editTextForget?.shake()
                textViewInfo?.fadeIn()
                progressBar?.fadeOut()
                editTextForget?.isEnabled = true
                textViewInfo?.text = value.error?.message ?: getString(com.vallenex.R.string.Oops_an_error_occurred)
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val inflater = LayoutInflater.from(activity)
        val dialogView = inflater.inflate(com.vallenex.R.layout.forgot_password_fragment, null)
        val editText = dialogView.findViewById<EditText>(com.vallenex.R.id.forgetPasswordEditText)
        initEditText(editText)

        // The subscription is bound to the fragment lifecycle so it ends with the fragment.
        // Because the stream is a BehaviorSubject, a result the view model already holds is
        // replayed to the observer at once.
        viewModel.passwordSubject.compose(RxLifecycleAndroid.bindFragment<UiModel<Boolean>>(lifecycle())).subscribe(observer)

        // The dialog stays null if no activity is attached, and then the non-null assertion on
        // return throws.
        var dialog: AlertDialog? = null
        activity?.let {
            dialog = AlertDialog.Builder(it, com.vallenex.R.style.LocaDialog)
                    .setTitle(getString(com.vallenex.R.string.Reset_my_password))
                    .setPositiveButton(com.vallenex.R.string.Send, null)
                    .setView(dialogView)
                    .setNegativeButton(getString(com.vallenex.R.string.Cancel), null)
                    .create()
        }

        dialog?.setOnShowListener {
            // the listener is set on the button after showing so that a click does not dismiss the dialog automatically
            val button = dialog?.getButton(DialogInterface.BUTTON_POSITIVE)
            button?.setOnClickListener { handleEmail() }
        }

        return dialog!!
    }

    private fun initEditText(editText: EditText) {
        // skipInitialValue keeps the icon off until the user types. After that, each edit swaps
        // the end drawable between a check and a cross according to emailIsValid.
        editText.textChanges().skipInitialValue().compose(RxLifecycleAndroid.bindFragment(lifecycle())).subscribe({
            val drawableResource = if (viewModel.emailIsValid(it.toString())) com.vallenex.R.drawable.ic_done_green_24px else com.vallenex.R.drawable.ic_clear_red_24dp
            editTextForget?.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableResource, 0)
        })

        // Only the Done IME action submits; every other editor action is ignored.
        editText.editorActionEvents().compose(RxLifecycleAndroid.bindFragment(lifecycle())).subscribe({
            if (it.actionId() == EditorInfo.IME_ACTION_DONE) {
                handleEmail()
            }
        })


    }

    /**
     * An invalid address only shakes the field and shows a message. A valid one makes the progress
     * bar visible before fading it in, and locks the field until the observer reports a result.
     */
    private fun handleEmail() {
        val email = editTextForget?.text.toString()
        if (!viewModel.emailIsValid(email)) {
            editTextForget?.shake()
            textViewInfo?.setText(com.vallenex.R.string.Email_is_invalid)
        } else {
            progressBar?.visibility = View.VISIBLE
            progressBar?.fadeIn()
            textViewInfo?.fadeOut()
            editTextForget?.isEnabled = false
            viewModel.sendPasswordRequest(email)
        }
    }

    companion object {
        const val TAG = "passwordforget"
    }

}
