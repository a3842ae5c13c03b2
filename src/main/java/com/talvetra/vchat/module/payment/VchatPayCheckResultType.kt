package com.talvetra.vchat.module.payment

/**
 * The status the server answers for a checked recharge order (/user/vip/recharge/checkOrder).
 */
enum class VchatPayCheckResultType(val type: Int) {
    ORDER_PROCESS_ING(0),
    ORDER_SUCCESS(1),
    ORDER_PAY_FAILED(2)
}
