/*
 * Shows a focusable popup that lists level options and passes the tapped level string to
 * sendShareBlock. create inflates the layout, and init wires the list and adapter straight away,
 * so selectLevel works on any built instance. The isOwner and isEditable flags are copied onto the
 * adapter once, at construction.
 */
package com.talvetra.vchat.module_im.dialog

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.vchat.l.R
import com.talvetra.vchat.module_im.adapter.FilterOptionAdapter

class FamilyLevelPopup(
    contentView: View,
    private val isOwner: Boolean,
    private val isEditable: Boolean,
    val sendShareBlock: (String) -> Unit
) : PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true) {
    companion object {

        fun create(
            activity: FragmentActivity?,
            isOwner: Boolean,
            isEditable: Boolean,
            sendShareBlock: (String) -> Unit
        ): FamilyLevelPopup? {

            val rootView = View.inflate(activity, R.layout.dialog_create_famliy_level, null)
            return FamilyLevelPopup(rootView,isOwner,isEditable, sendShareBlock)
        }
    }

    private var recyclerView: RecyclerView? = null
    private var adapter: FilterOptionAdapter? = null

    init {
        setupViews()
    }

    private fun setupViews() {

        recyclerView = contentView.findViewById(R.id.rv_levle_limit)
        // Each cast to Activity needs the view to have been inflated with an Activity context; any
        // other context throws ClassCastException here.
        val decoration = DividerItemDecoration(contentView.context as Activity, DividerItemDecoration.VERTICAL)
        ContextCompat.getDrawable(
            contentView.context as Activity,
            R.drawable.famliy_limit_recyclerview_divider
        )?.let { decoration.setDrawable(it) }
        recyclerView?.addItemDecoration(decoration)
        recyclerView?.addItemDecoration(decoration)
        recyclerView?.layoutManager = LinearLayoutManager(contentView.context as Activity)
        adapter = FilterOptionAdapter()
        // The adapter reads these flags when it binds rows, so changing them later needs a rebind.
        adapter?.genderEnabled = isOwner
        adapter?.zeroBasedEnabled = isEditable
        recyclerView?.adapter = adapter
        adapter?.setListener(object : FilterOptionAdapter.OptionClickListener {
            override fun onOptionSelected(level: String) {
            sendShareBlock.invoke(level)

            }
        })
        // With focusable set in the constructor, this lets a tap outside the popup dismiss it.
        this.isOutsideTouchable = true

        // 确保弹框可以被触摸
        this.isTouchable = true

    }

    /**
     * The level must be a decimal integer string, or toInt throws. One index drives both the
     * scroll and the highlight, so "3" scrolls to row 3 and marks it selected.
     */
    fun selectLevel(level:String){
        val index = level.toInt()

        recyclerView?.scrollToPosition(index)
        adapter?.setSelectedIndex(index)
    }
}
