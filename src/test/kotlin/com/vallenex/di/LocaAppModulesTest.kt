/*
 * Starts Koin over the real module list and resolves each listed view model, which checks that
 * every one of them can be built. It then reads private fields through reflection to see which
 * objects they share. One chat client object sits under the sign-in, home and chat view models,
 * and each ChatViewModel gets its own wrapper around it. One AccountManager is shared, and
 * Retrofit points at the build's API endpoint.
 */
package com.vallenex.di

import com.vallenex.BuildConfig
import com.vallenex.domain.auth.AccountManager
import com.vallenex.features.HomeViewModel
import com.vallenex.features.auth.CreateAccountViewModel
import com.vallenex.features.auth.FacebookLoginViewModel
import com.vallenex.features.auth.PasswordViewModel
import com.vallenex.features.auth.SignInViewModel
import com.vallenex.features.group.consult.ChallengeViewModel
import com.vallenex.features.group.consult.ChatViewModel
import com.vallenex.features.group.consult.GroupViewModel
import com.vallenex.features.group.friends.LocacuperViewModel
import com.vallenex.features.group.friends.LocacupersPronosticViewModel
import com.vallenex.features.group.join.JoinGroupViewModel
import com.vallenex.features.group.list.GroupListViewModel
import com.vallenex.features.notif.NotificationViewModel
import com.vallenex.features.profile.ChangeAvatarViewModel
import com.vallenex.features.profile.ProfileViewModel
import com.vallenex.features.pronostic.FootballPronoViewModel
import com.vallenex.features.pronostic.LocacuperHeaderPronosticViewModel
import com.vallenex.features.pronostic.PronosticListViewModel
import com.vallenex.features.stats.StatisticsViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.android.startKoin
import org.koin.standalone.StandAloneContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import retrofit2.Retrofit

@RunWith(RobolectricTestRunner::class)
class LocaAppModulesTest {

    /** A private field of a built object, to see what it was built with. */
    private fun Any.field(name: String): Any =
            generateSequence<Class<*>>(javaClass) { it.superclass }.mapNotNull { c -> c.declaredFields.find { it.name == name } }
                    .first().apply { isAccessible = true }.get(this)

    @Test
    fun everyInjectedTypeIsBuiltWithItsRealDependencies() {
        val app = RuntimeEnvironment.getApplication()
        app.startKoin(app, locaAppModules)
        val koin = StandAloneContext.koinContext

        // Each of these is only resolved, not checked. A definition that cannot be built fails the
        // test here by throwing.
        listOf(koin.get<CreateAccountViewModel>(), koin.get<PasswordViewModel>(), koin.get<FacebookLoginViewModel>(),
                koin.get<StatisticsViewModel>(), koin.get<NotificationViewModel>(), koin.get<ProfileViewModel>(),
                koin.get<ChangeAvatarViewModel>(), koin.get<ChallengeViewModel>(), koin.get<GroupViewModel>(),
                koin.get<LocacupersPronosticViewModel>(), koin.get<LocacuperViewModel>(), koin.get<GroupListViewModel>(),
                koin.get<JoinGroupViewModel>(), koin.get<FootballPronoViewModel>(), koin.get<PronosticListViewModel>(),
                koin.get<LocacuperHeaderPronosticViewModel>())
        val signIn = koin.get<SignInViewModel>()
        val home = koin.get<HomeViewModel>()
        val chat = koin.get<ChatViewModel>()
        // A second ChatViewModel is requested so that its wrapper can be compared with the first
        // one's.
        val otherChat = koin.get<ChatViewModel>()

        // The field helper walks from an object's class up through its superclasses until one
        // declares a field with that name, so inherited fields are found too. A name that no class
        // declares makes first() throw.
        val chatClient = signIn.field("repository").field("locaChatClient")
        assertSame(chatClient, home.field("userRepository").field("chatClient"))
        assertSame(chatClient, chat.field("repository").field("chatClient"))
        // The chat view model reaches the same client in two ways: through its repository and
        // through its own chatClient wrapper.
        assertSame(chatClient, chat.field("chatClient").field("chatClient"))
        // Each ChatViewModel has its own wrapper object, even though the client inside it is the
        // shared one checked above.
        assertNotSame(chat.field("chatClient"), otherChat.field("chatClient"))
        // accountManager is read directly here, with no reflection, and must be the same instance
        // Koin hands out.
        assertSame(koin.get<AccountManager>(), chat.accountManager)
        assertSame(koin.get<AccountManager>(), home.field("userRepository").field("accountManager"))
        // The text form of the base URL is compared, so it must come out exactly as the configured
        // endpoint string.
        assertEquals(BuildConfig.API_ENDPOINT, koin.get<Retrofit>().baseUrl().toString())
    }
}
