/*
 * Shows blind-date progress as a horizontal ProgressBar above a row of step labels, both fed from
 * the shared BlindDateDataStore response. The step row binds the response's loveInfo list once,
 * the first time the adapter reads it. anomalyProgress maps the cp1heartBeat value onto evenly
 * spaced node positions, sets the bar and raises one-shot callbacks. The fired state of those
 * callbacks lives in the store's flag lists, so the method can be called again each time the value
 * changes. The constructor inflates the views first and then makes one anomalyProgress call with
 * no callbacks.
 */
package com.talvetra.vchat.module_room.ui

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.bb.common.dimen.dpToPx
import com.talvetra.vchat.framework.log.VLog
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.module_room.blinddate.data.BlindDateDataStore
import com.talvetra.vchat.roomlink.room.api.response.ProgressInfo

class BlindDateProgressView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {

    private var progressBar: ProgressBar? = null
    private var stepRecyclerView: RecyclerView? = null
    /**
     * Created on first use in inflateViews and attached to stepRecyclerView there.
     */
    private val stepViewAdapter: StepAdapter by lazy { StepAdapter() }

    /**
     * Read once, on first access; later changes to the store's loveInfo do not reach the step row.
     */
    private val stepList: List<ProgressInfo> by lazy {
        val blindDateResponse = BlindDateDataStore.instance.getBlindDateResponse()

        val loveInfo = blindDateResponse?.loveInfo

        loveInfo ?: mutableListOf()
    }

    init {
        inflateViews(context)
        // Even with null callbacks this sets every flag whose point is already reached in the
        // store, so points passed before construction never fire later callbacks.
        anomalyProgress(null, null)
    }

