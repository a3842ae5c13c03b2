/*
 * Renders a chat list row for invite-welcome-new messages, with one layout for messages the
 * current user sent and another for messages from the other party. The delegate inflates the row.
 * On bind it passes the adapter label, title, subtitle, enabled flag and the exclude/include lists
 * to the holder's bindInvite. That method fills either the self or the other layout, then hands
 * off to the base holder's bindMessage. Only the other-party layout shows agree/refuse buttons or
 * a status badge, chosen from the message's status and expireTime. Button clicks read the bound
 * message back from itemView.tag and pass it to the ChatItemActionListener, so bindInvite must set
 * the tag before a click can carry a message.
 */
package com.talvetra.vchat.module_im.adapter.delegate

import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.talvetra.vchat.chat.common.util.UrlUtil
import com.talvetra.vchat.bb.common.widget.CircleImageView
import com.talvetra.vchat.module_im.adapter.BaseChatViewHolder
import com.talvetra.vchat.module_im.adapter.BaseMessageDelegate
import com.talvetra.vchat.module_im.adapter.ChatItemActionListener
import com.talvetra.vchat.module_im.adapter.ChatMessageHelper
import com.talvetra.vchat.module_im.entity.VchatMessageContentType
import com.talvetra.vchat.module_im.entity.VchatUIMessage
import com.talvetra.vchat.R
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

/**
 * Each overridden method first offers the call to PatchProxy and runs its own body only when
 * isSupported is false.
 */
