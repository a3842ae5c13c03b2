/*
 * Keeps a reference to the item's text view, found once per holder, so binding needs no repeated
 * view lookup.
 */
package com.talvetra.vchat.match.widget


import com.talvetra.vchat.match.R
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class DanmuViewHolder(itemView: View):RecyclerView.ViewHolder(itemView){
    val textView: TextView? = itemView.findViewById(R.id.tv_danmu)
}
