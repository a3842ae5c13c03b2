/*
 * Serializable data holder whose Gson @SerializedName annotations map the room_text and
 * room_colours keys onto camelCase properties, while is_custom keeps its wire name.
 */
package com.talvetra.vchat.app.common.api.response

import com.google.gson.annotations.SerializedName
import com.talvetra.vchat.bb.common.entity.RoomBackgroundColorBean
import java.io.Serializable

/**
 * Both colour lists are nullable, so a missing list differs from an empty one.
 */
data class RoomFettleBean(
        val goto: String?,
        val text: String?,
        @SerializedName(value = "room_text")
        val roomText: String?,
        @SerializedName(value = "room_colours")
        val roomColours: List<RoomBackgroundColorBean>?,
        val topic: String?,
        val colours: List<RoomBackgroundColorBean>?,
        val is_custom: Int
) : Serializable
