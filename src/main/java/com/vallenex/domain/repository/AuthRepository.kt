/*
 * Handles sign-up, email and Facebook sign-in, and password reset requests through the AuthService
 * created from the shared Retrofit. All three login paths map the returned User through
 * handleUserPostLogin before the subscriber sees it. The password request skips that step and only
 * completes or fails.
 */
package com.vallenex.domain.repository

import com.google.gson.JsonObject
import com.vallenex.domain.auth.AccountManager
import com.vallenex.domain.auth.AuthRequest
import com.vallenex.domain.auth.AuthService
import com.vallenex.domain.chat.TwilioChatClient
import com.vallenex.domain.model.social.User
import com.vallenex.domain.user.FacebookRequest
import io.reactivex.Completable
import io.reactivex.Single
import retrofit2.Retrofit

class AuthRepository(
    retrofit: Retrofit,
    private val locaChatClient: TwilioChatClient,
    private val accountManager: AccountManager,
    private val authService: AuthService = retrofit.create(AuthService::class.java)
) : BaseRepository(retrofit) {

    fun register(email: String, username: String, password: String): Single<User> {
        val request = AuthRequest(username, email, password)
        return authService.register(request)
            .map(::handleUserPostLogin)
    }

    fun signIn(email: String, password: String): Single<User> {
        // Named arguments leave out the username, unlike register, which passes all three values
        // by position in username, email, password order.
        val request = AuthRequest(email = email, password = password)
        return authService.auth(request)
            .map(::handleUserPostLogin)
    }

    fun signInWithFacebook(token: String): Single<User> {
        return authService.authWithFacebook(FacebookRequest(token))
            .map(::handleUserPostLogin)
    }

    fun requestPassword(email: String): Completable {
        val body = JsonObject()
        body.addProperty("Email", email)
        return authService.requestPassword(body)
    }

    private fun handleUserPostLogin(user: User): User {
        // This runs inside map, so an exception from saving or from init becomes an error of the
        // returned Single instead of a User; a null twilioToken skips the chat client.
        accountManager.saveAccount(user)
        user.twilioToken?.let { locaChatClient.init(it) }
        return user
    }
}
