/*
 * Runs the registration and device-info requests from LoginRemoteDataSource and subscribes each
 * returned Flowable with its own result handler. The phone, Weixin and QQ handlers pass a response
 * that is ok and has data to the matching view method. Otherwise they show a toast with the
 * server's em text, or a generic server-error string when em is empty. Device info comes back as
 * raw text and goes straight to the view. Each handler casts the view to MvpPresenter for
 * BaseSubscriber, so the view object must implement both types.
 */
package com.meldatra.login.birthday

import com.talvetra.vchat.R
import android.text.TextUtils
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.framework.basemvp.BaseSubscriber
import com.talvetra.vchat.framework.basemvp.MvpPresenter
import com.talvetra.vchat.framework.util.ToastUtil
import com.meldatra.login.bean.LoginResponse
import com.meldatra.login.birthday.BirthdayContract.BirthdayBasePresenter
import com.meldatra.login.birthday.BirthdayContract.BirthdayView

internal class LoginPresenter : BirthdayBasePresenter<LoginRemoteDataSource>() {

    fun registerPhone(params: Map<String, String>) {
        // The view is read when the request starts and passed to the subscriber, whose base class
        // receives it as an MvpPresenter.
        subscribe(getModel().registerPhone(params), LoginSubscriber(getView()))
    }

    fun registerWeixin(params: Map<String, String>) {
        // Weixin registration is paired with ThirdLoginSubscriber and QQ registration with
        // SecondLoginSubscriber. Each one calls a different view method.
        subscribe(getModel().registerWeixinAccount(params), ThirdLoginSubscriber(getView()))
    }

    fun registerQq(params: Map<String, String>) {
        subscribe(getModel().registerQqAccount(params), SecondLoginSubscriber(getView()))
    }

    fun submitDeviceInfo(params: MutableMap<String, String>) {
        subscribe(getModel().submitDeviceInfo(params), TextResultSubscriber(getView()))
    }

    /**
     * The returned text goes to showAbTestResult.
     */
    private inner class TextResultSubscriber constructor(view: BirthdayView) :
        BaseSubscriber<String>(view as MvpPresenter, true) {

        override fun onSuccess(t: String) {
            showText(t)
        }

        private fun showText(text: String) {
            // Reads the view from the outer presenter when the result arrives, not the view given
            // to the constructor.
            this@LoginPresenter.getView().showAbTestResult(text)
        }
    }

    private inner class LoginSubscriber constructor(view: BirthdayView) :
        BaseSubscriber<VchatResponse<LoginResponse>>(view as MvpPresenter, true) {

        override fun onSuccess(t: VchatResponse<LoginResponse>) {
            // Both conditions must hold. An ok response with null data falls through to the toast
            // path.
            if (t.isOk && t.data != null) {
                this@LoginPresenter.getView().showPhoneRegisterResult(t.data!!)
                return
            }
            // Unlike the QQ and Weixin handlers, this one prefixes em with a fixed failure text.
            if (!TextUtils.isEmpty(t.em)) {
                ToastUtil.showToast("注册失败" + t.em)
            } else {
                // An empty or null em falls back to the generic server-error string resource.
                ToastUtil.showToast(AppEnvironment.getString(R.string.bbc_server_error))
            }
        }
    }

    private inner class SecondLoginSubscriber constructor(view: BirthdayView) :
        BaseSubscriber<VchatResponse<LoginResponse>>(view as MvpPresenter, true) {

        override fun onSuccess(t: VchatResponse<LoginResponse>) {
            if (t.isOk && t.data != null) {
                // The data is passed on only to showQqRegisterResult.
                this@LoginPresenter.getView().showQqRegisterResult(t.data!!)
                return
            }
            if (!TextUtils.isEmpty(t.em)) {
                ToastUtil.showToast(t.em)
            } else {
                ToastUtil.showToast(AppEnvironment.getString(R.string.bbc_server_error))
            }
        }
    }

    private inner class ThirdLoginSubscriber constructor(view: BirthdayView) :
        BaseSubscriber<VchatResponse<LoginResponse>>(view as MvpPresenter, true) {

        override fun onSuccess(t: VchatResponse<LoginResponse>) {
            if (t.isOk && t.data != null) {
                // The data is passed on only to showWeixinRegisterResult.
                this@LoginPresenter.getView().showWeixinRegisterResult(t.data!!)
                return
            }
            if (!TextUtils.isEmpty(t.em)) {
                ToastUtil.showToast(t.em)
            } else {
                ToastUtil.showToast(AppEnvironment.getString(R.string.bbc_server_error))
            }
        }
    }
}
