/*
 * Shows cards for recommended mini-game rooms: host avatar, game background, card colour, sex
 * badge, names and an online animation. setEntries copies the given list into entries and
 * refreshes. onCreateViewHolder and onBindViewHolder hand off to createEntryViewHolder and
 * bindEntry. The first time each room id is bound, bindEntry logs an exposure event, tracked in
 * reportedRoomIds. It also attaches a GameEntryClickListener that opens the entry's goTo target
 * and logs the click. Each method first offers the call to Robust's PatchProxy and skips its body
 * if a patch handles it.
 */
package com.talvetra.vchat.module_room.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.collection.ArraySet
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.vchat.bb.common.callback.DebouncedClickListener
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.chat.common.util.UrlUtil
import com.talvetra.vchat.bb.common.widget.MomoSVGAImageView
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.module_room.sud_game.entity.GameInRoomEntry
import com.talvetra.vchat.satistics.log.MinigameChatLog
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

/**
 * 推荐小游戏卡片列表适配器。
 */
class RecommendGameAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * This list is public and mutable; setEntries replaces its contents, but changes made to it
     * directly are not announced to the RecyclerView.
     */
    val entries: ArrayList<GameInRoomEntry> = ArrayList()
    /**
     * Holds the room ids whose exposure has already been logged; nothing in this class clears it,
     * so it outlives setEntries calls.
     */
    val reportedRoomIds: ArraySet<String> = ArraySet<String>()

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val patch = PatchProxy.proxy(
            arrayOf<Any?>(
                holder,
                position
            ),
            this,
            changeQuickRedirect,
            false,
            44358,
            arrayOf(
                RecyclerView.ViewHolder::class.java,
                java.lang.Integer.TYPE
            ),
            Void.TYPE
        )
        if (patch.isSupported) {
            return
        }
        bindEntry(holder as RecommendGameViewHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val patch = PatchProxy.proxy(
            arrayOf<Any?>(
                parent,
                viewType
            ),
            this,
            changeQuickRedirect,
            false,
            44357,
            arrayOf(
                ViewGroup::class.java,
                java.lang.Integer.TYPE
            ),
            RecyclerView.ViewHolder::class.java
        )
        if (patch.isSupported) {
            return patch.result as RecyclerView.ViewHolder
        }
        return createEntryViewHolder(parent, viewType)
    }

    fun createEntryViewHolder(parent: ViewGroup, viewType: Int): RecommendGameViewHolder {
        val patch = PatchProxy.proxy(
            arrayOf<Any?>(parent, viewType),
            this,
            changeQuickRedirect,
            false,
            44353,
            arrayOf(
                ViewGroup::class.java,
                java.lang.Integer.TYPE
            ),
            RecommendGameViewHolder::class.java
        )
        if (patch.isSupported) {
            return patch.result as RecommendGameViewHolder
        }
        val layoutInflater = LayoutInflater.from(parent.context)
        // Inflating against the parent with attachToRoot false keeps the item root's layout params
        // and leaves attaching the view to the RecyclerView.
        return RecommendGameViewHolder(
            layoutInflater.inflate(
                R.layout.item_recommend_date_view,
                parent,
                false
            )
        )
    }

    fun bindEntry(holder: RecommendGameViewHolder, position: Int) {
        val patch = PatchProxy.proxy(
            arrayOf<Any?>(holder, position),
            this,
            changeQuickRedirect,
            false,
            44354,
            arrayOf<Class<*>>(
                RecommendGameViewHolder::class.java,
                Integer.TYPE
            ),
            Void.TYPE
        )
        if (patch.isSupported) {
            return
        }
        val entry = entries[position]
        // Each view is optional, and a view missing from the layout just skips its field.
        holder.avatarView?.run {
            // The avatar value is turned into a small-size album image URL before it is loaded.
            val albumImageUrl = UrlUtil.getAlbumImageUrl(
                entry.avatar,
                UrlUtil.ImageSizeType.SMALL
            )
            GlideManagers.with(this).load(albumImageUrl).into(this)
        }

        holder.bgGameView?.run {
            GlideManagers.with(this).load(entry.wlIcon).into(this)
        }

        try {
            holder.cardView?.run {
                // wlColor is expected without a leading '#', so "FF8800" becomes "#FF8800". A
                // malformed or null value makes parseColor throw; the exception is caught and the
                // card keeps whatever background it had before, which may be from a recycled
                // entry.
                setCardBackgroundColor(Color.parseColor("#${entry.wlColor}"))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        holder.sexView?.run {
            // Any sex value other than "M", including null, selects the female icon.
            val sexIconUrl =
                if (entry.sex == "M") "https://static.example/game_recommend_male.png" else "https://static.example/game_recommend_female.png"
            GlideManagers.with(this).load(sexIconUrl).into(this)
        }
        holder.userNameView?.run {
            text = entry.userName
        }
        holder.gameNameView?.run {
            text = entry.gameName
        }
        holder.onlineSvga?.run {
            // The animation is started on every bind, including each rebind of a recycled cell.
            startSVGAAnim("room_recomend_online.svga", -1, null, true)
        }

        // A fresh listener per bind ties the tap to this position's entry rather than to one the
        // recycled cell showed earlier.
        holder.itemView.setOnClickListener(GameEntryClickListener(entry))

        // 同一房间的曝光只上报一次
        if (!reportedRoomIds.contains(entry.roomId)) {
            MinigameChatLog.INSTANCE.showMinigameRoomRecommend(entry.roomId, entry.gameId)
            reportedRoomIds.add(entry.roomId)
        }
    }

    fun setEntries(entries: List<GameInRoomEntry>?) {
        val patch = PatchProxy.proxy(
            arrayOf<Any?>(entries),
            this,
            changeQuickRedirect,
            false,
            44355,
            arrayOf(MutableList::class.java),
            Void.TYPE
        )
        if (patch.isSupported) {
            return
        }
        // The entries are copied in, and a null list leaves the adapter empty; the full refresh
        // follows either way.
        this.entries.clear()
        if (null != entries) {
            this.entries.addAll(entries)
        }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        val patch = PatchProxy.proxy(
            arrayOf(),
            this,
            changeQuickRedirect,
            false,
            44356,
            arrayOf(),
            Integer.TYPE
        )
        if (patch.isSupported) {
            return patch.result as Int
        }
        return this.entries.size
    }

    class RecommendGameViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val onlineSvga: MomoSVGAImageView? = itemView.findViewById(R.id.svga_game_online)
        val gameNameView: TextView? = itemView.findViewById(R.id.tv_game_name)
        val userNameView: TextView? = itemView.findViewById(R.id.tv_name)
        val avatarView: ImageView? = itemView.findViewById(R.id.iv_avatar)
        val sexView: ImageView? = itemView.findViewById(R.id.iv_sex)
        val bgGameView: ImageView? = itemView.findViewById(R.id.bg_game)
        val cardView: CardView? = itemView.findViewById(R.id.bg_card)

        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }
    }

    class GameEntryClickListener(private val entry: GameInRoomEntry) :
        DebouncedClickListener() {
        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }

        override fun onDebouncedClick(v: View?) {
            val patch = PatchProxy.proxy(
                arrayOf<Any?>(v),
                this,
                changeQuickRedirect,
                false,
                44359,
                arrayOf(View::class.java),
                Void.TYPE
            )
            if (patch.isSupported) {
                return
            }
            // If no helper service is available, navigation is skipped but the click is still
            // logged. A null view passes a null context.
            ServiceManager.gotoHelperService?.gotoPage(v?.context, entry.goTo)
            // 上报游戏推荐卡片点击事件
            MinigameChatLog.INSTANCE.clickMinigameRoomRecommend(entry.roomId, entry.gameId)
        }
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
