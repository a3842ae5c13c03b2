/*
 * Holds one day of a sign-in calendar, with its diamond rewards, icons and sign-in statuses.
 */
package com.talvetra.vchat.bb.common.entity

data class SignInItem(

	var signInId: Int?,

	var date: Int?,

	var luckyDiamond: Int?,

	var extraLuckyDiamond: Int?,

	/**
	 * 当前日签到状态 0-未签到，1-已签到未获取额外钻石，2-已签到已领取额外钻石
	 */
	var signInStatus: Int?,

	/**
	 * 	额外钻石领取状态 0-未签到，1-已签到未领取额外钻石，2-已签到已领取额外钻石
	 */
	var extraLuckyDiamondStatus: Int?,

	var icon: String?,

	var coinIcon: String?

)
