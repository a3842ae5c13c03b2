/*
 * Renders an intimacy skin unlock chat message in a RecyclerView, through a delegate that inflates
 * the row and a nested view holder that fills it. The delegate reports the content type it
 * handles, creates the holder, and on bind passes it the message list, the position and its own
 * label, title, subtitle, enabled and filter values. The holder picks a vertical or horizontal
 * card from the best-friend skin type, then fills names, avatars, relation level and day count,
 * and sizes and skins the card. It finishes by wiring the button, running the shared base binding
 * and showing status tips and send time. Both sides of each null or skin check set text, color or
 * visibility, so a recycled row does not keep values from an earlier message.
 */
package com.talvetra.vchat.module_im.adapter.delegate

import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.talvetra.vchat.framework.util.DensityUtil
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.chat.common.util.UrlUtil
import com.talvetra.vchat.bb.common.util.collection.StringUtil
import com.talvetra.vchat.bb.common.widget.PortraitView
import com.talvetra.vchat.bb.common.widget.ProfileSkinFrameLayout
import com.talvetra.vchat.R
import com.talvetra.vchat.module_im.adapter.BaseChatViewHolder
import com.talvetra.vchat.module_im.adapter.BaseMessageDelegate
import com.talvetra.vchat.module_im.adapter.ChatItemActionListener
import com.talvetra.vchat.module_im.adapter.ChatMessageHelper
import com.talvetra.vchat.module_im.entity.VchatIntimacySkinUnlockNewMessage
import com.talvetra.vchat.module_im.entity.VchatMessageContentType
import com.talvetra.vchat.module_im.entity.VchatUIMessage
import com.talvetra.vchat.util.DoubleClickInterceptor

class IntimacySkinUnlockDelegate : BaseMessageDelegate() {

    companion object {
        /**
         * Computed once, when the companion is first used, from the application context; the
         * horizontal card leaves room for two of these icon widths.
         */
        private val iconSize = DensityUtil.dip2px(AppEnvironment.context, 47f)

        fun getIconSize(): Int {
            return iconSize
        }

    }

