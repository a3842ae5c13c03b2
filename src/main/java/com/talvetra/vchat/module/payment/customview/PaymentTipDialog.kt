/*
 * Shows a full-screen prompt before payment with cancel and confirm buttons and a tappable tip row
 * that toggles between two icons. The constructor inflates the layout and wires every listener, so
 * the views can be used as soon as the dialog is created. The selected flag is shared: the tip row
 * flips it, and confirm reads it. Confirm notifies the listener, records the tip through
 * VchatCloundConfig only when selected is true, then dismisses. Cancel only dismisses.
 */
package com.talvetra.vchat.module.payment.customview

import android.app.Dialog
import android.content.Context
import android.view.ViewGroup
import android.widget.TextView

import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.app.common.VchatCloundConfig
import com.talvetra.vchat.module.payment.R
import com.talvetra.vchat.util.DoubleClickInterceptor

class PaymentTipDialog : Dialog {

    interface OnConfirmListener {
        fun onConfirm()
    }

    /**
     * Set through setListener; when it is null, confirm still dismisses.
     */
    private var listener: OnConfirmListener? = null

    /**
     * Starts false on each new dialog, so the tip is never marked shown unless the user taps the
     * row first.
     */
    private var selected: Boolean = false

    @JvmField
    var cancelButton: TextView? = null

    @JvmField
    var confirmButton: TextView? = null

    @JvmField
    var tipsView: TextView? = null

    constructor(context: Context) : super(context, R.style.bbc_VchatFullDialogTheme) {
        super.setContentView(R.layout.payment_dialog_tip)
        this.getWindow()?.let { window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
        cancelButton = findViewById(R.id.tv_pay_cancle)
        confirmButton = findViewById(R.id.tv_pay_confrim)
        tipsView = findViewById(R.id.tv_tips_show)
        cancelButton?.setOnClickListener{ view ->
            if (!DoubleClickInterceptor.isNoDoubleClick(view)) return@setOnClickListener
            this.dismiss()
        }

        // The listener runs before dismiss, while the dialog is still showing.
        confirmButton?.setOnClickListener{ _ ->
            listener?.onConfirm()
            if (selected) {
                VchatCloundConfig.markPayTipShown()
            }
            this.dismiss()
        }

        // setCompoundDrawables draws nothing useful without bounds, so each icon is sized to its
        // minimum width and height first.
        DeviceInfo.getDrawable(R.drawable.payment_tip_normal).let {
            it.setBounds(0, 0, it.getMinimumWidth(), it.getMinimumHeight())
            tipsView?.setCompoundDrawables(it, null, null, null)
        }
        // Each tap swaps the left icon to match the new selected value.
        tipsView?.setOnClickListener{ _ ->
            selected = !selected
            if (selected) {
                DeviceInfo.getDrawable(R.drawable.payment_tip_selected).let {
                    it.setBounds(0, 0, it.getMinimumWidth(), it.getMinimumHeight())
                    tipsView?.setCompoundDrawables(it, null, null, null)
                }
            } else {
                DeviceInfo.getDrawable(R.drawable.payment_tip_normal).let {
                    it.setBounds(0, 0, it.getMinimumWidth(), it.getMinimumHeight())
                    tipsView?.setCompoundDrawables(it, null, null, null)
                }
            }
        }
    }

    fun setListener(listener: OnConfirmListener?) {
        this.listener = listener
    }

}
