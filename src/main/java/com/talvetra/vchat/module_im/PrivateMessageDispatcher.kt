/*
 * Posts a TwoStringEvent01 only for type 400 messages in which the account from
 * AccountHelper.getSelfUserId() is one of the two parties.
 */
package com.talvetra.vchat.module_im

import android.text.TextUtils
import com.talvetra.vchat.app.common.event.TwoStringEvent01
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.module_im.entity.VchatMessage
import com.meldatra.login.api.AccountHelper

/**
 * 类型为400且与当前账号相关的消息，发送事件通知
 */
object PrivateMessageDispatcher {

    fun dispatchPrivateMessage(message: VchatMessage?) {
        if (message == null) {
            return
        }

        if (message.messageType == 400) {
            val userid = message.userid
            val otherRemoteId = message.otherRemoteId

            if (TextUtils.isEmpty(userid)) {
                return
            }

            if (TextUtils.isEmpty(otherRemoteId)) {
                return
            }

            // A message is dropped only when neither id matches the current account, so messages
            // between two other users raise no event.
            if (userid != AccountHelper.getSelfUserId() && otherRemoteId != AccountHelper.getSelfUserId()) {
                return
            }

            // The event holds userid first and otherRemoteId second.
            EventBusUtil.postEvent(TwoStringEvent01(userid, otherRemoteId))
        }
    }

}
