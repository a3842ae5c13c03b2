/*
 * An AuctionAction whose execute marks the auction inactive through
 * AuctionDataManager.setActive(false). If a Robust patch in changeQuickRedirect handles the call,
 * the patch runs and the flag is not touched.
 */
package com.talvetra.vchat.module_room.ui

import com.talvetra.vchat.module_room.AuctionAction
import com.talvetra.vchat.module_room.auction.data.AuctionDataManager
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

internal class AuctionCloseCallback : AuctionAction() {
    override fun execute() {
        if (PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, 45439,
                arrayOfNulls(0), Void.TYPE).isSupported) {
            return
        }
        AuctionDataManager.setActive(false)
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
