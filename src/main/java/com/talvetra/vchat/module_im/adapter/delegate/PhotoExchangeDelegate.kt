/*
 * Renders photo-exchange chat messages in a RecyclerView and routes taps and long presses on them
 * to a ChatItemActionListener. One layout holds both a received variant and a sent variant.
 * bindData shows one of them and hides the other, choosing by ChatMessageHelper.isFromSelf.
 * Binding stores the message as the item view's tag, and every handler set up in the holder's init
 * reads that tag back. The exchange status number and the expiry time, in epoch seconds, decide
 * which icon, background, text and countdown the status box shows.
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
import com.talvetra.vchat.chat.common.util.UrlUtil
import com.talvetra.vchat.bb.common.widget.IMRoundCornerImageView
import com.talvetra.vchat.R
import com.talvetra.vchat.module_im.adapter.BaseChatViewHolder
import com.talvetra.vchat.module_im.adapter.BaseMessageDelegate
import com.talvetra.vchat.module_im.adapter.ChatItemActionListener
import com.talvetra.vchat.module_im.adapter.ChatMessageHelper
import com.talvetra.vchat.module_im.entity.VchatMessageContentType
import com.talvetra.vchat.module_im.entity.VchatUIMessage
import com.talvetra.vchat.util.DoubleClickInterceptor

/**
 * The adapter picks this delegate by content type, creates holders through onCreateViewHolder and
 * binds them through onBindViewHolder.
 */
class PhotoExchangeDelegate : BaseMessageDelegate() {
    /**
     * Links this delegate to MSG_PHOTO_EXCHANGE, so only messages of that content type are
     * rendered with this layout.
     */
    override fun getContentType(): Int {
        return VchatMessageContentType.MSG_PHOTO_EXCHANGE
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        // The view is inflated with attachToRoot false because RecyclerView adds it to the parent
        // itself; renderer is passed as the holder's listener and context is left at its null
        // default.
        return PhotoExchangeViewHolder(LayoutInflater.from(parent.context)
                .inflate(R.layout.item_chat_photo_exchange_type, parent, false), renderer)
    }

    override fun onBindViewHolder(items: MutableList<VchatUIMessage>, position: Int, holder: RecyclerView.ViewHolder, payloads: MutableList<Any>) {
        // The base class binding runs first, then bindData receives the delegate's label, title2,
        // subtitle, isEnabled, exclude and include values.
        super.onBindViewHolder(items, position, holder, payloads)
        (holder as PhotoExchangeViewHolder).bindData(items, position, groupAdapter?.label, title2, subtitle, isEnabled,
                exclude, include)
    }

