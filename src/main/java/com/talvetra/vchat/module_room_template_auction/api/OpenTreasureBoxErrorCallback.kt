/*
 * Maps any failure to a null result for the treasure-box block, so one consumer treats null as the
 * failed case.
 */
package com.talvetra.vchat.module_room_template_auction.api

import com.talvetra.vchat.bb.common.base.mvvm.ResponseThrowable
import com.talvetra.vchat.module_room_template_common_api.response.OpenTreasureBoxResponse

internal class OpenTreasureBoxErrorCallback(
    private val block: (OpenTreasureBoxResponse?) -> Unit,
) : (ResponseThrowable) -> Unit {
    override fun invoke(throwable: ResponseThrowable) {
        block(null)
    }
}
