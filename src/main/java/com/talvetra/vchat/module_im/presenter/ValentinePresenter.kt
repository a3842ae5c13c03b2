/*
 * Loads, submits and queries the Valentine invitation for an id through ImApi and reports results
 * to ValentineView. Each method returns early on a null id and shows a toast when DeviceInfo
 * reports no network. Otherwise it subscribes on the io scheduler and observes on the main thread,
 * so view calls and toasts happen there. Ok responses go to the view, and failed responses show a
 * toast only when em is non-empty.
 */
package com.talvetra.vchat.module_im.presenter

import android.text.TextUtils
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.framework.mvp.BasePresenter
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module_im.api.im.ImApi
import com.talvetra.vchat.module_im.api.response.ValentineInfoResponse
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * 情人节邀请
 */
class ValentinePresenter : BasePresenter<ValentineView>() {
    private var apiService: ImApi? = null

    /**
     * ImApi is created through ServiceLocator on first access and reused after that.
     */
    private val api: ImApi
        get() {
            if (apiService == null) {
                apiService = ServiceLocator.instance.createDefaultService(ImApi::class.java)
            }
            return apiService!!
        }

    /**
     * 获取情人节信息，GP开头的id不处理
     */
    fun loadValentineInfo(id: String?, source: String) {
        if (id == null) {
            return
        }
        // Ids beginning with GP are skipped without a request or a toast.
        if (id.startsWith("GP")) {
            return
        }
        if (DeviceInfo.isNetworkAvailable()) {
            api.getValentineInfo(id, source).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Observer<Any> {
                override fun onSubscribe(d: Disposable) {

                }

                override fun onNext(response: Any) {
                    handleResponse(response as VchatResponse<ValentineInfoResponse>)
                }

                fun handleResponse(response: VchatResponse<ValentineInfoResponse>) {
                    if (response.isOk) {
                        // The view is reached through a null-safe call, so a missing view drops
                        // the result. source is passed along with the data.
                        getView()?.showValentineInfo(response.data, source)
                    } else {
                        // An error response with an empty em shows nothing.
                        if (!TextUtils.isEmpty(response.em)) {
                            ToastUtil.show(response.em)
                        }
                    }
                }

                // Transport errors here are silent, with no toast and no view call, unlike in the
                // other two methods.
                override fun onError(e: Throwable) {

                }

                override fun onComplete() {

                }

            })
        } else {
            // With no network, no request is made and this toast is the only feedback.
            ToastUtil.show("请检查你的网络")
        }
    }


    /**
     * 提交情人节操作
     */
    fun submitValentineAction(id: String?, action: String) {
        if (id == null) {
            return
        }
        if (DeviceInfo.isNetworkAvailable()) {
            api.dealValentine(id, action).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Observer<Any> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(response: Any) {
                    handleResponse(response as VchatResponse<Any>)
                }

                fun handleResponse(response: VchatResponse<Any>) {
                    if (response.isOk) {
                        // The whole response and the action go to showResult, so the view can tell
                        // which action succeeded.
                        getView()?.showResult(response, action)
                    } else {
                        if (!TextUtils.isEmpty(response.em)) {
                            ToastUtil.show(response.em)
                        }
                    }
                }

                override fun onError(e: Throwable) {
                    // A null response tells the view that the request failed outright, while a
                    // non-ok reply produces only a toast.
                    getView()?.showResult(null, action)
                }

                override fun onComplete() {

                }

            })
        } else {
            ToastUtil.show("请检查你的网络")
        }
    }

    /**
     * 查询情人节状态
     */
    fun loadValentineStatus(id: String?) {
        if (id == null) {
            return
        }
        if (DeviceInfo.isNetworkAvailable()) {
            // The status check calls sendValentine and hands the whole response to showResponse.
            api.sendValentine(id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Observer<Any> {
                override fun onSubscribe(d: Disposable) {

                }

                override fun onNext(response: Any) {
                    handleResponse(response as VchatResponse<Any>)
                }

                fun handleResponse(response: VchatResponse<Any>) {
                    if (response.isOk) {
                        getView()?.showResponse(response)
                    } else {
                        if (!TextUtils.isEmpty(response.em)) {
                            ToastUtil.show(response.em)
                        }
                    }
                }

                override fun onError(e: Throwable) {
                    // As in submitValentineAction, a transport error reaches the view as
                    // showResponse(null).
                    getView()?.showResponse(null)
                }

                override fun onComplete() {

                }

            })
        } else {
            ToastUtil.show("请检查你的网络")
        }
    }


}
