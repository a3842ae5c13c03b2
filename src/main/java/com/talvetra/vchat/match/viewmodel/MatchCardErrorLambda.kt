/*
 * On a failed match-card request, sets the view model's match-card result to null so observers see
 * the failure.
 */
package com.talvetra.vchat.match.viewmodel

import com.talvetra.vchat.bb.common.base.mvvm.ResponseThrowable

internal class MatchCardErrorLambda(private val viewModel: MatchNewViewModel) : (ResponseThrowable) -> Unit {
    override fun invoke(error: ResponseThrowable) {
        viewModel.likeFindMatchCardResult().value = null
    }
}
