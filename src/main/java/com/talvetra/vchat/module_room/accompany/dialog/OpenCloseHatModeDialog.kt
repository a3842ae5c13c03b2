/*
 * Dialog that turns the hat-grab mode on or off for the current room. When the views are set up,
 * RoomStateManager's isHatGrabEnabled decides the button text and style and which of the two rule
 * images is loaded. Pressing the button logs the action, then asks HatGrabViewModel to send OPEN
 * or CLOSE. The dialog closes itself once resultLiveData emits a non-null value. The companion
 * show() dismisses any added instance under the same tag before adding a new one, passing both
 * image URLs through arguments.
 */
package com.talvetra.vchat.module_room.accompany.dialog

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.request.RequestOptions
import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.vchat.bb.common.fragment.BaseFullPopDialogFragment
import com.talvetra.vchat.module_room.accompany.viewmodel.HatGrabViewModel
import com.talvetra.vchat.resources.R
import com.talvetra.vchat.roomlink.room.RoomMemberManager
import com.talvetra.vchat.roomlink.room.RoomStateManager
import com.talvetra.vchat.satistics.log.RoomEmotionalLogger
import com.talvetra.vchat.util.DoubleClickInterceptor

/**
 * 抢帽子玩法开启/关闭弹窗
 */
class OpenCloseHatModeDialog : BaseFullPopDialogFragment() {
    private var titleView: TextView? = null
    private var ruleIcon: ImageView? = null
    private var actionButton: TextView? = null
    private var openRuleUrl: String? = null
    private var closeRuleUrl: String? = null
    /**
     * Lazy, so ViewModelProvider is only asked when the model is first used; the model is scoped
     * to this dialog instance.
     */
    private val viewModel : HatGrabViewModel by lazy { ViewModelProvider(this)[HatGrabViewModel::class.java] }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Either URL may be null when show() was given null; Glide then receives a null model.
        openRuleUrl = arguments?.getString("openRuleUrl")
        closeRuleUrl = arguments?.getString("closeRuleUrl")
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_open_close_hat_mode
    }

    override fun initData() {
        titleView = contentView?.findViewById(R.id.open_close_hat_mode_title)
        ruleIcon = contentView?.findViewById(R.id.open_close_hat_mode_rule)
        actionButton = contentView?.findViewById(R.id.open_close_hat_mode_btn)
    }

    override fun initWidgets() {
        contentView?.setOnClickListener { v -> onCloseClick(v) }
        actionButton?.setOnClickListener { v -> onActionClick(v) }
        // Both branches set the same title; only the button differs, reading "关闭" in white on the
        // close background when enabled and "开启" in dark text otherwise.
        if (RoomStateManager.getInstance().isHatGrabEnabled) {
            titleView?.text = "抢帽子玩法介绍"
            actionButton?.text = "关闭"
            actionButton?.setTextColor(Color.WHITE)
            actionButton?.setBackgroundResource(R.drawable.open_close_hat_mode_btn_close_bg)
        } else {
            titleView?.text = "抢帽子玩法介绍"
            actionButton?.text = "开启"
            actionButton?.setTextColor(Color.parseColor("#242323"))
            actionButton?.setBackgroundResource(R.drawable.open_close_hat_mode_btn_bg)
        }
    }

    override fun initListeners() {
        // Bound to this dialog's lifecycle; null values are skipped, and any non-null result
        // dismisses the dialog whatever it contains.
        viewModel.resultLiveData.observe(this) {
            if (it == null) {
                return@observe
            }
            dismissAllowingStateLoss()
        }
        ruleIcon?.run {
            // openRuleUrl is shown while the mode is enabled and closeRuleUrl otherwise; RGB_565
            // uses 2 bytes per pixel instead of 4 and drops alpha.
            GlideManagers.with(this)
                .load(if (RoomStateManager.getInstance().isHatGrabEnabled) openRuleUrl else closeRuleUrl)
                .apply(RequestOptions().format(DecodeFormat.PREFER_RGB_565))
                .into(this)
        }
    }

    /**
     * Wired to the root content view, so a tap on the backdrop closes the dialog, subject to the
     * double-click check.
     */
    private fun onCloseClick(view: View) {
        if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
            return
        }
        dismissAllowingStateLoss()
    }

    private fun onActionClick(view: View) {
        // Reports 2 when the mode is currently enabled (closing) and 1 when opening; the report is
        // sent before the request, so it is logged even if the request fails.
        RoomEmotionalLogger.reportRoomOpenClose(
            RoomStateManager.getInstance().roomId,
            RoomMemberManager.getInstance().ownerUserId,
            if (RoomStateManager.getInstance().isHatGrabEnabled) 2 else 1
        )
        // The state is read again here; the dialog stays open until resultLiveData delivers a
        // result.
        viewModel.hatGrabEdit(
            RoomStateManager.getInstance().roomId,
            if (RoomStateManager.getInstance().isHatGrabEnabled) "CLOSE" else "OPEN"
        )
    }

    companion object {
        fun show(fm: FragmentManager?, openRuleUrl: String?, closeRuleUrl: String?) {
            if (fm != null) {
                // Dismissing an added instance first keeps only one dialog under this tag; a null
                // FragmentManager shows nothing.
                val existFragment = fm.findFragmentByTag("OpenCloseHatModeDialog")
                if (existFragment is OpenCloseHatModeDialog) {
                    if (existFragment.isAdded) {
                        existFragment.dismissAllowingStateLoss()
                    }
                }
                OpenCloseHatModeDialog().apply {
                    arguments = Bundle().apply {
                        putString("openRuleUrl", openRuleUrl)
                        putString("closeRuleUrl", closeRuleUrl)
                    }
                }.show(fm, "OpenCloseHatModeDialog")
            }
        }
    }
}
