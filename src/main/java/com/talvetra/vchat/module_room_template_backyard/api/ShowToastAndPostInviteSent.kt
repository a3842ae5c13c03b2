package com.talvetra.vchat.module_room_template_backyard.api

import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.app.common.event.BareEvent12
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.framework.util.ToastUtil

/**
 * Shows a fixed toast and then posts a new BareEvent12 through the event bus, the same way for
 * every response. It never examines the response content.
 */
object ShowToastAndPostInviteSent : (VchatResponse<Any>) -> Unit {
    override fun invoke(response: VchatResponse<Any>) {
        ToastUtil.showToast("邀请已发送")
        EventBusUtil.postEvent(BareEvent12())
    }
}
