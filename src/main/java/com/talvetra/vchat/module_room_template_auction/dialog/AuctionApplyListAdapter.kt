/*
 * Shows the list of auction applicants in a RecyclerView, numbering each row from one and binding
 * its avatar, nickname and accept button. Two click listeners are created once and shared by every
 * row. Each row stores its candidate in the tag of the clicked view, and the listeners read it
 * back. Accept clicks go to the registered OnItemClickListener, and avatar clicks open that user's
 * profile. setCandidates replaces the whole list and removeCandidate drops one user, and each is
 * followed by a full refresh.
 */
package com.talvetra.vchat.module_room_template_auction.dialog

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
import com.talvetra.vchat.module_room_template_auction.R
import com.talvetra.vchat.module_room_template_common_api.response.AuctionV2CandidateItem
import com.talvetra.vchat.util.DoubleClickInterceptor

class AuctionApplyListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The adapter owns this list; setCandidates copies the given elements into it rather than
     * keeping the caller's list.
     */
    private val candidates = mutableListOf<AuctionV2CandidateItem>()
    private var itemClickListener: OnItemClickListener? = null

    /**
     * Rapid repeat taps are dropped through DoubleClickInterceptor. The row's candidate is then
     * passed on from the view tag, and it is null if the tag is not an AuctionV2CandidateItem.
     */
    private val acceptClickListener = View.OnClickListener { v ->
        if (!DoubleClickInterceptor.isNoDoubleClick(v)) return@OnClickListener
        val clickItem = v.tag as? AuctionV2CandidateItem
        itemClickListener?.onItemClick(clickItem)
    }

    private val avatarClickListener = View.OnClickListener { v ->
        val clickItem = v.tag as? AuctionV2CandidateItem
        // A missing candidate or user id falls back to an empty string id.
        ProfileNavigator.openProfile(v.context.findActivity(), clickItem?.userid ?: "", null)
    }

    interface OnItemClickListener {
        fun onItemClick(item: AuctionV2CandidateItem?)
    }

    fun setItemClickListener(listener: OnItemClickListener?) {
        itemClickListener = listener
    }

    /**
     * A null or empty list clears the adapter, so passing null empties what is shown.
     */
    fun setCandidates(list: List<AuctionV2CandidateItem>?) {
        if (!list.isNullOrEmpty()) {
            candidates.clear()
            candidates.addAll(list)
            notifyDataSetChanged()
        } else {
            candidates.clear()
            notifyDataSetChanged()
        }
    }

    /**
     * 从列表中移除指定用户
     */
    fun removeCandidate(userId: String?) {
        // Only the first candidate whose userid equals userId is removed, and a null userId
        // matches a candidate with a null userid. A full refresh is used because every later row
        // shows a shifted index: removing row 2 of 4 makes the old row 3 show "2".
        for (i in candidates.indices) {
            if (candidates[i].userid == userId) {
                candidates.removeAt(i)
                notifyDataSetChanged()
                return
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ApplyViewHolder.inflate(parent)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ApplyViewHolder).bind(position, candidates[position], acceptClickListener, avatarClickListener)
    }

    override fun getItemCount(): Int = candidates.size

    class ApplyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val indexText: TextView? = itemView.findViewById(R.id.auction_v2_apply_list_index)
        val avatarView: PortraitView? = itemView.findViewById(R.id.auction_v2_apply_list_avatar)
        val nicknameText: TextView? = itemView.findViewById(R.id.auction_v2_apply_list_nickname)
        val acceptButton: TextView? = itemView.findViewById(R.id.auction_v2_apply_list_accept_btn)

        init {
            ViewUtil.applyFont(itemView.context, indexText)
        }

        companion object {
            fun inflate(parent: ViewGroup): ApplyViewHolder {
                val view = LayoutInflater.from(parent.context).inflate(
                    R.layout.dialog_auction_v2_apply_list_item_layout,
                    parent, false
                )
                return ApplyViewHolder(view)
            }
        }

        fun bind(
            position: Int,
            item: AuctionV2CandidateItem,
            acceptListener: View.OnClickListener,
            avatarListener: View.OnClickListener
        ) {
            // The index is one-based, so position 0 shows "1".
            indexText?.text = (position + 1).toString()

            avatarView?.setDecorators(item.decorators)
            avatarView?.let { pv ->
                pv.mCircleImageView?.let { civ ->
                    GlideManagers.with(civ)
                        .load(UrlUtil.getAlbumImageUrl(item.avatar, UrlUtil.ImageSizeType.SMALL))
                        .into(civ)
                }
            }

            nicknameText?.text = item.name

            // Tags are set again on each bind because holders are recycled, so a listener always
            // reads the candidate the row currently shows.
            acceptButton?.tag = item
            acceptButton?.setOnClickListener(acceptListener)

            avatarView?.tag = item
            avatarView?.setOnClickListener(avatarListener)
        }
    }
}
