/*
 * Drives the invitation flow for a mentor relation between two users, from sending an invite
 * through accepting or refusing it, by pairing MentorService calls with InviteWelcomeNewDialog
 * prompts. The show…Dialog entry points may show a confirm dialog and then call a private request
 * method, whose handler writes a per-pair timestamp that isInviteCooldownExpired reads back.
 * Incoming push messages enter through handleInviteEvent, which either opens a received-invite
 * dialog wired to the accept and refuse methods or shows a congratulation dialog that routes to a
 * Flutter page. All network calls run on the io scheduler and deliver toasts and callbacks on the
 * main thread. The only shared state is PreferenceCache entries keyed by user ids.
 */
package com.talvetra.vchat.chat.common.util

import android.os.Bundle
import android.text.TextUtils
import androidx.fragment.app.FragmentManager
import com.alibaba.android.arouter.launcher.ARouter
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.app.common.api.response.WelcomeNewAcceptResponse
import com.talvetra.vchat.app.common.api.response.WindowUser
import com.talvetra.vchat.bb.common.api.service.MentorService
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.dialog.InviteWelcomeNewDialog
import com.talvetra.vchat.app.common.event.StatusEvent
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.framework.util.DensityUtil
import com.talvetra.vchat.framework.util.PreferenceCache
import com.talvetra.vchat.framework.util.TextFormatUtils
import com.talvetra.vchat.framework.util.ToastUtil
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Holds no fields of its own; everything that must outlive a call lives in PreferenceCache under
 * keys built from the ids passed in.
 */
object InviteRelationHelper {

    // 检查距上次邀请是否已超过一天
    @JvmStatic
    fun isInviteCooldownExpired(myId: String?, otherId: String?): Boolean {
        // Missing ids count as expired, so callers treat an unknown pair as free to invite.
        if (myId.isNullOrEmpty() || otherId.isNullOrEmpty()) return true
        val key = "welcome_relation_${myId}_${otherId}"
        // The key joins both ids in order, so the pair A,B and the pair B,A are tracked
        // separately; -1 is returned when nothing was recorded.
        val lastTime = PreferenceCache.getInstance().get(key, -1L) as Long
        // The window is 24*60*60*1000 = 86,400,000 ms. For a pair never recorded, lastTime is -1,
        // so now minus -1 exceeds the window and the result is true. For an invite recorded three
        // hours ago the elapsed time is 10,800,000 ms, which gives false.
        return lastTime < -1L || (System.currentTimeMillis() - lastTime) > (24 * 60 * 60 * 1000L)
    }

    // 记录邀请时间戳
    fun recordInviteTime(myId: String?, otherId: String?) {
        // Does nothing for missing ids, so no cooldown is started for them.
        if (myId.isNullOrEmpty() || otherId.isNullOrEmpty()) return
        val key = "welcome_relation_${myId}_${otherId}"
        // Uses the same key format as isInviteCooldownExpired. It is called only from the success
        // branch of the request handlers.
        PreferenceCache.getInstance().put(key, System.currentTimeMillis())
    }

