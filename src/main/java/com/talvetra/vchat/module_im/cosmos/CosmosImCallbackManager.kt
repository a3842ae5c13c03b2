/*
 * Turns Photon IM SDK callbacks into app actions, using one set of listener instances that live
 * for the whole process. Each connection-state change goes to stateHandler first. The state code
 * then picks what happens next: a debug toast, an analytics event, resetting or counting auth
 * failures, a token refresh, rejoining a voice room, or a full logout when kicked. Incoming
 * messages are converted by CosmosImMsgFactory and routed to MessageDispatcher by chat type, and
 * recalls update VchatMessageCache and are announced on EventBus. authFailCount and
 * lastPacketVersion are mutable state shared across calls, and each receive callback writes and
 * flushes an error log when it runs slowly.
 */
package com.talvetra.vchat.module_im.cosmos

import com.galravan.photon.im.PhotonIMClient
import com.galravan.photon.im.PhotonIMMessage
import com.talvetra.vchat.app.common.FeatureSwitch
import com.talvetra.vchat.app.common.VchatLocalErrorType
import com.talvetra.vchat.bb.common.util.collection.ListUtil
import com.talvetra.vchat.bb.common.util.collection.StringUtil
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.framework.log.VLog
import com.talvetra.vchat.framework.util.DeviceInfoUtils
import com.talvetra.vchat.framework.util.GsonUtils
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module_im.EventDispatcher
import com.talvetra.vchat.module_im.ImTokenRefresher
import com.talvetra.vchat.module_im.MessageDispatcher
import com.talvetra.vchat.module_im.anonymous.AnonymousStatus
import com.talvetra.vchat.module_im.cache.VchatMessageCache
import com.talvetra.vchat.module_im.entity.VchatMessage
import com.talvetra.vchat.module_im.event.TextMessageFlagEvent
import com.talvetra.vchat.module_im.service.ServiceManager
import com.talvetra.vchat.roomlink.RoomLanriTiaHelper
import com.talvetra.vchat.roomlink.room.RoomStateManager
import com.meldatra.login.api.AccountHelper
import com.talvetra.vchat.bb.common.service.ServiceManager as CommonServiceManager

/**
 * Cosmos IM SDK 回调管理器
 * 统一处理消息接收、状态监听和同步事件
 */
object CosmosImCallbackManager {

    // IM 状态变化分发
    private val stateHandler = EventDispatcher()

    // 鉴权失败次数
    var authFailCount = 0

    // 已消费的包版本号
    private var lastPacketVersion: Long = 0

    /**
     * Consume packet, ignoring versions older than the last consumed one
     */
    fun consumePacket(lt: String, lv: Long) {
        // Only versions strictly lower than the last consumed one are dropped. An equal version is
        // forwarded again: with lastPacketVersion 10, lv 9 is ignored but lv 10 still reaches the
        // SDK.
        if (lv < lastPacketVersion) {
            VLog.info("CosmosImCallbackManager", "consumePacket ignored: lt=$lt lv=$lv")
            return
        }
        try {
            // The watermark moves only after the SDK call returns normally. If consumePacket
            // throws, the exception is swallowed and lastPacketVersion keeps its old value, so the
            // same lv is still accepted on a later call.
            PhotonIMClient.getInstance().consumePacket(lt, lv)
            lastPacketVersion = lv
        } catch (e: Exception) {
            // ignore
        }
    }

    // 日志中只记录令牌是否存在，不输出令牌内容
    private fun maskToken(token: String?): String = if (token.isNullOrEmpty()) "empty" else "present"

