/*
 * Builds a FacebookLoginViewModel for Koin. When invoked, it resolves an AuthRepository and then a
 * SchedulerProvider from the context's KoinContext, and passes both to the view model constructor.
 * Each dependency is resolved from its class, a parameter supplier and a by-type lookup bound to
 * the same KoinContext and class.
 */
package com.vallenex.di

import com.vallenex.domain.repository.AuthRepository
import com.vallenex.features.auth.FacebookLoginViewModel
import org.koin.dsl.context.Context
import org.koin.dsl.context.ParameterProvider
import org.koin.sampleapp.util.rx.SchedulerProvider

internal class FacebookLoginViewModelFactory(private val context: Context) : Function1<ParameterProvider, FacebookLoginViewModel> {

    override fun invoke(it: ParameterProvider): FacebookLoginViewModel {
        val koinContext = context.koinContext
        val authRepositoryClass = AuthRepository::class
        val authRepository = koinContext.resolveInstance<AuthRepository>(authRepositoryClass,
                LoginAuthRepositoryParams.INSTANCE,
                LoginAuthRepositoryByType(koinContext, authRepositoryClass))
        val schedulerKoinContext = context.koinContext
        val schedulerProviderClass = SchedulerProvider::class
        // The scheduler is resolved the same way as the repository, with the scheduler class used
        // both in the call and in its lookup.
        val schedulerProvider = schedulerKoinContext.resolveInstance<SchedulerProvider>(schedulerProviderClass,
                LoginSchedulerProviderParams.INSTANCE,
                LoginSchedulerProviderByType(schedulerKoinContext, schedulerProviderClass))
        return FacebookLoginViewModel(authRepository, schedulerProvider)
    }

}
