/*
 * Shows the ranking rules in a fading dialog that the ranking dialog opens. The rule text gets a
 * maximum height and scrolls within it. The confirm button or a tap on the root view closes the
 * dialog.
 */
package com.talvetra.vchat.module_room.dialog

import android.content.Context
import android.text.method.ScrollingMovementMethod
import android.view.View
import android.widget.TextView
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.bb.common.dimen.dpToPx
import com.talvetra.vchat.bb.common.fragment.BaseDialogFragment
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.framework.util.ScreenUtil
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.util.DoubleClickInterceptor

class RoomRankListRuleDialog : BaseDialogFragment() {

    override fun getLayoutId(): Int = R.layout.dialog_room_rank_list_rule

    /**
     * The flag is set before the base class computes the height, so that computation sees it.
     */
    override fun getWindowHeight(): Int {
        setUseWindowHeight(true)
        return super.getWindowHeight()
    }

    override fun getAnimationStyle(): Int {
        return R.style.bbc_FadeDialogAnimationStyle
    }

    override fun initData() {
        contentView?.findViewById<View>(R.id.room_rank_list_rule_confirm_btn)?.setOnClickListener { v -> onConfirmClick(v) }
        // Unlike confirm, a tap on the root view closes the dialog with no double-tap filter.
        contentView?.setOnClickListener { v -> onCloseClick(v) }
        val textView = contentView?.findViewById<TextView>(R.id.rank_list_rule_tv)
        // Caps the text at screen height minus 200dp. For example, a 2000px screen at density 3
        // gives 2000 - 600 = 1400px, and the movement method scrolls any longer text.
        textView?.setMaxHeight(ScreenUtil.getScreenHeight(AppEnvironment.context as Context?) - 200.dpToPx())
        textView?.setMovementMethod(ScrollingMovementMethod.getInstance())
        textView?.setText(DeviceInfo.getString2(R.string.rank_list_rule_text))
    }

    private fun onConfirmClick(v: View) {
        if (!DoubleClickInterceptor.isNoDoubleClick(v)) {
            return
        }
        dismissAllowingStateLoss()
    }

    private fun onCloseClick(v: View) {
        dismissAllowingStateLoss()
    }

    companion object
}
