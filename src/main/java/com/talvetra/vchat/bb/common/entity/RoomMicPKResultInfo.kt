package com.talvetra.vchat.bb.common.entity

import android.text.TextUtils
import java.io.Serializable

/**
 *
 * 直播间pk 结果
 */
data class RoomMicPKResultInfo(
        val result: String,
        val giftHumanNum: Int,
        val fistGiftPrice: Int,
        val allGiftPrice: Int,
        val pkValue: Int,
        val growthValue: Int,
        val roomId: String?,
        val hostId: String?,
        val hostName: String?,
        val hostAvatar: String?,
        val starUserPairList: List<RoomMicPKStarUserPair>?
) : Serializable {
    fun isWin(): Boolean {
        return TextUtils.equals("1", result)
    }

    fun isFail(): Boolean {
        return TextUtils.equals("2", result)
    }
}
