/*
 * Shows a confirmation dialog after the user joins a fans group. create stores a VchatFansIconInfo
 * in the arguments, and initData reads it back. It then loads the icon URL through Glide into the
 * background of a central layout. It also applies an optional text shadow and a typeface to the
 * name and level views. Finally it builds a description with the member order in its own color.
 * Tapping the outer root or the button dismisses it.
 */
package com.talvetra.vchat.bb.common.fansgroup

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.vchat.app.common.R
import com.talvetra.vchat.bb.common.entity.VchatFansIconInfo
import com.talvetra.vchat.app.common.event.SettableTextEvent
import com.talvetra.vchat.bb.common.fragment.BaseDialogFragment
import com.talvetra.vchat.chat.common.util.ViewUtil
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.util.DoubleClickInterceptor

class FansGroupSuccessDialog : BaseDialogFragment() {

    private var levelView: TextView? = null
    private var descView: TextView? = null
    private var nameView: TextView? = null
    private var centerLayout: LinearLayout? = null
    private var buttonView: TextView? = null
    /**
     * Null when the "response" argument is missing or of another type; the name and order then
     * fall back to "粉丝团" and "1".
     */
    private var iconInfo: VchatFansIconInfo? = null

    /**
     * Treats fansIcon.type as a color string. A null type gives null. A string that
     * Color.parseColor rejects is caught by runCatching and also gives null, so no shadow is
     * drawn.
     */
    private fun parseShadowColor(): Int? =
        iconInfo?.fansIcon?.type?.let { runCatching { Color.parseColor(it) }.getOrNull() }

    companion object {

        fun create(info: VchatFansIconInfo): FansGroupSuccessDialog {
            val permitDialog = FansGroupSuccessDialog()
            val arguments = Bundle()
            // The key must match the one initData reads back.
            arguments.putSerializable("response", info)
            permitDialog.arguments = arguments
            return permitDialog
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.bbc_dialog_fans_group_success
    }

    override fun getAnimationStyle(): Int {
        return R.style.bbc_FadeDialogAnimationStyle
    }

    override fun getWindowHeight(): Int {
        // The flag is set on every call, right before delegating to the base height.
        setUseWindowHeight(true)
        return super.getWindowHeight()
    }

    override fun initData() {
        super.initData()

        if (arguments?.getSerializable("response") != null) {
            if (arguments?.getSerializable("response") is VchatFansIconInfo) {
                iconInfo = arguments?.getSerializable("response") as VchatFansIconInfo
            }
        }

        getInflatedView()!!.findViewById<View>(R.id.ll_child_root).setOnClickListener { v ->
            if (!DoubleClickInterceptor.isNoDoubleClick(v)) {
                return@setOnClickListener
            }
            dismiss()
        }

        getInflatedView()!!.findViewById<View>(R.id.emotion_root_layout).setOnClickListener {
            // 拦截点击事件，防止继续向下传递点击事件
        }

        descView = getInflatedView()?.findViewById(R.id.tv_desc)
        buttonView = getInflatedView()?.findViewById(R.id.tv_btn)
        levelView = getInflatedView()?.findViewById(R.id.tv_level)
        nameView = getInflatedView()?.findViewById(R.id.tv_name)
        centerLayout = getInflatedView()?.findViewById(R.id.iv_center_level)

        // No Target is given, so submit() only starts the load and the listener is the only place
        // the result is used. A null url loads an empty string.
        GlideManagers.with(activity!!).load(iconInfo?.fansIcon?.url ?: "").addListener(object :
            RequestListener<Drawable> {
            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<Drawable>,
                isFirstResource: Boolean
            ): Boolean {
                // Returning false leaves the failure to Glide's default handling, and the layout
                // keeps whatever background it already had.
                return false
            }

            override fun onResourceReady(
                resource: Drawable,
                model: Any,
                target: Target<Drawable>,
                dataSource: DataSource,
                isFirstResource: Boolean
            ): Boolean {
                // submit() calls back on a Glide worker thread, so the background is set on the
                // main thread.
                centerLayout?.post { centerLayout?.background = resource }
                // Returning false does not consume the resource, so Glide still completes the
                // request normally.
                return false
            }

        }).submit()

        nameView?.apply {
            // The color is parsed separately for each view. Both views get the same shadow (radius
            // 3, offset 1,2), or neither does when parsing yields null.
            parseShadowColor()?.let { setShadowLayer(3f, 1f, 2f, it) }
            text = iconInfo?.name ?: "粉丝团"
        }

        // This view's text is not set here; only its shadow and typeface are.
        levelView?.apply {
            parseShadowColor()?.let { setShadowLayer(3f, 1f, 2f, it) }
        }

        ViewUtil.applyTypeface(levelView)

        ViewUtil.applyTypeface(nameView)

        val order = iconInfo?.order ?: "1"
        // The text before the order is three characters long. For order "7" the spans cover [0,3)
        // and [4,end) in the first color and [3,4) in the second.
        val spanText = SpannableString("你是第${order}位成员，获得专属粉丝铭牌")
        spanText.setSpan(
            ForegroundColorSpan(Color.parseColor("#CC3F1CE7")), 0, 3,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spanText.setSpan(
            ForegroundColorSpan(Color.parseColor("#FFEC424A")), 3, 3 + order.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spanText.setSpan(
            ForegroundColorSpan(Color.parseColor("#CC3F1CE7")), 3 + order.length, spanText.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        descView?.text = spanText

        // Posted once per initData call, after every view has been filled.
        EventBusUtil.postEvent(SettableTextEvent(""))

        // Dismisses directly, without the double-tap check used on the root.
        buttonView?.setOnClickListener {
            dismiss()
        }
    }
}
