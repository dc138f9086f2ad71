/*
 * Holds an error code and an optional message for the UI, built either directly or from a domain
 * Error. Codes are Float constants, and any missing code falls back to ERROR_UNKNOWN.
 */
package com.vallenex.utils.rx

import com.vallenex.domain.model.Error

class UiError(val errorCode: Float = ERROR_UNKNOWN, val message: String? = null) {

    /**
     * Maps a domain Error: a null errorCode becomes ERROR_UNKNOWN (0f), while the message is
     * passed through as is, including null.
     */
    constructor(networkError: Error) : this(networkError.errorCode ?: ERROR_UNKNOWN, networkError.message)

    companion object {

        // Also the primary constructor's default, so UiError() carries code 0f and a null message.
        const val ERROR_UNKNOWN = 0f
        const val ERROR_NO_NETWORK = 1f

        const val ERROR_USERNAME_ALREADY_EXISTS = 412.1f
        const val ERROR_EMAIL_ALREADY_EXIST = 409.1f
        const val ERROR_GROUP_NAME_ALREADY_EXIST = 409.2f
        const val ERROR_FACEBOOK_ALREADY_LINKED = 409.3f
        const val ERROR_MAX_USER_REACHED = 412.3f
        const val ERROR_NOT_ADMIN = 412.2f
        const val ERROR_FACEBOOK_TOKEN_INVALID = 406.3f
        const val ERROR_EMAIL_DOES_NOT_EXIST = 406.4f
        const val ERROR_CHAMPIONSHIP_NOT_EXIST = 400.6f
        const val ERROR_GROUP_ALREADY_IN = 400.7f
        const val ERROR_GROUP_NOT_EXIST = 400.8f
        const val ERROR_MATCH_NOT_PRONOSTICABLE = 406.2f
        const val ERROR_USER_NOT_FOUND = 403.1f
        const val ERROR_USER_NOT_IN_GROUP = 403.3f
        const val ERROR_USER_ALREADY_IN_WAITING = 406.1f
        const val ERROR_CHAMPIONSHIP_NOT_HOOKED = 403.2f
        const val ERROR_TWILIO_CHAT_UNABLE_TO_CONNECT = 3f
        const val ERROR_GROUP_MAX_REACHED = 402.1f
    }
}
