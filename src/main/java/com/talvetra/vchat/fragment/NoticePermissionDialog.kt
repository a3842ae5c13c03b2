/*
 * Shows a dimmed dialog that fades in and asks the user to turn on notifications, with an SVGA
 * animation and cancel, close and ok buttons. Opening the dialog, the cancel button and the ok
 * button are each reported through NotiGuideLog, while the close icon only dismisses. The ok
 * button opens network settings when there is no network and notification settings otherwise. The
 * animation view is released when the fragment is destroyed.
 */
package com.talvetra.vchat.fragment

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.talvetra.svgaplayer.view.MomoSVGAImageView
import com.talvetra.vchat.R
import com.talvetra.vchat.bb.common.fragment.BaseDialogFragment
import com.talvetra.vchat.chat.common.util.NetUtil2
import com.talvetra.vchat.bb.common.widget.SvgaViewUtils
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.satistics.log.NotiGuideLog
import com.talvetra.vchat.util.DoubleClickInterceptor

class NoticePermissionDialog : BaseDialogFragment() {
    private var svgaView: MomoSVGAImageView? = null
    private var cancelButton:TextView?=null
    private var closeButton:ImageView?=null
    private var okButton:TextView?=null
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Dimming is set before the base class builds the view, darkening what lies behind the
        // dialog to 0.6.
        setDimBehind(true, 0.6f)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun getWindowHeight(): Int {
        val frame = Rect()
        activity?.window?.decorView?.getWindowVisibleDisplayFrame(frame)
        // Uses the height of the activity window's visible display frame. If the activity or
        // window is missing, the Rect stays empty with height 0 and the base height is used
        // instead.
        return if (frame.height() > 0) frame.height() else super.getWindowHeight()
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_fragment_notice_permission
    }

    override fun getAnimationStyle(): Int {
        return R.style.bbc_FadeDialogAnimationStyle
    }

    override fun initWidgets() {
        super.initWidgets()
        svgaView = contentView?.findViewById(R.id.notice_svga_view)
        cancelButton = contentView?.findViewById(R.id.cancel_button_tv)
        closeButton = contentView?.findViewById(R.id.close_btn_iv)
        okButton = contentView?.findViewById(R.id.ok_button_tv)
        svgaView?.startSVGAAnim("notice_dialog_post.svga", -1)
        cancelButton?.setOnClickListener {
            // Taps too close together are dropped, so the report and the toast happen once per
            // real tap.
            if (!DoubleClickInterceptor.isNoDoubleClick(it)) {
                return@setOnClickListener
            }
            NotiGuideLog.INSTANCE.reportNotiGuideClickOut()
            ToastUtil.showToast("您也可以在 设置->推送通知 开启此设置")
            dismiss()
        }
        closeButton?.setOnClickListener {
            dismiss()
        }
        okButton?.setOnClickListener {
            NotiGuideLog.INSTANCE.reportNotiGuideClickGo()
            dismiss()
            // Dismiss comes first so the settings screen opens over no dialog; network settings open
            // when there is no network, notification settings otherwise.
            if (!NetUtil2.isNetworkAvailable(activity)) {
                (NetUtil2.openNetworkSettings(activity))
            } else {
                NetUtil2.openNotificationSettings(activity)
            }
        }
    }

    override fun showNow(manager: FragmentManager, tag: String?) {
        // The open is logged before the dialog is added.
        NotiGuideLog.INSTANCE.reportNotiGuideOpen()
        super.showNow(manager, tag)
    }
    override fun onDestroy() {
        super.onDestroy()
        // Frees the animation started in initWidgets. svgaView is still null if initWidgets never
        // found the view.
        SvgaViewUtils.releaseViews(svgaView)
    }

    companion object
}
