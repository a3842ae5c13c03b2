package com.talvetra.vchat.match.model.response

/**
 * Holds the JSON income object; income is null when the payload lacks it.
 */
data class AccountDiamondResponse(
    val income: AccountDiamondIncome?
)
