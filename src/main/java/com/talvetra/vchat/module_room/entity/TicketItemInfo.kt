/*
 * Pairs diamond and lottery ticket counts with a selected value, which defaults to 0.
 */
package com.talvetra.vchat.module_room.entity

data class TicketItemInfo(
    var diamondCount: Int?,
    var lotteryTicketCount: Int?,
    var selected: Int? = 0
)
