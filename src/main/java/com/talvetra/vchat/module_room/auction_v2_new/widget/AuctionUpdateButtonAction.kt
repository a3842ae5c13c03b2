/*
 * When the auction helper reports an update in progress, this action shows the step view's main
 * button and sends its clicks to a handler that displays a fixed toast.
 */
package com.talvetra.vchat.module_room.auction_v2_new.widget

import android.view.View
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.roomlink.room.helper.AuctionDataHelper

class AuctionUpdateButtonAction(private val view: AuctionSettingStepView) : () -> Unit {
    override fun invoke() {
        // If no update is in progress, the button's visibility and listener are left as they were.
        if (AuctionDataHelper.isAuctionInUpdate()) {
            view.mainButton?.visibility = View.VISIBLE
            view.mainButton?.setOnClickListener { onUpdateButtonClick(it) }
        }
    }

    companion object {
        private fun onUpdateButtonClick(onClickView: View) {
            ToastUtil.show("auctionInUpdate哈哈哈")
        }
    }
}
