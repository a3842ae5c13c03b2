/*
 * Drives SmallRoomManager from incoming messages of type 221 and 222, which the debug text labels
 * room creation and room joining. Each is taken only when the manager is not busy and the state
 * kept for the message's inviteId has the expected value; otherwise that state is reset. A taken
 * event clears the manager, advances the state, stores the message's ids, then starts a match or
 * joins the room. Any other type is only logged.
 */
package com.talvetra.vchat.module_im.smallroom

import com.talvetra.vchat.app.common.FeatureSwitch
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module_im.entity.VchatMessage

/**
 * 房间相关的事件处理（创建/加入房间）
 */
object RoomEventHandler{

    /**
     * 消息到达
     */
    fun handleMessage(message: VchatMessage) {
        SmallRoomManager.logDebug("原始的eventType=${message.messageType}")

        if (message.messageType == 221) {
            // The manager is reset only for an event that is taken, so an ignored 221 or 222
            // leaves a running session as it is.
            if (!SmallRoomManager.isBusy && SmallRoomManager.getCurrentState(message.inviteId) == 1) {
                SmallRoomManager.reset()
                // A taken 221 moves the state for this inviteId from 1 to 2, while a 222 below
                // expects 3 and moves it to 4.
                SmallRoomManager.setCurrentState(message.inviteId, 2)
                SmallRoomManager.setMatchId(message.source)
                SmallRoomManager.setInviteId(message.otherRemoteId)
                SmallRoomManager.setSessionId(message.inviteId)
                SmallRoomManager.resetEngineState()
                SmallRoomManager.startMatch()
                if (FeatureSwitch.isFeatureEnabled()) {
                    ToastUtil.showToast("Debug: 创建房间")
                    SmallRoomManager.logDebug("收到创建房间的event，邀请的人userid=${message.pairUserId}")
                }
            }else{
                // So a 221 seen while that state is 3, or while the manager is busy, resets the
                // state instead.
                SmallRoomManager.resetCurrentState(message.inviteId)
                if (FeatureSwitch.isFeatureEnabled()) {
                    SmallRoomManager.logDebug("收到创建房间的event,此时正在开始,过滤掉事件${message.messageType}")
                }
            }
        }else if (message.messageType == 222) {
            if (!SmallRoomManager.isBusy && SmallRoomManager.getCurrentState(message.inviteId) == 3) {
                SmallRoomManager.reset()
                SmallRoomManager.setCurrentState(message.inviteId, 4)
                SmallRoomManager.setMatchId(message.source)
                SmallRoomManager.setInviteId(message.otherRemoteId)
                SmallRoomManager.setSessionId(message.inviteId)
                // With a null roomId the state and ids are still written, but no room is joined.
                message.roomId?.let {
                    SmallRoomManager.joinRoom(it)
                }
                if (FeatureSwitch.isFeatureEnabled()) {
                    ToastUtil.showToast("Debug: 成功(加入房间)")
                    SmallRoomManager.logDebug("加入房间 otherid=${message.pairUserId} roomid:${message.roomId}")
                }
            }else{
                SmallRoomManager.resetCurrentState(message.inviteId)
                if (FeatureSwitch.isFeatureEnabled()) {
                    SmallRoomManager.logDebug("收到加入房间的event，过滤加入房间的event 222")
                }
            }
        }
    }

}
