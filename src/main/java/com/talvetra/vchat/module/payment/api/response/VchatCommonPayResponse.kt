/*
 * Holds the reply to a payment order request, with fields for several pay channels, all nullable,
 * so each reply fills only the ones it needs.
 */
package com.talvetra.vchat.module.payment.api.response

import com.google.gson.annotations.SerializedName
import com.talvetra.vchat.module.payment.entity.PayProductTag
import java.io.Serializable

/**
 * Two JSON keys give two order ids: orderId fills wxPayOrderId and order_id fills aliPayOrderId,
 * while ali_pay_message fills aliPayMessage.
 */
data class VchatCommonPayResponse(var timestamp:String?,
								  var sign:String?,
								  @SerializedName("orderId") var wxPayOrderId:String?,
								  var partnerId:String?,
								  var prepayId:String?,
								  var noncestr:String?,
								  var packages:String?,
								  @SerializedName("ali_pay_message")var aliPayMessage:String?,
								  @SerializedName("order_id")var aliPayOrderId:String?,
								  var leftTopTag: PayProductTag?,
								  var h5Url:String?,
								  var code_url:String?
):Serializable
