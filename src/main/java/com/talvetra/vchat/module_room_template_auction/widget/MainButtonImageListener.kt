/*
 * A Glide listener for the main button of an AuctionSettingStepView. A loaded bitmap becomes the
 * button's background, and a failed load falls back to a bundled drawable.
 */
package com.talvetra.vchat.module_room_template_auction.widget

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.module_room_template_auction.R
import com.talvetra.vchat.module_room_template_auction.data.AuctionDataManager

/**
 * 大按钮图片监听
 */
internal class MainButtonImageListener(private val view: AuctionSettingStepView) : RequestListener<Bitmap> {

    override fun onResourceReady(
            resource: Bitmap, model: Any, target: Target<Bitmap>, dataSource: DataSource, isFirstResource: Boolean
    ): Boolean {
        // Wrapping the bitmap with the app's resources lets the drawable scale to the device
        // density.
        view.mainButtonTv?.background = BitmapDrawable(DeviceInfo.getResources2(), resource)
        // Returning false lets Glide still pass the result to the target as usual.
        return false
    }

    override fun onLoadFailed(
            e: GlideException?, model: Any?, target: Target<Bitmap>, isFirstResource: Boolean
    ): Boolean {
        // Week-star mode picks the star drawable, and every other mode uses the default apply
        // background.
        if (AuctionDataManager.isWeekStarMode()) {
            view.mainButtonTv?.setBackgroundResource(R.drawable.icon_main_btn_star)
        } else {
            view.mainButtonTv?.setBackgroundResource(R.drawable.shape_auction_apply_bg_v2)
        }
        return false
    }
}
