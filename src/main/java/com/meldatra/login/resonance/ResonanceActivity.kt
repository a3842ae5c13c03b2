/*
 * Runs a two-step tag picker. The user first picks tags that describe themselves, then tags for
 * the people they want to meet, both taken from one card the presenter loads. flowLayout holds the
 * candidate tags and selectedFlowLayout mirrors the picked ones; their listeners keep the two in
 * step and swap the mask placeholder with the picked area. The step field drives renderStep,
 * handleNextStep and the click handlers, moving from STEP_SELF to SETP_LIKE to SETP_FNISH.
 * fromType, read from the intent, decides whether picks are uploaded per step (1–3) or together at
 * the end (4), and onEditResult closes the page only once step is SETP_FNISH.
 */
package com.meldatra.login.resonance

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.talvetra.vchat.bb.common.entity.RouterBundleValue
import com.talvetra.vchat.bb.common.entity.feed.FeedInfo
import com.talvetra.vchat.app.common.event.BareEvent
import com.talvetra.vchat.app.common.event.BareEventHandler
import com.talvetra.vchat.app.common.event.FeedEvent
import com.talvetra.vchat.app.common.event.ResonanceEditEvent
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.framework.util.GsonUtils
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.resource.R
import com.talvetra.vchat.satistics.log.ResonanceLog2
import com.meldatra.login.activity.BaseMvpActivity
import com.meldatra.login.bean.ResonanceCardResponse
import com.meldatra.login.bean.ResonanceEditResponse
import com.meldatra.login.widget.ResonanceFlowLayout

/**
 * 共鸣标签页面
 */
class ResonanceActivity : BaseMvpActivity<ResonancePresenter>(), ResonanceContract.ResonanceView {

    /**
     * Candidate tags for the current step. Its selected count gates handleNextStep and
     * refreshNextButton, and refreshNextButton dereferences it with !!, so initData must have
     * found it before any selection event or render happens.
     */
    private var flowLayout: ResonanceFlowLayout? = null
    /**
     * Mirrors the tags picked in the current step; its selectedCount decides whether the mask or
     * the picked area is shown.
     */
    private var selectedFlowLayout: ResonanceFlowLayout? = null
    /**
     * Placeholder shown while nothing is picked; every place that changes it also sets
     * selectParentLayout to the opposite state.
     */
    private var maskView: View? = null
    private var whyPostImage: ImageView? = null
    private var backImage: ImageView? = null
    private var whyTitleView: TextView? = null
    private var whyContentView: TextView? = null

    private var selectParentLayout: LinearLayout? = null
    private var selfLabelDescView: TextView? = null
    private var selectCountView: TextView? = null
    private var nextView: TextView? = null
    private var titleView: TextView? = null
    private var skipView: TextView? = null

    /**
     * Per-step limit copied from the card in renderStep; the candidate layout gets its own copy
     * through setMaxSelectedCount.
     */
    private var maxSelectCount = 0
    //入口类型，1-注册流程，2-启动时，4-编辑共鸣
    private var fromType: Int = 0

    /**
     * Self tag ids as JSON, kept from step one in mode 4 so they can be sent together with the
     * like ids in the final request.
     */
    private var selfInterestIds: String? = null
    /**
     * Beans picked in the self step in mode 4, read only by buildSelectedJson when the edit
     * succeeds.
     */
    private var selfSelectedBeans: MutableList<ResonanceFlowLayout.ResonanceBean>? = null
    /**
     * Beans picked in the like step in mode 4; buildSelectedJson returns null if this or
     * selfSelectedBeans is empty.
     */
    private var remoteSelectedBeans: MutableList<ResonanceFlowLayout.ResonanceBean>? = null

    /**
     * Previous selection passed in only when fromType is 4; it drives restoreSelectedTags and the
     * initial mask state in updateBackAndMask.
     */
    private var userCenterValue: RouterBundleValue.ResonanceUserCenter? = null

    /**
     * Last card delivered by the presenter; renderStep does nothing until it is set.
     */
    private var cardResponse: ResonanceCardResponse? = null

    /**
     * Current step. handleNextStep advances it before calling renderStep, and onEditResult reacts
     * only once it reaches SETP_FNISH.
     */
    private var step = PageStep.STEP_SELF

