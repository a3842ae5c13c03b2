/*
 * A queued CP animation: the effect resource plus the avatars and names passed to the player.
 */
package com.talvetra.vchat.module_gift.bean

import com.talvetra.vchat.roomlink.room.entity.RoomMessage
import java.io.Serializable

data class GiftCpEffectBean(
    var cpEffect: RoomMessage.CpEffect?, var avatarList: List<String>?, var nameList: List<String>?
) : Serializable
