/*
 * Stand-in for Koin 0.9's Android extensions (a dependency injection library not served here).
 */
package org.koin.android.ext.koin

import android.app.Application
import org.koin.dsl.context.Context

fun Context.androidApplication(): Application = get()
