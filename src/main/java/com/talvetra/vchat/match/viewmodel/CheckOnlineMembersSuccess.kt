/*
 * Success callback that posts only the response's data payload, not the wrapper, into the view
 * model's anyResult.
 */
package com.talvetra.vchat.match.viewmodel

import com.talvetra.vchat.bb.common.base.net.VchatResponse

class CheckOnlineMembersSuccess(private val viewModel: MatchNewViewModel) : (VchatResponse<Any>) -> Unit {
    override fun invoke(response: VchatResponse<Any>) {
        viewModel.anyResult().value = response.data
    }
}
