package com.talvetra.vchat.module_room.api.response

import java.io.Serializable

/**
 * 拆红包信息
 */
data class RoomCommonUnpackRedBagResponse(
	val coverIcon: String?,		//拆红包按钮icon
	val errorTip: String?,		//拆包失败提示
	val giftIcon: String?,		//红包领取成功对应礼物
	val giftName: String?,		//红包领取成功对应礼物名称
	val redEnvelopeId: String?,	//红包id
	val textBoxIcon: String?,	//留言框icon
	val title: String?,			//红包留言
	val userId: String?,			//发包用户
	val showRecord: Boolean?,
	val sendUser: RoomRedBagUser?,
	val resultTitle: String?
): Serializable
