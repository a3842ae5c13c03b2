/*
 * Polls a server status once a minute while it answers 1: fetchStatus requests guiderRecommend on
 * the io scheduler, and handleResponse on the main thread either posts pollRunnable to
 * DeviceInfo's handler, which calls fetchStatus again, or removes it. An error posts nothing,
 * which ends the loop.
 */
package com.talvetra.vchat.util

import com.talvetra.vchat.api.service.AppConfigService2
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

object StatusPoller {
    private var apiService: AppConfigService2? = null

    private val pollRunnable: Runnable =  Runnable {
        poll()
    }

    private fun poll() {
        fetchStatus()
    }

    fun fetchStatus() {
        // Clearing any pending run first keeps at most one delayed poll queued when a caller
        // starts fetchStatus while one is waiting.
        cancelPolling()
        if (apiService == null) {
            apiService = ServiceLocator.instance.createDefaultService(AppConfigService2::class.java)
        }

        apiService!!.guiderRecommend
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(object : Observer<VchatResponse<Int>> {
                override fun onSubscribe(d: Disposable) {}
                override fun onNext(response: VchatResponse<Int>) {
                    handleResponse(response)
                }

                override fun onError(e: Throwable) {}
                override fun onComplete() {}
            })
    }

    private fun handleResponse(response: VchatResponse<Int>) {
        // 根据 status 值决定是否继续轮询
        val status = response.data
        // A data of 1 reruns the fetch after 60000 ms; 0 or null stops the loop.
        if (status == 1) {
            // 如果 status 为 1，继续轮询
            DeviceInfo.getHandler().postDelayed(pollRunnable, 60000)
        } else {
            // 否则，停止轮询
            cancelPolling()
        }
    }

    // 取消轮询的方法
    fun cancelPolling() {
        DeviceInfo.getHandler().removeCallbacks(pollRunnable)
    }
}
