/*
 * Holds the four corner images of a room message bubble and an optional list of in-room border
 * entries, as a serializable value that Gson can fill. Gson reads the list from the JSON key named
 * in the annotation. Equality and hashing cover all five properties.
 */
package com.talvetra.vchat.bb.common.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ImRoomMessageBubble(
        val leftUpImage: String?,
        val leftDownImage: String?,
        val rightUpImage: String?,
        val rightDownImage: String?,
        @SerializedName("inroom_msg_border") val inRoomMsgBorder: List<InRoomMsgBorderInfo>?
): Serializable {

    /**
     * Uses the same 31-multiplier fold over the fields in equals' order, so equal bubbles always
     * hash alike. A null image or list adds 0, and the list's hash depends on element order.
     */
    override fun hashCode(): Int {
        var result = leftUpImage?.hashCode() ?: 0
        result = 31 * result + (leftDownImage?.hashCode() ?: 0)
        result = 31 * result + (rightUpImage?.hashCode() ?: 0)
        result = 31 * result + (rightDownImage?.hashCode() ?: 0)
        result = 31 * result + (inRoomMsgBorder?.hashCode() ?: 0)
        return result
    }

    /**
     * The border lists match only when they have the same length and equal elements in the same
     * order.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ImRoomMessageBubble) return false
        return leftUpImage == other.leftUpImage && leftDownImage == other.leftDownImage && rightUpImage == other.rightUpImage && rightDownImage == other.rightDownImage && inRoomMsgBorder == other.inRoomMsgBorder
    }

}
