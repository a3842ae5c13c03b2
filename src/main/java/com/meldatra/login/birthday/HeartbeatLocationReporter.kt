/*
 * Schedules a one-shot location report after a delay. startHeartbeat starts an RxJava interval,
 * and its observer calls postLocation on the first tick, then stops the interval through a
 * CompositeDisposable that it shares with that call. postLocation reads the default provider's
 * location, builds a lat, lng and riskaction map, and sends it through AccountApi.updateLocation
 * on ThreadPool. LocationUpdateSubscriber receives the response and opens YoungModeActivity by
 * class name when the code is 406 or 407. An exception while opening the activity is caught and
 * printed.
 */
package com.meldatra.login.birthday

import android.content.Intent
import com.talvetra.location.LocationManager
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.framework.basemvp.BaseSubscriber
import com.talvetra.vchat.framework.basemvp.MvpPresenter
import com.talvetra.vchat.framework.log.VLog
import com.talvetra.vchat.framework.thread.ThreadPool
import com.meldatra.login.api.AccountApi
import com.meldatra.login.bean.UpdateLocationResponse
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

object HeartbeatLocationReporter {

    fun startHeartbeat(delay: Long) {
        VLog.debug("tag_beat", "registSuccessHeartBeat_start")
        // Each call creates its own composite, and only that call's observer holds it. It is the
        // only handle that can stop the interval, because subscribing with an Observer returns
        // nothing to keep.
        val disposables = CompositeDisposable()
        // The initial delay and the period are both delay seconds, so with delay 5 the single
        // report fires after 5 seconds. Because of observeOn, the tick is handled on the main
        // thread.
        Observable.interval(delay, delay, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(HeartbeatObserver(disposables))
    }

    // Reports the location on the first tick, then stops the interval.
    private class HeartbeatObserver(private val disposables: CompositeDisposable) : Observer<Long> {
        override fun onSubscribe(d: Disposable) {
            disposables.add(d)
        }
        override fun onNext(l: Long) {
            postLocation()
            VLog.debug("tag_beat", "onNext:start update$l")
            // Disposing right after the first postLocation is what stops later ticks, so the
            // periodic interval runs only once.
            disposables.dispose()
            disposables.clear()
        }
        override fun onError(e: Throwable) {
            disposables.dispose()
            disposables.clear()
        }
        override fun onComplete() {
            disposables.dispose()
            disposables.clear()
        }
    }

    private fun postLocation() {
        val location = LocationManager.getInstance().getDefaultProvider().getLocation()
        // The capacity of 3 matches the three keys that are always put: lat, lng and riskaction.
        val paramMap = HashMap<String, String>(3)
        // Without a location, both coordinates are sent as empty strings rather than left out, so
        // the request always carries lat and lng.
        if (location != null) {
            paramMap["lat"] = location.lat.toString()
            paramMap["lng"] = location.lng.toString()
        } else {
            paramMap["lat"] = ""
            paramMap["lng"] = ""
        }
        paramMap["riskaction"] = "hezi_register"
        val observable = ServiceLocator.instance.createDefaultService(AccountApi::class.java).updateLocation(paramMap)
        // The subscriber is handed the no-op view below, so BaseSubscriber's view hooks have no UI
        // to act on.
        ThreadPool.subscribeWithObserver(observable, LocationUpdateSubscriber(noOpCallback))
    }

    /**
     * The dialog calls do nothing and isAlive always returns true, so any isAlive check on this
     * view passes.
     */
    private val noOpCallback = object : MvpPresenter {
        override fun showDialog() {}
        override fun dismissDialog() {}
        override fun isAlive(): Boolean = true
    }

    private class LocationUpdateSubscriber(view: MvpPresenter) : BaseSubscriber<VchatResponse<UpdateLocationResponse>>(view, true) {
        override fun onSuccess(t: VchatResponse<UpdateLocationResponse>) {
            try {
                openYoungModeActivity(t)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun openYoungModeActivity(response: VchatResponse<UpdateLocationResponse>) {
        // Codes 406 and 407 open the same activity with mode 1 and differ only in type, 2 versus
        // 1. Any other code does nothing. Title and content are null when response.data is null.
        if (response.ec == 406) {
            VLog.debug("测试", "406")
            val intent = Intent()
            intent.setClassName(AppEnvironment.context, "com.talvetra.vchat.activity.YoungModeActivity")
            intent.putExtra("mode", 1)
            intent.putExtra("type", 2)
            intent.putExtra("title", response.data?.title)
            intent.putExtra("content", response.data?.content)
            // NEW_TASK is needed because the activity is started from the application context
            // rather than from an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            AppEnvironment.context.startActivity(intent)
        } else if (response.ec == 407) {
            val intent = Intent()
            intent.setClassName(AppEnvironment.context, "com.talvetra.vchat.activity.YoungModeActivity")
            intent.putExtra("mode", 1)
            intent.putExtra("type", 1)
            intent.putExtra("title", response.data?.title)
            intent.putExtra("content", response.data?.content)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            AppEnvironment.context.startActivity(intent)
        }
    }
}
