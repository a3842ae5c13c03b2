/*
 * Exchange page data: coin limits, a mutable balance, and a product list that may be null.
 */
package com.talvetra.vchat.module.payment.api.response

import java.io.Serializable

data class ExchangeProductResponse(
        val url: String,
        val maxCoin: Int,
        val canExchangeBalance: Int,
        var balance: Long,
        var hertzExchangeRuleUrl: String?,
        val exchangeProductList: List<ExchangeProductItem>?
): Serializable {

}
