/*
 * Shows a drop-down popup that lists FilterItemEntity rows through a FilterAdapter, in single or
 * multi-select mode. While it is shown as a drop-down, the host Activity window is dimmed to half
 * alpha, and the dismiss listener restores full alpha. An item click first dismisses the popup and
 * then passes the item's name and position to the callback given to setOnItemClick.
 */
package com.talvetra.vchat.module_profile.view.dialog


import com.talvetra.vchat.module_profile.R
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.vchat.bb.common.dimen.DisplayUtils2
import com.talvetra.vchat.module_profile.model.data.entity.FilterItemEntity
import com.talvetra.vchat.module_profile.view.adapter.FilterAdapter

class RelationFilterPopup(
    val context: Context,
    val list: List<FilterItemEntity>,
    val popupWidth: Int = 0,
    val singleSelect: Boolean = true
) :
    PopupWindow(context) {

    private var recyclerView: RecyclerView? = null
    private var adapter: FilterAdapter? = null

    /**
     * A focusable, outside-touchable popup with a non-null background closes when the user touches
     * outside it. The transparent drawable keeps the layout's own look.
     */
    init {
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        isOutsideTouchable = true
        isFocusable = true
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val layoutId = R.layout.profile_relation_filter_pop
        val view = LayoutInflater.from(context)
                .inflate(layoutId,
                        null, false)
        contentView = view

        initRecyclerView(view)
    }

    /**
     * The window is dimmed only after the popup has been shown, and the dismiss listener set in
     * initRecyclerView undoes the dimming.
     */
    override fun showAsDropDown(anchor: View?, xoff: Int, yoff: Int) {
        super.showAsDropDown(anchor, xoff, yoff)
        setWindowAlpha(0.5f)
    }

    private fun setWindowAlpha(alpha: Float) {
        // The context must be an Activity, or this cast throws ClassCastException.
        val lp = ((context as Activity).window.attributes)
        lp.alpha = alpha
        (context as Activity).window.attributes = lp
    }

    private fun initRecyclerView(view: View) {
        recyclerView = view.findViewById(R.id.rv_item)
        recyclerView?.let {
            val layoutParam = it.layoutParams
            // With the default popupWidth of 0, the list is 130dp wide converted to pixels. A
            // positive value such as 400 is used directly as 400px.
            layoutParam.width = if (popupWidth > 0) popupWidth else DisplayUtils2.dpToPx(130f, context).toInt()
            adapter = FilterAdapter(list, singleSelect)
            it.layoutParams = layoutParam
            it.layoutManager = LinearLayoutManager(context)
            it.adapter = adapter
        }

        // The dismiss listener runs on every dismissal, whether from an outside tap or an item
        // click, so the window alpha always goes back to 1.
        setOnDismissListener {
            setWindowAlpha(1f)
        }
    }

    override fun dismiss() {
        super.dismiss()
    }

    /**
     * If rv_item is not in the layout, the adapter is null and no handler is registered. The popup
     * is dismissed before the caller sees the selection.
     */
    fun setOnItemClick(itemClick: (String, Int) -> Unit) {
        adapter?.setOnItemClick { name, _postion ->
            this.dismiss()
            itemClick(name, _postion)
        }
    }
}
