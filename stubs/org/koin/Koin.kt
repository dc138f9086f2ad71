/*
 * Stand-in for Koin 0.9 (a dependency injection library not served here): the logger that the
 * app's property helpers write to.
 */
package org.koin

import android.util.Log

object Koin {
    val logger = Logger()

    class Logger {
        fun debug(msg: String) {
            Log.d("KOIN", msg)
        }
    }
}
