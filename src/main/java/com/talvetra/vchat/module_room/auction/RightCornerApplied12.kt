/*
 * Puts the owner panel's apply button into its applied state unless a Robust patch takes over.
 */
package com.talvetra.vchat.module_room.auction

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import kotlin.jvm.internal.Lambda

/**
 * 将申请按钮文案设为“已申请”并取消选中，供 [AuctionPanelView.handleNewAuctionRightCornerButton] 调用。
 */
class RightCornerApplied12 internal constructor(private val owner: AuctionPanelView) : Lambda<Unit>(1), (Int) -> Unit {
    override operator fun invoke(userId: Int) {
        // A patch in changeQuickRedirect that reports the call handled skips the body.
        if (PatchProxy.proxy(arrayOf<Any>(userId), this, changeQuickRedirect, false, 45511, arrayOf(Integer.TYPE), Void.TYPE).isSupported) return
        with(owner) {
            applyButton?.text = "\u5df2\u7533\u8bf7"
            // A null applyButton makes both assignments no-ops.
            applyButton?.isSelected = false
        }
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
