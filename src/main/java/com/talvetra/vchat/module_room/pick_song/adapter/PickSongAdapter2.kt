/*
 * Backs a RecyclerView that lists a room's queued songs and renders each row differently for the
 * room host and for other members. updateItems replaces the whole list and reports the new count
 * to the DragStateListener. bind stores each row's PickSongItemInfo as a view tag, and the shared
 * click listeners read it back. Row actions call PickSongApi and pass the returned list back into
 * updateItems, which redraws every row. Each method first checks the companion changeQuickRedirect
 * and, when PatchProxy supports the call, returns its dispatched result instead of running the
 * body.
 */
package com.talvetra.vchat.module_room.pick_song.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.chat.common.util.UrlUtil
import com.talvetra.vchat.bb.common.widget.MomoPAGView
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module_room.pick_song.api.PickSongApi
import com.talvetra.vchat.module_room.pick_song.data.PickSongHelper
import com.talvetra.vchat.module_room.pick_song.entity.PickSongItemInfo
import com.talvetra.vchat.module_room.pick_song.event.PickSongDialogType
import com.talvetra.vchat.module_room.pick_song.event.PickSongStateEvent
import com.talvetra.vchat.module_room.pick_song.widget.DragStateListener
import com.talvetra.vchat.module_room.pick_song.widget.SwipeMenuLayout
import com.talvetra.vchat.roomlink.room.RoomStateManager
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.talvetra.vchat.v.R
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

/**
 * The DragStateListener receives the item count after every list replacement and the adapter
 * position when a drag handle is touched.
 */
