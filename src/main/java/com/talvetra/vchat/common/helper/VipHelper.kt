/*
 * Keeps one process-wide copy of the user's VIP state and the pending become-VIP dialog data, and
 * drives navigation to the become-VIP screen and the membership web page. fetchVipInfo sends a
 * request through the lazily created VipInfoService, and VipInfoCallback writes the result back
 * into this object's fields. When the membership flags change, the callback clears cached
 * background keys, preloads the charge-page resources, posts a VipInfoEvent and, for VIP members,
 * arms a one-shot timer. When that timer fires, RefreshTimerObserver calls fetchVipInfo again, so
 * the cycle repeats after each expiry. All state is in unsynchronized top-level fields shared by
 * the UI, the callbacks and the timer.
 */
package com.talvetra.vchat.common.helper

import android.os.Bundle
import com.alibaba.android.arouter.launcher.ARouter
import com.talvetra.vchat.app.common.ActivityTracker
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.R
import com.talvetra.vchat.app.common.VchatLocalErrorType
import com.talvetra.vchat.app.common.api.response.VipChangeDialogInfo
import com.talvetra.vchat.app.common.api.response.VipInfo
import com.talvetra.vchat.bb.common.api.service.VipInfoService
import com.talvetra.vchat.bb.common.base.net.NetRequests
import com.talvetra.vchat.bb.common.base.net.ResponseCallback
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.app.common.event.VipInfoEvent
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.bb.common.util.collection.StringUtil
import com.talvetra.vchat.bb.common.widget.MomoPAGViewV2
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.framework.util.PreferenceCache
import com.meldatra.easyfloat.EasyFloat
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

object VipHelper {
    /**
     * Last successful response, replaced on every OK reply; the isVip/isSvip/charge-page getters
     * all read through it and treat null as "not a member" or an empty page.
     */
    private var vipInfo: VipInfo? = null
    /**
     * Only the value 2 changes behaviour in showBecomeVipDialog, which resets it to 0 after one
     * use.
     */
    private var dialogState = 0
    private var vipChangeDialogInfo: VipChangeDialogInfo? = null
    private var vipApiService: VipInfoService? = null
    private var retryCount = 0
    /**
     * Handle to the single pending refresh timer; scheduleRefresh disposes it before replacing it,
     * so at most one refresh is queued.
     */
    private var refreshTimer: Disposable? = null
    /**
     * Caps the retries made by VipInfoCallback on a non-OK reply or a failure.
     */
    private var maxRetryCount = 3
    
    fun getVipInfo(): VipInfo? = vipInfo
    fun setVipInfo(value: VipInfo?) { vipInfo = value }
    fun setDialogState(value: Int) { dialogState = value }
    fun setVipChangeDialogInfo(value: VipChangeDialogInfo?) { vipChangeDialogInfo = value }
    fun getVipChangeDialogInfo(): VipChangeDialogInfo? = vipChangeDialogInfo
    
    /**
     * Builds the service on the first call and reuses it afterwards.
     */
    fun getVipApi(): VipInfoService {
        if (vipApiService == null) {
            vipApiService = ServiceLocator.instance.createDefaultService(VipInfoService::class.java)
        }
        return vipApiService!!
    }
    
    /**
     * Comparing with true makes a missing response or a null flag count as false.
     */
    fun isVip(): Boolean {
        return vipInfo?.vipMemberResp?.hashVipMember == true
    }
    
    fun isSvip(): Boolean {
        return vipInfo?.vipMemberResp?.hasSvipMember == true
    }
    
    fun isHistoryVip(): Boolean {
        return vipInfo?.vipMemberResp?.historyVip == true
    }
    
    fun getSvipChargePage(): String {
        return vipInfo?.vipMemberResp?.svipChargePag ?: ""
    }
    
    fun getVipChargePage(): String {
        return vipInfo?.vipMemberResp?.vipChargePag ?: ""
    }
    
