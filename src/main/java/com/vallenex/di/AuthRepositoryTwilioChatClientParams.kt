package com.vallenex.di

/**
 * Always empty, so the AuthRepository lookup of TwilioChatClient passes no parameters.
 */
object AuthRepositoryTwilioChatClientParams:Function0<Map<String, Any>>{
    override fun invoke(): Map<String, Any> = emptyMap()
}
