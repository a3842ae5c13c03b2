/*
 * Shows a full-screen warning dialog built from a serialized VchatRoomWarnDialogInfo, with a
 * title, a message, an optional left button and a confirm button whose backgrounds come from each
 * button's colour data. The companion show method first dismisses any dialog under the same tag,
 * then passes the info in the arguments bundle. onCreate reads that bundle back, onViewReady binds
 * the views, and initWidgets fills them in. When the confirm button has a positive countdown, it
 * stays disabled while a runnable on the main handler ticks once per second until the button is
 * enabled, and both dismiss paths remove that runnable.
 */
package com.talvetra.vchat.module_im.dialog

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView
import androidx.core.util.Pair
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.talvetra.vchat.bb.common.dimen.DisplayUtils2
import com.talvetra.vchat.bb.common.fragment.BaseFullFadeDialogFragment
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.framework.thread.ThreadPool
import com.talvetra.vchat.framework.util.TextFormatUtils
import com.talvetra.vchat.R
import com.talvetra.vchat.module_im.entity.VchatRoomWarnDialogButton
import com.talvetra.vchat.module_im.entity.VchatRoomWarnDialogInfo
import com.talvetra.vchat.util.DoubleClickInterceptor

class RoomReportWarnCountDownDialog : BaseFullFadeDialogFragment() {

    private var titleView: TextView? = null
    private var messageView: TextView? = null
    private var confirmView: TextView? = null
    private var leftView: TextView? = null

