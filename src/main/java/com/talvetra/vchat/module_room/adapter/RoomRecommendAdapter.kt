/*
 * Feeds a RecyclerView with room recommendations, drawing each RoomRecommendBean as one of three
 * card styles picked from its theme string. getItemViewType maps theme "101" to type 25 and "102"
 * to type 26. onCreateViewHolder inflates a layout per type, and for type 25 it also branches on
 * VchatCloundConfig.isRoomNewRecommendEnabled. onBindViewHolder reads the same flag to choose
 * bindRoomItem or bindType20, and calls bindFollowUser for type 26. Each binder goes on only when
 * the bean's resource is a RoomResourceBean, loads images through Glide, and sets a click that may
 * log through RoomFeedLogger and then navigates via ServiceManager.gotoHelperService. Data arrives
 * through setRecommendations, and unless showAll is set at most four items are shown.
 */
package com.talvetra.vchat.module_room.adapter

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
import com.talvetra.vchat.bb.common.util.collection.ListUtil
import com.talvetra.vchat.bb.common.widget.CircleImageView
import com.talvetra.vchat.bb.common.widget.MomoSVGARVFixImageView
import com.talvetra.vchat.bb.common.widget.PortraitView
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.framework.util.DensityUtil
import com.talvetra.vchat.framework.util.TextFormatUtils
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.module_room.home.adapter.GridSpacingDecoration
import com.talvetra.vchat.module_room.home.adapter.RoomRecommendAdapter.RoomCardHolder
import com.talvetra.vchat.satistics.log.RoomFeedLogger
import com.talvetra.vchat.util.DoubleClickInterceptor

import org.libpag.PAGFile
import org.libpag.PAGView

/**
 * showAll lifts the four-item cap in getItemCount. recommendations is both the bound data and the
 * list that onRoomItemClicked searches to report a click position.
 */
