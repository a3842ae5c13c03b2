/*
 * Turns backyard callbacks from the auction panel into actions. Lifecycle and member events go to
 * the mic click listener of the RoomGridMemberLayout around the panel. Dismissal asks for a
 * hoster-up confirmation, the apply-list click opens AuctionV3ApplyListDialog, and a message
 * request posts a UserEvent. It holds no state and reads the panel again on every call.
 */
package com.talvetra.vchat.module_room_template_backyard.widget

import androidx.fragment.app.FragmentActivity
import com.talvetra.vchat.bb.common.dimen.findActivity
import com.talvetra.vchat.bb.common.entity.RoomMemberInfo
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.module_room_template_backyard.dialog.AuctionV3ApplyListDialog
import com.talvetra.vchat.module_room_template_backyard.listener.BackyardCallback
import com.talvetra.vchat.module_room_template_base.event.UserEvent
import com.talvetra.vchat.roomlink.room.RoomPlayTemplate
import com.talvetra.vchat.roomlink.room.RoomStateManager
import com.talvetra.vchat.roomlink.room.template.RoomModuleManager

class AuctionClickEventListener internal constructor(private val panel: AuctionPanelViewV3) : BackyardCallback {
    override fun onBackyardStart() {
        // All four forwarding methods use a null-safe chain, so an event is silently dropped when
        // the panel is not inside a RoomGridMemberLayout or that layout's listener is unset.
        panel.getRoomGridMemberLayout()?.mGridMicClickListener?.onStart()
    }

    override fun onBackyardEnd() {
        panel.getRoomGridMemberLayout()?.mGridMicClickListener?.onEnd()
    }

    override fun onBackyardMemberChanged(integer: Int?, info: RoomMemberInfo?) {
        panel.getRoomGridMemberLayout()?.mGridMicClickListener?.onMemberChanged(integer, info)
    }

    override fun onBackyardRefresh() {
        panel.getRoomGridMemberLayout()?.mGridMicClickListener?.onRefresh()
    }

    override fun onBackyardDismiss() {
        try {
            RoomStateManager.getInstance().showConfirmDialog(
                panel.context,
                HosterUpConfirmClickListener()
            )
        } catch (e: Exception) {
            // 弹窗失败时直接执行上麦命令
            e.printStackTrace()
            // This sends the same command as HosterUpConfirmClickListener's confirm, so a failed
            // dialog still runs hoster-up, just without asking first.
            RoomModuleManager.handleCommand(
                RoomPlayTemplate.COMMON_TEMPLATE_TYPE.layoutValue,
                "roomMicHosterUp",
                null
            )
        }
    }

    override fun onApplyListClick() {
        AuctionV3ApplyListDialog.show((panel.context.findActivity() as? FragmentActivity)?.supportFragmentManager)
    }

    override fun onBackyardMessage(userId: String) {
        EventBusUtil.postEvent(UserEvent(userId))
    }
}
