/*
 * Handles the result of loading the main button's background bitmap. On failure it puts back the
 * local drawable chosen by star style, the same choice MainButtonBindAction makes before the load
 * starts. On success it wraps the bitmap in a BitmapDrawable and sets it as the button background.
 */
package com.talvetra.vchat.module_room.auction_v2_new.widget

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.roomlink.room.helper.AuctionDataHelper

class MainButtonImageListener(private val view: AuctionSettingStepView) : RequestListener<Bitmap> {
    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap>?, isFirstResource: Boolean): Boolean {
        if (AuctionDataHelper.isStarStyle()) {
            view.mainButton?.setBackgroundResource(R.drawable.icon_main_btn_star)
        } else {
            view.mainButton?.setBackgroundResource(R.drawable.shape_auction_apply_bg_v2)
        }
        // Returning false lets Glide go on with its normal failure handling for the target.
        return false
    }

    override fun onResourceReady(
        resource: Bitmap?,
        model: Any?,
        target: Target<Bitmap>?,
        dataSource: DataSource?,
        isFirstResource: Boolean
    ): Boolean {
        // A null bitmap leaves the current background untouched.
        resource?.let { view.mainButton?.background = BitmapDrawable(DeviceInfo.getResources2(), resource) }
        return false
    }
}
