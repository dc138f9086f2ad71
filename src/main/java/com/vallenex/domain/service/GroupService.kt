/*
 * Declares the Retrofit endpoints for groups (lists). They read a championship's groups and
 * highlighted groups, join by code, create, update, leave, raise a limit and search. Reads by
 * championship use the plural lists/ prefix, while calls on a single group use list/. Calls with
 * nothing useful to return are Completable, so callers learn only whether they succeeded.
 */
package com.vallenex.domain.service

import com.google.gson.JsonObject
import com.vallenex.domain.model.social.Group
import com.vallenex.domain.model.social.IncreaseLimitResponse
import com.vallenex.domain.model.social.JoinGroupResponse
import com.vallenex.domain.model.social.RetrieveGroupResponse
import io.reactivex.Completable
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface GroupService
{
    @GET("lists/{idChampionship}")
    fun retrieveGroups(
            @Path("idChampionship")
            championshipId : Long) : Single<RetrieveGroupResponse>

    @GET("lists/highlighted/{idChampionship}")
    fun retrieveHighlightedGroups(
        @Path("idChampionship")
        championshipId : Long) : Single<List<Group>>

    @DELETE("list/leave/{idGroup}")
    fun leaveGroup(
            @Path("idGroup")
            idGroup: Long): Completable

    // The join code fills a path segment and is percent-encoded there, so joining uses this code
    // instead of a numeric id.
    @POST("list/join/{code}")
    fun joinGroup(
            @Path("code")
            code: String): Single<JoinGroupResponse>

    // Creation replies with the same RetrieveGroupResponse type that retrieveGroups returns.
    @POST("list/create")
    fun createGroup(
            @Body
            body: JsonObject): Single<RetrieveGroupResponse>

    // No id appears in the path, which keeps its trailing slash. Only the JSON body is sent, and
    // the Completable reports just success or failure.
    @PUT("list/")
    fun updateChallenge(
            @Body
            body: JsonObject) : Completable

    @PUT("list/increaselimit/{idList}")
    fun increaseLimit(
            @Path("idList")
            idGroup: Long): Single<IncreaseLimitResponse>

    // This is a paged search, and the two ints are appended as query parameters. For example,
    // startIndex 20 with rowsMax 10 yields ?startRowIndex=20&maximumRows=10 after the encoded
    // keyword.
    @GET("list/search/{keyword}")
    fun searchGroup(
            @Path("keyword")
            search : String,
            @Query("startRowIndex")
            startIndex : Int,
            @Query("maximumRows")
            rowsMax : Int) : Single<List<Group>>
}
