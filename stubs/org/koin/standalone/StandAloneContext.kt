/*
 * Stand-in for Koin 0.9 (a dependency injection library not served here): the process-wide
 * container. startKoin replaces it with a new one.
 */
package org.koin.standalone

import org.koin.KoinContext

object StandAloneContext {
    var koinContext = KoinContext()
}
