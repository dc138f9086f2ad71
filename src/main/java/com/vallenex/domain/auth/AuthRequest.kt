/*
 * Credentials body for the login and register calls.
 */
package com.vallenex.domain.auth

data class AuthRequest (val login : String? = null, val email : String?, val password : String?)