class InviteWelcomeNewDelegate : BaseMessageDelegate() {

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        // Arguments go in as an Object array with their declared parameter types and return type.
        // If a patch handles this method id, isSupported is true and its result is used in place
        // of the body.
        val holdPatchRedirect = PatchProxy.proxy(
            arrayOf(parent),
            this@InviteWelcomeNewDelegate,
            InviteWelcomeNewDelegate.changeQuickRedirect,
            false,
            33692,
            arrayOf<Class<*>>(ViewGroup::class.java),
            RecyclerView.ViewHolder::class.java
        )
        // The row is inflated with attachToRoot false because RecyclerView attaches it itself;
        // renderer becomes the holder's action listener for button clicks.
        return if (holdPatchRedirect.isSupported) holdPatchRedirect.result as RecyclerView.ViewHolder else InviteWelcomeNewDelegate.InviteWelcomeNewViewHolder(
            LayoutInflater.from(
                parent.getContext()
            ).inflate(R.layout.item_chat_invite_welcome_new_layout, parent, false),
            renderer
        )
    }

    override fun onBindViewHolder(
        items: MutableList<VchatUIMessage>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: MutableList<Any>
    ) {
        // position is boxed with Integer.valueOf so it can sit in the Object argument array.
        val holdPatchRedirect = PatchProxy.proxy(
            arrayOf(items, Integer.valueOf(position), holder, payloads),
            this@InviteWelcomeNewDelegate,
            InviteWelcomeNewDelegate.changeQuickRedirect,
            false,
            33693,
            arrayOf<Class<*>>(
                MutableList::class.java,
                Int::class.java,
                RecyclerView.ViewHolder::class.java,
                MutableList::class.java
            ),
            Void.TYPE
        )
        if (!holdPatchRedirect.isSupported) {
            // The base bind runs before the cast and the type-specific bind. The cast throws
            // ClassCastException if a holder built by another delegate reaches this method.
            super.onBindViewHolder(items, position, holder, payloads)
            val h = holder as InviteWelcomeNewDelegate.InviteWelcomeNewViewHolder
            // groupAdapter may be null, in which case a null label is passed on to bindMessage.
            val adapter = groupAdapter
            h.bindInvite(
                items,
                position,
                adapter?.label,
                title,
                subtitle,
                isEnabled,
                exclude,
                include
            )
        }
    }

    /**
     * The content type this delegate answers for, which ties messages of that type to this row
     * layout.
     */
    override fun getContentType(): Int {
        return VchatMessageContentType.MSG_INVITE_MASTER_NEW_MESSAGE
    }

    /**
     * Holds nullable references to both the self and the other sub-layouts; each bind shows one
     * and hides the other, so a recycled row never shows both.
     */
    class InviteWelcomeNewViewHolder : BaseChatViewHolder<VchatUIMessage> {

        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null

            /**
             * Static helper invoked by agreeClickListener; the PatchProxy call uses a null
             * receiver and the static flag true. A repeated tap on the same row within the
             * interceptor's window is dropped. The message is taken from itemView.tag, and the
             * safe cast yields null if the tag holds anything else.
             */
            private fun handleAgreeClick(
                ex: InviteWelcomeNewDelegate.InviteWelcomeNewViewHolder,
                itemView: View,
                view: View
            ) {
                if (PatchProxy.proxy(
                        arrayOf(ex, itemView, view),
                        null,
                        changeQuickRedirect,
                        true,
                        33696,
                        arrayOf<Class<*>>(
                            InviteWelcomeNewDelegate.InviteWelcomeNewViewHolder::class.java,
                            View::class.java,
                            View::class.java
                        ),
                        Void.TYPE
                    ).isSupported
                ) {
                    return
                }
                if (!DoubleClickInterceptor.isNoDoubleClick(itemView)) {
                    return
                }
                ex.listener?.onItemCheck(
                    view,
                    true,
                    itemView.tag as? VchatUIMessage
                )
            }

            /**
             * Refuse path: unlike agree, there is no double-click guard, and the listener receives
             * onSelectChanged instead of onItemCheck, again with true and the tagged message.
             */
            private fun handleRefuseClick(
                ex: InviteWelcomeNewDelegate.InviteWelcomeNewViewHolder,
                itemView: View,
                view: View
            ) {
                if (!PatchProxy.proxy(
                        arrayOf(ex, itemView, view),
                        null,
                        changeQuickRedirect,
                        true,
                        33697,
                        arrayOf<Class<*>>(
                            InviteWelcomeNewDelegate.InviteWelcomeNewViewHolder::class.java,
                            View::class.java,
                            View::class.java
                        ),
                        Void.TYPE
                    ).isSupported
                ) {
                    ex.listener?.onSelectChanged(
                        view,
                        true,
                        itemView.tag as? VchatUIMessage
                    )
                }
            }
        }

        /**
         * Both click listeners are built once per holder in the constructor and capture this
         * holder and its itemView.
         */
        private val agreeClickListener: View.OnClickListener
        /**
         * View references are nullable and every use goes through ?., so a layout lacking one of
         * these ids skips that view instead of crashing.
         */
        private var agreeView: TextView? = null
        private var buttonLayout: View? = null
        private var otherAvatar: CircleImageView? = null
        private var otherDesc: TextView? = null
        private var otherLayout: View? = null
        private var otherName: TextView? = null
        private val refuseClickListener: View.OnClickListener
        private var refuseView: TextView? = null
        private var selfAvatar: CircleImageView? = null
        private var selfDesc: TextView? = null
        private var selfLayout: View? = null
        private var selfName: TextView? = null
        private var statusView: TextView? = null

        constructor(itemView: View, listener: ChatItemActionListener?) : super(itemView, listener) {
            // The lambdas defer to the companion helpers, passing the clicked view as it, so the
            // helpers can tell which button fired.
            agreeClickListener = View.OnClickListener { handleAgreeClick(this, itemView, it) }
            refuseClickListener = View.OnClickListener { handleRefuseClick(this, itemView, it) }

            this.otherLayout = itemView.findViewById<View>(R.id.ll_invite_welcome_new_other)
            this.selfLayout = itemView.findViewById<View>(R.id.ll_invite_welcome_new_self)
            this.buttonLayout = itemView.findViewById<View>(R.id.btn_layout)
            this.otherAvatar =
                itemView.findViewById<CircleImageView>(R.id.iv_avatar_other)
            this.selfAvatar =
                itemView.findViewById<CircleImageView>(R.id.iv_avatar_self)
            this.otherName = itemView.findViewById<TextView>(R.id.tv_name_other)
            this.selfName = itemView.findViewById<TextView>(R.id.tv_name_self)
            this.statusView = itemView.findViewById<TextView>(R.id.tv_invite_status)
            this.otherDesc = itemView.findViewById<TextView>(R.id.invite_desc_tv_other)
            this.selfDesc = itemView.findViewById<TextView>(R.id.invite_desc_tv_self)
            this.refuseView = itemView.findViewById<TextView>(R.id.tv_invite_refuse)
            this.agreeView = itemView.findViewById<TextView>(R.id.tv_invite_agree)
            // Listeners are attached only once; a recycled row needs no re-attachment because the
            // message is read from the tag at click time.
            refuseView?.setOnClickListener(refuseClickListener)
            agreeView?.setOnClickListener(agreeClickListener)
        }

        /**
         * sttitle is the value isFromSelf compares against, and onwer is forwarded as the first
         * argument of bindMessage. If the message at position, its inner message or its
         * welcome-new payload is null, the method returns without touching views or the tag and
         * without calling bindMessage.
         */
        fun bindInvite(
            data: List<VchatUIMessage>,
            position: Int,
            label: String?,
            title: String?,
            sttitle: String?,
            onwer: Boolean,
            exclude: List<String>?,
            include: List<String>?
        ) {
            // The Boolean is packed as a Byte 0 or 1 in the argument array while its declared type
            // is Boolean.TYPE.
            if (!PatchProxy.proxy(
                    arrayOf<Any?>(
                        data,
                        Integer.valueOf(position),
                        label,
                        title,
                        sttitle,
                        (if (onwer) 1 else 0).toByte(),
                        exclude,
                        include
                    ),
                    this,
                    changeQuickRedirect,
                    false,
                    33695,
                    arrayOf<Class<*>>(
                        MutableList::class.java,
                        Int::class.java,
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        java.lang.Boolean.TYPE,
                        MutableList::class.java,
                        MutableList::class.java
                    ),
                    Void.TYPE
                ).isSupported
            ) {
                // The message is looked up through ChatMessageHelper.getMessageAt instead of
                // data[position].
                val msg = ChatMessageHelper.getMessageAt(position, data)
                if (msg != null) {
                    val msg2 = msg.getMessage()
                    if (msg2 != null) {
                        val message = msg.getMessage().getWelcomeNewMessage()
                        if (message != null) {
                            // The tag is set only once the payload is known to exist; the click
                            // helpers depend on it.
                            this.itemView.tag = msg
                            // Self branch: GONE (8) hides the other layout and VISIBLE (0) shows
                            // self. The status badge and buttons are not touched here, since they
                            // live in the other-party layout.
                            if (ChatMessageHelper.isFromSelf(msg2, sttitle)) {
                                otherLayout?.visibility = 8
                                selfLayout?.visibility = 0
                                selfDesc?.text = message.extCardText
                                selfName?.text = message.studentName
                                // An empty studentAvatar skips the load. Otherwise a SMALL-size
                                // URL is built and loaded with Glide scoped to the avatar view.
                                if (!TextUtils.isEmpty(message.studentAvatar)) {
                                    val avatarUrl =
                                        UrlUtil.getAlbumImageUrl(
                                            message.studentAvatar,
                                            UrlUtil.ImageSizeType.SMALL
                                        )
                                    val ex = selfAvatar
                                    if (ex != null) {
                                        Glide.with(ex).load(avatarUrl).into(ex)
                                    }
                                }
                            } else {
                                // Other-party branch: same text and avatar filling as the self
                                // branch, plus the status and button logic below.
                                otherLayout?.visibility = 0
                                selfLayout?.visibility = 8
                                otherDesc?.text = message.extCardText
                                otherName?.text = message.studentName
                                if (!TextUtils.isEmpty(message.studentAvatar)) {
                                    val avatarUrl =
                                        UrlUtil.getAlbumImageUrl(
                                            message.studentAvatar,
                                            UrlUtil.ImageSizeType.SMALL
                                        )
                                    val ex = otherAvatar
                                    if (ex != null) {
                                        Glide.with(ex).load(avatarUrl).into(ex)
                                    }
                                }
                                // With no status, expireTime (epoch milliseconds as a string)
                                // decides. Example: now minus expireTime = 90,000,000 > 86,400,000
                                // shows the timeout badge and hides the buttons. A gap of
                                // 3,600,000, or a future expireTime giving a negative gap, keeps
                                // the buttons. An empty expireTime always keeps the buttons.
                                if (TextUtils.isEmpty(message.status)) {
                                    if (TextUtils.isEmpty(message.expireTime)) {
                                        statusView?.visibility = 8
                                        buttonLayout?.visibility = 0
                                    } else if (System.currentTimeMillis() - message.expireTime!!
                                            .toLong() > 86400000L
                                    ) {
                                        // more than one day past the expire time
                                        statusView?.visibility = 0
                                        statusView?.setBackgroundResource(R.drawable.chat_bg_invite_welcome_new_timeout_status)
                                        statusView?.text = "已过期"
                                        statusView?.setTextColor(Color.parseColor("#999999"))
                                        buttonLayout?.visibility = 8
                                    } else {
                                        statusView?.visibility = 8
                                        buttonLayout?.visibility = 0
                                    }
                                } else {
                                    // Status "1" shows the agree-styled badge and "2" the
                                    // refuse-styled badge; both hide the buttons.
                                    val status = message.status
                                    if (status == "1") {
                                        statusView?.visibility = 0
                                        statusView?.setBackgroundResource(R.drawable.chat_bg_invite_welcome_new_agree_status)
                                        statusView?.text = "已同意"
                                        statusView?.setTextColor(Color.parseColor("#FFFFFF"))
                                        buttonLayout?.visibility = 8
                                    } else if (status == "2") {
                                        statusView?.visibility = 0
                                        statusView?.setBackgroundResource(R.drawable.chat_bg_invite_welcome_new_refuse_status)
                                        statusView?.text = "已拒绝"
                                        statusView?.setTextColor(Color.parseColor("#FFFFFF"))
                                        buttonLayout?.visibility = 8
                                    } else {
                                        statusView?.visibility = 8
                                    }
                                }
                            }
                            // The base holder binds shared row state after the layout choice, then
                            // the status tip and send time are drawn into the base class's
                            // bottomDescView and timeView.
                            super.bindMessage(
                                onwer,
                                label,
                                msg,
                                title,
                                exclude,
                                include
                            )
                            ChatMessageHelper.bindStatusTips(bottomDescView, msg)
                            ChatMessageHelper.showSendTime(timeView, msg)
                            return
                        }
                    }
                }
            }
        }
    }
}
