package com.vallenex.di

/**
 * Always empty, so the AuthRepository lookup of Retrofit passes no parameters.
 */
object AuthRepositoryRetrofitParams:Function0<Map<String, Any>>{
    override fun invoke(): Map<String, Any> = emptyMap()
}
