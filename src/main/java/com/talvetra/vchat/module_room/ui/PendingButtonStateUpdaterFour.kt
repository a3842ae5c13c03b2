/*
 * Sets the apply button from an Int by the same rule as PendingButtonStateUpdater, with PatchProxy
 * id 45452. Only 0 yields "申请" and the selected state.
 */
package com.talvetra.vchat.module_room.ui

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

internal class PendingButtonStateUpdaterFour(private val panel: AuctionPanelView) : (Int) -> Unit {
    override fun invoke(i: Int) {
        if (PatchProxy.proxy(arrayOf(i), this, changeQuickRedirect, false, 45452,
                arrayOf<Class<*>>(Integer.TYPE), Void.TYPE).isSupported) {
            return
        }
        if (i == 0) {
            this.panel.applyButton?.setText("申请")
            this.panel.applyButton?.setSelected(true)
            return
        }
        // Any nonzero value, such as 2 or -1, reaches here and gives "已申请" with selection cleared.
        this.panel.applyButton?.setText("已申请")
        this.panel.applyButton?.setSelected(false)
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
