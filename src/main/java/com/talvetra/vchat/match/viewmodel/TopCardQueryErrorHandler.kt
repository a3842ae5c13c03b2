/*
 * On an error, posts null to topCardListLiveData, the list counterpart of TopCardErrorHandler.
 */
package com.talvetra.vchat.match.viewmodel

import com.talvetra.vchat.bb.common.base.mvvm.ResponseThrowable

class TopCardQueryErrorHandler(private val presenter: HomeNewRootViewModel): (ResponseThrowable) -> Unit {
    override fun invoke(throwable: ResponseThrowable) {
        presenter.topCardListLiveData.postValue(null)
    }
}
