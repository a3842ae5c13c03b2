/*
 * Shows topic locations as text labels, and entries of type "city" get a leading icon.
 * setLocations replaces the whole list. Each bound row stores its position in the view tag and
 * shares one click listener and one long-click listener with every other row. On a click, those
 * listeners read the tag back, look up the item and forward view, position and item to the
 * ItemClickListener.
 */
package com.talvetra.vchat.feed.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.vchat.bb.common.callback.ItemClickListener
import com.talvetra.vchat.bb.common.entity.feed.FeedTopicLocationInfo
import com.talvetra.vchat.feed.R
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.util.DoubleClickInterceptor

class FeedTopicLocationAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Filled only by setLocations, which clears it first, so this adapter never holds rows from
     * two different loads at once.
     */
    private var locations: MutableList<FeedTopicLocationInfo> = mutableListOf()
    /**
     * Each row shares these two instances and is told apart only by its view tag, so no listener
     * is allocated per bind.
     */
    private val clickListener = View.OnClickListener { onItemClick(this, it) }
    private val longClickListener = View.OnLongClickListener {
        onItemLongClick(this, it)
    }
    private var itemClickListener: ItemClickListener<FeedTopicLocationInfo>? = null

    fun setLocations(list: List<FeedTopicLocationInfo>?) {
        locations.clear()
        if (!list.isNullOrEmpty()) {
            locations.addAll(list)
        }
        notifyDataSetChanged()
    }

    fun setItemClickListener(listener: ItemClickListener<FeedTopicLocationInfo>?) {
        itemClickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return TopicViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.feed_item_recommend_label_new,
                parent, false
            )
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The holder keeps no view references, so the label is looked up on every bind.
        val topicView =
            holder.itemView.findViewById<TextView>(R.id.feed_recommend_label_tv)
        val item = locations[position]
        topicView.text = item.name
        // Only an exact "city" match gets the icon; any other value, including null, takes the
        // else branch.
        if (item.type == "city") {
            topicView.setCompoundDrawablesRelativeWithIntrinsicBounds(
                R.drawable.feed_follow_city,
                0, 0, 0
            )
            topicView.compoundDrawablePadding =
                AppEnvironment.context.resources.getDimensionPixelSize(
                    R.dimen.dimens_3_dp
                )
        } else {
            // Clearing is needed because a recycled row may still carry the city icon and padding
            // from an earlier bind.
            topicView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)
            topicView.compoundDrawablePadding = 0
        }
        // The click handlers later use this tag as the index into locations.
        holder.itemView.tag = position
        holder.itemView.setOnClickListener(clickListener)
        holder.itemView.setOnLongClickListener(longClickListener)
    }

    override fun getItemCount(): Int {
        return locations.size
    }

    class TopicViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    companion object {

        private fun onItemClick(adapter: FeedTopicLocationAdapter, view: android.view.View) {
            // A click the interceptor reports as a repeat is dropped before the item is looked up.
            if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
                return
            }
            // The tag set in onBindViewHolder is read back with a non-null cast to Int.
            val position = view.tag as Int
            val topicInfo = adapter.locations[position]
            adapter.itemClickListener?.onItemClick(view, position, topicInfo)
        }

        private fun onItemLongClick(
            adapter: FeedTopicLocationAdapter,
            view: android.view.View
        ): Boolean {
            val position = view.tag as Int
            val topicInfo = adapter.locations[position]
            adapter.itemClickListener?.onItemLongClick(view, position, topicInfo)
            // The long press counts as consumed only when a listener is set; with no listener it
            // returns false, so the view's default long-press handling still runs.
            return adapter.itemClickListener != null
        }
    }
}
