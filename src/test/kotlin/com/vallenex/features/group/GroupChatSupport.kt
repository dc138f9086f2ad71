package com.vallenex.features.group

import android.content.Intent
import backend.BackendServer
import com.vallenex.domain.auth.AccountManager
import com.vallenex.domain.model.social.Group
import com.vallenex.domain.service.GroupService
import com.vallenex.features.group.consult.GroupActivity
import com.vallenex.signIn
import com.vallenex.start
import org.koin.KoinContext
import org.koin.standalone.StandAloneContext
import org.robolectric.RuntimeEnvironment
import retrofit2.Retrofit

/** What the app's Koin container gives for [T]. */
inline fun <reified T : Any> koin(): T = (StandAloneContext.koinContext as KoinContext).get<T>()

/** Signs out whoever is signed in on the device, then signs in as [email]. */
fun signInAs(email: String, password: String) {
    koin<AccountManager>().run { if (isLogged()) logout() }
    signIn(email, password)
}

/** The signed-in player's group [id] as the group list receives it (`GET lists/{idChampionship}`). */
fun myGroup(id: Long): Group {
    val championship = BackendServer.store.leagues.getValue(id).championshipId
    return koin<Retrofit>().create(GroupService::class.java).retrieveGroups(championship).blockingGet()
            .groups.single { it.idList == id }.apply { idChampionship = championship }
}

/** Opens the screen of group [id] as the group list does (`GroupActivity.displayForResult`, group mode). */
fun openGroup(id: Long): GroupActivity =
        start(Intent(RuntimeEnvironment.getApplication(), GroupActivity::class.java).putExtra(GroupActivity.KEY_INTENT_GROUP, myGroup(id)))
