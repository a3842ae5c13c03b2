/*
 * Holds gift panel state in a singleton: six gift id slots, the advance gift list and two
 * unlock-check records, and clearAll resets all of them together. Both lookups search the advance
 * list, one by comparing each entry's bid directly and one by looking through each entry's nested
 * list. Each lookup first asks the patch proxy, and when the proxy reports the call as supported
 * its result is returned in place of the body.
 */
package com.talvetra.vchat.module_room.gift.v2

import android.text.TextUtils
import com.talvetra.vchat.module_room.diamondgift.bean.GiftPanelCustom
import com.talvetra.vchat.module_room.gift.zt_api.AdvanceGiftInfo
import com.talvetra.vchat.module_room.gift.zt_api.GiftUnLockCheckInfo
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult

object RoomGiftCache {
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    /**
     * The six slots stay null until something assigns them, and clearAll sets them back to null.
     */
    var firstGiftId:String? = null
    var secondGiftId:String? = null
    var thirdGiftId:String? = null
    var fourthGiftId:String? = null
    var fifthGiftId:String? = null
    var sixthGiftId:String? = null
    var advanceGiftList: MutableList<AdvanceGiftInfo>? = null
    var unlockCheckInfo: GiftUnLockCheckInfo? = null
    var unlockCheckInfoBackup: GiftUnLockCheckInfo? = null

    fun clearAll(){
        firstGiftId = null
        secondGiftId = null
        thirdGiftId = null
        fourthGiftId = null
        fifthGiftId = null
        sixthGiftId = null
        advanceGiftList = null
        unlockCheckInfo = null
        unlockCheckInfoBackup = null
    }

    /**
     * Returns null when the list is null or empty, or when bid is null or empty. Otherwise it
     * returns the first entry with an equal bid, so when bids repeat the earliest entry wins.
     */
    fun findAdvanceGiftByBid(bid: String?): AdvanceGiftInfo? {
   val result: PatchProxyResult = PatchProxy.proxy(arrayOf(bid), this, changeQuickRedirect, false, 48419, arrayOf(String::class.java), AdvanceGiftInfo::class.java)
   if (result.isSupported) return result.result as AdvanceGiftInfo?

      return  if (advanceGiftList.isNullOrEmpty() || TextUtils.isEmpty(bid)) {
            null
        } else {
            advanceGiftList?.firstOrNull { it.bid == bid }
        }
    }

    // Finds the advance group containing the bid and returns the entry whose bid equals the group's own bid
    fun findCustomGiftByBid(bid: String?): GiftPanelCustom? {
   val result: PatchProxyResult = PatchProxy.proxy(arrayOf(bid), this, changeQuickRedirect, false, 48420, arrayOf(String::class.java), GiftPanelCustom::class.java)
   if (result.isSupported) return result.result as GiftPanelCustom?

        for (advance in advanceGiftList ?: return null) {
            if (advance.advanceGiftInfoList?.any { it.bid == bid } == true) {
                // Each nested entry is compared with the outer group's bid, not with the argument.
                // For a group with bid "A" holding entries "A" and "B", asking for "B" returns the
                // "A" entry. A group with no entry matching its own bid is skipped, and the search
                // moves on to later groups.
                val match = advance.advanceGiftInfoList?.firstOrNull { advance.bid == it.bid  }
                if (match != null) return match
            }
        }
        return null
    }
}
