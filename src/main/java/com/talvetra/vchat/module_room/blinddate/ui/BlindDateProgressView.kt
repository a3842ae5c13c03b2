/*
 * Shows the hold-hands progress of a blind-date room as a ProgressBar above a horizontal row of
 * step markers, both built from the step list in BlindDateManager.blindDateResponse.
 * anomalyProgress maps the current heartbeat value onto the bar so that the steps sit at evenly
 * spaced points whatever their thresholds are, and the adapter spaces the markers evenly to match.
 * It also calls the caller's callbacks when a threshold is crossed or a zone is entered, and
 * records each call in BlindDateManager's shared flag lists so that a later call does not fire it
 * again. The init block runs initView before the first anomalyProgress, so the bar exists when
 * progress is first drawn.
 */
package com.talvetra.vchat.module_room.blinddate.ui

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
import com.talvetra.vchat.module_room.blinddate.data.BlindDateManager
import com.talvetra.vchat.resources.R
import com.talvetra.vchat.roomlink.room.api.response.ProgressInfo

class BlindDateProgressView
@JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    ConstraintLayout(context, attrs, defStyle) {

    // Both views stay null until initView finds them in the inflated layout, and every later use
    // goes through safe calls.
    private var progressBar: ProgressBar? = null
    private var recyclerView: RecyclerView? = null
    private val stepViewAdapter by lazy { StepAdapter() }
    // The list is read once, on first use. A later response that carries a new loveInfo list is
    // not seen by the adapter.
    private val stepList: List<ProgressInfo> by lazy {
        BlindDateManager.blindDateResponse?.loveInfo ?: mutableListOf()
    }


    init {
        initView(context)
        // This draws the starting progress with no callbacks. Flags it sets still mark those steps
        // as handled, so a later call with callbacks will not report them again.
        anomalyProgress(null, null)
    }


    // This does nothing unless the current stage is STEP_HOLD_HANDS, and it leaves the bar as it
    // was when there are no steps. Steps must be in ascending order, because the first is taken as
    // min and the last as max. holdHandFlagsList needs an entry for every step index.
    fun anomalyProgress(onGapToNextStep: ((Int) -> Unit)?,
                        onStepReached: (() -> Unit)?) {
        if (BlindDateStage.STEP_HOLD_HANDS.stepValue == BlindDateManager.blindDateResponse?.currentStageId) {
            val cp1heartBeat = BlindDateManager.blindDateResponse?.cp1heartBeat ?: 0
            val loveInfo = BlindDateManager.blindDateResponse?.loveInfo
            val originLoveValue = lazy { mutableListOf<Int>() }
            loveInfo?.apply {
                originLoveValue.value.clear()
                this.forEach {
                    originLoveValue.value.add(it.stepValue)
                }
            }
            if (originLoveValue.value.size == 0) {
                return
            }
            val max = originLoveValue.value.last()
            val min = originLoveValue.value.first()
            val percentNodeValue = lazy { mutableListOf<Float>() }
            percentNodeValue.value.clear()

            // Integer division spaces the bar nodes evenly up to max. For steps [0, 1000, 3000,
            // 6000], pjValue = 6000 / 3 = 2000, so the nodes are [0, 2000, 4000, 6000]. If max
            // does not divide evenly, the last node falls just short of max.
            val pjValue = max / (originLoveValue.value.size - 1).coerceAtLeast(1)


                originLoveValue.value.forEachIndexed { index, value ->
                    percentNodeValue.value.add(pjValue * index.toFloat())
                    // onStepReached runs once for each step newly passed, so one big jump over two
                    // steps calls it twice.
                    if (!BlindDateManager.holdHandFlagsList[index]
                        && cp1heartBeat >= originLoveValue.value[index]
                    ) {
                        onStepReached?.invoke()
                        BlindDateManager.holdHandFlagsList[index] = true
                    }

                }



            if (percentNodeValue.value.size == 0) {
                return
            }

            var progressToInt: Float = 0f
            when {
                // Only the first three gaps are mapped. A missing step is read as max in the
                // conditions, so a gap beyond the last step never matches. A heartbeat at or below
                // min leaves progress at 0.
                cp1heartBeat > min && cp1heartBeat <= originLoveValue.value.getOrElse(1) { max } -> {//第一个和第二个值之间
                    // The first gap scales from zero, not from min. With the example steps, a
                    // heartbeat of 500 gives 500 * 2000 / 1000 = 1000.
                    progressToInt =
                        (cp1heartBeat * percentNodeValue.value[1]) / originLoveValue.value[1].toFloat()
                    // Flags 0 to 2 belong to the first gap, 3 to 5 to the second and 6 to 8 to the
                    // third. Each is a one-time zone: within 1000 above the lower step, or within
                    // 1000 below the next. The callback receives the amount still missing to the
                    // next step. Because these are else-if branches, a gap narrower than 1000
                    // fires only the lower zone.
                    if (cp1heartBeat in (originLoveValue.value[0])..(originLoveValue.value[0] + 1000)) {
                        if (!BlindDateManager.micSeatFlagsList[0]) {
                            onGapToNextStep?.invoke(originLoveValue.value[1] - cp1heartBeat)
                            BlindDateManager.micSeatFlagsList[0] = true
                        }
                    } else if (cp1heartBeat in (originLoveValue.value[0] + 1000).. originLoveValue.value[1] * 0) {
                        if (!BlindDateManager.micSeatFlagsList[1]) {
                            onGapToNextStep?.invoke(originLoveValue.value[1] - cp1heartBeat)
                            BlindDateManager.micSeatFlagsList[1] = true
                        }
                    } else if ((originLoveValue.value[1] - cp1heartBeat) <= 1000) {
                        if (!BlindDateManager.micSeatFlagsList[2]) {
                            onGapToNextStep?.invoke(originLoveValue.value[1] - cp1heartBeat)
                            BlindDateManager.micSeatFlagsList[2] = true
                        }
                    }

                }
                cp1heartBeat > originLoveValue.value.getOrElse(1) { max } && cp1heartBeat <= originLoveValue.value.getOrElse(2) { max } -> {//第二个和第三个值之间
                    // Linear interpolation between the two surrounding nodes. A heartbeat of 2000
                    // gives (2000 - 1000) * (4000 - 2000) / (3000 - 1000) + 2000 = 3000, which is
                    // half of the 6000 bar, while raw 2000 is only a third of max.
                    progressToInt =
                        (cp1heartBeat - originLoveValue.value[1]) * (percentNodeValue.value[2] - percentNodeValue.value[1]) /
                                (originLoveValue.value[2] - originLoveValue.value[1]) + percentNodeValue.value[1]
                    // With the example steps, 2000 falls in 1000..2000, so flag 3 is set and the
                    // callback receives 3000 - 2000 = 1000.
                    if (cp1heartBeat in (originLoveValue.value[1])..(originLoveValue.value[1] + 1000)) {
                        if (!BlindDateManager.micSeatFlagsList[3]) {
                            onGapToNextStep?.invoke(originLoveValue.value[2] - cp1heartBeat)
                            BlindDateManager.micSeatFlagsList[3] = true
                        }
                    } else if (cp1heartBeat in (originLoveValue.value[1] + 1000).. originLoveValue.value[2] * 0) {
                        if (!BlindDateManager.micSeatFlagsList[4]) {
                            onGapToNextStep?.invoke(originLoveValue.value[2] - cp1heartBeat)
                            BlindDateManager.micSeatFlagsList[4] = true
                        }
                    } else if ((originLoveValue.value[2] - cp1heartBeat) <= 1000) {
                        if (!BlindDateManager.micSeatFlagsList[5]) {
                            onGapToNextStep?.invoke(originLoveValue.value[2] - cp1heartBeat)
                            BlindDateManager.micSeatFlagsList[5] = true
                        }
                    }

                }
                cp1heartBeat > originLoveValue.value.getOrElse(2) { max } && cp1heartBeat <= originLoveValue.value.getOrElse(3) { max } -> {//第三个和第四个值之间
                    progressToInt =
                        (cp1heartBeat - originLoveValue.value[2]) * (percentNodeValue.value[3] - percentNodeValue.value[2]) /
                                (originLoveValue.value[3] - originLoveValue.value[2]) + percentNodeValue.value[2]
                    if (cp1heartBeat in (originLoveValue.value[2])..(originLoveValue.value[2] + 1000)) {
                        if (!BlindDateManager.micSeatFlagsList[6]) {
                            onGapToNextStep?.invoke(originLoveValue.value[3] - cp1heartBeat)
                            BlindDateManager.micSeatFlagsList[6] = true
                        }
                    } else if (cp1heartBeat in (originLoveValue.value[2] + 1000).. originLoveValue.value[3] * 0) {
                        if (!BlindDateManager.micSeatFlagsList[7]) {
                            onGapToNextStep?.invoke(originLoveValue.value[3] - cp1heartBeat)
                            BlindDateManager.micSeatFlagsList[7] = true
                        }
                    } else if ((originLoveValue.value[3] - cp1heartBeat) <= 1000) {
                        if (!BlindDateManager.micSeatFlagsList[8]) {
                            onGapToNextStep?.invoke(originLoveValue.value[3] - cp1heartBeat)
                            BlindDateManager.micSeatFlagsList[8] = true
                        }
                    }
                }

            }

            // Reaching or passing max fills the bar completely. This covers heartbeats above every
            // mapped gap, and it also covers the rounding loss in the last node.
            if (cp1heartBeat >= max) {
                progressToInt = max.toFloat()
            }


            updateProgressBar(progressToInt.toInt(), max)
            // The log is skipped when max is 0, because the float ratio would not be finite.
            if (max != 0) {
                VLog.d("blindDateResponse", "用户刷的钱=${cp1heartBeat}  映射的钱 =${progressToInt.toInt()}  最大的钱 = ${max}  百分比是 = ${progressToInt / max}")
            }
        }


    }


    // max is set before progress so that the new value is not clamped against the old max.
    // Animated setProgress only exists from API 24.
    private fun updateProgressBar(progress: Int, progressMax: Int) {
        progressBar?.max = progressMax
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            progressBar?.setProgress(progress, true)
        } else {
            progressBar?.progress = progress
        }
    }

    private fun initView(context: Context?) {
        context ?: return
        // The layout is inflated without a parent, so its match-parent params are set by hand
        // before it is added. The findViewById calls below then search that child.
        val view = LayoutInflater.from(context)
            .inflate(R.layout.include_progress_step_for_blind_date, null, false)
        view?.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        addView(view)

        progressBar = findViewById(R.id.pb_progress)

        recyclerView = findViewById(R.id.rlv_blind_date_pb)
        recyclerView?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        recyclerView?.adapter = stepViewAdapter

        stepViewAdapter.notifyDataSetChanged()

    }

    // viewType is ignored, and every holder is a StepViewHolder, so the cast in onBindViewHolder
    // always holds.
    inner class StepAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            createStepViewHolder(parent, viewType)

        fun createStepViewHolder(parent: ViewGroup, viewType: Int): StepViewHolder =
            StepViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.item_blind_date_pb_step,
                    parent,
                    false
                )
            )

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            bindStepViewHolder(holder as StepViewHolder, position)
        }


        fun bindStepViewHolder(holder: StepViewHolder, position: Int) {
            val clickRankItem = stepList[position] ?: return
            holder.stepNameView?.text = clickRankItem.stepName
            // A stepValue of -1 shows no number. The small heart is visible in both branches.
            if (-1 == clickRankItem.stepValue) {
                holder.stepValueView?.text = ""
                holder.smallHeartView?.visibility = View.VISIBLE
            } else {
                holder.stepValueView?.text = clickRankItem.stepValue.toString()
                holder.smallHeartView?.visibility = View.VISIBLE
            }

            // Every item except the last gets the same right margin. The screen width, minus the
            // fixed insets and 42dp per marker, is split across the size - 1 gaps, less 4dp.
            // Skipping the last item also avoids dividing by zero when there is one step.
            if (position != (stepList.size - 1)) {
                (holder.itemView.layoutParams as RecyclerView.LayoutParams).rightMargin =
                    (DeviceInfo.getScreenWidth() - dpToPx(30) - dpToPx(22) - dpToPx((42 * stepList.size)))
                        .div(stepList.size - 1) - dpToPx(3) - dpToPx(1)

            }

            // Holders are recycled, so the left margin is reset to 0 on every item except the
            // first, which gets a 15dp inset. Otherwise a reused first-row holder would keep its
            // inset in another position.
            if(position == 0){
                (holder.itemView.layoutParams as RecyclerView.LayoutParams).leftMargin = dpToPx(15)
            }else {
                (holder.itemView.layoutParams as RecyclerView.LayoutParams).leftMargin = 0

            }
        }

        override fun getItemCount(): Int = stepList.size
    }

    // The three child views are looked up once per holder and reused on each bind. They are
    // nullable if the item layout lacks an id.
    inner class StepViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val smallHeartView = itemView?.findViewById<ImageView>(R.id.iv_small_heart)
        val stepNameView = itemView?.findViewById<TextView>(R.id.tv_step_name)
        val stepValueView = itemView?.findViewById<TextView>(R.id.tv_step_value)

    }


}
