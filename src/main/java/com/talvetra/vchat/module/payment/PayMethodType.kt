package com.talvetra.vchat.module.payment

/**
 * The pay methods of the cash desk, with the pay_type code the server takes for each
 * (WeChat 1 and Alipay 2 as the recharge calls send them).
 */
enum class PayMethodType(val type: Int) {
    WX_PAY(1),
    ALI_PAY(2),
    UNIO_NPAY(3),
    VCHAT_BALANCE_RECHARGE(4)
}
