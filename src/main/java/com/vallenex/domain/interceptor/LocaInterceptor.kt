/*
 * Signs each outgoing request by collecting header values in a key-sorted TreeMap and then adding
 * every entry as a request header. Before the headers are added, a SHA-1 thumbprint is computed
 * over the encoded URL path, each BOC_ entry in key order, the Base64 request body and the hex
 * SHA-1 of the app's signing certificates. That thumbprint is sent as the ThumbPrint header. The
 * TreeMap keeps the thumbprint input in a fixed order, so every signed value must be in the map
 * before generateThumbprint runs.
 */
package com.vallenex.domain.interceptor

import android.content.Context
import android.content.pm.PackageManager
import android.util.Base64
import com.facebook.stetho.common.Utf8Charset
import com.vallenex.domain.auth.AccountManager
import com.vallenex.extension.getUdid
import com.vallenex.extension.getVersionCode
import com.vallenex.fcm.FcmTokenRetriever
import com.vallenex.utils.SHA1Util
import java.io.UnsupportedEncodingException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Locale
import java.util.TreeMap
import okhttp3.Interceptor
import okhttp3.Response
import okio.Buffer
import timber.log.Timber

class LocaInterceptor(context: Context, tokenRetriever: FcmTokenRetriever, accountManager: AccountManager): Interceptor {

    val context: Context = context
    private val tokenRetriever = tokenRetriever
    private val accountManager = accountManager

    companion object {
        const val BOC_OS = "2"
        const val BOC_PUSH_PLATFORM = "3"
    }

    override fun intercept(chain: Interceptor.Chain?): Response {
        if (chain != null) {
            val request = chain.request()
            val requestBuilder = request.newBuilder()
            // Keys come out sorted, for example BOC_APP_VERSION, BOC_DEVICE_IDENTIFIER,
            // BOC_LANGUAGE, BOC_OS, in both the thumbprint and the headers.
            val requestSignParameters = TreeMap<String, String>()
            requestSignParameters.put("Accept", "application/json")
            requestSignParameters.put("Content-Type", "application/json; charset=utf-8")
            // With no push token the key is left out entirely, along with its part of the
            // thumbprint.
            tokenRetriever.getToken()?.let { requestSignParameters.put("BOC_PUSH_ADDRESS", it) }
            requestSignParameters.put("BOC_OS", BOC_OS)
            requestSignParameters.put("BOC_DEVICE_IDENTIFIER", context.getUdid())
            requestSignParameters.put("BOC_PUSH_PLATFORM", BOC_PUSH_PLATFORM)
            // The version code put below replaces this value, since TreeMap.put overwrites an
            // existing key.
            requestSignParameters.put("BOC_APP_VERSION", "406")
            val language = Locale.getDefault().language
            requestSignParameters.put("BOC_LANGUAGE", language)
            requestSignParameters.put("BOC_APP_VERSION", context.getVersionCode().toString())
            // A session key is added only when logged in and the stored id is non-null.
            if(accountManager.isLogged()) {
                accountManager.getAccountSessionId()?.let { requestSignParameters.put("BOC_SESSION_KEY", it) }
            }
            val requestBody = request.body()
            var bodyString: String? = null
            // The body is copied into a Buffer and decoded as UTF-8 so its text can be signed; a
            // request without a body adds nothing.
            if (requestBody != null) {
                val body = Buffer()
                requestBody.writeTo(body)
                bodyString = body.readString(Utf8Charset.INSTANCE)
            }
            // Entries added to the map after this call are sent as headers but are not covered by
            // the thumbprint.
            val thumbprint: String? = generateThumbprint(request.url().encodedPath(), bodyString, requestSignParameters)
            // If hashing failed, the request still proceeds, just without a ThumbPrint header.
            thumbprint?.let { requestSignParameters.put("ThumbPrint", it) }

            // Accept and Content-Type are sent as headers here but are not signed, because they
            // lack the BOC_ prefix.
            for (key in requestSignParameters.keys) {
                requestSignParameters[key]?.let{
                    requestBuilder.addHeader(key, it)
                }
            }

            return chain.proceed(requestBuilder.build())
        } else {
            // Without a chain there is nothing to forward, so a newly built Response is returned.
            return Response.Builder().build()
        }

    }


    private fun generateThumbprint(requestUrl: String, body: String?, requestSignParameters: TreeMap<String, String>): String? {
        var sThumbprint = StringBuilder(requestUrl)
        for (key in requestSignParameters.keys) {
            // Example: the path /v1/login with only BOC_LANGUAGE=en and BOC_OS=2 gives
            // /v1/loginBOC_LANGUAGEenBOC_OS2 before the body and signature parts.
            if (key.startsWith("BOC_") && requestSignParameters[key] != null) {
                sThumbprint.append(key)
                sThumbprint.append(requestSignParameters[key])
            }
        }
        if (body != null) {
            sThumbprint.append(Base64.encodeToString(body.toByteArray(charset("utf-8")), Base64.DEFAULT))
        }
        sThumbprint.append(getPackageSignatureKey(context))
        var thumbprint: String? = null
        // Base64.DEFAULT wraps its output with line breaks, so stripping newlines keeps the hash
        // input free of that wrapping.
        val thumbprintSource = sThumbprint.toString().replace("\n", "")
        try {
            // Either caught exception leaves thumbprint null, which the caller treats as "no
            // header".
            thumbprint = SHA1Util.hash(thumbprintSource)
        } catch (e: NoSuchAlgorithmException) {
            Timber.e(e)
        } catch (e: UnsupportedEncodingException) {
            Timber.e(e)
        }

        return thumbprint
    }


    private fun getPackageSignatureKey(context: Context): String {
        val packageSignatureKey = StringBuilder()
        try {
            // Each signing certificate is hashed with SHA-1 and its hex digest appended, so
            // several certificates give concatenated digests.
            val packageInfo = context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES)
            for (signature in packageInfo.signatures) {
                val md = MessageDigest.getInstance("SHA-1")
                md.update(signature.toByteArray())
                packageSignatureKey.append(SHA1Util.convertToHex(md.digest()))
            }
        } catch (e: Exception) {
            // Any failure is logged and the digests gathered so far are returned, possibly an
            // empty string.
            Timber.e(e)
        }
        return packageSignatureKey.toString()
    }
}
