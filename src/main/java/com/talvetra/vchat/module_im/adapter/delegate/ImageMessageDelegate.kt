/*
 * Renders image chat messages in a RecyclerView: the delegate inflates the image item layout and
 * hands binding to ImageViewHolder, which shows either the self or the other side layout depending
 * on the sender. The image is sized from the width and height stored on the message; when either
 * is not positive, the bitmap is fetched through a Flowable subscribed via ThreadPool.
 * BitmapSubscriber then writes the measured size back into the message and shows the bitmap. The
 * bound message is stored as a tag on the item view and on both image views, so click handlers and
 * late bitmap results can tell which message the row currently shows.
 */
package com.talvetra.vchat.module_im.adapter.delegate

import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.vchat.bb.common.widget.CircleImageView
import com.talvetra.vchat.bb.common.widget.IMRoundCornerImageView
import com.talvetra.vchat.bb.common.widget.LoadingImageView
import com.talvetra.vchat.framework.thread.ThreadPool
import com.talvetra.vchat.library.R
import com.talvetra.vchat.module_im.adapter.BaseChatViewHolder
import com.talvetra.vchat.module_im.adapter.BaseMessageDelegate
import com.talvetra.vchat.module_im.adapter.ChatItemActionListener
import com.talvetra.vchat.module_im.adapter.ChatMessageHelper
import com.talvetra.vchat.module_im.entity.VchatMessage
import com.talvetra.vchat.module_im.entity.VchatMessageContentType
import com.talvetra.vchat.module_im.entity.VchatUIMessage
import com.talvetra.vchat.util.DoubleClickInterceptor
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.FlowableEmitter
import kotlin.jvm.internal.Ref

/**
 * Handles only rows whose content type is DYNAMIC_IMAGE.
 */
class ImageMessageDelegate : BaseMessageDelegate() {

    override fun getContentType(): Int {
        return VchatMessageContentType.DYNAMIC_IMAGE
    }

    /**
     * The cast holds because onCreateViewHolder below always builds an ImageViewHolder.
     */
    override fun onBindViewHolder(items: MutableList<VchatUIMessage>, position: Int, holder: RecyclerView.ViewHolder, payloads: MutableList<Any>) {
        super.onBindViewHolder(items, position, holder, payloads)
        var viewHolder = holder as ImageViewHolder
        // Inside bindData, groupAdapter?.label arrives as title1 and is then passed to
        // bindImageMessage as avatar, title2 as nick, and enabled as isSelf.
        viewHolder.bindData(items, position,
                groupAdapter?.label,
                title2, subtitle,
                enabled,
                exclude,
                include)

    }

