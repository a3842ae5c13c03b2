package com.meldatra.login.page

import android.text.TextUtils
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.framework.basemvp.BaseSubscriber
import com.talvetra.vchat.framework.util.ToastUtil
import com.meldatra.login.bean.LoginResponse
import com.meldatra.login.bean.OneKeyAuthLoginResponse
import com.talvetra.vchat.app.common.api.response.SendMsgResponse

/**
 * Each request method pairs one repository call with its own subscriber; the presenter-to-model
 * names differ (loginWithWx calls loginByQuickCode, loginWithQq calls login), so routing must be
 * read from the body, not the name.
 */
class LoginPresenterImpl : LoginContract.LoginPresenter<LoginRepository>() {

    private inner class SendCodeSubscriber(loginView: LoginContract.LoginView) : BaseSubscriber<VchatResponse<SendMsgResponse>>(loginView, true) {
        override fun onSuccess(data: VchatResponse<SendMsgResponse>) {
            val response: SendMsgResponse? = data.data
            // A response that reports ok but carries no data is treated as a failure; with no
            // error text the failure is silent.
            if (!data.isOk() || response == null) {
                if (!TextUtils.isEmpty(data.em)) {
                    ToastUtil.show(data.em)
                }
            } else {
                this@LoginPresenterImpl.getView().onSendMsgResult(response)
            }
        }
    }

    private inner class SendMsgSubscriber(loginView: LoginContract.LoginView) : BaseSubscriber<VchatResponse<SendMsgResponse>>(loginView, true) {
        override fun onSuccess(data: VchatResponse<SendMsgResponse>) {
            val response: SendMsgResponse? = data.data
            if (!data.isOk() || response == null) {
                if (!TextUtils.isEmpty(data.em)) {
                    ToastUtil.show(data.em)
                }
            } else {
                this@LoginPresenterImpl.getView().onVerifyCodeSent(response)
            }
        }
    }

    private inner class WxLoginSubscriber(loginView: LoginContract.LoginView) : BaseSubscriber<VchatResponse<LoginResponse>>(loginView, true) {
        override fun onSuccess(response: VchatResponse<LoginResponse>) {
            val result: LoginResponse? = response.data
            if (!response.isOk() || result == null) {
                handleError(response.ec, response.em)
            } else {
                this@LoginPresenterImpl.getView().onLoginResult("wx", result)
            }
        }
    }

    /**
     * The raw string result is passed to the view unchecked, with no ok or error-code test.
     */
    private inner class StringSubscriber(loginView: LoginContract.LoginView) : BaseSubscriber<String>(loginView, true) {
        override fun onSuccess(response: String) {
            this@LoginPresenterImpl.getView().showMessage(response)
        }
    }

    private inner class QqLoginSubscriber(loginView: LoginContract.LoginView) : BaseSubscriber<VchatResponse<LoginResponse>>(loginView, true) {
        override fun onSuccess(response: VchatResponse<LoginResponse>) {
            val result: LoginResponse? = response.data
            if (!response.isOk() || result == null) {
                handleError(response.ec, response.em)
            } else {
                this@LoginPresenterImpl.getView().onLoginResult("qq", result)
            }
        }
    }

    /**
     * Every failure path here reports onOneKeyLoginResult(null), so the view always learns the
     * one-key attempt ended, whether by server error, exception, message or typed error.
     */
    private inner class OneKeyLoginSubscriber(loginView: LoginContract.LoginView) : BaseSubscriber<VchatResponse<OneKeyAuthLoginResponse>>(loginView, true) {

        override fun onSuccess(response: VchatResponse<OneKeyAuthLoginResponse>) {
            val result: OneKeyAuthLoginResponse? = response.data
            if (!response.isOk() || result == null) {
                handleError(response.ec, response.em, true)
            } else {
                // On success the view gets two callbacks in this order: the raw one-key result
                // first, then a LoginResponse built from it under the "universe" channel, so
                // shared login handling runs after one-key specific handling.
                this@LoginPresenterImpl.getView().onOneKeyLoginResult(result)
                val loginResponse = LoginResponse()
                loginResponse.uid = result.getUid()
                loginResponse.session = result.getSession()
                loginResponse.access_token = result.getToken()
                loginResponse.profile = result.getProfile()
                this@LoginPresenterImpl.getView().onLoginResult("universe", loginResponse)
            }

        }

        override fun onError(throwable: Throwable) {
            super.onError(throwable)
            this@LoginPresenterImpl.getView().onOneKeyLoginResult(null)
        }

        override fun onErrorMessage(message: String?) {
            super.onErrorMessage(message)
            this@LoginPresenterImpl.getView().onOneKeyLoginResult(null)
        }

        override fun showError(errorType: Int, errorCode: Int, errorMsg: String) {
            super.showError(errorType, errorCode, errorMsg)
            this@LoginPresenterImpl.getView().onOneKeyLoginResult(null)
        }
    }

    override fun sendVerifyCode(params: Map<String, String>) {
        val observable = getModel().sendSms(params)
        subscribe(observable, SendCodeSubscriber(getView()))
    }

    override fun sendMessage(params: Map<String, String>) {
        val observable = getModel().sendVerifyCode(params)
        subscribe(observable, SendMsgSubscriber(getView()))
    }

    override fun loginWithWx(params: Map<String, String>) {
        val observable = getModel().loginByQuickCode(params)
        subscribe(observable, WxLoginSubscriber(getView()))
    }

    override fun loginWithQq(params: Map<String, String>) {
        val observable = getModel().login(params)
        subscribe(observable, QqLoginSubscriber(getView()))
    }

    override fun bindPhone(params: Map<String, String>) {
        val observable = getModel().reportDeviceInfo(params)
        subscribe(observable, StringSubscriber(getView()))
    }

    override fun oneKeyLogin(params: Map<String, String>) {
        val observable = getModel().oneKeyAuthLogin(params)
        subscribe(observable, OneKeyLoginSubscriber(getView()))
    }

    /**
     * isOneKeyLogin makes the view reset its one-key state before the error is shown; other
     * callers leave it false.
     */
    private fun handleError(errorCode: Int, errorMsg: String?, isOneKeyLogin: Boolean = false) {
        if (isOneKeyLogin) {
            getView().onOneKeyLoginResult(null)
        }
        // Codes 416 and 417 go to the view's dedicated login-error handling even with an empty
        // message; any other code only toasts, and shows nothing when the message is null or
        // empty.
        when (errorCode) {
            416 -> getView().showLoginError(errorCode, errorMsg)
            417 -> getView().showLoginError(errorCode, errorMsg)
            else -> if (!TextUtils.isEmpty(errorMsg)) {
                ToastUtil.show(errorMsg)
            }
        }
    }
}
