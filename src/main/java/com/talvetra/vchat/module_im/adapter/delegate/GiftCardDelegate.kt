/*
 * Renders chat rows for gift-card messages, showing either a sender-side card or a recipient-side
 * card from one inflated layout. On each bind the delegate hands its shared statusMap to the
 * holder, then calls bindData with the group adapter's label and its own title, subtitle,
 * isEnabled and filter lists. bindData picks the side with ChatMessageHelper.isFromSelf and hides
 * the other card. It then loads the gift image, fills title, subtitle and bottom text, and paints
 * the card background; on the recipient side it can also show a nickname and a role tag. Long
 * presses on either card reach the ChatItemActionListener with the message kept in itemView's tag,
 * and a tap on recipient-side bottom text opens the message's gotoAction. All methods but
 * getContentType, and both statusMap setters, first hand the call to PatchProxy.proxy and skip
 * their own body when it reports isSupported.
 */
package com.talvetra.vchat.module_im.adapter.delegate

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.app.common.VchatCloundConfig
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.framework.util.DensityUtil
import com.talvetra.vchat.framework.util.TextFormatUtils
import com.talvetra.vchat.module_im.GotoHelper2
import com.talvetra.vchat.module_im.adapter.BaseChatViewHolder
import com.talvetra.vchat.module_im.adapter.BaseMessageDelegate
import com.talvetra.vchat.module_im.adapter.ChatItemActionListener
import com.talvetra.vchat.module_im.adapter.ChatMessageHelper
import com.talvetra.vchat.module_im.entity.VchatMessage
import com.talvetra.vchat.module_im.entity.VchatMessageContentType
import com.talvetra.vchat.module_im.entity.VchatUIMessage
import com.talvetra.vchat.resources.R
import com.talvetra.vchat.roomlink.room.audio.RichTextSpanBuilder
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

/**
 * 礼物卡片类消息
 */
