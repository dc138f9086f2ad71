package com.vallenex.domain.user

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.vallenex.domain.model.social.User
import java.lang.reflect.Type

/**
 * Reads a [UserResponse] from the user object itself.
 */
class UserResponseAdapter : JsonDeserializer<UserResponse> {
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): UserResponse =
            UserResponse(context.deserialize(json, User::class.java))
}
