/*
 * Displays a super room host's income in a single RecyclerView, whose SuperRoomHostAdapter
 * receives the income response from SuperRoomManagerViewModel. initListeners subscribes to the
 * income and host-history LiveData and then requests the income index. initObservers ties the view
 * model's loading flag to the loading indicator. A host action in the adapter requests the
 * history; a non-empty result opens RoomHistoryDataActivity, while an empty one shows a toast. The
 * companion object holds these callbacks, each taking the activity explicitly.
 */
package com.talvetra.vchat.module_room.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.vchat.app.common.base.BaseMvvmActivity
import com.talvetra.vchat.framework.util.StatusBarUtil
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.module_room.adapter.SuperRoomHostAdapter
import com.talvetra.vchat.module_room.api.response.RoomHistoryData
import com.talvetra.vchat.module_room.api.response.SuperRoomHostIncomeResponse
import com.talvetra.vchat.module_room.viewmodel.SuperRoomManagerViewModel

/**
 * 超级房主持人收益页面
 */
class SuperRoomHostActivity : BaseMvvmActivity() {
    private var recyclerView: RecyclerView? = null
    private var adapter: SuperRoomHostAdapter? = null
    /**
     * Resolved on first access and reused afterwards; ViewModelProviders scopes it to this
     * activity, so the same instance survives configuration changes.
     */
    private val superRoomManagerViewModel: SuperRoomManagerViewModel by lazy {
        ViewModelProviders.of(this)[SuperRoomManagerViewModel::class.java]
    }

    override fun initStatusBar() {
        StatusBarUtil.setTransparent(this)
        StatusBarUtil.setLightMode(this)
    }

    override fun getLayoutId(): Int {
        // Returns 0 because initView sets the content view itself from activity_super_room_host.
        return 0
    }

    override fun initView() {
        setContentView(R.layout.activity_super_room_host)
        // The view with this id is the RecyclerView that holds the whole page.
        recyclerView = findViewById(R.id.super_room_host_root_layout)
        recyclerView?.layoutManager = LinearLayoutManager(this)
        adapter = SuperRoomHostAdapter()
        adapter?.setListener(object : SuperRoomHostAdapter.HostActionListener {
            override fun onHostActionClick(view: View) {
                // The history result is not returned here; it arrives later through the
                // hosterHistoryData observer, which decides whether to open the history screen.
                getViewModelOf(this@SuperRoomHostActivity).getSuperRoomIncomeHosterHistory()
            }

        })
        recyclerView?.adapter = adapter
    }

    override fun initObservers() {
        // Each change of the loading flag shows or hides the loading indicator through
        // onStateChanged.
        superRoomManagerViewModel.loadingState.loading.observe(this) { loading ->
            onStateChanged(
                this,
                loading
            )
        }
    }

    override fun initListeners() {
        superRoomManagerViewModel.hostIncomeData.observe(this) { superRoomHostIncomeResponse ->
            onIncomeChanged(
                this,
                superRoomHostIncomeResponse
            )
        }
        superRoomManagerViewModel.hosterHistoryData.observe(this) { superRoomIncomeHostHistoryEntity ->
            onHistoryLoaded(
                this,
                superRoomIncomeHostHistoryEntity
            )
        }
        // The request is made after both observers are registered, so its result reaches
        // onIncomeChanged and then the adapter.
        superRoomManagerViewModel.getSuperRoomHostIncomeIndex()
    }

    override fun parseIntentExtras(extras: Bundle?) {
    }

    override fun initData() {
    }

    companion object {
        private fun getViewModelOf(activity: SuperRoomHostActivity): SuperRoomManagerViewModel {
            return activity.superRoomManagerViewModel
        }

        private fun onIncomeChanged(
            activity: SuperRoomHostActivity,
            incomeResponse: SuperRoomHostIncomeResponse?
        ) {
            // A null response is passed to the adapter as it is.
            activity.adapter?.setHostIncome(incomeResponse)
        }

        private fun onStateChanged(activity: SuperRoomHostActivity, loading: Boolean) {
            if (loading) {
                activity.showLoading5()
            } else {
                activity.hideLoading()
            }
        }

        private fun onHistoryLoaded(activity: SuperRoomHostActivity, data: RoomHistoryData?) {
            // Null data, a null list or an empty list all lead to the toast; only a list with at
            // least one entry opens the history screen. The list itself is not put in the intent,
            // only the owner flag set to false.
            if (data?.lists != null && data.lists?.isNotEmpty() == true) {
                activity.startActivity(
                    Intent(
                        activity,
                        RoomHistoryDataActivity::class.java
                    ).putExtra("bundle_key_4_is_room_owner", false)
                )
            } else {
                ToastUtil.show("暂无历史数据")
            }
        }
    }
}
