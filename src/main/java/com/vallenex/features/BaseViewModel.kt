/*
 * Turns failures into UiError values for view models: HTTP errors are read as a JSON Error body,
 * an UnknownHostException becomes code 1, and anything else becomes code 0.
 */
package com.vallenex.features

import com.google.gson.Gson
import com.vallenex.domain.model.Error
import com.vallenex.utils.rx.UiError

import okhttp3.ResponseBody

import retrofit2.HttpException

import timber.log.Timber

import java.net.UnknownHostException

open class BaseViewModel {
    fun parseError(error: Throwable): UiError = when (error) {
        is HttpException -> when (error.response()?.errorBody()) {
            null -> UiError(Error(errorCode = 0f))
            else -> {
                // The error body stream can be consumed only once, so it is read here and the same
                // string is reused for parsing and for logging.
                val bodystring = error.response()?.errorBody()?.string()
                when (bodystring?.isNotEmpty()) {
                    true -> {
                        try {
                            val parsedError = Gson().fromJson(bodystring, Error::class.java)
                            UiError(parsedError)
                        } catch (e: Exception) {
                            Timber.d("bodyString retour $bodystring")
                            Timber.e(e)
                            UiError(Error(errorCode = 0f))
                        }
                    }
                    else -> UiError(Error(errorCode = 0f))
                }
            }
        }
        is UnknownHostException -> UiError(Error(errorCode = 1f))
        else -> UiError(Error(errorCode = 0f))
    }

    /**
     * Unlike the Throwable overload, this one lets a malformed or unreadable body's exception
     * propagate to the caller.
     */
    fun parseError(body: ResponseBody): UiError = UiError(Gson().fromJson(body.string(), Error::class.java))
}
