/*
 * Feeds a RecyclerView grid of recommended rooms from roomList, picking one of two card layouts by
 * the cloud flag VchatCloundConfig.isRoomNewRecommendEnabled. onCreateViewHolder reads that flag
 * to build either a CityRoomViewHolder or a RoomViewHolder, and onBindViewHolder reads it again to
 * cast the holder and call bindCityRoom or bindRoom, so the flag must not change while holders are
 * alive. Each bind fills text, icons and avatars from the item's RoomResourceBean through Glide,
 * and starts an asynchronous badge load that writes to the topic view only while that view's tag
 * still holds the same bean. setRooms replaces the list and addRooms appends to it, each followed
 * by a full notifyDataSetChanged, and card clicks navigate through
 * ServiceManager.gotoHelperService with the bean's gotoAction.
 */
package com.talvetra.vchat.feed.adapter

import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ImageSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.app.common.VchatCloundConfig
import com.talvetra.vchat.bb.common.entity.RoomRecommendBean
import com.talvetra.vchat.bb.common.entity.RoomResourceBean
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.chat.common.util.UrlUtil
import com.talvetra.vchat.bb.common.widget.CircleImageView
import com.talvetra.vchat.bb.common.widget.MomoSVGARVFixImageView
import com.talvetra.vchat.feed.R.drawable as FeedDrawableRes
import com.talvetra.vchat.feed.R.id as Id
import com.talvetra.vchat.feed.R.layout as FeedLayoutRes
import com.talvetra.vchat.feed.widget.FeedRoomRecommendLabelLayout
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.framework.util.DensityUtil
import com.talvetra.vchat.framework.util.TextFormatUtils
import com.talvetra.vchat.satistics.log.RoomFeedLogger
import com.talvetra.vchat.util.DoubleClickInterceptor
import org.libpag.PAGFile

/**
 * Feed房间列表
 * */
class FeedRoomAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Loaded again from the app assets on every onCreateViewHolder call, so it holds whichever
     * file was loaded last.
     */
    private var pagFile: PAGFile? = null

    private var animEnabled: Boolean = false
    /**
     * Sent as the first argument of the room-card click log in onRoomClick; it stays empty until
     * setSourceTag is called.
     */
    private var sourceTag: String = ""
    private var itemHeight: Int

    /**
     * Backs every position and is changed in place by setRooms and addRooms; because it is a
     * public MutableList, any caller that edits it directly must notify the adapter itself.
     */
    val roomList: MutableList<RoomRecommendBean> by lazy { mutableListOf() }

    companion object {
        /**
         * Logs the click with the adapter's sourceTag, the position as a string and the room id,
         * then opens the room's gotoAction; position is the value captured when the holder was
         * bound.
         */
        private fun onRoomClick(adapter: FeedRoomAdapter, position: Int, item: RoomResourceBean, view: View) {
            RoomFeedLogger.instance.logFeedListsLabelRoomcardClick(adapter.sourceTag, "2", position.toString(), item.roomid)
            ServiceManager.gotoHelperService?.gotoPage(view.context, item.gotoAction)
        }

        private fun onCityRoomClick( item: RoomResourceBean, view: View) {
            // A click the interceptor rejects returns without navigating.
            if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
                return
            }
            // Any exception thrown while navigating is printed and swallowed, so a bad gotoAction
            // does not crash the feed.
            try {
                ServiceManager.gotoHelperService?.gotoPage(view.context, item.gotoAction)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    init {
        // Horizontal space taken by the grid decoration: two full spacings plus two half spacings,
        // e.g. spacing 20 and halfSpacing 10 give 60 px.
        val space = GridSpacingItemDecoration.spacing * 2 + GridSpacingItemDecoration.halfSpacing * 2
        // Column width is half the remaining screen width, then divided by 0.75; with a 1080 px
        // screen and 60 px of space, (1080 - 60) / 2 = 510, and 510 / 0.75 = 680.
        itemHeight = (((DeviceInfo.getScreenWidth() - space) / 2f).toInt() / 0.75f).toInt()
    }

    fun setSourceTag(sourceTag: String) {
        this.sourceTag = sourceTag
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The path is relative to the app's assets folder, and PAGFile.Load runs on each holder
        // creation.
        pagFile = PAGFile.Load(parent.context.assets, "pag/friend_online_avatar_blue.pag")
        val space = GridSpacingItemDecoration.spacing * 2 + GridSpacingItemDecoration.halfSpacing * 2
        // Local value that shadows the field: the plain column width, e.g. (1080 - 60) / 2 = 510
        // px, used below as the old card's height.
        val itemHeight = ((DeviceInfo.getScreenWidth() - space) / 2f).toInt()
        return if (VchatCloundConfig.isRoomNewRecommendEnabled) {
            val width = ((DeviceInfo.getScreenWidth() - space) * 180 / 168f).toInt() / 2
            val itemView = View.inflate(parent.context, FeedLayoutRes.feed_item_home_city_room_type_new_20, null)
            // View.inflate with a null parent leaves the root without layout params, so they are
            // set here: full width and a fixed height of 180 dp.
            itemView.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(parent.context, 180f))

            // Marks the root view under room_item_type_20 for code that reads that tag; both
            // layouts set the same mark.
            itemView.setTag(Id.room_item_type_20, true)
            CityRoomViewHolder(itemView)
        } else {
            val itemView = View.inflate(parent.context, FeedLayoutRes.feed_item_home_room_type_20, null)
            // The old card gets a height equal to the column width.
            itemView.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight)
            itemView.setTag(Id.room_item_type_20, true)
            RoomViewHolder(itemView)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The holder was built in onCreateViewHolder from the same flag, and the cast only
        // succeeds while both reads agree.
        if (VchatCloundConfig.isRoomNewRecommendEnabled) {
            bindCityRoom(holder as CityRoomViewHolder, roomList[position])
        } else {
            bindRoom(holder as RoomViewHolder, roomList[position], position)
        }
    }

    private fun bindCityRoom(holder: CityRoomViewHolder, item: RoomRecommendBean?) {
        // Items that are null or whose resource is not a RoomResourceBean are skipped, leaving the
        // recycled views showing the previous room.
        if (item == null || item.resource !is RoomResourceBean) {
            return
        }
        val bean = item.resource as RoomResourceBean
        with(holder) {
            GlideManagers.with(roomBg).load(bean.roomBgIcon483).into(roomBg)

            modeLabel.text = bean.subDescTitle472
            GlideManagers.with(modeIcon).load(bean.roomModeIcon472).into(modeIcon)
            // Restarts the play animation on every bind.
            tagIcon.startSVGAAnim("room_item_play.svga", 0)
            // The super tag is hidden when its icon is empty so a recycled card does not keep
            // another room's tag.
            if (!TextFormatUtils.isNullOrEmpty(bean.tagIcon472)) {
                superTagView.visibility = View.VISIBLE
                GlideManagers.with(superTagView).load(bean.tagIcon472).into(superTagView)
            } else {
                superTagView.visibility = View.GONE
            }
            // The member slot shows the first avatar if there is one, otherwise the owner's
            // avatar, otherwise it is hidden.
            val avatars = bean.avatars
            if (avatars != null && !avatars.isEmpty()) {
                GlideManagers.with(memberAvatar).load(UrlUtil.getAlbumImageUrl(avatars[0], UrlUtil.ImageSizeType.MEDIUM)).into(memberAvatar)
                // Only a case-insensitive "M" picks the male icon; null or any other value falls
                // back to the female icon.
                memberSexIcon.setImageResource(if (bean.hostSex472 != null && "M".equals(bean.hostSex472, ignoreCase = true))
                    FeedDrawableRes.bbc_profile_sex_male else FeedDrawableRes.bbc_profile_sex_female)

                memberAvatar.visibility = View.VISIBLE
                memberSexIcon.visibility = View.VISIBLE
            } else if (bean.owner != null && !TextFormatUtils.isNullOrEmpty(bean.owner.avatar)) {
                // Used only when avatars is null or empty and the owner has a non-empty avatar.
                memberAvatar.visibility = View.VISIBLE
                memberSexIcon.visibility = View.VISIBLE
                memberSexIcon.setImageResource(if ("M".equals(bean.owner.sex, ignoreCase = true))
                    FeedDrawableRes.bbc_profile_sex_male else FeedDrawableRes.bbc_profile_sex_female)
                GlideManagers.with(memberAvatar).load(UrlUtil.getAlbumImageUrl(bean.owner.avatar, UrlUtil.ImageSizeType.MEDIUM)).into(memberAvatar)
            } else {
                memberAvatar.visibility = View.GONE
                memberSexIcon.visibility = View.GONE
            }

            // Visibility follows redBagIcon while the image loaded is redEnvelopeIcon472.
            if (TextUtils.isEmpty(bean.redBagIcon)) {
                redBagView.visibility = View.GONE
            } else {
                redBagView.visibility = View.VISIBLE
                GlideManagers.with(redBagView).load(bean.redEnvelopeIcon472).into(redBagView)
            }

            // The bean is stored on the view by identity so the badge callbacks can tell whether
            // the holder still shows this room.
            topicView.setTag(Id.tv_room_topic, bean)
            // The badge path is taken only when there is a room level, a badge icon and a topic;
            // otherwise the plain, possibly shortened topic is shown right away.
            if (bean.roomLevel == null || TextUtils.isEmpty(bean.roomLevel.badgeIcon) || TextUtils.isEmpty(bean.sub_topic)) {
                if (TextFormatUtils.isNullOrEmpty(bean.sub_topic)) {
                    topicView.text = ""
                } else if (bean.sub_topic.length > 16) {
                    topicView.text = bean.sub_topic.substring(0, 16) + "..."
                } else {
                    topicView.text = bean.sub_topic
                }
            } else {
                // The load is asynchronous and targets the text view directly; the callback leaves
                // the text alone when the holder has since been bound to another room.
                Glide.with(topicView.context).asDrawable().load(bean.roomLevel.badgeIcon).apply(RequestOptions().dontAnimate()).into(object : SimpleTarget<Drawable>() {
                    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                        if (topicView.getTag(Id.tv_room_topic) !== bean) return
                        val builder = SpannableStringBuilder()
                        // The single character "1" is a placeholder at index 0 that the ImageSpan
                        // below draws over with the badge.
                        builder.append("1")
                        if (TextFormatUtils.isNullOrEmpty(bean.sub_topic)) {
                            builder.append(" ")
                        } else if (bean.sub_topic.length > 16) {
                            builder.append(bean.sub_topic.substring(0, 16)).append("...")
                        } else {
                            builder.append(bean.sub_topic)
                        }

                        val space = DensityUtil.dpToPx(DeviceInfo.getAppContext2(), 16f)
                        // The badge is drawn at 32 × 16 dp; at density 3, 16 dp is 48 px, so the
                        // bounds are 96 × 48 px.
                        resource.setBounds(0, 0, space * 2, space)
                        builder.setSpan(ImageSpan(resource, ImageSpan.ALIGN_BASELINE), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                        topicView.text = builder
                    }

                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        super.onLoadFailed(errorDrawable)
                        // A stale failure is ignored for the same reason as a stale success.
                        if (topicView.getTag(Id.tv_room_topic) !== bean) return
                        if (TextFormatUtils.isNullOrEmpty(bean.sub_topic)) {
                            topicView.text = ""
                        } else if (bean.sub_topic.length > 16) {
                            topicView.text = bean.sub_topic.substring(0, 16) + "..."
                        } else {
                            topicView.text = bean.sub_topic
                        }
                    }
                })
            }
            if (animEnabled) {
                tagIcon.stopAnimCompletely()
            }
            modeView.text = bean.sub_description
            // Joins the subtitle and the member count with a middle dot, e.g. member_count 12
            // yields the subtitle, "·" and "12人在房".
            onlineCountView.text = "${bean.subDescription472}·${"%d人在房".format(bean.member_count)}"

            // Only recommend_type "08" shows the recommender label, passing empty strings when
            // referrerUser is null.
            if ("08" == bean.recommend_type) {
                recommendLabelLayout.bind(if (bean.referrerUser == null) "" else bean.referrerUser.avatar, if (bean.referrerUser == null) "" else bean.referrerUser.name, onlineMemberLayout)
            } else {
                // Both views are reset here so a recycled card that last showed an "08" room shows
                // the online-member group again.
                recommendLabelLayout.visibility = View.GONE
                onlineMemberLayout.visibility = View.VISIBLE
            }

            // itemLayout may be null; if it is, the card gets no click listener.
            itemLayout?.setOnClickListener { onCityRoomClick(bean, it) }
        }
    }

    private fun bindRoom(holder: RoomViewHolder, item: RoomRecommendBean?, position: Int) {
        if (item == null || item.resource !is RoomResourceBean) {
            return
        }
        val bean = item.resource as RoomResourceBean
        //渐变颜色
        val drawableGradient = bean.getBgServerColorDrawable(10)
        // Same column width as the old card height, reused as the gradient radius, e.g. 510 px.
        val space = GridSpacingItemDecoration.spacing * 2 + GridSpacingItemDecoration.halfSpacing * 2
        val itemHeight = ((DeviceInfo.getScreenWidth() - space) / 2f).toInt()

        if (drawableGradient != null) {
            // Moves the gradient centre to 20% across and 80% down, radiating out to one column
            // width.
            drawableGradient.setGradientCenter(0.2f, 0.8f)
            drawableGradient.setGradientType(GradientDrawable.RADIAL_GRADIENT)
            drawableGradient.gradientRadius = itemHeight.toFloat()
            holder.itemLayout?.background = drawableGradient
        } else {
            // Rooms without a server colour use the default card background.
            holder.itemLayout?.setBackgroundResource(FeedDrawableRes.new_room_item_type_bg)
        }

        // The tag background follows the same pattern: server radial gradient if present,
        // otherwise a fixed shape.
        val drawableTagGradient = bean.getRoomTagServerColorDrawable(10)
        if (drawableTagGradient != null) {
            drawableTagGradient.gradientType = GradientDrawable.RADIAL_GRADIENT
            holder.tagLayout?.background = drawableTagGradient
        } else {
            holder.tagLayout?.setBackgroundResource(FeedDrawableRes.bg_room_tag_shape)
        }
        holder.tagIcon?.startSVGAAnim("room_item_play.svga", 0)
        if (TextUtils.isEmpty(bean.tagIcon)) {
            // With no tag icon, an is_custom value of 1 shows the super tag view without loading a
            // new image, so it keeps whatever it last displayed.
            if (1 == bean.is_custom) {
                holder.superTagView?.visibility = View.VISIBLE
            } else {
                holder.superTagView?.visibility = View.GONE
            }
        } else {
            holder.superTagView?.visibility = View.VISIBLE
            holder.superTagView?.apply {
                Glide.with(this)
                        .load(bean.tagIcon)
                        .into(this)
            }
        }

        if (TextUtils.isEmpty(bean.redBagIcon)) {
            holder.redBagView?.visibility = View.GONE
        } else {
            holder.redBagView?.apply {
                visibility = View.VISIBLE
                GlideManagers.with(this).load(bean.redBagIcon).into(this)
            }
        }

        // As in bindCityRoom, the bean on the tag lets the badge callbacks drop results for a
        // holder that has moved on.
        holder.topicView?.setTag(Id.tv_room_topic, bean)
        if (bean.roomLevel == null || TextUtils.isEmpty(bean.roomLevel.badgeIcon) || TextUtils.isEmpty(bean.sub_topic)) {
            // Unlike the city card, the topic here is never shortened.
            holder.topicView!!.text = bean.sub_topic
        } else {
            Glide.with(holder.topicView!!.context).asDrawable().load(bean.roomLevel.badgeIcon).apply(RequestOptions().dontAnimate()).into(object : SimpleTarget<Drawable>() {
                override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                    if (holder.topicView?.getTag(Id.tv_room_topic) !== bean) return
                    val builder = SpannableStringBuilder()
                    // Placeholder character at index 0, replaced by the badge span; the full topic
                    // follows.
                    builder.append("1")
                    builder.append(bean.sub_topic)

                    val space = DensityUtil.dpToPx(AppEnvironment.context, 16f)
                    resource.setBounds(0, 0, space * 2, space)
                    builder.setSpan(ImageSpan(resource, ImageSpan.ALIGN_BASELINE), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    holder.topicView!!.text = builder
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    super.onLoadFailed(errorDrawable)
                    // A failed badge load falls back to the plain topic only if the holder still
                    // shows this bean.
                    if (holder.topicView?.getTag(Id.tv_room_topic) !== bean) return
                    holder.topicView!!.text = bean.sub_topic
                }
            })
        }
        if (animEnabled) {
            holder.tagIcon!!.stopAnimCompletely()
        }
        holder.modeView?.text = bean.sub_description
        // Shows only the member count, e.g. 12 gives "12人在线".
        holder.onlineCountView?.text = "%d人在线".format(bean.member_count)
        bindAvatars(bean, holder)
        // The position captured here is what the click log reports, even if items are inserted
        // later without a rebind.
        holder.itemView.setOnClickListener { onRoomClick(this@FeedRoomAdapter, position, bean, it) }
    }

    /**
     * Shows up to three member avatars: none hides all slots, one or two show that many, and three
     * or more show the first three and ignore the rest.
     */
    private fun bindAvatars(bean: RoomResourceBean?, holder: RoomViewHolder) {
        val avatars = bean?.avatars
        if (avatars == null || avatars.isEmpty()) {
            holder.memberAvatar1?.visibility = View.GONE
            holder.memberAvatar2?.visibility = View.GONE
            holder.memberAvatar3?.visibility = View.GONE
        } else {
            if (1 == avatars.size) {
                holder.memberAvatar1?.visibility = View.VISIBLE
                holder.memberAvatar2?.visibility = View.GONE
                holder.memberAvatar3?.visibility = View.GONE
                holder.memberAvatar1?.apply {
                    GlideManagers.with(this).load(UrlUtil.getAlbumImageUrl(avatars[0], UrlUtil.ImageSizeType.MEDIUM)).into(this)
                }
            } else if (2 == avatars.size) {
                holder.memberAvatar1?.visibility = View.VISIBLE
                holder.memberAvatar2?.visibility = View.VISIBLE
                holder.memberAvatar3?.visibility = View.GONE
                holder.memberAvatar1?.apply {
                    GlideManagers.with(this).load(UrlUtil.getAlbumImageUrl(avatars[0], UrlUtil.ImageSizeType.MEDIUM)).into(this)
                }
                holder.memberAvatar2?.apply {
                    GlideManagers.with(this).load(UrlUtil.getAlbumImageUrl(avatars[1], UrlUtil.ImageSizeType.MEDIUM)).into(this)
                }
            } else {
                // Reached for any size of three or more.
                holder.memberAvatar1?.visibility = View.VISIBLE
                holder.memberAvatar2?.visibility = View.VISIBLE
                holder.memberAvatar3?.visibility = View.VISIBLE
                holder.memberAvatar1?.apply {
                    GlideManagers.with(this).load(UrlUtil.getAlbumImageUrl(avatars[0], UrlUtil.ImageSizeType.MEDIUM)).into(this)
                }
                holder.memberAvatar2?.apply {
                    GlideManagers.with(this).load(UrlUtil.getAlbumImageUrl(avatars[1], UrlUtil.ImageSizeType.MEDIUM)).into(this)
                }
                holder.memberAvatar3?.apply {
                    GlideManagers.with(this).load(UrlUtil.getAlbumImageUrl(avatars[2], UrlUtil.ImageSizeType.MEDIUM)).into(this)
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return roomList.size
    }

    /**
     * Every position reports the same view type, so RecyclerView may rebind any holder to any
     * position.
     */
    override fun getItemViewType(position: Int): Int {
        return 25
    }

    /**
     * A null list clears the adapter; either way the whole list is redrawn.
     */
    fun setRooms(items: List<RoomRecommendBean>?) {
        roomList.clear()
        if (items != null) {
            roomList.addAll(items)
        }
        notifyDataSetChanged()
    }

    /**
     * A null or empty list changes nothing and triggers no redraw.
     */
    fun addRooms(items: List<RoomRecommendBean>?) {
        items?.run {
            if (isNotEmpty()) {
                roomList.addAll(this)
                notifyDataSetChanged()
            }
        }
    }

    /**
     * Each view is nullable, so a layout without one of these ids leaves that field null and the
     * bind code skips it through safe calls.
     */
    inner class RoomViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val itemLayout: ConstraintLayout? = itemView.findViewById(Id.item_layout)
        val tagLayout: LinearLayout? = itemView.findViewById(Id.ll_room_tag)
        val tagIcon: MomoSVGARVFixImageView? = itemView.findViewById(Id.tv_room_tag_icon)
        val topicView: TextView? = itemView.findViewById(Id.tv_room_topic)
        val modeView: TextView? = itemView.findViewById(Id.tv_room_mode)
        val onlineCountView: TextView? = itemView.findViewById(Id.tv_online_count)

        val superTagView: ImageView? = itemView.findViewById(Id.iv_super_room_tag)
        val redBagView: ImageView? = itemView.findViewById(Id.iv_room_red_bag_tag)

        val memberAvatar1: CircleImageView? = itemView.findViewById(Id.civ_room_member_1)
        val memberAvatar2: CircleImageView? = itemView.findViewById(Id.civ_room_member_2)
        val memberAvatar3: CircleImageView? = itemView.findViewById(Id.civ_room_member_3)
    }

    /**
     * Unlike RoomViewHolder, the fields are non-null Kotlin types, so a layout missing one of
     * these ids fails when the holder is constructed; only itemLayout may be null.
     */
    class CityRoomViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val itemLayout: ConstraintLayout? = itemView.findViewById(Id.item_layout)
        val roomBg: ImageView = itemView.findViewById(Id.room_root_bg)
        val tagIcon: MomoSVGARVFixImageView = itemView.findViewById(Id.tv_room_tag_icon)
        val topicView: TextView = itemView.findViewById(Id.tv_room_topic)
        val modeView: TextView = itemView.findViewById(Id.tv_room_mode)
        val onlineCountView: TextView = itemView.findViewById(Id.tv_online_count)

        val superTagView: ImageView = itemView.findViewById(Id.iv_super_room_tag)
        val redBagView: ImageView = itemView.findViewById(Id.iv_room_red_bag_tag)

        val modeIcon: ImageView = itemView.findViewById(Id.iv_mode_icon)
        val modeLabel: TextView = itemView.findViewById(Id.tv_mode_label)

        val memberAvatar: CircleImageView = itemView.findViewById(Id.civ_room_member)
        val memberSexIcon: CircleImageView = itemView.findViewById(Id.iv_room_member_sex)

        val recommendLabelLayout: FeedRoomRecommendLabelLayout = itemView.findViewById(Id.recommend_label_layout)
        val onlineMemberLayout: LinearLayout = itemView.findViewById(Id.bottom_online_member_layout_group)
    }
}
