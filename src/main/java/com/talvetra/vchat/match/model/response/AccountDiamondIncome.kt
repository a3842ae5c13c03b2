/*
 * Gson-mapped account income figures; every field is a nullable String, so a missing key yields
 * null and callers parse numbers themselves.
 */
package com.talvetra.vchat.match.model.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Each SerializedName maps a snake_case JSON key to its camelCase property; Serializable lets the
 * whole object go through Java serialization.
 */
data class AccountDiamondIncome(
        // 今日提现
        @SerializedName("today_withdraw") val todayWithdraw: String?,
        // 可提现余额
        @SerializedName("remainder_withdraw") val remainderWithdraw: String?,
        // 今日收益
        @SerializedName("today_income") val todayIncome: String?,
        // 押金余额
        @SerializedName("deposit") val deposit: String?,
        // 税后
        @SerializedName("after_tax") val afterTax: String?,
        // 旧钻石
        @SerializedName("old_money") val oldMoney: String?,
        // 总余额
        @SerializedName("balance") val balance: String?,
        // 充值钻石
        @SerializedName("charge_balance") val chargeBalance: String?,
        @SerializedName("free_balance") val freeBalance: String?
): Serializable
