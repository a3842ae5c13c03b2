/*
 * Renders image chat messages in a RecyclerView list, either normally or in a report mode where
 * each message can be ticked for selection. The delegate inflates one of two layouts when a holder
 * is created, then on each bind copies its report flag and shared status map into the holder
 * before calling bindChatItem. The holder decides whether the message is from the local user,
 * shows that side's bubble, and loads either the message image or, for a spam-flagged sender, a
 * fixed image through Glide. Selection ticks are stored on the message itself, so rebinding after
 * a list refresh restores each tick.
 */
package com.talvetra.vchat.module_im.adapter.delegate

import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.talvetra.vchat.chat.common.util.UrlUtil
import com.talvetra.vchat.bb.common.widget.CircleImageView
import com.talvetra.vchat.bb.common.widget.IMRoundCornerImageView
import com.talvetra.vchat.bb.common.widget.LoadingImageView
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module_im.adapter.BaseChatViewHolder
import com.talvetra.vchat.module_im.adapter.BaseMessageDelegate
import com.talvetra.vchat.module_im.adapter.ChatItemActionListener
import com.talvetra.vchat.module_im.adapter.ChatMessageHelper
import com.talvetra.vchat.module_im.entity.VchatMessageContentType
import com.talvetra.vchat.module_im.entity.VchatUIMessage
import com.talvetra.vchat.module_im.group.SpamUserStore
import com.talvetra.vchat.resources.R
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.meldatra.login.api.AccountHelper

/**
 * Delegate registered for content type IMAGE; all per-item state lives on the message or in the
 * holder, and the delegate holds only the report flag and the status map.
 */
class ImageMessageDelegate2: BaseMessageDelegate() {
    /**
     * Read both when a holder is created (choosing the layout) and on every bind, so it must be
     * set before the list creates its holders; holders inflated earlier keep their old layout.
     */
    var isReportMode: Boolean = false

    /**
     * Keyed by sender id; the same map instance is handed to every holder on bind, so later
     * changes to it show up on the next bind.
     */
    var statusMap: HashMap<String, Boolean> = hashMapOf()
        private set


    override fun getContentType(): Int {
        return VchatMessageContentType.IMAGE
    }

    override fun onBindViewHolder(items: MutableList<VchatUIMessage>, position: Int, holder: RecyclerView.ViewHolder, payloads: MutableList<Any>) {
        super.onBindViewHolder(items, position, holder, payloads)
        // The safe cast means holders of any other type are silently left unbound.
        val imageHolder = holder as? ImageMessageViewHolder?
        imageHolder?.let {
            it.isReportMode = isReportMode
            it.statusMap = statusMap
            // The adapter label, title, subtitle, flag and the two lists are passed by position
            // into bindChatItem's userId, groupId, groupName, showName and privilege parameters.
            it.bindChatItem(
                items,
                position,
                this.groupAdapter?.label,
                title,
                subtitle,
                isEnabled,
                exclude,
                include
            )
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            if (isReportMode) R.layout.item_chat_image_type_for_report else R.layout.item_chat_image_type,
            parent,
            false
        )
        // The delegate's renderer becomes the holder's ChatItemActionListener for clicks, long
        // presses, selection count and refresh.
        return ImageMessageViewHolder(view, renderer)
    }

    /**
     * Public way to replace the map, since the property's own setter is private.
     */
    fun setStatusMap(status: HashMap<String, Boolean>) {
        this.statusMap = status
    }

