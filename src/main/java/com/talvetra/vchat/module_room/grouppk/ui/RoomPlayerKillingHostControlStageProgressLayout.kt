/*
 * Lays out labelled stage markers along a progress bar and fills the bar up to the current stage.
 * setStages stores the labels and builds one marker image and one text label per stage. Their
 * positions come from the bar's measured width, so building waits on a posted runnable until the
 * bar has been measured. setCurrentStage sets the bar's percentage and swaps marker images by
 * comparing each marker's index tag with the stage.
 */
package com.talvetra.vchat.module_room.grouppk.ui

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.talvetra.vchat.bb.common.dimen.DisplayUtils2
import com.talvetra.vchat.module_room.R

class RoomPlayerKillingHostControlStageProgressLayout(context: Context, attributeSet: AttributeSet) : FrameLayout(context, attributeSet) {
    private var progressBar: ProgressBar? = null
    private var stages: List<String>? = null
    private var currentStage = 0
    /**
     * Shared runnable, removed before each post and on detach, so at most one deferred build is
     * pending.
     */
    private val alignRunnable = Runnable { buildStageViews() }

    override fun onFinishInflate() {
        super.onFinishInflate()

        progressBar = findViewById(R.id.room_player_killing_host_control_progress_bar)
    }

    fun setStages(stages: List<String>?) {
        // Removes every child after the first, clearing the markers and labels from an earlier
        // call.
        while (childCount > 1) {
            removeViewAt(childCount - 1)
        }
        this.stages = stages
        removeCallbacks(alignRunnable)
        if ((progressBar?.measuredWidth ?: 0) > 0) {
            buildStageViews()
        } else {
            post(alignRunnable)
        }
    }

    fun setCurrentStage(currentStage: Int) {
        // 阶段4与阶段3显示在同一位置
        this.currentStage = if (currentStage == 4) 3 else currentStage
        val stages = stages
        if (stages == null || stages.size <= 0) {
            return
        }
        // Percentage of the stage among evenly spaced markers: with five stages and stage 2, 2 *
        // 100 / 4 gives 50.
        progressBar?.progress = this.currentStage * 100 / (stages.size - 1)
        for(index in 0 until childCount) {
            val child = getChildAt(index)
            if (child is ImageView) {
                // Only ImageViews are checked here; the TextView labels also carry index tags but
                // are skipped.
                if (child.tag as Int <= this.currentStage) {
                    child.setImageResource(R.drawable.room_player_killing_host_control_stage_progress_tag)
                } else {
                    child.setImageResource(R.drawable.room_player_killing_host_control_stage_progress_unreach_tag)
                }
            }
        }
    }

    private fun buildStageViews() {
        val stages = stages ?: return
        for(index in stages.indices) {
            val stageImageView = ImageView(context)
            val ivLayoutParams = LayoutParams(DisplayUtils2.dpToPx(18, null), DisplayUtils2.dpToPx(18, null))
            // Places the 18dp marker so its centre sits on the stage's point: with a 600px bar,
            // five stages and index 2, 600 / 4 * 2 gives 300, plus the bar's left margin, minus
            // 9dp (half the marker).
            ivLayoutParams.leftMargin = (progressBar?.measuredWidth ?: 0) / (stages.size - 1) * index +
                    ((progressBar?.layoutParams as? LayoutParams)?.leftMargin ?: 0) -
                    DisplayUtils2.dpToPx(9, null)
            stageImageView.layoutParams = ivLayoutParams
            if (currentStage >= index) {
                stageImageView.setImageResource(R.drawable.room_player_killing_host_control_stage_progress_tag)
            } else {
                stageImageView.setImageResource(R.drawable.room_player_killing_host_control_stage_progress_unreach_tag)
            }
            stageImageView.tag = index
            addView(stageImageView)

            val stageTextView = TextView(context)
            stageTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12F)
            stageTextView.setTextColor(Color.parseColor("#242323"))
            stageTextView.text = stages[index]
            val tvLayoutParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            tvLayoutParams.topMargin = DisplayUtils2.dpToPx(18, null)
            // Centres the label under its marker by taking the marker centre and subtracting half
            // the measured text width; the 18dp top margin puts it below the marker.
            tvLayoutParams.leftMargin = ivLayoutParams.leftMargin + DisplayUtils2.dpToPx(9, null) -
                    ((stageTextView.paint?.measureText(stages[index]) ?: 0F) / 2).toInt()
            stageTextView.layoutParams = tvLayoutParams
            stageTextView.tag = index
            addView(stageTextView)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        removeCallbacks(alignRunnable)
    }
}
