/*
 * Renders relation-application chat messages as a card with a status line, up to two action
 * buttons and a relation banner, and applies the result of a button tap. The delegate claims one
 * content type, inflates the card layout and hands each bind to RelationApplyViewHolder.bindData.
 * bindData reads the message from the list, aligns it by sender, fills the group nickname and role
 * tag, works out the status from the agree, reject and end-time fields, and picks one of two
 * banner layouts by background type. A button tap passes the button's goto value to the goto
 * helper service. On success the holder rewrites the status in place, sets the flags on the
 * message and in its JSON text, and saves the message through VchatMessageCache.
 */
package com.talvetra.vchat.module_im.adapter.delegate

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.vchat.bb.common.callback2.ResultCallback
import com.talvetra.vchat.bb.common.dimen.DisplayUtils2
import com.talvetra.vchat.bb.common.dimen.dpToPx
import com.talvetra.vchat.bb.common.dimen.smallUrl
import com.talvetra.vchat.bb.common.group.GroupHelper
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.bb.common.widget.LoadingImageView
import com.talvetra.vchat.bb.common.widget.PortraitView
import com.talvetra.vchat.bb.common.widget.ProfileSkinFrameLayout
import com.talvetra.vchat.R
import com.talvetra.vchat.module_im.adapter.BaseChatViewHolder
import com.talvetra.vchat.module_im.adapter.BaseMessageDelegate
import com.talvetra.vchat.module_im.adapter.ChatItemActionListener
import com.talvetra.vchat.module_im.adapter.ChatMessageHelper
import com.talvetra.vchat.module_im.cache.VchatMessageCache
import com.talvetra.vchat.module_im.entity.VchatMessageContentType
import com.talvetra.vchat.module_im.entity.VchatUIMessage
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.meldatra.login.api.AccountHelper
import org.json.JSONObject

/**
 * Delegate for MSG_RELATION_APPLY rows. It is open, so a subclass can override its content type or
 * binding.
 */
open class RelationApplyChatDelegate : BaseMessageDelegate() {
    /**
     * The adapter routes a message here only when its content type equals this value.
     */
    override fun getContentType(): Int {
        return VchatMessageContentType.MSG_RELATION_APPLY
    }

    /**
     * Holder for one relation-application card. itemView.tag is set to the bound VchatUIMessage on
     * each bind, and the click callbacks compare against it to tell whether the row has since been
     * rebound.
     */
    class RelationApplyViewHolder(itemView: View, listener: ChatItemActionListener?) : BaseChatViewHolder<VchatUIMessage>(itemView, listener) {
        /**
         * Its gravity is switched between RIGHT and LEFT to place the card on the sender's side.
         */
        private val itemLayout: LinearLayout? = itemView.findViewById(R.id.relation_apply_chat_item_layout)
        private val titleIcon: ImageView? = itemView.findViewById(R.id.relation_apply_title_icon)
        private val titleView: TextView? = itemView.findViewById(R.id.relation_apply_title)
        private val statusView: TextView? = itemView.findViewById(R.id.relation_apply_status)
        private val contentView: TextView? = itemView.findViewById(R.id.relation_apply_content)
        private val btnLayout: View? = itemView.findViewById(R.id.relation_apply_btn_layout)
        /**
         * Link shown only to group members who are not the recipient. Its tag carries the play
         * info that the click handler reads as the page address.
         */
        private val introduceDetail : View? = itemView.findViewById(R.id.relation_introduce_detail)
        private val leftBtn: TextView? = itemView.findViewById(R.id.relation_apply_left_btn)
        private val rightBtn: TextView? = itemView.findViewById(R.id.relation_apply_right_btn)
        private val portrait: PortraitView? = itemView.findViewById(R.id.me_civ_portrait)
        /**
         * The two-avatar banner, used for background type 1. At most one of cpLayout and
         * otherLayout is visible after a bind.
         */
        private val cpLayout = itemView.findViewById<View?>(R.id.initmacy_limit_root_layout)
        /**
         * The single-avatar banner with a number line, used for background type 2.
         */
        private val otherLayout = itemView.findViewById<View?>(R.id.initmacy_relation_other_root_layout)
        private val nickNameView: TextView = itemView.findViewById(R.id.chat_group_user_nick_name)
        private val ownerTagView: TextView = itemView.findViewById(R.id.create_famliy_group_owner_tag)
        private val loadingView: LoadingImageView = itemView.findViewById(R.id.liv_chat_loading)

