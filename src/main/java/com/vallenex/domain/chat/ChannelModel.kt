/*
 * Holds a channel lookup result; isOk is true only when channel is non-null.
 */
package com.vallenex.domain.chat

import com.twilio.chat.Channel
import com.twilio.chat.ErrorInfo

class ChannelModel(val channel: Channel? = null, val error: ErrorInfo? = null) {
    fun isOk() = channel != null
}
