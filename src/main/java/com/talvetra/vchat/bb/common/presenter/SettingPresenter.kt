/*
 * Reads and writes user settings through two SettingService instances, one built by
 * createDefaultService and one by createNewHostService, and hands the results to the attached
 * SettingsView. Apart from loadSidebar, which passes its call to NetRequests.subscribe3, each
 * request runs on the io scheduler and its result arrives on the main thread. Each view call goes
 * through getView()?, so a result that arrives with no view attached is dropped. Do-not-disturb
 * results are also written into VchatCloundConfig, whose start and end hours come from parseHour,
 * and syncDoNotDisturb reads them back from there for the view.
 */
package com.talvetra.vchat.bb.common.presenter

import android.content.Context
import android.text.TextUtils
import com.talvetra.vchat.app.common.VchatCloundConfig
import com.talvetra.vchat.app.common.api.response.CompanionFettleResponse
import com.talvetra.vchat.app.common.api.response.PushSettingInfo
import com.talvetra.vchat.app.common.api.response.SetCompanionFettleResponse
import com.talvetra.vchat.app.common.api.response.SettingCommonSwitchResponse
import com.talvetra.vchat.app.common.api.response.SettingResponse
import com.talvetra.vchat.app.common.api.response.SettingRoomFettleResponse
import com.talvetra.vchat.app.common.api.response.SettingSidebarResponse
import com.talvetra.vchat.app.common.api.response.UserInRoomInfoResponse
import com.talvetra.vchat.bb.common.api.service.SettingService
import com.talvetra.vchat.bb.common.base.net.NetRequests
import com.talvetra.vchat.bb.common.base.net.ResponseCallback
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.app.common.event.UpdateWelcomeEnterEvent
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.framework.log.VLog
import com.talvetra.vchat.framework.mvp.BasePresenter
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * The view gets results through many separate callbacks, one or more per request type. Load and
 * submit calls can be made in any order because none of them reads state left by another.
 */
class SettingPresenter : BasePresenter<SettingsView>() {

    /**
     * Both services start as null and are created by the getters below on first use; after that
     * the same instance is reused for every later request.
     */
    private var primaryApi : SettingService? = null
    private var secondaryApi : SettingService? = null

    /**
     * The primary service is created on the first access and kept in primaryApi, so most requests
     * in this class share one instance.
     */
    private val getPrimaryApi : SettingService
        get(){
            if(primaryApi == null) primaryApi = ServiceLocator.instance.createDefaultService(SettingService::class.java)
            return primaryApi!!
        }

    /**
     * The same lazy pattern as getPrimaryApi, for the service built by createNewHostService.
     * loadSidebar, updateCompanionSwitch and loadSecondaryPushSettings use it.
     */
    private val getSecondaryApi : SettingService
        get() {
            if(secondaryApi == null) secondaryApi = ServiceLocator.instance.createNewHostService(SettingService::class.java)
            return secondaryApi!!
        }

    /**
     * Uses the secondary service. The context and callback go straight to NetRequests.subscribe3,
     * which handles threading and delivery, so this presenter's view is not involved.
     */
    fun loadSidebar(context : Context,callback : ResponseCallback<SettingSidebarResponse?>){
        NetRequests.subscribe3(context,getSecondaryApi.sidebar,callback)
    }

    /**
     * Fetches profileSetting, copies its do_not_disturb block into VchatCloundConfig, then shows
     * the stored values. If the request fails or has no such block, the config is not changed and
     * the view is not called.
     */
    fun syncDoNotDisturb(){
        this.getPrimaryApi
            .profileSetting
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { d ->
                ignoreLoadDisposable(d)
            }
            .subscribe(object : Observer<VchatResponse<SettingResponse>> {
                // Left empty because the Disposable is already handed to ignoreLoadDisposable
                // through doOnSubscribe above.
                override fun onSubscribe(d: Disposable) {}
                override fun onNext(response: VchatResponse<SettingResponse>) {
                    // The order matters: isOk is checked first, then the null block. Both must
                    // pass before the !! reads below can run without a null error.
                    if (!response.isOk) return
                    if(response.data?.do_not_disturb == null) return
                    val enable = response.data!!.do_not_disturb!!.enable
                    val start = response.data!!.do_not_disturb!!.start
                    val end = response.data!!.do_not_disturb!!.end

                    // Only an enable of exactly 1 switches the mode on; 0, 2 or any other number
                    // turns it off.
                    VchatCloundConfig.setDisturbEnabled(enable == 1)
                    VchatCloundConfig.setDisturbStartTime(parseHour(start))
                    VchatCloundConfig.setDisturbEndtime(parseHour(end))


                    // The view reads the values back from VchatCloundConfig rather than from the
                    // local variables, so it shows what was stored, with start and end as whole
                    // hours.
                    this@SettingPresenter.getView()?.showRoomSettings(
                        VchatCloundConfig.isDisturbEnabled,
                        VchatCloundConfig.getDisturbStartTime(),
                        VchatCloundConfig.getDisturbEndTime()
                    )
                }
                // Failures are dropped. The config keeps its earlier values and the view is not
                // told.
                override fun onError(throwable: Throwable) {}
                override fun onComplete() {}
            })
    }

