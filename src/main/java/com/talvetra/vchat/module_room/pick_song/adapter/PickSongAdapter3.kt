/*
 * Shows song pictures in a RecyclerView, one Glide-loaded image per row. updateItems replaces the
 * stored list, redraws every row and then passes the stored list to a callback. Each bound row
 * hands the whole list and its own position to clickBlock when its picture is tapped, unless
 * DoubleClickInterceptor rejects the click.
 */
package com.talvetra.vchat.module_room.pick_song.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.talvetra.vchat.module_room.pick_song.entity.PickSongInfo
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.talvetra.vchat.v.R

class PickSongAdapter3(val clickBlock:(View, List<PickSongInfo?>?, Int) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Entries may be null; a null entry binds with a null picture URL.
     */
    private val items: MutableList<PickSongInfo?> by lazy { mutableListOf() }

    fun updateItems(list: List<PickSongInfo?>?, block:(List<PickSongInfo?>?) -> Unit) {
        items.clear()
        // Null or empty input leaves the list empty, so the adapter shows zero rows.
        if (!list.isNullOrEmpty()) {
            items.addAll(list)
        }
        notifyDataSetChanged()
        // The callback receives the adapter's own list object, so changing it changes what later
        // binds show.
        block(items)
    }

    inner class PickSongViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

        private val songPicView: AppCompatImageView? = itemView.findViewById(R.id.iv_song_pic)

        fun bind(list: List<PickSongInfo?>, position: Int) {
            val item = list.get(position)
            loadSongPic(item?.pic, songPicView)
            songPicView?.setOnClickListener {
                if (!DoubleClickInterceptor.isNoDoubleClick(it)) {
                    return@setOnClickListener
                }
                // The list and position are captured when the row is bound, and a rebind replaces
                // this listener.
                clickBlock.invoke(it, list, position)
            }
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val itemView = inflater.inflate(R.layout.item_pick_song_type_pic, parent, false)
        return PickSongViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is PickSongViewHolder) {
            // onCreateViewHolder only ever creates PickSongViewHolder, so this check always
            // passes.
            holder.bind(items, position)
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    // A placeholder of null or -1 loads the picture without placeholder and error images.
    private fun loadSongPic(url: String?, iv: ImageView?, placeHolderResId: Int? = -1) {
        iv?.let {
            // The only caller uses the default -1, so song pictures load with no placeholder or
            // error image.
            Glide.with(it).load(url).apply(
                if (placeHolderResId != null && -1 != placeHolderResId) {
                    RequestOptions().placeholder(placeHolderResId).error(placeHolderResId)
                } else {
                    RequestOptions()
                }
            ).into(it)
        }
    }

}
