/*
 * Stand-in for Koin 0.9 (a dependency injection library not served here): a module is the block
 * that declares definitions on a Context.
 */
package org.koin.dsl.module

import org.koin.dsl.context.Context

typealias Module = Context.() -> Unit

fun applicationContext(init: Context.() -> Unit): Module = init