    override fun getLayoutId(): Int = R.layout.activity_resonance_lable

    override fun initView() {
        parseIntent()
    }

    private fun parseIntent() {
        if (intent == null) {
            return
        }
        val bundle = intent.extras
        if (bundle == null) {
            return
        }

        // Bundle.getInt returns 0 when the key is absent. With 0, handleNextStep matches no branch
        // and updateBackAndMask changes nothing, so Next has no effect.
        fromType = bundle.getInt("bundle_key_responance_from")

        parseUserCenterValue(bundle)
    }

    private fun parseUserCenterValue(bundle: Bundle?) {
        if (bundle == null) {
            return
        }
        when (fromType) {
            //编辑资料共鸣
            4 -> {
                // The as? cast yields null instead of throwing when the extra is missing or of
                // another type, which later reads as "no previous selection".
                val registerPhoneInfo = bundle.getSerializable("bundle_key_responance_user_center_value")
                userCenterValue = registerPhoneInfo as? RouterBundleValue.ResonanceUserCenter
            }
        }
    }

    /**
     * Looks up every view. The listeners and render code use these fields through safe calls, so
     * lookups that fail here make those calls do nothing silently.
     */
    override fun initData() {
        flowLayout = findViewById(R.id.flow_resonance)
        selectedFlowLayout = findViewById(R.id.flow_resonance_selected)
        maskView = findViewById(R.id.ll_masker)
        whyPostImage = findViewById(R.id.iv_why_post)
        backImage = findViewById(R.id.iv_back)
        whyTitleView = findViewById(R.id.tv_why_title)
        selectParentLayout = findViewById(R.id.ll_select_parent)
        whyContentView = findViewById(R.id.tv_why_content)
        selfLabelDescView = findViewById(R.id.tv_self_lable_desc)
        selectCountView = findViewById(R.id.tv_select_count)
        nextView = findViewById(R.id.tv_fill_next)
        titleView = findViewById(R.id.tv_title)
        skipView = findViewById(R.id.tv_skip)
    }

    override fun initListener() {

        // Registered before anything else so that a BareEvent arriving while the card loads still
        // closes the page; onDestroy unregisters it.
        eventReceiver?.register()

        //获取共鸣标签卡片
        presenter?.loadCard()

        flowLayout?.removeAllViews()
        selectedFlowLayout?.removeAllViews()

        // Skip is shown only in modes 1–3 by updateBackAndMask. On the like step it logs the like
        // page and, for those modes, asks the presenter for tab labels before the page closes.
        skipView?.setOnClickListener {
            when (step) {
                PageStep.STEP_SELF -> {
                    ResonanceLog2.INSTANCE.logResonanceMySelfSkipClick(fromSource)
                }
                PageStep.SETP_LIKE -> {
                    reportStepLeave()
                    ResonanceLog2.INSTANCE.logResonanceOtherSkipClick(fromSource)
                    if (1 == fromType || 3 == fromType || 2 == fromType) {
                        presenter?.loadTabLabels()
                    }
                }
                else -> {}
            }
            finish()
        }

        // Back is shown only in mode 4. It logs like skip does but never loads tab labels.
        backImage?.setOnClickListener {
            when (step) {
                PageStep.STEP_SELF -> {
                    ResonanceLog2.INSTANCE.logResonanceMySelfSkipClick(fromSource)
                }
                PageStep.SETP_LIKE -> {
                    reportStepLeave()
                    ResonanceLog2.INSTANCE.logResonanceOtherSkipClick(fromSource)
                }
                else -> {}
            }
            finish()
        }

        flowLayout?.setFlowChildClickListener(object : ResonanceFlowLayout.ResonanceSelectListener {
            override fun onBeanRemoved(resonanceBean: ResonanceFlowLayout.ResonanceBean) {
            }

            // Picking a candidate hides the mask and shows the picked area, then refreshes the
            // Next button's selected state.
            override fun onBeanSelected(resonanceBean: ResonanceFlowLayout.ResonanceBean) {
                if (maskView?.visibility != View.GONE) {
                    maskView?.visibility = View.GONE
                }
                selectParentLayout?.visibility = View.VISIBLE
                selectedFlowLayout?.removeBean(resonanceBean)
                refreshNextButton()
            }

        })

        selectedFlowLayout?.setFlowChildClickListener(object : ResonanceFlowLayout.ResonanceSelectListener {
            // Removing a tag from the picked area clears its mark in the candidate list. When none
            // remain, the mask returns and the picked area is hidden.
            override fun onBeanRemoved(resonanceBean: ResonanceFlowLayout.ResonanceBean) {
                flowLayout?.setBeanSelected(resonanceBean, false)
                refreshNextButton()
                val selectedCount = selectedFlowLayout!!.selectedCount
                if (selectedCount <= 0) {
                    maskView?.visibility = View.VISIBLE
                    selectParentLayout?.visibility = View.INVISIBLE
                } else {
                    maskView?.visibility = View.GONE
                    selectParentLayout?.visibility = View.VISIBLE
                }
            }

            override fun onBeanSelected(resonanceBean: ResonanceFlowLayout.ResonanceBean) {
            }

        })

        nextView?.setOnClickListener {
            handleNextStep()
            // step is read after handleNextStep. SETP_LIKE here means the self step was just
            // accepted; any other value, including a step left unchanged after the empty-selection
            // toast, takes the else branch.
            when (step) {
                PageStep.SETP_LIKE -> {
                    reportStepLeave()
                    ResonanceLog2.INSTANCE.logResonanceMySelfNextClick(fromSource)
                }
                else -> {
                    ResonanceLog2.INSTANCE.logResonanceOtherNextClick(fromSource)
                    if (1 == fromType || 3 == fromType || 2 == fromType) {
                        presenter?.loadTabLabels()
                    }
                }
            }
        }

        //更新返回键、蒙层
        updateBackAndMask()

        // 进入页面上报
        reportStepEnter()
    }

