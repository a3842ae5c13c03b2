/*
 * Unwraps a treasure-box open response and passes only its data, which may be null, to the wrapped
 * block without inspecting status fields.
 */
package com.talvetra.vchat.module_room_template_auction.api

import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.module_room_template_common_api.response.OpenTreasureBoxResponse

internal class OpenTreasureBoxCallback(
    private val block: (OpenTreasureBoxResponse?) -> Unit,
) : (VchatResponse<OpenTreasureBoxResponse>) -> Unit {
    override fun invoke(response: VchatResponse<OpenTreasureBoxResponse>) {
        block(response.data)
    }
}