    // Hour part of an "HH:mm" value; 0 when empty or not parsable.
    private fun parseHour(value: String?): Int {
        try {
            if (TextUtils.isEmpty(value)) return 0
            // split always returns at least one piece, so result[0] is the text before the first
            // colon, or the whole string if there is none. For example, "9" gives 9, and "ab:00"
            // throws NumberFormatException on toInt, which the catch turns into 0.
            val result = value?.split(":")
            if (result?.isNotEmpty() == true) return result[0].toInt()
        } catch (exception: Exception) {
            return 0
        }
        return 0
    }

    /**
     * Sends "1" or "0" with no start or end time under the type "global_push". PushSettingObserver
     * ignores every result, so neither the view nor the config hears whether the change succeeded.
     */
    fun pushGlobalSwitch(
        enabled : Boolean
    ){
        this.getPrimaryApi
            .updatePushSetting(
                if(enabled) "1" else "0",
                null,
                null,
                "global_push"
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { d ->
                ignoreSwitchDisposable(d)
            }
            .subscribe(PushSettingObserver())
    }

    /**
     * The boolean goes out as "1" or "0" along with the given times and type. Whatever the server
     * replies, the view's switch follows isOk, and a transport error sets the switch to false.
     */
    fun updatePushSetting(
        enabled : Boolean,
        startTime : String?,
        endTime : String?,
        pushType : String
    ){
        this.getPrimaryApi
            .updatePushSetting(if(enabled) "1" else "0", startTime, endTime, pushType)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { d ->
                ignorePushDisposable(
                    d
                )
            }
            .subscribe(object : Observer<VchatResponse<PushSettingInfo>> {
                override fun onSubscribe(d: Disposable) {}
                override fun onNext(response: VchatResponse<PushSettingInfo>) {
                    (this@SettingPresenter.getView())?.setSwitchState(response.isOk)
                    // The local config changes only for a successful "do_not_disturb" update.
                    // Other push types change only the server setting and the view.
                    if (response.isOk && "do_not_disturb" == pushType) {
                        VchatCloundConfig.setDisturbEnabled(enabled)
                        // The hours are stored only when both times are non-empty. If either is
                        // null or "", only the enabled flag changes and the old hours stay.
                        if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
                            // Reads the hour part of each value, e.g. "22:00" -> 22 and
                            // "07:00" -> 7. A value such as "22:30" gives 22; its minutes are
                            // not kept.
                            VchatCloundConfig.setDisturbStartTime(parseHour(startTime))
                            VchatCloundConfig.setDisturbEndtime(parseHour(endTime))
                        }
                    }
                }
                override fun onError(throwable: Throwable) {
                    (this@SettingPresenter.getView())?.setSwitchState(false)
                }
                override fun onComplete() {}
            })
    }

