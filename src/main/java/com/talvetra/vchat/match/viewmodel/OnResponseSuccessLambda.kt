/*
 * Stores any boolean response, ok or not, in the view model's boolean result; setValue must run on
 * the main thread.
 */
package com.talvetra.vchat.match.viewmodel

import com.talvetra.vchat.bb.common.base.net.VchatResponse

internal class OnResponseSuccessLambda(private val viewModel: MatchNewViewModel) : (VchatResponse<Boolean>) -> Unit {
    override fun invoke(block: VchatResponse<Boolean>) {
        viewModel.boolResult().value = block
    }
}
