/*
 * Koin factory that resolves a UserRepository and a SchedulerProvider from the running Koin
 * context and passes both into a new ChangeAvatarViewModel, ignoring the ParameterProvider
 * argument.
 */
package com.vallenex.di

import com.vallenex.domain.repository.UserRepository
import com.vallenex.features.profile.ChangeAvatarViewModel
import org.koin.dsl.context.Context
import org.koin.dsl.context.ParameterProvider
import org.koin.sampleapp.util.rx.SchedulerProvider

class ChangeAvatarViewModelProvider(private val context: Context) : (ParameterProvider) -> ChangeAvatarViewModel {
    override fun invoke(it: ParameterProvider): ChangeAvatarViewModel {
        // Each lookup passes the wanted class, an empty parameter map and a search over every bean
        // registered for that class; the as-cast throws ClassCastException if another type comes
        // back.
        val repository = context.koinContext.resolveInstance(UserRepository::class,
                ChangeAvatarViewModelProviderUserRepoParams,
                ChangeAvatarViewModelProviderSearchAllUserRepo(context.koinContext,UserRepository::class)) as UserRepository
        // Same pattern as the repository lookup, with the scheduler-specific parameter and search
        // objects.
        val provider = context.koinContext.resolveInstance(SchedulerProvider::class,
                ChangeAvatarViewModelProviderSchedulerParams,
                ChangeAvatarViewModelProviderSearchAllScheduler(context.koinContext,SchedulerProvider::class)) as SchedulerProvider
        return com.vallenex.features.profile.ChangeAvatarViewModel(repository, provider)
    }
}
