/*
 * Mutable Serializable gift record with no nullable fields: categoryId is a String, while giftId,
 * giftPrice and bid are Ints.
 */
package com.talvetra.vchat.module_room.api.response

import java.io.Serializable

data class FastGiftInfo(var giftName: String,
                        var giftIcon: String,
                        var giftId: Int,
                        var giftPrice: Int,
                        var bid: Int,
                        var categoryId: String
                        ) : Serializable
