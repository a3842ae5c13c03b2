/*
 * Binds a notification list of two row kinds into a RecyclerView: header rows that show only a
 * title, and content rows that show an avatar, a message, a relative time and either a follow
 * button or a thumbnail. Callers fill the list through replaceData or appendData, then register
 * callbacks with setLoadMoreListener and setItemListener. Taps go back out through
 * OnItemActionListener. Each bound view carries its row data or its list position in a view tag,
 * and the shared click listeners read that tag back in the companion handlers. Binding a row near
 * the end of the list asks the OnLoadMoreListener for more.
 */
package com.talvetra.vchat.module_im.notify.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.bumptech.glide.Glide
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.bb.common.dimen.DisplayUtils2
import com.talvetra.vchat.chat.common.util.UrlUtil
import com.talvetra.vchat.bb.common.widget.CircleImageView
import com.talvetra.vchat.bb.common.widget.ExtRippleCircleFrameLayout
import com.talvetra.vchat.framework.util.DateUtil
import com.talvetra.vchat.res.R
import com.talvetra.vchat.module_im.api.response.NotifyListDataResponse
import com.talvetra.vchat.module_im.notify.adapter.NotifyAdapter.Companion.ContentViewHolder
import com.talvetra.vchat.module_im.notify.adapter.NotifyAdapter.Companion.TitleViewHolder
import com.talvetra.vchat.module_im.notify.entity.NotifyItemInfo
import com.talvetra.vchat.roomlink.router.ServiceManager
import com.talvetra.vchat.util.DoubleClickInterceptor

