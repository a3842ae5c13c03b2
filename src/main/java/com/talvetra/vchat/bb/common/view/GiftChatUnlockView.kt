package com.talvetra.vchat.bb.common.view

import android.view.KeyEvent
import com.talvetra.vchat.bb.common.entity.MessageCheckSendGiftPanel

/**
 * Gift panel that unlocks a chat, made by GiftChatUnLockService.
 */
interface GiftChatUnlockView {
    fun setSendListener(listener: GiftChatPanelListener)

    /**
     * The panel is nullable, so implementations have to handle missing panel data.
     */
    fun bindGiftPanel(panel: MessageCheckSendGiftPanel?)

    fun dismiss()

    fun onResume()

    /**
     * Returns true when the panel consumed the key, as in Android key handling.
     */
    fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean

    fun onDestroy()

    fun onSendSuccess(msg: String?)
}
