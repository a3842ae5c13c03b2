/*
 * Puts the panel's apply button into the "已申请" text with selection cleared on every call, whatever
 * Int it is given.
 */
package com.talvetra.vchat.module_room.ui

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

internal class ApplyButtonStateUpdater(private val panel: AuctionPanelView) : (Int) -> Unit {
    override fun invoke(i: Int) {
        // When changeQuickRedirect holds a Robust patch that reports this call as supported, the
        // patch runs instead and the button is left as it was.
        if (PatchProxy.proxy(arrayOf(i), this, changeQuickRedirect, false, 45418,
                arrayOf<Class<*>>(Integer.TYPE), Void.TYPE).isSupported) {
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
