/*
 * Returns an empty parameter map for a TwilioChatClient lookup that takes no arguments.
 */
package com.vallenex.di

internal object TwilioChatClientEmptyParams : Function0<Map<String, Any>> {
    override fun invoke(): Map<String, Any> = emptyMap()
}
