/*
 * Error callback for the soul match check: stores gotoMsg on the view model, then posts a null
 * check result.
 */
package com.talvetra.vchat.match.viewmodel

import com.talvetra.vchat.bb.common.base.mvvm.ResponseThrowable

class SoulMatchCheckError(private val viewModel: MatchNewViewModel, private val gotoMsg: String) : (ResponseThrowable) -> Unit {
    override fun invoke(throwable: ResponseThrowable) {
        viewModel.gotoMsg = gotoMsg
        viewModel.soulMatchCheckResult().value = null
    }
}
