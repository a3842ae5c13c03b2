/*
 * Handles a subscribe result, and only true does anything. It saves follow status 1, shows a
 * success toast, updates the button or the dialog, and then opens the follow-tips dialog.
 */
package com.talvetra.vchat.module_room.introduce

import android.view.View
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.roomlink.room.RoomStateManager

internal class RoomIntroduceDialogSubscribeCallback(private val host: RoomIntroduceDialog) :
    Function1<Boolean, Unit> {
    override fun invoke(subscribe: Boolean) {
        if (subscribe) {
            RoomStateManager.getInstance().setFollowStatus(1)
            ToastUtil.showToast(msg = "订阅成功！TA创建聊天室后你会第一时间收到通知哦~")
            // A visible subscribe button is relabelled and disabled in place. Otherwise the
            // dialog's onFollowSuccess(false) updates the UI instead.
            if (host.subscribeButton?.visibility == View.VISIBLE) {
                host.subscribeButton?.visibility = View.VISIBLE
                host.subscribeButton?.text = "已订阅"
                host.subscribeButton?.isEnabled = false
            }
            else host.onFollowSuccess(false)
            host.showFollowTipsDialog()
        }
    }
}
