/*
 * Same forward as the first banner callback: the bound window and response go to
 * RoomGiftPanelWindowV2.callOnAdvance when invoked. Its two proxy checks use ids distinct from the
 * first callback's.
 */
package com.talvetra.vchat.module_room.gift.v2

import com.talvetra.vchat.module_room.gift.zt_api.GiftAdvanceSingleResponse
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

// Upgrade level dispersion banner callback
class RoomGiftPanelWindowV2UpgradeBannerCallback2(
    private val w: RoomGiftPanelWindowV2,
    private val r: GiftAdvanceSingleResponse,
) : () -> Unit {
    override fun invoke() {
        // Returning here bypasses the inner proxy check and the call to callOnAdvance.
        if (PatchProxy.proxy(emptyArray(), this, changeQuickRedirect, false, 48917, emptyArray<Class<*>>(), Any::class.java).isSupported) return
        run()
    }

    private fun run() {
        if (PatchProxy.proxy(emptyArray(), this, changeQuickRedirect, false, 48916, emptyArray<Class<*>>(), Void.TYPE).isSupported) return
        RoomGiftPanelWindowV2.callOnAdvance(w, r)
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
