/*
 * Holds the recharge catalog reply: coin balance with its icon and display text, the pay methods,
 * the purchasable products and a recharge tip.
 */
package com.talvetra.vchat.module.payment.api.response

import com.google.gson.annotations.SerializedName
import com.talvetra.vchat.module.payment.entity.PayMethodEntity
import com.talvetra.vchat.module.payment.entity.PayProductEntity
import java.io.Serializable

/**
 * The JSON key balance fills coin_num; other fields use their own names as keys.
 */
data class PayProductResponse(
		@SerializedName("balance")  val coin_num:Int,
		val coin_icon:String?,
		val balance_show: String? ,
		val pay_types:List<PayMethodEntity>?,
		val items:List<PayProductEntity>?,
		var rechargeTips:String?): Serializable
