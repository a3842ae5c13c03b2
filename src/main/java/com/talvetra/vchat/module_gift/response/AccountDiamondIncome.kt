/*
 * Maps a diamond-account income payload, binding each snake_case key to a camelCase property
 * through Gson's SerializedName; every amount is a nullable String, so callers must handle null
 * and parse numbers themselves before any arithmetic.
 */
package com.talvetra.vchat.module_gift.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class AccountDiamondIncome(
    @SerializedName("today_withdraw")
    val todayWithdraw: String?,
    @SerializedName("remainder_withdraw")
    val remainderWithdraw: String?,
    @SerializedName("today_income")
    val todayIncome: String?,
    @SerializedName("deposit")
    val deposit: String?,
    @SerializedName("after_tax")
    val afterTax: String?,
    @SerializedName("old_money")
    val oldMoney: String?,
    @SerializedName("balance")
    val balance: String?,
    @SerializedName("charge_balance")
    val chargeBalance: String?,
    @SerializedName("free_balance")
    val freeBalance: String?
) : Serializable
