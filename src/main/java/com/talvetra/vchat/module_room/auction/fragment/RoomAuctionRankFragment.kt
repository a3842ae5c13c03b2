/*
 * Shows a room auction ranking: a list of auctioners plus a panel for the hoster's own rank,
 * badge, avatar and totals. onContentViewBound binds the lateinit views, which must happen before
 * initEvents or any callback touches them. initEvents attaches a RoomAuctionListPresenter,
 * installs the adapter and requests the auctioners. The result comes back through
 * onAuctionerLoaded, which fills the list and the panel. onDestroy detaches the presenter, and the
 * other RoomAuctionView callbacks do nothing here.
 */
package com.talvetra.vchat.module_room.auction.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.talvetra.vchat.app.common.base.BaseFragment
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.chat.common.util.CountFormatter
import com.talvetra.vchat.bb.common.widget.PortraitView
import com.talvetra.vchat.module_room.auction.adapter.AuctionerAdapter
import com.talvetra.vchat.module_room.auction.api.response.RoomAuctionRelationResponse
import com.talvetra.vchat.module_room.auction.api.response.RoomAuctionSellerResponse
import com.talvetra.vchat.module_room.auction.api.response.RoomAuctionerResponse
import com.talvetra.vchat.module_room.auction.entity.RoomAuctionProductBean
import com.talvetra.vchat.module_room.auction.presenter.RoomAuctionListPresenter
import com.talvetra.vchat.module_room.auction.view.RoomAuctionView
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.util.DoubleClickInterceptor

class RoomAuctionRankFragment : BaseFragment(), RoomAuctionView {
    lateinit var rankList: RecyclerView
    lateinit var personIndex: TextView
    lateinit var avatarView: PortraitView
    lateinit var userName: TextView
    lateinit var auctionLevel: ImageView
    lateinit var auctionTotal: TextView
    lateinit var applyBtn: TextView
    lateinit var myRankLayout: LinearLayout
    lateinit var mEmptyView: LinearLayout
    private var presenter: RoomAuctionListPresenter? = null
    private var rankAdapter: AuctionerAdapter? = null
    override fun onRelationLoaded(response: VchatResponse<RoomAuctionRelationResponse>?) {}

    override fun onSellerLoaded(response: VchatResponse<RoomAuctionSellerResponse>?) {}

    override fun onAuctionerLoaded(response: VchatResponse<RoomAuctionerResponse>?) {
        // A null response, null data or an empty list shows only the empty view and returns early,
        // so neither the adapter nor the hoster panel is touched.
        if (response == null || response.data == null || response.data?.lists.isNullOrEmpty()) {
            mEmptyView.visibility = View.VISIBLE
            myRankLayout.visibility = View.GONE
            return
        } else {
            mEmptyView.visibility = View.GONE
            myRankLayout.visibility = View.VISIBLE
        }

        // Shadows the wrapper with its data payload; the null case already returned above.
        val response = response.data?:return
        rankAdapter?.setAuctioners(response.lists)
        // The panel is hidden when there is no hoster info or its userid is empty, even though the
        // list itself has items.
        if (response.hosterInfo == null || TextUtils.isEmpty(response.hosterInfo?.userid)) {
            myRankLayout.visibility = View.GONE
        } else {
            myRankLayout.visibility = View.VISIBLE
            // Ranks 1, 2 and 3 each get their own round background; any other value, including 0
            // or a missing rank, falls to plain white.
            when (response.hosterInfo?.rank) {
                1 -> {
                    personIndex.setBackgroundResource(R.drawable.black_ffdc2b_round_btn_bg)
                }
                2 -> {
                    personIndex!!.setBackgroundResource(R.drawable.black_d3d5d5_round_btn_bg)
                }
                3 -> {
                    personIndex!!.setBackgroundResource(R.drawable.black_ffb33b_round_btn_bg)
                }
                else -> {
                    personIndex!!.setBackgroundResource(R.color.white)
                }
            }
            // Rank 0 is shown as "/" rather than a number, so a rank of 2 shows a grey round badge
            // with "2", while 0 shows white with "/".
            personIndex.text = if (response.hosterInfo?.rank == 0) "/" else response.hosterInfo?.rank.toString()
            Glide.with(avatarView).load(response.hosterInfo?.avatar).into(avatarView.mCircleImageView)
            Glide.with(auctionLevel).load(response.hosterInfo?.badge?.image).into(auctionLevel)
            // The listener captures this response, so a click opens the profile of the hoster
            // shown at that time.
            avatarView!!.setOnClickListener { view -> openProfile(response, view) }
            userName!!.text = response.hosterInfo?.name
            // A toNextLevel of 0 shows a fixed label; otherwise the formatted count is wrapped in
            // fixed text, and the label is hidden if formatting yields an empty string.
            if (response.hosterInfo?.toNextLevel == 0) {
                applyBtn!!.text = "已是最高级"
                applyBtn!!.visibility = View.VISIBLE
            } else {
                applyBtn.text = "差" + CountFormatter.INSTANCE.formatWanCount(response.hosterInfo?.toNextLevel) + "升级"
                applyBtn.visibility = if (TextUtils.isEmpty(CountFormatter.INSTANCE.formatWanCount(response.hosterInfo?.toNextLevel))) View.GONE else View.VISIBLE
            }
            // Visibility depends on the formatted diamond count being non-empty; the text is set
            // either way.
            auctionTotal.visibility = if (TextUtils.isEmpty(CountFormatter.INSTANCE.formatWanCount(response.hosterInfo?.diamond))) View.GONE else View.VISIBLE
            auctionTotal.text = "拍卖总额：" + CountFormatter.INSTANCE.formatWanCount(response.hosterInfo?.diamond)
        }
    }

