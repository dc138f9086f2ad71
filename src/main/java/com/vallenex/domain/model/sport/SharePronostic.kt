/*
 * Carries a nullable share URL and, unlike sibling models, is not Parcelable.
 */
package com.vallenex.domain.model.sport

data class SharePronostic(
    val shareUrl: String?
)
