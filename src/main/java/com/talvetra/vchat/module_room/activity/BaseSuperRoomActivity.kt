/*
 * Renders a super room application screen from one CustomTagResponse held in tagResponse.
 * initEvent looks up every view into lateinit fields, so it must run before bindData or
 * updateApplyButton. A caller then sets tagResponse and calls bindData, which fills up to three
 * condition progress rows, the rule list and the three fixed rule blocks, shows any tips dialog
 * and ends with updateApplyButton. applyProgressGradient recolours a condition bar from the
 * condition's first two colours, and onDestroy detaches the presenter.
 */
package com.talvetra.vchat.module_room.activity

import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.ScaleDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.util.Pair
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.app.common.base.BaseUIActivity
import com.talvetra.vchat.framework.ui.dialog.HAlertDialog
import com.talvetra.vchat.framework.util.TextFormatUtils
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.module_room.api.response.CustomTagColour
import com.talvetra.vchat.module_room.api.response.CustomTagResponse
import com.talvetra.vchat.module_room.api.response.CustomTagRule
import com.talvetra.vchat.module_room.presenter.SuperRoomPresenter

/**
 * Open so other activities can extend it; the content layout hook here returns 0 and data loading
 * is left empty.
 */
open class BaseSuperRoomActivity : BaseUIActivity() {
    /**
     * Assigned in initEvent; reading it earlier throws UninitializedPropertyAccessException, as
     * with every lateinit view field here.
     */
    lateinit var mStartSuperRoomTv: TextView
    /**
     * Source of everything drawn; while null, bindData and updateApplyButton return without
     * touching views, but updateEditIcon throws because it uses !!.
     */
    var tagResponse: CustomTagResponse? = null
    /**
     * This class only detaches it in onDestroy; the null-safe call skips that when it was never
     * set.
     */
    var presenter: SuperRoomPresenter? = null

    /**
     * Created on the first bindData that has data and reused afterwards, so each later bind
     * replaces its list in place.
     */
    private var ruleAdapter: RuleAdapter? = null
    /**
     * Row for the first entry of conditions; the user and coin rows below take the second and
     * third entries.
     */
    private lateinit var mTimeConditionLayout: View
    private lateinit var mTimeConditionTitle: TextView
    private lateinit var mTimeConditionProgressBar: ProgressBar
    private lateinit var mTimeConditionFinish: ImageView

    private lateinit var mUserConditionLayout: View
    private lateinit var mUserConditionTitle: TextView
    private lateinit var mUserConditionProgressBar: ProgressBar
    private lateinit var mUserConditionFinish: ImageView

    private lateinit var mCoinConditionLayout: View
    private lateinit var mCoinConditionTitle: TextView
    private lateinit var mCoinConditionProgressBar: ProgressBar
    private lateinit var mCoinConditionFinish: ImageView

    /**
     * Nullable, so bindData's calls on it are skipped if the view is missing from the layout.
     */
    private var noScrollRecycler: RecyclerView? = null

    /**
     * Fixed blocks filled from the first three entries of rules; entries beyond the list size are
     * left as the layout inflated them.
     */
    private lateinit var mSuperRoomDescFirstTitle: TextView
    private lateinit var mSuperRoomDescFirstDesc: TextView
    private lateinit var mSuperRoomDescFirstIcon: ImageView
    private lateinit var mSuperRoomDescSecondTitle: TextView
    private lateinit var mSuperRoomDescSecondDesc: TextView
    private lateinit var mSuperRoomDescSecondIcon: ImageView
    private lateinit var mSuperRoomDescThirdTitle: TextView
    private lateinit var mSuperRoomDescThirdDesc: TextView
    private lateinit var mSuperRoomDescThirdIcon: ImageView
    /**
     * Overlay shown only while customStatus is 1.
     */
    private lateinit var mStartSuperRoomMaskerTv: View
    override fun netDisconnect() {

    }

