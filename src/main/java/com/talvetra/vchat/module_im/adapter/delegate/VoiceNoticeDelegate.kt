/*
 * Renders a voice-notice chat row as a single TextView whose text is assembled from the notice's
 * segments. Each segment without a goto gets a colour span; each with a goto gets a clickable
 * NoticeLinkSpan. The holder reuses one SpannableStringBuilder, cleared on every bind, and
 * LinkMovementMethod lets the text deliver taps to the link spans. A link tap either goes to the
 * row's ChatItemActionListener or jumps directly, depending on the goto's key parameter, and is
 * then logged.
 */
package com.talvetra.vchat.module_im.adapter.delegate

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
import com.talvetra.vchat.module_im.GotoHelper2
import com.talvetra.vchat.module_im.adapter.BaseChatViewHolder
import com.talvetra.vchat.module_im.adapter.BaseMessageDelegate
import com.talvetra.vchat.module_im.adapter.ChatItemActionListener
import com.talvetra.vchat.module_im.adapter.ChatMessageHelper
import com.talvetra.vchat.module_im.entity.VchatMessageContentType
import com.talvetra.vchat.module_im.entity.VchatUIMessage
import com.talvetra.vchat.module_im.entity.VchatVoiceNoticeBean
import com.talvetra.vchat.R
import com.talvetra.vchat.satistics.log.Log377
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

/**
 * Follows the same PatchProxy gate as the other delegates: a method body runs only when no patch
 * reports isSupported.
 */
