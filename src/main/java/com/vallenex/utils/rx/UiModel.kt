/*
 * Pairs a UI result with an optional error; isOk is true whenever error is null, even if uiObject
 * is null too.
 */
package com.vallenex.utils.rx

data class UiModel<out T>(val uiObject: T? = null, val error: UiError? = null) {

    val isOk: Boolean get() = error == null
}
