package com.talvetra.vchat.module.payment.api.response

import java.io.Serializable

/**
 * 是否支付成功返回
 */
data class VchatCheckRechargeResponse(var status:Int):Serializable
