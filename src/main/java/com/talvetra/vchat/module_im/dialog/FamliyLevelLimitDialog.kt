/*
 * A full-screen popup for setting who may join a group. It always offers a wealth-level threshold,
 * and also offers a gender threshold when GroupHelper.hasGpfPrefix is false for the group id.
 * showDialog first stores the group id, the starting level, the sex label and a callback in
 * companion fields, then shows a new instance. initWidgets reads those fields, loads the current
 * settings through GroupProfileViewModel and opens FamilyLevelPopup lists for picking values.
 * Submit sends the chosen values, and a successful family-limit result passes the level to the
 * callback.
 */
package com.talvetra.vchat.module_im.dialog

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.talvetra.vchat.bb.common.fragment.BaseFullPopDialogFragment
import com.talvetra.vchat.bb.common.group.GroupHelper
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.l.R
import com.talvetra.vchat.module_im.group.viewmodel.GroupProfileViewModel
import com.talvetra.vchat.util.DoubleClickInterceptor

/*
* 家族等级限制弹窗
* */
class FamliyLevelLimitDialog : BaseFullPopDialogFragment() {


    /*标题*/
    private var tv_famliy_limit_title: TextView? = null

    /*返回按钮*/
    private var iv_famliy_level_limit_back: ImageView? = null

    /*家族等级限制tips*/
    private var tv_famliy_level_limit_tip: TextView? = null

    /*财富*/
    private var tv_famliy_level_limit_ed: TextView? = null

    /*性别提示文案*/
    private var tv_famliy_sex_limit_subtitle: TextView? = null

    /*性别*/
    private var tv_famliy_sex_limit_ed: TextView? = null

    /*提交*/
    private var tv_famliy_level_limit_submit: TextView? = null

    /*财富等级/性别选择弹窗*/
    private var mFamilyLevelPopup: FamilyLevelPopup? = null

    /**
     * Set once the user picks a level, so a later server response does not overwrite that choice
     * in the observers below.
     */
    private var levelPicked = false

    /**
     * Same guard as levelPicked, but for the gender label.
     */
    private var sexPicked = false

    private val viewModel by lazy { ViewModelProvider(this).get(GroupProfileViewModel::class.java) }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * Each lookup gives null when contentView is null, so every later use of these views goes
     * through safe calls.
     */
    override fun initData() {
        tv_famliy_limit_title = contentView?.findViewById(R.id.tv_famliy_level_limit_title)
        iv_famliy_level_limit_back = contentView?.findViewById(R.id.iv_famliy_level_limit_back)
        tv_famliy_level_limit_tip = contentView?.findViewById(R.id.tv_famliy_level_limit_tip)
        tv_famliy_level_limit_ed = contentView?.findViewById(R.id.tv_famliy_level_limit_ed)
        tv_famliy_sex_limit_subtitle = contentView?.findViewById(R.id.tv_famliy_sex_limit_subtitle)
        tv_famliy_sex_limit_ed = contentView?.findViewById(R.id.tv_famliy_sex_limit_ed)
        tv_famliy_level_limit_submit = contentView?.findViewById(R.id.tv_famliy_level_limit_submit)
    }

