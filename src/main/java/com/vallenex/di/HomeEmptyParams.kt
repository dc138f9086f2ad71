/*
 * Supplies an empty parameter map through one shared INSTANCE.
 */
package com.vallenex.di

class HomeEmptyParams : Function0<Map<String, Any>> {

    override fun invoke(): Map<String, Any> = emptyMap()

    companion object {
        @JvmField
        val INSTANCE = HomeEmptyParams()
    }

}