        /**
         * Binds the message at position. The title, filter and enabled arguments are passed
         * straight to bindMessage and ChatMessageHelper.isFromSelf, so their meaning comes from
         * those helpers. Every view is set on each path that reaches it, because holders are
         * recycled between messages.
         */
        fun bindData(data: List<VchatUIMessage>, position: Int, defaultIcon: String?, title1: String?, title2: String?, isEnabled: Boolean, exclude: List<String>?, include: List<String>?) {
            // Returns without touching any view when ChatMessageHelper finds no message at this
            // position.
            val uIMessage = ChatMessageHelper.getMessageAt(position, data) ?: return
            // Set before any early return so the click callbacks can compare by identity against
            // the message that was bound last.
            itemView.tag = uIMessage

            // Without an inner message, the time, status tips and everything after them stay as
            // the previous bind left them.
            val message = uIMessage.message ?: return

            // 设置消息发送时间
            ChatMessageHelper.showSendTime(timeView, uIMessage)
            // 显示消息底部状态
            ChatMessageHelper.bindStatusTips(bottomDescView, uIMessage)

            // Shared binding from the base class runs before the sender-specific layout below.
            bindMessage(isEnabled, defaultIcon, uIMessage, title1, exclude, include)

            var isFromSelf = false
            // When isFromSelf is true, the bubble is right-aligned and the send state is tracked.
            // Otherwise the retry and loading views are hidden so a recycled outgoing row does not
            // leave them visible.
            if (ChatMessageHelper.isFromSelf(message, title2)) {
                itemLayout?.gravity = Gravity.RIGHT
                portraitView?.visibility = View.GONE
                portrait?.visibility = View.VISIBLE
                isFromSelf = true
                // Only outgoing messages show the loading indicator and retry state, based on the
                // message's send state.
                handleSendStateView(message, loadingView)
            } else {
                itemLayout?.gravity = Gravity.LEFT
                portraitView?.visibility = View.VISIBLE
                portrait?.visibility = View.GONE
                retryIcon?.visibility = View.GONE
                loadingView.visibility = View.GONE

            }
            // 此处点击不做处理
            retryIcon?.setOnClickListener {
            }

            // When there is no relation payload, the bind stops here. Alignment is already set,
            // but the card content is not.
            val currentApplyMessage = message.relationApplyMessage ?: return

            // The recipient is the group itself only when GroupHelper says message.to is a group
            // id.
            val isToGroup = GroupHelper.isGpGroup(message.to)
            val toUser = currentApplyMessage.toUser
            // Both ids are compared with the current user id. A missing user gives null,
            // which never matches, so a null toUser counts as "not me".
            var toUserIsMe = toUser?.userid == AccountHelper.getSelfUserId()
            val frUser = currentApplyMessage.frUser
            var frUserIsMe = frUser?.userid == AccountHelper.getSelfUserId()
            // True for a group message whose applicant target is someone else. Such a viewer gets
            // a read-only card with the description link instead of buttons.
            val isGroupMemberMessage = isToGroup && !toUserIsMe

            // Nickname, role tag and badges appear only on incoming messages whose messageType is
            // 2. Every other case hides all three below.
            if (!isFromSelf && message.messageType == 2) {
                nickNameView.visibility = View.VISIBLE
                nickNameView.text = getMessageTitle(message)
                // 群内身份标签
                val role = getMessageSubtitle(message)
                // Each known role code sets its own label text, text colour and background. Codes
                // "1001" and "1" share the owner drawable and colour, and "2" uses the owner
                // drawable with a different colour. Any unknown or null role hides the tag.
                when (role) {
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
                    else -> {
                        ownerTagView.visibility = View.GONE
                    }
                }

                // 群成员徽章
                updateBadges(message)
            } else {
                // These are hidden here so a recycled row from a group message does not keep them.
                nickNameView.visibility = View.GONE
                ownerTagView.visibility = View.GONE
                badgeList?.visibility = View.GONE
            }


            titleView?.text = currentApplyMessage.title
            // An empty or null icon loads the empty string instead of the raw value.
            titleIcon?.let {
                GlideManagers.with(it)
                    .load(if (TextUtils.isEmpty(currentApplyMessage.icon)) "" else currentApplyMessage.icon)
                    .into(it)
            }
            // Starts true unless the viewer is a non-recipient group member. Any final state below
            // turns it off, and the button block reads it.
            var showBtn = !(isGroupMemberMessage)
            // 群组和非自己的申请不允许更改状态
            if (isGroupMemberMessage) {
                // Checked in order: group member, then agreed, then rejected, then expiry. If both
                // flags are 1, the agreed label wins.
                statusView?.text = ""
                statusView?.let { ViewCompat.setBackground(it, null) }
                showBtn = false
            } else if (currentApplyMessage.isAgree == 1) {
                // 已同意
                statusView?.text = "已同意"
                statusView?.setPadding(dpToPx(6), 0, dpToPx(6), 0)
                statusView?.setBackgroundResource(R.drawable.relation_apply_agree_status_bg)
                statusView?.setTextColor(Color.WHITE)
                showBtn = false
            } else if (currentApplyMessage.isReject == 1) {
                // 已拒绝
                statusView?.text = "已拒绝"
                statusView?.setPadding(dpToPx(6), 0, dpToPx(6), 0)
                statusView?.setBackgroundResource(R.drawable.relation_apply_reject_status_bg)
                statusView?.setTextColor(Color.WHITE)
                showBtn = false
            } else {
                // endTime is in seconds, because the current time is divided by 1000. A remain of
                // exactly 0 is not expired and falls into the countdown.
                val remain = currentApplyMessage.endTime - System.currentTimeMillis() / 1000
                //已过期，则需要显示已过期状态
                if (remain < 0) {

                    // An expired request shows a grey label on its own background, and its buttons
                    // are hidden.
                    statusView?.text = "已过期"
                    statusView?.setPadding(dpToPx(6), 0, dpToPx(6), 0)
                    statusView?.setBackgroundResource(R.drawable.relation_apply_expired_status_bg)
                    statusView?.setTextColor(Color.parseColor("#999999"))
                    showBtn = false
                } else {
                    // 非过期，且有效

                    if (isFromSelf) {
                        //待对方确认
                        statusView?.text = "待对方确认"
                        // Outgoing pending requests show a waiting label with no background. Their
                        // buttons are hidden later by the isFromSelf check, not by showBtn.
                        statusView?.setPadding(0, 0, 0, 0)
                        statusView?.let { ViewCompat.setBackground(it, null) }
                        statusView?.setTextColor(Color.parseColor("#999999"))

                    } else {
                        // Padding and background are reset because a recycled row may have had a
                        // coloured badge style.
                        statusView?.setPadding(0, 0, 0, 0)
                        statusView?.let { ViewCompat.setBackground(it, null) }
                        statusView?.setTextColor(Color.parseColor("#999999"))
                        // Splits remain into whole days, hours and minutes. For example, 93784 s
                        // gives day 1, hour 2 and minute 3, since 93784 − 86400 = 7384, 7384 /
                        // 3600 = 2, and (7384 − 7200) / 60 = 3.
                        val day = remain / (24 * 60 * 60)
                        val hour = (remain - day * 24 * 60 * 60) / (60 * 60)
                        val minute = (remain - day * 24 * 60 * 60 - hour * 60 * 60) / 60
                        // When at least a day is left, minutes are dropped. The example above
                        // shows "1天2小时后过期", and an exact day count shows only days.
                        if (day > 0) {
                            if (hour > 0) {
                                statusView?.text = "${day}天${hour}小时后过期"
                            } else {
                                statusView?.text = "${day}天后过期"
                            }
                        } else {
                            if (hour <= 0) {
                                // Under one minute left, minute is 0, so the text shows 1 minute
                                // instead of 0. For example, remain 59 gives "1分钟后过期".
                                val tip = if (minute == 0L) 1 else minute
                                statusView?.text = "${tip}分钟后过期"
                            } else {
                                // With hours left and zero minutes, the minutes part is dropped.
                                // For example, remain 7200 gives "2小时后过期".
                                if (minute > 0) {
                                    statusView?.text = "${hour}小时${minute}分钟后过期"
                                } else {
                                    statusView?.text = "${hour}小时后过期"
                                }
                            }
                        }
                    }
                }
            }
            // The body text is set on every path that reaches this point, including read-only
            // group cards.
            contentView?.text = currentApplyMessage.text

            if (isGroupMemberMessage) {
                //群成员查看亲密度
                introduceDetail?.visibility = View.VISIBLE
                // The group-member branch takes priority, so these viewers never get buttons,
                // whatever btns holds.
                btnLayout?.visibility = View.GONE
                // The click listener reads this tag at tap time. A non-String or null value makes
                // it use the built-in fallback image address.
                introduceDetail?.tag = currentApplyMessage.playInfo
                introduceDetail?.setOnClickListener(introduceClickListener)
            } else if (isFromSelf || currentApplyMessage.isAgree == 1 || currentApplyMessage.isReject == 1 || !showBtn || currentApplyMessage.btns == null || currentApplyMessage.btns.isEmpty()) {
                //自己的消息或者已失效的消息，不显示按钮
                btnLayout?.visibility = View.GONE
                // Buttons are hidden for outgoing messages, final states, expired requests and a
                // null or empty btns list.
                introduceDetail?.visibility = View.GONE
            } else {
                //非自己的消息，且有效，显示按钮
                btnLayout?.visibility = View.VISIBLE
                // The description link is hidden here because the same view may have been shown
                // for a group row earlier.
                introduceDetail?.visibility = View.GONE
                // The left button always gets btns[0] and goes to onRejectClick. The right button
                // gets btns[1] and goes to onAgreeClick. The visible result written on success
                // depends on position, not on the button titles.
                leftBtn?.text = currentApplyMessage.btns[0].title
                // The goto value travels on the button's tag, so the shared listeners need no
                // per-bind state.
                leftBtn?.tag = currentApplyMessage.btns[0].goto
                leftBtn?.setOnClickListener(leftBtnClickListener)
                // With a single button, the right button is hidden so a recycled holder does not
                // show text and a listener from an earlier bind.
                if (currentApplyMessage.btns.size > 1) {
                    rightBtn?.visibility = View.VISIBLE
                    rightBtn?.text = currentApplyMessage.btns[1].title
                    rightBtn?.tag = currentApplyMessage.btns[1].goto
                    rightBtn?.setOnClickListener(rightBtnClickListener)
                } else {
                    rightBtn?.visibility = View.GONE
                }
            }

            // 亲密度
            if (currentApplyMessage.cpBackground?.type == 1) {
                // Type 1 puts the applicant's avatar and name on the left, the recipient's on the
                // right, and cardDesc between them on a fixed white-on-badge style.
                cpLayout?.visibility = View.VISIBLE
                otherLayout?.visibility = View.GONE

                // The child views are looked up on each bind, not cached, and each is made visible
                // explicitly.
                val ivAvatarLeft = cpLayout?.findViewById<PortraitView>(R.id.iv_avatar_left)
                ivAvatarLeft?.visibility = View.VISIBLE
                ivAvatarLeft?.apply {
                    // Avatars load the small variant of the stored URL through smallUrl, and a
                    // null user loads null.
                    val avatarLeft = currentApplyMessage.frUser?.avatar?.smallUrl
                    GlideManagers.with(mCircleImageView).load(avatarLeft).into(mCircleImageView)
                }
                val tvNameLeft = cpLayout?.findViewById<TextView>(R.id.tv_name_left)
                tvNameLeft?.visibility = View.VISIBLE
                tvNameLeft?.text = currentApplyMessage.frUser?.name

                val ivAvatarRight = cpLayout?.findViewById<PortraitView>(R.id.iv_avatar_right)
                ivAvatarRight?.visibility = View.VISIBLE
                ivAvatarRight?.apply {
                    val avatarRight = currentApplyMessage.toUser?.avatar?.smallUrl
                    GlideManagers.with(mCircleImageView).load(avatarRight).into(mCircleImageView)
                }
                val tvNameRight = cpLayout?.findViewById<TextView>(R.id.tv_name_right)
                tvNameRight?.visibility = View.VISIBLE
                tvNameRight?.text = currentApplyMessage.toUser?.name

                val tvRelation = cpLayout?.findViewById<TextView>(R.id.tv_relation)
                tvRelation?.visibility = View.VISIBLE
                tvRelation?.setTextColor(Color.WHITE)
                tvRelation?.setBackgroundResource(R.drawable.chat_relation_apply_level_bg)
                tvRelation?.text = currentApplyMessage.cardDesc

                val bgLoveSkin = cpLayout?.findViewById<ProfileSkinFrameLayout>(R.id.bg_love_skin)
                bgLoveSkin?.visibility = View.VISIBLE
                bgLoveSkin?.setSkinBackground(currentApplyMessage.cpBackground.image, currentApplyMessage.cpBackground.resourceUrl)
            } else if (currentApplyMessage.cpBackground?.type == 2) {
                //type 2
                cpLayout?.visibility = View.GONE
                // Type 2 shows one person and a duration. The number container and privacy text
                // are hidden, and the empty-avatar placeholder is made INVISIBLE so it keeps its
                // space.
                otherLayout?.visibility = View.VISIBLE

                val llNumber = otherLayout?.findViewById<View>(R.id.ll_number)
                llNumber?.visibility = View.GONE
                val tvRelation = otherLayout?.findViewById<TextView>(R.id.tv_relation)
                tvRelation?.visibility = View.VISIBLE
                tvRelation?.text = currentApplyMessage.cardDesc
                val ivAvatarEmpty = otherLayout?.findViewById<View>(R.id.iv_avatar_empty)
                ivAvatarEmpty?.visibility = View.INVISIBLE
                val ivAvatar = otherLayout?.findViewById<PortraitView>(R.id.iv_avatar)
                ivAvatar?.visibility = View.VISIBLE
                ivAvatar?.apply {
                    // The applicant's avatar is used if it is non-empty, otherwise the
                    // recipient's. If both are empty, nothing is loaded into the image.
                    if (!TextUtils.isEmpty(currentApplyMessage.frUser?.avatar)) {
                        val avatar = currentApplyMessage.frUser?.avatar?.smallUrl
                        GlideManagers.with(mCircleImageView).load(avatar).into(mCircleImageView)
                    } else {
                        if (!TextUtils.isEmpty(currentApplyMessage.toUser?.avatar)) {
                            val avatar = currentApplyMessage.toUser?.avatar?.smallUrl
                            GlideManagers.with(mCircleImageView).load(avatar).into(mCircleImageView)
                        }
                    }
                }
                val bgLoveSkin = otherLayout?.findViewById<ProfileSkinFrameLayout>(R.id.bg_love_skin)
                bgLoveSkin?.visibility = View.VISIBLE
                bgLoveSkin?.setSkinBackground(currentApplyMessage.cpBackground.image, currentApplyMessage.cpBackground.resourceUrl)

                val tvPrivacy = otherLayout?.findViewById<View>(R.id.tv_privacy)
                tvPrivacy?.visibility = View.GONE
                val tvName = otherLayout?.findViewById<TextView>(R.id.tv_name)
                tvName?.visibility = View.VISIBLE
                // Same fallback for the name. If both names are empty, the text view keeps
                // whatever it showed before.
                if (!TextUtils.isEmpty(currentApplyMessage.frUser?.name)) {
                    tvName?.text = currentApplyMessage.frUser?.name
                } else {
                    if (!TextUtils.isEmpty(currentApplyMessage.toUser?.name)) {
                        tvName?.text = currentApplyMessage.toUser?.name
                    }
                }
                val tvNumber = otherLayout?.findViewById<TextView>(R.id.tv_number)
                tvNumber?.visibility = View.VISIBLE
                // The duration is converted to its decimal string. For example, 30 shows "30".
                tvNumber?.text = currentApplyMessage.cpBackground.duration.toString() + ""
                // White text is used when either skin image or resource URL is set, on the
                // assumption that a skin is drawn behind it. With neither set, the four text views
                // use the purple colour.
                if (!TextUtils.isEmpty(currentApplyMessage.cpBackground.image)
                    || !TextUtils.isEmpty(currentApplyMessage.cpBackground.resourceUrl)) {
                    otherLayout?.findViewById<TextView>(R.id.tv_name)?.setTextColor(Color.WHITE)
                    otherLayout?.findViewById<TextView>(R.id.tv_number_des_left)?.setTextColor(Color.WHITE)
                    otherLayout?.findViewById<TextView>(R.id.tv_number)?.setTextColor(Color.WHITE)
                    otherLayout?.findViewById<TextView>(R.id.tv_number_des_right)?.setTextColor(Color.WHITE)
                } else {
                    otherLayout?.findViewById<TextView>(R.id.tv_name)?.setTextColor(Color.parseColor("#6046AB"))
                    otherLayout?.findViewById<TextView>(R.id.tv_number_des_left)?.setTextColor(Color.parseColor("#6046AB"))
                    otherLayout?.findViewById<TextView>(R.id.tv_number)?.setTextColor(Color.parseColor("#6046AB"))
                    otherLayout?.findViewById<TextView>(R.id.tv_number_des_right)?.setTextColor(Color.parseColor("#6046AB"))
                }
            } else {
                // Any other background type, or a null background, hides both banners.
                cpLayout?.visibility = View.GONE
                otherLayout?.visibility = View.GONE
            }
        }


