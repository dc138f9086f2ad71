/*
 * Stand-in for the Facebook login SDK (a sign-in service that can't be had here): the access token
 * a login gives.
 */
package com.facebook

class AccessToken(val token: String) {
    override fun toString() = "AccessToken($token)"
}
