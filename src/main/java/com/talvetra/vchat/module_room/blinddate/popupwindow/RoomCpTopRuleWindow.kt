/*
 * Shows the CP rank rules in a dimmed dialog. initData wires the clicks, gives the list a vertical
 * layout, a divider and the adapter, then requests the rules, whose reply fills the adapter.
 * Clicks on the backdrop or the back icon close the dialog, while clicks on the content panel are
 * swallowed.
 */
package com.talvetra.vchat.module_room.blinddate.popupwindow

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.talvetra.vchat.bb.common.base.net.NetRequests
import com.talvetra.vchat.bb.common.base.net.ResponseCallback
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.bb.common.fragment.BaseDialogFragment
import com.talvetra.vchat.bb.common.widget.ForegroundRecyclerView
import com.talvetra.vchat.module_room.blinddate.adapter.RoomRuleAdapter
import com.talvetra.vchat.module_room.blinddate.api.BlindDateApi
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.roomlink.room.api.response.CpRankRuleResponse
import com.talvetra.vchat.util.DoubleClickInterceptor

class RoomCpTopRuleWindow : BaseDialogFragment() {

    companion object {
        /**
         * A rapid repeat tap, as DoubleClickInterceptor judges it, returns early;
         * dismissAllowingStateLoss still closes the dialog after the host's state has been saved.
         */
        private fun dismissOnClick(window: RoomCpTopRuleWindow, view: View) {
            if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
                return
            }
            window.dismissAllowingStateLoss()
        }

        // Consumes clicks on the content so they do not reach the dismissing root view
        private fun ignoreClick(view: View) = Unit

        /**
         * Unlike the backdrop handler, the back icon dismisses without the double-click filter.
         */
        private fun dismissOnBackClick(window: RoomCpTopRuleWindow, view: View) {
            window.dismissAllowingStateLoss()
        }
    }

    lateinit var recyclerView: ForegroundRecyclerView
    lateinit var adapter: RoomRuleAdapter

    private val apiService: BlindDateApi by lazy { ServiceLocator.instance.createDefaultService(BlindDateApi::class.java) }

    override fun getLayoutId(): Int = R.layout.room_cp_top_rule_root

    override fun onStart() {
        super.onStart()
        if (dialog != null && dialog!!.window != null && dialog!!.window!!.attributes != null) {
            val attributes = dialog!!.window!!.attributes
            attributes.dimAmount = 0.4f
            // Reassigning attributes is what pushes the changed dim amount to the window; editing
            // the returned object alone does not apply it.
            dialog!!.window!!.attributes = attributes
        }
    }

    override fun initData() {
        super.initData()
        // With no inflated view, nothing is wired and no request goes out, so recyclerView and
        // adapter stay unassigned.
        if (contentView == null) {
            return
        }
        contentView?.setOnClickListener {
            dismissOnClick(this, it)
        }
        contentView?.findViewById<View>(R.id.cl_room_layout)?.setOnClickListener {
            ignoreClick(it)
        }
        contentView?.findViewById<View>(R.id.iv_common_back)?.setOnClickListener {
            dismissOnBackClick(this, it)
        }
        recyclerView = contentView!!.findViewById<View>(R.id.rv_cp_list) as ForegroundRecyclerView
        adapter = RoomRuleAdapter()
        recyclerView.layoutManager = LinearLayoutManager(context)
        // Keep exactly one divider decoration on the list
        if (recyclerView.itemDecorationCount > 0) {
            // If index 0 is already a DividerItemDecoration, the decorations are left as they are;
            // otherwise all of them are removed from the last index down, which keeps each index
            // valid, and one new divider is added.
            val itemDecoration = recyclerView.getItemDecorationAt(0)
            if (itemDecoration !is DividerItemDecoration) {
                while (recyclerView.itemDecorationCount > 0) {
                    recyclerView.removeItemDecorationAt(recyclerView.itemDecorationCount - 1)
                }
                recyclerView.addItemDecoration(DividerItemDecoration())
            }
        } else {
            recyclerView.addItemDecoration(DividerItemDecoration())
        }
        recyclerView.adapter = adapter
        loadRules()
    }

    private fun loadRules() {
        NetRequests.subscribe3(
            context, apiService.cpRankRule,
            object : ResponseCallback<CpRankRuleResponse>() {
                override fun onSuccess(response: VchatResponse<CpRankRuleResponse>?) {
                    // The three strings are the column headers; response?.data?.lists gives null
                    // when the response or its data is missing, and that null is passed on as is.
                    adapter.updateData(
                        listOf("等级", "门槛/钻", "奖励"),
                        response?.data?.lists,
                        "暂无数据"
                    )
                }

                // Failures are ignored, so the list keeps whatever the adapter already held.
                override fun onFailure(s: String?) {
                }
            })
    }
}
