/*
 * Maps an Int to the panel's apply button state. 0 shows "申请" selected, and any other value,
 * negative included, shows "已申请" unselected.
 */
package com.talvetra.vchat.module_room.ui

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

internal class PendingButtonStateUpdater(private val panel: AuctionPanelView) : (Int) -> Unit {
    override fun invoke(i: Int) {
        if (PatchProxy.proxy(arrayOf(i), this, changeQuickRedirect, false, 45446,
                arrayOf<Class<*>>(Integer.TYPE), Void.TYPE).isSupported) {
            return
        }
        if (i == 0) {
            this.panel.applyButton?.setText("申请")
            this.panel.applyButton?.setSelected(true)
            // This return keeps the nonzero branch below from overwriting the text just set.
            return
        }
        this.panel.applyButton?.setText("已申请")
        this.panel.applyButton?.setSelected(false)
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
