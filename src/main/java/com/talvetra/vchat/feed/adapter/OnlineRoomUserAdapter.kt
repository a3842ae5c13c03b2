package com.talvetra.vchat.feed.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.talvetra.vchat.bb.common.entity.RoomRecommendBean
import com.talvetra.vchat.bb.common.entity.RoomResourceBean
import com.talvetra.vchat.chat.common.util.UrlUtil
import com.talvetra.vchat.bb.common.widget.PortraitView
import com.talvetra.vchat.feed.R
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.framework.util.TextFormatUtils
import com.talvetra.vchat.roomlink.router.ServiceManager
import com.talvetra.vchat.satistics.log.ChatroomEventLog
import com.talvetra.vchat.satistics.log.RecommendLog
import com.talvetra.vchat.util.DoubleClickInterceptor
import org.libpag.PAGFile
import org.libpag.PAGView
import com.talvetra.vchat.bb.common.service.ServiceManager as BBServiceManager

/**
 * 推荐在线房间列表的适配器，展示房主头像、名称、房间模式和推荐标签
 */

class OnlineRoomUserAdapter : RecyclerView.Adapter<OnlineRoomUserAdapter.UserViewHolder>() {
    /**
     * Backing list for the rows. setItems replaces its contents, and the click handler passes this
     * whole list on to roomBehaveService.
     */
    private val items = mutableListOf<RoomRecommendBean>()

    /**
     * A null or empty argument leaves the adapter with zero rows. Every call redraws the whole
     * list through notifyDataSetChanged, with no per-item diffing.
     */
    fun setItems(newItems: List<RoomRecommendBean>?) {
        items.clear()
        if (!newItems.isNullOrEmpty()) {
            items.addAll(newItems)
        }
        notifyDataSetChanged()
    }

    /**
     * Returns the adapter's own list, not a copy, so a later setItems call changes what an earlier
     * caller holds.
     */
    fun getItems(): List<RoomRecommendBean> = items

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UserViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.feed_online_room_user_item_layout, parent, false)
        return UserViewHolder(view)
    }

    override fun onBindViewHolder(holder: UserViewHolder, position: Int) {
        bindUserItem(holder, position)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Fills the name, mode text, avatar, animation and tag for one row. Every field is written on
     * each bind so that values from a recycled holder never carry over.
     */
    private fun bindUserItem(holder: UserViewHolder, position: Int) {
        // Rows whose resource is not a RoomResourceBean are cleared, so a recycled holder does
        // not keep what the previous row bound into it.
        val item = items[position].resource as? RoomResourceBean ?: run {
            holder.roomNameView?.text = ""
            holder.roomDescView?.text = ""
            holder.avatarView?.let { Glide.with(it).clear(it.mCircleImageView as ImageView) }
            holder.tagView?.visibility = View.INVISIBLE
            holder.itemView.setOnClickListener(null)
            return
        }
        holder.roomNameView?.text = item.owner?.name ?: ""
        holder.roomDescView?.text = item.roomModeDesc ?: ""
        holder.avatarView?.let {
            Glide.with(it).load(UrlUtil.getAlbumImageUrl(item.owner?.avatar, UrlUtil.ImageSizeType.MEDIUM))
                .into(it.mCircleImageView as ImageView)
        }
        // The listener captures the position and item at bind time. That captured position is what
        // gets logged on click.
        holder.itemView?.setOnClickListener {
            handleItemClick(position, this, item, it)
        }
        // The PAG file is loaded from assets on every bind and played on the avatar overlay.
        // repeatCount is set before play() so the setting applies to this run.
        val pagComposition = PAGFile.Load(AppEnvironment.context.assets, "pag/friend_online_avatar_blue.pag")
        holder.avatarAnimView?.composition = pagComposition
        holder.avatarAnimView?.repeatCount = 0
        holder.avatarAnimView?.play()
        // The tag only shows when reasonNew has non-empty text. INVISIBLE rather than GONE keeps
        // its layout space, so rows line up whether or not they have a tag.
        if (item.reasonNew == null || TextFormatUtils.isNullOrEmpty(item.reasonNew.text)) {
            holder.tagView?.visibility = View.INVISIBLE
        } else {
            holder.tagView?.text = item.reasonNew.text
            holder.tagView?.visibility = View.VISIBLE
        }
    }

    /**
     * Each view is looked up once per holder as a nullable type. If a view id is missing from the
     * layout, binding skips that view through safe calls instead of crashing.
     */
    class UserViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val avatarView = itemView.findViewById<PortraitView?>(R.id.civ_portrait)
        val roomNameView = itemView.findViewById<TextView?>(R.id.tv_room_name)
        val avatarAnimView = itemView.findViewById<PAGView?>(R.id.pv_avatar)
        val tagView = itemView.findViewById<TextView?>(R.id.tv_tag)
        val roomDescView = itemView.findViewById<TextView?>(R.id.tv_room_desc)
    }

    companion object {
        /**
         * A repeated tap rejected by the interceptor does nothing at all. An accepted tap logs the
         * position, hands the list and item to roomBehaveService, navigates with gotoAction, and
         * then logs the card click.
         */
        private fun handleItemClick(position: Int, adapter: OnlineRoomUserAdapter, item: RoomResourceBean, view: View) {
            if (!DoubleClickInterceptor.isNoDoubleClick(view)) return
            RecommendLog.followpagePeopleClick(position.toString())
            ServiceManager.roomBehaveService?.applyRoomResources(adapter.items, item)
            BBServiceManager.gotoHelperService?.gotoPage(view.context, item.gotoAction)
            // The first log argument is "1" only when the tag text equals this exact literal. Any
            // other tag, or no tag, logs "".
            if (item.reasonNew?.text == "好友分享") {
                ChatroomEventLog.INSTANCE.logFeedFollowCardClick("1", item.owner?.userid, item.roomid)
            } else {
                ChatroomEventLog.INSTANCE.logFeedFollowCardClick("", item.owner?.userid, item.roomid)
            }
        }
    }
}
