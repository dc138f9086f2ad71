package com.vallenex.domain.user

import com.vallenex.domain.model.social.User

/**
 * A user as the server sends it back.
 */
class UserResponse(val user: User)
