/*
 * Renders chat rows for the relation-recommend free-gift message type in a RecyclerView.
 * onCreateViewHolder inflates the row layout and builds a FreeGiftViewHolder with the delegate's
 * renderer as its listener. onBindViewHolder then casts the holder and passes the list, position
 * and delegate fields to bindMessage. The holder wires its long-press and click handlers once, in
 * init, and each handler reads the current message from itemView.tag, so bindMessage must set that
 * tag before any handler fires. bindMessage picks the self or other layout by sender and loads the
 * gift image. It shows the hello button only when PreferenceCache holds no click for that sender.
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
import com.talvetra.vchat.framework.util.PreferenceCache
import com.talvetra.vchat.resources.R
import com.talvetra.vchat.module_im.adapter.BaseChatViewHolder
import com.talvetra.vchat.module_im.adapter.BaseMessageDelegate
import com.talvetra.vchat.module_im.adapter.ChatItemActionListener
import com.talvetra.vchat.module_im.adapter.ChatMessageHelper
import com.talvetra.vchat.module_im.entity.VchatMessageContentType
import com.talvetra.vchat.module_im.entity.VchatUIMessage
import com.talvetra.vchat.module_im.presenter.ImMessagePresenter
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.meldatra.login.api.AccountHelper

class RecommendFreeGiftDelegate : BaseMessageDelegate() {

    /**
     * The views are looked up once per holder and reused across recycled rows, so every bind must
     * set each visibility explicitly.
     */
    class FreeGiftViewHolder(
        itemView: View,
        listener: ChatItemActionListener?,
        private var context: Context? = null
    ) : BaseChatViewHolder<VchatUIMessage>(itemView, listener) {

        var contentOtherView: View? = null
        var contentSelfView: View? = null
        var giftIconOtherView: ImageView? = null
        var giftIconSelfView: ImageView? = null
        var helloButtonOther: TextView? = null
        private var giftSent = false

        init {
            contentOtherView = itemView.findViewById(R.id.rl_image_content_other)
            contentSelfView = itemView.findViewById(R.id.rl_image_content_self)
            giftIconOtherView = itemView.findViewById(R.id.iv_gift_icon_other)
            giftIconSelfView = itemView.findViewById(R.id.iv_gift_icon_self)
            helloButtonOther = itemView.findViewById(R.id.tv_hi_btn_other)

            // Each long-press handler returns the listener's result, or true when the listener is
            // null, so the press is consumed either way. The cast assumes bindMessage has already
            // stored a VchatUIMessage in itemView.tag.
            contentOtherView?.setOnLongClickListener { v ->
                listener?.onItemLongPress(v, itemView.tag as VchatUIMessage) ?: true
            }
            contentSelfView?.setOnLongClickListener { v ->
                listener?.onItemLongPress(v, itemView.tag as VchatUIMessage) ?: true
            }
            giftIconOtherView?.setOnLongClickListener { v ->
                listener?.onItemLongPress(v, itemView.tag as VchatUIMessage) ?: true
            }
            giftIconSelfView?.setOnLongClickListener { v ->
                listener?.onItemLongPress(v, itemView.tag as VchatUIMessage) ?: true
            }

            // Only the other-side gift icon goes through the repeated-tap check; the self-side
            // icon forwards every click.
            giftIconOtherView?.setOnClickListener { v ->
                if (!DoubleClickInterceptor.isNoDoubleClick(itemView)) {
                    return@setOnClickListener
                }
                listener?.onCardClick(v, itemView.tag as VchatUIMessage)
            }
            giftIconSelfView?.setOnClickListener { v ->
                listener?.onCardClick(v, itemView.tag as VchatUIMessage)
            }

            // Hides itself at once, stores "1" under a key built from the own user id and the
            // sender, then sends a hi message to that sender. The key must match the one read in
            // bindMessage character for character, or the button would reappear on the next bind.
            helloButtonOther?.setOnClickListener { v ->
                v.visibility = View.GONE
                val message = (itemView.tag as VchatUIMessage).message
                // Remember the click for this sender so the button stays hidden afterwards
                PreferenceCache.getInstance().putJson("uid_" + AccountHelper.getSelfUserId() + "_im_relation_recommend_free_gift_resent_click_fr_" + message.from, "1")
                ImMessagePresenter().sendHiMessage(message.from, null, null)
            }
        }

        fun bindMessage(
            dataList: List<VchatUIMessage>, position: Int, fromGroup: String?,
            toGroup: String?, originGroup: String?, isLeft: Boolean, from: MutableList<String>?, to: MutableList<String>?
        ) {
            // A null message returns before anything is rebound, so a recycled row keeps whatever
            // it showed before.
            val message = ChatMessageHelper.getMessageAt(position, dataList) ?: return
            // The tags are set before the null check on the inner message, so the handlers still
            // receive the row's message even when the method returns early below.
            itemView.tag = message
            contentOtherView?.setTag(R.id.im_chat_msg_item_tag, message)
            contentSelfView?.setTag(R.id.im_chat_msg_item_tag, message)

            // If the inner message is null, the method stops after tagging, and the time and
            // status views are not refreshed.
            val real = message.message ?: return

            ChatMessageHelper.showSendTime(timeView, message)
            ChatMessageHelper.bindStatusTips(bottomDescView, message)

            // originGroup is passed to isFromSelf, which decides which layout to show. The other
            // branch does the mirror-image view toggling.
            if (ChatMessageHelper.isFromSelf(real, originGroup)) {
                giftSent = true
                helloButtonOther?.visibility = View.GONE
                contentOtherView?.visibility = View.GONE
                contentSelfView?.visibility = View.VISIBLE
                val image = real?.giftCardMessage?.gift?.image

                // The same colour serves as placeholder and error image, so a null or failed image
                // URL leaves a plain grey box.
                giftIconSelfView?.let { glide ->
                    Glide.with(glide)
                        .load(image)
                        .apply(RequestOptions()
                            .placeholder(R.color.color_F3F3F3)
                            .error(R.color.color_F3F3F3))
                        .into(glide)
                }
                bindMessage(isLeft, fromGroup, message, toGroup, from, to)
                // Both portrait views are set in each branch, because a recycled holder keeps the
                // visibility from its previous row.
                portraitView?.visibility = View.GONE
                mePortraitView?.visibility = View.VISIBLE
            } else {
                giftSent = false
                contentOtherView?.visibility = View.VISIBLE
                contentSelfView?.visibility = View.GONE

                // The stored value is read with the same key the hello button writes. For example,
                // a missing or empty value shows the button, while "1" saved by an earlier click
                // hides it.
                val hadClick = PreferenceCache.getInstance().getJson("uid_" + AccountHelper.getSelfUserId() + "_im_relation_recommend_free_gift_resent_click_fr_" + real.from, String::class.java)
                var showHiBtn = hadClick.isNullOrEmpty()
                if (showHiBtn) {
                    helloButtonOther?.visibility = View.VISIBLE
                    helloButtonOther?.text = "Hi一下"
                }else {
                    helloButtonOther?.visibility = View.GONE
                }

                val image = real?.giftCardMessage?.gift?.image

                giftIconOtherView?.let { glide ->
                    Glide.with(glide)
                        .load(image)
                        .apply(RequestOptions()
                            .placeholder(R.color.color_F3F3F3)
                            .error(R.color.color_F3F3F3))
                        .into(glide)
                }
                bindMessageInternal(isLeft, fromGroup, message, toGroup, from, to, false)
                mePortraitView?.visibility = View.GONE
                portraitView?.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Inflates without attaching to the parent, since RecyclerView attaches item views itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return FreeGiftViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_chat_relation_recommend_free_gift_type, parent, false),
            renderer)
    }

    override fun onBindViewHolder(
        item: MutableList<VchatUIMessage>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: MutableList<Any>
    ) {
        // The base bind runs first, and only then is the holder cast to FreeGiftViewHolder. The
        // cast assumes this delegate only ever receives holders it created.
        super.onBindViewHolder(item, position, holder, payloads)
        val viewHolder = holder as FreeGiftViewHolder
        viewHolder.bindMessage(item, position, groupAdapter?.label, title2, subtitle, isEnabled, exclude, include)
    }

    /**
     * This id ties the delegate to free-gift recommend messages, so only messages of this content
     * type reach this binder.
     */
    override fun getContentType(): Int {
        return VchatMessageContentType.MSG_RELATION_RECOMMEND_FREE_GIFT
    }
}