    // 收徒前的弹框
    @JvmStatic
    fun showApprenticeInviteDialog(
        myId: String?, otherId: String?, gender: String?, innerSource: String?,
        fragmentManager: FragmentManager?, user: WindowUser?,
        result: ((errorCode: Int, errorMsg: String?) -> Unit)?
    ) {
        // Returns without calling result, so the caller gets no callback for missing ids.
        if (myId.isNullOrEmpty() || otherId.isNullOrEmpty()) return
        val cacheKey = "invite_welcome_new_${myId}"
        // The key depends only on myId, so one stored choice covers every target user. Until a
        // value is stored the dialog is shown.
        val shouldTip = PreferenceCache.getInstance().get(cacheKey, true) as Boolean
        // Only the exact string "M" gives 他; null or any other value gives 她.
        val genderText = if (TextUtils.equals("M", gender)) "他" else "她"
        if (shouldTip) {
            // With no FragmentManager and tipping on, neither the dialog nor the request happens,
            // and result is never called.
            fragmentManager?.let {
                // A null user leaves the dialog without user data rather than skipping it.
                val response = user?.let { u -> WelcomeNewAcceptResponse(null, mutableListOf(u)) }
                val content = "让${genderText}成为你的专属萌新，带她完成萌新任务，你也能获得任务奖励，对方收礼物，你也能获得额外收益"
                val tips = "PS:不带对方做任务可能被对方取消关系"
                InviteWelcomeNewDialog.create(
                    null,
                    content,
                    tips,
                    "不再提醒",
                    response,
                    "取消",
                    "邀请"
                ).apply {
                    // showNow commits the dialog synchronously. Here the callbacks are attached
                    // after it is already showing.
                    showNow(it, "InviteWelcomeNewDialog")
                    // The second lambda sends the request. The Boolean given to the third lambda
                    // is stored as-is under cacheKey and read back as shouldTip next time, so a
                    // stored false sends later invites straight to the request.
                    setCallbacks(null, {
                        requestApprenticeInvite(myId, otherId, innerSource, result)
                    }) { shouldMute ->
                        PreferenceCache.getInstance().put(cacheKey, shouldMute)
                    }
                }
            }
        } else {
            // 已选择不再提醒时直接发起请求
            requestApprenticeInvite(myId, otherId, innerSource, result)
        }
    }

    /**
     * Mirrors showApprenticeInviteDialog but uses its own mute key, wording and
     * requestMasterInvite. It attaches callbacks before calling showNow.
     */
    @JvmStatic
    fun showMasterInviteDialog(
        myId: String?, otherId: String?, gender: String?, innerSource: String?,
        fragmentManager: FragmentManager?, user: WindowUser?,
        result: ((errorCode: Int, errorMsg: String?) -> Unit)?
    ) {
        if (myId.isNullOrEmpty() || otherId.isNullOrEmpty()) return
        // Kept apart from the apprentice key, so muting one dialog leaves the other active.
        val cacheKey = "invite_master_${myId}"
        val shouldTip = PreferenceCache.getInstance().get(cacheKey, true) as Boolean
        val genderText = if (TextUtils.equals("M", gender)) "他" else "她"
        if (shouldTip) {
            fragmentManager?.let {
                val response = user?.let { u -> WelcomeNewAcceptResponse(null, mutableListOf(u)) }
                val content = """让${genderText}成为你的专属迎新官，带你完成任务
更快玩转赫兹、轻松获得奖励"""
                val tips = """PS:对方长期不带你，可以随时取消关系哦"""
                InviteWelcomeNewDialog.create(
                    null,
                    content,
                    tips,
                    "不再提醒",
                    response,
                    "取消",
                    "邀请"
                ).apply {
                    setCallbacks(null, {
                        requestMasterInvite(myId, otherId, innerSource, result)
                    }) { shouldMute ->
                        PreferenceCache.getInstance().put(cacheKey, shouldMute)
                    }
                    // Shown only after setCallbacks, so the dialog already has its handlers when
                    // it appears.
                    showNow(it, "InviteWelcomeNewDialog")
                }
            }
        } else {
            // 已选择不再提醒时直接发起请求
            requestMasterInvite(myId, otherId, innerSource, result)
        }
    }

