/*
 * Turns the app's send, recall and room requests into Photon IM client calls. Every public send
 * method only chooses a chat type, then passes the message, a log string and its callback to send.
 * send builds the Photon message through CosmosImMsgFactory, and a failed build goes straight back
 * to that callback without reaching the client. Recall and room join or quit call the client
 * directly, with the room id read from RoomStateManager at call time.
 */
package com.talvetra.vchat.module_im.cosmos

import android.text.TextUtils
import com.galravan.photon.im.PhotonIMClient
import com.talvetra.vchat.framework.log.VLog
import com.talvetra.vchat.module_im.entity.VchatMessage
import com.talvetra.vchat.module_im.entity.VchatUIMessage
import com.talvetra.vchat.roomlink.room.RoomStateManager

/**
 * Sends the app's messages through the Photon IM client: chat messages (as PhotonIMMessage built by
 * CosmosImMsgFactory), recalls, and joining or leaving the current voice room's IM channel.
 * Chat types: 1 single chat, 2 group chat, 4 room.
 */
object ImMessageSender {
    private const val TAG = "ImMessageSender"

    /** Code reported to a callback when the message could not be turned into a Photon message. */
    private const val CODE_BUILD_FAILED = -103

    fun isConnected(): Boolean = PhotonIMClient.getInstance().currentIMLoginStatus()

    /** Sends a message shown in the chat list; its chat type follows the message type (2 group, else single). */
    fun sendUi(message: VchatUIMessage?, log: String, callback: UiSendCallback) {
        // A null UI message, or one without an inner message, reaches send as null with chat type
        // 1, since chatTypeOf treats null as single.
        send(message?.message, chatTypeOf(message?.message), log, callback)
    }

    /** Sends a group message shown in the chat list (sent again when it was already tried). */
    fun resendUi(message: VchatUIMessage?, log: String, callback: UiSendCallback) {
        // The chat type is fixed at 2 here; the message's own messageType is not consulted.
        send(message?.message, 2, log, callback)
    }

    /** Sends a room message: to the whole room when isGroup, else as a single message. */
    fun sendTyped(message: VchatMessage?, isGroup: Boolean, log: String, task: ImMessageTask) {
        send(message, if (isGroup) 4 else 1, log, task)
    }

    /** Sends a single message whose result goes to the callback's handler. */
    fun sendWithHandler(message: VchatMessage?, log: String, callback: ImSendCallback) {
        send(message, chatTypeOf(message), log, callback)
    }

    /** Recalls a sent message; toUserType is the chat type of its session (1 single, 2 group). */
    fun recallMessage(message: VchatMessage?, toUserType: Int, callback: UiSendCallback) {
        // A null message returns without invoking the callback, so the caller gets no result at
        // all.
        if (message == null) {
            return
        }
        PhotonIMClient.getInstance().recallMessage(toUserType, message.from, message.targetId,
            message.messageID, message.messageSendTime, callback)
    }

    /** Joins the IM channel of the room the user is in. */
    fun startJoinRoom() {
        val roomId = RoomStateManager.getInstance().roomId
        if (TextUtils.isEmpty(roomId)) {
            return
        }
        // The outcome is only logged; callers of startJoinRoom cannot learn whether the join
        // failed.
        PhotonIMClient.getInstance().sendJoinRoom(roomId, 0) { code, msg, _ ->
            VLog.info(TAG, "join room $roomId code=$code msg=$msg")
        }
    }

    /** Leaves the IM channel of the current room, or of the last room when it was already released. */
    fun startQuitRoom() {
        val state = RoomStateManager.getInstance()
        // An empty current id falls back to savedRoomId: roomId "" with savedRoomId "r1" quits
        // "r1", and both empty means nothing is sent.
        val roomId = if (TextUtils.isEmpty(state.roomId)) state.savedRoomId else state.roomId
        if (TextUtils.isEmpty(roomId)) {
            return
        }
        PhotonIMClient.getInstance().sendQuitRoom(roomId, 0) { code, msg, _ ->
            VLog.info(TAG, "quit room $roomId code=$code msg=$msg")
        }
    }

    private fun chatTypeOf(message: VchatMessage?): Int = if (message?.messageType == 2) 2 else 1

    private fun send(message: VchatMessage?, chatType: Int, log: String,
                     callback: PhotonIMClient.PhotonIMSendCallback) {
        val photonMessage = CosmosImMsgFactory.toPhotonMessage(message, chatType, log)
        if (photonMessage == null) {
            // The failure is reported synchronously on the calling thread with code -103 and time
            // 0, and sendMessage is never called.
            callback.onSent(CODE_BUILD_FAILED, "PB Build Failed", 0)
            return
        }
        PhotonIMClient.getInstance().sendMessage(photonMessage, callback)
    }
}
