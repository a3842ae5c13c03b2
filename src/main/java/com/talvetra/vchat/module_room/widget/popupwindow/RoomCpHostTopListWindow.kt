/*
 * Shows the room's CP host ranking as a dialog with a list. initViews wires the click handlers,
 * takes the RecyclerView from the layout, attaches a CpHostRankAdapter with a vertical layout
 * manager and then calls requestRankList. That request goes through NetRequests with the lazily
 * created BlindDateApi, and its callback either passes the returned list to the adapter or shows
 * the failure text as a toast. The back icon and a tap on the root both dismiss the dialog. The
 * more icon opens the rule window on top of it.
 */
package com.talvetra.vchat.module_room.widget.popupwindow

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.bb.common.base.net.ResponseCallback
import com.talvetra.vchat.bb.common.base.net.NetRequests
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.fragment.BaseDialogFragment
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.module_room.adapter.CpHostRankAdapter
import com.talvetra.vchat.module_room.blinddate.api.BlindDateApi
import com.talvetra.vchat.roomlink.room.api.response.CpHostRankListResponse
import com.talvetra.vchat.satistics.log.StatisticsLogger
import com.talvetra.vchat.util.DoubleClickInterceptor

/**
 * 房间CP排行榜
 */
class RoomCpHostTopListWindow : BaseDialogFragment() {
    /**
     * Both fields are assigned in initViews. requestRankList uses adapter, so calling it before
     * initViews throws for an uninitialized lateinit property.
     */
    lateinit var recyclerView: RecyclerView
    lateinit var adapter: CpHostRankAdapter

    /**
     * The service is created on first access, which happens in requestRankList.
     */
    private val apiService: BlindDateApi by lazy {
        ServiceLocator.instance.createDefaultService(BlindDateApi::class.java)
    }

    override fun getLayoutId(): Int = R.layout.room_cp_hoster_top_list_root

    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            attributes?.let { params ->
                params.dimAmount = .4f
                // Assigning the params back to the window is what applies the 0.4 dim behind the
                // dialog.
                attributes = params
            }
        }
    }

    override fun initViews() {
        super.initViews()
        StatisticsLogger.report()
        // With no root view the method returns here, so no list is loaded.
        if (rootView == null) return
        // Giving the content container its own listener means taps inside it are handled there and
        // do not reach the root's dismiss listener. The return value is ignored.
        rootView?.findViewById<View>(R.id.cl_room_layout)?.setOnClickListener { view ->
            DoubleClickInterceptor.isNoDoubleClick(view)
        }
        rootView?.findViewById<View>(R.id.iv_common_back)?.setOnClickListener { view ->
            onBackClick(view)
        }
        rootView?.findViewById<View>(R.id.iv_common_more)?.setOnClickListener { view ->
            onMoreClick(view)
        }
        // Taps that land on the root outside the content container close the dialog.
        rootView?.setOnClickListener { view ->
            onRootClick(view)
        }
        rootView?.let {
            it.findViewById<RecyclerView>(R.id.rv_cp_list).apply {
                recyclerView = this
            }
        }
        // The adapter must be attached before requestRankList runs, because the callback writes
        // into it.
        adapter = CpHostRankAdapter().apply {
            recyclerView.layoutManager = LinearLayoutManager(context)
            recyclerView.adapter = this
        }
        requestRankList()
    }

    private fun onBackClick(view: View) {
        dismissAllowingStateLoss()
    }

    private fun onMoreClick(view: View) {
        // Using the child fragment manager nests the rule window inside this dialog, and showNow
        // adds it synchronously.
        RoomCpTopRuleWindow().showNow(childFragmentManager, "RoomCpTopRuleWindow")
    }

    private fun onRootClick(view: View) {
        dismissAllowingStateLoss()
    }

    fun requestRankList() {
        NetRequests.subscribe3(
                context,
                apiService.cpHostRankList(),
                object : ResponseCallback<CpHostRankListResponse?>() {
                    override fun onSuccess(response: VchatResponse<CpHostRankListResponse?>?) {
                        // If the response or its data is null, null is passed to setData.
                        adapter.setData(response?.data?.lists)
                    }

                    override fun onFailure(s: String) {
                        // The failure message is shown to the user unchanged.
                        ToastUtil.show(s)
                    }
                }
        )
    }

    companion object
}