class RoomRecommendAdapter(private val showAll: Boolean = false) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * One animation shared by every follow-user avatar. It is reassigned each time
     * onCreateViewHolder runs, so holders bound later get the most recently loaded instance.
     */
    private var pagFile: PAGFile? = null
    /**
     * When true, bindRoomItem and bindType20 stop the tag animation right after starting it.
     */
    private var animating = false
    /**
     * Created on first access. setRecommendations changes its contents in place and never swaps
     * the list, so a reference held by a caller stays current.
     */
    val recommendations: MutableList<RoomRecommendBean> by lazy { ArrayList() }

    private var headerTitle: String = ""
    private var headerSubtitle: String = ""

    private var itemWidth = 0

    /**
     * Takes half the screen width after subtracting two full and two half grid spacings, then
     * divides by 0.75. For example, a 1080px screen with 60px of spacing gives (1080-60)/2 = 510,
     * and 510/0.75 = 680.
     */
    init {
        val space =
            GridSpacingDecoration.gridSpacing * 2 + GridSpacingDecoration.halfGridSpacing * 2
        itemWidth =
            (((DeviceInfo.getScreenWidth() - space) / 2f).toInt() / 0.75f).toInt()
    }

    fun setHeader(title: String, subtitle: String) {
        headerSubtitle = subtitle
        headerTitle = title
    }

    /**
     * Type 25 yields a RoomCardHolder or a Type20ViewHolder depending on the config flag. Every
     * other type yields a FollowUserViewHolder, including the default 0 that getItemViewType
     * returns for an unknown theme.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The PAG asset is loaded again on every holder creation, not only for follow-user
        // holders, and is kept in pagFile for bindFollowUser.
        pagFile =
            PAGFile.Load(parent.context.assets, "pag/friend_online_avatar_blue.pag")
        // 25: 推荐房间（theme "101"）
        if (viewType == 25) {
            // Same spacing math as init but without the division by 0.75. The legacy card is as
            // tall as one column is wide, which is 510px in the 1080px example.
            val space =
                GridSpacingDecoration.gridSpacing * 2 + GridSpacingDecoration.halfGridSpacing * 2
            val itemWidth =
                ((DeviceInfo.getScreenWidth() - space) / 2f).toInt()
            // onBindViewHolder reads this flag again. Its cast to RoomCardHolder or
            // Type20ViewHolder only holds if the flag has the same value at bind time as when this
            // holder was made.
            if (VchatCloundConfig.isRoomNewRecommendEnabled) {
                val item_height =
                    ((((DeviceInfo.getScreenWidth() - space) * 180) / 168f).toInt()) / 2
                val convertView = View.inflate(
                    parent.context,
                    R.layout.item_home_room_type_new_20,
                    null
                )
                // New-style cards fill the width and are fixed at 180dp tall, whatever the screen
                // width.
                convertView.layoutParams = RecyclerView.LayoutParams(-1, DensityUtil.dpToPx(parent.context, 180f))
                convertView.setTag(R.id.room_item_type_20, true)
                return RoomCardHolder(convertView)
            } else {
                val convertView = View.inflate(
                    parent.context,
                    R.layout.item_home_room_type_20,
                    null
                )
                convertView.layoutParams = RecyclerView.LayoutParams(-1, itemWidth)
                convertView.setTag(R.id.room_item_type_20, true)
                return Type20ViewHolder(convertView)
            }
        } else {
            // Inflated with a null parent and given no layout params here, unlike both type 25
            // branches.
            val convertView = View.inflate(
                parent.context,
                R.layout.item_friend_room_for_follow_user_room,
                null
            )
            return FollowUserViewHolder(convertView)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Types other than 25 and 26 fall through, and nothing is bound for them.
        when (getItemViewType(position)) {
            25 -> {
                if (VchatCloundConfig.isRoomNewRecommendEnabled) {
                    bindRoomItem(holder as RoomCardHolder?, recommendations[position])
                } else {
                    bindType20(holder as Type20ViewHolder, recommendations[position], position)
                }
            }

            26 -> bindFollowUser(
                holder as FollowUserViewHolder,
                recommendations[position]
            )
        }
    }

    /**
     * A theme other than "101" or "102" falls back to RecyclerView's default type 0, which
     * onBindViewHolder does not bind.
     */
    override fun getItemViewType(position: Int): Int {
        val bean = recommendations[position]
        // 26: 关注用户的房间（theme "102"）
        return when (bean?.theme) {
            "101" -> 25
            "102" -> 26
            else -> super.getItemViewType(position)
        }
    }

    /**
     * Fills the new-style card: background, mode label and icon, badges, a host avatar with sex
     * icon, the topic line with an optional level badge, description, online count, a referrer
     * label for recommend type "08", and the click. It returns early when the bean is null or its
     * resource is not a RoomResourceBean, and then the recycled views keep their old content.
     */
    private fun bindRoomItem(holder: RoomCardHolder?, bean: RoomRecommendBean?) {
        if (bean == null) {
            return
        }
        val topic = bean.resource
        if (topic !is RoomResourceBean) {
            return
        }
        val roomResourceBean = topic

        // holder is forced non-null here, so a null holder throws.
        GlideManagers.with(holder!!.rootBg).load(roomResourceBean.roomBgIcon483).into(holder.rootBg)

        holder.modeLabel.text = roomResourceBean.subDescTitle472
        GlideManagers.with(holder.modeIcon)
            .load(roomResourceBean.roomModeIcon472)
            .into(holder.modeIcon)
        holder.tagIcon.playAnimation("room_item_play.svga", 0)
        if (!TextFormatUtils.isNullOrEmpty(roomResourceBean.tagIcon472)) {
            holder.superRoomTag.setVisibility(View.VISIBLE)
            GlideManagers.with(holder.superRoomTag)
                .load(roomResourceBean.tagIcon472)
                .into(holder.superRoomTag)
        } else {
            holder.superRoomTag.setVisibility(View.GONE)
        }
        // The avatar comes from the first avatars entry with hostSex472. If there is none, it
        // comes from the owner's avatar with owner.sex. If neither exists, both the avatar and the
        // sex icon are hidden. Any value other than "M" (ignoring case), including null, picks the
        // female icon.
        if (roomResourceBean.avatars != null && !roomResourceBean.avatars.isEmpty()) {
            GlideManagers.with(holder.memberAvatar)
                .load(UrlUtil.getAlbumImageUrl(roomResourceBean.avatars[0], UrlUtil.ImageSizeType.MEDIUM))
                .into(holder.memberAvatar)
            holder.memberSexIcon.setImageResource(
                if (roomResourceBean.hostSex472 != null && "M".equals(
                        roomResourceBean.hostSex472,
                        ignoreCase = true
                    )
                ) R.drawable.bbc_profile_sex_male else R.drawable.bbc_profile_sex_female
            )
            holder.memberAvatar.setVisibility(View.VISIBLE)
            holder.memberSexIcon.setVisibility(View.VISIBLE)
        } else {
            if (roomResourceBean.owner != null && !TextFormatUtils.isNullOrEmpty(roomResourceBean.owner.avatar)) {
                holder.memberAvatar.setVisibility(View.VISIBLE)
                holder.memberSexIcon.setVisibility(View.VISIBLE)

                holder.memberSexIcon.setImageResource(
                    if ("M".equals(roomResourceBean.owner.sex, ignoreCase = true)) R.drawable.bbc_profile_sex_male else R.drawable.bbc_profile_sex_female
                )

                GlideManagers.with(holder.memberAvatar)
                    .load(
                        UrlUtil.getAlbumImageUrl(
                            roomResourceBean.owner.avatar,
                            UrlUtil.ImageSizeType.MEDIUM
                        )
                    )
                    .into(holder.memberAvatar)

            } else {
                holder.memberAvatar.setVisibility(View.GONE)
                holder.memberSexIcon.setVisibility(View.GONE)
            }
        }

        // Visibility is decided by redBagIcon, while the image loaded is redEnvelopeIcon472.
        if (TextUtils.isEmpty(roomResourceBean.redBagIcon)) {
            holder.redBagTag.visibility = View.GONE
        } else {
            holder.redBagTag.visibility = View.VISIBLE
            GlideManagers.with(holder.redBagTag)
                .load(roomResourceBean.redEnvelopeIcon472)
                .into(holder.redBagTag)
        }
        // The tag records which bean this view shows now. The async badge callbacks compare
        // against it by identity, so a late result for a recycled view that now shows another room
        // is dropped and does not overwrite the newer text.
        holder.topicText.setTag(R.id.tv_room_topic, roomResourceBean)
        // The badge is requested only when a level badge URL and a sub topic both exist. Otherwise
        // the plain text path below runs at once.
        if (roomResourceBean.roomLevel != null && !TextUtils.isEmpty(roomResourceBean.roomLevel.badgeIcon)
            && !TextUtils.isEmpty(roomResourceBean.sub_topic)
        ) {
            val finalRoomResourceBean: RoomResourceBean = roomResourceBean
            Glide.with(holder.topicText.context).asDrawable().load(roomResourceBean.roomLevel.badgeIcon)
                .apply(RequestOptions().dontAnimate())
                .into(object : SimpleTarget<Drawable>() {
                    override fun onResourceReady(
                        resource: Drawable, transition: Transition<in Drawable>?
                    ) {
                        if (holder.topicText.getTag(R.id.tv_room_topic) !== finalRoomResourceBean) return
                        val content = SpannableStringBuilder()
                        // The placeholder character at index 0 is covered by the ImageSpan set
                        // below over [0,1), so the badge is drawn in its place, ahead of the
                        // topic.
                        content.append("1")
                        if (TextFormatUtils.isNullOrEmpty(finalRoomResourceBean.sub_topic)) {
                            content.append(" ")
                        } else {
                            // Topics longer than 16 characters are cut to the first 16 plus "...".
                            // A 20-character topic shows characters 0 to 15 and then the ellipsis,
                            // while 16 or fewer pass unchanged.
                            if (finalRoomResourceBean.sub_topic.length > 16) {
                                val s = finalRoomResourceBean.sub_topic.substring(0, 16)
                                content.append(s)
                                content.append("...")
                            } else {
                                content.append(finalRoomResourceBean.sub_topic)
                            }
                        }
                        val px = DensityUtil.dpToPx(
                            DeviceInfo.getAppContext2(),
                            16f
                        )
                        // The badge is drawn 32dp wide and 16dp tall, for example 64x32px at
                        // density 2.
                        resource
                            .setBounds(
                                0, 0, px * 2,
                                px
                            )
                        content.setSpan(
                            ImageSpan(resource, ImageSpan.ALIGN_BASELINE),
                            0,
                            1,
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                        )
                        holder.topicText.text = content
                    }

                    // On a failed load the same truncated topic is shown without the badge, still
                    // guarded by the tag check.
                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        super.onLoadFailed(errorDrawable)
                        if (holder.topicText.getTag(R.id.tv_room_topic) !== finalRoomResourceBean) return
                        if (TextFormatUtils.isNullOrEmpty(finalRoomResourceBean.sub_topic)) {
                            holder.topicText.text = ""
                        } else {
                            if (finalRoomResourceBean.sub_topic.length > 16) {
                                val s = finalRoomResourceBean.sub_topic.substring(0, 16)
                                holder.topicText.text = "${s}..."
                            } else {
                                holder.topicText.text = finalRoomResourceBean.sub_topic
                            }
                        }
                    }
                })
        } else {
            // Same 16-character truncation as in the callbacks, used when no badge is requested.
            if (TextUtils.isEmpty(roomResourceBean.sub_topic)) {
                holder.topicText.text = ""
            } else {
                if (roomResourceBean.sub_topic.length > 16) {
                    val s = roomResourceBean.sub_topic.substring(0, 16)
                    holder.topicText.text = "${s}..."
                } else {
                    holder.topicText.text = roomResourceBean.sub_topic
                }
            }
        }
        if (animating) {
            holder.tagIcon.stopAnimCompletely()
        }
        holder.descText.text = roomResourceBean.sub_description
        // Builds "<subDescription472>·<member_count>人在房". String.format uses the default locale
        // for the number.
        holder.onlineCountText.text = "${roomResourceBean.subDescription472}·${
            String.format(
                "%d人在房",
                roomResourceBean.member_count
            )
        }"

        // For "08", the label layout gets the referrer's avatar and name, blank when referrerUser
        // is null, along with bottomMemberLayout. Other types hide the label and show the bottom
        // member row.
        if ("08" == roomResourceBean.recommend_type) {
            holder.recommendLabelLayout.bind(
                if (roomResourceBean.referrerUser == null) "" else roomResourceBean.referrerUser.avatar,
                if (roomResourceBean.referrerUser != null) roomResourceBean.referrerUser.name else "",
                holder.bottomMemberLayout
            )
        } else {
            holder.recommendLabelLayout.visibility = View.GONE
            holder.bottomMemberLayout.visibility = View.VISIBLE
        }

        // The adapter is passed so that the handler can look up this bean's index for logging.
        holder.itemLayout.setOnClickListener {
            onRoomItemClicked(this, roomResourceBean, bean, it)
        }
    }

    /**
     * Fills the follow-user card: owner name, mode description, owner portrait, tag text, and the
     * avatar PAG animation from the shared pagFile. Null fields become empty strings, so text from
     * the previous room is always replaced.
     */
    private fun bindFollowUser(holder: FollowUserViewHolder, bean: RoomRecommendBean?) {
        if (bean == null) {
            return
        }
        val obj = bean.resource
        if (obj !is RoomResourceBean) {
            return
        }
        val resource: RoomResourceBean = obj

        // Empty when owner or owner.name is null.
        holder.nameView?.text = resource.owner?.takeIf { it.name != null }?.name ?: ""
        holder.descView?.text = resource.roomModeDesc ?: ""

        // The image goes into the portrait's inner mCircleImageView. A null owner avatar is still
        // passed to UrlUtil.
        holder.portrait?.let {
            Glide.with(it).load(
                UrlUtil.getAlbumImageUrl(
                    resource.owner?.avatar,
                    UrlUtil.ImageSizeType.MEDIUM
                )
            ).into(it.mCircleImageView)
        }

        // Navigates through onRoomClicked, which logs nothing.
        holder.itemView.setOnClickListener { onRoomClicked(resource, it) }
        //设置头像 Pag 动画
        holder.avatarAnim?.setComposition(pagFile)
        // In libpag a repeat count of 0 plays the composition endlessly.
        holder.avatarAnim?.setRepeatCount(0)
        holder.avatarAnim?.play()

        if (resource.reasonNew != null && !TextFormatUtils.isNullOrEmpty(resource.reasonNew.text)) {
            holder.tagView?.text = resource.reasonNew.text
            holder.tagView?.visibility = View.VISIBLE
        } else {
            // INVISIBLE keeps the tag's space, so the row does not shift between rooms with and
            // without a reason.
            holder.tagView?.visibility = View.INVISIBLE
        }
    }

    /**
     * Fills the legacy card. i is the adapter position at bind time, and the click logs it as the
     * position.
     */
    private fun bindType20(holder: Type20ViewHolder, bean: RoomRecommendBean?, i: Int) {
        if (bean == null) {
            return
        }
        val topic = bean.resource
        if (topic !is RoomResourceBean) {
            return
        }
        val roomResourceBean = topic
        // The server colour is turned into a radial gradient centred at 20% across and 80% down.
        // Its radius equals one column width, for example 510px. Without a server colour a
        // drawable resource is used.
        val drawable: GradientDrawable? = roomResourceBean.getBgServerColorDrawable(10)
        val temp: Int = GridSpacingDecoration.gridSpacing * 2 + GridSpacingDecoration.halfGridSpacing * 2
        val item_width: Int = ((DeviceInfo.getScreenWidth() - temp) / 2f).toInt()
        if (drawable != null) {
            drawable.setGradientCenter(0.2f, .8f)
            drawable.gradientType = GradientDrawable.RADIAL_GRADIENT
            drawable.gradientRadius = (item_width * 1f)
            holder.layout?.background = drawable
        } else {
            holder.layout?.setBackgroundResource(R.drawable.new_room_item_type_bg)
        }

        // Same pattern for the tag background: a radial server gradient if present, else the
        // default tag shape.
        val colorDrawable = roomResourceBean.getRoomTagServerColorDrawable(10)
        if (colorDrawable != null) {
            colorDrawable.gradientType = GradientDrawable.RADIAL_GRADIENT
            holder.tagLayout?.setBackground(colorDrawable)
        } else {
            holder.tagLayout?.setBackgroundResource(R.drawable.bg_room_tag_shape)
        }

        holder.tagIcon?.playAnimation("room_item_play.svga", 0)
        // With no tagIcon, the super-room tag is still shown when is_custom is 1, but no image is
        // loaded into it. Otherwise it is hidden.
        if (TextUtils.isEmpty(roomResourceBean.tagIcon)) {
            if (1 == roomResourceBean.is_custom) {
                holder.superRoomTagView?.visibility = View.VISIBLE
            } else {
                holder.superRoomTagView?.visibility = View.GONE
            }
        } else {
            holder.superRoomTagView?.visibility = View.VISIBLE
            holder.superRoomTagView?.let {
                Glide.with(it).load(roomResourceBean.tagIcon).into(it)
            }
        }
        if (TextUtils.isEmpty(roomResourceBean.redBagIcon)) {
            holder.redBagTagView?.visibility = View.GONE
        } else {
            holder.redBagTagView?.let {
                it.visibility = View.VISIBLE
                GlideManagers.with(it)
                    .load(roomResourceBean.redBagIcon)
                    .into(it)
            }
        }

        // Same identity tag as in bindRoomItem, checked by both callbacks below.
        holder.topicView?.setTag(R.id.tv_room_topic, roomResourceBean)
        if (roomResourceBean.roomLevel != null
            && !TextUtils.isEmpty(roomResourceBean.roomLevel.badgeIcon)
            && !TextUtils.isEmpty(roomResourceBean.sub_topic)) {
            val roomResourceBean1: RoomResourceBean = roomResourceBean
            Glide.with(holder.topicView!!.context)
                .asDrawable()
                .load(roomResourceBean.roomLevel.badgeIcon)
                .apply(RequestOptions().dontAnimate())
                .into(object : SimpleTarget<Drawable>() {
                    override fun onResourceReady(
                        resource: Drawable,
                        transition: Transition<in Drawable>?
                    ) {
                        if (holder.topicView?.getTag(R.id.tv_room_topic) !== roomResourceBean1) return
                        val content = SpannableStringBuilder()
                        // Unlike bindRoomItem, the full sub_topic is used here and on failure,
                        // with no 16-character truncation.
                        content.append("1")
                        content.append(roomResourceBean1.sub_topic)
                        // Badge bounds are again 32dp by 16dp, here measured with
                        // AppEnvironment.context.
                        val px = DensityUtil.dpToPx(AppEnvironment.context, 16f)
                        resource.setBounds(0, 0, px * 2, px)
                        content.setSpan(ImageSpan(resource, ImageSpan.ALIGN_BASELINE), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                        holder.topicView!!.text = content
                    }

                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        super.onLoadFailed(errorDrawable)
                        if (holder.topicView?.getTag(R.id.tv_room_topic) !== roomResourceBean1) return
                        holder.topicView!!.text = roomResourceBean1.sub_topic
                    }
                })
        } else {
            // topicView is forced non-null on every path through this block.
            holder.topicView!!.text = roomResourceBean.sub_topic
        }
        if (animating) {
            holder.tagIcon!!.stopAnimCompletely()
        }

        holder.modeView?.text = roomResourceBean.sub_description
        // Shows only the member count, as "N人在线".
        holder.onlineCountView?.text = String.format("%d人在线", roomResourceBean.member_count)

        bindAvatars(roomResourceBean, holder)

        holder.itemView.setOnClickListener { v: View? ->
            onType20Clicked(roomResourceBean, i, v!!)
        }
    }

    /**
     * Shows as many member avatars as the list holds, up to three. A null or empty list hides all
     * three, and one or two avatars show that many. Three or more show the first three and ignore
     * the rest, so five avatars load indices 0, 1 and 2.
     */
    private fun bindAvatars(bean: RoomResourceBean?, holder: Type20ViewHolder) {
        if (bean?.avatars == null || bean.avatars.isEmpty()) {
            holder.member1View?.visibility = View.GONE
            holder.member2View?.visibility = View.GONE
            holder.member3View?.visibility = View.GONE
        } else {
            if (1 == bean.avatars.size) {
                holder.member1View?.visibility = View.VISIBLE
                holder.member2View?.visibility = View.GONE
                holder.member3View?.visibility = View.GONE
                holder.member1View?.let {
                    GlideManagers.with(it)
                        .load(UrlUtil.getAlbumImageUrl(bean.avatars[0], UrlUtil.ImageSizeType.MEDIUM))
                        .into(it)
                }
            } else if (2 == bean.avatars.size) {
                holder.member1View?.visibility = View.VISIBLE
                holder.member2View?.visibility = View.VISIBLE
                holder.member3View?.visibility = View.GONE
                holder.member1View?.let {
                    GlideManagers.with(it)
                        .load(UrlUtil.getAlbumImageUrl(bean.avatars[0], UrlUtil.ImageSizeType.MEDIUM))
                        .into(it)
                }
                holder.member2View?.let {
                    GlideManagers.with(it)
                        .load(UrlUtil.getAlbumImageUrl(bean.avatars[1], UrlUtil.ImageSizeType.MEDIUM))
                        .into(it)
                }
            } else {
                holder.member1View?.visibility = View.VISIBLE
                holder.member2View?.visibility = View.VISIBLE
                holder.member3View?.visibility = View.VISIBLE
                holder.member1View?.let {
                    GlideManagers.with(it)
                        .load(UrlUtil.getAlbumImageUrl(bean.avatars[0], UrlUtil.ImageSizeType.MEDIUM))
                        .into(it)
                }
                holder.member2View?.let {
                    GlideManagers.with(it)
                        .load(UrlUtil.getAlbumImageUrl(bean.avatars[1], UrlUtil.ImageSizeType.MEDIUM))
                        .into(it)
                }
                holder.member3View?.let {
                    GlideManagers.with(it)
                        .load(UrlUtil.getAlbumImageUrl(bean.avatars[2], UrlUtil.ImageSizeType.MEDIUM))
                        .into(it)
                }
            }
        }
    }

    /**
     * With showAll false the count is capped at four: seven recommendations show four, and three
     * show three.
     */
    override fun getItemCount(): Int {
        return if (showAll) recommendations.size else if (recommendations.size > 4) 4 else recommendations.size
    }

    /**
     * A null list leaves the adapter empty. notifyDataSetChanged rebinds every visible row, since
     * no per-item diff is computed.
     */
    fun setRecommendations(list: List<RoomRecommendBean>?) {
        recommendations.clear()
        list?.let {
            recommendations.addAll(it)
        }
        notifyDataSetChanged()
    }

    /**
     * Looks up the legacy card's views once per holder. Each one is nullable, and the binders skip
     * null views with ?. except topicView and, when animating, tagIcon, which are forced with !!.
     */
    inner class Type20ViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val layout: ConstraintLayout? = itemView.findViewById(R.id.item_layout)
        val tagLayout: LinearLayout? = itemView.findViewById(R.id.ll_room_tag)
        val tagIcon: MomoSVGARVFixImageView? =
            itemView.findViewById(R.id.tv_room_tag_icon)
        val topicView: TextView? = itemView.findViewById(R.id.tv_room_topic)
        val modeView: TextView? = itemView.findViewById(R.id.tv_room_mode)
        val onlineCountView: TextView? = itemView.findViewById(R.id.tv_online_count)
        val superRoomTagView: ImageView? =
            itemView.findViewById(R.id.iv_super_room_tag)
        val redBagTagView: ImageView? = itemView.findViewById(R.id.iv_room_red_bag_tag)
        val member1View: CircleImageView? =
            itemView.findViewById(R.id.civ_room_member_1)
        val member2View: CircleImageView? =
            itemView.findViewById(R.id.civ_room_member_2)
        val member3View: CircleImageView? =
            itemView.findViewById(R.id.civ_room_member_3)
    }

    /**
     * All views are nullable and read only through ?. in bindFollowUser, so a missing id leaves
     * that part unbound.
     */
    inner class FollowUserViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val portrait: PortraitView? = itemView.findViewById(R.id.civ_portrait)
        val nameView: TextView? = itemView.findViewById(R.id.tv_room_name)
        val avatarAnim: PAGView? = itemView.findViewById(R.id.pv_avatar)
        val tagView: TextView? = itemView.findViewById(R.id.tv_tag)
        val descView: TextView? = itemView.findViewById(R.id.tv_room_desc)
    }

    /**
     * Each handler navigates with the bean's gotoAction through gotoHelperService, and skips
     * navigation when that service is null.
     */
    companion object {
        private fun onRoomClicked(bean: RoomResourceBean, view: View) {
            ServiceManager.gotoHelperService?.gotoPage(view.context, bean.gotoAction)
        }

        /**
         * Logs the room id, the bind-time position and "1" or "0" for whether redBagIcon is set,
         * then navigates.
         */
        private fun onType20Clicked(bean: RoomResourceBean, i: Int, view: View) {
            RoomFeedLogger.instance.logRoomCityCardClick(bean.roomid, i.toString(), if (TextUtils.isEmpty(bean.redBagIcon)) "0" else "1")
            ServiceManager.gotoHelperService?.gotoPage(view.context, bean.gotoAction)
        }

        private fun onRoomItemClicked(
            adapter: RoomRecommendAdapter,
            roomResourceBean: RoomResourceBean,
            recommendBean: RoomRecommendBean?,
            v: View
        ) {
            // A repeated click rejected by DoubleClickInterceptor returns before any logging or
            // navigation.
            if (!DoubleClickInterceptor.isNoDoubleClick(v)) {
                return
            }
            // Any exception from logging or navigation is printed and swallowed, so a click does
            // not crash the list.
            try {
                // Logging is skipped when the list is empty or the bean is null, but navigation
                // below still runs.
                if (!ListUtil.isListEmpty(adapter.recommendations) && recommendBean != null) {
                    // indexOf returns the first element equal to recommendBean. If none matches,
                    // for example after the list was replaced, -1 becomes 0 so the log still gets
                    // a position.
                    var position = adapter.recommendations.indexOf(recommendBean)
                    if (position < 0) {
                        position = 0
                    }
                    RoomFeedLogger.instance.logRoomCityCardClick(
                        roomResourceBean.roomid,
                        position.toString(),
                        if (TextUtils.isEmpty(roomResourceBean.redBagIcon)) "0" else "1"
                    )
                }

                ServiceManager.gotoHelperService?.gotoPage(v.context, roomResourceBean.gotoAction)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
