/*
 * Runs the profile screen's edits and logout through the user repository, with schedulers supplied
 * by schedulerProvider via with. Each profile update, whether it succeeds or fails, is pushed into
 * updateSubject as a UiModel, and parseError turns failures into the error field. Logout ignores
 * the server result and always clears the local account afterwards.
 */
package com.vallenex.features.profile

import com.vallenex.domain.auth.AccountManager
import com.vallenex.domain.model.social.User
import com.vallenex.domain.repository.AuthRepository
import com.vallenex.domain.repository.UserRepository
import com.vallenex.features.auth.AuthViewModel
import com.vallenex.utils.rx.UiModel
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.subjects.BehaviorSubject
import org.koin.sampleapp.util.ext.with
import org.koin.sampleapp.util.rx.SchedulerProvider

class ProfileViewModel(
    authRepository: AuthRepository,
    private val userRepository: UserRepository,
    private val accountManager: AccountManager,
    schedulerProvider: SchedulerProvider
) : AuthViewModel(authRepository, schedulerProvider) {

    /**
     * Because this is a BehaviorSubject, a subscriber that arrives late still receives the latest
     * update result.
     */
    val updateSubject = BehaviorSubject.create<UiModel<User>>()

    /**
     * Every parameter defaults to null, so callers name only the fields they edit. All of them are
     * passed unchanged to the repository.
     */
    fun updateUserInfo(login: String? = null, urlImage: String? = null, email: String? = null, password: String? = null,
                       biography: String? = null) {
        userRepository.updateUserInfo(login, urlImage, email, password, biography).with(schedulerProvider).subscribe(
                Consumer {
                    updateSubject.onNext(UiModel(it))
                },
                Consumer {
                    updateSubject.onNext(UiModel(error = parseError(it)))
                }
        )
    }

    /**
     * Both handlers are empty, so neither success nor failure reaches the UI. The only effect is
     * the local logout in doFinally.
     */
    fun logout() {
        userRepository.logout().with(schedulerProvider)
                .doFinally {
                    // The local account is cleared once the server answers, so the request still
                    // carries the session key, and logout happens even if the call fails.
                    accountManager.logout()
                }
                .subscribe(
                        Action {},
                        Consumer
                        {
                            //no op
                        }
                )
    }

    override fun switchFacebook() {
    }
}
