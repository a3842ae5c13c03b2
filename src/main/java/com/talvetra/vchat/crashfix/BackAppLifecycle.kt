/*
 * Reacts to activity resumes in two ways. When a HomeActivity pause is followed by a HomeActivity
 * resume, it posts BackAppEventFromHome(true). For a logged-in user, it also reports the current
 * location state through LocationApi.updateRoomLocation whenever that state differs from the value
 * cached under "room_location_is_open". Each pause and resume callback overwrites one of the two
 * flags, so together they describe only the latest of each. LocationResponseObserver uses the same
 * cache key and resets it to -1 when the request fails.
 */
package com.talvetra.vchat.crashfix

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.talvetra.permission.PermissionUtils
import com.talvetra.vchat.activity.HomeActivity
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.app.common.PermissionConstants
import com.talvetra.vchat.bb.common.api.service.LocationApi
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.chat.common.util.FeedPermissionHelper
import com.talvetra.vchat.eventcenter.event.BackAppEventFromHome
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.framework.log.VLog
import com.talvetra.vchat.framework.util.PreferenceCache
import com.meldatra.login.api.AccountHelper
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * 记录 HomeActivity 的暂停/恢复，并在 Activity 恢复时同步房间定位开关
 */
class BackAppLifecycle : Application.ActivityLifecycleCallbacks {
    private var mMainOnPaused = false
    private var mMainOnResumed = false

    override fun onActivityPaused(activity: Activity) {
        mMainOnPaused = activity is HomeActivity
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onActivityResumed(activity: Activity) {
        // Example: HomeActivity paused and then HomeActivity resumed sets both flags true and
        // posts the event; HomeActivity paused and then any other activity resumed leaves this
        // flag false, so the callback only logs.
        mMainOnResumed = activity is HomeActivity

        //后台切到前台
        if (mMainOnPaused && mMainOnResumed) {
            EventBusUtil.postEvent(BackAppEventFromHome(true))
            VLog.error("BackAppLifecycle", "app 从home页面")
        } else {
            VLog.error("BackAppLifecycle", "app 从应用内")
        }

        //检测用户定位恢复
        if (!AccountHelper.isLogin()) return
        // Reads -1 when nothing is stored; a stored value that is not an Int fails the is Int test
        // below and also leads to a request.
        val roomLocationOpen = PreferenceCache.getInstance()["room_location_is_open", -1]
        // 1 means location services are on and the location permissions are granted; 2 covers
        // every other combination.
        val currLocationOpen = if (
            FeedPermissionHelper.isLocationEnabled(DeviceInfo.getAppContext2())
            && PermissionUtils.hasPermissions(DeviceInfo.getAppContext2(), PermissionConstants.locationPermissions)
        ) {
            1
        } else {
            2
        }
        // Example: cached 1 and current 1 returns with no request; cached -1, or cached 2 with
        // current 1, falls through and sends the current value.
        if (roomLocationOpen != -1 && (roomLocationOpen is Int) && currLocationOpen == roomLocationOpen) {
            return
        }
        locationCity(currLocationOpen)
        // Stored before the request completes; a failed request clears it so the next resume
        // sends the state again.
        PreferenceCache.getInstance().put("room_location_is_open", currLocationOpen)

    }

    /**
     * tag is sent unchanged; the call runs on the io scheduler, the observer is called on the main
     * thread, and no disposable is kept.
     */
    fun locationCity(tag: Int) {
        ServiceLocator.instance.createDefaultService(LocationApi::class.java)
                .updateRoomLocation(tag)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(LocationResponseObserver())
    }

    private class LocationResponseObserver : Observer<Any> {
        override fun onSubscribe(d: Disposable) {
        }

        override fun onNext(value: Any) {
            handleLocationResponse(value as VchatResponse<Any>)
        }

        override fun onError(e: Throwable) {
            PreferenceCache.getInstance().put("room_location_is_open", -1)
        }

        override fun onComplete() {
        }

        private fun handleLocationResponse(vchatResponse: VchatResponse<Any>) {
        }
    }

}