    /**
     * Logs the request, then either stores the dialog data for later or opens the become-VIP
     * route, depending on dialogState and the current screens.
     */
    fun showBecomeVipDialog(isSelfPay: Boolean, name: String?, cardType: String?, avatar: String?, isSVip: Boolean) {
        val logService = ServiceManager.vchatLogCacheDataHelperService
        logService?.cacheErrorLog("become_vip", "show_vip_dialog $isSVip", VchatLocalErrorType.ERROR_SKIN_FAIL)
        
        // In state 2 the arguments are kept in vipChangeDialogInfo instead of navigating, and the
        // state drops back to 0, so only the next call is deferred.
        if (dialogState == 2) {
            vipChangeDialogInfo = VipChangeDialogInfo("", "", name, cardType, avatar, isSelfPay, isSVip)
            dialogState = 0
            return
        }
        
        // Without a charge page for the requested tier there is nothing to show, so the call
        // returns silently.
        if (!isSVip && StringUtil.isEmpty(getVipChargePage())) return
        if (isSVip && StringUtil.isEmpty(getSvipChargePage())) return
        
        // Don't show if already on BecomeVipActivity
        val currentActivity = ActivityTracker.getTopActivity()
        if (currentActivity?.localClassName?.contains("BecomeVipActivity") == true) return
        
        // Don't show while RoomActivity exists unless the room float window is shown
        val roomActivity = ActivityTracker.findActivityByClassName("RoomActivity")
        // A room counts as hidden only while the float window tagged "roomFloat" exists; otherwise
        // the dialog is suppressed.
        if (roomActivity != null && 
            EasyFloat.getAppFloatView("roomFloat") == null) {
            return
        }
        
        // Clears any deferred dialog data because this call shows the dialog now.
        vipChangeDialogInfo = null
        
        val params = Bundle().apply {
            putBoolean("isSelfPay", isSelfPay)
            putString("name", name)
            putString("cardType", cardType)
            putString("avatar", avatar)
            putBoolean("isSVip", isSVip)
        }
        ARouter.getInstance().build("/app/become_vip").with(params).navigation()
    }
    
    fun setRetryCount(value: Int) { retryCount = value }
    fun getRetryCount(): Int = retryCount
    fun getMaxRetryCount(): Int = maxRetryCount
    
    /**
     * Passes the current user id, which may be null if the account service is missing; the result
     * arrives asynchronously in VipInfoCallback.
     */
    fun fetchVipInfo() {
        val api = getVipApi()
        val accountService = ServiceManager.accountRouterService
        NetRequests.subscribe2(api.getVipInfo(accountService?.getUserId()), VipInfoCallback())
    }
    
