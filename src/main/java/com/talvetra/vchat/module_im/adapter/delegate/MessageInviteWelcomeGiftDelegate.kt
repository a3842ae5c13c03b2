/*
 * Renders the invite welcome gift chat card in a RecyclerView list and handles taps on its button.
 * The delegate inflates the card layout and passes the message list and position to the holder.
 * The holder picks one of two background and text colour styles by the gift type, fills the texts
 * and logs a card exposure. The bound message is kept in the item view's tag, and the click
 * handler reads it back from there, so a click acts on the message of the latest bind.
 */
package com.talvetra.vchat.module_im.adapter.delegate

import android.app.Activity
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.R
import com.talvetra.vchat.module_im.adapter.BaseChatViewHolder
import com.talvetra.vchat.module_im.adapter.BaseMessageDelegate
import com.talvetra.vchat.module_im.adapter.ChatItemActionListener
import com.talvetra.vchat.module_im.adapter.ChatMessageHelper
import com.talvetra.vchat.module_im.entity.VchatMessageContentType
import com.talvetra.vchat.module_im.entity.VchatUIMessage
import com.talvetra.vchat.satistics.log.SocialEventLog
import com.talvetra.vchat.util.DoubleClickInterceptor

class MessageInviteWelcomeGiftDelegate : BaseMessageDelegate(){

