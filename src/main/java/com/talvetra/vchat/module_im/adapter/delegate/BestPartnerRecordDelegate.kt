/*
 * Shows a chat card for a record that pairs two users. The delegate inflates the card layout and
 * hands the message list to the holder, whose bind picks icons by record type and rank and fills
 * in both avatars, the worth text, a rich-text description and two buttons. bind stores each
 * button's target string in its tag, and the click listeners read those tags back, so bind must
 * run before any tap. The left button opens the tagged target through the helper service. The
 * right button saves a PNG snapshot of the card without its buttons to the cache directory and
 * opens the feed publish screen with that file.
 */
package com.talvetra.vchat.module_im.adapter.delegate

import android.graphics.Bitmap
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.vchat.bb.common.dimen.smallUrl
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.chat.common.util.ImageUtils
import com.talvetra.vchat.bb.common.widget.CircleImageView
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.R
import com.talvetra.vchat.module_im.adapter.BaseChatViewHolder
import com.talvetra.vchat.module_im.adapter.BaseMessageDelegate
import com.talvetra.vchat.module_im.adapter.ChatItemActionListener
import com.talvetra.vchat.module_im.adapter.ChatMessageHelper
import com.talvetra.vchat.module_im.entity.VchatMessageContentType
import com.talvetra.vchat.module_im.entity.VchatUIMessage
import com.talvetra.vchat.roomlink.room.audio.RichTextSpanBuilder
import com.talvetra.vchat.util.DoubleClickInterceptor
import java.io.File
import org.json.JSONArray

/**
 * 最佳拍档记录消息
 */
class BestPartnerRecordDelegate : BaseMessageDelegate() {