        // 点击字段跳转
        private val introduceClickListener = View.OnClickListener {
            // The link's click only opens the description page. The tap is not passed to the item
            // listener.
            handleDoubleClick(it)
        }

        //同意按钮点击
        private val rightBtnClickListener = View.OnClickListener {
            // The right button confirms. itemView is passed so the callback can read the message
            // bound at tap time.
            onAgreeClick(itemView,it)
        }

        //拒绝按钮点击
        private val leftBtnClickListener = View.OnClickListener {
            // The left button declines, through the same flow as the right button but with the
            // flags reversed.
            onRejectClick(itemView,it)
        }


        /**
         * 打开亲密关系说明页，忽略重复点击
         * @param view View
         */
        private fun handleDoubleClick(view: View) {
            // A repeated tap on the same view, as judged by DoubleClickInterceptor, is ignored, so
            // only one page opens.
            if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
                return
            }
            // 说明图片地址，未设置时使用默认地址
            val url = view.tag as? String ?: "https://cdn.example/s1/u/hfdabgdhe/relationRule.png"
            // The route name goes under "url", and the page arguments go in a serializable HashMap
            // under "url_param".
            val bundle = Bundle()
            bundle.putString("url", "common_rule_description")
            val param: HashMap<String, Any> = HashMap()
            param["title"] = "亲密关系说明"
            param["url"] = url
            param["isFullScreen"] = true
            // 0xFFFFFFFF does not fit in an Int, so Kotlin stores this value as a Long.
            param["colorValue"] = 0xFFFFFFFF
            bundle.putSerializable("url_param", param)
            bundle.putString("flutterview_transparency_mode", "transparent")
            // Opens the "/app/flutter" route through ARouter with a transparent view mode.
            ARouter.getInstance().build("/app/flutter").with(bundle).navigation()
        }

