/*
 * Shows the auction 2.0 applicant candidates for the current room in a full-screen pop-up list.
 * initViews connects a RecyclerView to AuctionV2CandidateAdapter, and its click callback asks
 * AuctionV2ViewModel to select that candidate in the room given by RoomStateManager.
 * observeViewModel subscribes to the view model's candidate and message LiveData, then starts
 * loading candidates for the same room. Each update refills the adapter and shows or hides the
 * empty view based on the adapter's item count. The companion's show and dismiss keep at most one
 * instance per FragmentManager under a fixed tag.
 */
package com.talvetra.vchat.module_room.dialog

import android.text.TextUtils
import android.view.View
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.vchat.bb.common.fragment.BaseFullPopDialogFragment
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.module_room.adapter.AuctionV2CandidateAdapter
import com.talvetra.vchat.module_room.viewmodel.AuctionV2ViewModel
import com.talvetra.vchat.roomlink.room.RoomStateManager
import com.talvetra.vchat.roomlink.room.api.response.AuctionV2CandidateItem
import com.talvetra.vchat.roomlink.room.api.response.AuctionV2CandidateResponse

/**
 * 竞拍2.0申请列表弹窗：展示候选用户列表
 */
class AuctionV2ApplyListDialog : BaseFullPopDialogFragment() {

    private var recyclerView: RecyclerView? = null
    private var emptyView: View? = null
    private var adapter: AuctionV2CandidateAdapter? = null

    private val viewModel: AuctionV2ViewModel by lazy {
        ViewModelProvider(this).get(AuctionV2ViewModel::class.java)
    }

    override fun getLayoutId(): Int = R.layout.dialog_auction_v2_apply_list_layout

    override fun initViews(view: View) {
        recyclerView = this.view?.findViewById<RecyclerView>(R.id.auction_v2_apply_list_recycler_view)
        emptyView = this.view?.findViewById<View>(R.id.ll_empty_view)
        recyclerView?.layoutManager = LinearLayoutManager(context)
        adapter = AuctionV2CandidateAdapter()
        adapter?.setOnCandidateClickListener(object : AuctionV2CandidateAdapter.OnCandidateClickListener {
            override fun onCandidateClick(item: AuctionV2CandidateItem?) {
                // Passes the current room id and the clicked user id, and a null item sends a null
                // user id.
                viewModel.selectCandidate(RoomStateManager.getInstance().roomId, item?.userid)
            }
        })
        recyclerView?.adapter = adapter
    }

    override fun setListeners() {
        // Only clicks on the root view itself close the dialog, while clicks that child views
        // consume do not.
        view?.setOnClickListener {
            dismiss()
        }
    }

    override fun observeViewModel() {
        viewModel.candidates.observe(this) {
            onCandidatesChanged(it)
        }
        viewModel.message.observe(this) {
            onMessageChanged(it)
        }
        // Loading starts only after both observers are attached, so its results reach
        // onCandidatesChanged and onMessageChanged.
        viewModel.loadCandidates(RoomStateManager.getInstance().roomId)
    }

    private fun onCandidatesChanged(response: AuctionV2CandidateResponse?) {
        // A null response is ignored, so the previous list and empty-view state stay as they were.
        response?.let {
            adapter?.setCandidates(it.candidates)
            if (adapter != null && adapter!!.itemCount > 0) {
                emptyView?.visibility = View.GONE
            } else {
                emptyView?.visibility = View.VISIBLE
            }
        }
    }

    private fun onMessageChanged(message: String?) {
        // A null or empty message is ignored and changes nothing on screen.
        if (!TextUtils.isEmpty(message)) {
            adapter?.setMessage(message)
            if (adapter != null && adapter!!.itemCount > 0) {
                emptyView?.visibility = View.GONE
            } else {
                emptyView?.visibility = View.VISIBLE
            }
        }
    }

    companion object {
        @JvmStatic
        fun show(fragmentManager: FragmentManager?) {
            if (fragmentManager != null) {
                // Any instance already added under the same tag is closed first, so only one stays
                // open.
                AuctionV2ApplyListDialog.dismiss(fragmentManager)
                val dialog = AuctionV2ApplyListDialog()
                dialog.show(fragmentManager, "AuctionV2ApplyListDialog")
            }
        }

        fun dismiss(fragmentManager: FragmentManager?) {
            val fragment = fragmentManager?.findFragmentByTag("AuctionV2ApplyListDialog")
            // The type check keeps this method from closing an unrelated fragment that uses the
            // same tag.
            if (fragment != null && fragment.isAdded && fragment is AuctionV2ApplyListDialog) {
                fragment.dismiss()
            }
        }
    }
}
