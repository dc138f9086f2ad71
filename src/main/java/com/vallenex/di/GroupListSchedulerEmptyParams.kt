/*
 * Returns an empty parameter map from a stateless singleton function object.
 */
package com.vallenex.di

object GroupListSchedulerEmptyParams : Function0<Map<String, Any>>{
    override fun invoke(): Map<String, Any> = emptyMap<String, Any>()
}
