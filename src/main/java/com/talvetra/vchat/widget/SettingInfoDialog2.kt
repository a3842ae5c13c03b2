/*
 * Shows a tip dialog built from a SettingItemTipInfo that the caller hands over through
 * setTipInfo. initData looks up the title, picture, content and button views in the inflated
 * layout. initWidgets then fills those views from the stored tip and makes both the button and the
 * whole content view dismiss the dialog. Every override first asks PatchProxy, through the shared
 * changeQuickRedirect, whether a replacement applies, and returns that result instead of running
 * its own body. The dialog fades in and out and dims the screen behind it to 0.4.
 */
package com.talvetra.vchat.widget

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.talvetra.vchat.R
import com.talvetra.vchat.app.common.api.response.SettingItemTipInfo
import com.talvetra.vchat.bb.common.fragment.BaseDialogFragment
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult

class SettingInfoDialog2 : BaseDialogFragment() {

    companion object {
        // Hot-fix dispatch hook
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    override fun getAnimationStyle() = R.style.bbc_FadeDialogAnimationStyle

    override fun getWindowHeight(): Int {
        // When PatchProxy reports support, its value is returned and setUseWindowHeight is
        // skipped; otherwise the flag is set before the base class works out the height.
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 63470, arrayOf<Class<*>>(), Int::class.javaPrimitiveType)
        if (result.isSupported) {
            return result.result as Int
        } else {
            setUseWindowHeight(true)
            return super.getWindowHeight()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(inflater, container, savedInstanceState), this, changeQuickRedirect, false, 63471, arrayOf<Class<*>>(LayoutInflater::class.java, ViewGroup::class.java, Bundle::class.java), View::class.java)
        if (result.isSupported) {
            return result.result as View?
        } else {
            setDimBehind(true, 0.4f)
            return super.onCreateView(inflater, container, savedInstanceState)
        }
    }

    override fun getLayoutId() = R.layout.dialog_setting_info_tips2

    private var titleTv: TextView? = null
    private var picIv: ImageView? = null
    private var contentTv: TextView? = null
    private var buttonTv: TextView? = null

    override fun initWidgets() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 63472, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            return
        } else {
            super.initWidgets()
            // The views used here are assigned in initData, and tipInfo is set in setTipInfo;
            // while any of them is still null, each ?. call below does nothing, and the view shows
            // no content.
            buttonTv?.setOnClickListener {
                if (PatchProxy.proxy(arrayOf<Any?>(this, it), null, changeQuickRedirect, true, 63474, arrayOf<Class<*>>(SettingInfoDialog2::class.java, View::class.java), Void.TYPE).isSupported) {
                    return@setOnClickListener
                }
                // Taps that DoubleClickInterceptor rejects as repeats are ignored here, but the
                // content view listener below has no such guard.
                if (!DoubleClickInterceptor.isNoDoubleClick(it)) {
                    return@setOnClickListener
                }
                dismissAllowingStateLoss()
            }
            // A tap anywhere on the content view also dismisses, so the dialog has no area that
            // ignores taps.
            contentView?.setOnClickListener {
                if (PatchProxy.proxy(arrayOf<Any?>(this, it), null, changeQuickRedirect, true, 63475, arrayOf<Class<*>>(SettingInfoDialog2::class.java, View::class.java), Void.TYPE).isSupported) {
                    return@setOnClickListener
                }
                dismissAllowingStateLoss()
            }
            titleTv?.text = tipInfo?.tipsTitle
            // An empty or null description hides the text view completely rather than leaving a
            // blank gap; a null title or button text just leaves that view empty.
            if (TextUtils.isEmpty(tipInfo?.tipsContentDesc)) {
                contentTv?.visibility = View.GONE
            } else {
                contentTv?.visibility = View.VISIBLE
                contentTv?.text = tipInfo?.tipsContentDesc
            }
            buttonTv?.text = tipInfo?.tipsButtonDesc
            picIv?.let {
                Glide.with(it).load(tipInfo?.tipsDetailPic).into(it)
            }
        }

    }

    override fun initData() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 63473, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            return
        } else {
            super.initData()
            titleTv = contentView?.findViewById(R.id.tv_title)
            picIv = contentView?.findViewById(R.id.iv_pic)
            contentTv = contentView?.findViewById(R.id.tv_content)
            buttonTv = contentView?.findViewById(R.id.tv_button)
        }
    }

    private var tipInfo: SettingItemTipInfo? = null

    /**
     * Only keeps the reference; the views are filled from it in initWidgets, so a later call does
     * not update a dialog that is already built.
     */
    fun setTipInfo(info: SettingItemTipInfo?) {
        tipInfo = info
    }
}
