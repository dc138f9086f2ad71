package com.vallenex.di

/**
 * Provides an empty parameter map. It is stateless, so one INSTANCE is enough.
 */
class CreateAccountViewModelAuthRepositoryParams : Function0<Map<String, Any>> {

    override fun invoke(): Map<String, Any> = emptyMap()

    companion object {
        @JvmField
        val INSTANCE = CreateAccountViewModelAuthRepositoryParams()
    }

}
