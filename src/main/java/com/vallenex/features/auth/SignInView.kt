/*
 * Hosts the sign-in form: it inflates its layout, validates the email and password as they are
 * typed, and passes sign-in requests to a SignInViewModel resolved from Koin. Results come back
 * through the view model's signInSubject, which init subscribes to. On success the user is handed
 * to AuthActivity; on failure a snackbar is shown and the buttons are re-enabled. signIn disables
 * the cancel and sign-in buttons and shows the progress bar before calling the view model, and the
 * error branch of the subscription undoes that.
 */
package com.vallenex.features.auth

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.design.widget.Snackbar
import android.support.v4.app.FragmentActivity
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import com.jakewharton.rxbinding2.widget.RxTextView
import com.vallenex.R
import com.vallenex.extension.getCompatColor
import com.vallenex.extension.hideKeyboard
import com.vallenex.extension.shake
import com.vallenex.utils.rx.UiError
import com.trello.rxlifecycle2.android.RxLifecycleAndroid
import kotlinx.android.synthetic.main.signin_view.view.*
import org.koin.KoinContext
import org.koin.dsl.context.emptyParameters
import org.koin.standalone.StandAloneContext

class SignInView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0)
    : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Callbacks set by the host. When left null, tapping cancel only hides the keyboard and
     * tapping the Facebook button does nothing.
     */
    var onCancelClick: (() -> Unit)? = null
    var onFacebookClick: (() -> Unit)? = null
    /**
     * Resolved lazily on first access, which happens in init when the result subscription is made.
     */
    private val viewModel: SignInViewModel by lazy {
        (StandAloneContext.koinContext as KoinContext).get<SignInViewModel>("", emptyParameters())
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.signin_view, this, true)

        signInCancelButton.setOnClickListener { onCancelClick?.invoke()
            signInEmailEditText.hideKeyboard()
            signinPasswordEditText.hideKeyboard()
        }
        signInFacebookButton.setOnClickListener {  onFacebookClick?.invoke() }
        signInButton.setOnClickListener    { signIn() }

        initEditText()
        // bindView disposes this subscription when the view detaches. Because signInSubject is a
        // BehaviorSubject, a result emitted before subscribing is replayed straight away.
        viewModel
                .signInSubject
                .compose(RxLifecycleAndroid.bindView(this))
                .subscribe {
                      if (it.isOk) {
                          signInProgressBar.visibility = View.GONE
                          it.uiObject?.run {
                            (context as AuthActivity).goToHome(this)
                          }
                      } else {
                          // signIn disabled these buttons, so they are re-enabled here to let the
                          // user retry.
                          it.error?.run { displayError(this) }
                          signInProgressBar.visibility = View.GONE
                          signInCancelButton.isEnabled = true
                          signInButton.isEnabled = true
                      }
                }

        signInTextViewPasswordForget
                .setOnClickListener {
                    ForgotPasswordFragment()
                            .show((context as? FragmentActivity)?.supportFragmentManager, ForgotPasswordFragment.TAG)
                }
    }

    private fun signIn() {
        signinPasswordEditText.hideKeyboard()
        signInCancelButton.isEnabled = false
        signInButton.isEnabled = false
        signInProgressBar.visibility = View.VISIBLE
        viewModel.signIn(signInEmailEditText.text.toString(), signinPasswordEditText.text.toString())
    }

    private fun displayError(error : UiError) {
        cardViewSignIn.shake()
        // Error codes 0f and 1f pick fixed string resources. Any other code uses the error's own
        // message, or a generic message when that is null.
        val errorText = when (error.errorCode) {
            0f -> context.getString(R.string.error_occured_during_connexion)
            1f -> context.getString(R.string.no_network_available)
            else -> error.message ?: context.getString(R.string.Oops_an_error_occurred)
        }
        val snackbar = Snackbar.make(this, errorText, Snackbar.LENGTH_LONG)
        snackbar.view.setBackgroundColor(snackbar.context.getCompatColor(R.color.loca_red))
        snackbar.show()
    }

    private fun initEditText() {
        // skipInitialValue keeps the starting text from setting the icon before the user types.
        // After that, each edit shows a check or a cross depending on whether the email is valid.
        RxTextView
                .textChanges(signInEmailEditText)
                .skipInitialValue()
                .subscribe {
                    handleSignInButtonState()
                    signInEmailEditText.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                            if (viewModel.emailIsValid(email = it.toString())) R.drawable.ic_done_green_24px else R.drawable.ic_clear_red_24dp, 0)

                }

        RxTextView
                .textChanges(signinPasswordEditText)
                .skipInitialValue()
                .subscribe {
                    handleSignInButtonState()
                }

        // Pressing Done on the password keyboard submits only while the button is enabled, so the
        // keyboard cannot bypass the field validation.
        RxTextView
                .editorActionEvents(signinPasswordEditText)
                .subscribe {
                    if (it.actionId() == EditorInfo.IME_ACTION_DONE && signInButton.isEnabled) {
                        signIn()
                    }
                }


    }

    /**
     * Runs on every edit of either field. The button is enabled only when both the email and the
     * password pass the view model's checks.
     */
    private fun handleSignInButtonState() {
        signInButton.isEnabled =
                viewModel.emailIsValid(signInEmailEditText.text.toString()) &&
                        viewModel.passwordIsValid(signinPasswordEditText.text.toString())
    }
}
