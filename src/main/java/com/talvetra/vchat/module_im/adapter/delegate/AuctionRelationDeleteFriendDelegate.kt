/*
 * Draws a chat row for an auction-relation friend-delete message and lets the user answer it with
 * one or two buttons. The delegate inflates the row and passes each bind to its view holder, along
 * with the adapter label and its own settings. The holder stores the bound message in
 * itemView.tag, aligns the row by sender and shows the message text. It shows the buttons only
 * while the payload has buttons and records neither agree nor reject. A button click opens the
 * button's goto value through the goto helper service, and a successful result hides the buttons,
 * saves the new agree/reject flags into the message, and writes the message to the message cache
 * so later binds keep the buttons hidden.
 */
package com.talvetra.vchat.module_im.adapter.delegate

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.bb.common.callback2.ResultCallback
import com.talvetra.vchat.bb.common.widget.LoadingImageView
import com.talvetra.vchat.bb.common.widget.PortraitView
import com.talvetra.vchat.framework.util.TextFormatUtils
import com.talvetra.vchat.R
import com.talvetra.vchat.module_im.adapter.BaseChatViewHolder
import com.talvetra.vchat.module_im.adapter.BaseMessageDelegate
import com.talvetra.vchat.module_im.adapter.ChatItemActionListener
import com.talvetra.vchat.module_im.adapter.ChatMessageHelper
import com.talvetra.vchat.module_im.cache.VchatMessageCache
import com.talvetra.vchat.module_im.entity.VchatMessageContentType
import com.talvetra.vchat.module_im.entity.VchatUIMessage
import com.talvetra.vchat.util.DoubleClickInterceptor
import org.json.JSONObject
import java.util.HashMap

class AuctionRelationDeleteFriendDelegate : BaseMessageDelegate() {

    override fun onBindViewHolder(messages: MutableList<VchatUIMessage>, position: Int, holder: RecyclerView.ViewHolder, payloads: MutableList<Any>) {
        super.onBindViewHolder(messages, position, holder, payloads)
        val friendHolder = (holder as AuctionRelationDeleteFriendViewHolder)
        // The cast assumes the holder came from onCreateViewHolder below, which always builds this
        // holder type.
        friendHolder.bindData(messages, position, groupAdapter?.label, title, subtitle, enabled, exclude, include);
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val convertView: View = LayoutInflater.from(parent.context).inflate(R.layout.item_chat_auction_relation_friend_delete, parent, false)
        // renderer becomes the holder's ChatItemActionListener.
        return AuctionRelationDeleteFriendViewHolder(convertView, renderer)
    }

    override fun getContentType(): Int {
        return VchatMessageContentType.MSG_AUCTION_RELATION_FRIEND_DELETE
    }

    /**
     * Each view is looked up with a nullable type, so a layout without one of these ids skips that
     * view instead of failing; only loadingView is looked up as non-null.
     */
    class AuctionRelationDeleteFriendViewHolder(itemView: View, listener: ChatItemActionListener?) : BaseChatViewHolder<VchatUIMessage>(itemView, listener) {
        private val chatItemLayout = itemView.findViewById<LinearLayout?>(R.id.auction_relation_friend_delete_chat_item_layout)
        private val contentText = itemView.findViewById<TextView?>(R.id.auction_relation_friend_delete_content)
        private val contentLine = itemView.findViewById<View?>(R.id.auction_relation_friend_delete_content_line)
        private val btnLayout = itemView.findViewById<View?>(R.id.auction_relation_friend_delete_btn_layout)
        private val leftButton = itemView.findViewById<TextView?>(R.id.auction_relation_friend_delete_left_btn)
        private val rightButton = itemView.findViewById<TextView?>(R.id.auction_relation_friend_delete_right_btn)
        private val btnLine = itemView.findViewById<View?>(R.id.auction_relation_friend_delete_btn_line)

        private var portrait = itemView.findViewById<PortraitView?>(R.id.me_civ_portrait)
        private var loadingView: LoadingImageView = itemView.findViewById(R.id.liv_chat_loading)

