/*
 * Works out whether the current room uses the accompany layout and supplies that mode's profile
 * data to the room framework as a singleton RoomModule. The framework calls activate to fetch the
 * profile in the background, refresh to recompute the active flag from the cached room response,
 * and hide to reset it. The fetched profile and its rank link live in object-level state that the
 * getters and handleCommand read. Two cabin event types lead to room navigation or unmuting.
 * canHandleUserInContext steps in when a user leaves the mic during a PK, showing confirmation
 * dialogs whose listeners post event-bus messages.
 */
package com.talvetra.vchat.module_room.accompany.hatmode

import android.content.Context
import android.text.TextUtils
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import com.talvetra.vchat.app.common.ActivityTracker
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.dialog.CommonConfirmDialog
import com.talvetra.vchat.bb.common.entity.RoomMemberInfo
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.bb.common.service.AccountRouterService
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.module_room.accompany.api.AccompanyProfileApi
import com.talvetra.vchat.module_room.accompany.dialog.OpenCloseHatModeDialog
import com.talvetra.vchat.module_room.accompany.response.AccompanyRoomProfileResponse
import com.talvetra.vchat.module_room.inroompk.data.GroupPKWidgetHelper
import com.talvetra.vchat.module_room.inroompk.data.OneVsOnePkManager
import com.talvetra.vchat.roomlink.event.EventMessage
import com.talvetra.vchat.roomlink.room.RoomEventListener
import com.talvetra.vchat.roomlink.room.RoomMemberManager
import com.talvetra.vchat.roomlink.room.RoomPlayTemplate
import com.talvetra.vchat.roomlink.room.RoomStateManager
import com.talvetra.vchat.roomlink.room.entity.RoomMessage
import com.talvetra.vchat.roomlink.room.template.RoomModule
import com.talvetra.vchat.roomlink.router.ServiceManager as RoomServiceManager
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

object AccompanyRoomController: RoomModule() {

    @JvmStatic
    private var accompanyActive = false

    private var profileResponse: AccompanyRoomProfileResponse? = null

    @JvmStatic
    private var gotoRankValue: String? = null


    /**
     * The getter falls back to a built-in default string when nothing is stored, so callers never
     * get null despite the nullable type. ProfileFetchObserver overwrites the stored value after
     * each successful fetch.
     */
    var gotoRank: String?
        get() = gotoRankValue
                ?: "{\"m\":{\"t\":\"聊愈榜\",\"a\":\"goto_web\",\"p\":null,\"prm\":\"https://h5.app.example/pages/rankinglist.html?_ui_mode=2#/healing\",\"a_id\":\"\",\"gio\":\"\"},\"cb_prm\":\"{}\",\"cb_path\":\"\",\"cb_url\":\"\"}"
        set(value) {
            gotoRankValue = value
        }


    fun getProfileResponse(): AccompanyRoomProfileResponse? {
        return profileResponse
    }

    fun setProfileResponse(response: AccompanyRoomProfileResponse?) {
        profileResponse = response
    }

    override fun getModuleId(): Int {
        return RoomPlayTemplate.ACCOMPANY_PLAY_TYPE.layoutValue
    }

    override fun isEnabled(): Boolean {
        return accompanyActive
    }

    override fun activate() {
        // The callback is null here, so activation only fills profileResponse and gotoRank and
        // does not notify anyone when the request finishes.
        loadProfile(RoomStateManager.getInstance().roomId, null)
    }

    override fun deactivate() {}

    override fun hide() {
        // gotoRankValue is left as is, so gotoRank keeps the last fetched link after hiding.
        accompanyActive = false
        profileResponse = null
    }

    override fun refresh() {
        refreshAccompanyState()
    }

    /**
     * Only two command strings are recognised. "getGotoRank" returns the rank string, and any
     * other command, including the dialog one, returns null.
     */
    override fun handleCommand(command: String?, params: Any?): Any? {
        if ("getGotoRank" == command) {
            return gotoRank
        }
        if ("showOpenCloseHatModeDialog" == command) {
            // If params is not a map, both rule URLs become null and the dialog is still shown
            // with them.
            val params = params as? HashMap<*, *>
            val activity = ActivityTracker.getTopActivity()
            val appCompatAcitivity = activity as? AppCompatActivity
            // Nothing is shown when the top activity is missing or is not an AppCompatActivity.
            appCompatAcitivity?.supportFragmentManager?.let { fragmnetManager ->
                val openRuleUrl = params?.get("openRuleUrl") as? String
                val closeRuleUrl = params?.get("closeRuleUrl") as? String
                OpenCloseHatModeDialog.show(fragmnetManager, openRuleUrl, closeRuleUrl)
            }
        }
        return null
    }

    override fun onMessage(roomMessage: RoomMessage, listener: RoomEventListener?) {

        val eventType = roomMessage.eventType
        if(eventType == "cabinJoinEvent") {

            val activity = ActivityTracker.getTopActivity()

            // A non-empty gotoUrl takes precedence, and targetRoomId is used only when gotoUrl is
            // empty. If there is no top activity, the application context is used.
            if(!TextUtils.isEmpty(roomMessage.gotoUrl)) {
                RoomServiceManager.roomBehaveService?.openRoomById(activity ?: AppEnvironment.context, roomMessage.gotoUrl)
            }
            else if(!TextUtils.isEmpty(roomMessage.targetRoomId)) {
                val params = HashMap<String, String>()
                // For example, targetRoomId "123" with no micNumber gives roomId "123", micNumber
                // "" and type "4".
                params["roomId"] = roomMessage.targetRoomId ?: ""
                params["micNumber"] = roomMessage.micNumber ?: ""
                params["type"] = "4"
                RoomServiceManager.roomBehaveService?.openRoomWithParams(activity ?: AppEnvironment.context, params)
            }
        }
        else if(eventType == "cabinProfileRefreshEvent") {
            RoomServiceManager.roomLinkControlService?.setMuted(false)
        }
    }