    /**
     * attachToRoot is false because RecyclerView attaches item views itself; renderer becomes the
     * holder's action listener.
     */
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return ImageViewHolder(
                LayoutInflater.from(parent.context).inflate(
                        R.layout.item_chat_image_type,
                        parent,
                        false),
                renderer)
    }

    class ImageViewHolder(itemView: View,
                          actionListener: ChatItemActionListener?) : BaseChatViewHolder<VchatUIMessage>(
            itemView, actionListener) {

        private var selfImageView: IMRoundCornerImageView
        private var otherImageView: IMRoundCornerImageView
        private var otherContentLayout: LinearLayout
        private var selfContentLayout: LinearLayout
        /**
         * Nullable because the layout may lack it; it is only passed to handleSendStateView for
         * own messages.
         */
        private var loadingView: LoadingImageView?
        private var nickNameView: TextView

        init {
            this.selfImageView = itemView.findViewById(R.id.im_image_iv_self)
            this.otherImageView = itemView.findViewById(R.id.im_image_iv_other)
            this.otherContentLayout = itemView.findViewById(R.id.rl_image_content_other)
            this.selfContentLayout = itemView.findViewById(R.id.rl_image_content_self)
            this.loadingView = itemView.findViewById(R.id.liv_chat_loading)
            this.nickNameView = itemView.findViewById(R.id.chat_group_user_nick_name)

            // Returns the listener's result; with no listener it returns true, so the long press
            // is still consumed. The tag cast relies on bindData having set itemView.tag first.
            selfImageView.setOnLongClickListener { view ->
                val currentListener = listener
                if (currentListener != null) {
                    return@setOnLongClickListener currentListener.onItemLongPress(view,
                            itemView.tag as VchatUIMessage)
                }
                return@setOnLongClickListener true

            }
            otherImageView.setOnLongClickListener { view ->
                val currentListener = listener
                if (currentListener != null) {
                    return@setOnLongClickListener currentListener.onItemLongPress(view,
                            itemView.tag as VchatUIMessage)
                }
                return@setOnLongClickListener true
            }

            // A tap that DoubleClickInterceptor rejects as a repeat is ignored here.
            selfImageView.setOnClickListener { v ->
                if (!DoubleClickInterceptor.isNoDoubleClick(itemView)) {
                    return@setOnClickListener
                }
                listener?.onRecallClick(v, itemView.tag as VchatUIMessage)
            }

            // Clicks on the other side's image go straight to the listener with no double-click
            // filter.
            otherImageView.setOnClickListener { v -> listener?.onRecallClick(v, itemView.tag as VchatUIMessage) }

        }

        fun bindData(list: List<VchatUIMessage>, position: Int, title1: String?, title2: String?, subtitle: String?, enabled: Boolean, exclude: List<String>?, include: List<String>?) {

            // With no message at this position, the row keeps whatever it showed before.
            val uiMessage = ChatMessageHelper.getMessageAt(position, list) ?: return
            itemView.tag = uiMessage
            // Views are recycled, so the corner setting is reset on each bind.
            otherImageView.setCustomRoundCorner(0)
            selfImageView.setCustomRoundCorner(0)
            // BitmapSubscriber.onNext compares against this tag to drop bitmaps that arrive after
            // the view was rebound.
            selfImageView.setTag(R.id.im_chat_msg_item_tag, uiMessage)
            otherImageView.setTag(R.id.im_chat_msg_item_tag, uiMessage)
            // Tags are already set at this point, so a message-less row still carries the new
            // uiMessage.
            val message = uiMessage.message ?: return

            ChatMessageHelper.bindStatusTips(bottomDescView, uiMessage)

            if (ChatMessageHelper.isFromSelf(message, subtitle)) {
                otherContentLayout.visibility = View.GONE
                selfContentLayout.visibility = View.VISIBLE
                // retryIcon!! throws if the base holder has no retry icon.
                bindImageMessage(uiMessage, selfImageView, mePortraitView?.mCircleImageView,
                        retryIcon!!, timeView, title1, enabled, title2, exclude, include)
                handleSendStateView(message, loadingView)
            } else {
                otherContentLayout.visibility = View.VISIBLE
                selfContentLayout.visibility = View.GONE
                bindImageMessage(uiMessage, otherImageView,
                        portraitView?.mCircleImageView, retryIcon!!, timeView, title1, enabled,
                        title2, exclude, include)
            }
        }

        private fun bindImageMessage(
                uiMessage: VchatUIMessage, imageView: IMRoundCornerImageView,
                portraitIv: CircleImageView?, retryIcon: ImageView, timeView: TextView?,
                avatar: String?, isSelf: Boolean, nick: String?, exclude: List<String>?,
                include: List<String>?) {

            val item = uiMessage.message ?: return

            // IntRef lets BitmapSubscriber update the same width and height values this method
            // read.
            val width = Ref.IntRef()
            width.element = item.dynamicImageWidth
            val height = Ref.IntRef()
            height.element = item.dynamicImageHeight
            //如果尚未加载完成，需要下载图片获取宽高进行约束
            if (width.element > 0 && height.element > 0) {
                imageView.fitImageSize(width.element, height.element)
                Glide.with(imageView).load(item.dynamicImageUrl).into(imageView)
            } else {
                //查询图片加载后宽高
                val source = Flowable.create<Bitmap?>({ it: FlowableEmitter<Bitmap?> ->
                    val future = GlideManagers.with(imageView).asBitmap().load(item.dynamicImageUrl).submit().get()
                    it.onNext(future)
                    it.onComplete()
                }, BackpressureStrategy.ERROR)
                ThreadPool.subscribeWithObserver(source,
                        BitmapSubscriber(width, height, item, imageView))
            }

            // The sender binding and the nickname below are only applied when the side has a
            // portrait view.
            if (portraitIv != null) {
                bindMessage(isSelf, avatar, uiMessage, nick, exclude, include)
            }
            ChatMessageHelper.showSendTime(timeView, uiMessage)
            //显示昵称
            if (portraitIv != null) {
                // Only messageType 2 shows the title above the image; any other type hides the
                // nickname view.
                if (item.messageType == 2) {
                    //show message title
                    nickNameView.visibility = View.VISIBLE
                    nickNameView.text = getMessageTitle(item)
                } else {
                    nickNameView.visibility = View.GONE
                }
            }
        }

        class BitmapSubscriber
        /**
         * 此处用引用传递，更新了图片宽高
         */
        constructor(
                private val widthRef: Ref.IntRef,
                private val heightRef: Ref.IntRef,
                private val message: VchatMessage,
                private val imageView: IMRoundCornerImageView) : io.reactivex.subscribers.DisposableSubscriber<Bitmap?>() {

            // Writing the size into the message means the next bind of the same message takes the
            // direct path. For example, a 1080 by 720 bitmap stores 1080 and 720, while a bitmap
            // reporting 0 by 0 stores 300 by 300.
            fun onBitmapLoaded(bitmap: Bitmap?) {

                if (bitmap != null) {
                    if (bitmap.width > 0 && bitmap.height > 0) {
                        widthRef.element = bitmap.width
                        heightRef.element = bitmap.height
                    } else {
                        widthRef.element = 300
                        heightRef.element = 300
                    }

                    message.dynamicImageHeight = heightRef.element
                    message.dynamicImageWidth = widthRef.element
                    imageView.fitImageSize(widthRef.element, heightRef.element)
                    imageView.setImageBitmap(bitmap)
                } else {
                    widthRef.element = 300
                    heightRef.element = 300

                    message.dynamicImageHeight = heightRef.element
                    message.dynamicImageWidth = widthRef.element
                    imageView.fitImageSize(widthRef.element, heightRef.element)
                    Glide.with(imageView).load(message.dynamicImageUrl).into(imageView)
                }
            }

            override fun onError(e: Throwable) {
            }

            override fun onNext(o: Bitmap?) {
                // Reference comparison: if the view now carries a different message, the result is
                // dropped and no size is stored on this message.
                if ((imageView.getTag(R.id.im_chat_msg_item_tag) as? VchatUIMessage)?.message !== message) {
                    return
                }
                onBitmapLoaded(o as Bitmap?)
            }

            override fun onComplete() {
            }
        }
    }
}
