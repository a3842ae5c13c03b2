package com.talvetra.vchat.bb.common.service

import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import com.talvetra.vchat.bb.common.view.GiftChatUnlockView
import com.alibaba.android.arouter.facade.template.IProvider

/**
 * ARouter service, implemented by GiftChatUnLockServiceImpl.
 */
interface GiftChatUnLockService : IProvider {
    /**
     * toUserId is required; activity, container, fromUserId and sourceTag may be null.
     */
    fun createGiftChatUnlockView(activity: AppCompatActivity?, container: ViewGroup?, toUserId: String, fromUserId: String?, sourceTag: String?) : GiftChatUnlockView
}
