/*
 * Shows a list of recommended rooms as cards, using one of three layouts: a newer room card, an
 * older room card and a friend card. Each item's theme string picks its view type. For the room
 * type, a cloud-config flag read when the view is created decides which room layout is inflated.
 * setRecommendList replaces the backing list and redraws everything. onBindViewHolder sends each
 * row to the bind method that matches its type and holder class. Room-level badges load
 * asynchronously into targets that check a view tag before writing, so a recycled row never shows
 * another room's badge. Every click logs an event, hands the full list to SlideSwitchRoomHelper,
 * then navigates through the room's gotoAction. setSources should run before any click so the logs
 * carry page and tab.
 */
package com.talvetra.vchat.module_room.adapter

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.text.Spannable
import android.text.SpannableStringBuilder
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
import com.talvetra.vchat.chat.common.util.ColorParser
import com.talvetra.vchat.chat.common.util.UrlUtil
import com.talvetra.vchat.bb.common.widget.CircleImageView
import com.talvetra.vchat.bb.common.widget.MomoSVGARVFixImageView
import com.talvetra.vchat.bb.common.widget.PortraitView
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.framework.util.DensityUtil
import com.talvetra.vchat.framework.util.TextFormatUtils
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.module_room.banner.RoomDialogHelper
import com.talvetra.vchat.module_room.home.adapter.GridSpacingDecoration
import com.talvetra.vchat.module_room.slideswitch.SlideSwitchRoomHelper
import com.talvetra.vchat.module_room.widget.HomeRoomRecommendLabelLayout
import com.talvetra.vchat.satistics.log.RecommendLog
import com.talvetra.vchat.satistics.log.RoomEventLogger
import com.talvetra.vchat.util.DoubleClickInterceptor
import org.libpag.PAGFile
import org.libpag.PAGView

/**
 * Holds the recommendation list, the logging sources and an animation flag. Whatever the list
 * size, getItemCount alone limits how many rows appear.
 */
