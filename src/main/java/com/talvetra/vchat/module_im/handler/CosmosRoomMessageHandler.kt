/*
 * Parses a room payload from an IM message body and hands it to the room dispatcher, with the work
 * handed to ThreadPool.runAsync instead of done inline. handle only schedules dispatch. dispatch
 * takes the list path when the body carries events. Otherwise it reads the body again as one room
 * message and keeps it only if it matches the current room. The companion holds the Robust
 * redirect field that every method checks first, plus a getInstance/create pair that builds the
 * handler.
 */
package com.talvetra.vchat.module_im.handler

import android.text.TextUtils
import com.talvetra.vchat.framework.log.VLog
import com.talvetra.vchat.framework.thread.ThreadPool
import com.talvetra.vchat.framework.util.GsonUtils
import com.talvetra.vchat.bb.common.util.collection.ListUtil
import com.talvetra.vchat.module_im.entity.VchatMessage
import com.talvetra.vchat.roomlink.room.RoomMessageDispatcher
import com.talvetra.vchat.roomlink.room.RoomStateManager
import com.talvetra.vchat.roomlink.room.entity.RoomMessage
import com.talvetra.vchat.roomlink.room.entity.RoomMessageList
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult

/**
 * Dispatches room messages that arrive over IM.
 */
class CosmosRoomMessageHandler : MessageHandler {

    /**
     * Fixed type code; it does not depend on the message.
     */
    override fun getType(): Int {
        return 20000
    }

    /**
     * Log prefix; it is private, so the static dispatch reads it through the handler instance
     * passed in.
     */
    private val tag: String = "photon_im_transfer_log"

    override fun handle(vchatMessage: VchatMessage) {
        // When the Robust redirect reports the call as handled, nothing below runs.
        if (PatchProxy.proxy(
                arrayOf<Any>(vchatMessage),
                this,
                changeQuickRedirect,
                false,
                37499,
                arrayOf<Class<*>>(VchatMessage::class.java),
                Void.TYPE
            ).isSupported
        ) return
        // Inside this lambda `this` is the enclosing handler, passed only so the static dispatch
        // can reach the private tag.
        ThreadPool.runAsync(Runnable { CosmosRoomMessageHandler.dispatch(vchatMessage,this) })
    }

    companion object {

        private fun dispatch(vchatMessage: VchatMessage,cosmosRoomMessageHandler: CosmosRoomMessageHandler) {
            if (PatchProxy.proxy(
                    arrayOf<Any>(vchatMessage, cosmosRoomMessageHandler),
                    null,
                    changeQuickRedirect,
                    true,
                    37500,
                    arrayOf<Class<*>>(VchatMessage::class.java, CosmosRoomMessageHandler::class.java),
                    Void.TYPE
                ).isSupported
            ) return

            try {
                val roomEntity: RoomMessageList = GsonUtils.getGson().fromJson<RoomMessageList>(
                    vchatMessage.body,
                    RoomMessageList::class.java
                )
                // Three cases: events present but empty ends here without logging; events null
                // falls through to the single-message path; a non-empty list goes to the list
                // path.
                if (roomEntity.events != null && roomEntity.events.isEmpty()) {
                    return
                }

                VLog.info(cosmosRoomMessageHandler.tag + " ReceivedCosmosRoomMessageHandler:被分发：",vchatMessage.body)

                if (!ListUtil.isListEmpty(roomEntity.events)) {
                    RoomMessageDispatcher.dispatchMessageList(roomEntity, false)
                } else {
                    val roomMessage =
                        GsonUtils.fromJson(
                            vchatMessage.body,
                            RoomMessage::class.java
                        )
                    // A single message is dispatched only when it names a room and that id equals
                    // RoomStateManager's current room id. For example, roomId "r1" while the
                    // current room is "r2" is dropped without a log.
                    if (roomMessage != null && !TextUtils.isEmpty(roomMessage.roomId)) {
                        if (roomMessage.roomId == RoomStateManager.getInstance()
                                .roomId
                        ) {
                            RoomMessageDispatcher.dispatchMessage(
                                roomMessage,
                                null,
                                true,
                                true
                            )
                        }
                    }
                }
            } catch (e: Exception) {
                // Any exception from parsing or dispatching is printed and swallowed here, so it
                // does not propagate out of the scheduled task.
                e.printStackTrace()
            }

        }

        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        @JvmStatic
        fun getInstance(): CosmosRoomMessageHandler {
            // Despite the name this is no singleton: unless redirected, it delegates to create,
            // which returns a new handler on every call.
            val proxy: PatchProxyResult = PatchProxy.proxy(
                arrayOf(), null, changeQuickRedirect, true, 37501,
                arrayOf(),
                CosmosRoomMessageHandler::class.java
            )
            return if (proxy.isSupported) {
                proxy.result as CosmosRoomMessageHandler
            } else create()
        }

        fun create(): CosmosRoomMessageHandler {
            val proxy: PatchProxyResult = PatchProxy.proxy(
                arrayOf(),
                this,
                changeQuickRedirect,
                false,
                37502,
                arrayOf(),
                CosmosRoomMessageHandler::class.java
            )
            return if (proxy.isSupported) {
                proxy.result as CosmosRoomMessageHandler
            } else CosmosRoomMessageHandler()
        }
    }


}
