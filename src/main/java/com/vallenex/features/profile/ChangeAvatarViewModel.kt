/*
 * Loads the avatar image urls a user may choose from and saves the chosen one as the user's
 * avatar, reporting through imageSubject. retrieveAvatars emits either the url list or a parsed
 * error. changeAvatar emits only on failure, so a subscriber gets either a list or an error, never
 * a save success.
 */
package com.vallenex.features.profile

import com.vallenex.domain.repository.UserRepository
import com.vallenex.features.BaseViewModel
import com.vallenex.utils.rx.UiModel
import io.reactivex.subjects.BehaviorSubject
import org.koin.sampleapp.util.ext.with
import org.koin.sampleapp.util.rx.SchedulerProvider

class ChangeAvatarViewModel(private val userRepository: UserRepository,
                            private val schedulerProvider: SchedulerProvider) : BaseViewModel() {

    val imageSubject : BehaviorSubject<UiModel<List<String>>> = BehaviorSubject.create()

    fun retrieveAvatars(){
        userRepository.getPossibleAvatarImages().with(schedulerProvider)
                .subscribe({ listStrings ->
                    imageSubject.onNext(UiModel(listStrings))
                },{ error ->
                    imageSubject.onNext(UiModel(error = parseError(error)))
                })
    }

    fun changeAvatar(url : String){
        // Only the second argument, the avatar url, is set; the other three are passed as null.
        // Only a failure is emitted to imageSubject.
        userRepository.updateUserInfo(null, url, null, null).with(schedulerProvider).subscribe({}, { error ->
            imageSubject.onNext(UiModel(error = parseError(error)))
        })
    }
}
