/*
 * Serializable user details: an avatar, a user id, a goto value and a list of decorators.
 */
package com.talvetra.vchat.feed.model.data.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Gson fills decorators from the JSON key avatarframe, and every field may be null.
 */
data class FeedNotifyDetailUser(val avatar: String?, val userid: String?, val goto: String?,
                                @SerializedName("avatarframe") val decorators: List<String>?) : Serializable
