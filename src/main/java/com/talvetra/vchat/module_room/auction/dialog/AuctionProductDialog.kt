/*
 * Presents a bottom sheet for setting up a room's auction. The presenter loads products into
 * AuctionSettingsAdapter, the user picks the settings in that list, and the open button checks the
 * request the adapter builds before asking the presenter to save it. The presenter is attached in
 * onCreate, loads products once the views are ready, and is detached in onDestroy. Among the
 * RoomAuctionView callbacks, product loading fills the adapter, and refresh and data-cleared show
 * and hide the spinner. Delete-done closes the sheet, and the rest do nothing.
 */
package com.talvetra.vchat.module_room.auction.dialog

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.widget.LoadingImageView
import com.talvetra.vchat.framework.base.BaseBottomSheetDialogFragment
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module_room.auction.adapter.AuctionSettingsAdapter
import com.talvetra.vchat.module_room.auction.api.response.RoomAuctionRelationResponse
import com.talvetra.vchat.module_room.auction.api.response.RoomAuctionSellerResponse
import com.talvetra.vchat.module_room.auction.api.response.RoomAuctionerResponse
import com.talvetra.vchat.module_room.auction.entity.RoomAuctionProductBean
import com.talvetra.vchat.module_room.auction.presenter.RoomAuctionListPresenter
import com.talvetra.vchat.module_room.auction.view.RoomAuctionView
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.util.DoubleClickInterceptor

class AuctionProductDialog : BaseBottomSheetDialogFragment(), RoomAuctionView {

    private var presenter: RoomAuctionListPresenter? = null

    private var sellerList: RecyclerView? = null
    private var backButton: ImageView? = null
    private var openAuctionButton: TextView? = null
    private var adapter: AuctionSettingsAdapter? = null
    private var roomId: String? = null
    private var loadingView: LoadingImageView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = RoomAuctionListPresenter()
        presenter?.attachView(this)
        arguments?.let {
            roomId = it.getString(KEY_ROOM_ID, "")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The view is inflated without attaching it to the container, because the fragment
        // framework adds the returned view itself.
        return inflater.inflate(R.layout.dialog_auction_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        sellerList = view.findViewById(R.id.auction_product_list)
        backButton = view.findViewById(R.id.room_auction_back)
        openAuctionButton = view.findViewById(R.id.tv_open_auction)
        loadingView = view.findViewById(R.id.liv_chat_loading)
        adapter = AuctionSettingsAdapter()
        val itemLayoutManager =
            LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        sellerList?.apply {
            overScrollMode = View.OVER_SCROLL_NEVER
            layoutManager = itemLayoutManager
            adapter = this@AuctionProductDialog.adapter
        }
        backButton?.setOnClickListener { view ->
            if (!DoubleClickInterceptor.isNoDoubleClick(view)) return@setOnClickListener
            dismiss()
        }
        // Each selected price rewrites the open button label to show the starting price in
        // diamonds. A null or empty price keeps the previous label.
        adapter?.listener = object : AuctionSettingsAdapter.OnPriceSelectedListener {
            override fun onPriceSelected(price: String?) {
                if (!price.isNullOrEmpty()) {
                    openAuctionButton?.text = "开启竞拍(起拍价：${price}钻石)"
                }
            }
        }
        openAuctionButton?.setOnClickListener { view ->
            val requestBean = adapter?.buildSettingRequest() ?: return@setOnClickListener
            // The checks run in order and stop at the first failure with a toast: a negative
            // typeid, then a negative duration, then a duration outside 1 to 999, then an empty
            // giftid. For example, both 0 and 1000 fail at the range check. Only a request that
            // passes all four is saved.
            if (requestBean.typeid < 0) {
                ToastUtil.showToast("请先设置拍卖内容～")
                return@setOnClickListener
            }
            if (requestBean.duration < 0) {
                ToastUtil.showToast("请设置有效期～")
                return@setOnClickListener
            }
            if (requestBean.duration > 999 || requestBean.duration < 1) {
                ToastUtil.showToast("有效期需在1～999之间")
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(requestBean.giftid)) {
                ToastUtil.showToast("请设置起拍价～")
                return@setOnClickListener
            }
            // min_diamond is forwarded as the adapter built it, with no check here.
            presenter?.saveAuctionSetting(
                roomId,
                requestBean.typeid,
                requestBean.duration,
                requestBean.giftid,
                requestBean.min_diamond
            )
        }
        // The second argument is passed as a fixed string, and the products come back through
        // onProductsLoaded.
        presenter?.loadAuctionProducts(roomId, "11107")
    }

    /**
     * showLoading and hideLoading run from onRefresh and onDataCleared, so the presenter's calls
     * decide when the spinner shows.
     */
    private fun showLoading() {
        loadingView?.visibility = View.VISIBLE
        loadingView?.startRotation()
    }

    private fun hideLoading() {
        // Does nothing if the loading view was never found in the layout.
        loadingView?.let {
            it.clearAnimation()
            it.visibility = View.GONE
        }

    }


    override fun onDestroy() {
        super.onDestroy()
        // Hiding the spinner here clears its animation before the fragment goes away.
        hideLoading()
        presenter?.detachView()
    }

    override fun onDeleteDone(t: VchatResponse<Any>?) {
        // Allowing state loss lets the dismiss go through even if the reply arrives after the
        // fragment's state was saved, where a plain dismiss would throw.
        dismissAllowingStateLoss()
    }

    override fun onProductsLoaded(list: ArrayList<RoomAuctionProductBean?>?) {
        // The list is handed to the adapter as it arrives, null entries or a null list included.
        adapter?.setItems(list);
    }

    override fun onSellerLoaded(t: VchatResponse<RoomAuctionSellerResponse?>?) {
    }

    override fun onCancelDone(t: VchatResponse<Any>?) {
    }

    override fun onConfirmDone(t: VchatResponse<Any>?) {
    }

    override fun onAuctionerLoaded(t: VchatResponse<RoomAuctionerResponse?>?) {
    }

    override fun onRelationLoaded(t: VchatResponse<RoomAuctionRelationResponse?>?) {
    }

    override fun onRefresh() {
        showLoading()
    }

    override fun onDataCleared() {
        hideLoading()
    }

    companion object {
        private const val KEY_ROOM_ID = "roomId"

        /**
         * The room id travels in the arguments so that Android can restore it on recreation.
         * onCreate turns a null id into an empty string.
         */
        fun newInstance(roomId: String?): AuctionProductDialog {
            val args = Bundle()
            val fragment = AuctionProductDialog()
            args.putString(KEY_ROOM_ID, roomId)
            fragment.arguments = args
            return fragment
        }
    }

}