    /**
     * 状态监听回调实现
     */
    private val stateListener: PhotonIMClient.PhotonIMStateListener =
        object : PhotonIMClient.PhotonIMStateListener {
            // Every state is dispatched before the when, including codes the when does not match,
            // so stateHandler subscribers see each change even when nothing else reacts to it.
            override fun onStateChange(state: Int, code: Int, msg: String?) {
                stateHandler.dispatch(state, code)
                // Only codes 0 to 5 have handling here. Any other state is only dispatched. The
                // branches match by value, so the order they are written in has no effect.
                when (state) {
                    0 -> {
                        // IM连接中
                        if (FeatureSwitch.isFeatureEnabled()) {
                            ToastUtil.show("IM连接中...")
                        }
                    }
                    1 -> {
                        // IM认证成功
                        val photonToken = maskToken(AccountHelper.getAccountService()?.photonAccessToken)
                        VLog.error("cosmos_log_auth_failed","state=${state} code=${state} msg=${msg} photonToken=$photonToken")
                        // A successful auth resets the counter, so the refresh budget in the
                        // auth-failed branch starts again from zero after each success.
                        authFailCount=0
                        if (FeatureSwitch.isFeatureEnabled()) {
                            ToastUtil.show("IM认证成功")
                        }

                        // 恢复语聊房状态
                        if (RoomStateManager.getInstance().isRoomJoined) {
                            ImMessageSender.startJoinRoom()
                            RoomLanriTiaHelper.getInstance().muteLocalAudio(false)
                        }
                    }
                    2 -> {
                        // IM认证失败
                        val photonToken = maskToken(AccountHelper.getAccountService()?.photonAccessToken)
                        AppEnvironment.getCallback()?.onEvent("cosmos_log_auth_failed","state=${state} code=${state} msg=${msg} photonToken=$photonToken","90004")
                        VLog.error("cosmos_log_auth_failed","state=${state} desc=PhotonIMClient.IM_STATE_AUTH_FAILED  code=${state} msg=${msg} photonToken=$photonToken")

                        // The counter goes up before the check. Failures 1 to 5 each trigger a
                        // token refresh and a toast, while the sixth and later return right away.
                        // That leaves at most five refreshes between two resets, which happen on
                        // auth success or kick-out.
                        authFailCount++
                        if(authFailCount>5){
                            return
                        }


                        // The refresh is tagged "auth_fail". It is requested only while the
                        // failure count is still within the limit checked above.
                        ImTokenRefresher.getInstance().refreshToken("auth_fail")
                        if (FeatureSwitch.isFeatureEnabled()) {
                            ToastUtil.show("IM认证失败")
                        }
                    }
                    4 -> {
                        // IM网络不可用
                        AppEnvironment.getCallback()?.onEvent("cosmos_im_state_net_unavailable","","90004")
                        if (FeatureSwitch.isFeatureEnabled()) {
                            ToastUtil.show("IM网络不可用")
                        }
                    }
                    // A connect failure only reports an event, with a null msg replaced by an
                    // empty string. No toast, retry or counter change happens here.
                    5 -> {
                        // IM连接失败
                        AppEnvironment.getCallback()?.onEvent("cosmos_log_connect_failed","state=${state} code=${state} msg=${msg ?: ""}","90004")
                    }
                    3 -> {
                        // IM被踢下线
                        val photonToken = maskToken(AccountHelper.getAccountService()?.photonAccessToken)
                        AppEnvironment.getCallback()?.onEvent("cosmos_log_kick_out","state=${state} code=${state} msg=${msg} photonToken=$photonToken","90004")
                        if (FeatureSwitch.isFeatureEnabled()) {
                            ToastUtil.show("IM被踢下线")
                        }

                        // A kick clears the failure count. The account logout service runs before
                        // PhotonIMManager.logoutIM, and because of the null-safe call, only the IM
                        // logout runs when no such service is available.
                        authFailCount=0
                        //退出登录
                        ServiceManager.imAccountLogoutService?.logout("imKick")
                        PhotonIMManager.logoutIM()
                    }
                }
            }
        }

