/*
 * Renders text chat messages in a RecyclerView: the delegate inflates one of two layouts, hands
 * each holder a text provider and, on every bind, pushes report mode and the status map into the
 * holder before calling MessageViewHolder.bind. bind picks the self or others branch, turns the
 * message text into a SpannableStringBuilder (redirect placeholders become RedirectLinkSpan,
 * otherwise the first URL becomes a WebLinkSpan or VersionUpdateSpan), and fills notice lines,
 * member tags, selection boxes and bubbles. Holders are recycled, so every branch sets each view's
 * visibility and text again. The companion SpanFactory builds the same spans as buildText, without
 * touching any views.
 */
package com.talvetra.vchat.module_im.adapter.delegate

import android.content.Context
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
import com.talvetra.vchat.app.R
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.app.common.VchatCloundConfig
import com.talvetra.vchat.app.common.api.response.AppConfigResponse
import com.talvetra.vchat.bb.common.widget.LinkTouchMovementMethod
import com.talvetra.vchat.bb.common.widget.LoadingImageView
import com.talvetra.vchat.bb.common.util.collection.StringUtil
import com.talvetra.vchat.framework.util.GsonUtils
import com.talvetra.vchat.framework.util.PreferenceCache
import com.talvetra.vchat.framework.util.TextFormatUtils
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module_im.adapter.BaseChatViewHolder
import com.talvetra.vchat.module_im.adapter.BaseMessageDelegate
import com.talvetra.vchat.module_im.adapter.ChatItemActionListener
import com.talvetra.vchat.module_im.adapter.ChatMessageHelper
import com.talvetra.vchat.module_im.action.GotoSpan
import com.talvetra.vchat.module_im.bubble.BubbleCache
import com.talvetra.vchat.module_im.bubble.UrlParser
import com.talvetra.vchat.module_im.entity.VchatMessage
import com.talvetra.vchat.module_im.entity.VchatMessageContentType
import com.talvetra.vchat.module_im.entity.VchatUIMessage
import com.talvetra.vchat.module_im.entity.VchatVoiceNoticeBean
import com.talvetra.vchat.module_im.entity.VchatWarnNoticeText
import com.talvetra.vchat.module_im.group.SpamUserStore
import com.talvetra.vchat.module_im.view.MessageBubbleAnimView
import com.talvetra.vchat.module_im.widget.RedirectLinkSpan
import com.talvetra.vchat.module_im.widget.VersionUpdateSpan
import com.talvetra.vchat.module_im.widget.WebLinkSpan
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.meldatra.login.api.AccountHelper
import java.util.ArrayList
import java.util.HashMap
import org.json.JSONObject

/**
 * Delegate for content type TEXT; the holder layout is fixed when the holder is created, while
 * report mode and the status map are handed over again on every bind.
 */
open class TextMessageDelegate: BaseMessageDelegate {

    private var context: Context? = null
    /**
     * Passed to each holder as its showAvatar argument.
     */
    private var selfEnabled = false
    //true: 举报模式下使用item_chat_text_type_for_report布局
    private var forReport = false

    /**
     * Both arguments are optional; the context given here, not the parent's context, is handed to
     * holders and reaches the link spans they build.
     */
    constructor(context: Context? = null, selfEnabled: Boolean = false): super() {
        this.context = context
        this.selfEnabled = selfEnabled
    }
    /**
     * No-argument form, same as passing a null context and false.
     */
    constructor() : this(null, false)

    /**
     * Must be called before holders are created to affect the layout, since onCreateViewHolder
     * reads it; holders made earlier keep their inflated layout and only pick up the flag through
     * setReportMode on their next bind.
     */
    fun setForReport(forReport: Boolean) {
        this.forReport = forReport
    }

    fun isForReport(): Boolean = forReport

    /**
     * Passed by reference to every holder on bind; bind looks up the sender id in it, and a
     * missing entry counts as false.
     */
    var statusMap = hashMapOf<String, Boolean>()
        set(value) {
            field = value
        }

    override fun getContentType(): Int = VchatMessageContentType.TEXT

    /**
     * The holder receives renderer as its action listener.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup): RecyclerView.ViewHolder {
        // The report layout may carry the selection views that the holder looks up as nullable.
        val viewId = if (forReport) R.layout.item_chat_text_type_for_report else R.layout.item_chat_text_type
        val itemView = LayoutInflater.from(viewGroup.context).inflate(viewId, viewGroup, false)
        val vh =  MessageViewHolder(itemView, renderer, context, selfEnabled)
        // Routes text selection through getDisplayText so that a subclass override also applies
        // inside the holder, whose own default provider has the same logic.
        vh.setTextProvider { message -> getDisplayText(message) }
        return vh
    }

    /**
     * Open for subclasses; message type 2 reads groupText, every other type reads realText.
     */
    open fun getDisplayText(message: VchatMessage): String {
        return if (message.getMessageType() == 2) message.groupText else message.realText
    }

