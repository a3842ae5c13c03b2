/*
 * Shows a list of group-room cards in a RecyclerView, one card per user, with the user's portrait,
 * name, city, room mode, an optional tag, an age and sex badge and up to five on-mic member
 * avatars. Callers fill the shared users list through replaceUsers or appendUsers, which refresh
 * the whole view. onCreateViewHolder inflates a fixed-height row and loads the PAG animation.
 * onBindViewHolder hands the row to bindItem, which fills every view and wires the click handlers.
 * The source string set through setSource is read later by the click loggers, so it should be set
 * before users can tap a card.
 */
package com.talvetra.vchat.feed.adapter

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.request.RequestOptions
import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.bb.common.entity.GroupRoomListUserBean
import com.talvetra.vchat.chat.common.util.UrlUtil
import com.talvetra.vchat.bb.common.widget.CircleImageView
import com.talvetra.vchat.bb.common.widget.MomoSVGARVFixImageView
import com.talvetra.vchat.bb.common.widget.PortraitView
import com.talvetra.vchat.feed.R
import com.talvetra.vchat.framework.util.TextFormatUtils
import com.talvetra.vchat.roomlink.router.ServiceManager
import com.talvetra.vchat.satistics.log.RoomFeedLogger
import com.talvetra.vchat.util.DoubleClickInterceptor
import org.libpag.PAGFile
import org.libpag.PAGView

