/*
 * Holds a background image and an error panel (icon, title, time) whose child views are found by
 * id once XML inflation finishes. The background drawable is then loaded through Glide, and the
 * view fields are public so other code can fill in or toggle the error panel.
 */
package com.talvetra.vchat.module_room.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.request.RequestOptions
import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.vchat.module_room.R

class RoomSlideDragBackgroundLayout(context: Context, attrs: AttributeSet?) :
    FrameLayout(context, attrs) {


    /**
     * These fields stay null until onFinishInflate runs. They also stay null if the inflated
     * children lack the matching id, so callers must null-check them.
     */
    var slideSwitchBgImageView: ImageView? = null
    var slideSwitchErrorLayout: View? = null
    var slideSwitchErrorIconIv: ImageView? = null
    var slideSwitchErrorTitleTv: TextView? = null
    var slideSwitchErrorTimeTv: TextView? = null

    override fun onFinishInflate() {
        super.onFinishInflate()

        slideSwitchErrorLayout = findViewById(R.id.slide_switch_room_error_layout)
        slideSwitchErrorIconIv = findViewById(R.id.slide_switch_room_error_icon)
        slideSwitchErrorTitleTv = findViewById(R.id.slide_switch_room_error_title)
        slideSwitchErrorTimeTv = findViewById(R.id.slide_switch_room_error_time)


        slideSwitchBgImageView = findViewById(R.id.slide_switch_room_bg_iv)
        slideSwitchBgImageView?.let {
            // PREFER_RGB_565 decodes without alpha at two bytes per pixel, half the memory of
            // ARGB_8888. Glide may still fall back to ARGB_8888 when the image has transparency.
            GlideManagers.with(it as View)
                .load(R.drawable.room_slide_switch_bg)
                .apply(
                    RequestOptions().format(
                        DecodeFormat.PREFER_RGB_565
                    )
                )
                .into(it)
        }
    }
}
