/*
 * Event subclass carrying a nullable Boolean flag that defaults to false but may be given null.
 */
package com.talvetra.vchat.module.payment.model

import com.talvetra.vchat.framework.event.BaseEvent

/**
 * Description: 充值状态事件
 */
class PaymentState(flag: Boolean? = false) : BaseEvent() {
    val flag: Boolean? = flag
}
