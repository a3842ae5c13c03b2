/*
 * Supplies a RecyclerView with one column of text options taken from one of three fixed lists,
 * highlights the row at the selected index, and reports taps on a row's text through
 * OptionClickListener. The list is chosen by two flags and recomputed each time options is read.
 * Item count, bound text and click payloads therefore all follow the flags' current values.
 */
package com.talvetra.vchat.module_im.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.talvetra.vchat.R
import com.talvetra.vchat.util.DoubleClickInterceptor

class FilterOptionAdapter :RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val genderOptions = listOf("不限","男","女")
    private val zeroBasedOptions = listOf("0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23", "24", "25", "26", "27", "28", "29","30", "31", "32", "33", "34", "35", "36", "37", "38", "39", "40")
    private val oneBasedOptions =  listOf("1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23", "24", "25", "26", "27", "28", "29","30", "31", "32", "33", "34", "35", "36", "37", "38", "39", "40")

    /**
     * Gender takes precedence, so when both flags are true the gender list is shown. Neither flag
     * notifies the adapter, so a caller that changes one must refresh it, because getItemCount and
     * the bound text change with the flag.
     */
    var genderEnabled = false
    var zeroBasedEnabled = false

    val options :List<String>
        get() = if (genderEnabled){
            genderOptions
        }else if (zeroBasedEnabled){
            zeroBasedOptions
        }else{
            oneBasedOptions
        }

    private var listener: OptionClickListener? = null
    /**
     * Starts at 0, so the first row is highlighted until setSelectedIndex is called.
     */
    private var selectedIndex = 0;

    fun setListener(onItemClickLitener: OptionClickListener) {
        this.listener = onItemClickLitener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = createLabelHolder(parent,viewType)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindLabelHolder(holder as LabelViewHolder,position)
    }

    fun createLabelHolder(parent: ViewGroup, viewType: Int): LabelViewHolder{
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.famliy_limit_adapter_item,parent,false)
        return LabelViewHolder(view)
    }

    override fun getItemCount(): Int = options.size

    fun bindLabelHolder(holder: LabelViewHolder, position: Int){
        // findViewById yields a platform type, so a layout without that id leaves the row blank
        // rather than crashing.
        if (holder.label != null) {
            if (position == selectedIndex) {
                holder.label.setTextColor(Color.parseColor("#24BDFF"))
            } else {
                holder.label.setTextColor(Color.parseColor("#242323"))
            }
            holder.label.text = options[position]
            // The click handler is attached only if a listener was set before this bind, and rows
            // bound earlier get none until they are rebound. The option text is read when the tap
            // happens, so it reflects the flags at that moment.
            if (listener != null) {
                holder.label.setOnClickListener {
                    // Taps the interceptor rejects as repeats are dropped without reaching the
                    // listener.
                    if (!DoubleClickInterceptor.isNoDoubleClick(it)) {
                        return@setOnClickListener
                    }
                    listener!!.onOptionSelected(options[position])
                }
            }
        }
    }


    class LabelViewHolder(itemView:View):RecyclerView.ViewHolder(itemView){
        val label = itemView.findViewById<TextView>(R.id.activity_create_family_item_txt)
    }

    fun setSelectedIndex(selectedIndex: Int) {
        this.selectedIndex = selectedIndex
        // Only the newly selected row is rebound here.
        notifyItemChanged(selectedIndex)
    }

    interface OptionClickListener{
        fun onOptionSelected(v: String)
    }
}
