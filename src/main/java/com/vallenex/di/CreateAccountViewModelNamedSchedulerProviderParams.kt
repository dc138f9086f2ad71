package com.vallenex.di

/**
 * Provides an empty parameter map. INSTANCE is shared because nothing here holds state.
 */
class CreateAccountViewModelNamedSchedulerProviderParams : Function0<Map<String, Any>> {

    override fun invoke(): Map<String, Any> = emptyMap()

    companion object {
        @JvmField
        val INSTANCE = CreateAccountViewModelNamedSchedulerProviderParams()
    }

}
