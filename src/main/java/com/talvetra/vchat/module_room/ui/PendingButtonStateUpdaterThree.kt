/*
 * Turns an Int into the apply button's text and selection, with PatchProxy id 45450. 0 gives "申请"
 * selected, and every other value gives "已申请" unselected.
 */
package com.talvetra.vchat.module_room.ui

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

internal class PendingButtonStateUpdaterThree(private val panel: AuctionPanelView) : (Int) -> Unit {
    override fun invoke(i: Int) {
        if (PatchProxy.proxy(arrayOf(i), this, changeQuickRedirect, false, 45450,
                arrayOf<Class<*>>(Integer.TYPE), Void.TYPE).isSupported) {
            return
        }
        // Only an exact 0 takes this branch. For example, 1 falls through to the "已申请" lines, and
        // a null applyButton skips every call.
        if (i == 0) {
            this.panel.applyButton?.setText("申请")
            this.panel.applyButton?.setSelected(true)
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
