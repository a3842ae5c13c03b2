/*
 * Renders chat rows of the bottom-tools effect content type in a RecyclerView. The delegate
 * inflates one holder layout and, on each bind, hands the holder the message list, the position
 * and values taken from the base delegate. The holder picks the message, decides which side it
 * came from and shows only that side's content. The message text is read as JSON: "type" chooses a
 * static drawable and a PAG asset, and "frNotice" or "toNotice" fills the notice line. A message's
 * isPlayAnim flag is cleared by the first bind that sees it true, which posts an
 * IntegerBooleanEvent and plays the animation, and the end callback swaps back to the static
 * image.
 */
package com.talvetra.vchat.module_im.adapter.delegate

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.vchat.app.common.event.IntegerBooleanEvent
import com.talvetra.vchat.bb.common.widget.LoadingImageView
import com.talvetra.vchat.bb.common.widget.MomoPAGView
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.res.R
import com.talvetra.vchat.module_im.adapter.BaseChatViewHolder
import com.talvetra.vchat.module_im.adapter.BaseMessageDelegate
import com.talvetra.vchat.module_im.adapter.ChatItemActionListener
import com.talvetra.vchat.module_im.adapter.ChatMessageHelper
import com.talvetra.vchat.module_im.entity.VchatMessageContentType
import com.talvetra.vchat.module_im.entity.VchatUIMessage
import com.talvetra.vchat.util.DoubleClickInterceptor
import org.json.JSONObject
import org.libpag.PAGFile

/**
 * Handles rows whose content type is MSG_BOTTOM_TOOLS_EFFECT, the value returned by
 * getContentType.
 */
