/*
 * Routes incoming soul match IM messages into call-state transitions kept in SoulMatchHelper,
 * which acts as the shared state store for the whole flow. handleMessage first drops every message
 * while a room is joined, then branches on the message type. Each branch checks the current
 * integer call state; when the state does not fit, it reports the rejected event through the
 * AppEnvironment callback and returns. Accepted events move the state (for example 1 to 3 or 4 on
 * match success, 0/6/7 to 2 on an incoming call, 5 to 6 on peer exit), copy peer data through
 * cacheMatchInfo, and may show the incoming-call dialog or launch SoulMatchActivity. The dialog
 * reference is held in this object between messages, so getCallDialog and clearCallDialog act on
 * the same instance that handleMessage creates and reuses.
 */
package com.talvetra.vchat.match.soulmatch

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.talvetra.vchat.app.common.ActivityTracker
import com.talvetra.vchat.app.common.FeatureSwitch
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.framework.error.ErrorListener
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.match.event.IndexOption
import com.talvetra.vchat.match.soulmatch.dialog.SoulCallFromOtherDialog
import com.talvetra.vchat.match.widget.FloatingWindowHelper
import com.talvetra.vchat.module_im.entity.VchatMessage
import com.talvetra.vchat.module_im.entity.VchatMessageContentType
import com.talvetra.vchat.roomlink.room.RoomStateManager
import com.talvetra.vchat.satistics.log.ProfileLog
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

/**
 * Handles soul match IM events and updates the [SoulMatchHelper] state,
 * depending on the current call state.
 */
object SoulMatchEventHandler {

    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    /**
     * Kept across messages: created on the first accepted incoming call, reinitialised and shown
     * again on later ones, and dismissed when a cancel arrives while it is showing.
     */
    private var callDialog: SoulCallFromOtherDialog? = null

    /** Returns the incoming call dialog, if one was created. */
    fun getCallDialog(): SoulCallFromOtherDialog? = callDialog

    /** Clears the dialog reference. */
    fun clearCallDialog() {
        // Only drops the reference and does not dismiss a dialog still on screen; the next
        // accepted incoming call then builds a fresh one with SoulCallFromOtherDialog.create.
        callDialog = null
    }

