/*
 * Renders a chat message that shares a user's profile card and wires its taps and long presses.
 * The delegate inflates one item layout per row and, on each bind, hands the message list and the
 * adapter's label, title, subtitle, enabled, exclude and include values to its view holder. The
 * holder finds the sender-side and receiver-side bubbles once, in init, then on each bind shows
 * exactly one of them, fills that side's avatar, nickname and introduction, and points its click
 * listeners at the card's cardGoto protocol. Every tap opens that protocol through the goto helper
 * service and then logs a profile visit when the protocol's action is goto_user_profile.
 */
package com.talvetra.vchat.module_im.adapter.delegate

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.talvetra.vchat.bb.common.entity.UserProfileCardShareInfo
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.bb.common.widget.CircleImageView
import com.talvetra.vchat.R
import com.talvetra.vchat.module_im.adapter.BaseChatViewHolder
import com.talvetra.vchat.module_im.adapter.BaseMessageDelegate
import com.talvetra.vchat.module_im.adapter.ChatItemActionListener
import com.talvetra.vchat.module_im.adapter.ChatMessageHelper
import com.talvetra.vchat.module_im.entity.VchatMessageContentType
import com.talvetra.vchat.module_im.entity.VchatUIMessage
import com.talvetra.vchat.satistics.log.Log377
import com.talvetra.vchat.satistics.log.SoundEventLogger
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult
import org.json.JSONObject

/**
 * 用户名片消息
 */
class ShareUserCardDelegate : BaseMessageDelegate() {


    /**
     * Redirect slot read by the Robust PatchProxy calls in this class; while it is null,
     * PatchProxy.proxy reports isSupported as false and each method runs its own body.
     */
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    /**
     * Reports the shared-user-card content type as the kind of message this delegate handles.
     */
    override fun getContentType(): Int {
        return VchatMessageContentType.MSG_VCHAT_USER_CARD_SHARE_TYPE
    }

