/*
 * Shows a full-screen confirmation for exchanging diamonds into coins. The caller supplies a
 * listener, a balance and a product, and the dialog fills its text views and reports only a
 * confirm tap back. setBalance must run before setProduct, because the remaining-balance line is
 * worked out once, inside setProduct, from the balance held at that moment. The tips row toggles a
 * local flag, and that flag is saved through VchatCloundConfig only when the user confirms.
 */
package com.talvetra.vchat.module.payment.customview

import android.app.Dialog
import android.content.Context
import android.widget.FrameLayout
import android.widget.TextView
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.app.common.VchatCloundConfig
import com.talvetra.vchat.module.payment.R
import com.talvetra.vchat.module.payment.api.response.ExchangeProductItem
import com.talvetra.vchat.util.DoubleClickInterceptor

class ExchangeConfirmDialog(context: Context) : Dialog(context, R.style.bbc_VchatFullDialogTheme){

    //提示文字，同意则下次不再提示
    var tipsText : TextView ?= null
    //取消兑换
    var cancelButton : TextView ?= null
    //确认兑换
    var confirmButton : TextView ?= null
    //同意默认不再提示
    private var tipChecked : Boolean = false
    //接口回调
    private var listener : OnConfirmListener ?= null

    private var product : ExchangeProductItem ?= null
    /**
     * Starts at 0, so calling setProduct before setBalance shows the remaining balance as minus
     * the coin cost.
     */
    private var balance : Long = 0L

    private var methodText : TextView ?= null
    private var numText : TextView ?= null
    private var ratioText : TextView ?= null
    private var coinText : TextView ?= null
    private var balanceText : TextView ?= null

    init{
        setContentView(R.layout.payment_dialog_tip_v2)
        if (window != null) {
            // Stretches the window to match its parent in both directions, so the dialog layout
            // covers the whole screen.
            window?.setLayout(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        }
        cancelButton  = findViewById(R.id.tv_pay_cancle)
        confirmButton = findViewById(R.id.tv_pay_confrim)
        tipsText = findViewById(R.id.tv_tips_show)

        methodText = findViewById(R.id.tv_excharge_method)
        numText = findViewById(R.id.tv_excharge_num)
        ratioText = findViewById(R.id.tv_ratio)
        coinText = findViewById(R.id.tv_exchange_coin)
        balanceText = findViewById(R.id.tv_balance_coin)
        cancelButton?.setOnClickListener {
            if (DoubleClickInterceptor.isNoDoubleClick(it)) {
                dismiss()
            }
        }
        // The listener runs before the tip is marked shown and before dismiss. Unlike cancel, this
        // tap is not filtered through DoubleClickInterceptor.
        confirmButton?.setOnClickListener {
            listener?.onConfirm()
            if (tipChecked) {
                VchatCloundConfig.markPayTipShown()
            }
            dismiss()
        }
        // Starts with the unchecked icon. setCompoundDrawables draws nothing unless bounds are
        // set, so each drawable gets bounds from its minimum size.
        val normal = DeviceInfo.getDrawable(R.drawable.payment_tip_normal)
        normal.setBounds(0, 0, normal.minimumWidth, normal.minimumHeight)
        tipsText?.setCompoundDrawables(normal, null, null, null)
        tipsText?.setOnClickListener {
            // Each tap flips the flag and swaps in the selected or normal icon, so the icon always
            // matches tipChecked.
            tipChecked = !tipChecked
            if (tipChecked) {
                val selected = DeviceInfo.getDrawable(R.drawable.payment_tip_selected)
                selected.setBounds(0, 0, selected.minimumWidth, selected.minimumHeight)
                tipsText?.setCompoundDrawables(selected, null, null, null)
            } else {
                val normal = DeviceInfo.getDrawable(R.drawable.payment_tip_normal)
                normal.setBounds(0, 0, normal.minimumWidth, normal.minimumHeight)
                tipsText?.setCompoundDrawables(normal, null, null, null)
            }
        }
    }

    fun setListener(listener: OnConfirmListener?){
        this.listener = listener
    }

    fun setProduct(product: ExchangeProductItem?) {
        this.product = product
        methodText?.text = product?.typeDesc
        numText?.text = product?.diamond + "钻石"
        ratioText?.text = product?.additionalRatio + "%"
        coinText?.text = product?.coin + "金币"
        // Remaining balance is the stored balance minus the product's coin text parsed as a Long,
        // and a null coin subtracts 0. For example, a balance of 500 and coin "200" show "300金币".
        // The coin text must be numeric, or toLong throws.
        balanceText?.text = (balance - (product?.coin?.toLong() ?: 0L)).toString() + "金币"
    }

    fun setBalance(balance: Long) {
        this.balance = balance
    }

    interface OnConfirmListener {
        fun onConfirm()
    }
}
