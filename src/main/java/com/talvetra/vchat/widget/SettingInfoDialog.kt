/*
 * A dialog fragment that shows a setting tip: a title, a picture loaded with Glide, a description
 * and a close button, all taken from tipInfo. initData finds the views in contentView, and
 * initWidgets fills them and wires the button to dismiss. initWidgets depends on initData having
 * run first; otherwise the fields stay null and every ?. call is silently skipped. When tipInfo is
 * null, the text views are set to null.
 */
package com.talvetra.vchat.widget

import android.os.Bundle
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

class SettingInfoDialog : BaseDialogFragment() {

    private var titleView: TextView? = null
    private var picView: ImageView? = null
    private var contentView10: TextView? = null
    private var buttonView: TextView? = null
    private var tipInfo:SettingItemTipInfo? = null

    override fun getWindowHeight(): Int {
        // The flag is set before the base class works out the height, so that calculation sees it.
        setUseWindowHeight(true)
        return super.getWindowHeight()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Asks for the background behind the dialog to be dimmed at 0.4 before the base class
        // builds the view.
        setDimBehind(true,0.4f)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun initWidgets() {
        super.initWidgets()
        buttonView?.let {
            it.setOnClickListener { view ->
                onCloseClick(this, view)
            }
        }
        titleView?.text = tipInfo?.tipsTitle
        contentView10?.text = tipInfo?.tipsContentDesc
        buttonView?.text = tipInfo?.tipsButtonDesc
        picView?.let {
            Glide.with(it).load(tipInfo?.tipsDetailPic).into(it)
        }
    }

    private fun onCloseClick(dialog: SettingInfoDialog, view: View) {
        // The dialog is dismissed only when DoubleClickInterceptor.isNoDoubleClick accepts this
        // click on the button.
        if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
            return
        }
        dialog.dismiss()
    }

    override fun initData() {
        super.initData()
        titleView = contentView?.findViewById(R.id.tv_title)
        picView = contentView?.findViewById(R.id.iv_pic)
        contentView10 = contentView?.findViewById(R.id.tv_content)
        buttonView = contentView?.findViewById(R.id.tv_button)
    }

    /**
     * Uses a fade style for showing and hiding the dialog window.
     */
    override fun getAnimationStyle() = R.style.bbc_FadeDialogAnimationStyle

    override fun getLayoutId(): Int {
        return R.layout.dialog_setting_info_tips
    }
}
