/*
 * Keeps a room connection alive by sending a JSON heartbeat over the IM channel on a dedicated
 * HandlerThread every `interval` seconds, and by counting the time that passes without a reply.
 * startKeepAlive builds the sender, subscribes to NoticeEvent and queues the first CMD_HEARTBEAT;
 * each heartbeat then schedules the next one. Replies arrive through the event subscriber on the
 * main thread. A reply resets the wait counters, applies the interval and timeout sent by the
 * server, and checks mic state and room type against local state. stopKeepAlive quits the thread,
 * which ends the self-rescheduling chain, and clears all pending state.
 */
package com.talvetra.vchat.roomlink.room.keepalive

import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import android.text.TextUtils
import com.talvetra.momomedia.livemedia.LiveMediaSwitch
import com.talvetra.vchat.app.common.ActivityTracker
import com.talvetra.vchat.app.common.FeatureSwitch
import com.talvetra.vchat.app.common.VchatCloundConfig
import com.talvetra.vchat.app.common.VchatLocalErrorType
import com.talvetra.vchat.bb.common.audio.AudioVolumeProvider
import com.talvetra.vchat.app.common.event.NoticeEvent
import com.talvetra.vchat.framework.event.EventSubscriber
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.framework.log.VLog
import com.talvetra.vchat.framework.util.GsonUtils
import com.talvetra.vchat.framework.util.NetworkUtil2
import com.talvetra.vchat.roomlink.RoomLanriTiaHelper
import com.talvetra.vchat.roomlink.room.RoomStateManager
import com.talvetra.vchat.roomlink.room.keepalive.changechannel.ChangeChannelHelper
import com.talvetra.vchat.roomlink.room.keepalive.changechannel.ChangeChannelKeepAlive
import com.talvetra.vchat.roomlink.room.keepalive.changechannel.response.VChatKeepAliveThreadResponse
import com.talvetra.vchat.roomlink.router.ServiceManager as RouterServiceManager
import com.lanritia.linkcore.config.LinkConfig
import com.meldatra.login.api.AccountHelper
import org.json.JSONObject
import java.util.HashMap
import java.util.LinkedList

/**
 * The constructor is private, so instances come only from startKeepAlive, which owns and starts
 * the HandlerThread whose looper this handler uses.
 */
class KeepAliveSender private constructor(val roomId: String, val userId: String, private val thread: HandlerThread) : Handler(thread.looper) {
    /**
     * Counts consecutive replies where the member's mic state differs from the media-reported
     * state; two in a row mark the media link inactive.
     */
    private var micMismatchCount = 0
    /**
     * Counts consecutive replies where media reports off-mic while the local push/pull role is 1;
     * reaching 2 logs a final error and resets.
     */
    private var micErrorCount = 0
    /**
     * Seconds accumulated since the last reply or successful send ack, grown by `interval` per
     * heartbeat and compared with pingPongTimeout.
     */
    private var pingPongWaitTime = 0L
    /**
     * Heartbeat period in seconds, replaced by each valid reply; it is converted to milliseconds
     * only when scheduling.
     */
    private var interval = 5L
    private var pingPongTimeout = 3 * 60L//单位秒, 默认为3分钟
    /**
     * IM message ids sent since the last reply, listed in the timeout log together with their send
     * results from messageResults.
     */
    private var pendingMessageIds = LinkedList<String>()
    private var messageResults = HashMap<String, PingPongSendResult>()
    private val changeChannelManager = ChangeChannelHelper()

    companion object {
        private const val TAG = "VChatKeepAliveThread"
        private const val CMD_HEARTBEAT = 10001
        private const val CMD_PINGPONG_RESULT = 10002

        fun startKeepAlive(roomId: String, userId: String): KeepAliveSender {
            val thread = HandlerThread(TAG)
            thread.start()
            val keepAliveSender = KeepAliveSender(roomId, userId, thread)
            // Subscribing before the first heartbeat is queued means a reply to that first message
            // cannot be missed.
            keepAliveSender.registerEventBus()
            val message = Message.obtain()
            message.what = CMD_HEARTBEAT
            keepAliveSender.sendMessage(message)
            VLog.info(TAG, "startKeepAlive")
            return keepAliveSender
        }
    }

    private val eventSubscriber = object : EventSubscriber<NoticeEvent>() {
        override fun onEventMainThread(baseEvent: NoticeEvent?) {
            onPingPongReceived(baseEvent?.notice)
        }
    }

