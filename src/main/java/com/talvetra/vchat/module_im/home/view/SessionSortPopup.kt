/*
 * Shows a drop-down popup with three sort options for the session list and keeps the chosen one in
 * the shared UnreadCounter.count as 0, 1 or 2. The create factory inflates the layout and hands it
 * to the constructor, whose init finds the rows, wires their click handlers and styles them from
 * the current count. A tap stores the new value, restyles the rows, calls the sort listener, logs
 * the choice and closes the popup. Because dismiss clears the listener, setSortListener must be
 * called again before each showing; the host window's alpha changes on show and goes back to 1.0
 * on dismiss.
 */
package com.talvetra.vchat.module_im.home.view

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.talvetra.vchat.R
import com.talvetra.vchat.module_im.dialog.SessionMessageResortDialog
import com.talvetra.vchat.satistics.log.ContactsStatsLogger
import com.talvetra.vchat.util.DoubleClickInterceptor

/**
 * The fourth PopupWindow argument makes the popup focusable, and both dimensions wrap the inflated
 * layout.
 */
class SessionSortPopup(
    private var activity: FragmentActivity?,
    contentView: View,
    private var dimBackground: Boolean,
    private var sendShareBlock: (String) -> Unit
) : PopupWindow(contentView, WRAP_CONTENT, WRAP_CONTENT, true) {

    companion object {
        fun create(
            activity: FragmentActivity?,
            dimBackground: Boolean,
            sendShareBlock: (String) -> Unit
        ): SessionSortPopup {
            // Inflates with the activity as context and no parent, and the constructor wires the
            // result in its init block.
            val contentView = View.inflate(activity, R.layout.dialog_session_gift_resort_layout, null)
            return SessionSortPopup(activity, contentView, dimBackground, sendShareBlock)
        }
    }

    private var containerLayout: LinearLayout? = null

    private var sortByLastTimeView: View? = null
    private var sortByLastTimeTitle: TextView? = null
    private var sortByLastTimeSelected: ImageView? = null

    private var sortByOnlineView: View? = null
    private var sortByOnlineTitle: TextView? = null
    private var sortByOnlineSelected: ImageView? = null

    private var sortByInRoomView: View? = null
    private var sortByInRoomTitle: TextView? = null
    private var sortByInRoomSelected: ImageView? = null

    /**
     * Called after a row tap and set to null by dismiss.
     */
    private var sortListener: SessionMessageResortDialog.SortTypeChangedListener? = null


    /**
     * Placed after every field declaration because Kotlin runs property initializers and init
     * blocks in source order; if it came first, the null initializers would overwrite the views
     * that initViews finds.
     */
    init {
        initViews()
    }

    fun setSortListener(sortListener: SessionMessageResortDialog.SortTypeChangedListener?) {
        this.sortListener = sortListener
    }

    /**
     * Shows the popup under the anchor, then sets the activity window's alpha from dimBackground:
     * true gives 1, false gives 0.5.
     */
    override fun showAsDropDown(anchor: View?) {
        super.showAsDropDown(anchor)
        setWindowAlpha(if (dimBackground) 1f else 0.5f)
    }

    private fun initViews() {
        containerLayout = contentView.findViewById(R.id.ll_container)
        sortByLastTimeView = contentView.findViewById(R.id.session_msg_sort_by_last_time)
        sortByLastTimeTitle = contentView.findViewById(R.id.session_msg_sort_by_last_time_title)
        sortByLastTimeSelected = contentView.findViewById(R.id.session_msg_sort_by_last_time_selected)

        sortByOnlineView = contentView.findViewById(R.id.session_msg_sort_by_online)
        sortByOnlineTitle = contentView.findViewById(R.id.session_msg_sort_by_online_title)
        sortByOnlineSelected = contentView.findViewById(R.id.session_msg_sort_by_online_selected)

        sortByInRoomView = contentView.findViewById(R.id.session_msg_sort_by_in_room)
        sortByInRoomTitle = contentView.findViewById(R.id.session_msg_sort_by_in_room_title)
        sortByInRoomSelected = contentView.findViewById(R.id.session_msg_sort_by_in_room_selected)

        sortByLastTimeView?.setOnClickListener {
            // A tap that DoubleClickInterceptor.isNoDoubleClick rejects for this view changes
            // nothing.
            if(!DoubleClickInterceptor.isNoDoubleClick(it)){
                return@setOnClickListener
            }
            // The listener runs before dismiss because dismiss sets sortListener to null. The
            // logged code is the stored value plus one, so count 0 logs 1.
            UnreadCounter.count = 0
            updateSelection()
            sortListener?.onSortTypeChangedListener()
            ContactsStatsLogger.instance.reportMsgFilterClick(1)
            dismiss()
        }

        sortByOnlineView?.setOnClickListener {

            UnreadCounter.count = 1
            updateSelection()
            sortListener?.onSortTypeChangedListener()
            ContactsStatsLogger.instance.reportMsgFilterClick(2)
            dismiss()
        }

        sortByInRoomView?.setOnClickListener {
            UnreadCounter.count = 2
            updateSelection()
            sortListener?.onSortTypeChangedListener()
            ContactsStatsLogger.instance.reportMsgFilterClick(3)
            dismiss()
        }
        // Styles the rows from the stored value before the first showing, so reopening marks the
        // last choice.
        updateSelection()

        // Restores full window alpha however the popup closes, including a touch outside it.
        setOnDismissListener {
            setWindowAlpha(1.0f)
        }
        isOutsideTouchable = true
        isTouchable = true
    }

    /**
     * After this, taps reach no listener until setSortListener is called again.
     */
    override fun dismiss() {
        super.dismiss()
        sortListener = null
    }

    // 0: last message time, 1: online time, 2: in room
    private fun updateSelection() {
        // A value outside 0 to 2 matches no branch and leaves every row styled as before.
        when (UnreadCounter.count){
            0 -> {
                highlightOption(sortByLastTimeTitle, sortByLastTimeSelected)
                resetOption(sortByOnlineTitle, sortByOnlineSelected)
                resetOption(sortByInRoomTitle, sortByInRoomSelected)
            }
            1 -> {
                resetOption(sortByLastTimeTitle, sortByLastTimeSelected)
                highlightOption(sortByOnlineTitle, sortByOnlineSelected)
                resetOption(sortByInRoomTitle, sortByInRoomSelected)
            }
            2 -> {
                resetOption(sortByLastTimeTitle, sortByLastTimeSelected)
                resetOption(sortByOnlineTitle, sortByOnlineSelected)
                highlightOption(sortByInRoomTitle, sortByInRoomSelected)
            }
        }
    }

    private fun highlightOption(selectedTitle: TextView?, selectedIcon: ImageView?) {
        selectedTitle?.setTextColor(Color.parseColor("#24BDFF"))
        selectedIcon?.visibility = View.VISIBLE
    }

    private fun resetOption(selectedTitle: TextView?, selectedIcon: ImageView?) {
        selectedTitle?.setTextColor(Color.parseColor("#242323"))
        selectedIcon?.visibility = View.GONE
    }

    /**
     * 设置窗口透明度,0.0为完全透明，1.0为完全不透明
     */
    private fun setWindowAlpha(alpha: Float) {
        // Writes the params back through setAttributes, because changing the returned object alone
        // does not update the window.
        val attrs = (activity as Activity).window.attributes
        attrs.alpha = alpha
        (activity as Activity).window.attributes = attrs
    }
}