class GiftCardDelegate : BaseMessageDelegate() {

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

    }

    /**
     * Maps a message sender (the holder looks it up with message.from) to a flag. The holder gets
     * this same map reference on every bind, so entries changed here are seen by rows the next
     * time they bind.
     */
    var statusMap: HashMap<String, Boolean> = HashMap<String, Boolean>()
        set(status) {
            if (PatchProxy.proxy(
                    arrayOf(status),
                    this,
                    changeQuickRedirect,
                    false,
                    33598,
                    arrayOf<Class<*>>(HashMap::class.java),
                    Void.TYPE
                ).isSupported
            ) {
                return
            }
            field = status
        }

    /**
     * Binds one row by running the base delegate's binding, then filling the gift-card holder.
     */
    override fun onBindViewHolder(
        items: MutableList<VchatUIMessage>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: MutableList<Any>
    ) {
        if (PatchProxy.proxy(
                arrayOf(items, position, holder, payloads),
                this,
                changeQuickRedirect,
                false,
                33597,
                arrayOf<Class<*>>(
                    MutableList::class.java,
                    Int::class.java,
                    RecyclerView.ViewHolder::class.java,
                    MutableList::class.java
                ),
                Void.TYPE
            ).isSupported
        ) {
            return
        }
        // The base delegate binds first; the gift-card specifics below run after it.
        super.onBindViewHolder(items, position, holder, payloads)
        // The cast holds because onCreateViewHolder only builds GiftCardViewHolder; a holder of
        // any other type here would throw ClassCastException.
        val vchatGiftCardTypeViewHolder = holder as GiftCardViewHolder
        // This must come before bindData, which reads statusMap to get the recipient-side state
        // flag.
        vchatGiftCardTypeViewHolder.statusMap = statusMap
        // title, subtitle, isEnabled, exclude and include are not declared in this class and pass
        // through unchanged; subtitle also feeds the isFromSelf check that picks the card side.
        // label is null when there is no groupAdapter.
        vchatGiftCardTypeViewHolder.bindData(
            items, position, groupAdapter?.label, title, subtitle, isEnabled,
            exclude, include
        )
    }

    override fun getContentType(): Int {
        return VchatMessageContentType.MSG_VCHAT_CHAT_GIFT_CARD_TYPE
    }

    /**
     * When the proxy claims the call, its result is cast to the holder and returned unchanged.
     */
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val result = PatchProxy.proxy(arrayOf<Any>(parent), this, changeQuickRedirect, false, 33596,
                arrayOf<Class<*>>(ViewGroup::class.java), RecyclerView.ViewHolder::class.java)
        if (result.isSupported) {
            return result.result as RecyclerView.ViewHolder
        }

        // attachToRoot is false because RecyclerView adds item views itself; attaching here would
        // give the view a parent before RecyclerView tries to add it.
        val inflate: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_chat_gift_card_type, parent, false)
        // renderer becomes the holder's ChatItemActionListener; the optional context argument is
        // left null.
        return GiftCardViewHolder(inflate, renderer)
    }

    /**
     * Holds both card variants of one row. Views are looked up once in init, and because rows are
     * recycled, bindData resets the visibility of both cards on every bind.
     */
    class GiftCardViewHolder(
        itemView: View,
        listener: ChatItemActionListener?,
        private val context: Context? = null
    ) : BaseChatViewHolder<VchatUIMessage?>(itemView, listener) {

        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null

            /**
             * Returns the listener's result, or true when there is no listener, so the long press
             * counts as handled either way. It reads the message from itemView.tag, which only
             * bindData sets; the non-null cast fails if that tag is absent.
             */
            private fun onOtherCardLongClick(
                giftCardViewHolder: GiftCardViewHolder,
                itemView: View,
                view: View
            ): Boolean {
                val result = PatchProxy.proxy(
                    arrayOf(giftCardViewHolder, itemView, view), null, changeQuickRedirect, true, 33605,
                    arrayOf<Class<*>>(
                        GiftCardViewHolder::class.java, View::class.java, View::class.java
                    ), Boolean::class.javaPrimitiveType
                )
                if (result.isSupported) {
                    return result.result as Boolean
                }

                // The message comes from itemView's plain tag, not from the keyed tag set on the
                // clicked view.
                return if (giftCardViewHolder.listener != null) giftCardViewHolder.listener!!.onItemLongPress(
                    view, itemView.tag as VchatUIMessage
                ) else true
            }

            /**
             * Same handling as the recipient-side handler, wired to cardSelf instead of
             * imageContentOther.
             */
            private fun onSelfCardLongClick(
                giftCardViewHolder: GiftCardViewHolder,
                itemView: View,
                view: View
            ): Boolean {
                val result = PatchProxy.proxy(
                    arrayOf(giftCardViewHolder, itemView, view), null, changeQuickRedirect, true, 33606,
                    arrayOf<Class<*>>(
                        GiftCardViewHolder::class.java, View::class.java, View::class.java
                    ), Boolean::class.javaPrimitiveType
                )
                if (result.isSupported) {
                    return result.result as Boolean
                }

                return if (giftCardViewHolder.listener != null) giftCardViewHolder.listener!!.onItemLongPress(
                    view,
                    itemView.tag as VchatUIMessage
                ) else true
            }

            /**
             * Runs only for the recipient-side bottom text while it shows giftCardMessage.bottom.
             */
            private fun onGiftCardClick(message: VchatMessage, v: View) {
                if (PatchProxy.proxy(
                        arrayOf(message, v), null, changeQuickRedirect, true, 33607,
                        arrayOf<Class<*>>(
                            VchatMessage::class.java,
                            View::class.java
                        ), Void.TYPE
                    ).isSupported
                ) {
                    return
                }
                // Drops a tap that DoubleClickInterceptor reports as a repeat on the same view.
                if (!DoubleClickInterceptor.isNoDoubleClick(v)) {
                    return
                }
                // While isYoungModeActive() returns true, the tap does nothing.
                if (VchatCloundConfig.isYoungModeActive()) {
                    return
                }
                // gotoAction is null when the message has no giftCardMessage; it is handed to
                // GotoHelper2 as is.
                GotoHelper2.jumpTo(v.context, message.giftCardMessage?.gotoAction)
            }
        }

        /**
         * Assigned in init and used only in the recipient-side branch, which shows them for
         * messageType 2 and hides them otherwise.
         */
        private val nickNameView: TextView
        private val ownerTagView: TextView

        //对方送的礼物卡片
        var cardOther: View? = null

        //自己送的礼物卡片
        var cardSelf: View? = null

        //自己送的卡片相关字段
        var giftIconSelf: ImageView? = null
        var giftTitleSelf: TextView? = null
        var giftSubTitleSelf: TextView? = null
        var bottomDescSelf: TextView? = null
        var giftLineSelf: View? = null

        //对方送的卡片相关字段
        var imageContentOther: View? = null
        var giftIconOther: ImageView? = null
        var giftTitleOther: TextView? = null
        var giftSubTitleOther: TextView? = null
        var bottomDescOther: TextView? = null
        var giftLineOther: View? = null
        private var isGiftSelf = false
        /**
         * Replaced by the delegate right before each bindData; only the recipient-side branch
         * reads it.
         */
        var statusMap: HashMap<String, Boolean> = HashMap<String, Boolean>()
            set(statusMap) {
                if (PatchProxy.proxy(
                        arrayOf(statusMap),
                        this,
                        changeQuickRedirect,
                        false,
                        33600,
                        arrayOf<Class<*>>(HashMap::class.java),
                        Void.TYPE
                    ).isSupported
                ) {
                    return
                }
                field = statusMap
            }

        /**
         * Every lookup runs once per holder. Most views are nullable and reached with ?. on each
         * use, so a missing id skips that view instead of failing.
         */
        init {
            imageContentOther = itemView.findViewById(R.id.rl_image_content_other)
            cardOther = itemView.findViewById(R.id.cl_gift_card_other)
            cardSelf = itemView.findViewById(R.id.cl_gift_card_self)
            giftIconOther = itemView.findViewById(R.id.iv_gift_icon_other)
            giftIconSelf = itemView.findViewById(R.id.iv_gift_icon_self)
            giftTitleOther = itemView.findViewById(R.id.tv_gift_title_other)
            giftTitleSelf = itemView.findViewById(R.id.tv_gift_title_self)
            giftSubTitleOther = itemView.findViewById(R.id.tv_gift_sub_title_other)
            giftSubTitleSelf = itemView.findViewById(R.id.tv_gift_sub_title_self)
            giftLineOther = itemView.findViewById(R.id.view_gift_line_other)
            bottomDescOther = itemView.findViewById(R.id.tv_bottom_gift_crad_desc_other)
            bottomDescSelf = itemView.findViewById(R.id.tv_bottom_gift_crad_desc_self)
            giftLineSelf = itemView.findViewById(R.id.view_gift_line_self)
            nickNameView = itemView.findViewById(R.id.chat_group_user_nick_name)
            ownerTagView = itemView.findViewById(R.id.create_famliy_group_owner_tag)

            // The recipient-side long press is set on the imageContentOther container, while the
            // sender side uses cardSelf itself.
            imageContentOther?.run {
                setOnLongClickListener {
                    val isHandle: Boolean = onOtherCardLongClick(this@GiftCardViewHolder, itemView, it)
                    isHandle
                }
            }
            cardSelf?.run {
                setOnLongClickListener {
                    val isHandle: Boolean = onSelfCardLongClick(this@GiftCardViewHolder, itemView, it)
                    isHandle
                }
            }
        }


        /**
         * Fills the row at position: it stores the message in tags, sets time and status tips,
         * then fills exactly one card. isEnabled decides what the bottom text shows when no bottom
         * string is sent, and it is passed on to the base binding.
         */
        fun bindData(
            data: List<VchatUIMessage>, position: Int, label: String?,
            title: String?, subtitle: String?, isEnabled: Boolean,
            exclude: List<String?>?, include: List<String?>?
        ) {
            var textContent: SpannableStringBuilder
            if (PatchProxy.proxy(
                    arrayOf(
                        data, position, label, title, subtitle,
                        (if (isEnabled) 1 else 0).toByte(), exclude, include
                    ),
                    this,
                    changeQuickRedirect,
                    false,
                    33603,
                    arrayOf<Class<*>>(
                        MutableList::class.java,
                        Int::class.java,
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        Boolean::class.java,
                        MutableList::class.java,
                        MutableList::class.java
                    ),
                    Void.TYPE
                ).isSupported
            ) {
                return
            }
            // If no message exists at position, the method returns before any tag is set, so the
            // recycled row keeps whatever it last showed.
            val vchatUIMessage = ChatMessageHelper.getMessageAt(position, data)
                ?: return
            // The long-click handlers read this plain tag; the keyed tags give each card the same
            // message under im_chat_msg_item_tag.
            itemView.setTag(vchatUIMessage)
            imageContentOther?.setTag(R.id.im_chat_msg_item_tag, vchatUIMessage)
            cardSelf?.setTag(R.id.im_chat_msg_item_tag, vchatUIMessage)
            // A null inner message returns after the tags are set but before time, status and card
            // content are touched.
            val message = vchatUIMessage.message ?: return
            // Send time and status tips are bound for both sides before the branch.
            ChatMessageHelper.showSendTime(timeView, vchatUIMessage)
            ChatMessageHelper.bindStatusTips(bottomDescView, vchatUIMessage)
            // When isFromSelf is true, the self-styled card is shown and the other-side container
            // is hidden. Only one card is visible per row.
            if (ChatMessageHelper.isFromSelf(message, subtitle)) {
                // isGiftSelf records the branch taken on the latest bind.
                this.isGiftSelf = true
                //自己送礼卡片样式
                imageContentOther?.visibility = View.GONE
                cardSelf?.visibility = View.VISIBLE
                // Placeholder and error use the same color, so loading and failure look the same;
                // into() on the recycled ImageView replaces its earlier request.
                val giftImageUrl = message.giftCardMessage?.gift?.image
                giftIconSelf?.run {
                    Glide.with(this)
                        .load(giftImageUrl)
                        .apply(
                            RequestOptions().placeholder(R.color.color_F3F3F3)
                                .error(R.color.color_F3F3F3)
                        ).into(this)
                }
                applyCardBackground(cardSelf, message)
                //自己送的礼物
                giftTitleSelf?.text = message.giftCardMessage?.desc
                giftSubTitleSelf?.text = message.giftCardMessage?.present
                // Bottom text has four cases. With bottom set, that text shows with the line. With
                // bottom empty and isEnabled false, the text is INVISIBLE and the line visible.
                // With isEnabled true and text "abc", the rich text shows with the line. With text
                // empty, the text is GONE and the line INVISIBLE.
                if (TextUtils.isEmpty(message.giftCardMessage?.bottom)) {
                    if (isEnabled) {
                        val giftDesc = message.giftCardMessage?.text
                        val hasGiftDesc = giftDesc?.isNotEmpty() == true
                        if (hasGiftDesc) {
                            bottomDescSelf?.visibility = View.VISIBLE
                            giftLineSelf?.visibility = View.VISIBLE
                            // A new builder on each bind keeps spans from an earlier message out
                            // of this row.
                            textContent = SpannableStringBuilder()
                            RichTextSpanBuilder.appendRichText(
                                bottomDescSelf, textContent,
                                message.giftCardMessage?.text
                            )
                            bottomDescSelf?.text = textContent
                        } else {
                            // GONE collapses the text area, while INVISIBLE keeps the line's space
                            // so the card layout does not shift.
                            bottomDescSelf?.visibility = View.GONE
                            giftLineSelf?.visibility = View.INVISIBLE
                        }
                    } else {
                        // INVISIBLE keeps the text's space, so a disabled row keeps the same
                        // height as a row with text.
                        bottomDescSelf?.visibility = View.INVISIBLE
                        giftLineSelf?.visibility = View.VISIBLE
                    }
                } else {
                    bottomDescSelf?.visibility = View.VISIBLE
                    giftLineSelf?.visibility = View.VISIBLE
                    bottomDescSelf?.text =
                        message.giftCardMessage?.bottom
                }
                // The sender side uses bindMessage with no state flag; the recipient side calls
                // bindMessageInternal with the statusMap value.
                bindMessage(
                    isEnabled,
                    label,
                    vchatUIMessage,
                    title,
                    exclude,
                    include
                )
                // Only the own portrait shows for sent cards; the recipient branch swaps the two.
                portraitView?.setVisibility(View.GONE)
                mePortraitView?.setVisibility(View.VISIBLE)
            } else {
                this.isGiftSelf = false
                //对方送礼卡片样式
                imageContentOther?.visibility = View.VISIBLE
                cardSelf?.visibility = View.GONE
                val giftImageUrl = message.giftCardMessage?.gift?.image
                // Same image loading as the sender side, into the recipient-side icon.
                giftIconOther?.run { Glide.with(this).load(giftImageUrl).apply(
                    RequestOptions().placeholder(R.color.color_F3F3F3)
                        .error(R.color.color_F3F3F3)
                ).into(this) }
                giftTitleOther?.text = message.giftCardMessage?.desc
                giftSubTitleOther?.text = message.giftCardMessage?.present
                // Same four-case table as the sender side, except that here the bottom case also
                // styles the text as a button and makes it clickable.
                if (TextUtils.isEmpty(message.giftCardMessage?.bottom)) {
                    if (isEnabled) {
                        val giftDesc = message.giftCardMessage?.text
                        val hasGiftDesc = giftDesc != null && !giftDesc.isEmpty()
                        if (hasGiftDesc) {
                            bottomDescOther?.visibility = View.VISIBLE
                            giftLineOther?.visibility = View.VISIBLE
                            // Clears the background and sets the text color that a bottom-text
                            // bind may have left on this recycled view.
                            bottomDescOther?.let { ViewCompat.setBackground(it, null) }
                            bottomDescOther?.setOnClickListener(null)
                            bottomDescOther?.setTextColor(
                                ContextCompat.getColor(AppEnvironment.context,
                                    R.color.color_50_percent_000000
                                )
                            )
                            textContent = SpannableStringBuilder()
                            RichTextSpanBuilder.appendRichText(
                                bottomDescOther, textContent,
                                message.giftCardMessage?.text
                            )
                            bottomDescOther?.text = textContent
                        } else {
                            bottomDescOther?.visibility = View.GONE
                            giftLineOther?.visibility = View.INVISIBLE
                        }
                    } else {
                        bottomDescOther?.visibility = View.INVISIBLE
                        giftLineOther?.visibility = View.VISIBLE
                    }
                } else {
                    bottomDescOther?.visibility = View.VISIBLE
                    giftLineOther?.visibility = View.VISIBLE
                    // Only this branch installs the click listener. The rich-text branch removes
                    // it again.
                    bottomDescOther?.text =
                        message.giftCardMessage?.bottom
                    // Black text on the button background marks the bottom string as tappable,
                    // unlike the 50% black rich text.
                    bottomDescOther?.setTextColor(
                        ContextCompat.getColor(AppEnvironment.context, R.color.color_000000)
                    )
                    bottomDescOther?.setBackgroundResource(R.drawable.relation_task_first_send_gift_btn_bg)
                    bottomDescOther?.setOnClickListener { v -> onGiftCardClick(message, v) }
                }
                // The background goes on cardOther, while visibility is switched on
                // imageContentOther.
                applyCardBackground(cardOther, message)

                //显示聊天群中的昵称和群成员的身份标签
                run {
                    // Only messageType 2 shows the nickname; its text comes from getMessageTitle,
                    // and the role string from getMessageSubtitle.
                    if (message.messageType == 2) {
                        nickNameView.setVisibility(View.VISIBLE)
                        nickNameView.setText(getMessageTitle(message))
                        val roleStr: String? =
                            getMessageSubtitle(message)
                        if (!TextUtils.isEmpty(roleStr)) {
                            // Each known role string shows the tag with its own text, color and
                            // background; "1", "2" and "1001" share the owner background.
                            // return@run leaves only this run block, so the state lookup and
                            // binding below still run.
                            when (roleStr) {
                                "1" -> {
                                    ownerTagView?.setVisibility(View.VISIBLE)
                                    ownerTagView?.setText("群主")
                                    ownerTagView?.setTextColor(Color.parseColor("#603404"))
                                    ownerTagView?.setBackgroundResource(
                                        R.drawable.at_chat_group_member_tag_owner
                                    )
                                    return@run
                                }
                                "2" -> {
                                    ownerTagView?.setVisibility(View.VISIBLE)
                                    ownerTagView?.setText("管理员")
                                    ownerTagView?.setTextColor(Color.parseColor("#C36814"))
                                    ownerTagView?.setBackgroundResource(
                                        R.drawable.at_chat_group_member_tag_owner
                                    )
                                    return@run
                                }
                                "1001" -> {
                                    ownerTagView?.setVisibility(View.VISIBLE)
                                    ownerTagView?.setText("族长")
                                    ownerTagView?.setTextColor(Color.parseColor("#603404"))
                                    ownerTagView?.setBackgroundResource(
                                        R.drawable.at_chat_group_member_tag_owner
                                    )
                                    return@run
                                }
                                "1002" -> {
                                    ownerTagView?.setVisibility(View.VISIBLE)
                                    ownerTagView?.setTextColor(Color.parseColor("#135243"))
                                    ownerTagView?.setText("副族长")
                                    ownerTagView?.setBackgroundResource(
                                        R.drawable.at_chat_group_member_tag_manager1
                                    )
                                    return@run
                                }
                                "1003" -> {
                                    ownerTagView?.setVisibility(View.VISIBLE)
                                    ownerTagView?.setText("长老")
                                    ownerTagView?.setTextColor(Color.parseColor("#5127A6"))
                                    ownerTagView?.setBackgroundResource(
                                        R.drawable.at_chat_group_member_tag_manager2
                                    )
                                    return@run
                                }
                                else -> {
                                    // An unrecognized role string hides the tag.
                                    ownerTagView?.setVisibility(View.GONE)
                                    return@run
                                }
                            }
                        } else {
                            // A null or empty role string hides the tag too.
                            ownerTagView?.setVisibility(View.GONE)
                        }
                    } else {
                        // For any other messageType, both the nickname and the tag are hidden, so
                        // a recycled group row does not keep them.
                        nickNameView.visibility = View.GONE
                        ownerTagView.visibility = View.GONE
                    }
                }
                // A sender with no entry in statusMap gets false.
                val state: Boolean = statusMap[message.from] ?: false
                bindMessageInternal(
                    isEnabled,
                    label,
                    vchatUIMessage,
                    title,
                    exclude,
                    include,
                    state
                )
                // Badges are refreshed only for recipient-side cards.
                updateBadges(vchatUIMessage.message)
                mePortraitView?.setVisibility(View.GONE)
                portraitView?.setVisibility(View.VISIBLE)
            }
        }

        /**
         * Paints a rounded gradient behind a card using the message's background color, or plain
         * white when none is given.
         */
        private fun applyCardBackground(view: View?, message: VchatMessage?) {
            if (PatchProxy.proxy(
                    arrayOf(
                        view,
                        message
                    ), this, changeQuickRedirect, false, 33604,
                    arrayOf<Class<*>>(View::class.java, VchatMessage::class.java), Void.TYPE
                ).isSupported
            ) {
                return
            }
            // A null message or giftCardMessage returns early and leaves the view's earlier
            // background in place.
            val giftCardMessage = message?.giftCardMessage ?: return
            var drawable: GradientDrawable? = null
            // With a blank color string, both gradient stops are white, so the top-left to
            // bottom-right gradient renders as flat white.
            if (TextFormatUtils.isBlank(giftCardMessage.backgroundColour)) {
                drawable = GradientDrawable(
                    GradientDrawable.Orientation.TL_BR, intArrayOf(
                        DeviceInfo.getColor(R.color.color_FFFFFF),
                        DeviceInfo.getColor(R.color.color_FFFFFF)
                    )
                )
            } else {
                // The drawable comes from the message's server color; if this returns null,
                // setBackground(null) below clears the background.
                drawable = giftCardMessage.getServerColorDrawable(22)
            }
            // This radius is set after either branch, so it overrides any radius the server
            // drawable had.
            drawable?.setCornerRadius(DensityUtil.dpToPx(22f).toFloat())
            view?.setBackground(drawable)
        }
    }
}
