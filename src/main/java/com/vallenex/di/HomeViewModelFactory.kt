/*
 * Builds a HomeViewModel for Koin. It resolves a UserRepository and then a ChampionshipRepository
 * from the context's KoinContext, and passes both to the constructor. Each resolve call takes the
 * class, a parameter supplier and a by-type lookup bound to the same KoinContext and class.
 */
package com.vallenex.di

import com.vallenex.domain.repository.ChampionshipRepository
import com.vallenex.domain.repository.UserRepository
import com.vallenex.features.HomeViewModel
import org.koin.dsl.context.Context
import org.koin.dsl.context.ParameterProvider

internal class HomeViewModelFactory(private val context: Context) : Function1<ParameterProvider, HomeViewModel> {

    override fun invoke(it: ParameterProvider): HomeViewModel {
        val koinContext = context.koinContext
        val userRepositoryClass = UserRepository::class
        // Here the parameter supplier is an inline lambda that returns an empty map.
        val userRepository = koinContext.resolveInstance<UserRepository>(userRepositoryClass,
                { emptyMap<String, Any>() },
                HomeUserRepositoryByType(koinContext, userRepositoryClass))
        val championshipKoinContext = context.koinContext
        val championshipRepositoryClass = ChampionshipRepository::class
        val championshipRepository = championshipKoinContext.resolveInstance<ChampionshipRepository>(championshipRepositoryClass,
                HomeChampionshipRepositoryParams.INSTANCE,
                HomeChampionshipRepositoryByType(championshipKoinContext, championshipRepositoryClass))
        return HomeViewModel(userRepository, championshipRepository)
    }
}
