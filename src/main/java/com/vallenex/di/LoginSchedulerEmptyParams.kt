/*
 * Supplies an empty parameter map, exposed through the shared INSTANCE field.
 */
package com.vallenex.di

class LoginSchedulerEmptyParams : Function0<Map<String, Any>> {

    override fun invoke(): Map<String, Any> = emptyMap()

    companion object {
        @JvmField
        val INSTANCE = LoginSchedulerEmptyParams()
    }

}
