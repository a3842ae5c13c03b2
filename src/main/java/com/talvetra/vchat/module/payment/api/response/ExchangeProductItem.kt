/*
 * One exchange product whose diamond and coin amounts arrive as strings, not numbers.
 */
package com.talvetra.vchat.module.payment.api.response

import java.io.Serializable

data class ExchangeProductItem(
        val type:Int,
        val exchangeNum: Int,
        var isDefault: Int?,
        val exchangeProductId: String,
        val diamond: String,
        val coin: String,
        val text: String,
        val additionalRatio: String?,
        val typeDesc: String
) : Serializable {

}
