/*
 * Declares Retrofit calls for user accounts and social actions. They update profile data from a
 * JSON body, send Facebook tokens inside FacebookRequest bodies, list profile image strings and
 * read a user's info within a championship. They also log out and give or withdraw respect.
 */
package com.vallenex.domain.user

import com.google.gson.JsonObject
import com.vallenex.domain.model.social.RespectResponse
import com.vallenex.domain.model.social.User
import com.vallenex.domain.model.social.UserOfGroup
import io.reactivex.Completable
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

interface UserService
{

    @PUT("users/update")
    fun updateUserInfo(
            @Body body: JsonObject): Single<User>

    // Both Facebook calls send a FacebookRequest. This one only reports success or failure, while
    // sendFacebookToken returns the resulting User.
    @PUT("users/updatesocialtoken")
    fun updateFacebookToken(
            @Body body: FacebookRequest): Completable

    @PUT("users/switchfacebook")
    fun sendFacebookToken(
            @Body body: FacebookRequest): Single<User>

    @GET("users/profileimages")
    fun getProfileImages(): Single<List<String>>

    @GET("championship/users/{idChampionship}/{idUser}")
    fun retrieveUserInfo(@Path("idChampionship") idChampionship: Long,
                         @Path("idUser") idUser: Long): Single<UserOfGroup>

    @DELETE("users/logout")
    fun logout(): Completable

    // respectUser and unrespectUser share this path and differ only in POST versus DELETE. Both
    // reply with a RespectResponse.
    @POST("users/respect/{idUser}")
    fun respectUser(
            @Path("idUser")
            idUser: Long): Single<RespectResponse>

    @DELETE("users/respect/{idUser}")
    fun unrespectUser(
            @Path("idUser")
            idUser: Long): Single<RespectResponse>
}
