/*
 * Declares the app's Koin wiring as plain lambdas. Each Context block builds a definition
 * function, wraps it in a BeanDefinition that carries a name, the target class and a singleton
 * flag, and appends it to the context's definitions. Most definition functions come from calling a
 * helper with the Context, as LocacuperHeaderPronosticFactory and PasswordViewModelFactory do, and
 * that helper pulls its constructor arguments from the container when Koin calls it. The blocks
 * are wrapped into modules and collected in locaAppModules, so a definition only exists once that
 * list is loaded into Koin.
 */
package com.vallenex.di

import com.vallenex.domain.auth.AccountManager
import com.vallenex.domain.chat.ChatChannelClient
import com.vallenex.domain.chat.TwilioChatClient
import com.vallenex.domain.repository.NotifRepository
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
import org.koin.core.bean.BeanDefinition
import org.koin.dsl.context.Context
import org.koin.dsl.context.ParameterProvider
import org.koin.dsl.module.applicationContext
import org.koin.sampleapp.util.rx.ApplicationSchedulerProvider
import org.koin.sampleapp.util.rx.SchedulerProvider

/**
 * Registers 22 definitions that all share the one name value declared first, so they are told
 * apart by class, and the ByName lookups in this package match them only when passed that same
 * value. Twenty have isSingleton = false, so Koin runs the definition again on every request and
 * each caller gets a fresh instance. AccountManager and TwilioChatClient are the two with
 * isSingleton = true, so the first instance built is handed to every later caller, including each
 * LocacuperHeaderPronosticViewModel. NotificationViewModel is the one definition written inline:
 * it calls get for NotifRepository, and its second, untyped get takes its type from the
 * constructor's second parameter. Every entry follows the same three steps (definition function,
 * BeanDefinition, definitions.add), and adding a type means repeating all three.
 */