class ChatEffectTypeDelegate : BaseMessageDelegate() {
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        // The delegate's renderer becomes the holder's action listener, so all long presses and
        // gift-background clicks reach it; context keeps its null default.
        return EffectViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_chat_bottom_tools_effect_type,
                parent,
                false
            ), renderer
        )
    }

    override fun onBindViewHolder(
        items: MutableList<VchatUIMessage>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: MutableList<Any>
    ) {
        // The base bind always runs; the holder bind runs only for an EffectViewHolder, so other
        // holder types get just the base binding.
        super.onBindViewHolder(items, position, holder, payloads)
        if (holder is EffectViewHolder) {
            // Arguments are positional: groupAdapter label, title, subtitle, isEnabled, exclude
            // and include arrive as userId, partnerId, portrait, needVoiceRead, excludeAvatar and
            // includeKsAvatar.
            holder.bindMessage(
                items,
                position,
                groupAdapter?.label,
                title,
                subtitle,
                isEnabled,
                exclude,
                include
            )
        }
    }

    override fun getContentType(): Int {
        return VchatMessageContentType.MSG_BOTTOM_TOOLS_EFFECT
    }

    /**
     * One row holds both a self-side and an other-side layout, and each bind toggles their
     * visibility. Views looked up as nullable may be absent from the layout; audioLoadingView and
     * noticeText are declared non-null, so the layout is expected to provide them.
     */
    class EffectViewHolder constructor(
        itemView: View,
        listener: ChatItemActionListener?,
        private val context: Context? = null
    ) : BaseChatViewHolder<VchatUIMessage>(itemView, listener) {

        val otherContentView: View? =
            itemView.findViewById(R.id.rl_image_content_other)
        val selfContentView: View? = itemView.findViewById(R.id.rl_image_content_self)
        val otherGiftIcon: MomoPAGView? = itemView.findViewById(R.id.iv_gift_icon_other)
        private val otherGiftBg: ImageView? = itemView.findViewById(R.id.iv_gift_icon_other_bg)
        private val selfGiftBg: ImageView? = itemView.findViewById(R.id.iv_gift_icon_self_bg)
        private val audioLoadingView: LoadingImageView = itemView.findViewById(R.id.liv_chat_audio_loading)
        val selfGiftIcon: MomoPAGView? = itemView.findViewById(R.id.iv_gift_icon_self)
        private val noticeText: TextView = itemView.findViewById(R.id.notice_text)

        /**
         * Side chosen in the latest bindMessage; playEffectAnimation takes its own side flag as a
         * parameter, which shadows this field inside that method.
         */
        private var isSelfSide: Boolean = false

        init {
            // Each long-press handler casts itemView.tag back to the message, so it depends on
            // bindMessage having stored it first; with no listener the elvis yields true, which
            // consumes the long press.
            otherContentView?.setOnLongClickListener { view ->
                listener?.onItemLongPress(
                    view,
                    itemView.tag as VchatUIMessage
                ) ?: true
            }
            selfContentView?.setOnLongClickListener { view ->
                listener?.onItemLongPress(
                    view,
                    itemView.tag as VchatUIMessage
                ) ?: true
            }
            otherGiftIcon?.setOnLongClickListener { view ->
                listener?.onItemLongPress(
                    view,
                    itemView.tag as VchatUIMessage
                ) ?: true
            }
            selfGiftIcon?.setOnLongClickListener { view ->
                listener?.onItemLongPress(
                    view,
                    itemView.tag as VchatUIMessage
                ) ?: true
            }
            selfGiftBg?.setOnLongClickListener { view ->
                listener?.onItemLongPress(
                    view,
                    itemView.tag as VchatUIMessage
                ) ?: true
            }
            otherGiftBg?.setOnLongClickListener { view ->
                listener?.onItemLongPress(
                    view,
                    itemView.tag as VchatUIMessage
                ) ?: true
            }
            // Only this self-side click is filtered through DoubleClickInterceptor keyed on
            // itemView; the other-side click below reaches onTransferClick on every tap.
            selfGiftBg?.setOnClickListener { view ->
                if (!DoubleClickInterceptor.isNoDoubleClick(itemView)) return@setOnClickListener
                listener?.onTransferClick(
                    view,
                    itemView.tag as VchatUIMessage
                )
            }
            otherGiftBg?.setOnClickListener { view ->
                listener?.onTransferClick(
                    view,
                    itemView.tag as VchatUIMessage
                )
            }

            // Set once at creation, so every later play on these two views uses this repeat count.
            selfGiftIcon?.setRepeatCount(1)
            otherGiftIcon?.setRepeatCount(1)

            // Both backgrounds start hidden; playEffectAnimation later decides whether the static
            // image or the animation is shown.
            selfGiftBg?.visibility = View.GONE
            otherGiftBg?.visibility = View.GONE
        }

        fun bindMessage(
            data: List<VchatUIMessage>,
            position: Int,
            userId: String?,
            partnerId: String?,
            portrait: String?,
            needVoiceRead: Boolean,
            excludeAvatar: List<String>?,
            includeKsAvatar: List<String>?
        ) {
            // When no message exists at the position, nothing is rebound and the views keep what
            // the previous bind left.
            val message = ChatMessageHelper.getMessageAt(position, data) ?: return
            // This tag is what every click and long-press handler in init reads back as the
            // message.
            itemView.tag = message

            otherContentView?.setTag(R.id.im_chat_msg_item_tag, message)
            selfContentView?.setTag(R.id.im_chat_msg_item_tag, message)

            // Returns after the tags are set but before any visibility change when the wrapped
            // message is null.
            val chatMessage = message.message ?: return
            ChatMessageHelper.showSendTime(timeView, message)
            ChatMessageHelper.bindStatusTips(bottomDescView, message)
            // The self branch uses frNotice and the self-side drawables; the other branch uses
            // toNotice and the plain ones.
            if (ChatMessageHelper.isFromSelf(chatMessage, portrait)) {
                isSelfSide = true
                otherContentView?.visibility = View.GONE
                selfContentView?.visibility = View.VISIBLE

                val effect: String?
                if (selfGiftIcon != null && !TextUtils.isEmpty(chatMessage.text)) {
                    effect = chatMessage.text
                    playEffectAnimation(selfGiftBg!!, selfGiftIcon, effect!!, message, true)
                    // Parsed a second time after playEffectAnimation has already parsed the same
                    // text; text that is not valid JSON is read as an empty object.
                    val effectParam = runCatching { JSONObject(effect) }.getOrDefault(JSONObject())
                    // A missing key gives "", which hides the notice line at the end of
                    // bindMessage.
                    val notice: String = effectParam.optString("frNotice", "")
                    noticeText.text = notice
                }

                bindMessage(
                    needVoiceRead,
                    userId,
                    message,
                    partnerId,
                    excludeAvatar,
                    includeKsAvatar
                )

                portraitView?.visibility = View.GONE
                mePortraitView?.visibility = View.VISIBLE

                // Send-state handling, with the audio loading view, is done only for self-side
                // messages.
                handleSendStateView(chatMessage, audioLoadingView)
            } else {
                isSelfSide = false
                otherContentView?.visibility = View.VISIBLE
                selfContentView?.visibility = View.GONE

                val effect: String?
                if (otherGiftIcon != null && !TextUtils.isEmpty(chatMessage.text)) {
                    effect = chatMessage.text
                    playEffectAnimation(otherGiftBg!!, otherGiftIcon, effect!!, message, false)

                    // Same lenient parse as the self branch: text that is not JSON becomes an
                    // empty object, so toNotice reads as "".
                    val effectParam = runCatching { JSONObject(effect) }.getOrDefault(JSONObject())
                    val notice: String = effectParam.optString("toNotice", "")
                    noticeText.text = notice
                }

                // This side binds through bindMessageInternal with a trailing false, where the
                // self side calls the six-argument bindMessage overload.
                bindMessageInternal(
                    needVoiceRead,
                    userId,
                    message,
                    partnerId,
                    excludeAvatar,
                    includeKsAvatar,
                    false
                )

                mePortraitView?.visibility = View.GONE
                portraitView?.visibility = View.VISIBLE
            }

            // Runs for both sides, so the notice line is visible only when the chosen key held
            // non-empty text.
            noticeText.visibility = if (TextUtils.isEmpty(noticeText.text)) View.GONE else View.VISIBLE

        }

        /**
         * Maps the effect "type" to a drawable and a PAG asset name. Example: {"type":2} on the
         * self side sets bottom_tools_anim_item_self_knock and picks
         * "bottom_tools_anim_item_self_knock.pag", while the other side gets the plain knock pair.
         * Text that is not JSON, or has no "type", gives 0 from optInt, so the else branch leaves
         * the image unchanged and the asset name empty.
         */
        fun playEffectAnimation(image: ImageView, gitView: MomoPAGView?, text: String, item: VchatUIMessage, isSelfSide: Boolean) {
            val effectParam = runCatching { JSONObject(text) }.getOrDefault(JSONObject())
            val type: Int = effectParam.optInt("type")
            val type2: String
            when (type) {
                1 -> {
                    type2 = if (isSelfSide) {
                        image.setImageResource(R.drawable.bottom_tools_anim_item_self_click)
                        "bottom_tools_anim_item_self_click.pag"
                    } else {
                        image.setImageResource(R.drawable.bottom_tools_anim_item_click)
                        "bottom_tools_anim_item_click.pag"
                    }
                }

                2 -> {
                    type2 = if (isSelfSide) {
                        image.setImageResource(R.drawable.bottom_tools_anim_item_self_knock)
                        "bottom_tools_anim_item_self_knock.pag"
                    } else {
                        image.setImageResource(R.drawable.bottom_tools_anim_item_knock)
                        "bottom_tools_anim_item_knock.pag"
                    }
                }

                3 -> {
                    type2 = if (isSelfSide) {
                        image.setImageResource(R.drawable.bottom_tools_anim_item_self_scrap)
                        "bottom_tools_anim_item_self_scrap.pag"
                    } else {
                        image.setImageResource(R.drawable.bottom_tools_anim_item_scrap)
                        "bottom_tools_anim_item_scrap.pag"
                    }
                }

                4 -> {
                    type2 = if (isSelfSide) {
                        image.setImageResource(R.drawable.bottom_tools_anim_item_self_touch)
                        "bottom_tools_anim_item_self_touch.pag"
                    } else {
                        image.setImageResource(R.drawable.bottom_tools_anim_item_touch)
                        "bottom_tools_anim_item_touch.pag"
                    }
                }

                else -> type2 = ""
            }


            // Play the animation once, then fall back to the static image
            if (item.isPlayAnim){
                // Clearing the flag before playing makes a later rebind of the same message, such
                // as after scrolling, take the else path instead of replaying; the event carries
                // the type and side of the effect being started.
                item.isPlayAnim = false
                EventBusUtil.postEvent(IntegerBooleanEvent(type, isSelfSide))

                gitView?.visibility = View.VISIBLE
                image.visibility = View.GONE
                // The asset is loaded from app assets by the chosen name on each start; the
                // listener swaps back to the static image only on end, not on cancel.
                gitView?.composition = PAGFile.Load(AppEnvironment.context.getAssets(), type2)
                gitView?.setOnPAGViewAnimationListener(object : MomoPAGView.OnPAGViewAnimationListener {
                    override fun onAnimationCancel() {
                    }

                    override fun onAnimationEnd() {
                        gitView?.visibility = View.GONE
                        image.visibility = View.VISIBLE
                    }

                    override fun onAnimationStart() {
                    }
                })
                gitView?.play()
            }else{
                // Once the flag is cleared, the static image is restored only when the animation
                // view exists and is idle; an animation still running from an earlier bind stays
                // on screen, and with a null view the comparison is false, so nothing changes.
                if(gitView?.isPlaying() == false){
                    gitView?.visibility = View.GONE
                    image.visibility = View.VISIBLE
                }
            }

        }


    }

}
