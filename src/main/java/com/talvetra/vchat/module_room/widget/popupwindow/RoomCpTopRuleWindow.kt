/*
 * Shows a dimmed dialog that lists CP rank rules fetched from BlindDateApi.cpRankRule. initView
 * wires the close actions, gives the list a vertical layout with a single spacing decoration,
 * attaches the adapter and only then starts the request. When the request succeeds, the adapter
 * receives three header labels and the returned list. Tapping outside the content panel or on the
 * back icon closes the dialog, while taps on the panel itself do nothing.
 */
package com.talvetra.vchat.module_room.widget.popupwindow

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.bb.common.base.net.ResponseCallback
import com.talvetra.vchat.bb.common.base.net.NetRequests
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.fragment.BaseDialogFragment
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.module_room.adapter.RecyclerSpacingDecoration
import com.talvetra.vchat.module_room.adapter.RoomRuleAdapter
import com.talvetra.vchat.module_room.blinddate.api.BlindDateApi
import com.talvetra.vchat.module_room.ui.ForegroundRecyclerView
import com.talvetra.vchat.roomlink.room.api.response.CpRankRuleResponse
import com.talvetra.vchat.util.DoubleClickInterceptor

class RoomCpTopRuleWindow : BaseDialogFragment() {

    private val apiService: BlindDateApi by lazy { ServiceLocator.instance.createDefaultService(BlindDateApi::class.java) }

    lateinit var recyclerView: ForegroundRecyclerView
    lateinit var adapter: RoomRuleAdapter

    /**
     * Sets the dim behind the dialog to 0.4 on a scale where 0 is no dimming and 1 is fully dark.
     * It runs only when the dialog, its window and the window attributes all exist.
     */
    override fun onStart() {
        super.onStart()
        if (dialog != null && dialog!!.window != null && dialog!!.window!!.attributes != null) {
            val params = dialog!!.window!!.attributes
            params.dimAmount = 0.4f
            dialog!!.window!!.attributes = params
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.room_cp_top_rule_root
    }

    override fun initView() {
        super.initView()
        // Stops early so the later non-null assertion on rootView cannot throw.
        if (rootView == null) return
        rootView?.setOnClickListener { dismissOnDoubleClick(it) }
        // A listener on the inner panel consumes taps there, so they never reach the root listener
        // that closes the dialog.
        rootView?.findViewById<View?>(R.id.cl_room_layout)?.setOnClickListener { ignoreClick(it) }
        rootView?.findViewById<View?>(R.id.iv_common_back)?.setOnClickListener { dismissFromBack(it) }
        recyclerView = rootView!!.findViewById<View>(R.id.rv_cp_list) as ForegroundRecyclerView
        adapter = RoomRuleAdapter()
        recyclerView.setLayoutManager(LinearLayoutManager(context))
        // Keep a single spacing decoration, replacing any other decorations
        if (recyclerView.itemDecorationCount > 0) {
            val decoration = recyclerView.getItemDecorationAt(0)
            if (decoration !is RecyclerSpacingDecoration) {
                while (recyclerView.itemDecorationCount > 0) {
                    recyclerView.removeItemDecorationAt(recyclerView.itemDecorationCount - 1)
                }
                recyclerView.addItemDecoration(RecyclerSpacingDecoration())
            }
        } else {
            recyclerView.addItemDecoration(RecyclerSpacingDecoration())
        }
        // The adapter is attached before loadRules, so a quick response writes into an adapter
        // that is already on screen.
        recyclerView.setAdapter(adapter)

        loadRules()
    }

    private fun dismissOnDoubleClick(view: View) {
        // Closes the dialog only when DoubleClickInterceptor.isNoDoubleClick accepts this view.
        if (!DoubleClickInterceptor.isNoDoubleClick(view)) return
        dismissAllowingStateLoss()
    }

    private fun ignoreClick(view: View) {}

    private fun dismissFromBack(view: View) {
        dismissAllowingStateLoss()
    }

    private fun loadRules() {
        NetRequests.subscribe3(context, apiService.cpRankRule(), object : ResponseCallback<CpRankRuleResponse>() {
            public override fun onSuccess(response: VchatResponse<CpRankRuleResponse>?) {
                // Passes null as the list when the response or its data is null, together with the
                // headers and a placeholder text.
                adapter.setData(listOf("等级", "门槛/钻", "奖励"), response?.data?.lists, "暂无数据")
            }

            public override fun onFailure(s: String?) {

            }
        })
    }

    companion object

}
