/*
 * Runs an identity-certification flow for a CertificationView. Each public method checks
 * connectivity, sends one request through CertificationApi on an IO thread and hands the result to
 * the view on the Android main thread. Start requests (startCertify, startAppeal) report through
 * onCertificationStarted, finish requests (finishCertify, finishAppeal) through
 * onCertificationEnded, and the guild request through onGuildBindResult. Two API clients are
 * created lazily and reused across calls: certification requests use the default service, and the
 * guild request uses the client from createNewHostService. Every request that is actually sent
 * calls onLoadingFinished when it ends.
 */
package com.talvetra.vchat.module.payment.presenter

import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.framework.log.VLog
import com.talvetra.vchat.framework.mvp.BasePresenter
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module.payment.api.CertificationApi
import com.talvetra.vchat.module.payment.api.response.CertificationEndResponse
import com.talvetra.vchat.module.payment.api.response.CertificationGuildBindResponse
import com.talvetra.vchat.module.payment.api.response.CertificationStartResponse
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class CertificationPresenter : BasePresenter<CertificationView>() {

    /**
     * The getter builds this literal on each access; it is shown as a toast whenever the device
     * reports no network.
     */
    private val networkErrorMessage: String
        get() = "请检查你的网络"

    /**
     * Public, unlike the network message, and passed to showError only when a start request fails.
     */
    val serverErrorMessage: String
        get() = "服务器错误,请重试"

    private var cachedCertApi: CertificationApi? = null

    /**
     * Creates the client on first access and reuses it for later calls; the !! cannot fail because
     * the field is assigned just before whenever it is null.
     */
    private val certApi: CertificationApi
        get() {
            if (cachedCertApi == null) {
                cachedCertApi = ServiceLocator.instance.createDefaultService(CertificationApi::class.java)
            }
            return cachedCertApi!!
        }

    private var cachedGuildApi: CertificationApi? = null

    /**
     * Cached the same way as certApi, but built with createNewHostService instead of
     * createDefaultService; only loadGuildBind uses it.
     */
    private val guildApi: CertificationApi
        get() {
            if (cachedGuildApi == null) {
                cachedGuildApi = ServiceLocator.instance.createNewHostService(CertificationApi::class.java)
            }
            return cachedGuildApi!!
        }

    fun startCertification(name: String?, cardNo: String?, mobile: String?, certificationId: String?) {
        // When offline, only a toast is shown and no request is made. onLoadingFinished is not
        // called on this path.
        if (DeviceInfo.isNetworkAvailable()) {
            // subscribeOn moves the call to the IO scheduler and observeOn brings callbacks back
            // to the main thread, so view methods only run on the main thread.
            certApi.startCertify(name, cardNo, mobile, certificationId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(object : Observer<VchatResponse<CertificationStartResponse>> {
                // The Disposable is not kept, so the request is not cancelled from here; each view
                // call goes through getView()?., so a callback that arrives while getView()
                // returns null does nothing.
                override fun onSubscribe(d: Disposable) {
                }

                override fun onError(e: Throwable) {
                    // onLoadingFinished is called whether the request errors or
                    // completes, so loading ends on both terminal paths.
                    getView()?.onLoadingFinished()
                    getView()?.showError(serverErrorMessage)
                }

                override fun onComplete() {
                    getView()?.onLoadingFinished()
                }

                // RxJava delivers onNext before onComplete, so the view gets the response before
                // loading ends; onNext is skipped when the request fails.
                override fun onNext(response: VchatResponse<CertificationStartResponse>) {
                    // The whole response is passed on with no isOk check, unlike loadGuildBind.
                    getView()?.onCertificationStarted(response)
                }
            })
        } else {
            ToastUtil.show(networkErrorMessage)
        }
    }

    /**
     * Same flow and callbacks as startCertification, but sends startAppeal, which also carries the
     * user id and nickname; userid is the only non-null parameter.
     */
    fun startCertificationWithUserId(name: String?, cardNo: String?, mobile: String?, certificationId: String?, userid: String, userNickName: String?) {
        if (DeviceInfo.isNetworkAvailable()) {
            certApi.startAppeal(name, cardNo, mobile, certificationId, userid, userNickName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(object : Observer<VchatResponse<CertificationStartResponse>> {
                override fun onSubscribe(d: Disposable) {}

                override fun onError(e: Throwable) {
                    getView()?.onLoadingFinished()
                    getView()?.showError(serverErrorMessage)
                }

                override fun onComplete() {
                    getView()?.onLoadingFinished()
                }

                override fun onNext(response: VchatResponse<CertificationStartResponse>) {
                    getView()?.onCertificationStarted(response)
                }
            })
        } else {
            ToastUtil.show(networkErrorMessage)
        }
    }

    /**
     * Sends finishCertify with the transaction id and certification id; null arguments are passed
     * to the API unchanged.
     */
    fun endCertification(txId: String?, certificationId: String?) {
        if (DeviceInfo.isNetworkAvailable()) {
            certApi.finishCertify(txId, certificationId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<VchatResponse<CertificationEndResponse>> {
                    override fun onSubscribe(d: Disposable) {
                    }

                    // Unlike the start requests, a failed finish request shows the user nothing;
                    // the error is only logged under the tag CertificationFillActivity.
                    override fun onError(e: Throwable) {
                        getView()?.onLoadingFinished()
                        VLog.error("CertificationFillActivity", "onError=$e")
                    }

                    override fun onComplete() {
                        getView()?.onLoadingFinished()
                    }

                    override fun onNext(response: VchatResponse<CertificationEndResponse>) {
                        getView()?.onCertificationEnded(response)
                        // Logged at error level after the view has been notified, so a log entry
                        // does not mean the request failed.
                        VLog.error("CertificationFillActivity", "onNext=$response")
                    }
                })
        } else {
            ToastUtil.show(networkErrorMessage)
        }
    }

    /**
     * Appeal variant of endCertification: finishAppeal also sends the identity fields and the
     * approval number and company, and its callbacks behave the same way.
     */
    fun endCertificationWithDetails(txId: String?, certificationId: String?, name: String?, cardNo: String?, mobile: String?, approvalNo: String?, approvalCompany: String?) {
        if (DeviceInfo.isNetworkAvailable()) {
            certApi.finishAppeal(txId, certificationId, name, cardNo, mobile, approvalNo, approvalCompany)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<VchatResponse<CertificationEndResponse>> {
                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onError(e: Throwable) {
                        getView()?.onLoadingFinished()
                        VLog.error("CertificationFillActivity", "onError=$e")
                    }

                    override fun onComplete() {
                        getView()?.onLoadingFinished()
                    }

                    override fun onNext(response: VchatResponse<CertificationEndResponse>) {
                        getView()?.onCertificationEnded(response)
                        VLog.error("CertificationFillActivity", "onNext=$response")
                    }
                })
        } else {
            ToastUtil.show(networkErrorMessage)
        }
    }

    /**
     * Takes no arguments and uses guildApi, so it is the only request that goes through the
     * createNewHostService client.
     */
    fun loadGuildBind() {
        if (DeviceInfo.isNetworkAvailable()) {
            guildApi.getGuildCertifyChange()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<VchatResponse<CertificationGuildBindResponse>> {
                    override fun onSubscribe(d: Disposable) {
                    }

                    // A failed guild request only calls onLoadingFinished; the user sees
                    // nothing.
                    override fun onError(e: Throwable) {
                        getView()?.onLoadingFinished()
                    }

                    override fun onComplete() {
                        getView()?.onLoadingFinished()
                    }

                    override fun onNext(response: VchatResponse<CertificationGuildBindResponse>) {
                        // A response that is not ok is dropped with no view callback; onComplete
                        // still follows and ends loading, so the view only sees the spinner stop.
                        if (response.isOk) {
                            getView()?.onGuildBindResult(response.data)
                        }
                    }
                })
        } else {
            ToastUtil.show(networkErrorMessage)
        }

    }
}
