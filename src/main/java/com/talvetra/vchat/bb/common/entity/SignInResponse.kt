/*
 * Carries the sign-in page state: card counts, interruption and today's status, VIP flag, a
 * calendar of SignInItem days and TaskItem entries.
 */
package com.talvetra.vchat.bb.common.entity

data class SignInResponse(

	/**
	 * 当前剩余重签卡/补签卡
	 */
	var reSigningCardCount: Int?,

	/**
	 * 中断签到状态：0-没有中断，1-有中断，可以使用重签卡
	 */
	var interruptSignInStatus: Int?,

	/**
	 * 双倍补签卡数量
	 */
	var doubleCardCount: Int?,

	/**
	 * 当日的签到状态（0-还未签到, 1-已签到，2-中断签到）
	 */
	var nowDaySignStatus: String?,

	/**
	 * 是否有vip
	 */
	var hasVip: Boolean?,

	/**
	 * 签到奖励图片
	 */
	var signAwardImg: String?,

	/**
	 * 签到日历信息数据列表
	 */
	var cycleInfoList: List<SignInItem>?,

	var tasks: List<TaskItem>?

)