    /**
     * Dispatches an incoming soul match message by its type.
     */
    fun handleMessage(chatMessage: VchatMessage) {
        // When PatchProxy reports the call as supported, the method returns before any of its own
        // logic, so this body changes no state, dialog or log.
        if (PatchProxy.proxy(
                arrayOf<Any>(chatMessage),
                this,
                changeQuickRedirect,
                false,
                28332,
                arrayOf<Class<*>>(VchatMessage::class.java),
                Void.TYPE
            ).isSupported) return
        // Logged before the room check, so even messages dropped below leave this trace.
        SoulMatchHelper.logDebug("原始的eventType=" + chatMessage.getMessageType())

        // This gate runs ahead of every type branch: while RoomStateManager reports a joined room,
        // no soul match message, including cancel, fail or exit, changes call state or UI.
        if (RoomStateManager.getInstance().isRoomJoined()) {
            if (FeatureSwitch.isFeatureEnabled()) {
                ToastUtil.show("Debug：在房间中不能处理语音匹配事件")
            }
            SoulMatchHelper.logDebug("在房间中,过滤匹配的event" + chatMessage.getMessageType())
            return
        }
        // Types that match none of the branches below fall through with no effect.
        val messageType = chatMessage.getMessageType()
        if (messageType == VchatMessageContentType.MSG_SOUL_MATCH_CREATE_SUCCESS) {
            // Example: a create-success message arriving in state 0 or 5 is only logged and
            // reported, and the call state stays as it was.
            val kitCallState = SoulMatchHelper.getCallState()
            // Only handled while a match is being started (state 1).
            if (kitCallState != 1) {
                if (FeatureSwitch.isFeatureEnabled()) {
                    ToastUtil.show("Debug: 状态:" + kitCallState + "，不能处理匹配成功(创建房间)")
                }
                SoulMatchHelper.logDebug("收到匹配成功event,当前状态=" + kitCallState + ",期望状态=START_MATCH,过滤掉事件,pairUserId=" + chatMessage.getPairUserId())
                // The callback is optional; when AppEnvironment has none, the rejection is only
                // logged and the method still returns.
                val callback = AppEnvironment.getCallback()
                if (callback != null) {
                    callback.onEvent(
                        "msgSoulMatchCreateSuccess",
                        "\"收到匹配成功event,当前状态=" + kitCallState + ",期望状态=START_MATCH,过滤掉事件,pairUserId=" + chatMessage.getPairUserId(),
                        "90002"
                    )
                }
                return
            }
            // Match succeeded: cache the peer's info and start the match.
            SoulMatchHelper.logDebug("收到匹配成功event,开始创建房间,pairUserId=" + chatMessage.getPairUserId())
            // State 3 and the cached peer fields are set before markEngineLeft and beginMatch run,
            // so both calls start with the new state and peer data already in place.
            SoulMatchHelper.setCallState(3)
            cacheMatchInfo(chatMessage)
            SoulMatchHelper.markEngineLeft()
            SoulMatchHelper.beginMatch(VchatMessageContentType.MSG_SOUL_MATCH_CREATE_SUCCESS)
            if (FeatureSwitch.isFeatureEnabled()) {
                ToastUtil.show("Debug: 匹配成功(创建房间)")
            }
        } else if (messageType == VchatMessageContentType.MSG_SOUL_MATCH_JOIN_SUCCESS) {
            // Same state-1 gate as create success, but an accepted join moves to state 4 and
            // requests the match for the message's roomId instead of calling beginMatch.
            val callState = SoulMatchHelper.getCallState()
            // Only handled while a match is being started (state 1).
            if (callState != 1) {
                if (FeatureSwitch.isFeatureEnabled()) {
                    ToastUtil.show("Debug: 状态:" + callState + "，不能处理匹配成功加入房间")
                }
                SoulMatchHelper.logDebug("收到加入房间event,当前状态=" + callState + ",期望状态=START_MATCH,过滤,roomId=" + chatMessage.getRoomId() + ",pairUserId=" + chatMessage.getPairUserId())
                val callback = AppEnvironment.getCallback()
                if (callback != null) {
                    callback.onEvent(
                        "msgSoulMatchJoinSuccess",
                        "收到加入房间event,当前状态=" + callState + ",期望状态=START_MATCH,过滤,roomId=" + chatMessage.getRoomId() + ",pairUserId=" + chatMessage.getPairUserId() + "}",
                        "90002"
                    )
                }
                return
            }
            SoulMatchHelper.logDebug("收到加入房间event,开始加入房间,roomId=" + chatMessage.getRoomId() + ",pairUserId=" + chatMessage.getPairUserId())
            // State 4 and the peer data are stored first; requestSoulMatch then gets the roomId,
            // the "type_match" tag and the join-success type as the event that triggered it.
            SoulMatchHelper.setCallState(4)
            cacheMatchInfo(chatMessage)
            SoulMatchHelper.requestSoulMatch(chatMessage.getRoomId(), "type_match", VchatMessageContentType.MSG_SOUL_MATCH_JOIN_SUCCESS)
            if (FeatureSwitch.isFeatureEnabled()) {
                ToastUtil.show("Debug: 匹配成功(加入房间)")
            }
            SoulMatchHelper.logDebug("加入房间 otherid=" + chatMessage.getPairUserId() + " roomid:" + chatMessage.getRoomId())
        } else if (messageType == VchatMessageContentType.MSG_SOUL_MATCH_CALL_FROM_SOMEONE) {
            // Incoming call request. Ignored when the match helper service reports ready,
            // when the call state does not allow it, or when the current page does not allow it.
            val matchService = ServiceManager.soulMatchHelperService
            // A null helper service counts as not ready, so the message falls through to the state
            // check.
            if (matchService != null && matchService.isMatchReady()) {
                val segaCallback = AppEnvironment.getCallback()
                if (segaCallback != null) {
                    segaCallback.onEvent(
                        "msgSoulMatchCallFromSomeOne1",
                        "收到加入房间event,当前状态=" + SoulMatchHelper.getCallState() + ",roomId=" + chatMessage.getRoomId() + ",pairUserId=" + chatMessage.getPairUserId() + "}",
                        "90002"
                    )
                }
                return
            }
            val kitCallState = SoulMatchHelper.getCallState()
            // Only states 0, 6 and 7 accept an incoming call, which are the states the cancel,
            // exit and fail branches leave behind; example: state 5 is rejected and reported as
            // "msgSoulMatchCallFromSomeOne2".
            if (kitCallState != 0 && kitCallState != 6 && kitCallState != 7) {
                if (FeatureSwitch.isFeatureEnabled()) {
                    ToastUtil.show("Debug: 状态:" + kitCallState + "，不能处理神秘来电")
                }
                SoulMatchHelper.logDebug("再房间中,不处理神秘来电 " + VchatMessageContentType.MSG_SOUL_MATCH_CALL_FROM_SOMEONE)
                val segaCallback = AppEnvironment.getCallback()
                if (segaCallback != null) {
                    segaCallback.onEvent(
                        "msgSoulMatchCallFromSomeOne2",
                        "收到加入房间event,当前状态=" + SoulMatchHelper.getCallState() + ",roomId=" + chatMessage.getRoomId() + ",pairUserId=" + chatMessage.getPairUserId() + "}",
                        "90002"
                    )
                }
                return
            }
            // topActivity is read once and serves both the home-activity test and the dialog's
            // owner.
            val topActivity = ActivityTracker.getTopActivity()
            val vchatKitService = ServiceManager.vchatKitService
            // The dialog is shown only when the top activity is visible and one of the four home
            // tabs is selected (the app service's isForeground tells the match tab). A null tab
            // service counts as not selected, so shouldShow is false.
            val shouldShow =
                vchatKitService != null && vchatKitService.isHomeActivity(topActivity) && (
                        (ServiceManager.homeTabManagerService?.isNewHomeSelected() == true)
                                || (ServiceManager.vchatApplicationLikeService?.isMatchTabSelected() == true)
                                || (ServiceManager.homeTabManagerService?.isMsgSelected() == true)
                                || (ServiceManager.homeTabManagerService?.isProfileSelected() == true))
            // State 2 marks a pending incoming call, which the cancel branch later tests to fall
            // back to 0; the roomId becomes targetId and the traceId the extra info before the
            // dialog appears.
            if (shouldShow) {
                SoulMatchHelper.setCallState(2)
                SoulMatchHelper.targetId = chatMessage.getRoomId()
                SoulMatchHelper.setExtraInfo(chatMessage.getTraceId())
                cacheMatchInfo(chatMessage)
                SoulMatchHelper.markEngineLeft()
                // If shouldShow is true but topActivity is null, state, target and peer data still
                // update yet no dialog is shown.
                if (topActivity != null) {
                    // The first accepted call creates the dialog; later ones refresh the existing
                    // instance with initView, and the isShowing test keeps a repeated message from
                    // calling show a second time.
                    if (callDialog == null) {
                        callDialog = SoulCallFromOtherDialog.create(topActivity)
                    } else {
                        callDialog!!.initView()
                    }
                    if (!callDialog!!.isShowing) {
                        callDialog!!.show()
                    }
                }
                if (FeatureSwitch.isFeatureEnabled()) {
                    ToastUtil.show("Debug: 神秘来电(给在线用户发送神秘来电)")
                }
                SoulMatchHelper.logDebug("收到神秘来电event 显示弹框" + chatMessage.getMessageType())
            } else {
                if (FeatureSwitch.isFeatureEnabled()) {
                    ToastUtil.show("Debug: 在某些页面，不能处理神秘来电")
                }
                val segaCallback = AppEnvironment.getCallback()
                if (segaCallback != null) {
                    segaCallback.onEvent(
                        "msgSoulMatchCallFromSomeOne3",
                        "收到加入房间event,当前状态=" + SoulMatchHelper.getCallState() + ",roomId=" + chatMessage.getRoomId() + ",pairUserId=" + chatMessage.getPairUserId() + "}",
                        "90002"
                    )
                }
            }
        } else if (messageType == VchatMessageContentType.MSG_SOUL_MATCH_LIKE_ENTICE) {
            val kitCallState = SoulMatchHelper.getCallState()
            // Like messages count only in state 5, the same state the exit branch requires before
            // ending the call.
            if (kitCallState != 5) {
                if (FeatureSwitch.isFeatureEnabled()) {
                    ToastUtil.show("Debug: 状态:" + kitCallState + "，非通话中不能处理心动消息")
                    SoulMatchHelper.logDebug("非通话中不处理心动event" + chatMessage.getMessageType())
                }
                val segaCallback = AppEnvironment.getCallback()
                if (segaCallback != null) {
                    segaCallback.onEvent(
                        "msgSoulMatchLikeEntice",
                        "收到加入房间event,当前状态=" + SoulMatchHelper.getCallState() + ",roomId=" + chatMessage.getRoomId() + ",pairUserId=" + chatMessage.getPairUserId() + "}",
                        "90002"
                    )
                }
                return
            }
            // "liked" sets like number 2 and "match" sets 3, each with its toast; any other
            // progress value leaves the number unchanged, yet postRefreshLike still runs.
            if (chatMessage.progress == "liked") {
                SoulMatchHelper.setLikeNumber(2)
                SoulMatchHelper.showLikeToast(2)
            } else if (chatMessage.progress == "match") {
                SoulMatchHelper.setLikeNumber(3)
                SoulMatchHelper.showLikeToast(3)
            }
            SoulMatchHelper.postRefreshLike()
            if (FeatureSwitch.isFeatureEnabled()) {
                ToastUtil.show("Debug: 心动消息(单向,双向)")
                SoulMatchHelper.logDebug("心动状态event " + chatMessage.progress)
            }
        } else if (messageType == VchatMessageContentType.MSG_SOUL_MATCH_CREATE_CANCEL) {
            // The peer cancelled the match. The pending call dialog is dismissed, and
            // SoulMatchActivity is shown when joining a room or in a call.
            ProfileLog.INSTANCE.reportVoiceMatchFailReason(VchatMessageContentType.MSG_SOUL_MATCH_CREATE_CANCEL.toString())
            // The fail-reason report and the "_soul_log_match_other_cancel_event" callback run for
            // every cancel that passes the room check, before any state test; a null pair id is
            // sent as an empty string.
            val segaCallback = AppEnvironment.getCallback()
            segaCallback?.onEvent("_soul_log_match_other_cancel_event", chatMessage.getPairUserId() ?: "", "90002")
            // The floating window is hidden regardless of the call state.
            FloatingWindowHelper.getInstance().hideFloat()
            // kitCallState is captured before the reset below, so the later test still sees the
            // old value: from state 2 the state becomes 0, the dialog is dismissed, and since 2 is
            // neither 4 nor 5 the branch reports and returns without opening a page.
            val kitCallState = SoulMatchHelper.getCallState()
            if (kitCallState == 2) {
                // Cancel received while an incoming call is pending: back to idle
                SoulMatchHelper.setCallState(0)
            }
            // Dismissal depends only on the dialog showing, not on the state, and the reference is
            // kept so the next incoming call reuses it.
            if (callDialog != null && callDialog!!.isShowing) {
                callDialog!!.dismiss()
                if (FeatureSwitch.isFeatureEnabled()) {
                    ToastUtil.show("Debug: 匹配取消(发送给接受神秘来电者,停止神秘来电用)")
                }
            }
            if (kitCallState != 4 && kitCallState != 5) {
                if (FeatureSwitch.isFeatureEnabled()) {
                    ToastUtil.show("Debug: 非加入房间中和通话中不能显示被抱走")
                }
                val segaCallback = AppEnvironment.getCallback()
                if (segaCallback != null) {
                    segaCallback.onEvent(
                        "msgSoulMatchCreateCancel",
                        "收到加入房间event,当前状态=" + SoulMatchHelper.getCallState() + ",roomId=" + chatMessage.getRoomId() + ",pairUserId=" + chatMessage.getPairUserId() + "}",
                        "90002"
                    )
                }
                return
            }
            // Only from states 4 and 5: the state is reset to 0 before SoulMatchActivity opens
            // with page key 4, and closeAndReset runs after the launch.
            SoulMatchHelper.setCallState(0)
            val activity = ActivityTracker.getTopActivity()
            // The top activity is the preferred launch context; the application context is the
            // fallback when none is tracked.
            val intent: Intent
            if (activity != null) {
                intent = Intent(activity, SoulMatchActivity::class.java)
            } else {
                intent = Intent(DeviceInfo.getAppContext2(), SoulMatchActivity::class.java)
            }
            val bundle = Bundle()
            bundle.putInt("bundle_page_key", 4)
            intent.putExtras(bundle)
            if (activity != null) {
                activity.startActivity(intent)
                // Passing 0 for both animations removes the transition into the new page.
                activity.overridePendingTransition(0, 0)
            } else {
                // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
                // non-activity context such as the application context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                DeviceInfo.getAppContext2().startActivity(intent)
            }
            SoulMatchHelper.closeAndReset()
            SoulMatchHelper.logDebug("发送给接受神秘来电者,停止神秘来电用,显示被抱走了")
        } else if (messageType == VchatMessageContentType.MSG_SOUL_MATCH_CREATE_FAIL) {
            // The match failed; SoulMatchActivity is shown when a match was being started.
            ProfileLog.INSTANCE.reportVoiceMatchFailReason(VchatMessageContentType.MSG_SOUL_MATCH_CREATE_FAIL.toString())
            FloatingWindowHelper.getInstance().hideFloat()
            // The failure callback, reportCallEnd("im205Cancel") and syncCallTime all run before
            // the state test, so they happen even when the event is then rejected.
            val segaCallback: ErrorListener? = AppEnvironment.getCallback()
            segaCallback?.onEvent("_soul_log_match_failure_event", chatMessage.getPairUserId() ?: "", "90002")
            SoulMatchHelper.reportCallEnd("im205Cancel")
            SoulMatchHelper.syncCallTime()
            val kitCallState = SoulMatchHelper.getCallState()
            if (kitCallState != 1) { // Only valid from START_MATCH
                if (FeatureSwitch.isFeatureEnabled()) {
                    ToastUtil.show("Debug: 状态:" + kitCallState + "，非开始匹配状态不能处理匹配失败")
                }
                val ec = AppEnvironment.getCallback()
                if (ec != null) {
                    ec.onEvent(
                        "msgSoulMatchCreateFail",
                        "收到加入房间event,当前状态=" + SoulMatchHelper.getCallState() + ",roomId=" + chatMessage.getRoomId() + ",pairUserId=" + chatMessage.getPairUserId() + "}",
                        "90002"
                    )
                }
                return
            }
            // Only from state 1: the state becomes 7, the page opens, and resetCallState and
            // postClosePage follow in that order after the launch.
            SoulMatchHelper.setCallState(7)
            val activity = ActivityTracker.getTopActivity()
            val intent: Intent
            if (activity != null) {
                intent = Intent(activity, SoulMatchActivity::class.java)
            } else {
                intent = Intent(DeviceInfo.getAppContext2(), SoulMatchActivity::class.java)
            }
            val bundle = Bundle()
            bundle.putInt("bundle_page_key", 4)
            // Unlike the cancel branch, this page also receives the pair user id; a null id is put
            // into the bundle as null.
            bundle.putString("bundle_pair_userid", chatMessage.getPairUserId())
            intent.putExtras(bundle)
            if (activity != null) {
                activity.startActivity(intent)
                activity.overridePendingTransition(0, 0)
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                DeviceInfo.getAppContext2().startActivity(intent)
            }
            SoulMatchHelper.resetCallState()
            SoulMatchHelper.postClosePage()
            if (FeatureSwitch.isFeatureEnabled()) {
                ToastUtil.show("Debug: 匹配失败(接受神秘来电者点击不再提醒时,发送给发起匹配者)")
            }
            SoulMatchHelper.logDebug("匹配失败," + chatMessage.getType() + " 根据是不是自己点击的匹配展示 超时或者抱走页面")
        } else if (messageType == VchatMessageContentType.MSG_SOUL_MATCH_JOIN_ROOM) {
            // A matched user has joined the VChat room.  Only handled in states 1 to 4.
            val kitCallState = SoulMatchHelper.getCallState()
            // Accepted from states 1 through 4, which covers starting a match, a pending incoming
            // call and both success states; example: state 3 passes, while state 5 or the end
            // states 0, 6 and 7 are reported as "msgSoulMatchJoinRoom".
            if (kitCallState != 1 && kitCallState != 2 && kitCallState != 3 && kitCallState != 4) {
                if (FeatureSwitch.isFeatureEnabled()) {
                    ToastUtil.show("Debug: 状态:" + kitCallState + "，不能处理匹配的用户加入房间")
                    SoulMatchHelper.logDebug("状态不匹配,过滤对方加入房间event,当前状态=" + kitCallState)
                }
                val segaCallback = AppEnvironment.getCallback()
                if (segaCallback != null) {
                    segaCallback.onEvent(
                        "msgSoulMatchJoinRoom",
                        "收到加入房间event,当前状态=" + SoulMatchHelper.getCallState() + ",roomId=" + chatMessage.getRoomId() + ",pairUserId=" + chatMessage.getPairUserId() + "}",
                        "90002"
                    )
                }
                return
            }
            cacheMatchInfo(chatMessage)
            // Unlike cacheMatchInfo, this assigns the pair id even when it is null or empty, so
            // peerUserId always follows this message.
            SoulMatchHelper.peerUserId = chatMessage.getPairUserId()
            // Listeners are told of the join after the peer data is cached; this branch leaves the
            // call state unchanged.
            SoulMatchHelper.notifyJoinListeners(true)
            if (FeatureSwitch.isFeatureEnabled()) {
                ToastUtil.show("Debug: 匹配的用户加入房间")
                SoulMatchHelper.logDebug("匹配的用户加入房间 event " + chatMessage.getMessageType())
            }
        } else if (messageType == VchatMessageContentType.MSG_SOUL_MATCH_EXIT_ROOM) {
            // The peer left the room. Ignored for another peer's id or outside a call (state 5).
            val segaCallback = AppEnvironment.getCallback()
            if (segaCallback != null) {
                // The quit event is reported before any filtering, so it also fires for messages
                // about another peer or outside a call.
                segaCallback.onEvent("_soul_log_other_quit_event", chatMessage.getPairUserId() ?: "", "90002")
            }
            // The id filter applies only once peerUserId is set: with peer "A" stored, an exit for
            // "B" is reported as "msgSoulMatchExitRoom1" and ignored; with no stored peer, any
            // exit message goes on to the state check.
            if (!TextUtils.isEmpty(SoulMatchHelper.peerUserId) && chatMessage.getPairUserId() != SoulMatchHelper.peerUserId) {
                if (FeatureSwitch.isFeatureEnabled()) {
                    ToastUtil.show("Debug: 状态:" + SoulMatchHelper.getCallState() + "，匹配id不一致忽略207")
                }
                val segaCallback = AppEnvironment.getCallback()
                if (segaCallback != null) {
                    segaCallback.onEvent(
                        "msgSoulMatchExitRoom1",
                        "状态:" + SoulMatchHelper.getCallState(),
                        "90002"
                    )
                }
                return
            }
            // Runs after the id check but before the state check, so a matching exit outside state
            // 5 still hides the floating window.
            FloatingWindowHelper.getInstance().hideFloat()
            val kitCallState = SoulMatchHelper.getCallState()
            if (kitCallState != 5) {
                if (FeatureSwitch.isFeatureEnabled()) {
                    ToastUtil.show("Debug: 状态:" + kitCallState + "，非通话中状态不能处理对方退出房间")
                }
                val segaCallback = AppEnvironment.getCallback()
                if (segaCallback != null) {
                    segaCallback.onEvent(
                        "msgSoulMatchExitRoom2",
                        "状态:" + SoulMatchHelper.getCallState(),
                        "90002"
                    )
                }
                return
            }
            // State 6 is set before the call-end page is launched, and it is one of the states
            // from which a new incoming call is accepted.
            SoulMatchHelper.setCallState(6)
            val activity = ActivityTracker.getTopActivity()
            val intent: Intent
            if (activity != null) {
                intent = Intent(activity, SoulMatchActivity::class.java)
            } else {
                intent = Intent(DeviceInfo.getAppContext2(), SoulMatchActivity::class.java)
            }
            val bundle = Bundle()
            bundle.putInt("bundle_page_key", 1) // Call-end page
            intent.putExtras(bundle)
            if (activity != null) {
                // Only the activity path catches ActivityNotFoundException; on that path a failed
                // launch is printed and the branch still goes on to closeAndReset.
                try {
                    activity.startActivity(intent)
                    activity.overridePendingTransition(0, 0)
                } catch (ignore: android.content.ActivityNotFoundException) {
                    ignore.printStackTrace()
                }
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                DeviceInfo.getAppContext2().startActivity(intent)
            }
            // Runs after the page launch in either context, ending the call after the call-end
            // page has been requested.
            SoulMatchHelper.closeAndReset()
            if (FeatureSwitch.isFeatureEnabled()) {
                ToastUtil.show("Debug: 对方退出房间")
            }
            SoulMatchHelper.logDebug("退出房间 通话结束页 event " + chatMessage.getMessageType())
        } else if (messageType == VchatMessageContentType.MSG_SOUL_MATCH_OTHER_SHOW_PROFILE) {
            // No state gate here: the peer data is cached, the match-active flag set, and
            // IndexOption(1) posted on the event bus.
            cacheMatchInfo(chatMessage)
            SoulMatchHelper.setMatchActiveFlag(true)
            EventBusUtil.postEvent(IndexOption(1))
        } else if (messageType == VchatMessageContentType.MSG_SOUL_MATCH_INVITE_OTHER_SHOW_PROFILE) {
            // Mirrors the previous branch without a state gate, but sets the answer-pending flag
            // and posts IndexOption(2).
            cacheMatchInfo(chatMessage)
            SoulMatchHelper.setAnswerPending(true)
            EventBusUtil.postEvent(IndexOption(2))
        }
    }

    /** Extracts and caches match-related data from the message into [SoulMatchHelper]. */
    private fun cacheMatchInfo(msg: VchatMessage) {
        // Same patch check as handleMessage; when the call is supported, nothing is cached.
        if (PatchProxy.proxy(
                arrayOf<Any>(msg),
                this,
                changeQuickRedirect,
                false,
                28333,
                arrayOf<Class<*>>(VchatMessage::class.java),
                Void.TYPE
            ).isSupported) return
        // Each field is overwritten only when the message carries it; TextUtils.isEmpty treats
        // both null and "" as absent, so a message with a pair id but no profile updates
        // peerUserId and keeps the earlier peerProfile.
        if (!TextUtils.isEmpty(msg.getPairUserId())) {
            SoulMatchHelper.peerUserId = msg.getPairUserId()
        }
        if (msg.getPairUserProfile() != null) {
            SoulMatchHelper.peerProfile = msg.getPairUserProfile()
        }
        if (msg.getMatchUserLevel() != null) {
            SoulMatchHelper.myLevel = msg.getMatchUserLevel()
        }
        if (msg.getMatchMyLevel() != null) {
            SoulMatchHelper.peerLevel = msg.getMatchMyLevel()
        }
    }
}
