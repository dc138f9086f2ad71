package com.vallenex.features.auth

import android.util.Patterns
import com.vallenex.domain.repository.AuthRepository
import com.vallenex.features.BaseViewModel
import org.koin.sampleapp.util.rx.SchedulerProvider

/**
 * Base of the screens that sign in or edit an account, with the e-mail and password rules they
 * share.
 */
open class AuthViewModel(protected val repository: AuthRepository,
                         protected val schedulerProvider: SchedulerProvider) : BaseViewModel() {

    fun emailIsValid(email: String): Boolean = Patterns.EMAIL_ADDRESS.matcher(email).matches()

    /**
     * At least 6 characters, not all blank.
     */
    fun passwordIsValid(password: String): Boolean = password.isNotBlank() && password.length >= 6

    open fun switchFacebook() {
    }
}
