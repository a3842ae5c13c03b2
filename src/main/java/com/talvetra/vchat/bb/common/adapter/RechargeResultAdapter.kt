/*
 * Shows received gift items in a RecyclerView, each with an icon, a name, a description and a line
 * giving either a duration or a count. setItems replaces the list and refreshes every row.
 * createHolder fixes each cell's size from the RecyclerView's size at creation time, and
 * bindHolder fills the views by position.
 */
package com.talvetra.vchat.bb.common.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.vchat.app.common.R
import com.talvetra.vchat.bb.common.firstrecharge.entity.RechargeReceiveGiftItem

class RechargeResultAdapter : RecyclerView.Adapter<RechargeResultAdapter.ResultViewHolder>() {

    class ResultViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val icon = itemView?.findViewById<ImageView>(R.id.bbc_first_recharge_new_gift_image)
        val title = itemView?.findViewById<TextView>(R.id.bbc_first_recharge_new_gift_title)
        val desc = itemView?.findViewById<TextView>(R.id.bbc_first_recharge_new_gift_desc)
        val expTime = itemView?.findViewById<TextView>(R.id.bbc_first_recharge_new_gift_exp_time)
    }

    private val items = mutableListOf<RechargeReceiveGiftItem>()

    /**
     * Null or empty input clears the list; the whole list is redrawn either way.
     */
    fun setItems(items: List<RechargeReceiveGiftItem>?) {
        this.items.clear()
        if (!items.isNullOrEmpty()){
            this.items.addAll(items)
        }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(group: ViewGroup, i: Int): ResultViewHolder = createHolder(group, i)

    fun createHolder(group: ViewGroup, i: Int): ResultViewHolder {
        val view = LayoutInflater.from(group.context).inflate(R.layout.bbc_first_recharge_new_gift_result_item, group, false)
        // Cells take a third of the RecyclerView's width and half its height, so a 900x400 px
        // parent gives 300x200 px cells. The sizes are read only when a holder is created: one
        // created before layout gets 0, and later size changes leave existing holders as they are.
        view.layoutParams.width = group.width/3
        view.layoutParams.height = group.height/2
        return ResultViewHolder(view)
    }

    override fun onBindViewHolder(holder: ResultViewHolder, position: Int) = bindHolder(holder, position)

    fun bindHolder(holder: ResultViewHolder, i: Int) {
        val item = items[i]
        holder.icon?.let { GlideManagers.with(it).load(item.giftIcon).into(it) }
        holder.title?.text = item.giftName
        holder.desc?.text = item.desc
        // A positive userTime wins and is shown with the 天 suffix, so 7 gives "7天". A null or zero
        // userTime falls back to num with 个, so num 3 gives "3个". Both branches set the text, so a
        // recycled row never keeps an old value.
        if ((item.userTime ?: 0) > 0) {
            holder.expTime?.text = "${item.userTime}天"
        }else {
            holder.expTime?.text = "${item.num}个"
        }
    }

    override fun getItemCount(): Int = items.size

    override fun getItemId(position: Int): Long = position.toLong()

}
