/*
 * Renders free-gift chat messages in a RecyclerView chat list, choosing a sender-side or
 * receiver-side layout for each message. The delegate claims the MSG_FREE_GIFT content type and
 * inflates the item layout with its renderer as the action listener. On each bind it passes its
 * label, title, subtitle, enabled flag and both string lists to the holder. The holder's init
 * looks up the views and wires the long-press, gift-click and button-click handlers. Each handler
 * reads the message back from itemView.tag, so bindMessage must have run first. A per-user
 * preference entry keyed by sender and message ID remembers a clicked receiver button, so the
 * button stays hidden after rebinds.
 */
package com.talvetra.vchat.module_im.adapter.delegate

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.R
import com.talvetra.vchat.module_im.adapter.BaseChatViewHolder
import com.talvetra.vchat.module_im.adapter.BaseMessageDelegate
import com.talvetra.vchat.module_im.adapter.ChatItemActionListener
import com.talvetra.vchat.module_im.adapter.ChatMessageHelper
import com.talvetra.vchat.module_im.entity.VchatMessage
import com.talvetra.vchat.module_im.entity.VchatMessageContentType
import com.talvetra.vchat.module_im.entity.VchatUIMessage
import com.talvetra.vchat.satistics.log.MaskedChallengeLog
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.talvetra.vchat.framework.util.PreferenceCache
import com.meldatra.login.api.AccountHelper

