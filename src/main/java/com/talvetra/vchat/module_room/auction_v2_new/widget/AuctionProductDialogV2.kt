/*
 * Shows a bottom sheet listing auction products in a three-column grid for the room's auction,
 * then submits the chosen product. onViewCreated finds both views, wires the confirm click and
 * attaches the adapter before requesting the relation list. The list's callback fills the adapter,
 * and the click handler reads the selection from that same lazily created adapter.
 */
package com.talvetra.vchat.module_room.auction_v2_new.widget

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.vchat.framework.base.BaseBottomSheetDialogFragment
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.roomlink.room.RoomStateManager
import com.talvetra.vchat.roomlink.room.helper.AuctionDataHelper
import com.talvetra.vchat.roomlink.room.helper.AuctionRelationHelper

class AuctionProductDialogV2 : BaseBottomSheetDialogFragment() {

    companion object {
        fun newInstance() = AuctionProductDialogV2()
    }

    private var productList: RecyclerView? = null
    private var confirmButton: AppCompatTextView? = null

    // Created on first use, after the confirm button has been bound in onViewCreated
    private val adapterLazy = lazy { AuctionProductAdapter(confirmButton) }

    private fun getProductAdapter() = adapterLazy.value

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return inflater.inflate(
            R.layout.dialog_auction_product_list_v2,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must be assigned before getProductAdapter is first called, since lazy runs once and the
        // adapter would otherwise keep a null button.
        confirmButton = view.findViewById(R.id.tv_confirm)
        productList = view.findViewById(R.id.rlv_auction_product_list)
        setupConfirmClick()
        bindProductList()
    }

    private fun bindProductList() {
        productList?.layoutManager = GridLayoutManager(context, 3)
        productList?.adapter = getProductAdapter()
        AuctionRelationHelper.requestRelationList(
            RoomStateManager.getInstance().roomId,
            AuctionDataHelper.getAuctionId()
        ) { listV2 ->
            getProductAdapter().setItems(listV2)
        }
    }

    private fun setupConfirmClick() {
        confirmButton?.setOnClickListener {
            val selectedItem = getProductAdapter().getSelectedItem()
            AuctionRelationHelper.submitRelation(
                RoomStateManager.getInstance().roomId,
                AuctionDataHelper.getAuctionId(),
                selectedItem?.id?.toInt() ?: 0
            )
            // The dialog closes as soon as submitRelation returns; nothing here waits for or
            // checks its outcome.
            closeDialog()
        }
    }
}
