/*
 * Declares one Retrofit GET on users that yields a single User.
 */
package com.vallenex.domain.service

import com.vallenex.domain.model.social.User
import io.reactivex.Single
import retrofit2.http.GET

interface RefreshUserService
{
    @GET("users")
    fun refreshUser() : Single<User>
}
