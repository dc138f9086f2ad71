/*
 * Saves a user's score prognostic for a game and enables sharing it, reporting each result through
 * its own BehaviorSubject of UiModel. updatePronostic writes the score onto the passed Game only
 * after the request ends in success or a 204 error. It then emits that same game; any other
 * failure emits a parsed error. sharePronostic reads the id from game.scorePrognostic, so it needs
 * that field set with an idPrognostic.
 */
package com.vallenex.features.pronostic

import com.vallenex.domain.model.sport.Game
import com.vallenex.domain.model.sport.Score
import com.vallenex.domain.model.sport.SharePronostic
import com.vallenex.domain.repository.PronosticRepository
import com.vallenex.features.BaseViewModel
import com.vallenex.utils.rx.UiError
import com.vallenex.utils.rx.UiModel
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.subjects.BehaviorSubject
import org.koin.sampleapp.util.ext.with
import org.koin.sampleapp.util.rx.SchedulerProvider
import retrofit2.HttpException

class FootballPronoViewModel(private val pronosticRepository: PronosticRepository,
                             private val schedulerProvider: SchedulerProvider
) : BaseViewModel() {

    /**
     * Update results and share results are kept in separate subjects so that a screen can observe
     * them independently.
     */
    val pronoSubject = BehaviorSubject.create<UiModel<Game>>()
    val shareSubject = BehaviorSubject.create<UiModel<SharePronostic>>()

    fun updatePronostic(game: Game, score: Score) {
        pronosticRepository.updatePronostic(game, score).with(schedulerProvider).subscribe(
                Action {
                    // The Game is changed in place, so any other holder of this instance also sees
                    // the new score.
                    game.scorePrognostic = score
                    pronoSubject.onNext(UiModel(uiObject = game))
                },
                Consumer {
                    // A 204 response means the pronostic was saved
                    if (it is HttpException && it.code() == 204) {
                        // This repeats the success branch, so a 204 leaves the game in exactly the
                        // same state as a normal completion.
                        game.scorePrognostic = score
                        pronoSubject.onNext(UiModel(uiObject = game))
                    } else {
                        pronoSubject.onNext(UiModel(error = parseError(it)))
                    }
                }
        )
    }

    fun sharePronostic(game: Game) {
        // Without a prognostic or its id, no request is made and an error is emitted, so the
        // screen stops waiting.
        game.scorePrognostic?.let {
            it.idPrognostic?.let {
                pronosticRepository.enableSharePronostic(it).with(schedulerProvider).subscribe(
                        Consumer {
                            shareSubject.onNext(UiModel(uiObject = it))
                        },
                        Consumer {
                            shareSubject.onNext(UiModel(error = parseError(it)))
                        }
                )
            }
        } ?: shareSubject.onNext(UiModel(error = UiError()))
    }
}