    /**
     * Sends only apprenticeId and innerSource to the server; myId is used only to build the
     * cooldown key on success.
     */
    private fun requestApprenticeInvite(
        myId: String?, apprenticeId: String?, innerSource: String?,
        result: ((errorCode: Int, errorMsg: String?) -> Unit)?
    ) {
        // A service instance is obtained on every call rather than cached in this object.
        val mentorService = ServiceLocator.instance.createDefaultService(MentorService::class.java)
        // The request runs on an io thread, and the observer runs on the main thread, where the
        // toasts and the result callback need to be.
        mentorService.take(apprenticeId, innerSource)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Any> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(response: Any) {
                    // Assumes every emission is a VchatResponse; the cast is unchecked at runtime
                    // for the type argument.
                    handleResponse(response as VchatResponse<Any>)
                }

                // On failure the stack trace is only printed, with no toast and no result call, so
                // callers hear nothing back.
                override fun onError(e: Throwable) {
                    e.printStackTrace()
                }

                override fun onComplete() {
                }

                private fun handleResponse(response: VchatResponse<Any>) {
                    // Only an ok response starts the 24-hour cooldown for this pair; a refused
                    // send leaves the pair free to invite again.
                    if (response.isOk) {
                        // 记录成功发送时的时间戳
                        recordInviteTime(myId, apprenticeId)
                        ToastUtil.show("发送成功，请等待对方同意")
                    } else {
                        ToastUtil.show(response.em)
                    }
                    // Runs after either branch, handing response.ec and response.em through
                    // unchanged.
                    result?.invoke(response.ec, response.em)
                }
            })
    }

    /**
     * Same handling as requestApprenticeInvite, but it calls send with masterId, and the cooldown
     * key uses masterId.
     */
    private fun requestMasterInvite(
        myId: String?, masterId: String?, innerSource: String?,
        result: ((errorCode: Int, errorMsg: String?) -> Unit)?
    ) {
        val mentorService = ServiceLocator.instance.createDefaultService(MentorService::class.java)
        mentorService.send(masterId, innerSource)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Any> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(response: Any) {
                    handleResponse(response as VchatResponse<Any>)
                }

                override fun onError(e: Throwable) {
                    e.printStackTrace()
                }

                override fun onComplete() {
                }

                private fun handleResponse(response: VchatResponse<Any>) {
                    if (response.isOk) {
                        // 记录成功发送时的时间戳
                        recordInviteTime(myId, masterId)
                        ToastUtil.show("发送成功，请等待对方同意")
                    } else {
                        ToastUtil.show(response.em)
                    }
                    result?.invoke(response.ec, response.em)
                }
            })
    }

    // 接受邀请的弹框
    @JvmStatic
    fun acceptInviteAndShowDialog(
        inviteId: String?, fragmentManager: FragmentManager?,
        onResult: ((errorCode: Int, errorMsg: String?) -> Unit)? // 接受邀请后回调
    ) {
        // inviteId is passed to acceptTeacherInvite without a null check.
        val mentorService = ServiceLocator.instance.createDefaultService(MentorService::class.java)
        mentorService.acceptTeacherInvite(inviteId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Any> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(response: Any) {
                    handleResponse(response as VchatResponse<WelcomeNewAcceptResponse?>)
                }

                override fun onError(e: Throwable) {
                    e.printStackTrace()
                }

                override fun onComplete() {
                }

                private fun handleResponse(response: VchatResponse<WelcomeNewAcceptResponse?>) {
                    // An ok response with null data still goes to the else branch and toasts em.
                    if (response.isOk && response.data != null) {
                        // Without a FragmentManager the accept still succeeds on the server and
                        // onResult still fires; only the dialog is skipped.
                        fragmentManager?.let {
                            InviteWelcomeNewDialog.create(
                                "恭喜达成专属关系！",
                                response.data!!.extText,
                                null,
                                null,
                                response.data,
                                null,
                                "萌新任务领福利"
                            ).apply {
                                setCallbacks(null, {
                                    // The button only navigates when inviteId is non-null; the id
                                    // itself is not used in the route.
                                    inviteId?.let { id ->
                                        val bundle = Bundle()
                                        // remoteId is the signed-in user from
                                        // accountRouterService, or an empty string when that
                                        // service or its id is null.
                                        val map = hashMapOf<String?, Any?>().apply {
                                            put(
                                                "remoteId",
                                                ServiceManager.accountRouterService?.getUserId()
                                                    ?: ""
                                            )
                                        }
                                        bundle.putString("url", "hz_apprentice_task_page")
                                        // The half-screen page height is 70% of the screen: a 2400
                                        // px screen gives 1680 px, which DensityUtil.pxToDp
                                        // converts before it is stored as a Float.
                                        map["presentHeight"] = DensityUtil.pxToDp(
                                            DeviceInfo.getAppContext2(),
                                            DeviceInfo.getScreenHeight() * 0.7f
                                        ).toFloat()
                                        // The HashMap goes in as a Serializable, so every value
                                        // put in it must be serializable.
                                        bundle.putSerializable("url_param", map)
                                        bundle.putString(
                                            "flutterview_transparency_mode",
                                            "transparent"
                                        )
                                        // Opens the half-screen Flutter route with the url,
                                        // url_param and transparency extras set above.
                                        ARouter.getInstance()
                                            .build("/app/flutter_half_screen")
                                            .with(bundle)
                                            .navigation()
                                    }
                                }, null)
                                showNow(it, "InviteWelcomeNewDialog")
                            }
                        }
                    } else {
                        ToastUtil.show(response.em)
                    }
                    // Called for both success and failure, and after the dialog is already showing
                    // on success.
                    onResult?.invoke(response.ec, response.em)
                }
            })
    }

    @JvmStatic
    fun acceptInviteAndShowDetail(
        inviteId: String?, fragmentManager: FragmentManager?,
        onResult: ((errorCode: Int, errorMsg: String?) -> Unit)?
    ) {
        val mentorService = ServiceLocator.instance.createDefaultService(MentorService::class.java)
        // Same shape as acceptInviteAndShowDialog, but it calls acceptStudent, and its button
        // opens the full-screen relation page without a height parameter.
        mentorService.acceptStudent(inviteId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Any> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(response: Any) {
                    handleResponse(response as VchatResponse<WelcomeNewAcceptResponse?>)
                }

                override fun onError(e: Throwable) {
                    e.printStackTrace()
                }

                override fun onComplete() {
                }

                private fun handleResponse(response: VchatResponse<WelcomeNewAcceptResponse?>) {
                    if (response.isOk && response.data != null) {
                        fragmentManager?.let {
                            InviteWelcomeNewDialog.create(
                                "恭喜达成专属关系！",
                                response.data!!.extText,
                                null,
                                null,
                                response.data,
                                null,
                                "查看关系详情"
                            ).apply {
                                setCallbacks(null, {
                                    inviteId?.let { id ->
                                        val bundle = Bundle()
                                        val map = hashMapOf<String?, Any?>().apply {
                                            put(
                                                "remoteId",
                                                ServiceManager.accountRouterService?.getUserId()
                                                    ?: ""
                                            )
                                        }
                                        bundle.putString("url", "master_main_page")
                                        bundle.putSerializable("url_param", map)
                                        // When the Flutter helper service is null, the tap does
                                        // not navigate.
                                        if (ServiceManager.mFlutterServiceHelperService != null) {
                                            ARouter.getInstance()
                                                .build("/app/flutter")
                                                .with(bundle)
                                                .navigation()
                                        }
                                    }
                                }, null)
                                showNow(it, "InviteWelcomeNewDialog")
                            }
                        }
                    } else {
                        ToastUtil.show(response.em)
                    }
                    onResult?.invoke(response.ec, response.em)
                }
            })
    }

    // 拒绝收徒邀请
    @JvmStatic
    fun rejectInvite(
        inviteId: String?,
        onResult: ((errorCode: Int, errorMsg: String?) -> Unit)?
    ) {
        val mentorService = ServiceLocator.instance.createDefaultService(MentorService::class.java)
        // Calls refuseTeacher; declineInvite is the same except that it calls refuseStudent.
        mentorService.refuseTeacher(inviteId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Any> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(response: Any) {
                    handleResponse(response as VchatResponse<Any?>)
                }

                override fun onError(e: Throwable) {
                    e.printStackTrace()
                }

                override fun onComplete() {
                }

                private fun handleResponse(response: VchatResponse<Any?>) {
                    // The success toast needs both an ok flag and non-null data; otherwise em is
                    // shown, even when the call was ok.
                    if (response.isOk && response.data != null) {
                        ToastUtil.show("拒绝成功")
                    } else {
                        ToastUtil.show(response.em)
                    }
                    // onResult fires in both branches. showReceivedInviteDialog relies on it to
                    // post its status event.
                    onResult?.invoke(response.ec, response.em)
                }
            })
    }

    // 拒绝带徒邀请
    @JvmStatic
    fun declineInvite(
        inviteId: String?,
        onResult: ((errorCode: Int, errorMsg: String?) -> Unit)?
    ) {
        val mentorService = ServiceLocator.instance.createDefaultService(MentorService::class.java)
        // Calls refuseStudent for the invite id; the response handling matches rejectInvite.
        mentorService.refuseStudent(inviteId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Any> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(response: Any) {
                    handleResponse(response as VchatResponse<Any?>)
                }

                override fun onError(e: Throwable) {
                    e.printStackTrace()
                }

                override fun onComplete() {
                }

                private fun handleResponse(response: VchatResponse<Any?>) {
                    if (response.isOk && response.data != null) {
                        ToastUtil.show("拒绝成功")
                    } else {
                        ToastUtil.show(response.em)
                    }
                    onResult?.invoke(response.ec, response.em)
                }
            })
    }

    // 弹框的接受和拒绝
    private fun showReceivedInviteDialog(
        myId: String?, otherId: String?, isMaster: Boolean, fragmentManager: FragmentManager?,
        response: WelcomeNewAcceptResponse?, onResult: ((errorCode: Int, errorMsg: String?) -> Unit)?
    ) {
        // otherId is not checked here, so a null id reaches the accept or refuse call unchanged.
        if (myId.isNullOrEmpty() || response == null) return
        // Holds a formatted day string; while it equals today's, the received-invite dialog is
        // suppressed for this user.
        val cacheKey = "receive_invite_dialog_${myId}"
        // Formats with the device's default time zone, so the suppression ends when the local date
        // string changes.
        val now = SimpleDateFormat("yyyy-MM-dd").format(Date())
        val lastTime = PreferenceCache.getInstance().get(cacheKey, "") as String
        // Returns silently, so the push is dropped without any callback.
        if (now == lastTime) return
        fragmentManager?.let{
            InviteWelcomeNewDialog.create(
                null,
                response.extText,
                null,
                "今日不再接收房间邀请消息",
                response,
                "拒绝",
                "同意"
            ).apply {
                // The first lambda refuses the invite. Each branch posts a StatusEvent with "2"
                // only when the callback's errorCode is 0.
                setCallbacks({
                    // isMaster selects declineInvite (refuseStudent) with 62; otherwise
                    // rejectInvite (refuseTeacher) with 61.
                    if (isMaster) {
                        declineInvite(otherId) { errorCode, _ ->
                            if (errorCode == 0) {
                                EventBusUtil.postEvent(StatusEvent(otherId, "2", 62))
                            }
                        }
                    } else {
                        rejectInvite(otherId) { errorCode, _ ->
                            if (errorCode == 0) {
                                EventBusUtil.postEvent(StatusEvent(otherId, "2", 61))
                            }
                        }
                    }
                }, {
                    // Accepting reuses this dialog's FragmentManager for the follow-up
                    // congratulation dialog, then posts a StatusEvent with "1" when errorCode is
                    // 0.
                    if (isMaster) {
                        acceptInviteAndShowDetail(otherId, it) { errorCode, _ ->
                            if (errorCode == 0) {
                                EventBusUtil.postEvent(StatusEvent(otherId, "1", 62))
                            }
                        }
                    } else {
                        acceptInviteAndShowDialog(otherId, it) { errorCode, _ ->
                            if (errorCode == 0) {
                                EventBusUtil.postEvent(StatusEvent(otherId, "1", 61))
                            }
                        }
                    }
                }) { neverShow ->
                    PreferenceCache.getInstance().put(cacheKey, if (neverShow) "" else now)
                }

                // Shown after setCallbacks. The third lambda stores today's date string when
                // passed false, which hides the dialog for the rest of the day.
                showNow(it, "InviteWelcomeNewDialog")
            }
        }
    }

    // 消息透传
    @JvmStatic
    fun handleInviteEvent(
        type: String?, myId: String?, otherId: String?,
        response: WelcomeNewAcceptResponse?, fragmentManager: FragmentManager?
    ) {
        // Null or empty types return early; a type not listed in the when also does nothing.
        if (TextFormatUtils.isNullOrEmpty(type)) return
        // The two invite types open the received-invite dialog with a no-op onResult. The two
        // accept types show the congratulation dialog straight from the pushed response, with no
        // network call.
        when (type) {
            "APPRENTICE_INVITE_MASTER" -> showReceivedInviteDialog(
                myId,
                otherId,
                true,
                fragmentManager,
                response
            ) { _, _ -> }

            "MASTER_INVITE_APPRENTICE" -> showReceivedInviteDialog(
                myId,
                otherId,
                false,
                fragmentManager,
                response
            ) { _, _ -> }

            "MASTER_ACCEPT_APPRENTICE_INVITE" -> fragmentManager?.let {
                // response may be null here, so the dialog can get a null extText and null data.
                InviteWelcomeNewDialog.create(
                    "恭喜达成专属关系！",
                    response?.extText,
                    null,
                    null,
                    response,
                    null,
                    "萌新任务领福利"
                ).apply {
                    setCallbacks(null, {
                        otherId?.let { id ->
                            val bundle = Bundle()
                            val map = hashMapOf<String?, Any?>().apply {
                                // Unlike the accept handlers, remoteId comes from the myId
                                // argument, with an empty string for null.
                                put(
                                    "remoteId",
                                    myId ?: ""
                                )
                            }
                            // Routes to the same half-screen task page as
                            // acceptInviteAndShowDialog, sized to 70% of the screen height.
                            bundle.putString("url", "hz_apprentice_task_page")
                            map["presentHeight"] = DensityUtil.pxToDp(
                                DeviceInfo.getAppContext2(),
                                DeviceInfo.getScreenHeight() * 0.7f
                            ).toFloat()
                            bundle.putSerializable("url_param", map)
                            bundle.putString("flutterview_transparency_mode", "transparent")
                            ARouter.getInstance()
                                .build("/app/flutter_half_screen")
                                .with(bundle)
                                .navigation()
                        }
                    }, null)
                    // As in the other congratulation dialogs, callbacks are attached before
                    // showNow.
                    showNow(it, "InviteWelcomeNewDialog")
                }
            }

            "APPRENTICE_ACCEPT_MASTER_INVITE" -> fragmentManager?.let {
                InviteWelcomeNewDialog.create(
                    "恭喜达成专属关系！",
                    response?.extText,
                    null,
                    null,
                    response,
                    null,
                    "查看关系详情"
                ).apply {
                    setCallbacks(null, {
                        otherId?.let { id ->
                            val bundle = Bundle()
                            val map = hashMapOf<String?, Any?>().apply {
                                put(
                                    "remoteId",
                                    myId ?: ""
                                )
                            }
                            // Opens the relation page, like acceptInviteAndShowDetail, and also
                            // only navigates when the Flutter helper service exists.
                            bundle.putString("url", "master_main_page")
                            bundle.putSerializable("url_param", map)
                            if (ServiceManager.mFlutterServiceHelperService != null) {
                                ARouter.getInstance().build("/app/flutter").with(bundle).navigation()
                            }
                        }
                    }, null)
                    showNow(it, "InviteWelcomeNewDialog")
                }
            }
        }
    }
}