    /**
     * Pure view lookup with no listeners; ids must exist in whatever layout is set, or later use
     * of the lateinit fields fails.
     */
    override fun initEvent() {
        mTimeConditionLayout =
            findViewById(R.id.time_condition_layout)
        mTimeConditionProgressBar =
            findViewById(R.id.super_room_time_progress)
        mTimeConditionTitle =
            findViewById(R.id.super_room_time_title)
        mTimeConditionFinish =
            findViewById(R.id.super_room_time_finish)

        mUserConditionLayout =
            findViewById(R.id.user_condition_layout)
        mUserConditionProgressBar =
            findViewById(R.id.super_room_user_progress)
        mUserConditionTitle =
            findViewById(R.id.super_room_user_title)
        mUserConditionFinish =
            findViewById(R.id.super_room_user_finish)

        mCoinConditionLayout =
            findViewById(R.id.coin_condition_layout)
        mCoinConditionProgressBar =
            findViewById(R.id.super_room_coin_progress)
        mCoinConditionTitle =
            findViewById(R.id.super_room_coin_title)
        mCoinConditionFinish =
            findViewById(R.id.super_room_coin_finish)

        noScrollRecycler =
            findViewById(R.id.noscroll_rlv)

        mSuperRoomDescFirstTitle =
            findViewById(R.id.super_room_desc_first_title)
        mSuperRoomDescFirstDesc =
            findViewById(R.id.super_room_desc_first_desc)
        mSuperRoomDescFirstIcon =
            findViewById(R.id.super_room_desc_first_icon)

        mSuperRoomDescSecondTitle =
            findViewById(R.id.super_room_desc_second_title)
        mSuperRoomDescSecondDesc =
            findViewById(R.id.super_room_desc_second_desc)
        mSuperRoomDescSecondIcon =
            findViewById(R.id.super_room_desc_second_icon)

        mSuperRoomDescThirdTitle =
            findViewById(R.id.super_room_desc_third_title)
        mSuperRoomDescThirdDesc =
            findViewById(R.id.super_room_desc_third_desc)
        mSuperRoomDescThirdIcon =
            findViewById(R.id.super_room_desc_third_icon)

        mStartSuperRoomTv =
            findViewById(R.id.apply_super_room_btn)
        mStartSuperRoomMaskerTv = findViewById(R.id.view_masker)
    }

    override fun initBundleParms(extras: Bundle?) {
    }

    override fun onBindContentLayout(): Int {
        return 0
    }

    override fun initData() {

    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.detachView()
    }

