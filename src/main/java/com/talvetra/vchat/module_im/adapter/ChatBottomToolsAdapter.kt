/*
 * Feeds a RecyclerView with tool panel entries that use the same item type as the game panel, with
 * one row layout for every item. setItems replaces the list and redraws all rows. bindItem strips
 * square brackets from the name and chooses the icon source from the item's id. Clicks are
 * filtered by DoubleClickInterceptor and then forwarded, together with the bound position, to the
 * registered OnToolsItemClickListener.
 */
package com.talvetra.vchat.module_im.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.talvetra.vchat.R
import com.talvetra.vchat.module_im.api.response.ChatGamePanelListItem
import com.talvetra.vchat.util.DoubleClickInterceptor

class ChatBottomToolsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    /**
     * The list reference is val and never replaced, and it is only refilled through setItems.
     */
    private val items: MutableList<ChatGamePanelListItem> = mutableListOf()//数据集合
    private var listener: OnToolsItemClickListener? = null//item点击监听

    fun setItems(dataList: List<ChatGamePanelListItem>?) {
        items.clear()
        // Null input leaves the panel empty.
        dataList?.let { items.addAll(it) }
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(onItemClickLitener: OnToolsItemClickListener) {
        this.listener = onItemClickLitener
    }

    //创建视图
    override fun onCreateViewHolder(parent: ViewGroup, type: Int): RecyclerView.ViewHolder {
        return createItemViewHolder(parent, type)
    }


    fun createItemViewHolder(parent: ViewGroup, type: Int): ToolsItemViewHolder {
        val root =
            LayoutInflater.from(parent.context).inflate(R.layout.chat_bottom_tools_adapter_item,parent,false)
        return ToolsItemViewHolder(root)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        //绑定数据item数据
        bindItem(holder as ToolsItemViewHolder, position)
    }

    //绑定数据item数据
    fun bindItem(holder: ToolsItemViewHolder, position: Int) {
        val gameItem = items.getOrNull(position) ?: return
        // Removes every bracket character, so a name of [Photo] is shown as Photo. A null name
        // clears the text.
        holder.titleView?.text = gameItem.name?.replace("[","")
            ?.replace("]","")
        // Only the id emoji loads a remote icon, from iconUrl. Three other fixed ids use bundled
        // drawables. Any other id, including null, falls to the else branch and loads filterIcon
        // through Glide.
        when (gameItem.id) {
            "emoji" -> {
                //加载网络图标
                holder.imageView?.let { Glide.with(it).load(gameItem.iconUrl).into(it) }
            }
            "以图换图" -> {
                holder.imageView?.setImageResource(R.drawable.chat_change_pic)
            }
            "分享此刻" -> {
                //分享此刻
                holder.imageView?.setImageResource(R.drawable.chat_take_photo)
            }
            "聊天工具" -> {
                holder.imageView?.setImageResource(R.drawable.chat_quick_tool)
            }
            else -> {
                //拉进网络滤镜图
                holder.imageView?.let { Glide.with(it).load(gameItem.filterIcon).into(holder.imageView!!) }
            }
        }

        // The lambda captures the position from this bind, and that is the value the listener
        // receives as pos.
        holder.container?.setOnClickListener { view ->
            onItemClicked(gameItem, position, view)
        }

    }

    private fun onItemClicked(gameItem: ChatGamePanelListItem, pos: Int, view: View) {
        //给每个条目都增加防止重复点击
        if(!DoubleClickInterceptor.isNoDoubleClick(view)) return
        // If no listener has been set, clicks that pass the interceptor are ignored.
        listener?.onClick(view, gameItem, pos)
    }

    //创建item视图holder
    class ToolsItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val container = itemView.findViewById<LinearLayout>(R.id.ll_tools_container)
        val titleView = itemView.findViewById<TextView>(R.id.tv_tools_title)
        val imageView = itemView.findViewById<ImageView>(R.id.iv_tools_img)

    }

    override fun getItemCount(): Int = items.size

    //点击监听接口
    interface OnToolsItemClickListener {
        /**
         * pos is the adapter position at the moment the row was bound.
         */
        fun onClick(view: View, bean: ChatGamePanelListItem, pos: Int)
    }

}