class FreeGiftMessageDelegate : BaseMessageDelegate() {
    /**
     * The adapter uses this type to route MSG_FREE_GIFT messages to this delegate, which is what
     * lets the cast in onBindViewHolder hold.
     */
    override fun getContentType(): Int {
        return VchatMessageContentType.MSG_FREE_GIFT
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        // renderer becomes the holder's ChatItemActionListener, and the holder's context parameter
        // keeps its null default.
        return FreeGiftViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_chat_relation_recommend_free_gift_type,
                parent, false
            ), renderer
        )
    }

    override fun onBindViewHolder(
        items: MutableList<VchatUIMessage>,
        i: Int,
        holder: RecyclerView.ViewHolder,
        payloads: MutableList<Any>
    ) {
        // The base bind runs first. The cast below throws if the adapter hands over a holder
        // created by another delegate.
        super.onBindViewHolder(items, i, holder, payloads)
        val freeGiftViewHolder = holder as FreeGiftViewHolder
        // The delegate's subtitle is the value the holder passes to isFromSelf, and exclude and
        // include arrive there as list and list1.
        freeGiftViewHolder.bindMessage(
            items,
            i,
            groupAdapter?.label,
            title,
            subtitle,
            isEnabled,
            exclude,
            include
        )
    }

    class FreeGiftViewHolder(
        itemView: View,
        listener: ChatItemActionListener?,
        private var context: Context? = null
    ) :
        BaseChatViewHolder<VchatUIMessage>(itemView, listener) {
        @JvmField
        var rlContentOther: View? = null
        @JvmField
        var rlContentSelf: View? = null
        @JvmField
        var ivGiftIconOther: ImageView? = null
        @JvmField
        var ivGiftIconSelf: ImageView? = null
        @JvmField
        var tvHiButtonOther: TextView? = null
        private var isGiftCard = false
        /**
         * Each branch sets every visibility it touches, in both directions, so a recycled holder
         * never keeps the other side's layout, portrait or button.
         */
        fun bindMessage(
            data: MutableList<VchatUIMessage>,
            i: Int, chatLabel: String?, title: String?, subtitle: String?, isEnabled: Boolean,
            list: MutableList<String>?, list1: MutableList<String>?
        ) {
            // If no message is found at i, the bind ends here and the views keep whatever the
            // previous bind left.
            val message = ChatMessageHelper.getMessageAt(i, data) ?: return
            // The message is stored on itemView and on both containers, because every click
            // handler in init reads itemView.tag back.
            itemView.tag = message
            rlContentOther?.setTag(R.id.im_chat_msg_item_tag, message)
            rlContentSelf?.setTag(R.id.im_chat_msg_item_tag, message)
            // If the message has no inner message, returning here still leaves the tags set, but
            // the time, status and layout are not refreshed.
            val vcmessage = message.message ?: return
            ChatMessageHelper.showSendTime(timeView, message)
            ChatMessageHelper.bindStatusTips(bottomDescView, message)
            // On the sender side the receiver-only Hi button is hidden, and only the self
            // container and the own portrait are shown.
            if (ChatMessageHelper.isFromSelf(vcmessage, subtitle)) {
                isGiftCard = true
                tvHiButtonOther?.visibility = View.GONE
                rlContentOther?.visibility = View.GONE
                rlContentSelf?.visibility = View.VISIBLE
                val url: String? = vcmessage.giftCardMessage?.gift?.image
                // The placeholder and the error use the same color, so a null URL or a failed load
                // looks the same as a pending one.
                ivGiftIconSelf?.let {
                    Glide.with(it).load(url).apply(
                        RequestOptions().placeholder(R.color.color_F3F3F3).error(
                            R.color.color_F3F3F3
                        )
                    ).into(it)
                }
                // This call goes to the six-argument bindMessage, not to this eight-argument one,
                // while the receiver branch uses bindMessageInternal with isInRoom false.
                bindMessage(
                    isEnabled,
                    chatLabel,
                    message,
                    title,
                    list,
                    list1
                )
                portraitView?.visibility = View.GONE
                mePortraitView?.visibility = View.VISIBLE
            } else {
                isGiftCard = false
                rlContentOther?.visibility = View.VISIBLE
                rlContentSelf?.visibility = View.GONE
                // Only the first entry of buttonList drives the button, and an empty or missing
                // list hides it.
                val resent =
                    vcmessage.giftCardMessage?.gift?.buttonList?.firstOrNull()
                if (null != resent) {
                    // The button shows only when showButton is 1 and no click was stored. For
                    // example, user 42, sender "7" and message "m1" give the key
                    // uid_42_im_free_gift_resent_click_fr_7_message_m1. After a hiding click that
                    // key holds "1", so this check fails and the button stays gone.
                    if (resent.showButton == 1 && PreferenceCache.getInstance().getJson(
                            "uid_" + AccountHelper.getUserId() + "_im_free_gift_resent_click_fr_" + vcmessage.from + "_message_" + vcmessage.messageID,
                            String::class.java
                        ).isNullOrEmpty()
                    ) {
                        tvHiButtonOther?.visibility = View.VISIBLE
                        tvHiButtonOther?.setText(resent.buttonText)
                    } else {
                        tvHiButtonOther?.visibility = View.GONE
                    }
                } else {
                    tvHiButtonOther?.visibility = View.GONE
                }
                val url: String? = vcmessage.giftCardMessage?.gift?.image
                ivGiftIconOther?.let {
                    Glide.with(it).load(url).apply(
                        RequestOptions().placeholder(R.color.color_F3F3F3).error(
                            R.color.color_F3F3F3
                        )
                    ).into(it)
                }
                bindMessageInternal(
                    isEnabled,
                    chatLabel,
                    message,
                    title,
                    list,
                    list1,
                    isInRoom = false
                )
                mePortraitView?.visibility = View.GONE
                portraitView?.visibility = View.VISIBLE
            }

        }

        init {
            rlContentOther = itemView.findViewById(R.id.rl_image_content_other)
            rlContentSelf = itemView.findViewById(R.id.rl_image_content_self)
            ivGiftIconOther = itemView.findViewById(R.id.iv_gift_icon_other)
            ivGiftIconSelf = itemView.findViewById(R.id.iv_gift_icon_self)
            tvHiButtonOther = itemView.findViewById(R.id.tv_hi_btn_other)
            // Each long-press returns the listener's answer, or true when there is no listener, so
            // the press is consumed either way.
            rlContentOther?.setOnLongClickListener {
                return@setOnLongClickListener listener?.onItemLongPress(
                    it,
                    itemView.tag as VchatUIMessage
                ) ?: true
            }
            rlContentSelf?.setOnLongClickListener {
                return@setOnLongClickListener listener?.onItemLongPress(
                    it,
                    itemView.tag as VchatUIMessage
                ) ?: true
            }
            ivGiftIconOther?.setOnLongClickListener {
                return@setOnLongClickListener listener?.onItemLongPress(
                    it,
                    itemView.tag as VchatUIMessage
                ) ?: true
            }
            ivGiftIconSelf?.setOnLongClickListener {
                return@setOnLongClickListener listener?.onItemLongPress(
                    it,
                    itemView.tag as VchatUIMessage
                ) ?: true
            }
            ivGiftIconOther?.setOnClickListener {
                // Taps on the received gift are dropped whenever isNoDoubleClick rejects them for
                // itemView, while the sent gift's tap below has no such check.
                if (!DoubleClickInterceptor.isNoDoubleClick(itemView)) return@setOnClickListener
                listener?.onGiftClick(
                    it,
                    itemView.tag as VchatUIMessage
                )
            }
            ivGiftIconSelf?.setOnClickListener {
                listener?.onGiftClick(
                    it,
                    itemView.tag as VchatUIMessage
                )
            }
            tvHiButtonOther?.setOnClickListener {
                val vchatMessage: VchatMessage = (itemView.tag as VchatUIMessage).message ?: return@setOnClickListener
                // context is null unless it was passed to the constructor, and createViewHolder
                // never passes it, so the clicked view's context is used then.
                ServiceManager.gotoHelperService?.gotoPage(
                    this.context ?: it.context,
                    vchatMessage.giftCardMessage?.gift?.buttonList?.firstOrNull()?.buttonGoto
                )
                // The button's target and its hide flag both come from the first buttonList entry,
                // the same entry the bind used to show the button.
                val resent =
                    vchatMessage.giftCardMessage?.gift?.buttonList?.firstOrNull()
                // 记录已点击，之后不再显示按钮
                if (resent?.buttonClickHide == 1) {
                    // The view is hidden at once, and the stored "1" keeps it hidden on later
                    // binds. When buttonClickHide is anything other than 1, the button stays
                    // visible after the click.
                    it.visibility = View.GONE
                    PreferenceCache.getInstance().putJson(
                        "uid_" + AccountHelper.getUserId() + "_im_free_gift_resent_click_fr_" + vchatMessage.from + "_message_" + vchatMessage.messageID,
                        "1"
                    )
                }
                // 点击上报
                MaskedChallengeLog.effectCardClick(
                    vchatMessage.from ?: "",
                    vchatMessage.to ?: "",
                    1
                )
            }
        }
    }
}
