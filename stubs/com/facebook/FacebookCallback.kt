/*
 * Stand-in for the Facebook login SDK (a sign-in service that can't be had here): the outcome of a
 * login.
 */
package com.facebook

interface FacebookCallback<RESULT> {
    fun onSuccess(result: RESULT)

    fun onCancel()

    fun onError(error: FacebookException)
}
