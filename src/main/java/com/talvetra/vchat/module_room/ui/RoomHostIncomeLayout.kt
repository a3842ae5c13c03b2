/*
 * Shows the host's coin income in a room as a draggable overlay that switches between a full bar
 * and a compact mini bar. updateIncome reads the income entries from RoomStateManager and hides
 * the layout unless custom mode is on, the user is on the host mic and a host-type entry has a
 * non-empty coin value. A posted runnable collapses the full bar to the mini bar 3000 ms after it
 * is shown, and tapping the mini bar expands it again. A vertical drag moves both bars together,
 * and the new top margin is written to RoomStateManager.barHeight. attach inflates the ViewStub on
 * first use and then calls updateIncome.
 */
package com.talvetra.vchat.module_room.ui

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.TextView

import com.talvetra.vchat.bb.common.dimen.DisplayUtils2
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.module_room.activity.RoomActivity
import com.talvetra.vchat.roomlink.room.RoomMemberManager
import com.talvetra.vchat.roomlink.room.RoomStateManager
import com.talvetra.vchat.roomlink.room.api.response.RoomInComeInfo
import com.talvetra.vchat.roomlink.room.api.response.RoomInComeType

import kotlin.math.abs

class RoomHostIncomeLayout(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    private var fullBar: TextView? = null

    private var miniBar: TextView? = null

    private var gotoLink: String? = null

    private var downY: Float = 0f

    private var lastY: Float = 0f

    /**
     * Whether the full bar should be shown; autoHideTask clears it, while showFullBar and a first
     * update set it.
     */
    private var expanded: Boolean = true

    private var canAutoHide: Boolean = true

    /**
     * Smallest top, in px, a dragged bar may reach.
     */
    private val topLimit: Int = DisplayUtils2.dpToPx(10, null)

    /**
     * A dragged bar's bottom must stay more than this many px above the layout's bottom.
     */
    private val bottomLimit: Int = DisplayUtils2.dpToPx(60, null)

    /**
     * Vertical travel between ACTION_DOWN and ACTION_UP beyond this counts as a drag rather than a
     * tap.
     */
    private val touchSlop by lazy {
        ViewConfiguration.get(AppEnvironment.context).scaledTouchSlop
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        fullBar = findViewById(R.id.room_host_income_full_bar)
        miniBar = findViewById(R.id.room_host_income_mini_bar)

        // Restores the position saved by the last committed drag so both bars start there.
        val barHeight = RoomStateManager.getInstance().barHeight

        val miniBarLayoutParams = miniBar?.layoutParams as? LayoutParams
        if(null != miniBarLayoutParams){
            miniBarLayoutParams.topMargin = barHeight
            miniBar?.layoutParams = miniBarLayoutParams
        }

        val fullBarLayoutParams = fullBar?.layoutParams as? LayoutParams
        if(null != fullBarLayoutParams){
            fullBarLayoutParams.topMargin = barHeight
            fullBar?.layoutParams = fullBarLayoutParams
        }
    }

    private fun showFullBar(){

        expanded = true

        canAutoHide = false

        miniBar?.visibility = View.GONE

        fullBar?.visibility = View.VISIBLE

        // Removing before posting keeps at most one collapse pending, so the 3000 ms restart from
        // this tap.
        removeCallbacks(autoHideTask)

        postDelayed(autoHideTask,3000)
    }

    private fun openGoto(){

        ServiceManager.gotoHelperService?.gotoPage(context,gotoLink)
    }

    fun updateIncome() {

        if(!RoomStateManager.getInstance().isCustomMode){
            visibility = View.GONE
            return
        }

        var coin:String? = null

        // With several host-type entries, the last one wins for both the coin text and the link.
        RoomStateManager.getInstance().incomeInfo?.forEach { info ->

            if(info.type == RoomInComeType.HOST_TYPE.value){

                coin = info.coinVal
                gotoLink = info.goto
            }
        }

        if(!RoomMemberManager.getInstance().isSelfOnHostMic ||
            TextUtils.isEmpty(coin)){
            visibility = View.GONE
            return
        }

        // Read before visibility is set below: true when the layout was hidden, so this call
        // reveals it.
        val firstUpdate = (visibility != View.VISIBLE)

        visibility = View.VISIBLE

        fullBar?.text = coin
        miniBar?.text = coin

        if(firstUpdate){

            removeCallbacks(autoHideTask)

            postDelayed(autoHideTask,3000)

        } else {

            // Expanded but with the full bar hidden, the block below will reveal it, so the
            // collapse timer restarts.
            if(expanded && fullBar?.visibility != View.VISIBLE){

                removeCallbacks(autoHideTask)

                postDelayed(autoHideTask,3000)
            }
        }

        // Once autoHideTask has cleared expanded, later updates only refresh the text and the mini
        // bar stays shown.
        if(firstUpdate || expanded){

            expanded = true

            fullBar?.visibility = View.VISIBLE

            miniBar?.visibility = View.GONE

        } else {

            fullBar?.visibility = View.GONE

            miniBar?.visibility = View.VISIBLE
        }
    }

    private fun getCurrentTargetView(): View? {

        // The mini bar is checked first; null makes onTouchEvent return super's result untouched.
        return if(miniBar?.visibility == View.VISIBLE){
            miniBar
        } else if(fullBar?.visibility == View.VISIBLE){
            fullBar
        } else {
            null
        }
    }

    // realMove stores the new position as top margin; otherwise the bars are only offset while dragging
    private fun moveBar(dy: Int, realMove: Boolean) {

        if(realMove){

            // miniBar.top already includes the offsets applied during the drag, so adding the last
            // dy gives the final position, e.g. top 100 plus dy 5 stores 105.
            val y = (miniBar?.top ?: 0) + dy

            RoomStateManager.getInstance().barHeight = y

            val miniBarLayoutParams = miniBar?.layoutParams as? LayoutParams

            if(null != miniBarLayoutParams){
                miniBarLayoutParams.topMargin = y
                miniBar?.layoutParams = miniBarLayoutParams
            }

            val fullBarLayoutParams = fullBar?.layoutParams as? LayoutParams

            if(null != fullBarLayoutParams){
                fullBarLayoutParams.topMargin = y
                fullBar?.layoutParams = fullBarLayoutParams
            }

        } else {

            // offsetTopAndBottom moves the views without a layout pass; a layout pass can put them
            // back at their margins until a commit updates those.
            miniBar?.offsetTopAndBottom(dy)

            fullBar?.offsetTopAndBottom(dy)
        }
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {

        val consumed = super.onTouchEvent(event)

        val targetView = getCurrentTargetView() ?: return consumed

        if(event == null) return consumed

        when(event.action){

            MotionEvent.ACTION_DOWN -> {

                // Only a press inside the shown bar returns true, which makes this view receive
                // the following MOVE and UP events.
                if(event.x >= targetView.left && event.x <= targetView.left + targetView.measuredWidth &&
                    event.y >= targetView.top && event.y <= targetView.top + targetView.measuredHeight){

                    downY = event.y

                    lastY = event.y

                    return true
                }
            }

            MotionEvent.ACTION_CANCEL,
            MotionEvent.ACTION_MOVE -> {

                // dy is measured from the previous event, so each move shifts the bars
                // incrementally.
                val dy = event.y - lastY

                // A step that would cross a limit is dropped, but lastY still advances, so the bar
                // resumes from the finger's new spot.
                if(targetView.top + dy >= topLimit &&
                    targetView.bottom + dy < measuredHeight - bottomLimit){

                    moveBar(dy.toInt(),event.action == MotionEvent.ACTION_CANCEL)
                } else if(event.action == MotionEvent.ACTION_CANCEL){

                    // A cancelled drag outside the limits still commits the current position, with
                    // zero extra movement.
                    moveBar(0,true)
                }

                lastY = event.y
            }

            MotionEvent.ACTION_UP ->{

                // beyond the touch slop the gesture is a drag, otherwise a tap
                if(touchSlop < abs(event.y - downY)){

                    // Commits the drag: the last step is applied if it stays within the limits,
                    // and the offset position becomes the new top margin.
                    val dy = event.y - lastY

                    if(targetView.top + dy >= topLimit &&
                        targetView.bottom + dy < measuredHeight - bottomLimit){

                        moveBar(dy.toInt(),true)
                    } else {

                        moveBar(0,true)
                    }

                    lastY = event.y

                } else if(miniBar?.visibility == View.VISIBLE){

                    // A tap on the mini bar expands it and restarts the collapse timer.
                    showFullBar()

                } else if(fullBar?.visibility == View.VISIBLE){

                    // A tap on the full bar opens the link captured by the last updateIncome.
                    openGoto()
                }
            }
        }

        return consumed
    }

    /**
     * Collapses to the mini bar; with expanded now false, later updates keep the mini bar.
     */
    private val autoHideTask = Runnable {
        expanded = false
        fullBar?.visibility = View.GONE
        miniBar?.visibility = View.VISIBLE
        canAutoHide = false
    }

    companion object {

        @JvmStatic
        fun attach(roomActivity: RoomActivity, viewStub: ViewStub?) {

            if(!RoomStateManager.getInstance().isCustomMode){
                roomActivity.hostIncomeLayout?.visibility = View.GONE
                return
            }

            var hasCountItem = false

            RoomStateManager.getInstance().incomeInfo?.forEach { info ->

                if(info.type == RoomInComeType.HOST_TYPE.value){
                    hasCountItem = true
                }
            }

            // With no host-type entry, the stub is never inflated.
            if(!hasCountItem){
                roomActivity.hostIncomeLayout?.visibility = View.GONE
                return
            }

            // A ViewStub can be inflated only once, so the result is cached on the activity and
            // reused.
            if(roomActivity.hostIncomeLayout == null){
                roomActivity.hostIncomeLayout = viewStub?.inflate() as? RoomHostIncomeLayout
            }

            // updateIncome repeats the checks and also requires the user to be on the host mic.
            roomActivity.hostIncomeLayout?.updateIncome()
        }
    }
}
