/*
 * Shows a list of strings as an endless loop. The adapter reports Int.MAX_VALUE items, and each
 * position is bound to the string at that position modulo the list size.
 */
package com.talvetra.vchat.match.widget


import com.talvetra.vchat.match.R
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class MatchDanmuAdapter: RecyclerView.Adapter<DanmuViewHolder>() {

    private var items: List<String>? = null

    fun setItems(list: List<String>){
        this.items = list
        notifyDataSetChanged()
    }

    // 循环展示，位置对列表长度取模
    override fun getItemCount(): Int {
        return Int.MAX_VALUE
    }

    override fun onBindViewHolder(holder: DanmuViewHolder, position: Int) {
        // With no list or an empty list, size falls back to 1, so the modulo never divides by zero
        // and getOrNull yields null text.
        val size = items?.size?.takeIf { it > 0 } ?: 1
        val bindIndex = position % size
        holder.textView?.text = items?.getOrNull(bindIndex)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DanmuViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.match_danmu_rv_item, parent, false)
        return DanmuViewHolder(itemView)
    }
}
