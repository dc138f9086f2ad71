package com.vallenex.di

/**
 * Returns an empty parameter map. The class is stateless, so one INSTANCE serves every lookup.
 */
class LoginAuthRepositoryParams : Function0<Map<String, Any>> {

    override fun invoke(): Map<String, Any> = emptyMap()

    companion object {
        @JvmField
        val INSTANCE = LoginAuthRepositoryParams()
    }

}