    /**
     * Adapter entry point that forwards to onBindViewHolder. The item must be a list, and
     * viewHolder and payloads must be non-null, otherwise the cast or !! throws.
     */
    fun bind(item: Any?, position: Int, viewHolder: RecyclerView.ViewHolder?, payloads: MutableList<Any>?) {
        onBindViewHolder(item as MutableList<VchatUIMessage>, position, viewHolder!!, payloads as MutableList<Any>)
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_chat_invite_user_welcome_gift, parent, false)
        return InviteWelcomeGiftViewHolder(view, renderer)
    }

    override fun onBindViewHolder(items: MutableList<VchatUIMessage>, position: Int, holder: RecyclerView.ViewHolder, payloads: MutableList<Any>) {
        super.onBindViewHolder(items, position, holder, payloads)
        val viewHolder = holder as InviteWelcomeGiftViewHolder
        viewHolder.bindData(items,position, groupAdapter?.label,title2,subtitle,isEnabled,
                exclude,include)
    }

    override fun getContentType(): Int {
        return VchatMessageContentType.MSG_INVITE_USER_WELCOME_GIFT
    }

    /**
     * Each view lookup runs once per holder. A missing id leaves that field null, and the safe
     * calls then skip that view.
     */
    class InviteWelcomeGiftViewHolder(itemView: View,listener: ChatItemActionListener?): BaseChatViewHolder<VchatUIMessage>(itemView, listener) {

        private val layoutView: View? = itemView.findViewById<View>(R.id.invite_user_welcome_gift_layout)
        private val bgImage: ImageView? = itemView.findViewById<ImageView>(R.id.invite_user_welcome_gift_bg)
        private val titleView: TextView? = itemView.findViewById<TextView>(R.id.invite_user_welcome_gift_title)
        private val descView: TextView? = itemView.findViewById<TextView>(R.id.invite_user_welcome_gift_desc)
        private val actionButton: TextView? = itemView.findViewById<TextView>(R.id.invite_user_welcome_gift_action_btn)

        fun bindData(data: MutableList<VchatUIMessage>, position: Int, label: String?, title: String?, subtitle: String?, selected: Boolean, exclude: List<String>?, include: List<String>?){
            // The helper may return null here, and then every value derived from the message below
            // is null too.
            val message = ChatMessageHelper.getMessageAt(position,data)
            // The click handler reads this tag, not the adapter, to find which message was tapped.
            itemView.tag = message
            itemView.setTag(R.id.im_chat_msg_item_tag,message)
            val inviteUserWelcomeGift = message?.message?.inviteUserWelcomeGift
            // Types 3 and 4 share the first style. Every other value, including a missing gift,
            // takes the else style.
            if (inviteUserWelcomeGift?.type == 3 || inviteUserWelcomeGift?.type == 4){
                bgImage?.setImageResource(R.drawable.chat_im_invite_welcome_card_bg)
                titleView?.setTextColor(Color.parseColor("#80105697"))
                descView?.setTextColor(Color.parseColor("#105697"))
                actionButton?.setTextColor(Color.parseColor("#105697"))
                // The decor view remembers the last reported message so the card exposure is logged once
                val tag = (itemView.context as? Activity)?.window?.decorView?.getTag(R.id.invite_user_welcome_gift_action_btn)
                // Only the latest ID is kept, so binding another card and then this one again logs
                // again. If the context is not an Activity, the tag is null and a non-null ID logs
                // on every bind.
                if(tag != message?.message?.messageID){
                    (itemView.context as? Activity)?.window?.decorView?.setTag(R.id.invite_user_welcome_gift_action_btn,message?.message?.messageID)
                    // Type 3 sends "2" and type 4 sends "1", both with "2" as the last argument.
                    SocialEventLog.INSTANCE.logClassMessageCardShow(message?.message?.from,message?.message?.to,if (inviteUserWelcomeGift?.type == 3) "2" else "1","2")
                }
            } else {
                bgImage?.setImageResource(R.drawable.chat_im_invite_friend_card_bg)
                titleView?.setTextColor(Color.parseColor("#80BD5A06"))
                descView?.setTextColor(Color.parseColor("#BD5A06"))
                actionButton?.setTextColor(Color.parseColor("#BD5A06"))
                val tag = (itemView.context as? Activity)?.window?.decorView?.getTag(R.id.invite_user_welcome_gift_action_btn)
                if(tag != message?.message?.messageID){
                    (itemView.context as? Activity)?.window?.decorView?.setTag(R.id.invite_user_welcome_gift_action_btn,message?.message?.messageID)
                    // Here type 1 sends "1", and any other type or none sends "2", with "1" as the
                    // last argument.
                    SocialEventLog.INSTANCE.logClassMessageCardShow(message?.message?.from,message?.message?.to,if (inviteUserWelcomeGift?.type == 1) "1" else "2","1")
                }
            }
            // Texts are reset on each bind after the style, so a recycled holder does not keep the
            // previous card's text. A null value clears the view.
            titleView?.text = inviteUserWelcomeGift?.title
            descView?.text = inviteUserWelcomeGift?.welcomeDesc
            actionButton?.text = inviteUserWelcomeGift?.buttonDesc
        }

        init {
            // Property initializers above run before this block, so actionButton is already
            // resolved. The listener is attached once per holder and serves every later bind.
            actionButton?.setOnClickListener { onActionClick(itemView,it) }
        }



        companion object{

            private fun onActionClick(itemView: View,v: View){
                // Repeated taps that the interceptor rejects are dropped before any other work.
                if (!DoubleClickInterceptor.isNoDoubleClick(itemView)) return
                val networkAvailable = DeviceInfo.isNetworkAvailable()
                // Without a network, nothing is opened or logged; only the toast is shown.
                if (!networkAvailable){
                    ToastUtil.showToast("请检查你的网络")
                    return
                }
                // If no helper service is registered, navigation is skipped, but the click is
                // still logged below.
                ServiceManager.gotoHelperService?.let {
                    it.gotoPage(v.context,(itemView.tag as? VchatUIMessage)?.message?.inviteUserWelcomeGift?.cardGoto)
                }
                var inviteUserWelcomeGift = (itemView.tag as? VchatUIMessage)?.message?.inviteUserWelcomeGift
                // Uses the same type-to-argument mapping as the exposure log in bindData, so click
                // and show events carry matching values.
                if (inviteUserWelcomeGift?.type == 3 || inviteUserWelcomeGift?.type == 4){
                    SocialEventLog.INSTANCE.logClassMessageCardClick((itemView.tag as? VchatUIMessage)?.message?.from,(itemView.tag as? VchatUIMessage)?.message?.to,if ( inviteUserWelcomeGift.type == 3 ) "2" else "1" ,"2")
                }else{
                    SocialEventLog.INSTANCE.logClassMessageCardClick((itemView.tag as? VchatUIMessage)?.message?.from,(itemView.tag as? VchatUIMessage)?.message?.to, if(inviteUserWelcomeGift?.type == 1) "1" else "2" ,"1")
                }

            }

        }

    }
}