class VoiceNoticeDelegate : BaseMessageDelegate() {

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val holdPatchRedirect = PatchProxy.proxy(
            arrayOf(parent),
            this@VoiceNoticeDelegate,
            VoiceNoticeDelegate.changeQuickRedirect,
            false,
            33698,
            arrayOf<Class<*>>(ViewGroup::class.java),
            RecyclerView.ViewHolder::class.java
        )
        // Inflated without attaching to parent; renderer becomes the holder's listener used by
        // link taps.
        return if (holdPatchRedirect.isSupported) holdPatchRedirect.result as RecyclerView.ViewHolder else VoiceNoticeDelegate.VoiceNoticeViewHolder(
            LayoutInflater.from(
                parent.getContext()
            ).inflate(R.layout.item_chat_voice_notice_type, parent, false),
            renderer
        )
    }

    override fun onBindViewHolder(
        items: MutableList<VchatUIMessage>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: MutableList<Any>
    ) {
        val holdPatchRedirect = PatchProxy.proxy(
            arrayOf(items, Integer.valueOf(position), holder, payloads),
            this@VoiceNoticeDelegate,
            VoiceNoticeDelegate.changeQuickRedirect,
            false,
            33699,
            arrayOf<Class<*>>(
                MutableList::class.java,
                Int::class.java,
                RecyclerView.ViewHolder::class.java,
                MutableList::class.java
            ),
            Void.TYPE
        )
        if (!holdPatchRedirect.isSupported) {
            // The base bind runs first; the cast relies on this delegate having created the
            // holder.
            super.onBindViewHolder(items, position, holder, payloads)
            val h = holder as VoiceNoticeDelegate.VoiceNoticeViewHolder
            val adapter = groupAdapter
            h.bindNotice(
                items,
                position,
                adapter?.label,
                title,
                subtitle,
                isEnabled,
                exclude,
                include
            )
            return
        }
    }

    override fun getContentType(): Int {
        return VchatMessageContentType.MSG_VOICE_NOTICE
    }

    /**
     * Holds the single notice TextView and a reusable SpannableStringBuilder.
     */
    class VoiceNoticeViewHolder : BaseChatViewHolder<VchatUIMessage> {

        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }

        private var noticeText: TextView
        /**
         * Shared across binds to avoid reallocating; it must be cleared before each rebuild or old
         * segments would stay ahead of the new ones.
         */
        private var noticeBuilder: SpannableStringBuilder

        constructor(itemView: View, listener: ChatItemActionListener?) : super(itemView, listener) {
            // The hard cast throws if the view with notice_text is not a TextView.
            this.noticeText = (itemView.findViewById<View>(R.id.notice_text) as TextView)
            this.noticeBuilder = SpannableStringBuilder()
        }

        /**
         * Returns the reusable notice text builder.
         */
        public fun getNoticeBuilder(): SpannableStringBuilder {
            return this.noticeBuilder
        }

        /**
         * sttitle and the other title, label and list parameters are not used in this method body.
         * A null message or null notice payload sets empty text, which hides the TextView at the
         * end.
         */
        fun bindNotice(
            data: List<VchatUIMessage>,
            position: Int,
            label: String?,
            title: String?,
            sttitle: String?,
            onwer: Boolean,
            exclude: List<String>?,
            include: List<String>?
        ) {
            if (!PatchProxy.proxy(
                    arrayOf<Any?>(
                        data,
                        Integer.valueOf(position),
                        label,
                        title,
                        sttitle,
                        (if (onwer) 1 else 0).toByte(),
                        exclude,
                        include
                    ),
                    this,
                    changeQuickRedirect,
                    false,
                    33702,
                    arrayOf<Class<*>>(
                        MutableList::class.java,
                        Int::class.java,
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        java.lang.Boolean.TYPE,
                        MutableList::class.java,
                        MutableList::class.java
                    ),
                    Void.TYPE
                ).isSupported
            ) {
                val msg = ChatMessageHelper.getMessageAt(position, data)
                // The message is stored both as the plain tag and under im_chat_msg_item_tag, so
                // code reading either key finds it.
                this.itemView.tag = msg
                this.itemView.setTag(R.id.im_chat_msg_item_tag, msg)
                val noticeBeans = msg?.getMessage()?.getVchatVoiceNoticeMessages()
                if (noticeBeans != null) {
                    this.getNoticeBuilder().clear()
                    try {
                        val items = noticeBeans.text
                        // Running character offset of the next segment. Example: "Hi " then "join"
                        // gives spans 0..3 and 3..7, with posion ending at 7. Segments with null
                        // text are skipped by continue and do not move the offset.
                        var posion = 0
                        if (items != null) {
                            for (it in items) {
                                // An empty goto means plain coloured text; the colour comes from
                                // TextFormatUtils.parseColor on the segment's colour.
                                if (TextUtils.isEmpty(it.goto)) {
                                    val v13 = it.text ?: continue
                                    this.getNoticeBuilder().append(v13)
                                    // Flag 33 is SPAN_EXCLUSIVE_EXCLUSIVE.
                                    this.getNoticeBuilder()
                                        .setSpan(
                                            ForegroundColorSpan(
                                                TextFormatUtils.parseColor(
                                                    it.colour
                                                )
                                            ), posion, v13.length + posion, 33
                                        )
                                    posion += v13.length
                                } else {
                                    // A segment with a goto gets a NoticeLinkSpan holding the
                                    // segment and this holder, so the tap can reach the listener
                                    // and the itemView context.
                                    val v13 = it.text ?: continue
                                    this.getNoticeBuilder().append(v13)
                                    this.getNoticeBuilder().setSpan(
                                        VoiceNoticeDelegate.VoiceNoticeViewHolder.NoticeLinkSpan(
                                            it,
                                            this
                                        ), posion, v13.length + posion, 33
                                    )
                                    posion += v13.length
                                }
                            }
                        }
                        // The builder itself is set on the TextView, which is why it is cleared
                        // before any rebuild.
                        this.noticeText.setText(this.noticeBuilder)
                    } catch (e: Exception) {
                        // fall back to the plain text without spans
                        val items = noticeBeans.text
                        this.getNoticeBuilder().clear()
                        if (items != null) {
                            for (it in items) {
                                this.getNoticeBuilder().append(it?.text ?: continue)
                            }
                        }

                        // The builder is emptied first, so segments appended before the failure
                        // are not shown twice.
                        this.noticeText.setText(noticeBuilder)
                    }
                } else {
                    // No notice payload: the text becomes empty, so the visibility check below
                    // hides the view.
                    this.noticeText.setText("")
                }

                // Without LinkMovementMethod the ClickableSpans would never receive taps.
                this.noticeText.setMovementMethod(LinkMovementMethod.getInstance())
                // Visibility follows the final text: VISIBLE (0) when non-empty, GONE (8) when
                // empty, including when every segment had null text.
                this.noticeText.setVisibility(if (!TextUtils.isEmpty(this.noticeText.getText())) 0 else 8)
            }
        }

        /**
         * Clickable span for one notice segment; it keeps the segment for its goto and colour, and
         * the holder for the listener and context.
         */
        class NoticeLinkSpan internal constructor(
            bean: VchatVoiceNoticeBean,
            holder: VoiceNoticeDelegate.VoiceNoticeViewHolder
        ) : ClickableSpan() {

            companion object {
                @JvmField
                var changeQuickRedirect: ChangeQuickRedirect? = null
            }

            private val bean: VchatVoiceNoticeBean
            private val holder: VoiceNoticeDelegate.VoiceNoticeViewHolder

            init {
                this.bean = bean
                this.holder = holder
            }

            /**
             * The goto is parsed into params, and the !! makes a null result throw into the catch,
             * so nothing happens. Key "goto_invite_link" goes to onNameClick, "goto_question_link"
             * to onLinkClick, and anything else jumps straight to the goto using the row's
             * context.
             */
            public override fun onClick(widget: View) {
                if (!PatchProxy.proxy(
                        arrayOf(widget),
                        this@NoticeLinkSpan,
                        changeQuickRedirect,
                        false,
                        33703,
                        arrayOf<Class<*>>(
                            View::class.java
                        ),
                        Void.TYPE
                    ).isSupported
                ) {
                    try {
                        val params = GotoHelper2.getGotoParams(
                            bean.goto, false
                        )!!
                        val linkKey = params.get("key")
                        if (linkKey == "goto_invite_link") {
                            holder.listener?.onNameClick(widget, this.bean.goto)
                        } else if (linkKey == "goto_question_link") {
                            this.holder.listener?.onLinkClick(widget, this.bean.goto)
                        } else {
                            GotoHelper2.jumpTo(
                                this.holder.itemView.context,
                                this.bean.goto
                            )
                        }

                        // The goto is parsed again through the service for logging, using its
                        // "key" parameter or "a" when key is missing. A null service logs a null
                        // key.
                        val query = ServiceManager.gotoHelperService?.parseGotoQuery(bean.goto)
                        val key = query?.get("key") ?: query?.get("a")

                        // Logging is reached only if the click handling above did not throw.
                        Log377.MessageLog.logNoticeClick(key)
                    } catch (e: Exception) {
                        // click failures are ignored
                    }
                }
            }

            /**
             * Draws the link in the segment's own colour, with the underline and shadow that the
             * default drawing adds both removed, so link segments look like the coloured plain
             * segments.
             */
            public override fun updateDrawState(ds: TextPaint) {
                if (!PatchProxy.proxy(
                        arrayOf(ds),
                        this@NoticeLinkSpan,
                        changeQuickRedirect,
                        false,
                        33704,
                        arrayOf<Class<*>>(TextPaint::class.java),
                        Void.TYPE
                    ).isSupported
                ) {
                    super.updateDrawState(ds)
                    ds.setColor(
                        TextFormatUtils.parseColor(
                            bean.colour
                        )
                    )
                    ds.setUnderlineText(false)
                    ds.clearShadowLayer()
                }
            }
        }
    }
}
