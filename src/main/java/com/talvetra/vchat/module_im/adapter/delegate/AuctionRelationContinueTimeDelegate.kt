package com.talvetra.vchat.module_im.adapter.delegate

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.talvetra.vchat.R
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.bb.common.widget.CircleImageView
import com.talvetra.vchat.framework.util.GsonUtils
import com.talvetra.vchat.module_im.adapter.BaseChatViewHolder
import com.talvetra.vchat.module_im.adapter.BaseMessageDelegate
import com.talvetra.vchat.module_im.adapter.ChatItemActionListener
import com.talvetra.vchat.module_im.adapter.ChatMessageHelper
import com.talvetra.vchat.module_im.entity.VchatAuctionRelationContinueTime
import com.talvetra.vchat.module_im.entity.VchatMessageContentType
import com.talvetra.vchat.module_im.entity.VchatUIMessage

/**
 * The tip card of an auction relation whose time can be continued: the relation's name, level, worth
 * and time between the two users' avatars, the bottom lines and a button that opens its goto. The card's
 * data is the message text (JSON of [VchatAuctionRelationContinueTime]).
 */
open class AuctionRelationContinueTimeDelegate : BaseMessageDelegate() {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_chat_auction_relation_continue_time, parent, false)
        return ContinueTimeViewHolder(view, renderer)
    }

    override fun onBindViewHolder(items: MutableList<VchatUIMessage>, position: Int, holder: RecyclerView.ViewHolder, payloads: MutableList<Any>) {
        // The base binding runs first; the card's own data is bound after it.
        super.onBindViewHolder(items, position, holder, payloads)
        (holder as ContinueTimeViewHolder).bindData(items, position)
    }

    override fun getContentType(): Int = VchatMessageContentType.MSG_AUCTION_CONTINUE_TIME_TIPS

    class ContinueTimeViewHolder(itemView: View, listener: ChatItemActionListener?) :
        BaseChatViewHolder<VchatUIMessage>(itemView, listener) {
        /**
         * Each view may be absent from the layout, so every use below goes through a null-safe
         * call.
         */
        private val titleView: TextView? = itemView.findViewById(R.id.auction_continue_time_title)
        private val relationView: TextView? = itemView.findViewById(R.id.auction_continue_time_relation)
        private val leftAvatar: CircleImageView? = itemView.findViewById(R.id.auction_continue_time_left_avatar)
        private val leftName: TextView? = itemView.findViewById(R.id.auction_continue_time_left_name)
        private val rightAvatar: CircleImageView? = itemView.findViewById(R.id.auction_continue_time_right_avatar)
        private val rightName: TextView? = itemView.findViewById(R.id.auction_continue_time_right_name)
        private val bottomView: TextView? = itemView.findViewById(R.id.auction_continue_time_bottom)
        private val button: TextView? = itemView.findViewById(R.id.auction_continue_time_btn)

        fun bindData(items: List<VchatUIMessage>, position: Int) {
            // An index out of range binds nothing, not even the tag or time.
            val uiMessage = ChatMessageHelper.getMessageAt(position, items) ?: return
            // The tag is set before parsing, so even a card whose text cannot be read carries its
            // message.
            itemView.tag = uiMessage
            ChatMessageHelper.showSendTime(timeView, uiMessage)
            // Any parse failure, or a null result from empty text, ends binding right after the
            // send time. The tag and time are already set on that path.
            val info = try {
                GsonUtils.fromJson(uiMessage.message?.text, VchatAuctionRelationContinueTime::class.java)
            } catch (e: Exception) {
                null
            } ?: return
            titleView?.text = info.title
            // Null parts are dropped by listOfNotNull and empty ones by the filter, so no double
            // spaces appear. Example: name "A", level "", worth null, time "3d" gives "A 3d".
            relationView?.text = listOfNotNull(info.relationName, info.relationLevel, info.relationWorth, info.relationTime)
                .filter { it.isNotEmpty() }.joinToString(" ")
            leftName?.text = info.leftUser?.name
            rightName?.text = info.rightUser?.name
            leftAvatar?.let { Glide.with(it).load(info.leftUser?.avatar).into(it) }
            rightAvatar?.let { Glide.with(it).load(info.rightUser?.avatar).into(it) }
            // The pieces are joined with no separator and null pieces are skipped. A null list
            // leaves the text null.
            bottomView?.text = info.bottomText?.mapNotNull { it.text }?.joinToString("")
            val btn = info.button
            // Visibility is set on both branches because the holder is reused. A hidden button
            // from an earlier card must show again here.
            if (btn == null || btn.text.isNullOrEmpty()) {
                button?.visibility = View.GONE
            } else {
                button?.visibility = View.VISIBLE
                button?.text = btn.text
                // The listener is replaced on every bind and captures this bind's goto. When
                // gotoHelperService is null, a tap does nothing.
                button?.setOnClickListener { ServiceManager.gotoHelperService?.gotoPage(it.context, btn.goto) }
            }
        }
    }
}
