/*
 * Holds the parameters of one gift-send call as a mutable, Serializable object; only isPackage
 * gets an explicit JSON name, and the nullable or zero-defaulted trailing fields can be omitted by
 * callers.
 */
package com.talvetra.vchat.module_gift.request

import com.google.gson.annotations.SerializedName
import com.talvetra.vchat.roomlink.room.api.response.CpInfo
import java.io.Serializable

data class SendOverDiamondGiftRequest(
    var userId: String,
    var category: String,
    var giftId: String,
    var roomId: String,
    var retryCount: Int,
    @SerializedName("is_package")
    var isPackage: Int,
    var cpInfo: CpInfo? = null,
    var extSource: String? = null,
    var groupId: String? = null,
    var canRecordWish:Int = 0,
    var comboCount: Int = 0
) : Serializable
