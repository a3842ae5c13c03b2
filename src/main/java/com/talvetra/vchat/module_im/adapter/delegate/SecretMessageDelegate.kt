/*
 * Renders one chat row for the emotion-effect message type, either as the user's own card or as an
 * incoming card that can carry one action button. The delegate inflates the row layout and passes
 * binding to EmotionEffectViewHolder. Its bindMessage stores the current VchatUIMessage as the
 * item view's tag, and every click and long-press handler set up in the holder's init block reads
 * that tag back, so a row must be bound before it is tapped. The button's dismissed state is
 * shared between the click handler and bindMessage through a PreferenceCache entry keyed by the
 * viewer's id, the sender and the message id.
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
import com.talvetra.vchat.bb.common.widget.LoadingImageView
import com.talvetra.vchat.framework.util.PreferenceCache
import com.talvetra.vchat.R
import com.talvetra.vchat.module_im.adapter.BaseMessageDelegate
import com.talvetra.vchat.module_im.adapter.BaseChatViewHolder
import com.talvetra.vchat.module_im.adapter.ChatItemActionListener
import com.talvetra.vchat.module_im.adapter.ChatMessageHelper
import com.talvetra.vchat.module_im.entity.VchatMessageContentType
import com.talvetra.vchat.module_im.entity.VchatUIMessage
import com.talvetra.vchat.satistics.log.MaskedChallengeLog
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.meldatra.login.api.AccountHelper

/**
 * Each overridden entry point first calls PatchProxy.proxy; when its result reports isSupported,
 * that result is used and the rest of the method body is skipped.
 */
class SecretMessageDelegate : BaseMessageDelegate() {

    companion object {
        /**
         * Handle passed to every PatchProxy.proxy call in this class; each method supplies its own
         * numeric id alongside it.
         */
        @JvmField var changeQuickRedirect: com.meituan.robust.ChangeQuickRedirect? = null
    }
    /**
     * 表情特效
     */
    override fun getContentType(): Int =
            VchatMessageContentType.MSG_EMOTION_EFFECT

