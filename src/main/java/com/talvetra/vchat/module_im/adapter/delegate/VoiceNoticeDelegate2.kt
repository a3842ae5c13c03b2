/*
 * Renders guider notice messages as a send time plus one styled, partly clickable line of text.
 * onCreateViewHolder inflates the shared notice layout, and onBindViewHolder casts the holder and
 * calls bindNotice. bindNotice shows the send time, then rebuilds the holder's reused
 * SpannableStringBuilder from the message's text beans. Beans without a goto get a colour span,
 * and beans with one get a GotoSpan that logs a query key and forwards the goto to the holder's
 * listener when tapped. The text view is hidden whenever the built text is empty.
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

class VoiceNoticeDelegate2 : BaseMessageDelegate() {
    override fun onBindViewHolder(items: MutableList<VchatUIMessage>, position: Int, holder: RecyclerView.ViewHolder, payloads: MutableList<Any>) {
        super.onBindViewHolder(items, position, holder, payloads)
        val holder = holder as VoiceNoticeViewHolder
        holder.bindNotice(items, position, groupAdapter?.label, title2, subtitle, isEnabled, exclude, include)
    }

    /**
     * This delegate handles messages of content type MSG_GUIDER_NOTICE_MESSAGE.
     */
    override fun getContentType(): Int =
            VchatMessageContentType.MSG_GUIDER_NOTICE_MESSAGE

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return VoiceNoticeViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_chat_voice_notice_type, parent, false), renderer)
    }

    class VoiceNoticeViewHolder constructor(itemView: View, renderer: ChatItemActionListener?) : BaseChatViewHolder<VchatUIMessage>(itemView, renderer) {
        private val textView: TextView = itemView.findViewById(R.id.notice_text)

        //这个会一直被复用
        val noticeBuilder = SpannableStringBuilder()

        fun bindNotice(data: List<VchatUIMessage>, position: Int, attach: String?, bgHex: String?, textHex: String?, isRobot: Boolean, exclude: List<String>?, include: List<String>?) {
            val item = ChatMessageHelper.getMessageAt(position, data)
            itemView.tag = item
            itemView.setTag(R.id.im_chat_msg_item_tag, item)
            if (item != null) {
                // The send time is updated only when a message exists at this position.
                ChatMessageHelper.showSendTime(timeView, item)
            }

            var singleNoticeMessage: VchatVoiceNoticeMessage? = null
            // Both item and item.message are checked, so a missing message leads to empty, hidden
            // text instead of an exception.
            if (item != null && item.message != null) {
                singleNoticeMessage = item.message.singleNoticeMessage
            }
            if (singleNoticeMessage != null) {
                // The builder is reused across binds of this recycled holder, so the previous
                // notice must be removed first.
                noticeBuilder.clear()
                try {
                    // realPosition tracks the builder length before each bean. Example: beans "New
                    // " and "offer" give spans 0..4 and 4..9.
                    var realPosition = 0
                    if (singleNoticeMessage.text != null) for (bean in singleNoticeMessage.text) {
                        var maxLenth = 0
                        if (TextUtils.isEmpty(bean.goto)) {
                            if (bean.text == null) continue
                            noticeBuilder.append(bean.text)
                            // SPAN_EXCLUSIVE_INCLUSIVE lets this colour span grow over text
                            // appended directly after it, so it also covers the text of the beans
                            // that follow.
                            noticeBuilder.setSpan(ForegroundColorSpan(TextFormatUtils.parseColor(bean.colour)), realPosition, realPosition + bean.text!!.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
                            maxLenth = bean.text!!.length
                        } else {
                            // The elvis skips a bean with null text before anything is appended,
                            // so realPosition stays equal to the builder length.
                            val text = bean.text ?: continue
                            noticeBuilder.append(text)
                            noticeBuilder.setSpan(GotoSpan(bean, this), realPosition, realPosition + bean.text!!.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                            maxLenth = bean.text!!.length
                        }
                        realPosition += maxLenth
                    }
                    textView.text = noticeBuilder
                } catch (e: Exception) {
                    // Fallback when styling throws, for example on a colour parseColor rejects:
                    // the builder is emptied and the raw texts are appended again, with no
                    // spans.
                    noticeBuilder.clear()
                    if (singleNoticeMessage.text != null) for (bean in singleNoticeMessage.text) {
                        bean.text?.let { noticeBuilder.append(it) }
                    }
                    textView.text = noticeBuilder
                }
            } else {
                textView.text = ""
            }
            // LinkMovementMethod is needed for taps on a GotoSpan to reach its onClick.
            textView.movementMethod = LinkMovementMethod.getInstance()
            // The text view is hidden when no bean contributed any text.
            textView.visibility = if (!TextUtils.isEmpty(textView.text)) View.VISIBLE else View.GONE
        }

        class GotoSpan(private val bean: VchatVoiceNoticeBean, private val holder: VoiceNoticeViewHolder) : ClickableSpan() {
            override fun onClick(widget: View) {
                val queryParams = ServiceManager.gotoHelperService?.parseGotoQuery(bean.goto)
                // The logged key is the goto query's "a" value, or "key" when "a" is absent.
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
             * Draws the link in the bean's colour with no underline or shadow, parsing the colour
             * again on each draw.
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
