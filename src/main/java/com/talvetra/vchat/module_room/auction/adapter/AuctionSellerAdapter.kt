/*
 * Shows a numbered list of auction seller applicants in a RecyclerView and turns taps on each
 * row's button into action codes for a registered listener. setSellers replaces the whole backing
 * list and removeSeller drops one entry; both then rebind every row. Binding reads the signed-in
 * user id and whether that user is on the host mic to choose the button label, its background and
 * whether a tap is forwarded. Tapping an avatar opens the profile page through ARouter unless the
 * row is another user's mystery profile. Until setListener is called, button taps reach nobody.
 */
package com.talvetra.vchat.module_room.auction.adapter

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.bb.common.widget.PortraitView
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module_room.auction.api.response.RoomAuctionSellerBean
import com.talvetra.vchat.room.R
import com.talvetra.vchat.roomlink.room.RoomMemberManager
import com.talvetra.vchat.util.DoubleClickInterceptor

class AuctionSellerAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var listener: OnSellerActionListener? = null
    private val sellers: MutableList<RoomAuctionSellerBean> = mutableListOf()
    /**
     * A null or empty list clears every row. Either way notifyDataSetChanged rebinds all rows, so
     * index numbers and captured positions are recomputed.
     */
    fun setSellers(list: List<RoomAuctionSellerBean>?) {
        if (list != null && list.isNotEmpty()) {
            sellers.clear()
            sellers.addAll(list)
        } else {
            sellers.clear()
        }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // viewType is ignored, so every row uses the same layout and holder type.
        return createSellerViewHolder(parent, viewType)
    }

    fun createSellerViewHolder(parent: ViewGroup, viewType: Int): SellerViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.dialog_auction_list_item, parent, false)
        return SellerViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever creates SellerViewHolder.
        bindSellerViewHolder(holder as SellerViewHolder, position)
    }

    fun bindSellerViewHolder(
        holder: SellerViewHolder,
        position: Int
    ) {
        val bean = sellers[position]
        // If the account service is null, the id passed is null, and TextUtils.equals is then true
        // only when bean.userid is also null.
        val isSelf = TextUtils.equals(ServiceManager.accountRouterService?.getUserId(), bean.userid)
        // Host status is read at bind time and not stored. Labels stay as they were until rows are
        // rebound, for example by setSellers.
        val isHostUp = RoomMemberManager.getInstance().isSelfOnHostMic()
        // The index is 1-based, so position 0 shows "1".
        holder.indexView.text = (position + 1).toString()
        Glide.with(holder.avatarView).load(bean.avatar).into(holder.avatarView.mCircleImageView)
        Glide.with(holder.wealthView).load(bean.wealth?.icon).into(holder.wealthView)
        holder.avatarView.setOnClickListener { openProfile(bean, it) }
        holder.nameView.text = bean.name
        // The host check wins over isSelf, so a host sees the agree label on every row, including
        // their own.
        if (isHostUp) {
            holder.applyView.text = "同意"
            holder.applyView.setBackgroundResource(R.drawable.black_round_corner_btn_bg)
        } else {
            if (isSelf) {
                holder.applyView.text = "取消申请"
                holder.applyView.setBackgroundResource(R.drawable.black_round_corner_btn_bg)
            } else {
                holder.applyView.text = "等待中"
                holder.applyView.setBackgroundResource(R.drawable.black_10_round_corner_btn_bg)
            }
        }
        // The position captured here is the bind-time position. removeSeller rebinds all rows, so
        // it stays in step with the list.
        holder.applyView.setOnClickListener {
            // Rows that are neither the user's own request nor viewed by a host ignore taps. If
            // both conditions hold, action 1 is sent rather than 2.
            if (isSelf || isHostUp) {
                listener?.onSellerAction(it, bean, position, if (isHostUp) 1 else 2)
            }
        }
    }

    /**
     * Positions at or beyond the current size are ignored and do not trigger a redraw.
     */
    fun removeSeller(position: Int) {
        if (position < sellers.size) {
            sellers.removeAt(position)
            notifyDataSetChanged()
        }
    }

    override fun getItemCount(): Int {
        return sellers.size
    }

    fun setListener(listener: OnSellerActionListener) {
        this.listener = listener
    }

    class SellerViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val indexView : TextView = itemView.findViewById(R.id.auction_person_index)
        val avatarView: PortraitView = itemView.findViewById(R.id.user_profile_avatar_iv)
        val nameView: TextView = itemView.findViewById(R.id.user_name)
        val wealthView: ImageView = itemView.findViewById(R.id.user_wealth)
        val applyView : TextView = itemView.findViewById(R.id.auction_apply)
    }

    interface OnSellerActionListener {
        /**
         * @param action 1:同意 2:取消申请
         */
        fun onSellerAction(view: View, bean: RoomAuctionSellerBean, position: Int,action: Int)
    }

    companion object {
        private fun openProfile(bean: RoomAuctionSellerBean, view: View) {
            // The click is dropped when DoubleClickInterceptor reports it as a repeat within its
            // interval.
            if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
                return
            }
            // For a mystery seller (isMysteryMen == 1), only that same user can open the profile.
            // Anyone else gets a toast and no navigation.
            if (bean.isMysteryMen == 1) {
                val uid = ServiceManager.accountRouterService?.getUserId()
                if (uid != bean.userid) {
                    ToastUtil.show("无法查看神秘人具体资料")
                    return
                }
            }
            // These bundle keys and this source value are what the profile route receives as the
            // target user and the entry point.
            val bundle = Bundle()
            bundle.putString("bundle_key_4_user_id", bean.userid)
            bundle.putString("bundle_key_4_source", "native_room")
            ARouter.getInstance().build("/profile/other_profile").with(bundle).navigation()
        }
    }
}
