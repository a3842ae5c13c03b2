/*
 * Given whether the user is followed, shows or hides the fold and unfold auction icons together.
 * The signed-in user always sees them when followed, while another member flagged as mystery with
 * mystery data present keeps them hidden.
 */
package com.talvetra.vchat.module_room.ui

import android.view.View
import com.talvetra.vchat.roomlink.room.RoomMemberManager
import com.meldatra.login.api.AccountHelper

internal class QueryUserRelationVisibility(val userId: String, val panelView: BlindDatePanelView) : (Boolean) -> Unit {
    override fun invoke(followed: Boolean) {
        // An unfollowed user hides both icons before any identity or member check runs.
        if (!followed) {
            panelView.unfoldAuctionIcon?.visibility = View.GONE
            panelView.foldAuctionIcon?.visibility = View.GONE
            return
        }

        if (AccountHelper.getSelfUserId() == userId) {
            panelView.unfoldAuctionIcon?.visibility = View.VISIBLE
            panelView.foldAuctionIcon?.visibility = View.VISIBLE
            return
        }

        // Another user in mystery mode keeps the icons hidden.
        val member = RoomMemberManager.getInstance()().findMember(userId)
        // A member missing from the room gives a null flag, so the condition fails and the icons
        // show; for example, a flag of 1 with a null mystery record also shows them.
        if (member?.isMysteryMen == 1 && RoomMemberManager.getInstance()().findMember(userId)?.mysteryMen != null) {
            panelView.unfoldAuctionIcon?.visibility = View.GONE
            panelView.foldAuctionIcon?.visibility = View.GONE
            return
        }

        panelView.unfoldAuctionIcon?.visibility = View.VISIBLE
        panelView.foldAuctionIcon?.visibility = View.VISIBLE
    }
}
