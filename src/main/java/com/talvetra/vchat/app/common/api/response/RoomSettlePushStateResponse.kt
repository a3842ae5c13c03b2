/*
 * Holds a user's push state for a room: a non-null enablePush flag plus nullable content, image
 * and button list.
 */
package com.talvetra.vchat.app.common.api.response

import java.io.Serializable

data class RoomSettlePushStateResponse(
    val userId: String?,
    val roomId: String?,
    val enablePush: Boolean,
    val content: String?,
    val img: String?,
    val buttons: MutableList<RoomSettlePushStateButton>?
) : Serializable {
}
