/*
 * Shows a list of strings as clickable rows and forwards each click, with the row view and
 * position, to the listener given at construction. setNames replaces the whole list, and getName
 * lets the listener turn a position back into its string with bounds checking.
 */
package com.talvetra.vchat.module_room.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.util.DoubleClickInterceptor

class RecommendContentAdapter  constructor(itemClickListener: RecommendContentAdapter.OnItemClickListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val names: MutableList<String>
    /**
     * Set once from the constructor argument, which is non-null, so the !! in the click handler
     * holds.
     */
    private var clickListener: RecommendContentAdapter.OnItemClickListener? = null

    init {
        this.clickListener = itemClickListener
        this.names = ArrayList()
    }


    /**
     * Null or empty input clears the rows; the full refresh rebinds every visible row, and with it
     * its click position.
     */
    fun setNames(list: List<String>?) {
        names.clear()
        if (!list.isNullOrEmpty()) {
            names.addAll(list)
        }
        notifyDataSetChanged()
    }

    /**
     * Returns null rather than throwing when out of range, e.g. -1 or names.size.
     */
    fun getName(position: Int): String? {
        return if (position < 0 || position >= names.size) {
            null
        } else {
            names[position]
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflate = LayoutInflater.from(parent.context).inflate(R.layout.item_publish_search_for_user, parent, false)
        return RecommendContentAdapter.PublishSearchViewHolder(inflate)
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val name = names[position]
        val userViewHolder = holder as? RecommendContentAdapter.PublishSearchViewHolder ?: return
        val textView = userViewHolder.getTextView()
        if (textView!=null){
            textView.setText(name)
        }

        // The position is captured at bind time; it stays correct because any list change here
        // goes through notifyDataSetChanged, which rebinds the rows.
        holder.itemView.setOnClickListener { view ->
            if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
                return@setOnClickListener
            }

            clickListener!!.onItemClick(holder.itemView, position)
        }
    }

    override fun getItemCount(): Int {
        return names.size
    }

    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int)
    }

    class PublishSearchViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val contentView: TextView?

        init {
            contentView = itemView.findViewById(R.id.tv_content)
        }

        fun getTextView(): TextView? {
            return contentView
        }
    }
}
