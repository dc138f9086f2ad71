/*
 * Registers an account through the repository and publishes each outcome as a UiModel on
 * userSubject: the user on success, or the result of parseError on failure. The view subscribes to
 * userSubject. The class also holds the username rule that the form's validation uses.
 */
package com.vallenex.features.auth

import com.vallenex.domain.model.social.User
import com.vallenex.domain.repository.AuthRepository
import com.vallenex.utils.rx.UiModel
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.BehaviorSubject
import org.koin.sampleapp.util.ext.with
import org.koin.sampleapp.util.rx.SchedulerProvider

class CreateAccountViewModel(
        repository: AuthRepository,
        schedulerProvider: SchedulerProvider) : AuthViewModel(repository, schedulerProvider) {

    val userSubject: BehaviorSubject<UiModel<User>> = BehaviorSubject.create()

    /**
     * The returned Disposable is the only handle for cancelling a pending registration.
     */
    fun createAccount(email: String, username: String, password: String) : Disposable =
            repository.register(email, username, password)
                    .with(schedulerProvider)
                    .subscribe({ userSubject.onNext(UiModel(it))},
                            {
                                val uiError = parseError(it)
                                userSubject.onNext(UiModel(error = uiError))
                            })

    fun usernameIsValid(username: String) : Boolean {
        // For example, "abcde" (5 characters) fails and "abcdef" (6) passes.
        return username.length >= 6
    }
}
