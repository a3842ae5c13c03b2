/*
 * Renders "pat" notices of content type 34 as a single line of text. The delegate inflates
 * item_chat_paipai_type into a PaiPaiViewHolder and, after the base bind, passes the list and
 * position to it. The holder stores the message as the item tag and shows its send time and
 * status. It words the notice from the receiver's or the sender's name, depending on whether the
 * message came from the current user. A long press on the text forwards the tagged message to the
 * listener.
 */
package com.talvetra.vchat.module_im.adapter.delegate

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.vchat.R
import com.talvetra.vchat.module_im.adapter.BaseChatViewHolder
import com.talvetra.vchat.module_im.adapter.BaseMessageDelegate
import com.talvetra.vchat.module_im.adapter.ChatItemActionListener
import com.talvetra.vchat.module_im.adapter.ChatMessageHelper
import com.talvetra.vchat.module_im.entity.VchatUIMessage

class PaiPaiMessageDelegate2: BaseMessageDelegate(){

override	fun	getContentType(): Int {
    return 34
}


fun	bindObject(
    item: Any,
    position: Int,
    holder: RecyclerView.ViewHolder,
    payloads: MutableList<Any>
	) {
      	// Only the list type is checked at runtime because of erasure; a non-list item throws
      	// ClassCastException.
      	onBindViewHolder(item as MutableList<VchatUIMessage>,position,holder,payloads)
}

	override fun onCreateViewHolder(parent: ViewGroup) = PaiPaiViewHolder(
			LayoutInflater.from(parent.context).inflate(
					R.layout.item_chat_paipai_type,
					parent, false
			), renderer
	)


	override fun onBindViewHolder(
	 items: MutableList<VchatUIMessage>,
	 position: Int,
	 holder: RecyclerView.ViewHolder,
	 payloads: MutableList<Any>
		) {
		super.onBindViewHolder(items, position, holder, payloads)
		val mHolder = holder as PaiPaiViewHolder
		mHolder.bindData(items, position, groupAdapter?.label, title,
			subtitle, isEnabled, exclude, include)
	}

     /**
      * 拍一拍View holder
      */
     class PaiPaiViewHolder(itemView: View, listener: ChatItemActionListener?) : BaseChatViewHolder<VchatUIMessage>(itemView, listener) {
    	     private val noticeText: TextView = itemView.findViewById(R.id.notice_text)

             init {
                 noticeText.setOnLongClickListener {
                     // The message is read from itemView.tag, which bindData sets on every bind.
                     // If no listener is attached, the press is still reported as consumed by
                     // returning true.
                     return@setOnLongClickListener this.listener?.onItemLongPress(it,itemView.tag as VchatUIMessage) ?: true
                 }
             }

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
                 // getMessageAt may return null, so inside apply the receiver is nullable and each
                 // access is guarded.
                 ChatMessageHelper.getMessageAt(position, items).apply {
                     itemView.tag = this
                     itemView.setTag(R.id.im_chat_msg_item_tag, this)
                     // Time and status views are only updated for a real message; for null they
                     // keep whatever they showed before.
                     if (this != null) {
                         //消息发送时间
                         ChatMessageHelper.showSendTime(timeView, this)
            //消息发送状态
                         ChatMessageHelper.bindStatusTips(bottomDescView,this)
                     }
                     // isFromSelf decides the direction using subtitle. Own messages read 'I
                     // patted "receiver"' and others read '"sender" patted me'.
                     if (ChatMessageHelper.isFromSelf(this?.message,subtitle)) {
                         noticeText.text = "我拍了拍“" + this?.message?.chatPaiPaiMessage?.receiveName + "”"
                     } else noticeText.text = "“" + this?.message?.chatPaiPaiMessage?.sendName + "”拍了拍我"
                 }
             }
     }
}
