package com.vallenex.di

/** Empty parameters function for [UserRepository] **/

object LocacuperEmptyParamsA : () -> Map<String, Any> {
    /**
     * Always an empty map, so no parameters accompany the UserRepository lookup.
     */
    override fun invoke(): Map<String,Any> = emptyMap()
}