class PickSongAdapter2 constructor(
    private val onItemClickListener: DragStateListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Only avatar clicks read this; until setContext is called with a non-null value, tapping a
     * portrait does nothing.
     */
    private var context: Context? = null
    fun setContext(context: Context?) {
        this.context = context
    }

    /**
     * Wrapped in lazy, so the backing list is created on the first read of itemsData and that same
     * instance is reused afterwards.
     */
    private val items = lazy { mutableListOf<PickSongItemInfo>() }

    /**
     * These five listeners are created once per adapter and shared by every row; they work out
     * which song was tapped from the clicked view's tag, not from the holder.
     */
    private val onTopClickListener = View.OnClickListener { v -> onTopClick(v) }
    private val onDeleteClickListener = View.OnClickListener { v -> onDeleteClick(v) }
    private val onPlayClickListener = View.OnClickListener { v -> onPlayClick(v) }
    private val onAvatarClickListener = View.OnClickListener { v -> onAvatarClick(v) }
    private val onReportClickListener = View.OnClickListener { v -> onReportClick(v) }

    /**
     * Exposes the live backing list rather than a copy, so callers that mutate it must also notify
     * the adapter themselves.
     */
    val itemsData: MutableList<PickSongItemInfo>
        get() {
            val patchRedirect: ChangeQuickRedirect? = changeQuickRedirect
            // When a patch redirect is installed and supports this signature, its result replaces
            // the list; otherwise the lazily created list is returned.
            return if (patchRedirect != null && PatchProxy.isSupport(arrayOfNulls<Any>(0), this, patchRedirect, false, 52545, arrayOfNulls(0), MutableList::class.java)) {
                PatchProxy.accessDispatch(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 52545, arrayOfNulls(0), MutableList::class.java) as MutableList<PickSongItemInfo>
            } else items.value
        }

    /**
     * Indexes by the holder's current adapterPosition, so the holder must be bound to a valid
     * position when this is called.
     */
    fun getItem(viewHolder: RecyclerView.ViewHolder): PickSongItemInfo {
        val patchRedirect: ChangeQuickRedirect? = changeQuickRedirect
        return if (patchRedirect != null && PatchProxy.isSupport(arrayOf<Any>(viewHolder), this, patchRedirect, false, 52546, arrayOf<Class<*>>(RecyclerView.ViewHolder::class.java), PickSongItemInfo::class.java)) {
            PatchProxy.accessDispatch(arrayOf<Any>(viewHolder), this, changeQuickRedirect, false, 52546, arrayOf<Class<*>>(RecyclerView.ViewHolder::class.java), PickSongItemInfo::class.java) as PickSongItemInfo
        } else itemsData[viewHolder.adapterPosition]
    }

    /**
     * Replaces the rows wholesale instead of diffing them; a null or empty list leaves the adapter
     * with zero rows.
     */
    fun updateItems(list: List<PickSongItemInfo>?) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(arrayOf<Any?>(list), this, changeQuickRedirect, false, 52547, arrayOf<Class<*>>(List::class.java), Void.TYPE)) {
            PatchProxy.accessDispatch(arrayOf<Any?>(list), this, changeQuickRedirect, false, 52547, arrayOf<Class<*>>(List::class.java), Void.TYPE)
            return
        }
        // The list is cleared before anything is added, so passing the same list object that
        // itemsData returns would empty it before the copy happens.
        itemsData.clear()
        if (list?.isNotEmpty() == true){
            itemsData.addAll(list)
        }
        // A full refresh rebinds every row, which also recomputes the order numbers shown from
        // adapter positions.
        notifyDataSetChanged()
        // Reported after the refresh, so a null argument reports 0 and a three-song list reports
        // 3.
        onItemClickListener.onDragStateChanged(itemsData.size)
    }

    /**
     * All rows share one view type and inflate item_drag_song without attaching it to the parent,
     * as RecyclerView requires.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val patchRedirect: ChangeQuickRedirect? = changeQuickRedirect
        return if (patchRedirect != null && PatchProxy.isSupport(arrayOf<Any>(parent, viewType), this, patchRedirect, false, 52548, arrayOf<Class<*>?>(ViewGroup::class.java, Int::class.javaPrimitiveType), RecyclerView.ViewHolder::class.java)) {
            PatchProxy.accessDispatch(arrayOf<Any>(parent, viewType), this, changeQuickRedirect, false, 52548, arrayOf<Class<*>?>(ViewGroup::class.java, Int::class.javaPrimitiveType), RecyclerView.ViewHolder::class.java) as RecyclerView.ViewHolder
        } else PickSongViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_drag_song, parent, false))
    }

    /**
     * RecyclerView calls this for each visible position; rows are bound only when the holder is a
     * PickSongViewHolder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (changeQuickRedirect != null &&
                PatchProxy.isSupport(arrayOf(holder, Integer.valueOf(position)), this, changeQuickRedirect, false, 52549,
                        arrayOf(RecyclerView.ViewHolder::class.java, Int::class.javaPrimitiveType), Void.TYPE)
        ) {
            PatchProxy.accessDispatch(arrayOf(holder, Integer.valueOf(position)), this, changeQuickRedirect, false, 52549, arrayOf(RecyclerView.ViewHolder::class.java, Int::class.javaPrimitiveType), Void.TYPE)
            return
        }
        if (holder is PickSongViewHolder) {
            holder.bind(itemsData[position], onItemClickListener)
        }
    }


    /**
     * The count always comes from the same list that bind indexes into, which keeps positions and
     * data in step.
     */
    override fun getItemCount(): Int {
        val patchRedirect: ChangeQuickRedirect? = changeQuickRedirect
        return if (patchRedirect != null && PatchProxy.isSupport(arrayOfNulls<Any>(0), this, patchRedirect, false, 52550, arrayOfNulls(0), Int::class.javaPrimitiveType)) {
            PatchProxy.accessDispatch(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 52550, arrayOfNulls(0), Int::class.javaPrimitiveType) as Int
        } else itemsData.size
    }

    /**
     * Declared inner so its methods can reach the adapter's shared click listeners and the
     * companion redirect.
     */
    inner class PickSongViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Every lookup is a nullable cast, so a view missing from the layout is skipped by the
         * later ?.run blocks instead of failing.
         */
        private var swipeMenuLayout = itemView.findViewById(R.id.sml_root) as SwipeMenuLayout?
        private var orderNumText = itemView.findViewById(R.id.tv_order_num) as AppCompatTextView?
        private var topIcon = itemView.findViewById(R.id.iv_song_top) as AppCompatImageView?
        private var dragHandle = itemView.findViewById(R.id.iv_drag) as AppCompatImageView?
        private var singingPag = itemView.findViewById(R.id.pag_singing) as MomoPAGView?
        private var hostSideSingingText = itemView.findViewById(R.id.tv_host_side_singing) as AppCompatTextView?
        private var memberSideSingingText = itemView.findViewById(R.id.tv_member_side_singing) as AppCompatTextView?
        private var memberSideOrderText = itemView.findViewById(R.id.tv_member_side_song_order) as AppCompatTextView?
        private var deleteIcon = itemView.findViewById(R.id.iv_swipe_delete) as AppCompatImageView?
        private var singerPortraitImage = itemView.findViewById(R.id.iv_singer_portrait) as AppCompatImageView?
        private var orderUserText = itemView.findViewById(R.id.tv_order_song_user) as AppCompatTextView?
        private var singerNameText = itemView.findViewById(R.id.tv_singer_name) as AppCompatTextView?
        private var singerFlagText = itemView.findViewById(R.id.tv_singer_flag) as AppCompatTextView?
        private var singerFlagIcon = itemView.findViewById(R.id.iv_singer_flag) as AppCompatImageView?

        fun bind(pickSongListBean: PickSongItemInfo?, onItemClickListener: DragStateListener) {
            // This bind runs on every rebind, so each branch below sets visibility for both states
            // to overwrite whatever a recycled view showed before.
            if (changeQuickRedirect != null &&
                    PatchProxy.isSupport(arrayOf(pickSongListBean, onItemClickListener), this, changeQuickRedirect, false, 52560,
                            arrayOf(PickSongItemInfo::class.java, DragStateListener::class.java), Void.TYPE)
            ) {
                PatchProxy.accessDispatch(arrayOf(pickSongListBean, onItemClickListener), this, changeQuickRedirect, false, 52560, arrayOf(PickSongItemInfo::class.java, DragStateListener::class.java), Void.TYPE)
                return
            }
            // Only swipe permission uses this value; the visibility branch further down asks
            // PickSongHelper again, and a null answer counts as not host.
            val isHost = PickSongHelper.instance.isCurrentUserHost() == true

            // Only the host can swipe a row open to reveal the delete icon.
            swipeMenuLayout?.run {
                swipeEnable = isHost
            }

            orderNumText?.run {
                // The number is the row's adapter position, so the row at position 3 shows "3";
                // rows with sortKey 0 hide it further down.
                text = adapterPosition.toString()
            }

            // A new touch listener replaces the previous one on every bind, so the handle always
            // reports this holder.
            dragHandle?.run {
                setOnTouchListener { v, event -> onDragTouch(onItemClickListener, this@PickSongViewHolder, v, event) }
            }

            // Tags are written only for a non-null item; with a null item, the views keep whatever
            // tag an earlier binding stored.
            pickSongListBean?.also {
                topIcon?.run {
                    setTag(R.id.pick_song_item_info, pickSongListBean)
                }
                deleteIcon?.run {
                    setTag(R.id.pick_song_item_info, pickSongListBean)
                }
                hostSideSingingText?.run {
                    setTag(R.id.pick_song_item_info, pickSongListBean)
                }
                singerPortraitImage?.run {
                    setTag(R.id.pick_song_item_info, pickSongListBean)
                }
                memberSideOrderText?.run {
                    setTag(R.id.pick_song_item_info, pickSongListBean)
                }
            }

            // Setting the shared listeners on every bind is cheap because the same instances are
            // reused.
            topIcon?.run {
                setOnClickListener(onTopClickListener)
            }
            deleteIcon?.run {
                setOnClickListener(onDeleteClickListener)
            }

            hostSideSingingText?.run {
                setOnClickListener(onPlayClickListener)
            }
            singerPortraitImage?.run {
                setOnClickListener(onAvatarClickListener)
            }

            memberSideOrderText?.run {
                setOnClickListener(onReportClickListener)
            }

            // Passing -1 means loadAvatar applies no placeholder or error image; a null item or
            // singer passes a null avatar to UrlUtil.
            loadAvatar(UrlUtil.getAlbumImageUrl(pickSongListBean?.pickSongSinger?.avatar, UrlUtil.ImageSizeType.MEDIUM), singerPortraitImage, -1)

            singerNameText?.run {
                // Calling toString on a null name gives the literal text "null" rather than an
                // empty label.
                text = pickSongListBean?.pickSongSinger?.name.toString()
            }
            orderUserText?.run {
                // String interpolation of a null requester name likewise appends the text "null"
                // after the label.
                text = "点歌人：${pickSongListBean?.pickSongMember?.name}"
            }

            // The host view shows order numbers, the top and drag controls, and the clickable
            // singing label; member-side labels stay hidden.
            if (PickSongHelper.instance.isCurrentUserHost() == true) {
                memberSideSingingText?.run {
                    visibility = View.GONE
                }
                memberSideOrderText?.run {
                    visibility = View.GONE
                }
                // A null item or a null sortKey compares unequal to 0, so it takes the else
                // branch; the elvis operand is never reached.
                if ((pickSongListBean?.sortKey == 0) ?: false) {
                    singingPag?.run {
                        visibility = View.VISIBLE
                        // The playing animation loads from a remote PAG file; the -1 argument is
                        // passed to MomoPAGView.play as given.
                        play("https://cdn.example/s1/u/ebghgae/pag_pick_song_playing.pag", null, -1)
                    }
                    orderNumText?.run {
                        visibility = View.GONE
                    }
                    topIcon?.run {
                        visibility = View.GONE
                    }
                    dragHandle?.run {
                        visibility = View.GONE
                    }
                    hostSideSingingText?.run {
                        visibility = View.VISIBLE
                    }
                } else {
                    // Stopping the animation here matters because a recycled holder may still be
                    // playing from an earlier sortKey 0 row.
                    singingPag?.run {
                        visibility = View.GONE
                        stop()
                    }
                    orderNumText?.run {
                        visibility = View.VISIBLE
                    }
                    topIcon?.run {
                        visibility = View.VISIBLE
                    }
                    dragHandle?.run {
                        visibility = View.VISIBLE
                    }
                    hostSideSingingText?.run {
                        visibility = View.GONE
                    }
                }
            } else {
                // Members never see reorder or pin controls, whatever row they look at.
                dragHandle?.run {
                    visibility = View.GONE
                }
                topIcon?.run {
                    visibility = View.GONE
                }
                hostSideSingingText?.run {
                    visibility = View.GONE
                }
                // For members, a sortKey 0 row shows the animation and hides the order number.
                if ((pickSongListBean?.sortKey == 0) ?: false) {
                    orderNumText?.run {
                        visibility = View.GONE
                    }
                    singingPag?.run {
                        visibility = View.VISIBLE
                        play("https://cdn.example/s1/u/ebghgae/pag_pick_song_playing.pag", null, -1)
                    }
                    // If the signed-in user is this row's singer, the clickable host-side label is
                    // shown, and it triggers the same roomSongCut request as delete; everyone else
                    // gets the plain member label.
                    if (ServiceManager.accountRouterService?.getUserId() == pickSongListBean?.pickSongSinger?.userId) {
                        memberSideSingingText?.run {
                            visibility = View.GONE
                        }
                        hostSideSingingText?.run {
                            visibility = View.VISIBLE
                        }
                    } else {
                        hostSideSingingText?.run {
                            visibility = View.GONE
                        }
                        memberSideSingingText?.run {
                            visibility = View.VISIBLE
                        }
                    }
                    // The report label is hidden on the sortKey 0 row and shown on every other
                    // member row.
                    memberSideOrderText?.run {
                        visibility = View.GONE
                    }
                } else {
                    // For members, every other row shows its position number and the report label,
                    // and any leftover animation is stopped.
                    orderNumText?.run {
                        visibility = View.VISIBLE
                    }
                    singingPag?.run {
                        visibility = View.GONE
                        stop()
                    }
                    memberSideSingingText?.run {
                        visibility = View.GONE
                    }
                    memberSideOrderText?.run {
                        visibility = View.VISIBLE
                    }
                }
            }
        }

        /**
         * Returns true so the handle consumes the touch, and reports the holder's adapter position
         * for each event delivered here, not just the first press.
         */
        private fun onDragTouch(onItemClickListener: DragStateListener, holder: PickSongViewHolder, v: View, event: MotionEvent) =
                if (changeQuickRedirect != null && PatchProxy.isSupport(arrayOf(onItemClickListener, holder, v, event), null, changeQuickRedirect, true, 52561,
                                arrayOf(DragStateListener::class.java, PickSongViewHolder::class.java, View::class.java, MotionEvent::class.java), Boolean::class.java)
                ) (PatchProxy.accessDispatch(arrayOf(onItemClickListener, holder, v, event), null, changeQuickRedirect, true, 52561, arrayOf(DragStateListener::class.java, PickSongViewHolder::class.java, View::class.java, MotionEvent::class.java), Boolean::class.java) as Boolean) else true.apply {
                    onItemClickListener.onDragStarted(holder.adapterPosition)
                }
    }

    /**
     * Pinning is throttled by DoubleClickInterceptor; a tap it rejects sends no request.
     */
    private fun onTopClick(v: View) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(arrayOf<Any>(this, v), null, changeQuickRedirect, true, 52555, arrayOf<Class<*>>(PickSongAdapter2::class.java, View::class.java), Void.TYPE)) {
            PatchProxy.accessDispatch(arrayOf<Any>(this, v), null, changeQuickRedirect, true, 52555, arrayOf<Class<*>>(PickSongAdapter2::class.java, View::class.java), Void.TYPE)
            return
        }
        if (!DoubleClickInterceptor.isNoDoubleClick(v)) {
            return
        }
        // Views bound with a null item may hold no tag, so the type check makes such taps do
        // nothing.
        val tag = v.getTag(R.id.pick_song_item_info)
        if (tag is PickSongItemInfo) {
            // Sends the singer, song, tab id as text, requester and order time for the current
            // room, plus the item's sortKey; the server's returned list then replaces the adapter
            // contents.
            PickSongApi.songHasOrderSort(RoomStateManager.getInstance().roomId, tag.pickSongSinger?.userId, tag.songInfo?.songId, tag.songInfo?.tabId.toString(), tag.pickSongMember?.userId, tag.pickSongMember?.orderSongTime, null, 1, tag.sortKey) { list -> updateItems(list) }
        }
    }

    /**
     * Delete has no double-click guard, so quick repeated taps can send several roomSongCut
     * requests.
     */
    private fun onDeleteClick(v: View) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(arrayOf<Any>(this, v), null, changeQuickRedirect, true, 52556, arrayOf<Class<*>>(PickSongAdapter2::class.java, View::class.java), Void.TYPE)) {
            PatchProxy.accessDispatch(arrayOf<Any>(this, v), null, changeQuickRedirect, true, 52556, arrayOf<Class<*>>(PickSongAdapter2::class.java, View::class.java), Void.TYPE)
            return
        }
        val tag = v.getTag(R.id.pick_song_item_info)
        if (tag is PickSongItemInfo) {
            // A null tabId becomes the string "null" through toString before it is sent.
            PickSongApi.roomSongCut(RoomStateManager.getInstance().roomId, tag.pickSongSinger?.userId, tag.songInfo?.songId, tag.songInfo?.tabId.toString(), tag.pickSongMember?.userId, tag.pickSongMember?.orderSongTime, null) { list -> updateItems(list) }
        }
    }

    /**
     * This handler sends exactly the same request as onDeleteClick, using the same tagged item
     * fields.
     */
    private fun onPlayClick(v: View) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(arrayOf<Any>(this, v), null, changeQuickRedirect, true, 52557, arrayOf<Class<*>>(PickSongAdapter2::class.java, View::class.java), Void.TYPE)) {
            PatchProxy.accessDispatch(arrayOf<Any>(this, v), null, changeQuickRedirect, true, 52557, arrayOf<Class<*>>(PickSongAdapter2::class.java, View::class.java), Void.TYPE)
            return
        }
        val tag = v.getTag(R.id.pick_song_item_info)
        if (tag is PickSongItemInfo) {
            PickSongApi.roomSongCut(RoomStateManager.getInstance().roomId, tag.pickSongSinger?.userId, tag.songInfo?.songId, tag.songInfo?.tabId.toString(), tag.pickSongMember?.userId, tag.pickSongMember?.orderSongTime, null) { list -> updateItems(list) }
        }
    }

    /**
     * Opens the singer's profile without the anonymity check, because needCheckMenger is passed as
     * false.
     */
    private fun onAvatarClick(v: View) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(arrayOf<Any>(this, v), null, changeQuickRedirect, true, 52558, arrayOf<Class<*>>(PickSongAdapter2::class.java, View::class.java), Void.TYPE)) {
            PatchProxy.accessDispatch(arrayOf<Any>(this, v), null, changeQuickRedirect, true, 52558, arrayOf<Class<*>>(PickSongAdapter2::class.java, View::class.java), Void.TYPE)
            return
        }
        val tag = v.getTag(R.id.pick_song_item_info)
        if (tag is PickSongItemInfo) {
            val context: Context? = context
            // A null context skips navigation silently.
            context?.let { gotoUserProfile(it, tag.pickSongSinger?.userId, false) }
        }
    }

    /**
     * Instead of calling the API, this posts a PickSongStateEvent carrying the current user's id
     * and the singer's id for whichever subscriber handles it.
     */
    private fun onReportClick(v: View) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(arrayOf<Any>(v), null, changeQuickRedirect, true, 52559, arrayOf<Class<*>>(View::class.java), Void.TYPE)) {
            PatchProxy.accessDispatch(arrayOf<Any>(v), null, changeQuickRedirect, true, 52559, arrayOf<Class<*>>(View::class.java), Void.TYPE)
            return
        }
        val tag = v.getTag(R.id.pick_song_item_info)
        if (tag is PickSongItemInfo) {
            EventBusUtil.postEvent(PickSongStateEvent(PickSongDialogType.PICK_SONG_TYPE.value, ServiceManager.accountRouterService?.getUserId(), tag.pickSongSinger?.userId))
        }
    }

    /**
     * Loads with Glide bound to the ImageView's lifecycle; a null view returns at once.
     */
    private fun loadAvatar(url: String?, href: ImageView?, defaultRes: Int?) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(arrayOf(url, href, defaultRes), this, changeQuickRedirect, false, 52551, arrayOf(String::class.java, ImageView::class.java, Int::class.javaObjectType), Void.TYPE)) {
            PatchProxy.accessDispatch(arrayOf(url, href, defaultRes), this, changeQuickRedirect, false, 52551, arrayOf(String::class.java, ImageView::class.java, Int::class.javaObjectType), Void.TYPE)
            return
        }
        if (href == null) {
            return
        }
        val builder = Glide.with(href).load(url)
        var options: RequestOptions
        // Both null and -1 mean no placeholder; any other value is used as both the placeholder
        // and the error drawable.
        if (defaultRes == null || -1 == defaultRes) {
            options = RequestOptions()
        } else {
            options = RequestOptions()
                    .placeholder(defaultRes)
                    .error(defaultRes)
        }
        builder.apply(options).into(href)
    }


    /**
     * With needCheckMenger true, only the user's own profile opens; any other non-null id shows a
     * toast and stops.
     */
    private fun gotoUserProfile(context: Context, userId: String?, needCheckMenger: Boolean) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(arrayOf(context, userId, (if (needCheckMenger) 1 else 0).toByte()), this, changeQuickRedirect, false, 52553, arrayOf(Context::class.java, String::class.java, Boolean::class.java), Void.TYPE)) {
            PatchProxy.accessDispatch(arrayOf(context, userId, (if (needCheckMenger) 1 else 0).toByte()), this, changeQuickRedirect, false, 52553, arrayOf(Context::class.java, String::class.java, Boolean::class.java), Void.TYPE)
            return
        }
        // A null userId passes this check and goes on to navigation.
        if (needCheckMenger) {
            if (userId != null && userId != ServiceManager.accountRouterService?.getUserId()) {
                ToastUtil.showToast("无法查看神秘人具体资料")
                return
            }
        }
        try {
            // userId is concatenated into the schema string unescaped, and a null id becomes the
            // text "null" inside it.
            val schema = "{\"m\":{\"t\":\"\\u67e5\\u770b\\u8be6\\u60c5\",\"a\":\"goto_user_profile_lite\"" + ",\"prm\":\"{\\\"userid\\\":\\\"" + userId + "\\\"}" + "\",\"a_id\":\"\"},\"cb_prm\":\"{}\"" + ",\"cb_path\":\"\",\"cb_url\":\"\"}"
            //跳需要打开个人详情
            ServiceManager.gotoHelperService?.gotoPage(context, schema)
        } catch (e: Exception) {
            // Navigation failures are only printed, so callers never see an exception from this
            // method.
            e.printStackTrace()
        }
    }

    /**
     * Every method checks this shared redirect before running its own body; while it stays null,
     * every call runs the local code.
     */
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

}
