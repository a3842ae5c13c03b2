/*
 * Shows a confirmation dialog after the user joins or renews a guard group. create packs a
 * DefendGroupIconInfo and an isNew flag into the fragment arguments. initData, called through
 * BaseDialogFragment, unpacks them and then fills the inflated layout. isNew picks the background,
 * the title wording, and whether the description shows the member order with colored spans.
 * Tapping the outer root or the button dismisses the dialog.
 */
package com.talvetra.vchat.bb.common.fansgroup

import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.vchat.app.common.R
import com.talvetra.vchat.bb.common.entity.DefendGroupIconInfo
import com.talvetra.vchat.app.common.event.SettableTextEvent
import com.talvetra.vchat.bb.common.fragment.BaseDialogFragment
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.util.DoubleClickInterceptor

class DefendGroupSuccessDialog : BaseDialogFragment() {

    private var descView: TextView? = null
    private var titleView: TextView? = null
    private var centerLevelView: ImageView? = null
    private var buttonView: TextView? = null
    /**
     * Stays null when the "response" argument is missing or is not a DefendGroupIconInfo, so every
     * later read falls back to an empty string or "1".
     */
    private var iconInfo: DefendGroupIconInfo? = null
    /**
     * Defaults to true and is replaced from the "isNew" argument only when iconInfo was read
     * successfully.
     */
    private var isNew = true

    companion object {

        fun create(info: DefendGroupIconInfo, isNew: Boolean): DefendGroupSuccessDialog {
            val permitDialog = DefendGroupSuccessDialog()
            val arguments = Bundle()
            // The keys "response" and "isNew" must match the ones initData reads back.
            arguments.putSerializable("response", info)
            arguments.putSerializable("isNew", isNew)
            permitDialog.arguments = arguments
            return permitDialog
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.bbc_dialog_defend_group_success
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

        // Arguments are read before any view is bound, because isNew decides the background and
        // the texts set below.
        if (arguments?.getSerializable("response") != null) {
            if (arguments?.getSerializable("response") is DefendGroupIconInfo) {
                iconInfo = arguments?.getSerializable("response") as DefendGroupIconInfo
                isNew = arguments?.getBoolean("isNew") ?: false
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

        getInflatedView()!!.findViewById<View>(R.id.emotion_root_layout).setBackgroundResource(
            if (isNew) R.drawable.bbc_defend_group_bg else R.drawable.bbc_defend_group_renew_bg)

        descView = getInflatedView()?.findViewById(R.id.tv_desc)
        buttonView = getInflatedView()?.findViewById(R.id.tv_btn)
        titleView = getInflatedView()?.findViewById(R.id.tv_title)
        centerLevelView = getInflatedView()?.findViewById(R.id.iv_center_level)

        // A missing levelBigIcon loads an empty string as the image source.
        GlideManagers.with(activity!!).load(iconInfo?.levelBigIcon ?: "").into(centerLevelView!!)


        titleView?.apply {
            val s = StringBuilder()
            // Both branches put the owner name in square brackets and end with the item name; only
            // the words around them differ.
            if (isNew) {
                s.append("恭喜你成为[")
                s.append(iconInfo?.ownerName ?: "")
                s.append("]的")
            } else {
                s.append("恭喜你成功为[")
                s.append(iconInfo?.ownerName ?: "")
                s.append("]续费")
            }
            text = s.append(iconInfo?.name ?: "").toString()
        }

        if (isNew) {
            val order = iconInfo?.order ?: "1"
            // The text before the order is three characters long, so the spans start at index 3.
            // For order "12" they cover [0,3) in the dimmer color, [3,5) at full opacity and
            // [5,end) dimmer again.
            val spanText = SpannableString("你是第${order}位成员，获得专属守卫徽章")
            spanText.setSpan(
                ForegroundColorSpan(Color.parseColor("#99FFD582")), 0, 3,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spanText.setSpan(
                ForegroundColorSpan(Color.parseColor("#FFFFD582")), 3, 3 + order.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spanText.setSpan(
                ForegroundColorSpan(Color.parseColor("#99FFD582")), 3 + order.length, spanText.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            descView?.text = spanText
        } else {
            // Renewals show only the badge text, without the order or any spans.
            descView?.text = "获得专属守卫徽章"
        }

        EventBusUtil.postEvent(SettableTextEvent(""))

        // The button dismisses directly, without the double-tap check used on the root.
        buttonView?.setOnClickListener {
            dismiss()
        }
    }
}
