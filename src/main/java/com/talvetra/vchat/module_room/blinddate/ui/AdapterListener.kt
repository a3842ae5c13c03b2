/*
 * Routes clicks from the introduce view's list to the panel. User and mic clicks are forwarded.
 * Seat requests and selections store the avatar and badge on the panel and open the invite dialog
 * only when the panel's callback reports ready. Invites go straight to BlindDateManager.
 */
package com.talvetra.vchat.module_room.blinddate.ui

import android.view.View
import com.talvetra.vchat.module_room.blinddate.data.BlindDateManager

class AdapterListener constructor(private val panelView: BlindDatePanelView) :
        BlindIntroduceView.IntroduceListener {
    override fun onUserClick(userId: String?) {
        panelView.onUserClick(userId)
    }

    /**
     * A seat request clears any badge left from an earlier selection, so the dialog opens with the
     * avatar alone.
     */
    override fun onSeatRequested(avatarUrl: String?) {
        if (avatarUrl != null) {
            panelView.avatarUrl = avatarUrl
            panelView.badgeUrl = null
            if (panelView.blindDateCallback?.isReady() == true) {
                panelView.showInviteDialog(avatarUrl, null)
            }
        }
    }

    override fun onMicClick(anchor: View, pos: String?) {
        if (pos != null) {
            panelView.showMicBannedMenu(anchor, pos.toInt())
        }
    }

    override fun onSeatSelected(avatarUrl: String?, badgeUrl: String?) {
        if (avatarUrl != null) {
            panelView.avatarUrl = avatarUrl
            panelView.badgeUrl = badgeUrl
            if (panelView.blindDateCallback?.isReady() == true) {
                panelView.showInviteDialog(avatarUrl, badgeUrl)
            }
        }
    }

    override fun onInviteMember(userId: String?) {
        BlindDateManager.submitChoice(userId)
    }
}
