/*
 * Runs the repository sign-in and publishes each outcome to signInSubject as a UiModel holding
 * either the user or a parsed error.
 */
package com.vallenex.features.auth

import com.vallenex.domain.model.social.User
import com.vallenex.domain.repository.AuthRepository
import com.vallenex.utils.rx.UiModel
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.BehaviorSubject
import org.koin.sampleapp.util.ext.with
import org.koin.sampleapp.util.rx.SchedulerProvider
import timber.log.Timber

class SignInViewModel(
        repository: AuthRepository
        ,schedulerProvider: SchedulerProvider)
    : AuthViewModel(repository, schedulerProvider) {


    /**
     * Keeps the latest result, so a view that subscribes after a result was emitted still receives
     * it.
     */
    val signInSubject: BehaviorSubject<UiModel<User>> = BehaviorSubject.create<UiModel<User>>()

    /**
     * Failures are logged and then sent as a UiModel value, so the subject never terminates and
     * later sign-ins can still emit.
     */
    fun signIn(email:String, password: String): Disposable =
            repository.signIn(email, password).with(schedulerProvider)
                    .subscribe(
                            { signInSubject.onNext(UiModel(it)) },
                            {
                                Timber.e(it)
                                signInSubject.onNext(UiModel(error = parseError(it)))

                            }
                    )



}
