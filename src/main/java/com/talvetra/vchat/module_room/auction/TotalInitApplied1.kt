/*
 * Resets the owner panel's apply button to the applied label, unselected, unless a Robust patch
 * handles the call.
 */
package com.talvetra.vchat.module_room.auction

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import kotlin.jvm.internal.Lambda

/**
 * 将申请按钮文案设为“已申请”并取消选中，供 [AuctionPanelView.totalInitAuctionState] 调用。
 */
class TotalInitApplied1 internal constructor(private val owner: AuctionPanelView) : Lambda<Unit>(1), (Int) -> Unit {
    override operator fun invoke(position: Int) {
        // A supported proxy result skips the body entirely.
        if (PatchProxy.proxy(arrayOf<Any>(position), this, changeQuickRedirect, false, 45530, arrayOf(Integer.TYPE), Void.TYPE).isSupported) return
        with(owner) {
            applyButton?.text = "\u5df2\u7533\u8bf7"
            // With a null applyButton neither assignment has any effect.
            applyButton?.isSelected = false
        }
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
