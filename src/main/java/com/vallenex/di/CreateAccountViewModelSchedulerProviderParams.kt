package com.vallenex.di

/**
 * Provides an empty parameter map. INSTANCE is shared because the class is stateless.
 */
class CreateAccountViewModelSchedulerProviderParams : Function0<Map<String, Any>> {

    override fun invoke(): Map<String, Any> = emptyMap()

    companion object {
        @JvmField
        val INSTANCE = CreateAccountViewModelSchedulerProviderParams()
    }

}