    /**
     * Does nothing unless the current stage is STEP_HOLD_HANDS and loveInfo has entries.
     * noWalkStepView receives the remaining distance to the next node, and walkViewNotify fires
     * for each node newly reached.
     */
    fun anomalyProgress(noWalkStepView: ((Int) -> Unit)?, walkViewNotify: (() -> Unit)?) {

        var step: Int = BlindDateStage.STEP_HOLD_HANDS.stepValue

        val blindDateResponse = BlindDateDataStore.instance.getBlindDateResponse()
        val currentStageId = blindDateResponse?.currentStageId


        if (currentStageId == null || step != currentStageId) {
            return
        }

        val blindDateResponse1 = BlindDateDataStore.instance.getBlindDateResponse()
        // ci is the value placed on the bar; a missing response counts as 0.
        val ci: Int = blindDateResponse1?.cp1heartBeat ?: 0
        val blindDateResponse2 = BlindDateDataStore.instance.getBlindDateResponse()

        val loveInfo: List<ProgressInfo>? = blindDateResponse2?.loveInfo


        // ci 为当前心跳值

        val originLoveValue: MutableList<Int> by lazy { mutableListOf<Int>() }

        loveInfo?.let { loveIn ->
            originLoveValue.clear()
            loveIn.forEach {
                originLoveValue.add(it.stepValue)
            }
        }

        // Without nodes there is no maximum to scale against.
        if (originLoveValue.size == 0) {
            return
        }


        // The segment tests below compare ci against consecutive stepValues, so they expect
        // loveInfo in ascending order.
        val maxValue = originLoveValue.last()

        var currentProgress = 0f

        //        提取进度条节点对应 的具体的进度数值
        val percentNodeValue: MutableList<Float> by lazy { mutableListOf<Float>() }


        // These are aliases, not copies: adding to originList fills percentNodeValue.
        val loveValueList: MutableList<Int> = originLoveValue
        val originList: MutableList<Float> = percentNodeValue


        // Both flag lists come from the store and persist between calls. percentIndexList needs
        // one entry per node; have1000Points holds three entries per segment (0–2, 3–5, 6–8).
        val percentIndexList = BlindDateDataStore.instance.getPercentFlags()
        val have1000Points = BlindDateDataStore.instance.getStageFlags()



        percentNodeValue.clear()

        // Integer division: a last stepValue of 1000 with 4 nodes gives 333, so node positions
        // become 0, 333, 666, 999. A single node counts as one gap.
        var progress = maxValue / (loveValueList.size - 1).coerceAtLeast(1)

        // Node i is drawn at progress * i while its threshold is loveValueList[i]. Crossing a
        // threshold fires walkViewNotify once, so passing several nodes in one call gives several
        // calls.
        for (i in 0 until loveValueList.size) {
            originList.add(progress.toFloat() * i)
            if (!percentIndexList[i] && ci >= loveValueList[i]) {
                walkViewNotify?.invoke()
                percentIndexList[i] = true
            }
        }


        if (originList.size == 0) {
            return
        }


        // Only runs when cp1heartBeat is past the first stepValue but not past loveValueList[1];
        // values at or below the first node leave currentProgress at 0.
        if (ci > loveValueList[0] && ci <= loveValueList.getOrElse(1) { maxValue }) {

            // Scales from zero rather than from loveValueList[0]. With nodes 100, 1000, 3000, 6000
            // the positions are 0, 2000, 4000, 6000, and ci 500 gives 500 * 2000 / 1000 = 1000.
            currentProgress = (ci * originList[1]).toFloat() / loveValueList[1]

            //当前的进度多余1000
            if (ci > loveValueList[0] + 1000 || !(loveValueList[0] <= ci)) {

                // Inside this branch ci is more than 1000 past loveValueList[0], so the test
                // reduces to ci > 0. The distance to loveValueList[1] is then reported once, under
                // flag 2, when it is 1000 or less.
                if (ci > loveValueList[1] * 0 || !(loveValueList[0] + 1000 <= ci)) {
                    if (loveValueList[1] - ci <= 1000 && !have1000Points[2]) {
                        noWalkStepView?.invoke(loveValueList[1] - ci)
                        have1000Points[2] = true
                    }
                } else {
                    if (!have1000Points[1]) {
                        noWalkStepView?.invoke(loveValueList[1] - ci)
                        have1000Points[1] = true
                    }
                }

            } else {
                // ci is at most 1000 past the first node: with nodes 100 and 1000, ci 800 reports
                // 200 once under flag 0.
                if (!have1000Points[0]) {
                    noWalkStepView?.invoke(loveValueList[1] - ci)
                    have1000Points[0] = true
                }
            }

        } else if (ci > loveValueList.getOrElse(1) { maxValue } && ci <= loveValueList.getOrElse(2) { maxValue }) {
            // Interpolates between positions 1 and 2; with the nodes above, ci 2000 gives 2000 +
            // 1000 * 2000 / 2000 = 3000. getOrElse falls back to maxValue, so with only two nodes
            // this range is empty and the index 2 reads are never reached.
            currentProgress = (originList[1] + (ci - loveValueList[1]) * (originList[2] - originList[1]) / (loveValueList[2] - loveValueList[1])).toFloat()




            // Same reporting as the first segment, using flags 3, 4 and 5, measured from
            // loveValueList[1] toward loveValueList[2].
            if (ci > loveValueList[1] + 1000 || !(loveValueList[1] <= ci)) {

                if (ci > loveValueList[2] * 0 || !(loveValueList[1] + 1000 <= ci)) {
                    if (loveValueList[2] - ci <= 1000 && !have1000Points[5]) {
                        noWalkStepView?.invoke(loveValueList[2] - ci)
                        have1000Points[5] = true
                    }
                } else {
                    if (!have1000Points[4]) {
                        noWalkStepView?.invoke(loveValueList[2] - ci)
                        have1000Points[4] = true
                    }
                }

            } else {
                if (!have1000Points[3]) {
                    noWalkStepView?.invoke(loveValueList[2] - ci)
                    have1000Points[3] = true
                }
            }
        } else if (ci > loveValueList.getOrElse(2) { maxValue } && ci <= loveValueList.getOrElse(3) { maxValue }) {
            // Third segment, flags 6 to 8; with the four nodes above, ci 4500 gives 4000 + 1500 *
            // 2000 / 3000 = 5000.
            currentProgress = (originList[2] + (ci - loveValueList[2]) * (originList[3] - originList[2]) / (loveValueList[3] - loveValueList[2])).toFloat()

            if (ci > loveValueList[2] + 1000 || !(loveValueList[2] <= ci)) {

                if (ci > loveValueList[3] * 0 || !(loveValueList[2] + 1000 <= ci)) {
                    if (loveValueList[3] - ci <= 1000 && !have1000Points[8]) {
                        noWalkStepView?.invoke(loveValueList[3] - ci)
                        have1000Points[8] = true
                    }
                } else {
                    if (!have1000Points[7]) {
                        noWalkStepView?.invoke(loveValueList[3] - ci)
                        have1000Points[7] = true
                    }
                }

            } else {

                if (!have1000Points[6]) {
                    noWalkStepView?.invoke(loveValueList[3] - ci)
                    have1000Points[6] = true
                }
            }
        }


        // The last stepValue is the bar maximum; reaching it pins the bar full regardless of the
        // segment math.
        if (ci >= maxValue) {
            currentProgress = maxValue.toFloat()
        }

        // Truncated to whole units, so 1999.7 becomes 1999.
        val changeProgress = currentProgress.toInt()

        setProgressAndMax(changeProgress, maxValue)


        // Skips the log when maxValue is 0, where the percentage would be a division by zero.
        if (maxValue != 0) {
            VLog.error(
                "blindDateResponse",
                "用户刷的钱=${ci}  映射的钱 =${changeProgress}  最大的钱 = $maxValue  百分比是 = ${currentProgress / maxValue}"
            )
        }
    }

