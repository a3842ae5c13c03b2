/*
 * A RecyclerView adapter that shows day counts as selectable rows, with the last row replaced by
 * an editable field for a custom number. Selection is kept as one index, `selectedPosition`,
 * shared by every row. Title taps and input clicks go through `selectDay`, which rebinds every
 * row. Focusing the input goes through `updateSelection`, which refreshes only the old row and
 * styles the focused one in place. Typed text is kept in `customText` and put back on each bind.
 * `getSelectedDay` turns the selection into a day count, or -1.
 */
package com.talvetra.vchat.module_room.auction.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.core.util.Pair
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.framework.util.KeyboardUtil2
import com.talvetra.vchat.framework.util.TextFormatUtils
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.util.DoubleClickInterceptor

class AuctionDurationAdapter(private var listener: DurationListener? = null) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    interface DurationListener {

    }

    /**
     * Holds one entry per row. The last entry only reserves the slot for the custom input, so its
     * value is never shown or returned.
     */
    private val dayList = mutableListOf<Int>()
    private var context: Context? = null
    /**
     * -1 means nothing is selected; a value equal to dayList.size - 1 means the custom input is
     * selected.
     */
    private var selectedPosition = -1
    /**
     * Holds the custom input's text outside any holder, so the text survives when rows are
     * recycled and rebound.
     */
    private var customText: String? = null
    /**
     * A null or empty list leaves zero rows. `selectedPosition` and `customText` are not reset, so
     * an old index can point at a different day after a new list.
     */
    fun setDays(list: List<Int>?) {
        dayList.clear()
        if (list != null && !list.isEmpty()) {
            dayList.addAll(list)
        }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        context = parent.context
        val layoutId: Int = R.layout.auction_product_time_item
        val view = LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
        return ProductViewHolder(view)
    }

    override fun getItemCount(): Int {
        return dayList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val productHolder = holder as ProductViewHolder
        // With days [1, 3, 7, 30], rows 0 to 2 show "1天", "3天" and "7天", and row 3 shows the
        // input; 30 is never displayed.
        if (position == dayList.size - 1) {
            productHolder.inputView.visibility = View.VISIBLE
            productHolder.titleView.visibility = View.GONE
            productHolder.inputView.setHintTextColor(Color.BLACK)
            // Restoring the text on every bind also fires the text watcher, which writes the same
            // value back to customText.
            productHolder.inputView.setText(customText ?: "")
            productHolder.inputView.hint = "自定义"
        } else {
            productHolder.inputView.visibility = View.GONE
            productHolder.titleView.visibility = View.VISIBLE
            productHolder.titleView.text = "" + dayList[position] + "天"
        }
        // 选中的状态
        if (position == selectedPosition) {
            // One drawable is set on both views because only one of them is visible per row. If
            // `createGradientDrawable` returns null, the row keeps whatever background it already
            // had.
            val gradientDrawable: GradientDrawable? = TextFormatUtils.createGradientDrawable(Pair("0,0.5", "255,221,0"), Pair("1,0.5", "255,188,43"))
            gradientDrawable?.let {
                it.cornerRadius = DeviceInfo.getResources2().getDimensionPixelSize(R.dimen.dimens_25_dp).toFloat()
                productHolder.titleView.background = it
                productHolder.inputView.background = it
            }
            productHolder.titleView.setTextColor(AppEnvironment.getColor(R.color.color_FFFFFF))
            productHolder.inputView.setTextColor(AppEnvironment.getColor(R.color.color_FFFFFF))
        } else {
            val gradientDrawable: GradientDrawable? = TextFormatUtils.createGradientDrawable(Pair("0,0.5", "243,243,243"), Pair("1,0.5", "243,243,243"))
            gradientDrawable?.let {
                it.cornerRadius = DeviceInfo.getResources2().getDimensionPixelSize(R.dimen.dimens_25_dp).toFloat()
                productHolder.titleView.background = it
                productHolder.inputView.background = it
            }
            productHolder.titleView.setTextColor(AppEnvironment.getColor(R.color.color_000000))
            productHolder.inputView.setTextColor(AppEnvironment.getColor(R.color.color_FFFFFF))
        }

        // Only gaining focus on the custom row counts. Instead of a full rebind, the row is styled
        // here directly, with a white hint, after `updateSelection` refreshes the previously
        // selected row.
        productHolder.inputView.onFocusChangeListener = View.OnFocusChangeListener { v: View, hasFocus: Boolean ->
            if (!hasFocus) {
                return@OnFocusChangeListener
            }
            if (position == dayList.size - 1) {
                updateSelection(position, holder.itemView)
                val gradientDrawable: GradientDrawable? = TextFormatUtils.createGradientDrawable(Pair("0,0.5", "255,221,0"), Pair("1,0.5", "255,188,43"))
                gradientDrawable?.let {
                    it.cornerRadius = DeviceInfo.getResources2().getDimensionPixelSize(R.dimen.dimens_25_dp).toFloat()
                    productHolder.titleView.background = it
                    productHolder.inputView.background = it
                }
                productHolder.inputView.setHintTextColor(Color.WHITE)
                productHolder.titleView.setTextColor(AppEnvironment.getColor(R.color.color_FFFFFF))
                productHolder.inputView.setTextColor(AppEnvironment.getColor(R.color.color_FFFFFF))
            }
        }

        productHolder.inputView.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Every watcher writes to the one shared `customText`, whichever row it was added
                // on.
                customText = "$s"
            }
        })

        // `selectDay` runs only when `DoubleClickInterceptor` reports the click is not a repeat;
        // the title click below has no such guard.
        productHolder.inputView.setOnClickListener { v: View -> if (!DoubleClickInterceptor.isNoDoubleClick(v)) return@setOnClickListener else selectDay(position, holder.itemView) }

        productHolder.titleView.setOnClickListener { v: View -> selectDay(position, holder.itemView) }
    }

    /**
     * If the custom row is selected, "15" gives 15, while "" or "abc" gives -1; the
     * `NumberFormatException` is caught. Otherwise the result is the row's day, or -1 with no
     * selection. With an empty list and no selection, size - 1 and `selectedPosition` are both -1,
     * so the custom branch runs.
     */
    fun getSelectedDay(): Int? {
        if (selectedPosition == dayList.size - 1) {
            return try {
                if (TextUtils.isEmpty(customText)) {
                    -1
                } else {
                    customText?.toInt()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                -1
            }
        }
        return if (selectedPosition == -1) {
            -1
        } else dayList[selectedPosition]
    }

    /**
     * Choosing the row that is already selected does nothing. Otherwise every row is rebound so
     * the old and new rows swap styles. The keyboard is hidden unless the custom row was chosen.
     */
    private fun selectDay(position: Int, view: View) {
        if (selectedPosition == position) return
        selectedPosition = position
        notifyDataSetChanged()
        if (selectedPosition != dayList.size - 1) {
            KeyboardUtil2.hideSoftInput(view)
        }
    }

    // Only the previously selected item is refreshed; the caller restyles the new one itself
    private fun updateSelection(position: Int, view: View) {
        val lastPosition = selectedPosition
        if (lastPosition == position) return
        selectedPosition = position
        if (lastPosition >= 0) {
            notifyItemChanged(lastPosition)
        }
        if (selectedPosition != dayList.size - 1) {
            KeyboardUtil2.hideSoftInput(view)
        }
    }


    /**
     * Every row layout contains both views; `onBindViewHolder` decides which one is visible.
     */
    class ProductViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val inputView: EditText
        val titleView: TextView

        init {
            inputView = itemView.findViewById<View>(R.id.auction_product_input) as EditText
            titleView = itemView.findViewById<View>(R.id.auction_product_title) as TextView
        }
    }
}
