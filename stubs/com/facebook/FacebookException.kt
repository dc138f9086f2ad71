/*
 * Stand-in for the Facebook login SDK (a sign-in service that can't be had here): a login error.
 */
package com.facebook

class FacebookException(message: String?) : RuntimeException(message)
