package com.talvetra.vchat.module_room.auction_v2_new

import android.view.View
import com.talvetra.vchat.bb.common.dialog.CommonConfirmDialog
import com.talvetra.vchat.module_room.model.auction.AuctionApi
import com.talvetra.vchat.roomlink.room.RoomStateManager
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

 /**
  * Confirm-button callback for a dialog; it carries no auction state and reads the room id from
  * RoomStateManager at click time.
  */
 class AuctionConfirmHandler constructor() : CommonConfirmDialog.ConfirmDialogCallback {

    override fun onClick(view: View) {
        if (PatchProxy.proxy(arrayOf<Any>(view), this, changeQuickRedirect, false, 27867, arrayOf<Class<*>>(View::class.java), Void.TYPE).isSupported == false) {
            // The room id is read when the click happens, so it refers to whichever room is
            // current then.
            AuctionApi.confirmAuction(RoomStateManager.getInstance().roomId)
        }
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
