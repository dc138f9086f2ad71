/*
 * Sends pronostic updates and share requests through a Retrofit-generated PronoService, and loads
 * a Locacuper's pronostic steps by group or by championship. Both loaders pass the fetched steps
 * to PercentageCalculator, write its two results and the steps onto the Locacuper passed in, and
 * emit that same object. Nothing is cached here, so each call makes a new request.
 */
package com.vallenex.domain.repository

import com.google.gson.JsonObject
import com.vallenex.domain.model.social.Group
import com.vallenex.domain.model.social.Locacuper
import com.vallenex.domain.model.sport.Game
import com.vallenex.domain.model.sport.Score
import com.vallenex.domain.model.sport.SharePronostic
import com.vallenex.domain.service.PronoService
import com.vallenex.utils.PercentageCalculator
import io.reactivex.Completable
import io.reactivex.Single
import retrofit2.Retrofit

/**
 * The default pronoService is built from the same retrofit given to BaseRepository; passing one in
 * replaces it, for example with a test double.
 */
class PronosticRepository(
        retrofit: Retrofit,
        private val pronoService: PronoService = retrofit.create(PronoService::class.java)) : BaseRepository(retrofit) {

    fun updatePronostic(game: Game, score: Score): Completable {
        // The property names below become the keys of the request body, and the home and away
        // scores come from score rather than game.
        val jsonObject = JsonObject()
        jsonObject.addProperty("IdOpponentWinner", score.idOpponentWinner)
        jsonObject.addProperty("IdGame", game.idGame)
        jsonObject.addProperty("ScoreOpponentHome", score.scoreOpponentHome)
        jsonObject.addProperty("ScoreOpponentAway", score.scoreOpponentAway)
        return pronoService.updateVersusPronostic(jsonObject)
    }

    fun getPronoForLocacuper(locacuper: Locacuper, group: Group): Single<Locacuper> {
        return pronoService.getLocacupPronostics(group.idList, locacuper.idUser)
                .map {
                    // Compute percentage here
                    val computedPercentage = PercentageCalculator(it).computePercentage()
                    // The caller's Locacuper is changed in place and re-emitted, so any other
                    // holder of that instance sees the new values once the Single succeeds; index
                    // 0 is read as the failed share and index 1 as the success share.
                    locacuper.percentageFailed = computedPercentage[0]
                    locacuper.percentageSuccess = computedPercentage[1]
                    locacuper.steps = it
                    locacuper
                }
    }

    /**
     * This overload works like the group one but filters by championship id instead of the group's
     * idList.
     */
    fun getPronoForLocacuper(locacuper: Locacuper, championshipId: Long): Single<Locacuper> {
        return pronoService.getLocacupPronosticsForChampionship(championshipId, locacuper.idUser)
                .map {
                    // Compute percentage here
                    val computedPercentage = PercentageCalculator(it).computePercentage()
                    locacuper.percentageFailed = computedPercentage[0]
                    locacuper.percentageSuccess = computedPercentage[1]
                    locacuper.steps = it
                    locacuper
                }
    }

    fun enableSharePronostic(idPronostic: Long): Single<SharePronostic> {
        return pronoService.sharePronostic(idPronostic)
    }
}
