/*
 * Drives the apply button from an Int, with PatchProxy id 45448. A value of 0 selects it with
 * "申请", and any other value clears selection with "已申请".
 */
package com.talvetra.vchat.module_room.ui

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

internal class PendingButtonStateUpdaterTwo(private val panel: AuctionPanelView) : (Int) -> Unit {
    override fun invoke(i: Int) {
        if (PatchProxy.proxy(arrayOf(i), this, changeQuickRedirect, false, 45448,
                arrayOf<Class<*>>(Integer.TYPE), Void.TYPE).isSupported) {
            return
        }
        if (i == 0) {
            this.panel.applyButton?.setText("申请")
            this.panel.applyButton?.setSelected(true)
            return
        }
        // Reached for every nonzero input, for example 3. Text and selection are set together, so
        // the two never disagree after a call.
        this.panel.applyButton?.setText("已申请")
        this.panel.applyButton?.setSelected(false)
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
