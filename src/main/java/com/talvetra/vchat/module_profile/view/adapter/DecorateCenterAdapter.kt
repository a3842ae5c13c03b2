/*
 * Shows decoration items in a RecyclerView, each row a third of the screen width, and marks one
 * selected item plus any ids listed in selectedIds. setItems replaces the list, and
 * onBindViewHolder passes each row to bindItemView. bindItemView sets the selected state, loads a
 * looping SVGA animation or a Glide image, shows the source icon, and shows either a numeric price
 * or a time text. A click passes through the double-click guard, calls the listener, then sets
 * selectedItem, whose setter redraws every row.
 */
package com.talvetra.vchat.module_profile.view.adapter


import com.talvetra.vchat.module_profile.R
import android.animation.ValueAnimator
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.talvetra.vchat.bb.common.widget.MomoSVGARVFixImageView
import com.talvetra.vchat.framework.util.ScreenUtil
import com.talvetra.vchat.module_profile.model.data.entity.DecorateCenterItem
import com.talvetra.vchat.util.DoubleClickInterceptor

class DecorateCenterAdapter(private val selectDecorateListener: DecorateCenterItemListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Holds the caller's list itself, not a copy, once setItems has been called.
     */
    private var data = arrayListOf<DecorateCenterItem>()
    /**
     * Every assignment redraws all rows, even the same item or null. Rows count as selected when
     * their id matches this item's id.
     */
    var selectedItem: DecorateCenterItem? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }
    /**
     * Ids whose rows show sourceIconView. Null or empty means no row shows it.
     */
    var selectedIds: ArrayList<String>? = arrayListOf<String>()

    private fun onItemClick(item: DecorateCenterItem, view: View) {
        if (!DoubleClickInterceptor.isNoDoubleClick(view)) return
        // The listener runs before selectedItem changes, so during the callback selectedItem still
        // holds the previous choice.
        selectDecorateListener.onDecorateItemClick(item)
        selectedItem = item
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createItemViewHolder(parent, viewType)
    }

    fun createItemViewHolder(parent: ViewGroup, viewType: Int): DecorateViewHolder {
        val context = parent.context
        val rootView = View.inflate(context, R.layout.profile_decorate_center_item, null)
        // Three items per row share the screen width minus dimens_10_dp.
        val screenWidth = ScreenUtil.getScreenWidth(context) - context.resources.getDimensionPixelSize(R.dimen.dimens_10_dp)
        // The width uses integer division, so the remainder is dropped. For example, a 1080 px
        // screen with a 30 px margin gives 1050 / 3 = 350 px per row.
        val params = RecyclerView.LayoutParams(screenWidth / 3, RecyclerView.LayoutParams.WRAP_CONTENT)
        rootView.layoutParams = params
        return DecorateViewHolder(rootView)
    }


    fun setItems(newItems: ArrayList<DecorateCenterItem>?) {
        // Null keeps the current rows, while an empty list clears them.
        if (newItems == null) return
        this.data = newItems
        notifyDataSetChanged()
    }

    fun isIdSelected(id: String?): Boolean {
        if (id == null) return false
        selectedIds?.let {
            if (it.isEmpty()) return false
            for (item in it) {
                if (item == id) return true
            }
        }
        return false
    }

    /**
     * Returns 0 for the first item, for a null id and for an id that is not found, so callers
     * cannot tell these cases apart.
     */
    fun getPositionById(id: String?): Int {
        if (id == null) return 0
        var index = 0
        for (item in data) {
            if (item.id == id) return index
            index++
        }
        return 0
    }

    fun bindItemView(holder: DecorateViewHolder, position: Int) {
        if (position >= data.size) return
        val item = data[position]
        holder.itemView.isSelected = isSelectedItem(item)
        holder.nameView.text = item.name ?: ""
        // Holders are recycled, so any animation left from the previous item is stopped before the
        // new image loads.
        holder.previewImage.stopAnimCompletely()
        val image = item.image
        // This is a case-sensitive substring test anywhere in the image string. Everything else,
        // including null, goes to Glide.
        if (image != null && image.contains("svga")) {
            holder.previewImage.startSVGAAnim(item.image, ValueAnimator.INFINITE)
        } else {
            Glide.with(holder.previewImage)
                    .load(item.image)
                    .into(holder.previewImage)
        }
        holder.itemView.setOnClickListener { onItemClick(item, it) }
        holder.sourceIconView.visibility = if (isIdSelected(item.id)) View.VISIBLE else View.GONE
        // A price of "30" shows "30" in actionView. A price of "1.5", any text, or null goes to
        // timeView instead.
        if (isNumeric(item.price)) {
            holder.actionView.text = "${item.price}"
            holder.actionView.visibility = View.VISIBLE
            holder.timeView.visibility = View.GONE
        } else {
            holder.actionView.visibility = View.GONE
            holder.timeView.text = item.price
            holder.timeView.visibility = View.VISIBLE
        }
    }

    private fun isSelectedItem(item: DecorateCenterItem): Boolean {
        return selectedItem?.id == item.id
    }

    /**
     * Only whole numbers in Int range pass, so a value such as "3000000000" returns false.
     */
    private fun isNumeric(s: String?): Boolean {
        return try {
            if (s == null) return false
            s.toInt()
            true
        } catch (e: Exception) {
            false
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindItemView(holder as DecorateViewHolder, position)
    }

    inner class DecorateViewHolder(val rootView: View) : RecyclerView.ViewHolder(rootView) {
        val previewImage: MomoSVGARVFixImageView = itemView.findViewById(R.id.iv_preiview)
        val nameView: TextView = itemView.findViewById(R.id.tv_name)
        val timeView: TextView = itemView.findViewById(R.id.tv_float_time)
        val actionView: TextView = itemView.findViewById(R.id.tv_btn)
        val sourceIconView: TextView = itemView.findViewById(R.id.iv_source_icon)
    }

    override fun getItemCount(): Int {
        return data.size
    }

}
