/*
 * On an error, posts null to topCardLiveData, clearing the single top card rather than the card
 * list.
 */
package com.talvetra.vchat.match.viewmodel

import com.talvetra.vchat.bb.common.base.mvvm.ResponseThrowable

class TopCardErrorHandler(private val presenter: HomeNewRootViewModel) : (ResponseThrowable) -> Unit {
    override fun invoke(throwable: ResponseThrowable) {
        presenter.topCardLiveData.postValue(null)
    }
}
