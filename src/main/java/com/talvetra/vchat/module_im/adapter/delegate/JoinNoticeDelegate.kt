/*
 * Renders group join-notice rich-text messages, showing the text only when the message says the
 * current account should receive it. The delegate inflates the same notice layout as the
 * new-notice delegate and binds through JoinNoticeHolder. The holder looks up the message, sets
 * the time and status tips, then calls selfShouldReceive on the join payload. When that returns
 * true, it shows the titles rich text with a background chosen by bgboard; otherwise it hides the
 * text view. Visibility is set in both branches, so a recycled holder does not keep the previous
 * message's visibility.
 */
package com.talvetra.vchat.module_im.adapter.delegate

import android.graphics.Color
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.vchat.R
import com.talvetra.vchat.module_im.adapter.BaseChatViewHolder
import com.talvetra.vchat.module_im.adapter.BaseMessageDelegate
import com.talvetra.vchat.module_im.adapter.ChatItemActionListener
import com.talvetra.vchat.module_im.adapter.ChatMessageHelper
import com.talvetra.vchat.module_im.entity.VchatMessageContentType
import com.talvetra.vchat.module_im.entity.VchatUIMessage
import com.talvetra.vchat.roomlink.room.audio.RichTextSpanBuilder

class JoinNoticeDelegate : BaseMessageDelegate() {
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_chat_notice_type, parent, false)
        return JoinNoticeHolder(view, renderer)
    }

    /**
     * The cast assumes only holders from this delegate's onCreateViewHolder reach here; any other
     * type throws ClassCastException.
     */
    override fun onBindViewHolder(data: MutableList<VchatUIMessage>, position: Int, holder: RecyclerView.ViewHolder, payloads: MutableList<Any>) {
        super.onBindViewHolder(data, position, holder, payloads)
        (holder as JoinNoticeHolder).bindNotice(data, position, groupAdapter?.label, title2, subtitle, enabled, exclude, include)
    }

    override fun getContentType(): Int {
        return VchatMessageContentType.MSG_GROUP_JOIN_NOTICE_RICH_TEXT
    }

    class JoinNoticeHolder(itemView: View, renderer: ChatItemActionListener?) : BaseChatViewHolder<VchatUIMessage>(itemView, renderer) {
        private val noticeText: TextView

        init {
            noticeText = itemView.findViewById(R.id.notice_text)
        }

        fun bindNotice(data: List<VchatUIMessage>, pos: Int, label: String?, title2: String?, subtitle: String?, enable: Boolean, exclude: List<String?>?, include: List<String?>?) {
            // Returns before touching any view when no message exists at pos.
            val msg = ChatMessageHelper.getMessageAt(pos, data) ?: return
            itemView.tag = msg
            // Both tag slots hold the message, so either lookup on this reused view yields the
            // current one.
            itemView.setTag(R.id.im_chat_msg_item_tag, msg)
            ChatMessageHelper.showSendTime(timeView, msg)
            ChatMessageHelper.bindStatusTips(bottomDescView, msg)
            // Styling is reapplied on every bind because the holder is reused.
            noticeText.textSize = 13f
            noticeText.setTextColor(Color.parseColor("#4d242323"))
            // Stays false when the message or its join payload is null, or when the chain yields
            // null, so those messages end up hidden.
            var join = false
            if (msg.message != null && msg.message?.groupNewJoinNoticeRichTextMessage != null) {
                join = msg.message?.groupNewJoinNoticeRichTextMessage?.selfShouldReceive() ?: false
            }
            if (join) {
                // Set explicitly because this holder may last have been bound to a hidden notice.
                noticeText.visibility = View.VISIBLE
                // A fresh builder keeps spans from an earlier bind out of this text.
                val builder = SpannableStringBuilder()
                RichTextSpanBuilder.appendRichText(noticeText, builder, msg.message?.groupNewJoinNoticeRichTextMessage?.titles)
                noticeText.text = builder
                // "1" asks for the bordered background
                if (msg.message?.groupNewJoinNoticeRichTextMessage?.bgboard == "1") {
                    noticeText.setBackgroundResource(R.drawable.group_join_notice_msg_border_bg)
                } else {
                    // Clears a border left on this reused view by an earlier bind whose bgboard
                    // was "1".
                    ViewCompat.setBackground(noticeText, null)
                }
            } else {
                // GONE rather than INVISIBLE, so the text view takes no layout space.
                noticeText.visibility = View.GONE
            }
        }
    }
}
