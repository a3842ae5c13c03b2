/*
 * Shows a list of feedback options in a RecyclerView, where tapping a row toggles whether it is
 * selected. setData replaces the held items and redraws the list. Each bind fills the row from its
 * entity and attaches a click handler that writes the new state back to that entity.
 * getSelectedIds and getSelectedIdList read the selection back from the same items.
 */
package com.talvetra.vchat.match.soulmatch.feedback


import com.talvetra.vchat.match.R
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.talvetra.vchat.match.model.response.SoulFeedbackEntity
import com.talvetra.vchat.util.DoubleClickInterceptor

class FeedbackAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Items are copied into this list, so later changes to the caller's list do not reach the
     * adapter.
     */
    private val feedbackList = mutableListOf<SoulFeedbackEntity>()

    fun setData(list: List<SoulFeedbackEntity>?) {
        feedbackList.clear()
        // A null or empty input leaves the list cleared, so the adapter shows no rows.
        if (!list.isNullOrEmpty()) {
            feedbackList.addAll(list)
        }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater =
                LayoutInflater.from(parent.context).inflate(R.layout.match_item_soul_end_feedback, parent, false)
        return FeedbackViewHolder(layoutInflater)
    }

    override fun getItemCount(): Int = feedbackList.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindItem(feedbackList[position], holder as FeedbackViewHolder, position)
    }

    private fun bindItem(entity: SoulFeedbackEntity?, holder: FeedbackViewHolder?, position: Int) {
        if (entity == null || holder == null) return
        holder.descText?.text = entity.feedbackDesc
        holder.selectIcon?.isSelected = entity.feedItemSelected
        // The listener is set again on every bind, so a reused holder acts on the entity of its
        // latest position.
        holder.itemView.setOnClickListener {
            // Clicks that the interceptor rejects as repeats return without toggling.
            if (!DoubleClickInterceptor.isNoDoubleClick(it)) {
                return@setOnClickListener
            }
            val iconSelected = holder.selectIcon?.isSelected
            holder.selectIcon?.isSelected = !iconSelected!!
            // Storing the flag on the entity keeps the selection when the row scrolls away and is
            // bound again.
            entity.feedItemSelected = holder.selectIcon?.isSelected!!

            notifyItemChanged(position)
        }
    }

    // Comma-separated ids of the selected items, or null when none is selected
    fun getSelectedIds(): String? {
        // With ids "3" and "7" selected, the buffer holds "3,7," and the trailing comma is cut
        // below, giving "3,7".
        val buffer = StringBuffer()
        for (feedbackEntity in feedbackList) {
            if (feedbackEntity != null && feedbackEntity.feedItemSelected) {
                buffer.append(feedbackEntity.feedbackId)
                buffer.append(",")
            }
        }
        if (TextUtils.isEmpty(buffer.toString())) {
            return null
        }
        if ("," == buffer.toString().last().toString()) {
            return buffer.substring(0, buffer.length - 1)
        }

        return buffer.toString()
    }

    /**
     * Unlike getSelectedIds, this returns an empty list rather than null when nothing is selected.
     */
    fun getSelectedIdList(): List<String?> {
        val list = mutableListOf<String?>()
        for (feedbackEntity in feedbackList) {
            if (feedbackEntity != null && feedbackEntity.feedItemSelected) {
                list.add(feedbackEntity.feedbackId)
            }
        }
        return list
    }

    inner class FeedbackViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        @JvmField
        var selectIcon: ImageView? = itemView.findViewById(R.id.iv_select_icon)
        @JvmField
        var descText: TextView? = itemView.findViewById(R.id.tv_feedback_desc)
    }
}
