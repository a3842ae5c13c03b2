/*
 * Serializable record of one recommended room, with every field nullable, so any of them can come
 * through as null.
 */
package com.talvetra.vchat.match.model.response

import java.io.Serializable

data class HomePlayRecommendRoomItem(
                val roomId: String?,
                val topic: String?,
                val userId: String?,
                val avatar: String?,
                val roomMode: String?,
                val roomGoto: String?,
                val image: String?,
                val svga: String?
): Serializable
