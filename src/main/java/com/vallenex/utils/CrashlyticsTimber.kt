/*
 * Forwards log calls to Crashlytics through static companion functions. The private constructor
 * throws, so the class is never instantiated.
 */
package com.vallenex.utils

import com.crashlytics.android.Crashlytics

class CrashlyticsTimber private constructor() {

    init {
        throw AssertionError("No instances.")
    }

    companion object {

        fun log(priority: Int,
                tag: String,
                message: String) = Crashlytics.log(priority, tag, message)

        fun logWarning(t: Throwable) = Crashlytics.logException(t)
        
        /**
         * This is the same call as logWarning. The severity is not passed on.
         */
        fun logError(t: Throwable) = Crashlytics.logException(t)

    }

}
