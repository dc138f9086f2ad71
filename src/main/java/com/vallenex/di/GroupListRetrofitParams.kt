/*
 * Supplies the empty parameter map passed with the Retrofit lookup for the group list.
 */
package com.vallenex.di

object GroupListRetrofitParams : Function0<Map<String, Any>>{
    override fun invoke(): Map<String, Any> = emptyMap<String, Any>()
}
