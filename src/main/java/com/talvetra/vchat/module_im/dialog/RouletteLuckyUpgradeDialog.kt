/*
 * Shows a full-screen dialog built from one VchatLuckyLevelDialogMessage: a background image,
 * three rich-text lines and two buttons. The button labels and backgrounds come from the message's
 * buttons list. The constructor stores the message in the fragment arguments, and every later read
 * goes through the message getter. As a result, onViewReady fills the views and the click handlers
 * in initWidgets use that same stored message. Tapping the first button dismisses the dialog and
 * passes its goTo to the helper service; tapping the second button or the content area only
 * dismisses.
 */
package com.talvetra.vchat.module_im.dialog

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.bumptech.glide.Glide
import com.talvetra.vchat.bb.common.fragment.BaseFullFadeDialogFragment
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.bb.common.widget.RoundCornerImageView
import com.talvetra.vchat.res.R
import com.talvetra.vchat.module_im.entity.VchatLuckyLevelDialogMessage
import com.talvetra.vchat.roomlink.room.audio.RichTextSpanBuilder
import com.talvetra.vchat.util.DoubleClickInterceptor

class RouletteLuckyUpgradeDialog(message: VchatLuckyLevelDialogMessage? = null) : BaseFullFadeDialogFragment() {

    init {
        // Kept in the arguments, so a dialog that the framework recreates shows the same message.
        if (message != null) arguments = Bundle().apply { putSerializable("data", message) }
    }

    /**
     * Read from the arguments on every access rather than cached, so it is null when the dialog
     * was built without a message or when the stored value is not this type.
     */
    val message: VchatLuckyLevelDialogMessage?
        get() = arguments?.getSerializable("data") as? VchatLuckyLevelDialogMessage

    /**
     * 背景
     */
    private var backgroundView: ImageView? = null

    /**
     * 标题
     */
    private var titleView: TextView? = null

    /**
     * 副标题
     */
    private var subTitleView: TextView? = null

    /**
     * 文本描述
     */
    private var descView: TextView? = null


    /**
     * 取消文字
     */
    private var cancelView: TextView? = null

    /**
     * 取消文字背景
     */
    private var cancelImageView: RoundCornerImageView? = null

    /**
     * 确认文字
     */
    private var confirmView: TextView? = null

    /**
     * 确认文字背景
     */
    private var confirmImageView: RoundCornerImageView? = null


    override fun getLayoutId(): Int {
        return R.layout.dialog_roulette_lucky_upgrade
    }

    override fun onViewReady(view: View) {

        backgroundView = contentView?.findViewById(R.id.iv_lucky_upgrade_bg)
        titleView = contentView?.findViewById(R.id.tv_lucky_upgrade_title)
        subTitleView = contentView?.findViewById(R.id.tv_lucky_upgrade_sub_title)
        descView = contentView?.findViewById(R.id.tv_lucky_upgrade_desc)

        cancelView = contentView?.findViewById(R.id.tv_lucky_upgrade_dialog_cancel)
        confirmView = contentView?.findViewById(R.id.tv_lucky_upgrade_dialog_confirm)
        cancelImageView = contentView?.findViewById(R.id.iv_lucky_upgrade_dialog_cancel)
        confirmImageView = contentView?.findViewById(R.id.iv_lucky_upgrade_dialog_confirm)

        backgroundView?.let { iv ->
            Glide.with(iv).load(message?.background).into(iv)
        }

        // Each text field gets its own fresh builder, so rich text from one field never carries
        // into another. The builder is assigned whether or not anything was appended, so earlier
        // text in the view is always replaced.
        val builder = SpannableStringBuilder()
        RichTextSpanBuilder.appendRichText(titleView, builder, message?.title)
        titleView?.text = builder

        val builderSub = SpannableStringBuilder()
        RichTextSpanBuilder.appendRichText(subTitleView, builderSub, message?.subTitle)
        subTitleView?.text = builderSub

        val builderDesc = SpannableStringBuilder()
        RichTextSpanBuilder.appendRichText(descView, builderDesc, message?.desc)
        descView?.text = builderDesc

        // The first entry drives the cancel-side button and the second drives the confirm side.
        // With an empty or one-item list, firstOrNull or getOrNull gives null and the fixed
        // fallback label is shown instead.
        val cancelButton = message?.buttons?.firstOrNull()
        cancelView?.text = cancelButton?.name ?: "去查看"
        cancelImageView?.let { iv ->
            Glide.with(iv).load(cancelButton?.background).into(iv)
        }

        val confirmButton = message?.buttons?.getOrNull(1)
        confirmView?.text = confirmButton?.name ?: "知道了"
        confirmImageView?.let { iv ->
            Glide.with(iv).load(confirmButton?.background).into(iv)
        }

    }


    override fun initWidgets() {
        // Listeners attach only to views that onViewReady has already found; because of the safe
        // calls, a view that is still null here gets no listener.
        contentView?.setOnClickListener {
            if (!DoubleClickInterceptor.isNoDoubleClick(it)) return@setOnClickListener
            dismissAllowingStateLoss()
        }
        cancelView?.setOnClickListener {
            dismissAllowingStateLoss()
            // Uses the first button's goTo, the same entry whose label was shown on this view.
            // Dismissal is requested before navigating.
            ServiceManager.gotoHelperService?.gotoPage(activity, message?.buttons?.firstOrNull()?.goTo)
        }
        confirmView?.setOnClickListener {
            dismissAllowingStateLoss()
        }

    }

    companion object {
        fun show(manager: FragmentManager?, message: VchatLuckyLevelDialogMessage?): RouletteLuckyUpgradeDialog? {
            if (manager == null) {
                return null
            }
            val dialog = RouletteLuckyUpgradeDialog(message)
            dialog.show(manager, "RouletteLuckyUpgradeDialog")
            return dialog
        }
    }
}
