package com.vallenex.di

/**
 * Always yields an empty read-only map, so no parameters are passed.
 */
object AuthRepositoryNamedTwilioChatClientParams:Function0<Map<String, Any>>{
    override fun invoke(): Map<String, Any> = emptyMap()
}
