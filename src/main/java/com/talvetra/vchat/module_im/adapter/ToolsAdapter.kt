/*
 * Feeds the chat bottom tool strip. titles and iconResIds are parallel lists paired by index, and
 * each bound row shows the pair at its position. A tap on a row reports its position to the
 * ToolClickListener. There are seven built-in entries; addTool appends a pair, and setIconResource
 * swaps an icon in place. Neither mutator notifies the adapter, so a change appears only after the
 * caller refreshes the list.
 */
package com.talvetra.vchat.module_im.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.vchat.R
import com.talvetra.vchat.util.DoubleClickInterceptor

class ToolsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The size of titles sets the item count, so both lists must stay the same length; binding an
     * index past the end of iconResIds would throw IndexOutOfBoundsException.
     */
    private val titles = mutableListOf("戳一戳", "敲门", "抓一下", "摸了摸头", "以图换图", "分享此刻", "默契问答")
    private val iconResIds = mutableListOf(
        R.drawable.chat_im_dynamic_image_bottom_click,
        R.drawable.chat_im_dynamic_image_bottom_knock,
        R.drawable.chat_im_dynamic_image_bottom_scrap,
        R.drawable.chat_im_dynamic_image_bottom_touch,
        R.drawable.chat_im_dynamic_image_bottom_pic,
        R.drawable.chat_im_dynamic_image_bottom_photo,
        R.drawable.chat_im_dynamic_image_bottom_answer
    )
    private var listener: ToolClickListener? = null

    fun interface ToolClickListener {
        fun onClick(view: View, position: Int)
    }

    fun setItemClickListener(listener: ToolClickListener?) {
        this.listener = listener
    }

    class ToolsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val container: LinearLayout? = itemView.findViewById(R.id.ll_tools_container)
        val titleView: TextView? = itemView.findViewById(R.id.tv_tools_title)
        val iconView: ImageView? = itemView.findViewById(R.id.iv_tools_icon)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.chat_bottom_image_adapter_item, parent, false)
        return ToolsViewHolder(view)
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        (holder as ToolsViewHolder).run {
            titleView?.text = titles[position]
            iconView?.setImageResource(iconResIds[position])
            // The lambda captures the position current at this bind; each rebind installs a fresh
            // one.
            container?.setOnClickListener {
                // Rapid repeated taps are swallowed before reaching the listener.
                if (!DoubleClickInterceptor.isNoDoubleClick(it)) {
                    return@setOnClickListener
                }

                // With no listener set, taps do nothing.
                this@ToolsAdapter.listener?.onClick(it, position)
            }
        }
    }

    override fun getItemCount(): Int {
        return titles.size
    }

    fun addTool(iconResId: Int, title: String) {
        // Both lists grow by one, so the new title and icon share the same new last index.
        iconResIds.add(iconResId)
        titles.add(title)
    }

    fun setIconResource(index: Int, iconResId: Int) {
        // An index outside the current range is silently ignored, so an icon cannot be set for a
        // tool that has not been added yet.
        if (index in 0 until iconResIds.size) {
            iconResIds[index] = iconResId
        }
    }
}
