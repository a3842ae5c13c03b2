/*
 * Shows decoration items in a RecyclerView, one row each with an image, a name, an optional type
 * label and an action button. updateItems replaces the whole list and redraws every row.
 * bindViewHolder picks an SVGA animation or a Glide image for each row and styles the button from
 * isViewMore and the item's canGet flag. It also stores the row's item in the button's tag, and
 * one shared click listener reads that tag and hands the item to the DecorateClickListener given
 * to setDecorateClickListener.
 */
package com.talvetra.vchat.module_room.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.talvetra.vchat.bb.common.widget.MomoSVGARVFixImageView
import com.talvetra.vchat.framework.util.TextFormatUtils
import com.talvetra.vchat.module_profile.model.data.entity.OtherDecorateItem
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.util.DoubleClickInterceptor

/**
 * isViewMore is private and nothing in this class reassigns it, so every row uses the mode chosen
 * at construction.
 */
class DecorateAdapter(
    private var isViewMore: Boolean,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Stays null until setDecorateClickListener is called; until then, button taps are dropped
     * after the double-click check.
     */
    private var decorateClickListener: DecorateClickListener? = null

    /**
     * Elements are nullable here, but bindViewHolder dereferences each one with !!, so every
     * element passed in must be non-null.
     */
    private val items: MutableList<OtherDecorateItem?> = ArrayList<OtherDecorateItem?>()
    /**
     * One listener instance serves every row. It learns which item was tapped only from the tag
     * that bindViewHolder puts on the button, and a tag that is not an OtherDecorateItem reaches
     * the callback as null.
     */
    private val itemClickListener: View.OnClickListener =
            View.OnClickListener { view: View? ->
                if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
                    return@OnClickListener
                }
                val item = view!!.getTag() as? OtherDecorateItem
                if (this.decorateClickListener != null) {
                    this.decorateClickListener!!.onDecorateClick(item)
                }
            }

    /**
     * Each view is looked up once per holder and may be null if the layout lacks that id, which is
     * why the bind code checks every field before use.
     */
    class DecorateViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val decorateImage: MomoSVGARVFixImageView?
        val nameView: TextView?
        val descView: TextView?
        val buttonView: TextView?

        init {
            decorateImage = itemView.findViewById<MomoSVGARVFixImageView>(R.id.iv_decorate)
            nameView = itemView.findViewById<TextView?>(R.id.tv_name)
            descView = itemView.findViewById<TextView?>(R.id.tv_desc)
            buttonView = itemView.findViewById<TextView?>(R.id.tv_btn)
        }
    }

    interface DecorateClickListener {
        fun onDecorateClick(item: OtherDecorateItem?)
    }

    fun setDecorateClickListener(listener: DecorateClickListener?) {
        this.decorateClickListener = listener
    }

    /**
     * A null or empty argument leaves the adapter empty. Otherwise the element references are
     * copied into the adapter's own list, so later edits to the caller's list are not seen until
     * the next call.
     */
    fun updateItems(decorationList: MutableList<OtherDecorateItem?>?) {
        if (decorationList == null || !decorationList.isNotEmpty()) {
            items.clear()
            this.notifyDataSetChanged()
            return
        }
        items.clear()
        items.addAll(decorationList)
        this.notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    public override fun onCreateViewHolder(
        viewGroup: ViewGroup,
        viewType: Int,
    ): RecyclerView.ViewHolder {
        return createDecorateViewHolder(viewGroup, viewType)
    }

    fun createDecorateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): DecorateViewHolder {
        val inflate =
                LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_decorate_item, parent, false)
        return DecorateViewHolder(inflate)
    }

    public override fun onBindViewHolder(
        viewHolder: RecyclerView.ViewHolder,
        position: Int,
    ) {
        this.bindViewHolder(viewHolder as DecorateViewHolder, position)
    }

    fun bindViewHolder(
        holder: DecorateViewHolder,
        position: Int,
    ) {
        val item = items[position]

        if (holder.decorateImage != null) {
            // Stopping first means a recycled holder never keeps playing the previous row's
            // animation.
            holder.decorateImage!!.stopAnimCompletely()
            // Only a URL ending in "svga" uses the SVGA player: "a/b.svga" animates, while
            // "a/b.png" or a null image goes through Glide.
            if (item!!.image?.endsWith("svga") == true) {
                holder.decorateImage!!.startSVGAAnim(item.image, -1)
            } else {
                Glide.with(holder.decorateImage!!).load(item.image).into(holder.decorateImage!!)
            }
        }
        if (holder.buttonView != null) {
            if (isViewMore) {
                holder.buttonView!!.text = "查看更多"
            } else {
                holder.buttonView!!.text = "获取同款"
            }
        }
        // The disabled style is used only when the item cannot be obtained and the adapter is not
        // in view-more mode; view-more rows always get the enabled style. Both branches set colour
        // and background so a reused row never keeps the old style.
        if (!item!!.canGet && !isViewMore) {
            if (holder.buttonView != null) {
                holder.buttonView!!.setTextColor(Color.parseColor("#CCCCCC"))
            }
            if (holder.buttonView != null) {
                holder.buttonView!!.setBackgroundResource(
                    R.drawable.other_decorate_btn_bg_unable,
                )
            }
        } else {
            if (holder.buttonView != null) {
                holder.buttonView!!.setTextColor(Color.parseColor("#000000"))
            }
            if (holder.buttonView != null) {
                holder.buttonView!!.setBackgroundResource(R.drawable.other_decorate_btn_bg)
            }
        }

        if (holder.nameView != null) {
            holder.nameView!!.text = item.name
        }

        // The click listener depends on this tag to know which item the button belongs to.
        if (holder.buttonView != null) {
            holder.buttonView!!.tag = item
        }

        // Both branches set visibility, so a reused row that hid the label shows it again once
        // widgetTypeName has text.
        if (TextFormatUtils.isNullOrEmpty(item.widgetTypeName)) {
            if (holder.descView != null) {
                holder.descView!!.visibility = View.GONE
            }
        } else {
            if (holder.descView != null) {
                holder.descView!!.text = item.widgetTypeName
            }
            if (holder.descView != null) {
                holder.descView!!.visibility = View.VISIBLE
            }
        }

        if (holder.buttonView != null) {
            holder.buttonView!!.setOnClickListener(itemClickListener)
        }
    }
}
