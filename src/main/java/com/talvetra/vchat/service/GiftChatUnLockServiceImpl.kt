/*
 * Supplies the common gift chat unlock view by building a GiftInviteFollowChatPanel from the
 * caller's activity, container, user ids and source tag. init does nothing, and each call returns
 * a new panel.
 */
package com.talvetra.vchat.service

import android.content.Context
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import com.talvetra.vchat.bb.common.service.GiftChatUnLockService
import com.talvetra.vchat.bb.common.view.GiftChatUnlockView
import com.talvetra.vchat.module_im.gift.GiftInviteFollowChatPanel

class GiftChatUnLockServiceImpl : GiftChatUnLockService {

    override fun init(context: Context?) {
    }

    override fun createGiftChatUnlockView(activity: AppCompatActivity?, container: ViewGroup?, toUserId: String, fromUserId: String?, sourceTag: String?): GiftChatUnlockView {
        return GiftInviteFollowChatPanel(activity, container, toUserId, fromUserId, sourceTag)
    }
}
