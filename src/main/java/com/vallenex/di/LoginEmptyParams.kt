/*
 * Supplies an empty parameter map through one shared INSTANCE.
 */
package com.vallenex.di

class LoginEmptyParams : Function0<Map<String, Any>> {

    override fun invoke(): Map<String, Any> = emptyMap()

    companion object {
        @JvmField
        val INSTANCE = LoginEmptyParams()
    }

}
