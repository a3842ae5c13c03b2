/*
 * Feeds a RecyclerView with game panel entries. setItems replaces the backing list and redraws all
 * rows. onCreateViewHolder inflates one row layout for every item, and bindItem fills in the name,
 * the intimacy bonus and a Glide-loaded image. A tap on a row's container first goes through
 * DoubleClickInterceptor and then reaches the single registered OnGameItemClickListener. The click
 * lambda reads the listener field at click time, so a listener set after binding still gets the
 * clicks.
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

class ChatBottomGameAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * The adapter owns its own list. setItems copies elements into it, so later changes to the
     * caller's list have no effect until setItems is called again.
     */
    private var items: MutableList<ChatGamePanelListItem> = ArrayList()//数据集合
    private var listener: OnGameItemClickListener? = null//item点击监听

    /**
     * A null list clears the panel to zero rows rather than keeping the old items.
     */
    fun setItems(dataList: List<ChatGamePanelListItem>?) {
        items.clear()
        if (dataList != null)
            items.addAll(dataList)
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(onItemClickLitener: OnGameItemClickListener) {
        listener = onItemClickLitener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createItemViewHolder(parent, viewType)
    }


    fun createItemViewHolder(parent: ViewGroup, viewType: Int): GameItemViewHolder {
        val root =
            LayoutInflater.from(parent.context).inflate(R.layout.chat_bottom_game_adapter_item,parent,false)
        return GameItemViewHolder(root)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindItem(holder as GameItemViewHolder, position)
    }

    //绑定数据item数据
    fun bindItem(holder: GameItemViewHolder, position: Int) {
        // Returns without binding if position is outside the list, which leaves the recycled row
        // showing its previous content.
        val gameItem = items.getOrNull(position) ?: return
        holder.nameView?.text = gameItem.name
        // A null incrIntimacy is shown as 0, so the label ends in +0 rather than null.
        holder.coinView?.text = "亲密度+${gameItem.incrIntimacy ?: 0}"
        holder.logoView?.let { Glide.with(it).load(gameItem.background4).into(it) }
        holder.container?.setOnClickListener { view ->
            onItemClicked(gameItem, view)
        }
    }

    private fun onItemClicked(gameItem: ChatGamePanelListItem, view: View) {
        // Drops the click when the interceptor reports a repeated tap on this view. Otherwise the
        // item bound at this row is forwarded to the listener.
        if(!DoubleClickInterceptor.isNoDoubleClick(view)) return
        listener?.onClick(view, gameItem)
    }

    class GameItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val container = itemView.findViewById<LinearLayout>(R.id.ll_tools_container)
        val nameView = itemView.findViewById<TextView>(R.id.tv_game_name)
        val coinView = itemView.findViewById<TextView>(R.id.tv_game_coin)
        val logoView = itemView.findViewById<ImageView>(R.id.iv_game_logo)
    }

    override fun getItemCount(): Int = items.size

    //点击监听接口
    interface OnGameItemClickListener {
        /**
         * bean is the item the row held when it was last bound.
         */
        fun onClick(view: View, bean: ChatGamePanelListItem)
    }

}
