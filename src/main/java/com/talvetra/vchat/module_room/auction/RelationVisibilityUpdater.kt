/*
 * Shows or hides the panel's follow and friend badges. The decision depends on the flag passed in
 * and on whether the first mic member is in mystery mode, read from the RoomMemberManager
 * singleton.
 */
package com.talvetra.vchat.module_room.auction

import android.view.View
import com.talvetra.vchat.roomlink.room.RoomMemberManager

/**
 * 关系按钮
 *
 */
internal class RelationVisibilityUpdater(private val panel: AuctionPanelView) :
    (Boolean) -> Unit {
    override fun invoke(b: Boolean) {
        if (b) {
            // If firstMicMember is null, the comparison with 1 is false, so that member is not
            // treated as mysterious.
            var isMysterious =
                RoomMemberManager.getInstance().firstMicMember?.isMysteryMen == 1
            // Mystery mode also requires a non-null mysteryMen object; isMysteryMen == 1 alone is
            // not enough.
            isMysterious = isMysterious && (RoomMemberManager.getInstance()
                .firstMicMember?.mysteryMen != null)
            if (isMysterious) {
                //关注按钮状态发生变化
                panel.followBadge?.visibility = View.GONE
                // friendBadge is touched only here; the other branches leave its visibility as it
                // was.
                panel.friendBadge?.visibility = View.GONE
            } else {
                //关注按钮状态发生变化
                panel.followBadge?.visibility = View.VISIBLE
            }
        } else { //隐藏已关注
            panel.followBadge?.visibility = View.GONE
        }
    }
}