        fun bindData(
            messages: MutableList<VchatUIMessage>,
            position: Int,
            label: String?,
            title: String?,
            subtitle: String?,
            enabled: Boolean,
            exclude: MutableList<String>?,
            include: MutableList<String>?
        ) {
            // An out-of-range position or a null message leaves the row as it was last bound.
            val current = ChatMessageHelper.getMessageAt(position, messages) ?: return
            // The click listeners read the message back from this tag when a result arrives, so
            // the tag must be set before anything else can return early.
            itemView.tag = current
            val message = current.message ?: return
            ChatMessageHelper.showSendTime(timeView, current);
            ChatMessageHelper.bindStatusTips(bottomDescView, current);
            bindMessage(enabled, label, current, title, exclude, include)
            // Own messages sit on the right with the own-side portrait and a send-state indicator;
            // other people's messages sit on the left and hide the retry and loading views.
            if (ChatMessageHelper.isFromSelf(message, subtitle)) {
                chatItemLayout?.gravity = Gravity.RIGHT;
                portraitView?.visibility = View.GONE;
                portrait?.visibility = View.VISIBLE;
                handleSendStateView(message, loadingView)
            } else {
                chatItemLayout?.gravity = Gravity.LEFT;
                portraitView?.visibility = View.VISIBLE;
                portrait?.visibility = View.GONE;
                retryIcon?.visibility = View.GONE
                loadingView.visibility = View.GONE
            }
            // A message without this payload still gets its time, status and alignment set, but
            // its text and buttons keep whatever an earlier bind left.
            val content = message.auctionRelationDeleteFriendMessage ?: return
            contentText?.text = content?.desc?:""
            // For example, two buttons with isAgree 0 and isReject 0 show the row, but once either
            // flag is 1 the divider and buttons stay hidden, so a message already answered never
            // offers the buttons again.
            if(content.btns == null || content.btns.isEmpty()|| content.isAgree == 1 || content.isReject == 1) {
                contentLine?.visibility = View.GONE
                btnLayout?.visibility = View.GONE
            } else {
                contentLine?.visibility = View.VISIBLE
                btnLayout?.visibility = View.VISIBLE
                // One entry shows only the left button; two or more show both, and any entries
                // after the second are ignored.
                if(content.btns.size > 1) {
                    btnLine?.visibility = View.VISIBLE
                    rightButton?.visibility = View.VISIBLE
                } else {
                    btnLine?.visibility = View.GONE
                    rightButton?.visibility = View.GONE
                }
                leftButton?.text = content.btns[0].title
                leftButton?.setTextColor(TextFormatUtils.parseColor(content.btns[0].color))
                // The goto value is stored in the button's tag; the click listener reads it back
                // as a String, and any non-String value becomes null.
                leftButton?.setTag(content.btns[0].`goto`)
                // With a single entry the right button is hidden above, together with its row
                // divider.
                if (content.btns.size > 1) {
                    rightButton?.text = content.btns[1].title
                    rightButton?.setTextColor(TextFormatUtils.parseColor(content.btns[1].color))
                    rightButton?.setTag(content.btns[1].`goto`)
                }
                leftButton?.setOnClickListener (leftClickListener)
                rightButton?.setOnClickListener (rightClickListener)
            }
        }

        private val leftClickListener = View.OnClickListener {
            // Clicks are ignored unless DoubleClickInterceptor.isNoDoubleClick reports true for
            // this row.
            if (!DoubleClickInterceptor.isNoDoubleClick(itemView)) return@OnClickListener
            val gotoUrl = it.tag as? String
            // If gotoHelperService is null, nothing happens; only onComplete is handled, and only
            // when success is true.
            ServiceManager.gotoHelperService?.gotoPageWithCallback(it.context, gotoUrl,object :ResultCallback(){
                override fun onResponse(response: String, headers: HashMap<String, String>) {
                }
                override fun onComplete(success: Boolean, code: Int, msg: String) {
                    if (success) {
                        // The divider sits next to the button row, so look it up from the row's parent
                        ((it.parent as? View)?.parent as? View)?.findViewById<View>(R.id.auction_relation_friend_delete_content_line)?.visibility = View.GONE
                        (it.parent as? View)?.visibility = View.GONE
                        // The message is taken from the tag at the moment the result arrives, so
                        // it is the one bound to this row at that time.
                        val msgData: VchatUIMessage? = itemView.tag as? VchatUIMessage
                        if (null != msgData && msgData?.message != null) {
                            // The left button records a reject, with isAgree 0 and isReject 1.
                            msgData?.message?.auctionRelationDeleteFriendMessage?.isAgree = 0
                            msgData?.message?.auctionRelationDeleteFriendMessage?.isReject = 1
                            try {
                                // The same flags are also written into the message's JSON text; if
                                // the text cannot be parsed, the exception is swallowed and the
                                // text stays unchanged, while the fields set above are kept.
                                val `object` = JSONObject(msgData?.message!!.text)
                                `object`.put("isAgree", 0)
                                `object`.put("isReject", 1)
                                msgData?.message!!.text = `object`.toString()
                            } catch (e: Exception) {

                            }
                            // The message is saved to the cache even when the JSON update failed.
                            VchatMessageCache.getInstance().updateMessage(msgData.message)
                        }
                    }
                }
            })
        }

        /**
         * Unlike the left button, this listener does not check DoubleClickInterceptor before
         * opening the page.
         */
        private val rightClickListener = View.OnClickListener {
            val gotoUrl = it.tag as? String
            ServiceManager.gotoHelperService?.gotoPageWithCallback(it.context, gotoUrl,object :ResultCallback(){
                override fun onResponse(response: String, headers: HashMap<String, String>) {
                }
                override fun onComplete(success: Boolean, code: Int, msg: String) {
                    if (success) {
                        // The divider sits next to the button row, so look it up from the row's parent
                        ((it.parent as? View)?.parent as? View)?.findViewById<View>(R.id.auction_relation_friend_delete_content_line)?.visibility = View.GONE
                        (it.parent as? View)?.visibility = View.GONE
                        val msgData: VchatUIMessage? = itemView.tag as? VchatUIMessage
                        if (null != msgData && msgData?.message != null) {
                            // The right button records an agree, with isAgree 1 and isReject 0,
                            // the opposite of the left button.
                            msgData?.message?.auctionRelationDeleteFriendMessage?.isAgree = 1
                            msgData?.message?.auctionRelationDeleteFriendMessage?.isReject = 0
                            try {
                                val `object` = JSONObject(msgData?.message!!.text)
                                `object`.put("isAgree", 1)
                                `object`.put("isReject", 0)
                                msgData?.message!!.text = `object`.toString()
                            } catch (e: Exception) {

                            }
                            // Saves the updated message; the next bind sees isAgree 1 and keeps
                            // the buttons hidden.
                            VchatMessageCache.getInstance().updateMessage(msgData.message)
                        }
                    }
                }
            })
        }

    }
}
