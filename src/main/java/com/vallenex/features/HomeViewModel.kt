/*
 * Home screen view model that runs user refresh and championship hooking through the repositories
 * and publishes each outcome, success or parsed error, as a UiModel on that action's own subject.
 */
package com.vallenex.features

import com.vallenex.domain.model.social.User
import com.vallenex.domain.model.sport.Championship
import com.vallenex.domain.model.sport.UserChampionship
import com.vallenex.domain.repository.ChampionshipRepository
import com.vallenex.domain.repository.UserRepository
import com.vallenex.utils.rx.UiModel

import io.reactivex.subjects.ReplaySubject

class HomeViewModel(private val userRepository: UserRepository,
                    private val championshipRepository: ChampionshipRepository) : BaseViewModel() {
    /**
     * Keeps only the latest value, so a screen that subscribes after a result arrives still
     * receives it.
     */
    val userSubject: ReplaySubject<UiModel<User>> = ReplaySubject.createWithSize(1)
    val hookSubject: ReplaySubject<UiModel<UserChampionship>> = ReplaySubject.createWithSize(1)

    fun refreshUser() {
        userRepository.refreshUser()
            .subscribe({ user ->
                userSubject.onNext(UiModel(uiObject = user))
            }, { error ->
                userSubject.onNext(UiModel(error = parseError(error)))
            })
    }

    fun hookToChampionship(selectedChampionship: Championship) {
        championshipRepository.hookChampionship(selectedChampionship)
            .subscribe({ championship ->
                hookSubject.onNext(UiModel(uiObject = championship))
            }, { error ->
                hookSubject.onNext(UiModel(error = parseError(error)))
            })
    }
}
