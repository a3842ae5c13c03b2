/*
 * Shows visitor entries in a RecyclerView, and each entry fills one row with an avatar, a name, a
 * visit count, a relative time and an in-room indicator. Callers load rows with setDataList or
 * addDataList and register the two listeners. Row taps go to the item click listener. Avatar taps
 * also go there, except for users currently in a room, who are sent to the room service instead.
 * Binding a row near the end of the list asks for more data through the load-more listener, so
 * paging is driven by scrolling and binding.
 */
package com.talvetra.vchat.module_im.sawme.adapter

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.talvetra.vchat.bb.common.dimen.dpToPx
import com.talvetra.vchat.chat.common.util.UrlUtil
import com.talvetra.vchat.bb.common.widget.CircleImageView
import com.talvetra.vchat.bb.common.widget.ExtRippleCircleFrameLayout
import com.talvetra.vchat.framework.util.DateUtil
import com.talvetra.vchat.resource.R
import com.talvetra.vchat.module_im.api.response.VistorItem
import com.talvetra.vchat.roomlink.router.ServiceManager
import com.talvetra.vchat.util.DoubleClickInterceptor

class VisitorListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Stays null until set, and load-more requests are dropped silently while it is null.
     */
    private var loadMoreListener: LoadMoreListener? = null
    private var itemClickListener: ItemClickListener? = null
    private var mDataList = ArrayList<VistorItem>()

    /**
     * One listener is shared by every avatar. It reads the bound item from the view tag that
     * onBindViewHolder sets, so it does nothing on a view without that tag. Taps rejected by
     * DoubleClickInterceptor are ignored.
     */
    private val avatarClickListener = View.OnClickListener {
        if (!DoubleClickInterceptor.isNoDoubleClick(it)) {
            return@OnClickListener
        }
        val item = it.getTag(R.id.notify_detail_avatar) as? VistorItem ?: return@OnClickListener
        // A user in a room is taken to that room with "message_visitors" as the source. Any other
        // user's gotoAction is forwarded, or an empty string when it is null.
        if (item.user?.inRoom == true) {
            ServiceManager.roomBehaveService?.checkInRoomAndGoTo(item.user?.userid, "message_visitors", true, "message_visitors", null)
        } else {
            itemClickListener?.onGotoAction(it, item.user?.gotoAction ?: "")
        }
    }

    /**
     * Returns the live backing list, not a copy, so changes made through it skip the adapter's
     * notify calls.
     */
    fun getDataList(): MutableList<VistorItem>? {
        return mDataList
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setDataList(dataList: List<VistorItem>) {
         mDataList.clear()
         mDataList.addAll(dataList)
         notifyDataSetChanged()
    }

    fun addDataList(dataList: List<VistorItem>) {
        // The old size is taken before appending, for example 20 existing plus 10 new items
        // reports rows 20 to 29 as inserted.
        val count = mDataList.size
        mDataList.addAll(dataList)
        notifyItemRangeInserted(count, dataList.size)
    }

    fun setLoadMoreListener(listener: LoadMoreListener){
        this.loadMoreListener = listener
    }

    fun setItemClickListener(listener: ItemClickListener){
        this.itemClickListener = listener
    }

    fun interface LoadMoreListener {
        fun onLoadMore()
    }

    fun interface ItemClickListener {
        fun onGotoAction(it: View, gotoAction: String)
    }

    companion object {
        class VisitorViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val avatar: CircleImageView = itemView.findViewById(R.id.who_saw_me_user_avatar)
            val message: TextView = itemView.findViewById(R.id.who_saw_me_message)
            val time: TextView = itemView.findViewById(R.id.who_saw_me_time)
            val nums: TextView = itemView.findViewById(R.id.who_saw_me_nums)
            val onlineRoomLayout: ExtRippleCircleFrameLayout? = itemView.findViewById(R.id.who_save_me_online_room_layout)
            val onlineRoomTag: TextView? = itemView.findViewById(R.id.who_save_me_online_room_tag)

            init {
                onlineRoomLayout?.apply {
                    setRippleColor(0xFF, 0x00, 0xF1, 0xF7)
                    setRippleWidth(12f.dpToPx().toInt())
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return mDataList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Inflated without a parent, so full-width and wrap-height layout params are set here by
        // hand.
        return VisitorViewHolder(View.inflate(parent.context, R.layout.who_saw_me_content_item, null).apply {
            layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
        })
    }

    /**
     * There is only one view type, which is what makes the cast to VisitorViewHolder in
     * onBindViewHolder hold.
     */
    override fun getItemViewType(position: Int): Int {
        return 1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val visitorViewHolder = holder as VisitorViewHolder
        val item = mDataList[position]
        val url = UrlUtil.getAlbumImageUrl(item.user?.avatar, UrlUtil.ImageSizeType.SMALL)
        Glide.with(visitorViewHolder.avatar).load(url).into(visitorViewHolder.avatar)
        visitorViewHolder.message.text = item.user?.name
        visitorViewHolder.nums.text = "${item.count}次"
        // item.time is multiplied by 1000 before formatting. The visitor type description follows
        // after a space, or nothing when it is null.
        val time = DateUtil.formatTimeAgo(item.time * 1000L) + " " + (item.user?.visitorTypeDesc ?: "")
        visitorViewHolder.time.text = time
        visitorViewHolder.avatar.setTag(R.id.notify_detail_avatar, item)
        visitorViewHolder.avatar.setOnClickListener(avatarClickListener)
        visitorViewHolder.itemView.tag = item
        // The item is read from the itemView tag at click time, so a recycled holder acts on the
        // item it currently shows.
        visitorViewHolder.itemView.setOnClickListener {
            val nextItem = it.tag as VistorItem
            itemClickListener?.onGotoAction(it, nextItem.user?.gotoAction ?: "")
        }

        // Both branches set every indicator because holders are reused, and otherwise a row for an
        // offline user could keep a previous row's ripple, border and tag.
        if (item.user?.inRoom == true) {
            visitorViewHolder.onlineRoomLayout?.apply {
                setEnableRipple(true)
                startRipple(true)
            }
            visitorViewHolder.avatar.setEnableBorderDraw(true)
            visitorViewHolder.onlineRoomTag?.visibility = View.VISIBLE
        } else {
            visitorViewHolder.onlineRoomLayout?.apply {
                hide()
                setEnableRipple(false)
            }
            visitorViewHolder.avatar.setEnableBorderDraw(false)
            visitorViewHolder.onlineRoomTag?.visibility = View.GONE
        }

        // With 20 items, binding position 18 or 19 calls onLoadMore. It fires on every such bind,
        // including rebinds of those rows.
        if ( position >= itemCount - 2) {
            //loadMore
            loadMoreListener?.onLoadMore()
        }
    }


}
