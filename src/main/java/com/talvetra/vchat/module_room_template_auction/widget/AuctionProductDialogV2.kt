/*
 * Bottom sheet that lists the current auction's relations in a three-column grid and submits the
 * chosen one as a bid. After the view is created, the relations load asynchronously and replace
 * the adapter's items. The adapter receives the confirm button, and a confirm tap submits the
 * selected item's id, then closes the sheet.
 */
package com.talvetra.vchat.module_room_template_auction.widget

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.vchat.framework.base.BaseBottomSheetDialogFragment
import com.talvetra.vchat.module_room_template_auction.R
import com.talvetra.vchat.module_room_template_auction.api.AuctionApi
import com.talvetra.vchat.module_room_template_auction.data.AuctionDataManager
import com.talvetra.vchat.roomlink.room.RoomStateManager
import com.talvetra.vchat.util.DoubleClickInterceptor

class AuctionProductDialogV2 : BaseBottomSheetDialogFragment() {

    companion object {
        fun newInstance() = AuctionProductDialogV2()
    }

    private var confirmButton: AppCompatTextView? = null
    private var productList: RecyclerView? = null

    /**
     * Lazy, so the adapter is first created in onViewCreated after confirmButton has been
     * assigned; creating it earlier would pass a null button.
     */
    private val productAdapter: AuctionProductAdapter by lazy {
        AuctionProductAdapter(confirmButton)
    }

    /**
     * Guarded against double taps. With no item selected, the bid is sent with id 0. The sheet
     * closes without waiting for the request, and dismissAllowingStateLoss keeps a tap after the
     * state is saved from throwing.
     */
    private fun onConfirmClick(v: View) {
        if (!DoubleClickInterceptor.isNoDoubleClick(v)) return
        // 提交拍卖竞价
        AuctionApi.submitAuctionBid(
            RoomStateManager.getInstance().roomId,
            AuctionDataManager.getAuctionId(),
            productAdapter.getSelectedItem()?.id?.toInt() ?: 0
        )
        dismissAllowingStateLoss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_auction_product_list_v2, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        confirmButton = view.findViewById(R.id.tv_confirm)
        productList = view.findViewById(R.id.rlv_auction_product_list)
        bindClickListeners()
        bindProductList()
    }

    private fun bindProductList() {
        productList?.layoutManager = GridLayoutManager(context, 3)
        productList?.adapter = productAdapter
        // Each load replaces the whole item list with the result.
        AuctionApi.loadAuctionRelations(
            RoomStateManager.getInstance().roomId,
            AuctionDataManager.getAuctionId()
        ) {
            productAdapter.replaceItems(it)
        }
    }

    private fun bindClickListeners() {
        confirmButton?.setOnClickListener(this::onConfirmClick)
    }
}
