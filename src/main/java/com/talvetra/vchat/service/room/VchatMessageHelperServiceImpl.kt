/*
 * Builds and moves room messages for the room module's VchatMessageHelperService on top of the IM
 * module. The factory methods build VchatMessage objects. The send, dispatch and notification
 * methods cast an AbstractRoomVchatMessage back to VchatMessage before handing it to
 * MessageSendHelper or NotificationHelper. init starts joining the room through ImMessageSender
 * and release starts quitting it. sendMessageToUsers rebuilds raw JSON strings into messages and
 * routes them into the room. The last three predicates sort content type codes by fixed values.
 */
package com.talvetra.vchat.service.room

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.widget.EditText
import com.google.gson.JsonParser
import com.talvetra.vchat.framework.log.VLog
import com.talvetra.vchat.module_im.MessageSendHelper
import com.talvetra.vchat.module_im.anonymous.ChatAnonymousHelper
import com.talvetra.vchat.module_im.cosmos.ImMessageSender
import com.meldatra.login.api.AccountHelper
import com.talvetra.vchat.module_im.entity.VchatMessage
import com.talvetra.vchat.module_room.message.RoomMessageRouter
import com.talvetra.vchat.module_room.service.VchatMessageHelperService
import com.talvetra.vchat.roomlink.room.RoomEventListener
import com.talvetra.vchat.roomlink.room.RoomMessageDispatcher
import com.talvetra.vchat.roomlink.room.RoomStateManager
import com.talvetra.vchat.roomlink.room.api.response.RoomEmotionInfo
import com.talvetra.vchat.roomlink.room.entity.AbstractRoomVchatMessage
import com.talvetra.vchat.util.NotificationHelper
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult
import org.json.JSONObject

class VchatMessageHelperServiceImpl : VchatMessageHelperService {
    override fun init(context: Context?) {
    }

