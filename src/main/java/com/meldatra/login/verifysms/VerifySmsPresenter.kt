/*
 * Handles the SMS check and the reason list of the account logoff flow: each method subscribes to
 * a LogoffModel Flowable and turns the VchatResponse into a view call or a toast. Both observers
 * follow one pattern. An ok response leads to the view, a non-ok response toasts a non-empty em,
 * and a failure runs the base handling and then toasts the no_data string.
 */
package com.meldatra.login.verifysms

import android.text.TextUtils
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.framework.basemvp.BaseSubscriber
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.j.R
import com.meldatra.login.bean.LogoffReasonsResponse

class VerifySmsPresenter : LogoffContract.BaseVerifyPresenter<LogoffModel>() {


    fun submitVerifyCode(verifyInfo: Int?, msgCodeInfo: String?, device: String?) {
        subscribe(getModel().requestVerifyCode(verifyInfo, msgCodeInfo, device), VerifyCodeObserver(getView()))
    }

    inner class VerifyCodeObserver(view: LogoffContract.VerifySmsViewCallback) : BaseSubscriber<VchatResponse<Any?>>(view,true) {
        override fun onSuccess(response: VchatResponse<Any?>) {
            // An ok response triggers onReasonsEmpty whatever data it carries. A non-ok response
            // with an empty em shows nothing at all.
            if (response.isOk()) {
                getView().onReasonsEmpty()
            } else if (!TextUtils.isEmpty(response.em)) {
                ToastUtil.show(response.em)
            }
        }

        override fun onError(e: Throwable) {
            super.onError(e)
            ToastUtil.show(AppEnvironment.getString(R.string.no_data))
        }
    }

    /**
     * load reasons
     */
    fun loadLogoffReasons() {
        subscribe(getModel().requestLogoffReasons(), LogoffReasonsObserver(getView()))
    }

    inner class LogoffReasonsObserver(view: LogoffContract.VerifySmsViewCallback) : BaseSubscriber<VchatResponse<LogoffReasonsResponse?>>(view,true) {
        override fun onSuccess(response: VchatResponse<LogoffReasonsResponse?>) {
            // The reasons reach showReasons only when the response is ok and data is non-null. An
            // ok response without data falls through to the em check, so an empty em there also
            // shows nothing.
            if (response.isOk() && response.data != null) {
                getView().showReasons(response.data)
            } else if (!TextUtils.isEmpty(response.em)) {
                ToastUtil.show(response.em)
            }
        }

        override fun onError(throwable: Throwable) {
            super.onError(throwable)
            ToastUtil.show(AppEnvironment.getString(R.string.no_data))
        }
    }

}
