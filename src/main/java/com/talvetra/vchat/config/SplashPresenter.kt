/*
 * Decides when the splash view may move on by calling onDataChanged on it. start records first-run
 * state and version/channel config, then runs account setup through a Flowable whose result
 * reaches AbTestSubscriber. Separately, reportAllMask fetches config under the tag "702", and
 * SplashConfigCallback handles the reply. Both paths share the abTestReady and accountInitialized
 * flags, and whichever finishes second advances the view, with a 3000 ms timeout as fallback when
 * account setup finishes first. The two subscribers that touch the presenter hold it weakly, and
 * detachView cancels the timeout and the tagged fetch.
 */
package com.talvetra.vchat.config

import android.text.TextUtils
import com.talvetra.vchat.app.AppInitializer
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.app.common.FeatureSwitch
import com.talvetra.vchat.app.common.VchatCloundConfig
import com.talvetra.vchat.app.common.api.response.AppConfigResponse
import com.talvetra.vchat.bb.common.base.net.BaseSubscriber
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.framework.basemvp.MvpPresenter
import com.talvetra.vchat.framework.ext.logMessage
import com.talvetra.vchat.framework.log.VLog
import com.talvetra.vchat.framework.thread.ThreadPool
import com.talvetra.vchat.framework.util.PreferenceCache
import com.talvetra.vchat.satistics.log.NotLoginStatsLogger
import com.talvetra.vchat.util.AccountUtil
import com.meldatra.login.api.AccountHelper
import io.reactivex.Flowable
import io.reactivex.subscribers.DisposableSubscriber
import java.lang.ref.WeakReference

/**
 * Splash gate: in the logged-in case the view advances only once both account init and the
 * config fetch tagged "702" have reported, or the 3000 ms timeout fires. The two flags record
 * which side has finished.
 */
class SplashPresenter : MvpContract.ContractPresenter<AppConfigRepository>() {
    /**
     * Set true by SplashConfigCallback on both success and failure of the tagged config fetch;
     * AbTestSubscriber reads it to choose between advancing at once and starting the timeout.
     */
    private var abTestReady: Boolean = false
    /**
     * Set true by AbTestSubscriber only when the user is logged in; SplashConfigCallback advances
     * the view only if this is already true, otherwise it leaves the advance to AbTestSubscriber.
     */
    private var accountInitialized: Boolean = false
    /**
     * Fallback that advances the view and disposes whatever ThreadPool holds under "702", the tag
     * reportAllMask gives its config fetch.
     */
    private val timeoutTask = Runnable {
        getView().onDataChanged()
        ThreadPool.disposeByTag("702")
        VLog.error("abtesttag", ">>>onComplete 倒计时结束自己取消,没有等到结果,跳转 --->>>")
    }

    /**
     * Nothing here calls reportAllMask; unless another caller starts that fetch, abTestReady stays
     * false and a logged-in start reaches the view only through the timeout.
     */
    fun start() {
        initAppOnce()
        initAccount()
    }

