package com.talvetra.vchat.module_room_template_backyard.api

import com.talvetra.vchat.bb.common.base.net.VchatResponse

/**
 * Accepts any VchatResponse<Any> and returns Unit, reading neither the response nor its data.
 */
object NoOpResponseHandlerB : (VchatResponse<Any>) -> Unit {
    override fun invoke(response: VchatResponse<Any>) = Unit
}
