/*
 * Shows auction relation items as a row of tappable text labels with a single-choice selection
 * that lives in each item's own selected flag. replaceItems loads the list and flags the first
 * item. A tap clears every flag, flags the tapped row, redraws all rows and restyles the optional
 * titleView. bind turns each flag into the selected or normal background and text colour.
 * getSelectedItem lets callers read back the current choice.
 */
package com.talvetra.vchat.module_room_template_auction.widget

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.module_room_template_auction.R
import com.talvetra.vchat.module_room_template_common_api.response.AuctionV2RelationItem
import com.talvetra.vchat.util.DoubleClickInterceptor

class AuctionProductAdapter(val titleView: AppCompatTextView? = null) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Cleared and refilled only by replaceItems; the click listener rewrites the flags on these
     * same objects.
     */
    private val items by lazy { mutableListOf<AuctionV2RelationItem>() }

    /**
     * A null or empty list leaves the adapter empty with nothing selected. Flags already set on
     * incoming items are not cleared, so more than one item can be flagged until the first tap.
     */
    fun replaceItems(list: List<AuctionV2RelationItem>?) {
        items.clear()
        list?.let { items.addAll(it) }
        // The first item starts out selected.
        if (items.isNotEmpty()) {
            items[0].selected = true
        }
        // The whole list changed, so every row is redrawn.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return ProductViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_auction_product_v2, parent, false)
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ProductViewHolder) {
            holder.bind(items[position])
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Returns null when the list is empty or no item is flagged.
     */
    fun getSelectedItem(): AuctionV2RelationItem? {
        return items.firstOrNull { it.selected }
    }

    /**
     * Inner, so the click listener can reach items, notifyDataSetChanged and titleView.
     */
    inner class ProductViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var textView: AppCompatTextView? = null

        init {
            textView = itemView.findViewById(R.id.tv_auction_product)
            // Set once per holder; adapterPosition is read at tap time, so a recycled holder acts
            // on the row it currently shows.
            textView?.setOnClickListener { view ->
                if (!DoubleClickInterceptor.isNoDoubleClick(view)) return@setOnClickListener
                // With three items and index 0 selected, tapping row 2 leaves only index 2
                // flagged.
                items.forEach {
                    it.selected = false
                }
                items[adapterPosition].selected = true
                // A full refresh is needed because the previously selected row, wherever it is,
                // must lose its highlight.
                notifyDataSetChanged()
                // Mirror the selection state on the title view.
                val selectedItem = getSelectedItem()
                if (selectedItem?.selected == true) {
                    titleView?.setTextColor(AppEnvironment.getColor(R.color.color_000000))
                    titleView?.setBackgroundResource(R.drawable.shape_auction_product_selected)
                } else {
                    titleView?.setTextColor(Color.parseColor("#808080"))
                    titleView?.setBackgroundResource(R.drawable.shape_auction_product_normal)
                }
            }
        }

        /**
         * Styling comes only from the flag, so a recycled holder never keeps an old highlight. A
         * null item shows no text with normal styling.
         */
        fun bind(item: AuctionV2RelationItem?) {
            textView?.text = item?.name
            if (item?.selected == true) {
                textView?.setBackgroundResource(R.drawable.shape_auction_product_selected)
                textView?.setTextColor(AppEnvironment.getColor(R.color.color_000000))
            } else {
                textView?.setBackgroundResource(R.drawable.shape_auction_product_normal)
                textView?.setTextColor(Color.parseColor("#808080"))
            }
        }
    }
}
