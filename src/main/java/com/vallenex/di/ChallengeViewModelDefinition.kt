/*
 * Builds a ChallengeViewModel for Koin as a function from ParameterProvider to view model. Each
 * invocation looks up a GroupRepository and then a SchedulerProvider through the context's
 * koinContext, and passes both to the view model constructor.
 */
package com.vallenex.di

import com.vallenex.domain.repository.GroupRepository
import com.vallenex.features.group.consult.ChallengeViewModel
import org.koin.dsl.context.Context
import org.koin.dsl.context.ParameterProvider
import org.koin.sampleapp.util.rx.SchedulerProvider

/**
 * Provider for [com.vallenex.features.group.consult.ChallengeViewModel].
 *
 * Dependencies: [GroupRepository] + [SchedulerProvider].
 */
internal class ChallengeViewModelDefinition(
    private val context: Context
) : Function1<ParameterProvider, ChallengeViewModel> {
    /**
     * Both dependencies are resolved the same way: the KClass, a fixed parameter object, and a
     * search object built from the same koinContext and that same KClass.
     */
    override fun invoke(p: ParameterProvider): ChallengeViewModel {
        val koinContext = context.koinContext
        val repositoryClass = GroupRepository::class
        val repository: GroupRepository = koinContext.resolveInstance(
            repositoryClass,
            ChallengeViewModelEmptyParams,
            ChallengeViewModelSearchAll(koinContext, repositoryClass)
        )
        val providerClass = SchedulerProvider::class
        val provider: SchedulerProvider = koinContext.resolveInstance(
            providerClass,
            ChallengeViewModelEmptyParams,
            ChallengeViewModelSearchAll(koinContext, providerClass)
        )
        // A new ChallengeViewModel is constructed on every invocation, holding only the two
        // resolved instances.
        return ChallengeViewModel(repository, provider)
    }
}
