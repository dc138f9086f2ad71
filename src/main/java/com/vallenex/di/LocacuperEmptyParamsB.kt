package com.vallenex.di

/** Empty parameters function for [AccountManager] **/

object LocacuperEmptyParamsB : () -> Map<String, Any> {
    /**
     * Always an empty map, so no parameters accompany the AccountManager lookup.
     */
    override fun invoke(): Map<String,Any> = emptyMap()
}
