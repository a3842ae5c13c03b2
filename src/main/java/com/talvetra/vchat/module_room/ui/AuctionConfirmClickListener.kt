/*
 * Click listener for a CommonConfirmDialog whose click submits the auction confirmation through
 * AuctionActions.submitConfirm. The room id is fetched from RoomStateManager when the click
 * happens, not when the listener is built. AuctionMicEventForwarder.handleClick hands a new
 * instance to the dialog.
 */
package com.talvetra.vchat.module_room.ui

import android.view.View
import com.talvetra.vchat.bb.common.dialog.CommonConfirmDialog
import com.talvetra.vchat.module_room.auction.data.AuctionActions
import com.talvetra.vchat.roomlink.room.RoomStateManager
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

internal class AuctionConfirmClickListener : CommonConfirmDialog.ClickListener {
    override fun onClick(view: View) {
        if (PatchProxy.proxy(arrayOf(view), this, changeQuickRedirect, false, 45437,
                arrayOf<Class<*>>(View::class.java), Void.TYPE).isSupported) {
            return
        }
        AuctionActions.submitConfirm(RoomStateManager.getInstance().roomId)
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
