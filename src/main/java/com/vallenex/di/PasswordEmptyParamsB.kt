package com.vallenex.di

/** Empty parameters function for [SchedulerProvider] **/

object PasswordEmptyParamsB : () -> Map<String, Any> {
    /**
     * Always an empty map, so no parameters accompany the SchedulerProvider lookup.
     */
    override fun invoke(): Map<String,Any> = emptyMap()
}