    private fun initAccount() {
        // The single empty string is only a carrier: map does the account work and returns it
        // unchanged, so AbTestSubscriber gets one onNext, or onError if something outside the
        // inner try throws.
        val flowable = Flowable.just("")
                .map { path ->
                    if (AccountUtil.INSTANCE.login()) {
                        AccountHelper.getAccountService().init(AppEnvironment.context)
                        val selfUserId = AccountHelper.getSelfUserId()
                        // The database is moved and opened only when a non-empty user id exists.
                        // Otherwise the shared "vchat_db" file is left untouched.
                        if (!TextUtils.isEmpty(selfUserId)) {
                            // move the shared database file to the account specific name
                            try {
                                val existingDbFile = DeviceInfo.getAppContext2().getDatabasePath("vchat_db")
                                val newDbFile = DeviceInfo.getAppContext2().getDatabasePath(selfUserId)
                                // The rename runs before the feature switch is checked, so the
                                // switch gates only the log line, not the move. A failed rename is
                                // not retried, and initDbAsync below still runs with the user id.
                                if (existingDbFile.exists() && existingDbFile.renameTo(newDbFile)
                                                && FeatureSwitch.isFeatureEnabled()
                                ) {
                                    VLog.info("SplashActivity", existingDbFile.name + " rename to " + newDbFile
                                            .name)
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }

                            // Also runs after the rename threw, since the catch above only prints
                            // the stack trace.
                            AppInitializer.initDbAsync(selfUserId)
                        }
                    }
                    return@map path
                }
                .onBackpressureLatest()
        subscribe<String>(flowable, AbTestSubscriber(this))
    }

    private fun scheduleTimeout() {
        // Cancelled elsewhere by removeCallbacks with this same Runnable instance, so timeoutTask
        // must stay a single field value.
        DeviceInfo.getHandler().postDelayed(timeoutTask, 3000L)
    }

    fun initAppOnce() {
        // Separate from sp_key_app_once: this flag makes reportAppActivation run once until the
        // preference is cleared, whatever the version.
        var mark = PreferenceCache.getInstance().get("sp_key_app_once_v2", false) as Boolean
        if (!mark) {
            NotLoginStatsLogger.instance.reportAppActivation()
            PreferenceCache.getInstance().put("sp_key_app_once_v2", true)
        }
        try {
            // Example: version code 120 on channel "store" gives "120_store"; if the cache already
            // holds that string, the "303" request is skipped.
            val initAppOnce = DeviceInfo.getVersionCode().toString() + "_" + DeviceInfo
                    .getChannel()
            val cacheValue = PreferenceCache.getInstance().get("sp_key_app_once", "") as String
            if (FeatureSwitch.isFeatureEnabled()) {
                VLog.info("appOnce", "appOnce init value = $initAppOnce")
                VLog.info("appOnce", "appOnce init cache value = $cacheValue")
            }
            if (initAppOnce == cacheValue) {
                return
            }
            if (FeatureSwitch.isFeatureEnabled()) {
                VLog.info("appOnce", "appOnce start")
            }
            // The cache is written only in AppOnceSubscriber.onNext, so a request that emits
            // nothing leaves the old value and is repeated on the next start.
            ThreadPool.subscribeWithObserver(
                    getModel().fetchAppConfig("303"),
                    AppOnceSubscriber(initAppOnce)
            )
        } catch (e: Exception) {
            // Clearing the key makes the next start see a mismatch and try again.
            PreferenceCache.getInstance().remove("sp_key_app_once")
        }
    }

    fun reportMark(mark: String) {
        // Untagged, so detachView does not cancel it; AppConfigCallback only applies the response
        // and never touches the splash flags.
        ThreadPool.subscribeWithObserver(getModel().fetchAppConfig(mark) as Flowable<Any>, AppConfigCallback())
    }

    fun reportInitialMask() {
        val mask = "202,208,301,501,503,601,602,605"
        reportMark(mask)
        if (FeatureSwitch.isFeatureEnabled()) {
            VLog.info(
                    "appConfig",
                    "mask = $mask, deviceID = ${DeviceInfo.getDeviceId()}" +
                            " , androidID = ${DeviceInfo.getAndroidId()}" +
                            " , getLocalMacAddress = ${DeviceInfo.getMacAddress()}"
            )
        }
    }

    fun reportAllMask() {
        val mask = "202,203,205,208,301,304,501,503,601,602,603,605,701,702,703,704,801,802"
        if (FeatureSwitch.isFeatureEnabled()) {
            VLog.info("appConfig", "mask = $mask, " +
                    "deviceID = ${DeviceInfo.getDeviceId()}" +
                    " , androidID = ${DeviceInfo.getAndroidId()}" +
                    " , getLocalMacAddress = ${DeviceInfo.getMacAddress()}")
        }
        // The only fetch that feeds the splash gate; the tag lets timeoutTask and detachView
        // dispose it.
        ThreadPool.subscribeWithTag(
                "702",
                getModel().fetchAppConfig(mask) as Flowable<Any>,
                SplashConfigCallback(this)
        )
    }


    /**
     * Passes a WeakViewWrapper to BaseSubscriber and keeps the presenter weakly, so a pending
     * reply does not keep the splash screen alive.
     */
    class SplashConfigCallback(splashPresenter: SplashPresenter) : BaseSubscriber<AppConfigResponse>(
            WeakViewWrapper(splashPresenter.getView())
    ) {

        private val presenterRef: WeakReference<SplashPresenter>

        init {
            this.presenterRef = WeakReference(splashPresenter)
        }

        override fun onSuccess(t: VchatResponse<AppConfigResponse>) {
            VchatCloundConfig.handleAppConfigResponse(t)
            val p = presenterRef.get()
            // Example: if account setup finished at 800 ms and started the timeout, a reply at
            // 1500 ms cancels it and advances the view here; a reply before account setup only
            // sets the flag.
            p?.abTestReady = (true)
            if (p != null && p.accountInitialized) {
                DeviceInfo.getHandler().removeCallbacks(p.timeoutTask)
                p.getView().onDataChanged()
                VLog.error("abtesttag", ">>>onSuccess initAccount先执行完毕,等到了abtest结果 --->>>")
            }
        }

        /**
         * Same as onSuccess except no config is applied, so a failed fetch still releases the
         * gate.
         */
        override fun onFailure(msg: String?) {
            msg?.let { it.logMessage() }
            val p = presenterRef.get()
            p?.abTestReady = (true)
            if (p != null && p.accountInitialized) {
                DeviceInfo.getHandler().removeCallbacks(p.timeoutTask)
                p.getView().onDataChanged()
                VLog.error("abtesttag", ">>>onFail initAccount先执行完毕,等到了abtest结果 --->>>")
            }
        }
    }


    /**
     * Serves fetches outside the splash gate: applies a successful response to VchatCloundConfig
     * and logs failures, with no view given to BaseSubscriber.
     */
    class AppConfigCallback : BaseSubscriber<AppConfigResponse>() {


        override fun onSuccess(t: VchatResponse<AppConfigResponse>) {
            VchatCloundConfig.handleAppConfigResponse(t)
        }

        override fun onFailure(msg: String?) {
            msg?.let { it.logMessage() }
        }
    }


    /**
     * Holds the version_channel string that initAppOnce compared against the cache.
     */
    class AppOnceSubscriber(value: String) : DisposableSubscriber<VchatResponse<AppConfigResponse>>() {

        private val cacheValue: String

        init {
            this.cacheValue = value
        }

        override fun onNext(t: VchatResponse<AppConfigResponse>?) {
            // Stored on any emitted response, whatever its content; onError leaves the cache
            // unchanged.
            PreferenceCache.getInstance().put("sp_key_app_once", cacheValue)
            if (FeatureSwitch.isFeatureEnabled()) {
                VLog.info("appOnce", "appOnce complete")
            }
        }

        override fun onError(t: Throwable) {

        }

        override fun onComplete() {

        }
    }

    class AbTestSubscriber(splashPresenter: SplashPresenter) : DisposableSubscriber<String>() {
        private val presenterRef: WeakReference<SplashPresenter>

        init {
            this.presenterRef = WeakReference(splashPresenter)
        }

        /**
         * Login is checked here through AccountHelper, not through the AccountUtil check used in
         * map.
         */
        override fun onNext(s: String) {
            val p = presenterRef.get()
            //已登录
            if (AccountHelper.isLogin()) {
                VLog.error("abtesttag", ">>>ok 登录状态,执行阻塞逻辑 --->>>")
                p?.accountInitialized = (true)
                VLog.error("abtesttag", ">>> initAccount执行ok --->>>")
                if (p != null && p.abTestReady) {
                    // 表明已经获取到abtest的配置
                    VLog.error("abtesttag", ">>>ok 获取到了abtest配置开始跳转 --->>>")
                    p.getView().onDataChanged()
                } else {
                    VLog.error("abtesttag", ">>>ok 没有获取到,开启倒计时,等待abtest结果 --->>>")
                    // The timeout starts only now, so the wait for config is at most 3000 ms
                    // counted from the end of account setup.
                    p?.scheduleTimeout()
                }
            } else {
                VLog.error("abtesttag", ">>>ok 没有登录直接跳转 --->>>")
                // Logged-out users advance at once; neither flag is consulted.
                p?.getView()?.onDataChanged()
            }
        }

        /**
         * Same decision as onNext, so a failed account setup still counts as finished and cannot
         * stall the splash.
         */
        override fun onError(t: Throwable) {
            val p = presenterRef.get()
            //已登录
            if (AccountHelper.isLogin()) {
                VLog.error("abtesttag", ">>>error 登录状态,执行阻塞逻辑 --->>>")
                VLog.error("abtesttag", ">>> initAccount执行error --->>>")
                p?.accountInitialized = (true)
                if (p != null && p.abTestReady) {
                    // 表明已经获取到abtest的配置
                    VLog.error("abtesttag", ">>>error 获取到了abtest配置开始跳转 --->>>")
                    p.getView().onDataChanged()
                } else {
                    VLog.error("abtesttag", ">>>error 没有获取到,开启倒计时,等待abtest结果 --->>>")
                    p?.scheduleTimeout()
                }
            } else {
                VLog.error("abtesttag", ">>>error 没有登录直接跳转 --->>>")
                p?.getView()?.onDataChanged()
            }
        }

        override fun onComplete() {

        }
    }


    /**
     * Forwards dialog calls to a weakly held view; once the view is collected, the calls do
     * nothing and isAlive reports false.
     */
    class WeakViewWrapper(baseView: MvpPresenter) : MvpPresenter {
        private val baseViewRef: WeakReference<MvpPresenter>


        init {
            this.baseViewRef = WeakReference(baseView)
        }

        override fun dismissDialog() {
            baseViewRef.get()?.dismissDialog()
        }

        override fun isAlive(): Boolean {
            return (baseViewRef.get()?.isAlive()) ?: (false)
        }

        override fun showDialog() {
            baseViewRef.get()?.showDialog()
        }

    }

    /**
     * Removes the pending timeout and disposes the tagged fetch, so neither calls onDataChanged
     * after detach; the untagged fetches from initAppOnce and reportMark are not cancelled here.
     */
    override fun detachView() {
        super.detachView()
        DeviceInfo.getHandler().removeCallbacks(timeoutTask)
        ThreadPool.disposeByTag("702")
    }
}