    /**
     * Inflates the row without attaching it to parent and passes the inherited renderer as the
     * holder's listener; the holder's context argument keeps its default.
     */
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val result = com.meituan.robust.PatchProxy.proxy(arrayOf<Any?>(parent), this, changeQuickRedirect, false, 33504, arrayOf(ViewGroup::class.java), RecyclerView.ViewHolder::class.java)
        if (result.isSupported) return result.result as RecyclerView.ViewHolder
        return EmotionEffectViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_chat_relation_recommend_free_gift_type,
                parent,
                false
            ), renderer
        )
    }

    override fun onBindViewHolder(
        list: MutableList<VchatUIMessage>,
        i: Int,
        viewHolder: RecyclerView.ViewHolder,
        list2: MutableList<Any>
    ) {
        com.meituan.robust.PatchProxy.proxy(arrayOf<Any?>(list,i,viewHolder,list2), this, changeQuickRedirect, false, 33505, arrayOf(MutableList::class.java,Int::class.java,RecyclerView.ViewHolder::class.java,MutableList::class.java), Void.TYPE).let<com.meituan.robust.PatchProxyResult, Unit> { if (it.isSupported) return }
        // The base class binds first, then the row's own content; the cast below assumes the
        // holder came from this delegate's onCreateViewHolder.
        super.onBindViewHolder(list, i, viewHolder, list2)
        val holder = viewHolder as EmotionEffectViewHolder

        // Passes the list and position on with values held by the base class; the subtitle value
        // later decides which side's layout is shown.
        holder.bindMessage(
            list,
            i,
            groupAdapter?.label,
            title2,
            subtitle,
            isEnabled,
            exclude,
            include
        )
    }

     /**
      * A separate JVM name lets this Any-typed overload sit beside the list-typed one; it casts o
      * to a message list and delegates, so an o that is not a list fails with ClassCastException
      * at the cast.
      */
     @JvmName("onBindViewHolderAny")
     fun onBindViewHolder(
        o: Any,
        i: Int,
        holder: RecyclerView.ViewHolder,
        list: MutableList<Any>
    ) {
        com.meituan.robust.PatchProxy.proxy(arrayOf<Any?>(o,i,holder,list), this, changeQuickRedirect, false, 33506, arrayOf(Any::class.java,Int::class.java,RecyclerView.ViewHolder::class.java,MutableList::class.java), Void.TYPE).let<com.meituan.robust.PatchProxyResult, Unit> { if (it.isSupported) return }
        onBindViewHolder(
            o as MutableList<VchatUIMessage>,
            i,
            holder,
            list
        )
    }

    /**
     * Holder for one emotion-effect row; the listener receives long-presses and icon taps, and the
     * optional context is used only when the hi button opens a page.
     */
    class EmotionEffectViewHolder(itemView: View, listener: ChatItemActionListener?, private val context: Context? = null) : BaseChatViewHolder<VchatUIMessage?>(itemView, listener) {

        companion object {
            @JvmField var changeQuickRedirect: com.meituan.robust.ChangeQuickRedirect? = null
        }
        /**
         * Set to true for own messages and false for incoming ones on each bind.
         */
        private var showingGift: Boolean = false
        var otherContent: View? = null
        var selfContent: View? = null
        var otherIcon: ImageView? = null
        var selfIcon: ImageView? = null
        var hiButton: TextView? = null
        /**
         * Spinner passed to handleSendStateView at the end of every bind.
         */
        private val loadingView: LoadingImageView = itemView.findViewById(R.id.liv_chat_loading)

        /**
         * Views are looked up once per holder, and listeners are attached here rather than in
         * bindMessage, so recycling never registers them twice; they find the current message
         * through itemView's tag instead of capturing it.
         */
        init {
            otherContent = itemView.findViewById(R.id.rl_image_content_other)
            selfContent = itemView.findViewById(R.id.rl_image_content_self)
            otherIcon = itemView.findViewById<ImageView>(R.id.iv_gift_icon_other)
            selfIcon = itemView.findViewById<ImageView>(R.id.iv_gift_icon_self)
            hiButton = itemView.findViewById<TextView>(R.id.tv_hi_btn_other)

            // A long-press on any of the four views reports the message to the listener; with no
            // listener the lambda returns true, which consumes the press. The tag cast throws if a
            // view is pressed before bindMessage has set a tag.
            otherContent?.run {
                setOnLongClickListener {
                    (listener?.onItemLongPress(it, itemView.getTag() as VchatUIMessage)
                        ?: true)
                }
            }

            selfContent?.run {
                setOnLongClickListener {
                    (listener?.onItemLongPress(it, itemView.getTag() as VchatUIMessage)
                        ?: true)
                }
            }

            otherIcon?.run {
                setOnLongClickListener {
                    (listener?.onItemLongPress(it, itemView.getTag() as VchatUIMessage)
                        ?: true)
                }
            }
            selfIcon?.run {
                setOnLongClickListener {
                    (listener?.onItemLongPress(it, itemView.getTag() as VchatUIMessage)
                        ?: true)
                }
            }

            otherIcon?.run {
                setOnClickListener {
                    // Taps on the incoming icon pass through DoubleClickInterceptor keyed on the
                    // item view, so rapid repeat taps are dropped; the own-side icon below
                    // forwards every tap.
                    if (DoubleClickInterceptor.isNoDoubleClick(itemView)) {
                        listener?.onEmojiClick(
                            it,
                            itemView.getTag() as VchatUIMessage
                        )
                    }
                }
            }
            selfIcon?.run {
                setOnClickListener {
                    listener?.onEmojiClick(
                        it,
                        itemView.getTag() as VchatUIMessage
                    )
                }
            }

            hiButton?.run {
                setOnClickListener {
                    // Only the first entry of buttonList is used, both for the destination and for
                    // the hide rule.
                    var baseVchatMessage = itemView.getTag() as VchatUIMessage
                    if (baseVchatMessage.message == null) return@setOnClickListener
                    val goto = baseVchatMessage.message?.emotionEffectMessage?.buttonList?.firstOrNull()?.buttonGoto
                    ServiceManager.gotoHelperService?.gotoPage(this@EmotionEffectViewHolder.context, goto)

                    val clickHide = baseVchatMessage.message?.emotionEffectMessage?.buttonList?.firstOrNull()?.buttonClickHide
                    // When buttonClickHide is 1, the button is hidden at once and a marker is
                    // stored so later binds keep it hidden; any other value leaves it visible and
                    // stores nothing.
                    if (clickHide == 1) {
                        /**
                         * 隐藏按钮
                         */
                        it.visibility = View.GONE

                        /**
                         * 保存点击状态
                         */
                        val key = "uid_" + AccountHelper.getSelfUserId() + "_im_emotion_effect_click_fr_" + baseVchatMessage.message?.from + "_message_" + baseVchatMessage.message?.messageID
                        // The key must match the one built in bindMessage; for viewer id 42,
                        // sender 7 and message id m1 it is
                        // "uid_42_im_emotion_effect_click_fr_7_message_m1". On reading, only
                        // whether the stored value is non-empty is checked.
                        PreferenceCache.getInstance().putJson(key, "1");
                    }

                    // The click is logged even when the button stays visible; a null sender or
                    // receiver id is logged as an empty string.
                    MaskedChallengeLog.effectCardClick(baseVchatMessage.message?.from ?: "", baseVchatMessage.message?.to ?: "", 2)
                }
            }
        }

        /**
         * Returns without touching the views when there is no message at position i or the entry
         * has no message, so a recycled holder then keeps its previous content.
         */
        fun bindMessage(
            list: List<VchatUIMessage>,
            i: Int,
            key: String?,
            str: String?,
            subtitle: String?,
            z: Boolean,
            exclude: List<String>?,
            include: List<String>?
        ) {
            com.meituan.robust.PatchProxy.proxy(arrayOf<Any?>(list,i,key,str,subtitle,(if (z) 1 else 0).toByte(),exclude,include), this, changeQuickRedirect, false, 33508, arrayOf(MutableList::class.java, Int::class.java, String::class.java, String::class.java, String::class.java, Boolean::class.java, MutableList::class.java, MutableList::class.java), Void.TYPE).let<com.meituan.robust.PatchProxyResult, Unit> { if (it.isSupported) return }
            val data = ChatMessageHelper.getMessageAt(i, list) ?: return
            val baseVchatMessage = data.message ?: return
            // The tag is set first so the listeners from init act on this item; the two content
            // views also get it under im_chat_msg_item_tag.
            this.itemView.tag = data
            this.otherContent?.setTag(R.id.im_chat_msg_item_tag, data)
            this.selfContent?.setTag(R.id.im_chat_msg_item_tag, data)

            val message = data.message ?: return
            ChatMessageHelper.showSendTime(this.timeView, data)
            ChatMessageHelper.bindStatusTips(this.bottomDescView, data)

            // The subtitle argument is handed on to isFromSelf; the choice between the two layouts
            // depends entirely on its result.
            val isFromSelf = ChatMessageHelper.isFromSelf(message, subtitle)

            var giftIcon: String? = null
            // Each branch sets the visibility of both content views, the hi button and both
            // portraits explicitly, because a recycled holder may still show the other side's
            // state.
            if (isFromSelf) {
                showingGift = true

                hiButton?.visibility = View.GONE

                otherContent?.visibility = View.GONE
                selfContent?.visibility = View.VISIBLE

                // Placeholder and error use the same solid colour, so a missing or failing icon
                // URL leaves a flat fill.
                giftIcon = message.emotionEffectMessage?.iconUrl
                this.selfIcon?.let {
                    Glide.with(it).load(giftIcon).apply(RequestOptions().placeholder(R.color.color_F3F3F3).error(R.color.color_F3F3F3)).into(this.selfIcon!!)
                }

                // Own messages bind through the six-argument bindMessage overload, while incoming
                // ones use bindMessageInternal with a trailing false.
                bindMessage(
                    z,
                    key,
                    data,
                    str,
                    exclude,
                    include
                )
                this.portraitView?.visibility = View.GONE
                this.mePortraitView?.visibility = View.VISIBLE
            } else {

                showingGift = false

                otherContent?.visibility = View.VISIBLE
                selfContent?.visibility = View.GONE

                // The button is shown only when a first button entry exists, its showButton is 1
                // and no click marker is stored; a missing or empty list, or any other showButton
                // value, hides it.
                var isHasBtn = message.emotionEffectMessage?.buttonList?.firstOrNull()

                isHasBtn?.takeIf { it.showButton == 1 }?.run {
                    // Uses the same key format as the click handler, so a marker written there
                    // hides the button here, for example when the row is bound again after
                    // scrolling.
                    val key = "uid_" + AccountHelper.getSelfUserId() + "_im_emotion_effect_click_fr_" + message.from + "_message_" + message.messageID
                    val click = PreferenceCache.getInstance().getJson(key, String::class.java)
                    /**
                     * 已经点击过，直接隐藏
                     */
                    if (click?.isNotEmpty() == true) {
                        hiButton?.visibility = View.GONE
                    } else {
                        hiButton?.visibility = View.VISIBLE
                        // Inside run, buttonText comes from the first button entry, not from the
                        // holder.
                        hiButton?.text = buttonText
                    }

                } ?: run {
                    hiButton?.visibility = View.GONE
                }

                giftIcon = message.emotionEffectMessage?.iconUrl
                this.otherIcon?.let {
                    Glide.with(it).load(giftIcon).apply(RequestOptions().placeholder(R.color.color_F3F3F3).error(R.color.color_F3F3F3)).into(this.otherIcon!!)
                }

                bindMessageInternal(
                    z,
                    key,
                    data,
                    str,
                    exclude,
                    include,
                    false
                )
                this.mePortraitView?.visibility = View.GONE
                this.portraitView?.visibility = View.VISIBLE
            }

            // Runs for both sides and updates loadingView from the message once the layout has
            // been chosen.
            handleSendStateView(baseVchatMessage, this.loadingView)
        }
    }
}
