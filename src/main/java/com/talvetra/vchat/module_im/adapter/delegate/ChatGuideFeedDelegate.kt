/*
 * Renders a chat message of the online-match guide feed content type as a row in the chat list,
 * using either the sender-side or the receiver-side layout. The delegate inflates the row and
 * hands it to a view holder. On each bind it forwards the list, the position and several of its
 * inherited settings to bindData. The holder inflates each side's ViewStub only on first use,
 * caches the inner views in fields, then fills up to three thumbnails and the text from the
 * message's feed. Taps open the feed's goto action, while long presses and portrait taps go to the
 * listener, with the message read back from view tags set during binding.
 */
package com.talvetra.vchat.module_im.adapter.delegate

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.vchat.bb.common.dimen.DisplayUtils2
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.chat.common.util.UrlUtil
import com.talvetra.vchat.R
import com.talvetra.vchat.module_im.adapter.BaseChatViewHolder
import com.talvetra.vchat.module_im.adapter.BaseMessageDelegate
import com.talvetra.vchat.module_im.adapter.ChatItemActionListener
import com.talvetra.vchat.module_im.adapter.ChatMessageHelper
import com.talvetra.vchat.module_im.entity.VchatMessage
import com.talvetra.vchat.module_im.entity.VchatMessageContentType
import com.talvetra.vchat.module_im.entity.VchatUIMessage
import com.talvetra.vchat.satistics.log.SoundEventLogger
import com.talvetra.vchat.util.DoubleClickInterceptor

class ChatGuideFeedDelegate : BaseMessageDelegate() {

