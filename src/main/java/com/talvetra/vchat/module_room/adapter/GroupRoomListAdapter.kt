/*
 * Feeds a RecyclerView with group room cards: replaceItems swaps in a list of
 * GroupRoomListUserBean, and getItemCount and onBindViewHolder read it back through getItems. Each
 * bind fills the row and then splits work into helpers for the host avatar, the age/sex badge and
 * up to five on-mic member avatars. onCreateViewHolder loads a PAG animation into the shared
 * pagFile field, which every later bind hands to the row's PAGView. Each method first asks
 * PatchProxy whether a replacement is registered through changeQuickRedirect and, if so, returns
 * that result without running its own body. A tap on a row logs an event and opens the host's room
 * after a double-click check.
 */
package com.talvetra.vchat.module_room.adapter

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.bb.common.entity.GroupRoomListUserBean
import com.talvetra.vchat.chat.common.util.UrlUtil
import com.talvetra.vchat.bb.common.widget.CircleImageView
import com.talvetra.vchat.bb.common.widget.MomoSVGARVFixImageView
import com.talvetra.vchat.bb.common.widget.PortraitView
import com.talvetra.vchat.framework.util.TextFormatUtils
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.module_room.avatar.AvatarRequestOptions
import com.talvetra.vchat.roomlink.router.ServiceManager
import com.talvetra.vchat.satistics.log.RoomEventLogger
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import org.libpag.PAGFile
import org.libpag.PAGView

class GroupRoomListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Replaced by a fresh load on every onCreateViewHolder call, so rows bound afterwards get
     * whichever file was loaded last.
     */
    private var pagFile: PAGFile? = null

    /**
     * Row height in pixels as returned by DeviceInfo.dpToPx(96f); onCreateViewHolder applies it to
     * every created view, with a width of MATCH_PARENT (-1).
     */
    private var itemHeight = DeviceInfo.dpToPx(96f)
    /**
     * Backing list, created on first access through getItems; getItemCount, onBindViewHolder and
     * replaceItems all go through that accessor, so a patched getItems changes what they see as
     * well.
     */
    private val items = lazy { mutableListOf<GroupRoomListUserBean>() }

    /**
     * Returns the live mutable list itself, so callers that edit it directly must also call a
     * notify method before the RecyclerView shows the change.
     */
    fun getItems(): MutableList<GroupRoomListUserBean> {
        // When a Robust patch for this method is installed, isSupported is true and the patch's
        // result replaces the normal return value.
        val patchProxy = PatchProxy.proxy(emptyArray<Any>(), this, changeQuickRedirect, false, 44224, emptyArray<Class<*>>(), List::class.java)
        return if (patchProxy.isSupported) {
            patchProxy.result as MutableList<GroupRoomListUserBean>
        } else items.value
    }

    /**
     * Inflates the row without a parent, so the layout root gets no layout params of its own; the
     * explicit params that follow set full width and the fixed itemHeight. The row is also tagged
     * true under room_item_type_20 for code that reads that tag.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val patchProxy = PatchProxy.proxy(arrayOf<Any>(parent, Integer.valueOf(viewType)), this, changeQuickRedirect, false, 44225, arrayOf<Class<*>>(ViewGroup::class.java, Int::class.java), RecyclerView.ViewHolder::class.java)
        if (patchProxy.isSupported) {
            return patchProxy.result as RecyclerView.ViewHolder
        }
        // Loads the PAG asset from the app assets each time a holder is created, overwriting
        // pagFile.
        pagFile = PAGFile.Load(parent.context.assets, "pag/friend_online_avatar_blue.pag")
        val view = View.inflate(parent.context, R.layout.item_home_room_list_group, null)
        view.layoutParams = RecyclerView.LayoutParams(-1, itemHeight)

        view.setTag(R.id.room_item_type_20, true)
        return GroupRoomViewHolder(view)
    }

    /**
     * The cast always holds because onCreateViewHolder only creates GroupRoomViewHolder;
     * getItems()[position] expects position to be inside the current list.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (PatchProxy.proxy(arrayOf<Any>(holder, java.lang.Integer.valueOf(position)), this, changeQuickRedirect, false, 44226, arrayOf<Class<*>>(RecyclerView.ViewHolder::class.java, Int::class.java), Void.TYPE).isSupported) {
            return
        }
        bindItem(holder as GroupRoomViewHolder, getItems()[position], position)
    }

    /**
     * Sets every view a recycled holder may carry over: city and tag visibility are set in both
     * branches, the click listener is replaced, and the helpers reset avatar and member
     * visibility, so nothing from the previous item shows through. A null item returns before
     * anything is touched, which leaves the old contents in place.
     */
    private fun bindItem(holder: GroupRoomViewHolder, item: GroupRoomListUserBean?, position: Int) {
        if (PatchProxy.proxy(arrayOf<Any?>(holder, item, Integer.valueOf(position)), this, changeQuickRedirect, false, 44227, arrayOf<Class<*>>(GroupRoomViewHolder::class.java, GroupRoomListUserBean::class.java, Int::class.java), Void.TYPE).isSupported) {
            return
        }
        item?: return
        // Restarts the row's SVGA icon from the bundled asset on each bind.
        holder.roomTagIcon?.playAnimation("room_item_play.svga",0)
        holder.nameView?.text = item.user?.name
        // TextUtils.isEmpty is true for null or zero-length text, so a missing city hides the view
        // entirely instead of leaving a blank gap.
        if (TextUtils.isEmpty(item.city)) {
            holder.cityView?.setVisibility(View.GONE)
        } else {
            holder.cityView?.setVisibility(View.VISIBLE)
            holder.cityView?.text = item.city
        }
        holder.roomModeView?.text = item.roomModeDesc
        bindAvatar(item, holder.portraitView)
        // The listener captures this item and the position at bind time; the position is used only
        // in the click log.
        holder.itemView.setOnClickListener { v ->
            onItemClicked(item, position, v)
        }
        // Plays the shared pagFile around the avatar; a repeat count of 0 makes PAGView loop the
        // animation without end.
        holder.avatarView?.setComposition(pagFile)
        holder.avatarView?.setRepeatCount(0)
        holder.avatarView?.play()

        // The tag is made INVISIBLE rather than GONE, so it keeps its space and the row layout
        // stays the same with or without a reason text.
        if (item.reasonNew != null && !TextFormatUtils.isNullOrEmpty(item.reasonNew?.text)) {
            holder.tagView?.text = item.reasonNew?.text
            holder.tagView?.visibility = View.VISIBLE
        } else {
            holder.tagView?.visibility = View.INVISIBLE
        }

        // 男女个性化
        bindUserInfo(item, holder)

        // 上麦的用户
        bindOnMicUsers(item, holder)
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        /**
         * Lives in the companion, so it uses no adapter state. Taps that DoubleClickInterceptor
         * rejects for this view are dropped before anything is logged or opened.
         */
        private fun onItemClicked(item: GroupRoomListUserBean, pos: Int, view: View) {
            if (PatchProxy.proxy(arrayOf<Any>(item, Integer.valueOf(pos), view), null, changeQuickRedirect, true, 44233, arrayOf<Class<*>>(GroupRoomListUserBean::class.java, Int::class.java, View::class.java), Void.TYPE).isSupported) {
                return
            }
            if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
                return
            }
            // The last argument is true only when the reason text equals that exact label; pos is
            // sent as its decimal string, so position 3 becomes "3".
            RoomEventLogger.instance.logRoomFollowCardClick("2", item.roomId, java.lang.Integer.toString(pos), "1", item.reasonNew?.text == "好友分享")
            // Navigation uses the host's user id, not roomId; a null user passes a null id to the
            // service, and nothing is called when roomBehaveService is null.
            ServiceManager.roomBehaveService?.checkInRoomAndGoTo(item.user?.userid, "", true, "", null)
        }
    }


    /**
     * Any sex value other than exactly "M", null included, takes the female drawables and label.
     * Both branches set the icon, background and label, so a recycled row never keeps the previous
     * user's badge.
     */
    private fun bindUserInfo(item: GroupRoomListUserBean?, holder: GroupRoomViewHolder) {
        if (PatchProxy.proxy(arrayOf<Any?>(item, holder), this, changeQuickRedirect, false, 44228, arrayOf<Class<*>>(GroupRoomListUserBean::class.java, GroupRoomViewHolder::class.java), Void.TYPE).isSupported) {
            return
        }
        val sexView = holder.sexView
        var age = item?.user?.age
        // The age value becomes the badge text, and the sex icon is drawn to its left by the calls
        // below.
        sexView?.text = age
        var sex = item?.user?.sex
        if ("M" == sex) {
            sexView?.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_group_room_list_user_male, 0, 0, 0)
            sexView?.setBackgroundResource(R.drawable.shape_group_room_list_male)
            // The onlookers button label switches between the "he" and "she" forms of the same
            // phrase.
            holder.onlookersView?.text = "找他聊"
        } else {
            sexView?.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_group_room_list_user_female, 0, 0, 0)
            sexView?.setBackgroundResource(R.drawable.shape_group_room_list_female)
            holder.onlookersView?.text = "找她聊"
        }
    }

    /**
     * Loads the host avatar at SMALL size with the default avatar options and applies the user's
     * decorators. Without a user or an avatar, the image is cleared and the portrait hidden, so a
     * recycled row shows no stale face; a null view returns at once.
     */
    private fun bindAvatar(item: GroupRoomListUserBean?, view: PortraitView?) {
        if (PatchProxy.proxy(arrayOf<Any?>(item, view), this, changeQuickRedirect, false, 44229, arrayOf<Class<*>>(GroupRoomListUserBean::class.java, PortraitView::class.java), Void.TYPE).isSupported) {
            return
        }
        view?: return
        if (item?.user != null && !TextUtils.isEmpty(item.user!!.avatar)) {
            view.visibility = View.VISIBLE
            val url = UrlUtil.getAlbumImageUrl(item.user!!.avatar, UrlUtil.ImageSizeType.SMALL)
            GlideManagers.with(view.mCircleImageView).load(url).apply(AvatarRequestOptions.getDefaultOptions()).into(view.mCircleImageView)
            view.setDecorators(item.user!!.decorators)
        } else {
            view.mCircleImageView.setImageDrawable(null)
            view.visibility = View.GONE
        }
    }

    /**
     * Shows one member avatar per on-mic user, in list order, up to five. For 3 users, avatars 1
     * to 3 load at MEDIUM size and 4 and 5 are GONE. For 7 users the final branch shows the first
     * five and ignores the rest. A null or empty list hides all five.
     */
    private fun bindOnMicUsers(item: GroupRoomListUserBean?, holder: GroupRoomViewHolder) {
        if (PatchProxy.proxy(arrayOf<Any?>(item, holder), this, changeQuickRedirect, false, 44230, arrayOf<Class<*>>(GroupRoomListUserBean::class.java, GroupRoomViewHolder::class.java), Void.TYPE).isSupported) {
            return
        }
        val memberAvatar1 = holder.memberAvatar1
        val memberAvatar2 = holder.memberAvatar2
        val memberAvatar3 = holder.memberAvatar3
        val memberAvatar4 = holder.memberAvatar4
        val memberAvatar5 = holder.memberAvatar5
        if (null != item?.onMicUsers && item?.onMicUsers!!.size > 0) {
            if (1 == item?.onMicUsers!!.size) {
                memberAvatar1?.setVisibility(View.VISIBLE)
                memberAvatar2?.setVisibility(View.GONE)
                memberAvatar3?.setVisibility(View.GONE)
                memberAvatar4?.setVisibility(View.GONE)
                memberAvatar5?.setVisibility(View.GONE)
                if (memberAvatar1 != null) {
                    var item1 = item?.onMicUsers?.get(0)
                    GlideManagers.with(memberAvatar1).load(UrlUtil.getAlbumImageUrl(item1?.avatar, UrlUtil.ImageSizeType.MEDIUM)).into(memberAvatar1)
                }
            } else if (2 == item?.onMicUsers!!.size) {
                memberAvatar1?.setVisibility(View.VISIBLE)
                memberAvatar2?.setVisibility(View.VISIBLE)
                memberAvatar3?.setVisibility(View.GONE)
                memberAvatar4?.setVisibility(View.GONE)
                memberAvatar5?.setVisibility(View.GONE)
                if (memberAvatar1 != null) {
                    var item1 = item?.onMicUsers?.get(0)
                    GlideManagers.with(memberAvatar1).load(UrlUtil.getAlbumImageUrl(item1?.avatar, UrlUtil.ImageSizeType.MEDIUM)).into(memberAvatar1)
                }
                if (memberAvatar2 != null) {
                    var item1 = item?.onMicUsers?.get(1)
                    GlideManagers.with(memberAvatar2).load(UrlUtil.getAlbumImageUrl(item1?.avatar, UrlUtil.ImageSizeType.MEDIUM)).into(memberAvatar2)
                }
            } else if (3 == item?.onMicUsers!!.size) {
                memberAvatar1?.setVisibility(View.VISIBLE)
                memberAvatar2?.setVisibility(View.VISIBLE)
                memberAvatar3?.setVisibility(View.VISIBLE)
                memberAvatar4?.setVisibility(View.GONE)
                memberAvatar5?.setVisibility(View.GONE)
                if (memberAvatar1 != null) {
                    var item1 = item?.onMicUsers?.get(0)
                    GlideManagers.with(memberAvatar1).load(UrlUtil.getAlbumImageUrl(item1?.avatar, UrlUtil.ImageSizeType.MEDIUM)).into(memberAvatar1)
                }
                if (memberAvatar2 != null) {
                    var item1 = item?.onMicUsers?.get(1)
                    GlideManagers.with(memberAvatar2).load(UrlUtil.getAlbumImageUrl(item1?.avatar, UrlUtil.ImageSizeType.MEDIUM)).into(memberAvatar2)
                }
                if (memberAvatar3 != null) {
                    var item1 = item?.onMicUsers?.get(2)
                    GlideManagers.with(memberAvatar3).load(UrlUtil.getAlbumImageUrl(item1?.avatar, UrlUtil.ImageSizeType.MEDIUM)).into(memberAvatar3)
                }
            } else if (4 == item?.onMicUsers!!.size) {
                memberAvatar1?.setVisibility(View.VISIBLE)
                memberAvatar2?.setVisibility(View.VISIBLE)
                memberAvatar3?.setVisibility(View.VISIBLE)
                memberAvatar4?.setVisibility(View.VISIBLE)
                memberAvatar5?.setVisibility(View.GONE)
                if (memberAvatar1 != null) {
                    var item1 = item?.onMicUsers?.get(0)
                    GlideManagers.with(memberAvatar1).load(UrlUtil.getAlbumImageUrl(item1?.avatar, UrlUtil.ImageSizeType.MEDIUM)).into(memberAvatar1)
                }
                if (memberAvatar2 != null) {
                    var item1 = item?.onMicUsers?.get(1)
                    GlideManagers.with(memberAvatar2).load(UrlUtil.getAlbumImageUrl(item1?.avatar, UrlUtil.ImageSizeType.MEDIUM)).into(memberAvatar2)
                }
                if (memberAvatar3 != null) {
                    var item1 = item?.onMicUsers?.get(2)
                    GlideManagers.with(memberAvatar3).load(UrlUtil.getAlbumImageUrl(item1?.avatar, UrlUtil.ImageSizeType.MEDIUM)).into(memberAvatar3)
                }
                if (memberAvatar4 != null) {
                    var item1 = item?.onMicUsers?.get(3)
                    GlideManagers.with(memberAvatar4).load(UrlUtil.getAlbumImageUrl(item1?.avatar, UrlUtil.ImageSizeType.MEDIUM)).into(memberAvatar4)
                }
            } else {
                // Reached for any size of five or more, so indexes 0 to 4 are all present in the
                // list here.
                memberAvatar1?.setVisibility(View.VISIBLE)
                memberAvatar2?.setVisibility(View.VISIBLE)
                memberAvatar3?.setVisibility(View.VISIBLE)
                memberAvatar4?.setVisibility(View.VISIBLE)
                memberAvatar5?.setVisibility(View.VISIBLE)
                if (memberAvatar1 != null) {
                    var item1 = item?.onMicUsers?.get(0)
                    GlideManagers.with(memberAvatar1).load(UrlUtil.getAlbumImageUrl(item1?.avatar, UrlUtil.ImageSizeType.MEDIUM)).into(memberAvatar1)
                }
                if (memberAvatar2 != null) {
                    var item1 = item?.onMicUsers?.get(1)
                    GlideManagers.with(memberAvatar2).load(UrlUtil.getAlbumImageUrl(item1?.avatar, UrlUtil.ImageSizeType.MEDIUM)).into(memberAvatar2)
                }
                if (memberAvatar3 != null) {
                    var item1 = item?.onMicUsers?.get(2)
                    GlideManagers.with(memberAvatar3).load(UrlUtil.getAlbumImageUrl(item1?.avatar, UrlUtil.ImageSizeType.MEDIUM)).into(memberAvatar3)
                }
                if (memberAvatar4 != null) {
                    var item1 = item?.onMicUsers?.get(3)
                    GlideManagers.with(memberAvatar4).load(UrlUtil.getAlbumImageUrl(item1?.avatar, UrlUtil.ImageSizeType.MEDIUM)).into(memberAvatar4)
                }
                if (memberAvatar5 != null) {
                    var item1 = item?.onMicUsers?.get(4)
                    GlideManagers.with(memberAvatar5).load(UrlUtil.getAlbumImageUrl(item1?.avatar, UrlUtil.ImageSizeType.MEDIUM)).into(memberAvatar5)
                }
            }
        } else {
            // With no on-mic users all five views are GONE; their previous images are not cleared,
            // only hidden.
            memberAvatar1?.setVisibility(View.GONE)
            memberAvatar2?.setVisibility(View.GONE)
            memberAvatar3?.setVisibility(View.GONE)
            memberAvatar4?.setVisibility(View.GONE)
            memberAvatar5?.setVisibility(View.GONE)
        }
    }

    /**
     * The count comes from getItems, so it matches the list that onBindViewHolder indexes.
     */
    override fun getItemCount(): Int {
        val patchProxy = PatchProxy.proxy(emptyArray<Any>(), this, changeQuickRedirect, false, 44231, emptyArray<Class<*>>(), Int::class.javaPrimitiveType)
        return if (patchProxy.isSupported) (patchProxy.result as Int) else getItems().size
    }

    /**
     * Clears first, so a null argument leaves an empty list; notifyDataSetChanged then makes the
     * RecyclerView rebind all visible rows.
     */
    fun replaceItems(newItems: List<GroupRoomListUserBean>?) {
        if (PatchProxy.proxy(arrayOf<Any?>(newItems), this, changeQuickRedirect, false, 44232, arrayOf<Class<*>>(List::class.java), Void.TYPE).isSupported) {
            return
        }
        // The elements are copied into the adapter's own list, so later structural changes to
        // newItems do not reach the adapter.
        getItems().clear()
        if (newItems != null) {
            getItems().addAll(newItems)
        }
        notifyDataSetChanged()
    }

    /**
     * Looks up each child once, at construction. Any field stays null if the inflated layout lacks
     * that id, which is why the binds use safe calls throughout.
     */
    inner class GroupRoomViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var roomModeView: TextView? = null
        var memberAvatar1: CircleImageView? = null
        var memberAvatar2: CircleImageView? = null
        var memberAvatar3: CircleImageView? = null
        var memberAvatar4: CircleImageView? = null
        var memberAvatar5: CircleImageView? = null
        var avatarView: PAGView? = null
        var portraitView: PortraitView? = null
        var tagView: TextView? = null
        var nameView: TextView? = null
        var onlookersView: TextView? = null
        var sexView: TextView? = null
        var cityView: TextView? = null
        var roomTagIcon : MomoSVGARVFixImageView? = null
        init {
            nameView = itemView.findViewById(R.id.tv_name)
            roomTagIcon = itemView.findViewById(R.id.tv_room_tag_icon)
            roomModeView = itemView.findViewById(R.id.tv_room_mode)
            onlookersView = itemView.findViewById(R.id.tv_goto_onlookers)
            memberAvatar1 = itemView.findViewById(R.id.civ_room_member_1)
            memberAvatar2 = itemView.findViewById(R.id.civ_room_member_2)
            memberAvatar3 = itemView.findViewById(R.id.civ_room_member_3)
            memberAvatar4 = itemView.findViewById(R.id.civ_room_member_4)
            memberAvatar5 = itemView.findViewById(R.id.civ_room_member_5)
            avatarView = itemView.findViewById(R.id.pv_avatar)
            portraitView = itemView.findViewById(R.id.civ_portrait)
            avatarView = itemView.findViewById(R.id.pv_avatar)
            tagView = itemView.findViewById(R.id.tv_tag)
            sexView = itemView.findViewById(R.id.tv_sex)
            cityView = itemView.findViewById(R.id.tv_city)
        }

    }
}
