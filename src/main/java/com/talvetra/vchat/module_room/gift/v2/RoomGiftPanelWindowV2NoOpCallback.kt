/*
 * Singleton no-argument callback with an empty body. Its only work is the patch proxy check, and
 * when the proxy reports support, that result stands in for the empty run.
 */
package com.talvetra.vchat.module_room.gift.v2

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

object RoomGiftPanelWindowV2NoOpCallback : () -> Unit {
    override fun invoke() {
        if (PatchProxy.proxy(emptyArray(), this, changeQuickRedirect, false, 48881, emptyArray<Class<*>>(), Any::class.java).isSupported) return
        run()
    }

    private fun run() {
        // no-op
    }

    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null
}
