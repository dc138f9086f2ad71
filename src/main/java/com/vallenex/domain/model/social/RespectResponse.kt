/*
 * Carries a respect flag and a count, each nullable.
 */
package com.vallenex.domain.model.social

data class RespectResponse(
    val respect: Boolean? = null,
    val count: Int? = null
)
