package com.vallenex.di

import com.vallenex.domain.repository.LocacuperRepository
import org.koin.dsl.context.Context
import org.koin.dsl.context.ParameterProvider
import retrofit2.Retrofit

/**
 * LocacuperRepositoryFactory
 *
 * It is responsible to create an instance of 'com.vallenex.domain.repository.LocacuperRepository'.
 *  
 */
internal class LocacuperRepositoryFactory(private val context: Context) : (ParameterProvider) -> LocacuperRepository {

    /**
     * Invoke : builds the repository with the Retrofit instance resolved from Koin
     *
     * @param it : Parameters provider for generated instance invocation
     */  
    override fun invoke(it : ParameterProvider): LocacuperRepository {
        // Each call builds a new repository around a Retrofit instance taken from the Koin
        // context; no parameters are forwarded to it.
        return LocacuperRepository(
          context.koinContext.resolveInstance<Retrofit>(Retrofit::class,  LocacuperEmptyParams){
                // Candidate definitions are every registered Retrofit definition, whatever its
                // name, unlike the name-filtered searches in this package.
                context.koinContext.beanRegistry.searchAll(Retrofit::class)
            }
        )
    }
}
