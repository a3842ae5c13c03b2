/*
 * Shows a dialog listing recharge gifts, with a title, tip texts and a background image. The
 * caller stages the data and image URL in static companion fields before calling showDialog.
 * onCreate moves the staged data into the instance and clears the static field, so each staged
 * payload reaches one dialog. The URL is not cleared and is read later, in initData. initData uses
 * the views found in onViewReady, and its null-safe calls skip any view not yet bound.
 */
package com.talvetra.vchat.bb.common.firstrecharge.dialog

import android.os.Bundle
import android.view.View
import android.widget.GridView
import android.widget.ImageView
import android.widget.ListAdapter
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.vchat.app.common.R
import com.talvetra.vchat.bb.common.adapter.FirstRechargeGiftAdapter
import com.talvetra.vchat.bb.common.firstrecharge.entity.RechargeReceiveGiftDialogData
import com.talvetra.vchat.bb.common.fragment.BaseDialogFragment
import com.talvetra.vchat.util.DoubleClickInterceptor

/**
 * 首充赠送结果弹窗。
 *
 * 使用方式：
 *
 * RechargeGiftResultNewDialog.setPendingData(dialogData)
 * RechargeGiftResultNewDialog.setPendingImageUrl(url)
 * RechargeGiftResultNewDialog.showDialog(childFragmentManager)
 */
class RechargeGiftResultNewDialog : BaseDialogFragment() {

    private var titleView: TextView? = null
    private var giftGrid: GridView? = null
    private var tipsTitleView: TextView? = null
    private var tipsDescView: TextView? = null
    private var confirmView: TextView? = null
    private var backIcon: ImageView? = null

    /**
     * Holds whatever was staged when onCreate ran; if nothing was staged it is null, so the texts
     * are set to null and the grid receives null gifts.
     */
    private var dialogData: RechargeReceiveGiftDialogData? = null

    private var giftAdapter: FirstRechargeGiftAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        dialogData = pendingData
        // Clearing here means a later dialog created without a new setPendingData call shows no
        // data.
        pendingData = null
    }

    override fun getAnimationStyle(): Int {
        return R.style.bbc_FadeDialogAnimationStyle
    }

    override fun getLayoutId(): Int {
        return R.layout.bbc_dialog_recharge_gift_result
    }

    override fun onViewReady(view: View) {
        titleView = view.findViewById(R.id.bbc_recharge_gift_result_title)
        giftGrid = view.findViewById(R.id.bbc_recharge_gift_result_grid_view)
        tipsTitleView = view.findViewById(R.id.bbc_recharge_gift_result_tips_title)
        tipsDescView = view.findViewById(R.id.bbc_recharge_gift_result_tips_desc)
        confirmView = view.findViewById(R.id.bbc_recharge_gift_result_confirm_btn)
        backIcon = view.findViewById(R.id.iv_pop_back)
    }

    override fun initData() {
        titleView?.text = dialogData?.title
        tipsTitleView?.text = dialogData?.text
        tipsDescView?.text = dialogData?.tips
        // Tapping anywhere on the root view dismisses only when DoubleClickInterceptor passes the
        // click; the confirm button below dismisses without that check.
        getInflatedView()?.setOnClickListener {
            if (!DoubleClickInterceptor.isNoDoubleClick(it)) return@setOnClickListener
            dismissAllowingStateLoss()
        }
        confirmView?.setOnClickListener {
            dismissAllowingStateLoss()
        }

        giftAdapter =  FirstRechargeGiftAdapter()
        // The adapter is attached to the grid before it receives the gifts.
        giftGrid?.setAdapter(giftAdapter as ListAdapter)
        giftAdapter?.setGifts(dialogData?.gifts)

        // Background image: default drawable when no URL was set
        backIcon?.let { imageView ->
            val url = pendingImageUrl
            // A null or empty URL falls back to the bundled drawable.
            if (url.isNullOrEmpty()) {
                imageView.setImageResource(R.drawable.bbc_recharge_gift_new_dialog_bg)
            } else {
                GlideManagers.with(imageView)
                    .load(url)
                    .into(imageView)
            }
        }
    }
    companion object {
        /**
         * Static slot that holds the data only from setPendingData until the next dialog's
         * onCreate takes it.
         */
        private var pendingData: RechargeReceiveGiftDialogData? = null
        /**
         * Never cleared here, so a URL stays in effect for later dialogs until setPendingImageUrl
         * is called again.
         */
        private var pendingImageUrl: String? = null

        fun setPendingData(data: RechargeReceiveGiftDialogData?) {
            pendingData = data
        }

        fun setPendingImageUrl(url: String?) {
            pendingImageUrl = url
        }

        /**
         * Staged data must be set before this call, because the new instance reads it in onCreate.
         */
        fun showDialog(fragmentManager: FragmentManager): RechargeGiftResultNewDialog {
            val dialog = RechargeGiftResultNewDialog()
            dialog.show(fragmentManager, "")
            return dialog
        }
    }
}
