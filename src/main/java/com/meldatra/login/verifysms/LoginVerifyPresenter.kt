/*
 * Drives the SMS login screen: each public method passes a parameter map to
 * VerifySmsRepositoryImpl, subscribes to the returned Flowable, and lets a BaseSubscriber turn the
 * response into view callbacks. A response counts as usable only when isOk is true and data is
 * non-null. Otherwise the em message, a fixed message or the error code decides what the user
 * sees. Binding a phone also writes the returned mobile number into AccountManager inside the
 * stream, before the view hears of the result.
 */
package com.meldatra.login.verifysms

import android.text.TextUtils
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.framework.basemvp.BaseSubscriber
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.j.R
import com.meldatra.login.AccountManager
import com.meldatra.login.bean.LoginResponse
import com.talvetra.vchat.app.common.api.response.SendMsgResponse
import com.meldatra.login.bean.VerifyMsgResponse

class LoginVerifyPresenter : SmsCodeContract.BaseLoginPresenter<VerifySmsRepositoryImpl>() {

    /**
     * 发送验证码
     */
    fun sendSmsCode(paramMap: MutableMap<String, String>) {
        subscribe(getModel().sendSmsCode(paramMap), SendSmsObserver(getView()))
    }

    internal inner class SendSmsObserver(view: SmsCodeContract.LoginContractView) : BaseSubscriber<VchatResponse<SendMsgResponse>>(view, true) {

        override fun onSuccess(response: VchatResponse<SendMsgResponse>) {
            // Only an ok response carrying data reaches onSmsSent. A non-empty em is both toasted
            // and passed to onSendError, and with neither the view gets a fixed network-error
            // message.
            if (response.isOk && response.data != null) {
                getView().onSmsSent(response.data)
            } else if (!TextUtils.isEmpty(response.em)) {
                ToastUtil.show(response.em)
                getView().onSendError(response.em)
            } else {
                getView().onSendError("网络错误，请稍后获取验证码")
            }
        }

        /**
         * Transport or parsing failures run the base handling first, then give the view the same
         * fixed message used for an empty em.
         */
        override fun onError(e: Throwable) {
            super.onError(e)
            getView().onSendError("网络错误，请稍后获取验证码")
        }
    }

    /**
     * 验证码登录
     */
    fun loginByCode(paramMap: MutableMap<String, String>) {
        subscribe(getModel().loginByCode(paramMap), LoginObserver(getView()));
    }

    internal inner class LoginObserver(view: SmsCodeContract.LoginContractView) : BaseSubscriber<VchatResponse<LoginResponse>>(view, true) {
        override fun onSuccess(response: VchatResponse<LoginResponse>) {
            if (response.isOk && response.data != null) {
                // A successful code login hands the LoginResponse to onLogoffTokenReady.
                getView().onLogoffTokenReady(response.data)
            } else {
                // Any response that is not ok, or is ok without data, is routed by ec; the view is
                // not told of these outcomes except through onError.
                handleErrorCode(response.ec, response.em)
            }
        }
    }

    companion object {

        /**
         * Runs in the map step of bindPhone, so the stored phone is updated before onSuccess runs.
         * It returns the same response so the stream's type is unchanged. The update happens only
         * when the response is ok and carries a non-null profile, and the second argument to
         * updatePhone is a fixed tag string.
         */
        private fun saveBindProfile(response: VchatResponse<VerifyMsgResponse>): VchatResponse<VerifyMsgResponse> {
            if (response.isOk && response.data != null) {
                val responseData = response.data as VerifyMsgResponse?
                if (responseData?.profile != null) {
                    AccountManager.getInstance().updatePhone(response.data?.profile?.mobile, "from bind Account api  [VerifyMsgCodeActivity]")
                }
            }
            return response
        }
    }

    fun bindPhone(paramMap: MutableMap<String, String>) {
        // Unlike the other calls, this subscriber is built with the no-argument BaseSubscriber
        // constructor.
        subscribe(getModel().verifyBindPhone(paramMap).map { response -> saveBindProfile(response) }, object : BaseSubscriber<VchatResponse<VerifyMsgResponse>>() {
            override fun onSuccess(response: VchatResponse<VerifyMsgResponse>) {
                if (response.isOk && response.data != null) {
                    // Here a non-empty em goes only to onCodeError with no toast, and an empty em
                    // is replaced by the no_data string.
                    getView().onVerifyResult(response.data!!)
                } else if (!TextUtils.isEmpty(response.em)) {
                    getView().onCodeError(response.em)
                } else {
                    getView().onCodeError(AppEnvironment.getString(R.string.no_data))
                }
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                getView().onCodeError(AppEnvironment.getString(R.string.no_data))
            }
        })
    }

    fun sendSmsCodeWithMarks(params: MutableMap<String, String>) {
        subscribe(getModel().sendSmsCodeWithMarks(params), SmsCodeObserver(getView()))
    }

    /**
     * The raw string from the model is passed unchanged to onInfo, with no status check.
     */
    internal inner class SmsCodeObserver(view: SmsCodeContract.LoginContractView) : BaseSubscriber<String>(view, true) {

        override fun onSuccess(t: String) {
            handleResult(t)
        }

        protected fun handleResult(t: String) {
            getView().onInfo(t)
        }
    }

    /**
     * Routes failed login responses: 416 and 417 go to the view's onError with code and message,
     * 420 is dropped silently, and any other code only toasts a non-empty message. For example, ec
     * 500 with em set shows a toast, while ec 420 with the same em shows nothing, and any code
     * other than 416 or 417 with an empty em shows nothing either.
     */
    private fun handleErrorCode(errorCode: Int, errorMsg: String?) {
        when (errorCode) {
            416 -> getView().onError(errorCode, errorMsg)
            417 -> getView().onError(errorCode, errorMsg)
            420 -> {
            }
            else -> if (!TextUtils.isEmpty(errorMsg)) {
                ToastUtil.show(errorMsg)
            }
        }
    }
}