    /**
     * Looks up both the received and the sent views once; findViewById returns null for an id
     * missing from the inflated layout, which is why every use below goes through ?.
     */
    class PhotoExchangeViewHolder(itemView: View, listener: ChatItemActionListener?, private val context: Context? = null)
        : BaseChatViewHolder<VchatUIMessage>(itemView, listener) {

        /**
         * Worked out again on every bindData call from the message sender, and read only inside
         * that call.
         */
        private var isSelfMessage = false
        @JvmField
        var rlImageContentOther: View? = null
        /**
         * Container for the sent variant, the mirror of rlImageContentOther.
         */
        @JvmField
        var rlImageContentSelf: View? = null

        /**
         * Shows the exchanged photo once the status is 3; otherwise hidden while the status box is
         * shown.
         */
        @JvmField
        var ivExchangeIconOther: IMRoundCornerImageView? = null
        /**
         * Status box shown instead of the photo for any status other than 3; it is also the only
         * view whose tap can start an exchange.
         */
        @JvmField
        var parentExchangeStatusOther: View? = null
        @JvmField
        var ivExchangeStatusOther: ImageView? = null
        @JvmField
        var tvExchangeStatusOther: TextView? = null
        @JvmField
        var tvExchangeTimeOther: TextView? = null
        /**
         * Small camera badge, visible only when isTake equals 1.
         */
        @JvmField
        var parentPhotoExchangeCameraOther: View? = null

        @JvmField
        var ivExchangeIconSelf: IMRoundCornerImageView? = null
        @JvmField
        var parentExchangeStatusSelf: View? = null
        @JvmField
        var ivExchangeStatusSelf: ImageView? = null
        @JvmField
        var tvExchangeStatusSelf: TextView? = null
        @JvmField
        var tvExchangeTimeSelf: TextView? = null
        /**
         * Shared tip line: the received side shows it for any status other than 3, and the sent
         * side shows it only while status 2 has not yet expired.
         */
        @JvmField
        var tvPhotoExchangeTips: TextView? = null
        @JvmField
        var parentPhotoExchangeCameraSelf: View? = null

        /**
         * init runs once per holder, so these lookups and listeners survive recycling; handlers
         * read the current message from the item tag instead of capturing one.
         */
        init {
            //找到相应的控件
            rlImageContentOther = itemView.findViewById(R.id.rl_image_content_other)
            rlImageContentSelf = itemView.findViewById(R.id.rl_image_content_self)

            ivExchangeIconOther = itemView.findViewById(R.id.iv_exchange_icon_other)
            parentExchangeStatusOther = itemView.findViewById(R.id.parent_exchange_status_other)
            ivExchangeStatusOther = itemView.findViewById(R.id.iv_exchange_status_other)
            tvExchangeStatusOther = itemView.findViewById(R.id.tv_exchange_status_other)
            tvExchangeTimeOther = itemView.findViewById(R.id.tv_exchange_time_other)
            parentPhotoExchangeCameraOther = itemView.findViewById(R.id.parent_photo_exchange_camera_other)

            ivExchangeIconSelf = itemView.findViewById(R.id.iv_exchange_icon_self)
            parentExchangeStatusSelf = itemView.findViewById(R.id.parent_exchange_status_self)
            ivExchangeStatusSelf = itemView.findViewById(R.id.iv_exchange_status_self)
            tvExchangeStatusSelf = itemView.findViewById(R.id.tv_exchange_status_self)
            tvExchangeTimeSelf = itemView.findViewById(R.id.tv_exchange_time_self)
            tvPhotoExchangeTips = itemView.findViewById(R.id.tv_photo_exchange_tips)
            parentPhotoExchangeCameraSelf = itemView.findViewById(R.id.parent_photo_exchange_camera_self)

            //长按事件
            rlImageContentOther?.setOnLongClickListener { view ->
                listener?.onItemLongPress(view, itemView.getTag() as VchatUIMessage) ?: true
            }
            // Six views share this same long-press handler; when listener is null, the ?: true
            // fallback still reports the press as consumed.
            rlImageContentSelf?.setOnLongClickListener { view ->
                listener?.onItemLongPress(view, itemView.getTag() as VchatUIMessage) ?: true
            }

            parentExchangeStatusOther?.setOnLongClickListener { view ->
                listener?.onItemLongPress(view, itemView.getTag() as VchatUIMessage) ?: true
            }
            parentExchangeStatusSelf?.setOnLongClickListener { view ->
                listener?.onItemLongPress(view, itemView.getTag() as VchatUIMessage) ?: true
            }

            ivExchangeIconOther?.setOnLongClickListener { view ->
                listener?.onItemLongPress(view, itemView.getTag() as VchatUIMessage) ?: true
            }
            ivExchangeIconSelf?.setOnLongClickListener { view ->
                listener?.onItemLongPress(view, itemView.getTag() as VchatUIMessage) ?: true
            }

            //点击事件
            parentExchangeStatusOther?.setOnClickListener { view ->
                if (!DoubleClickInterceptor.isNoDoubleClick(itemView)) {
                    // Taps that DoubleClickInterceptor rejects for this item view are dropped
                    // here.
                    return@setOnClickListener
                } else {
                    val message = itemView.getTag() as VchatUIMessage
                    // Every step of the chain must be non-null before status and expiry can be
                    // read.
                    if (message.message != null && message.message.photoExchangeServerMessage != null && message.message.photoExchangeServerMessage.photoExchangeMessage != null) {
                        // only a not yet exchanged and not yet expired photo can be exchanged
                        if (message.message.photoExchangeServerMessage.photoExchangeMessage?.status != 3
                                && System.currentTimeMillis() / 1000 < (message.message.photoExchangeServerMessage.interactiveExpireTime ?: 0)) {
                            // Example: with interactiveExpireTime null the fallback 0 makes the
                            // time test false, so nothing is sent; with status 2 and an expiry
                            // 1000 s ahead, the tap reaches onSystemClick.
                            listener?.onSystemClick(view, message)
                        }
                    }
                }
            }

            // On both sides, tapping the exchanged photo goes to onRecallClick, and long-pressing
            // it goes to onItemLongPress.
            ivExchangeIconOther?.setOnClickListener { view ->
                listener?.onRecallClick(view, itemView.getTag() as VchatUIMessage)
            }
            ivExchangeIconSelf?.setOnClickListener { view ->
                listener?.onRecallClick(view, itemView.getTag() as VchatUIMessage)
            }
        }

        fun bindData(data: List<VchatUIMessage>, position: Int, label: String?, title: String?, subtitle: String?, isEnabled: Boolean, excludes: List<String>?, includes: List<String>?) {
            // If there is no message at this position, binding stops before any view or tag
            // changes.
            val message = ChatMessageHelper.getMessageAt(position, data) ?: return
            // The click handlers cast this tag, so it must hold a VchatUIMessage before they can
            // fire.
            itemView.setTag(message)
            // Also stored under the im_chat_msg_item_tag key on both containers, next to the
            // untagged copy on itemView.
            rlImageContentOther?.setTag(R.id.im_chat_msg_item_tag, message)
            rlImageContentSelf?.setTag(R.id.im_chat_msg_item_tag, message)

            // A UI message without an inner message gets its tags and nothing else.
            val chatMessage = message.message ?: return
            ChatMessageHelper.showSendTime(timeView, message)
            ChatMessageHelper.bindStatusTips(this.bottomDescView, message)

            // subtitle is passed to isFromSelf, and the result chooses the branch below.
            isSelfMessage = ChatMessageHelper.isFromSelf(chatMessage, subtitle)
            if (!isSelfMessage) {//别人ta发来的换图消息
                // Holders are recycled, so every bind sets the visibility of both variants and
                // both portraits again.
                rlImageContentOther?.visibility = View.VISIBLE
                rlImageContentSelf?.visibility = View.GONE

                mePortraitView?.visibility = View.GONE
                portraitView?.visibility = View.VISIBLE

                tvPhotoExchangeTips?.visibility = View.GONE

                // The received side binds through bindMessageInternal with false, while the sent
                // side uses bindMessage.
                bindMessageInternal(isEnabled, label, message, title, excludes, includes, false)

                // Without an exchange payload only the common binding above applies.
                if (chatMessage.photoExchangeServerMessage == null) {
                    return
                }
                val photoExchangeMessage = chatMessage.photoExchangeServerMessage.photoExchangeMessage ?: return
                //显示相机的小图标
                parentPhotoExchangeCameraOther?.visibility = if (photoExchangeMessage.isTake == 1) View.VISIBLE else View.GONE

                // On the received side, status 3 shows the photo and every other status shows the
                // status box.
                when (photoExchangeMessage.status) {
                    3 -> {
                        parentExchangeStatusOther?.visibility = View.GONE
                        ivExchangeIconOther?.visibility = View.VISIBLE
                        // An empty or null guid leaves url null, which leads to the placeholder
                        // below.
                        val url = if (photoExchangeMessage.guid.isNullOrEmpty()) {
                            null
                        } else {
                            UrlUtil.getChatImageUrl(photoExchangeMessage.guid, UrlUtil.ImageSizeType.MEDIUM)
                        }

                        if (ivExchangeIconOther != null) {
                            if (url.isNullOrEmpty()) {
                                ivExchangeIconOther?.showPlaceholder()
                            } else {
                                // Glide.with(view) ties the load to the view's lifecycle, and
                                // dontAnimate skips the fade-in; the !! follows the null check
                                // just above.
                                Glide.with(ivExchangeIconOther!!)
                                        .load(url)
                                        .apply(RequestOptions().dontAnimate())
                                        .into(ivExchangeIconOther!!)
                            }
                        }
                    }
                    else -> {
                        parentExchangeStatusOther?.visibility = View.VISIBLE
                        ivExchangeIconOther?.visibility = View.GONE

                        tvPhotoExchangeTips?.visibility = View.VISIBLE

                        // Expiry is in seconds, compared with the current time divided by 1000; a
                        // null expiry becomes 0 and always counts as expired.
                        if (System.currentTimeMillis() / 1000 >= (chatMessage.photoExchangeServerMessage.interactiveExpireTime ?: 0)) {
                            parentExchangeStatusOther?.setBackgroundResource(R.drawable.chat_photo_exchange_review_failed_bg)
                            ivExchangeStatusOther?.setImageResource(R.drawable.chat_photo_exchange_expire)
                            tvExchangeStatusOther?.text = "图片已失效"
                            tvExchangeTimeOther?.visibility = View.GONE
                        } else {
                            // Not expired yet, so the box invites the tap that the status box
                            // click handler checks.
                            parentExchangeStatusOther?.setBackgroundResource(R.drawable.chat_photo_exchange_wait_bg)
                            ivExchangeStatusOther?.setImageResource(R.drawable.chat_photo_exchange_wait_exchange)
                            tvExchangeStatusOther?.text = "点击交换图片"

                            tvExchangeTimeOther?.visibility = View.VISIBLE
                            // Whole hours left are shown by integer division. Example: 7300 s left
                            // gives 7300/60/60 = 2, shown as 2 hours; 3600 s or less shows the
                            // under-one-hour text.
                            tvExchangeTimeOther?.text = if (Math.abs(System.currentTimeMillis() / 1000 - (chatMessage.photoExchangeServerMessage.interactiveExpireTime
                                            ?: 0)) > 60 * 60) {
                                "${Math.abs(System.currentTimeMillis() / 1000 - (chatMessage.photoExchangeServerMessage.interactiveExpireTime
                                        ?: 0)) / 60 / 60}小时后失效"
                            } else {
                                "1小时内失效"
                            }
                        }
                    }
                }
            } else {//自己发给ta的换图消息
                // Sent branch: the same resets as above, with the self portrait and self container
                // shown.
                rlImageContentOther?.visibility = View.GONE
                rlImageContentSelf?.visibility = View.VISIBLE

                mePortraitView?.visibility = View.VISIBLE
                portraitView?.visibility = View.GONE

                tvPhotoExchangeTips?.visibility = View.GONE

                bindMessage(isEnabled, label, message, title, excludes, includes)
                if (chatMessage.photoExchangeServerMessage == null) {
                    return
                }
                val photoExchangeMessage = chatMessage.photoExchangeServerMessage.photoExchangeMessage ?: return
                //显示相机的小图标
                parentPhotoExchangeCameraSelf?.visibility = if (photoExchangeMessage.isTake == 1) View.VISIBLE else View.GONE

                // The sent side tells more statuses apart: 3 shows the photo, 2 waits for the
                // other party, 1 and 4 show failure texts, and anything else shows waiting for
                // review.
                when (photoExchangeMessage.status) {
                    3 -> {
                        parentExchangeStatusSelf?.visibility = View.GONE
                        ivExchangeIconSelf?.visibility = View.VISIBLE

                        val url = if (photoExchangeMessage.guid.isNullOrEmpty()) {
                            null
                        } else {
                            UrlUtil.getChatImageUrl(photoExchangeMessage.guid, UrlUtil.ImageSizeType.MEDIUM)
                        }

                        if (ivExchangeIconSelf != null) {
                            if (url.isNullOrEmpty()) {
                                ivExchangeIconSelf?.showPlaceholder()
                            } else {
                                Glide.with(ivExchangeIconSelf!!)
                                        .load(url)
                                        .apply(RequestOptions().dontAnimate())
                                        .into(ivExchangeIconSelf!!)
                            }
                        }
                    }
                    2 -> {
                        parentExchangeStatusSelf?.visibility = View.VISIBLE
                        ivExchangeIconSelf?.visibility = View.GONE

                        // Same expiry rule as on the received side: a null expiry counts as 0 and
                        // therefore as expired.
                        if (System.currentTimeMillis() / 1000 >= (chatMessage.photoExchangeServerMessage.interactiveExpireTime ?: 0)) {
                            parentExchangeStatusSelf?.setBackgroundResource(R.drawable.chat_photo_exchange_review_failed_bg)
                            ivExchangeStatusSelf?.setImageResource(R.drawable.chat_photo_exchange_expire)
                            tvExchangeStatusSelf?.text = "图片已失效"
                            tvExchangeTimeSelf?.visibility = View.GONE
                        } else {
                            // Only this case brings the shared tip back on the sent side.
                            tvPhotoExchangeTips?.visibility = View.VISIBLE
                            parentExchangeStatusSelf?.setBackgroundResource(R.drawable.chat_photo_exchange_wait_bg)
                            ivExchangeStatusSelf?.setImageResource(R.drawable.chat_photo_exchange_wait_exchange)
                            tvExchangeStatusSelf?.text = "等待对方交换"
                            tvExchangeTimeSelf?.visibility = View.VISIBLE
                            // Same hour countdown as the received side; for example, 5400 s left
                            // gives 1, so the text shows 1 hour.
                            tvExchangeTimeSelf?.text = if (Math.abs(System.currentTimeMillis() / 1000 - (chatMessage.photoExchangeServerMessage.interactiveExpireTime
                                            ?: 0)) > 60 * 60) {
                                "${Math.abs(System.currentTimeMillis() / 1000 - (chatMessage.photoExchangeServerMessage.interactiveExpireTime
                                        ?: 0)) / 60 / 60}小时后失效"
                            } else {
                                "1小时内失效"
                            }
                        }
                    }
                    // Status 1 shows the review-failed icon with the text for a failed review and
                    // send, and no countdown.
                    1 -> {
                        parentExchangeStatusSelf?.visibility = View.VISIBLE
                        ivExchangeIconSelf?.visibility = View.GONE
                        parentExchangeStatusSelf?.setBackgroundResource(R.drawable.chat_photo_exchange_review_failed_bg)
                        ivExchangeStatusSelf?.setImageResource(R.drawable.chat_photo_exchange_review_failed)
                        tvExchangeStatusSelf?.text = "审核失败 发送失败"
                        tvExchangeTimeSelf?.visibility = View.GONE
                    }
                    // Status 4 uses the same failed look but shows the text for a failed upload
                    // and send.
                    4 -> {
                        parentExchangeStatusSelf?.visibility = View.VISIBLE
                        ivExchangeIconSelf?.visibility = View.GONE
                        parentExchangeStatusSelf?.setBackgroundResource(R.drawable.chat_photo_exchange_review_failed_bg)
                        ivExchangeStatusSelf?.setImageResource(R.drawable.chat_photo_exchange_review_failed)
                        tvExchangeStatusSelf?.text = "上传失败 发送失败"
                        tvExchangeTimeSelf?.visibility = View.GONE
                    }

                    else -> {
                        // Any other status, such as 0 or an unknown value, shows the
                        // waiting-for-review state without a countdown.
                        parentExchangeStatusSelf?.visibility = View.VISIBLE
                        ivExchangeIconSelf?.visibility = View.GONE
                        parentExchangeStatusSelf?.setBackgroundResource(R.drawable.chat_photo_exchange_wait_bg)
                        ivExchangeStatusSelf?.setImageResource(R.drawable.chat_photo_exchange_wait_review)
                        tvExchangeStatusSelf?.text = "等待审核结果"
                        tvExchangeTimeSelf?.visibility = View.GONE
                    }
                }
            }
        }
    }
}
