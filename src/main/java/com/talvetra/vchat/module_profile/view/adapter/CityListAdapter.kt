/*
 * Shows a mixed list of city rows and label rows, taking each row's kind from the entity's type.
 * Callers fill it with replaceCities, can patch one name with updateCityName, and get taps on city
 * rows through the listener set by setListener. Each bound city row stores its entity in the view
 * tag, and one shared click listener reads it back, filters repeated taps and forwards the row.
 */
package com.talvetra.vchat.module_profile.view.adapter


import com.talvetra.vchat.module_profile.R
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.vchat.module_profile.model.data.entity.LocationCityEntity
import com.talvetra.vchat.module_profile.model.data.entity.LocationCityType
import com.talvetra.vchat.util.DoubleClickInterceptor

/**
 * 城市列表 RecyclerView 适配器
 */
class CityListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Null until setListener is called, and taps are dropped silently while it stays null.
     */
    private var listener: OnCityClickListener? = null
    /**
     * The adapter's own list: replaceCities copies the element references into it, so later
     * changes to the caller's list do not change the rows, but the entities themselves stay
     * shared.
     */
    private val cities = mutableListOf<LocationCityEntity>()

    fun setListener(listener: OnCityClickListener?) {
        this.listener = listener
    }

    /** 覆盖城市列表 */
    fun replaceCities(cities: List<LocationCityEntity>?) {
        // Clearing first means a null argument leaves the list empty, and the whole list is then
        // redrawn.
        this.cities.clear()
        cities?.let {
            this.cities.addAll(it)
        }
        notifyDataSetChanged()
    }

    /** 更新指定位置的城市名称 */
    fun updateCityName(index: Int, cityName: String) {
        // Indexes at or past the size are ignored. The entity is changed in place, and only that
        // row is refreshed.
        if (index < this.cities.size) {
            this.cities[index].cityName = cityName
            notifyItemChanged(index)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            // View type 0 comes from CITY and 1 comes from LABEL in getItemViewType.
            0 -> CityViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.profile_item_city_top_level, parent, false)
            )

            1 -> LabelViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.profile_item_city_label, parent, false)
            )

            else -> EmptyViewHolder(View(parent.context))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            // The arrow shows only when subType is 1. INVISIBLE rather than GONE keeps the same
            // layout space in every city row.
            0 -> {
                (holder as? CityViewHolder)?.nameText?.text = cities[position].cityName
                (holder as? CityViewHolder)?.arrowIcon?.visibility =
                    if (cities[position].subType == 1) View.VISIBLE else View.INVISIBLE
                // The tag carries the entity so that the shared itemClickListener can tell which
                // city was tapped without knowing the position.
                holder.itemView.tag = cities[position]
                holder.itemView.setOnClickListener(itemClickListener)
            }

            1 -> {
                (holder as? LabelViewHolder)?.label?.text = cities[position].cityName
                // Only the label whose text equals this fixed string gets a start-side location
                // icon. Every other label clears its drawables because holders are reused.
                if (cities[position].cityName == "当前位置") {
                    (holder as? LabelViewHolder)?.label?.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        R.drawable.location_city_tag, 0, 0, 0
                    )
                } else {
                    (holder as? LabelViewHolder)?.label?.setCompoundDrawables(null, null, null, null)
                }
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        return when (cities[position].type) {
            LocationCityType.CITY -> 0
            LocationCityType.LABEL -> 1
        }
    }

    override fun getItemCount(): Int {
        return cities.size
    }

    /**
     * Created once and shared by all city rows. If a tag is not an entity, the listener is still
     * called, with null.
     */
    private val itemClickListener = View.OnClickListener { v ->
        if (DoubleClickInterceptor.isNoDoubleClick(v)) {
            val item = v.tag as? LocationCityEntity
            listener?.onCityClick(v, item)
        }
    }

    companion object

    class CityViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameText: TextView = itemView.findViewById(R.id.city_name)
        val arrowIcon: ImageView = itemView.findViewById(R.id.city_arrow_right)
    }

    class LabelViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val label: TextView = itemView.findViewById(R.id.city_label_name)
    }

    class EmptyViewHolder(view: View) : RecyclerView.ViewHolder(view)

    interface OnCityClickListener {
        fun onCityClick(source: View?, city: LocationCityEntity?)
    }
}
