package com.talvetra.vchat.module_room.ui

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

/**
 * Same zero versus non-zero mapping. For example, 0 gives the apply label, selected, and 3 or -1
 * give the applied label, unselected.
 */
internal class PendingButtonStateUpdaterThree(private val panel: AuctionPanelView) : (Int) -> Unit {
    override fun invoke(i: Int) {
        if (PatchProxy.proxy(arrayOf(i), this, changeQuickRedirect, false, 45450,
                arrayOf<Class<*>>(Integer.TYPE), Void.TYPE).isSupported) {
            return
        }
        // Zero is the only value that leaves the button selected.
        if (i == 0) {
            AuctionPanelView.getRightTextOf(this.panel)?.setText("申请")
            AuctionPanelView.getRightTextOf(this.panel)?.setSelected(true)
            return
        }
        AuctionPanelView.getRightTextOf(this.panel)?.setText("已申请")
        AuctionPanelView.getRightTextOf(this.panel)?.setSelected(false)
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