class NotifyAdapter : RecyclerView.Adapter<ViewHolder>() {
    companion object {
        /**
         * Handles taps on the avatar of a user who is in a room. The DoubleClickInterceptor check
         * drops repeated taps. The row data comes from the avatar tag set in onBindViewHolder. A
         * missing tag, a tag of another type or an absent user id ends the call before the room
         * service is asked to check in to that user's room.
         */
        private fun onRoomAvatarClick(view: View) {
            if (!DoubleClickInterceptor.isNoDoubleClick(view)) return
            val obj = view.getTag(R.id.notify_detail_avatar)
            val data = obj as? NotifyListDataResponse.NotifyDataInfo
            val userId = data?.user?.userid
            if (userId == null) return
            ServiceManager.roomBehaveService?.checkInRoomAndGoTo(userId, "message_latest_follow", true, "message_latest_follow", null)
        }

        /**
         * Handles the follow button. Its plain tag holds the adapter position stored at bind time,
         * which indexes dataList so the whole NotifyItemInfo goes to onItemClick. A tag that is
         * not an Int makes the handler return without calling the listener.
         */
        private fun onFollowClick(adapter: NotifyAdapter, view: View) {
            val obj = view.getTag()
            val index: Int = obj as? Int ?: return
            val lis = adapter.itemListener
            lis?.onItemClick(view, adapter.dataList.get(index), index)
        }

        /**
         * Handles row taps for follow notifications. It forwards the user's gotoAction, read from
         * the NotifyDataInfo stored as the item view's plain tag.
         */
        private fun onFollowRowClick(adapter: NotifyAdapter, view: View) {
            val data = view.getTag() as NotifyListDataResponse.NotifyDataInfo
            val lis = adapter.itemListener
            lis?.onGotoClick(view, data.user.gotoAction)
        }

        /**
         * Handles avatar taps when the user is not in a room. It reads the same avatar tag as
         * onRoomAvatarClick but forwards the user's gotoAction to onAvatarGotoClick.
         */
        private fun onAvatarClick(adapter: NotifyAdapter, view: View) {
            val data = view.getTag(R.id.notify_detail_avatar) as NotifyListDataResponse.NotifyDataInfo
            val lis = adapter.itemListener
            lis?.onAvatarGotoClick(view, data.user.gotoAction)
        }

        /**
         * Handles row taps for non-follow notifications. Unlike onFollowRowClick, it forwards the
         * notification's own gotoAction rather than the user's.
         */
        private fun onRowClick(adapter: NotifyAdapter, view: View) {
            val data = view.getTag() as NotifyListDataResponse.NotifyDataInfo
            val lis = adapter.itemListener
            lis?.onGotoClick(view, data.gotoAction)
        }

        /**
         * Holder for header rows, which are item type 0. The title view is looked up once, so
         * binding only sets text.
         */
        class TitleViewHolder(itemView: View) : ViewHolder(itemView) {
            private val titleView: TextView

            init {
                titleView = itemView.findViewById(R.id.title_name)
            }

            fun getTitleView(): TextView {
                return titleView
            }
        }

        /**
         * Holder for content rows, with every view looked up once at creation. rippleLayout and
         * onlineTag are nullable, so a layout without those ids still binds, and each use of them
         * goes through a null-safe call.
         */
        class ContentViewHolder(itemView: View) : ViewHolder(itemView) {
            private val rippleLayout: ExtRippleCircleFrameLayout?
            private val avatarView: CircleImageView
            private val onlineTag: TextView?
            private val messageView: TextView
            private val timeView: TextView
            private val contentImage: ImageView
            private val contentImageLayout: CardView
            private val followButton: TextView

            init {
                rippleLayout = itemView.findViewById(R.id.notify_user_online_room_ripple_circle_layout)
                avatarView = itemView.findViewById(R.id.notify_user_avatar)
                onlineTag = itemView.findViewById(R.id.notify_user_online_room_tag)
                messageView = itemView.findViewById(R.id.notify_message)
                timeView = itemView.findViewById(R.id.notify_time)
                contentImage = itemView.findViewById(R.id.notify_content_image)
                contentImageLayout = itemView.findViewById(R.id.notify_content_image_layout)
                followButton = itemView.findViewById(R.id.notify_user_follow_btn)

                // Ripple styling is the same for every row, so it is set here once instead of on
                // each bind. The width is 12 dp converted to pixels.
                rippleLayout?.let{
                    rippleLayout.setRippleColor(255, 0, 241, 247)
                    rippleLayout.setRippleWidth(DisplayUtils2.dpToPx(12f, null).toInt())
                }
            }

            fun getRippleLayout(): ExtRippleCircleFrameLayout? {
                return rippleLayout
            }

            fun getAvatarView(): CircleImageView {
                return avatarView
            }

            fun getOnlineTag(): TextView? {
                return onlineTag
            }

            fun getMessageView(): TextView {
                return messageView
            }

            fun getTimeView(): TextView {
                return timeView
            }

            fun getContentImage(): ImageView {
                return contentImage
            }

            fun getContentImageLayout(): CardView {
                return contentImageLayout
            }

            fun getFollowButton(): TextView {
                return followButton
            }
        }
    }

    /**
     * Both listeners stay null until set, and every call site uses a null-safe call, so with no
     * listener set the event is simply dropped.
     */
    private var loadMoreListener: OnLoadMoreListener? = null
    private var itemListener: OnItemActionListener? = null
    /**
     * Backing list shared by getItemCount, getItemViewType and both binding paths; onFollowClick
     * also reads it by index.
     */
    private var dataList = ArrayList<NotifyItemInfo>()
    /**
     * These listener objects are created once per adapter and shared by all holders. Which row was
     * tapped is known only from the tag on the clicked view, not from the listener.
     */
    private val roomClickListener = View.OnClickListener {view ->
       onRoomAvatarClick(view)
    }
    private val followClickListener = View.OnClickListener {view ->
        onFollowClick(this, view)
    }

    /**
     * Used only for follow notifications; other content rows get a fresh lambda that calls
     * onRowClick.
     */
    private val rowClickListener = View.OnClickListener {view ->
        onFollowRowClick(this, view)
    }

    private val avatarClickListener = View.OnClickListener {view ->
        onAvatarClick(this, view)
    }

    /**
     * Returns the adapter's own list, so changes made through it are not reported to the
     * RecyclerView.
     */
    fun getDataList(): MutableList<NotifyItemInfo> {
        return dataList
    }

