/*
 * Lets the user pick one of four orderings for the session list, stored as an index from 0 to 3 in
 * SequenceHolder. onViewReady finds the title and check views, then initData wires the clicks and
 * calls getLoadingDialog to highlight the row matching the stored index. Each option tap stores
 * its index, refreshes the highlight, notifies the listener set by setSortListener, reports the
 * choice to ContactsStatsLogger as index plus one, and dismisses. Both dismiss paths clear the
 * listener, so a caller must set it again each time the dialog is shown.
 */
package com.talvetra.vchat.module_im.dialog

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.talvetra.vchat.bb.common.fragment.BaseFullFadeDialogFragment
import com.talvetra.vchat.res.R
import com.talvetra.vchat.module_im.SequenceHolder
import com.talvetra.vchat.satistics.log.ContactsStatsLogger
import com.talvetra.vchat.util.DoubleClickInterceptor

class SessionMessageResortDialog : BaseFullFadeDialogFragment() {

    private var lastTimeItem: View? = null
    private var lastTimeTitle: TextView? = null
    private var lastTimeCheck: ImageView? = null

    private var onlineItem: View? = null
    private var onlineTitle: TextView? = null
    private var onlineCheck: ImageView? = null

    private var inRoomItem: View? = null
    private var inRoomTitle: TextView? = null
    private var inRoomCheck: ImageView? = null

    private var unreadItem: View? = null
    private var unreadTitle: TextView? = null
    private var unreadCheck: ImageView? = null

    override fun getLayoutId() = R.layout.dialog_session_msg_resort_layout

    override fun onViewReady(view: View) {
        lastTimeItem = view.findViewById(R.id.session_msg_sort_by_last_time)
        lastTimeTitle = view.findViewById(R.id.session_msg_sort_by_last_time_title)
        lastTimeCheck = view.findViewById(R.id.session_msg_sort_by_last_time_selected)
        onlineItem = view.findViewById(R.id.session_msg_sort_by_online)
        onlineTitle = view.findViewById(R.id.session_msg_sort_by_online_title)
        onlineCheck = view.findViewById(R.id.session_msg_sort_by_online_selected)
        inRoomItem = view.findViewById(R.id.session_msg_sort_by_in_room)
        inRoomTitle = view.findViewById(R.id.session_msg_sort_by_in_room_title)
        inRoomCheck = view.findViewById(R.id.session_msg_sort_by_in_room_selected)
        unreadItem = view.findViewById(R.id.session_msg_sort_by_unread)
        unreadTitle = view.findViewById(R.id.session_msg_sort_by_unread_title)
        unreadCheck = view.findViewById(R.id.session_msg_sort_by_unread_selected)
    }

    override fun initData() {
        contentView?.setOnClickListener(::onRootClick)

        lastTimeItem?.setOnClickListener(::onLastTimeClick)
        onlineItem?.setOnClickListener(::onOnlineClick)
        inRoomItem?.setOnClickListener(::onInRoomClick)
        unreadItem?.setOnClickListener(::onUnreadClick)

        getLoadingDialog()
    }

    /**
     * Selected look: the title switches to the highlight colour and the check mark becomes
     * visible. dimItem reverses both, using GONE so the hidden mark takes no space.
     */
    private fun highlightItem(title: TextView?, check: ImageView?) {
        title?.setTextColor(Color.parseColor("#24BDFF"))
        check?.visibility = View.VISIBLE
    }

    private fun dimItem(title: TextView?, check: ImageView?) {
        title?.setTextColor(Color.parseColor("#242323"))
        check?.visibility = View.GONE
    }

    /**
     * 按当前排序方式刷新各选项的选中状态
     */
    private fun getLoadingDialog() {
        // Each branch highlights exactly one row and dims the other three, so every branch resets
        // all four rows. An index outside 0 to 3 matches no branch and leaves every row as it was.
        when (SequenceHolder.getSequence()) {
            0 -> {
                highlightItem(lastTimeTitle, lastTimeCheck)
                dimItem(onlineTitle, onlineCheck)
                dimItem(inRoomTitle, inRoomCheck)
                dimItem(unreadTitle, unreadCheck)
            }
            1 -> {
                dimItem(lastTimeTitle, lastTimeCheck)
                highlightItem(onlineTitle, onlineCheck)
                dimItem(inRoomTitle, inRoomCheck)
                dimItem(unreadTitle, unreadCheck)
            }
            2 -> {
                dimItem(lastTimeTitle, lastTimeCheck)
                dimItem(onlineTitle, onlineCheck)
                highlightItem(inRoomTitle, inRoomCheck)
                dimItem(unreadTitle, unreadCheck)
            }
            3 -> {
                dimItem(lastTimeTitle, lastTimeCheck)
                dimItem(onlineTitle, onlineCheck)
                dimItem(inRoomTitle, inRoomCheck)
                highlightItem(unreadTitle, unreadCheck)
            }
        }
    }

    /**
     * Clearing the listener here means any click handled after this point finds no listener to
     * call; dismiss below does the same for the other close path.
     */
    override fun dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss()
        listener = null
    }

    override fun dismiss() {
        super.dismiss()
        listener = null
    }

    interface SortTypeChangedListener {
        fun onSortTypeChangedListener()
    }

    private var listener: SortTypeChangedListener? = null

    fun setSortListener(sortListener: SortTypeChangedListener?) {
        listener = sortListener
    }

    private fun onRootClick(view: View) {
        // When DoubleClickInterceptor.isNoDoubleClick rejects the tap, the dialog stays open.
        if (!DoubleClickInterceptor.isNoDoubleClick(view)) return
        dismissAllowingStateLoss()
    }

    private fun onLastTimeClick(view: View) {
        // Order matters here. The new index is stored before the listener runs, so a listener that
        // reads SequenceHolder sees the new ordering. The listener also runs before dismissal
        // clears it. The reported code is 1, which is index 0 plus one; the other handlers follow
        // the same pattern with 2, 3 and 4.
        SequenceHolder.setSequence(0)
        getLoadingDialog()
        listener?.onSortTypeChangedListener()
        ContactsStatsLogger.instance.reportMsgFilterClick(1)
        dismissAllowingStateLoss()
    }

    private fun onOnlineClick(view: View) {
        SequenceHolder.setSequence(1)
        getLoadingDialog()
        listener?.onSortTypeChangedListener()
        ContactsStatsLogger.instance.reportMsgFilterClick(2)
        dismissAllowingStateLoss()
    }

    private fun onInRoomClick(view: View) {
        SequenceHolder.setSequence(2)
        getLoadingDialog()
        listener?.onSortTypeChangedListener()
        ContactsStatsLogger.instance.reportMsgFilterClick(3)
        dismissAllowingStateLoss()
    }

    private fun onUnreadClick(view: View) {
        SequenceHolder.setSequence(3)
        getLoadingDialog()
        listener?.onSortTypeChangedListener()
        ContactsStatsLogger.instance.reportMsgFilterClick(4)
        dismissAllowingStateLoss()
    }

    companion object

}
