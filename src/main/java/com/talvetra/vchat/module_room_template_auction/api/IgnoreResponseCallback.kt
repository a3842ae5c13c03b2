/*
 * A singleton success callback for VchatResponse results that deliberately does nothing with the
 * response.
 */
package com.talvetra.vchat.module_room_template_auction.api

import com.talvetra.vchat.bb.common.base.net.VchatResponse

object IgnoreResponseCallback : (VchatResponse<Any>) -> Unit {
    override fun invoke(response: VchatResponse<Any>) {
        // 静默成功：接口成功后不额外处理
    }
}
