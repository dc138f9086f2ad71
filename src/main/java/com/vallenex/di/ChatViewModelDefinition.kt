package com.vallenex.di

import com.vallenex.domain.auth.AccountManager
import com.vallenex.domain.chat.ChatChannelClient
import com.vallenex.domain.repository.ChatRepository
import com.vallenex.features.group.consult.ChatViewModel
import org.koin.dsl.context.Context
import org.koin.dsl.context.ParameterProvider
import org.koin.sampleapp.util.rx.SchedulerProvider

/**
 * This is a Definition for ChatViewModel
 * It provides a way to get/inject [ChatViewModel]
 */
internal class ChatViewModelDefinition(private val context: Context) : Function1<ParameterProvider, ChatViewModel> {
	/**
	* This will generate a `ChatViewModel` instance by using registered dependencies
	*/
	override fun invoke(params: ParameterProvider) = ChatViewModel(
		context.koinContext.resolveInstance<ChatRepository>(ChatRepository::class, { emptyMap() }, { context.koinContext.beanRegistry.searchAll(ChatRepository::class) }),
		context.koinContext.resolveInstance<ChatChannelClient>(ChatChannelClient::class, { emptyMap() }, { context.koinContext.beanRegistry.searchAll(ChatChannelClient::class) }),
		context.koinContext.resolveInstance<AccountManager>(AccountManager::class, { emptyMap() }, { context.koinContext.beanRegistry.searchAll(AccountManager::class) }),
		context.koinContext.resolveInstance<SchedulerProvider>(SchedulerProvider::class, { emptyMap() }, { context.koinContext.beanRegistry.searchAll(SchedulerProvider::class) })
	)
}
