/*
 * Callback holding one panel window; each invocation passes that window to
 * RoomGiftPanelWindowV2.callLoadWealth. The patch proxy is checked twice, once in invoke and once
 * in run, each under its own id, and either check can stop the forward.
 */
package com.talvetra.vchat.module_room.gift.v2

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

// Lambda from RoomGiftPanelWindowV2 that forwards to callLoadWealth
class RoomGiftPanelWindowV2RefreshCallback(
    private val w: RoomGiftPanelWindowV2,
) : () -> Unit {
    override fun invoke() {
        if (PatchProxy.proxy(emptyArray(), this, changeQuickRedirect, false, 48872, emptyArray<Class<*>>(), Any::class.java).isSupported) return
        run()
    }

    private fun run() {
        if (PatchProxy.proxy(emptyArray(), this, changeQuickRedirect, false, 48871, emptyArray<Class<*>>(), Void.TYPE).isSupported) return
        RoomGiftPanelWindowV2.callLoadWealth(w)
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
