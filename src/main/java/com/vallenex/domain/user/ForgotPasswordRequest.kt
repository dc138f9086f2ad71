/*
 * Wraps an email address as an immutable value with generated equals, hashCode and copy.
 */
package com.vallenex.domain.user

data class ForgotPasswordRequest(val email: String)