    /**
     * A reply is applied fully even if its messageId or timing fields fail to parse, because each
     * parse has its own try block and failures leave defaults.
     */
    fun onPingPongReceived(data: String?) {
        if (data.isNullOrEmpty()) {
            return
        }
        var msgId: String? = null
        try {
            msgId = JSONObject(data).optString("messageId")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        var callStartTime = 0L
        try {
            callStartTime = JSONObject(data).optLong("handlerCallStartTime")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Seconds between the handlerCallStartTime in the reply and now; optLong yields 0 when the
        // field is absent.
        var handlerCallTime = (System.currentTimeMillis() - callStartTime) / 1000
        // Strictly greater than the timeout, so recovery is logged only after at least one timeout
        // tick has already logged in sendPingPong.
        if (pingPongWaitTime > pingPongTimeout) {//执行过pingpong已恢复
            ServiceManager.vchatLogCacheDataHelperService?.cacheErrorLog("ChangeMediaPingPongRecover"
                    , "time=${pingPongWaitTime} isAppBackground=${ActivityTracker.isInBackground} network=${NetworkUtil2.getNetworkType()} messageId=$msgId, handlerCallStartTime=${callStartTime}, handlerCallTime=${handlerCallTime}"
                    , VchatLocalErrorType.ROOM_CHANGE_MEDIA_PING_PONG_RECOVER)
            ServiceManager.vchatLogCacheDataHelperService?.flushCache()
        }
        if (handlerCallTime > 5) {
            ServiceManager.vchatLogCacheDataHelperService?.cacheErrorLog("CosmosImCallback3"
                    , "VChatKeepAliveThread messageId=$msgId, handlerCallTime=${handlerCallTime}, handlerCallStartTime=$callStartTime"
                    , VchatLocalErrorType.ROOM_CHANGE_MEDIA_PING_PONG_RECOVER)
            ServiceManager.vchatLogCacheDataHelperService?.flushCache()
        }
        // Any reply clears the wait time and drops every pending id and result, so the next
        // timeout report lists only messages sent after this reply.
        pingPongWaitTime = 0L
        pendingMessageIds = LinkedList()
        messageResults = HashMap()
        handleHeartBeatResult(GsonUtils.fromJson(data, VChatKeepAliveThreadResponse::class.java))
    }

    private fun registerEventBus() {
        eventSubscriber.register()
    }

    private fun unregisterEventBus() {
        eventSubscriber.unregister()
    }

    override fun handleMessage(msg: Message) {
        when (msg.what) {
            CMD_HEARTBEAT -> {
                sendPingPong()
            }
            CMD_PINGPONG_RESULT -> {
                // Only a successful send ack (errCode 0) resets the wait, and only when link IM is
                // enabled; in other cases the counter waits for an actual reply.
                if (RoomStateManager.getInstance().isLinkImEnabled && msg.arg1 == 0) {
                    pingPongWaitTime = 0L
                }
            }
        }
    }

    fun stopKeepAlive() {
        // Quitting the looper drops queued messages, including the delayed CMD_HEARTBEAT, so no
        // further ping is sent after this.
        if (thread.isAlive) {
            thread.quit()
        }
        pingPongWaitTime = 0
        pendingMessageIds.clear()
        messageResults.clear()
        unregisterEventBus()
        changeChannelManager.cancel();
        ChangeChannelKeepAlive.INSTANCE.cancelPendingRejoin()
        VLog.info(TAG, "stopKeepAlive")
    }

    fun isAlive() = thread.isAlive

    private fun handleHeartBeatResult(response: VChatKeepAliveThreadResponse?) {
        if (FeatureSwitch.isFeatureEnabled()) {
            VLog.info(TAG, "handleHearBeatResult: $response")
        }
        // An empty roomId marks the media link inactive even though isValidResponse will then
        // reject the same response for not matching the current room.
        if (response != null && TextUtils.isEmpty(response.roomId)) {
            RoomLanriTiaHelper.getInstance().isMediaLinkActive = false
        }
        if (!isValidResponse(response)) {
            return
        }
        // Server values take effect from the next scheduled heartbeat; the timeout is replaced
        // only by a positive value, so 0 or null keeps the previous one.
        interval = response?.interval ?: 5
        if ((response?.pingPongTimeout ?: 0) > 0) {
            pingPongTimeout = response?.pingPongTimeout ?: 3 * 60L
        }
        checkMicState(response)
        checkChannelChange(response)
    }

    private fun checkChannelChange(response: VChatKeepAliveThreadResponse?) {
        if (response == null) {
            return
        }
        // A type equal to the local room type means no change; otherwise a channel change is
        // requested with the current room id, unless one is already in progress.
        if (RoomStateManager.getInstance().roomType == response.type) {
            return
        }
        if (ChangeChannelKeepAlive.INSTANCE.getChanging().get()) {
            return
        }
        changeChannelManager.requestChangeChannel("1", RoomStateManager.getInstance().roomId)
    }

    private fun checkMicState(response: VChatKeepAliveThreadResponse?) {
        // 0:麦下  1:麦上  -1:不支持
        if (response != null && response.isOnMic() >= 0) {
            // 最终判定的麦上状态
            val isOnMic = RoomStateManager.getInstance().micLinked
            // 媒体接口返回的麦上状态
            val isOnMicNoParse = response.isOnMic() > 0
            if (isOnMicNoParse || LinkConfig.getInstance().role != 1) {
                //1.媒体接口返回的是麦上状态
                //2.本地推拉流麦下
                resetMicError()
            } else {//媒体接口返回麦下状态且本地推拉流麦上时
                ++micErrorCount
                //1.真麦下状态被挂麦上进行上报
                ServiceManager.vchatLogCacheDataHelperService?.cacheErrorLog(
                        "KickErrorMicOnPre",
                        micErrorCount.toString() + " isOnMic=${response.isOnMic()} memberOnMic=$isOnMic mediaOnMic=true",
                        VchatLocalErrorType.ROOM_CHANGE_MEDIA_PING_PONG_TIMEOUT)
            }
            if (micErrorCount >= 2) {//被连续挂麦上次数计为2次
                val kickOn = RoomLanriTiaHelper.getInstance().getLinkState()
                ServiceManager.vchatLogCacheDataHelperService?.cacheErrorLog(
                        "KickErrorMicOn",
                        "final kick isOnMic=${response.isOnMic()} memberOnMic=$isOnMic mediaOnMic=true kickResult=$kickOn errCount=$micErrorCount",
                        VchatLocalErrorType.ROOM_CHANGE_MEDIA_PING_PONG_TIMEOUT)
                ServiceManager.vchatLogCacheDataHelperService?.flushCache()
                //清零，等待下一次检测
                resetMicError()
            }
            // Example: micLinked is true and isOnMic() is 0 on two consecutive replies, so
            // micMismatchCount reaches 2 and the media link is flagged inactive; one matching
            // reply between them resets the count.
            if (isOnMic != isOnMicNoParse) {
                ++micMismatchCount
            } else {
                resetMicMismatch()
            }
            if (micMismatchCount >= 2) {
                RoomLanriTiaHelper.getInstance().isMediaLinkActive = false
                resetMicMismatch()
            }
        }
    }

    private fun resetMicMismatch() {
        micMismatchCount = 0
    }

    private fun resetMicError() {
        micErrorCount = 0
    }

    /**
     * A response is accepted only when it is non-null, has a non-zero type and names the current
     * room.
     */
    private fun isValidResponse(response: VChatKeepAliveThreadResponse?): Boolean {
        if (response == null) {
            return false
        }
        if (response.type == 0) {
            return false
        }
        if (!TextUtils.equals(response.roomId, RoomStateManager.getInstance().roomId)) {
            return false
        }
        return true
    }

    private fun sendPingPong() {
        try {
            // Trace with defaults: each heartbeat adds 5 to a counter that starts at 0, so the
            // check first sees 180 >= 180 on the 37th heartbeat, about 3 minutes after the first.
            // It then fires on every later heartbeat until a reply or a send ack resets the
            // counter.
            if (pingPongWaitTime >= pingPongTimeout) {//超时
                VLog.error(TAG, "ping pong no receive time over 1 minutes!!!")
                val sb = StringBuilder()
                pendingMessageIds.forEach {
                    if (sb.isNotEmpty()) {
                        sb.append(",")
                    }
                    val sendResult = messageResults[it]
                    sb.append("($it,${sendResult?.errCode},${sendResult?.errMsg},${sendResult?.retTime})")
                }
                ServiceManager.vchatLogCacheDataHelperService?.cacheErrorLog(
                        "ChangeMediaPingPongTimeout7",
                        "time=${pingPongWaitTime} isAppBackground=${ActivityTracker.isInBackground} network=${NetworkUtil2.getNetworkType()} messageIdList=[$sb]",
                        VchatLocalErrorType.ROOM_CHANGE_MEDIA_PING_PONG_TIMEOUT)
                ServiceManager.vchatLogCacheDataHelperService?.flushCache()
                //弹窗提示网络不佳, 可检查网络后重启赫兹app
                if (VchatCloundConfig.isRoomTikEnabled || RoomStateManager.getInstance().isLinkImEnabled) {
                    RoomLanriTiaHelper.getInstance().notifyRoomError("当前网络不佳，可检查网络后重启赫兹app")
                }
            } else if (pingPongWaitTime > 20) {
                VLog.info(TAG, "ping pong timeout=${pingPongWaitTime}")
            }
            val msg = JSONObject()
            // Every field is read from shared state at send time, so each heartbeat reports the
            // current room, channel and mic role.
            msg.put("roomId", RoomStateManager.getInstance().roomId)
            msg.put("soulId", RoomStateManager.getInstance().joinSource)
            msg.put("channelKey", LinkConfig.getInstance().channelName)
            msg.put("mediaMicState", LinkConfig.getInstance().role)
            val realChannelKey = LinkConfig.getInstance().effectiveMediaUrl
            // realChannelKey is added only when the effective media URL differs from the channel
            // name.
            if (!TextUtils.equals(realChannelKey, LinkConfig.getInstance().channelName)) {
                msg.put("realChannelKey", realChannelKey)
            }
            val audioVolumeInfo = AudioVolumeProvider.getVolumeInfo()
            if (audioVolumeInfo != null) {
                audioVolumeInfo.nms = if (LiveMediaSwitch.isEnabled()) 1 else 0
                msg.put("audioVolume", audioVolumeInfo.toJSONObject())
            }
            val content = msg.toString()
            var cosmosImMsgId: String? = null
            val cosmosImService = ServiceManager.cosmosImService
            // When the IM service exists but is disconnected, nothing is sent and the wait grows
            // only if link IM is enabled. A null service falls through to the send branch instead.
            if (cosmosImService != null && !cosmosImService.isImConnected) {
                if (RoomStateManager.getInstance().isLinkImEnabled) {
                    pingPongWaitTime += interval
                }
                VLog.info(TAG, "cosmos im is not login")
            } else {
                // The callback records each result by id and posts CMD_PINGPONG_RESULT back to
                // this handler. Failures are logged only while the thread is alive, so callbacks
                // that arrive after stopKeepAlive post and log nothing.
                cosmosImMsgId = RouterServiceManager.imMessageHelperService?.sendMessage(AccountHelper.getSelfUserId(), content) { msgId, errCode, errMsg, retTime ->
                    val message = Message.obtain()
                    message.what = CMD_PINGPONG_RESULT
                    message.arg1 = errCode
                    if (msgId != null) {
                        messageResults[msgId] = PingPongSendResult(errCode, errMsg, retTime)
                    }
                    if (isAlive()) {
                        sendMessage(message)
                        if (errCode != 0) {
                            ServiceManager.vchatLogCacheDataHelperService?.cacheErrorLog(
                                    "cosmosImPingPongSendFail2",
                                    "messageId=$msgId errCode=$errCode errMsg=$errMsg retTime=$retTime",
                                    VchatLocalErrorType.COSMOS_IM_SEND_PING_PONG_FAIL)
                            ServiceManager.vchatLogCacheDataHelperService?.flushCache()
                        }
                    }
                }
                // A non-empty id is also non-null, which makes the `!!` hold; sends that return no
                // id are not listed in the timeout report.
                if (!TextUtils.isEmpty(cosmosImMsgId)) {
                    pendingMessageIds.add(cosmosImMsgId!!)
                }
                // The wait grows on every send attempt, acknowledged or not, until a reply or a
                // successful ack clears it.
                pingPongWaitTime += interval
            }
            val message = Message.obtain()
            message.what = CMD_HEARTBEAT
            // This is the only place the next heartbeat is queued, so the chain continues for as
            // long as the looper is running.
            sendMessageDelayed(message, interval * 1000)
        } catch (e: Exception) {
            VLog.log("发送心跳异常：$e")
        }
    }

    /**
     * retTime and errMsg are copied from the IM send callback as given, and then printed in the
     * timeout log for each pending id.
     */
    data class PingPongSendResult(val errCode: Int, val errMsg: String?, val retTime: Long?)
}
