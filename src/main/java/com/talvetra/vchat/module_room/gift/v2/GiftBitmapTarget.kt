/*
 * Receives a Glide-loaded bitmap, stretches the image view to screen width while keeping the
 * bitmap's aspect ratio, shows the bitmap, then passes the view to the panel's handleClick.
 */
package com.talvetra.vchat.module_room.gift.v2

import android.graphics.Bitmap

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout

import com.talvetra.vchat.app.common.DeviceInfo
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition

class GiftBitmapTarget(
    private val image: AppCompatImageView,
    private val panel: RoomGiftPanelWindowV2,
) : SimpleTarget<Bitmap>() {
    /**
     * The view is resized only when its layout params are ConstraintLayout params; otherwise the
     * bitmap is shown at the view's current size.
     */
    override fun onResourceReady(bitmap: Bitmap, transition: Transition<in Bitmap>?) {
        (image.layoutParams as? ConstraintLayout.LayoutParams)?.let {
            it.width = DeviceInfo.getScreenWidth()
            // For example, a 1080-wide screen and an 800x400 bitmap give 1080*400/800 = 540;
            // integer division truncates.
            it.height = DeviceInfo.getScreenWidth() * bitmap.height / bitmap.width
            image.layoutParams = it
        }
        image.setImageBitmap(bitmap)
        panel.handleClick(image)
    }
}
