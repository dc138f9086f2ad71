package com.vallenex.di

import com.vallenex.domain.repository.PronosticRepository
import org.koin.dsl.context.Context
import org.koin.dsl.context.ParameterProvider
import retrofit2.Retrofit

/**
 * PronosticRepositoryFactory
 *
 * It is responsible to create an instance of 'com.vallenex.domain.repository.PronosticRepository'.
 *  
 */
internal class PronosticRepositoryFactory(private val context: Context) : (ParameterProvider) -> PronosticRepository {

    /**
     * Invoke : builds the repository with the Retrofit instance resolved from Koin
     *
     * @param it : Parameters provider for generated instance invocation
     */  
    override fun invoke(it : ParameterProvider): PronosticRepository {
        // Each call builds a new repository around a Retrofit instance taken from the Koin
        // context; no parameters are forwarded to it.
        return PronosticRepository(
          context.koinContext.resolveInstance<Retrofit>(Retrofit::class,  PronosticEmptyParams){
                // Candidate definitions are every registered Retrofit definition, whatever its
                // name, unlike PronosticSearchByName.
                context.koinContext.beanRegistry.searchAll(Retrofit::class)
            }
        )
    }
}