    override fun initWidgets() {
        // Groups without the prefix get the general join-settings title and tip and show the
        // gender row. Prefixed groups hide the gender row and keep the layout's own text.
        if(!GroupHelper.hasGpfPrefix(groupId)){
            tv_famliy_limit_title?.text = "加群设置"
            tv_famliy_level_limit_tip?.text = "设置后仅允许符合设置条件的人申请加入"
            tv_famliy_sex_limit_ed?.visibility = View.VISIBLE
            tv_famliy_sex_limit_subtitle?.visibility = View.VISIBLE
        } else {
            tv_famliy_sex_limit_ed?.visibility = View.GONE
            tv_famliy_sex_limit_subtitle?.visibility = View.GONE
        }

        // Tapping the background dismisses the dialog, and DoubleClickInterceptor drops rapid
        // repeat taps.
        contentView?.setOnClickListener {
            if (!DoubleClickInterceptor.isNoDoubleClick(it)) return@setOnClickListener
            dismissAllowingStateLoss()
        }

        iv_famliy_level_limit_back?.setOnClickListener {
            dismissAllowingStateLoss()
        }

        tv_famliy_level_limit_ed?.text = wealthLevel.toString()
        tv_famliy_sex_limit_ed?.text = if (TextUtils.isEmpty(sexLabel)) "不限" else sexLabel
        tv_famliy_level_limit_ed?.setOnClickListener {

            // Only one popup reference is held, so any popup still open is closed before the field
            // is replaced.
            if (null != mFamilyLevelPopup && mFamilyLevelPopup!!.isShowing) {
                mFamilyLevelPopup?.dismiss()
            }

            // false asks for the level list. Only non-empty picks are applied: the text is parsed
            // into the shared wealthLevel and shown in the field.
            mFamilyLevelPopup = FamilyLevelPopup.create(activity, false, !GroupHelper.hasGpfPrefix(groupId)) { level ->
                if (!TextUtils.isEmpty(level)) {
                    mFamilyLevelPopup?.dismiss()
                    levelPicked = true
                    wealthLevel = level?.toInt() ?: 0
                    tv_famliy_level_limit_ed?.text = level
                }
            }

            // For prefixed groups the preselected entry is one below the level, so level 3
            // preselects "2". Other groups preselect the level itself.
            val level = if (GroupHelper.hasGpfPrefix(groupId)) wealthLevel-1 else wealthLevel
            mFamilyLevelPopup?.selectLevel(level.toString())
            mFamilyLevelPopup?.showAsDropDown(tv_famliy_level_limit_ed, 17, 5)
        }
        tv_famliy_sex_limit_ed?.setOnClickListener {

            if (null != mFamilyLevelPopup && mFamilyLevelPopup!!.isShowing) {
                mFamilyLevelPopup?.dismiss()
            }

            // true asks for the gender list, and the picked label is stored in the shared
            // sexLabel.
            mFamilyLevelPopup = FamilyLevelPopup.create(activity, true, !GroupHelper.hasGpfPrefix(groupId)) { level ->
                if (!TextUtils.isEmpty(level)) {
                    mFamilyLevelPopup?.dismiss()
                    sexPicked = true
                    sexLabel = level ?: "不限"
                    tv_famliy_sex_limit_ed?.text = level
                }
            }

            // The current label becomes a preselection code: "不限" gives "0", "男" gives "1", and
            // anything else, including "女", gives "2".
            val sex = when {
                tv_famliy_sex_limit_ed?.text == "不限" -> "0"
                tv_famliy_sex_limit_ed?.text == "男" -> "1"
                else -> "2"
            }
            mFamilyLevelPopup?.selectLevel(sex)
            mFamilyLevelPopup?.showAsDropDown(tv_famliy_sex_limit_ed, 17, 5)
        }

        tv_famliy_level_limit_submit?.setOnClickListener {
            // The level is read back from the field's text, and empty or non-numeric text gives 0.
            val level = tv_famliy_level_limit_ed?.text.toString().toIntOrNull() ?: 0
            val sexText = tv_famliy_sex_limit_ed?.text?.toString()
            // Gender codes: "不限" maps to an empty string, "女" to "F", and any other text,
            // including null, to "M".
            if (GroupHelper.hasGpfPrefix(groupId)) {
                // 仅设置财富等级门槛
                viewModel.setJoinFamilyLimit(groupId, level)
            } else {
                // 同时设置性别与财富门槛
                val genderValue = when (sexText) {
                    "不限" -> ""
                    "女" -> "F"
                    else -> "M"
                }
                viewModel.setJoinGroupLimit(groupId, level, genderValue)
            }
        }

        // These observers use this fragment as lifecycle owner. A non-null result shows a toast
        // and re-reads the level text, with empty or "不限" giving 0. It then passes that value to
        // sendBlock and dismisses the dialog.
        viewModel.joinFamilyLimitSetData.observe(this, Observer {
            if(null != it){
                ToastUtil.show("已修改")
                val level = tv_famliy_level_limit_ed?.text?.toString()
                val value = if (TextUtils.isEmpty(level) || "不限" == level) 0 else level?.toInt()
                sendBlock(value)
                dismissAllowingStateLoss()
            }
        })

        // Server values are applied only to fields the user has not picked yet. For prefixed
        // groups a level of 0 or below is raised to 1. "F" and "M" map back to labels, and any
        // other sex value shows "不限".
        viewModel.joinGroupLimitData.observe(this, Observer { resp ->
            resp?.let {
                if (!levelPicked) {
                    wealthLevel = it.wealthLevel
                    if (GroupHelper.hasGpfPrefix(groupId) && wealthLevel <= 0) {
                        wealthLevel = 1
                    }
                    tv_famliy_level_limit_ed?.text = wealthLevel.toString()
                }
                if (!sexPicked) {
                    sexLabel = when(it.sex){
                        "F" -> "女"
                        "M" -> "男"
                        else -> "不限"
                    }
                    tv_famliy_sex_limit_ed?.text = sexLabel
                }
            }
        })
        // The profile response refreshes only the level, under the same guard and the same minimum
        // of 1.
        viewModel.groupProfileData.observe(this, Observer { resp ->
            resp?.let {
                if (!levelPicked) {
                    wealthLevel = it.wealthLevel
                    if (GroupHelper.hasGpfPrefix(groupId) && wealthLevel <= 0) {
                        wealthLevel = 1
                    }
                    tv_famliy_level_limit_ed?.text = wealthLevel.toString()
                }
            }
        })

        // Prefixed groups fetch the group profile and other groups fetch their join limits, which
        // feeds the matching observer above.
        if (GroupHelper.hasGpfPrefix(groupId)) {
            viewModel.getGroupProfile(groupId)
        } else {
            viewModel.getJoinGroupLimit(groupId)
        }
    }

