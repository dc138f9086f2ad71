/*
 * Signs in with a Facebook token through the repository and publishes the outcome on a
 * BehaviorSubject. A success carries the user and a failure carries the error from parseError, and
 * late subscribers still get the latest result.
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

class FacebookLoginViewModel(repository: AuthRepository, schedulerProvider: SchedulerProvider) : AuthViewModel(repository, schedulerProvider) {

    val userSubject = BehaviorSubject.create<UiModel<User>>()

    /**
     * The returned Disposable belongs to the caller, since nothing here keeps it, so cancelling
     * the sign-in is up to whoever calls this.
     */
    fun authWithFacebook(token : String): Disposable = repository.signInWithFacebook(token).with(schedulerProvider).subscribe(
            {
                userSubject.onNext(UiModel(uiObject = it))
            },
            {
                Timber.e(it)
                val error = parseError(it)
                userSubject.onNext(UiModel(error = error))
            })


}
