/*
 * Shows a dialog anchored to the bottom of the screen, with a back control and a rules image taken
 * from the current MarryStateManager response. The dialog is transparent, not dimmed, and two
 * thirds of the screen tall. onAttach sets the no-title style, initData wires the views, and
 * onStart sizes and positions the window once the dialog exists.
 */
package com.talvetra.vchat.module_room.marry.fragment

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.DialogFragment
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.request.RequestOptions
import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.bb.common.fragment.BaseDialogFragment
import com.talvetra.vchat.bb.common.util.collection.StringUtil
import com.talvetra.vchat.module_room.marry.data.MarryStateManager
import com.talvetra.vchat.res.R
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

class RoomMarryPlayWaysWindow : BaseDialogFragment() {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    override fun getLayoutId() = R.layout.room_marry_play_ways_root

    override fun onStart() {
        // When PatchProxy.proxy reports isSupported, this body, including super.onStart, is
        // skipped; the same guard opens every override here.
        if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 51307, arrayOfNulls<Class<*>>(0), Void.TYPE).isSupported) {
            return
        }
        super.onStart()
        this.dialog?.run {
            window?.run {
                setBackgroundDrawableResource(R.color.transparent)
                decorView.setPadding(0, 0, 0, 0)
                attributes = attributes.apply {
                    gravity = Gravity.BOTTOM
                    width = ViewGroup.LayoutParams.MATCH_PARENT
                    // The integer division runs before the float multiply, so a 2000 px screen
                    // gives 2000 / 3 = 666, then 1332 px.
                    height = (DeviceInfo.getScreenHeight() / 3 * 2f).toInt()
                    windowAnimations = getAnimationStyle()
                    dimAmount = 0f
                }
                DeviceInfo.setStatusBarTransparent(window, true)
            }
        }
    }

    override fun onAttach(context: Context) {
        if (PatchProxy.proxy(arrayOf(context), this, changeQuickRedirect, false, 51308, arrayOf<Class<*>>(Context::class.java), Void.TYPE).isSupported) {
            return
        }
        super.onAttach(context)
        // Set in onAttach so the style is in place before the dialog is created.
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
    }

    override fun initData() {
        if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 51309, arrayOfNulls<Class<*>>(0), Void.TYPE).isSupported) {
            return
        }
        super.initData()
        // DoubleClickInterceptor filters repeated taps. dismissAllowingStateLoss closes the dialog
        // without throwing if the fragment state has already been saved.
        contentView?.findViewById<View>(R.id.iv_common_back)?.setOnClickListener {
            if (DoubleClickInterceptor.isNoDoubleClick(it)) {
                dismissAllowingStateLoss()
            }
        }
        val iv_mode_desc = contentView?.findViewById<AppCompatImageView>(R.id.iv_mode_desc)
        // The image loads only when the response has a non-empty ruleUrl and the layout has
        // iv_mode_desc; otherwise nothing is requested. RGB_565 decoding uses two bytes per pixel
        // instead of four.
        if (!StringUtil.isEmpty(MarryStateManager.getMarryResponse()?.ruleUrl) && iv_mode_desc != null) {
            GlideManagers.with(iv_mode_desc!!)
                .load(MarryStateManager.getMarryResponse()?.ruleUrl)
                .apply(RequestOptions().format(DecodeFormat.PREFER_RGB_565))
                .into(iv_mode_desc!!)
        }
    }
}
