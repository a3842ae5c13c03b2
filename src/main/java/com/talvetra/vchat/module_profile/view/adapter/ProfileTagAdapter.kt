/*
 * Shows a list of text tags, one TextView per row, from the adapter's own list. setTags replaces
 * that list and redraws every row.
 */
package com.talvetra.vchat.module_profile.view.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.vchat.module_profile.R

class ProfileTagAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * A private copy, so later changes to the caller's list don't affect the rows until setTags is
     * called again.
     */
    private val tags = mutableListOf<String>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflate = LayoutInflater.from(parent.context).inflate(
            R.layout.profile_tag_item_layout,
            parent,
            false
        )
        return ProfileTagViewHolder(inflate)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // A holder of any other type becomes null here, and its row is left as it is.
        val profileTagViewHolder = if (holder is ProfileTagViewHolder) {
            holder
        }else{
            null
        }
        val item = profileTagViewHolder?.tagView
        item?.text = tags[position]
    }

    override fun getItemCount(): Int = tags.size

    /**
     * Clearing before adding means an empty argument empties the adapter, and duplicates in
     * tagList are kept as separate rows.
     */
    fun setTags(tagList: MutableList<String>){
        tags.clear()
        tags.addAll(tagList)
        notifyDataSetChanged()
    }
    class ProfileTagViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tagView = itemView.findViewById<TextView>(R.id.tv_profile_tag)
    }
}
