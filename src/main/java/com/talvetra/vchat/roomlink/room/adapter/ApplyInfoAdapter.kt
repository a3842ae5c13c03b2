/*
 * Shows a list of RoomApplyInfo entries in a RecyclerView, one row per entry, with its limit text
 * and gap text. The constructor fills a private ArrayList from the given list, so later changes to
 * the caller's list do not reach the adapter. onCreateViewHolder and onBindViewHolder hand off to
 * createItemHolder and bindItemHolder, which inflate the row layout and set its two text views.
 */
package com.talvetra.vchat.roomlink.room.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.talvetra.vchat.bb.common.entity.RoomApplyInfo
import com.talvetra.vchat.bb.common.util.collection.ListUtil
import com.talvetra.vchat.roomlink.res.R

class ApplyInfoAdapter(
    private var context: Context,
    list: List<RoomApplyInfo>?
) : RecyclerView.Adapter<ViewHolder>() {
    private val items: MutableList<RoomApplyInfo> =
        ArrayList()

    fun createItemHolder(
        parent: ViewGroup,
        viewType: Int
    ): ApplyInfoAdapter.ItemViewHolder {

        val view = LayoutInflater.from(context)
            .inflate(R.layout.bbc_item_activate_host, parent, false)
        return ItemViewHolder(
            view
        )
    }

    fun bindItemHolder(
        holder: ApplyInfoAdapter.ItemViewHolder,
        position: Int
    ) {
        // Indexing items directly is valid because getItemCount reports items.size.
        val info = items[position]
        holder.titleView.setText(info.getLimitText())
        holder.descView.setText(info.getGapText())
    }

    init {
        items.clear()
        // Entries are copied only when ListUtil reports the list as not empty; otherwise items
        // stays empty and the adapter shows no rows.
        if (!ListUtil.isListEmpty(list)) {
            items.addAll(list!!)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return createItemHolder(
            parent,
            viewType
        )
    }

    override fun onBindViewHolder(
        holder: ViewHolder,
        position: Int
    ) {
        // The cast holds because onCreateViewHolder only ever returns an ItemViewHolder.
        bindItemHolder(
            holder as ItemViewHolder,
            position
        )
    }

    override fun getItemCount(): Int {
        return items.size
    }

    inner class ItemViewHolder(itemView: View) : ViewHolder(itemView) {
        val titleView: TextView
        val descView: TextView

        init {
            titleView = itemView.findViewById(R.id.tv_title)
            descView = itemView.findViewById(R.id.tv_des)
        }
    }
}
