/*
 * Stand-in for the Facebook login SDK (a sign-in service that can't be had here): what a successful
 * login gives.
 */
package com.facebook.login

import com.facebook.AccessToken

class LoginResult(val accessToken: AccessToken)
