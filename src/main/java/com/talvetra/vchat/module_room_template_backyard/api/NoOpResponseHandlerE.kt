package com.talvetra.vchat.module_room_template_backyard.api

import com.talvetra.vchat.bb.common.base.net.VchatResponse

/**
 * Takes a VchatResponse<Any> and does nothing with it; stateless, so safely shared.
 */
object NoOpResponseHandlerE : (VchatResponse<Any>) -> Unit {
    override fun invoke(response: VchatResponse<Any>) = Unit
}
