/*
 * Copies the broadcast fields of a room message into a serializable value object. The parse
 * factory maps each field one to one and renames only the mystery flag.
 */
package com.talvetra.vchat.module_room.entity

import com.talvetra.vchat.bb.common.entity.BaseProfileNoCompanionResponse
import com.talvetra.vchat.roomlink.room.entity.RoomMessage
import java.io.Serializable

data class RoomBroadcastInfoBean(
    val text: String?,
    val wealth: RoomMessage.WealthUpdateInfo?,
    val islandsIcon: String?,
    val avatarframeid: Int,
    val mysteryMen: RoomMessage.MySteryMen?,
    val badge: BaseProfileNoCompanionResponse.Badge?,
    val avatar: String?,
    val avatarframe: String?,
    val name: String?,
    val isMysteryMen: Int,
): Serializable {

    companion object {

        /**
         * Static for Java callers; a null message gives a bean with all nullable fields null and a
         * zero frame id and flag, rather than throwing.
         */
        @JvmStatic
        fun parse(message: RoomMessage?): RoomBroadcastInfoBean {
            if (message == null) {
                return RoomBroadcastInfoBean(null, null, null, 0, null, null, null, null, null, 0)
            }
            // isMysteryMen takes the message's mysteryMenFlag, while mysteryMen holds the separate
            // object.
            return RoomBroadcastInfoBean(
                text = message.text,
                wealth = message.wealthUpdateInfo,
                islandsIcon = message.islandsIcon,
                avatarframeid = message.avatarframeid,
                mysteryMen = message.mysteryMen,
                badge = message.badge,
                avatar = message.avatar,
                avatarframe = message.avatarframe,
                name = message.name,
                isMysteryMen = message.mysteryMenFlag
            )
        }

    }

}
