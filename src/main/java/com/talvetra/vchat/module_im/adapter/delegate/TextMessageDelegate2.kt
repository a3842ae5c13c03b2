/*
 * Renders group at-member text messages in a chat RecyclerView. The delegate picks one of two item
 * layouts at inflation time, based on its report mode. On each bind it copies that mode and its
 * sender status map into the holder before calling bind. The holder's bind chooses the self or
 * others side and fills it: rich text tinted by the cached bubble, an optional voice-notice line,
 * a warn notice, a group role tag and a report-selection icon. Tapping a selection icon flags the
 * message as selected, with at most 20 selected at once, and asks the listener to refresh the
 * list.
 */
package com.talvetra.vchat.module_im.adapter.delegate

import android.graphics.Color
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.talvetra.vchat.app.common.VchatCloundConfig
import com.talvetra.vchat.bb.common.widget.LinkTouchMovementMethod
import com.talvetra.vchat.bb.common.widget.LoadingImageView
import com.talvetra.vchat.framework.util.TextFormatUtils
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.R
import com.talvetra.vchat.module_im.action.GotoSpan
import com.talvetra.vchat.module_im.adapter.BaseChatViewHolder
import com.talvetra.vchat.module_im.adapter.BaseMessageDelegate
import com.talvetra.vchat.module_im.adapter.ChatItemActionListener
import com.talvetra.vchat.module_im.adapter.ChatMessageHelper
import com.talvetra.vchat.module_im.bubble.BubbleCache
import com.talvetra.vchat.module_im.entity.VchatMessage
import com.talvetra.vchat.module_im.entity.VchatMessageContentType
import com.talvetra.vchat.module_im.entity.VchatUIMessage
import com.talvetra.vchat.module_im.entity.VchatVoiceNoticeBean
import com.talvetra.vchat.module_im.entity.VchatWarnNoticeText
import com.talvetra.vchat.module_im.group.SpamUserStore
import com.talvetra.vchat.module_im.view.MessageBubbleAnimView
import com.talvetra.vchat.roomlink.room.audio.RichTextSpanBuilder
import com.talvetra.vchat.util.DoubleClickInterceptor
import java.util.ArrayList
import java.util.HashMap

/**
 * Holds the report mode and status map, which are shared with every holder it binds. The layout is
 * chosen in onCreateViewHolder, so holders created before a report-mode change keep their old
 * layout, while bind still follows the new mode. The select views are read as nullable and used
 * with safe calls, so a layout without them skips those steps.
 */
class TextMessageDelegate2 : BaseMessageDelegate() {

    private var reportMode = false
    /**
     * Keyed by sender id (vchatMessage.from). The holder receives this same map object on every
     * bind, so entries changed in place are seen on the next bind. setStatusMap swaps in a new
     * object instead.
     */
    private var statusMap: HashMap<String, Boolean> = HashMap()

    fun setReportMode(mode: Boolean) {
        this.reportMode = mode
    }

    fun getReportMode() = this.reportMode