    /**
     * Any non-null BareEvent closes the page, whatever its content.
     */
    private var eventReceiver: BareEventHandler? = object : BareEventHandler() {
        override fun onEventMainThread(event: BareEvent?) {
            super.onEventMainThread(event)
            if (event == null) {
                return
            }
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Passing 0 for both animations removes the exit transition when the page closes.
        overridePendingTransition(0, 0)
        eventReceiver?.unregister()
    }


    /**
     * 进入共鸣标签页上报
     */
    private fun reportStepEnter() {
        ResonanceLog2.INSTANCE.logResonanceMySelfPageShow(fromSource)
    }

    /**
     * Logs the like page as shown. It runs when the self step is accepted and also on skip or back
     * from the like step.
     */
    private fun reportStepLeave() {
        ResonanceLog2.INSTANCE.logResonanceOtherPageShow(fromSource)
    }

    /**
     * 根据当前 step 渲染对应的数据与 UI
     */
    private fun renderStep() {
        // Each branch clears both reused layouts, loads that step's tags, sets the limit and
        // texts, then lets restoreSelectedTags re-mark earlier picks and set the mask, and finally
        // refreshes the button.
        val card = cardResponse ?: return
        when (step) {
            //自我标签
            PageStep.STEP_SELF -> {
                val tags = card.self
                //清空数据
                flowLayout?.removeAllViews()
                selectedFlowLayout?.removeAllViews()
                //填充数据
                flowLayout?.addBeans(tags)
                whyTitleView?.setText(resources.getText(R.string.why_title_self))
                whyContentView?.setText(resources.getText(R.string.why_content_self))

                maxSelectCount = card.self_max_num

                whyPostImage?.setImageResource(R.drawable.resonance_empty_bg_self)

                flowLayout?.setMaxSelectedCount(card.self_max_num)

                // For example, self_max_num 3 shows 最多选3个.
                selectCountView?.setText("最多选${card.self_max_num}个")

                onRenderFinished()
                // Inside this branch step is STEP_SELF, so this always yields 下一步.
                nextView?.setText(when (step) {
                    PageStep.STEP_SELF -> {
                        "下一步"
                    }
                    else -> {
                        if (fromType == 4) {
                            "完成"
                        } else {
                            "开启你的交友之旅"
                        }
                    }
                })

                selfLabelDescView?.setText("你是什么样的人")

                restoreSelectedTags(card)

                refreshNextButton()
            }
            //他人标签
            PageStep.SETP_LIKE -> {
                val tags = card.remote
                //清空数据
                flowLayout?.removeAllViews()
                selectedFlowLayout?.removeAllViews()
                //填充数据
                flowLayout?.addBeans(tags)
                whyPostImage?.setImageResource(R.drawable.resonance_empty_bg)

                whyTitleView?.setText(resources.getText(R.string.why_title))
                whyContentView?.setText(resources.getText(R.string.why_content))

                maxSelectCount = card.like_max_num

                flowLayout?.setMaxSelectedCount(card.like_max_num)

                selectCountView?.setText("最多选${card.like_max_num}个")

                onRenderFinished()
                // Inside this branch step is SETP_LIKE, so the text is 完成 in mode 4 and 开启你的交友之旅
                // otherwise.
                nextView?.setText(when (step) {
                    PageStep.STEP_SELF -> {
                        "下一步"
                    }
                    else -> {
                        if (fromType == 4) {
                            "完成"
                        } else {
                            "开启你的交友之旅"
                        }
                    }
                })

                selfLabelDescView?.setText("你需要遇见什么样的人")

                restoreSelectedTags(card)

                refreshNextButton()
            }
            else -> {
                //finish
            }
        }
    }

    /**
     * 从个人中心传递过来的数据中，恢复之前已经选择的标签
     */
    private fun restoreSelectedTags(card: ResonanceCardResponse?) {
        // Only mode 4 with a previous self selection restores picks. The early returns also skip
        // the mask update at the end, leaving the state set by updateBackAndMask or the listeners.
        if (card == null) {
            return
        }
        if (card.self == null) {
            return
        }
        if (fromType == 4) {
            val userCenter = userCenterValue ?: return
            if (userCenter.self == null) {
                return
            }
            //之前选过自我标签
            updateBackAndMask()
            selectedFlowLayout?.removeAllViews()
            //选中的展示在上面，原来的标记为选中
            if (PageStep.STEP_SELF == step) {
                nextView?.setText(when (step) {
                    PageStep.STEP_SELF -> {
                        "下一步"
                    }
                    else -> {
                        if (fromType == 4) {
                            "完成"
                        } else {
                            "开启你的交友之旅"
                        }
                    }
                })
                onRenderFinished()
                // Matching is by labelid, and empty ids are skipped. If the earlier picks have ids
                // 7 and 9 and the card offers 9 and 12, only 9 is marked, added to the picked area
                // and flagged in the candidate list.
                for (value in userCenter.self!!) {
                    if (value == null) {
                        continue
                    }
                    for (bean in card.self!!) {
                        if (!TextUtils.isEmpty(value.labelid) && value.labelid == bean.labelid) {
                            bean.selected = true
                            selectedFlowLayout?.addBean(bean)
                            flowLayout?.setBeanSelected(bean, true)
                        }
                    }
                }
            } else if (PageStep.SETP_LIKE == step) {
                val nextText = when (step) {
                    PageStep.STEP_SELF -> {
                        "下一步"
                    }
                    else -> {
                        if (fromType == 4) {
                            "完成"
                        } else {
                            "开启你的交友之旅"
                        }
                    }
                }
                onRenderFinished()
                nextView?.setText(nextText)
                // Without earlier like picks the like step starts empty and returns before the
                // mask update.
                if (userCenter.remote == null) {
                    return
                }
                for (value in userCenter.remote!!) {
                    if (value == null) {
                        continue
                    }
                    for (bean in card.remote!!) {
                        if (!TextUtils.isEmpty(value.labelid) && value.labelid == bean.labelid) {
                            bean.selected = true
                            selectedFlowLayout?.addBean(bean)
                            flowLayout?.setBeanSelected(bean, true)
                        }
                    }
                }
            }
        }
        //选中 蒙层
        if (selectedFlowLayout?.selectedCount == 0) {
            selectParentLayout?.visibility = View.INVISIBLE
            maskView?.visibility = View.VISIBLE
        } else {
            selectParentLayout?.visibility = View.VISIBLE
            maskView?.visibility = View.GONE
        }
    }

    /**
     * Stores the card and renders whatever step is current, so a late card draws the step the user
     * is already on.
     */
    override fun onCardLoaded(data: ResonanceCardResponse) {
        cardResponse = data
        renderStep()
    }

    /**
     * 处理下一步逻辑（切换 step 或提交数据）
     */
    private fun handleNextStep() {
        // Modes 1–3 upload each step separately with type edit; mode 4 keeps the self ids and
        // uploads both lists in one request. An empty selection shows a toast and leaves step
        // unchanged.
        when (fromType) {
            1, 2, 3 -> {
                //自我标签与他人标签分别上报
                if (PageStep.STEP_SELF == step) {
                    if (flowLayout != null && flowLayout!!.selectedCount == 0) {
                        ToastUtil.showToast("请选择标签")
                        return
                    }
                    // The ids are read before renderStep because renderStep clears the candidate
                    // layout and refills it with like tags.
                    val selfSelectedIds = flowLayout?.selectedIdsJson
                    step = PageStep.SETP_LIKE
                    renderStep()
                    val params = hashMapOf<String, String>()
                    if (!TextUtils.isEmpty(selfSelectedIds)) {
                        params["interesttag_ids"] = selfSelectedIds!!
                    }
                    params["type"] = "edit"
                    //上传数据到服务器
                    presenter?.editResonance(params)
                } else if (PageStep.SETP_LIKE == step) {
                    if (flowLayout != null && flowLayout!!.selectedCount == 0) {
                        ToastUtil.showToast("请选择标签")
                        return
                    }
                    // Set before the upload so that onEditResult finishes the page. The self-step
                    // upload sent earlier returns while step is SETP_LIKE and is ignored there.
                    step = PageStep.SETP_FNISH
                    val otherSelectedIds = flowLayout?.selectedIdsJson
                    val params = hashMapOf<String, String>()
                    if (!TextUtils.isEmpty(otherSelectedIds)) {
                        params["interesttag_likeids"] = otherSelectedIds!!
                    }
                    params["type"] = "edit"
                    //上传数据到服务器
                    presenter?.editResonance(params)
                }
            }
            4 -> {
                if (PageStep.STEP_SELF == step) {
                    if (flowLayout != null && flowLayout!!.selectedCount == 0) {
                        ToastUtil.showToast("请选择标签")
                        return
                    }
                    // Captured before renderStep swaps the candidate list to like tags; these ids
                    // are sent only in the final request.
                    selfInterestIds = flowLayout?.selectedIdsJson
                    //selfSelectedBeans保留下拼接json使用
                    selfSelectedBeans?.clear()
                    selfSelectedBeans = flowLayout?.selectedBeans
                    //切换进度
                    step = PageStep.SETP_LIKE
                    renderStep()
                } else if (PageStep.SETP_LIKE == step) {
                    if (flowLayout != null && flowLayout!!.selectedCount == 0) {
                        ToastUtil.showToast("请选择标签")
                        return
                    }
                    step = PageStep.SETP_FNISH
                    val otherSelectedIds = flowLayout?.selectedIdsJson
                    remoteSelectedBeans?.clear()
                    remoteSelectedBeans = flowLayout?.selectedBeans
                    // Unlike modes 1–3, this request has no type entry, and a side is left out
                    // when its id JSON is empty.
                    val params = hashMapOf<String, String>()
                    if (!TextUtils.isEmpty(selfInterestIds)) {
                        params["interesttag_ids"] = selfInterestIds!!
                    }
                    if (!TextUtils.isEmpty(otherSelectedIds)) {
                        params["interesttag_likeids"] = otherSelectedIds!!
                    }
                    //上传数据到服务器
                    presenter?.editResonance(params)
                }
            }
        }
    }

    override fun onSubmitResult(data: Any?) {
    }

    override fun onEditResult(data: ResonanceEditResponse) {
        // Responses that arrive before the last step, such as the mode 1–3 self-step upload,
        // change nothing.
        if (PageStep.SETP_FNISH == step) {
            //编辑共鸣标签成功
            showEditSuccess()
            //退出页面
            finish()
        }
    }

    /**
     * 更新返回键、蒙层
     */
    private fun updateBackAndMask() {
        // Modes 1–3 show skip instead of back and start masked. Mode 4 shows back and unmasks only
        // when the previous selection has at least one self tag. Other values leave the views as
        // they are.
        when (fromType) {
            1, 2, 3 -> {
                backImage?.visibility = View.INVISIBLE
                skipView?.visibility = View.VISIBLE
                maskView?.visibility = View.VISIBLE
                selectParentLayout?.visibility = View.INVISIBLE
            }
            4 -> {
                backImage?.visibility = View.VISIBLE
                skipView?.visibility = View.INVISIBLE
                backImage?.setImageResource(R.drawable.icon_back_arrow)
                if (userCenterValue == null || userCenterValue!!.self == null || userCenterValue!!.self!!.size <= 0) {
                    selectParentLayout?.visibility = View.INVISIBLE
                    maskView?.visibility = View.VISIBLE
                    return
                }
                maskView?.visibility = View.GONE
                selectParentLayout?.visibility = View.VISIBLE
            }
        }
    }

    /**
     * 刷新下一步按钮的文案与选中态
     */
    private fun refreshNextButton() {
        // The text follows the same rule as renderStep. The button is marked selected once at
        // least one candidate is picked, for example 1 of 3.
        nextView?.setText(when (step) {
            PageStep.STEP_SELF -> {
                "下一步"
            }
            else -> {
                if (fromType == 4) {
                    "完成"
                } else {
                    "开启你的交友之旅"
                }
            }
        })
        nextView?.isSelected = flowLayout!!.selectedCount > 0
    }

    /**
     * 编辑成功后 Toast 提示，并发送标签变更事件
     */
    private fun showEditSuccess() {
        // Only mode 4 shows a toast and posts events; modes 1–3 close without either.
        if (fromType == 4) {
            ToastUtil.showToast("修改成功")
            // The event carries null when either step list is empty, because buildSelectedJson
            // returns null in that case.
            EventBusUtil.postEvent(ResonanceEditEvent(buildSelectedJson()))
            EventBusUtil.postEvent(FeedEvent(FeedInfo()))
        }
    }

    /**
     * Copies labelid and name of each picked bean into ResonanceInfo entries marked selected,
     * groups them into self and remote, and serializes the result with Gson.
     */
    private fun buildSelectedJson(): String? {
        if (selfSelectedBeans == null || selfSelectedBeans!!.size <= 0) {
            return null
        }
        if (remoteSelectedBeans == null || remoteSelectedBeans!!.size <= 0) {
            return null
        }
        var userCenter: RouterBundleValue.ResonanceUserCenter? = null
        userCenter = RouterBundleValue.ResonanceUserCenter()
        val selfResonanceInfos: MutableList<RouterBundleValue.ResonanceInfo> = mutableListOf()
        val remoteResonanceInfos: MutableList<RouterBundleValue.ResonanceInfo> = mutableListOf();
        for (selectedBean in selfSelectedBeans!!) {
            val resonanceInfo: RouterBundleValue.ResonanceInfo = RouterBundleValue.ResonanceInfo()
            resonanceInfo.labelid = selectedBean.labelid
            resonanceInfo.name = selectedBean.name
            resonanceInfo.selected = true
            selfResonanceInfos.add(resonanceInfo)
        }
        for (selectedBean in remoteSelectedBeans!!) {
            val resonanceInfo: RouterBundleValue.ResonanceInfo = RouterBundleValue.ResonanceInfo()
            resonanceInfo.labelid = selectedBean.labelid
            resonanceInfo.name = selectedBean.name
            resonanceInfo.selected = true
            remoteResonanceInfos.add(resonanceInfo)
        }
        userCenter.self = selfResonanceInfos
        userCenter.remote = remoteResonanceInfos
        return GsonUtils.toJson(userCenter)
    }

    /**
     * 根据入口类型，得到埋点 from 字段值
     */
    private val fromSource: String?
        get() {
            // Mode 3 and any unknown value give null, so their log calls carry no source.
            return when (fromType) {
                1 -> "register"
                2 -> "launch"
                3 -> null
                4 -> "edit"
                else -> null
            }
        }

    private fun onRenderFinished() {

    }

    /**
     * 页面步骤枚举
     */
    enum class PageStep {
        /**
         * Starting step, in which the user picks tags about themselves.
         */
        STEP_SELF,
        /**
         * Second step, in which the user picks tags for the people they want to meet.
         */
        SETP_LIKE,
        /**
         * Set just before the final upload; renderStep draws nothing for it, and it lets
         * onEditResult close the page.
         */
        SETP_FNISH
    }
}
