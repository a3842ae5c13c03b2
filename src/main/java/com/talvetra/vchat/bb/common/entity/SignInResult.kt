/*
 * Holds a sign-in outcome: diamonds awarded, interruption status, remaining re-sign cards and days
 * signed this cycle.
 */
package com.talvetra.vchat.bb.common.entity

data class SignInResult(

	var luckyDiamond: Int?,

	var extraLuckyDiamond: Int?,

	/**
	 * 中断签到状态：0-没有中断，1-有中断，可以使用重签卡
	 */
	var interruptSignInStatus: Int?,
	/**
	 * 剩余重签卡/补签卡次数
	 */
	var remainingResigningCount: Int?,

	/**
	 * 用户当前签到周期中已签到几天
	 */
	var userCoiledSignDay: Int?

)
