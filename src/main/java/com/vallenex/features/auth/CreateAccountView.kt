/*
 * Builds the sign-up form: it inflates the layout, checks the email, username and password fields
 * through the injected view model as the user types, and sends the three values to the view
 * model's createAccount on a sign-up tap or the keyboard's done action. The result comes back on
 * the view model's userSubject, which this view observes while attached. Success passes the user
 * to AuthActivity.goToHome. Failure shows a snackbar and re-enables the buttons that createAccount
 * disabled.
 */
package com.vallenex.features.auth

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.design.widget.Snackbar
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import com.jakewharton.rxbinding2.widget.editorActionEvents
import com.jakewharton.rxbinding2.widget.textChanges
import com.vallenex.R
import com.vallenex.extension.getCompatColor
import com.vallenex.extension.hideKeyboard
import com.vallenex.extension.shake
import com.vallenex.utils.rx.UiError
import com.trello.rxlifecycle2.android.RxLifecycleAndroid
import kotlinx.android.synthetic.main.create_account_view.view.*
import com.vallenex.extension.inject

class CreateAccountView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val viewModel: CreateAccountViewModel by inject()

    /**
     * The host sets these callbacks; while they are null, the matching taps do nothing beyond what
     * the listeners below do.
     */
    var onCancelClick : (() -> Unit)? = null
    var onFacebookClick : (() -> Unit)? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.create_account_view, this, true)

        // Cancel runs the host callback first, then hides the keyboard from each of the three
        // fields, whichever one has focus.
        createAccountCancelSignUpButton.setOnClickListener {
            onCancelClick?.invoke()
            createAccountEmailEditText.hideKeyboard()
            createAccountPasswordEditText.hideKeyboard()
            createAccountUsernameEditText.hideKeyboard()
        }

        createAccountFacebookButton.setOnClickListener {
            onFacebookClick?.invoke()
        }

        createAccountSignUpButton.setOnClickListener {
            createAccount()
        }

        initEditText()

        // userSubject is a BehaviorSubject, so subscribing replays the latest result, if one
        // exists, and bindView ends the subscription when this view detaches.
        viewModel.userSubject
                .compose(RxLifecycleAndroid.bindView(this))
                .subscribe {
                    // On success only the progress bar is hidden; the three buttons stay disabled
                    // while navigation to home takes over.
                    if(it.isOk) {
                        createAccountProgressBar.visibility = View.GONE
                        // The context must be an AuthActivity or this cast throws; a null uiObject
                        // skips navigation.
                        it.uiObject?.let{ (context as AuthActivity).goToHome(it) }
                    } else {
                        it.error?.let { error -> displayError(error) }
                        createAccountProgressBar.visibility = View.GONE
                        createAccountSignUpButton.isEnabled =true
                        createAccountCancelSignUpButton.isEnabled =true
                        createAccountFacebookButton.isEnabled = true
                    }
                }
    }

    /**
     * The buttons are disabled and the progress bar is shown before the request, so repeated taps
     * send nothing more until the error branch re-enables them.
     */
    private fun createAccount() {
        createAccountPasswordEditText.hideKeyboard()
        createAccountSignUpButton.isEnabled = false
        createAccountCancelSignUpButton.isEnabled = false
        createAccountFacebookButton.isEnabled = false
        createAccountProgressBar.visibility = View.VISIBLE
        viewModel.createAccount(createAccountEmailEditText.text.toString(),
                                createAccountUsernameEditText.text.toString(),
                                createAccountPasswordEditText.text.toString())
    }

    private fun displayError(error: UiError) {
        cardView.shake()

        // The codes 409.10, 0 and 1 pick fixed string resources; any other code shows the error's
        // own message, or a generic message when that is null.
        val errorMessage : String = when (error.errorCode) {
            409.10f -> context.getString(R.string.Email_already_exists)
            0f -> context.getString(R.string.error_occured_during_connexion)
            1f -> context.getString(R.string.no_network_available)
            else -> error.message ?: context.getString(R.string.Oops_an_error_occurred)
        }
       val snackbar =  Snackbar.make(this, errorMessage, Snackbar.LENGTH_LONG)
        snackbar.view.setBackgroundColor(snackbar.context.getCompatColor(R.color.loca_red))
        snackbar.show()
    }

    private fun initEditText() {
        // skipInitialValue ignores the text present at subscription, so no check icon appears
        // until the user edits the field.
        createAccountEmailEditText.textChanges().skipInitialValue().subscribe { sequence ->
            handleSignUpButtonState()
            val drawableRight = if (viewModel.emailIsValid(sequence.toString())) {
                R.drawable.ic_done_green_24px
            } else {
                R.drawable.ic_clear_red_24dp
            }

            createAccountEmailEditText.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableRight, 0)
        }

        createAccountUsernameEditText.textChanges().skipInitialValue().subscribe { sequence ->
            handleSignUpButtonState()
            val drawableRight = if (viewModel.usernameIsValid(sequence.toString())) {
                R.drawable.ic_done_green_24px
            } else {
                R.drawable.ic_clear_red_24dp
            }

            createAccountUsernameEditText.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableRight, 0)

        }

        createAccountPasswordEditText.textChanges().skipInitialValue().subscribe { sequence ->
            handleSignUpButtonState()
            val drawableRight = if (viewModel.passwordIsValid(sequence.toString())) {
                R.drawable.ic_done_green_24px
            } else {
                R.drawable.ic_clear_red_24dp
            }

            createAccountPasswordEditText.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableRight, 0)
        }

        // The done action mirrors the sign-up button: it sends the form only when the button is
        // currently enabled.
        createAccountPasswordEditText.editorActionEvents().subscribe {
            if (it.actionId() == EditorInfo.IME_ACTION_DONE) {
                if (createAccountSignUpButton.isEnabled) {
                    createAccount()
                }
            }
        }
    }

    /**
     * This runs on every edit of any field and re-checks all three fields, so a fix in one field
     * can enable the button right away.
     */
    private fun handleSignUpButtonState() {
        val isSignUpEnabled =  viewModel.emailIsValid(createAccountEmailEditText.text.toString()) && viewModel.passwordIsValid(createAccountPasswordEditText.text.toString()) && viewModel.usernameIsValid(createAccountUsernameEditText.text.toString())
        // While a request is pending (progress shown) the button stays disabled
        createAccountSignUpButton.isEnabled = isSignUpEnabled && createAccountProgressBar.visibility != View.VISIBLE
    }
}
