/*
 * Pages one RoomGiftPanelTypeFragment per gift type, built from the type at its position and the
 * panel's src, and records each created fragment in the shared GiftPanelState.fragmentsByPosition
 * map.
 */
package com.talvetra.vchat.module_room.gift.v2

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

import java.util.LinkedHashMap

class GiftTypePagerAdapter(
    private val panel: RoomGiftPanelWindowV2,
    private val giftTypes: List<GiftType>,
) : FragmentStateAdapter(panel) {
    override fun getItemCount(): Int = giftTypes.size

    override fun createFragment(position: Int): Fragment {
        // The map is created lazily on first use; because it is keyed by position, a recreated
        // page overwrites its earlier entry.
        if (GiftPanelState.fragmentsByPosition == null) GiftPanelState.fragmentsByPosition =
            LinkedHashMap<Int, RoomGiftPanelTypeFragment>()
        return RoomGiftPanelTypeFragment.newInstance(
            giftTypes[position],
            panel.src,
        ).also { GiftPanelState.fragmentsByPosition?.set(position, it) }
    }
}
