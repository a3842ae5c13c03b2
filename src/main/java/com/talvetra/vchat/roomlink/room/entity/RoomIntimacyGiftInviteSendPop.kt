/*
 * Popup data for an intimacy gift invite, holding sender, other-party and receiver users, gift
 * info, relation details and buttons.
 */
package com.talvetra.vchat.roomlink.room.entity

import java.io.Serializable

/**
 * Java serialization of this object needs the nested user, gift and button types to be
 * Serializable too.
 */
data class RoomIntimacyGiftInviteSendPop(
    /**
     * 发送者信息
     */
    val sendUser: RoomIntimacyGiftInviteSendPopUser?,
    /**
     * 对方的信息
     */
    val remoteUser: RoomIntimacyGiftInviteSendPopUser?,
    /**
     * 收礼用户信息
     */
    val receiveUser: RoomIntimacyGiftInviteSendPopUser?,
    val giftVO: RoomIntimacyGiftInviteSendPopGiftInfo?,

    val relationName: String?,
    val relationType: String?,
    val image: String?,
    val relationIcon: String?,
    /**
     * 用来展示按钮的
     */
    val buttonList: List<RoomIntimacyGiftInviteSendPopBtnInfo>?
) : Serializable
