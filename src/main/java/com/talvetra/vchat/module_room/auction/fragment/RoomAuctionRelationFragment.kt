/*
 * Shows one of three auction relation lists in a vertical RecyclerView, picked by a list type
 * passed in through newInstance. initData reads the type and user id from the arguments,
 * onContentViewBound binds the views, and initEvents attaches a RoomAuctionListPresenter and asks
 * it for the list that matches the type. The presenter answers through onRelationLoaded, which
 * switches between the empty view and the list and hands the rows to the adapter. The other
 * RoomAuctionView callbacks do nothing here, and onDestroy detaches the presenter.
 */
package com.talvetra.vchat.module_room.auction.fragment

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.vchat.app.common.base.BaseFragment
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.module_room.auction.adapter.RoomAuctionRelationAdapter
import com.talvetra.vchat.module_room.auction.api.response.RoomAuctionRelationBean
import com.talvetra.vchat.module_room.auction.api.response.RoomAuctionRelationResponse
import com.talvetra.vchat.module_room.auction.api.response.RoomAuctionSellerResponse
import com.talvetra.vchat.module_room.auction.api.response.RoomAuctionerResponse
import com.talvetra.vchat.module_room.auction.entity.RoomAuctionProductBean
import com.talvetra.vchat.module_room.auction.presenter.RoomAuctionListPresenter
import com.talvetra.vchat.module_room.auction.view.RoomAuctionView
import com.talvetra.vchat.resource.R

class RoomAuctionRelationFragment : BaseFragment(), RoomAuctionView {

    /**
     * 0 selects the auction relation list; any other value selects a user-based list that also
     * needs userId.
     */
    private var listType = 0
    private var userId = ""
    private var presenter: RoomAuctionListPresenter? = null
    private var adapter: RoomAuctionRelationAdapter? = null

    lateinit var rankList: RecyclerView
    lateinit var mEmptyView: LinearLayout

    companion object {
        fun newInstance(listType: Int, userId: String): RoomAuctionRelationFragment {
            val fragment = RoomAuctionRelationFragment()
            val args = Bundle()
            // These keys must match the ones read in initData.
            args.putInt("ListType", listType)
            args.putString("userId", userId)
            fragment.arguments = args
            return fragment
        }
    }

    override fun initData() {
        arguments?.let {
            // If a key is missing, listType becomes 0 and userId becomes an empty string, so a
            // fragment built without newInstance loads the type 0 list.
            listType = it.getInt("ListType")
            userId = it.getString("userId", "")
        }
    }

    override fun onContentViewBound(view: View) {
        super.onContentViewBound(view)
        rankList = view?.findViewById<RecyclerView>(R.id.auction_rank_list)!!
        mEmptyView = view.findViewById(R.id.ll_empty_view)
    }

    override fun getLayoutId(): Int {
        return  R.layout.auction_room_relation_rank_fragment
    }

    /**
     * This uses rankList, so onContentViewBound must have run first, because reading an unset
     * lateinit property throws.
     */
    override fun initEvents() {
        presenter = RoomAuctionListPresenter()
        presenter?.attachView(this)
        var manager = LinearLayoutManager(activity,
                LinearLayoutManager.VERTICAL, false)
        rankList.overScrollMode = View.OVER_SCROLL_NEVER;
        rankList.layoutManager = manager
        // The adapter gets true for every list type except 0; for example, type 2 passes true.
        adapter = RoomAuctionRelationAdapter(listType != 0)
        rankList.adapter = adapter
        when (listType) {
            0 -> {
                presenter?.loadAuctionRelation()
            }
            1 -> {
                presenter?.loadUserRelation(userId)
            }
            else -> {
                presenter?.loadOtherRelation(userId)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.detachView()
    }

    override fun onRelationLoaded(response: VchatResponse<RoomAuctionRelationResponse>?) {
        // A null body, a null list and an empty list all show the empty view instead of the list.
        if (response?.data == null || response?.data?.lists.isNullOrEmpty()) {
            mEmptyView.setVisibility(View.VISIBLE)
            rankList.setVisibility(View.GONE)
        } else {
            mEmptyView.setVisibility(View.GONE)
            rankList.setVisibility(View.VISIBLE)
            response?.data?.lists?.let {
                // an empty entry is appended once the list reaches 50 items
                if (it.size >= 50 && listType != 0) {
                    it.add(RoomAuctionRelationBean())
                }
                adapter?.setItems(it)
            }
        }
    }

    override fun initArguments(arguments: Bundle) {}

    override fun refreshData() {}

    override fun onRefresh() {}

    override fun onDataCleared() {}

    override fun onSellerLoaded(response: VchatResponse<RoomAuctionSellerResponse>?) {
    }

    override fun onProductsLoaded(auctionProducts: ArrayList<RoomAuctionProductBean>?) {
    }

    override fun onCancelDone(response: VchatResponse<Any>?) {
    }

    override fun onConfirmDone(response: VchatResponse<Any>?) {
    }

    override fun onDeleteDone(response: VchatResponse<Any>?) {
    }

    override fun onAuctionerLoaded(response: VchatResponse<RoomAuctionerResponse>?) {
    }
}
