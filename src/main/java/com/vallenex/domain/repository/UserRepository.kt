/*
 * Handles the signed-in user's account calls through two Retrofit services. A refresh saves the
 * returned User, starts the chat client when a chat token is present, and tags crash reports.
 * Logout always tears down the chat session. Profile edits are sent as one JSON body. Member info
 * comes back with success and failure percentages computed from its steps. Only refreshUser,
 * respectUser and unrespectUser apply schedulerProvider's schedulers; the other calls return the
 * services' Singles or Completables without them.
 */
package com.vallenex.domain.repository

import com.crashlytics.android.Crashlytics
import com.google.gson.JsonObject
import com.vallenex.domain.auth.AccountManager
import com.vallenex.domain.chat.TwilioChatClient
import com.vallenex.domain.model.social.Locacuper
import com.vallenex.domain.model.social.RespectResponse
import com.vallenex.domain.model.social.User
import com.vallenex.domain.model.social.UserOfGroup
import com.vallenex.domain.service.RefreshUserService
import com.vallenex.domain.user.UserService
import com.vallenex.fcm.FcmTokenRetriever
import com.vallenex.utils.PercentageCalculator
import io.reactivex.Completable
import io.reactivex.Single
import org.koin.sampleapp.util.ext.with
import org.koin.sampleapp.util.rx.SchedulerProvider
import retrofit2.Retrofit

class UserRepository(
        retrofit: Retrofit,
        private val accountManager: AccountManager,
        private val chatClient: TwilioChatClient,
        private val schedulerProvider: SchedulerProvider,
        private val fcmTokenRetriever: FcmTokenRetriever,
        private val userService: UserService = retrofit.create(UserService::class.java),
        private val refreshUserService: RefreshUserService = retrofit.create(RefreshUserService::class.java)) : BaseRepository(retrofit) {

    /**
     * Refreshing is where the session gets its local state: the success hook runs only when the
     * request succeeds, so a failed refresh leaves the saved user and chat client as they were.
     */
    fun refreshUser(): Single<User> {
        return refreshUserService.refreshUser()
                .with(schedulerProvider)
                .doOnSuccess {
                    accountManager.saveUser(it)
                    // The chat client is set up only when the server returns a twilioToken; a null
                    // token skips it.
                    it.twilioToken?.let { chatClient.init(it) }
                    Crashlytics.setUserIdentifier(it.idUser.toString())
                    Crashlytics.setString("push-token", fcmTokenRetriever.getToken().toString())
                }
    }

    fun logout(): Completable {
        // doOnTerminate fires on both completion and error, so the chat client is logged out even
        // when the server logout call fails.
        return userService.logout().doOnTerminate {
            chatClient.logout()
        }
    }

    fun updateUserInfo(
            login: String? = null,
            urlImage: String? = null,
            email: String? = null,
            password: String? = null,
            biography: String? = null): Single<User> {
        // Gson's addProperty stores a null argument as a JSON null entry, so a field the caller
        // leaves out still appears as an explicit null in the object.
        val jsonObject = JsonObject()
        jsonObject.addProperty("Login", login)
        jsonObject.addProperty("UrlImage", urlImage)
        jsonObject.addProperty("Email", email)
        jsonObject.addProperty("Password", password)
        jsonObject.addProperty("Biography", biography)
        return userService.updateUserInfo(jsonObject)
    }

    fun getPossibleAvatarImages(): Single<List<String>> {
        return userService.getProfileImages()
    }

    fun getLocacuperInfos(locacuper: Locacuper, championshipId: Long): Single<UserOfGroup> {
        return userService.retrieveUserInfo(idChampionship = championshipId, idUser = locacuper.idUser)
                .map {
                    // Compute percentage here
                    val computedPercentage = PercentageCalculator(it.steps).computePercentage()
                    it.percentageFailed = computedPercentage[0]
                    it.percentageSuccess = computedPercentage[1]
                    it
                }
    }

    fun respectUser(user: UserOfGroup): Single<RespectResponse> {
        // A null idUser is sent as id 0 instead of failing locally.
        return userService.respectUser(user.idUser ?: 0).with(schedulerProvider)
    }

    fun unrespectUser(user: UserOfGroup): Single<RespectResponse> {
        return userService.unrespectUser(user.idUser ?: 0L).with(schedulerProvider)
    }

}
