/*
 * Renders single-notice chat messages as one styled, partly clickable line of text, and can
 * collapse an anchor greeting row to zero height. onCreateViewHolder inflates the notice layout,
 * and onBindViewHolder casts the holder and calls bindNotice. bindNotice rebuilds the holder's
 * reused SpannableStringBuilder from the message's text beans, giving each bean either a colour
 * span or a clickable GotoSpan. It then sets the text view's visibility and decides the row height
 * from a stored per-recipient time. A tapped GotoSpan logs a key from its goto query and passes
 * the goto string to the holder's listener.
 */
package com.talvetra.vchat.module_im.adapter.delegate

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.bb.common.util.collection.StringUtil
import com.talvetra.vchat.framework.util.PreferenceCache
import com.talvetra.vchat.framework.util.TextFormatUtils
import com.talvetra.vchat.R
import com.talvetra.vchat.module_im.adapter.BaseChatViewHolder
import com.talvetra.vchat.module_im.adapter.BaseMessageDelegate
import com.talvetra.vchat.module_im.adapter.ChatItemActionListener
import com.talvetra.vchat.module_im.adapter.ChatMessageHelper
import com.talvetra.vchat.module_im.entity.VchatMessageContentType
import com.talvetra.vchat.module_im.entity.VchatUIMessage
import com.talvetra.vchat.module_im.entity.VchatVoiceNoticeBean
import com.talvetra.vchat.module_im.entity.VchatVoiceNoticeMessage
import com.talvetra.vchat.satistics.log.Log377

class AnchorVoiceNoticeDelegate : BaseMessageDelegate() {
    override fun onBindViewHolder(items: MutableList<VchatUIMessage>, position: Int, holder: RecyclerView.ViewHolder, payloads: MutableList<Any>) {
        super.onBindViewHolder(items, position, holder, payloads)
        val holder = holder as AnchorVoiceNoticeViewHolder
        holder.bindNotice(items, position, groupAdapter?.label, title2, subtitle, isEnabled, exclude, include)
    }

