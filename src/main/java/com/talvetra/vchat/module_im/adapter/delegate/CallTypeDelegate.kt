/*
 * Renders chat-list rows for messages whose content type is MSG_FAMLIY_CALL, each carrying a
 * VchatInviteMessage. The delegate inflates item_chat_call_type into a CallViewHolder and, on
 * every bind, passes the holder the message list, the adapter's settings and its shared
 * sender-to-feedback map. The holder shows either the self layout or the other-sender layout and
 * fills the title, publisher name, avatar and an action button. In group messages it also shows a
 * nickname and a role tag. Each method first calls PatchProxy.proxy and returns early when the
 * result reports isSupported.
 */
package com.talvetra.vchat.module_im.adapter.delegate

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.chat.common.util.UrlUtil
import com.talvetra.vchat.bb.common.widget.CircleImageView
import com.talvetra.vchat.R
import com.talvetra.vchat.module_im.adapter.BaseChatViewHolder
import com.talvetra.vchat.module_im.adapter.BaseMessageDelegate
import com.talvetra.vchat.module_im.adapter.ChatItemActionListener
import com.talvetra.vchat.module_im.adapter.ChatMessageHelper
import com.talvetra.vchat.module_im.entity.VchatInviteMessage
import com.talvetra.vchat.module_im.entity.VchatMessageContentType
import com.talvetra.vchat.module_im.entity.VchatUIMessage
import com.talvetra.vchat.satistics.log.FamilyLog
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

/**
 * Chooses the row type by getContentType and keeps one statusMap, which it hands to every holder
 * it binds.
 */
