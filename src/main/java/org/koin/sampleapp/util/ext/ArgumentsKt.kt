/*
 * Extensions that pack key-value pairs into a new Bundle set as a Fragment's arguments, and that
 * read values back lazily from a Fragment's arguments or an activity's intent extras. The builders
 * return the same Fragment for chaining and replace any earlier arguments. The readers look up the
 * value only on the first access of the Lazy.
 */
@file:JvmName("ArgumentsKt")

package org.koin.sampleapp.util.ext

import android.os.Bundle
import android.os.Parcelable
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import java.io.Serializable

/**
 * A repeated key keeps only its last value, since each put replaces the earlier Bundle entry.
 */
fun Fragment.withArguments(vararg arguments: Pair<String, Serializable>): Fragment {
    val bundle = Bundle()
    for (arg in arguments) {
        bundle.putSerializable(arg.first, arg.second)
    }
    this.arguments = bundle

    return this
}

fun Fragment.withParcelArguments(vararg arguments: Pair<String, Parcelable>): Fragment {
    val bundle = Bundle()
    for (arg in arguments) {
        bundle.putParcelable(arg.first, arg.second)
    }
    this.arguments = bundle

    return this
}

/**
 * If the extras or the key are missing, this yields null cast to T.
 */
fun <T> FragmentActivity.argument(key: String): Lazy<T> = lazy {
    this.intent.extras?.get(key) as T
}

/**
 * If the extras or the key are missing, this yields defaultValue.
 */
fun <T> FragmentActivity.argument(key: String, defaultValue: T? = null): Lazy<T?> = lazy {
    this.intent.extras?.get(key) as? T ?: defaultValue
}

fun <T> Fragment.argument(key: String): Lazy<T> = lazy {
    this.arguments?.get(key) as T
}

fun <T> Fragment.argument(key: String, defaultValue: T? = null): Lazy<T?> = lazy {
    this.arguments?.get(key) as? T ?: defaultValue
}
