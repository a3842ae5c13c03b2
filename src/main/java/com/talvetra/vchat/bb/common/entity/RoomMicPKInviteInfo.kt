/*
 * Immutable Serializable PK invite linking the relaying user's ID and name to the invited user's
 * ID; all three are non-null.
 */
package com.talvetra.vchat.bb.common.entity

import java.io.Serializable

data class RoomMicPKInviteInfo(
        //邀请pk中转方用户ID
        val fromUserId: String,
        //中转方用户名
        val fromUserName: String,
        //被邀请pk用户ID
        val toUserId: String):Serializable{
}
