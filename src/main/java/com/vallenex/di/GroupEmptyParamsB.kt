package com.vallenex.di

/** Empty parameters function for [GroupRepository] **/

object GroupEmptyParamsB : () -> Map<String, Any> {
    /**
     * Always an empty map, so no parameters accompany this GroupRepository lookup.
     */
    override fun invoke(): Map<String,Any> = emptyMap()
}
