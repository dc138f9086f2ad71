/*
 * Builds a ProfileViewModel for Koin by resolving four dependencies from the context's koinContext
 * and passing them to its constructor. Each invocation resolves, in order, an AuthRepository, a
 * UserRepository, an AccountManager and a SchedulerProvider. Each lookup uses its own parameter
 * object and a by-type object built from the same koinContext and that dependency's KClass.
 */
package com.vallenex.di

import com.vallenex.domain.auth.AccountManager
import com.vallenex.domain.repository.AuthRepository
import com.vallenex.domain.repository.UserRepository
import com.vallenex.features.profile.ProfileViewModel
import org.koin.dsl.context.Context
import org.koin.dsl.context.ParameterProvider
import org.koin.sampleapp.util.rx.SchedulerProvider

/**
 * Provider for [com.vallenex.features.profile.ProfileViewModel].
 *
 * Resolves the four required repositories/managers:
 * - [AuthRepository]
 * - [UserRepository]
 * - [AccountManager]
 * - [SchedulerProvider]
 */
internal class ProfileViewModelDefinition(
    private val context: Context
) : Function1<ParameterProvider, ProfileViewModel> {
    /**
     * Each KClass local is passed both as the requested type and into its by-type lookup object,
     * so the two arguments of one resolveInstance call always name the same type.
     */
    override fun invoke(p: ParameterProvider): ProfileViewModel {
        val koinContext = context.koinContext
        val authClass = AuthRepository::class
        val repository: AuthRepository = koinContext.resolveInstance(
            authClass,
            ProfileViewModelAuthRepositoryParams,
            ProfileViewModelAuthRepositoryByType(koinContext, authClass)
        )
        val userClass = UserRepository::class
        val userRepository: UserRepository = koinContext.resolveInstance(
            userClass,
            ProfileViewModelUserRepositoryParams,
            ProfileViewModelUserRepositoryByType(koinContext, userClass)
        )
        val managerClass = AccountManager::class
        val manager: AccountManager = koinContext.resolveInstance(
            managerClass,
            ProfileViewModelAccountManagerParams,
            ProfileViewModelAccountManagerByType(koinContext, managerClass)
        )
        val providerClass = SchedulerProvider::class
        val provider: SchedulerProvider = koinContext.resolveInstance(
            providerClass,
            ProfileViewModelSchedulerProviderParams,
            ProfileViewModelSchedulerProviderByType(koinContext, providerClass)
        )
        // The constructor takes the auth repository, user repository, account manager and
        // scheduler provider in that order. The local named repository holds the AuthRepository,
        // not the UserRepository.
        return ProfileViewModel(repository, userRepository, manager, provider)
    }
}
