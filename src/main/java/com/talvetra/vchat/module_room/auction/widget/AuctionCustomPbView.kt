/*
 * A custom ConstraintLayout that inflates a step layout with a progress bar and a fixed horizontal
 * row of level steps. Each step shows a description over a cycling background icon, a value, and a
 * fire icon that is lit once the bar's progress reaches that step's value. Callers push levels
 * through setLevelList and progress through updateProgress, which rebinds the rows so the fire
 * icons follow the bar. getCurrentLevel matches the current auction's upgradeDiamond against the
 * adapter's level list and tags the chosen level, and clearReachedLevels resets that tag. The view
 * and its adapter share one progress bar and one icon array.
 */
package com.talvetra.vchat.module_room.auction.widget

import android.annotation.SuppressLint
import android.content.Context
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
import com.talvetra.vchat.module_room.auction.data.AuctionRoomTemplate
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.roomlink.room.entity.LevelInfoEntity

class AuctionCustomPbView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {

    private var progressBar: ProgressBar? = null
    var stepRecyclerView: RecyclerView? = null
    private var adapter: StepAdapter? = null
    /**
     * Icons are picked by position modulo the array size, so with four icons the level at index 5
     * gets the icon at index 1, both in row backgrounds and in getCurrentLevel.
     */
    private val stepIcons = arrayOf(
        R.drawable.tag_ql,
        R.drawable.icon_tmql,
        R.drawable.icon_zxql,
        R.drawable.icon_zdy
    )
    /**
     * The adapter must exist before initView, which attaches it and hands it the progress bar and
     * icons; in the other order the adapter calls would hit null and no list would be shown.
     */
    init {
        initAdapter()
        initView(context)
        afterInit()
    }



    private fun initAdapter() {
        adapter = StepAdapter()
    }

    private fun initView(context: Context?) {
        if (context == null) return

        // Inflated without a parent, so layout params are set by hand before addView; the
        // findViewById calls below then search the added children.
        val root = LayoutInflater.from(context).inflate(
            R.layout.include_progress_step_layout,
            null,
            false
        )

        root?.layoutParams =
            LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
            )

        addView(root)