        //同意
        private fun onAgreeClick(itemView: View, view: View) {
            // A non-String tag gives a null key, and the goto helper still receives it.
            val gotoKey = if (view.tag is String) view.tag as String else null
            // The message is captured now, because the row may show a different message by the
            // time the callback runs.
            val clickedMessage = itemView.tag as? VchatUIMessage
            // If no goto helper service is registered, the safe call makes the tap do nothing.
            ServiceManager.gotoHelperService?.gotoPageWithCallback(view.context, gotoKey,object :ResultCallback(){
                override fun onComplete(successful: Boolean, code: Int, errorMsg: String) {
                    // A failed result changes nothing, so the buttons stay and the user can try
                    // again.
                    if (successful){

                        //成功
                        val cardView = if (itemView.tag === clickedMessage) (view.parent as? ViewGroup)?.parent as? ViewGroup else null
                        cardView?.findViewById<View>(R.id.relation_apply_btn_layout)?.visibility = View.GONE
                        val status = cardView?.findViewById<TextView>(R.id.relation_apply_status)
                        status?.text = "已同意"
                        status?.setPadding(dpToPx(6), 0, dpToPx(6), 0)
                        status?.setBackgroundResource(R.drawable.relation_apply_agree_status_bg)
                        status?.setTextColor(Color.WHITE)

                        clickedMessage?.message?.takeIf { it.relationApplyMessage != null }?.let { msg ->
                            msg.relationApplyMessage?.apply { isAgree = 1; isReject = 0 }
                            // Both the parsed payload and the JSON text are changed, so a message
                            // rebuilt from its text keeps the agreed state. If the text does not
                            // parse, the text is left as it was.
                            try {
                                // JSONObject.put replaces existing keys, so the other fields in
                                // the text stay unchanged.
                                val text = JSONObject(msg.text)
                                text.put("isAgree", 1)
                                text.put("isReject", 0)
                                msg.text = text.toString()
                            } catch (e: Exception) {}
                            //去更新
                            VchatMessageCache.getInstance().updateMessage(msg)
                        }
                    }
                }

                // The goto flow's intermediate response is not used here, and only onComplete
                // changes state.
                override fun onResponse(gotoType: String, map: HashMap<String, String>) {
                    
                }
            })

        }

