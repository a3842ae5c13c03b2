/*
 * Walks the gift types by index and, for each entry, either shows the panel's micHost view or
 * hides the red-point view in the matching tab.
 */
package com.talvetra.vchat.module_room.gift.v2

import android.view.View

import androidx.core.view.isVisible

import com.talvetra.vchat.module_room.R

class GiftTabRedPointListener(
    private val giftTypes: List<GiftType>,
    private val panel: RoomGiftPanelWindowV2,
) : (Boolean?) -> Unit {
    override fun invoke(hasRedPoint: Boolean?) {
        for ((index, it) in giftTypes.withIndex()) {
            // Only a package-type entry with hasRedPoint exactly true shows micHost; every other
            // entry, including the package type with false or null, hides the red point of the tab
            // at that index.
            if (it.type == GiftTypeEnum.PACKAGE_TYPE.value && hasRedPoint == true) panel.micHost?.isVisible =
                true
            else panel.tabLayout?.getTabAt(index)?.customView?.findViewById<View>(
                R.id.civ_gift_red_point
            )?.isVisible = false
        }
    }
}
