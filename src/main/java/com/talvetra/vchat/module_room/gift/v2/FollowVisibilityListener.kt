/*
 * Toggles the panel's badge view to match the flag: true shows it, false hides it, and a null
 * badge is left untouched.
 */
package com.talvetra.vchat.module_room.gift.v2

import androidx.core.view.isVisible

class FollowVisibilityListener(
    private val panel: RoomGiftPanelWindowV2,
) : (Boolean) -> Unit {
    override fun invoke(needShow: Boolean) {
        if (needShow) {
            panel.badgeView?.isVisible = true
        } else {
            panel.badgeView?.isVisible = false
        }
    }
}
