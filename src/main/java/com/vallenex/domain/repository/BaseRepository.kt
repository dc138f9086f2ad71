/*
 * Base class that only keeps the Retrofit instance for subclasses.
 */
package com.vallenex.domain.repository

import retrofit2.Retrofit

open class BaseRepository(protected val retrofit: Retrofit) {

}
