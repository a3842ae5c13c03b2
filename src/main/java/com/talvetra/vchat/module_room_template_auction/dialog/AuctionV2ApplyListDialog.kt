/*
 * Shows a full-screen pop-up listing applicants, backed by AuctionV2ApplyListViewModel. A tap on a
 * row asks the view model to accept that user's seller mic in the current room. initWidgets
 * observes two streams: one replaces the whole candidate list and the other removes a single user.
 * Both streams show the empty view only when the adapter has no rows left. The companion show
 * method dismisses any earlier instance under the same tag before adding a new one.
 */
package com.talvetra.vchat.module_room_template_auction.dialog

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.vchat.bb.common.fragment.BaseFullPopDialogFragment
import com.talvetra.vchat.module_room_template_auction.R
import com.talvetra.vchat.module_room_template_auction.viewmodel.AuctionV2ApplyListViewModel
import com.talvetra.vchat.module_room_template_common_api.response.AuctionV2CandidateItem
import com.talvetra.vchat.module_room_template_common_api.response.AuctionV2CandidateResponse
import com.talvetra.vchat.roomlink.room.RoomStateManager
import com.talvetra.vchat.util.DoubleClickInterceptor

/**
 * 抢拍申请列表弹窗
 *
 * 展示所有申请抢拍的成员列表
 */
class AuctionV2ApplyListDialog : BaseFullPopDialogFragment() {
    /**
     * The view model is scoped to this fragment and created on first access, so the click handler
     * and both observers share one instance.
     */
    private val vm: AuctionV2ApplyListViewModel by lazy {
        ViewModelProviders.of(this).get(AuctionV2ApplyListViewModel::class.java)
    }

    private var recyclerView: RecyclerView? = null
    private var emptyView: View? = null
    private var titleView: TextView? = null

    private var adapter: AuctionApplyListAdapter? = null

    override fun getLayoutId(): Int {
        return R.layout.dialog_auction_v2_apply_list_layout
    }

    override fun onViewReady(view: View) {
        // Views are looked up from contentView; if it is null, all three stay null and later safe
        // calls do nothing.
        recyclerView = contentView?.findViewById(R.id.auction_v2_apply_list_recycler_view)
        emptyView = contentView?.findViewById(R.id.ll_empty_view)
        titleView = contentView?.findViewById(R.id.tv_title)

        recyclerView?.layoutManager = LinearLayoutManager(context)

        adapter = AuctionApplyListAdapter()
        adapter?.setItemClickListener(object : AuctionApplyListAdapter.OnItemClickListener {
            override fun onItemClick(item: AuctionV2CandidateItem?) {
                val remoteId = item?.userid
                // A missing room id is sent as an empty string rather than skipping the request,
                // and remoteId may be null.
                val roomId = RoomStateManager.getInstance().roomId ?: ""
                vm.acceptSellerMic(roomId, remoteId)
            }
        })
        recyclerView?.adapter = adapter
    }

    override fun initData() {
        // A tap anywhere on the content root closes the dialog, unless DoubleClickInterceptor
        // rejects it as a repeated click.
        contentView?.setOnClickListener { v: View? ->
            if (!DoubleClickInterceptor.isNoDoubleClick(v)) {
                return@setOnClickListener
            }
            dismissAllowingStateLoss()
        }
    }

    override fun initWidgets() {
        // A null response is ignored, which leaves the current rows and the empty view as they
        // were.
        vm.candidateLiveData.observe(this, Observer<AuctionV2CandidateResponse?> { resp: AuctionV2CandidateResponse? ->
            if (resp == null) return@Observer
            adapter?.setCandidates(resp.candidates)

            // If the adapter is null, the count is taken as 0 and the empty view is shown.
            if ((adapter?.getItemCount() ?: 0) > 0) {
                emptyView?.visibility = View.GONE
            } else {
                emptyView?.visibility = View.VISIBLE
            }
        })

        vm.remoteIdLiveData.observe(this, Observer { id: String? ->
            if (!TextUtils.isEmpty(id)) {
                adapter?.removeCandidate(id!!)
                if ((adapter?.getItemCount() ?: 0) > 0) {
                    emptyView?.visibility = View.GONE
                } else {
                    emptyView?.visibility = View.VISIBLE
                }
            }
        })

        val roomId = RoomStateManager.getInstance().roomId ?: ""
        // The list is fetched once, after the observers are set up, and its result arrives through
        // candidateLiveData.
        vm.getAuctionV2ApplyList(roomId)

        titleView?.text = "抢拍申请列表"
    }

    companion object {
        @JvmStatic
        fun show(manager: FragmentManager?) {
            if (manager == null) return
            // Calling show twice therefore never leaves two of these dialogs attached; a null
            // manager does nothing.
            dismissIfShowing(manager)
            AuctionV2ApplyListDialog().show(manager, "AuctionV2ApplyListDialog")
        }

        fun dismissIfShowing(manager: FragmentManager?) {
            val f = manager?.findFragmentByTag("AuctionV2ApplyListDialog")
            val isShowing = f != null && f.isAdded
            if (isShowing) {
                // Only an added fragment of this exact type is dismissed, and any other fragment
                // under the tag is left alone.
                if (f is AuctionV2ApplyListDialog) {
                    f.dismissAllowingStateLoss()
                }
            }
        }
    }
}
