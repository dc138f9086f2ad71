/*
 * Declares Retrofit calls for prognostics: saving a versus prognostic from a JSON body and making
 * one shareable. Others read a user's prognostics as Step lists, either within a group or across a
 * whole championship.
 */
package com.vallenex.domain.service

import com.google.gson.JsonObject
import com.vallenex.domain.model.sport.SharePronostic
import com.vallenex.domain.model.sport.Step
import io.reactivex.Completable
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

interface PronoService {
    @POST("prognostic/upsertversus")
    fun updateVersusPronostic(
            @Body body: JsonObject): Completable


    /**
     * The argument named gameId is what fills the idPrognostic path segment, and the PUT answers
     * with a SharePronostic.
     */
    @PUT("prognostic/enableShare/{idPrognostic}")
    fun sharePronostic(
            @Path("idPrognostic") gameId: Long): Single<SharePronostic>

    @GET("list/prognostics/{idGroup}/{idUser}")
    fun getLocacupPronostics(
            @Path("idGroup")
            idGroup: Long,
            @Path("idUser")
            idUser : Long): Single<List<Step>>

    @GET("championship/prognostics/{idChampionship}/{idUser}")
    fun getLocacupPronosticsForChampionship(
        @Path("idChampionship")
        idChampionship: Long,
        @Path("idUser")
        idUser : Long): Single<List<Step>>

}