    /**
     * 消息接收回调实现
     */
    private val messageReceiver: PhotonIMClient.PhotonIMMessageReceiver =
        object : PhotonIMClient.PhotonIMMessageReceiver() {
            // The timer starts before the super call, so the measured duration covers base SDK
            // handling, conversion, logging and dispatch.
            override fun onReceiveMessage(photonMsg: PhotonIMMessage?, ackKey: String?, ackIndex: Long) {
                var start = System.currentTimeMillis()
                super.onReceiveMessage(photonMsg, ackKey, ackIndex)

                // A null message returns before conversion and before the slow-call check, so it
                // is never timed or logged.
                if (photonMsg == null) return
                val chatMessage = CosmosImMsgFactory.fromPhotonMessage(photonMsg, ackKey, ackIndex, "PhotonIMMessageReceiver onReceiveMessage=")
                if (FeatureSwitch.isFeatureEnabled()) {
                    VLog.info("authret", "object:" + GsonUtils.toJson(chatMessage))
                }
                // Chat types 1 and 3 go to dispatchMessage, and 2 goes to dispatchGroupMessage.
                // Any other type is only logged. chatMessage may be null, as the safe calls below
                // allow, and it is passed to the dispatcher as is.
                when (photonMsg.chatType) {
                    1 -> {
                        MessageDispatcher.getInstance().dispatchMessage(chatMessage)
                        try {
                            // Messages from the listed sender ids also get a log entry that is
                            // written and flushed at once. Any Throwable is caught, so a logging
                            // failure cannot break message handling after dispatch.
                            if(photonMsg.chatType== 1&& (chatMessage?.from=="10000"||chatMessage?.from=="100001"||chatMessage?.from=="10100")){
                                CommonServiceManager.vchatLogCacheDataHelperService?.cacheErrorLog("ReceiveOfficialMsg","messageId=${chatMessage?.messageID}",
                                    VchatLocalErrorType.COSMOS_IM_CALLBACK_TIME)
                                CommonServiceManager.vchatLogCacheDataHelperService?.flushCache()
                            }
                        }catch (t:Throwable){}

                    }
                    2 -> {
                        MessageDispatcher.getInstance().dispatchGroupMessage(chatMessage)
                    }
                    3 -> {
                        MessageDispatcher.getInstance().dispatchMessage(chatMessage)
                    }
                    else -> {
                        VLog.info("CosmosImCallbackManager", "onReceiveMessage other chatType=${photonMsg.chatType}")
                    }
                }
                // Integer division truncates to whole seconds, so the > 5 check needs at least
                // 6000 ms. For example, 5999 ms gives 5 and is not logged, while 6000 ms gives 6
                // and is.
                var eventTime=(System.currentTimeMillis()-start)/1000
                if(eventTime>5){
                    CommonServiceManager.vchatLogCacheDataHelperService?.cacheErrorLog("CosmosImCallback3","onReceiveMessage messageId=${chatMessage?.id?:""} messageType=${chatMessage?.messageType?:""} callTime=${eventTime}",
                        VchatLocalErrorType.COSMOS_IM_CALLBACK_TIME)
                    CommonServiceManager.vchatLogCacheDataHelperService?.flushCache()
                }
            }

            // Room messages are converted with no ack key and index 0. Only chat type 4 is
            // dispatched, as a group message, and any other type is silently dropped after
            // conversion.
            override fun onReceiveRoomMessage(photonMsg: PhotonIMMessage?) {
                var start = System.currentTimeMillis()
                super.onReceiveRoomMessage(photonMsg)

                if (photonMsg == null) return
                val chatMessage = CosmosImMsgFactory.fromPhotonMessage(photonMsg, null, 0, "PhotonIMMessageReceiver onReceiveRoomMessage=")
                if (FeatureSwitch.isFeatureEnabled()) {
                    VLog.info("authret", "object:" + GsonUtils.toJson(chatMessage))
                }
                if (photonMsg.chatType == 4) {
                    MessageDispatcher.getInstance().dispatchGroupMessage(chatMessage)
                }
                var eventTime=(System.currentTimeMillis()-start)/1000
                if(eventTime>5){
                    CommonServiceManager.vchatLogCacheDataHelperService?.cacheErrorLog("CosmosImCallback3","onReceiveRoomMessage messageId=${chatMessage?.id?:""} callTime=${eventTime}",
                        VchatLocalErrorType.COSMOS_IM_CALLBACK_TIME)
                    CommonServiceManager.vchatLogCacheDataHelperService?.flushCache()
                }
            }


