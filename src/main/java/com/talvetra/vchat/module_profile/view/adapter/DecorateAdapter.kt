/*
 * Shows the user's decoration items, each row with a preview, name, source, expiry text and an
 * action button whose look depends on expiry, active state and selection. Selection is held as one
 * item and matched by id. Tapping a row, or activating an item through its button, selects it and
 * tells selectDecorateListener. The button flips the item's active flag and clears active on every
 * other item. For an expired item that is selected, the button asks the listener to remove it
 * instead.
 */
package com.talvetra.vchat.module_profile.view.adapter


import com.talvetra.vchat.module_profile.R
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.vchat.bb.common.widget.MomoSVGARVFixImageView
import com.talvetra.vchat.framework.util.DateUtil
import com.talvetra.vchat.framework.util.ScreenUtil
import com.talvetra.vchat.module_profile.model.data.entity.MyDecorateItem
import com.talvetra.vchat.util.DoubleClickInterceptor

class DecorateAdapter(private val selectDecorateListener: MyDecorateItemListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var items: ArrayList<MyDecorateItem> = arrayListOf()
    /**
     * Matched against rows by id in isSelectedItem, so a different instance with the same id still
     * shows as selected.
     */
    private var selectedItem: MyDecorateItem? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createDecorateViewHolder(parent, viewType)
    }

    fun getSelectedItem(): MyDecorateItem? {
        return selectedItem
    }

    fun createDecorateViewHolder(parent: ViewGroup, viewType: Int): DecorateViewHolder {
        val itemView = View.inflate(parent.context, R.layout.profile_my_decorate_item, null)
        // Three columns share the screen width minus one dimension. For example, a 1080 px screen
        // and a 30 px dimension give items 350 px wide.
        val width = (ScreenUtil.getScreenWidth(parent.context) -
                parent.context.resources.getDimensionPixelSize(R.dimen.dimens_10_dp)) / 3
        itemView.layoutParams = RecyclerView.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        return DecorateViewHolder(itemView)
    }

    fun setItems(items: ArrayList<MyDecorateItem>?) {
        // A null list leaves the current items in place. Otherwise the given list itself is
        // stored, not copied, so later changes to it reach the adapter.
        if (items == null) {
            return
        }
        this.items = items
        notifyDataSetChanged()
    }

    fun setSelectedItem(item: MyDecorateItem?) {
        this.selectedItem = item
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindDecorateViewHolder(holder as DecorateViewHolder, position)
    }

    fun bindDecorateViewHolder(holder: DecorateViewHolder, position: Int) {
        val item = items[position]
        holder.rootView.isSelected = isSelectedItem(item)
        // 过期
        if (item.expire == true) {
            // An expired item's button is disabled unless that item is selected. In that case it
            // becomes an enabled delete button, which onItemToggle handles.
            holder.actionButton.isEnabled = false
            if (isSelectedItem(item)) {
                holder.actionButton.isEnabled = true
                holder.actionButton.text = "删除"
                holder.actionButton.setTextColor(Color.parseColor("#ffffff"))
                holder.actionButton.setBackgroundResource(R.drawable.bbc_my_decorate_item_btn_bg_delete)
            } else {
                holder.actionButton.text = "已失效"
                holder.actionButton.setTextColor(Color.parseColor("#cccccc"))
                holder.actionButton.setBackgroundResource(R.drawable.bbc_my_decorate_item_btn_bg_unenble)
            }
        } else {
            // A non-expired item always gets an enabled button whose selected state, text and
            // colors follow active, with null treated as inactive.
            holder.actionButton.isEnabled = true
            holder.actionButton.isSelected = item.active ?: false
            if (item.active == true) {
                holder.actionButton.setTextColor(Color.parseColor("#24D8FF"))
                holder.actionButton.text = "卸下"
                holder.actionButton.setBackgroundResource(R.drawable.bbc_my_decorate_item_btn_bg_selected)
            } else {
                holder.actionButton.setTextColor(Color.parseColor("#000000"))
                holder.actionButton.text = "佩戴"
                holder.actionButton.setBackgroundResource(R.drawable.bbc_my_decorate_item_btn_bg)
            }
        }
        // Long.MAX_VALUE marks a permanent item and null shows nothing. Other values are taken as
        // seconds, so 60 becomes 60000 ms before formatting, followed by an expiry suffix.
        holder.floatTimeText.text = if (item.endtime == Long.MAX_VALUE) "永久"
        else if (item.endtime == null) "" else DateUtil.formatChineseDate((item.endtime ?: 0L) * 1000) + "过期"
        holder.nameText.text = item.name ?: ""
        holder.previewImage?.let {
            // The holder may be reused from a row that was animating, so the animation is stopped
            // before new content loads.
            it.stopAnimCompletely()
        }
        // URLs containing "svga" are played as animations by the image view. Any other image goes
        // through Glide.
        if (item.image?.contains("svga") == true) {
            holder.previewImage?.playAnimation(item.image, -1)
        } else {
            holder.previewImage?.let {
                GlideManagers.with(it).load(item.image)
                    .into(it)
            }
        }
        // Listeners are rebound on every bind so that they capture this row's item, not the item
        // the reused holder showed before.
        holder.rootView.setOnClickListener { v -> onApplyClick(this, item, v) }
        holder.sourceText.text = item.source
        holder.actionButton.setOnClickListener { v -> onItemToggle(item, this, v) }
    }

    private fun isSelectedItem(item: MyDecorateItem): Boolean {
        return this.selectedItem?.id == item.id
    }

    override fun getItemCount(): Int {
        return this.items.size
    }

    inner class DecorateViewHolder(val rootView: View) : RecyclerView.ViewHolder(rootView) {
        val previewImage: MomoSVGARVFixImageView? =
            rootView.findViewById<MomoSVGARVFixImageView>(R.id.iv_preiview).apply {
                openRecyclerViewScrollOptimize = true
            }
        val nameText: TextView = rootView.findViewById(R.id.tv_name)
        val floatTimeText: TextView = rootView.findViewById(R.id.tv_float_time)
        val actionButton: TextView = rootView.findViewById(R.id.tv_btn)
        val sourceText: TextView = rootView.findViewById(R.id.iv_source_icon)

    }

    /**
     * Repeated taps are filtered. A tap that passes notifies the listener first and then selects
     * the item, which redraws every row.
     */
    private fun onApplyClick(adapter: DecorateAdapter, item: MyDecorateItem, view: View) {
        if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
            return
        }
        adapter.selectDecorateListener.onMyDecorateItemClick(item)
        adapter.setSelectedItem(item)
    }

    private fun onItemToggle(item: MyDecorateItem, adapter: DecorateAdapter, view: View) {
        // For an expired item that is also selected, only the remove callback runs, and active and
        // selection stay unchanged.
        if (item.expire == true && item == adapter.selectedItem) {
            //过期
            adapter.selectDecorateListener.onMyDecorateItemRemove(item)
            return
        }
        item.active = item.active != true
        adapter.selectDecorateListener.onMyDecorateItemStateChanged(
            item, item.active == true
        )
        // Runs after the state-change callback, so the listener sees the other items as they were
        // before this reset.
        for (temp in adapter.items) {
            if (item != temp) {
                temp.active = false
            }
        }
        // Activating also selects the item and sends the click callback. Deactivating clears the
        // selection.
        if (item.active == true) {
            adapter.selectDecorateListener.onMyDecorateItemClick(item)
            adapter.setSelectedItem(item)
        } else {
            adapter.setSelectedItem(null)
        }
        adapter.notifyDataSetChanged()
    }
}
