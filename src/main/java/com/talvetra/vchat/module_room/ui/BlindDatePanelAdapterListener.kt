/*
 * Routes clicks from the introduce view's list to the blind-date panel and data store. Seat
 * invites and requests first record the pending user and badge on the panel, then open a confirm
 * dialog only when the panel's callback allows operating.
 */
package com.talvetra.vchat.module_room.ui

import android.view.View
import com.talvetra.vchat.module_room.blinddate.data.BlindDateDataStore

class BlindDatePanelAdapterListener(val panelView: BlindDatePanelView) : BlindIntroduceView.IntroduceListener {

    override fun onAvatarClicked(uid: String?) {
        panelView.onHostClicked(uid)
    }

    override fun onChooseMember(uid: String?) {
        BlindDateDataStore.chooseMember(uid)
    }

    override fun onSeatInvite(uid: String?, badge: String?) {
        // The pending values are written even when no dialog opens, and a null callback counts as
        // not allowed.
        uid?.let { v ->
            panelView.apply {
                pendingUserId = v
                pendingBadgeImage = badge
                if (callbackOf?.canOperate() == true) {
                    showConfirmDialog(v, badge)
                }
            }
        }
    }

    override fun onSeatRequest(userId: String?) {
        userId?.let { v ->
            panelView.apply {
                pendingUserId = v
                // A request carries no badge, so any badge left by an earlier invite is cleared.
                pendingBadgeImage = null
                if (callbackOf?.canOperate() == true) {
                    showConfirmDialog(v, null)
                }
            }
        }
    }

    override fun onMicClicked(clickView: View, uid: String?) {
        // A null uid opens no menu; a non-null uid must parse as a decimal Int, since toInt throws
        // otherwise.
        uid?.let { panelView.showMicBannedMenu(clickView, it.toInt()) }
    }
}
