/*
 * Toggles the panel's left relation icon from a flag, except that a self member flagged as mystery
 * with mystery data present forces both relation icons gone.
 */
package com.talvetra.vchat.module_room.ui

import android.view.View
import com.talvetra.vchat.roomlink.room.RoomMemberManager

class RelationMysteryCallback(private val panelView: AuctionPanelView) : (Boolean) -> Unit {
    override fun invoke(showMystery: Boolean) {
        if (showMystery) {
            // A mystery member with mystery data hides both relation icons
            if (RoomMemberManager.getInstance().selfMember?.isMysteryMen == 1 &&
                RoomMemberManager.getInstance().selfMember?.mysteryMen != null) {
                // The right icon is hidden too, and the early return skips making the left icon
                // visible.
                AuctionPanelView.getIconLeftOf(panelView)?.visibility = View.GONE
                AuctionPanelView.getIconRightOf(panelView)?.visibility = View.GONE
                return
            }
            AuctionPanelView.getIconLeftOf(panelView)?.visibility = View.VISIBLE
        } else {
            AuctionPanelView.getIconLeftOf(panelView)?.visibility = View.GONE
        }
    }
}
