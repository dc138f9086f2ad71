/*
 * Interceptor that never forwards requests, answering each with a newly built Response.
 */
package com.vallenex.domain.interceptor

import okhttp3.Interceptor
import okhttp3.Response

class DebugInterceptor: Interceptor {
    override fun intercept(chain: Interceptor.Chain?): Response {
        return Response.Builder().build()
    }
}
