/*
 * Base for chat message item delegates. A delegate claims a list position when the message there
 * has the content type its subclass returns from getContentType. On bind it copies the enabled
 * flag into the holder's isGroupChat and stores the position in the item view's tag. Each setter
 * returns the delegate itself, so setup calls can be chained, and the private setters make those
 * methods the only way to change the properties from outside.
 */
package com.talvetra.vchat.module_im.adapter

import androidx.recyclerview.widget.RecyclerView
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import com.talvetra.vchat.module_im.entity.VchatUIMessage

/**
 * 消息类型委托基类
 */
abstract class BaseMessageDelegate : AdapterDelegate<MutableList<VchatUIMessage>>() {

    //region ==================param===================
    var renderer: ChatItemActionListener? = null
        private set
    var groupAdapter: LabelProvider? = null
        private set
    var enabled = false
        private set
    /**
     * Read-only mirror of enabled, which is the value bind copies into isGroupChat.
     */
    val isEnabled: Boolean get() = enabled
    var title: String? = null
        private set
    var subtitle: String? = null
        private set
    var include: MutableList<String>? = null
        private set
    var exclude: MutableList<String>? = null
        private set
    //endregion

    override fun onBindViewHolder(
        items: MutableList<VchatUIMessage>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: MutableList<Any>
    ) {
        // Only holders derived from BaseChatViewHolder get the group flag; any other holder still
        // gets the position tag below.
        if (holder is BaseChatViewHolder<*>) {
            holder.isGroupChat = enabled
        }
        // The tag records the position at bind time, so a click handler can read the row index
        // back from the view.
        holder.itemView.tag = position
    }

    override fun isForViewType(items: MutableList<VchatUIMessage>, position: Int): Boolean {
        // If there is no message at the position, or its message is null, the left side is null
        // and cannot equal the Int content type, so the delegate declines that position.
        return ChatMessageHelper.getMessageAt(position, items)?.message?.contentType == getContentType()
    }

    /**
     * 初始化设置renderer,groupAdapter
     */
    fun setRenderer(renderer: ChatItemActionListener?): BaseMessageDelegate {
        this.renderer = renderer
        return this
    }

    fun setGroupAdapter(groupAdapter: LabelProvider?): BaseMessageDelegate {
        this.groupAdapter = groupAdapter
        return this
    }


    fun setTitle(title: String?): BaseMessageDelegate {
        this.title = title
        return this
    }

    fun setSubtitle(subtitle: String?): BaseMessageDelegate {
        this.subtitle = subtitle
        return this
    }

    fun setInclude(include: MutableList<String>?): BaseMessageDelegate {
        this.include = include
        return this
    }

    fun setExclude(exclude: MutableList<String>?): BaseMessageDelegate {
        this.exclude = exclude
        return this
    }

    fun setEnabled(enabled: Boolean): BaseMessageDelegate {
        this.enabled = enabled
        return this
    }

    /**
     * Returns exactly the same value as title.
     */
    val title2: String? get() = title

    /**
     * 消息类型标识
     */
    abstract fun getContentType(): Int

    /**
     * 群聊回调
     */
    interface LabelProvider{
        val label: String?
    }
}
