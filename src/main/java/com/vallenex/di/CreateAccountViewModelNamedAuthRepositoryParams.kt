package com.vallenex.di

/**
 * Provides an empty parameter map. It is stateless, so callers share one INSTANCE.
 */
class CreateAccountViewModelNamedAuthRepositoryParams : Function0<Map<String, Any>> {

    override fun invoke(): Map<String, Any> = emptyMap()

    companion object {
        @JvmField
        val INSTANCE = CreateAccountViewModelNamedAuthRepositoryParams()
    }

}
