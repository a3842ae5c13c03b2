/*
 * Shows a two-level tag picker. Each outer row is one Result, with a title and a nested flexbox
 * RecyclerView of its Level2Tag chips, driven by an inner ChildTagAdapter. Because ChildTagAdapter
 * is an inner class, every child reads and writes the outer selectedCategoryId and reports taps
 * through the outer itemClickListener. setSelectedCategoryId redraws all outer rows, and each bind
 * builds a new child adapter, so chip highlighting follows the current selection.
 */
package com.talvetra.vchat.module_im.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexboxLayoutManager
import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.vchat.bb.common.util.collection.StringUtil
import com.talvetra.vchat.resource.R
import com.talvetra.vchat.module_im.api.response.Level2Tag
import com.talvetra.vchat.module_im.api.response.Result
import com.talvetra.vchat.util.DoubleClickInterceptor

class GroupTagAdapter(mContext: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var results: MutableList<Result> = mutableListOf()
    /**
     * This one value is shared by all rows and is compared with each chip's categoryId to mark
     * that chip as selected.
     */
    private var selectedCategoryId: String? = ""
    private var context: Context? = mContext

    private var itemClickListener: ItemClickListener? = null

    interface ItemClickListener{
        fun onCategoryClick(categoryId: String?,selectId: String?)
    }

    fun setItemClickListener(itemClick: ItemClickListener) {
        this.itemClickListener = itemClick
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int):RecyclerView.ViewHolder{
        val view = LayoutInflater.from(parent.context).
        inflate(R.layout.item_group_tag,parent,false)
        return TagViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val result = results[position] ?: return

        if (holder is TagViewHolder) {
            // Each bind creates a new child adapter and layout manager, so no chip state carries
            // over between recycled rows.
            val childAdapter = ChildTagAdapter()
            holder.titleView?.text = result.tagName
            holder.childrenRecycler?.layoutManager = FlexboxLayoutManager(context)
            holder.childrenRecycler?.adapter = childAdapter
            // A null level2Tags leaves the new child adapter with no chips.
            childAdapter.setCategoryAndTags(result.categoryId, result.level2Tags?.toMutableList())
        }
    }

    override fun getItemCount(): Int {
        return results.size
    }

    fun setResults(result: MutableList<Result>) {
        results.clear()
        results.addAll(result)
        notifyDataSetChanged()
    }

    /**
     * A null categoryId is ignored and the previous selection is kept.
     */
    fun setSelectedCategoryId(categoryId: String?) {
        if (categoryId != null) {
            this.selectedCategoryId = categoryId
            // The full redraw rebuilds every child adapter, which re-evaluates the selected state
            // of each chip.
            notifyDataSetChanged()
        }
    }

    inner class ChildTagAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private var categoryId: String? = null
        private var tags: MutableList<Level2Tag> = mutableListOf()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(
                R.layout.chat_im_item_group_label, parent, false)
            return ChildTagViewHolder(view)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val tag = tags[position] ?: return

            if (holder is ChildTagViewHolder) {
                // For example, with "a" selected and chips "a" and "b" in a row, only chip "a" has
                // its layout marked as selected.
                holder.labelLayout?.isSelected = selectedCategoryId == tag.categoryId
                holder.labelText?.text = tag.tagName
                holder.labelText?.setOnClickListener {
                    if (!DoubleClickInterceptor.isNoDoubleClick(it)) return@setOnClickListener
                    if (tag.categoryId != null) {
                        // Tapping a chip updates the shared selection and calls the listener, but
                        // no adapter is notified here, so the highlight is redrawn only on a later
                        // rebind.
                        selectedCategoryId = tag.categoryId
                        // The first argument is the parent row's categoryId set by
                        // setCategoryAndTags, and the second is the tapped chip's categoryId.
                        itemClickListener?.onCategoryClick(categoryId,selectedCategoryId)
                    }
                }
                // Both branches set the icon's visibility so that a recycled holder never keeps an
                // icon from a previous chip.
                if (!StringUtil.isEmpty(tag.icon)) {
                    holder.labelIcon?.visibility = View.VISIBLE
                    holder.labelIcon?.let { iconView ->
                        GlideManagers.with(iconView)
                            .load(tag.icon)
                            .into(iconView)
                    }
                } else {
                    holder.labelIcon?.visibility = View.GONE
                }
            }
        }

        override fun getItemCount(): Int {
            return tags.size
        }

        fun setCategoryAndTags(newCategoryId: String?, list: MutableList<Level2Tag>?) {
            categoryId = newCategoryId
            // A null list leaves the existing tags and skips the redraw.
            if (list != null) {
                tags.clear()
                tags.addAll(list)
                notifyDataSetChanged()
            }
        }
    }

    /**
     * Each holder caches its label views once, and any of them is null if the layout lacks its id.
     */
    inner class ChildTagViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var labelText: AppCompatTextView? = null
            private set
        var labelIcon: ImageView? = null
            private set
        var labelLayout: LinearLayout? = null
            private set

        init {
            labelLayout = itemView.findViewById(R.id.ll_group_label)
            labelText = itemView.findViewById(R.id.tv_group_label)
            labelIcon = itemView.findViewById(R.id.iv_group_label_icon)
        }
    }

    inner class TagViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var titleView: TextView? = null
            private set
        var childrenRecycler: RecyclerView? = null
            private set

        init {
            titleView = itemView.findViewById(R.id.tv_tag_title)
            childrenRecycler = itemView.findViewById(R.id.ry_children_tag)
        }
    }
}
