/*
 * Builds a ChampionshipRepository on demand by resolving a Retrofit and a SchedulerProvider from
 * the Koin context and passing both to its constructor.
 */
package com.vallenex.di

import com.vallenex.domain.repository.ChampionshipRepository
import org.koin.dsl.context.Context
import org.koin.dsl.context.ParameterProvider
import org.koin.sampleapp.util.rx.SchedulerProvider
import retrofit2.Retrofit

/**
 * As a Function1 over ParameterProvider, it can be passed where such a function is expected;
 * invoke ignores its argument.
 */
internal class ChampionshipRepositoryFactory(private val context: Context) : Function1<ParameterProvider, ChampionshipRepository> {
  override fun invoke(it: ParameterProvider): ChampionshipRepository {
    // Resolves Retrofit with an empty parameter map; the `as` cast throws if the resolved instance
    // isn't a Retrofit.
    val retrofit = context.koinContext.resolveInstance(Retrofit::class, { emptyMap<String, Any>() }, ChampionshipRepositoryRetrofitByType(context.koinContext, Retrofit::class)) as Retrofit
    val provider = context.koinContext.resolveInstance(SchedulerProvider::class, ChampionshipRepositorySchedulerProviderParams, ChampionshipRepositorySchedulerProviderByType(context.koinContext, SchedulerProvider::class)) as SchedulerProvider
    return ChampionshipRepository(retrofit, provider)
  }
}
