/*
 * Forwards the join-info payload to the caller's block, then shows the server's error message as a
 * toast when the response is not OK.
 */
package com.talvetra.vchat.module_room.pick_song.api

import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.entity.gift.PickSingJoinInfo
import com.talvetra.vchat.framework.util.ToastUtil

class JoinInfoCallback(private val block: (PickSingJoinInfo?) -> Unit) : Function1<VchatResponse<PickSingJoinInfo>, Unit> {
    override fun invoke(response: VchatResponse<PickSingJoinInfo>) {
        // Runs before the status check, so the block also receives data from a failed response,
        // possibly null.
        block(response.data)
        if (!response.isOk){
            ToastUtil.showToast(response.em)
        }
    }
}
