/*
 * Supplies the empty parameter map passed with the GroupRepository lookup for joining.
 */
package com.vallenex.di

object JoinGroupEmptyParams : Function0<Map<String, Any>>{
    override fun invoke(): Map<String, Any> = emptyMap<String, Any>()
}
