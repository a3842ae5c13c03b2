/*
 * Sets up the step view's main button for setting relations: it is shown with fixed text when the
 * helper allows it, and hidden otherwise. A local background drawable is always chosen first,
 * based on star style. If the current auction item has a non-empty background URL, a Glide bitmap
 * load of that URL starts with a MainButtonImageListener built for the same view, which later
 * replaces or restores the background.
 */
package com.talvetra.vchat.module_room.auction_v2_new.widget

import android.view.View
import com.bumptech.glide.Glide
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.roomlink.room.helper.AuctionDataHelper

class MainButtonBindAction(private val view: AuctionSettingStepView) : () -> Unit {
    override fun invoke() {
        if (AuctionDataHelper.canSetRelation()) {
            view.mainButton?.visibility = View.VISIBLE
            view.mainButton?.text = "设置关系"
            // A missing item, a null URL or an empty URL all take this branch, so no image load
            // starts.
            if (AuctionDataHelper.currentAuctionItem()?.mainButtonBackgroundUrl == null || AuctionDataHelper.currentAuctionItem()?.mainButtonBackgroundUrl?.isEmpty() == true) {
                if (AuctionDataHelper.isStarStyle()) {
                    view.mainButton?.setBackgroundResource(R.drawable.icon_main_btn_star)
                } else {
                    view.mainButton?.setBackgroundResource(R.drawable.shape_auction_apply_bg_v2)
                }
            } else {
                if (AuctionDataHelper.isStarStyle()) {
                    view.mainButton?.setBackgroundResource(R.drawable.icon_main_btn_star)
                } else {
                    view.mainButton?.setBackgroundResource(R.drawable.shape_auction_apply_bg_v2)
                }

                // The default background stays until the custom one has loaded
                Glide.with(view.context).asBitmap()
                    .load(AuctionDataHelper.currentAuctionItem()?.mainButtonBackgroundUrl)
                    .b(MainButtonImageListener(view)).c()
            }
            // A click calls the view's click event handler with true; nothing happens if the
            // handler is null.
            view.mainButton?.setOnClickListener { onMainButtonClick(view, it) }
        } else {
            // Only visibility changes here; any click listener set by an earlier call stays
            // attached.
            view.mainButton?.visibility = View.GONE
        }
    }

    companion object {
        private fun onMainButtonClick(view: AuctionSettingStepView, onClickView: View) {
            view.auctionClickEvent?.onShowOrEditPairList(true)
        }
    }
}
