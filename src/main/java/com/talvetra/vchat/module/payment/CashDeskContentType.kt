package com.talvetra.vchat.module.payment

/**
 * What the cash desk shows: the product menu or the recharge-success page.
 */
enum class CashDeskContentType {
    MENU_TYPE,
    RECHARGE_SUCCESS_TYPE
}