    /**
     * The text is read from the EditText when the method is called. A null EditText gives null
     * text, and content is passed as its own argument.
     */
    override fun createMessageFromInput(text: EditText?, content: String?): AbstractRoomVchatMessage? {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf(text, content), this, changeQuickRedirect, false, 62330, arrayOf(EditText::class.java, String::class.java), AbstractRoomVchatMessage::class.java)
        if (result.isSupported) {
            return result.result as AbstractRoomVchatMessage?
        }
        // The input box's text, sent by the logged-in user to the room.
        return VchatMessage.createSendTextMessage(2, 1, 4, AccountHelper.getUserId(), content,
                text?.text?.toString(), System.currentTimeMillis(), null)
    }

    override fun createTextMessage(sessionId: String?, targetId: String?, senderId: String?, senderName: String?): AbstractRoomVchatMessage? {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf(sessionId, targetId, senderId, senderName), this, changeQuickRedirect, false, 62331, arrayOf(String::class.java, String::class.java, String::class.java, String::class.java), AbstractRoomVchatMessage::class.java)
        if (result.isSupported) {
            return result.result as AbstractRoomVchatMessage?
        }
        return VchatMessage.createSendQuickVoiceTextMessage(2, 1, 4, targetId, sessionId, senderId, senderName, System.currentTimeMillis())
    }

    override fun createTimedTextMessage(sessionId: String?, targetId: String?, senderId: String?, msgId: Long, text: String?): AbstractRoomVchatMessage? {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf(sessionId, targetId, senderId, msgId, text), this, changeQuickRedirect, false, 62332, arrayOf(String::class.java, String::class.java, String::class.java, Long::class.java, String::class.java), AbstractRoomVchatMessage::class.java)
        if (result.isSupported) {
            return result.result as AbstractRoomVchatMessage?
        }
        return VchatMessage.createSendTextMessage(2, 1, 4, sessionId, targetId, senderId, msgId, text)
    }

    override fun createMediaMessage(sessionId: String?, targetId: String?, senderId: String?, localPath: String?, width: Int, height: Int, msgId: Long, videoContent: String?): AbstractRoomVchatMessage? {
        // width and height are boxed with Integer.valueOf but described as Integer.TYPE, so the
        // proxy sees them as int parameters.
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf(sessionId, targetId, senderId, localPath, Integer.valueOf(width), Integer.valueOf(height), msgId, videoContent), this, changeQuickRedirect, false, 62333, arrayOf(String::class.java, String::class.java, String::class.java, String::class.java, Integer.TYPE, Integer.TYPE, Long::class.java, String::class.java), AbstractRoomVchatMessage::class.java)
        if (result.isSupported) {
            return result.result as AbstractRoomVchatMessage?
        }
        // The second fixed code is 2 here and 1 in the text factories. The other two codes are the
        // same.
        return VchatMessage.createSendImageMessage(2, 2, 4, sessionId, targetId, senderId, localPath, width, height, msgId, videoContent)
    }

    override fun createExtraMessage(sessionId: String?, targetId: String?, senderId: String?, extraData: String?, msgId: Long): AbstractRoomVchatMessage? {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf(sessionId, targetId, senderId, extraData, msgId), this, changeQuickRedirect, false, 62334, arrayOf(String::class.java, String::class.java, String::class.java, String::class.java, Long::class.java), AbstractRoomVchatMessage::class.java)
        if (result.isSupported) {
            return result.result as AbstractRoomVchatMessage?
        }
        return VchatMessage.createSendQuickVoiceTextMessage(2, 1, 4,
                sessionId, targetId, senderId,
                extraData, msgId)
    }

    override fun createPayloadMessage(roomId: String?, userId: String?, payload: Any?, msgId: Long): AbstractRoomVchatMessage? {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf(roomId, userId, payload, msgId), this, changeQuickRedirect, false, 62335, arrayOf(String::class.java, String::class.java, Any::class.java, Long::class.java), AbstractRoomVchatMessage::class.java)
        if (result.isSupported) {
            return result.result as AbstractRoomVchatMessage?
        }
        // Filled in by hand rather than through a VchatMessage factory.
        val msg = VchatMessage()
        msg.messageType = 2
        msg.contentType = 10004
        msg.messageStatusType = 4
        // As the room's receiver reads it (ImRoomLinkServiceImpl.reportMessage): sent to the room, played by the user.
        msg.from = userId
        msg.setRemoteId(userId)
        msg.setTo(roomId)
        msg.targetId = roomId
        // msgId is stored only as the send time. No separate id field is set.
        msg.messageSendTime = msgId
        // A null payload, or one that is not a RoomEmotionInfo, leaves roomEmotionInfo null
        // instead of throwing.
        msg.roomEmotionInfo = payload as? RoomEmotionInfo
        return msg
    }

    override fun sendMessageFromActivity(activity: Activity?, msg: AbstractRoomVchatMessage?, fromId: String?) {
        if (PatchProxy.proxy(arrayOf(activity, msg, fromId), this, changeQuickRedirect, false, 62336, arrayOf(Activity::class.java, AbstractRoomVchatMessage::class.java, String::class.java), Void.TYPE).isSupported) {
            return
        }
        // A msg that is not a VchatMessage reaches showNotification as null.
        NotificationHelper.showNotification(activity, msg as? VchatMessage, fromId)
    }

    override fun init() {
        if (PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, 62337, arrayOfNulls(0), Void.TYPE).isSupported) {
            return
        }
        ImMessageSender.startJoinRoom()
    }

    override fun release() {
        if (PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, 62338, arrayOfNulls(0), Void.TYPE).isSupported) {
            return
        }
        ImMessageSender.startQuitRoom()
    }

    override fun post(runnable: Runnable?) {
        if (PatchProxy.proxy(arrayOf(runnable), this, changeQuickRedirect, false, 62339, arrayOf(Runnable::class.java), Void.TYPE).isSupported) {
            return
        }
        // The runnable is not run here. It runs only when MessageSendHelper calls its send
        // listener. Passing null clears the listener.
        if (runnable == null) MessageSendHelper.getInstance().setSendListener(null)
        else MessageSendHelper.getInstance().setSendListener { run(runnable) }
    }

    private fun run(runnable: Runnable) {
        // This proxy call passes null as the receiver and true for the static flag, unlike the
        // instance methods.
        if (PatchProxy.proxy(arrayOf(runnable), null, changeQuickRedirect, true, 62345, arrayOf(Runnable::class.java), Void.TYPE).isSupported) {
            return
        }
        runnable.run()
    }

    override fun dispatchMessage(msg: AbstractRoomVchatMessage?, isSend2Others: Boolean) {
        // The Boolean goes to the proxy as a byte, 1 for true and 0 for false.
        if (PatchProxy.proxy(arrayOf(msg, if (isSend2Others) (1).toByte() else (0).toByte()), this, changeQuickRedirect, false, 62340, arrayOf(AbstractRoomVchatMessage::class.java, Boolean::class.java), Void.TYPE).isSupported) {
            return
        }
        // Input that is not a VchatMessage is forwarded as null. dispatchMessage and sendMessage
        // differ only in which helper method they call.
        MessageSendHelper.getInstance().dispatchRoomMessage(msg as? VchatMessage, isSend2Others)
    }

    override fun sendMessage(msg: AbstractRoomVchatMessage?, isSend2Others: Boolean) {
        if (PatchProxy.proxy(arrayOf(msg, if (isSend2Others) (1).toByte() else (0).toByte()), this, changeQuickRedirect, false, 62341, arrayOf(AbstractRoomVchatMessage::class.java, Boolean::class.java), Void.TYPE).isSupported) {
            return
        }
        MessageSendHelper.getInstance().sendRoomMessage(msg as? VchatMessage, isSend2Others)
    }

    override fun sendMessageToUsers(listener: RoomEventListener?, list: List<String>?) {
        if (PatchProxy.proxy(arrayOf(listener, list), this, changeQuickRedirect, false, 62342, arrayOf(RoomEventListener::class.java, List::class.java), Void.TYPE).isSupported) {
            return
        }
        // A null list does nothing. Null or empty strings in the list are skipped.
        if (list == null) return
        for (msgJson in list) {
            if (!TextUtils.isEmpty(msgJson)) {
                // Each string is parsed on its own. A malformed entry, or a JSON null value whose
                // asString throws, is logged and skipped, and the rest are still handled.
                try {
                    val msg = JsonParser().parse(msgJson).asJsonObject
                    val json = JSONObject()
                    // A missing key gives null through ?. and JSONObject.put with a null value
                    // removes the key, so absent fields stay absent in the rebuilt JSON.
                    json.put("id", msg["id"]?.asString)
                    json.put("_", msg["_"]?.asString)
                    json.put("fr", msg["fr"]?.asString)
                    json.put("to", msg["to"]?.asString)
                    // A message addressed to the current room gets type "10000" in the rebuilt
                    // JSON. Any other target keeps its own type. Example: with roomId "r1", an
                    // entry with to "r1" and type "1" is stored with type "10000".
                    if (RoomStateManager.getInstance().roomId == msg["to"]?.asString) json.put("type", "10000") else json.put("type", msg["type"]?.asString)
                    json.put("data", msg["data"]?.asString)
                    json.put("mt", msg["mt"]?.asString)
                    json.put("lt", msg["lt"]?.asString)
                    json.put("lv", msg["lv"]?.asString)
                    val vchatMessage = VchatMessage()
                    vchatMessage.setMessage(json)
                    // contentType is taken from the original type, not the rewritten one, so the
                    // example above still gets contentType 1. A missing type defaults to 1. A
                    // non-numeric type throws NumberFormatException and that entry is dropped.
                    vchatMessage.contentType = msg["type"]?.asString?.toInt() ?: 1
                    // Only content types 1 and 2 are routed: first to RoomMessageRouter, then to
                    // RoomMessageDispatcher with the listener. Other entries are built and then
                    // thrown away.
                    if (vchatMessage.contentType == 1 || vchatMessage.contentType == 2) {
                        RoomMessageRouter.getInstance().dispatchMessage(vchatMessage)
                        RoomMessageDispatcher.dispatchMessage(vchatMessage.roomMessage, listener, false, false)
                    }
                } catch (e: Exception) {
                    VLog.error(e.toString())
                }
            }
        }
    }

    override fun hasMessage(userId: String): Boolean {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf(userId), this, changeQuickRedirect, false, 62344, arrayOf(String::class.java), Boolean::class.java)
        if (result.isSupported) {
            return result.result as Boolean
        }
        return ChatAnonymousHelper.isAnonymous(userId)
    }

    /**
     * These three predicates have no proxy check. 1 is supported, 2, 606 and 607 are system, and 5
     * is custom; no code is in more than one set.
     */
    override fun isSupportedType(type: Int): Boolean {
        return 1 == type
    }

    override fun isSystemType(type: Int): Boolean {
        return 2 == type
                || 606 == type
                || 607 == type
    }

    override fun isCustomType(type: Int): Boolean {
        return 5 == type
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
