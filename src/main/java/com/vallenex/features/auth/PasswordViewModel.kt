/*
 * Requests a password reset for an email through the repository and publishes the outcome on a
 * BehaviorSubject: true on success, or the error built by parseError on failure.
 */
package com.vallenex.features.auth

import com.vallenex.domain.repository.AuthRepository
import com.vallenex.utils.rx.UiModel
import io.reactivex.subjects.BehaviorSubject
import org.koin.sampleapp.util.ext.with
import org.koin.sampleapp.util.rx.SchedulerProvider

class PasswordViewModel(repository: AuthRepository, schedulerProvider : SchedulerProvider) : AuthViewModel(repository, schedulerProvider){

    val passwordSubject = BehaviorSubject.create<UiModel<Boolean>>()

    /**
     * The subscription's Disposable is not kept, so nothing here can cancel a request once it has
     * started.
     */
    fun sendPasswordRequest(email : String){
        repository.requestPassword(email).with(schedulerProvider).subscribe(
                {
                    passwordSubject.onNext(UiModel(uiObject = true))
                },
                {
                    val error = parseError(it)
                    passwordSubject.onNext(UiModel(error = error))
                })

    }
}
