/*
 * Renders chat messages of content type 306 as a row with one picture and a styled notice line.
 * The delegate inflates its layout into a CommonPicNoticeViewHolder. On each bind it runs the base
 * bind first and then passes the list and position to the holder. The holder looks up the message
 * and stores it on the item view. It turns the message's list of text segments into a spannable
 * with a colour per segment and optional click targets. It then loads the picture with Glide,
 * using the animated GIF path when the URL names a GIF.
 */
package com.talvetra.vchat.module_im.adapter.delegate

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.framework.util.TextFormatUtils
import com.talvetra.vchat.R
import com.talvetra.vchat.module_im.adapter.BaseChatViewHolder
import com.talvetra.vchat.module_im.adapter.BaseMessageDelegate
import com.talvetra.vchat.module_im.adapter.ChatItemActionListener
import com.talvetra.vchat.module_im.adapter.ChatMessageHelper
import com.talvetra.vchat.module_im.entity.VchatUIMessage
import com.talvetra.vchat.module_im.entity.VchatVoiceNoticeBean

class CommonPicNoticeDelegate: BaseMessageDelegate(){

    override	fun	getContentType(): Int {
        return 306
    }

	fun	bindObject(
		item: Any,
		position: Int,
		holder: RecyclerView.ViewHolder,
		payloads: MutableList<Any>
	) {
		// Because of type erasure, only the list type is checked at runtime. A non-list item
		// throws ClassCastException here, while wrong element types fail later when a message is
		// read.
		onBindViewHolder(item as MutableList<VchatUIMessage>,position,holder,payloads)
	}

	/**
	 * The delegate's renderer becomes the holder's ChatItemActionListener, which receives taps on
	 * linked notice segments.
	 */
	override fun onCreateViewHolder(parent: ViewGroup) = CommonPicNoticeViewHolder(
		LayoutInflater.from(parent.context).inflate(
			R.layout.item_chat_common_pic_and_notice_type,
			parent, false
		), renderer
	)


	override fun onBindViewHolder(
		items: MutableList<VchatUIMessage>,
		position: Int,
		holder: RecyclerView.ViewHolder,
		payloads: MutableList<Any>
	) {
		// Base binding runs first; the holder then fills in the picture and the notice.
		super.onBindViewHolder(items, position, holder, payloads)
		val mHolder = holder as CommonPicNoticeViewHolder
		mHolder.bindData(items, position, groupAdapter?.label, title,
			subtitle, isEnabled, exclude, include)
	}

	/**
	 * 通用插入一张图及通知消息 View holder
	 */
	class CommonPicNoticeViewHolder(itemView: View, listener: ChatItemActionListener?) : BaseChatViewHolder<VchatUIMessage>(itemView, listener) {
		private val noticeText: TextView = itemView.findViewById(R.id.notice_text)
		private val picView: ImageView = itemView.findViewById(R.id.iv_normal_pic)
		private val noticeBuilder = SpannableStringBuilder()

		fun bindData(
			items: List<VchatUIMessage>,
			position: Int,
			label: String?,
			title: String?,
			subtitle: String?,
			isEnabled: Boolean,
			exclude: List<String>?,
			include: List<String>?
		){
			val message = ChatMessageHelper.getMessageAt(position, items)
			// The message is stored both as the plain tag and under im_chat_msg_item_tag, so other
			// code can read it back from the view.
			itemView.tag = message
			itemView.setTag(R.id.im_chat_msg_item_tag, message)
			val commonPicMessage = message?.message?.commonPicAndNoticeMessage
			noticeText.text = buildNoticeText(commonPicMessage?.text)
			noticeText.movementMethod = LinkMovementMethod.getInstance()
			// When the application service reports low memory and the URL is null, empty or at
			// most four characters, a fixed fallback image URL is written into the message object
			// itself. Later binds of the same message therefore see that URL too.
			if (ServiceManager.vchatApplicationLikeService?.isLowMemory == true && (commonPicMessage?.msgPicUrl?.length ?: 0) <= 4) {
				commonPicMessage?.msgPicUrl = "https://cdn.example/icon_good.png"
			}
			// Only the exact substrings .gif or .GIF select the animated path. A mixed-case
			// extension such as .Gif, or a null URL, goes to the static load below.
			if (commonPicMessage?.msgPicUrl?.contains(".gif") == true || commonPicMessage?.msgPicUrl?.contains(".GIF") == true) {
				//gif
				Glide.with(picView)
					.asGif()
					.load(commonPicMessage.msgPicUrl)
					.into(picView)
			} else {
				Glide.with(picView)
					.load(commonPicMessage?.msgPicUrl)
					.into(picView)
			}
			noticeText.movementMethod = LinkMovementMethod.getInstance()
			// Hides the notice line when no segment produced text, for example when the segment
			// list is null or empty.
			noticeText.visibility = if (TextUtils.isEmpty(noticeText.text)) View.GONE else View.VISIBLE
		}

		/**
		 * Walks the segments in order, appending each non-null text and spanning exactly the
		 * characters just added. start holds the builder length before each append, so segments
		 * "ab" then "cde" get spans 0–2 and 2–5. Segments with an empty or null goto only get a
		 * colour; the others become clickable.
		 */
		private fun buildNoticeText(msgNoticeMapping: List<VchatVoiceNoticeBean>?): SpannableStringBuilder {
			val builder = SpannableStringBuilder()
			msgNoticeMapping?.let {
				var start = 0
				try {
					for (b in it) {
						if (TextUtils.isEmpty(b.goto)) {
							//no click span
							if (b.text == null)
								continue
							builder.append(b.text)
							// The segment's colour field is turned into a colour int by
							// TextFormatUtils.parseColor.
							builder.setSpan(ForegroundColorSpan(TextFormatUtils.parseColor(b.colour)), start, start + b.text!!.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
							start += b.text!!.length
						} else {
							//click span
							if (b.text == null)
								continue
							builder.append(b.text)
							builder.setSpan(object : ClickableSpan() {
								override fun onClick(view: View) {
									// Tapping a linked segment forwards its goto value to the
									// listener's onUrlLongClick.
									listener?.onUrlLongClick(view, b.goto)
								}

								// Draws the link in the segment's own colour, with no underline
								// and no shadow, instead of the default link style.
								override fun updateDrawState(paint: TextPaint) {
									super.updateDrawState(paint)
									paint.color = TextFormatUtils.parseColor(b.colour)
									paint.isUnderlineText = false
									paint.clearShadowLayer()
								}
							}, start, start + b.text!!.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
							start += b.text!!.length
						}
					}
				}catch (exception: Exception){
					// If any step above throws, for example while parsing a colour, every
					// segment's text is appended here without spans.
					for (b in it) {
						builder.append(b.text)
					}
				}
			}
			return builder
		}
	}
}