class GroupRoomListAdapter() : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Starts as an empty string but may be set to null. It is passed unchanged as the first
     * argument of every room-card click log.
     */
    private var source: String? = ""
    fun setSource(source: String?) {
        this.source = source
    }

    /**
     * Shared by all holders and replaced each time onCreateViewHolder runs, so each bind hands its
     * PAGView whichever file was loaded most recently.
     */
    private var pagFile: PAGFile? = null

    /**
     * getItemCount and onBindViewHolder read this list directly by index. replaceUsers and
     * appendUsers are the paths that also notify the RecyclerView after changing it.
     */
    val users: MutableList<GroupRoomListUserBean> by lazy { arrayListOf<GroupRoomListUserBean>() }

    /**
     * Computed once when the adapter is built: 96 dp converted to pixels. Every row created in
     * onCreateViewHolder gets this height.
     */
    private var itemHeight: Int =
        DeviceInfo.dpToPx(96f)

    /**
     * Looks up each child view once per inflated row and keeps it in a nullable field. A getter
     * returns null when the layout lacks that id, which is why every caller uses safe calls.
     */
    inner class GroupRoomListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var nameView: TextView? = null
        private var avatarFrame: View? = null
        private var roomTagIcon: MomoSVGARVFixImageView? = null
        private var roomModeView: TextView? = null
        private var onlookersView: TextView? = null
        private var memberAvatar1: CircleImageView? = null
        private var memberAvatar2: CircleImageView? = null
        private var memberAvatar3: CircleImageView? = null
        private var memberAvatar4: CircleImageView? = null
        private var memberAvatar5: CircleImageView? = null
        private var pagAvatar: PAGView? = null
        private var portraitView: PortraitView? = null
        private var tagView: TextView? = null
        private var sexView: TextView? = null
        private var cityView: TextView? = null

        // The lookups run once per inflated row, so rebinding a recycled row does not search the
        // view tree again.
        init {
            nameView = itemView.findViewById(R.id.tv_name)
            avatarFrame = itemView.findViewById(R.id.fl_avatar)
            roomTagIcon = itemView.findViewById(R.id.tv_room_tag_icon)
            roomModeView = itemView.findViewById(R.id.tv_room_mode)
            onlookersView = itemView.findViewById(R.id.tv_goto_onlookers)
            memberAvatar1 = itemView.findViewById(R.id.civ_room_member_1)
            memberAvatar2 = itemView.findViewById(R.id.civ_room_member_2)
            memberAvatar3 = itemView.findViewById(R.id.civ_room_member_3)
            memberAvatar4 = itemView.findViewById(R.id.civ_room_member_4)
            memberAvatar5 = itemView.findViewById(R.id.civ_room_member_5)
            pagAvatar = itemView.findViewById(R.id.pv_avatar)
            portraitView = itemView.findViewById(R.id.civ_portrait)
            pagAvatar = itemView.findViewById(R.id.pv_avatar)
            tagView = itemView.findViewById(R.id.tv_tag)
            sexView = itemView.findViewById(R.id.tv_sex)
            cityView = itemView.findViewById(R.id.tv_city)
        }

        fun getAvatarFrame(): View? {
            return avatarFrame
        }

        fun getRoomTagIcon(): MomoSVGARVFixImageView? {
            return roomTagIcon
        }

        fun getRoomModeView(): TextView? {
            return roomModeView
        }

        fun getMemberAvatar1(): CircleImageView? {
            return memberAvatar1
        }

        fun getMemberAvatar2(): CircleImageView? {
            return memberAvatar2
        }

        fun getMemberAvatar3(): CircleImageView? {
            return memberAvatar3
        }

        fun getMemberAvatar4(): CircleImageView? {
            return memberAvatar4
        }

        fun getMemberAvatar5(): CircleImageView? {
            return memberAvatar5
        }

        fun getPortraitView(): PortraitView? {
            return portraitView
        }

        fun getPagAvatar(): PAGView? {
            return pagAvatar
        }

        fun getTagView(): TextView? {
            return tagView
        }

        fun getNameView(): TextView? {
            return nameView
        }

        fun getOnlookersView(): TextView? {
            return onlookersView
        }

        fun getSexView(): TextView? {
            return sexView
        }

        fun getCityView(): TextView? {
            return cityView
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Reads the asset again for every new row and overwrites the adapter-wide pagFile.
        pagFile = PAGFile.Load(parent.getContext().getAssets(), "pag/friend_online_avatar_blue.pag")
        // Inflating with a null parent drops the root's XML layout params, so they are set
        // explicitly on the next statement.
        val viewRoot = View.inflate(
            parent.context,
            R.layout.feed_item_home_feed_room_list_group,
            null
        )
        // Full width and the fixed itemHeight computed at construction.
        viewRoot.layoutParams = RecyclerView.LayoutParams(MATCH_PARENT, itemHeight)
        // Marks the row view with a boolean under the room_item_type_20 key.
        viewRoot.setTag(R.id.room_item_type_20, true)
        return GroupRoomListViewHolder(viewRoot)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever creates GroupRoomListViewHolder. The
        // position indexes users directly, so it must be within the list's bounds.
        bindItem(holder as GroupRoomListViewHolder, users[position], position)
    }

    /**
     * Rows are recycled, so each visibility-dependent view is set in both directions below;
     * skipping one branch would leave the previous user's state showing. A null bean returns at
     * once and leaves the row as it was.
     */
    private fun bindItem(holder: GroupRoomListViewHolder, bean: GroupRoomListUserBean?, position: Int) {
        if (bean == null) return
        // Restarts the room icon's SVGA asset on every bind.
        holder.getRoomTagIcon()?.playAnimation("room_item_play.svga", 0)
        holder.getNameView()?.let { it.setText(bean.user?.name) }
        // A null or empty city hides the view, and GONE gives its space to the neighbouring views.
        // Otherwise the city is shown as text.
        if (TextUtils.isEmpty(bean.city)) {
            holder.getCityView()?.visibility = View.GONE
        } else {
            holder.getCityView()?.visibility = View.VISIBLE
            holder.getCityView()?.text = (bean.city)
        }
        holder.getRoomModeView()?.text = bean.roomModeDesc
        // Portrait loading and its hide-on-missing rule live in bindAvatar.
        bindAvatar(bean, holder.getPortraitView())
        // 添加点击事件
        holder.getOnlookersView()
            ?.setOnClickListener { view ->
                onOnlookersClick(this, position, bean, view) }
        holder.getAvatarFrame()
            ?.setOnClickListener { view ->
                onAvatarFrameClick(this,  position, bean, view) }

        // Tapping anywhere else on the row opens the user's profile and logs nothing.
        holder.itemView.setOnClickListener { view -> openProfile(bean, view) }
        // Every row plays the shared pagFile; libpag treats a repeat count of 0 as looping without
        // end.
        holder.getPagAvatar()?.setComposition(pagFile)
        holder.getPagAvatar()?.setRepeatCount(0)
        holder.getPagAvatar()?.play()
        // The tag shows only when reasonNew exists and has non-empty text. Otherwise it is made
        // INVISIBLE, which keeps its space in the layout, unlike the GONE used for city.
        if (bean.reasonNew != null && !TextFormatUtils.isNullOrEmpty(bean.reasonNew?.text)) {
            holder.getTagView()?.text = bean.reasonNew?.text
            // When the tag view is absent, this branch runs the same two binders and returns. Both
            // paths therefore end with bindGender and then bindOnMicUsers.
            if (holder.getTagView() == null) {
                bindGender(bean, holder)
                bindOnMicUsers(bean, holder)
                return
            } else {
                holder.getTagView()?.visibility = View.VISIBLE
            }
        } else {
            holder.getTagView()?.visibility = View.INVISIBLE
        }
        bindGender(bean, holder)
        bindOnMicUsers(bean, holder)
    }

    /**
     * Drops the tap when DoubleClickInterceptor reports it as a repeat click. Otherwise it logs a
     * room-card click with label "3" and the card position as a string, then asks the room
     * behaviour service to check the user's room and go to it. If that service is null, the log is
     * still sent but nothing navigates.
     */
    private fun onOnlookersClick(adapter: GroupRoomListAdapter, position: Int, bean: GroupRoomListUserBean, view: View) {
        if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
            return
        }
        // 上报
        RoomFeedLogger.instance.logFeedListsLabelRoomcardClick(adapter.source, "3", position.toString(), bean.roomId)
        ServiceManager.roomBehaveService?.checkInRoomAndGoTo(
            bean.user?.userid,
            "feed_lists_label_usercard",
            true,
            "feed_lists_label_usercard",
            null
        )
    }

    /**
     * Sends the same log and makes the same navigation call as onOnlookersClick, but without the
     * double-click guard, so two quick taps log and navigate twice.
     */
    private fun onAvatarFrameClick(adapter: GroupRoomListAdapter, position: Int, bean: GroupRoomListUserBean, view: View) {
        // 上报
        RoomFeedLogger.instance
            .logFeedListsLabelRoomcardClick(adapter.source, "3", position.toString(), bean.roomId)
        ServiceManager.roomBehaveService?.checkInRoomAndGoTo(
            bean.user?.userid,
            "feed_lists_label_usercard",
            true,
            "feed_lists_label_usercard",
            null
        )
    }

    /**
     * Routes to the other-profile screen and passes the user id under bundle_key_4_user_id. A null
     * user gives a null id in the bundle.
     */
    private fun openProfile(user: GroupRoomListUserBean, v: View) {
        val bundle = Bundle()
        bundle.putString("bundle_key_4_user_id", user.user?.userid)
        ARouter.getInstance().build("/profile/other_profile").with(bundle).navigation()
    }

    /**
     * The age is written as the text of the sex badge. Only the exact value "M" gets the male icon
     * and background; any other value, including null, gets the female style.
     */
    private fun bindGender(bean: GroupRoomListUserBean?, holder: GroupRoomListViewHolder) {
        holder.getSexView()?.let { it.text = bean?.user?.age }

        if ("M" == bean?.user?.sex) {
            // The icon goes in the left compound slot, and the zeros clear the top, right and
            // bottom slots.
            holder.getSexView()?.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.ic_group_room_list_user_male,
                0,
                0,
                0
            )
            holder.getSexView()?.setBackgroundResource(R.drawable.shape_group_room_list_male)
        } else {
            holder.getSexView()?.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.ic_group_room_list_user_female,
                0,
                0,
                0
            )
            holder.getSexView()?.setBackgroundResource(R.drawable.shape_group_room_list_female)
        }
    }

    /**
     * Returns without doing anything when the layout has no portrait view.
     */
    private fun bindAvatar(bean: GroupRoomListUserBean?, view: PortraitView?) {
        if (view == null) return
        val user = bean?.user
        // With an avatar, it loads the SMALL-size album URL into the inner circle image, shows a
        // default avatar while loading, and applies the user's decorators.
        if (user != null && !TextUtils.isEmpty(user.avatar)) {
            view.visibility = View.VISIBLE
            val url = UrlUtil.getAlbumImageUrl(user.avatar, UrlUtil.ImageSizeType.SMALL)
            GlideManagers.with(view.mCircleImageView)
                .load(url)
                .apply(RequestOptions().placeholder(R.drawable.bbc_ic_default_avatar))
                .into(view.mCircleImageView)
            view.setDecorators(user.decorators)
        } else {
            view.mCircleImageView.setImageDrawable(null)
            view.visibility = View.GONE
        }
    }

    /**
     * Shows the first min(size, 5) on-mic avatars at MEDIUM size and hides the remaining slots.
     * For example, a size of 3 makes slots 1–3 visible and loaded and slots 4–5 GONE. A null or
     * empty list hides all five and returns.
     */
    private fun bindOnMicUsers(bean: GroupRoomListUserBean?, holder: GroupRoomListViewHolder) {
        val memberList = bean?.onMicUsers
        if (memberList == null || memberList.isEmpty()) {
            holder.getMemberAvatar1()?.visibility = View.GONE
            holder.getMemberAvatar2()?.visibility = View.GONE
            holder.getMemberAvatar3()?.visibility = View.GONE
            holder.getMemberAvatar4()?.visibility = View.GONE
            holder.getMemberAvatar5()?.visibility = View.GONE
            return
        }

        when {
            // Each size branch sets all five visibilities, so a recycled row never keeps extra
            // avatars from a longer list.
            1 == memberList.size -> {
                holder.getMemberAvatar1()?.visibility = View.VISIBLE
                holder.getMemberAvatar2()?.visibility = View.GONE
                holder.getMemberAvatar3()?.visibility = View.GONE
                holder.getMemberAvatar4()?.visibility = View.GONE
                holder.getMemberAvatar5()?.visibility = View.GONE

                holder.getMemberAvatar1()?.let {
                    GlideManagers.with(it).load(
                        UrlUtil.getAlbumImageUrl(
                            memberList.get(0).avatar,
                            UrlUtil.ImageSizeType.MEDIUM
                        )
                    ).into(it)
                }
            }

            2 == memberList.size -> {
                holder.getMemberAvatar1()?.visibility = View.VISIBLE
                holder.getMemberAvatar2()?.visibility = View.VISIBLE
                holder.getMemberAvatar3()?.visibility = View.GONE
                holder.getMemberAvatar4()?.visibility = View.GONE
                holder.getMemberAvatar5()?.visibility = View.GONE

                holder.getMemberAvatar1()?.let {
                    GlideManagers.with(it).load(
                        UrlUtil.getAlbumImageUrl(
                            memberList.get(0).avatar,
                            UrlUtil.ImageSizeType.MEDIUM
                        )
                    ).into(it)
                }
                holder.getMemberAvatar2()?.let {
                    GlideManagers.with(it).load(
                        UrlUtil.getAlbumImageUrl(
                            memberList.get(1).avatar,
                            UrlUtil.ImageSizeType.MEDIUM
                        )
                    ).into(it)
                }
            }

            3 == memberList.size -> {
                holder.getMemberAvatar1()?.visibility = View.VISIBLE
                holder.getMemberAvatar2()?.visibility = View.VISIBLE
                holder.getMemberAvatar3()?.visibility = View.VISIBLE
                holder.getMemberAvatar4()?.visibility = View.GONE
                holder.getMemberAvatar5()?.visibility = View.GONE

                holder.getMemberAvatar1()?.let {
                    GlideManagers.with(it).load(
                        UrlUtil.getAlbumImageUrl(
                            memberList.get(0).avatar,
                            UrlUtil.ImageSizeType.MEDIUM
                        )
                    ).into(it)
                }
                holder.getMemberAvatar2()?.let {
                    GlideManagers.with(it).load(
                        UrlUtil.getAlbumImageUrl(
                            memberList.get(1).avatar,
                            UrlUtil.ImageSizeType.MEDIUM
                        )
                    ).into(it)
                }
                holder.getMemberAvatar3()?.let {
                    GlideManagers.with(it).load(
                        UrlUtil.getAlbumImageUrl(
                            memberList.get(2).avatar,
                            UrlUtil.ImageSizeType.MEDIUM
                        )
                    ).into(it)
                }
            }

            4 == memberList.size -> {
                holder.getMemberAvatar1()?.visibility = View.VISIBLE
                holder.getMemberAvatar2()?.visibility = View.VISIBLE
                holder.getMemberAvatar3()?.visibility = View.VISIBLE
                holder.getMemberAvatar4()?.visibility = View.VISIBLE
                holder.getMemberAvatar5()?.visibility = View.GONE

                holder.getMemberAvatar1()?.let {
                    GlideManagers.with(it).load(
                        UrlUtil.getAlbumImageUrl(
                            memberList.get(0).avatar,
                            UrlUtil.ImageSizeType.MEDIUM
                        )
                    ).into(it)
                }
                holder.getMemberAvatar2()?.let {
                    GlideManagers.with(it).load(
                        UrlUtil.getAlbumImageUrl(
                            memberList.get(1).avatar,
                            UrlUtil.ImageSizeType.MEDIUM
                        )
                    ).into(it)
                }
                holder.getMemberAvatar3()?.let {
                    GlideManagers.with(it).load(
                        UrlUtil.getAlbumImageUrl(
                            memberList.get(2).avatar,
                            UrlUtil.ImageSizeType.MEDIUM
                        )
                    ).into(it)
                }
                holder.getMemberAvatar4()?.let {
                    GlideManagers.with(it).load(
                        UrlUtil.getAlbumImageUrl(
                            memberList.get(3).avatar,
                            UrlUtil.ImageSizeType.MEDIUM
                        )
                    ).into(it)
                }
            }

            else -> {
                holder.getMemberAvatar1()?.visibility = View.VISIBLE
                holder.getMemberAvatar2()?.visibility = View.VISIBLE
                holder.getMemberAvatar3()?.visibility = View.VISIBLE
                holder.getMemberAvatar4()?.visibility = View.VISIBLE
                holder.getMemberAvatar5()?.visibility = View.VISIBLE

                holder.getMemberAvatar1()?.let {
                    GlideManagers.with(it).load(
                        UrlUtil.getAlbumImageUrl(
                            memberList.get(0).avatar,
                            UrlUtil.ImageSizeType.MEDIUM
                        )
                    ).into(it)
                }
                holder.getMemberAvatar2()?.let {
                    GlideManagers.with(it).load(
                        UrlUtil.getAlbumImageUrl(
                            memberList.get(1).avatar,
                            UrlUtil.ImageSizeType.MEDIUM
                        )
                    ).into(it)
                }
                holder.getMemberAvatar3()?.let {
                    GlideManagers.with(it).load(
                        UrlUtil.getAlbumImageUrl(
                            memberList.get(2).avatar,
                            UrlUtil.ImageSizeType.MEDIUM
                        )
                    ).into(it)
                }
                holder.getMemberAvatar4()?.let {
                    GlideManagers.with(it).load(
                        UrlUtil.getAlbumImageUrl(
                            memberList.get(3).avatar,
                            UrlUtil.ImageSizeType.MEDIUM
                        )
                    ).into(it)
                }
                holder.getMemberAvatar5()?.let {
                    GlideManagers.with(it).load(
                        UrlUtil.getAlbumImageUrl(
                            memberList.get(4).avatar,
                            UrlUtil.ImageSizeType.MEDIUM
                        )
                    ).into(it)
                }
            }
        }
    }

    /**
     * Counts only the adapter's own list; no header or footer rows are added.
     */
    override fun getItemCount(): Int {
        return users.size
    }

    /**
     * Clears the list, then copies the given items; passing null leaves the list empty. A full
     * dataset refresh redraws every visible row.
     */
    fun replaceUsers(newUsers: List<GroupRoomListUserBean>?) {
        users.clear()
        newUsers?.let {
            users.addAll(it)
        }
        notifyDataSetChanged()
    }

    /**
     * A null or empty list changes nothing and sends no notification. Otherwise the items are
     * added at the end and the whole dataset is refreshed, not just the inserted range.
     */
    fun appendUsers(newUsers: List<GroupRoomListUserBean>?) {
        if (newUsers == null || newUsers.isEmpty()) {
            return
        }
        users.addAll(newUsers)
        notifyDataSetChanged()
    }

  companion object
}
