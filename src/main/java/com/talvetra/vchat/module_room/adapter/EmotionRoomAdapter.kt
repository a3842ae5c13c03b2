/*
 * Feeds a RecyclerView with one header row followed by one card per chat room, or with the header
 * plus a single empty-state row when there are no rooms. Callers push data through setData, which
 * stores the rooms and the top-rank banner items and triggers a full rebind. getItemViewType and
 * getItemCount then map adapter positions onto that data, with position 0 always reserved for the
 * header. Binding a card fills in text, badges, avatars and a tag animation, and wires a click
 * that logs the tap and opens the room through ServiceManager.gotoHelperService. The header's two
 * gender tabs write tabType and forward it to the attached EmotionRoomFragment, and each header
 * bind re-reads tabType so the highlighted tab matches.
 */
package com.talvetra.vchat.module_room.adapter

import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ImageSpan
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.app.common.UiUtils
import com.talvetra.vchat.bb.common.entity.RoomResourceBean
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.chat.common.util.UrlUtil
import com.talvetra.vchat.chat.common.util.ViewUtil
import com.talvetra.vchat.bb.common.widget.CircleImageView
import com.talvetra.vchat.bb.common.widget.MomoSVGARVFixImageView
import com.talvetra.vchat.bb.common.widget.RoundCornerImageView
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.framework.util.DensityUtil
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.module_room.accompany.response.TopRankItem
import com.talvetra.vchat.module_room.home.adapter.GridSpacingDecoration
import com.talvetra.vchat.module_room.home.fragment.EmotionRoomFragment
import com.talvetra.vchat.satistics.log.RoomEmotionalLogger
import com.talvetra.vchat.util.DoubleClickInterceptor

