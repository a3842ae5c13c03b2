/*
 * Shows the backyard room's application list as a full-screen popup and lets the host accept an
 * applicant onto a mic. During setup the view model is asked for the current room's list, and its
 * candidates LiveData fills the adapter. Accepting a row sends the room id and that row's user id
 * back to the view model. When remoteIdResult emits a non-empty id, the row with that user id is
 * dropped. After either update the empty view is shown only when the adapter has no rows, and the
 * companion keeps at most one instance open under one fragment tag.
 */
package com.talvetra.vchat.module_room_template_backyard.dialog

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.vchat.bb.common.fragment.BaseFullPopDialogFragment
import com.talvetra.vchat.module_room_template_backyard.R
import com.talvetra.vchat.module_room_template_backyard.viewmodel.BackyardApplyListViewModel
import com.talvetra.vchat.module_room_template_common_api.response.AuctionV2CandidateItem
import com.talvetra.vchat.module_room_template_common_api.response.AuctionV2CandidateResponse
import com.talvetra.vchat.roomlink.room.RoomStateManager
import com.talvetra.vchat.util.DoubleClickInterceptor

/**
 * 后花园房间-申请列表
 */
class AuctionV3ApplyListDialog : BaseFullPopDialogFragment() {

    /**
     * Scoped to this fragment through ViewModelProviders.of(this), so its LiveData and requests
     * belong to this dialog instance only.
     */
    private val viewModel by lazy {
        ViewModelProviders.of(this).get(BackyardApplyListViewModel::class.java)
    }

    private var recyclerView: RecyclerView? = null
    private var emptyView: View? = null
    private var titleView: TextView? = null
    private var adapter: AuctionApplyListAdapter? = null

    override fun getLayoutId(): Int {
        return R.layout.dialog_auction_v2_apply_list_layout
    }

    override fun onViewReady(view: View) {
        recyclerView = contentView?.findViewById(R.id.auction_v2_apply_list_recycler_view)
        emptyView = contentView?.findViewById(R.id.ll_empty_view)
        titleView = contentView?.findViewById(R.id.tv_title)

        recyclerView?.layoutManager = LinearLayoutManager(context)
        adapter = AuctionApplyListAdapter().apply {
            setAcceptListener(object : AuctionApplyListAdapter.OnAcceptListener {
                override fun onAccept(item: AuctionV2CandidateItem?) {
                    // A null item gives a null user id, which is still passed on unchanged.
                    var acceptedUserId = item?.userid
                    viewModel.acceptSellerMic(RoomStateManager.getInstance().roomId, acceptedUserId)
                }
            })
        }
        recyclerView?.adapter = adapter
    }

    override fun initData() {
        // Any click that reaches the root content view closes the dialog, and the double-click
        // guard drops repeated taps.
        contentView?.setOnClickListener { v -> onCloseClicked(v) }
    }

    private fun onCloseClicked(v: View) {
        if (!DoubleClickInterceptor.isNoDoubleClick(v)) {
            return
        }
        dismissAllowingStateLoss()
    }

    override fun initWidgets() {
        // Both observers are tied to this fragment's lifecycle, so their updates stop once the
        // fragment is destroyed.
        viewModel.candidates.observe(this) { response -> onCandidatesLoaded(response) }
        viewModel.remoteIdResult.observe(this) { remoteId -> onKeywordChanged(remoteId) }
        viewModel.getBackyardApplyList(RoomStateManager.getInstance().roomId)
        titleView?.text = "申请列表"
    }

    private fun onCandidatesLoaded(response: AuctionV2CandidateResponse?) {
        // A null response leaves the current rows and the empty view as they are.
        if (response == null) return
        adapter?.setItems(response.candidates)
        if ((adapter?.itemCount ?: 0) > 0) {
            emptyView?.visibility = View.GONE
        } else {
            emptyView?.visibility = View.VISIBLE
        }
    }

    private fun onKeywordChanged(keyword: String?) {
        // A null or empty id is ignored, so no row is removed and the empty view does not change.
        if (TextUtils.isEmpty(keyword)) {
            return
        }
        adapter?.removeItemByUserId(keyword)
        if ((adapter?.itemCount ?: 0) > 0) {
            emptyView?.visibility = View.GONE
        } else {
            emptyView?.visibility = View.VISIBLE
        }
    }

    companion object {
        @JvmStatic
        fun show(fragmentManager: FragmentManager?) {
            if (fragmentManager == null) return
            // Any earlier instance is dismissed first, so only one list is open. show and dismiss
            // use the same tag, which lets dismiss find instances created here.
            dismiss(fragmentManager)
            var fragment = AuctionV3ApplyListDialog()
            fragment.show(fragmentManager, "AuctionV2ApplyListDialog")
        }

        fun dismiss(fragmentManager: FragmentManager?) {
            val fragment = fragmentManager?.findFragmentByTag("AuctionV2ApplyListDialog")
            if (fragment != null && fragment.isAdded && fragment is AuctionV3ApplyListDialog) {
                fragment.dismissAllowingStateLoss()
            }
        }
    }
}
