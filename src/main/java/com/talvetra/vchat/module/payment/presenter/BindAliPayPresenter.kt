/*
 * Binds an Alipay account and loads Alipay authorization data through PaymentApi, and reports the
 * results to the attached AliAccountView. Each public call checks its preconditions first, and on
 * failure shows a toast and returns without any view callback. Otherwise it runs the request on
 * the io scheduler and handles the result on the main thread. Responses come wrapped twice in
 * VchatResponse: the outer layer carries the status code and message, and the inner layer carries
 * the business result. A code of 400401, or a nonzero code with one fixed message, restarts
 * ConfigSyncManager before the error is shown.
 */
package com.talvetra.vchat.module.payment.presenter

import android.text.TextUtils
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.app.common.ConfigSyncManager
import com.talvetra.vchat.framework.mvp.BasePresenter
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module.payment.R
import com.talvetra.vchat.module.payment.api.PaymentApi
import com.talvetra.vchat.module.payment.api.response.VchatAliAuthResponse
import com.talvetra.vchat.module.payment.api.response.VchatAliBindResponse
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class BindAliPayPresenter : BasePresenter<AliAccountView>() {

    /**
     * Backing field for api; it stays null until the first request needs the service.
     */
    private var paymentApi: PaymentApi? = null
    private val api: PaymentApi
        get() {
            // Created once through ServiceLocator and reused afterwards; the !! below holds
            // because this branch fills the field.
            if (paymentApi == null) {
                paymentApi = ServiceLocator.instance.createDefaultService(PaymentApi::class.java)
            }
            return paymentApi!!
        }

    /**
     * TextUtils.isEmpty treats both null and "" as empty, so either is stopped here before any
     * network work.
     */
    fun bindAliAccount(authCode: String) {
        if (TextUtils.isEmpty(authCode)) {
            ToastUtil.show("授权码不能为空")
            return
        }
        if (!DeviceInfo.isNetworkAvailable()) {
            ToastUtil.show("请检查你的网络")
            return
        }

        api.bindAli(authCode)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<VchatResponse<VchatResponse<VchatAliBindResponse>>> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(resp: VchatResponse<VchatResponse<VchatAliBindResponse>>) {
                    // All parsing of success and failure is left to handleBindResult, so this
                    // observer only routes data.
                    handleBindResult(resp)

                }

                // Any failure in the stream, whether network or conversion, shows the same generic
                // parse-error message.
                override fun onError(e: Throwable) {
                    getView()?.showError(DeviceInfo.getString2(R.string.bbc_msg_error_data_parse))
                }

                override fun onComplete() {
                }
            })
    }


    /**
     * Success needs outer isOk, a non-null inner object and inner isOk; only then does
     * onAliBindResult run. If the inner layer fails with an empty em, nothing at all is shown.
     */
    private fun handleBindResult(response: VchatResponse<VchatResponse<VchatAliBindResponse>>) {
        if (response.isOk && response.ddata != null) {
            val resp = response.ddata
            if (resp != null) {
                if (resp.isOk) {
                    getView()?.onAliBindResult(resp)
                } else if (!TextUtils.isEmpty(resp.em)) {
                    ToastUtil.show(resp.em)
                }
            } else {
                getView()?.showError(DeviceInfo.getString2(R.string.bbc_msg_error_data_parse))
            }
        } else {
            // 400401 or a failed decryption: restart ConfigSyncManager before showing the error
            if (response.ec == 400401
                || response.ec != 0 && response.em == "\u89e3\u5bc6\u5931\u8d25"
            ) {
                // For example, ec 400401 with an empty em restarts the sync, shows nothing and
                // returns.
                ConfigSyncManager.getInstance().start()
                if (!TextUtils.isEmpty(response.em)) {
                    getView()?.showError(response.em)
                }
                return
            }

            // Any other outer failure only shows em, so a failure with an empty message stays
            // silent.
            if (!TextUtils.isEmpty(response.em)) {
                getView()?.showError(response.em)
            }

        }
    }

    /**
     * Same flow as bindAliAccount, but it takes no input and so only checks the network.
     */
    fun loadAliAuth() {
        if (!DeviceInfo.isNetworkAvailable()) {
            ToastUtil.show("请检查你的网络")
            return
        }

        api.getAliAuth()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<VchatResponse<VchatResponse<VchatAliAuthResponse>>> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(resp: VchatResponse<VchatResponse<VchatAliAuthResponse>>) {
                    handleAuthResult(resp)
                }

                override fun onError(e: Throwable) {
                    getView()?.showError(DeviceInfo.getString2(R.string.bbc_msg_error_data_parse))
                }

                override fun onComplete() {
                }
            })
    }

    /**
     * Unlike handleBindResult, an outer success with null ddata is not reported as a parse error.
     * It goes through the same error-code checks as an outer failure.
     */
    private fun handleAuthResult(response: VchatResponse<VchatResponse<VchatAliAuthResponse>>) {
        if (response.isOk) {
            if (response.ddata != null) {
                val resp = response.ddata
                if (resp.isOk) {
                    getView()?.onAliAuthResult(resp)
                } else if (!TextUtils.isEmpty(resp.em)) {
                    ToastUtil.show(resp.em)
                }
            } else {
                // Applied even though the outer status was ok, so a 400401 code here still
                // restarts the sync.
                if (response.ec == 400401
                    || response.ec != 0 && response.em == "\u89e3\u5bc6\u5931\u8d25"
                ) {
                    ConfigSyncManager.getInstance().start()
                    if (!TextUtils.isEmpty(response.em)) {
                        getView()?.showError(response.em)
                    }
                    return
                }

                if (!TextUtils.isEmpty(response.em)) {
                    getView()?.showError(response.em)
                }
            }
        } else {
            // 400401 or a failed decryption: restart ConfigSyncManager before showing the error
            if (response.ec == 400401
                || response.ec != 0 && response.em == "\u89e3\u5bc6\u5931\u8d25"
            ) {
                // Same rule as in handleBindResult: restart the sync, show em if present, and skip
                // the generic message below.
                ConfigSyncManager.getInstance().start()
                if (!TextUtils.isEmpty(response.em)) {
                    getView()?.showError(response.em)
                }
                return
            }

            if (!TextUtils.isEmpty(response.em)) {
                getView()?.showError(response.em)
            }

        }
    }
}
