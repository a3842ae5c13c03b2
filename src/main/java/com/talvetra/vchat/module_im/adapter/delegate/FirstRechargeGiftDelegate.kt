/*
 * Shows chat messages of the first-recharge gift tips type as a tappable image card. The delegate
 * inflates the card layout and builds a nested view holder that gets the renderer as its action
 * listener. On bind it passes the message list and position to that holder. The holder loads the
 * gift image into the card background and stores the gift's goto value as a tag on that view. A
 * tap reads the tag back and opens it through the helper service, while a long press hands the
 * message wrapper stored on itemView to the listener.
 */
package com.talvetra.vchat.module_im.adapter.delegate

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.l.R
import com.talvetra.vchat.module_im.adapter.BaseChatViewHolder
import com.talvetra.vchat.module_im.adapter.BaseMessageDelegate
import com.talvetra.vchat.module_im.adapter.ChatItemActionListener
import com.talvetra.vchat.module_im.adapter.ChatMessageHelper
import com.talvetra.vchat.module_im.entity.VchatMessageContentType
import com.talvetra.vchat.module_im.entity.VchatUIMessage
import com.talvetra.vchat.util.DoubleClickInterceptor

class FirstRechargeGiftDelegate : BaseMessageDelegate() {
    override fun getContentType(): Int =
            VchatMessageContentType.MSG_FIRST_RECHARGE_GIFT_TIPS

    override fun onBindViewHolder(
        items: MutableList<VchatUIMessage>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: MutableList<Any>) {
        super.onBindViewHolder(items, position, holder, payloads)
        // The cast holds only while this delegate binds holders made by its own
        // onCreateViewHolder; any other holder type throws ClassCastException here.
        holder as FirstRechargeGiftViewHolder
        holder.bindMessage(items, position, groupAdapter?.label, title, subtitle, isEnabled, exclude, include)
    }

    public override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.item_chat_first_recharge_gift,
            parent,
            false)
        return FirstRechargeGiftViewHolder(view, renderer)
    }

    // 自定义ViewHolder
    class FirstRechargeGiftViewHolder(itemView: View, listener: ChatItemActionListener?) :
        BaseChatViewHolder<VchatUIMessage>(itemView, listener) {
        private val cardView: View? = itemView.findViewById(R.id.item_chat_first_recharge_gift_card_view)
        private val cardBackground: ImageView? =
            itemView.findViewById(R.id.item_chat_first_recharge_gift_card_bg)
        /**
         * One listener per holder serves every bind, because the link is read from the view tag
         * when the tap happens, not captured when the listener is made.
         */
        private val clickListener = View.OnClickListener { v -> handleDoubleClick(v) }

        init {
            // Registered once, since the handler reads itemView.tag at press time and each bind
            // refreshes that tag.
            cardBackground?.setOnLongClickListener { v ->
                handleItemLongClick(this, itemView, v)
            }
        }

        fun bindMessage(
            data: List<VchatUIMessage?>, position: Int,
            label: String?,
            userName: String?, content: String?, showTime: Boolean,
            excludeFields: List<String?>?, includeFields: List<String?>?,
        ) {
            val curMessageWrapper = ChatMessageHelper.getMessageAt(position, data)
                ?: return
            // Set before the null-message return, so the long-press handler still finds the
            // wrapper when the message body is missing.
            itemView.tag = curMessageWrapper
            cardView?.setTag(R.id.im_chat_msg_item_tag, curMessageWrapper)
            val message = curMessageWrapper.message ?: return
            // 渲染通用逻辑
            ChatMessageHelper.showSendTime(timeView, curMessageWrapper)
            ChatMessageHelper.bindStatusTips(bottomDescView, curMessageWrapper)

            cardBackground?.let {
                GlideManagers.with(it).load(message.firstRechargeGiftMessage?.image).into(it)
            }
            // A null goto is stored as null, so the click handler's cast fails and the tap opens
            // nothing.
            cardBackground?.setTag(R.id.item_chat_first_recharge_gift_card_bg,
                message.firstRechargeGiftMessage?.goto)
            cardBackground?.setOnClickListener(clickListener)

        }


        companion object {
            private fun handleDoubleClick(v: View) {
                // A tap that DoubleClickInterceptor rejects as a repeat is dropped before any
                // navigation.
                if (!DoubleClickInterceptor.isNoDoubleClick(v)) {
                    return
                }
                val link = v.getTag(R.id.item_chat_first_recharge_gift_card_bg) as? String ?: return
                ServiceManager.gotoHelperService?.gotoPage(v.context, link)
            }

            private fun handleItemLongClick(
                viewHolder: FirstRechargeGiftViewHolder,
                itemView: View,
                v: View,
                ): Boolean {
                // With no listener the press is reported as consumed by returning true.
                return viewHolder.listener?.onItemLongPress(v, itemView.tag as VchatUIMessage) ?: true
            }
        }
    }

}
