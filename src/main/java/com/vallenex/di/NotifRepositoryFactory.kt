package com.vallenex.di

import com.vallenex.domain.repository.NotifRepository
import org.koin.dsl.context.Context
import org.koin.dsl.context.ParameterProvider
import retrofit2.Retrofit

/**
 * NotifRepositoryFactory
 *
 * It is responsible to create an instance of 'com.vallenex.domain.repository.NotifRepository'.
 *  
 */
internal class NotifRepositoryFactory(private val context: Context) : (ParameterProvider) -> NotifRepository {

    /**
     * Invoke : builds the repository with the Retrofit instance resolved from Koin
     *
     * @param it : Parameters provider for generated instance invocation
     */  
    override fun invoke(it : ParameterProvider): NotifRepository {
        // Each call builds a new repository around a Retrofit instance taken from the Koin
        // context; no parameters are forwarded to it.
        return NotifRepository(
          context.koinContext.resolveInstance<Retrofit>(Retrofit::class,  NotifEmptyParams){
                // Candidate definitions are every registered Retrofit definition, whatever its
                // name, unlike NotifSearchByName.
                context.koinContext.beanRegistry.searchAll(Retrofit::class)
            }
        )
    }
}