    /**
     * The base class binds first, then the holder gets this delegate's state and fills its views.
     */
    override fun onBindViewHolder(
        list: MutableList<VchatUIMessage>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: MutableList<Any>
    ) {
        super.onBindViewHolder(list, position, holder, payloads)
        val messageHolder = holder as? MessageViewHolder
        messageHolder?.apply {
            // Report mode and the status map are set before bind because bind reads both.
            setReportMode(forReport)
            setStatusMap(this@TextMessageDelegate.statusMap)
            this.isGroupChat = isGroupChat
            // A missing groupAdapter passes a null label.
            bind(list, position, groupAdapter?.label, title, subtitle, isGroupChat, exclude, include)
        }
    }

    companion object SpanFactory {
        /**
         * Returns null when the message is null or the text is empty, and on any exception returns
         * the plain text with no spans, so callers must handle null.
         */
        fun buildSpannable(message: VchatMessage?, text: String?, context: Context?): SpannableStringBuilder? {

            try {
                if (message == null || TextUtils.isEmpty(text)) return null
                val redirectList = message.redirectGotoList
                // Only the first entry of redirectGotoList is checked for non-null goto, replace
                // and text; later entries are not checked here.
                val hasGotoAction =
                    !redirectList.isNullOrEmpty() && redirectList[0] != null && redirectList[0].goto != null && redirectList[0].replace != null && redirectList[0].text != null
                // The placeholder search also only uses the first entry, so the redirect path is
                // skipped when the text lacks that placeholder even if later entries would match.
                val hasGotoText =
                    hasGotoAction && text != null && text.contains(redirectList?.firstOrNull()?.replace ?: "")
                if (hasGotoAction && hasGotoText) {
                    val sb = SpannableStringBuilder(text)
                    // A later entry whose text is null throws at the !! below, and the outer catch
                    // then returns the plain text without any spans.
                    redirectList?.forEachIndexed { _, gotoInfo ->
                        val replace = gotoInfo.replace.orEmpty()
                        val replaceWith = gotoInfo.text
                        if (!TextFormatUtils.isNullOrEmpty(replace)) {
                            // Replaces every occurrence, not just the first. Each pass searches
                            // on after the text just put in, so a replacement text that contains
                            // its own placeholder is not replaced again.
                            var start = sb.toString().indexOf(replace)
                            while (start != -1) {
                                // Worked example: in "A {p} B {p}" with "{p}" replaced by "link",
                                // the first hit is at 2, so the span covers 2..6 and the next
                                // search starting at 6 finds the second "{p}" at 9, covering
                                // 9..13.
                                val end = start + replaceWith!!.length
                                sb.replace(start, start + replace.length, replaceWith)
                                // A new span object is made for each hit, since one span instance
                                // can only be attached to one range.
                                val what = RedirectLinkSpan(gotoInfo, context)
                                sb.setSpan(what, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                                start = sb.toString().indexOf(replace, end)
                            }
                        }
                    }
                    return sb
                } else {
                    // Redirect path not taken: only a URL found by UrlParser becomes a link; with
                    // no URL the text is returned without spans.
                    val url = UrlParser.findUrl(text!!)
                    if (TextUtils.isEmpty(url)) return SpannableStringBuilder(text)
                    // range is a mutable two-element array of start and end; if UrlParser gives no
                    // range the plain text is returned.
                    val range = UrlParser.findUrlRange(text) ?: return SpannableStringBuilder(text)
                    // limit = 2 splits on the first occurrence only, so the result has a prefix
                    // and one suffix.
                    val array = text!!.split(url!!, limit = 2)
                    if (array.isEmpty())  return SpannableStringBuilder(text)
                    val sb = SpannableStringBuilder()
                    val prefix = array[0]
                    // If the URL occurs more than once, everything after the first occurrence is
                    // kept as suffix, including any later occurrences.
                    val suffix = array[1]

                    // Prefix data without URL
                    val prefixStart = 0
                    val prefixEnd = prefix.length
                    // Colours only the prefix; an empty prefix gives a zero-length span.
                    val redColorSpan = ForegroundColorSpan(DeviceInfo.getColor(R.color.color_000000))
                    // The URL is shown as redirectText only when that text is not blank and
                    // hasRedirect equals 1; in every other case the raw URL is shown.
                    val replaceUrl = !TextFormatUtils.isBlank(message.redirectText) && message.hasRedirect == 1

                    sb.append(prefix)
                    sb.setSpan(redColorSpan, prefixStart, prefixEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

                    // URLText
                    if (replaceUrl) {
                        sb.append(message.redirectText)
                        // The span end follows the shown text, not the URL; for example with
                        // range[0] = 3 and redirectText "Open", the span runs from 3 to 7.
                        range[1] = range[0] + message.redirectText!!.length
                    } else {
                        sb.append(url)
                    }

                    // URL Data
                    var what: ClickableSpan
                    // redirectAction is read as JSON; a "download" key with a non-empty value is
                    // parsed into a VersionUpdateConfig for a VersionUpdateSpan.
                    try {
                        val actionJsonString = message.redirectAction
                        val actionJsonObject = JSONObject(actionJsonString)
                        if (actionJsonObject.has("download")) {
                            val configString = actionJsonObject.optString("download")
                            // An empty "download" value falls back to an ordinary web link.
                            what = if (TextUtils.isEmpty(configString))
                                WebLinkSpan(url, context)
                            else {
                                val config = GsonUtils.fromJson<AppConfigResponse.VersionUpdateConfig>(configString, AppConfigResponse.VersionUpdateConfig::class.java)
                                VersionUpdateSpan(url, context, config)
                            }
                        } else {
                            what = WebLinkSpan(url, context)
                        }
                    } catch (e: Exception) {
                        // Any exception while reading the action, including bad JSON, still gives
                        // a plain WebLinkSpan.
                        what = WebLinkSpan(url, context)
                    }

                    // The span is set by range, not by the prefix length, so its position rests on
                    // UrlParser's range matching where the URL was put in.
                    sb.setSpan(what, range[0], range[1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

                    // Suffix data
                    if (!TextUtils.isEmpty(suffix)) {
                        // The suffix is appended after the span is set; SPAN_EXCLUSIVE_EXCLUSIVE
                        // keeps the appended text outside the link.
                        sb.append(suffix)
                    }

                    return sb
                }
            } catch (e: Exception) {
                // Returns the unstyled text for any failure in the steps above.
                return SpannableStringBuilder(text)
            }
        }
    }

    /**
     * Holds both the self and others variants of a row and shows only one per bind; the message
     * shown is kept in itemView.tag, which the click listeners read.
     */
    class MessageViewHolder(
        itemView: View,
        actionListener: ChatItemActionListener?,
        private var context: Context?,
        private var showAvatar: Boolean
    ) :
        BaseChatViewHolder<VchatUIMessage>(itemView, actionListener) {

        /**
         * The views found as non-null must exist in both layouts; the nullable selection views may
         * be missing, and every use of them is null-safe.
         */
        private var othersContainer: RelativeLayout = itemView.findViewById(R.id.rl_text_others)
        private var othersBubble: MessageBubbleAnimView = itemView.findViewById(R.id.mbv_chat_content_others)
        private var selfBubble: MessageBubbleAnimView = itemView.findViewById(R.id.mbv_chat_content_self)
        private var othersText: TextView = itemView.findViewById(R.id.tv_chat_content_others)
        private var selfText: TextView = itemView.findViewById(R.id.tv_chat_content_self)
        private var selfContainer: RelativeLayout = itemView.findViewById(R.id.rl_text_self)
        private var selfSelectLayout: View? = itemView.findViewById(R.id.group_report_self_msg_select_layout)
        private var selfSelectIcon: ImageView? = itemView.findViewById(R.id.group_report_self_msg_select_iv)
        private var othersSelectLayout: View? = itemView.findViewById(R.id.group_report_msg_select_layout)
        private var othersSelectIcon: ImageView? = itemView.findViewById(R.id.group_report_msg_select_iv)
        private var loadingView: LoadingImageView = itemView.findViewById(R.id.liv_chat_loading)
        private var nickNameView: TextView = itemView.findViewById(R.id.chat_group_user_nick_name)
        private var ownerTagView: TextView = itemView.findViewById(R.id.create_famliy_group_owner_tag)
        private var noticeView: TextView = itemView.findViewById(R.id.tv_chat_content_notice)
        private var noticeTextView: TextView = itemView.findViewById(R.id.tv_notice_text)

        /**
         * The setter only stores the map it is given; no copy is made.
         */
        private var statusMap = hashMapOf<String, Boolean>()
            set(value) {
                val status = value
                field = status
            }
        private var reportMode = false

        /**
         * Written on every bind from the self or others branch.
         */
        private var isOwnMessage = false//是否是自己发的消息

        /**
         * Default text choice, which onCreateViewHolder replaces with the delegate's
         * getDisplayText.
         */
        private var textProvider: (VchatMessage) -> String = { message ->
            if (message.getMessageType() == 2) message.groupText else message.realText
        }

        fun setTextProvider(provider: (VchatMessage) -> String) {
            textProvider = provider
        }

        /**
         * One listener shared by both selection icons; it finds the message through itemView.tag
         * at click time rather than capturing it.
         */
        private var reportClickListener : View.OnClickListener
        init {
            // Clicks that DoubleClickInterceptor rejects for this item view are ignored.
            reportClickListener = View.OnClickListener {
                if (DoubleClickInterceptor.isNoDoubleClick(itemView)) {
                    val willSelect = !it.isSelected
                    // Selecting is refused once the listener reports 20 or more selected;
                    // deselecting is always allowed, and a missing listener counts as 0 selected.
                    if (willSelect && (listener?.getSelectedCount() ?: 0) >= 20) {
                        ToastUtil.showToast("最多可选20条消息")
                        return@OnClickListener
                    }
                    it.isSelected = willSelect
                    // The selection state is stored on the message, so the next bind can restore
                    // the icon from isReportSelected.
                    val vchatUIMessage = itemView.tag as? VchatUIMessage
                    vchatUIMessage?.message?.isReportSelected = willSelect
                    listener?.onListRefresh();
                }
            }

            // Long presses on either text go to the listener with the tagged message; with no
            // listener the press is still consumed by returning true.
            selfText.setOnLongClickListener {
                listener?.onItemLongPress(it, itemView.tag as VchatUIMessage) ?: true
            }

            othersText.setOnLongClickListener {
                listener?.onItemLongPress(it, itemView.tag as VchatUIMessage) ?: true
            }
        }

        /**
         * JvmName gives this setter a JVM name that does not clash with the statusMap property's
         * own setter.
         */
        @JvmName("applyStatusMap")
        fun setStatusMap(map: HashMap<String, Boolean>) {
            statusMap = map
        }

        fun setReportMode(reportMode: Boolean) {
            this.reportMode = reportMode;
        }

        /**
         * Binding order matters: tags first, because listeners and bubbles read them; then notice,
         * time and status; then the self or others branch; then bindMessageInternal and badges;
         * last, the optional row hiding, which may return early.
         */
        fun bind(
            list: MutableList<VchatUIMessage>,
            position: Int,
            label: String?,
            title: String?,
            subTitle: String?,
            isGroupChat: Boolean,
            exclude: List<String>?,
            include: List<String>?
        ) {
            // An out-of-range or missing entry leaves the holder as it was.
            val message = ChatMessageHelper.getMessageAt(position, list) ?: return
            // Set before any view work so that listeners attached below read the message for this
            // row.
            itemView.tag = message
            othersText.setTag(R.id.im_chat_msg_item_tag, message)
            selfText.setTag(R.id.im_chat_msg_item_tag, message)
            val vMessage = message.message ?: return
            // Goes through textProvider, so a subclass override of getDisplayText is used.
            val text = textProvider(vMessage)
            val vchatVoiceNoticeMessage = vMessage.getMsgNoticeForAdapter()
            // A null notice or null text hides the line, and an empty list hides it too; otherwise
            // it is rebuilt and made clickable through LinkMovementMethod.
            if (vchatVoiceNoticeMessage?.text != null) {
                if (vchatVoiceNoticeMessage.text?.isEmpty() == true) {
                    noticeTextView.visibility = View.GONE
                } else {
                    noticeTextView.text = buildNoticeText(vchatVoiceNoticeMessage.text)
                    noticeTextView.visibility = View.VISIBLE
                    noticeTextView.movementMethod = LinkMovementMethod.getInstance()
                }
            } else {
                noticeTextView.visibility = View.GONE
            }
            ChatMessageHelper.showSendTime(timeView, message)
            ChatMessageHelper.bindStatusTips(bottomDescView, message)
            // The self check here uses subTitle; buildText performs its own check with
            // AccountHelper.getSelfUserId().
            if (ChatMessageHelper.isFromSelf(vMessage, subTitle)) {
                isOwnMessage = true
                selfContainer.visibility = View.VISIBLE
                othersContainer.visibility = View.GONE
                // buildText also sets bubble visibility and listeners as a side effect, so it must
                // run before applyBubbleStyle.
                selfText.text = buildText(vMessage, text, context)
                val linkHit = LinkTouchMovementMethod.getInstance()
                selfText.movementMethod = linkHit
                selfText.setHintTextColor(DeviceInfo.getColor(R.color.color_00000000))
                // The selection box is shown only in report mode, restored from the message's
                // stored state each time.
                if (reportMode) {
                    selfSelectLayout?.visibility = View.VISIBLE
                    selfSelectIcon?.isSelected = vMessage.isReportSelected
                    selfSelectIcon?.setOnClickListener(reportClickListener)
                } else {
                    selfSelectLayout?.visibility = View.GONE
                }
                handleSendStateView(vMessage, loadingView)
                applyBubbleStyle(
                    selfText, selfBubble, selfText,
                    BubbleCache.getBubbleInfo(vMessage.remoteId), false
                )

            } else {
                // Others branch: the text is either the built message text or the warning's
                // replacement text.
                isOwnMessage = false
                selfContainer.visibility = View.GONE
                othersContainer.visibility = View.VISIBLE
                // hideStatus is looked up in the cloud config map by the warning's hideType; a
                // missing map or key gives null.
                val hideTypeMap = VchatCloundConfig.imWarnHideTypes;
                val hideType = vMessage.getVchatWarnNoticeMessage()?.hideType ?: "";
                val hideStatus = hideTypeMap?.get(hideType);
                // The normal text is shown when the warning has no textHide or when the hideType
                // maps to "1"; otherwise textHide replaces the message text.
                if (
                    TextUtils.isEmpty(vMessage.getVchatWarnNoticeMessage()?.textHide) ||
                    hideStatus == "1"
                ) {

                    // For message type 2, a spam timestamp later than the send time replaces the
                    // text with a fixed placeholder.
                    val spamTs = SpamUserStore.getSpamUserTime(vMessage.getFrom())
                    if (vMessage.getMessageType() == 2 && spamTs != null && spamTs > vMessage.getMessageSendTime()) {
                        othersText.text = "***消息已被隐藏"
                    } else {
                        othersText.text = buildText(vMessage, text, context)
                    }
                    val linkHit = LinkTouchMovementMethod.getInstance()
                    othersText.movementMethod = linkHit
                    othersText.setHintTextColor(DeviceInfo.getColor(R.color.color_00000000))
                } else {
                    othersText.text = vMessage.getVchatWarnNoticeMessage()?.textHide
                }

                // Takes the same hideStatus, which decides whether the notice's "after" lines are
                // used.
                bindWarnNotice(vMessage, hideStatus)
                // Only message type 2 shows the nick name and the member tag; other types hide
                // both.
                if (vMessage.getMessageType() == 2) {
                    nickNameView.visibility = View.VISIBLE
                    nickNameView.text = getMessageTitle(vMessage)
                    // The subtitle is a code: each known code picks its own label, text colour and
                    // background, while an empty or unknown code hides the tag.
                    val pos = getMessageSubtitle(vMessage)
                    if (!TextUtils.isEmpty(pos)) {
                        when (pos) {
                            "1" -> {
                                ownerTagView.visibility = View.VISIBLE
                                ownerTagView.text = "群主"
                                ownerTagView.setTextColor(Color.parseColor("#603404"))
                                ownerTagView.setBackgroundResource(R.drawable.at_chat_group_member_tag_owner)
                            }
                            "2" -> {
                                ownerTagView.visibility = View.VISIBLE
                                ownerTagView.text = "管理员"
                                ownerTagView.setTextColor(Color.parseColor("#C36814"))
                                ownerTagView.setBackgroundResource(R.drawable.at_chat_group_member_tag_owner)
                            }
                            "1001" -> {
                                ownerTagView.visibility = View.VISIBLE
                                ownerTagView.text = "族长"
                                ownerTagView.setTextColor(Color.parseColor("#603404"))
                                ownerTagView.setBackgroundResource(R.drawable.at_chat_group_member_tag_owner)
                            }
                            "1002" -> {
                                ownerTagView.visibility = View.VISIBLE
                                ownerTagView.setTextColor(Color.parseColor("#135243"))
                                ownerTagView.text = "副族长"
                                ownerTagView.setBackgroundResource(R.drawable.at_chat_group_member_tag_manager1)
                            }
                            "1003" -> {
                                ownerTagView.visibility = View.VISIBLE
                                ownerTagView.text = "长老"
                                ownerTagView.setTextColor(Color.parseColor("#5127A6"))
                                ownerTagView.setBackgroundResource(R.drawable.at_chat_group_member_tag_manager2)
                            }
                            else -> ownerTagView.visibility = View.GONE
                        }

                    } else {
                        ownerTagView.visibility = View.GONE
                    }
                } else {
                    nickNameView.visibility = View.GONE
                    ownerTagView.visibility = View.GONE
                }
                // Same selection logic as the self branch, on the others views.
                if (reportMode) {
                    othersSelectLayout?.visibility = View.VISIBLE
                    othersSelectIcon?.isSelected = vMessage.isReportSelected
                    othersSelectIcon?.setOnClickListener(reportClickListener)
                } else {
                    othersSelectLayout?.visibility = View.GONE
                }
                // The others bubble is styled with the last argument true, the self bubble with
                // false.
                applyBubbleStyle(
                    othersText, othersBubble, othersText,
                    BubbleCache.getBubbleInfo(vMessage.remoteId), true
                )
            }

            // The sender's entry in statusMap is passed; a sender not in the map gives false.
            bindMessageInternal(
                isGroupChat,
                label,
                message,
                title,
                exclude,
                include,
                statusMap?.get(vMessage.getFrom()) ?: false
            )
            updateBadges(vMessage)
            // The key joins a fixed prefix with the receiver id; the default 0L, or a stored value
            // that is not a Long, skips hiding.
            val spf = PreferenceCache.getInstance()
                .get("online_anchor_hi" + message.message?.toUserId, 0L)
            val layoutParams = itemView.layoutParams
            // The row is hidden only for a stored positive time and only when the message is
            // marked by messageFrom or by additionalText.
            if (spf is Long) {
                if (spf.toLong() > 0L) {
                    val lastMessage = message.message
                    // Only text messages (contentType 1) that pass the same isFromSelf check as
                    // the self branch, and were sent no earlier than the stored time, can be
                    // hidden.
                    if (lastMessage != null && lastMessage.messageSendTime >= spf && ChatMessageHelper.isFromSelf(
                            vMessage,
                            subTitle
                        ) && lastMessage.contentType == 1
                    ) {
                        if (StringUtil.isEqualStrings(lastMessage.messageFrom, "online_anchor_hi")) {
                            // A zero height hides the row without removing it from the list;
                            // anchorMsgHide records this on the message.
                            layoutParams.height = 0
                            itemView.layoutParams = layoutParams
                            message.anchorMsgHide = true
                            return
                        } else if (!StringUtil.isEmpty(lastMessage.additionalText) && lastMessage.additionalText.contains(
                                "online_anchor_hi"
                            )
                        ) {
                            layoutParams.height = 0
                            itemView.layoutParams = layoutParams
                            message.anchorMsgHide = true
                            return
                        }
                    }
                }
            }
            // Reached whenever the row is not hidden; resetting height undoes a zero height left
            // from an earlier bind of this recycled holder.
            message.anchorMsgHide = false
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            itemView.layoutParams = layoutParams
        }

        /**
         * Joins all notice items into one builder, each with its colour, and makes items that have
         * a goto clickable; a null list gives an empty builder.
         */
        private fun buildNoticeText(noticeText: ArrayList<VchatVoiceNoticeBean>?): SpannableStringBuilder {
            val noticeContent = SpannableStringBuilder()
            try {
                // Running offset of the next item's start; items with null text are skipped before
                // it moves, so offsets stay matched to the appended text.
                var startIndex = 0
                if (noticeText != null) {
                    for (noticeData in noticeText) {
                        var text: String;
                        if (TextUtils.isEmpty(noticeData.goto)) {
                            // Plain item: colour span only, SPAN_EXCLUSIVE_INCLUSIVE, so text
                            // appended later at its end would take the colour.
                            text = noticeData.text ?: continue
                            noticeContent.append(text)
                            noticeContent.setSpan(
                                ForegroundColorSpan(TextFormatUtils.parseColor(noticeData.colour)),
                                startIndex, text.length + startIndex, Spanned.SPAN_EXCLUSIVE_INCLUSIVE
                            )
                        } else {
                            text = noticeData.text ?: continue
                            noticeContent.append(text)
                            // Clickable item: a click passes the goto value to the listener's
                            // onUrlLongClick; drawing keeps the item's colour with no underline
                            // and no shadow.
                            noticeContent.setSpan(object : ClickableSpan() {
                                override fun onClick(view: View) {
                                    listener?.onUrlLongClick(view, noticeData.goto)
                                }

                                override fun updateDrawState(ds: TextPaint) {
                                    super.updateDrawState(ds)
                                    ds.color = TextFormatUtils.parseColor(noticeData.colour)
                                    ds.isUnderlineText = false//没有下划线
                                    ds.clearShadowLayer()//消除文字阴影
                                }
                            },
                                startIndex, text.length + startIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        }
                        // For example, texts of length 3 and 5 give spans 0..3 and 3..8.
                        startIndex += text.length
                    }
                    return noticeContent
                }
            } catch (e: Exception) {
                // If span building fails, the builder is emptied and all texts are appended again
                // without spans; null items and items without text are skipped.
                if (noticeText != null) { //解析有误，就直接显示文字
                    noticeContent.clear()
                    noticeContent.clearSpans()
                    for (noticeData in noticeText) {
                        noticeContent.append(noticeData?.text ?: continue)
                    }
                }
            }
            // Reached after the fallback, or with an empty builder when the list is null.
            return noticeContent
        }

        /**
         * Picks at most one list: "after" only when hideStatus is "1", else "before", else "text";
         * with none of them, or no notice at all, the view is hidden.
         */
        private fun bindWarnNotice(vMessage: VchatMessage, hideStatus: String?) {
            if (vMessage.getVchatWarnNoticeMessage()?.notice != null) {
                var notice: List<VchatWarnNoticeText>? = null;
                if (vMessage.getVchatWarnNoticeMessage()?.notice?.after != null && hideStatus == "1") {
                    notice = vMessage.getVchatWarnNoticeMessage()?.notice?.after;
                    bindNoticeLines(
                        noticeView,
                        notice,
                        vMessage.getRemoteId()
                    )
                } else if (vMessage.getVchatWarnNoticeMessage()?.notice?.before != null) {
                    notice = vMessage.getVchatWarnNoticeMessage()?.notice?.before;
                    bindNoticeLines(
                        noticeView,
                        notice,
                        vMessage.getRemoteId()
                    )
                } else if (vMessage.getVchatWarnNoticeMessage()?.notice?.text != null) {
                    notice = vMessage.getVchatWarnNoticeMessage()?.notice?.text;
                    bindNoticeLines(
                        noticeView,
                        notice,
                        vMessage.getRemoteId()
                    )
                } else {
                    noticeView.visibility = View.GONE
                }

            } else {
                noticeView.visibility = View.GONE
            }
        }

        /**
         * Shows the lines as one styled text, or hides the view for a null list; an empty list
         * shows an empty view.
         */
        private fun bindNoticeLines(
            view: TextView?,
            lines: List<VchatWarnNoticeText>?,
            remoteId: String?
        ) {
            // View and remoteId may be null; every use of the view is null-safe and a null
            // remoteId becomes an empty string.
            if (lines == null) {
                view?.setVisibility(View.GONE)
                return
            }
            view?.setVisibility(View.VISIBLE)
            val sb = SpannableStringBuilder()
            var hasGoto = false
            // Each line's colour and goto spans start at its own offset and end at the builder's
            // current length.
            lines.forEach {
                val start = sb.length
                sb.append(it.text)
                // A line with no colour keeps the default text colour.
                if (!TextUtils.isEmpty(it.colour)) {
                    sb.setSpan(
                        ForegroundColorSpan(TextFormatUtils.parseColor(it.colour)),
                        start, sb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                }
                if (!TextUtils.isEmpty(it.goto)) {
                    sb.setSpan(GotoSpan(it.goto ?: "", remoteId ?: ""), start, sb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    hasGoto = true
                }
            }
            // The link movement method is set only when some line has a goto; otherwise the view
            // keeps whatever movement method it had.
            if (hasGoto && view != null) {
                val linkHit = LinkTouchMovementMethod.getInstance()
                view.movementMethod = linkHit
            }
            view?.text = sb
        }

        /**
         * Same span logic as SpanFactory.buildSpannable, and it also shows or hides the bubble and
         * sets up or clears its listeners; returns null for a null message or empty text.
         */
        fun buildText(
            message: VchatMessage?,
            text: String?,
            context: Context?
        ): SpannableStringBuilder? {
            // Stays null unless the catch below fills it; the successful paths return their own
            // builders.
            var sb: SpannableStringBuilder? = null
            if (message != null) {
                try {
                    if (!TextUtils.isEmpty(text)) {
                        // The sender is checked here against AccountHelper.getSelfUserId(), while
                        // bind() passes subTitle, so the two checks can pick different bubbles.
                        if (ChatMessageHelper.isFromSelf(message, AccountHelper.getSelfUserId())) {
                            // A bubble is shown only when BubbleCache has info for this remoteId;
                            // its click opens the bubble page and a long press goes to the
                            // listener.
                            if (BubbleCache.getBubbleInfo(message.remoteId) != null) {
                                selfBubble.setOnClickListener {
                                    //点击查看气泡
                                    onRetryClick(it)
                                }
                                selfBubble.setOnLongClickListener {
                                    return@setOnLongClickListener listener?.onItemLongPress(it, itemView.tag as VchatUIMessage) ?: true
                                }
                                selfBubble.visibility = View.VISIBLE
                            } else {
                                selfBubble.visibility = View.GONE
                            }
                        } else {
                            if (BubbleCache.getBubbleInfo(message.remoteId) != null) {
                                othersBubble.setOnClickListener {
                                    //点击查看气泡
                                    onReadClick(it)
                                }
                                othersBubble.setOnLongClickListener {
                                    return@setOnLongClickListener listener?.onItemLongPress(
                                        it,
                                        itemView.tag as VchatUIMessage
                                    ) ?: true
                                }
                                othersBubble.visibility = View.VISIBLE
                            } else {
                                othersBubble.visibility = View.GONE
                            }
                        }

                        // From here on, the redirect and URL handling matches
                        // SpanFactory.buildSpannable step by step.
                        val redirectList = message.redirectGotoList
                        val hasGotoAction =
                            !redirectList.isNullOrEmpty() && redirectList[0] != null && redirectList[0].goto != null && redirectList[0].replace != null && redirectList[0].text != null
                        val hasGotoText =
                            hasGotoAction && text != null && text.contains(
                                redirectList?.firstOrNull()?.replace ?: ""
                            )
                        // After the placeholders are replaced, the bubble's listeners are cleared
                        // again.
                        if (hasGotoAction && hasGotoText) {
                            val sb = SpannableStringBuilder(text)
                            redirectList?.forEachIndexed { _, gotoInfo ->
                                val replace = gotoInfo.replace.orEmpty()
                                val replaceWith = gotoInfo.text
                                if (!TextFormatUtils.isNullOrEmpty(replace)) {
                                    var start = sb.toString().indexOf(replace)
                                    while (start != -1) {
                                        val end = start + replaceWith!!.length
                                        sb.replace(start, start + replace.length, replaceWith)
                                        val what = RedirectLinkSpan(gotoInfo, context)
                                        sb.setSpan(
                                            what,
                                            start,
                                            end,
                                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                                        )
                                        start = sb.toString().indexOf(replace, end)
                                    }
                                }

                            }
                            // The same self check decides which bubble gets cleared.
                            if (ChatMessageHelper.isFromSelf(message, AccountHelper.getSelfUserId())) {
                                handleDoubleClick(selfBubble)
                            } else {
                                handleDoubleClick(othersBubble)
                            }
                            return sb
                        } else {
                            // The URL path calls findUrl and findUrlRange; as in the companion,
                            // any miss returns the text without spans.
                            val url = UrlParser.findUrl(text!!)
                            if (TextUtils.isEmpty(url)) return SpannableStringBuilder(text)
                            val range = UrlParser.findUrlRange(text)
                                ?: return SpannableStringBuilder(text)
                            val array = text!!.split(url!!, limit = 2)
                            if (array.isEmpty()) return SpannableStringBuilder(text)
                            val sb = SpannableStringBuilder()

                            val prefix = array[0]
                            val suffix = array[1]

                            // Prefix data without URL
                            val prefixStart = 0
                            val prefixEnd = prefix.length
                            val redColorSpan = ForegroundColorSpan(
                                DeviceInfo.getColor(R.color.color_000000)
                            )
                            val replaceUrl =
                                !TextFormatUtils.isBlank(
                                    message.redirectText
                                ) && message.hasRedirect == 1

                            sb.append(prefix)
                            sb.setSpan(
                                redColorSpan,
                                prefixStart,
                                prefixEnd,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                            )

                            // URLText
                            if (replaceUrl) {
                                sb.append(message.redirectText)
                                // The link end follows the shown redirectText, as in
                                // buildSpannable.
                                range[1] = range[0] + message.redirectText!!.length
                            } else {
                                sb.append(url)
                            }

                            // URL Data
                            var what: ClickableSpan
                            // Action JSON with a non-empty "download" gives a VersionUpdateSpan;
                            // anything else, or any exception, gives a WebLinkSpan.
                            try {
                                val actionJsonString = message.redirectAction
                                val actionJsonObject = JSONObject(actionJsonString)
                                if (actionJsonObject.has("download")) {
                                    val configString =
                                        actionJsonObject.optString("download")
                                    what = if (TextUtils.isEmpty(configString))
                                        WebLinkSpan(url, context)
                                    else {
                                        val config =
                                            GsonUtils.fromJson<AppConfigResponse.VersionUpdateConfig>(
                                                configString,
                                                AppConfigResponse.VersionUpdateConfig::class.java
                                            )
                                        VersionUpdateSpan(url, context, config)
                                    }
                                } else {
                                    what = WebLinkSpan(url, context)
                                }
                            } catch (e: Exception) {
                                what = WebLinkSpan(url, context)
                            }

                            sb.setSpan(what, range[0], range[1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

                            // Suffix data
                            if (!TextUtils.isEmpty(suffix)) {
                                sb.append(suffix)
                            }
                            // Both successful paths end by clearing the listeners on the bubble
                            // for this sender.
                            if (ChatMessageHelper.isFromSelf(message, AccountHelper.getSelfUserId())) {
                                handleDoubleClick(selfBubble)
                            } else {
                                handleDoubleClick(othersBubble)
                            }
                            return sb
                        }
                    }
                } catch (e: Exception) {
                    // Any exception gives the unstyled text; bubble changes already made before
                    // the failure stay in place.
                    sb = SpannableStringBuilder(text)
                }

            }
            return sb
        }

        /**
         * Removes the bubble's click and long-click listeners and turns off both clickable flags,
         * so after a built text the bubble no longer takes touches.
         */
        private fun handleDoubleClick(bubble: View) {
            bubble.setOnClickListener(null)
            bubble.setClickable(false)
            bubble.setOnLongClickListener(null)
            bubble.setLongClickable(false)
        }

        /**
         * Opens the "/app/flutter" route with a fixed page name, an empty parameter map and
         * transparent mode; the clicked view is not used.
         */
        private fun onRetryClick(v: View) {
            val bundle = Bundle()
            val urlMap = HashMap<String, Any>()
            bundle.putString("url", "user_vip_bubble_page")
            bundle.putSerializable("url_param", urlMap)
            bundle.putString("flutterview_transparency_mode", "transparent")
            ARouter.getInstance().build("/app/flutter").with(bundle).navigation()
        }

        /**
         * Builds the same bundle and route as onRetryClick.
         */
        private fun onReadClick(v: View) {
            val bundle = Bundle()
            val urlMap = HashMap<String, Any>()
            bundle.putString("url", "user_vip_bubble_page")
            bundle.putSerializable("url_param", urlMap)
            bundle.putString("flutterview_transparency_mode", "transparent")
            ARouter.getInstance().build("/app/flutter").with(bundle).navigation()
        }

    }
}