    fun bindData() {
        // Returns before creating the adapter, so a null response leaves the screen as inflated.
        val rules = tagResponse ?: return
        if (ruleAdapter == null) {
            ruleAdapter = RuleAdapter()
        }
        // The layout manager is rebuilt on every call, while the adapter instance stays the same.
        noScrollRecycler?.layoutManager = LinearLayoutManager(this)
        noScrollRecycler?.adapter = ruleAdapter
        // The same rules list feeds both the recycler rows and the three fixed blocks further
        // down.
        ruleAdapter?.setRules(rules.rules)

        // also returns its receiver, so the run branch runs only when conditions is null; an empty
        // list instead hides all three rows through the size checks.
        rules.conditions?.also {
            if (it.size > 0) {
                mTimeConditionLayout.visibility = View.VISIBLE
                mTimeConditionTitle.text = it[0].title
                //进度 显示范围【4，100】
                if (it[0].percent <= 4 && it[0].percent != 0) {
                    mTimeConditionProgressBar.progress = 4
                } else {
                    mTimeConditionProgressBar.progress = it[0].percent
                }
                //进度条背景色渐变
                applyProgressGradient(mTimeConditionProgressBar, it[0].colours)

                // The finish icon marks a condition reaching or passing 100 percent.
                if (it[0].percent >= 100) {
                    mTimeConditionFinish.visibility = View.VISIBLE
                } else {
                    mTimeConditionFinish.visibility = View.GONE
                }
            } else {
                mTimeConditionLayout.visibility = View.GONE
            }
            // Same steps as the first row, applied to index 1.
            if (it.size > 1) {
                mUserConditionLayout.visibility = View.VISIBLE
                mUserConditionTitle.text = it[1].title
                //进度 显示范围【4，100】
                if (it[1].percent <= 4 && it[1].percent != 0) {
                    mUserConditionProgressBar.progress = 4
                } else {
                    mUserConditionProgressBar.progress = it[1].percent
                }
                //进度条背景色渐变
                applyProgressGradient(mUserConditionProgressBar, it[1].colours)
                if (it[1].percent >= 100) {
                    mUserConditionFinish.visibility = View.VISIBLE
                } else {
                    mUserConditionFinish.visibility = View.GONE
                }
            } else {
                mUserConditionLayout.visibility = View.GONE
            }

            // Same steps again for index 2; a list longer than three shows only the first three.
            if (it.size > 2) {
                mCoinConditionLayout.visibility = View.VISIBLE
                mCoinConditionTitle.text = it[2].title
                //进度 显示范围【4，100】
                if (it[2].percent <= 4 && it[2].percent != 0) {
                    mCoinConditionProgressBar.progress = 4
                } else {
                    mCoinConditionProgressBar.progress = it[2].percent
                }
                //进度条背景色渐变
                applyProgressGradient(mCoinConditionProgressBar, it[2].colours)
                if (it[2].percent >= 100) {
                    mCoinConditionFinish.visibility = View.VISIBLE
                } else {
                    mCoinConditionFinish.visibility = View.GONE
                }
            } else {
                mCoinConditionLayout.visibility = View.GONE
            }
        } ?: run {
            mTimeConditionLayout.visibility = View.GONE
            mUserConditionLayout.visibility = View.GONE
            mCoinConditionLayout.visibility = View.GONE
        }
        //申请规则
        rules.rules?.also {
            if (it.size > 0) {
                mSuperRoomDescFirstTitle.text = it[0].title
                mSuperRoomDescFirstDesc.text = TextFormatUtils.toBulletList(it[0].descs)
                // Glide.with(this) ties the image request to this activity's lifecycle.
                Glide.with(this).load(it[0].icon).into(mSuperRoomDescFirstIcon)
            }
            if (it.size > 1) {
                mSuperRoomDescSecondTitle.text = it[1].title
                mSuperRoomDescSecondDesc.text = TextFormatUtils.toBulletList(it[1].descs)
                Glide.with(this).load(it[1].icon).into(mSuperRoomDescSecondIcon)
            }
            if (it.size > 2) {
                mSuperRoomDescThirdTitle.text = it[2].title
                mSuperRoomDescThirdDesc.text = TextFormatUtils.toBulletList(it[2].descs)
                Glide.with(this).load(it[2].icon).into(mSuperRoomDescThirdIcon)
            }
        }
        // Each bindData call with non-empty tips opens a new dialog.
        if (!TextUtils.isEmpty(rules.tips)) {
            HAlertDialog.createWithMessage(this, rules.tips, null, null).show()
        }
        // Called last so the button reflects the same response the rows were filled from.
        updateApplyButton()
    }
    /**
     * Maps customStatus to the button's visibility, text, alpha and overlay; any value outside -1
     * to 3 leaves them as they were.
     */
    fun updateApplyButton() {
        val rules = tagResponse ?: return
        //超级房间状态
        when (rules.customStatus) {
            -1 -> {
                mStartSuperRoomTv.visibility = View.GONE
                mStartSuperRoomMaskerTv.visibility = View.GONE
                mStartSuperRoomTv.alpha = 1.0f
            }
            0 -> {
                mStartSuperRoomTv.visibility = View.VISIBLE
                mStartSuperRoomTv.text = "申请超级房间"
                mStartSuperRoomMaskerTv.visibility = View.GONE
                mStartSuperRoomTv.alpha = 1.0f
            }
            1 -> {
                mStartSuperRoomTv.visibility = View.VISIBLE
                // Only this branch sets the text colour, so other states keep whatever colour the
                // view already has.
                mStartSuperRoomTv.setTextColor(
                    ContextCompat.getColor(
                        DeviceInfo.getAppContext2(),
                        R.color.color_FFFFFF
                    )
                )
                mStartSuperRoomTv.text = "已申请，任务进行中"
                // Overlay and 0.6 alpha mark the request as already in progress.
                mStartSuperRoomMaskerTv.visibility = View.VISIBLE
                mStartSuperRoomTv.alpha = 0.6f
            }
            2 -> {
                mStartSuperRoomTv.visibility = View.VISIBLE
                mStartSuperRoomTv.text = "设置超级房间主题"
                mStartSuperRoomMaskerTv.visibility = View.GONE
                mStartSuperRoomTv.alpha = 1.0f
            }
            3 -> {
                mStartSuperRoomTv.visibility = View.VISIBLE
                mStartSuperRoomTv.text = "开启超级房间"
                mStartSuperRoomMaskerTv.visibility = View.GONE
                mStartSuperRoomTv.alpha = 1.0f
            }
        }
    }

