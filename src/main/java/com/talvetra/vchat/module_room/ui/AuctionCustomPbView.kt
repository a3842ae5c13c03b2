/*
 * A ConstraintLayout that inflates a progress bar and a horizontal step list, and lights each
 * auction step's fire icon once the bar's progress reaches that step's value. The view gives its
 * ProgressBar and icon array to a StepAdapter. setLevelList fills the steps, and updateProgress
 * sets the bar and rebinds every row so the icons follow the new progress. getCurrentLevel checks
 * the current auction's accumulated diamonds against the same step list to find the step reached,
 * tagging it with an icon from stepIcons.
 */
package com.talvetra.vchat.module_room.ui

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
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.module_room.auction.data.AuctionRoomTemplate
import com.talvetra.vchat.roomlink.room.entity.LevelInfoEntity

/**
 * 拍卖台阶设置进度条
 */
class AuctionCustomPbView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0

) :
    ConstraintLayout(context, attrs, defStyleAttr) {


    private var progressBar: ProgressBar? = null


    var stepRecyclerView: RecyclerView? = null

    private var stepAdapter: StepAdapter? = null

    /**
     * Icons repeat by index modulo the array size, so a fifth step (index 4) reuses the first icon
     * because 4 % 4 = 0.
     */
    private var stepIcons = arrayOf<Int>(
        R.drawable.tag_ql,
        R.drawable.icon_tmql,
        R.drawable.icon_zxql,
        R.drawable.icon_zdy
    )


    /**
     * initAdapter must run before initView, because initView attaches the adapter to the list and
     * hands it the progress bar and icons.
     */
    init {
        initAdapter()
        initView(context);
        initExtra()

    }

    private fun initAdapter() {


        stepAdapter = StepAdapter()

    }

    private fun initView(context: Context?) {


        if (context == null) return


        // Inflated without a parent, so layout params are set by hand before the view is added.
        val view = LayoutInflater.from(context)
            .inflate(R.layout.include_progress_step_layout, null, false)

        view?.layoutParams = LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        );
        addView(view)

        progressBar = findViewById(R.id.pb_progress)



        stepRecyclerView = findViewById(R.id.rlv_step);


        // Scrolling is disabled, so every step stays fixed; the item margins below spread the
        // steps across the screen instead.
        stepRecyclerView?.layoutManager =
            object : LinearLayoutManager(context, HORIZONTAL, false) {
                override fun canScrollHorizontally(): Boolean {
                    return false
                }
            }


        stepRecyclerView?.adapter = stepAdapter
        stepAdapter?.let { adapter ->
            progressBar?.let {
                adapter.setProgressBar(it)
            }
        }



        stepAdapter?.setStepIcons(stepIcons)


    }

    private fun initExtra() {


    }

    /**
     * 设置等级列表
     */
    fun setLevelList(list: MutableList<LevelInfoEntity>?) {

        stepAdapter?.setLevelList(list)
    }


    /**
     * 更新进度条
     */
    fun updateProgress(progress: Int, max: Int) {

        // Max is set before progress because ProgressBar clamps progress to the current max.
        progressBar?.max = max

        progressBar?.progress = progress

        stepAdapter?.apply {

            // A full rebind is needed because each row's fire icon depends on the bar's current
            // progress.
            notifyDataSetChanged()
        }


    }


    class StepAdapter internal constructor() : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


        private var progressBar: ProgressBar? = null

        private var stepIcons: Array<Int>? = null

        private var levelList: MutableList<LevelInfoEntity> = mutableListOf()

        /**
         * Screen width minus 262dp, split into three equal right margins; if the width is 1080px
         * and dpToPx(262f) returns 786, each margin is (1080 - 786) / 3 = 98px.
         */
        private val itemMarginRight =
            (DeviceInfo.getScreenWidth() - DeviceInfo.dpToPx(262f)) / 3f

        fun getLevelList(): MutableList<LevelInfoEntity> {
            return levelList
        }

        fun setProgressBar(progressBar: ProgressBar?) {
            this.progressBar = progressBar
        }

        fun setStepIcons(stepIcons: Array<Int>?) {
            this.stepIcons = stepIcons
        }

        /**
         * A null list is ignored and the old steps stay. Otherwise the contents are replaced in
         * place, so the list returned by getLevelList is the same object before and after.
         */
        public fun setLevelList(list: MutableList<LevelInfoEntity>?) {

            list?.let { levelItemList ->

                levelList?.apply {
                    clear()
                    addAll(levelItemList)
                    notifyDataSetChanged()

                }
            }
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {

            val item =
                LayoutInflater.from(parent.context).inflate(R.layout.item_auction_step, parent, false)
            return StepViewHolder(item)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {


            val levelInfoEntity = levelList[position] ?: return


            when (holder) {
                is StepViewHolder -> {

                    val viewHolder = holder as StepViewHolder


                    //等级说明
                    viewHolder?.getDescView()?.apply {

                        text = levelInfoEntity.stepDesc
                    }

                    stepIcons?.let {

                        viewHolder?.getDescView()?.apply {

                            // The description background comes from the icon array, repeating by
                            // row position.
                            background = DeviceInfo.getDrawable(it[(position % it.size)])
                        }
                    }

                    //需要钻石明细
                    try {

                        // toFloat throws on non-numeric text; the catch below then shows the raw
                        // string.
                        var value = levelInfoEntity.stepValue.toFloat()

                        // Values of 10000 or more are shown in units of ten thousand with one
                        // decimal, so 25000 becomes "2.5w"; smaller values are shown unchanged.
                        if (value >= 10000) {

                            viewHolder?.getValueView()?.apply {
                                text = "${String.format("%.1f", value / 10000)}w"
                            }

                        } else {

                            viewHolder?.getValueView()?.apply {
                                text = levelInfoEntity.stepValue
                            }
                        }


                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                        viewHolder?.getValueView()?.apply {
                            text = levelInfoEntity.stepValue
                        }
                    }



                    // 设置item间距
                    (holder.itemView.layoutParams as RecyclerView.LayoutParams).apply {

                        // Every row gets the same right margin, the last one included.
                        rightMargin = itemMarginRight.toInt()

                        holder.itemView.layoutParams = this
                    }

                    progressBar?.let { pb ->


                        val stepNum = levelInfoEntity.stepValue.toFloatOrNull()

                        // Raw progress is compared with the step value, not a fraction of max, so
                        // step values must use the same units as the bar's progress.
                        if (stepNum != null && pb.progress >= stepNum) {

                            viewHolder?.getIconView()?.apply {


                                setImageResource(R.drawable.icon_fire)
                            }

                        } else {


                            viewHolder?.getIconView()?.apply {
                                setImageResource(R.drawable.icon_fire_defalut)
                            }
                        }
                    }

                }
            }
        }

        override fun getItemCount(): Int = levelList?.size ?: 0

    }


    class StepViewHolder constructor(view: View) : RecyclerView.ViewHolder(view) {


        private var valueText = view.findViewById<TextView>(R.id.tv_num_value)

        private var iconView = view.findViewById<ImageView>(R.id.civ_step_icon)

        private var descText = view.findViewById<TextView>(R.id.tv_step_desc)

        fun getValueView(): TextView? {

            return valueText
        }

        fun getIconView(): ImageView? {

            return iconView
        }


        fun getDescView(): TextView? {

            return descText
        }

    }

    /**
     * Returns the highest step whose value is at or below the current auction's upgradeDiamond
     * total. If the total is below every step, it returns the first step. It returns null when
     * there is no current auction or the step list is empty. Unlike the adapter, toInt here throws
     * on a non-numeric step value.
     */
    fun getCurrentLevel(): LevelInfoEntity? {

        var auctionItemEntity = AuctionRoomTemplate.currentAuction

        if (auctionItemEntity != null) {


            //当前拍卖品累计获得钻石数量
            var subtotalDiamond = auctionItemEntity.upgradeDiamond ?: 0

            //找出当前所处等级
            stepAdapter?.getLevelList()?.apply {

                if (isEmpty())
                {
                    return null
                }

                //取最后一项判断是否达到最大自定义等级
                var tempLevelItem = this[this.size - 1]


                // The last step is checked first so that reaching the top sets reachCustomLevel.
                // For example, with steps 100, 500 and 1000 and a total of 1200, the 1000 step is
                // returned and flagged.
                if (subtotalDiamond >= tempLevelItem.stepValue.toInt()) {

                    tempLevelItem.indexMappingRess = stepIcons[(size - 1) % stepIcons.size]
                    tempLevelItem.reachCustomLevel =true

                    return tempLevelItem

                }

                // Finds the first step above the total and steps back one. With 600 diamonds, 1000
                // at index 2 is the first step above, so index 1 (500) is returned. With 50, index
                // 0 is already above, the index is clamped to 0, and the first step is returned
                // even though it is not reached.
                forEachIndexed { index, levelInfoEntity ->


                    if (subtotalDiamond < levelInfoEntity.stepValue.toInt()) {

                        var tempIndex = index - 1

                        if (tempIndex < 0) {
                            tempIndex = 0
                        }

                        var itemLevelItem = this[tempIndex]
                        // The icon index uses the same modulo as the adapter's row backgrounds, so
                        // the returned step carries the icon shown for that row.
                        itemLevelItem.indexMappingRess = stepIcons[tempIndex % stepIcons.size]

                        return itemLevelItem
                    }
                }
            }
        }

        return null


    }
    /**
     * Clears the reachCustomLevel flag that getCurrentLevel sets. The entries are the adapter's
     * own objects, so the flag stays set across calls until this method runs.
     */
    fun clearReachCustomLevel()
    {
        stepAdapter?.getLevelList()?.apply {

            if (this.isEmpty())
            {
                return
            }

            for(item in this)
            {
                item.reachCustomLevel=false
            }
        }
    }
}
