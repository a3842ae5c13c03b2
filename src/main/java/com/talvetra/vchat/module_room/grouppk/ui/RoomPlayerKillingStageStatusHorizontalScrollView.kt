/*
 * Keeps a row of four stage labels highlighted and scrolled to match the current game stage.
 * setCurrentStage records the stage and either aligns at once or, if the view has not been
 * measured yet, posts the alignment to run after layout. Alignment highlights each label for a
 * stage already reached and scrolls just far enough to bring the current label's overflowing edge
 * into view.
 */
package com.talvetra.vchat.module_room.grouppk.ui

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.HorizontalScrollView
import android.widget.TextView
import com.talvetra.vchat.module_room.R

class RoomPlayerKillingStageStatusHorizontalScrollView(context: Context, attributeSet: AttributeSet) : HorizontalScrollView(context, attributeSet) {
    private var startItem: TextView? = null
    private var chooseItem: TextView? = null
    private var pkItem: TextView? = null
    private var awardItem: TextView? = null
    private var currentStage = 0
    private val alignRunnable = Runnable { scrollToCurrentItem() }

    /**
     * Passes the touch to the scroll view, then reports it as unhandled.
     */
    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        super.onTouchEvent(ev)
        return false
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        bindItems()
    }

    private fun bindItems() {
        startItem = findViewById(R.id.room_player_killing_top_start_item)
        chooseItem = findViewById(R.id.room_player_killing_top_choose_item)
        pkItem = findViewById(R.id.room_player_killing_top_pk_item)
        awardItem = findViewById(R.id.room_player_killing_top_award_item)
    }

    fun setCurrentStage(stage: Int) {
        currentStage = stage
        removeCallbacks(alignRunnable)
        if (measuredWidth > 0) {
            scrollToCurrentItem()
        } else {
            post(alignRunnable)
        }
    }

    private fun scrollToCurrentItem() {
        highlightItem(currentStage > 0, chooseItem)
        highlightItem(currentStage > 1, pkItem)
        highlightItem(currentStage > 2, awardItem)
        // Stages 3 and 4 both map to the award label; any other value stops after highlighting.
        val item = when (currentStage) {
            0 -> startItem
            1 -> chooseItem
            2 -> pkItem
            3, 4-> awardItem
            else -> null
        } ?: return
        // With a 300px viewport at scrollX 0 and a label ending at 420, the right overshoot is 120
        // and the view scrolls right by that amount. A label starting at 50 while scrollX is 100
        // scrolls left by 50.
        val right2LeftExceeds = item.right - scrollX - measuredWidth
        val left2LeftExceeds = item.left - scrollX
        if (right2LeftExceeds > 0) {
            smoothScrollBy(right2LeftExceeds, 0)
        } else if (left2LeftExceeds < 0) {
            smoothScrollBy(left2LeftExceeds, 0)
        }
    }

    private fun highlightItem(highlight: Boolean, textView: TextView?) {
        if (highlight) {
            textView?.setShadowLayer(3F, 0F, 0F, Color.parseColor("#b300f1f7"))
            textView?.setTextColor(Color.parseColor("#ff00f1f7"))
        } else {
            textView?.setShadowLayer(0F, 0F, 0F, 0)
            textView?.setTextColor(Color.parseColor("#FFF3F5F2"))
        }
    }
}
