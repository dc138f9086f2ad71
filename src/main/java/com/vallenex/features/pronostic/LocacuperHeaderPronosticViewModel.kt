/*
 * Handles the header's respect actions: it checks whether a group member is the logged-in account
 * and sends respect or unrespect requests to UserRepository. The logged-in user is loaded once,
 * when the view model is built. Each request's result goes out on respectBehavior rather than
 * being returned. A success emits a UiModel whose uiObject is true, and a failure emits one
 * carrying parseError's result.
 */
package com.vallenex.features.pronostic

import com.vallenex.domain.auth.AccountManager
import com.vallenex.domain.model.social.User
import com.vallenex.domain.model.social.UserOfGroup
import com.vallenex.domain.repository.UserRepository
import com.vallenex.features.BaseViewModel
import com.vallenex.utils.rx.UiModel

import io.reactivex.subjects.BehaviorSubject

class LocacuperHeaderPronosticViewModel (private val userRepository: UserRepository,
                                         accountManager : AccountManager) :BaseViewModel(){


    val appUser : User? = accountManager.loadUser()
    /**
     * New subscribers receive the latest outcome straight away. Respect and unrespect both emit
     * true on success, so the value alone doesn't say which action succeeded.
     */
    val respectBehavior = BehaviorSubject.create<UiModel<Boolean>>()

    fun userIsMySelf(user: UserOfGroup) : Boolean{
        return user.idUser == appUser?.idUser
    }

    fun respect(user: UserOfGroup){

        userRepository.respectUser(user)
                .subscribe({
                           respectBehavior.onNext(UiModel(uiObject = true))
                }, { e ->
                    val error = parseError(e)
                    respectBehavior.onNext(UiModel(error = error))
                })

    }

    fun unrespect(user: UserOfGroup){

        userRepository.unrespectUser(user)
                .subscribe({
                    respectBehavior.onNext(UiModel(uiObject = true))
                }, { e ->
                    val error = parseError(e)
                    respectBehavior.onNext(UiModel(error = error))
                })

    }
}
