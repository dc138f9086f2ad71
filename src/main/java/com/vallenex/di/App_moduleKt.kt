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
import org.koin.sampleapp.util.rx.ApplicationSchedulerProvider
import org.koin.sampleapp.util.rx.SchedulerProvider

val LocaModuleBlock: Context.() -> Unit = {
    val name = "";

    val _locacuperHeaderPronosticViewModel_4: (ParameterProvider) -> LocacuperHeaderPronosticViewModel = LocacuperHeaderPronosticFactory(this); val _beanLocacuperHeaderPronosticViewModel_4 = BeanDefinition(name, LocacuperHeaderPronosticViewModel::class, isSingleton = false, definition = _locacuperHeaderPronosticViewModel_4 ); definitions.add(_beanLocacuperHeaderPronosticViewModel_4)
    val _changeAvatarViewModel_4: (ParameterProvider) -> ChangeAvatarViewModel = ChangeAvatarViewModelProvider(this); val _beanChangeAvatarViewModel_4 = BeanDefinition(name, ChangeAvatarViewModel::class, isSingleton = false, definition = _changeAvatarViewModel_4 ); definitions.add(_beanChangeAvatarViewModel_4)
    val _statisticsViewModel_4: (ParameterProvider) -> StatisticsViewModel = StatisticsViewModelDefinition(this); val _beanStatisticsViewModel_4 = BeanDefinition(name, StatisticsViewModel::class, isSingleton = false, definition = _statisticsViewModel_4 ); definitions.add(_beanStatisticsViewModel_4)
    val _challengeViewModel_4: (ParameterProvider) -> ChallengeViewModel = ChallengeViewModelDefinition(this); val _beanChallengeViewModel_4 = BeanDefinition(name, ChallengeViewModel::class, isSingleton = false, definition = _challengeViewModel_4 ); definitions.add(_beanChallengeViewModel_4)
    val _profileViewModel_4: (ParameterProvider) -> ProfileViewModel = ProfileViewModelDefinition(this); val _beanProfileViewModel_4 = BeanDefinition(name, ProfileViewModel::class, isSingleton = false, definition = _profileViewModel_4 ); definitions.add(_beanProfileViewModel_4)
    val _chatViewModel_4: (ParameterProvider) -> ChatViewModel = ChatViewModelDefinition(this); val _beanChatViewModel_4 = BeanDefinition(name, ChatViewModel::class, isSingleton = false, definition = _chatViewModel_4 ); definitions.add(_beanChatViewModel_4)
    val _groupViewModel_4: (ParameterProvider) -> GroupViewModel = GroupViewModelFactory(this); val _beanGroupViewModel_4 = BeanDefinition(name, GroupViewModel::class, isSingleton = false, definition = _groupViewModel_4 ); definitions.add(_beanGroupViewModel_4)
    val _locacuperViewModel_4: (ParameterProvider) -> LocacuperViewModel = LocacuperViewModelFactory(this); val _beanLocacuperViewModel_4 = BeanDefinition(name, LocacuperViewModel::class, isSingleton = false, definition = _locacuperViewModel_4 ); definitions.add(_beanLocacuperViewModel_4)
    val _notificationViewModel_4: (ParameterProvider) -> NotificationViewModel = {
        val notifRepository = get<NotifRepository>()
        NotificationViewModel(notifRepository , get() )
    }; val _beanNotificationViewModel_4 = BeanDefinition(name, NotificationViewModel::class, isSingleton = false, definition = _notificationViewModel_4 ); definitions.add(_beanNotificationViewModel_4)
    val _passwordViewModel_4: (ParameterProvider) -> PasswordViewModel = PasswordViewModelFactory(this); val _beanPasswordViewModel_4 = BeanDefinition(name, PasswordViewModel::class, isSingleton = false, definition = _passwordViewModel_4 ); definitions.add(_beanPasswordViewModel_4)
    val _joinGroupViewModel_4: (ParameterProvider) -> JoinGroupViewModel = JoinGroupViewModelDefinition(this); val _beanJoinGroupViewModel_4 = BeanDefinition(name, JoinGroupViewModel::class, isSingleton = false, definition = _joinGroupViewModel_4 ); definitions.add(_beanJoinGroupViewModel_4)
    val _groupListViewModel_4: (ParameterProvider) -> GroupListViewModel = GroupListViewModelDefinition(this); val _beanGroupListViewModel_4 = BeanDefinition(name, GroupListViewModel::class, isSingleton = false, definition = _groupListViewModel_4 ); definitions.add(_beanGroupListViewModel_4)
    val _footballPronoViewModel_4: (ParameterProvider) -> FootballPronoViewModel = FootballPronoViewModelDefinition(this); val _beanFootballPronoViewModel_4 = BeanDefinition(name, FootballPronoViewModel::class, isSingleton = false, definition = _footballPronoViewModel_4 ); definitions.add(_beanFootballPronoViewModel_4)
    val _locacupersPronosticViewModel_4: (ParameterProvider) -> LocacupersPronosticViewModel = LocacupersPronosticViewModelDefinition(this); val _beanLocacupersPronosticViewModel_4 = BeanDefinition(name, LocacupersPronosticViewModel::class, isSingleton = false, definition = _locacupersPronosticViewModel_4 ); definitions.add(_beanLocacupersPronosticViewModel_4)
    val _pronosticListViewModel_4: (ParameterProvider) -> PronosticListViewModel = PronosticListViewModelDefinition(this); val _beanPronosticListViewModel_4 = BeanDefinition(name, PronosticListViewModel::class, isSingleton = false, definition = _pronosticListViewModel_4 ); definitions.add(_beanPronosticListViewModel_4)
    val _homeViewModel_4: (ParameterProvider) -> HomeViewModel = HomeViewModelFactory(this); val _beanHomeViewModel_4 = BeanDefinition(name, HomeViewModel::class, isSingleton = false, definition = _homeViewModel_4 ); definitions.add(_beanHomeViewModel_4)
    val _facebookLoginViewModel_4: (ParameterProvider) -> FacebookLoginViewModel = FacebookLoginViewModelFactory(this); val _beanFacebookLoginViewModel_4 = BeanDefinition(name, FacebookLoginViewModel::class, isSingleton = false, definition = _facebookLoginViewModel_4 ); definitions.add(_beanFacebookLoginViewModel_4)
    val _createAccountViewModel_4: (ParameterProvider) -> CreateAccountViewModel = CreateAccountViewModelProvider(this); val _beanCreateAccountViewModel_4 = BeanDefinition(name, CreateAccountViewModel::class, isSingleton = false, definition = _createAccountViewModel_4 ); definitions.add(_beanCreateAccountViewModel_4)
    val _signInViewModel_4: (ParameterProvider) -> SignInViewModel = SignInViewModelProvider(this); val _beanSignInViewModel_4 = BeanDefinition(name, SignInViewModel::class, isSingleton = false, definition = _signInViewModel_4 ); definitions.add(_beanSignInViewModel_4)
    val _accountManager_4:(ParameterProvider) -> AccountManager = AccountManagerProvider(this); val _beanAccountManager_4 = BeanDefinition(name, AccountManager::class, isSingleton = true, definition = _accountManager_4 ); definitions.add(_beanAccountManager_4)
    val _chatChannelClient_4:(ParameterProvider) -> ChatChannelClient = ChatChannelClientDefinition(this)
    val _beanChatChannelClient = BeanDefinition(name, ChatChannelClient::class, isSingleton = false, definition = _chatChannelClient_4); definitions.add(_beanChatChannelClient)
    val _twilioChatClient_4:(ParameterProvider) -> TwilioChatClient = TwilioChatClientDefinition(this)
    val _beanTwilioChatClient = BeanDefinition(name, TwilioChatClient::class, isSingleton = true, definition = _twilioChatClient_4); definitions.add(_beanTwilioChatClient)
}
/**
 * Binds one SchedulerProvider for the whole context, built from ApplicationSchedulerProvider. It
 * is registered under SchedulerProvider::class, not the concrete class, so consumers must ask for
 * SchedulerProvider to get it. With isSingleton = true the instance is created on first request
 * and reused afterwards, so every consumer shares the same schedulers. Like the entries above, the
 * lambda takes no parameters from the caller.
 */
val RxModuleBlock: Context.() -> Unit = {

    val _providerSchedulerProvider1: (ParameterProvider) -> SchedulerProvider = { ApplicationSchedulerProvider() }; val _beanSchedulerProvider1 = BeanDefinition("", SchedulerProvider::class, isSingleton = true, definition = _providerSchedulerProvider1); definitions.add(_beanSchedulerProvider1)
}
