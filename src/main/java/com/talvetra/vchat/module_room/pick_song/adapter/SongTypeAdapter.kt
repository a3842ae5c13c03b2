/*
 * Shows song categories as a single-choice row of tabs and reports the tapped tab through the
 * constructor callback. The adapter keeps its own list of the tabs, and the selection is the
 * uiSelected flag on those tab objects. setTabs selects the first tab, a click moves the flag to
 * the tapped tab and redraws the list, and getSelectedTab reads the flag back.
 */
package com.talvetra.vchat.module_room.pick_song.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.vchat.module_room.pick_song.entity.SongTabInfo
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.talvetra.vchat.v.R

internal class SongTypeAdapter(block: (SongTabInfo) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Owned by the adapter. setTabs replaces its contents, but the tab objects themselves are
     * shared with the caller's list.
     */
    private val tabs by lazy { mutableListOf<SongTabInfo>() }
    private val itemClickListener = View.OnClickListener {
        if(!DoubleClickInterceptor.isNoDoubleClick(it)){
            return@OnClickListener
        }
        // The tab comes from the tag set on the name view in bind, which is also the view the
        // listener is attached to.
        val info = it.getTag(R.id.pick_song_type_info)
        if (info is SongTabInfo) {
            // All flags are cleared before the tapped tab is set, so exactly one tab is selected
            // afterwards.
            tabs.forEach { tabInfo ->
                tabInfo.uiSelected = false
            }
            info.uiSelected = true
            notifyDataSetChanged()

            block(info)
        }
    }

    fun setTabs(list: List<SongTabInfo>?){
        tabs.clear()
        if (!list.isNullOrEmpty()){
            tabs.addAll(list)
            // Marks the first tab as selected without clearing any flags already set on the
            // incoming items.
            tabs[0].uiSelected = true
        }
        notifyDataSetChanged()
    }

    fun getSelectedTab(): SongTabInfo?{
        tabs.forEach {
            if (it.uiSelected){
                return it
            }
        }
        // Null when no tab is flagged, as happens after setTabs receives an empty or null list.
        return null
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_pick_song_type, parent, false)
        return SongTypeViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is SongTypeViewHolder){
            holder.bind(tabs[position])
        }
    }

    override fun getItemCount(): Int = tabs.size

    internal inner class SongTypeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        private var nameText: AppCompatTextView? = null

        init {
            nameText = itemView.findViewById(R.id.tv_song_type_name)
        }

        fun bind(info: SongTabInfo?){
            nameText?.text = info?.tabName
            // The tag is skipped for a null tab, so a click on that view fails the listener's type
            // check and does nothing.
            if (info != null) {
                nameText?.setTag(R.id.pick_song_type_info, info)
            }
            nameText?.setOnClickListener(itemClickListener)
            if (info?.uiSelected == true){
                nameText?.setBackgroundResource(R.drawable.shape_song_type_selected)
            } else {
                nameText?.setBackgroundResource(R.drawable.shape_song_type_normal)
            }
        }
    }
}
