/*
 * Builds a UserRepository from five dependencies resolved through the context's KoinContext:
 * Retrofit, AccountManager, TwilioChatClient, SchedulerProvider and FcmTokenRetriever. Each
 * resolveInstance call gets the class, a params object and a ByType search that runs only if the
 * resolver invokes it. Resolution follows that order on every invoke.
 */
package com.vallenex.di

import com.vallenex.domain.auth.AccountManager
import com.vallenex.domain.chat.TwilioChatClient
import com.vallenex.domain.repository.UserRepository
import com.vallenex.fcm.FcmTokenRetriever
import org.koin.dsl.context.Context
import org.koin.dsl.context.ParameterProvider
import org.koin.sampleapp.util.rx.SchedulerProvider
import retrofit2.Retrofit

internal class UserRepositoryDefinition(private val context: Context): Function1<ParameterProvider, UserRepository>{

    override fun invoke(it: ParameterProvider): UserRepository {
        val koinContext = context.koinContext
        val retrofitClass = Retrofit::class
        val retrofit: Retrofit = koinContext.resolveInstance( retrofitClass, UserRepositoryRetrofitParams,
            UserRepositoryRetrofitByType(koinContext, retrofitClass) )
        val accountManagerClass = AccountManager::class
        // Fetched before the chat client, unlike in AuthRepositoryDefinition; in this code no
        // lookup uses the result of another.
        val manager: AccountManager = koinContext.resolveInstance( accountManagerClass, UserRepositoryAccountManagerParams,
            UserRepositoryAccountManagerByType(koinContext, accountManagerClass) )
        val chatClientClass = TwilioChatClient::class
        val client: TwilioChatClient = koinContext.resolveInstance( chatClientClass, UserRepositoryTwilioChatClientParams,
            UserRepositoryTwilioChatClientByType(koinContext, chatClientClass) )
        val schedulerProviderClass = SchedulerProvider::class
        val provider: SchedulerProvider = koinContext.resolveInstance( schedulerProviderClass, UserRepositorySchedulerProviderParams,
            UserRepositorySchedulerProviderByType(koinContext, schedulerProviderClass) )
        val tokenRetrieverClass = FcmTokenRetriever::class
        val retriever: FcmTokenRetriever = koinContext.resolveInstance( tokenRetrieverClass, UserRepositoryFcmTokenRetrieverParams,
            UserRepositoryFcmTokenRetrieverByType(koinContext, tokenRetrieverClass) )
        // The order here differs from AuthRepository: the account manager comes before the chat
        // client, followed by the scheduler provider and the token retriever.
        return UserRepository( retrofit, manager, client, provider, retriever )
    }


}
