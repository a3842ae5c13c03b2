/*
 * Shows the chat rooms the user hosts, in a list fed by MyHosterRoomViewModle. initListeners binds
 * the views, wires pull-to-refresh to reload, observes roomLiveData and starts the first load.
 * Each delivered response replaces the adapter's rooms, toggles an empty view and sets the tips
 * text. The refresh spinner is cleared after every delivery. The empty view is inflated from its
 * ViewStub only the first time the list is empty.
 */
package com.talvetra.vchat.module_room.activity

import android.os.Bundle
import android.view.View
import android.view.ViewStub
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.talvetra.vchat.app.common.base.BaseMvvmActivity
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.module_room.adapter.HosterRoomAdapter
import com.talvetra.vchat.module_room.api.response.MyHosterRoomResponse
import com.talvetra.vchat.module_room.moudle.MyHosterRoomViewModle
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult

class MyHosterRoomActivity: BaseMvvmActivity() {

    private var recyclerView: RecyclerView? = null
    private var swipeRefreshLayout: SwipeRefreshLayout? = null
    private var emptyViewStub: ViewStub? = null
    private var tipsView: TextView? = null
    private var adapter: HosterRoomAdapter? = null
    private var emptyView: View? = null

    /**
     * Resolved on the first call to getViewModel. The provider keeps one instance per activity, so
     * the observer and both load calls share it.
     */
    private val viewModel = lazy { ViewModelProviders.of(this).get(MyHosterRoomViewModle::class.java) }

    fun getViewModel(): MyHosterRoomViewModle {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 43061, arrayOf<Class<*>>(), MyHosterRoomViewModle::class.java)
        if (result.isSupported) {
            return result.result as MyHosterRoomViewModle
        }
        return viewModel.value
    }



    override fun getLayoutId(): Int {
        return R.layout.mine_hoster_room_activity
    }

    override fun initData() {

    }

    /**
     * Views and the adapter are set before the refresh listener and observer are attached, because
     * onDataLoaded reads adapter, tipsView and swipeRefreshLayout.
     */
    override fun initListeners() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 43062, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            return
        }

        setTitleDescStyled("我主持的聊天室", true)
        recyclerView = findViewById(R.id.rlv_home_room)
        swipeRefreshLayout = findViewById(R.id.rlv_swipe_refresh_layout)
        emptyViewStub = findViewById(R.id.room_list_empty_view_stub)
        tipsView = findViewById(R.id.tv_tips)
        adapter = HosterRoomAdapter()
        recyclerView?.adapter = adapter
        recyclerView?.layoutManager = LinearLayoutManager(this)
        swipeRefreshLayout?.setOnRefreshListener {
            robust.onRefresh(this@MyHosterRoomActivity)
        }
        // The observer is bound to this activity's lifecycle, so responses are delivered only
        // while it is at least started.
        getViewModel().roomLiveData.observe(this, { response ->
            robust.onDataLoaded(this@MyHosterRoomActivity, response)
        }
        )
        // Initial load; pull-to-refresh later calls the same method.
        getViewModel().getMyHosterRoom()

    }


    private fun updateEmptyView() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 43063, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            return
        }

        // A null adapter makes this comparison false, so the else branch hides the view.
        if (adapter?.itemCount == 0) {
            // A ViewStub can be inflated only once, so the inflated view is cached and reused on
            // later empty results.
            if (emptyView == null) {
                emptyView = emptyViewStub?.inflate()
            }
            emptyView?.visibility = View.VISIBLE
        } else {
            emptyView?.visibility = View.GONE
        }
    }

    override fun initObservers() {
    }

    override fun parseIntentExtras(bundle: Bundle?) {
    }
    private object robust {
        @JvmStatic
        fun onRefresh(activity: MyHosterRoomActivity) {
            if (PatchProxy.proxy(arrayOf<Any?>(activity), null, changeQuickRedirect, true, 43064, arrayOf(MyHosterRoomActivity::class.java), Void.TYPE).isSupported) {
                return
            }

            activity.getViewModel().getMyHosterRoom()
        }
        @JvmStatic
        fun onDataLoaded(activity: MyHosterRoomActivity, response: MyHosterRoomResponse?) {
            if (PatchProxy.proxy(arrayOf<Any?>(activity, response), null, changeQuickRedirect, true, 43065, arrayOf(MyHosterRoomActivity::class.java,
                    MyHosterRoomResponse::class.java), Void.TYPE).isSupported) {
                return
            }

            // A null response leaves the list, the empty view and the tips as they were.
            if (response != null) {
                activity.adapter?.setRooms(response.lists)
                activity.updateEmptyView()
                activity.tipsView?.setText(response.tips)
            }
            // Runs even for a null response, so any delivered result stops the spinner.
            activity.swipeRefreshLayout?.isRefreshing = false
        }
    }

    companion object {
        /**
         * Read by every PatchProxy call in this class and its robust object.
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