            // Only the super call is timed here. markMessagesRead then receives photonMsg even
            // when it is null, because there is no null guard in this callback.
            override fun onReceiveReadMessage(photonMsg: PhotonIMMessage?, ackKey: String?, ackIndex: Long) {
                var start = System.currentTimeMillis()
                super.onReceiveReadMessage(photonMsg, ackKey, ackIndex)
                var eventTime=(System.currentTimeMillis()-start)/1000
                if(eventTime>5){
                    CommonServiceManager.vchatLogCacheDataHelperService?.cacheErrorLog("CosmosImCallback3","onReceiveReadMessage callTime=${eventTime}",
                        VchatLocalErrorType.COSMOS_IM_CALLBACK_TIME)
                    CommonServiceManager.vchatLogCacheDataHelperService?.flushCache()
                }
                MessageDispatcher.getInstance().markMessagesRead(photonMsg)
            }

            // Deleted messages get only the base SDK handling and the slow-call check. Nothing is
            // dispatched or cached.
            override fun onReceiveDelMessage(photonMsg: PhotonIMMessage?, ackKey: String?, ackIndex: Long) {
                var start = System.currentTimeMillis()
                super.onReceiveDelMessage(photonMsg, ackKey, ackIndex)
                var eventTime=(System.currentTimeMillis()-start)/1000
                if(eventTime>5){
                    CommonServiceManager.vchatLogCacheDataHelperService?.cacheErrorLog("CosmosImCallback3","onReceiveDelMessage callTime=${eventTime}",
                        VchatLocalErrorType.COSMOS_IM_CALLBACK_TIME)
                    CommonServiceManager.vchatLogCacheDataHelperService?.flushCache()
                }
                // 删除消息暂不处理
            }

            override fun onReceiveRecallMessage(photonMsg: PhotonIMMessage?, ackKey: String?, ackIndex: Long) {
                var start = System.currentTimeMillis()
                super.onReceiveRecallMessage(photonMsg, ackKey, ackIndex)
                var eventTime=(System.currentTimeMillis()-start)/1000
                if(eventTime>5){
                    CommonServiceManager.vchatLogCacheDataHelperService?.cacheErrorLog("CosmosImCallback3","onReceiveRecallMessage callTime=${eventTime}",
                        VchatLocalErrorType.COSMOS_IM_CALLBACK_TIME)
                    CommonServiceManager.vchatLogCacheDataHelperService?.flushCache()
                }

                // A recall needs a non-null message, at least one id in msgIds and a non-empty
                // chatWith. Only msgIds[0] is handled, and any further ids are ignored.
                if (photonMsg == null || ListUtil.isListEmpty(photonMsg.msgIds) || StringUtil.isEmpty(photonMsg.chatWith)) return
                val targetMsg = VchatMessageCache.getTargetMessageByMessageId(photonMsg.chatWith, photonMsg.msgIds[0])
                // When the recalled message is cached, it becomes content type 608 both in the
                // in-memory session cache and in storage. Listeners are notified only from the
                // update callback.
                if (targetMsg != null) {
                    // 608: 撤回消息
                    targetMsg.setContentType(608)
                    VchatMessageCache.getInstance().updateCacheMessage(photonMsg.chatWith, targetMsg)
                    VchatMessageCache.getInstance().updateMessage(targetMsg) { isSuccess, messageId, curMessageTime -> notifyRecallUpdate(photonMsg, targetMsg, isSuccess, messageId, curMessageTime) }
                } else {
                    // When it is not cached, a placeholder with the recalled id, empty text and
                    // the current time is saved. It gets message type 2 for chatWith starting with
                    // GPN or GPF and type 1 otherwise. Its event is posted with flag true, while
                    // the cached path posts false.
                    val tmpMessage = VchatMessage()
                    tmpMessage.messageID = photonMsg.msgIds[0]
                    tmpMessage.setContentType(608)
                    if (photonMsg.chatWith?.startsWith("GPN") == true) {
                        tmpMessage.setMessageType(2)
                    } else if (photonMsg.chatWith?.startsWith("GPF") == true) {
                        tmpMessage.setMessageType(2)
                    } else {
                        tmpMessage.setMessageType(1)
                    }
                    tmpMessage.setFrom(photonMsg.from)
                    tmpMessage.setTo(photonMsg.to)
                    tmpMessage.setRemoteId(photonMsg.from)
                    tmpMessage.messageSendTime = System.currentTimeMillis()
                    tmpMessage.setText("")
                    VchatMessageCache.getInstance().sendSaveMsgHandler(tmpMessage)
                    EventBusUtil.postEvent(TextMessageFlagEvent(photonMsg.chatWith, tmpMessage, true))
                }
            }