    /**
     * Uses the secondary service's updatePrivateSetting, which gets only the flag and type.
     * startTime and endTime are used only for the local do-not-disturb config. pushIndex and
     * pushCount are passed back to the view untouched, so it can tell which row the result belongs
     * to.
     */
    fun updateCompanionSwitch(
        enabled: Boolean,
        startTime: String?,
        endTime: String?,
        pushType: String,
        pushIndex: Int,
        pushCount: Int
    ) {
        this.getSecondaryApi
            .updatePrivateSetting(if (enabled) "1" else "0", pushType)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { d ->
                ignoreRankDisposable(
                    d
                )
            }
            .subscribe(object : Observer<VchatResponse<PushSettingInfo>> {
                override fun onSubscribe(d: Disposable) {}
                // showPushSetting runs for every response, successful or not, and carries the
                // requested state along with whatever data the server returned.
                override fun onNext(response: VchatResponse<PushSettingInfo>) {
                    (this@SettingPresenter.getView())?.showPushSetting(
                        response.isOk,
                        enabled,
                        pushIndex,
                        pushCount,
                        response.data
                    )
                    // After a successful "teacherSwitch" change, an UpdateWelcomeEnterEvent is
                    // posted on the event bus. Its remoteUid is the current account's userId, or
                    // null when accountRouterService is null.
                    if (response.isOk && "teacherSwitch" == pushType) {
                        val event = UpdateWelcomeEnterEvent()
                        event.remoteUid = ServiceManager.accountRouterService?.userId
                        EventBusUtil.postEvent(event)
                    }
                    if (response.isOk && "do_not_disturb" == pushType) {
                        VchatCloundConfig.setDisturbEnabled(enabled)
                        if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(
                                endTime
                            )
                        ) {
                            VchatCloundConfig.setDisturbStartTime(parseHour(startTime))
                            VchatCloundConfig.setDisturbEndtime(parseHour(endTime))
                        }
                    }
                }

                // On a transport error this calls setSwitchState(false) rather than
                // showPushSetting, so the view gets no pushIndex to show which row failed.
                override fun onError(throwable: Throwable) {
                    (this@SettingPresenter.getView())?.setSwitchState(false)
                }

                override fun onComplete() {}
            })
    }

    /**
     * response.data goes to the view even when isOk is false, so the view may get null. Transport
     * errors are only logged, and the view is not called.
     */
    fun loadPushSettingList(){
        this.getPrimaryApi
            .pushSettings
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<VchatResponse<MutableList<PushSettingInfo>>> {
                override fun onSubscribe(d: Disposable) {}
                override fun onNext(response: VchatResponse<MutableList<PushSettingInfo>>) {
                    getView()?.showPushSettings(response.data)
                }
                override fun onError(throwable: Throwable) {
                    VLog.error("gfl",throwable.toString())
                }
                override fun onComplete() {}
            })
    }

    /**
     * Loads the secondary service's privateSettings into the same showPushSettings method used by
     * loadPushSettingList, so the view cannot tell which source a list came from.
     */
    fun loadSecondaryPushSettings(){
        this.getSecondaryApi
            .privateSettings
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<VchatResponse<MutableList<PushSettingInfo>>> {
                override fun onSubscribe(d: Disposable) {}
                override fun onNext(response: VchatResponse<MutableList<PushSettingInfo>>) {
                    getView()?.showPushSettings(response.data)
                }
                override fun onError(throwable: Throwable) {
                    VLog.error("gfl",throwable.toString())
                }
                override fun onComplete() {}
            })
    }

    /**
     * Like the other load and submit methods below, this passes the whole response on success and
     * null on a transport error. The view must treat null as a failure and check isOk itself.
     */
    fun loadRoomFettle(){
        this.getPrimaryApi
            .roomSettings
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<VchatResponse<SettingRoomFettleResponse>> {
                override fun onSubscribe(d: Disposable) {}
                override fun onNext(response: VchatResponse<SettingRoomFettleResponse>) {
                    getView()?.showRoomFettle(response)
                }
                override fun onError(throwable: Throwable) {
                    getView()?.showRoomFettle(null)
                }
                override fun onComplete() {}
            })
    }

    fun loadCommonSwitches(){
        this.getPrimaryApi
            .commonSettings
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<VchatResponse<SettingCommonSwitchResponse>> {
                override fun onSubscribe(d: Disposable) {}
                override fun onNext(response: VchatResponse<SettingCommonSwitchResponse>) {
                    getView()?.showCommonSwitch(response)
                }
                override fun onError(throwable: Throwable) {
                    getView()?.showCommonSwitch(null)
                }
                override fun onComplete() {}
            })
    }

    fun loadCompanionFettle(){
        this.getPrimaryApi
            .companionSettings
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<VchatResponse<CompanionFettleResponse>> {
                override fun onSubscribe(d: Disposable) {}
                override fun onNext(response: VchatResponse<CompanionFettleResponse>) {
                    getView()?.showCompanionFettle(response)
                }
                override fun onError(throwable: Throwable) {
                    getView()?.showCompanionFettle(null)
                }
                override fun onComplete() {}
            })
    }

    /**
     * A null roomId returns at once without a request. Otherwise the id goes to setRoomFettle, and
     * the result or null goes to showRoomFettleUpdate.
     */
    fun loadRoomFettleById(roomId : String?){
        if(roomId == null) return
        this.getPrimaryApi
            .setRoomFettle(roomId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<VchatResponse<SettingRoomFettleResponse>> {
                override fun onSubscribe(d: Disposable) {}
                override fun onNext(response: VchatResponse<SettingRoomFettleResponse>) {
                    getView()?.showRoomFettleUpdate(response)
                }
                override fun onError(throwable: Throwable) {
                    getView()?.showRoomFettleUpdate(null)
                }
                override fun onComplete() {}
            })
    }

    /**
     * The value is sent to setGiftWallEnable without checks. The reply goes to showCommonResult.
     */
    fun submitStatus(value : Int){
        this.getPrimaryApi
            .setGiftWallEnable(value)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<VchatResponse<Any>> {
                override fun onSubscribe(d: Disposable) {}
                override fun onNext(response: VchatResponse<Any>) {
                    getView()?.showCommonResult(response)
                }
                override fun onError(throwable: Throwable) {
                    getView()?.showCommonResult(null)
                }
                override fun onComplete() {}
            })
    }

    /**
     * submitGuardRank, submitRank and submitCharm all call updateCommonSetting and differ only in
     * the key ("guardrank", "rank", "charm"). Each reports to its own view method, which is how
     * the view knows which setting changed.
     */
    fun submitGuardRank(value : Int){
        this.getPrimaryApi
            .updateCommonSetting(value,"guardrank")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<VchatResponse<Any>> {
                override fun onSubscribe(d: Disposable) {}
                override fun onNext(response: VchatResponse<Any>) {
                    getView()?.showToggleResult(response)
                }
                override fun onError(throwable: Throwable) {
                    getView()?.showToggleResult(null)
                }
                override fun onComplete() {}
            })
    }

    fun submitRank(value : Int){
        this.getPrimaryApi
            .updateCommonSetting(value,"rank")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<VchatResponse<Any>> {
                override fun onSubscribe(d: Disposable) {}
                override fun onNext(response: VchatResponse<Any>) {
                    getView()?.showResult(response)
                }
                override fun onError(throwable: Throwable) {
                    getView()?.showResult(null)
                }
                override fun onComplete() {}
            })
    }

    fun submitCharm(value: Int) {
        this.getPrimaryApi
            .updateCommonSetting(value, "charm")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<VchatResponse<Any>> {
                override fun onSubscribe(d: Disposable) {}
                override fun onNext(response: VchatResponse<Any>) {
                    getView()?.showSaveResult(response)
                }
                override fun onError(throwable: Throwable) {
                    getView()?.showSaveResult(null)
                }
                override fun onComplete() {}
            })
    }

    /**
     * The value goes to the primary service's update call. The reply, or null on a transport
     * error, goes to showCompanionFettleSaved.
     */
    fun submitCompanionFettle(value: Int) {
        this.getPrimaryApi
            .update(value)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<VchatResponse<SetCompanionFettleResponse>> {
                override fun onSubscribe(d: Disposable) {}
                override fun onNext(response: VchatResponse<SetCompanionFettleResponse>) {
                    getView()?.showCompanionFettleSaved(response)
                }
                override fun onError(throwable: Throwable) {
                    getView()?.showCompanionFettleSaved(null)
                }
                override fun onComplete() {}
            })
    }

    /**
     * Unlike loadRoomFettleById, this does not check for null, so a null roomId or userId goes
     * straight to getUserFettle.
     */
    fun loadUserInRoomInfo(roomId: String?, userId: String?) {
        this.getPrimaryApi
            .getUserFettle(roomId, userId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<VchatResponse<UserInRoomInfoResponse>> {
                override fun onSubscribe(d: Disposable) {}
                override fun onNext(response: VchatResponse<UserInRoomInfoResponse>) {
                    getView()?.showUserInRoomInfo(response)
                }
                // A transport error is dropped, and the view gets no showUserInRoomInfo call at
                // all, not even a null one.
                override fun onError(throwable: Throwable) {}
                override fun onComplete() {}
            })
    }

    /**
     * The flag is stored in VchatCloundConfig, not in the presenter, so it persists as long as
     * that config does. markCreateCallDialogShown sets it.
     */
    fun isCreateCallDialogShown() = VchatCloundConfig.isCreateCallDialogShown

    fun markCreateCallDialogShown() {
        VchatCloundConfig.markCreateCallDialogShown()
    }

    /**
     * This hook and the three ignore*Disposable methods below receive the subscription's
     * Disposable and do not store it, so the presenter keeps no handle to those requests.
     */
    private fun ignoreSwitchDisposable(d: Disposable?) {}

    /**
     * Every callback is empty, so any request subscribed with this observer has its result and its
     * errors discarded.
     */
    class PushSettingObserver : Observer<VchatResponse<PushSettingInfo>> {
        override fun onSubscribe(d: Disposable) {}
        override fun onNext(value: VchatResponse<PushSettingInfo>) {}
        override fun onError(e: Throwable) {}
        override fun onComplete() {}
    }

    private fun ignorePushDisposable(d: Disposable?) {}

    private fun ignoreLoadDisposable(d: Disposable?) {}

    private fun ignoreRankDisposable(disposable: Disposable?) {}
}
