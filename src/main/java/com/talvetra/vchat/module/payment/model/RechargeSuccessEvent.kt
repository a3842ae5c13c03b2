package com.talvetra.vchat.module.payment.model

import com.talvetra.vchat.framework.event.BaseEvent
import com.talvetra.vchat.module_room.diamondgift.bean.DiamondGiftSendResponse

/**
 * Posted after a recharge or a paid gift send: the new balance, its display text and, for a gift
 * send, the server's answer.
 */
class RechargeSuccessEvent @JvmOverloads constructor(
    val balance: Int,
    val balanceShow: String?,
    val giftSendResponse: DiamondGiftSendResponse? = null
) : BaseEvent()
