package com.vallenex.di

/**
 * Provides an empty parameter map. It is stateless, so one INSTANCE is enough.
 */
class Loca18EmptyParams3 : Function0<Map<String, Any>> {

    override fun invoke(): Map<String, Any> = emptyMap()

    companion object {
        @JvmField
        val INSTANCE = Loca18EmptyParams3()
    }

}
