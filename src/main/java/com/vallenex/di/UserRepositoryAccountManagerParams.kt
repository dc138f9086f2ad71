package com.vallenex.di

/**
 * Always empty, so the UserRepository lookup of AccountManager passes no parameters.
 */
object UserRepositoryAccountManagerParams:Function0<Map<String, Any>>{
    override fun invoke(): Map<String, Any> = emptyMap()
}