    fun getStatusMap() = this.statusMap

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        // reportMode is read only here, so it must be set before the RecyclerView creates holders
        // for the layout to match.
        val view = LayoutInflater.from(parent.context).inflate(if(reportMode) R.layout.item_chat_text_type_for_report else R.layout.item_chat_text_type, parent, false)
        return TextMessageViewHolder(view, renderer)
    }

    override fun onBindViewHolder(
        items: MutableList<VchatUIMessage>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: MutableList<Any>
    ) {
        // Report mode and status map are pushed before bind because bind reads both. isEnabled is
        // used both as the holder's group flag and as the isGroup argument, and the group label
        // may be null when there is no groupAdapter.
        super.onBindViewHolder(items, position, holder, payloads)
        if(holder is TextMessageViewHolder){
            holder.setReportMode(getReportMode())
            holder.setStatusMap(getStatusMap())
            holder.isGroupChat = isEnabled
            holder.bind(
                items, position, groupAdapter?.label, title2, subtitle,isEnabled, exclude, include)
        }
    }

    fun setStatusMap(status: HashMap<String, Boolean>){
        this.statusMap = status
    }

    /**
     * Binds one message into either the self or the others half of the item. Every visibility it
     * touches is set on both paths because recycled holders keep whatever the previous message
     * left.
     */
    class TextMessageViewHolder(itemView: View, listener: ChatItemActionListener?) : BaseChatViewHolder<VchatUIMessage>(itemView, listener) {

        private var statusMap: HashMap<String, Boolean> = HashMap()

        private var reportMode: Boolean = false

        private val textOthersLayout: RelativeLayout = itemView.findViewById(R.id.rl_text_others)
        private val othersContent: TextView = itemView.findViewById(R.id.tv_chat_content_others)
        private val selfContent: TextView = itemView.findViewById(R.id.tv_chat_content_self)
        private val selfLayout: View = itemView.findViewById(R.id.rl_chat_content_self)
        private val othersLayout: View = itemView.findViewById(R.id.rl_chat_content_others)
        private val selfBubble: MessageBubbleAnimView = itemView.findViewById(R.id.mbv_chat_content_self)
        private val othersBubble: MessageBubbleAnimView = itemView.findViewById(R.id.mbv_chat_content_others)
        private val selfTextLayout: RelativeLayout = itemView.findViewById(R.id.rl_text_self)

        //举报模式下显示和选择
        private val selfSelectLayout:View? = itemView.findViewById(R.id.group_report_self_msg_select_layout)
        private val selfSelectIcon:ImageView? = itemView.findViewById(R.id.group_report_self_msg_select_iv)
        private val othersSelectLayout:View? = itemView.findViewById(R.id.group_report_msg_select_layout)
        private val othersSelectIcon:ImageView? = itemView.findViewById(R.id.group_report_msg_select_iv)

        private val loadingView: LoadingImageView = itemView.findViewById(R.id.liv_chat_loading)

        private val nickNameView: TextView = itemView.findViewById(R.id.chat_group_user_nick_name)

        //群身份标签
        private val ownerTag: TextView = itemView.findViewById(R.id.create_famliy_group_owner_tag)

        //警告提示内容
        private val noticeContent: TextView = itemView.findViewById(R.id.tv_chat_content_notice)

        private val noticeText: TextView = itemView.findViewById(R.id.tv_notice_text)

        private var isAtMessage = false

        /**
         * Both content views forward long presses to the listener with the message kept in
         * itemView.tag, which bind sets first. With no listener the press is still consumed by
         * returning true.
         */
        init {
            selfContent.setOnLongClickListener {
                val listener = this.listener
                return@setOnLongClickListener (listener?.onItemLongPress(it,itemView.tag as VchatUIMessage)
                    ?: true)
            }
            othersContent.setOnLongClickListener{
                val listener = this.listener
                return@setOnLongClickListener (listener?.onItemLongPress(it,itemView.tag as VchatUIMessage)
                    ?: true)
            }
        }

        fun setStatusMap(statusMap: HashMap<String, Boolean>){
            this.statusMap = statusMap
        }

        fun setReportMode(mode:Boolean) {
            this.reportMode = mode
        }

        /**
         * Shared by both select icons. Repeated clicks are filtered first. Selecting is refused at
         * 20 already selected: with 20 it shows a toast and the icon stays off, with 19 it turns
         * on. Deselecting is never blocked. With no listener the count counts as 0.
         */
        private val clickListener = View.OnClickListener{
            //防连点
            if(!DoubleClickInterceptor.isNoDoubleClick(itemView)){
                return@OnClickListener
            }
            var isSelect = !it.isSelected
            val listener = this.listener

            if(isSelect && (listener?.getSelectedCount() ?: 0) >= 20)  {
                ToastUtil.showToast("最多可选20条消息")
                return@OnClickListener
            }
            it.isSelected = isSelect
            // Safe cast: if the tag is not a VchatUIMessage, the icon still toggles but no message
            // is flagged.
            var message = itemView.tag as? VchatUIMessage
            message?.message?.isReportSelected = isSelect
            val listener2 = this.listener
            listener2?.onListRefresh()
        }



        fun bind(
            data: List<VchatUIMessage>,
            position: Int,
            group: String?,
            title: String?,
            subtitle: String?,
            isGroup: Boolean,
            exclude: List<String>?,
            include: List<String>?
        ) {
            // If no message is found, the holder keeps its previous content. The tags are set
            // before the second early return, so long presses see the new item even when it has no
            // inner message.
            val message = ChatMessageHelper.getMessageAt(position, data) ?: return
            itemView.tag = message
            othersContent.setTag(R.id.im_chat_msg_item_tag,message)
            selfContent.setTag(R.id.im_chat_msg_item_tag,message)
            val vchatMessage = message.message ?: return

            val vchatVoiceNoticeMessage = vchatMessage.msgNoticeForAdapter
            // A null or empty part list hides the line. LinkMovementMethod is needed for the
            // ClickableSpans built in buildNoticeText to receive taps.
            if(vchatVoiceNoticeMessage?.text == null || vchatVoiceNoticeMessage.text.isNullOrEmpty()){
                noticeText.visibility = View.GONE
            } else {
                noticeText.text = buildNoticeText(vchatVoiceNoticeMessage.text)
                noticeText.visibility = View.VISIBLE
                noticeText.movementMethod = LinkMovementMethod.getInstance()
            }

            ChatMessageHelper.showSendTime(timeView, message)
            ChatMessageHelper.bindStatusTips(bottomDescView, message)

            // The branch follows isFromSelf with subtitle as given: a true result fills the self
            // layout and hides the other side. Every branch sets both layouts' visibility because
            // recycled holders keep the state of the last message they showed.
            if (ChatMessageHelper.isFromSelf(vchatMessage, subtitle)) {
                isAtMessage = true
                selfTextLayout.visibility = View.VISIBLE
                textOthersLayout.visibility = View.GONE
                val content = SpannableStringBuilder()
                // Bubble info is looked up by remoteId. A missing bubble passes a null text colour
                // to the rich text builder.
                val bubble = BubbleCache.getBubbleInfo(vchatMessage.remoteId)
                RichTextSpanBuilder.appendRichTextColored(selfContent, content, vchatMessage.groupAtMemberMessage?.content, null, bubble?.textColor)
                selfContent.text = content
                // Only the self side shows the sending state, through loadingView.
                handleSendStateView(vchatMessage, loadingView)
                if (reportMode) {
                    selfSelectLayout?.visibility = View.VISIBLE
                    selfSelectIcon?.isSelected = vchatMessage.isReportSelected
                    selfSelectIcon?.setOnClickListener(clickListener)
                } else {
                    selfSelectLayout?.visibility = View.GONE
                }


                applyBubbleStyle(selfContent, selfBubble, selfContent, BubbleCache.getBubbleInfo(vchatMessage.remoteId), false)
            } else {
                isAtMessage = false
                selfTextLayout.visibility = View.GONE
                textOthersLayout.visibility = View.VISIBLE

                // The cloud config maps a warn hide type to a show flag, and hideType falls back
                // to "" when there is no warn notice. Example: textHide set, map {"a":"1"},
                // hideType "a" gives showType "1", so the normal content is shown. With hideType
                // "b", showType is null and textHide replaces the content.
                val hideTypeMap = VchatCloundConfig.imWarnHideTypes
                val hideType = vchatMessage.vchatWarnNoticeMessage?.hideType ?: ""
                //“1”：“显示”
                val showType = hideTypeMap?.get(hideType)
                if (!TextUtils.isEmpty(vchatMessage.vchatWarnNoticeMessage?.textHide) && showType != "1") {
                    othersContent.text = vchatMessage.vchatWarnNoticeMessage?.textHide
                } else {
                    // Messages sent strictly before the sender's recorded spam time are masked.
                    // Example: block time 1000 and send time 900 give the placeholder, while send
                    // time 1000 shows the content.
                    val blockSendTime: Long? = SpamUserStore.getSpamUserTime(vchatMessage.from)
                    val messageSendTime = vchatMessage.messageSendTime
                    if (blockSendTime != null && blockSendTime > messageSendTime) {
                        othersContent.text = "***消息已被隐藏"
                    } else {
                        val content = SpannableStringBuilder()
                        val bubble = BubbleCache.getBubbleInfo(vchatMessage.remoteId)
                        RichTextSpanBuilder.appendRichTextColored(othersContent, content, vchatMessage.groupAtMemberMessage?.content, null, bubble?.textColor)
                        othersContent.text = content
                    }
                }
                // Runs on the others side only. The showType computed above decides whether the
                // after lines are used.
                bindWarnNotice(vchatMessage, showType)
                // Type 2 shows the sender nickname and a role tag. The subtitle code selects the
                // label, text colour and background drawable. An unknown code or an empty subtitle
                // hides the tag, so a recycled tag never shows a stale role.
                if (vchatMessage.messageType == 2) {
                    nickNameView.visibility = View.VISIBLE
                    nickNameView.text = getMessageTitle(vchatMessage)
                    val messageSubTitle = getMessageSubtitle(vchatMessage)
                    if(!TextUtils.isEmpty(messageSubTitle)) {
                        when (messageSubTitle) {
                            "1" -> { // 群主
                                ownerTag?.visibility = View.VISIBLE
                                ownerTag?.text = "群主"
                                ownerTag?.setTextColor(Color.parseColor("#603404"))
                                ownerTag?.setBackgroundResource(R.drawable.at_chat_group_member_tag_owner)
                            }
                            "2" -> { // 管理员
                                ownerTag?.visibility = View.VISIBLE
                                ownerTag?.text = "管理员"
                                ownerTag?.setTextColor(Color.parseColor("#C36814"))
                                ownerTag?.setBackgroundResource(R.drawable.at_chat_group_member_tag_owner)

                            }
                            "1001" -> { // 族长
                                ownerTag?.visibility = View.VISIBLE
                                ownerTag?.text = "族长"
                                ownerTag?.setTextColor(Color.parseColor("#603404"))
                                ownerTag?.setBackgroundResource(R.drawable.at_chat_group_member_tag_owner)
                            }
                            "1002" -> { // 副族长
                                ownerTag?.visibility = View.VISIBLE
                                ownerTag?.setTextColor(Color.parseColor("#135243"))
                                ownerTag?.text = "副族长"
                                ownerTag?.setBackgroundResource(R.drawable.at_chat_group_member_tag_manager1)
                            }
                            "1003" -> { // 长老
                                ownerTag?.visibility = View.VISIBLE
                                ownerTag?.text = "长老"
                                ownerTag?.setTextColor(Color.parseColor("#5127A6"))
                                ownerTag?.setBackgroundResource(R.drawable.at_chat_group_member_tag_manager2)
                            }
                            else -> {
                                ownerTag?.visibility = View.GONE
                            }
                        }
                    }else{
                        ownerTag?.visibility = View.GONE
                    }
                }else{
                    nickNameView.visibility = View.GONE
                    ownerTag.visibility = View.GONE
                }

                // Same selection wiring as the self side. The icon state is restored from the
                // message's isReportSelected flag, so it stays correct after recycling.
                if (reportMode){
                    othersSelectLayout?.visibility = View.VISIBLE
                    othersSelectIcon?.isSelected = vchatMessage.isReportSelected
                    othersSelectIcon?.setOnClickListener(clickListener)
                }else{
                    othersSelectLayout?.visibility = View.GONE
                }

                // The final argument is true for the others side and false on the self side.
                applyBubbleStyle(othersContent, othersBubble, othersContent, BubbleCache.getBubbleInfo(vchatMessage.remoteId), true)
            }
            // An absent sender key yields false, so only an explicit true entry in statusMap turns
            // the flag on.
            bindMessageInternal(isGroup, group, message, title, exclude, include, statusMap[vchatMessage.from] == true)
            updateBadges(vchatMessage)
            // Tapping either bubble container routes to /app/flutter with the bubble page url, an
            // empty url_param map and transparent mode. The listeners are reassigned on every
            // bind.
            selfLayout.setOnClickListener {
                val bundle = Bundle()
                bundle.putString("url", "user_vip_bubble_page")
                val params = HashMap<String, String>()
                bundle.putSerializable("url_param", params)
                bundle.putString("flutterview_transparency_mode", "transparent")
                ARouter.getInstance().build("/app/flutter").with(bundle).navigation()
            }
            othersLayout.setOnClickListener {
                val bundle = Bundle()
                bundle.putString("url", "user_vip_bubble_page")
                val params = HashMap<String, String>()
                bundle.putSerializable("url_param", params)
                bundle.putString("flutterview_transparency_mode", "transparent")
                ARouter.getInstance().build("/app/flutter").with(bundle).navigation()
            }
        }

        /**
         * Concatenates the parts, using startPos as the running offset. A part with a goto gets a
         * ClickableSpan that passes the goto to listener.onUrlLongClick and draws in its colour
         * with no underline or shadow. Other parts get a ForegroundColorSpan. Example: "ab" with a
         * goto, then "cde" without, gives a clickable span over 0..2 and a colour span over 2..5.
         * Parts with null text are skipped and do not advance startPos.
         */
        private fun buildNoticeText(parts: ArrayList<VchatVoiceNoticeBean>?): SpannableStringBuilder {
            val s = SpannableStringBuilder()

            if (parts == null) return s

            try {
                var startPos = 0
                // The !! on an element throws for a null element, which sends control to the catch
                // below.
                for (text in parts!!) {
                    // 文字为空的片段直接跳过
                    val content = text!!.text ?: continue
                    if (!TextUtils.isEmpty(text.goto)) {
                        s.append(content)
                        s.setSpan(object : ClickableSpan() {
                            override fun onClick(widget: View) {
                                listener?.onUrlLongClick(widget, text.goto)
                            }

                            // Runs at draw time, outside the try, so a failing colour here is not
                            // covered by the plain-text fallback.
                            override fun updateDrawState(ds: TextPaint) {
                                super.updateDrawState(ds)
                                ds.color = TextFormatUtils.parseColor(text.colour)
                                ds.isUnderlineText = false
                                ds.clearShadowLayer() //消除文字阴影
                            }
                        }, startPos, startPos + content.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    } else {
                        s.append(content)
                        s.setSpan(ForegroundColorSpan(TextFormatUtils.parseColor(text.colour)), startPos, startPos + content.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
                    }

                    startPos += content.length
                }
                return s
            } catch (e: Exception) {
                // Any exception discards everything built so far and rebuilds the line as unstyled
                // text. Null elements and null texts are skipped on this path.
                s.clear()
                s.clearSpans()
                for (text in parts!!) {
                    // Null elements and parts without text are skipped here.
                    val content = text?.text ?: continue
                    s.append(content)
                }

                return s
            }

        }

        /**
         * The after lines are used only when showType is "1" and after exists. Otherwise before
         * takes priority over text. When neither exists, the notice is hidden. Example: showType
         * null with both before and after present shows before.
         */
        private fun bindWarnNotice(message: VchatMessage, showType: String?) {
            if (message.vchatWarnNoticeMessage?.notice != null && message.vchatWarnNoticeMessage?.notice?.after != null && showType == "1") {
                bindNoticeLines(noticeContent, message.vchatWarnNoticeMessage?.notice?.after, message.remoteId)
            } else {
               if (message.vchatWarnNoticeMessage?.notice?.before != null) {
                   bindNoticeLines(noticeContent, message.vchatWarnNoticeMessage?.notice?.before, message.remoteId)
                } else if(message.vchatWarnNoticeMessage?.notice?.text != null) {
                   bindNoticeLines(noticeContent, message.vchatWarnNoticeMessage?.notice?.text, message.remoteId)
               } else {
                   noticeContent.visibility = View.GONE
               }
            }
        }

        /**
         * Appends each line and records its start offset. A colour span and a GotoSpan carrying
         * chatId are added only for non-empty colour or goto. A null list hides the view.
         */
        private fun bindNoticeLines(noticeContent: TextView?, textList: List<VchatWarnNoticeText>?, chatId: String) {
            if (textList == null) {
                noticeContent?.visibility = View.GONE
                return
            }
            noticeContent?.visibility = View.VISIBLE
            val spannableStringBuilder = SpannableStringBuilder()
            var isUrl = false
            for (text in textList) {
                val start  = spannableStringBuilder.length
                spannableStringBuilder.append(text.text)
                if (!TextUtils.isEmpty(text.colour)) {
                    spannableStringBuilder.setSpan(ForegroundColorSpan(TextFormatUtils.parseColor(text.colour)), start, spannableStringBuilder.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                }
                if (!TextUtils.isEmpty(text.goto)) {
                    isUrl = true
                    spannableStringBuilder.setSpan(GotoSpan(text.goto ?: "", chatId), start, spannableStringBuilder.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                }
            }
            // The link-aware movement method is installed only when at least one line has a goto.
            if (isUrl && noticeContent != null){
                noticeContent.movementMethod = LinkTouchMovementMethod.getInstance()
            }
            noticeContent?.text = spannableStringBuilder
        }
    }

     /**
      * Untyped entry point that casts the items to MutableList<VchatUIMessage> and forwards to the
      * typed override. The JvmName keeps its JVM signature apart from that override.
      */
     @JvmName("onBindViewHolderAny")
     fun onBindViewHolder(o: Any, position: Int, holder: RecyclerView.ViewHolder, payloads: MutableList<Any>) {
        onBindViewHolder(o as MutableList<VchatUIMessage>,position,holder,payloads)
    }

    /**
     * Ties this delegate to the group at-member text content type.
     */
    override  fun getContentType(): Int {
        return VchatMessageContentType.MSG_GROUP_AT_MEMBER_TEXT
    }
}
