/*
 * Wraps one optional AccountDiamondIncome under the income key.
 */
package com.talvetra.vchat.module_gift.response

data class AccountDiamondResponse(
    val income: AccountDiamondIncome?
)
