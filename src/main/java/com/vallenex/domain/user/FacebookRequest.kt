/*
 * Holds the token sent as the request body of UserService's two Facebook calls.
 */
package com.vallenex.domain.user

data class FacebookRequest(val token: String)
