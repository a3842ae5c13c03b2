package com.talvetra.vchat.module_room_template_auction.widget

import android.view.View
import com.talvetra.vchat.bb.common.dialog.CommonConfirmDialog
import com.talvetra.vchat.bb.common.entity.RoomMemberInfo
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.module_room_template_auction.contract.AuctionBasePresenter
import com.talvetra.vchat.module_room_template_auction.contract.AuctionView
import com.talvetra.vchat.module_room_template_auction.contract.AuctionViewModel
import com.talvetra.vchat.module_room_template_auction.data.AuctionDataManager
import com.talvetra.vchat.module_room_template_base.event.UserEvent
import com.talvetra.vchat.roomlink.room.RelationGraphManager
import com.talvetra.vchat.roomlink.room.RoomPlayTemplate
import com.talvetra.vchat.roomlink.room.RoomStateManager
import com.talvetra.vchat.roomlink.room.template.RoomModuleManager

class AuctionPanelViewV2 {

    /**
     * Forwards every AuctionView call to the grid layout's mic click listener; when the layout or
     * the listener is null the call is silently dropped.
     */
    class AuctionMicClickCallback(
                                  private val panel:AuctionPanelViewV2) : AuctionView {

        override fun showLoading() {
            panel.roomGridMemberLayout?.mGridMicClickListener?.showLoading()
        }

        override fun showEmpty() {
            panel.roomGridMemberLayout?.mGridMicClickListener?.showEmpty()
        }

        override fun setLoading(b: Boolean?) {
            panel.roomGridMemberLayout?.mGridMicClickListener?.setLoading(b)
        }

        override fun onMemberSelected(
            integer: Int?,
            info: RoomMemberInfo?
        ) {
            panel.roomGridMemberLayout?.mGridMicClickListener?.onMemberSelected(integer, info)
        }

        override fun onRefresh() {
            panel.roomGridMemberLayout?.mGridMicClickListener?.onRefresh()
        }

        /**
         * Errors are not shown here; the user id is posted as a UserEvent for whatever subscriber
         * handles it.
         */
        override fun showError(userId: String) {
            EventBusUtil.postEvent(UserEvent(userId))
        }

        override fun dismissView() {
            // If the confirm dialog cannot be shown, the host-up command is sent directly, so the
            // request is never lost to a dialog failure.
            try {
                RoomStateManager.getInstance().showConfirmDialog(
                    panel.context,
                    AuctionConfirmDialogListener()
                )
            } catch (e: Exception) {
                e.printStackTrace()
                RoomModuleManager.handleCommand(RoomPlayTemplate.COMMON_TEMPLATE_TYPE.layoutValue, "roomMicHosterUp", null)
            }
        }

        override fun getAuctionTip(id: Int, category_id: String?): String {
            // Both parameters are ignored; the tip depends only on the current auction member's
            // user id, which may be null.
            return RelationGraphManager.getRelationIcon(4, AuctionDataManager.getAuctionMember()?.userid)
        }

        /**
         * Confirming the dialog sends the same host-up command as the fallback in dismissView.
         */
        class AuctionConfirmDialogListener : CommonConfirmDialog.ClickListener {
            override fun onClick(view: View) {
                RoomModuleManager.handleCommand(RoomPlayTemplate.COMMON_TEMPLATE_TYPE.layoutValue, "roomMicHosterUp", null)
            }
        }

    }

    class AuctionUpdateSubscriber :
        AuctionBasePresenter<AuctionViewModel>() {
        override fun onEventMainThread(b: AuctionViewModel?) {
            super.onEventMainThread(b)
            // A null model or a null state is ignored, so the stored auction state is never
            // overwritten with null.
            if (b?.getState() == null) return
            AuctionDataManager.updateState(b.getState());
        }
    }
}
