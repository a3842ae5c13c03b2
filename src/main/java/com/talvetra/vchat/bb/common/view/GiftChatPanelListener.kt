package com.talvetra.vchat.bb.common.view

/**
 * Told by a gift unlock panel when its gift was sent.
 */
interface GiftChatPanelListener {
    /**
     * Called after the panel's gift has been sent successfully.
     */
    fun onSendSuccess()
}
