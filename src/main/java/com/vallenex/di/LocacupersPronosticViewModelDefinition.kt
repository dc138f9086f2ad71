/*
 * Builds a LocacupersPronosticViewModel by resolving a UserRepository and then a SchedulerProvider
 * from the captured context's koinContext, and passes them to the constructor in that order.
 */
package com.vallenex.di

import com.vallenex.domain.repository.UserRepository
import com.vallenex.features.group.friends.LocacupersPronosticViewModel
import org.koin.dsl.context.Context
import org.koin.dsl.context.ParameterProvider
import org.koin.sampleapp.util.rx.SchedulerProvider

internal class LocacupersPronosticViewModelDefinition(private val context: Context) : (ParameterProvider) -> LocacupersPronosticViewModel {
    /**
     * Each lookup gets an empty-map parameter supplier and an All supplier whose clazz argument
     * sets the searched type; the as casts throw ClassCastException on a mismatched bean.
     */
    override fun invoke(it: ParameterProvider): LocacupersPronosticViewModel  =   LocacupersPronosticViewModel(context.koinContext.resolveInstance(UserRepository::class, LocacupersUserRepositoryParameters, LocacupersUserRepositoryAll(clazz = UserRepository::class, koinContext = context.koinContext)) as UserRepository,
             context.koinContext.resolveInstance(SchedulerProvider::class, LocacupersSchedulerProviderParameters, LocacupersSchedulerProviderAll(clazz = SchedulerProvider::class, koinContext = context.koinContext)) as SchedulerProvider,

    )

}
