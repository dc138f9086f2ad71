/*
 * Builds a PasswordViewModel by resolving an AuthRepository and a SchedulerProvider from the
 * container by class.
 */
package com.vallenex.di

import com.vallenex.domain.repository.AuthRepository
import com.vallenex.features.auth.PasswordViewModel
import org.koin.dsl.context.Context
import org.koin.dsl.context.ParameterProvider
import org.koin.sampleapp.util.rx.SchedulerProvider

/** Factory for [PasswordViewModel] **/
internal class PasswordViewModelFactory(private val context: Context) : (ParameterProvider) -> PasswordViewModel {

   /**
    * Ignores the ParameterProvider. PasswordSearchAll lists every definition of each class, and
    * the matching PasswordEmptyParams object passes no parameters to the resolved definition.
    */
   override fun invoke(parameters: ParameterProvider): PasswordViewModel {
       /** assign constructor params **/

       val authRepository = context.koinContext.resolveInstance<AuthRepository>(AuthRepository::class, PasswordEmptyParamsA, PasswordSearchAll(context.koinContext, AuthRepository::class))

       // Resolves the singleton registered in RxModuleBlock, so all PasswordViewModels share one
       // ApplicationSchedulerProvider.
       val schedulerProvider = context.koinContext.resolveInstance<SchedulerProvider>(SchedulerProvider::class, PasswordEmptyParamsB, PasswordSearchAll(context.koinContext, SchedulerProvider::class))

       /** return new instance **/
       return PasswordViewModel(authRepository,schedulerProvider)

   }

}
