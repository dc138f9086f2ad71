/*
 * Carries total points and rank, each null when not supplied.
 */
package com.vallenex.domain.model.social

data class Ranking (
    val totalPoint: Long? = null,
    val totalRank: Long? = null
)