val LocaModuleBlock: Context.() -> Unit = {
    val name = "";

    val locacuperHeaderPronosticViewModel: (ParameterProvider) -> LocacuperHeaderPronosticViewModel = LocacuperHeaderPronosticFactory(this); val locacuperHeaderPronosticViewModelBean = BeanDefinition(name, LocacuperHeaderPronosticViewModel::class, isSingleton = false, definition = locacuperHeaderPronosticViewModel ); definitions.add(locacuperHeaderPronosticViewModelBean)
    val changeAvatarViewModel: (ParameterProvider) -> ChangeAvatarViewModel = ChangeAvatarViewModelProvider(this); val changeAvatarViewModelBean = BeanDefinition(name, ChangeAvatarViewModel::class, isSingleton = false, definition = changeAvatarViewModel ); definitions.add(changeAvatarViewModelBean)
    val statisticsViewModel: (ParameterProvider) -> StatisticsViewModel = StatisticsViewModelDefinition(this); val statisticsViewModelBean = BeanDefinition(name, StatisticsViewModel::class, isSingleton = false, definition = statisticsViewModel ); definitions.add(statisticsViewModelBean)
    val challengeViewModel: (ParameterProvider) -> ChallengeViewModel = ChallengeViewModelDefinition(this); val challengeViewModelBean = BeanDefinition(name, ChallengeViewModel::class, isSingleton = false, definition = challengeViewModel ); definitions.add(challengeViewModelBean)
    val profileViewModel: (ParameterProvider) -> ProfileViewModel = ProfileViewModelDefinition(this); val profileViewModelBean = BeanDefinition(name, ProfileViewModel::class, isSingleton = false, definition = profileViewModel ); definitions.add(profileViewModelBean)
    val chatViewModel: (ParameterProvider) -> ChatViewModel = ChatViewModelDefinition(this); val chatViewModelBean = BeanDefinition(name, ChatViewModel::class, isSingleton = false, definition = chatViewModel ); definitions.add(chatViewModelBean)
    val groupViewModel: (ParameterProvider) -> GroupViewModel = GroupViewModelFactory(this); val groupViewModelBean = BeanDefinition(name, GroupViewModel::class, isSingleton = false, definition = groupViewModel ); definitions.add(groupViewModelBean)
    val locacuperViewModel: (ParameterProvider) -> LocacuperViewModel = LocacuperViewModelFactory(this); val locacuperViewModelBean = BeanDefinition(name, LocacuperViewModel::class, isSingleton = false, definition = locacuperViewModel ); definitions.add(locacuperViewModelBean)
    val notificationViewModel: (ParameterProvider) -> NotificationViewModel = {
        val notifRepository = get<NotifRepository>()
        NotificationViewModel(notifRepository , get() )
    }; val notificationViewModelBean = BeanDefinition(name, NotificationViewModel::class, isSingleton = false, definition = notificationViewModel ); definitions.add(notificationViewModelBean)
    val passwordViewModel: (ParameterProvider) -> PasswordViewModel = PasswordViewModelFactory(this); val passwordViewModelBean = BeanDefinition(name, PasswordViewModel::class, isSingleton = false, definition = passwordViewModel ); definitions.add(passwordViewModelBean)
    val joinGroupViewModel: (ParameterProvider) -> JoinGroupViewModel = JoinGroupViewModelDefinition(this); val joinGroupViewModelBean = BeanDefinition(name, JoinGroupViewModel::class, isSingleton = false, definition = joinGroupViewModel ); definitions.add(joinGroupViewModelBean)
    val groupListViewModel: (ParameterProvider) -> GroupListViewModel = GroupListViewModelDefinition(this); val groupListViewModelBean = BeanDefinition(name, GroupListViewModel::class, isSingleton = false, definition = groupListViewModel ); definitions.add(groupListViewModelBean)
    val footballPronoViewModel: (ParameterProvider) -> FootballPronoViewModel = FootballPronoViewModelDefinition(this); val footballPronoViewModelBean = BeanDefinition(name, FootballPronoViewModel::class, isSingleton = false, definition = footballPronoViewModel ); definitions.add(footballPronoViewModelBean)
    val locacupersPronosticViewModel: (ParameterProvider) -> LocacupersPronosticViewModel = LocacupersPronosticViewModelDefinition(this); val locacupersPronosticViewModelBean = BeanDefinition(name, LocacupersPronosticViewModel::class, isSingleton = false, definition = locacupersPronosticViewModel ); definitions.add(locacupersPronosticViewModelBean)
    val pronosticListViewModel: (ParameterProvider) -> PronosticListViewModel = PronosticListViewModelDefinition(this); val pronosticListViewModelBean = BeanDefinition(name, PronosticListViewModel::class, isSingleton = false, definition = pronosticListViewModel ); definitions.add(pronosticListViewModelBean)
    val homeViewModel: (ParameterProvider) -> HomeViewModel = HomeViewModelFactory(this); val homeViewModelBean = BeanDefinition(name, HomeViewModel::class, isSingleton = false, definition = homeViewModel ); definitions.add(homeViewModelBean)
    val facebookLoginViewModel: (ParameterProvider) -> FacebookLoginViewModel = FacebookLoginViewModelFactory(this); val facebookLoginViewModelBean = BeanDefinition(name, FacebookLoginViewModel::class, isSingleton = false, definition = facebookLoginViewModel ); definitions.add(facebookLoginViewModelBean)
    val createAccountViewModel: (ParameterProvider) -> CreateAccountViewModel = CreateAccountViewModelProvider(this); val createAccountViewModelBean = BeanDefinition(name, CreateAccountViewModel::class, isSingleton = false, definition = createAccountViewModel ); definitions.add(createAccountViewModelBean)
    val signInViewModel: (ParameterProvider) -> SignInViewModel = SignInViewModelProvider(this); val signInViewModelBean = BeanDefinition(name, SignInViewModel::class, isSingleton = false, definition = signInViewModel ); definitions.add(signInViewModelBean)
    val accountManager:(ParameterProvider) -> AccountManager = AccountManagerProvider(this); val accountManagerBean = BeanDefinition(name, AccountManager::class, isSingleton = true, definition = accountManager ); definitions.add(accountManagerBean)
    val chatChannelClient:(ParameterProvider) -> ChatChannelClient = ChatChannelClientDefinition(this)
    val chatChannelClientBean = BeanDefinition(name, ChatChannelClient::class, isSingleton = false, definition = chatChannelClient); definitions.add(chatChannelClientBean)
    val twilioChatClient:(ParameterProvider) -> TwilioChatClient = TwilioChatClientDefinition(this)
    val twilioChatClientBean = BeanDefinition(name, TwilioChatClient::class, isSingleton = true, definition = twilioChatClient); definitions.add(twilioChatClientBean)
}
/**
 * Registers the single SchedulerProvider definition, a singleton backed by
 * ApplicationSchedulerProvider. It uses a literal name rather than the name variable from
 * LocaModuleBlock. PasswordViewModelFactory resolves SchedulerProvider by class, so every
 * PasswordViewModel shares this one instance.
 */
val RxModuleBlock: Context.() -> Unit = {

    val schedulerProvider: (ParameterProvider) -> SchedulerProvider = { ApplicationSchedulerProvider() }; val schedulerProviderBean = BeanDefinition("", SchedulerProvider::class, isSingleton = true, definition = schedulerProvider); definitions.add(schedulerProviderBean)
}

/**
 * Wraps LocaModuleBlock as a Koin module; the block runs, and its definitions are added, only when
 * Koin evaluates the module.
 */
val locaModule = applicationContext(LocaModuleBlock)

/**
 * Same wrapping for RxModuleBlock; if it is left out of the loaded modules, resolving
 * SchedulerProvider finds no definition.
 */
val rxModule = applicationContext(RxModuleBlock)


/**
 * These modules are meant to be loaded together. The factories resolve types by class across all
 * loaded definitions, so a type they need that neither locaModule nor rxModule registers, such as
 * UserRepository or AuthRepository, has to come from remoteDatasourceModule or another module
 * loaded alongside this list.
 */
val locaAppModules = listOf(
        locaModule,
        remoteDatasourceModule,
        rxModule
)
