/*
 * Renders chat messages of the exclusive-record content type as a row with two user avatars, a
 * rich-text title and two buttons. The delegate inflates the layout and passes each bind to the
 * view holder's bindExclusiveRecord. That method stores the message in the item view's tag and
 * copies the goto target and the message's from and to values into button tags. The click handlers
 * in the companion object keep no per-row state and read everything back from those tags, so a
 * recycled view acts on the message bound to it last. A show event is logged once per message
 * object, guarded by its hasShow flag.
 */
package com.talvetra.vchat.module_im.adapter.delegate

import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.vchat.bb.common.dimen.smallUrl
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.chat.common.util.ViewUtil
import com.talvetra.vchat.bb.common.widget.PortraitView
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.R
import com.talvetra.vchat.module_im.adapter.BaseChatViewHolder
import com.talvetra.vchat.module_im.adapter.BaseMessageDelegate
import com.talvetra.vchat.module_im.adapter.ChatItemActionListener
import com.talvetra.vchat.module_im.adapter.ChatMessageHelper
import com.talvetra.vchat.module_im.entity.VchatMessageContentType
import com.talvetra.vchat.module_im.entity.VchatUIMessage
import com.talvetra.vchat.module_im.event.UserInfoEvent
import com.talvetra.vchat.roomlink.room.audio.RichTextSpanBuilder
import com.talvetra.vchat.satistics.log.PersonalCardLogger
import com.talvetra.vchat.util.DoubleClickInterceptor

class ReplyMessageDelegate : BaseMessageDelegate() {

    override fun onBindViewHolder(items: MutableList<VchatUIMessage>, position: Int, holder: RecyclerView.ViewHolder, payloads: MutableList<Any>) {
        super.onBindViewHolder(items, position, holder, payloads)

        // The cast holds because onCreateViewHolder below only ever builds
        // ExclusiveRecordViewHolder instances.
        val h = holder as ExclusiveRecordViewHolder

        h.bindExclusiveRecord(
            items,
            position, groupAdapter?.label,  title2,  subtitle, isEnabled, exclude, include
        )

    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(
                R.layout.item_chat_relation_exclusive_record,
                parent, false
            )
        // The delegate's renderer becomes the holder's action listener, which receives long
        // presses on the type view.
        return ExclusiveRecordViewHolder(itemView, renderer)
    }

    /**
     * Links this delegate to messages of this content type, so only those rows are inflated and
     * bound here.
     */
    override fun getContentType() = VchatMessageContentType.MSG_RELATION_GRAPH_EXCLUSIVE_RECORD



    class ExclusiveRecordViewHolder(itemView: View, listener: ChatItemActionListener?) : BaseChatViewHolder<VchatUIMessage>(itemView, listener) {
        private val typeView: View? = itemView.findViewById(R.id.RelationGraphExclusiveRecordTypeViewHolder)

        private val leftAvatarView: PortraitView? =  itemView.findViewById(R.id.relation_exclusive_record_left_avatar)
        private val rightAvatarView: PortraitView? =  itemView.findViewById(R.id.relation_exclusive_record_right_avatar)

        private val textView = itemView.findViewById<TextView>(R.id.relation_exclusive_record_text)
            ?.apply { ViewUtil.applyTypeface(this) }


        private val leftBtnView = itemView.findViewById<TextView>(R.id.relation_exclusive_record_left_btn)
        private val rightBtnView = itemView.findViewById<TextView>(R.id.relation_exclusive_record_right_btn)

        /**
         * The listeners are built once per holder and reused on every bind, so a rebind only has
         * to refresh the button tags.
         */
        private val leftClickListener = View.OnClickListener { v -> onGotoClick(v) }
        private val rightClickListener = View.OnClickListener { v -> onPostEventClick(v) }


        init {
            // Only the type view reacts to long presses; the rest of the row does not.
            typeView?.setOnLongClickListener { v -> onItemLongClick(listener, itemView, v) }
        }