    override fun onBindViewHolder(items: MutableList<VchatUIMessage>, position: Int, holder: RecyclerView.ViewHolder, payloads: MutableList<Any>) {
        // If a Robust redirect claims this call, its result stands and the normal bind is skipped
        // entirely.
        if (PatchProxy.proxy(arrayOf<Any?>(items, position, holder, payloads), this, changeQuickRedirect, false, 34006, arrayOf<Class<*>>(MutableList::class.java, Int::class.java, RecyclerView.ViewHolder::class.java, MutableList::class.java), Void.TYPE).isSupported) {
            return
        }
        // The base bind runs before the holder-specific bind.
        super.onBindViewHolder(items, position, holder, payloads)
        // The cast holds because onCreateViewHolder below only ever returns
        // ShareUserCardViewHolder.
        val cardHolder = holder as ShareUserCardViewHolder
        // The adapter label may be null when groupAdapter is absent; title, subtitle, enabled,
        // exclude and include are passed through unchanged.
        cardHolder.bindShareCard(items, position, groupAdapter?.label, title, subtitle, enabled, exclude, include)
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(parent), this, changeQuickRedirect, false, 34005, arrayOf<Class<*>>(ViewGroup::class.java), RecyclerView.ViewHolder::class.java)
        if (result.isSupported) {
            return result.result as RecyclerView.ViewHolder
        }
        // Inflates without attaching to parent, since RecyclerView attaches the row itself.
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_chat_share_user_card_type, parent, false)
        // renderer becomes the holder's ChatItemActionListener, which receives the long-press
        // callbacks.
        return ShareUserCardViewHolder(itemView, renderer)
    }


    /**
     * 分享用户名片消息ViewHolder
     */
    class ShareUserCardViewHolder(itemView: View, chatItemListener: ChatItemActionListener?) : BaseChatViewHolder<VchatUIMessage>(itemView, chatItemListener) {
        /**
         * otherContentView is the receiver-side bubble and selfSideView is the sender-side bubble;
         * each bind shows one and hides the other.
         */
        var otherContentView: View? = null
        var selfSideView: View? = null
        var otherShareTopView: View? = null
        var selfShareTopView: View? = null


        /**
         * Card views for the receiver side, resolved inside otherShareTopView.
         */
        private var otherPortraitView: CircleImageView? = null
        private var otherNameView: TextView? = null
        private var otherDetailView: TextView? = null
        private var otherDescView: TextView? = null


        /**
         * Card views for the sender side, resolved inside selfShareTopView using the same ids.
         */
        private var selfPortraitView: CircleImageView? = null
        private var selfNameView: TextView? = null
        private var selfDetailView: TextView? = null
        private var selfDescView: TextView? = null

        /**
         * Set on every bind that reaches the side check, recording which bubble was drawn.
         */
        private var isSelfSide = false


        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }

        init {
            otherContentView = itemView.findViewById(R.id.rl_image_content_other)
            selfSideView = itemView.findViewById(R.id.ll_self_side_view)
            otherShareTopView = itemView.findViewById(R.id.include_other_share_chat_top)
            selfShareTopView = itemView.findViewById(R.id.include_self_share_chat_top)

            // Both included layouts reuse identical child ids, so lookups are scoped to each
            // include root to keep the two sides apart.
            otherPortraitView = otherShareTopView?.findViewById(R.id.civ_feed_owner_portrait)
            otherNameView = otherShareTopView?.findViewById(R.id.tv_feed_owner_name)
            otherDetailView = otherShareTopView?.findViewById(R.id.tv_feed_detail)
            otherDescView = otherShareTopView?.findViewById(R.id.tv_feed_share_conent_desc)

            selfPortraitView = selfShareTopView?.findViewById(R.id.civ_feed_owner_portrait)
            selfNameView = selfShareTopView?.findViewById(R.id.tv_feed_owner_name)
            selfDetailView = selfShareTopView?.findViewById(R.id.tv_feed_detail)
            selfDescView = selfShareTopView?.findViewById(R.id.tv_feed_share_conent_desc)

            // Long-press listeners are attached once here; they read the message from itemView's
            // tag at press time, so a recycled holder reports whatever message it was last bound
            // to.
            selfSideView?.setOnLongClickListener { onSideLongPress(this, itemView, it) }
            otherContentView?.setOnLongClickListener { onContentLongPress(this, itemView, it) }
        }


        /**
         * 绑定数据
         */
        fun bindShareCard(data: MutableList<VchatUIMessage>, position: Int, label: String?, title: String?, subtitle: String?, enabled: Boolean, exclude: List<String>?, include: List<String>?) {
            // The Boolean is packed as byte 1 or 0 in the argument array passed to the redirect.
            if (PatchProxy.proxy(arrayOf<Any?>(data, position, label, title, subtitle, (if (enabled) 1 else 0).toByte(), exclude, include), this, changeQuickRedirect, false, 34008, arrayOf<Class<*>>(MutableList::class.java, Int::class.java, String::class.java, String::class.java, String::class.java, Boolean::class.java, List::class.java, List::class.java), Void.TYPE).isSupported) {
                return
            }
            // An unresolvable position returns before any tag or view is touched, leaving the
            // previous content in place.
            val message = ChatMessageHelper.getMessageAt(position, data) ?: return

            //在最外层View中记录消息快，用于传递给长按事件监听调用方使用
            itemView.setTag(message)

            // Both bubbles carry the message under the chat item tag key, in addition to the
            // untagged itemView tag set above.
            otherContentView?.setTag(R.id.im_chat_msg_item_tag, message)
            selfSideView?.setTag(R.id.im_chat_msg_item_tag, message)

            // Without an underlying message, binding stops after tagging, so the time and status
            // views keep their earlier state.
            val originMessage = message.message ?: return

            ChatMessageHelper.showSendTime(timeView, message)

            //根据消息状态显示文本
            ChatMessageHelper.bindStatusTips(bottomDescView, message)

            // The subtitle argument serves as the peer id when deciding which side sent the
            // message.
            val toJid = subtitle

            // Messages sent by the current user go to the sender-side bubble, all others to the
            // receiver side.
            if (ChatMessageHelper.isFromSelf(originMessage, toJid)) {
                isSelfSide = true

                //对方消息布局隐藏
                otherContentView?.visibility = View.GONE
                selfSideView?.visibility = View.VISIBLE

                //自己发出的消息
                val userCardShareMessage = originMessage.profileCardShareInfo ?: return
                // A card without a userid stops the bind before any card view, listener or avatar
                // toggle is set.
                if (userCardShareMessage.userid == null) return

                // Glide loads the full avatar URL into the circular portrait view.
                selfPortraitView?.let { Glide.with(it).load(userCardShareMessage.userAvatarFullUrl).into(it) }
                selfPortraitView?.setOnClickListener { onSelfPortraitClick(userCardShareMessage, this, it) }
                selfNameView?.setOnClickListener { onSelfNameClick(userCardShareMessage, this, it) }
                selfNameView?.text = userCardShareMessage.userNickname
                selfDescView?.text = userCardShareMessage.userIntroduce
                selfDetailView?.setOnClickListener { onSelfDetailClick(userCardShareMessage, this, it) }
                // A tap anywhere on the sender bubble opens the card as well, not only a tap on
                // its sub-views.
                selfSideView?.setOnClickListener { onSelfDescClick(userCardShareMessage, this, it) }

                // The base bindMessage call runs only after the card is filled, and only on the
                // paths that reach this point.
                bindMessage(enabled, label, message, title, exclude, include)

                // The sender side shows the current user's avatar and hides the peer avatar.
                portraitView?.visibility = View.GONE
                mePortraitView?.visibility = View.VISIBLE
                // Send-state UI is refreshed only for the user's own messages; the receiver branch
                // does not call it.
                handleSendStateView(originMessage, null)

            } else {
                // Mirror of the sender branch using the receiver-side views and their click
                // handlers.
                isSelfSide = false
                otherContentView?.visibility = View.VISIBLE
                selfSideView?.visibility = View.GONE

                //对方消息
                val userCardShareMessage = originMessage.profileCardShareInfo ?: return
                if (userCardShareMessage.userid == null) return

                otherPortraitView?.let { Glide.with(it).load(userCardShareMessage.userAvatarFullUrl).into(it) }
                otherPortraitView?.setOnClickListener { onPortraitClick(userCardShareMessage, this, it) }
                otherNameView?.setOnClickListener { onNameClick(userCardShareMessage, this, it) }
                otherNameView?.text = userCardShareMessage.userNickname
                otherDescView?.text = userCardShareMessage.userIntroduce
                otherDetailView?.setOnClickListener { onDetailClick(userCardShareMessage, this, it) }
                otherContentView?.setOnClickListener { onDescClick(userCardShareMessage, this, it) }

                bindMessage(enabled, label, message, title, exclude, include)

                // The receiver side shows the peer avatar and hides the current user's avatar.
                mePortraitView?.visibility = View.GONE
                portraitView?.visibility = View.VISIBLE
            }
        }

        /**
         * Opens the card's protocol first and then logs it, so navigation is attempted even when
         * no goto helper service is registered.
         */
        private fun onPortraitClick(userCardShareMessage: UserProfileCardShareInfo, shareUserCardViewHolder: ShareUserCardViewHolder, v: View) {
            if (PatchProxy.proxy(arrayOf<Any?>(userCardShareMessage, shareUserCardViewHolder, v), null, changeQuickRedirect, true, 34016, arrayOf<Class<*>>(UserProfileCardShareInfo::class.java, ShareUserCardViewHolder::class.java, View::class.java), Void.TYPE).isSupported) {
                return
            }
            ServiceManager.gotoHelperService?.gotoPage(v.context, userCardShareMessage.cardGoto)
            shareUserCardViewHolder.handleCardGoto(userCardShareMessage.cardGoto)
        }

        private fun onNameClick(userCardShareMessage: UserProfileCardShareInfo, shareUserCardViewHolder: ShareUserCardViewHolder, v: View) {
            if (PatchProxy.proxy(arrayOf<Any?>(userCardShareMessage, shareUserCardViewHolder, v), null, changeQuickRedirect, true, 34017, arrayOf<Class<*>>(UserProfileCardShareInfo::class.java, ShareUserCardViewHolder::class.java, View::class.java), Void.TYPE).isSupported) {
                return
            }
            ServiceManager.gotoHelperService?.gotoPage(v.context, userCardShareMessage.cardGoto)
            shareUserCardViewHolder.handleCardGoto(userCardShareMessage.cardGoto)
        }

        private fun onDetailClick(userCardShareMessage: UserProfileCardShareInfo, shareUserCardViewHolder: ShareUserCardViewHolder, v: View) {
            if (PatchProxy.proxy(arrayOf<Any?>(userCardShareMessage, shareUserCardViewHolder, v), null, changeQuickRedirect, true, 34018, arrayOf<Class<*>>(UserProfileCardShareInfo::class.java, ShareUserCardViewHolder::class.java, View::class.java), Void.TYPE).isSupported) {
                return
            }
            ServiceManager.gotoHelperService?.gotoPage(v.context, userCardShareMessage.cardGoto)
            shareUserCardViewHolder.handleCardGoto(userCardShareMessage.cardGoto)
        }

        private fun onDescClick(userCardShareMessage: UserProfileCardShareInfo, shareUserCardViewHolder: ShareUserCardViewHolder, v: View) {
            if (PatchProxy.proxy(arrayOf<Any?>(userCardShareMessage, shareUserCardViewHolder, v), null, changeQuickRedirect, true, 34019, arrayOf<Class<*>>(UserProfileCardShareInfo::class.java, ShareUserCardViewHolder::class.java, View::class.java), Void.TYPE).isSupported) {
                return
            }
            ServiceManager.gotoHelperService?.gotoPage(v.context, userCardShareMessage.cardGoto)
            shareUserCardViewHolder.handleCardGoto(userCardShareMessage.cardGoto)
        }

        /**
         * Returns the listener's answer; with no listener it returns true, which consumes the long
         * press.
         */
        private fun onSideLongPress(holder: ShareUserCardViewHolder, view: View, v: View): Boolean {
            val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(holder, view, v), null, changeQuickRedirect, true, 34010, arrayOf<Class<*>>(ShareUserCardViewHolder::class.java, View::class.java, View::class.java), Boolean::class.java)
            if (result.isSupported) {
                return result.result as Boolean
            }
            // The cast expects itemView's tag to be the VchatUIMessage stored by bindShareCard.
            return holder.listener?.onItemLongPress(v, view.getTag() as VchatUIMessage) ?: true
        }

        /**
         * Same rule as onSideLongPress, but for the receiver-side bubble.
         */
        private fun onContentLongPress(holder: ShareUserCardViewHolder, view: View, v: View): Boolean {
            val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(holder, view, v), null, changeQuickRedirect, true, 34011, arrayOf<Class<*>>(ShareUserCardViewHolder::class.java, View::class.java, View::class.java), Boolean::class.java)
            if (result.isSupported) {
                return result.result as Boolean
            }
            return holder.listener?.onItemLongPress(v, view.getTag() as VchatUIMessage) ?: true
        }

        /**
         * 解析跳转协议，profile卡片跳转时记录统计
         */
        private fun handleCardGoto(str: String?) {
            if (PatchProxy.proxy(arrayOf<Any?>(str), this, changeQuickRedirect, false, 34009, arrayOf<Class<*>>(String::class.java), Void.TYPE).isSupported) {
                return
            }
            // Parses cardGoto as a JSON object and reads the action string "a" inside the object
            // "m".
            val json = JSONObject(str)
            val json_m = json.optJSONObject("m")
            //记录一下profile查看
            val action = json_m?.optString("a") ?: ""
            if ("goto_user_profile" == action) {
                Log377.ProfileLog.clickProfileCard()
                SoundEventLogger.INSTANCE.logUserProfileVisit("shareCard")
            }

        }


        /**
         * Only this handler filters repeated taps; if DoubleClickInterceptor rejects the click,
         * neither navigation nor logging happens.
         */
        private fun onSelfPortraitClick(userCardShareMessage: UserProfileCardShareInfo, shareUserCardViewHolder: ShareUserCardViewHolder, v: View) {
            if (PatchProxy.proxy(arrayOf<Any?>(userCardShareMessage, shareUserCardViewHolder, v), null, changeQuickRedirect, true, 34012, arrayOf<Class<*>>(UserProfileCardShareInfo::class.java, ShareUserCardViewHolder::class.java, View::class.java), Void.TYPE).isSupported) {
                return
            }
            if (!DoubleClickInterceptor.isNoDoubleClick(v)) return
            ServiceManager.gotoHelperService?.gotoPage(v.context, userCardShareMessage.cardGoto)
            shareUserCardViewHolder.handleCardGoto(userCardShareMessage.cardGoto)
        }

        /**
         * Opens the card's protocol and then logs a profile visit when its action is
         * goto_user_profile.
         */
        private fun onSelfNameClick(userCardShareMessage: UserProfileCardShareInfo, shareUserCardViewHolder: ShareUserCardViewHolder, v: View) {
            if (PatchProxy.proxy(arrayOf<Any?>(userCardShareMessage, shareUserCardViewHolder, v), null, changeQuickRedirect, true, 34013, arrayOf<Class<*>>(UserProfileCardShareInfo::class.java, ShareUserCardViewHolder::class.java, View::class.java), Void.TYPE).isSupported) {
                return
            }
            ServiceManager.gotoHelperService?.gotoPage(v.context, userCardShareMessage.cardGoto)
            shareUserCardViewHolder.handleCardGoto(userCardShareMessage.cardGoto)
        }

        /**
         * Same navigate-then-log sequence, triggered from the sender-side detail view.
         */
        private fun onSelfDetailClick(userCardShareMessage: UserProfileCardShareInfo, shareUserCardViewHolder: ShareUserCardViewHolder, v: View) {
            if (PatchProxy.proxy(arrayOf<Any?>(userCardShareMessage, shareUserCardViewHolder, v), null, changeQuickRedirect, true, 34014, arrayOf<Class<*>>(UserProfileCardShareInfo::class.java, ShareUserCardViewHolder::class.java, View::class.java), Void.TYPE).isSupported) {
                return
            }
            ServiceManager.gotoHelperService?.gotoPage(v.context, userCardShareMessage.cardGoto)
            shareUserCardViewHolder.handleCardGoto(userCardShareMessage.cardGoto)
        }

        /**
         * Handles taps on the whole sender bubble with the same navigate-then-log sequence.
         */
        private fun onSelfDescClick(userCardShareMessage: UserProfileCardShareInfo, shareUserCardViewHolder: ShareUserCardViewHolder, v: View) {
            if (PatchProxy.proxy(arrayOf<Any?>(userCardShareMessage, shareUserCardViewHolder, v), null, changeQuickRedirect, true, 34015, arrayOf<Class<*>>(UserProfileCardShareInfo::class.java, ShareUserCardViewHolder::class.java, View::class.java), Void.TYPE).isSupported) {
                return
            }
            ServiceManager.gotoHelperService?.gotoPage(v.context, userCardShareMessage.cardGoto)
            shareUserCardViewHolder.handleCardGoto(userCardShareMessage.cardGoto)
        }


    }


}
