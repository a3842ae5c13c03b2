/*
 * Shows a bottom-anchored dialog listing the sellers in one room's auction and lets the user act
 * on each row. A RoomAuctionListPresenter is created and attached in onCreate and asked for
 * sellers once the views exist. It answers through the RoomAuctionView callbacks, and here only
 * the seller, cancel and confirm callbacks change the screen. A row action stores its position in
 * selectedIndex, and the later cancel or confirm reply uses that position to remove the row from
 * the adapter. The room id comes in through fragment arguments built by newInstance.
 */
package com.talvetra.vchat.module_room.auction.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.fragment.BaseDialogFragment
import com.talvetra.vchat.module_room.auction.adapter.AuctionSellerAdapter
import com.talvetra.vchat.module_room.auction.api.response.RoomAuctionRelationResponse
import com.talvetra.vchat.module_room.auction.api.response.RoomAuctionSellerBean
import com.talvetra.vchat.module_room.auction.api.response.RoomAuctionSellerResponse
import com.talvetra.vchat.module_room.auction.api.response.RoomAuctionerResponse
import com.talvetra.vchat.module_room.auction.entity.RoomAuctionProductBean
import com.talvetra.vchat.module_room.auction.presenter.RoomAuctionListPresenter
import com.talvetra.vchat.module_room.auction.view.RoomAuctionView
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.util.DoubleClickInterceptor

class AuctionPersonDialog : BaseDialogFragment(), RoomAuctionView {

    override fun getLayoutId(): Int {
        return R.layout.dialog_auction_person_list
    }


    private var presenter: RoomAuctionListPresenter? = null

    private var sellerList: RecyclerView? = null
    private var backButton: ImageView? = null
    private var emptyView: LinearLayout? = null

    private var adapter: AuctionSellerAdapter? = null
    private var roomId: String? = null
    /**
     * Row position of the last seller action, -1 before any tap. Every tap overwrites it, so if a
     * second row is tapped before the first reply arrives, the removal uses the second position.
     */
    private var selectedIndex = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = RoomAuctionListPresenter()
        presenter?.attachView(this)
        arguments?.let {
            // Bundle.getString with a default turns both a missing key and a null stored by
            // newInstance(null) into an empty string. If the fragment has no arguments at all,
            // roomId stays null.
            roomId = it.getString(KEY_ROOM_ID, "")
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        sellerList = view.findViewById(R.id.auction_product_list)
        backButton = view.findViewById(R.id.room_auction_back)
        emptyView = view.findViewById(R.id.ll_empty_view)
        adapter = AuctionSellerAdapter()

        adapter?.setListener(object : AuctionSellerAdapter.OnSellerActionListener {
            override fun onSellerAction(
                view: View,
                itemBean: RoomAuctionSellerBean,
                position: Int,
                actionType: Int
            ) {
                selectedIndex = position
                // An action type of 1 bids on the row's user, and any other value stops the room's
                // auction. The code comes from the adapter's callback.
                if (actionType == 1) {
                    presenter?.submitBid(roomId, itemBean.userid)
                } else {
                    presenter?.stopAuction(roomId)
                }
            }
        })
        val itemLayoutManager =
            LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        sellerList?.apply {
            overScrollMode = View.OVER_SCROLL_NEVER
            layoutManager = itemLayoutManager
            adapter = this@AuctionPersonDialog.adapter
        }
        backButton?.setOnClickListener { view ->
            if (!DoubleClickInterceptor.isNoDoubleClick(view)) return@setOnClickListener
            dismiss()
        }
        // Loading starts only after the adapter has been assigned, so the seller reply finds an
        // adapter to fill.
        presenter?.loadSeller(roomId)
    }

    override fun onStart() {
        super.onStart()
        val window = dialog?.window
        window?.apply {
            setBackgroundDrawableResource(R.color.transparent)
            decorView?.setPadding(0, 0, 0, 0)
            // The window exists by onStart, so the layout is set here. The sheet sits at the
            // bottom, spans the full width and takes two thirds of the screen height: a 2400 px
            // screen gives 1600. A dimAmount of 0 leaves the content behind it undimmed.
            attributes = attributes.also { p ->
                p.gravity = Gravity.BOTTOM
                p.width = WindowManager.LayoutParams.MATCH_PARENT
                p.height = (DeviceInfo.getScreenHeight() / 3 * 2F).toInt()
                p.windowAnimations = getAnimationStyle()
                p.dimAmount = 0F
            }
        }
        DeviceInfo.setStatusBarTransparent(window, true)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Undoes the attachView made in onCreate.
        presenter?.detachView()
    }

    override fun onRefresh() {
    }

    override fun onProductsLoaded(list: ArrayList<RoomAuctionProductBean?>?) {
    }

    override fun onDeleteDone(t: VchatResponse<Any>?) {
    }

    override fun onSellerLoaded(t: VchatResponse<RoomAuctionSellerResponse?>?) {
        // A null response, null data, or a null or empty andidates list all show the empty view in
        // place of the list.
        if (t?.data == null || t.data?.andidates.isNullOrEmpty()) {
            emptyView?.visibility = View.VISIBLE
            sellerList?.visibility = View.GONE
        } else {
            emptyView?.visibility = View.GONE
            sellerList?.visibility = View.VISIBLE
            adapter?.setSellers(t.data?.andidates)
        }
    }

    /**
     * Cancel and confirm replies both drop the row at selectedIndex, and neither reads the
     * response body.
     */
    override fun onCancelDone(t: VchatResponse<Any>?) {
        adapter?.removeSeller(selectedIndex)
    }

    override fun onConfirmDone(t: VchatResponse<Any>?) {
        adapter?.removeSeller(selectedIndex)
    }

    override fun onAuctionerLoaded(t: VchatResponse<RoomAuctionerResponse?>?) {
    }

    override fun onRelationLoaded(t: VchatResponse<RoomAuctionRelationResponse?>?) {
    }

    override fun onDataCleared() {
    }

    companion object{
        private const val KEY_ROOM_ID = "roomId"

        /**
         * Passing the room id through arguments lets Android give it back when it recreates the
         * fragment.
         */
        fun newInstance(roomId: String?): AuctionPersonDialog {
            val args = Bundle()
            val fragment = AuctionPersonDialog()
            args.putString(KEY_ROOM_ID, roomId)
            fragment.arguments = args
            return fragment
        }
    }

}