            // Does nothing unless the storage update succeeded. When the recalled message is also
            // the session's last message, an AnonymousStatus event follows the recall event.
            private fun notifyRecallUpdate(photonMsg: PhotonIMMessage, messageTmp: VchatMessage, isSuccess: Boolean, messageId: String?, curMessageTime: Long) {
                if (isSuccess) {
                    EventBusUtil.postEvent(TextMessageFlagEvent(photonMsg.chatWith, messageTmp, false))
                    val lastMessage = VchatMessageCache.getSessionLastMessage(photonMsg.chatWith, true)
                    if (lastMessage != null && StringUtil.isEqualStrings(lastMessage.messageID, messageTmp.messageID)) {
                        EventBusUtil.postEvent(AnonymousStatus(photonMsg.chatWith, true))
                    }
                }
            }
        }

    /**
     * 发送消息回调
     */
    private val reSendCallback: PhotonIMClient.PhotonIMReSendCallback =
        PhotonIMClient.PhotonIMReSendCallback { resendCode, msg, msgTime,resendFlag,targetId,msgId ->onReSendMessage(resendCode, msg,msgTime,resendFlag,targetId,msgId) }

    private fun onReSendMessage(resendCode: Int, msg: String?, msgTime: Long,resendFlag: Int,targetId: String?,msgId: String?){

    }


    /**
     * 同步事件监听
     */
    private val syncEventListener: PhotonIMClient.PhotonIMSyncEventListener =
        PhotonIMClient.PhotonIMSyncEventListener { syncEvent-> onSyncEvent(syncEvent) }

    private fun onSyncEvent(syncEvent: Int) {

    }


    /**
     * 通用监听回调实现
     */
    private val commonListener: PhotonIMClient.PhotonIMCommonListener =
        object : PhotonIMClient.PhotonIMCommonListener() {
            // When the SDK asks for the app version, it gets the version name from
            // DeviceInfoUtils.
            override fun onAppVersion(): String {
                return DeviceInfoUtils.getVersionName()
            }
        }

    // ---- Getters ----
    fun getStateListener(): PhotonIMClient.PhotonIMStateListener = stateListener
    /**
     * Each getter returns the single instance created when the object is initialised, so repeated
     * calls hand out the same listener.
     */
    fun getStateHandler(): EventDispatcher = stateHandler
    fun getMessageReceiver(): PhotonIMClient.PhotonIMMessageReceiver = messageReceiver
    fun getReSendCallback(): PhotonIMClient.PhotonIMReSendCallback = reSendCallback
    fun getSyncEventListener(): PhotonIMClient.PhotonIMSyncEventListener = syncEventListener
    fun getCommonListener(): PhotonIMClient.PhotonIMCommonListener = commonListener
}
