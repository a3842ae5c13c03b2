/*
 * A room mode panel that meets the BaseConstraintRoomModePanelView and MicOperateView contracts
 * with empty bodies. It shows no messages, VIP info, emotions, mic waves or mic views, and it
 * ignores mic operate, ban and unban results.
 */
package com.talvetra.vchat.module_room.sud_game.view

import android.content.Context
import android.util.AttributeSet
import android.view.View

import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.entity.BaseProfileNoCompanionResponse
import com.talvetra.vchat.bb.common.entity.RoomMemberInfo
import com.talvetra.vchat.bb.common.entity.RoomVipInfo
import com.talvetra.vchat.module_room_template_base.BaseConstraintRoomModePanelView
import com.talvetra.vchat.module_room_template_base.api.response.MicBannedResponse
import com.talvetra.vchat.module_room_template_base.api.response.MicOperateResponse
import com.talvetra.vchat.module_room_template_base.view.MicOperateView
import com.talvetra.vchat.roomlink.room.api.response.RoomEmotionInfo
import com.talvetra.vchat.roomlink.room.entity.RoomMessage

class GameSudEmptyPanelView(context: Context,attrs: AttributeSet?) : BaseConstraintRoomModePanelView(context, attrs), MicOperateView {
    /**
     * Returns null for any key, so a lookup of a child view on this panel finds nothing.
     */
    override fun findView(s: String?): View? = null

    override fun showMessage(roomMessage: RoomMessage?) {}

    override fun showVipInfo(s: String?, roomVipInfo: RoomVipInfo?) {}

    /**
     * Always false, whatever member and emotion are passed.
     */
    override fun hasEmotion(roomMemberInfo: RoomMemberInfo, roomEmotionInfo: RoomEmotionInfo): Boolean = false

    /**
     * Always false for every user and wave, including a null wave.
     */
    override fun hasMicWave(userId: String, micWave: BaseProfileNoCompanionResponse.MicWave?): Boolean = false

    override fun clearMicState() {}

    override fun refreshOnMicMemberView(position: Int) {}

    override fun hideMicView() {}

    /**
     * A mic operate result is dropped whether it is null, a success or a failure, so the panel
     * does not change.
     */
    override fun onMicOperated(response: VchatResponse<MicOperateResponse>?) {}

    override fun onMicBanned(response: VchatResponse<MicBannedResponse>?) {}

    override fun onMicUnbanned(response: VchatResponse<MicBannedResponse>?) {}
}
