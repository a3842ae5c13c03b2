/*
 * On an error, copies gotoMsg onto the view model, then sets soulMatchLiveData to null so it holds
 * no response.
 */
package com.talvetra.vchat.match.viewmodel

import com.talvetra.vchat.bb.common.base.mvvm.ResponseThrowable

class CheckErrorHandler(private val presenter: HomeNewRootViewModel, private val gotoMsg: String?) :
    (ResponseThrowable) -> Unit {
    override fun invoke(throwable: ResponseThrowable) {
        presenter.gotoMsg = gotoMsg
        presenter.soulMatchLiveData.value = null
    }
}
