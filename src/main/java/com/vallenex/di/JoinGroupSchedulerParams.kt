/*
 * Supplies the empty parameter map passed with the SchedulerProvider lookup for joining.
 */
package com.vallenex.di

object JoinGroupSchedulerParams : Function0<Map<String, Any>>{
    override fun invoke(): Map<String, Any> = emptyMap<String, Any>()
}
