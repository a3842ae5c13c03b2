/*
 * Tag data for PayProductEntity's two tag fields, where every property is nullable.
 */
package com.talvetra.vchat.module.payment.entity

import java.io.Serializable

data class PayProductTag(
    var title: String?,
    val colour: String?,
    var tagBgColour: String?
    , var rechargeGiftUrl: String?
    , var rechargeResultUrl: String?
) : Serializable
