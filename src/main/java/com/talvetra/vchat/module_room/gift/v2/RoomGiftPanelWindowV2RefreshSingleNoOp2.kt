/*
 * Singleton no-argument callback with an empty body, shaped like the first refresh no-op.
 */
package com.talvetra.vchat.module_room.gift.v2

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

// Empty lambda used by the single advance gift refresh
object RoomGiftPanelWindowV2RefreshSingleNoOp2 : () -> Unit {
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    override fun invoke() {
        // The only difference from the first refresh no-op is the proxy id checked here before the
        // empty run.
        if (PatchProxy.proxy(emptyArray(), this, changeQuickRedirect, false, 48895, emptyArray<Class<*>>(), Any::class.java).isSupported) return
        run()
    }

    private fun run() {
        // no-op
    }
}
