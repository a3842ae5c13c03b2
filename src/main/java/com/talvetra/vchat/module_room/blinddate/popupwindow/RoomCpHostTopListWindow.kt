/*
 * Dialog that lists the host CP ranking. onStart sets the background dim to 0.4. initData logs a
 * page exposure and wires the close and "more" buttons: back and root taps dismiss the dialog, and
 * "more" opens the rule window as a child dialog. It then binds the list and fetches the host
 * ranking once, putting the returned lists into the adapter or showing the error as a toast.
 */
package com.talvetra.vchat.module_room.blinddate.popupwindow

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.vchat.bb.common.base.net.NetRequests
import com.talvetra.vchat.bb.common.base.net.ResponseCallback
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.bb.common.fragment.BaseDialogFragment
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module_room.blinddate.adapter.CpHostRankAdapter
import com.talvetra.vchat.module_room.blinddate.api.BlindDateApi
import com.talvetra.vchat.p.R
import com.talvetra.vchat.roomlink.room.api.response.CpHostRankListResponse
import com.talvetra.vchat.satistics.log.GameRoundLog
import com.talvetra.vchat.util.DoubleClickInterceptor

class RoomCpHostTopListWindow : BaseDialogFragment() {
    
    lateinit var recyclerView: RecyclerView
    lateinit var adapter: CpHostRankAdapter
    
    override fun getLayoutId(): Int {
        return R.layout.room_cp_hoster_top_list_root
    }
    
    override fun onStart() {
        super.onStart()
        // The dialog, its window and the window's attributes are each checked, because any of them
        // can be null before the dialog is shown.
        if (dialog != null && dialog!!.window != null && dialog!!.window!!.attributes != null) {
            val lp = dialog!!.window!!.attributes
            // Dims the content behind the dialog to 40% darkness.
            lp.dimAmount = 0.4f
            dialog!!.window!!.attributes = lp
        }
    }
    
    override fun initData() {
        super.initData()
    
        // Logged before the contentView check, so the exposure counts even when nothing gets
        // bound.
        GameRoundLog.INSTANCE.reportHostPageExposure()

        // Without a content view, no listeners are attached and no request is made, and
        // recyclerView and adapter stay unassigned.
        if (contentView == null) {
            return
        }
        
        // Giving this inner layout its own click listener makes it consume taps, so only taps
        // outside it reach the root listener that dismisses.
        contentView?.findViewById<View>(R.id.cl_room_layout)?.setOnClickListener {
            onLayoutClick(it)
        }
        
        // 返回
        contentView?.findViewById<View>(R.id.iv_common_back)?.setOnClickListener {
            onBackClick(this, it)
        }
        
        // 更多
        contentView?.findViewById<View>(R.id.iv_common_more)?.setOnClickListener {
            onMoreClick(this, it)
        }
    
        // Tapping the root area outside cl_room_layout closes the dialog, just like the back
        // button.
        contentView?.setOnClickListener {
            onRootClick(this, it)
        }
        
        // The !! relies on the contentView null check above.
        recyclerView = contentView!!.findViewById(R.id.rv_cp_list)
        adapter = CpHostRankAdapter()
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        
        loadHostRankList()
    }
    
    companion object {
        /**
         * Receives the dialog as a parameter because companion functions have no instance of their
         * own.
         */
        @JvmStatic
        private fun onMoreClick(baseDialogFragment: RoomCpHostTopListWindow, v: View?) {
            val roomCpTopRuleWindow = RoomCpTopRuleWindow()
            // Using childFragmentManager ties the rule window to this dialog; showNow adds it
            // synchronously.
            roomCpTopRuleWindow.showNow(baseDialogFragment.childFragmentManager, "RoomCpTopRuleWindow")
        }
        
        @JvmStatic
        private fun onBackClick(baseDialogFragment: RoomCpHostTopListWindow, v: View?) {
            // Allows state loss, so dismissing does not throw after the host's state has been
            // saved.
            baseDialogFragment.dismissAllowingStateLoss()
        }
        
        @JvmStatic
        private fun onRootClick(baseDialogFragment: RoomCpHostTopListWindow, v: View?) {
            baseDialogFragment.dismissAllowingStateLoss()
        }
        
        @JvmStatic
        private fun onLayoutClick(view: View?) {
            if (!DoubleClickInterceptor.isNoDoubleClick(view)) {}
        }
    }
    
    /**
     * Created on the first loadHostRankList call.
     */
    private val apiService: BlindDateApi by lazy { ServiceLocator.instance.createDefaultService(BlindDateApi::class.java) }
    
    fun loadHostRankList() {
        NetRequests.subscribe3(context, apiService.getCpHostRankList(), object : ResponseCallback<CpHostRankListResponse>() {
            override fun onSuccess(response: VchatResponse<CpHostRankListResponse>?) {
                // Null at any level of response, data or lists is passed as null to setItems.
                adapter.setItems(response?.data?.lists)
            }
            
            override fun onFailure(error: String?) {
                ToastUtil.show(error)
            }
        })
    }
}
