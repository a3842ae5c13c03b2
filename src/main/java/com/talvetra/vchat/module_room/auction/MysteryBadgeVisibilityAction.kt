/*
 * Shows or hides the owner panel's status badge, with showing gated on the mystery badge being
 * gone.
 */
package com.talvetra.vchat.module_room.auction

import android.view.View
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import kotlin.jvm.internal.Lambda

/**
 * 为 true 且神秘人角标已隐藏时显示状态角标，为 false 时隐藏状态角标，供 [AuctionPanelView.handleNewAuctionRelationView] 调用。
 */
class MysteryBadgeVisibilityAction internal constructor(private val owner: AuctionPanelView) : Lambda<Unit>(1), (Boolean) -> Unit {
    override operator fun invoke(isNotEliminated: Boolean) {
        // A Robust patch that handles the call skips the body.
        if (PatchProxy.proxy(arrayOf<Any>((if (isNotEliminated) 1 else 0).toByte()), this, changeQuickRedirect, false, 45509, arrayOf(java.lang.Boolean.TYPE), Void.TYPE).isSupported) return
        with(owner) {
            if (isNotEliminated) {
                // Only GONE counts: if the mystery badge is INVISIBLE, VISIBLE or null, true
                // leaves the status badge unchanged.
                if (View.GONE == mysteryBadge?.visibility) {
                    statusBadge?.visibility = View.VISIBLE
                }
            } else {
                // false hides the status badge whatever the mystery badge shows.
                statusBadge?.visibility = View.GONE
            }
        }
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
