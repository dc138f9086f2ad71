package com.vallenex.di

/**
 * Always empty, so the AuthRepository lookup of AccountManager passes no parameters.
 */
object AuthRepositoryAccountManagerParams:Function0<Map<String, Any>>{
    override fun invoke(): Map<String, Any> = emptyMap()
}