    /**
     * 给progressBar设置进度以及最大值
     *
     * @param pro ProgressBar里的progress
     * @param max ProgressBar里的max
     */
    private fun setProgressAndMax(pro: Int, max: Int) {
        // max is set first because ProgressBar clamps progress to its current max; in the reverse
        // order a new, higher progress could be cut to the old max.
        progressBar?.max = max
        //SDK版本>=24  ProgressBar 增加动画效果
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // On API 24 and above the bar animates from the old value; older versions jump
            // straight to it.
            progressBar?.setProgress(pro, true)
        } else {
            progressBar?.progress = pro
        }
    }


    private fun inflateViews(context: Context?) {
        if (null == context)
            return

        // Inflated without a parent, so the layout params of the XML root are dropped; they are
        // replaced below with match_parent on both axes.
        val inflate = LayoutInflater.from(context)
            .inflate(R.layout.include_progress_step_for_blind_date, null, false)

        inflate?.layoutParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.MATCH_PARENT
        )
        addView(inflate)

        // Looked up after addView, because findViewById searches this view's children.
        progressBar = findViewById(R.id.pb_progress)

        stepRecyclerView = findViewById(R.id.rlv_blind_date_pb)

        stepRecyclerView?.layoutManager = LinearLayoutManager(
            context, RecyclerView.HORIZONTAL, false
        )
        stepRecyclerView?.adapter = stepViewAdapter

        // Requests a rebind; stepList is first evaluated when the adapter counts its items.
        stepViewAdapter.notifyDataSetChanged()
    }

    /**
     * The item views are nullable, so a layout that lacks one of these ids just skips that part of
     * the binding.
     */
    inner class StepViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val heartView: ImageView? = itemView.findViewById(R.id.iv_small_heart)

        val stepNameView: TextView? = itemView.findViewById(R.id.tv_step_name)
        val stepValueView: TextView? = itemView.findViewById(R.id.tv_step_value)
    }

    inner class StepAdapter : RecyclerView.Adapter<StepViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StepViewHolder = StepViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_blind_date_pb_step, parent, false
            )
        )

        override fun getItemCount(): Int {
            return stepList.size
        }


        override fun onBindViewHolder(holder: StepViewHolder, position: Int) {
            val bindData = stepList[position] ?: return

            holder.stepNameView?.text = bindData.stepName
            // A stepValue of -1 shows no number; the heart is visible in both branches.
            if (-1 == bindData.stepValue) {
                holder.stepValueView?.text = ""
                holder.heartView?.visibility = View.VISIBLE
            } else {
                holder.stepValueView?.text = bindData.stepValue.toString()
                holder.heartView?.visibility = View.VISIBLE
            }

            // Every item except the last gets a right margin that spreads the leftover width
            // evenly. That width is the screen width minus 30dp, 22dp and 42dp per step, split
            // across size - 1 gaps, less 4dp; with 4 steps it is (width - 220dp) / 3 - 4dp.
            if (position != stepList.size - 1) {
                val screenWidth = DeviceInfo.INSTANCE.getScreenWidth()

                (holder.itemView.layoutParams as RecyclerView.LayoutParams).rightMargin =
                    ((screenWidth - dpToPx(30) - dpToPx(
                        11 * 2
                    ) - dpToPx(stepList.size * 14 * 3)) / (stepList.size - 1)) - dpToPx(3) - dpToPx(
                        1
                    )
            }

            // Set on every bind because holders are recycled; without the reset, a reused
            // first-item holder would keep its 15dp left margin.
            if (position == 0) {
                (holder.itemView.layoutParams as RecyclerView.LayoutParams).leftMargin = dpToPx(15)
            } else {
                (holder.itemView.layoutParams as RecyclerView.LayoutParams).leftMargin = 0
            }
        }
    }
}
