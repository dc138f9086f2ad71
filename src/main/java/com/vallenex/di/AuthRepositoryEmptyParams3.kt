package com.vallenex.di

/**
 * Always empty, so the AuthRepository lookup of Retrofit passes no parameters.
 */
object AuthRepositoryEmptyParams3:Function0<Map<String, Any>>{
    override fun invoke(): Map<String, Any> = emptyMap()
}
