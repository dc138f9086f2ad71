/*
 * Builds a LocacuperHeaderPronosticViewModel from two container lookups by class, one for
 * UserRepository and one for AccountManager.
 */
package com.vallenex.di

import com.vallenex.domain.auth.AccountManager
import com.vallenex.domain.repository.UserRepository
import com.vallenex.features.pronostic.LocacuperHeaderPronosticViewModel
import org.koin.dsl.context.Context
import org.koin.dsl.context.ParameterProvider

/** Factory for [LocacuperHeaderPronosticViewModel] **/
internal class LocacuperHeaderPronosticFactory(private val context: Context) : (ParameterProvider) -> LocacuperHeaderPronosticViewModel {

   /**
    * The ParameterProvider is never read; both arguments come from the container. Each is found by
    * LocacuperSearchAll, which lists every definition of its class whatever its name, and the
    * matching empty-params object passes no parameters.
    */
   override fun invoke(parameters: ParameterProvider): LocacuperHeaderPronosticViewModel {
       /** assign constructor params **/

       val userRepository = context.koinContext.resolveInstance<UserRepository>(UserRepository::class, LocacuperEmptyParamsA, LocacuperSearchAll(context.koinContext, UserRepository::class))

       // AccountManager is registered as a singleton, so every view model built here gets the same
       // instance.
       val accountManager = context.koinContext.resolveInstance<AccountManager>(AccountManager::class, LocacuperEmptyParamsB, LocacuperSearchAll(context.koinContext, AccountManager::class))

       /** return new instance **/
       return LocacuperHeaderPronosticViewModel(userRepository,accountManager)

   }

}
