/*
 * Registers an account through Weixin, QQ or phone, and submits device info to get config text
 * back, using the model and view from AccountContract.AccountPresenter. Each public method
 * subscribes a model Flowable to its own inner subscriber, and that subscriber turns the result
 * into one view callback. The three registration subscribers share one rule: success needs both
 * isOk and non-null data. Otherwise a non-empty em is shown as a toast and onRegisterFailed fires.
 * An empty em only shows the generic server-error string.
 */
package com.meldatra.login.personal

import com.talvetra.vchat.R
import android.text.TextUtils
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.framework.basemvp.BaseSubscriber
import com.talvetra.vchat.framework.log.VLog
import com.talvetra.vchat.framework.util.ToastUtil
import com.meldatra.login.bean.LoginResponse

class PersonalFillPresenter2 : AccountContract.AccountPresenter<AvatarUploadRepository>() {

    /**
     * The reply is handled by PersonalDetailsSubscriber, which reports success through
     * onWeixinRegistered.
     */
    fun registerWeixin(params: Map<String, String>) {
        subscribe(getModel().registerWeixinAccount(params), PersonalDetailsSubscriber(getView()))
    }

    /**
     * The reply is handled by PersonalInfoSubscriber, which reports success through
     * onQqRegistered.
     */
    fun registerQq(params: Map<String, String>) {
        subscribe(getModel().registerQqAccount(params), PersonalInfoSubscriber(getView()))
    }

    /**
     * The reply is handled by RegisterSubscriber, which reports success through onPhoneRegistered
     * and adds a prefix to the failure toast.
     */
    fun registerPhone(params: Map<String, String>) {
        subscribe(getModel().registerPhone(params), RegisterSubscriber(getView()))
    }

    fun fetchConfig(params: Map<String, String>) {
        // The model gets a new mutable copy made by toMutableMap, so changes it makes do not reach
        // the caller's map. The raw string reply goes to ConfigStringSubscriber.
        subscribe(getModel().submitDeviceInfo(params.toMutableMap()), ConfigStringSubscriber(getView()))
    }

    internal inner class ConfigStringSubscriber(view: AccountContract.AccountView) : BaseSubscriber<String>(view, true) {
        override fun onSuccess(t: String) {
            onConfigSuccess(t)
        }

        /**
         * The fetched config text is handed to the view through onAbTestResult.
         */
        protected fun onConfigSuccess(config: String) {
            getView().onAbTestResult(config)
        }

        /**
         * Runs after the base error handling. The failure is only logged, and the view gets no
         * onAbTestResult call.
         */
        override fun onError(e: Throwable) {
            super.onError(e)
            VLog.error("PersonalFillActivity", "getConfig onError$e")
        }

        override fun onErrorMessage(msg: String?) {
            super.onErrorMessage(msg)
            VLog.error("PersonalFillActivity", "getConfig onFail$msg")
        }
    }

    /**
     * 注册账号回调
     */
    internal inner class RegisterSubscriber(view: AccountContract.AccountView) : BaseSubscriber<VchatResponse<LoginResponse>>(view, true) {
        override fun onSuccess(response: VchatResponse<LoginResponse>) {
            // Both conditions must hold, so an isOk reply with null data falls into the failure
            // branch.
            if (response.isOk && response.data != null) {
                //注册成功返回登陆信息
                getView().onPhoneRegistered(response.data!!)
            } else {
                // Only a failure that carries a server message calls onRegisterFailed. With an
                // empty em the view gets no callback at all, just the generic toast.
                if (!TextUtils.isEmpty(response.em)) {
                    ToastUtil.showToast("注册失败" + response.em)
                    getView().onRegisterFailed()
                } else {
                    ToastUtil.showToast(AppEnvironment.getString(R.string.bbc_server_error))
                }
            }
        }
    }

    internal inner class PersonalInfoSubscriber(view: AccountContract.AccountView) : BaseSubscriber<VchatResponse<LoginResponse>>(view, true) {
        override fun onSuccess(response: VchatResponse<LoginResponse>) {
            if (response.isOk && response.data != null) {
                getView().onQqRegistered(response.data!!)
            } else {
                if (!TextUtils.isEmpty(response.em)) {
                    // Unlike registration, the server message is shown without a prefix; a
                    // non-empty message still triggers onRegisterFailed.
                    ToastUtil.showToast(response.em)
                    getView().onRegisterFailed()
                } else {
                    ToastUtil.showToast(AppEnvironment.getString(R.string.bbc_server_error))
                }
            }
        }
    }

    internal inner class PersonalDetailsSubscriber(view: AccountContract.AccountView) : BaseSubscriber<VchatResponse<LoginResponse>>(view, true) {
        override fun onSuccess(response: VchatResponse<LoginResponse>) {
            // Same success rule as the other subscribers, but success is reported through
            // onWeixinRegistered.
            if (response.isOk && response.data != null) {
                getView().onWeixinRegistered(response.data!!)
            } else {
                // A failure reaches the view only when em is non-empty.
                if (!TextUtils.isEmpty(response.em)) {
                    ToastUtil.showToast(response.em)
                    getView().onRegisterFailed()
                } else {
                    ToastUtil.showToast(AppEnvironment.getString(R.string.bbc_server_error))
                }
            }
        }
    }
}