    override fun canHandleMessage(roomMessage: RoomMessage): Boolean {
        return false
    }

    override fun canHandleUserInContext(userId: String, context: Context?): Boolean {
        // Leaving the mic while a PK is running needs a confirmation first
        if(RoomMemberManager.getInstance().isSelfOnHostMic) {
            // Because this is an else-if chain, a user on the host mic with no one-vs-one PK stage
            // falls through to return false without the group PK check.
            if(OneVsOnePkManager.pkActive && OneVsOnePkManager.isPkStageForSelf()) {
                (context as? FragmentActivity)
                    ?.supportFragmentManager
                    ?.let { manager ->
                        CommonConfirmDialog.showAndGetTag(
                            manager, "1vs1PkPlayerCloseMicTipsDialogTag", "",
                            "当前正在PK，下麦则本轮对方获胜", null, MicDownClickListener()
                        )
                    }
                // True is returned even when the context is not a FragmentActivity and no dialog
                // appears.
                return true
            }
        }
        else if(OneVsOnePkManager.pkActive && OneVsOnePkManager.isPkStageForSelf()) {
            (context as? FragmentActivity)
                ?.supportFragmentManager
                ?.let { manager ->
                    CommonConfirmDialog.showAndGetTag(
                        manager, "1vs1PkPlayerCloseMicTipsDialogTag", "",
                        "当前正在PK，下麦则本轮对方获胜", null, NormalMicCloseListener()
                    )
                }
            return true
        }
        else if(GroupPKWidgetHelper.pkActive && GroupPKWidgetHelper.pkStageKey == GroupPKWidgetHelper.PKStageEnum.PK.key){

            (context as? FragmentActivity)
                ?.supportFragmentManager
                ?.let { manager ->
                    CommonConfirmDialog.factory.show(manager, "micOnOffForUserGroupPk","结束连麦",
                        "下麦不清空已贡献分值；如更换战队，则从零开始计算新战队贡献",
                            null, GroupPkMicCloseListener(), "取消","下麦",false, true, false)
                }
            return true
        }
        return false
    }

    @JvmStatic
    fun isAccompanyActive(): Boolean {
        return accompanyActive
    }

    @JvmStatic
    fun refreshAccompanyState() {
        val layoutValue = RoomPlayTemplate.ACCOMPANY_PLAY_TYPE.layoutValue
        val response = RoomStateManager.getInstance().roomResponse
        val profile = response?.profile
        // Active only when a profile exists and its layout equals the accompany layout value. A
        // null room response or a different layout makes this false and triggers hide, which also
        // clears the cached profile.
        accompanyActive = profile != null && layoutValue == profile.layout
        if (!accompanyActive) {
            hide()
        }
    }

    /**
     * This returns three states. Null means no logged-in user id. False covers an empty first mic
     * as well as a different user. True means the logged-in user holds the first mic.
     */
    fun isCurrentUserMember(): Boolean? {
        val routerService: AccountRouterService? = ServiceManager.accountRouterService
        val userId: String? = routerService?.userId
        if (userId != null) {
            val memberInfo = getCurrentMemberInfo()
            return userId == memberInfo?.userid
        }
        return null
    }

    fun getCurrentMemberInfo(): RoomMemberInfo? {
        return RoomMemberManager.getInstance().firstMicMember
    }

    fun loadProfile(roomId: String?, callback: (() -> Unit)?) {
        // A null or empty roomId returns before any request is made, which is why the non-null
        // assertion below cannot fail.
        if (TextUtils.isEmpty(roomId)) {
            return
        }

        val profileApi = ServiceLocator.instance
            .createDefaultService(AccompanyProfileApi::class.java)

        // The request runs on the IO scheduler and results are delivered on the main thread, so
        // the shared state and the callback are updated on the main thread.
        profileApi.fetchAccompanyProfile(roomId!!)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ProfileFetchObserver(callback))
    }

    private class ProfileFetchObserver(private val callback: (() -> Unit)?) : Observer<Any> {

        override fun onSubscribe(d: Disposable) {}

        override fun onNext(response: Any) {
            handleProfileResponse(response as VchatResponse<AccompanyRoomProfileResponse>)
        }

        private fun handleProfileResponse(response: VchatResponse<AccompanyRoomProfileResponse>) {
            // The object-level profile is replaced by the response data, which may be null. On
            // error nothing is updated and the callback is never invoked.
            profileResponse = response.data
            val profile = profileResponse
            // If the profile or its gotoRank is null, the stored value becomes null and the
            // gotoRank getter returns its default.
            gotoRank = profile?.gotoRank
            callback?.invoke()
        }

        override fun onError(e: Throwable) {
        }

        override fun onComplete() {}
    }

    class MicDownClickListener: CommonConfirmDialog.ClickListener {

        override fun onClick(view: View) {

            // Confirms leaving the host mic and posts the host mic-down event with no payload.
            EventBusUtil.postEvent(EventMessage("room_hoster_mic_down", null))
        }
    }

    class NormalMicCloseListener: CommonConfirmDialog.ClickListener {

        override fun onClick(view: View) {

            // Confirms leaving a normal mic during a one-vs-one PK stage.
            EventBusUtil.postEvent(EventMessage("room_normal_mic_close", null))
        }
    }

    class GroupPkMicCloseListener: CommonConfirmDialog.ClickListener {

        override fun onClick(view: View) {

            // Posts the same normal mic-close event as NormalMicCloseListener, so a group PK
            // confirmation leads to the same handling.
            EventBusUtil.postEvent(EventMessage("room_normal_mic_close", null))
        }
    }
}
