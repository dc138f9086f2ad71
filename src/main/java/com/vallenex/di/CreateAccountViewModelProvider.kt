/*
 * Koin factory that resolves an AuthRepository and a SchedulerProvider from the running Koin
 * context and constructs a CreateAccountViewModel from them, ignoring the ParameterProvider
 * argument.
 */
package com.vallenex.di

import com.vallenex.domain.repository.AuthRepository
import com.vallenex.features.auth.CreateAccountViewModel
import org.koin.dsl.context.Context
import org.koin.dsl.context.ParameterProvider
import org.koin.sampleapp.util.rx.SchedulerProvider

class CreateAccountViewModelProvider(private val context: Context) : (ParameterProvider) -> CreateAccountViewModel {
    override fun invoke(it: ParameterProvider): CreateAccountViewModel {
        // Each dependency is looked up by its class, with a parameters object reached through
        // INSTANCE and a by-type search built on the Koin context; the as-cast throws
        // ClassCastException if a different type is returned.
        val repository = context.koinContext.resolveInstance(AuthRepository::class,
                CreateAccountViewModelAuthRepositoryParams.INSTANCE,
                CreateAccountViewModelAuthRepositoryByType(context.koinContext,AuthRepository::class)) as AuthRepository
        // Mirrors the repository lookup, swapping in the scheduler's parameter and search objects.
        val provider = context.koinContext.resolveInstance(SchedulerProvider::class,
                CreateAccountViewModelSchedulerProviderParams.INSTANCE,
                CreateAccountViewModelSchedulerProviderByType(context.koinContext,SchedulerProvider::class)) as SchedulerProvider
        return com.vallenex.features.auth.CreateAccountViewModel(repository, provider)
    }
}
