/*
 * Loads the resonance card and tab labels and submits resonance edits. Each one subscribes a
 * ResonanceRepository Flowable to a matching inner subscriber that forwards the result to the
 * ResonanceView. All three subscribers follow one pattern. When isOk, response.data goes to the
 * view as it is, even if it is null. Otherwise a non-empty em is shown as a toast and the view is
 * not called.
 */
package com.meldatra.login.resonance

import android.text.TextUtils
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.framework.basemvp.BaseSubscriber
import com.talvetra.vchat.framework.util.ToastUtil
import com.meldatra.login.bean.ResonanceCardResponse
import com.meldatra.login.bean.ResonanceEditResponse

class ResonancePresenter :
    ResonanceContract.ResonancePresenter<ResonanceRepository>() {

    fun loadCard() {
        subscribe(getModel().fetchResonanceCard(), ResonanceCardSubscriber(getView()))
    }

    fun loadTabLabels() {
        subscribe(getModel().fetchTabLabels(), TabLabelsSubscriber(getView()))
    }

    inner class TabLabelsSubscriber(view: ResonanceContract.ResonanceView) :
        BaseSubscriber<VchatResponse<Any>>(view, true) {
        override fun onSuccess(response: VchatResponse<Any>) {
            // Tab-label results reach the view through onSubmitResult, and the data stays untyped
            // as Any.
            if (response.isOk) {
                getView().onSubmitResult(response.data)
            } else {
                if (!TextUtils.isEmpty(response.em)) {
                    ToastUtil.showToast(response.em)
                }
            }
        }

        /**
         * Only the base BaseSubscriber handling runs here, and no view callback fires.
         */
        override fun onError(e: Throwable) {
            super.onError(e)
        }
    }

    inner class ResonanceCardSubscriber(view: ResonanceContract.ResonanceView) :
        BaseSubscriber<VchatResponse<ResonanceCardResponse>>(view, true) {
        override fun onSuccess(response: VchatResponse<ResonanceCardResponse>) {
            if (response.isOk) {
                getView().onCardLoaded(response.data)
            } else {
                if (!TextUtils.isEmpty(response.em)) {
                    // The toast is the only feedback on failure, so a failed load with an empty em
                    // is silent.
                    ToastUtil.showToast(response.em)
                }
            }
        }

        override fun onError(e: Throwable) {
            super.onError(e)
        }
    }

    fun editResonance(params: Map<String, String>) {
        subscribe(getModel().editResonance(params), EditResonanceSubscriber(getView()))
    }

    inner class EditResonanceSubscriber(view: ResonanceContract.ResonanceView) :
        BaseSubscriber<VchatResponse<ResonanceEditResponse>>(view, true) {

        override fun onSuccess(response: VchatResponse<ResonanceEditResponse>) {
            if (response.isOk) {
                // The edit result is passed on unchecked, so onEditResult must accept null data.
                getView().onEditResult(response.data)
            } else {
                if (!TextUtils.isEmpty(response.em)) {
                    ToastUtil.showToast(response.em)
                }
            }
        }

        override fun onError(e: Throwable) {
            super.onError(e)
        }
    }
}
