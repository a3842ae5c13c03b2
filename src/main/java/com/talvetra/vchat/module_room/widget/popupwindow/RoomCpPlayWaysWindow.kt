/*
 * Shows the CP play instructions as a full-screen, bottom-anchored, transparent dialog built
 * around a single image. onAttach sets a fullscreen no-title style before the dialog exists.
 * onStart then sizes the window to full width and screen height, with no dim and a transparent
 * status bar. initViews loads the modeDesc image URL from BlindDateDataStore.relationReward() into
 * iv_mode_desc, but only when that URL is non-empty, and then reports PlayWaysStatistics. The back
 * icon dismisses the dialog.
 */
package com.talvetra.vchat.module_room.widget.popupwindow

import android.content.Context
import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.request.RequestOptions
import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.bb.common.fragment.BaseDialogFragment
import com.talvetra.vchat.bb.common.util.collection.StringUtil
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.module_room.blinddate.data.BlindDateDataStore
import com.talvetra.vchat.satistics.log.PlayWaysStatistics
import com.talvetra.vchat.util.DoubleClickInterceptor

/**
 * 房间CP玩法说明弹窗
 */
class RoomCpPlayWaysWindow : BaseDialogFragment() {
    override fun getLayoutId(): Int = R.layout.room_cp_play_ways_root

    override fun onStart() {
        super.onStart()
        dialog?.window?.let { win ->
            win.setBackgroundDrawableResource(R.drawable.transparent)
            // Removing the decor padding lets the content reach the screen edges.
            win.decorView.setPadding(0, 0, 0, 0)
            val lp = win.getAttributes()
            lp.gravity = Gravity.BOTTOM
            // A width of -1 is the MATCH_PARENT value, so the window spans the full width.
            lp.width = -1
            // The height is set explicitly to the full screen height rather than match parent.
            lp.height = DeviceInfo.getScreenHeight()
            // The enter and exit animation comes from the base class's animStyle.
            lp.windowAnimations = animStyle
            // A dim of 0 leaves the content behind the dialog undarkened.
            lp.dimAmount = .0f
            win.attributes = lp
            DeviceInfo.setStatusBarTransparent(win, true)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // setStyle only takes effect before the dialog is created, which is why it runs in
        // onAttach.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
    }

    override fun initViews() {
        super.initViews()
        rootView?.findViewById<View>(R.id.cl_room_layout)?.setOnClickListener { view ->
            onLayoutClick(view)
        }
        rootView?.findViewById<View>(R.id.iv_common_back)?.setOnClickListener { view ->
            onBackClick(view)
        }
        rootView?.findViewById<AppCompatImageView>(R.id.iv_mode_desc)?.apply {
            val relationReward = BlindDateDataStore.relationReward()
            // If the reward or its modeDesc is null or empty, no load happens and the image view
            // keeps its layout default.
            if (!StringUtil.isEmpty(relationReward?.modeDesc)) {
                // RGB_565 decoding uses two bytes per pixel instead of four and drops alpha. The
                // URL is read from the store a second time here rather than taken from the local.
                GlideManagers.with(this).load(BlindDateDataStore.relationReward()?.modeDesc)
                        .options(
                                RequestOptions().format(DecodeFormat.PREFER_RGB_565)
                        )
                        .into(this)
            }
        }
        PlayWaysStatistics.report()
    }

    private fun onBackClick(view: View) {
        dismissAllowingStateLoss()
    }

    private fun onLayoutClick(view: View) {
        // The listener catches taps on the content. Its return value is ignored, and it does not
        // close the dialog.
        DoubleClickInterceptor.isNoDoubleClick(view)
    }

    companion object
}
