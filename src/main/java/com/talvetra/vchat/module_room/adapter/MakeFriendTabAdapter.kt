/*
 * Shows a row of tabs in which one is drawn as selected. The selected index is kept in step with
 * each entity's isSelected flag. A tap clears the old flag, sets the new one, redraws the old row,
 * restyles the tapped row in place and reports the position to the listener. selectTab makes the
 * same switch from code without notifying the listener. Binding, counting and selection all read
 * entities through tabs.
 */
package com.talvetra.vchat.module_room.adapter

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.module_room.entity.MakeFriendTabEntity
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

class MakeFriendTabAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Starts at 0, so tab 0 is treated as selected until changed. It must stay a valid index into
     * tabs, or the lookups in the click handler and selectTab throw.
     */
    private var selectedPosition = 0

    /**
     * Null entries bind as a blank, unselected tab.
     */
    private val tabsStore by lazy { arrayListOf<MakeFriendTabEntity?>() }
    /**
     * Every read in this class goes through this getter, so a PatchProxy result here replaces the
     * data used for binding, selection and counting.
     */
    val tabs: List<MakeFriendTabEntity?>
        get() {
            val patch = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 44281, emptyArray<Class<*>>(), List::class.java)
            if (patch.isSupported) {
                return patch.result as List<MakeFriendTabEntity?>
            }
            return tabsStore
        }

    var listener: OnTabSelectedListener? = null

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    interface OnTabSelectedListener {
        fun onTabSelected(position: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val patch = PatchProxy.proxy(arrayOf<Any>(parent, viewType), this, changeQuickRedirect, false, 44282, arrayOf<Class<*>?>(ViewGroup::class.java, Int::class.javaPrimitiveType), RecyclerView.ViewHolder::class.java)
        if (patch.isSupported) {
            return patch.result as RecyclerView.ViewHolder
        }
        // Inflated without a parent, so layout parameters declared on the XML root are not
        // applied.
        val view: View = View.inflate(parent.context, R.layout.item_make_friend_tab, null)
        return TabViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (PatchProxy.proxy(arrayOf<Any>(holder, position), this, changeQuickRedirect, false, 44283, arrayOf<Class<*>?>(RecyclerView.ViewHolder::class.java, Int::class.javaPrimitiveType), Void.TYPE).isSupported) {
            return
        }
        if (holder is TabViewHolder) {
            if (!com.talvetra.vchat.framework.util.TextFormatUtils.isNullOrEmpty(tabs[holder.bindingAdapterPosition]?.name)) {
                holder.title?.text = tabs[holder.bindingAdapterPosition]?.name
            } else {
                holder.title?.text = ""
            }
            // Styling follows the entity flag, not selectedPosition, so both must change together
            // as they do below.
            if (tabs[position]?.isSelected == true) {
                holder.title?.setBackgroundResource(R.drawable.bg_room_game_filter_selected)
                holder.title?.setTextColor(Color.parseColor("#10B1D3"))
            } else {
                holder.title?.setBackgroundResource(R.drawable.feed_label_add_f9f9f9)
                holder.title?.setTextColor(Color.parseColor("#999999"))
            }
            // Each bind installs a new listener, replacing the one left from the holder's previous
            // row.
            holder.itemView.setOnClickListener { v ->
                if (PatchProxy.proxy(arrayOf<Any>(holder, this, v), null, changeQuickRedirect, true, 44286, arrayOf<Class<*>>(RecyclerView.ViewHolder::class.java, MakeFriendTabAdapter::class.java, View::class.java), Void.TYPE).isSupported) {
                    return@setOnClickListener
                }
                if (!DoubleClickInterceptor.isNoDoubleClick(v)) return@setOnClickListener
                // The tapped row is restyled directly, and only the old row is rebound. Example:
                // with tab 1 selected, tapping tab 3 clears tab 1, flags tab 3, rebinds row 1,
                // stores 3 and calls onTabSelected(3). Tapping the already selected tab still
                // calls the listener.
                holder.title?.setBackgroundResource(R.drawable.bg_room_game_filter_selected)
                holder.title?.setTextColor(Color.parseColor("#10B1D3"))
                tabs[selectedPosition]?.isSelected = false
                tabs[holder.bindingAdapterPosition]?.isSelected = true
                notifyItemChanged(selectedPosition)
                selectedPosition = holder.bindingAdapterPosition
                listener?.onTabSelected(holder.bindingAdapterPosition)
            }
        }
    }

    fun selectTab(position: Int) {
        if (PatchProxy.proxy(arrayOf<Any>(position), this, changeQuickRedirect, false, 44284, arrayOf<Class<*>?>(Int::class.javaPrimitiveType), Void.TYPE).isSupported) {
            return
        }
        // Reselecting the current index changes nothing. Otherwise both the old and new rows are
        // rebound so each picks up its flag.
        if (position == selectedPosition) return
        tabs[selectedPosition]?.isSelected = false
        tabs[position]?.isSelected = true
        notifyItemChanged(selectedPosition)
        notifyItemChanged(position)
        selectedPosition = position
    }

    override fun getItemCount(): Int {
        val patch = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 44285, emptyArray<Class<*>>(), Int::class.javaPrimitiveType)
        if (patch.isSupported) {
            return patch.result as Int
        }
        return tabs.size
    }

    inner class TabViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Nullable, and every use goes through a safe call.
         */
        val title: TextView? = itemView.findViewById(R.id.tv_game_filter_tab)
    }
}
