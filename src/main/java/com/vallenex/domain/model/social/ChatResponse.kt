/*
 * Carries one optional Twilio token string, null when absent.
 */
package com.vallenex.domain.model.social

data class ChatResponse(
   val twilioToken: String?
)
