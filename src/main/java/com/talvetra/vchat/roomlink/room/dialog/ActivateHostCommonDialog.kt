/*
 * Dialog fragment that shows a RoomApplyAlret's title, description, info list and two buttons,
 * then routes the button taps. The static show puts the alert and source into the fragment
 * arguments, and sets the confirm listener straight on the instance. initData reads the arguments
 * back and fills the views. When the source is "apply", cancel only dismisses and confirm calls
 * the listener. For any other source, each button's displayed label is the key into buttonGotoMap,
 * and the page found there goes to gotoHelperService.
 */
package com.talvetra.vchat.roomlink.room.dialog

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.vchat.bb.common.dialog.CommonConfirmDialog
import com.talvetra.vchat.bb.common.dimen.findActivity
import com.talvetra.vchat.roomlink.room.entity.RoomApplyAlret
import com.talvetra.vchat.bb.common.fragment.BaseDialogFragment
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.roomlink.room.adapter.ApplyInfoAdapter
import com.talvetra.vchat.util.DoubleClickInterceptor

/**
 * 激活主播的提示弹窗，内容见 RoomApplyAlret
 */
class ActivateHostCommonDialog : BaseDialogFragment() {

    private var titleView: TextView? = null
    private var descView:TextView? = null
    private var cancelButton:TextView? = null
    private var confirmButton:TextView? = null
    private var recyclerView: RecyclerView? = null

    /**
     * When this is "apply", neither button navigates.
     */
    private var source: String? = null
    private var applyInfo: RoomApplyAlret? = null
    /**
     * Set directly by show, not through the arguments bundle, and used only when source is
     * "apply".
     */
    private var confirmListener : CommonConfirmDialog.ClickListener? = null

    override fun getLayoutId(): Int = com.talvetra.vchat.roomlink.res.R.layout.bbc_dialog_activate_host

    override fun initData() {
        source = arguments?.getString("default_source")
        // The cast is nullable, so a missing entry leaves applyInfo null and the let block below
        // is skipped.
        applyInfo = arguments?.getSerializable("default_roomApplyInfo") as RoomApplyAlret?

        titleView = contentView?.findViewById(com.talvetra.vchat.roomlink.res.R.id.tv_title)
        recyclerView = contentView?.findViewById(com.talvetra.vchat.roomlink.res.R.id.recycle_list)
        descView = contentView?.findViewById(com.talvetra.vchat.roomlink.res.R.id.tv_des)
        cancelButton = contentView?.findViewById(com.talvetra.vchat.roomlink.res.R.id.common_confirm_dialog_cancel)
        confirmButton = contentView?.findViewById(com.talvetra.vchat.roomlink.res.R.id.common_confirm_dialog_confirm)
        applyInfo?.let {
            titleView?.text = it.title
            descView?.text = it.desc
            // These defaults stay unless the alert gives at least two labels; the first label is
            // cancel, the second confirm.
            var buttonCancel = "取消"
            var buttonConfirm = "确认"
            // With one label both defaults stay; with three labels the first two are used and the
            // third is ignored.
            if (it.button != null && it.button!!.size >= 2) {
                buttonCancel = it.button!![0]
                buttonConfirm = it.button!![1]

            }
            // These texts are later read back as lookup keys into buttonGotoMap.
            cancelButton?.text = buttonCancel
            confirmButton?.text = buttonConfirm
            recyclerView?.layoutManager = LinearLayoutManager(context)
            recyclerView?.adapter = ApplyInfoAdapter(requireContext(), it.infos)
        }

        cancelButton?.setOnClickListener { onCancelClick(it) }
        confirmButton?.setOnClickListener { onConfirmClick(it) }
    }

    private fun onCancelClick(view: View) {
        // A repeated tap caught by DoubleClickInterceptor is dropped here; the confirm handler has
        // no such check.
        if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
            return
        }

        // Dismiss comes first, so the dialog closes even when no page is opened.
        dismiss()
        if ("apply" == source) {//不发生跳转
            return
        }

        val service = ServiceManager.gotoHelperService
        service?.gotoPage(view.context.findActivity(),
            applyInfo?.buttonGotoMap?.get(cancelButton?.text.toString()))
    }

    private fun onConfirmClick(view: View) {
        dismiss()
        if ("apply" == source) {
            confirmListener?.onClick(view)
        } else {
            val service = ServiceManager.gotoHelperService
            service?.gotoPage(view.context.findActivity(),
                applyInfo?.buttonGotoMap?.get(confirmButton?.text.toString()))
        }
    }

    companion object {

        /**
         * @param alret 弹窗内容
         * @param source 唤起来源
         * @param listener 来源为 "apply" 时点击确认的回调
         */
        fun show(manager: FragmentManager?, alret: RoomApplyAlret?, source: String?,
                 listener: CommonConfirmDialog.ClickListener?) {
            // Without an alert or a manager nothing is shown.
            if (alret == null) return
            if (manager == null) return
            val f = manager.findFragmentByTag("ActivateHostCommonDialog")
            val bundle = Bundle()
            // An existing fragment with the same tag is reused and gets fresh arguments and
            // listener.
            val d = if (f is ActivateHostCommonDialog) f else ActivateHostCommonDialog()
            //传递参数
            bundle.putSerializable("default_roomApplyInfo", alret)
            bundle.putString("default_source",source)
            d.arguments = bundle
            d.confirmListener = listener
            // show runs only when the fragment is not already added.
            if (!d.isAdded) d.show(manager, "ActivateHostCommonDialog")

        }

    }

}
