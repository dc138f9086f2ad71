/*
 * Runs a block on a TypedArray, then always recycles it, even if the block throws.
 */
package com.jaldavex.androidusermodule.extension

import android.content.res.TypedArray

inline fun TypedArray.consume(someCode: (TypedArray) -> Unit) {
    try {
        someCode(this)
    } finally {
        recycle()
    }
}