    /**
     * Passes the delegate's renderer as the holder's ChatItemActionListener.
     */
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return IntimacySkinUnlockViewHolder(LayoutInflater.from(parent.context)
                .inflate(R.layout.item_chat_intimacy_skin_unlock_layout, parent, false), renderer)
    }

    /**
     * The base bind runs first, then the holder fills the skin-specific views using configuration
     * values read from this delegate.
     */
    override fun onBindViewHolder(messageData: MutableList<VchatUIMessage>, position: Int, holder: RecyclerView.ViewHolder, payload: MutableList<Any>) {
        super.onBindViewHolder(messageData, position, holder, payload)
        (holder as IntimacySkinUnlockViewHolder).bind(messageData, position, groupAdapter?.label, title2, subtitle, isEnabled, exclude, include)
    }

    override fun getContentType(): Int {
        return VchatMessageContentType.MSG_SKIN_INTIMACY_UNLOCK_VALUE
    }

    /**
     * One layout holds both card variants; bind shows one container and hides the other, so every
     * row carries all view references below, each nullable in case the id is absent.
     */
    class IntimacySkinUnlockViewHolder(itemView: View, listener: ChatItemActionListener?) : BaseChatViewHolder<VchatUIMessage>(itemView, listener) {

        private val leftEmptyAvatar: ImageView? = itemView.findViewById(R.id.iv_avatar_left_empty)
        private val leftAvatar: PortraitView? = itemView.findViewById(R.id.iv_avatar_left)
        private val leftPrivacy: TextView? = itemView.findViewById(R.id.tv_privacy_left)
        private val leftName: TextView? = itemView.findViewById(R.id.tv_name_left)
        private val rightAddLayout: RelativeLayout? = itemView.findViewById(R.id.rl_right_add)
        private val rightEmptyAvatar: ImageView? = itemView.findViewById(R.id.iv_avatar_right_empty)
        private val rightAvatar: PortraitView? = itemView.findViewById(R.id.iv_avatar_right)
        private val rightPrivacy: TextView? = itemView.findViewById(R.id.tv_privacy_right)
        private val rightName: TextView? = itemView.findViewById(R.id.tv_name_right)
        private val centerLove: TextView? = itemView.findViewById(R.id.tv_center_love)
        private val relation: TextView? = itemView.findViewById(R.id.tv_relation)
        private val skinFrame: ProfileSkinFrameLayout? = itemView.findViewById(R.id.bg_love_skin)

        //vertical
        private val name: TextView? = itemView.findViewById(R.id.tv_name)
        private val relationVertical: TextView? = itemView.findViewById(R.id.tv_relation_vertical)
        private val number: TextView? = itemView.findViewById(R.id.tv_number)
        private val avatar: PortraitView? = itemView.findViewById(R.id.iv_avatar)
        private val skinFrameVertical: ProfileSkinFrameLayout? = itemView.findViewById(R.id.bg_love_skin_vertical)

        private val desc: TextView? = itemView.findViewById(R.id.tv_desc)
        private val button: TextView? = itemView.findViewById(R.id.tv_btn)

        private val horizontal: View? = itemView.findViewById(R.id.cl_horizontal)
        private val vertical: View? = itemView.findViewById(R.id.cl_vertical)

        /**
         * @see BaseMessageDelegate.bindItem
         */
        fun bind(messageData: MutableList<out VchatUIMessage>, position: Int, label: String?, title2: String?, subtitle: String?, enabled: Boolean, exclude: List<String>?, include: List<String>?) {
            // If no message exists at this position, or it carries no skin unlock payload, bind
            // returns before touching any view, tag or listener.
            val vchatUIMessage: VchatUIMessage = ChatMessageHelper.getMessageAt(position, messageData)
                    ?: return
            val message = vchatUIMessage.message?.intimacySkinUnlockNewMessage ?: return
            // The row view keeps the current message as its tag, and it is replaced on every
            // successful bind.
            itemView.tag = vchatUIMessage
            // A skin type of exactly "2" selects the vertical card; any other value goes to the
            // horizontal card.
            if (StringUtil.isEqualStrings("2", message.intimacyBestFriend?.skinInfo?.type)) {
                horizontal?.visibility = View.GONE
                vertical?.visibility = View.VISIBLE
                if (message.intimacyBestFriend?.otherUserInfo != null) {
                    name?.text = message.intimacyBestFriend?.otherUserInfo?.userName
                    avatar?.run {
                        visibility = View.VISIBLE
                        val albumImageUrl = UrlUtil.getAlbumImageUrl(message.intimacyBestFriend?.otherUserInfo?.avatar, UrlUtil.ImageSizeType.SMALL)
                        Glide.with(mCircleImageView).load(albumImageUrl).into(mCircleImageView)
                    }
                    relationVertical?.visibility = View.VISIBLE
                    number?.visibility = View.VISIBLE
                    // String?.plus turns a null into the text "null", so a relation name "A" with
                    // level 3 gives "ALv3", and a missing level gives "ALvnull".
                    relationVertical?.text = message.intimacyBestFriend?.relationName.plus("Lv").plus(message.intimacyBestFriend?.relationLevel)
                    // The day count is placed between two fixed literal strings; a null
                    // maintainTime is also written as "null".
                    number?.text = "一起".plus(message.intimacyBestFriend?.maintainTime).plus("天")
                    rightPrivacy?.visibility = View.GONE
                } else {
                    // When the other user is missing, the relation, day count and avatar views are
                    // hidden so a recycled holder does not show the previous item's values.
                    relationVertical?.visibility = View.GONE
                    number?.visibility = View.GONE
                    avatar?.visibility = View.GONE
                    name?.text = ""
                }

                // A skin counts as present only when skinInfo exists and its skinUrl is non-empty;
                // otherwise the default background and the fixed purple text color are used.
                if (message.intimacyBestFriend?.skinInfo != null && !TextUtils.isEmpty(message.intimacyBestFriend?.skinInfo?.skinUrl)) {
                    name?.setTextColor(Color.parseColor("#FFFFFF"))
                    number?.setTextColor(Color.parseColor("#FFFFFF"))
                    // The trailing true is passed here and in the default call below, while the
                    // horizontal card calls the same methods without it.
                    skinFrameVertical?.setSkinBackground(message.intimacyBestFriend?.skinInfo?.skinUrl, message.intimacyBestFriend?.skinInfo?.skinFrame, true)
                } else {
                    name?.setTextColor(Color.parseColor("#6046AB"))
                    number?.setTextColor(Color.parseColor("#6046AB"))
                    skinFrameVertical?.setSkinDefaultBackground(true)
                }
            } else {
                horizontal?.visibility = View.VISIBLE
                vertical?.visibility = View.GONE
                // The left side shows the current user, taken from curUserInfo rather than from
                // the best-friend data.
                if (message.curUserInfo != null) {
                    leftName?.text = message.curUserInfo?.userName
                    // INVISIBLE rather than GONE keeps the placeholder's space in the layout while
                    // the real avatar is shown.
                    leftEmptyAvatar?.visibility = View.INVISIBLE
                    leftAvatar?.run {
                        visibility = View.VISIBLE
                        val albumImageUrl = UrlUtil.getAlbumImageUrl(message.curUserInfo?.avatar, UrlUtil.ImageSizeType.SMALL)
                        visibility = View.VISIBLE
                        Glide.with(mCircleImageView).load(albumImageUrl).into(mCircleImageView)
                        setDecorators(null)
                    }
                } else {
                    leftName?.text = ""
                    // With no current user, both the placeholder and the avatar are removed from
                    // layout.
                    leftEmptyAvatar?.visibility = View.GONE
                    leftAvatar?.visibility = View.GONE
                }
                // The right side, relation label and day badge all depend on the other user, so
                // they are shown or hidden together.
                if (message.intimacyBestFriend?.otherUserInfo != null) {
                    rightName?.text = message.intimacyBestFriend?.otherUserInfo?.userName
                    rightEmptyAvatar?.visibility = View.INVISIBLE
                    rightAvatar?.run {
                        visibility = View.VISIBLE
                        val albumImageUrl = UrlUtil.getAlbumImageUrl(message.intimacyBestFriend?.otherUserInfo?.avatar, UrlUtil.ImageSizeType.SMALL)
                        Glide.with(mCircleImageView).load(albumImageUrl).into(mCircleImageView)
                    }
                    relation?.visibility = View.VISIBLE
                    centerLove?.visibility = View.VISIBLE
                    relation?.text = message.intimacyBestFriend?.relationName.plus("Lv").plus(message.intimacyBestFriend?.relationLevel)
                    centerLove?.text = "一起".plus(message.intimacyBestFriend?.maintainTime).plus("天")
                    rightPrivacy?.visibility = View.GONE
                } else {
                    relation?.visibility = View.GONE
                    centerLove?.visibility = View.GONE
                    rightName?.text = ""
                    rightEmptyAvatar?.visibility = View.GONE
                    rightAvatar?.visibility = View.GONE
                }
                // Width and height are recomputed on every bind from the screen width. With a 1080
                // px screen and a 141 px icon size, the width is 1080 - 282 = 798 and the height
                // is 798 * 148 / 355 = 332, because integer division drops the fraction. This
                // keeps a 355:148 aspect ratio.
                skinFrame?.let { frame ->
                    val layoutParams = frame.layoutParams as ConstraintLayout.LayoutParams
                    layoutParams.width = DensityUtil.getScreenWidth() - getIconSize() * 2
                    layoutParams.height = (DensityUtil.getScreenWidth() - getIconSize() * 2) * 148 / 355
                    frame.layoutParams = layoutParams
                }

                if (message.intimacyBestFriend?.skinInfo != null && !TextUtils.isEmpty(message.intimacyBestFriend?.skinInfo?.skinUrl)) {
                    leftName?.setTextColor(Color.parseColor("#FFFFFF"))
                    rightName?.setTextColor(Color.parseColor("#FFFFFF"))
                    // With a skin, the day badge gets a dark rounded background so white text
                    // stays readable; without one, it switches back to its default drawable.
                    centerLove?.setBackgroundResource(R.drawable.profile_shape_30_black)
                    skinFrame?.setSkinBackground(message.intimacyBestFriend?.skinInfo?.skinUrl, message.intimacyBestFriend?.skinInfo?.skinFrame)
                } else {
                    leftName?.setTextColor(Color.parseColor("#6046AB"))
                    rightName?.setTextColor(Color.parseColor("#6046AB"))
                    centerLove?.setBackgroundResource(R.drawable.profile_bg_center_love)
                    skinFrame?.setSkinDefaultBackground()
                }
            }

            // A null description clears the text instead of leaving the previous row's value.
            desc?.text = message.descStr ?: ""
            // The listener is replaced on each bind so a click always acts on the message bound
            // most recently.
            button?.run {
                setOnClickListener {
                    onSkinUnlockClick(message, it)
                }
            }

            // The base holder's shared binding runs after the card is filled, receiving the
            // enabled flag, label, title and filter lists.
            bindMessage(enabled, label, vchatUIMessage, title2, exclude, include)
            //显示发送失败文案
            ChatMessageHelper.bindStatusTips(bottomDescView, vchatUIMessage)
            // 显示 发送时间
            ChatMessageHelper.showSendTime(timeView, vchatUIMessage)
        }

        /**
         * A repeated tap within the interceptor's window is ignored. Otherwise, when a
         * gotoHelperService is registered, it opens the payload's buttonGoto target using the
         * tapped view's context; a null message or a missing service does nothing.
         */
        private fun onSkinUnlockClick(intimacySkinUnlockNewMessage: VchatIntimacySkinUnlockNewMessage?, view: View) {
            if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
                return
            }
            intimacySkinUnlockNewMessage?.let {
                ServiceManager.gotoHelperService?.gotoPage(view.context, it.buttonGoto)
            }
        }
    }
}
