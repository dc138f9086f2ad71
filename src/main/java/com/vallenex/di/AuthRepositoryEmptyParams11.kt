package com.vallenex.di

/**
 * Always empty, so the AuthRepository lookup of AccountManager passes no parameters.
 */
object AuthRepositoryEmptyParams11:Function0<Map<String, Any>>{
    override fun invoke(): Map<String, Any> = emptyMap()
}
