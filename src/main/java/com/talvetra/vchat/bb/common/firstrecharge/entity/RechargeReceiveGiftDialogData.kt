/*
 * Serializable payload holding the dialog's title, two texts and gift list.
 */
package com.talvetra.vchat.bb.common.firstrecharge.entity

import java.io.Serializable

data class RechargeReceiveGiftDialogData(
    val title: String?,
    val text: String?,
    val tips: String?,
    val gifts: List<RechargeReceiveGiftItem>?
) : Serializable
