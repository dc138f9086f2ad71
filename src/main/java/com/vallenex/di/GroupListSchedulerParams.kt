/*
 * Supplies the empty parameter map passed with the SchedulerProvider lookup for the group list.
 */
package com.vallenex.di

object GroupListSchedulerParams : Function0<Map<String, Any>>{
    override fun invoke(): Map<String, Any> = emptyMap<String, Any>()
}
