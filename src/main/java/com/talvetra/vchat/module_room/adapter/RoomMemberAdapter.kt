/*
 * Lists room members with single selection. updateMembers replaces the list, and each bind turns a
 * RoomMemberInfo into a FollowerEntity through createFollowerEntity. bindViewHolder then fills the
 * sex tag, mic role, VIP badge and level icon, and bindDetails fills the accompany tag, name,
 * wealth icon, avatar, decorators, age and lord badge. Each row's position is stored in its view
 * tag. The shared click listener uses that position to flag one member as selected and clear the
 * rest, then calls the RoomMemberSelectionListener. Selection lives in the selected field of the
 * RoomMemberInfo objects, and getSelectedMember reads it back from there.
 */
package com.talvetra.vchat.module_room.adapter

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.bb.common.entity.FollowerEntity
import com.talvetra.vchat.bb.common.entity.RoomMemberInfo
import com.talvetra.vchat.chat.common.util.UrlUtil
import com.talvetra.vchat.module_room_template_base.widget.RippleCircleFrameLayout
import com.talvetra.vchat.bb.common.widget.MomoSVGARVFixImageView
import com.talvetra.vchat.bb.common.widget.PortraitView
import com.talvetra.vchat.framework.util.CollectionUtil
import com.talvetra.vchat.framework.util.TextFormatUtils
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.roomlink.room.RoomMemberManager
import com.talvetra.vchat.util.DoubleClickInterceptor

class RoomMemberAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Holds the same RoomMemberInfo objects the caller passed in, so the selected flags written
     * here are visible to anyone else holding those objects.
     */
    private val members: MutableList<RoomMemberInfo> = mutableListOf()
    private var selectionListener: RoomMemberSelectionListener? = null

    // Marks the tapped member as the only selected one
    private val itemClickListener: View.OnClickListener = View.OnClickListener { view ->
        if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
            return@OnClickListener
        }
        // The tag is the adapter position set in bindViewHolder. For example, tapping the row
        // bound at position 2 clears every flag, sets members[2].selected, and then notifies the
        // listener, so getSelectedMember returns that member inside the callback.
        val position = view.tag as? Int ?: return@OnClickListener
        val member = members[position]
        members.forEach { it.selected = false }
        member.selected = true
        selectionListener?.onMemberSelected()
    }

    /**
     * One options object is shared by every Glide load that applies it. The colour_EEEEEE drawable
     * shows while loading and on error, and skipMemoryCache(false) leaves the memory cache in use.
     */
    private val requestOptions: RequestOptions = RequestOptions()
        .skipMemoryCache(false)
        .placeholder(
            ColorDrawable(DeviceInfo.getColor(R.color.color_EEEEEE)),
        )
        .error(R.color.color_EEEEEE)

    interface RoomMemberSelectionListener {
        fun onMemberSelected()
    }

    fun setSelectionListener(listener: RoomMemberSelectionListener?) {
        selectionListener = listener
    }

    /**
     * Clears first, so a null or empty list leaves no rows. Any selected flags already set on the
     * incoming objects are kept as they are.
     */
    fun updateMembers(
        list: List<RoomMemberInfo>?,
        flag: Boolean,
    ) {
        members.clear()
        if (!list.isNullOrEmpty()) {
            members.addAll(list)
        }
        notifyDataSetChanged()
    }

    /**
     * Returns the first member whose flag is set. It returns null when the list is empty or
     * nothing has been tapped since the flags were last cleared.
     */
    fun getSelectedMember(): RoomMemberInfo? {
        members.forEach {
            if (it.selected) {
                return it
            }
        }
        return null
    }

    /**
     * The bind code uses these views without null checks, so the inflated layout must provide
     * every id it touches.
     */
    class RoomMemberViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val levelIcon = itemView.findViewById<ImageView>(R.id.iv_level)
        val portraitView = itemView.findViewById<PortraitView>(R.id.civ_portrait)
        val nickNameView = itemView.findViewById<TextView>(R.id.tv_nick_name)
        val otherMsgView = itemView.findViewById<TextView>(R.id.tv_other_msg)
        val relationView = itemView.findViewById<TextView>(R.id.tv_relation_agree)
        val wealthImageView =
            itemView.findViewById<ImageView>(R.id.user_wealth_image_view)
        val lordLevelView = itemView.findViewById<ImageView>(R.id.lord_level)
        val wealthSvgaView =
            itemView.findViewById<MomoSVGARVFixImageView>(R.id.user_wealth_svga_image_view)
        private val rippleLayout =
            itemView.findViewById<RippleCircleFrameLayout>(R.id.fl_ripple)
        private val itemRootView = itemView.findViewById<View>(R.id.ll_item_root)
        val vipInfoLayout = itemView.findViewById<View>(R.id.vip_info_layout)
        val vipIconView = itemView.findViewById<ImageView>(R.id.vip_info_icon)
        val vipNameView = itemView.findViewById<TextView>(R.id.vip_info_name)
        val vipLevelView = itemView.findViewById<TextView>(R.id.vip_info_level)
        val accompanyTagView = itemView.findViewById<ImageView>(R.id.iv_accompany_tag)
    }

    override fun onCreateViewHolder(
        viewGroup: ViewGroup,
        viewType: Int,
    ): RecyclerView.ViewHolder {
        return createMemberViewHolder(viewGroup, viewType)
    }

    override fun onBindViewHolder(
        viewHolder: RecyclerView.ViewHolder,
        position: Int,
    ) {
        bindViewHolder((viewHolder as RoomMemberViewHolder), position)
    }

    fun createMemberViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): RoomMemberViewHolder {
        val inflate =
            LayoutInflater
                .from(parent.context)
                .inflate(R.layout.at_room_member_item_layout, parent, false)
        return RoomMemberViewHolder(inflate)
    }

    fun bindViewHolder(
        holder: RoomMemberViewHolder,
        position: Int,
    ) {
        // Guards against binding while the list is empty.
        if (CollectionUtil.isEmpty(members)) {
            return
        }
        // The tag is rewritten on every bind, so a recycled view always reports the position it
        // currently shows.
        holder.itemView.tag = position
        holder.itemView.setOnClickListener(itemClickListener)
        val roomMemberInfo = members[position]
        // Every field shown below is read from this converted entity, not from roomMemberInfo
        // directly.
        val followerEntity = roomMemberInfo.createFollowerEntity(roomMemberInfo, 66)

        // Only exactly "M" gets the male icon and background; any other value, including null,
        // gets the female styling.
        if ("M" == followerEntity.sex) {
            holder.otherMsgView.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.bbc_room_member_black_male,
                0,
                0,
                0,
            )
            holder.otherMsgView.setBackgroundResource(R.drawable.bbc_room_member_black_male_tag_bg)
        } else {
            holder.otherMsgView.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.bbc_room_member_black_female,
                0,
                0,
                0,
            )
            holder.otherMsgView.setBackgroundResource(
                R.drawable.bbc_room_member_black_female_tag_bg,
            )
        }
        // A member on mic is labelled as host or on mic, depending on RoomMemberManager. Everyone
        // else gets empty text, which also clears a label left on a reused row.
        if (followerEntity.onMicState.equals("1")) {
            if (RoomMemberManager.getInstance().isOnHostMic(followerEntity.userid)) {
                holder.relationView.setText("主持人")
            } else {
                holder.relationView.setText("已在麦上")
            }
        } else {
            holder.relationView.setText("")
        }
        // Name colour depends on VIP level: level 8 or above uses #31314A, so level 8 gives dark
        // text while level 7 gives white.
        if (followerEntity.vipInfo == null ||
            TextUtils.isEmpty(
                followerEntity.vipInfo.levelIcon,
            )
        ) {
            holder.vipInfoLayout.visibility = View.GONE
        } else {
            holder.vipInfoLayout.visibility = View.VISIBLE
            Glide
                .with(holder.vipIconView)
                .load(followerEntity.vipInfo.levelIcon)
                .apply(requestOptions)
                .into(holder.vipIconView)
            holder.vipNameView.text = followerEntity.vipInfo.name
            if (followerEntity.vipInfo.level >= 8) {
                holder.vipNameView.setTextColor(Color.parseColor("#31314A"))
            } else {
                holder.vipNameView.setTextColor(Color.parseColor("#ffffff"))
            }
            holder.vipLevelView.text = followerEntity.vipInfo.level.toString()
        }
        // The level icon is hidden when userRight is missing or has no icon URL.
        if (followerEntity.userRight == null ||
            TextFormatUtils.isNullOrEmpty(followerEntity.userRight.getLevelIcon())
        ) {
            holder.levelIcon.visibility = View.GONE
        } else {
            holder.levelIcon.visibility = View.VISIBLE
            Glide
                .with(holder.levelIcon)
                .load(followerEntity.userRight.getLevelIcon())
                .apply(requestOptions)
                .into(holder.levelIcon)
        }
        bindDetails(position, followerEntity, holder)
    }

    /**
     * Both arguments come non-null from bindViewHolder; the early return only matters for other
     * callers.
     */
    private fun bindDetails(
        index: Int,
        entity: FollowerEntity?,
        holder: RoomMemberViewHolder?,
    ) {
        if (entity == null || holder == null) {
            return
        }
        if (TextFormatUtils.isNullOrEmpty(entity.getAccompanyPic())) {
            holder.accompanyTagView.visibility = View.GONE
        } else {
            holder.accompanyTagView.visibility = View.VISIBLE
            Glide
                .with(holder.accompanyTagView)
                .load(entity.getAccompanyPic())
                .apply(requestOptions)
                .into(holder.accompanyTagView)
        }
        holder.nickNameView.text = entity.name
        bindWealthIcon(
            holder.wealthImageView,
            holder.wealthSvgaView,
            entity.wealthIcon,
        )
        // The avatar URL is converted to the SMALL size before it is loaded into the portrait's
        // inner circle image.
        val albumImageUrl =
            UrlUtil.getAlbumImageUrl(
                entity.avatar,
                UrlUtil.ImageSizeType.SMALL,
            )
        Glide
            .with(holder.portraitView.mCircleImageView)
            .load(albumImageUrl)
            .apply(requestOptions)
            .into(holder.portraitView.mCircleImageView)
        holder.portraitView.setDecorators(entity.decorators)
        // An age of 0 hides the whole tag, including the sex icon and background set earlier in
        // bindViewHolder.
        if (entity.age == 0) {
            holder.otherMsgView.visibility = View.GONE
        } else {
            holder.otherMsgView.visibility = View.VISIBLE
            holder.otherMsgView.text = entity.age.toString()
        }

        // lordIcon takes precedence. The lordLabel icon is used only if it is non-empty and its
        // level is above 0; for example, an empty lordIcon with label level 0 hides the badge.
        if (!TextUtils.isEmpty(entity.lordIcon)) {
            holder.lordLevelView.visibility = View.VISIBLE
            GlideManagers
                .with(holder.lordLevelView)
                .load(entity.lordIcon)
                .into(holder.lordLevelView)
        } else if (entity.lordLabel != null && !TextUtils.isEmpty(entity.lordLabel.icon) && entity.lordLabel.level > 0) {
            holder.lordLevelView.visibility = View.VISIBLE
            GlideManagers
                .with(holder.lordLevelView)
                .load(entity.lordLabel.icon)
                .into(holder.lordLevelView)
        } else {
            holder.lordLevelView.visibility = View.GONE
        }
    }

    private fun bindWealthIcon(
        wealthImageView: ImageView,
        wealthSvgaView: MomoSVGARVFixImageView,
        wealthIcon: String?,
    ) {
        // A null icon or an empty string hides both views, so a reused holder shows no stale
        // wealth icon from the previous row.
        if (!wealthIcon.isNullOrEmpty()) {
            // Unlike the suffix test in DecorateAdapter, this matches ".svga" anywhere in the URL.
            // Exactly one of the two views is left visible.
            if (wealthIcon.contains(".svga")) {
                wealthImageView.visibility = View.GONE
                wealthSvgaView.visibility = View.VISIBLE
                wealthSvgaView.startSVGAAnim(wealthIcon, -1)
            } else {
                wealthSvgaView.visibility = View.GONE
                wealthImageView.visibility = View.VISIBLE
                Glide.with(wealthImageView).load(wealthIcon).into(wealthImageView)
            }
        } else {
            wealthImageView.visibility = View.GONE
            wealthSvgaView.visibility = View.GONE
        }
    }

    /**
     * The count comes straight from the member list, so it is 0 after updateMembers(null, …).
     */
    override fun getItemCount(): Int {
        return members.size
    }
}
