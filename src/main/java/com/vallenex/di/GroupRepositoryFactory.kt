package com.vallenex.di

import com.vallenex.domain.repository.GroupRepository
import org.koin.dsl.context.Context
import org.koin.dsl.context.ParameterProvider
import retrofit2.Retrofit

/**
 * GroupRepositoryFactory
 *
 * It is responsible to create an instance of 'com.vallenex.domain.repository.GroupRepository'.
 *  
 */
internal class GroupRepositoryFactory(private val context: Context) : (ParameterProvider) -> GroupRepository {

    /**
     * Invoke : builds the repository with the Retrofit instance resolved from Koin
     *
     * @param it : Parameters provider for generated instance invocation
     */  
    override fun invoke(it : ParameterProvider): GroupRepository {
        // Each call builds a new repository around a Retrofit instance taken from the Koin
        // context; no parameters are forwarded to it.
        return GroupRepository(
          context.koinContext.resolveInstance<Retrofit>(Retrofit::class,  GroupEmptyParams){
                // Candidate definitions are every registered Retrofit definition, whatever its
                // name, unlike GroupSearchByName.
                context.koinContext.beanRegistry.searchAll(Retrofit::class)
            }
        )
    }
}
