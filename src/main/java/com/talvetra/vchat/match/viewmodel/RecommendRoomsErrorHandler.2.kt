package com.talvetra.vchat.match.viewmodel

import com.talvetra.vchat.bb.common.base.mvvm.ResponseThrowable

/**
 * On any failure, posts null to the top card list so observers must handle null.
 */
class RecommendRoomsErrorHandler(private val presenter: ResonancePresenter): (ResponseThrowable) -> Unit {
    override fun invoke(throwable: ResponseThrowable) {
        presenter.getTopCardListLiveData().postValue(null)
    }
}