        //拒绝
        private fun onRejectClick(itemView: View, view: View) {
            // Mirrors onAgreeClick for the left button, writing the rejected label and isAgree 0,
            // isReject 1.
            val gotoKey = if (view.tag is String) view.tag as String else null
            val clickedMessage = itemView.tag as? VchatUIMessage
            ServiceManager.gotoHelperService?.gotoPageWithCallback(view.context, gotoKey,object :ResultCallback(){
                override fun onComplete(successful: Boolean, code: Int, errorMsg: String) {
                    if (successful){
                        // Same identity check as for agree, so a row already rebound to another
                        // message is not changed.
                        val cardView = if (itemView.tag === clickedMessage) (view.parent as? ViewGroup)?.parent as? ViewGroup else null
                        cardView?.findViewById<View>(R.id.relation_apply_btn_layout)?.visibility = View.GONE
                        val status = cardView?.findViewById<TextView>(R.id.relation_apply_status)
                        status?.text = "已拒绝"
                        status?.setPadding(dpToPx(6), 0, dpToPx(6), 0)
                        status?.setBackgroundResource(R.drawable.relation_apply_reject_status_bg)
                        status?.setTextColor(Color.WHITE)
                        // The model is updated even when the row was rebound, so the next bind of
                        // this message shows the rejected state.
                        clickedMessage?.message?.takeIf { it.relationApplyMessage != null }?.let { msg ->
                            msg.relationApplyMessage?.apply { isAgree = 0; isReject = 1 }
                            try {
                                val text = JSONObject(msg.text)
                                text.put("isAgree", 0)
                                text.put("isReject", 1)
                                msg.text = text.toString()
                            } catch (e: Exception) {}
                            // The cache is updated after the flags and text are set, so it stores
                            // the final state.
                            VchatMessageCache.getInstance().updateMessage(msg)
                        }
                    }
                }

                override fun onResponse(gotoType: String, map: HashMap<String, String>) {

                }
            })
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        // The layout is inflated against the parent for its layout params but not attached,
        // because the RecyclerView attaches it.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_chat_relation_apply_type, parent, false)
        // The delegate's renderer becomes the holder's action listener.
        return RelationApplyViewHolder(view, renderer)
    }

    override fun onBindViewHolder(items: MutableList<VchatUIMessage>, position: Int, holder: RecyclerView.ViewHolder, payloads: MutableList<Any>) {
        // The base binding runs first, then the card is filled.
        super.onBindViewHolder(items, position, holder, payloads)
        // An unchecked cast that relies on this delegate's onCreateViewHolder. Any other holder
        // type would throw ClassCastException.
        val viewHolder = holder as RelationApplyViewHolder
        // The arguments are passed in this order. groupAdapter's label becomes defaultIcon, title2
        // becomes title1, and subtitle becomes title2, which is the value bindData hands to
        // isFromSelf.
        viewHolder.bindData(items, position, groupAdapter?.label, title2, subtitle, isEnabled, exclude, include)
    }
}
