/*
 * Shows the room's bottom function entries as icon-and-title cells and forwards taps to a single
 * ControlItemClickListener. setItems replaces the item list and refreshes. createItemViewHolder
 * inflates the cells, and bindItem loads the icon with Glide, sets the title and stores the item
 * in the cell's view tag. One OnClickListener is shared by all cells: it reads the item back from
 * the tapped view's tag, drops taps rejected by DoubleClickInterceptor, and then calls the
 * listener. Each method except setClickListener first asks Robust's PatchProxy whether a patch
 * takes over.
 */
package com.talvetra.vchat.module_room.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.module_room.entity.RoomBottomControlItemBean
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

/**
 * 房间底部功能入口的适配器。
 */
class RoomBottomControlAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Receives the tapped cell view and the item from its tag; data is null when the tag is not a
     * RoomBottomControlItemBean.
     */
    interface ControlItemClickListener {
        fun onItemClick(view: View, data: RoomBottomControlItemBean?)

    }

    private var clickListener: ControlItemClickListener? = null

    /**
     * One shared instance serves every cell; the item comes from the view's tag instead of being
     * captured, so no listener is created per bind.
     */
    private val itemClickListener: View.OnClickListener = View.OnClickListener { v ->
        onItemClick(this, v)
    }

    private val items: MutableList<RoomBottomControlItemBean> = ArrayList()

    /**
     * 设置底部功能数据。
     */
    fun setItems(list: List<RoomBottomControlItemBean>?) {
        val patch = PatchProxy.proxy(
            arrayOf<Any?>(list),
            this,
            changeQuickRedirect,
            false,
            44383,
            arrayOf(MutableList::class.java),
            Void.TYPE
        )
        if (patch.isSupported) {
            return
        }
        items.clear()
        // A null list and an empty list both leave the adapter empty.
        if (list != null && list.size > 0) {
            items.addAll(list)
        }
        notifyDataSetChanged()
    }

    /**
     * 注册点击监听器。
     */
    fun setClickListener(listener: ControlItemClickListener?) {
        this.clickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The Int arguments are boxed so they fit the Object array that PatchProxy takes.
        val patch = PatchProxy.proxy(
            arrayOf<Any?>(
                parent,
                Integer.valueOf(viewType)
            ),
            this,
            changeQuickRedirect,
            false,
            44388,
            arrayOf(ViewGroup::class.java, Integer.TYPE),
            RecyclerView.ViewHolder::class.java
        )
        if (patch.isSupported) {
            return patch.result as RecyclerView.ViewHolder
        }
        return createItemViewHolder(parent, viewType)
    }

    fun createItemViewHolder(parent: ViewGroup, viewType: Int): ControlItemViewHolder {
        val patch = PatchProxy.proxy(
            arrayOf<Any?>(
                parent,
                Integer.valueOf(viewType)
            ),
            this,
            changeQuickRedirect,
            false,
            44384,
            arrayOf(ViewGroup::class.java, Integer.TYPE),
            ControlItemViewHolder::class.java
        )
        if (patch.isSupported) {
            return patch.result as ControlItemViewHolder
        }
        val itemView = LayoutInflater.from(parent.context).inflate(
            R.layout.room_bottom_control_item_layout, parent, false
        )
        return ControlItemViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val patch = PatchProxy.proxy(arrayOf(holder, Integer.valueOf(position)), this, changeQuickRedirect, false, 44389, arrayOf(RecyclerView.ViewHolder::class.java, Integer.TYPE), Void.TYPE)
        if (patch.isSupported) {
            return
        }
        bindItem(holder as ControlItemViewHolder, position)
    }

    fun bindItem(holder: ControlItemViewHolder, position: Int) {
        val patch = PatchProxy.proxy(
            arrayOf<Any?>(holder, Integer.valueOf(position)),
            this,
            changeQuickRedirect,
            false,
            44385,
            arrayOf(ControlItemViewHolder::class.java, Integer.TYPE),
            Void.TYPE
        )
        if (patch.isSupported) {
            return
        }
        Glide.with(holder.iconView).load(items[position].icon).into(holder.iconView)
        holder.titleView.text = items[position].name
        // The tag is how the shared click listener finds the item, and it is reset on every bind
        // so a recycled cell reports its current item.
        holder.itemView.tag = items[position]
        holder.itemView.setOnClickListener(itemClickListener)
    }

    override fun getItemCount(): Int {
        val patch = PatchProxy.proxy(
            arrayOf(),
            this,
            changeQuickRedirect,
            false,
            44386,
            arrayOf(),
            Integer.TYPE
        )
        if (patch.isSupported) {
            return patch.result as Int
        }
        return items.size
    }

    class ControlItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Both lookups are assigned to non-null types, so a layout without either id throws when
         * the holder is constructed.
         */
        val iconView: ImageView = itemView.findViewById(R.id.control_item_icon)
        val titleView: TextView = itemView.findViewById(R.id.control_item_title)

        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }
    }

    companion object {
        /**
         * 统一处理无双击拦截以及点击事件分发。
         */
        private fun onItemClick(adapter: RoomBottomControlAdapter, v: View) {
            val patch = PatchProxy.proxy(arrayOf<Any?>(adapter, v), null, changeQuickRedirect, true, 44387, arrayOf(RoomBottomControlAdapter::class.java, View::class.java), Void.TYPE)
            if (patch.isSupported) {
                return
            }
            // A tap that DoubleClickInterceptor rejects stops here, and the listener receives no
            // event.
            if (!DoubleClickInterceptor.isNoDoubleClick(v)) return
            // as? yields null instead of throwing if the view carries some other kind of tag.
            adapter.clickListener?.onItemClick(
                v, v.tag as? RoomBottomControlItemBean
            )
        }

        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
