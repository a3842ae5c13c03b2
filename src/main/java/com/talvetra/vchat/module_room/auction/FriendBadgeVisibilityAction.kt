/*
 * Shows or hides the owner panel's friend badge, letting a Robust patch take over the call first.
 */
package com.talvetra.vchat.module_room.auction

import android.view.View
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import kotlin.jvm.internal.Lambda

/**
 * 按 visible 显示或隐藏好友徽章，供 [AuctionPanelView.handleNewAuctionRelationView] 调用。
 */
class FriendBadgeVisibilityAction internal constructor(private val owner: AuctionPanelView) : Lambda<Unit>(1), (Boolean) -> Unit {
    override operator fun invoke(visible: Boolean) {
        // If an installed patch handles the call, the body is skipped; the flag is packed as byte
        // 1 or 0 to match the declared Boolean type.
        if (PatchProxy.proxy(arrayOf<Any>((if (visible) 1 else 0).toByte()), this, changeQuickRedirect, false, 45505, arrayOf(java.lang.Boolean.TYPE), Void.TYPE).isSupported) return
        with(owner) {
            if (visible) {
                friendBadge?.visibility = View.VISIBLE
            } else {
                // GONE frees the badge's layout space; a null badge is left alone.
                friendBadge?.visibility = View.GONE
            }
        }
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
