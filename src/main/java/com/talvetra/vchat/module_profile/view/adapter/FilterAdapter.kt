/*
 * Shows a list of filter names, marking selected ones with a blue color and a check icon. Each
 * click first passes a double-click guard. It then optionally makes that row the only selected one
 * and reports the name and position to the callback. Last, it rebinds every row so colors and
 * icons follow the updated flags.
 */
package com.talvetra.vchat.module_profile.view.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.vchat.module_profile.R
import com.talvetra.vchat.module_profile.model.data.entity.FilterItemEntity
import com.talvetra.vchat.util.DoubleClickInterceptor

class FilterAdapter(list: List<FilterItemEntity>, private var singleSelect: Boolean) :
    RecyclerView.Adapter<FilterAdapter.FilterViewHolder>() {

    /**
     * Holds its own copy of the given list, so adding or removing items in the caller's list does
     * not change the rows; the entities themselves are shared, so their flag changes do show.
     */
    private val dataSource = ArrayList<FilterItemEntity>()

    init {
        dataSource.addAll(list)
    }

    private var onItemClick: ((String, Int) -> Unit)? = null

    fun setOnItemClick(listener: ((name: String, position: Int) -> Unit)?) {
        onItemClick = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterViewHolder {
        val itemView = LayoutInflater.
        from(parent.context)
            .inflate(R.layout.profile_item_filter, parent, false)
        return FilterViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: FilterViewHolder, position: Int) {
        val data = dataSource[position]
        holder.nameView?.text = data.name
        if (data.isSelect) {
            holder.nameView?.setTextColor(Color.parseColor("#24BDFF"))
            holder.checkIcon?.visibility = View.VISIBLE
        } else {
            holder.nameView?.setTextColor(Color.parseColor("#242323"))
            holder.checkIcon?.visibility = View.GONE
        }
        // The divider is hidden only on the last row: with 3 items, position 2 gets GONE.
        holder.dividerView?.visibility = if (dataSource.size == position + 1) View.GONE else View.VISIBLE
        holder.rootView?.setOnClickListener {
            if (!DoubleClickInterceptor.isNoDoubleClick(it)) return@setOnClickListener
            // This branch makes the selection exclusive: the clicked item
            // becomes the only selected one. Otherwise, select flags are left for the callback to
            // change.
            if (singleSelect) {
                for ((index, value) in dataSource.withIndex()) {
                    value.isSelect = index == position
                }
            }
            // In single-select mode the callback sees the flags already updated, and it may change
            // them itself before the full rebind below.
            onItemClick?.invoke(data.name, position)
            // A full rebind is used because one click may change flags on several rows.
            notifyDataSetChanged()
        }
    }

    override fun getItemCount(): Int {
        return dataSource.size
    }

    /**
     * Views are looked up by id once per holder; each may be null if the layout lacks it, and
     * every use goes through a safe call.
     */
    class FilterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var nameView: TextView? = itemView?.findViewById(R.id.tv_name)
            private set
        var checkIcon: ImageView? = itemView?.findViewById(R.id.iv_selected)
            private set
        var dividerView: View? = itemView?.findViewById(R.id.v_lin)
            private set
        var rootView: View? = itemView?.findViewById(R.id.lin_root)
            private set
    }
}