    fun scheduleRefresh(delaySeconds: Long) {
        refreshTimer?.dispose()
        // Adds two seconds of margin past the given delay; for example, a delay of 60 fires after
        // 62 seconds, on the main thread.
        refreshTimer = Observable.timer(delaySeconds + 2, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(RefreshTimerObserver())
    }
    
    /**
     * Refreshes VIP info first so the state is updated after the user returns from the web page.
     */
    fun openVipWebPage(selfUid: String, otherId: String?, source: String?, isSVip: Int) {
        fetchVipInfo()
        
        // The other user id is blanked when it is empty or equals the caller's own id, so the page
        // treats it as a self purchase.
        val targetId = if (StringUtil.isEqualStrings(selfUid, otherId) || StringUtil.isEmpty(otherId)) "" else otherId
        
        val logService = ServiceManager.statLogService
        // isSVip equal to 1 is logged as "svip"; any other value is logged as "vip".
        logService?.showVipRecharge(source, if (isSVip == 1) "svip" else "vip")
        
        val bundle = Bundle().apply {
            putBoolean("bundle_key_4_web_title_need", false)
            // The first template is used when AppEnvironment.isReady() is true and the second
            // otherwise; both fill superVip, userId, inner_source and otherId in that order.
            val url = if (AppEnvironment.isReady()) {
                String.format("https://test-h5.example/fep/app/hertz/hertz-separate-pages/membership.html?_ui_bg=transparent&_ui_mode=2&superVip=%s&userId=%s&inner_source=%s&otherId=%s#/", isSVip, selfUid, source, targetId)
            } else {
                String.format("https://h5.example/fep/app/hertz/hertz-separate-pages/membership.html?_ui_bg=transparent&_ui_mode=2&superVip=%s&userId=%s&inner_source=%s&otherId=%s#/", isSVip, selfUid, source, targetId)
            }
            putString("bundle_key_4_web_url", url)
            putInt("BUNDLE_KEY_4_WEB_MARGIN_TOP", DeviceInfo.dpToPx(0f))
            putBoolean("bundle_key_4_bg_mask", true)
        }
        
        ARouter.getInstance().build("/app/webPage/half/web").with(bundle)
            .withTransition(R.anim.bbc_push_left_in, R.anim.bbc_push_left_out)
            .navigation()
    }
    
    /**
     * Opens the page for the ordinary VIP tier (isSVip = 0).
     */
    fun openVipWebPageDefault(selfUid: String, otherId: String?, source: String?) {
        openVipWebPage(selfUid, otherId, source, 0)
    }
    
    /**
     * Handles the reply to fetchVipInfo and, through the outer object, either updates the shared
     * state or starts another fetch.
     */
    private class VipInfoCallback : ResponseCallback<VipInfo>() {
        override fun onSuccess(response: VchatResponse<VipInfo>?) {
            if (response != null && response.isOk) {
                val vipInfo = response.data?.vipMemberResp
                if (vipInfo != null) {
                    // Copies the membership flags into the icon section so both sections of the
                    // stored response agree.
                    response.data?.vipIconResp?.vipMember = vipInfo.hashVipMember == true
                    response.data?.vipIconResp?.svipMember = vipInfo.hasSvipMember == true
                    
                    // Side effects run only when a flag differs from the stored state; on the
                    // first reply the stored state is null, so any non-null flag counts as a
                    // change.
                    if (vipInfo.hashVipMember != getVipInfo()?.vipMemberResp?.hashVipMember ||
                        vipInfo.hasSvipMember != getVipInfo()?.vipMemberResp?.hasSvipMember) {
                        setVipInfo(response.data)
                        
                        // When the user has lost or lacks SVIP, the per-user cached SVIP
                        // background key is cleared.
                        if (vipInfo.hasSvipMember == false) {
                            val accountService = ServiceManager.accountRouterService
                            PreferenceCache.getInstance().put("native_get_background_url_svip_${accountService?.getUserId()}", "")
                        }
                        
                        if (vipInfo.hashVipMember == true) {
                            val expireTime = vipInfo.expireTime ?: 0L
                            val nowTime = vipInfo.nowTimeSecond ?: 0L
                            // The delay is the seconds left until expiry, for example expireTime
                            // 1000 and nowTimeSecond 940 give 60; missing values count as 0.
                            scheduleRefresh(expireTime - nowTime)
                        } else {
                            val accountService = ServiceManager.accountRouterService
                            PreferenceCache.getInstance().put("native_get_background_url_${accountService?.getUserId()}", "")
                        }
                        
                        // Load both charge page PAG resources
                        val currentActivity = ActivityTracker.getTopActivity()
                        // Each charge page is played once in a new view tied to the top activity,
                        // so its resource is loaded before the user opens it.
                        if (currentActivity != null) {
                            MomoPAGViewV2(currentActivity).play(getVipChargePage(), null, 1)
                            MomoPAGViewV2(currentActivity).play(getSvipChargePage(), null, 1)
                        }
                        
                        EventBusUtil.postEvent(VipInfoEvent(response.data!!))
                    }
                }
                // Runs for every OK reply, whether or not the flags changed, so the stored expiry
                // time and vipInfo always match the latest response.
                PreferenceCache.getInstance().put("vip_expire_time", response.data?.vipMemberResp?.expireTime ?: 0L)
                setVipInfo(response.data)
            } else if (getRetryCount() < getMaxRetryCount()) {
                setRetryCount(getRetryCount() + 1)
                fetchVipInfo()
            }
        }
        
        /**
         * Each failure uses one retry; once retryCount reaches maxRetryCount, further failures are
         * ignored.
         */
        override fun onFailure(error: String?) {
            if (getRetryCount() < getMaxRetryCount()) {
                setRetryCount(getRetryCount() + 1)
                fetchVipInfo()
            }
        }
    }
    
    /**
     * Receives the single emission of the refresh timer and ignores errors and completion.
     */
    private class RefreshTimerObserver : DisposableObserver<Long>() {
        override fun onNext(value: Long) {
            onTick(value)
        }
        
        override fun onError(e: Throwable) {
        }
        
        override fun onComplete() {
        }
        
        /**
         * The emitted value is unused; each tick only triggers a fresh fetch.
         */
        fun onTick(value: Long) {
            fetchVipInfo()
        }
    }
}