class EmotionRoomAdapter(
    private val compactMode: Boolean = false,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * View types returned by getItemViewType: HEADER_TYPE is the banner at position 0, ITEM_TYPE
     * is a room card, and HEIGHT_TYPE is the empty-state row, shown at position 1 only when there
     * are no rooms.
     */
    companion object {
        const val HEADER_TYPE = 0
        const val ITEM_TYPE = 1
        const val HEIGHT_TYPE = 2
    }

    /**
     * Null until the first setData call; while it is null or empty the adapter reports two rows,
     * header and empty state. A card at adapter position p binds roomList[p - 1] because the
     * header takes position 0.
     */
    private var roomList: ArrayList<RoomResourceBean>? = null

    private var pauseAnimation = false

    private var itemWidth = 0
    /**
     * Run from onBindViewHolder whenever the second-to-last room is bound, so it fires again each
     * time that position is rebound.
     */
    private var loadMoreListener: SimpleCallback? = null
    /**
     * Banner data; the header is shown only when this holds at least two entries, and only the
     * first two are used.
     */
    private var topRankList: ArrayList<TopRankItem>? = null
    /**
     * Target for syncTabToFragment; while it is null, tab switches only change tabType and the
     * header highlight.
     */
    private var fragment: EmotionRoomFragment? = null

    /**
     * When the header binds, "1" highlights the boy tab and any other value highlights the girl
     * tab; selectBoy writes "1" and selectGirl writes "2". The value is also sent with every
     * room-card click log.
     */
    var tabType: String = "1"

    fun setLoadMoreListener(loadMoreListener: SimpleCallback) {
        this.loadMoreListener = loadMoreListener
    }

    init {
        val itemWidthSpace =
            (GridSpacingDecoration.gridSpacing * 2 + GridSpacingDecoration.halfGridSpacing * 2)
        val screenWidthWithoutSpace = (DeviceInfo.getScreenWidth() - itemWidthSpace)
        itemWidth = ((screenWidthWithoutSpace / 2f).toInt() / 0.75f).toInt()
    }

    /**
     * Replaces the view's layout params with RecyclerView.LayoutParams and the given horizontal
     * margins; note that height comes before width. A null view is ignored.
     */
    private fun setItemLayoutParams(
        view: View?,
        height: Int,
        width: Int,
        marginStart: Int = 0,
        marginEnd: Int = 0,
    ) {
        if (view == null) return
        val layoutParams = RecyclerView.LayoutParams(width, height)
        layoutParams.marginStart = marginStart
        layoutParams.marginEnd = marginEnd
        view.layoutParams = layoutParams
    }

    /**
     * Every layout is inflated with a null parent, so the size declared on its root is not turned
     * into layout params; each branch or holder therefore sets its own RecyclerView.LayoutParams.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView: View
        return when (viewType) {
            HEADER_TYPE -> {
                itemView = View.inflate(parent.context, R.layout.include_emotion_header, null)
                EmotionHeaderHolder(itemView)
            }
            HEIGHT_TYPE -> {
                itemView = View.inflate(
                    parent.context,
                    R.layout.include_friend_online_text_bottom_fragment,
                    null
                )
                BottomEmptyHolder(itemView)
            }
            else -> {
                // Card height keeps a 345:100 width-to-height ratio of the width left after grid
                // spacing, e.g. 1035 px of usable width gives 1035 * 100 / 345 = 300 px.
                val itemWidthSpace =
                    GridSpacingDecoration.gridSpacing * 2 + GridSpacingDecoration.halfGridSpacing * 2
                val screenWidthWithoutSpace = DeviceInfo.getScreenWidth() - itemWidthSpace
                val itemHeight = screenWidthWithoutSpace * 100F / 345F
                itemView = View.inflate(parent.context, R.layout.item_home_room_type_22, null)
                itemView.layoutParams = RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    itemHeight.toInt()
                )
                // Marks room-card views with a true tag under the room_item_type_20 key; nothing
                // in this adapter reads it back.
                itemView.setTag(R.id.room_item_type_20, true)
                RoomItemHolder(itemView)
            }
        }
    }


    fun setFragment(frg: EmotionRoomFragment?) {
        this.fragment = frg
    }


    /**
     * The branch is picked by getItemViewType for the same position, so each cast matches the
     * holder class that onCreateViewHolder built for that type.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when {
            // 头部Banner
            getItemViewType(position) == HEADER_TYPE -> {
                // With fewer than two rank items the header row stays in the list but is hidden
                // with GONE, so cards still start at position 1.
                if ((topRankList?.size ?: 0) >= 2) {
                    val emotionHeaderHolder = holder as EmotionHeaderHolder
                    topRankList?.let {
                        val leftTopRankItem = it[0]
                        val rightTopRankItem = it[1]
                        val leftBg = emotionHeaderHolder.leftBg
                        leftBg?.let { view -> Glide.with(view).load(leftTopRankItem.bgimg).into(view) }
                        val rightBg = emotionHeaderHolder.rightBg
                        rightBg?.let { view -> Glide.with(view).load(rightTopRankItem.bgimg).into(view) }
                        val leftTitle = emotionHeaderHolder.leftTitle
                        leftTitle?.text = leftTopRankItem.title

                        val leftDesc = emotionHeaderHolder.leftDesc
                        leftDesc?.text = leftTopRankItem.sub_title
                        val rightTitle = emotionHeaderHolder.rightTitle
                        rightTitle?.text = rightTopRankItem.title
                        val rightDesc = emotionHeaderHolder.rightDesc
                        rightDesc?.text = rightTopRankItem.sub_title

                        // Click listeners are reassigned on every bind, so they capture the rank
                        // items of the latest data rather than those present when the holder was
                        // created.
                        leftBg?.setOnClickListener { view -> onLeftRankClick(leftTopRankItem, view) }
                        rightBg?.setOnClickListener { view -> onRightRankClick(rightTopRankItem, view) }
                        // Restores the tab highlight from tabType, because a rebound header would
                        // otherwise keep whatever selection its views last had.
                        if (tabType == "1") {
                            emotionHeaderHolder.boyTag?.isSelected = true
                            emotionHeaderHolder.girlTag?.isSelected = false
                        } else {
                            emotionHeaderHolder.boyTag?.isSelected = false
                            emotionHeaderHolder.girlTag?.isSelected = true
                        }
                        emotionHeaderHolder.itemView.visibility = View.VISIBLE
                    }
                } else {
                    // 隐藏掉Banner
                    val emotionHeaderHolder = holder as EmotionHeaderHolder
                    emotionHeaderHolder.itemView.visibility = View.GONE
                }
            }
            // 空页面
            getItemViewType(position) == HEIGHT_TYPE -> {

            }
            // item中间
            else -> {
                if (itemCount <= 0) return
                val roomItemHolder = holder as RoomItemHolder
                // position - 1 skips the header: with 10 rooms, adapter position 1 binds
                // roomList[0] and position 10 binds roomList[9].
                bindRoomItem(roomItemHolder, roomList!![position - 1], position - 1)
                loadMoreListener?.let {
                    // itemCount is rooms + 1, so itemCount - 2 is the second-to-last room: with 10
                    // rooms itemCount is 11, and the load fires when position 9, which is
                    // roomList[8], is bound.
                    if (position == itemCount - 2) {
                        it.run()
                    }
                }
            }
        }
    }

    /**
     * Drops a tap that DoubleClickInterceptor rejects as a repeat on the same view, then opens the
     * banner target given by gotoStr; nothing happens while gotoHelperService is null.
     */
    private fun onLeftRankClick(leftTopRankItem: TopRankItem, view: View) {
        if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
            return
        }
        ServiceManager.gotoHelperService?.gotoPage(view.context, leftTopRankItem.gotoStr)
    }

    /**
     * Opens the right banner's gotoStr target; gotoPage is skipped when gotoHelperService is null.
     */
    private fun onRightRankClick(rightTopRankItem: TopRankItem, view: View) {
        ServiceManager.gotoHelperService?.gotoPage(view.context, rightTopRankItem.gotoStr)
    }

    /**
     * With no rooms, position 0 is the header and every other position is the empty-state row, and
     * getItemCount makes that exactly one such row. With rooms, position 0 is the header and all
     * later positions are cards.
     */
    override fun getItemViewType(position: Int): Int {
        return when {
            // 如果空切出空页面
            (roomList?.size ?: 0) == 0 -> {
                if (position == 0) {
                    HEADER_TYPE
                } else {
                    // 显示底部提示
                    HEIGHT_TYPE
                }
            }
            position == 0 -> HEADER_TYPE
            else -> ITEM_TYPE
        }
    }

    /**
     * A null holder or bean makes this a no-op. Each optional view (tag icon, PK mark, host frame,
     * guest avatars) is set visible or gone in every branch, so nothing from a recycled card's
     * previous room stays on screen.
     */
    private fun bindRoomItem(holder: RoomItemHolder?, bean: RoomResourceBean?, position: Int) {
        holder?.let {
            bean?.let { roomResourceBean ->
                ViewUtil.applyTypeface(it.titleView)
                // 根据字数多少来区别展示
                if (roomResourceBean.coverTitle.length >= 4) {
                    val splitCover0 = roomResourceBean.coverTitle.substring(0, 2)
                    val splitCover1 = roomResourceBean.coverTitle.substring(2, roomResourceBean.coverTitle.length)
                    it.titleView?.text = "$splitCover0\n$splitCover1"
                } else {
                    it.titleView?.text = roomResourceBean.coverTitle
                }
                it.roomButton?.text = roomResourceBean.sub_description
                // 房间
                val roomTagIcon = it.roomTagIcon
                // Starts the room tag SVGA animation every time the card is bound.
                roomTagIcon?.playAnimation("room_emotion_item_play.svga", 0)
                // 标签
                if (TextUtils.isEmpty(roomResourceBean.tagIcon)) {
                    it.tagIcon?.visibility = View.GONE
                } else {
                    it.tagIcon?.visibility = View.VISIBLE
                    it.tagIcon?.let { tagView ->
                        Glide.with(tagView).load(roomResourceBean.tagIcon).into(tagView)
                    }
                }
                // 槽点展示
                it.topicView!!.setTag(R.id.tv_room_topic, roomResourceBean)
                // Plain sub_topic text is shown when there is no level, no badge URL or no
                // sub_topic; only when all three are present is the badge loaded and drawn inline.
                if (roomResourceBean.roomLevel == null ||
                    TextUtils.isEmpty(roomResourceBean.roomLevel?.badgeIcon) || TextUtils.isEmpty(roomResourceBean.sub_topic)
                ) {
                    it.topicView!!.text = roomResourceBean.sub_topic
                } else {
                    it.topicView!!.let { view ->
                        Glide.with(view.context).asDrawable()
                            .load(roomResourceBean.roomLevel?.badgeIcon)
                            .apply(RequestOptions().dontAnimate())
                            .into(object : SimpleTarget<Drawable>() {
                                override fun onResourceReady(
                                    resource: Drawable,
                                    transition: Transition<in Drawable>?,
                                ) {
                                    // Reference comparison with the tag set above: if the holder
                                    // has since been bound to another room, the late image is
                                    // dropped instead of overwriting that room's topic.
                                    if (it.topicView!!.getTag(R.id.tv_room_topic) !== roomResourceBean) return
                                    val text = SpannableStringBuilder()
                                    // 添加占位字符给服务器的icon
                                    text.append("1")
                                    text.append(roomResourceBean.sub_topic)

                                    val sizePx = DensityUtil.dpToPx(AppEnvironment.context, 14f)
                                    // The badge is drawn twice as wide as it is tall: 14dp high
                                    // and 28dp wide, converted to pixels.
                                    resource.setBounds(0, 0, sizePx * 2, sizePx)
                                    // 添加服务器的槽点
                                    val span = ImageSpan(resource, ImageSpan.ALIGN_CENTER)
                                    text.setSpan(span, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                                    it.topicView!!.text = text
                                }

                                override fun onLoadFailed(drawable: Drawable?) {
                                    super.onLoadFailed(drawable)
                                    // On a failed load the card falls back to the plain sub_topic,
                                    // again only if the view still belongs to this room.
                                    if (it.topicView!!.getTag(R.id.tv_room_topic) !== roomResourceBean) return
                                    it.topicView!!.text = roomResourceBean.sub_topic
                                }
                            })
                    }
                }
                if (pauseAnimation) {
                    roomTagIcon!!.stopAnimCompletely()
                }
                it.topicBg?.let { view ->
                    Glide.with(view).load(roomResourceBean.headBackgroundImg).into(view)
                }
                // member_count is shown in its plain toString form, e.g. 1234 shows as "1234".
                it.onlineCountView?.text = roomResourceBean.member_count.toString()
                // 添加房主和嘉宾头像
                bindOwnerAndAvatars(roomResourceBean, holder)
                // The listener captures this bind's bean and list index, so a recycled card always
                // opens and logs the room it currently shows.
                it.itemView.setOnClickListener { view ->
                    onRoomItemClick(roomResourceBean, position, this, view)
                }
                it.onlineMemberLayout?.visibility = View.VISIBLE
                // 添加PK标记
                if (roomResourceBean.pkIcon == null || TextUtils.isEmpty(roomResourceBean.pkIcon)) {
                    it.pkMarkIcon?.visibility = View.GONE
                } else {
                    it.pkMarkIcon?.visibility = View.VISIBLE
                    it.pkMarkIcon?.let { view ->
                        GlideManagers.with(view).load(roomResourceBean.pkIcon).into(view)
                    }
                }
            }
        }
    }

    /**
     * Logs the card tap with the room id, the list index (header excluded), the current tabType
     * and a red-bag flag, then opens gotoAction. The flag is "1" when redBagIcon has text and "0"
     * when it is null or empty.
     */
    private fun onRoomItemClick(
        roomResourceBean: RoomResourceBean,
        position: Int,
        adapter: EmotionRoomAdapter,
        view: View,
    ) {
        val result = "0"
        RoomEmotionalLogger.clickRoomEmotionalCard(
            roomResourceBean.roomid,
            position,
            adapter.tabType,
            if (roomResourceBean.redBagIcon.isNullOrEmpty()) result else "1"
        )
        ServiceManager.gotoHelperService
            ?.gotoPage(view.context, roomResourceBean.gotoAction)
    }

    /**
     * An owner sex of "M" gets the boy host frame, and any other value gets the girl frame;
     * without an owner, the host frame and name are hidden. Guests fill up to four avatar slots in
     * order: none hides all four, one to three show that many, and four or more show all four with
     * any further URLs ignored.
     */
    private fun bindOwnerAndAvatars(bean: RoomResourceBean, holder: RoomItemHolder?) {
        // 设置房主
        val owner = bean.owner
        if (owner != null) {
            // The host frame background and the avatar image are set only when the host avatar
            // view exists, while the name and visibility below are updated regardless.
            val hostAvatar = holder?.hostAvatar
            hostAvatar?.let {
                if (owner.sex == "M") {
                    holder.hostLayout?.setBackgroundResource(R.drawable.emotion_room_item_host_boy)
                } else {
                    holder.hostLayout?.setBackgroundResource(R.drawable.emotion_room_item_host_girl)
                }
                // Every avatar here is requested at MEDIUM size through UrlUtil.getAlbumImageUrl,
                // built from the stored avatar value.
                GlideManagers.with(it).load(
                    UrlUtil.getAlbumImageUrl(
                        owner.avatar,
                        UrlUtil.ImageSizeType.MEDIUM
                    )
                ).into(it)
            }
            holder?.hostNameView?.text = owner.name
            holder?.hostLayout?.visibility = View.VISIBLE
            holder?.hostNameView?.visibility = View.VISIBLE
        } else {
            holder?.hostLayout?.visibility = View.GONE
            holder?.hostNameView?.visibility = View.GONE
        }
        // 添加嘉宾
        val guestArray = bean.avatars
        if (guestArray == null || guestArray.isEmpty()) {
            holder?.member1Avatar?.visibility = View.GONE
            holder?.member2Avatar?.visibility = View.GONE
            holder?.member3Avatar?.visibility = View.GONE
            holder?.member4Avatar?.visibility = View.GONE
        } else if (1 == guestArray.size) {
            holder?.member1Avatar?.visibility = View.VISIBLE
            holder?.member2Avatar?.visibility = View.GONE
            holder?.member3Avatar?.visibility = View.GONE
            holder?.member4Avatar?.visibility = View.GONE
            holder?.member1Avatar?.let {
                GlideManagers.with(it).load(
                    UrlUtil.getAlbumImageUrl(
                        guestArray[0],
                        UrlUtil.ImageSizeType.MEDIUM
                    )
                ).into(it)
            }
        } else if (2 == guestArray.size) {
            holder?.member1Avatar?.visibility = View.VISIBLE
            holder?.member2Avatar?.visibility = View.VISIBLE
            holder?.member3Avatar?.visibility = View.GONE
            holder?.member4Avatar?.visibility = View.GONE
            holder?.member1Avatar?.let {
                GlideManagers.with(it).load(
                    UrlUtil.getAlbumImageUrl(
                        guestArray[0],
                        UrlUtil.ImageSizeType.MEDIUM
                    )
                ).into(it)
            }
            holder?.member2Avatar?.let {
                GlideManagers.with(it).load(
                    UrlUtil.getAlbumImageUrl(
                        guestArray[1],
                        UrlUtil.ImageSizeType.MEDIUM
                    )
                ).into(it)
            }
        } else if (3 == guestArray.size) {
            holder?.member1Avatar?.visibility = View.VISIBLE
            holder?.member2Avatar?.visibility = View.VISIBLE
            holder?.member3Avatar?.visibility = View.VISIBLE
            holder?.member4Avatar?.visibility = View.GONE
            holder?.member1Avatar?.let {
                GlideManagers.with(it).load(
                    UrlUtil.getAlbumImageUrl(
                        guestArray[0],
                        UrlUtil.ImageSizeType.MEDIUM
                    )
                ).into(it)
            }
            holder?.member2Avatar?.let {
                GlideManagers.with(it).load(
                    UrlUtil.getAlbumImageUrl(
                        guestArray[1],
                        UrlUtil.ImageSizeType.MEDIUM
                    )
                ).into(it)
            }
            holder?.member3Avatar?.let {
                GlideManagers.with(it).load(
                    UrlUtil.getAlbumImageUrl(
                        guestArray[2],
                        UrlUtil.ImageSizeType.MEDIUM
                    )
                ).into(it)
            }
        } else if (4 <= guestArray.size) {
            holder?.member1Avatar?.visibility = View.VISIBLE
            holder?.member2Avatar?.visibility = View.VISIBLE
            holder?.member3Avatar?.visibility = View.VISIBLE
            holder?.member4Avatar?.visibility = View.VISIBLE
            holder?.member1Avatar?.let {
                GlideManagers.with(it).load(
                    UrlUtil.getAlbumImageUrl(
                        guestArray[0],
                        UrlUtil.ImageSizeType.MEDIUM
                    )
                ).into(it)
            }
            holder?.member2Avatar?.let {
                GlideManagers.with(it).load(
                    UrlUtil.getAlbumImageUrl(
                        guestArray[1],
                        UrlUtil.ImageSizeType.MEDIUM
                    )
                ).into(it)
            }
            holder?.member3Avatar?.let {
                GlideManagers.with(it).load(
                    UrlUtil.getAlbumImageUrl(
                        guestArray[2],
                        UrlUtil.ImageSizeType.MEDIUM
                    )
                ).into(it)
            }
            holder?.member4Avatar?.let {
                GlideManagers.with(it).load(
                    UrlUtil.getAlbumImageUrl(
                        guestArray[3],
                        UrlUtil.ImageSizeType.MEDIUM
                    )
                ).into(it)
            }
        }
    }

    /**
     * Never returns less than 2: a null or empty list still yields the header and the empty-state
     * row; otherwise it is the number of rooms plus 1 for the header.
     */
    override fun getItemCount(): Int {
        return if ((roomList?.size ?: 0) == 0) {
            // 这里是空展示的ViewHolder
            2
        } else {
            (roomList?.size ?: 0) + 1
        }
    }

    /**
     * roomList is created on first use. When isRefresh is false the existing rooms are dropped
     * before the new ones are added. When isRefresh is true the new rooms are appended.
     * topRankList is always replaced, even with null. The view is always notified.
     */
    fun setData(isRefresh: Boolean, roomResource: ArrayList<RoomResourceBean>?, list: ArrayList<TopRankItem>?) {
        if (roomList == null) {
            roomList = ArrayList()
        }
        topRankList = list
        if (!isRefresh) {
            roomList?.clear()
        }
        if (roomResource != null) {
            roomList?.addAll(roomResource)
        }
        // A full notify is used because the header, the room count and the view type at position 1
        // can all change in one call.
        notifyDataSetChanged()
    }

    /**
     * Returns the adapter's own list instance, or null before the first setData; changing it
     * directly leaves the views stale until a notify.
     */
    fun getRoomList(): ArrayList<RoomResourceBean>? = roomList


    /**
     * Drops a tap that DoubleClickInterceptor rejects, then highlights the boy tab, stores "1" in
     * tabType and forwards it; tabType is written before syncTabToFragment so the fragment
     * receives the new value.
     */
    private fun selectBoy(
        holder: EmotionHeaderHolder,
        emotionRoomAdapter: EmotionRoomAdapter,
        view: View,
    ) {
        if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
            return
        }
        holder.boyTag?.isSelected = true
        holder.girlTag?.isSelected = false
        emotionRoomAdapter.tabType = "1"
        emotionRoomAdapter.syncTabToFragment()
    }

    /**
     * Passes the current tabType to the fragment's switchSubTag; a no-op while no fragment is
     * attached.
     */
    fun syncTabToFragment() {
        fragment?.switchSubTag(tabType)
    }

    /**
     * Highlights the girl tab, stores "2" in tabType and forwards it in the same order as
     * selectBoy.
     */
    private fun selectGirl(
        holder: EmotionHeaderHolder,
        emotionRoomAdapter: EmotionRoomAdapter,
        view: View,
    ) {
        holder.boyTag?.isSelected = false
        holder.girlTag?.isSelected = true
        emotionRoomAdapter.tabType = "2"
        emotionRoomAdapter.syncTabToFragment()
    }

    /**
     * Looks up each card view once per holder; every field is nullable, so binding code reaches
     * most of them through safe calls.
     */
    inner class RoomItemHolder(base: View) : RecyclerView.ViewHolder(base) {
        private val itemLayout: ConstraintLayout? = base.findViewById(R.id.item_layout)
        val roomTagIcon: MomoSVGARVFixImageView? = base.findViewById(R.id.tv_room_tag_icon)
        val titleView: TextView? = base.findViewById(R.id.tv_title)
        val roomButton: TextView? = base.findViewById(R.id.tv_room_btn)
        val topicBg: RoundCornerImageView? = base.findViewById(R.id.riv_room_item_topic_bg)
        val topicView: TextView? = base.findViewById(R.id.tv_room_topic)
        val onlineCountView: TextView? = base.findViewById(R.id.tv_online_count)
        val hostLayout: FrameLayout? = base.findViewById(R.id.fl_room_host)
        val member1Avatar: CircleImageView? = base.findViewById(R.id.civ_room_member_1)
        val member2Avatar: CircleImageView? = base.findViewById(R.id.civ_room_member_2)
        val member3Avatar: CircleImageView? = base.findViewById(R.id.civ_room_member_3)
        val member4Avatar: CircleImageView? = base.findViewById(R.id.civ_room_member_4)
        val hostAvatar: CircleImageView? = base.findViewById(R.id.civ_room_host)
        val hostNameView: TextView? = base.findViewById(R.id.tv_host_name)
        val tagIcon: ImageView? = base.findViewById(R.id.iv_tag)
        val onlineMemberLayout: LinearLayout? = base.findViewById(R.id.bottom_online_member_layout_group)
        val pkMarkIcon: ImageView? = base.findViewById(R.id.iv_pk_mark)
    }

    /**
     * Empty-state row: the fixed notice text and the visible empty_layout are set once at
     * creation, because onBindViewHolder does nothing for this type.
     */
    inner class BottomEmptyHolder(base: View) : RecyclerView.ViewHolder(base) {
        private val rootView: View = base
        val emptyText: TextView? = base.findViewById<AppCompatTextView>(R.id.tv_bottom_title)

        init {
            emptyText?.text = "该分类下暂时没有正在进行聊天的聊天室哦，前往其他分类看看吧~"
            val emptyLayout = rootView.findViewById<View?>(com.talvetra.vchat.module_room.R.id.empty_layout)
            emptyLayout?.visibility = View.VISIBLE

            // Full width with 10dp side margins and wrap-content height; setItemLayoutParams takes
            // height before width.
            val middleMargin = UiUtils.dpToPx(10f, base.context).toInt()
            setItemLayoutParams(
                rootView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                marginStart = middleMargin,
                marginEnd = middleMargin
            )
        }
    }

    /**
     * Header with the two gender tabs and the two rank banners. Tab click listeners are set once
     * here, because they depend only on the holder and the adapter and not on bound data.
     */
    inner class EmotionHeaderHolder(base: View) : RecyclerView.ViewHolder(base) {
        // 整个ViewGroup
        private val rootView: View = base

        val boyTag: TextView? = base.findViewById(R.id.tv_boy_tag)
        val girlTag: TextView? = base.findViewById(R.id.tv_girl_tag)

        val leftBg: ImageView? = base.findViewById(R.id.iv_left_bg)
        val rightBg: ImageView? = base.findViewById(R.id.iv_right_bg)

        val leftTitle: TextView? = base.findViewById(R.id.tv_left_title)
        val leftDesc: TextView? = base.findViewById(R.id.tv_left_decs)
        val rightTitle: TextView? = base.findViewById(R.id.tv_right_title)
        val rightDesc: TextView? = base.findViewById(R.id.tv_right_decs)

        init {
            boyTag?.setOnClickListener {
                selectBoy(this, this@EmotionRoomAdapter, it)
            }
            girlTag?.setOnClickListener {
                selectGirl(this, this@EmotionRoomAdapter, it)
            }
            // Banner height scales with screen width as (screen width - 41dp) * 51 / 334 plus a
            // fixed 43dp, e.g. a 668 px remainder gives 102 px plus 43dp in pixels.
            val messageWidth = (DeviceInfo.getScreenWidth() - DeviceInfo.dpToPx(41f))
            val compareHeightCalculate = DeviceInfo.dpToPx(43F)
            // 计算比例高度
            val messageHeight = messageWidth * 51 / 334 + compareHeightCalculate
            setItemLayoutParams(
                rootView,
                messageHeight.toInt(),
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
    }
}