    override fun onProductsLoaded(responses: ArrayList<RoomAuctionProductBean?>?) {}

    override fun getLayoutId(): Int {
        return R.layout.auction_room_rank_fragment
    }

    override fun initData() {}
    override fun initEvents() {
        // A new presenter is created and attached on each initEvents call, and it is detached
        // again in onDestroy.
        presenter = RoomAuctionListPresenter()
        presenter?.attachView(this)
        val manager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        // Turns off the overscroll glow and stretch effect on the list.
        rankList.overScrollMode = View.OVER_SCROLL_NEVER
        rankList.layoutManager = manager
        rankAdapter = AuctionerAdapter()
        rankList.adapter = rankAdapter
        // Starts the load whose result arrives in onAuctionerLoaded; the adapter must already be
        // set so that callback can fill it.
        presenter?.loadAuctioners()

    }

    override fun refreshData() {}
    override fun initArguments(arguments: Bundle) {}

    override fun onContentViewBound(view: View) {
        super.onContentViewBound(view)
        // The safe call on a non-null view is redundant, and the !! only asserts that the list id
        // exists in this layout.
        rankList = view?.findViewById<RecyclerView>(R.id.auction_rank_list)!!
        personIndex = view.findViewById(R.id.auction_person_index)
        avatarView = view.findViewById(R.id.user_profile_avatar_iv)
        userName = view.findViewById(R.id.user_name)
        auctionLevel = view.findViewById(R.id.room_auction_level)
        auctionTotal = view.findViewById(R.id.auction_total_price)
        applyBtn = view.findViewById(R.id.auction_apply)
        myRankLayout = view.findViewById(R.id.lv_my_rank)
        mEmptyView = view.findViewById(R.id.ll_empty_view)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the view attached in initEvents.
        presenter?.detachView()
    }

    override fun onCancelDone(response: VchatResponse<Any>?) {}
    override fun onConfirmDone(response: VchatResponse<Any>?) {}
    override fun onDeleteDone(response: VchatResponse<Any>?) {}
    override fun onRefresh() {}

    override fun onDataCleared() {

    }

    companion object {
        /**
         * Always attaches an empty Bundle, so initArguments receives one even though this fragment
         * reads nothing from it.
         */
        fun createInstance(): RoomAuctionRankFragment {
            val fragment = RoomAuctionRankFragment()
            fragment.arguments = Bundle()
            return fragment
        }

        /**
         * Opens the hoster's profile through an ARouter path, passing the user id and a fixed
         * source tag in the bundle.
         */
        private fun openProfile(response: RoomAuctionerResponse, view: View?) {
            // Returns without navigating when the interceptor treats this tap as a repeat click.
            if (!DoubleClickInterceptor.isNoDoubleClick(view)) return
            val bundle = Bundle()
            bundle.putString("bundle_key_4_user_id", response.hosterInfo?.userid)
            bundle.putString("bundle_key_4_source", "native_room")
            ARouter.getInstance().build("/profile/other_profile")
                    .with(bundle)
                    .navigation()
        }
    }
}