    /**
     * The view is inflated with attachToRoot false because RecyclerView attaches item views
     * itself; renderer becomes the holder's action listener.
     */
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val itemView =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_chat_best_partner_record, parent, false)
        return BestPartnerRecordViewHolder(itemView, renderer)
    }

    /**
     * This content type is the key that matches this delegate to best partner record messages.
     */
    override fun getContentType(): Int = VchatMessageContentType.MSG_BEST_PARTNER_RECORD

    override fun onBindViewHolder(
        vchatUIMessages: MutableList<VchatUIMessage>, position: Int, holder: RecyclerView.ViewHolder,
        payloads: MutableList<Any>
    ) {
        // Base binding runs first, and then the holder fills in the card-specific views.
        super.onBindViewHolder(vchatUIMessages, position, holder, payloads)
        (holder as BestPartnerRecordViewHolder).bind(
            vchatUIMessages,
            position,
            groupAdapter?.label,
            title,
            subtitle,
            enabled,
            exclude,
            include
        )
    }

    class BestPartnerRecordViewHolder(itemView: View, listener: ChatItemActionListener?) :
        BaseChatViewHolder<VchatUIMessage>(itemView, listener) {

        /**
         * This is the view that the right button captures as a bitmap; the button row sits inside
         * it and is hidden during capture.
         */
        private val cardLayout =
            itemView.findViewById<View>(R.id.best_partner_record_card_layout)

        private val titleIcon: ImageView? =
            itemView.findViewById(R.id.best_partner_record_title)

        private val leftAvatar: CircleImageView? =
            itemView.findViewById(R.id.best_partner_record_left_avatar)

        private val rightAvatar: CircleImageView? =
            itemView.findViewById(R.id.best_partner_record_right_avatar)

        private val heartRankIcon: ImageView? =
            itemView.findViewById(R.id.best_partner_record_heart_rank)

        private val heartRankWorth: TextView? =
            itemView.findViewById(R.id.best_partner_record_heart_rank_worth)

        private val worthText: TextView? =
            itemView.findViewById(R.id.best_partner_record_worth_text)

        private val descText: TextView? =
            itemView.findViewById(R.id.best_partner_record_desc)

        private val buttonLayout: View? =
            itemView.findViewById(R.id.best_partner_record_btn_layout)

        private val leftButton: TextView? =
            itemView.findViewById(R.id.best_partner_record_left_btn)

        private val rightButton: TextView? =
            itemView.findViewById(R.id.best_partner_record_right_btn)

        /**
         * Repeated fast taps are dropped. The tag is the left button's goto string set in bind,
         * and a tag that is not a String, such as null when the message has no left button, does
         * nothing.
         */
        private val leftClickListener = View.OnClickListener {
            if (!DoubleClickInterceptor.isNoDoubleClick(it)) {
                return@OnClickListener
            } else {
                val tag = it.tag
                if (tag is String) {
                    ServiceManager.gotoHelperService?.gotoPage(it.context, tag)
                }
            }
        }

        // 截取卡片图片（不含按钮），跳转发布动态
        private val rightClickListener = View.OnClickListener {
            // The file is named after the current time in milliseconds, so each tap writes a new
            // PNG in the cache directory.
            val f =
                File(AppEnvironment.context.cacheDir.absolutePath + File.separator + System.currentTimeMillis() + ".png")
            // The button row is hidden before capture so the snapshot holds only the card, and it
            // is made visible again whether capture returns a bitmap or null.
            buttonLayout?.visibility = View.GONE
            ImageUtils.captureView(cardLayout)?.also { bitmap ->
                buttonLayout?.visibility = View.VISIBLE
                ImageUtils.saveBitmap(bitmap, Bitmap.CompressFormat.PNG, f)
                // The bitmap is recycled once it has been saved to free its pixel memory, so it
                // must not be used afterwards.
                if (bitmap.isRecycled.not()) {
                    bitmap.recycle()
                }
            } ?: kotlin.run {
                buttonLayout?.visibility = View.VISIBLE
            }
            // The publish screen takes its images as a JSON array string, so the single path is
            // wrapped in a one-element array; editing and image publishing are turned on and the
            // text content starts empty.
            val imovs = JSONArray()
            imovs.put(f.absolutePath)
            ARouter.getInstance().build("/feed/publish")
                .withBoolean("bundle_key_4_feed_can_edit_publish", true)
                .withBoolean("bundle_key_4_feed_edit_image_publish", true)
                .withString("bundle_key_4_feed_img_publish", imovs.toString())
                .withString("bundle_key_4_feed_content_publish", "")
                .navigation()
        }

        fun bind(
            chatUIMessages: List<VchatUIMessage>,
            position: Int,
            label: String?,
            title: String?,
            subtitle: String?,
            enabled: Boolean,
            exclude: List<String>?,
            include: List<String>?
        ) {
            // The message may be null. Every later read uses safe calls, so texts, tags and URLs
            // then become null rather than throwing.
            val message = ChatMessageHelper.getMessageAt(position, chatUIMessages)
            itemView.tag = message
            itemView.setTag(R.id.im_chat_msg_item_tag, message)
            val record = message?.message?.bestPartnerRecordMessage
            // Type 1 shows the ranked heart with the rank number and the general title icon. Type
            // 2 shows the simple heart, the create title icon and hides the rank. Type 3 shows the
            // ranked heart and a title icon chosen by rank. Any other type, or a null record,
            // changes neither icon nor rank visibility, so a recycled holder keeps what it showed
            // for its previous item.
            when (record?.type) {
                1 -> {
                    heartRankIcon?.setImageResource(R.drawable.chat_best_partner_record_heart_rank)
                    titleIcon?.setImageResource(
                        R.drawable.chat_best_partner_record_title_icon
                    )
                    heartRankWorth?.visibility = View.VISIBLE
                    heartRankWorth?.text =
                        record?.rank?.toString()
                }
                2 -> {
                    heartRankIcon?.setImageResource(R.drawable.chat_best_partner_record_heart_simple_rank)
                    titleIcon?.setImageResource(
                        R.drawable.chat_best_partner_record_create_title_icon
                    )
                    heartRankWorth?.visibility = View.GONE
                }
                3 -> {
                    heartRankIcon?.setImageResource(R.drawable.chat_best_partner_record_heart_rank)
                    heartRankWorth?.visibility = View.VISIBLE
                    heartRankWorth?.text =
                        record?.rank?.toString()
                    // Only ranks 1 to 5 have a title icon. Any other rank, for example 6, leaves
                    // the title icon from the holder's previous bind.
                    when (record?.rank) {
                        1 -> titleIcon?.setImageResource(
                            R.drawable.chat_best_partner_record_rank_1_title_icon
                        )
                        2 -> titleIcon?.setImageResource(
                            R.drawable.chat_best_partner_record_rank_2_title_icon
                        )
                        3 -> titleIcon?.setImageResource(
                            R.drawable.chat_best_partner_record_rank_3_title_icon
                        )
                        4 -> titleIcon?.setImageResource(
                            R.drawable.chat_best_partner_record_rank_4_title_icon
                        )
                        5 -> titleIcon?.setImageResource(
                            R.drawable.chat_best_partner_record_rank_5_title_icon
                        )
                    }
                }
                else -> {
                }
            }

            // A null worth clears the text, so an old value is not left on a recycled view.
            worthText?.text = message?.message?.bestPartnerRecordMessage?.worth

            // Both avatars load the small-size URL of each user's avatar into their circular image
            // views.
            leftAvatar?.also {
                GlideManagers.with(it).load(
                    message?.message?.bestPartnerRecordMessage?.leftUser?.avatar?.smallUrl
                ).into(it)
            }

            rightAvatar?.also {
                GlideManagers.with(it).load(
                    message?.message?.bestPartnerRecordMessage?.rightUser?.avatar?.smallUrl
                ).into(it)
            }

            // A new builder is made on every bind so the description does not build up across
            // rebinds of the same holder.
            val builder = SpannableStringBuilder()
            RichTextSpanBuilder.appendRichText(
                descText, builder, message?.message?.bestPartnerRecordMessage?.desc
            )
            descText?.text = builder

            leftButton?.text = message?.message?.bestPartnerRecordMessage?.leftButton?.text
            rightButton?.text = message?.message?.bestPartnerRecordMessage?.rightButton?.text

            // These goto strings are read back from the tag by the click listeners, and only the
            // left listener uses its tag.
            leftButton?.tag = message?.message?.bestPartnerRecordMessage?.leftButton?.goto
            rightButton?.tag = message?.message?.bestPartnerRecordMessage?.rightButton?.goto

            // Each holder reuses the same two listener objects across binds, and they act on
            // whatever tags and card content were set by the latest bind.
            leftButton?.setOnClickListener(leftClickListener)

            rightButton?.setOnClickListener(rightClickListener)
        }
    }
}
