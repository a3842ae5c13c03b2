/*
 * Shows a drop-down popup with four session-list options and keeps the chosen one in
 * SequenceHolder as 0 to 3, where 3 is the unread-only choice. The create factory inflates the
 * layout and hands it to the constructor, whose init finds the rows, wires their click handlers
 * and styles them from the stored value. A tap stores the new value, restyles the rows, calls the
 * sort listener, logs the choice and closes the popup. Because dismiss clears the listener,
 * setSortListener must be called again before each showing; the window's alpha changes on show and
 * goes back to 1.0 on dismiss.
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
import com.talvetra.vchat.module_im.SequenceHolder
import com.talvetra.vchat.satistics.log.ContactsStatsLogger
import com.talvetra.vchat.util.DoubleClickInterceptor

/**
 * The fourth PopupWindow argument makes the popup focusable, and both dimensions wrap the inflated
 * layout.
 */
class SessionSortWithUnreadPopup(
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
        ): SessionSortWithUnreadPopup {
            // The activity passed here becomes contentView.context, which setWindowAlpha later
            // casts to Activity.
            val contentView = View.inflate(activity, R.layout.dialog_session_msg_resort_layout, null)
            return SessionSortWithUnreadPopup(activity, contentView, dimBackground, sendShareBlock)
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

    private var sortByUnreadView: View? = null
    private var sortByUnreadTitle: TextView? = null
    private var sortByUnreadSelected: ImageView? = null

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
     * Shows the popup under the anchor, then sets the window's alpha from dimBackground: true
     * gives 1, false gives 0.5.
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

        sortByUnreadView = contentView.findViewById(R.id.session_msg_sort_by_unread)
        sortByUnreadTitle = contentView.findViewById(R.id.session_msg_sort_by_unread_title)
        sortByUnreadSelected = contentView.findViewById(R.id.session_msg_sort_by_unread_selected)

        sortByLastTimeView?.setOnClickListener {
            // A tap that DoubleClickInterceptor.isNoDoubleClick rejects for this view changes
            // nothing.
            if(!DoubleClickInterceptor.isNoDoubleClick(it)){
                return@setOnClickListener
            }
            // The listener runs before dismiss because dismiss sets sortListener to null. Each row
            // logs its stored value plus one, so sequence 0 logs 1 and sequence 3 logs 4.
            SequenceHolder.setSequence(0)
            updateSelection()
            sortListener?.onSortTypeChangedListener()
            //最近消息
            ContactsStatsLogger.instance.reportMsgFilterClick(1)
            dismiss()
        }

        sortByOnlineView?.setOnClickListener {

            SequenceHolder.setSequence(1)
            updateSelection()
            sortListener?.onSortTypeChangedListener()
            //上线时间
            ContactsStatsLogger.instance.reportMsgFilterClick(2)
            dismiss()
        }

        sortByInRoomView?.setOnClickListener {
            SequenceHolder.setSequence(2)
            updateSelection()
            sortListener?.onSortTypeChangedListener()
            //对方是否在房
            ContactsStatsLogger.instance.reportMsgFilterClick(3)
            dismiss()
        }

        sortByUnreadView?.setOnClickListener {
            // Value 3 selects unread only; readers of SequenceHolder.getSequence() must handle it as
            // well as 0 to 2.
            SequenceHolder.setSequence(3)
            updateSelection()
            sortListener?.onSortTypeChangedListener()
            //只看未读
            ContactsStatsLogger.instance.reportMsgFilterClick(4)
            dismiss()
        }
        // Styles the rows from SequenceHolder before the first showing, so reopening marks the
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

    // 0: last message time, 1: online time, 2: in room, 3: unread only
    private fun updateSelection() {
        // Each branch highlights one row and resets the other three; a value outside 0 to 3
        // matches none and leaves every row as before.
        when (SequenceHolder.getSequence()){
            0 -> {
                highlightOption(sortByLastTimeTitle, sortByLastTimeSelected)
                resetOption(sortByOnlineTitle, sortByOnlineSelected)
                resetOption(sortByInRoomTitle, sortByInRoomSelected)
                resetOption(sortByUnreadTitle, sortByUnreadSelected)
            }
            1 -> {
                resetOption(sortByLastTimeTitle, sortByLastTimeSelected)
                highlightOption(sortByOnlineTitle, sortByOnlineSelected)
                resetOption(sortByInRoomTitle, sortByInRoomSelected)
                resetOption(sortByUnreadTitle, sortByUnreadSelected)
            }
            2 -> {
                resetOption(sortByLastTimeTitle, sortByLastTimeSelected)
                resetOption(sortByOnlineTitle, sortByOnlineSelected)
                highlightOption(sortByInRoomTitle, sortByInRoomSelected)
                resetOption(sortByUnreadTitle,sortByUnreadSelected)
            }
            3 -> {
                resetOption(sortByLastTimeTitle, sortByLastTimeSelected)
                resetOption(sortByOnlineTitle, sortByOnlineSelected)
                resetOption(sortByInRoomTitle, sortByInRoomSelected)
                highlightOption(sortByUnreadTitle, sortByUnreadSelected)
            }
        }
    }

    /**
     * Sets the title to one fixed color and shows the check icon.
     */
    private fun highlightOption(selectedTitle: TextView?, selectedIcon: ImageView?) {
        selectedTitle?.setTextColor(Color.parseColor("#24BDFF"))
        selectedIcon?.visibility = View.VISIBLE
    }

    /**
     * Sets the title to another fixed color and removes the icon from layout with GONE.
     */
    private fun resetOption(selectedTitle: TextView?, selectedIcon: ImageView?) {
        selectedTitle?.setTextColor(Color.parseColor("#242323"))
        selectedIcon?.visibility = View.GONE
    }

    /**
     * 设置窗口透明度,0.0为完全透明，1.0为完全不透明
     */
    private fun setWindowAlpha(alpha: Float) {
        // Reaches the window through the context the view was inflated with, which create supplies
        // as the activity.
        val attrs = (contentView.context as Activity).window.attributes
        // Writes the params back through setAttributes on the next line, because changing the
        // returned object alone does not update the window.
        attrs.alpha = alpha
        (contentView.context as Activity).window.attributes = attrs
    }
}
