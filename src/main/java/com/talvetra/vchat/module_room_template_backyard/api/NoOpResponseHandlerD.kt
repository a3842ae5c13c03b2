package com.talvetra.vchat.module_room_template_backyard.api

import com.talvetra.vchat.bb.common.base.net.VchatResponse

/**
 * Success callback that ignores its response entirely and returns Unit without side effects.
 */
object NoOpResponseHandlerD : (VchatResponse<Any>) -> Unit {
    override fun invoke(response: VchatResponse<Any>) = Unit
}
