/*
 * Carries one room red envelope's cover images, message text, id and sender, with every field
 * nullable.
 */
package com.talvetra.vchat.module_room.api.response

import java.io.Serializable

/**
 * Serializing an instance needs a non-null sendUser to be Serializable too.
 */
data class RoomCommonRedBagCoverInfoResponse(
	val coverNextPartIcon: String?,		//拆包后背景图
	val coverUpperPartIcon: String?,	//封面背景
	val coverOpenIconIcon: String?,		//拆红包按钮样式
	val redEnvelopeId: String?,			//红包id
	val text: String?,					//红包留言
	val coverTextBoxIcon: String?,		//留言框样式
	val sendUser: RoomRedBagUser?		//发送者
): Serializable
