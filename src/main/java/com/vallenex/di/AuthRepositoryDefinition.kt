/*
 * Builds an AuthRepository from three dependencies taken from the context's KoinContext: Retrofit,
 * TwilioChatClient and AccountManager. Each is fetched with resolveInstance, which gets its class,
 * a params object and a deferred type-based search from the matching ByType class.
 */
package com.vallenex.di

import com.vallenex.domain.auth.AccountManager
import com.vallenex.domain.chat.TwilioChatClient
import com.vallenex.domain.repository.AuthRepository
import org.koin.dsl.context.Context
import org.koin.dsl.context.ParameterProvider
import retrofit2.Retrofit

internal class AuthRepositoryDefinition(private val context: Context): Function1<ParameterProvider, AuthRepository>{

    override fun invoke(it: ParameterProvider): AuthRepository {
        // Read once, so every lookup below uses the same KoinContext.
        val koinContext = context.koinContext
        val retrofitClass = Retrofit::class
        val retrofit: Retrofit = koinContext.resolveInstance( retrofitClass, AuthRepositoryRetrofitParams,
            AuthRepositoryRetrofitByType(koinContext, retrofitClass) )
        val chatClientClass = TwilioChatClient::class
        val client: TwilioChatClient = koinContext.resolveInstance( chatClientClass, AuthRepositoryTwilioChatClientParams,
            AuthRepositoryTwilioChatClientByType(koinContext, chatClientClass) )
        val accountManagerClass = AccountManager::class
        val manager: AccountManager = koinContext.resolveInstance( accountManagerClass, AuthRepositoryAccountManagerParams,
            AuthRepositoryAccountManagerByType(koinContext, accountManagerClass) )
        // Arguments are positional, so this order must match AuthRepository's constructor:
        // retrofit, then chat client, then account manager.
        return AuthRepository( retrofit, client, manager )
    }


}