    /**
     * Shows the edit drawable at the end of tv when editEnable is positive and clears all compound
     * drawables otherwise; a null tv is ignored.
     */
    fun updateEditIcon(tv: TextView?) {
        val rules = tagResponse!!

        if (rules.editEnable > 0) {
            val drawable = ContextCompat.getDrawable(
                DeviceInfo.getAppContext2(),
                R.drawable.super_room_theme_edit_new
            )
            if (drawable != null) {
                drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
            }
            tv?.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)
        } else {
            tv?.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        }
    }

    /**
     * Needs at least two colours and uses only the first two; a null point or value, a failed
     * parse, or a different drawable structure returns without change.
     */
    private fun applyProgressGradient(progressBar: ProgressBar, colours: List<CustomTagColour>?) {
        if (colours == null || colours.size < 2) {
            return
        }
        val start = colours[0]
        val end = colours[1]

        if (start.point == null || start.value == null || end.point == null || end.value == null) {
            return
        }

        // parseGradientSpec returns orientation plus start and end colours, or null, which ends
        // the method.
        val spec = TextFormatUtils.parseGradientSpec(
            Pair(start.point, start.value),
            Pair(end.point, end.value)
        ) ?: return

        if (progressBar.progressDrawable !is LayerDrawable) {
            return
        }

        // Expects the progress layer at index 2 of the layer list to be a ScaleDrawable wrapping a
        // GradientDrawable.
        val progress = (progressBar.progressDrawable as LayerDrawable)
            .getDrawable(2) as? ScaleDrawable ?: return

        val gradientDrawable = (progress.drawable as? GradientDrawable) ?: return
        // Changes the GradientDrawable in place on the bar's current progress drawable.
        gradientDrawable.orientation = spec.orientation
        gradientDrawable.colors = intArrayOf(spec.startColor, spec.endColor)
    }

    /**
     * Keeps its own list, so later changes to the list passed in do not show up until setRules
     * runs again.
     */
    class RuleAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        private var rules: MutableList<CustomTagRule>? = null

        /**
         * Clears and copies the given items; null leaves an empty list and zero rows.
         */
        fun setRules(rules: List<CustomTagRule>?) {
            if (this.rules == null) {
                this.rules = ArrayList()
            }
            this.rules?.clear()
            rules?.also { this.rules?.addAll(it) }
            // Rebinds every row because the whole list may have changed.
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // Each row uses the first rule block's layout, which is why the holder looks up that
            // layout's ids.
            val view = LayoutInflater.from(parent.context)
                .inflate(
                    R.layout.super_room_desc_first,
                    parent,
                    false
                )
            return RuleViewHolder(view)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // position is below getItemCount, so get stays in range once the list exists.
            val rule = rules?.get(position)
            (holder as RuleViewHolder).descView?.text = joinDescs(rule?.descs)
            holder.titleView?.text = rule?.title
        }

        override fun getItemCount(): Int {
            return rules?.size ?: 0
        }

        /**
         * Fields are nullable because findViewById returns null when an id is absent from the row
         * layout.
         */
        class RuleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var titleView: TextView? = itemView.findViewById(R.id.super_room_desc_first_title)
            var descView: TextView? = itemView.findViewById(R.id.super_room_desc_first_desc)
            var iconView: ImageView? = itemView.findViewById(R.id.super_room_desc_first_icon)
        }

        /**
         * Joins lines with newlines and no trailing one, e.g. ["a", "b"] gives "a\nb"; null or
         * empty gives "".
         */
        private fun joinDescs(descs: List<String>?): String {
            if (descs != null && descs.isNotEmpty()) {
                val sb = StringBuilder()
                for (i in 0 until descs.size) {
                    sb.append("").append(descs[i])
                    if (i < descs.size - 1) {
                        sb.append("\n")
                    }
                }
                return sb.toString()
            }
            return ""
        }
    }
}
