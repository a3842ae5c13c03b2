/*
 * Shows the room owner's management page: a list filled from the view model's income data, a
 * notice dialog when that data carries one, and a jump to the history page. The income load is
 * requested at the end of initListeners. Its response goes to the adapter and, when it has a
 * notice, queues noticeRunnable on the list view. An item click asks the view model for the owner
 * history, and its observer then shows a toast or opens the history activity. The loading state
 * toggles the loading indicator throughout.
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
import com.talvetra.vchat.module_room.adapter.SuperRoomManagerAdapter
import com.talvetra.vchat.module_room.api.response.SuperRoomIncomeResponse
import com.talvetra.vchat.module_room.ui.SuperRoomNoticeDialog
import com.talvetra.vchat.module_room.viewmodel.SuperRoomManagerViewModel

/**
 * 房主管理页面
 */
class SuperRoomManagerActivity : BaseMvvmActivity() {

    override fun parseIntentExtras(intent: Bundle?) {}

    private val superRoomManagerViewModel: SuperRoomManagerViewModel by lazy {
        ViewModelProviders.of(this).get(SuperRoomManagerViewModel::class.java)
    }

    override fun getLayoutId(): Int = 0

    override fun initData() {}

    override fun initStatusBar() {
        StatusBarUtil.initStatusBar(this)
        StatusBarUtil.setLightMode(this)
    }

    private var recyclerView: RecyclerView? = null
    private var adapter: SuperRoomManagerAdapter? = null

    override fun initView() {
        setContentView(R.layout.activity_super_room_manager)
        // The RecyclerView is looked up with a safe call, so recyclerView stays null if the id is
        // missing, and every later use goes through ?.
        recyclerView = findViewById<RecyclerView>(R.id.super_room_manager_root_layout)?.apply {
            layoutManager = LinearLayoutManager(this@SuperRoomManagerActivity)
        }

        adapter = SuperRoomManagerAdapter().apply {
            setListener(object : SuperRoomManagerAdapter.ClickListener {
                override fun onItemClick(view: View) {
                    // Any item click triggers the same history request. The result is handled by
                    // the ownerHistoryData observer registered in initListeners, not here.
                    superRoomManagerViewModel.getSuperRoomIncomeOwnerHistory()
                }
            })
        }

        recyclerView?.adapter = adapter
    }

    override fun initObservers() {
        // True shows the loading indicator and false hides it, so each request should emit both
        // values.
        superRoomManagerViewModel.loadingState.loading.observe(this) {
            if (it) {
                showLoading5()
            } else {
                hideLoading()
            }
        }
    }

    override fun initListeners() {
        // Each income response, including a null one, is passed to the adapter. showNotice then
        // only queues the dialog when the response and its notice are both non-null.
        superRoomManagerViewModel.incomeData.observe(this) {
            adapter?.setIncomeResponse(it)
            showNotice(it)
        }
        // A null response or empty lists gives a toast. Otherwise the history activity opens with
        // the owner flag set to true, and the lists themselves are not passed in the Intent.
        superRoomManagerViewModel.ownerHistoryData.observe(this) { data ->
            if (data?.lists.isNullOrEmpty()) {
                ToastUtil.showToast("暂无历史数据")
            } else {
                val intent = Intent(this, RoomHistoryDataActivity::class.java)
                intent.putExtra("bundle_key_4_is_room_owner", true)
                startActivity(intent)
            }
        }
        // This starts the first income load, and its result reaches the incomeData observer above.
        superRoomManagerViewModel.getSuperRoomIncomeIndex()
    }

    /**
     * The title and text are read from incomeData.value when the runnable runs, not from the
     * response that queued it. Either may be null.
     */
    private val noticeRunnable = Runnable {
        val dialog = SuperRoomNoticeDialog()
        val args = Bundle().apply {
            putString("title", superRoomManagerViewModel.incomeData.value?.notice?.title)
            putString("text", superRoomManagerViewModel.incomeData.value?.notice?.text)
        }
        dialog.arguments = args
        dialog.show(supportFragmentManager, "SuperRoomNoticeDialog")
    }

    private fun showNotice(data: SuperRoomIncomeResponse?) {
        if (data != null && data.notice != null) {
            // Posting to the list view defers the dialog to that view's message queue. If
            // recyclerView is null, no notice is shown.
            recyclerView?.post(noticeRunnable)
        }
    }

    /**
     * The tag matches the one used in noticeRunnable, so a dialog already shown is found and
     * dismissed with state loss allowed.
     */
    override fun finish() {
        super.finish()
        val dialog =
            supportFragmentManager.findFragmentByTag("SuperRoomNoticeDialog") as? SuperRoomNoticeDialog
        dialog?.dismissAllowingStateLoss()
    }

    override fun onDestroy() {
        super.onDestroy()
        // This removes a queued notice so the dialog is not shown after the activity is destroyed.
        recyclerView?.removeCallbacks(noticeRunnable)
    }
}
