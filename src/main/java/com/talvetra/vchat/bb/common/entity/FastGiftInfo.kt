/*
 * Serializable value holding one gift's fields, all nullable strings, including its price.
 */
package com.talvetra.vchat.bb.common.entity

import java.io.Serializable

data class FastGiftInfo (
val giftName: String?,
val giftIcon: String?,
val giftId: String?,
val giftPrice: String?,
val bid: String?,
val categoryId: String?
): Serializable
