/*
 * Shows weekly history rows for a room, either as the room owner's view or as the non-owner
 * earnings view, chosen by a boolean intent extra. parseIntentExtras sets isRoomOwner, and that
 * flag then picks the title, the description text, the column headers and the adapter mode.
 * initListeners binds the views and installs a SuperRoomIncomeAdapter. initData asks
 * RoomHistoryDataViewModel to fetch the data. initObservers feeds each emitted result into the
 * adapter, together with three header labels and an empty-state text.
 */
package com.talvetra.vchat.module_room.activity

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.talvetra.vchat.app.common.base.BaseMvvmActivity
import com.talvetra.vchat.bb.common.widget.ForegroundRecyclerView
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.module_room.adapter.SeparatorItemDecoration
import com.talvetra.vchat.module_room.adapter.SuperRoomIncomeAdapter
import com.talvetra.vchat.module_room.viewmodel.RoomHistoryDataViewModel
import com.talvetra.vchat.util.DoubleClickInterceptor

/**
 * Description: 房主历史数据 or 主持人历史收益
 */
class RoomHistoryDataActivity : BaseMvvmActivity() {

    /**
     * These view references stay null until initListeners looks them up, and every later use goes
     * through a null check.
     */
    private var recyclerView: ForegroundRecyclerView? = null
    private var titleView: TextView? = null
    private var descView: TextView? = null

    /**
     * 是否是房主
     */
    private var isRoomOwner = false
    /**
     * Created once in initListeners; until then the observer's setData calls are skipped.
     */
    private var adapter: SuperRoomIncomeAdapter? = null

    /**
     * The ViewModel is fetched lazily on first access and scoped to this activity, so every read
     * of roomHistoryDataViewModel returns the same instance.
     */
    private val viewModelLazy = lazy {
        ViewModelProviders.of(this).get(RoomHistoryDataViewModel::class.java)
    }

    private val roomHistoryDataViewModel: RoomHistoryDataViewModel
        get() = viewModelLazy.value

    override
    fun getLayoutId(): Int {
        return R.layout.activity_history_data
    }

    override
    fun initData() {
        setTitleContainerVisible(true)
        if (isRoomOwner) {
            setTitleDesc("历史数据")
        } else {
            setTitleDesc("历史收益详情")
        }
        // The flag is passed so the ViewModel can request owner or non-owner data; the results
        // arrive through historyLiveData.
        roomHistoryDataViewModel.getHistoryData(isRoomOwner)
    }

    override
    fun parseIntentExtras(bundle: Bundle?) {
        // A missing bundle or key yields false, which selects the non-owner view.
        this.isRoomOwner = bundle?.getBoolean("bundle_key_4_is_room_owner", false) ?: false
    }

    override
    fun initObservers() {
        roomHistoryDataViewModel.historyLiveData.observe(this) { data ->
            val cycleTxt = "周期"
            val createTimeTxt = if(isRoomOwner)"营业时长" else "收益"
            val hostDurationTxt = if(isRoomOwner)"房间流水/钻" else "主持时长/小时"
            data?.let {
                adapter?.let { it.setData(mutableListOf(cycleTxt, createTimeTxt, hostDurationTxt), data.lists, "暂无开播数据") }
                // Keep a single separator decoration on the list
                recyclerView?.let {
                    // Trace: on the first emission there is no decoration, so one separator is
                    // added. On later emissions index 0 already holds the separator, so nothing is
                    // added and separators never stack. If some other decoration sits at index 0,
                    // all decorations are removed and a single separator is added.
                    if(it.getItemDecorationCount() > 0) {
                        val itemDecoration = it.getItemDecorationAt(0)
                        if(itemDecoration !is SeparatorItemDecoration) {
                            while (it.getItemDecorationCount() > 0) {
                                it.removeItemDecorationAt(it.getItemDecorationCount() - 1)
                            }
                            it.addItemDecoration(SeparatorItemDecoration())
                        }
                    } else {
                        it.addItemDecoration(SeparatorItemDecoration())
                    }
                }
            }
            // A null result still refreshes the adapter with a null list so it can show the empty
            // text; the decorations are left untouched.
            if(data == null) {
                adapter?.setData(mutableListOf(cycleTxt, createTimeTxt, hostDurationTxt), null, "暂无开播数据")
            }
        }
    }

    override
    fun initListeners() {
        recyclerView = findViewById(R.id.recycler_view)
        titleView = findViewById(R.id.tv_title)
        descView = findViewById(R.id.tv_desc)
        findViewById<View?>(R.id.iv_common_back).setOnClickListener { v: View? ->
            if (!DoubleClickInterceptor.isNoDoubleClick(v)) return@setOnClickListener
            finish()
        }
        if (recyclerView != null) {
            recyclerView!!.setLayoutManager(LinearLayoutManager(this))
        }
        // The adapter mode is fixed from isRoomOwner at creation, so the flag must already be
        // parsed when this runs.
        adapter = SuperRoomIncomeAdapter(isRoomOwner)
        if (recyclerView != null) {
            recyclerView!!.setAdapter(adapter)
        }
        if (descView != null) {
            descView!!.setText(
                if (isRoomOwner) "数据说明：展示过去8周的历史数据，超房掉级重开则历史数据清空" else "历史收益以周为维度展示，展示过去8周的收益"
            )
        }
    }
}
