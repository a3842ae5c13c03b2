/*
 * Reuses AuctionRelationContinueTimeDelegate's view holder creation and inherited binding
 * unchanged, but registers them for the MSG_AUCTION_OVER_TIME_TIPS content type instead.
 */
package com.talvetra.vchat.module_im.adapter.delegate

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.vchat.module_im.entity.VchatMessageContentType

class AuctionRelationDeleteFriendPlaceholderDelegate : AuctionRelationContinueTimeDelegate() {
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return super.onCreateViewHolder(parent)
    }

    override fun getContentType(): Int {
        return VchatMessageContentType.MSG_AUCTION_OVER_TIME_TIPS
    }
}
