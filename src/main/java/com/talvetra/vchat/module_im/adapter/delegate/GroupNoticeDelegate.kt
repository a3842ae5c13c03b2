/*
 * Renders chat messages of the group new-notice rich-text content type as one styled text line.
 * The delegate inflates the shared notice layout and, on each bind, hands the list and position to
 * NoticeHolder. NoticeHolder looks the message up, shows its send time and status tips, then fills
 * the text. Which rich-text body appears depends on whether the signed-in account's id equals the
 * userId carried in the notice.
 */
package com.talvetra.vchat.module_im.adapter.delegate

import android.graphics.Color
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.vchat.R
import com.talvetra.vchat.module_im.adapter.BaseChatViewHolder
import com.talvetra.vchat.module_im.adapter.BaseMessageDelegate
import com.talvetra.vchat.module_im.adapter.ChatItemActionListener
import com.talvetra.vchat.module_im.adapter.ChatMessageHelper
import com.talvetra.vchat.module_im.entity.VchatMessageContentType
import com.talvetra.vchat.module_im.entity.VchatUIMessage
import com.talvetra.vchat.roomlink.room.audio.RichTextSpanBuilder
import com.meldatra.login.api.AccountHelper

class GroupNoticeDelegate : BaseMessageDelegate() {
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_chat_notice_type, parent, false)
        return NoticeHolder(view, renderer)
    }

    /**
     * The cast assumes the adapter passes only holders built by this delegate's
     * onCreateViewHolder; any other holder type throws ClassCastException. The base binding runs
     * first, then the notice-specific binding.
     */
    override fun onBindViewHolder(data: MutableList<VchatUIMessage>, position: Int, holder: RecyclerView.ViewHolder, payloads: MutableList<Any>) {
        super.onBindViewHolder(data, position, holder, payloads)
        (holder as NoticeHolder).bindNotice(data, position, groupAdapter?.label, title2, subtitle, enabled, exclude, include)
    }

    override fun getContentType(): Int {
        return VchatMessageContentType.MSG_GROUP_NEW_NOTICE_RICH_TEXT
    }

    class NoticeHolder(itemView: View, renderer: ChatItemActionListener?) : BaseChatViewHolder<VchatUIMessage>(itemView, renderer) {
        private val noticeText: TextView

        init {
            noticeText = itemView.findViewById(R.id.notice_text)
        }

        fun bindNotice(data: List<VchatUIMessage>, pos: Int, label: String?, title2: String?, subtitle: String?, enable: Boolean, exclude: List<String?>?, include: List<String?>?) {
            // When no message exists at pos, the method returns before changing any view.
            val msg = ChatMessageHelper.getMessageAt(pos, data) ?: return
            // The message is stored both as the plain tag and under the im_chat_msg_item_tag key,
            // so either lookup on this reused view returns the message now bound.
            itemView.tag = msg
            itemView.setTag(R.id.im_chat_msg_item_tag, msg)
            ChatMessageHelper.showSendTime(timeView, msg)
            ChatMessageHelper.bindStatusTips(bottomDescView, msg)
            // Size and color are applied on every bind because holders are recycled across
            // messages.
            noticeText.textSize = 13f
            // The color string has eight hex digits, so Color.parseColor reads the first pair as
            // alpha.
            noticeText.setTextColor(Color.parseColor("#4d242323"))
            // A new builder on each bind keeps spans from a previous message out of this one.
            val builder = SpannableStringBuilder()
            // The notice's own user sees the owner text, everyone else the other text
            if (AccountHelper.getSelfUserId() == msg.message?.groupNewNoticeRichTextMessage?.userId) {
                RichTextSpanBuilder.appendRichText(noticeText, builder, msg.message?.groupNewNoticeRichTextMessage?.ownerContent)
                noticeText.text = builder
            } else {
                RichTextSpanBuilder.appendRichText(noticeText, builder, msg.message?.groupNewNoticeRichTextMessage?.otherContent)
                noticeText.text = builder
            }
        }
    }
}
