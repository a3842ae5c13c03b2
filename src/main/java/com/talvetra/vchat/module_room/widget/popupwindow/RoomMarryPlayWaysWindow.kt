/*
 * Shows a bottom-anchored dialog that spans the full screen width and two thirds of its height,
 * with a transparent and undimmed background, and loads a rule image into it. onAttach sets a
 * no-title fullscreen style before the dialog is built. onStart then sizes and places the window.
 * initView wires the back button to dismiss the dialog, and loads the image from BlindDateData's
 * marry-info rule URL only when that URL is non-empty.
 */
package com.talvetra.vchat.module_room.widget.popupwindow

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.request.RequestOptions
import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.bb.common.fragment.BaseDialogFragment
import com.talvetra.vchat.bb.common.util.collection.StringUtil
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.module_room.blind_date_v2.data.BlindDateData
import com.talvetra.vchat.util.DoubleClickInterceptor

class RoomMarryPlayWaysWindow : BaseDialogFragment() {

    companion object

    override fun getLayoutId() = R.layout.room_marry_play_ways_root

    override fun onStart() {
        super.onStart()
        dialog?.window?.run {
            setBackgroundDrawableResource(R.color.transparent)
            decorView.setPadding(0, 0, 0, 0)
            // Bottom sheet taking two thirds of the screen height
            attributes = attributes.apply {
                gravity = Gravity.BOTTOM
                width = ViewGroup.LayoutParams.MATCH_PARENT
                // The integer height is divided by 3 before the float multiply. For a 2400 px
                // screen that gives 2400 / 3 = 800, then 800 * 2f = 1600.0, so the window is 1600
                // px tall.
                height = (DeviceInfo.getScreenHeight() / 3 * 2f).toInt()
                windowAnimations = getAnimationStyle()
                // A zero dim amount leaves the content behind the sheet at full brightness.
                dimAmount = 0f
            }
            DeviceInfo.setStatusBarTransparent(this, true)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // DialogFragment reads its style when it builds the dialog, so setStyle has to run this
        // early, before that happens, to take effect.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
    }

    override fun initView() {
        super.initView()
        getContentView()?.apply {
            // Each listener is attached only if its id exists in the inflated layout; a missing
            // view is simply left without a listener.
            findViewById<View>(R.id.cl_room_layout)?.setOnClickListener {
                onRoomLayoutClick(it)
            }

            findViewById<View>(R.id.iv_common_back)?.run {
                setOnClickListener {
                    onBackClick(it)
                }
            }
        }
        val modeDesc = getContentView()?.findViewById<AppCompatImageView>(R.id.iv_mode_desc)
        // RGB_565 decoding stores 2 bytes per pixel instead of 4. That halves the bitmap's memory
        // but drops any alpha channel in the rule image.
        if(!StringUtil.isEmpty(BlindDateData.getMarryInfo()?.ruleUrl)){
            modeDesc?.apply {
                GlideManagers.with(this).load(BlindDateData.getMarryInfo()?.ruleUrl).apply(
                        RequestOptions().format(DecodeFormat.PREFER_RGB_565)
                ).into(this)
            }
        }
    }

    private fun onRoomLayoutClick(view: View) {
        if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
            return
        }
    }

    private fun onBackClick(view: View) {
        // Allowing state loss lets the dialog close even after the host has saved its state,
        // instead of throwing IllegalStateException.
        dismissAllowingStateLoss()
    }

}