class RoomRecommendAdapter2
/**
 * @param showAllItems 是否显示所有推荐项（如果设置为false的话，默认显示最多四个）
 */(private val showAllItems: Boolean = false) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // Public and mutable, because the click handlers pass this whole list, not just the rows
    // shown, to SlideSwitchRoomHelper. Its size may exceed getItemCount when showAllItems is
    // false.
    val recommendList: MutableList<RoomRecommendBean> by lazy { ArrayList() }

    // Set once in init from the screen width at construction, so a later change in screen width
    // does not update it.
    private var itemWidth: Int

    // Read by both room binders. When true, the SVGA tag animation that was started earlier in the
    // same bind is stopped again before text is set.
    private var animationEnabled: Boolean = false

    // Both sources start as empty strings and may become null through setSources. The room click
    // handlers send both to the event log; the friend handler sends only the page and a fixed tab
    // value.
    private var sourcePage: String? = ""
    private var sourceTab: String? = ""

    init {
        val totalSpace = 2 * GridSpacingDecoration.gridSpacing + 2 * GridSpacingDecoration.halfGridSpacing
        val deviceWidth = DeviceInfo.getScreenWidth()
        // Subtracts four spacing units from the screen width, halves the result for a two-column
        // grid, then divides by 0.75. Example: a 1080 px screen with 60 px of spacing gives (1080
        // − 60) / 2 = 510, and 510 / 0.75 = 680.
        itemWidth = (((deviceWidth - totalSpace) / 2f).toInt() / 0.75f).toInt()
    }

    // Only stores the values; nothing is redrawn. The values are read when a card is clicked, not
    // when it is bound.
    fun setSources(page: String?, tab: String?) {
        this.sourceTab = tab
        this.sourcePage = page
    }

    // Copies the entries into the adapter's own list, so later changes to the caller's list have
    // no effect. A null list leaves the adapter empty. notifyDataSetChanged then rebinds every
    // visible row, which also refreshes the positions that click listeners captured.
    fun setRecommendList(list: List<RoomRecommendBean>?) {
        recommendList.clear()

        if (null != list) {
            recommendList.addAll(list)
        }

        notifyDataSetChanged()
    }

    // viewType 25 yields a room card whose layout depends on the cloud flag at this moment. Every
    // other viewType, including the default 0 for unknown themes, inflates the friend layout.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == 25/*新厅卡片*/) {
            //新厅卡片
            if (VchatCloundConfig.isRoomNewRecommendEnabled) {
                val totalSpace = 2 * GridSpacingDecoration.gridSpacing + 2 * GridSpacingDecoration.halfGridSpacing
                val deviceWidth = DeviceInfo.getScreenWidth()
                val itemHeight = ((deviceWidth - totalSpace) * 180 / 168f).toInt() / 2
                val roomItemView = View.inflate(parent.context, R.layout.item_home_room_type_new_20, null)
                // The row height is a fixed 180 dp converted to pixels, whatever the screen width.
                val itemHeightDP = DensityUtil.dpToPx(parent.context, 180f)
                val layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeightDP)
                roomItemView.layoutParams = layoutParams
                // Both room-card variants set the same tag to true, so this flag alone cannot tell
                // the new layout from the older one.
                roomItemView.setTag(R.id.room_item_type_20, true)
                return NewRoomItemHolder(roomItemView)
            } else {
                val totalSpace = 2 * GridSpacingDecoration.gridSpacing + 2 * GridSpacingDecoration.halfGridSpacing
                val deviceWidth = DeviceInfo.getScreenWidth()
                // Example: on a 1080 px screen with 60 px of spacing, the row height is (1080 −
                // 60) / 2 = 510 px.
                val itemHeight = ((deviceWidth - totalSpace) / 2f).toInt()
                val roomItemView = View.inflate(parent.context, R.layout.item_home_room_type_20, null)
                val layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight)
                roomItemView.layoutParams = layoutParams
                roomItemView.setTag(R.id.room_item_type_20, true)
                return RoomItemHolder(roomItemView)
            }
        } else {//好友卡片
            // Inflated with a null root, so the XML root's layout_width and layout_height are not
            // applied as LayoutParams. The RecyclerView fills in its own defaults.
            val friendItemView = View.inflate(parent.context, R.layout.item_friend_room_for_follow_user_room, null)
            return FriendRoomHolder(friendItemView)
        }
    }

    // Computes the view type again for the position. Any type other than 25 or 26 falls through
    // the when, so that row is created but never bound.
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
        when (getItemViewType(i)) {
            25/* 新厅卡片 */-> {
                // The cloud flag may have changed since this view was created. Branching on the
                // holder's class keeps each holder paired with the binder written for its layout.
                if (holder is NewRoomItemHolder) {
                    bindNewRoomItem(holder, recommendList[i], i)
                } else {
                    bindRoomItem(holder as RoomItemHolder, recommendList[i], i)
                }
            }
            26/* 好友卡片 */ -> bindFriendRoom(holder as FriendRoomHolder, recommendList[i], i)
        }
    }

    // A null item or a null theme falls back to the base adapter's value, which is 0. Only the
    // exact strings "101" and "102" map to the custom types 25 and 26.
    override fun getItemViewType(position: Int): Int {
        val `object` = recommendList[position]
        val theme = `object`?.theme ?: return super.getItemViewType(position)
        when (theme) {
            "101"/* 新厅卡片 */ -> return 25
            "102"/* 好友卡片 */ -> return 26
        }
        return super.getItemViewType(position)
    }

    // If the resource is not a RoomResourceBean, the method returns at once. A recycled view then
    // keeps whatever the previous bind set, click listener included.
    private fun bindFriendRoom(viewHolder: FriendRoomHolder, item: RoomRecommendBean, position: Int) {
        if (null == item || item.resource !is RoomResourceBean) {
            return
        }
        val resource = item.resource as RoomResourceBean

        if (null != viewHolder.roomName) {
            // A missing owner name becomes an empty string, so a recycled row never shows the
            // previous friend's name.
            viewHolder.roomName!!.text = if (resource.owner?.name == null) "" else resource.owner?.name
        }

        if (null != viewHolder.roomDesc) {
            viewHolder.roomDesc!!.text = if (resource.roomModeDesc == null) "" else resource.roomModeDesc
        }

        if (null != viewHolder.portrait) {
            // Loads a medium-size album URL for the owner's avatar into the circle image inside
            // PortraitView, not into the PortraitView itself.
            Glide.with(viewHolder.portrait!!)
                    .load(UrlUtil.getAlbumImageUrl(resource.owner?.avatar, UrlUtil.ImageSizeType.MEDIUM))
                    .into(viewHolder.portrait!!.mCircleImageView)
        }

        // The position is captured at bind time. It is only refreshed when the row is rebound, for
        // example after setRecommendList.
        viewHolder.itemView.setOnClickListener { view ->
            onFriendItemClick(position, this@RoomRecommendAdapter2, resource, view)
        }

        // The PAG asset is loaded from assets again on every bind, then set, given a repeat count
        // and restarted. A repeat count of 0 makes the PAGView loop endlessly.
        val pagFile = PAGFile.Load(viewHolder.itemView.context.assets, "pag/friend_online_avatar_blue.pag")
        if (null != viewHolder.avatar) {
            viewHolder.avatar!!.composition = pagFile
        }
        if (null != viewHolder.avatar) {
            viewHolder.avatar!!.setRepeatCount(0)
        }
        if (null != viewHolder.avatar) {
            viewHolder.avatar!!.play()
        }

        //标签
        if (resource.reasonNew != null && !TextFormatUtils.isNullOrEmpty(resource.reasonNew.text)) {
            if (null != viewHolder.tag) {
                viewHolder.tag!!.text = resource.reasonNew.text
            }
            if (null != viewHolder.tag) {
                viewHolder.tag!!.visibility = View.VISIBLE
            }

            // The background is replaced only when the first colour entry has a non-empty value.
            // Otherwise the tag keeps the background from the layout or from an earlier bind.
            if (resource.reasonNew.colours != null && resource.reasonNew.colours.isNotEmpty() && resource.reasonNew.colours[0] != null) {
                if (!TextUtils.isEmpty(resource.reasonNew.colours[0].value)) {
                    // A fixed colour is passed as the second argument, as the default if the
                    // server value cannot be parsed.
                    val reasonNewColor = ColorParser.parseColor(resource.reasonNew.colours[0].value, Color.parseColor("#80E8F9"))
                    val reasonNewBg = RoomDialogHelper.createRoundedBackground(reasonNewColor, 10f)
                    if (reasonNewBg != null) {
                        if (null != viewHolder.tag) {
                            viewHolder.tag!!.background = reasonNewBg
                        }
                    }
                }
            }

        } else {
            if (null != viewHolder.tag) {
                viewHolder.tag!!.visibility = View.INVISIBLE
            }
        }

    }

    // Binds the newer room card. All holder views here are non-null, so no view lookups are
    // checked. An item whose resource is not a RoomResourceBean is skipped, leaving the recycled
    // contents in place.
    private fun bindNewRoomItem(viewHolder: NewRoomItemHolder, item: RoomRecommendBean, position: Int) {
        if (null == item || item.resource !is RoomResourceBean) {
            return
        }

        val roomData = item.resource as RoomResourceBean
        //赋值
        viewHolder.itemView.setOnClickListener { view -> onNewRoomItemClick(this@RoomRecommendAdapter2, roomData, position, view) }

        //背景、一级标签
        GlideManagers.with(viewHolder.roomRootBg).load(roomData.roomBgIcon483).into(viewHolder.roomRootBg)

        //模式名称
        viewHolder.modeLabel.text = roomData.subDescTitle472

        //模式图标
        GlideManagers.with(viewHolder.modeIcon).load(roomData.roomModeIcon472).into(viewHolder.modeIcon)

        //房间SVGA动效标签
        viewHolder.roomTagIcon.playAnimation("room_item_play.svga", 0)

        //超级房间
        if (!TextFormatUtils.isNullOrEmpty(roomData.tagIcon472)) {
            // The super-room icon appears only when tagIcon472 is non-empty. Otherwise it is GONE,
            // which collapses its space.
            viewHolder.superRoomTag.visibility = View.VISIBLE
            GlideManagers.with(viewHolder.superRoomTag).load(roomData.tagIcon472).into(viewHolder.superRoomTag)
        } else {
            viewHolder.superRoomTag.visibility = View.GONE
        }

        //头像及性别
        if (null != roomData.avatars && roomData.avatars.isNotEmpty()) {
            GlideManagers.with(viewHolder.roomMember).load(UrlUtil.getAlbumImageUrl(roomData.avatars[0], UrlUtil.ImageSizeType.MEDIUM)).into(viewHolder.roomMember)
            viewHolder.memberSex.setImageResource(if (roomData.hostSex472 != null && "M".equals(roomData.hostSex472, ignoreCase = true)) R.drawable.bbc_profile_sex_male else R.drawable.bbc_profile_sex_female)
            viewHolder.roomMember.visibility = View.VISIBLE
            viewHolder.memberSex.visibility = View.VISIBLE
        } else if (null != roomData.owner && !TextFormatUtils.isNullOrEmpty(roomData.owner.avatar)) {
            viewHolder.roomMember.visibility = View.VISIBLE
            viewHolder.memberSex.visibility = View.VISIBLE
            viewHolder.memberSex.setImageResource(if ("M".equals(roomData.owner.sex, ignoreCase = true)) R.drawable.bbc_profile_sex_male else R.drawable.bbc_profile_sex_female)
            GlideManagers.with(viewHolder.roomMember).load(UrlUtil.getAlbumImageUrl(roomData.owner.avatar, UrlUtil.ImageSizeType.MEDIUM)).into(viewHolder.roomMember)
        } else {
            viewHolder.roomMember.visibility = View.GONE
            viewHolder.memberSex.visibility = View.GONE
        }

        //红包标签
        if (TextUtils.isEmpty(roomData.redBagIcon)) {
            viewHolder.redBagTag.visibility = View.GONE
        } else {
            viewHolder.redBagTag.visibility = View.VISIBLE
            GlideManagers.with(viewHolder.redBagTag).load(roomData.redEnvelopeIcon472).into(viewHolder.redBagTag)
        }

        //房间（二级）标签,房间等级
        viewHolder.roomTopic.setTag(R.id.tv_room_topic, roomData)
        // The badge path needs both a badge icon and a non-empty sub_topic. The target writes the
        // text once the image arrives, so until then the view keeps its previous text.
        if (roomData.roomLevel != null && !TextUtils.isEmpty(roomData.roomLevel.badgeIcon) && !TextUtils.isEmpty(roomData.sub_topic)) {
            Glide.with(viewHolder.roomTopic.context).asDrawable().load(roomData.roomLevel.badgeIcon).apply(RequestOptions().dontAnimate()).into(BadgeIconWithTopicTarget(roomData, viewHolder))
        } else {
            if (TextFormatUtils.isNullOrEmpty(roomData.sub_topic)) {
                viewHolder.roomTopic.text = ""
            } else if (roomData.sub_topic.length > 16) {
                viewHolder.roomTopic.text = roomData.sub_topic.substring(0, 16) + "..."
            } else {
                viewHolder.roomTopic.text = roomData.sub_topic
            }
        }

        //房间模式
        if (animationEnabled) {
            viewHolder.roomTagIcon.stopAnimCompletely()
        }
        viewHolder.roomMode.text = roomData.sub_description
        // Joins the mode description, a middle dot and the member count with the "in room" suffix.
        // Example: 12 members gives "…·12人在房".
        viewHolder.onlineCount.text = roomData.subDescription472 + "·" + String.format("%d人在房", roomData.member_count)

        // Only recommend_type "08" binds a referrer label, and a missing referrer becomes empty
        // strings. The online-member group is handed to the label layout rather than being set
        // here.
        if ("08".equals(roomData.recommend_type)) {
            viewHolder.recommendLabelLayout.bind(if (roomData.referrerUser == null) "" else roomData.referrerUser.avatar,
                    if (roomData.referrerUser == null) "" else roomData.referrerUser.name, viewHolder.onlineMemberLayoutGroup)
        } else {
            // Resets the state a recycled "08" card may have left: the label is hidden and the
            // online-member group is shown.
            viewHolder.recommendLabelLayout.visibility = View.GONE
            viewHolder.onlineMemberLayoutGroup.visibility = View.VISIBLE
        }
    }

    // Binds the older room card. Every holder view is nullable here, so most steps check for a
    // missing view first. The topic view is an exception and is accessed with !!.
    private fun bindRoomItem(viewHolder: RoomItemHolder, item: RoomRecommendBean, position: Int) {
        if (null == item || item.resource !is RoomResourceBean) {
            return
        }
        val roomData = item.resource as RoomResourceBean
        // A server colour gives a radial gradient centred at 20% across and 80% down, with a
        // radius of one column width. Example: 510 px of column width gives a radius of 510f. With
        // no server colour, a static drawable is used instead.
        val loDrawable = roomData.getBgServerColorDrawable(10)
        val width = ((DeviceInfo.getScreenWidth() - (2 * GridSpacingDecoration.gridSpacing + 2 * GridSpacingDecoration.halfGridSpacing)) / 2f).toInt()
        if (loDrawable != null) {
            loDrawable.setGradientCenter(0.2f, 0.8f)
            loDrawable.gradientType = GradientDrawable.RADIAL_GRADIENT
            loDrawable.gradientRadius = width.toFloat()
            if (null != viewHolder.itemLayout) {
                viewHolder.itemLayout!!.background = loDrawable
            }
        } else {
            if (null != viewHolder.itemLayout) {
                viewHolder.itemLayout!!.setBackgroundResource(R.drawable.new_room_item_type_bg)
            }
        }

        // Like the card background, the tag strip uses a radial server gradient or falls back to a
        // static shape.
        val roomTagServerColorDrawable = roomData.getRoomTagServerColorDrawable(10)
        if (roomTagServerColorDrawable != null) {
            roomTagServerColorDrawable.gradientType = GradientDrawable.RADIAL_GRADIENT
            if (null != viewHolder.roomTagLayout) {
                viewHolder.roomTagLayout!!.background = roomTagServerColorDrawable
            }
        } else {
            if (null != viewHolder.roomTagLayout) {
                viewHolder.roomTagLayout!!.setBackgroundResource(R.drawable.bg_room_tag_shape)
            }
        }

        if (null != viewHolder.roomTagIcon) {
            viewHolder.roomTagIcon!!.playAnimation("room_item_play.svga", 0)
        }

        // A non-empty tagIcon shows and loads that image. If tagIcon is empty, is_custom == 1
        // still shows the view without loading anything, so it keeps whatever drawable it already
        // had. All other cases hide it.
        if (!TextUtils.isEmpty(roomData.tagIcon)) {
            if (null != viewHolder.superRoomTag) {
                viewHolder.superRoomTag!!.visibility = View.VISIBLE
            }
            if (null != viewHolder.superRoomTag) {
                Glide.with(viewHolder.superRoomTag!!).load(roomData.tagIcon).into(viewHolder.superRoomTag!!)
            }
        } else {
            if (1 == roomData.is_custom) {
                if (null != viewHolder.superRoomTag) {
                    viewHolder.superRoomTag!!.visibility = View.VISIBLE
                }
            } else {
                if (null != viewHolder.superRoomTag) {
                    viewHolder.superRoomTag!!.visibility = View.GONE
                }
            }
        }

        if (TextUtils.isEmpty(roomData.redBagIcon)) {
            if (null != viewHolder.redBagTag) {
                viewHolder.redBagTag!!.visibility = View.GONE
            }
        } else {
            if (null != viewHolder.redBagTag) {
                viewHolder.redBagTag!!.visibility = View.VISIBLE
            }
            if (null != viewHolder.redBagTag) {
                GlideManagers.with(viewHolder.redBagTag!!).load(roomData.redBagIcon).into(viewHolder.redBagTag!!)
            }
        }

        // Stored before loading so BadgeIconTarget can discard a result meant for a bean bound
        // earlier. Unlike the newer card, this path never truncates the topic.
        viewHolder.roomTopic?.setTag(R.id.tv_room_topic, roomData)
        if (roomData.roomLevel != null && !TextUtils.isEmpty(roomData.roomLevel.badgeIcon) && !TextUtils.isEmpty(roomData.sub_topic)) {
            Glide.with(viewHolder.roomTopic!!.context).asDrawable().load(roomData.roomLevel.badgeIcon).apply(RequestOptions().dontAnimate()).into(BadgeIconTarget(roomData, viewHolder))
        } else {
            viewHolder.roomTopic!!.text = roomData.sub_topic
        }

        //房间模式
        if (animationEnabled) {

            viewHolder.roomTagIcon!!.stopAnimCompletely()
        }
        if (null != viewHolder.roomMode) {
            viewHolder.roomMode!!.text = roomData.sub_description
        }

        if (null != viewHolder.onlineCount) {
            // The count uses String.format with the default locale and the "online" suffix.
            // Example: 12 gives "12人在线".
            viewHolder.onlineCount!!.text = String.format("%d人在线", roomData.member_count)
        }

        bindAvatars(roomData, viewHolder)

        viewHolder.itemView.setOnClickListener { view -> onRoomItemClick(this@RoomRecommendAdapter2, roomData, position, view) }

        // Unlike the newer card, a missing referrer here passes null values rather than empty
        // strings.
        if ("08".equals(roomData.recommend_type)) {
            if (null != viewHolder.recommendLabelLayout) {
                viewHolder.recommendLabelLayout!!.bind(if (roomData.referrerUser == null) null else roomData.referrerUser.avatar,
                        if (roomData.referrerUser == null) null else roomData.referrerUser.name, viewHolder.onlineMemberLayoutGroup)
            }
        } else {
            if (null != viewHolder.recommendLabelLayout) {
                // Clears the label by binding nulls before hiding it, so no earlier referrer data
                // stays inside the layout.
                viewHolder.recommendLabelLayout!!.bind(null, null, viewHolder.onlineMemberLayoutGroup)
            }
            if (null != viewHolder.recommendLabelLayout) {
                viewHolder.recommendLabelLayout!!.visibility = View.GONE
            }
            if (null != viewHolder.onlineMemberLayoutGroup) {
                viewHolder.onlineMemberLayoutGroup!!.visibility = View.VISIBLE
            }
        }
    }

    // Fills up to three member slots from avatars in order, and entries after the third are
    // ignored. Example: 5 avatars show indices 0, 1 and 2. 2 avatars show two slots and hide the
    // third. A null or empty list hides all three.
    private fun bindAvatars(roomData: RoomResourceBean?, viewHolder: RoomItemHolder) {
        if (null != roomData?.avatars && roomData.avatars.isNotEmpty()) {
            if (1 == roomData.avatars.size) {
                if (null != viewHolder.member1) {
                    viewHolder.member1!!.visibility = View.VISIBLE
                }
                if (null != viewHolder.member2) {
                    viewHolder.member2!!.visibility = View.GONE
                }
                if (null != viewHolder.member3) {
                    viewHolder.member3!!.visibility = View.GONE
                }

                if (null != viewHolder.member1) {
                    GlideManagers.with(viewHolder.member1!!).load(UrlUtil.getAlbumImageUrl(roomData.avatars[0], UrlUtil.ImageSizeType.MEDIUM)).into(viewHolder.member1!!)
                }

            } else if (2 == roomData.avatars.size) {
                if (null != viewHolder.member1) {
                    viewHolder.member1!!.visibility = View.VISIBLE
                }
                if (null != viewHolder.member2) {
                    viewHolder.member2!!.visibility = View.VISIBLE
                }
                if (null != viewHolder.member3) {
                    viewHolder.member3!!.visibility = View.GONE
                }

                if (null != viewHolder.member1) {
                    GlideManagers.with(viewHolder.member1!!).load(UrlUtil.getAlbumImageUrl(roomData.avatars[0], UrlUtil.ImageSizeType.MEDIUM)).into(viewHolder.member1!!)
                }
                if (null != viewHolder.member2) {
                    GlideManagers.with(viewHolder.member2!!).load(UrlUtil.getAlbumImageUrl(roomData.avatars[1], UrlUtil.ImageSizeType.MEDIUM)).into(viewHolder.member2!!)
                }
            } else {
                if (null != viewHolder.member1) {
                    viewHolder.member1!!.visibility = View.VISIBLE
                }
                if (null != viewHolder.member2) {
                    viewHolder.member2!!.visibility = View.VISIBLE
                }
                if (null != viewHolder.member3) {
                    viewHolder.member3!!.visibility = View.VISIBLE
                }

                if (null != viewHolder.member1) {
                    GlideManagers.with(viewHolder.member1!!).load(UrlUtil.getAlbumImageUrl(roomData.avatars[0], UrlUtil.ImageSizeType.MEDIUM)).into(viewHolder.member1!!)
                }

                if (null != viewHolder.member2) {
                    GlideManagers.with(viewHolder.member2!!).load(UrlUtil.getAlbumImageUrl(roomData.avatars[1], UrlUtil.ImageSizeType.MEDIUM)).into(viewHolder.member2!!)
                }

                if (null != viewHolder.member3) {
                    GlideManagers.with(viewHolder.member3!!).load(UrlUtil.getAlbumImageUrl(roomData.avatars[2], UrlUtil.ImageSizeType.MEDIUM)).into(viewHolder.member3!!)
                }
            }
        } else {
            if (null != viewHolder.member1) {
                viewHolder.member1!!.visibility = View.GONE
            }
            if (null != viewHolder.member2) {
                viewHolder.member2!!.visibility = View.GONE
            }
            if (null != viewHolder.member3) {
                viewHolder.member3!!.visibility = View.GONE
            }
        }
    }

    override fun getItemCount(): Int {
        // Without showAllItems, the count is capped at four. Example: 7 items give 4 rows and 3
        // items give 3. RecyclerView asks for no position beyond this count, so rows after the
        // fourth are never bound.
        return if (showAllItems) recommendList.size else if (recommendList.size > 4) 4 else recommendList.size
    }

    // Each lookup may be null, so this holder tolerates a layout without some of these ids. As an
    // inner class, it keeps a reference to the adapter.
    inner class RoomItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal val itemLayout: ConstraintLayout? = itemView.findViewById(R.id.item_layout)
        internal val roomTagLayout: LinearLayout? = itemView.findViewById(R.id.ll_room_tag)
        internal val roomTagIcon: MomoSVGARVFixImageView? = itemView.findViewById(R.id.tv_room_tag_icon)
        internal val roomTopic: TextView? = itemView.findViewById(R.id.tv_room_topic)
        internal val roomMode: TextView? = itemView.findViewById(R.id.tv_room_mode)
        internal val onlineCount: TextView? = itemView.findViewById(R.id.tv_online_count)
        internal val superRoomTag: ImageView? = itemView.findViewById(R.id.iv_super_room_tag)
        internal val redBagTag: ImageView? = itemView.findViewById(R.id.iv_room_red_bag_tag)
        internal val member1: CircleImageView? = itemView.findViewById(R.id.civ_room_member_1)
        internal val member2: CircleImageView? = itemView.findViewById(R.id.civ_room_member_2)
        internal val member3: CircleImageView? = itemView.findViewById(R.id.civ_room_member_3)

        internal val recommendLabelLayout: HomeRoomRecommendLabelLayout? = itemView.findViewById(R.id.recommend_label_layout)
        internal val onlineMemberLayoutGroup: LinearLayout? = itemView.findViewById(R.id.bottom_online_member_layout_group)
    }

    // Fields are declared non-null. If the inflated layout lacks any of these ids, building the
    // holder fails with a null-pointer exception.
    class NewRoomItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val itemLayout: ConstraintLayout = itemView.findViewById(R.id.item_layout)
        private val roomTagLayout: LinearLayout = itemView.findViewById(R.id.ll_room_tag)
        internal val roomRootBg: ImageView = itemView.findViewById(R.id.room_root_bg)
        internal val roomTagIcon: MomoSVGARVFixImageView = itemView.findViewById(R.id.tv_room_tag_icon)
        internal val roomTopic: TextView = itemView.findViewById(R.id.tv_room_topic)
        internal val roomMode: TextView = itemView.findViewById(R.id.tv_room_mode)
        internal val onlineCount: TextView = itemView.findViewById(R.id.tv_online_count)
        internal val superRoomTag: ImageView = itemView.findViewById(R.id.iv_super_room_tag)
        internal val redBagTag: ImageView = itemView.findViewById(R.id.iv_room_red_bag_tag)
        internal val modeIcon: ImageView = itemView.findViewById(R.id.iv_mode_icon)
        internal val modeLabel: TextView = itemView.findViewById(R.id.tv_mode_label)
        internal val roomMember: CircleImageView = itemView.findViewById(R.id.civ_room_member)
        internal val memberSex: CircleImageView = itemView.findViewById(R.id.iv_room_member_sex)
        private val member1: CircleImageView = itemView.findViewById(R.id.civ_room_member_1)
        private val member2: CircleImageView = itemView.findViewById(R.id.civ_room_member_2)
        private val member3: CircleImageView = itemView.findViewById(R.id.civ_room_member_3)

        internal val recommendLabelLayout: HomeRoomRecommendLabelLayout = itemView.findViewById(R.id.recommend_label_layout)
        internal val onlineMemberLayoutGroup: LinearLayout = itemView.findViewById(R.id.bottom_online_member_layout_group)
    }

    // Nullable views let bindFriendRoom skip any element the friend layout does not contain.
    inner class FriendRoomHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal val portrait: PortraitView? = itemView.findViewById(R.id.civ_portrait)
        internal val roomName: TextView? = itemView.findViewById(R.id.tv_room_name)
        internal val avatar: PAGView? = itemView.findViewById(R.id.pv_avatar)
        internal val tag: TextView? = itemView.findViewById(R.id.tv_tag)
        internal val roomDesc: TextView? = itemView.findViewById(R.id.tv_room_desc)
    }

    // Puts the room-level badge in front of the older card's topic text. The identity check
    // against the view tag drops results for a bean the view no longer shows.
    internal class BadgeIconTarget(private val bean: RoomResourceBean, private val holder: RoomItemHolder) : SimpleTarget<Drawable>() {

        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
            if (holder.roomTopic?.getTag(R.id.tv_room_topic) !== bean) return
            val builder = SpannableStringBuilder()
            // The "1" is a placeholder character that the ImageSpan below covers at range [0, 1).
            // The topic starts right after it.
            builder.append("1")
            builder.append(bean.sub_topic)
            val size = DensityUtil.dpToPx(AppEnvironment.context, 16f)
            // The badge is drawn 16 dp tall and twice as wide. Example: at density 3 it is 48 px
            // tall and 96 px wide.
            resource.setBounds(0, 0, size * 2, size)
            builder.setSpan(ImageSpan(resource, ImageSpan.ALIGN_BASELINE), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            holder.roomTopic!!.text = builder
        }

        /**
         * On failure, shows the plain topic without a badge, but only if the view still shows this
         * bean.
         */
        override fun onLoadFailed(errorDrawable: Drawable?) {
            super.onLoadFailed(errorDrawable)
            if (holder.roomTopic?.getTag(R.id.tv_room_topic) !== bean) return
            holder.roomTopic!!.text = bean.sub_topic
        }
    }

    // Same placeholder-and-span approach as BadgeIconTarget, with the newer card's 16-character
    // truncation and "..." suffix. It sizes the badge from the topic view's own context.
    internal class BadgeIconWithTopicTarget(private val bean: RoomResourceBean, private val holder: NewRoomItemHolder) : SimpleTarget<Drawable>() {

        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
            if (holder.roomTopic.getTag(R.id.tv_room_topic) !== bean) return
            val builder = SpannableStringBuilder()
            builder.append("1")
            // An empty topic gets a single space after the placeholder, so the text still has a
            // character after the badge.
            if (TextFormatUtils.isNullOrEmpty(bean.sub_topic)) {
                builder.append(" ")
            } else if (bean.sub_topic.length > 16) {
                val subTopic = bean.sub_topic.substring(0, 16)
                builder.append(subTopic).append("...")
            } else {
                builder.append(bean.sub_topic)
            }
            val size = DensityUtil.dpToPx(holder.roomTopic.context, 16f)
            resource.setBounds(0, 0, size * 2, size)
            builder.setSpan(ImageSpan(resource, ImageSpan.ALIGN_BASELINE), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            holder.roomTopic.text = builder
        }

        /**
         * Uses the same truncation as the binder, so a failed badge load leaves the text identical
         * to the no-badge path.
         */
        override fun onLoadFailed(errorDrawable: Drawable?) {
            super.onLoadFailed(errorDrawable)
            if (holder.roomTopic.getTag(R.id.tv_room_topic) !== bean) return
            if (TextFormatUtils.isNullOrEmpty(bean.sub_topic)) {
                holder.roomTopic.text = ""
            } else if (bean.sub_topic.length > 16) {
                holder.roomTopic.text = bean.sub_topic.substring(0, 16) + "..."
            } else {
                holder.roomTopic.text = bean.sub_topic
            }
        }
    }

    // The handlers live in the companion object and receive the adapter explicitly, which gives
    // them its sources and its full list.
    companion object {

        /**
         * Runs in this order: log the click, refresh the slide-switch room list with the full list
         * and this room, then navigate. The last log argument is true only when reasonNew's text
         * is exactly "好友分享". If gotoHelperService is null, no navigation happens, but the log and
         * the refresh have already run.
         */
        private fun onRoomItemClick(adapter: RoomRecommendAdapter2, item: RoomResourceBean, position: Int, view: View) {
            RoomEventLogger.instance.logRoomFollowCardClick(adapter.sourcePage, item.roomid, position.toString(), adapter.sourceTab, item.reasonNew?.text == "好友分享")
            SlideSwitchRoomHelper.refreshRoomList(adapter.recommendList, item)
            val service = ServiceManager.gotoHelperService
            service?.gotoPage(view.context, item.gotoAction)
        }

        /**
         * Runs the same steps as onRoomItemClick, for clicks on the newer card layout.
         */
        private fun onNewRoomItemClick(adapter: RoomRecommendAdapter2, item: RoomResourceBean, position: Int, view: View) {
            RoomEventLogger.instance.logRoomFollowCardClick(adapter.sourcePage, item.roomid, position.toString(), adapter.sourceTab, item.reasonNew?.text == "好友分享")

            SlideSwitchRoomHelper.refreshRoomList(adapter.recommendList, item)

            val service = ServiceManager.gotoHelperService
            service?.gotoPage(view.context, item.gotoAction)
        }

        /**
         * Repeated quick taps are filtered out before anything runs. Unlike the room handlers,
         * this one writes an extra RecommendLog entry and sends the fixed tab "4" instead of
         * sourceTab.
         */
        private fun onFriendItemClick(position: Int, adapter: RoomRecommendAdapter2, item: RoomResourceBean, view: View) {
            if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
                return
            }

            RecommendLog.followpagePeopleClick(position.toString())
            RoomEventLogger.instance.logRoomFollowCardClick(adapter.sourcePage, item.roomid, position.toString(), "4", item.reasonNew?.text == "好友分享")

            SlideSwitchRoomHelper.refreshRoomList(adapter.recommendList, item)

            val service = ServiceManager.gotoHelperService
            service?.gotoPage(view.context, item.gotoAction)
        }

    }

}
