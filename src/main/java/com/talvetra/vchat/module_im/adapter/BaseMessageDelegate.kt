package com.talvetra.vchat.module_im.adapter

import androidx.recyclerview.widget.RecyclerView
import com.talvetra.vchat.module_im.entity.VchatUIMessage

/**
 * 消息类型委托基类
 */
abstract class BaseMessageDelegate : com.b.a.b_2<List<VchatUIMessage>>() {

    //region ==================param===================
    private var renderer: ChatItemActionListener? = null
    private var groupAdapter: LabelProvider? = null
    private var enabled = false
    private var title: String? = null
    private var subtitle: String? = null
    private var include: List<String>? = null
    private var exclude: List<String>? = null
    //endregion

    override fun a(
        items: List<VchatUIMessage>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: MutableList<Any>
    ) {
        // Tells chat holders whether group mode is enabled before anything else is bound; other
        // holder types only get the position tag.
        if (holder is BaseChatViewHolder) {
            holder.setGroupChat(enabled)
        }
        // The position is kept in the item view's tag so click handling can find the message
        // again.
        holder.itemView.tag = position
    }

    /**
     * This delegate handles a position only when the message there has the content type this
     * subclass declares; a missing message never matches.
     */
    override fun a(items: List<VchatUIMessage>, position: Int): Boolean {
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

    fun getRenderer() = renderer
    fun getGroupAdapter() = groupAdapter

    fun setTitle(title: String?): BaseMessageDelegate {
        this.title = title
        return this
    }

    fun setSubtitle(subtitle: String?): BaseMessageDelegate {
        this.subtitle = subtitle
        return this
    }

    fun setInclude(include: List<String>?): BaseMessageDelegate {
        this.include = include
        return this
    }

    fun setExclude(exclude: List<String>?): BaseMessageDelegate {
        this.exclude = exclude
        return this
    }

    fun setEnabled(enabled: Boolean): BaseMessageDelegate {
        this.enabled = enabled
        return this
    }

    fun isEnabled() = enabled
    fun getTitle2() = title
    fun getSubtitle() = subtitle
    fun getInclude() = include
    fun getExclude() = exclude

    /**
     * 消息类型标识
     */
    abstract fun getContentType(): Int

    /**
     * 群聊回调
     */
    interface LabelProvider{
        /**
         * Supplies a label string for group chat display.
         */
        fun getLabel() : String
    }
}