    private var info: VchatRoomWarnDialogInfo? = null
    /**
     * Seconds left before confirm enables. This value is only used when the confirm button's
     * countdown is positive, and that countdown replaces it.
     */
    private var countDown = 3
    /**
     * Confirm label, with the remaining seconds appended while counting down.
     */
    private var buttonText: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // The safe cast leaves info null when the entry is missing or has another type, so the
            // labels stay empty and confirm gets the fallback label.
            info = it.getSerializable("data") as? VchatRoomWarnDialogInfo
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_room_report_warn_count_down
    }

    override fun onViewReady(view: View) {
        titleView = contentView?.findViewById(R.id.room_report_warn_count_down_dialog_title)
        messageView = contentView?.findViewById(R.id.room_report_warn_count_down_dialog_message)
        confirmView = contentView?.findViewById(R.id.room_report_warn_count_down_dialog_confirm)
        leftView = contentView?.findViewById(R.id.room_report_warn_count_down_dialog_left)
    }

    override fun initWidgets() {
        titleView?.text = info?.title
        messageView?.text = info?.desc

        var buttonInfo: VchatRoomWarnDialogButton? = null
        // With two or more buttons, the first fills the left view and the second becomes confirm.
        // With exactly one, it becomes confirm and the left view is hidden. With none, confirm
        // keeps its layout background.
        if ((info?.buttons?.size ?: 0) >= 2) {
            leftView?.visibility = View.VISIBLE
            leftView?.text = info?.buttons?.get(0)?.name
            info?.buttons?.get(0)?.colours?.let { colours ->
                if (colours.size >= 2) {
                    applyButtonBackground(
                        leftView,
                        colours[0]?.point, colours[0]?.value,
                        colours[1]?.point, colours[1]?.value,
                        info?.buttons?.get(0)?.edgeColor
                    )
                }
            }

            buttonInfo = info?.buttons?.get(1)
        } else {
            leftView?.visibility = View.GONE
            if (!info?.buttons.isNullOrEmpty()) {
                buttonInfo = info?.buttons?.get(0)
            }
        }

        if (buttonInfo != null) {
            buttonInfo.colours?.let { colours ->
                if (colours.size >= 2) {
                    applyButtonBackground(
                        confirmView,
                        colours[0]?.point, colours[0]?.value,
                        colours[1]?.point, colours[1]?.value,
                        buttonInfo.edgeColor
                    )
                }
            }
            buttonText = buttonInfo.name
        } else {
            // Fallback label used when there is no button to take a name from.
            buttonText = "我知道了"
        }

        // A null or zero countdown skips the disabled phase, so confirm can be tapped at once.
        val countdown = buttonInfo?.countdown ?: 0
        if (countdown > 0) {
            confirmView?.isEnabled = false
            countDown = buttonInfo?.countdown ?: 0
            // For example, name "OK" with countdown 5 shows "OK 5s". Four ticks later it shows "OK
            // 1s", and the fifth tick restores "OK" and enables the button.
            confirmView?.text = "$buttonText $countDown" + "s"
            // The first tick is scheduled on the first pre-draw, so the one-second wait starts
            // once the button is about to be drawn. The listener removes itself so it fires only
            // once, and returning true lets that draw go ahead.
            confirmView?.viewTreeObserver?.addOnPreDrawListener(
                object : ViewTreeObserver.OnPreDrawListener {
                    override fun onPreDraw(): Boolean {
                        confirmView?.viewTreeObserver?.removeOnPreDrawListener(this)
                        scheduleCountDown()
                        return true
                    }
                })
        }

        confirmView?.setOnClickListener {
            // Taps rejected by DoubleClickInterceptor do nothing.
            if (!DoubleClickInterceptor.isNoDoubleClick(it)) {
                return@setOnClickListener
            }
            // Dismissing first also cancels any pending countdown tick before a page is opened.
            dismissAllowingStateLoss()

            // The second button's goto is tried first, then the first button's, so at most one
            // page opens per tap.
            if ((info?.buttons?.size ?: 0) >= 2
                && !TextUtils.isEmpty(info?.buttons?.get(1)?.goto)
            ) {
                ServiceManager.gotoHelperService
                    ?.gotoPage(it.context, info?.buttons?.get(1)?.goto)
                return@setOnClickListener
            }

            if ((info?.buttons?.size ?: 0) >= 1 && !TextUtils.isEmpty(info?.buttons?.get(0)?.goto)) {
                ServiceManager.gotoHelperService
                    ?.gotoPage(it.context, info?.buttons?.get(0)?.goto)
                return@setOnClickListener
            }
        }

        leftView?.setOnClickListener {
            dismissAllowingStateLoss()
            // The left view is only visible with two or more buttons, and it opens the first
            // button's goto.
            if (!info?.buttons.isNullOrEmpty() && !TextUtils.isEmpty(info?.buttons?.get(0)?.goto)) {
                ServiceManager.gotoHelperService
                    ?.gotoPage(it.context, info?.buttons?.get(0)?.goto)
            }
        }
    }

    override fun dismissAllowingStateLoss() {
        // Removes the pending tick so the runnable no longer updates views after dismissal.
        ThreadPool.getMainHandler().remove(countDownRunnable)
        super.dismissAllowingStateLoss()
    }

    override fun dismiss() {
        ThreadPool.getMainHandler().remove(countDownRunnable)
        super.dismiss()
    }

    /**
     * Held in a field so the same instance can be posted and removed. Each run decrements first,
     * then either reschedules or restores the plain label and enables the button.
     */
    private val countDownRunnable = Runnable {
        countDown--
        if (countDown > 0) {
            confirmView?.text = "$buttonText $countDown" + "s"
            scheduleCountDown()
        } else {
            confirmView?.text = buttonText
            confirmView?.isEnabled = true
        }
    }

    private fun scheduleCountDown() {
        // Clearing any pending tick before posting keeps a single one-second chain running.
        ThreadPool.getMainHandler().remove(countDownRunnable)
        ThreadPool.getMainHandler().postDelayed(countDownRunnable, 1000L)
    }

    /**
     * Builds a state list in which the disabled state shows a flat light grey shape and every
     * other state shows the gradient, with an optional 1dp edge stroke.
     */
    private fun applyButtonBackground(
        view: TextView?,
        startPoint: String?, startColor: String?,
        endPoint: String?, endColor: String?,
        edgeColor: String?,
    ) {
        val gd = TextFormatUtils.createGradientDrawable(
            Pair(startPoint, startColor),
            Pair(endPoint, endColor)
        )
        if (!TextUtils.isEmpty(edgeColor) && gd != null) {
            gd.setStroke(
                DisplayUtils2.dpToPx(1, null),
                TextFormatUtils.parseColor(edgeColor)
            )
        }
        // Both drawables use the same 29dp radius, so the shape stays the same when the button
        // becomes enabled.
        gd!!.cornerRadius = DisplayUtils2.dpToPx(29, null).toFloat()
        val disabledColors = intArrayOf(
            Color.parseColor("#F7F7F7"),
            Color.parseColor("#F7F7F7")
        )
        val drawable = GradientDrawable(GradientDrawable.Orientation.TL_BR, disabledColors)
        drawable.cornerRadius = DisplayUtils2.dpToPx(29, null).toFloat()
        val sld = StateListDrawable()
        sld.addState(
            intArrayOf(-android.R.attr.state_enabled),
            drawable
        )
        // The empty state set matches any state, so it must come after the disabled entry, because
        // StateListDrawable uses the first entry that matches.
        sld.addState(intArrayOf(), gd)
        view?.background = sld

    }

    companion object {

        @JvmStatic
        fun show(
            manager: FragmentManager?,
            info: VchatRoomWarnDialogInfo?,
        ) {
            // With null info nothing is shown, and any existing dialog is left in place.
            if (info == null) return
            // Keeps at most one dialog under this tag.
            dismissExisting(manager)
            manager?.let {
                val f = RoomReportWarnCountDownDialog()
                val args = Bundle()
                args.putSerializable("data", info)
                f.arguments = args

                f.show(it, "RoomReportWarnCountDownDialog")
            }
        }

        /**
         * Dismisses only when the tagged fragment is this dialog type and is currently added.
         */
        fun dismissExisting(manager: FragmentManager?) {
            manager?.let {
                val f: Fragment? = manager.findFragmentByTag("RoomReportWarnCountDownDialog")
                if (f is RoomReportWarnCountDownDialog && f.isAdded) {
                    f.dismissAllowingStateLoss()
                }
            }
        }
    }
}