        private companion object {
            private fun onGotoClick(v : View) {
                // Repeated taps that DoubleClickInterceptor rejects return early, so the page is
                // not opened twice.
                if (!DoubleClickInterceptor.isNoDoubleClick(v)) return
                val gotoPage = (v.tag as? String)
                val userSign = (v.getTag(R.id.chat_profile_user_sign) as? String)
                val userName = (v.getTag(R.id.chat_profile_user_name) as? String)
                ServiceManager.gotoHelperService?.gotoPage(v.context,gotoPage)
                // "2" marks the goto button in the log, and onPostEventClick logs "1" for the
                // other button. Both pass the from and to values stored on the clicked view.
                PersonalCardLogger.logRelationshipMemoryImMsgClick("2",userSign,userName)

            }

            private fun onPostEventClick(v : View) {
                // Posts an event with null fields and 0. Unlike the goto button, this handler has
                // no double-click guard.
                EventBusUtil.postEvent(UserInfoEvent(null, null, 0))
                val userSign = (v.getTag(R.id.chat_profile_user_sign) as? String)
                val userName = (v.getTag(R.id.chat_profile_user_name) as? String)
                PersonalCardLogger.logRelationshipMemoryImMsgClick("1",userSign,userName)

            }

            // The message is read from the item view's tag, not from the long-pressed view.
            private fun onItemLongClick(listener: ChatItemActionListener?, contentView : View, v : View) : Boolean {
                return listener?.onItemLongPress(v, contentView.tag as VchatUIMessage) ?: true
            }
        }


        fun bindExclusiveRecord(messages: MutableList<VchatUIMessage>, position: Int, label: String?, titleMid1 : String?, titleMid2 : String?, thirdPalEnable:Boolean, exclude: List<String>?, include: List<String>?) {
            // For a position with no message, the method returns before touching any view, so the
            // row keeps whatever it showed before.
            val message = ChatMessageHelper.getMessageAt(position, messages) ?: return
            // The tag is set before the inner-message null check, so a long press still finds this
            // item even when its inner message is null.
            itemView.tag = message
            val vchatMessage = message.message ?: return
            ChatMessageHelper.showSendTime(timeView, message)
            ChatMessageHelper.bindStatusTips(bottomDescView, message)
            val vchatExclusiveRecordMessage = vchatMessage.exclusiveRecordMessage

            // 头像加载
            leftAvatarView?.apply {
                // 头像加载
                val size = vchatExclusiveRecordMessage?.users?.size?:0;
                // Index 0 goes to the left avatar and index 1 to the right one. For example, with
                // one user the left avatar loads and the right one is cleared.
                if(size > 0){
                    GlideManagers.with( this.mCircleImageView ).load(vchatExclusiveRecordMessage?.users?.get(0)?.avatar?.smallUrl).into(this.mCircleImageView)
                    this.decorators = vchatExclusiveRecordMessage?.users?.get(0)?.decorators
                }else{
                    // Clearing is needed because a recycled row would otherwise keep the previous
                    // message's avatar and decorators.
                    GlideManagers.with( this.mCircleImageView ).clear(this.mCircleImageView);
                    this.decorators = null;
                }


            }

            rightAvatarView?.apply {
                val size = vchatExclusiveRecordMessage?.users?.size?:0;
                if(size > 1){
                    GlideManagers.with( this.mCircleImageView ).load(vchatExclusiveRecordMessage?.users?.get(1)?.avatar?.smallUrl).into(this.mCircleImageView)
                    this.decorators = vchatExclusiveRecordMessage?.users?.get(1)?.decorators
                }else{
                    GlideManagers.with( this.mCircleImageView ).clear(this.mCircleImageView);
                    this.decorators = null;
                }
            }






            // A new builder on each bind keeps titles from an earlier message from piling up in
            // the text.
            val sbBuilder = SpannableStringBuilder()


            // 文本加载
            textView?.apply {
                RichTextSpanBuilder.appendRichText(this, sbBuilder, vchatExclusiveRecordMessage?.titles)

                this?.text = sbBuilder
            }


            // 按钮加载
            leftBtnView?.apply {
                // onGotoClick reads this value back from v.tag as the page to open.
                this.tag = vchatExclusiveRecordMessage?.goto
            }

            // The from value is stored under the user_sign key and the to value under user_name.
            // Both buttons get the same pair.
            leftBtnView?.setTag(R.id.chat_profile_user_sign,message.message?.from)
            leftBtnView?.setTag(R.id.chat_profile_user_name,message.message?.to)

            leftBtnView?.setOnClickListener(leftClickListener)

            rightBtnView?.setTag(R.id.chat_profile_user_sign,message.message?.from)
            rightBtnView?.setTag(R.id.chat_profile_user_name,message.message?.to)
            rightBtnView?.setOnClickListener(rightClickListener)

            // hasShow is set after logging, so later rebinds of the same message object, for
            // example while scrolling, do not log the show event again.
            if ((message?.message?.exclusiveRecordMessage != null) && (!message?.message?.exclusiveRecordMessage?.hasShow!!)){
                PersonalCardLogger.logRelationshipMemoryImMsgShow(message.message?.from,message.message?.to)
                message?.message?.exclusiveRecordMessage?.hasShow = true
            }

        }


    }
}
