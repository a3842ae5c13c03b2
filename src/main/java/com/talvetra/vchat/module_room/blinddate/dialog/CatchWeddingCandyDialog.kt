/*
 * Shows the result of grabbing wedding candy in a fading dialog. newInstance stores the response
 * in the arguments bundle under "response". initData reads it back, finds the views, fills in the
 * title, the present name and the optional bottom tip, and then shows the present icon either as
 * an SVGA animation or as a Glide image. The close button passes through a double-click guard
 * before calling dismissAllowingStateLoss, and that override also releases the SVGA view.
 */
package com.talvetra.vchat.module_room.blinddate.dialog

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.svgaplayer.view.MomoSVGAImageView
import com.talvetra.vchat.bb.common.fragment.BaseDialogFragment
import com.talvetra.vchat.bb.common.widget.SvgaViewUtils
import com.talvetra.vchat.module_room.blinddate.api.response.BlindDatePresentResponse
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.util.DoubleClickInterceptor

/**
 * 展示抢喜糖结果
 */
class CatchWeddingCandyDialog : BaseDialogFragment() {

    companion object {
        /**
         * Keeping the response as a Serializable argument lets the fragment framework restore it
         * if the dialog is recreated. A null response is stored as-is, and the dialog then shows
         * empty text.
         */
        fun newInstance(response: BlindDatePresentResponse?): CatchWeddingCandyDialog {
            val dialog = CatchWeddingCandyDialog()
            val bundle = Bundle()
            bundle.putSerializable("response", response)
            dialog.arguments = bundle
            return dialog
        }
    }

    private var titleView: TextView? = null
    private var descView: TextView? = null
    private var bottomTipsView: TextView? = null
    private var closeView: ImageView? = null
    private var svgaImageView: MomoSVGAImageView? = null
    private var response: BlindDatePresentResponse? = null

    override fun getLayoutId(): Int {
        return R.layout.dialog_catch_wedding_candy
    }

    override fun getAnimationStyle(): Int {
        return R.style.bbc_FadeDialogAnimationStyle
    }

    /**
     * The flag is set before super is called, so it is already in place when the base height is
     * worked out.
     */
    override fun getWindowHeight(): Int {
        setUseWindowHeight(true)
        return super.getWindowHeight()
    }

    override fun initData() {
        super.initData()
        // The safe cast returns null if the key is missing or holds another type. Every later read
        // then yields null through ?. instead of throwing.
        response = arguments?.getSerializable("response") as? BlindDatePresentResponse
        titleView = contentView?.findViewById(R.id.dialog_cwc_title)
        descView = contentView?.findViewById(R.id.dialog_cwc_desc)
        closeView = contentView?.findViewById(R.id.dialog_cwc_close)
        svgaImageView = contentView?.findViewById(R.id.dialog_cwc_image)
        bottomTipsView = contentView?.findViewById(R.id.dialog_cwc_bottom_tips)
        closeView?.setOnClickListener { onCloseClick(it) }
        titleView?.text = response?.message
        descView?.text = response?.present?.name
        val message = response?.present?.message
        // A null or "" message hides the tip view entirely rather than leaving an empty line.
        if (TextUtils.isEmpty(message)) {
            bottomTipsView?.visibility = View.GONE
        } else {
            bottomTipsView?.visibility = View.VISIBLE
            bottomTipsView?.text = message ?: ""
        }
        val icon = response?.present?.icon
        // Any icon string that contains "svga", for example a URL ending in ".svga", goes to the
        // animation player. A null icon gives false and is passed to Glide as null.
        val isSvga =
            icon?.contains("svga") == true
        if (isSvga) {
            svgaImageView?.startSVGAAnim(icon, 0)
        } else {
            svgaImageView?.let {
                GlideManagers.with(it).load(icon).into(it)
            }
        }
    }

    private fun onCloseClick(it: View) {
        // Rapid repeat taps fail this check and return without dismissing.
        if (!DoubleClickInterceptor.isNoDoubleClick(it)) return
        dismissAllowingStateLoss()
    }

    /**
     * The SVGA view is released only after the base dismissal runs. This covers every path that
     * calls this method, including the close button.
     */
    override fun dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss()
        SvgaViewUtils.releaseViews(svgaImageView)
    }
}
