/*
 * Pairs a Long key with a Boolean flag, both defaulted.
 */
package com.vallenex.domain.model.social

data class InvitResult(val key: Long = 0L, val value: Boolean = false)