        progressBar = findViewById(R.id.pb_progress)
        stepRecyclerView = findViewById(R.id.rlv_step)
        // Horizontal scrolling is turned off so the steps stay in one fixed row lined up with the
        // progress bar.
        stepRecyclerView?.layoutManager = object : LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false) {
            override fun canScrollHorizontally(): Boolean {
                return false
            }
        }
        stepRecyclerView?.adapter = adapter
        adapter?.setProgressBar(progressBar)
        adapter?.setStepIcons(stepIcons)
    }

    private fun afterInit() {

    }

    fun setLevelList(list: List<LevelInfoEntity>?) {
        adapter?.updateLevels(list)
    }

    fun updateProgress(current: Int, max: Int) {
        // Max is set before progress because ProgressBar clamps progress to the current max;
        // notifyDataSetChanged rebinds every row so its fire icon is checked against the new
        // progress.
        progressBar?.max = max
        progressBar?.progress = current
        adapter?.notifyDataSetChanged()
    }

    // Returns the highest level reached by the current auction's upgrade diamonds
    fun getCurrentLevel(): LevelInfoEntity? {
        // Returns null when there is no current auction or the adapter holds no levels.
        val currentAuction =
            AuctionRoomTemplate.getInstance().currentAuction ?: return null
        val upgradeDiamond = (currentAuction.upgradeDiamond)
        val levels = adapter?.getLevels()?.takeIf { it.isNotEmpty() } ?: return null
        val currentUnitPrice =
            levels.last().stepValue.toInt()
        // The search assumes levels are in ascending stepValue order. With values 100, 500 and
        // 1000, 1200 diamonds reaches the last level, gets icon index 2 and the reached flag; 600
        // diamonds stops at 1000 and returns the 500 level; 50 diamonds still returns the first
        // level. Only the last level ever gets the reached flag set.
        if (upgradeDiamond >= currentUnitPrice) {
            levels.last().run {
                indexMappingRess = stepIcons[(levels.size - 1) % stepIcons.size]
                reachCustomLevel = true
            }
            return levels.last()
        }
        levels.forEachIndexed { index, levelInfoEntity ->
            if (upgradeDiamond < levelInfoEntity.stepValue.toInt()) {
                return levels[if (index - 1 >= 0) (index - 1) else 0].apply {
                    indexMappingRess = stepIcons[(if (index - 1 >= 0) (index - 1) else 0) % stepIcons.size]
                }
            }
        }
        return null
    }

    fun clearReachedLevels() {
        // Clears the flag on the entities the adapter holds, since getCurrentLevel changes those
        // same objects in place.
        adapter?.getLevels()?.takeIf { it.isNotEmpty() }?.forEach {
            it.reachCustomLevel = false
        }
    }

    class StepAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        private var progressBar: ProgressBar? = null
        private var stepIcons: Array<Int>? = null
        private val levels = mutableListOf<LevelInfoEntity>()

        /**
         * The screen width left after 262dp is split into three gaps, and each item gets one gap
         * as its right margin.
         */
        private val itemMargin: Float =
            (DeviceInfo.getScreenWidth() - DeviceInfo.dpToPx(262f)) / 3f

        fun setProgressBar(progressBar: ProgressBar?) {
            this.progressBar = progressBar
        }

        fun setStepIcons(icons: Array<Int>?) {
            this.stepIcons = icons
        }

        /**
         * Returns the backing list itself, so changes callers make to its entries show up at the
         * next bind.
         */
        fun getLevels(): MutableList<LevelInfoEntity>{
            return this.levels
        }

        @SuppressLint("NotifyDataSetChanged")
        fun updateLevels(list: List<LevelInfoEntity>?) {
            // A null list keeps the previous levels, while an empty list clears the row.
            if (list == null) return
            this.levels.apply {
                clear()
                addAll(list)
                notifyDataSetChanged()
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_auction_step, parent, false)
            return StepViewHolder(view)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val step = levels?.get(position)
            step ?: return
            if (holder is StepViewHolder) {
                holder.stepDescText?.text = step.stepDesc
                stepIcons?.let {
                    holder.stepDescText?.background = DeviceInfo.getDrawable(it[position % it.size])
                }

                try {
                    // For example, 25000 is shown as "2.5w" and 9999 is shown as is; a value that
                    // can't be parsed falls through to the catch and is shown raw.
                    val stepValue = step.stepValue.toFloat()
                    // Values from 10000 up are shown in units of ten thousand
                    if (stepValue >= 10000) {
                        val wValue = stepValue / 10000f
                        holder.stepValueText?.text = String.format("%.1f", wValue) + "w"
                    } else {
                        holder.stepValueText?.text = step.stepValue
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    holder.stepValueText?.text = step.stepValue
                }

                (holder.itemView.layoutParams as RecyclerView.LayoutParams).apply {
                    rightMargin = itemMargin.toInt()
                    holder.itemView.layoutParams = this
                }

                // With progress 500, a step of 500 is lit; a step value that isn't numeric always
                // gets the default icon.
                progressBar?.let {
                    val stepNum = step.stepValue.toFloatOrNull()
                    if (stepNum != null && it.progress >= stepNum) {
                        holder.stepIcon?.setImageResource(R.drawable.icon_fire)
                    } else {
                        holder.stepIcon?.setImageResource(
                            R.drawable.icon_fire_defalut
                        )
                    }
                }
            }
        }

        override fun getItemCount(): Int = levels?.size ?: 0
    }

    class StepViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val stepValueText: TextView? = itemView.findViewById(R.id.tv_num_value)
        val stepIcon: ImageView? = itemView.findViewById(R.id.civ_step_icon)
        val stepDescText: TextView? = itemView.findViewById(R.id.tv_step_desc)
    }
}
