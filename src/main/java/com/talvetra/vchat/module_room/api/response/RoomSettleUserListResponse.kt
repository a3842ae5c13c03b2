/*
 * Serializable settle-in response that combines the caller's application state, the owner's
 * details and a nested page of settled users.
 */
package com.talvetra.vchat.module_room.api.response

import java.io.Serializable

data class RoomSettleUserListResponse(
    //        申请入驻排队人数
    val applySettleInCount: Int,
    //        申请状态 0-未申请（申请入驻），1-申请成功（审核回复），2-审核中（上麦申请），3-取消申请（申请入驻）
    val applySettleInState: Int,
    //        房主信息
    val ownerAvatar: String?,
    val ownerId: String?,
    val ownerName: String?,
//        入驻规则
    val settleInRuleUrl: String?,
    //        是否能邀请，0不能邀请，1可以邀请
    val whetherInvite: Boolean,
    //        是否是房主
    val whetherRoomOwner: Boolean,
    val userList: RoomSettleUserListInfo?
) : Serializable
