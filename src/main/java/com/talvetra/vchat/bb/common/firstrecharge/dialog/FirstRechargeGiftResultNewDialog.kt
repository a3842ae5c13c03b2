/*
 * Shows a dialog that lists received recharge gifts, taking a RechargeReceiveGiftDialogData from
 * the fragment arguments. The companion's show stores that data in a bundle, and onCreate reads it
 * back, dismissing the dialog when it is absent. initData fills the views found in onViewReady, so
 * it depends on those lookups having run; until then the null-checked calls leave the views empty.
 * Tapping either the content area or the confirm button closes the dialog. A list of exactly five
 * gifts uses the custom three-over-two layout, and any other count uses a three-column grid.
 */
package com.talvetra.vchat.bb.common.firstrecharge.dialog

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.GridLayoutManager

import com.talvetra.vchat.app.common.R
import com.talvetra.vchat.bb.common.adapter.RechargeResultAdapter
import com.talvetra.vchat.bb.common.firstrecharge.entity.RechargeReceiveGiftDialogData
import com.talvetra.vchat.bb.common.fragment.BaseDialogFragment
import com.talvetra.vchat.bb.common.widget.NoScrollRecyclerview
import com.talvetra.vchat.util.DoubleClickInterceptor

class FirstRechargeGiftResultNewDialog : BaseDialogFragment() {
    private var titleView: TextView? = null
    private var gridView: NoScrollRecyclerview? = null
    private var tipsTitleView: TextView? = null
    private var tipsDescView: TextView? = null
    private var confirmButton: TextView? = null
    private var data: RechargeReceiveGiftDialogData? = null
    private var adapter: RechargeResultAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast yields null both when the key is missing and when a null value was stored.
        data = arguments?.getSerializable(KEY_DATA_RESULT) as RechargeReceiveGiftDialogData?
        if (data == null) {
            // Closes without throwing even if the host state is already saved.
            dismissAllowingStateLoss()
        }
    }

    override fun getAnimationStyle(): Int = R.style.bbc_FadeDialogAnimationStyle
    override fun getLayoutId(): Int = R.layout.bbc_dialog_first_recharge_gift

    override fun onViewReady(view: View) {
        titleView = view.findViewById(R.id.bbc_recharge_gift_result_title)
        gridView = view.findViewById(R.id.bbc_recharge_gift_result_grid_view)
        tipsTitleView = view.findViewById(R.id.bbc_recharge_gift_result_tips_title)
        tipsDescView = view.findViewById(R.id.bbc_recharge_gift_result_tips_desc)
        confirmButton = view.findViewById(R.id.bbc_recharge_gift_result_confirm_btn)
    }

    override fun initData() {
        titleView?.text = data?.title
        tipsTitleView?.text = data?.text
        tipsDescView?.text = data?.tips

        contentView?.setOnClickListener {
            // Ignores repeated taps that DoubleClickInterceptor rejects; the confirm button below
            // has no such check.
            if (!DoubleClickInterceptor.isNoDoubleClick(it))
                return@setOnClickListener
            dismissAllowingStateLoss()
        }
        confirmButton?.setOnClickListener {
            dismissAllowingStateLoss()
        }
        adapter = RechargeResultAdapter()
        gridView?.adapter = adapter
        // Only a count of exactly 5 gets the 3-over-2 layout; for example, 4 gifts give a row of 3
        // and a row of 1 in the grid, and 6 gifts give two full rows. Neither layout manager is
        // set while the activity is null.
        if (data?.gifts?.size == 5) {
            gridView?.layoutManager = activity?.let { RechargeGiftResultLayoutManager(it) }
        } else {
            gridView?.layoutManager = activity?.let { GridLayoutManager(it, 3) }
        }
        adapter?.setItems(data?.gifts)
    }

    companion object {
        private const val KEY_DATA_RESULT: String = "RechargeReceiveGiftDialogData"
        /**
         * Builds the dialog and puts data into its arguments under KEY_DATA_RESULT, which onCreate
         * reads back; passing null produces a dialog that dismisses itself on creation.
         */
        fun show(fragmentManager: FragmentManager, data: RechargeReceiveGiftDialogData?): FirstRechargeGiftResultNewDialog {
            val dialog = FirstRechargeGiftResultNewDialog()
            val bundle = Bundle()
            bundle.putSerializable(KEY_DATA_RESULT, data)
            dialog.arguments = bundle
            return dialog
        }
    }
}
