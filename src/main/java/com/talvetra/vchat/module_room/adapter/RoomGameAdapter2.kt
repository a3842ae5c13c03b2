/*
 * Shows recommended game rooms as fixed-height cards in a two-column grid. Each card shows a
 * cover, a status line, an online count, a reward badge and up to three mic-user avatars. The list
 * is replaced or extended through setItems and appendItems. Each bind fills a GameViewHolder and
 * sets a click handler that logs the click and then opens the item's goTo target. Binding the
 * second-to-last position fires the load-more callback, so paging depends on scroll position.
 */
package com.talvetra.vchat.module_room.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.chat.common.util.UrlUtil
import com.talvetra.vchat.bb.common.widget.CircleImageView
import com.talvetra.vchat.bb.common.widget.MomoSVGARVFixImageView
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.module_room.home.entity.RoomRecommendGameItem
import com.talvetra.vchat.satistics.log.GameLog
import com.talvetra.vchat.util.DoubleClickInterceptor
import org.libpag.PAGFile

class RoomGameAdapter2: RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Card width is half of the screen width after three spacings are removed; height keeps a
     * 166:180 ratio. Example: 1080px screen with 45px spacing gives (1080-135)/2 = 472, then
     * 472/166*180 truncates to 511.
     */
    private var itemHeight: Int =
        (((DeviceInfo.getScreenWidth() - spacing*3)/2f).toInt() /166f*180f).toInt()

    /**
     * Backing list shared by getItemCount, onBindViewHolder and the two mutators; it is changed
     * only in place, so the reference never changes.
     */
    val items: MutableList<RoomRecommendGameItem> by lazy { mutableListOf<RoomRecommendGameItem>() }
    private var isAnimating: Boolean = false
    private var loadMoreListener: SimpleCallback? = null
    private var avatarPag: PAGFile? = null

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // getItemViewType returns 24 for every position, so every position is bound as a game
        // card.
        if (getItemViewType(position) == 24) {
            (holder as GameViewHolder).bindItem(this.items[ position ], position)
        }

        // 绑定到倒数第二个item时通知监听
        if (position == itemCount - 2) {
            this.loadMoreListener?.run()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Runs on every holder creation and replaces the previously loaded file.
        avatarPag = PAGFile.Load(parent.context.assets, "pag/friend_online_avatar_blue.pag")
        return when (viewType) {
            24 -> {
                // Inflating with a null parent leaves the view without layout params, so they are
                // set here to give every card the computed fixed height.
                GameViewHolder(View.inflate(parent.context, R.layout.item_home_room_type_24, null).apply {
                    layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight)
                    setTag(R.id.room_item_type_20, true)
                })
            }
            else -> {
                super.createViewHolder(parent, viewType)
            }
        }

    }

    private fun GameViewHolder.bindItem(item: RoomRecommendGameItem?, position: Int) {
        // A null item leaves the recycled holder showing whatever it last bound.
        item ?: return

        ivRoomGameIcon?.let { imgView ->
            GlideManagers.with(imgView).load(item.bgUrl1).into(imgView)
        }
        tvRoomTagIcon?.let { imgView ->
            imgView.playAnimation("room_item_play.svga",0)
        }
        tvRoomTopic?.let {
            // "readiness" maps to the looking-for-players label; any other status, null included,
            // shows the in-game label.
            it.text = "${item.gameName} ${if(item.gameStatus == "readiness") "找人中" else "游戏中"}"
        }

        // Stops the animation started just above only when isAnimating is true.
        if (isAnimating) {
            tvRoomTagIcon?.stopAnimCompletely()
        }

        tvRoomMode?.let {
            it.text = item.gameName
        }
        tvOnlineCount?.let {
            it.text = "%d人在线".format(item.userCount)
        }
        rewardLayout?.let{
            it.visibility = if(item.reward == 1) View.VISIBLE else View.GONE
        }
        bindMicUsers(item, this)

        // Replaced on every bind so the listener captures the current item and position, not those
        // of a recycled row.
        itemView.setOnClickListener { v ->
            onItemClick(item,position,v)
        }
    }

    private fun onItemClick(item: RoomRecommendGameItem,position: Int,view: View) {
        // Rapid repeat taps return here before any logging or navigation.
        if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
            return
        }
        // Only permanent == 1 is logged as "custom"; any other value is logged as "normal".
        val custom = if(item.permanent == 1) "custom" else "normal"
        val name = item.gameName
        val status = item.gameStatus
        val rid = item.roomId
        val uid = item.userId
        val rewardState = (item.reward==1)
        GameLog.INSTANCE.clickRoomGameCard(name, status, rid, uid, rewardState,position,custom)
        // When gotoHelperService is null, the click is still logged but nothing opens.
        ServiceManager.gotoHelperService?.gotoPage(view.context,item.goTo)
    }
    /**
     * 展示游戏房头像列表
     */
    private fun bindMicUsers(item: RoomRecommendGameItem?, viewHolder: GameViewHolder) {
        // Shows at most three avatar slots: each slot is visible only if a user exists for it, and
        // any users past the third are ignored.
        val micUsers = item?.micUsers
        if (micUsers.isNullOrEmpty()) {
            viewHolder.member1Avatar?.visibility = View.GONE
            viewHolder.member2Avatar?.visibility = View.GONE
            viewHolder.member3Avatar?.visibility = View.GONE
            return
        }
        // Every branch sets all three visibilities, so a recycled holder never keeps slots from a
        // previous item. Example: two users show slots 1–2 and hide slot 3.
        if (1 == micUsers.size) {
            viewHolder.member1Avatar?.visibility = View.VISIBLE
            viewHolder.member2Avatar?.visibility = View.GONE
            viewHolder.member3Avatar?.visibility = View.GONE
            viewHolder.member1Avatar?.let { iv_0 ->
                GlideManagers.with(iv_0)
                    .load(UrlUtil.getAlbumImageUrl(micUsers[0], UrlUtil.ImageSizeType.MEDIUM))
                    .into(iv_0)
            }

        } else if (2 == micUsers.size) {
            viewHolder.member1Avatar?.visibility = View.VISIBLE
            viewHolder.member2Avatar?.visibility = View.VISIBLE
            viewHolder.member3Avatar?.visibility = View.GONE
            viewHolder.member1Avatar?.let { iv_0 ->
                GlideManagers.with(iv_0)
                    .load(UrlUtil.getAlbumImageUrl(micUsers[0], UrlUtil.ImageSizeType.MEDIUM))
                    .into(iv_0)
            }
            viewHolder.member2Avatar?.let { iv_1 ->
                GlideManagers.with(iv_1)
                    .load(UrlUtil.getAlbumImageUrl(micUsers[1], UrlUtil.ImageSizeType.MEDIUM))
                    .into(iv_1)
            }
        } else {
            // Reached for three or more users; with five users, only micUsers[0..2] are loaded.
            viewHolder.member1Avatar?.visibility = View.VISIBLE
            viewHolder.member2Avatar?.visibility = View.VISIBLE
            viewHolder.member3Avatar?.visibility = View.VISIBLE
            viewHolder.member1Avatar?.let { iv_0 ->
                GlideManagers.with(iv_0)
                    .load(UrlUtil.getAlbumImageUrl(micUsers[0], UrlUtil.ImageSizeType.MEDIUM))
                    .into(iv_0)
            }
            viewHolder.member2Avatar?.let { iv_1 ->
                GlideManagers.with(iv_1)
                    .load(UrlUtil.getAlbumImageUrl(micUsers[1], UrlUtil.ImageSizeType.MEDIUM))
                    .into(iv_1)
            }
            viewHolder.member3Avatar?.let { iv_2 ->
                GlideManagers.with(iv_2)
                    .load(UrlUtil.getAlbumImageUrl(micUsers[2], UrlUtil.ImageSizeType.MEDIUM))
                    .into(iv_2)
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        return 24
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Every view reference is nullable, so if a layout lacks an id, bindItem skips that step
     * instead of failing.
     */
    inner class GameViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val itemLayout: ConstraintLayout? = itemView.findViewById(R.id.item_layout)
        val ivRoomGameIcon: ImageView? = itemView.findViewById(R.id.iv_room_game_icon)
        val rewardLayout: LinearLayout? = itemView.findViewById(R.id.ll_room_reward)
        val tvRoomTagIcon: MomoSVGARVFixImageView? = itemView.findViewById(R.id.tv_room_tag_icon)
        val tvRoomTopic: TextView? = itemView.findViewById(R.id.tv_room_topic)
        val tvRoomMode: TextView? = itemView.findViewById(R.id.tv_room_mode)
        val tvOnlineCount: TextView? = itemView.findViewById(R.id.tv_online_count)
        val member1Avatar: CircleImageView? = itemView.findViewById(R.id.civ_room_member_1)
        val member2Avatar: CircleImageView? = itemView.findViewById(R.id.civ_room_member_2)
        val member3Avatar: CircleImageView? = itemView.findViewById(R.id.civ_room_member_3)
    }

    fun setItems(items: List<RoomRecommendGameItem>?) {
        // A null list clears the adapter, which then shows no cards.
        this.items.clear()
        if (items != null) {
            this.items.addAll(items)
        }
        notifyDataSetChanged()
    }

    /**
     * Unlike setItems, a null argument keeps the current items and only triggers a refresh.
     */
    fun appendItems(items: List<RoomRecommendGameItem>?) {
        if (items != null) {
            this.items.addAll(items)
        }
        // Rebinds the whole list even when only new items were added, which also re-runs the
        // load-more check on whichever position is now second to last.
        notifyDataSetChanged()
    }

    companion object {
        /**
         * Gap in pixels used for itemHeight; it is fixed when the companion object is first
         * initialized.
         */
        private val spacing: Int = DeviceInfo.dpToPx(15f)
    }

}
