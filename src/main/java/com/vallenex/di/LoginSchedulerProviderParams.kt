package com.vallenex.di

/**
 * Yields an empty parameter map. It holds no state, so the single INSTANCE is shared.
 */
class LoginSchedulerProviderParams : Function0<Map<String, Any>> {

    override fun invoke(): Map<String, Any> = emptyMap()

    companion object {
        @JvmField
        val INSTANCE = LoginSchedulerProviderParams()
    }

}