    override fun getLayoutId(): Int {
       return R.layout.dialog_famliy_level_limit
    }

    companion object {
        /**
         * Companion fields are shared by every instance: showDialog writes them and initWidgets
         * reads them. Because sendBlock is lateinit, reading it before showDialog has run throws
         * UninitializedPropertyAccessException.
         */
        private lateinit var sendBlock: (Int?) -> Unit

        /*财富等级*/
        private var wealthLevel: Int = 0
        /*群id*/
        private var groupId = ""

        /*性别label*/
        private var sexLabel = ""

        /**
         * A null group id becomes "". A null level becomes 0, which is raised to 1 for prefixed
         * ids. A null sex becomes "", which initWidgets displays as "不限". Any added dialog under
         * the same tag is dismissed first, then a fresh instance with an empty Bundle is shown.
         */
        fun showDialog(fm: FragmentManager?, groupId: String?, wealthLevel: Int? = 1, sex: String? = "不限", sendBlock: (Int?) -> Unit = {}) {
            FamliyLevelLimitDialog.groupId = groupId ?: ""
            FamliyLevelLimitDialog.wealthLevel = wealthLevel ?: 0
            if (GroupHelper.hasGpfPrefix(groupId) && FamliyLevelLimitDialog.wealthLevel <= 0) {
                FamliyLevelLimitDialog.wealthLevel = 1
            }
            FamliyLevelLimitDialog.sexLabel = sex ?: ""
            FamliyLevelLimitDialog.sendBlock = sendBlock
            fm?.apply {
                (findFragmentByTag("FamliyLevelLimitDialog") as? FamliyLevelLimitDialog?)?.let {
                    if (it.isAdded) {
                        it.dismissAllowingStateLoss()
                    }
                }
                FamliyLevelLimitDialog().apply {
                    arguments = Bundle()
                }.show(this, "FamliyLevelLimitDialog")
            }
        }
    }

}
