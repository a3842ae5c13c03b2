/*
 * Dispatches incoming game-invite IM messages by messageType to GameSmallRoomManager and
 * VchatMessageCache. Types 227, 228 and 229 need the vchatGameInviteResultMessage payload and are
 * dropped silently without it. Type 230 goes straight to showGameInvite, and any other type is
 * ignored. The handlers for 227 and 229 call reset() first; if the manager is then busy, they
 * record the invite id, show a toast and stop without setting up a session.
 */
package com.talvetra.vchat.module_im.gamesmallroom

import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module_im.api.response.VchatGameInviteResultMessage
import com.talvetra.vchat.module_im.cache.VchatMessageCache
import com.talvetra.vchat.module_im.entity.GameInviteMessageStatusType
import com.talvetra.vchat.module_im.entity.VchatMessage

/**
 * 游戏小房间消息处理器
 */
object GameInviteMessageHandler {

    /**
     * 处理游戏邀请消息
     */
    fun handleGameMessage(message: VchatMessage) {
        when (message.messageType) {
            227 -> {
                val inviteInfo = message.vchatGameInviteResultMessage ?: return
                handleInviteReceived(inviteInfo)
            }
            228 -> {
                val inviteInfo = message.vchatGameInviteResultMessage ?: return
                handleInviteRefused(inviteInfo)
            }
            229 -> {
                val inviteInfo = message.vchatGameInviteResultMessage ?: return
                handleInviteAccepted(inviteInfo, message)
            }
            230 -> {
                GameSmallRoomManager.showGameInvite(message)
            }
            else -> {}
        }
    }

    private fun handleInviteReceived(inviteInfo: VchatGameInviteResultMessage) {
        GameSmallRoomManager.reset()

        // Busy is checked after reset(). When it is true, the only writes are addSessionId and the
        // toast, so no session state, game fields or cache status are set.
        if (GameSmallRoomManager.isBusy) {
            ToastUtil.showToast("对方已接受邀请，请退出当前房间或语音匹配")
            GameSmallRoomManager.addSessionId(inviteInfo.inviteId)
            return
        }

        // Session state 2, game type, inviter, page, match id and the cleared accepted flag are
        // all set before sendInvite() is called.
        GameSmallRoomManager.putSession(inviteInfo.inviteId, 2)
        GameSmallRoomManager.setGameType(inviteInfo.source)
        GameSmallRoomManager.setInviteUserId(inviteInfo.remoteId)
        GameSmallRoomManager.setFromPage(inviteInfo.inviteId)
        GameSmallRoomManager.setMatchId(inviteInfo.gameId)
        GameSmallRoomManager.clearInviteAccepted()
        GameSmallRoomManager.sendInvite()

        // The cached invite message for this remote user and invite id is marked ACCEPT, with 226
        // passed as the last argument.
        VchatMessageCache.getInstance().updateGameInviteStatusMessage(
                inviteInfo.remoteId, inviteInfo.inviteId,
                GameInviteMessageStatusType.ACCEPT.status,
                226
        )
    }

    private fun handleInviteRefused(inviteInfo: VchatGameInviteResultMessage) {
        // A refusal is not gated on the busy state: the invite id is always added as a session id
        // and the cached message is marked REFUSE.
        GameSmallRoomManager.addSessionId(inviteInfo.inviteId)
        VchatMessageCache.getInstance().updateGameInviteStatusMessage(
                inviteInfo.remoteId, inviteInfo.inviteId,
                GameInviteMessageStatusType.REFUSE.status,
                226
        )
    }

    private fun handleInviteAccepted(inviteInfo: VchatGameInviteResultMessage,
                                     message: VchatMessage) {
        GameSmallRoomManager.reset()

        // Unlike type 227, this path writes no cache status, does not clear the accepted flag and
        // does not call sendInvite().
        if (GameSmallRoomManager.isBusy) {
            GameSmallRoomManager.addSessionId(inviteInfo.inviteId)
            ToastUtil.showToast("对方已进入游戏房间，请退出当前房间或语音匹配")
            return
        }

        // State 5 is keyed by the payload's inviteId, as used elsewhere.
        GameSmallRoomManager.putSession(inviteInfo.inviteId, 5)
        GameSmallRoomManager.setMatchId(inviteInfo.gameId)
        GameSmallRoomManager.setGameType(inviteInfo.source)
        GameSmallRoomManager.setInviteUserId(inviteInfo.remoteId)
        GameSmallRoomManager.setFromPage(inviteInfo.inviteId)

        // The roomId property is read again with !!. When it is null, the session state and fields
        // stay set but no room is joined.
        if (inviteInfo.roomId != null) {
            GameSmallRoomManager.joinRoom(inviteInfo.roomId!!)
        }
    }
}