    /**
     * Copies the given items into the existing list and refreshes every row, since the old and new
     * contents are not compared.
     */
    fun replaceData(list: MutableList<NotifyItemInfo>) {
        dataList.clear()
        dataList.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * Only the new tail is reported. With 10 items and 5 appended, positions 10 to 14 are reported
     * as inserted and existing rows are left alone.
     */
    fun appendData(list: MutableList<NotifyItemInfo>) {
        val oldSize = dataList.size
        dataList.addAll(list)
        notifyItemRangeInserted(oldSize, list.size)
    }

    fun setLoadMoreListener(listener: OnLoadMoreListener) {
        loadMoreListener = listener
    }

    fun setItemListener(listener: OnItemActionListener) {
        itemListener = listener
    }

    /**
     * View types come from getItemViewType: 0 for headers, 1 for content rows.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        when (viewType) {
            0 -> {
                // Inflating with a null parent leaves the root without layout params, so full
                // width and wrap-content height are set before the holder is built.
                val root = View.inflate(parent.context, R.layout.notify_data_title_item, null)
                root.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                return TitleViewHolder(root)
            }

            1 -> {
                val root = View.inflate(parent.context, R.layout.notify_data_content_item, null)
                root.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                return ContentViewHolder(root)
            }

            else -> {
                // Any other view type gets a bare View wrapped as a title holder.
                val error = View(parent.context)
                return TitleViewHolder(error)
            }
        }
    }

    /**
     * Holders are recycled between rows in different states, so each branch sets visibility, text,
     * tags and listeners explicitly.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            0 -> {
                val item = dataList.get(position)
                (holder as TitleViewHolder).getTitleView().text = item.title
            }

            1 -> {
                val item = dataList.get(position)
                val viewHolder = holder as ContentViewHolder
                val data = item.item
                // The avatar URL is requested at the small size; a null item or user passes a null
                // avatar to UrlUtil.
                val path = UrlUtil.getAlbumImageUrl(data?.user?.avatar, UrlUtil.ImageSizeType.SMALL)
                Glide.with(viewHolder.getAvatarView()).load(path).into(viewHolder.getAvatarView())
                viewHolder.getMessageView().text = data?.titleSpannableSb
                // createtime is multiplied by 1000 before formatting, so a createtime of 1,500
                // reaches DateUtil.formatTimeAgo as 1,500,000.
                data?.let {
                    viewHolder.getTimeView().text = DateUtil.formatTimeAgo(it.createtime * 1000L)
                }

                // A user in a room gets the running ripple, the avatar border, the online tag and
                // the room click handler. Otherwise the ripple is hidden and disabled, and taps go
                // to the avatar goto action. Both branches store the data under the
                // notify_detail_avatar key, which both avatar handlers read.
                if (data?.inRoom == true) {
                    viewHolder.getRippleLayout()?.setEnableRipple(true)
                    viewHolder.getRippleLayout()?.startRipple(true)
                    viewHolder.getAvatarView().setEnableBorderDraw(true)
                    viewHolder.getOnlineTag()?.setVisibility(View.VISIBLE)
                    viewHolder.getAvatarView().setTag(R.id.notify_detail_avatar, data)
                    viewHolder.getAvatarView().setOnClickListener(roomClickListener)
                } else {
                    viewHolder.getRippleLayout()?.hide()
                    viewHolder.getRippleLayout()?.setEnableRipple(false)
                    viewHolder.getAvatarView().setEnableBorderDraw(false)
                    viewHolder.getOnlineTag()?.setVisibility(View.GONE)

                    viewHolder.getAvatarView().setTag(R.id.notify_detail_avatar, data)
                    viewHolder.getAvatarView().setOnClickListener(avatarClickListener)
                }

                // Follow notifications show the follow button and hide the thumbnail; every other
                // theme hides the button.
                if (data?.theme == "user_follow") {
                    viewHolder.getFollowButton().setVisibility(View.VISIBLE)
                    viewHolder.getContentImageLayout().setVisibility(View.GONE)
                    // A null user or relation falls back to "none" and so takes the else branch.
                    // "follow" and "friend" get regular text on the follower_new background.
                    // "follower" and any other value get bold text on the follow_new background.
                    when (data?.user?.relation ?: "none") {
                        "follow" -> {
                            viewHolder.getFollowButton().setTextColor(ContextCompat.getColor(DeviceInfo.getAppContext2(), R.color.color_000000))
                            viewHolder.getFollowButton().getPaint().setFakeBoldText(false)
                            viewHolder.getFollowButton().setText("已关注")
                            viewHolder.getFollowButton().setBackgroundResource(R.drawable.im_user_profile_companion_follower_new)
                        }

                        "friend" -> {
                            viewHolder.getFollowButton().setTextColor(ContextCompat.getColor(DeviceInfo.getAppContext2(), R.color.color_000000))
                            viewHolder.getFollowButton().getPaint().setFakeBoldText(false)
                            viewHolder.getFollowButton().setText("聊天")
                            viewHolder.getFollowButton().setBackgroundResource(R.drawable.im_user_profile_companion_follower_new)
                        }

                        "follower" -> {
                            viewHolder.getFollowButton().setTextColor(ContextCompat.getColor(DeviceInfo.getAppContext2(), R.color.color_000000))
                            viewHolder.getFollowButton().getPaint().setFakeBoldText(true)
                            viewHolder.getFollowButton().setText("回关")
                            viewHolder.getFollowButton().setBackgroundResource(R.drawable.im_user_profile_companion_follow_new)
                        }

                        else -> {
                            viewHolder.getFollowButton().setTextColor(ContextCompat.getColor(DeviceInfo.getAppContext2(), R.color.color_000000))
                            viewHolder.getFollowButton().getPaint().setFakeBoldText(true)
                            viewHolder.getFollowButton().setText("关注")
                            viewHolder.getFollowButton().setBackgroundResource(R.drawable.im_user_profile_companion_follow_new)
                        }
                    }

                    // The button's plain tag stores the position for onFollowClick, while the
                    // row's plain tag stores the data for onFollowRowClick. They sit on different
                    // views, so they do not overwrite each other.
                    viewHolder.getFollowButton().setTag(position)
                    viewHolder.getFollowButton().setOnClickListener(followClickListener)

                    viewHolder.itemView.setTag(data)
                    viewHolder.itemView.setOnClickListener(rowClickListener)
                } else {
                    // Only the first picture is shown; an empty or null pics list hides the
                    // thumbnail frame.
                    if (data?.pics != null && data.pics.size > 0) {
                        viewHolder.getContentImageLayout().setVisibility(View.VISIBLE)
                        viewHolder.getFollowButton().setVisibility(View.GONE)
                        Glide.with(viewHolder.getContentImage()).load(data.pics.get(0)).into(viewHolder.getContentImage())
                    } else {
                        viewHolder.getContentImageLayout().setVisibility(View.GONE)
                        viewHolder.getFollowButton().setVisibility(View.GONE)
                    }
                    viewHolder.itemView.setTag(data)
                    // Each bind of a non-follow row sets a new lambda that sends the
                    // notification's own gotoAction.
                    viewHolder.itemView.setOnClickListener {
                        onRowClick(this, it)
                    }
                }
            }
        }

        // close to the end of the list: request the next page
        if (position >= getItemCount() - 2) {
            // This check runs on every bind. With 20 items, each bind of position 18 or 19 calls
            // onLoadMore again, and header rows count as well.
            loadMoreListener?.onLoadMore()
        }
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun getItemViewType(position: Int): Int {
        // Only type 0 is a header; every other type value renders as a content row.
        return if (dataList.get(position).type == 0) 0 else 1
    }

    interface OnLoadMoreListener {
        fun onLoadMore()
    }

    /**
     * onItemClick receives a follow-button tap with the full item, onGotoClick receives a row tap,
     * and onAvatarGotoClick receives a tap on the avatar of a user who is not in a room.
     */
    interface OnItemActionListener {
        fun onItemClick(view: View, item: NotifyItemInfo, position: Int)
        fun onGotoClick(view: View, gotoAction: String)
        fun onAvatarGotoClick(view: View, gotoAction: String)
    }
}
