package com.talvetra.vchat.module_room_template_backyard.api

import com.talvetra.vchat.bb.common.base.net.VchatResponse

/**
 * Discards every response it receives; the object holds no state, so one instance serves all.
 */
object NoOpResponseHandlerC : (VchatResponse<Any>) -> Unit {
    override fun invoke(response: VchatResponse<Any>) = Unit
}
