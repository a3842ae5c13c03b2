/*
 * Shows a ranking list of CP pairs for one level in a vertical RecyclerView, filled by a single
 * network request. The level comes from the fragment's arguments and stays "silver" when none is
 * given. initView builds the list and then calls loadRankList with whatever level is set at that
 * moment. A successful response replaces the adapter's items and a failure shows a toast. Tapping
 * a row posts a CpInfoEvent on the event bus and logs the click.
 */
package com.talvetra.vchat.module_room.blinddate.fragment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.vchat.app.common.base.BaseFragment
import com.talvetra.vchat.bb.common.base.net.NetRequests
import com.talvetra.vchat.bb.common.base.net.ResponseCallback
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.callback.ItemClickListener
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module_room.blinddate.adapter.CpRankAdapter
import com.talvetra.vchat.module_room.blinddate.api.BlindDateApi
import com.talvetra.vchat.module_room.blinddate.model.CpInfoEvent
import com.talvetra.vchat.p.R
import com.talvetra.vchat.roomlink.room.api.response.CpInfo
import com.talvetra.vchat.roomlink.room.api.response.CpRankListResponse
import com.talvetra.vchat.satistics.log.GameRoundLog

class RoomCPTopListFragment : BaseFragment() {
    
    companion object {
        /**
         * Argument key whose string value selects which level's ranking is requested.
         */
        const val BUNDLE_CP_LEVEL_KEY = "bundle_key_4_cp_level"
        
        /**
         * Fallback level, used both as the field's initial value and when the bundle has no value
         * for the key.
         */
        const val SILVER_LEVEL = "silver"
    }
    
    lateinit var recyclerView: RecyclerView
    lateinit var adapter: CpRankAdapter
    /**
     * Passed to getCpRankList, so it must be set before loadRankList runs.
     */
    private var level = SILVER_LEVEL
    
    override fun getLayoutId(): Int {
        return R.layout.room_cp_top_list_fragment
    }
    
    override fun initView() {
        super.initView()
        recyclerView = contentView.findViewById(R.id.rv_cp_list)
        // Each initView creates a new handler, and the handler reports clicks only through the
        // event bus.
        adapter = CpRankAdapter(ItemClickHandler())
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        // No other method here calls loadRankList, and refreshData is empty, so the list is
        // fetched once per initView.
        loadRankList()
    }
    
    override fun initData() {}
    
    override fun initEvents() {}
    
    override fun initArguments(bundle: Bundle?) {
        if (bundle == null) {
            return
        }
        
        // A null bundle keeps the current level. A bundle without the key also ends up at
        // SILVER_LEVEL; for example, an empty Bundle gives "silver".
        level = bundle.getString(BUNDLE_CP_LEVEL_KEY) ?: SILVER_LEVEL
    }
    
    override fun refreshData() {}
    
    /**
     * A nested rather than inner class, so it holds no fragment reference and cannot touch the
     * adapter.
     */
    class ItemClickHandler : ItemClickListener<CpInfo> {
        override fun onItemClick(view: View?, position: Int, data: CpInfo?) {
            handleItemClick(view, position, data)
        }
        
        override fun onItemLongClick(view: View?, position: Int, data: CpInfo?) {
            handleItemLongClick(view, position, data)
        }
        
        fun handleItemClick(view: View?, position: Int, data: CpInfo?) {
            // The event is posted even when data is null; listeners receive a CpInfoEvent wrapping
            // null.
            EventBusUtil.postEvent(CpInfoEvent(data))
            GameRoundLog.INSTANCE.reportWishBtnClick()
        }
        
        fun handleItemLongClick(view: View?, position: Int, data: CpInfo?) {
        
        }
    }
    
    /**
     * Lazily created on the first loadRankList call and reused for later calls.
     */
    private val apiService: BlindDateApi by lazy { ServiceLocator.instance.createDefaultService(BlindDateApi::class.java) }
    
    fun loadRankList() {
        NetRequests.subscribe3(context, apiService.getCpRankList(level), object : ResponseCallback<CpRankListResponse>() {
            override fun onSuccess(response: VchatResponse<CpRankListResponse>?) {
                // A null response, data or lists passes null straight to setItems.
                adapter.setItems(response?.data?.lists)
            }
            
            override fun onFailure(error: String?) {
                // The server or network error text is shown unchanged.
                ToastUtil.show(error)
            }
        })
    }
}
