/*
 * Retrofit endpoints for login, registration, Facebook login, profile update and password reset.
 * The calls return cold RxJava types, so no request is sent until subscribed. Password reset
 * returns Completable, so any response body is ignored.
 */
package com.vallenex.domain.auth

import com.google.gson.JsonObject
import com.vallenex.domain.model.social.User
import com.vallenex.domain.user.FacebookRequest
import io.reactivex.Completable
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.PUT

interface AuthService {
    @PUT("users/update")
    fun update(@Body jsonObject: JsonObject) : Single<User>

    @POST("users/login")
    fun auth(@Body authRequest: AuthRequest) : Single<User>

    @POST("users/create")
    fun register(@Body authRequest: AuthRequest) : Single<User>

    @POST("users/facebook")
    fun authWithFacebook(@Body facebookRequest: FacebookRequest) : Single<User>

    @POST("users/forgetpassword")
    fun requestPassword(@Body body: JsonObject) : Completable
}
