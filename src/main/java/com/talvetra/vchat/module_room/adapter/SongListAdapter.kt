/*
 * Shows a pageable song list with cover, name, origin, formatted duration and a marker for songs
 * whose isDemand is 1. setSongs replaces the list, appendSongs adds a page at the end and
 * updateDemand changes one song's marker by id. Each sends the matching RecyclerView change
 * notice. While autoLoadMore is true, binding the last row calls loadMoreListener, and a further
 * page can then be added through appendSongs. Taps hand the row view, whose tag holds its
 * SongEntity, to songClickListener.
 */
package com.talvetra.vchat.module_room.adapter

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.roomlink.room.api.response.KTVResponse
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

class SongListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * 歌曲列表
     */
    private val songs = mutableListOf<KTVResponse.SongEntity>()
    /**
     * A black placeholder is shown while each cover loads.
     */
    private val requestOptions: RequestOptions = RequestOptions()
        .placeholder(ColorDrawable(Color.BLACK))

    /**
     * Turning this off stops the last-row load requests. It also lets ListSpacingDecoration add
     * bottom space under the final song.
     */
    var autoLoadMore: Boolean = true

    var loadMoreListener: OnLoadMoreListener? = null

    var songClickListener: OnSongClickListener? = null

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    interface OnLoadMoreListener {
        fun onLoadMore()
    }

    interface OnSongClickListener {
        fun onItemClick(itemView: View)
    }

    fun setSongs(songs: List<KTVResponse.SongEntity>?) {
        if (PatchProxy.proxy(arrayOf<Any?>(songs), this, changeQuickRedirect, false, 44289, arrayOf<Class<*>>(MutableList::class.java), Void.TYPE).isSupported) {
            return
        }
        // Null and empty input both leave the list empty, so passing null clears it.
        if (!songs.isNullOrEmpty()) {
            this.songs.clear()
            this.songs.addAll(songs)
        } else {
            this.songs.clear()
        }
        notifyDataSetChanged()
    }

    fun appendSongs(songs: List<KTVResponse.SongEntity>?) {
        if (PatchProxy.proxy(arrayOf<Any?>(songs), this, changeQuickRedirect, false, 44290, arrayOf<Class<*>>(MutableList::class.java), Void.TYPE).isSupported) {
            return
        }
        // The inserted range starts at the old size. With 20 songs and a page of 10, the size
        // becomes 30 and rows 20 to 29 are announced. Null or empty input sends no notice.
        if (!songs.isNullOrEmpty()) {
            this.songs.addAll(songs)
            notifyItemRangeInserted(this.songs.size - songs.size, songs.size)
        }
    }

    fun updateDemand(songId: String, demand: Int) {
        if (PatchProxy.proxy(arrayOf<Any>(songId, demand), this, changeQuickRedirect, false, 44291, arrayOf<Class<*>?>(String::class.java, Int::class.javaPrimitiveType), Void.TYPE).isSupported) {
            return
        }
        // The scan stops at the first matching songid, so with duplicate ids only the first is
        // updated. An unknown id changes nothing.
        for (i in songs.indices) {
            if (songs[i].songid == songId) {
                songs[i].isDemand = demand
                notifyItemChanged(i)
                break
            }
        }
    }

    fun onCreateSongViewHolder(parent: ViewGroup, viewType: Int): SongViewHolder {
        val patch = PatchProxy.proxy(arrayOf<Any>(parent, viewType), this, changeQuickRedirect, false, 44292, arrayOf<Class<*>?>(ViewGroup::class.java, Int::class.javaPrimitiveType), SongViewHolder::class.java)
        if (patch.isSupported) {
            return patch.result as SongViewHolder
        }
        // Inflated without a parent, so the layout params are set by hand: full width and the
        // fixed dimens_96_dp height.
        val itemView: View = View.inflate(parent.context, R.layout.movie_menu_item_layout, null)
        val itemHeight = parent.context.resources.getDimensionPixelSize(R.dimen.dimens_96_dp)
        itemView.layoutParams = RecyclerView.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            itemHeight
        )
        return SongViewHolder(itemView)
    }

    fun onBindSongViewHolder(holder: SongViewHolder, position: Int) {
        if (PatchProxy.proxy(arrayOf<Any>(holder, position), this, changeQuickRedirect, false, 44293, arrayOf<Class<*>?>(SongViewHolder::class.java, Int::class.javaPrimitiveType), Void.TYPE).isSupported) {
            return
        }
        // Glide is bound to this ImageView, so a recycled holder's earlier request for it is
        // replaced by the new one.
        Glide.with(holder.coverImage)
            .load(songs[position].cover)
            .apply(requestOptions)
            .into(holder.coverImage)
        holder.nameText.text = songs[position].name
        holder.originText.text = songs[position].origin
        holder.durationText.text = formatDuration(songs[position].duration)
        if (songs[position].isDemand == 1) {
            holder.selectedIcon.visibility = View.VISIBLE
        } else {
            holder.selectedIcon.visibility = View.GONE
        }
        // This fires on every bind of the last row, including rebinds, so onLoadMore can be called
        // more than once for the same page. An empty list binds no row and never asks.
        if (autoLoadMore && position == itemCount - 1) {
            loadMoreListener?.onLoadMore()
        }
        // onItemClick receives only the view, so this tag is how the receiver learns which
        // SongEntity was tapped.
        holder.itemView.tag = songs[position]
        holder.itemView.setOnClickListener(View.OnClickListener { view ->
            if (PatchProxy.proxy(arrayOf<Any>(this, view), null, changeQuickRedirect, true, 44296, arrayOf<Class<*>>(SongListAdapter::class.java, View::class.java), Void.TYPE).isSupported) {
                return@OnClickListener
            }
            if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
                return@OnClickListener
            }
            songClickListener?.onItemClick(view)
        })
    }

    /**
     * 将秒数按分、秒格式化
     */
    private fun formatDuration(second: Int): String {
        val patch = PatchProxy.proxy(arrayOf<Any>(second), this, changeQuickRedirect, false, 44294, arrayOf<Class<*>?>(Int::class.javaPrimitiveType), String::class.java)
        if (patch.isSupported) {
            return patch.result as String
        }
        // The remainder is computed by subtraction. For example, 185 seconds gives min 3 and sec
        // 5, formatted with the room_ktv_play_progress_time string.
        val min = second / 60
        val sec = second - min * 60
        return String.format(
            DeviceInfo.getString2(R.string.room_ktv_play_progress_time),
            min, sec
        )
    }

    override fun getItemCount(): Int {
        val patch = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 44295, emptyArray<Class<*>>(), Int::class.javaPrimitiveType)
        if (patch.isSupported) {
            return patch.result as Int
        }
        return songs.size
    }

    class SongViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * 歌曲封面
         */
        val coverImage: ImageView = itemView.findViewById(R.id.movieItemCoverIv)

        /**
         * 歌曲名称
         */
        val nameText: TextView = itemView.findViewById(R.id.movieItemNameTv)

        /**
         * 歌手
         */
        val originText: TextView = itemView.findViewById(R.id.movieShareAuthorTv)

        /**
         * 时长
         */
        val durationText: TextView = itemView.findViewById(R.id.movieTimeTv)

        /**
         * 已点icon
         */
        val selectedIcon: ImageView = itemView.findViewById(R.id.movieSelectedIv)

        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val patch = PatchProxy.proxy(arrayOf<Any>(parent, viewType), this, changeQuickRedirect, false, 44297, arrayOf<Class<*>?>(ViewGroup::class.java, Int::class.javaPrimitiveType), RecyclerView.ViewHolder::class.java)
        if (patch.isSupported) {
            return patch.result as RecyclerView.ViewHolder
        }
        return onCreateSongViewHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (PatchProxy.proxy(arrayOf<Any>(holder, position), this, changeQuickRedirect, false, 44298, arrayOf<Class<*>?>(RecyclerView.ViewHolder::class.java, Int::class.javaPrimitiveType), Void.TYPE).isSupported) {
            return
        }
        // The cast holds because onCreateViewHolder builds only SongViewHolder unless a PatchProxy
        // result is returned there instead.
        onBindSongViewHolder(holder as SongViewHolder, position)
    }
}
