/*
 * Holds stateless binding helpers for chat message rows. Each helper checks the view and message
 * for null or range, then sets visibility, text and colour from flags on the UI message or its
 * wrapped VchatMessage. Bound rows reuse views, so each helper hides or clears a view when its
 * case does not apply. bindStatusTips decides between a fixed refusal tip and bindErrorTips, which
 * turns the error code into show or hide.
 */
package com.talvetra.vchat.module_im.adapter

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.talvetra.vchat.chat.common.util.StoragePaths
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.framework.util.DateUtil
import com.talvetra.vchat.R
import com.talvetra.vchat.module_im.entity.VchatMessage
import com.talvetra.vchat.module_im.entity.VchatUIMessage
import com.meldatra.login.api.AccountHelper

object ChatMessageHelper {
    /**
     * Resolved once, when the object is first accessed, as the absolute path of the directory
     * StoragePaths gives for the "record/" subfolder.
     */
    val audioRecordDir: String = StoragePaths.getAudioRecordDir(AppEnvironment.context, "record/").absolutePath

    /**
     * Visibility follows the isShowSendTime flag, not the timestamp. Hiding also clears the text
     * so a reused row keeps no stale time. A null view makes both branches do nothing.
     */
    fun showSendTime(view: TextView?, vchatUIMessage: VchatUIMessage) {
        val time = vchatUIMessage.message.messageSendTime
        if (vchatUIMessage.isShowSendTime) {
            view?.visibility = View.VISIBLE
            view?.text = DateUtil.formatDateTime(time)
        } else {
            view?.visibility = View.GONE
            view?.text = null
        }
    }

    /**
     * A null message never counts as from the user. When selfUserId is null or empty, the sender
     * is matched against AccountHelper.getSelfUserId() instead.
     */
    fun isFromSelf(message: VchatMessage?, selfUserId: String?): Boolean {
        if (message == null) {
            return false
        }
        // A non-empty selfUserId takes precedence over the account lookup. In both branches the
        // message's remoteId is the value compared.
        return if (!TextUtils.isEmpty(selfUserId)) {
            message.remoteId == selfUserId
        } else message.remoteId == AccountHelper.getSelfUserId()
    }

    /**
     * Returns null instead of throwing for any position outside the list, for example -1 or size.
     * It also returns null when the list holds null at that slot.
     */
    fun getMessageAt(position: Int, allMessages: List<VchatUIMessage?>): VchatUIMessage? {
        return if (position >= 0 && position < allMessages.size) {
            allMessages[position]
        } else null
    }

    /**
     * Linear scan using equals that returns the first matching index, or -1 when absent. With
     * duplicates only the earliest position is found.
     */
    fun indexOfMessage(message: VchatUIMessage, allMessages: List<VchatUIMessage>): Int {
        var index = 0
        for (m in allMessages) {
            if (message == m) {
                return index
            }
            ++index
        }
        return -1
    }

    /**
     * The forbid tip wins over an error, so a message flagged both ways shows the fixed tip in red
     * and never reaches bindErrorTips. With neither flag set the tip is hidden, so a reused view
     * keeps no old tip.
     */
    fun bindStatusTips(view: TextView?, message: VchatUIMessage?) {
        if (null != view && null != message) {
            if (message.message.isShowForbidTips) {
                view.visibility = View.VISIBLE
                view.text = "由于对方设置,消息被拒收"
                view.setTextColor(AppEnvironment.getColor(R.color.color_F44F49))
            } else if (message.message.isErrorMessage) {
                bindErrorTips(view, message)
            } else {
                view.visibility = View.GONE
            }
        }
    }

    /**
     * Each null guard returns without touching the view, so it keeps whatever visibility and text
     * it had before.
     */
    fun bindErrorTips(view: TextView?, message: VchatUIMessage?) {
        if (view == null) {
            return
        }
        if (message == null) {
            return
        }
        if (message.message == null) {
            return
        }
        val errorCode = message.message.errorCode
        // Codes 413, 415, 1004, 420 and 421 fall through to the final GONE. Code 422 hides and
        // returns early, with the same visible result. Any other code, 0 included, shows errorMsg
        // in red: errorCode 500, for example, makes the view visible with that text.
        if (errorCode != 413 && errorCode != 415 && errorCode != 1004) {
            when (errorCode) {
                420, 421 -> {
                    // hidden below, like 413, 415 and 1004
                }
                422 -> {
                    view.visibility = View.GONE
                    return
                }
                else -> {
                    view.visibility = View.VISIBLE
                    view.text = message.message?.errorMsg
                    view.setTextColor(AppEnvironment.getColor(R.color.color_F44F49))
                    return
                }
            }
        }
        view.visibility = View.GONE
    }
}