    class ImageMessageViewHolder(itemView: View, listener: ChatItemActionListener?) :
        BaseChatViewHolder<VchatUIMessage>(itemView, listener) {
        private var selfImageView: IMRoundCornerImageView = itemView.findViewById(R.id.im_image_iv_self)
        private var otherImageView: IMRoundCornerImageView = itemView.findViewById(R.id.im_image_iv_other)
        private var loadingView: LoadingImageView = itemView.findViewById(R.id.liv_chat_loading)
        private var otherContent: LinearLayout = itemView.findViewById(R.id.rl_image_content_other)
        private var selfContent: LinearLayout = itemView.findViewById(R.id.rl_image_content_self)
        private var nickNameView: TextView = itemView.findViewById(R.id.chat_group_user_nick_name)

        private var ownerTagView: TextView = itemView.findViewById(R.id.create_famliy_group_owner_tag)

        /**
         * Nullable because findViewById returns null when the inflated layout has no view with
         * this id, and the safe calls below then skip these views.
         */
        private val selfSelectLayout: View? = itemView.findViewById(
            R.id.group_report_self_msg_select_layout
        )
        private val selfSelectIcon: ImageView? = itemView.findViewById(
            R.id.group_report_self_msg_select_iv
        )
        private val otherSelectLayout: View? = itemView.findViewById(
            R.id.group_report_msg_select_layout
        )
        private val otherSelectIcon: ImageView? = itemView.findViewById(
            R.id.group_report_msg_select_iv
        )
        var isReportMode: Boolean = false

        var statusMap: HashMap<String, Boolean> = hashMapOf()

        init {

            // Long press reports the message from itemView.tag, which bindChatItem sets before any
            // user interaction can happen.
            selfImageView.setOnLongClickListener { v: View ->
                if (listener != null) {
                    val tag =
                        itemView.tag as VchatUIMessage
                    return@setOnLongClickListener listener!!.onItemLongPress(v, tag)
                }
                // With no listener the long press is still reported as consumed.
                true
            }
            otherImageView.setOnLongClickListener { v: View ->
                if (listener != null) {
                    val tag =
                        itemView.tag as VchatUIMessage
                    return@setOnLongClickListener listener!!.onItemLongPress(v, tag)
                }
                true
            }
            selfImageView.setOnClickListener { v: View ->
                if (listener != null) {
                    val tag =
                        itemView.tag as VchatUIMessage
                    listener!!.onRecallClick(v, tag)
                }
            }
            // Taps on the other side's image use the same test as the spam image in
            // bindImageContent; when it holds, the tap does nothing, otherwise it goes to
            // onRecallClick.
            otherImageView.setOnClickListener { v: View ->
                val bean =
                    itemView.tag as VchatUIMessage
                val m = bean.message ?: return@setOnClickListener
                val blockTime = SpamUserStore.getSpamUserTime(m.from)
                // Example: sender flagged at time 500 and message sent at 400 with messageType 2
                // means the tap is swallowed; a message sent at 600 is forwarded.
                if(m.messageType == 2 && m.from !=
                    AccountHelper.getSelfUserId() && blockTime != null &&   blockTime > m.messageSendTime){

                }else{
                    if (listener != null) {
                        val tag =
                            itemView.tag as VchatUIMessage
                        listener!!.onRecallClick(v, tag)
                    }
                }
            }
        }

        fun bindChatItem(
            data: MutableList<VchatUIMessage>,
            position: Int,
            userId: String?, groupId: String?, groupName: String?, showName: Boolean,
            vipPrivileges: List<String>?,
            svipPrivileges: List<String>?
        ) {
            // An index outside the data, or a null message, leaves the holder showing whatever it
            // last bound.
            val bean = ChatMessageHelper.getMessageAt(position, data) ?: return
            // Both itemView and the two image views carry the message, because the click listeners
            // and other code read it back from the tags.
            itemView.tag = bean
            selfImageView.setTag(R.id.im_chat_msg_item_tag, bean)
            otherImageView.setTag(R.id.im_chat_msg_item_tag, bean)
            // Tags are set before this return, so a wrapper with no message still replaces the
            // stale tag.
            val item = bean.message ?: return

            ChatMessageHelper.bindStatusTips(bottomDescView, bean)
            // The branch that matches isFromSelf fills the self-side views and hides the other
            // side; exactly one of the two content layouts is visible after binding.
            if (ChatMessageHelper.isFromSelf(item, groupName)) {
                otherContent.visibility = View.GONE
                selfContent.visibility = View.VISIBLE
                bindImageContent(
                    bean,
                    selfImageView,
                    null,
                    retryIcon!!,
                    timeView,
                    userId,
                    showName,
                    groupId,
                    vipPrivileges,
                    svipPrivileges,
                    true
                )
                // Report mode restores the tick from the message's isReportSelected, which keeps
                // it correct when a recycled holder is bound to another message.
                if (isReportMode) {
                    selfSelectLayout?.visibility = View.VISIBLE
                    selfSelectIcon?.isSelected = item?.isReportSelected ?: false
                    selfSelectIcon?.setOnClickListener(selectClickListener)
                } else {
                    selfSelectLayout?.visibility = View.GONE
                }
            } else {
                otherContent.visibility = View.VISIBLE
                selfContent.visibility = View.GONE
                bindImageContent(
                    bean,
                    otherImageView,
                    portraitView?.mCircleImageView,
                    retryIcon!!,
                    timeView,
                    userId,
                    showName,
                    groupId,
                    vipPrivileges,
                    svipPrivileges,
                    false
                )
                if (isReportMode) {
                    otherSelectLayout?.visibility = View.VISIBLE
                    otherSelectIcon?.isSelected = item?.isReportSelected ?: false
                    otherSelectIcon?.setOnClickListener(selectClickListener)
                } else {
                    otherSelectLayout?.visibility = View.GONE
                }
            }
            // Runs after the bubble is filled; the last argument is true only when the status map
            // holds true for the sender, and a missing key counts as false.
            bindMessageInternal(showName, userId, bean, groupId, vipPrivileges, svipPrivileges,statusMap[item.from] == true)
        }

        /**
         * Shared by both select icons; it flips the icon's current state rather than reading the
         * message.
         */
        private val selectClickListener = View.OnClickListener { v: View ->
            if (!DoubleClickInterceptor.isNoDoubleClick(itemView)) {
                return@OnClickListener
            }
            // 最多选择20条消息
            val isSelected = !v.isSelected
            // Only selecting is capped: at a selected count of 20, ticking another is refused with
            // a toast, but unticking is always allowed.
            if (isSelected && (listener?.selectedCount ?: 0) >= 20) {
                ToastUtil.show("最多可选20条消息")
                return@OnClickListener
            }
            v.isSelected = isSelected
            val bean =
                itemView.tag as? VchatUIMessage
            val item = bean?.message
            // Writing the choice onto the message lets the next bind and the listener's count see
            // it.
            item?.isReportSelected = isSelected
            // Asks the listener to refresh so the count and other rows reflect the new selection.
            listener?.onListRefresh()
        }

        /**
         * headView is non-null only for the other side's bubble, so the sender details and role
         * tag below are bound only for messages from others.
         */
        private fun bindImageContent(
            bean: VchatUIMessage,
            imageView: IMRoundCornerImageView,
            headView: CircleImageView?,
            retryIcon: ImageView,
            timeView: TextView?,
            userId: String?,
            showName: Boolean,
            groupId: String?,
            vipPrivileges: List<String>?,
            svipPrivileges: List<String>?,
            isSelf: Boolean
        ) {
            val vMessage = bean.message ?: return
            // Null when the sender has no spam flag time, which keeps the normal image path.
            val blocktime = SpamUserStore.getSpamUserTime(vMessage.from)

            // 对方在消息发送后被标记时，显示占位图代替原图
            val spamUrl = when {
                // Only a messageType 2 message from someone else, sent before the sender's flag
                // time, gets the fixed image; own messages never do.
                vMessage.messageType == 2 && !isSelf && blocktime != null && blocktime > vMessage.messageSendTime ->
                    "https://static.example/images/icon_group_chat_spam.png"

                else ->
                    ""
            }
            var chatImageUrl: String? = null
            // An empty spamUrl selects the normal path.
            if (spamUrl.isNullOrEmpty()) {
                val guid = vMessage.guid
                if (!TextUtils.isEmpty(guid)) {
                    // Without a guid no URL is built, so chatImageUrl stays null and the
                    // placeholder branch runs.
                    chatImageUrl = UrlUtil.getChatImageUrl(guid, UrlUtil.ImageSizeType.MEDIUM)
                }
                // The bubble is sized from the message's stored dimensions before loading, so its
                // size does not depend on when the image arrives.
                imageView.fitImageSize(vMessage.imageWidth, vMessage.imageHeight)
                if (!TextUtils.isEmpty(chatImageUrl)) {
                    Glide.with(imageView)
                        .load(chatImageUrl)
                        .apply(RequestOptions().dontAnimate())
                        .into(imageView)
                } else {
                    // Shown when there is no URL, so a recycled view does not keep the previous
                    // message's image.
                    imageView.showPlaceholder()
                }
            }else {
                // The fixed image always gets a 600 by 600 bubble, whatever the original
                // dimensions.
                imageView.fitImageSize(600, 600)
                Glide.with(imageView)
                    .load(spamUrl)
                    .apply(RequestOptions().dontAnimate())
                    .into(imageView)
            }

            // Sender name and avatar are bound only for the other side.
            if (headView != null) {
                bindMessage(showName, userId, bean, groupId, vipPrivileges, svipPrivileges)
            }

            // Badges and send state are refreshed for both sides; the loading indicator follows
            // the message's send state.
            updateBadges(bean.message)

            handleSendStateView(bean.message, loadingView)

            ChatMessageHelper.showSendTime(timeView, bean)

            // Nickname and role tag are shown only for messageType 2 messages from others; any
            // other type hides both.
            if (headView != null) {
                if (vMessage.messageType == 2) {
                    nickNameView.visibility = View.VISIBLE
                    nickNameView.text = getMessageTitle(vMessage)
                    val userRole = getMessageSubtitle(vMessage)
                    if (!TextUtils.isEmpty(userRole)) {
                        // Each known role code sets its own label, text color and background; an
                        // unknown code hides the tag.
                        when (userRole) {
                            "1" -> {
                                ownerTagView?.visibility = View.VISIBLE
                                ownerTagView?.text = "群主"
                                ownerTagView?.setTextColor(Color.parseColor("#603404"))
                                ownerTagView?.setBackgroundResource(R.drawable.at_chat_group_member_tag_owner)
                            }

                            "2" -> {
                                ownerTagView?.visibility = View.VISIBLE
                                ownerTagView?.text = "管理员"
                                ownerTagView?.setTextColor(Color.parseColor("#C36814"))
                                ownerTagView?.setBackgroundResource(R.drawable.at_chat_group_member_tag_owner)
                            }
                            "1001" -> {
                                ownerTagView?.visibility = View.VISIBLE
                                ownerTagView?.text = "族长"
                                ownerTagView?.setTextColor(Color.parseColor("#603404"))
                                ownerTagView?.setBackgroundResource(R.drawable.at_chat_group_member_tag_owner)
                            }

                            "1002" -> {
                                ownerTagView?.visibility = View.VISIBLE
                                ownerTagView?.setTextColor(Color.parseColor("#135243"))
                                ownerTagView?.text = "副族长"
                                ownerTagView?.setBackgroundResource(R.drawable.at_chat_group_member_tag_manager1)
                            }

                            "1003" -> {
                                ownerTagView?.visibility = View.VISIBLE
                                ownerTagView?.text = "长老"
                                ownerTagView?.setTextColor(Color.parseColor("#5127A6"))
                                ownerTagView?.setBackgroundResource(R.drawable.at_chat_group_member_tag_manager2)
                            }

                            else -> ownerTagView?.visibility = View.GONE
                        }
                    } else {
                        // An empty role also hides the tag, so a recycled holder never keeps a tag
                        // from an earlier message.
                        ownerTagView?.visibility = View.GONE
                    }
                } else {
                    nickNameView.visibility = View.GONE
                    ownerTagView.visibility = View.GONE
                }
            }
        }

    }
}
