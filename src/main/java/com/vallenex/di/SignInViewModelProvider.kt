/*
 * Koin factory that resolves an AuthRepository and a SchedulerProvider from the running Koin
 * context and hands both to a new SignInViewModel, ignoring the ParameterProvider argument.
 */
package com.vallenex.di

import com.vallenex.domain.repository.AuthRepository
import com.vallenex.features.auth.SignInViewModel
import org.koin.dsl.context.Context
import org.koin.dsl.context.ParameterProvider
import org.koin.sampleapp.util.rx.SchedulerProvider

class SignInViewModelProvider(private val context: Context) : (ParameterProvider) -> SignInViewModel {
    override fun invoke(it: ParameterProvider): SignInViewModel {
        // Each lookup passes the class, an empty parameter map and a search across every bean of
        // that class; a wrong type makes the as-cast throw ClassCastException.
        val repository = context.koinContext.resolveInstance(AuthRepository::class,
                SignInViewModelProviderAuthRepoParams,
                SignInViewModelProviderSearchAllAuthRepo(context.koinContext,AuthRepository::class)) as AuthRepository
        // Same lookup shape as above, using the scheduler's parameter and search objects.
        val provider = context.koinContext.resolveInstance(SchedulerProvider::class,
                SignInViewModelProviderSchedulerParams,
                SignInViewModelProviderSearchAllScheduler(context.koinContext,SchedulerProvider::class)) as SchedulerProvider
        return com.vallenex.features.auth.SignInViewModel(repository, provider)
    }
}
