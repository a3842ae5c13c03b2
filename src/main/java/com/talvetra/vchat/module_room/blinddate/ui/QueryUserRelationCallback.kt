/*
 * Maps a relation-query result for one user onto the panel's fold and unfold auction icons. A
 * false result hides both. A true result shows both, except for another user whose member record
 * is flagged as a mystery identity with mystery details present.
 */
package com.talvetra.vchat.module_room.blinddate.ui

import android.view.View
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.roomlink.room.RoomMemberManager

class QueryUserRelationCallback constructor(private val userid:String,private val panelView : BlindDatePanelView) : (Boolean) -> Unit {
    override fun invoke(result: Boolean) {
        if (result) {
            if (ServiceManager.accountRouterService?.userId != userid) {
                // Another user's mystery identity keeps the icons hidden
                if (RoomMemberManager.getInstance().getMember(userid)?.isMysteryMen == 1
                    && RoomMemberManager.getInstance().getMember(userid)?.mysteryMen != null) {
                    panelView.unfoldAuctionIcon?.visibility = View.GONE
                    panelView.foldAuctionIcon?.visibility = View.GONE
                    return
                }
            }
            panelView.unfoldAuctionIcon?.visibility = View.VISIBLE
            panelView.foldAuctionIcon?.visibility = View.VISIBLE
        } else {
            panelView.unfoldAuctionIcon?.visibility = View.GONE
            panelView.foldAuctionIcon?.visibility = View.GONE
        }
    }
}
