/*
 * Shows a numbered list of auction applicants, each with an avatar, a name and an accept button.
 * Callers fill it with setItems, can drop one entry by user id, and register an OnAcceptListener.
 * bindItem stores each row's candidate in the tag of the clickable views, so the two shared click
 * listeners read the item back from the view they receive. The button reports an accept through a
 * double-click guard, and the avatar opens that user's profile.
 */
package com.talvetra.vchat.module_room_template_backyard.dialog

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.vchat.bb.common.dimen.findActivity
import com.talvetra.vchat.bb.common.profilenav.ProfileNavigator
import com.talvetra.vchat.chat.common.util.UrlUtil
import com.talvetra.vchat.chat.common.util.ViewUtil
import com.talvetra.vchat.bb.common.widget.PortraitView
import com.talvetra.vchat.module_room_template_backyard.R
import com.talvetra.vchat.module_room_template_common_api.response.AuctionV2CandidateItem
import com.talvetra.vchat.util.DoubleClickInterceptor

class AuctionApplyListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val items: MutableList<AuctionV2CandidateItem> = ArrayList()
    private var listener: OnAcceptListener? = null
    fun setAcceptListener(listener: OnAcceptListener?) {
        this.listener = listener
    }

    /**
     * A null or empty list clears every row; otherwise the contents are replaced wholesale and all
     * rows redraw.
     */
    fun setItems(list: List<AuctionV2CandidateItem>?) {
        if (list == null || list.isEmpty()) {
            items.clear()
            notifyDataSetChanged()
            return
        }
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * Removes only the first candidate whose userid equals userId, then stops; no match changes
     * nothing. The full refresh rebinds the rows below as well, so their one-based index labels
     * shift down by one.
     */
    fun removeItemByUserId(userId: String?) {
        for (i in items.indices) {
            val item = items[i]
            if (item.userid == userId) {
                items.removeAt(i)
                notifyDataSetChanged()
                return
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ApplyViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.dialog_auction_v2_apply_list_item_layout, parent, false)
        return ApplyViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindItem(holder as ApplyViewHolder, position)
    }

    private fun bindItem(holder: ApplyViewHolder, index: Int) {
        val item = items[index]
        holder.indexView?.text = (index + 1).toString()
        holder.avatarView?.setDecorators(item.decorators)
        holder.avatarView?.mCircleImageView?.let{ avatarView->
            GlideManagers.with(avatarView)
                .load(UrlUtil.getAlbumImageUrl(item.avatar,
                    UrlUtil.ImageSizeType.SMALL))
                .into(avatarView)
        }
        holder.nameView?.text = item.name
        // The tags carry the candidate, so the shared listeners know which row was tapped even
        // after rows are recycled and rebound.
        holder.acceptButton?.tag = item
        holder.acceptButton?.setOnClickListener(itemClickListener)
        holder.avatarView?.tag = item
        holder.avatarView?.setOnClickListener(acceptClickListener)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Bound to the accept button. Taps the interceptor rejects are dropped, and a tag that is not
     * a candidate reaches the listener as null.
     */
    private val itemClickListener = View.OnClickListener { v: View ->
        if (!DoubleClickInterceptor.isNoDoubleClick(v)) {
            return@OnClickListener
        }
        val item = v.tag as? AuctionV2CandidateItem
        listener?.onAccept(item)
    }

    /**
     * Bound to the avatar, with no double-click guard. A missing candidate passes an empty user
     * id.
     */
    private val acceptClickListener = View.OnClickListener { v: View ->
        val item = v.tag as? AuctionV2CandidateItem
        ProfileNavigator.openProfile(v.context?.findActivity(), item?.userid ?: "", null)
    }
    interface OnAcceptListener {
        fun onAccept(item: AuctionV2CandidateItem?)
    }

    class ApplyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val indexView: TextView? = itemView.findViewById(R.id.auction_v2_apply_list_index)
        val avatarView: PortraitView? = itemView.findViewById(R.id.auction_v2_apply_list_avatar)
        val nameView: TextView? = itemView.findViewById(R.id.auction_v2_apply_list_nickname)
        val acceptButton: TextView? = itemView.findViewById(R.id.auction_v2_apply_list_accept_btn)

        init {
            ViewUtil.applyFont(itemView.context, indexView)
        }
    }
}
