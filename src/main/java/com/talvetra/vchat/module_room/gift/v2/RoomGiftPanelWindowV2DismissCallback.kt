/*
 * Wraps a panel window so that invoking it with either Boolean dismisses the window, but only
 * while the window is added.
 */
package com.talvetra.vchat.module_room.gift.v2

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

// Dismiss callback: closes the panel if it is still attached
class RoomGiftPanelWindowV2DismissCallback(
    private val w: RoomGiftPanelWindowV2,
) : (Boolean) -> Unit {
    override fun invoke(flag: Boolean) {
        // The Boolean is passed to the patch proxy boxed as a byte, 1 for true and 0 for false.
        if (PatchProxy.proxy(arrayOf<Any>(if (flag) 1.toByte() else 0.toByte()), this, changeQuickRedirect, false, 48878, arrayOf(Boolean::class.javaPrimitiveType), Void.TYPE).isSupported) return
        run(flag)
    }

    private fun run(flag: Boolean) {
        // The flag is ignored. dismissAllowingStateLoss lets the dismiss go through even after
        // state has been saved.
        if (w.isAdded) w.dismissAllowingStateLoss()
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