    /**
     * This delegate handles messages of content type SINGLE_NOTICE.
     */
    override fun getContentType(): Int =
            VchatMessageContentType.SINGLE_NOTICE

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return AnchorVoiceNoticeViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_chat_voice_notice_type, parent, false), renderer)
    }

    class AnchorVoiceNoticeViewHolder constructor(itemView: View, renderer: ChatItemActionListener?) : BaseChatViewHolder<VchatUIMessage>(itemView, renderer) {
        private val textView: TextView = itemView.findViewById(R.id.notice_text)

        //这个会一直被复用
        val noticeBuilder = SpannableStringBuilder()

        fun bindNotice(data: List<VchatUIMessage>, position: Int, attach: String?, bgHex: String?, textHex: String?, isRobot: Boolean, exclude: List<String>?, include: List<String>?) {
            val item = ChatMessageHelper.getMessageAt(position, data)
            // The row view carries its message both as the plain tag and under
            // im_chat_msg_item_tag.
            itemView.tag = item
            itemView.setTag(R.id.im_chat_msg_item_tag, item)

            val singleNoticeMessage: VchatVoiceNoticeMessage? = item?.message?.singleNoticeMessage
            if (singleNoticeMessage != null) {
                // The builder outlives each bind of this recycled holder, so without clearing it
                // the previous notice's text and spans would come before the new one.
                noticeBuilder.clear()
                try {
                    // realPosition is the builder length before the current bean, so each span
                    // covers exactly that bean's text. Example: beans "Hi " and "there" give spans
                    // 0..3 and 3..8.
                    var realPosition = 0
                    if (singleNoticeMessage.text != null) for (bean in singleNoticeMessage.text) {
                        var maxLenth = 0
                        // A bean with no goto gets only a colour span; a bean with a goto gets a
                        // GotoSpan, which also colours it. Beans with null text are skipped
                        // without moving realPosition.
                        if (TextUtils.isEmpty(bean.goto)) {
                            if (bean.text == null) continue
                            noticeBuilder.append(bean.text)
                            noticeBuilder.setSpan(ForegroundColorSpan(TextFormatUtils.parseColor(bean.colour)), realPosition, realPosition + bean.text!!.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                            maxLenth = bean.text!!.length
                        } else {
                            if (bean.text == null) continue
                            noticeBuilder.append(bean.text)
                            noticeBuilder.setSpan(GotoSpan(bean, this), realPosition, realPosition + bean.text!!.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                            maxLenth = bean.text!!.length
                        }
                        realPosition += maxLenth
                    }
                    textView.text = noticeBuilder
                } catch (e: Exception) {
                    if (singleNoticeMessage.text != null) for (bean in singleNoticeMessage.text) {
                        noticeBuilder.append(bean.text)
                    }
                    textView.text = noticeBuilder
                }
            } else {
                textView.text = ""
            }
            // LinkMovementMethod is what lets a tap on a GotoSpan reach its onClick.
            textView.movementMethod = LinkMovementMethod.getInstance()
            // Empty text, from a missing notice or from beans that all have null text, hides the
            // text view.
            textView.visibility = if (!TextUtils.isEmpty(textView.text)) View.VISIBLE else View.GONE

            if (item != null) {
                // Collapse the anchor's opening greeting once it was sent after the stored time
                var hide = false
                val lp = itemView.layoutParams
                // The time is stored per recipient under "online_anchor_hi" plus toUserId; the
                // default of 0 means hiding never applies.
                val onlineHiTime = PreferenceCache.getInstance().get("online_anchor_hi" + item.message.toUserId, 0L)
                // A row qualifies only with a positive stored time, a send time at or after it,
                // and content type 6. Example: with a stored time of 1000, a message sent at 1000
                // qualifies and one sent at 999 stays visible.
                if (onlineHiTime is Long && onlineHiTime > 0 && item.message != null && item.message.messageSendTime >= onlineHiTime && item.message.contentType == 6) {
                    if (StringUtil.isEqualStrings(item.message.messageFrom, "online_anchor_hi")) {
                        hide = true
                    }
                    if (!StringUtil.isEmpty(item.message.getAdditionalText())) {
                        val oldStr2 = item.message.getAdditionalText()
                        if (oldStr2.contains("online_anchor_hi")) {
                            hide = true
                        }
                    }
                }

                // Height 0 collapses the row while it stays in the adapter. The else branch must
                // reset WRAP_CONTENT because a recycled view may still have height 0 from a hidden
                // message.
                if (hide) {
                    lp.height = 0
                } else {
                    lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
                }
                itemView.layoutParams = lp
                // The decision is also recorded on the message as anchorMsgHide.
                item.anchorMsgHide = hide
            }
        }

        /**
         * Keeps the bean for its goto and colour, and the holder so that a tap can reach the
         * holder's listener.
         */
        class GotoSpan(private val bean: VchatVoiceNoticeBean, private val holder: AnchorVoiceNoticeViewHolder) : ClickableSpan() {
            override fun onClick(widget: View) {
                val queryParams = ServiceManager.gotoHelperService?.parseGotoQuery(bean.goto)
                // The logged key is the goto query's "a" value, or "key" when "a" is absent; it is
                // null if gotoHelperService is null.
                var a = queryParams?.get("a")
                if (a == null) {
                    a = queryParams?.get("key")
                }
                Log377.MessageLog.logNoticeClick(a)
                // A tap forwards the raw goto string through onUrlLongClick; with a null listener
                // only the log happens.
                holder.listener?.onUrlLongClick(widget, bean.goto)
            }

            /**
             * Replaces the default link look with the bean's colour, no underline and no shadow;
             * the colour is parsed again on each draw.
             */
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = TextFormatUtils.parseColor(bean.colour)
                ds.isUnderlineText = false
                ds.clearShadowLayer()
            }
        }
    }
}
