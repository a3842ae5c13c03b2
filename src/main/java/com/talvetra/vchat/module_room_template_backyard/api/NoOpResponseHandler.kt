package com.talvetra.vchat.module_room_template_backyard.api

import com.talvetra.vchat.bb.common.base.net.VchatResponse

/**
 * 成功不做处理，可传入Func.
 */
object NoOpResponseHandler : (VchatResponse<Any>) -> Unit {
    /**
     * Ignores the response; pass it where a success callback is required but nothing should
     * happen.
     */
    override fun invoke(response: VchatResponse<Any>) = Unit
}
