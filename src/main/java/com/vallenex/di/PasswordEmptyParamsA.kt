package com.vallenex.di

/** Empty parameters function for [AuthRepository] **/

object PasswordEmptyParamsA : () -> Map<String, Any> {
    /**
     * Always an empty map, so no parameters accompany the AuthRepository lookup.
     */
    override fun invoke(): Map<String,Any> = emptyMap()
}
