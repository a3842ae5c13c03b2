/*
 * Sets the panel's apply button to "已申请" and clears its selected state on each invoke, for any Int
 * value. This is the same end state PendingButtonStateUpdater gives for a nonzero value.
 */
package com.talvetra.vchat.module_room.ui

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

internal class ApplyStateResetLambda(private val panel: AuctionPanelView) : (Int) -> Unit {
    override fun invoke(i: Int) {
        if (PatchProxy.proxy(arrayOf(i), this, changeQuickRedirect, false, 45420,
                arrayOf<Class<*>>(Integer.TYPE), Void.TYPE).isSupported) {
            return
        }
        // Both calls are skipped when applyButton is null.
        this.panel.applyButton?.setText("已申请")
        this.panel.applyButton?.setSelected(false)
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