    /**
     * Inflates without attaching to the parent, since RecyclerView adds the view itself; the
     * holder gets the delegate's inherited renderer as its action listener.
     */
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val context = parent.context
        val layoutInflater = LayoutInflater.from(context)
        val view = layoutInflater.inflate(R.layout.item_chat_online_match_feed_type, parent, false)
        return ChatGuideFeedViewHolder(view, renderer)
    }

    /**
     * The base bind runs first, then only holders of this delegate's own type are filled; any
     * other holder type is left alone.
     */
    override fun onBindViewHolder(datas: MutableList<VchatUIMessage>, position: Int, holder: RecyclerView.ViewHolder, payloads: MutableList<Any>) {
        super.onBindViewHolder(datas, position, holder, payloads)
        if (holder is ChatGuideFeedViewHolder) {
            holder.bindData(datas, position, groupAdapter?.label, title2, subtitle, enabled, exclude, include)
        }
    }

    /**
     * Content type key that routes messages of this kind to this delegate.
     */
    override fun getContentType(): Int {
        return VchatMessageContentType.MSG_ONLINE_MATCH_GUIDE_FAKE_FEED
    }

    class ChatGuideFeedViewHolder(itemView: View, listener: ChatItemActionListener?) : BaseChatViewHolder<VchatUIMessage?>(itemView, listener) {
        /**
         * Stub for the receiver-side layout; showSelfGuide inflates it at most once, and only then
         * are othersGuideView and the related fields below set.
         */
        private var othersViewStub: ViewStub? = null
        private var selfViewStub: ViewStub? = null
        private var othersGuideView: View? = null
        private var othersGuideImageLayout: View? = null
        private var othersGuideImage1: ImageView? = null
        private var othersGuideImage2: ImageView? = null
        private var othersGuideImage3: ImageView? = null
        private var othersGuideContent: TextView? = null
        private var othersGuideDetail: TextView? = null
        private var selfGuideView: View? = null
        private var selfGuideImageLayout: View? = null
        private var selfGuideImage1: ImageView? = null
        private var selfGuideImage2: ImageView? = null
        private var selfGuideImage3: ImageView? = null
        private var selfGuideContent: TextView? = null
        private var selfGuideDetail: TextView? = null

        /**
         * Shared by both sides' guide views. Taps the interceptor rejects are dropped. The message
         * comes from the tag bindGuide put on the tapped view, so a tap before any bind passes
         * null.
         */
        private val guideClickListener = View.OnClickListener {
            if (!DoubleClickInterceptor.isNoDoubleClick(it)) return@OnClickListener

            val tag: Any? = it.getTag(R.id.im_chat_msg_item_tag)
            val message = tag as? VchatUIMessage
            jumpToGotoAction(it, message)
        }
        /**
         * Attached to the sender-side portrait (mePortraitView); reads the message from the item
         * view's tag set in bindData and passes it to the listener's onContentLongClick.
         */
        private val othersPortraitClickListener = View.OnClickListener {
            val tag: Any? = itemView.getTag()
            val message = tag as? VchatUIMessage
            notifyPortraitClick(it, message)
        }

        /**
         * Attached to the receiver-side portrait (portraitView); logs a profile visit, then passes
         * the message to the listener's onImageClick.
         */
        private val selfPortraitClickListener = View.OnClickListener {
            val tag: Any? = itemView.getTag()
            val message = tag as? VchatUIMessage
            reportPortraitClick(it, message)
        }

        /**
         * Only the stubs are looked up here; the guide views stay null until showSelfGuide
         * inflates the side that is needed.
         */
        init {
            othersViewStub = itemView.findViewById(R.id.rl_feed_others_view_stub)
            selfViewStub = itemView.findViewById(R.id.rl_feed_self_view_stub)
        }

        /**
         * If gotoHelperService is null nothing happens; a missing message, response or feed passes
         * a null action on to gotoPage.
         */
        private fun jumpToGotoAction(view: View, message: VchatUIMessage?) {
            ServiceManager.gotoHelperService?.gotoPage(view.context, message?.message?.chatGuideResponse?.feed?.gotoAction)
        }

        private fun notifyPortraitClick(view: View, message: VchatUIMessage?) {
            listener?.onContentLongClick(view, message)
        }

        /**
         * The logged event name depends on isGroupChat: group chats log "portrait", other chats
         * log "privateChatPortrait".
         */
        private fun reportPortraitClick(v: View, dataInfo: VchatUIMessage?) {
            SoundEventLogger.INSTANCE.logUserProfileVisit(if (isGroupChat) {
                "portrait"
            } else {
                "privateChatPortrait"
            })
            listener?.onImageClick(v, dataInfo)
        }

        /**
         * Visibility is toggled before the null check so a recycled holder hides the side it
         * showed last. On the first call for a side the view is still null, so the toggle does
         * nothing, and the new view appears because inflating a ViewStub swaps it for its layout.
         * The null check keeps inflate from running twice on the same stub, which ViewStub does
         * not allow.
         */
        private fun showSelfGuide(self: Boolean) {
            if (self) {
                othersGuideView?.visibility = View.GONE
                selfGuideView?.visibility = View.VISIBLE
                if (selfGuideView == null) {
                    selfGuideView = selfViewStub?.inflate()
                    // The handler's Boolean result tells the view whether the press was consumed.
                    selfGuideView?.setOnLongClickListener {
                        onSelfLongClick(it)
                    }
                    selfGuideView?.setOnClickListener(guideClickListener)
                    selfGuideImageLayout = selfGuideView?.findViewById(R.id.self_online_match_feed_guide_image_layout)
                    selfGuideImage1 = selfGuideView?.findViewById(R.id.self_online_match_feed_guide_image_1)
                    selfGuideImage2 = selfGuideView?.findViewById(R.id.self_online_match_feed_guide_image_2)
                    selfGuideImage3 = selfGuideView?.findViewById(R.id.self_online_match_feed_guide_image_3)
                    selfGuideContent = selfGuideView?.findViewById(R.id.self_online_match_feed_guide_content_text)
                    selfGuideDetail = selfGuideView?.findViewById(R.id.self_online_match_feed_guide_detail)
                    // mePortraitView belongs to the base holder and is assigned only when this
                    // side is first inflated.
                    mePortraitView = selfGuideView?.findViewById(R.id.me_civ_portrait)
                    mePortraitView?.setOnClickListener(othersPortraitClickListener)
                }
            } else {
                selfGuideView?.visibility = View.GONE
                othersGuideView?.visibility = View.VISIBLE
                if (othersGuideView == null) {
                    othersGuideView = othersViewStub?.inflate()
                    othersGuideView?.setOnLongClickListener {
                        onOthersLongClick(it)
                    }
                    othersGuideView?.setOnClickListener(guideClickListener)
                    othersGuideImageLayout = othersGuideView?.findViewById(R.id.other_online_match_feed_guide_image_layout)
                    othersGuideImage1 = othersGuideView?.findViewById(R.id.other_online_match_feed_guide_image_1)
                    othersGuideImage2 = othersGuideView?.findViewById(R.id.other_online_match_feed_guide_image_2)
                    othersGuideImage3 = othersGuideView?.findViewById(R.id.other_online_match_feed_guide_image_3)
                    othersGuideContent = othersGuideView?.findViewById(R.id.other_online_match_feed_guide_content_text)
                    othersGuideDetail = othersGuideView?.findViewById(R.id.other_online_match_feed_guide_detail)
                    portraitView = othersGuideView?.findViewById(R.id.civ_portrait)
                    portraitView?.setOnClickListener(selfPortraitClickListener)
                }
            }
        }

        /**
         * showSelfGuide must run before bindGuide, because the view fields passed to bindGuide
         * exist only after their stub has been inflated. label, title2, enabled, exclude and
         * include are used only by bindMessage, while subtitle goes to isFromSelf.
         */
        fun bindData(datas: MutableList<VchatUIMessage>, position: Int, label: String?, title2: String?, subtitle: String?, enabled: Boolean, exclude: MutableList<String>?, include: MutableList<String>?) {
            // When getMessageAt gives null, the bind stops without touching any view or tag.
            val item: VchatUIMessage = ChatMessageHelper.getMessageAt(position, datas) ?: return
            // Set before the null-message check; the portrait click listeners read the item from
            // this tag.
            itemView.setTag(item)
            val message = item.message ?: return
            ChatMessageHelper.showSendTime(timeView, item)
            ChatMessageHelper.bindStatusTips(bottomDescView, item)
            // A true result picks the self layout and its cached views, otherwise the
            // receiver-side ones.
            if (ChatMessageHelper.isFromSelf(message, subtitle)) {
                showSelfGuide(true)
                bindGuide(item, message, selfGuideView, selfGuideImageLayout, selfGuideImage1, selfGuideImage2, selfGuideImage3, selfGuideContent)
            } else {
                showSelfGuide(false)
                bindGuide(item, message, othersGuideView, othersGuideImageLayout, othersGuideImage1, othersGuideImage2, othersGuideImage3, othersGuideContent)
            }
            bindMessage(enabled, label, item, title2, exclude, include)
        }

        private fun bindGuide(item: VchatUIMessage, message: VchatMessage,
                              guideView: View?,
                              imageLayout: View?,
                              image1: ImageView?,
                              image2: ImageView?,
                              image3: ImageView?,
                              content: TextView?) {
            // The item is stored under the im_chat_msg_item_tag key, which is where the guide
            // click and long-click handlers look for it.
            guideView?.setTag(R.id.im_chat_msg_item_tag, item)
            val pics = message.chatGuideResponse?.feed?.pics
            // A null or empty list hides the whole image row.
            if (pics != null && pics.isNotEmpty()) {
                imageLayout?.visibility = View.VISIBLE
            } else {
                imageLayout?.visibility = View.GONE
            }
            pics?.let {
                val size = it.size
                // One or two pictures are shown larger than three
                val imageSize = if (size == 1 || size == 2) {
                    DisplayUtils2.dpToPx(104, itemView.context)
                } else {
                    DisplayUtils2.dpToPx(68, itemView.context)
                }
                // Each slot takes the picture at the matching index, or null past the end. With
                // two pictures, image1 and image2 load at 104 dp and image3 is hidden. With five,
                // only the first three load, at 68 dp. An empty list also takes the 68 dp branch
                // and hides all three slots.
                val pic1 = it.getOrNull(0)
                loadPicture(imageSize, pic1?.guid, image1)
                val pic2 = it.getOrNull(1)
                loadPicture(imageSize, pic2?.guid, image2)
                val pic3 = it.getOrNull(2)
                loadPicture(imageSize, pic3?.guid, image3)
            }
            // A null feed or content sets the text to null.
            content?.text = message.chatGuideResponse?.feed?.content
        }

        /**
         * A null url hides the slot; otherwise the slot is shown, sized to imageSize, and loaded
         * through Glide.
         */
        private fun loadPicture(imageSize: Int, url: String?, imageView: ImageView?) {
            if (url != null) {
                imageView?.visibility = View.VISIBLE
                // Layout params are reassigned only when the size differs, since assigning them
                // asks for a new layout pass.
                imageView?.layoutParams?.let {
                    if (it.width != imageSize || it.height != imageSize) {
                        it.width = imageSize
                        it.height = imageSize
                        imageView?.layoutParams = it
                    }
                }
                // Builds the request address from the guid using the SMALL size type.
                val feedImageUrl = UrlUtil.getFeedImageUrl(url, UrlUtil.ImageSizeType.SMALL)
                imageView?.let {
                    GlideManagers.with(it).load(feedImageUrl).into(it)
                }
            } else {
                imageView?.visibility = View.GONE
            }
        }

        /**
         * With no listener, the press counts as consumed (true).
         */
        private fun onSelfLongClick(v: View): Boolean {
            return listener?.onItemLongPress(v, v.getTag(R.id.im_chat_msg_item_tag) as? VchatUIMessage) ?: true
        }

        /**
         * Works like onSelfLongClick; the message comes from the tag bindGuide set on this side's
         * guide view.
         */
        private fun onOthersLongClick(v: View): Boolean {
            return listener?.onItemLongPress(v, v.getTag(R.id.im_chat_msg_item_tag) as? VchatUIMessage) ?: true
        }
    }

}
