/*
 * Wraps a nullable list of room voice rank entries, extending ResourceBean.
 */
package com.talvetra.vchat.module_room.entity

import com.talvetra.vchat.bb.common.entity.ResourceBean
import java.io.Serializable

data class RoomVoiceAwardGodBean(
    val lists: List<RoomVoiceRankBean>?
): ResourceBean(), Serializable {
}