class CallTypeDelegate : BaseMessageDelegate() {
    companion object {
        /**
         * Read by every PatchProxy.proxy call in the delegate. CallViewHolder keeps its own
         * separate field of the same name.
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    // 消息和其反馈状态的集合，K是发送者id, V是是否反馈
    private var statusMap = HashMap<String, Boolean>()

    /**
     * When the proxy reports isSupported, its result is returned as the holder; otherwise a new
     * CallViewHolder is built with the base class's renderer as its ChatItemActionListener.
     */
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val redirect = PatchProxy.proxy(arrayOf<Any>(parent), this, changeQuickRedirect, false, 33454, arrayOf<Class<*>>(ViewGroup::class.java), RecyclerView.ViewHolder::class.java)
        return if (redirect.isSupported) {
            redirect.result as RecyclerView.ViewHolder
        } else CallViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_chat_call_type, parent, false), renderer)

    }

    /**
     * Returns the map object itself, not a copy, so changes made by a caller show up in later
     * binds.
     */
    fun getStatusMap(): HashMap<String, Boolean> {
        return statusMap
    }

    /**
     * Swaps in a new map reference. Holders pick it up only on their next onBindViewHolder,
     * because each bind hands them the delegate's current map.
     */
    fun setStatusMap(status: HashMap<String, Boolean>) {
        if (PatchProxy.proxy(arrayOf<Any>(status), this, changeQuickRedirect, false, 33456, arrayOf<Class<*>>(HashMap::class.java), Void.TYPE).isSupported) {
            return
        }
        this.statusMap = status
    }

    /**
     * Calls super first, then fills the holder's views. The cast assumes the holder was made by
     * onCreateViewHolder above.
     */
    override fun onBindViewHolder(items: MutableList<VchatUIMessage>, position: Int, holder: RecyclerView.ViewHolder, payloads: MutableList<Any>) {
        if (PatchProxy.proxy(arrayOf<Any>(items, Integer.valueOf(position), holder, payloads), this, changeQuickRedirect, false, 33455, arrayOf<Class<*>>(List::class.java, Integer.TYPE, RecyclerView.ViewHolder::class.java, List::class.java), Void.TYPE).isSupported) {
            return
        }
        super.onBindViewHolder(items, position, holder, payloads)
        val callViewHolder: CallViewHolder = holder as CallViewHolder
        // The arguments are positional: groupAdapter label becomes minorId (null when there is no
        // groupAdapter), title2 becomes chatId, subtitle becomes peerId and isEnabled becomes
        // needCheck.
        callViewHolder.bindMessage(items, position, groupAdapter?.label, title2, subtitle, isEnabled, exclude, include)
        callViewHolder.setStatusMap(statusMap)
    }

    override fun getContentType(): Int {
        return VchatMessageContentType.MSG_FAMLIY_CALL
    }

    /**
     * Caches every child view once, in the constructor, so the layout must contain all of these
     * ids. Otherwise findViewById returns null and the non-null properties fail at construction.
     */
    class CallViewHolder(itemView: View, listener: ChatItemActionListener?, private var context: Context? = null) : BaseChatViewHolder<VchatUIMessage>(itemView, listener) {
        companion object {
            /**
             * Used by this holder's proxy calls, including the static-style calls made from the
             * click lambdas.
             */
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }

        // 消息和其反馈状态的集合，K是发送者id, V是是否反馈
        private var statusMap = HashMap<String, Boolean>()
        private var titleTv: TextView = itemView.findViewById(R.id.call_title_tv)
        private var countTv: TextView = itemView.findViewById(R.id.call_desc_tv_count)
        private var descTv: TextView = itemView.findViewById(R.id.call_desc_tv)
        private var actionBtn: TextView = itemView.findViewById(R.id.call_action_btn)
        private var avatar: CircleImageView = itemView.findViewById(R.id.call_user_avatar_iv)

        // 他人发送的
        private var titleTv_other: TextView = itemView.findViewById(R.id.call_title_tv_other)
        private var descTv_other: TextView = itemView.findViewById(R.id.call_desc_tv_other)
        private var actionBtn_other: TextView = itemView.findViewById(R.id.call_action_btn_other)
        private var avatar_other: CircleImageView = itemView.findViewById(R.id.call_user_avatar_iv_other)
        private var ll_call_content_other: LinearLayout = itemView.findViewById(R.id.ll_call_content_other)

        private var ll_call_content_self: LinearLayout = itemView.findViewById(R.id.ll_call_content_self)

        private var chat_group_user_nick_name: TextView = itemView.findViewById(R.id.chat_group_user_nick_name)
        private var create_famliy_group_owner_tag: TextView = itemView.findViewById(R.id.create_famliy_group_owner_tag)

        /**
         * Stores the reference it is given, so the holder and the delegate share the same map
         * object.
         */
        fun setStatusMap(statusMap: HashMap<String, Boolean>) {
            if (PatchProxy.proxy(arrayOf<Any>(statusMap), this, changeQuickRedirect, false, 33458, arrayOf<Class<*>>(HashMap::class.java), Void.TYPE).isSupported) {
                return
            }
            this.statusMap = statusMap
        }

        /**
         * Binding stops early in three cases: there is no message at that position, the message
         * has no inner message, or there is no inviteMessage. In each case the views keep whatever
         * the last bind left in them.
         */
        fun bindMessage(data: List<VchatUIMessage>, position: Int, minorId: String?, chatId: String?, peerId: String?, needCheck: Boolean, exclude: List<String>?, include: List<String>?) {
            // needCheck goes to the proxy as a byte, 1 for true and 0 for false.
            if (PatchProxy.proxy(arrayOf(data, position, minorId, chatId, peerId, (if (needCheck) 1 else 0).toByte(), exclude, include), this, changeQuickRedirect, false, 33461, arrayOf(MutableList::class.java, Int::class.java, String::class.java, String::class.java, String::class.java, Boolean::class.java, MutableList::class.java, MutableList::class.java), Void.TYPE).isSupported) {
                return
            }
            val message = ChatMessageHelper.getMessageAt(position, data) ?: return
            // The tag is set before the later null checks. This lets the click and long-press
            // handlers in init read the VchatUIMessage from itemView.tag even when binding stops
            // at the invite check.
            itemView.tag = message
            itemView.setTag(R.id.im_chat_msg_item_tag, message)
            val vchatMessage = message.message ?: return
            val inviteMessage = vchatMessage.inviteMessage ?: return
            // When isFromSelf is true, the self layout is shown and the other layout is hidden.
            // The else branch does the reverse and also fills the group-only views.
            if (ChatMessageHelper.isFromSelf(vchatMessage, peerId)) {
                ll_call_content_other.visibility = View.GONE
                ll_call_content_self.visibility = View.VISIBLE
                bindInvite(inviteMessage, titleTv, descTv, actionBtn, avatar)
            } else {
                ll_call_content_other.visibility = View.VISIBLE
                ll_call_content_self.visibility = View.GONE
                // Builds the count text from two invite fields, for example diamond 10 and number
                // 3 give "10钻石X3". It is set only for messages from others.
                countTv.text = "${inviteMessage.diamond}钻石X${inviteMessage.number}"
                bindInvite(inviteMessage, titleTv_other, descTv_other, actionBtn_other, avatar_other)
                if (vchatMessage.messageType == 2) {
                    //群消息
                    chat_group_user_nick_name.visibility = View.VISIBLE
                    chat_group_user_nick_name.text = getMessageTitle(vchatMessage)
                    // The subtitle string picks the role tag. Only "1", "2", "1001", "1002" and
                    // "1003" are matched, and each gives its own label, text colour and
                    // background.
                    val remotes: String? = getMessageSubtitle(vchatMessage)
                    // This stays false for an empty subtitle or any unmatched value, so the tag is
                    // hidden at the check below rather than keeping a label from a recycled row.
                    var hasTag = false
                    if (!TextUtils.isEmpty(remotes)) {
                        when (remotes) {
                            "1" -> {
                                create_famliy_group_owner_tag.visibility = View.VISIBLE
                                create_famliy_group_owner_tag.text = "群主"
                                create_famliy_group_owner_tag.setTextColor(Color.parseColor("#603404"))
                                create_famliy_group_owner_tag.setBackgroundResource(R.drawable.at_chat_group_member_tag_owner)
                                hasTag = true
                            }
                            "2" -> {
                                hasTag = true
                                create_famliy_group_owner_tag.visibility = View.VISIBLE
                                create_famliy_group_owner_tag.text = "管理员"
                                create_famliy_group_owner_tag.setTextColor(Color.parseColor("#C36814"))
                                create_famliy_group_owner_tag.setBackgroundResource(R.drawable.at_chat_group_member_tag_owner)
                            }
                            "1001" -> {
                                hasTag = true
                                create_famliy_group_owner_tag.visibility = View.VISIBLE
                                create_famliy_group_owner_tag.text = "族长"
                                create_famliy_group_owner_tag.setTextColor(Color.parseColor("#603404"))
                                create_famliy_group_owner_tag.setBackgroundResource(R.drawable.at_chat_group_member_tag_owner)
                            }
                            "1002" -> {
                                hasTag = true
                                create_famliy_group_owner_tag.visibility = View.VISIBLE
                                create_famliy_group_owner_tag.setTextColor(Color.parseColor("#135243"))
                                create_famliy_group_owner_tag.text = "副族长"
                                create_famliy_group_owner_tag.setBackgroundResource(R.drawable.at_chat_group_member_tag_manager1)
                            }
                            "1003" -> {
                                hasTag = true
                                create_famliy_group_owner_tag.visibility = View.VISIBLE
                                create_famliy_group_owner_tag.text = "长老"
                                create_famliy_group_owner_tag.setTextColor(Color.parseColor("#5127A6"))
                                create_famliy_group_owner_tag.setBackgroundResource(R.drawable.at_chat_group_member_tag_manager2)
                            }
                        }
                    }
                    if (!hasTag) {
                        create_famliy_group_owner_tag.visibility = View.GONE
                    }
                } else {
                    // Non-group rows hide both group views, because a recycled holder may have
                    // shown them for an earlier group message.
                    chat_group_user_nick_name.visibility = View.GONE
                    create_famliy_group_owner_tag.visibility = View.GONE
                }
                // Runs only on the other-sender branch. The self branch never calls it.
                updateBadges(vchatMessage)
            }
            // A sender missing from the map counts as false, because null == true is false. For
            // example, with {"u1": true}, sender "u1" gives true and sender "u2" gives false.
            val needFeedback = statusMap.get(vchatMessage.from) == true
            // The invite-specific views are filled first. Then the shared binding runs with the
            // feedback flag, followed by the status tips and send time.
            super.bindMessageInternal(needCheck, minorId, message, chatId, exclude, include, needFeedback)
            ChatMessageHelper.bindStatusTips(bottomDescView, message)
            ChatMessageHelper.showSendTime(timeView, message)

        }

        /**
         * Fills one of the two view sets, self or other, with the same rules, so both layouts
         * always show the same invite fields.
         */
        private fun bindInvite(inviteMessage: VchatInviteMessage, titleTv: TextView, descTv: TextView, actionBtn: TextView, avatar: CircleImageView) {
            if (PatchProxy.proxy(arrayOf<Any>(inviteMessage, titleTv, descTv, actionBtn, avatar), this, changeQuickRedirect, false, 33462, arrayOf<Class<*>>(VchatInviteMessage::class.java, TextView::class.java, TextView::class.java, TextView::class.java, CircleImageView::class.java), Void.TYPE).isSupported) {
                return
            }
            titleTv.text = inviteMessage.tipFamily
            descTv.text = inviteMessage.publishUserName
            // The action button is shown only when gotoStr is non-empty, because the click handler
            // navigates to that string.
            if (!TextUtils.isEmpty(inviteMessage.gotoStr)) {
                actionBtn.text = "接受召唤"
                actionBtn.visibility = View.VISIBLE
            } else {
                actionBtn.visibility = View.GONE
            }
            // Loads the publisher avatar at the SMALL size. Glide.with(avatar) ties the request to
            // that view, and loading into it replaces any earlier request for the same view.
            Glide.with(avatar).load(UrlUtil.getAlbumImageUrl(inviteMessage.publishUserAvatar, UrlUtil.ImageSizeType.SMALL)).into(avatar)
            // The invite is stored on the button, where itemClickListener reads it back.
            actionBtn.tag = inviteMessage
            // A view holds one click listener, so this replaces whatever listener the button
            // already had.
            actionBtn.setOnClickListener(itemClickListener)
            // Logs a show event with "1" on every bind, so the same row logs again each time it is
            // rebound.
            FamilyLog.INSTANCE.logFamilyCallMsgShow("1")
        }

        /**
         * Initialised as a property before the init block runs, so it exists by the time
         * bindInvite first uses it.
         */
        private val itemClickListener = View.OnClickListener{
                v ->
            if (PatchProxy.proxy(arrayOf<Any>(v), null, changeQuickRedirect, true, 33467, arrayOf<Class<*>>(View::class.java), Void.TYPE).isSupported) {
                return@OnClickListener
            }
            // A tag that is not a VchatInviteMessage yields null, and the tap then does nothing.
            val inviteMessage = v.tag as? VchatInviteMessage
            inviteMessage?.let {
                // The click is logged before navigation. If gotoHelperService is null, the log
                // still fires but no page opens.
                FamilyLog.INSTANCE.logFamilyCallMsgClick("1")
                ServiceManager.gotoHelperService?.gotoPage(v.context, inviteMessage.gotoStr)
            }
        }

        init {
            actionBtn.setOnClickListener { v: View ->
                if (PatchProxy.proxy(arrayOf<Any?>(this, itemView, v), null, changeQuickRedirect, true, 33463, arrayOf<Class<*>>(CallViewHolder::class.java, View::class.java, View::class.java), Void.TYPE).isSupported) {
                    return@setOnClickListener
                }
                // Returns early when DoubleClickInterceptor.isNoDoubleClick(itemView) is false.
                // Only the self-side button has this check; the other-side handler below does not.
                if (!DoubleClickInterceptor.isNoDoubleClick(itemView)) {
                    return@setOnClickListener
                }
                if(listener == null) return@setOnClickListener
                // The cast requires itemView.tag to hold a VchatUIMessage, which bindMessage sets.
                listener!!.onDeleteClick(v, itemView.tag as VchatUIMessage)
            }
            actionBtn_other.setOnClickListener { v: View ->
                if (PatchProxy.proxy(arrayOf<Any?>(this, itemView, v), null, changeQuickRedirect, true, 33464, arrayOf<Class<*>>(CallViewHolder::class.java, View::class.java, View::class.java), Void.TYPE).isSupported) {
                    return@setOnClickListener
                }
                if(listener == null) return@setOnClickListener
                listener!!.onDeleteClick(v, itemView.tag as VchatUIMessage)
            }
            ll_call_content_self.setOnLongClickListener { v: View ->
                val result = PatchProxy.proxy(arrayOf<Any?>(this, itemView, v), null, changeQuickRedirect, true, 33465, arrayOf<Class<*>>(CallViewHolder::class.java, View::class.java, View::class.java), Boolean::class.javaPrimitiveType)
                if (result.isSupported) {
                    return@setOnLongClickListener result.result as Boolean
                }
                // With no listener, the long press is still reported as handled by returning true.
                if(listener == null) return@setOnLongClickListener true
                // The listener's Boolean result becomes the lambda's return value, so it decides
                // whether the long press is consumed.
                listener!!.onItemLongPress(v, itemView.tag as VchatUIMessage)
            }
            ll_call_content_other.setOnLongClickListener { v: View ->
                val result = PatchProxy.proxy(arrayOf<Any?>(this, itemView, v), null, changeQuickRedirect, true, 33466, arrayOf<Class<*>>(CallViewHolder::class.java, View::class.java, View::class.java), Boolean::class.javaPrimitiveType)
                if (result.isSupported) {
                    return@setOnLongClickListener result.result as Boolean
                }
                if(listener == null) return@setOnLongClickListener true
                // Same handling as the self layout, so a long press on either layout reaches
                // onItemLongPress with the bound message.
                listener!!.onItemLongPress(v, itemView.tag as VchatUIMessage)
            }
        }
    }
}
