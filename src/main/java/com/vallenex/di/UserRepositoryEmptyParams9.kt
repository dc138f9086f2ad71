package com.vallenex.di

/**
 * Always yields an empty read-only map, so no parameters are passed.
 */
object UserRepositoryEmptyParams9:Function0<Map<String, Any>>{
    override fun invoke(): Map<String, Any> = emptyMap()
}
