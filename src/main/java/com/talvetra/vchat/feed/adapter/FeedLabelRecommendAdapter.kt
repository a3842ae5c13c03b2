/*
 * Shows recommended feed labels in a RecyclerView, where each row has a rounded image, the label
 * name and a line of heat and feed count. setLabels replaces the whole backing list and redraws
 * every row. Binding the last row can ask a listener for more items when loadMoreEnabled is set. A
 * tap that passes the double-click check logs a tracking event, then routes to
 * "/feed/label_list_anim" with a FeedLabelInfo built from the tapped bean.
 */
package com.talvetra.vchat.feed.adapter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.vchat.bb.common.entity.FeedLableBean
import com.talvetra.vchat.bb.common.entity.feed.FeedLabelInfo
import com.talvetra.vchat.bb.common.widget.RoundCornerImageView
import com.talvetra.vchat.feed.R
import com.talvetra.vchat.satistics.log.TopicTracker
import com.talvetra.vchat.util.DoubleClickInterceptor

class FeedLabelRecommendAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var loadMoreListener: LoadMoreListener? = null

    private val labels: MutableList<FeedLableBean> = mutableListOf()

    /**
     * Off by default, so no load-more request happens until a caller sets this to true.
     */
    var loadMoreEnabled = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return LabelViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.feed_label_recommend_activity_list_item, parent, false
            )
        )
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        if (viewHolder is LabelViewHolder) {
            bindItem(viewHolder, position)
        }

        // Binding the last item asks the listener for more items
        if (loadMoreEnabled && position == itemCount - 1) {
            // This runs on every bind of the last row, including rebinds, so the listener can be
            // asked more than once while the list still ends at the same item.
            loadMoreListener?.onLoadMore()
        }
    }

    override fun getItemCount(): Int {
        return labels.size
    }

    /**
     * A null or empty list just clears the adapter; otherwise the elements are copied into the
     * adapter's own list.
     */
    fun setLabels(list: List<FeedLableBean>?) {
        labels.clear()
        if (!list.isNullOrEmpty()) {
            labels.addAll(list)
        }
        notifyDataSetChanged()
    }

    private fun bindItem(holder: LabelViewHolder, position: Int) {
        // A position past the end of the list returns early, leaving the row's old contents in
        // place.
        val lableBean = labels.getOrNull(position) ?: return
        GlideManagers.with(holder.icon).load(lableBean.bgimg).into(holder.icon)
        holder.title.text = lableBean.name
        // For example, heat 120 and feedCount 8 show as "120 8".
        holder.desc.text = "${lableBean.heat} ${lableBean.feedCount}"
        holder.itemView.setOnClickListener {
            onLabelClick(lableBean, it)
        }
    }

    private fun onLabelClick(feedLableBean: FeedLableBean, view: View) {
        // The tap is handled only when the interceptor allows it; otherwise nothing is tracked and
        // no screen opens.
        if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
            return
        }
        TopicTracker.trackMomentPublishTopicClick(feedLableBean.labelid)
        val bundle = Bundle()
        val labelInfo = FeedLabelInfo()
        labelInfo.colour = feedLableBean.colour
        labelInfo.labelid = feedLableBean.labelid
        labelInfo.name = feedLableBean.name
        bundle.putSerializable("bundle_key_4_feed_lable_info", labelInfo)
        bundle.putString("bundle_key_4_source", "话题推荐")
        ARouter.getInstance().build("/feed/label_list_anim").with(bundle).navigation()
    }

    class LabelViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val icon: RoundCornerImageView = itemView.findViewById(R.id.label_recommend_label_icon)
        val title: TextView = itemView.findViewById(R.id.label_recommend_label_title)
        val desc: TextView = itemView.findViewById(R.id.label_recommend_label_desc)
    }

    interface LoadMoreListener {
        fun onLoadMore()
    }
}
