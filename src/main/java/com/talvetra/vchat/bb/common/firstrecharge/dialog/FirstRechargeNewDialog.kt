/*
 * Shows a tiered recharge-offer dialog. It fetches gift data from its view model, then renders up
 * to four price tiers, the gift grid for the chosen tier, a pop image, a countdown and a clickable
 * agreement link, and sends the user to the payment cash desk on confirm. The fields hold the
 * views found in onViewReady and the latest response. The observer registered in initListeners
 * stores that response and drives every render step, while tier clicks and the confirm button read
 * the selection back from the tier views' isSelected flags. The content stays hidden until a
 * usable response arrives; the companion decides whether to show this dialog at all or open a
 * half-screen recharge page instead.
 */
package com.talvetra.vchat.bb.common.firstrecharge.dialog

import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.GridView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.alibaba.android.arouter.launcher.ARouter
import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.app.common.R
import com.talvetra.vchat.bb.common.firstrecharge.api.response.RechargeGiftDataResponse
import com.talvetra.vchat.bb.common.firstrecharge.api.response.RechargeGiftItemInfo
import com.talvetra.vchat.bb.common.firstrecharge.viewmodel.FirstRechargeNewViewModel
import com.talvetra.vchat.bb.common.fragment.BaseDialogFragment
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.bb.common.adapter.RechargeGiftAdapter
import com.talvetra.vchat.bb.common.dimen.findActivity
import com.talvetra.vchat.bb.common.widget.LoadingImageView
import com.talvetra.vchat.framework.util.DensityUtil
import com.talvetra.vchat.framework.util.PreferenceCache
import com.talvetra.vchat.util.DoubleClickInterceptor

class FirstRechargeNewDialog : BaseDialogFragment() {

    /**
     * Hidden in initData and made visible only when the observer receives non-null data, so the
     * content never appears before a response.
     */
    private var allGroup: Group? = null
    private var loadingView: LoadingImageView? = null
    private var closeBtn: View? = null
    private var centerImageView: ImageView? = null
    private var levelLayout: LinearLayout? = null
    private var countDownTv: TextView? = null
    private var rechargeTipsTv: TextView? = null
    private var level1Tv: TextView? = null
    private var level2Tv: TextView? = null
    private var level3Tv: TextView? = null
    private var level4Tv: TextView? = null
    private var giftGridView: GridView? = null
    private var rechargeActionBtn: ImageView? = null

    private var giftAdapter: RechargeGiftAdapter? = null
    /**
     * Latest response from the view model; null until the first delivery, and every render method
     * as well as getSelectedGift reads from it.
     */
    private var rechargeGiftData: RechargeGiftDataResponse? = null
    /**
     * Defaults to true when the argument is absent; picks the first-recharge flag sent to the cash
     * desk and is overwritten from the response, becoming true only when firstRechargeType is 1.
     */
    private var isFirstRecharge: Boolean = false
    private var isForceCheckFirstRecharge: Boolean = false
    private var rechargeType: String? = null
    private var rechargeSource: String? = null
    /**
     * Notified when the user confirms, and also when the response has nothing to offer, in both
     * cases before the dialog dismisses.
     */
    private var rechargeClickListener: RechargeClickListener? = null

    /**
     * Scoped to this fragment, so the gift data is fetched and held per dialog instance.
     */
    private val viewModel by lazy {
        ViewModelProviders.of(this).get(FirstRechargeNewViewModel::class.java)
    }

    fun setRechargeClickListener(listener: RechargeClickListener?) {
        this.rechargeClickListener = listener
    }

    interface RechargeClickListener {
        fun onRechargeClick(dialog: FirstRechargeNewDialog)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing arguments bundle or key falls back to true here but to false for the
        // force-check flag.
        isFirstRecharge = arguments?.getBoolean("isFirstRecharge", true) ?: true
        isForceCheckFirstRecharge = arguments?.getBoolean("isForceCheckFirstRecharge", false) ?: false
        rechargeType = arguments?.getString("rechargeType", "")
        rechargeSource = arguments?.getString("rechargeSource", "")
        // Records in preferences that the first-recharge dialog was shown; showDialog never
        // creates the dialog with this flag true, so only showDialogIgnoringHalfScreen reaches
        // this branch.
        if (isFirstRecharge) {
            PreferenceCache.getInstance().put("has_auto_show_first_recharge_dialog", true)
        }
    }

    override fun getAnimationStyle(): Int = R.style.bbc_FadeDialogAnimationStyle

    override fun getLayoutId(): Int = R.layout.bbc_dialog_first_recharge_new

    override fun onViewReady(parentView: View) {
        rechargeTipsTv = parentView.findViewById(R.id.bbc_first_recharge_new_recharge_tips)
        allGroup = parentView.findViewById(R.id.bbc_first_recharge_new_all_group)
        loadingView = parentView.findViewById(R.id.bbc_first_recharge_new_loading_view)
        closeBtn = parentView.findViewById(R.id.bbc_first_recharge_new_close_btn)
        centerImageView = parentView.findViewById(R.id.bbc_first_recharge_new_center_image_view)
        levelLayout = parentView.findViewById(R.id.bbc_first_recharge_new_recharge_level_layout)
        countDownTv = parentView.findViewById(R.id.bbc_first_recharge_count_down_tv)
        level1Tv = parentView.findViewById(R.id.bbc_first_recharge_new_recharge_level_1)
        level2Tv = parentView.findViewById(R.id.bbc_first_recharge_new_recharge_level_2)
        level3Tv = parentView.findViewById(R.id.bbc_first_recharge_new_recharge_level_3)
        level4Tv = parentView.findViewById(R.id.bbc_first_recharge_new_recharge_level_4)
        giftGridView = parentView.findViewById(R.id.bbc_first_recharge_new_gift_grid_view)
        rechargeActionBtn = parentView.findViewById(R.id.bbc_first_recharge_new_recharge_action_btn)
        // Returns early while no response with a pop image is stored; the observer calls it again
        // after data arrives.
        loadPopImage()
        setAgreementText()
    }

    /**
     * Start and end are char offsets into the combined literal: the prefix is 10 chars and the
     * opening bracket sits at index 10, so 11 until 17 covers exactly the six-char name. Editing
     * either literal means recomputing both offsets.
     */
    private fun setAgreementText() {
        val agreementText = "充值代表已阅读并同意" + "《示例充值协议》"
        val spannableString = SpannableString(agreementText)
        // only the agreement name inside the brackets is highlighted and clickable
        val start = 11
        val end = 17
        // Opens the agreement page through the router's web route with the title bar turned off
        // and a push-left transition.
        val clickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                val bundle = Bundle()
                bundle.putBoolean("bundle_key_4_web_title_need", false)
                bundle.putString("bundle_key_4_web_url", "https://h5.app.example/fep/wallet/index.html?_ui_mode=2&closePage=1#/reachargeInfo")
                ARouter.getInstance()
                    .build("/app/webPage/web")
                    .with(bundle)
                    .withTransition(R.anim.bbc_push_left_in, R.anim.bbc_push_left_out)
                    .navigation()
            }
        }
        spannableString.setSpan(clickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(ForegroundColorSpan(Color.parseColor("#ffffffff")), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Without LinkMovementMethod the TextView would not pass taps on to the ClickableSpan.
        rechargeTipsTv?.movementMethod = LinkMovementMethod.getInstance()
        rechargeTipsTv?.text = spannableString
    }

    /**
     * Marks exactly one tier view as selected by zero-based index, then swaps the grid to that
     * tier's gifts and enables confirm only when recieve is false. If the response has no entry at
     * that index, the highlight still moves but the grid and button keep their previous state;
     * e.g. with two tiers, selectLevel(2) changes only the highlight.
     */
    private fun selectLevel(level: Int) {
        level1Tv?.isSelected = level == 0
        level2Tv?.isSelected = level == 1
        level3Tv?.isSelected = level == 2
        level4Tv?.isSelected = level == 3
        val giftAndRechargesCount = rechargeGiftData?.giftAndRecharges?.size ?: 0
        if (giftAndRechargesCount > level) {
            val gifts = rechargeGiftData?.giftAndRecharges?.get(level)?.gifts
            giftAdapter?.setGifts(gifts)
            setConfirmEnabled(rechargeGiftData?.giftAndRecharges?.get(level)?.recieve == false)
        }
    }

    override fun initData() {
        // Tapping the inflated root view dismisses the dialog; the interceptor drops rapid repeat
        // taps, while the close button below has no such guard.
        getInflatedView()?.setOnClickListener { v ->
            if (!DoubleClickInterceptor.isNoDoubleClick(v)) return@setOnClickListener
            dismissAllowingStateLoss()
        }
        closeBtn?.setOnClickListener { dismissAllowingStateLoss() }
        level1Tv?.setOnClickListener { selectLevel(0) }
        level2Tv?.setOnClickListener { selectLevel(1) }
        level3Tv?.setOnClickListener { selectLevel(2) }
        level4Tv?.setOnClickListener { selectLevel(3) }
        // The product id falls back to an empty string when no tier is selected or the list lacks
        // that index. The first-recharge flag is passed as 1 or 0, and the listener is told before
        // dismissal.
        rechargeActionBtn?.setOnClickListener {
            val selectedGift = getSelectedGift()
            val productId = selectedGift?.productId ?: ""
            ServiceManager.gotoHelperService?.gotoPaymentCashDesk(context, if (isFirstRecharge) 1 else 0, true, productId)
            rechargeClickListener?.onRechargeClick(this)
            dismissAllowingStateLoss()
        }
        giftAdapter = RechargeGiftAdapter()
        giftGridView?.adapter = giftAdapter
        allGroup?.visibility = View.GONE
    }

    /**
     * Derives the selection from the tier views rather than a stored index: the first of the four
     * views with isSelected set wins, and getOrNull yields null when the list is missing or too
     * short. Returns null when no view is selected.
     */
    fun getSelectedGift(): RechargeGiftItemInfo? {
        val giftAndRecharges = rechargeGiftData?.giftAndRecharges
        return when {
            level1Tv?.isSelected == true -> giftAndRecharges?.getOrNull(0)
            level2Tv?.isSelected == true -> giftAndRecharges?.getOrNull(1)
            level3Tv?.isSelected == true -> giftAndRecharges?.getOrNull(2)
            level4Tv?.isSelected == true -> giftAndRecharges?.getOrNull(3)
            else -> null
        }
    }

    override fun initListeners() {
        super.initListeners()
        // Registered before the fetch below, so the response delivered through giftData is handled
        // here.
        viewModel.giftData.observe(this, Observer { data: RechargeGiftDataResponse? ->
            if (data != null) {
                rechargeGiftData = data
                allGroup?.visibility = View.VISIBLE
                if (rechargeGiftData?.firstRechargeType == 2) {
                    rechargeGiftData?.giftAndRecharges?.forEach { info ->
                        info.recieve
                    }
                }
                // Renders only when there is at least one tier and firstRechargeType is not 3.
                // Order matters: updateLevelViews overrides the selection left by
                // selectDefaultGift and falls back to tier 0.
                if (rechargeGiftData?.giftAndRecharges != null && !rechargeGiftData!!.giftAndRecharges!!.isEmpty() && rechargeGiftData?.firstRechargeType != 3) {
                    // Updated before loadPopImage and the views, so a later confirm sends 1 only
                    // for type 1.
                    isFirstRecharge = rechargeGiftData?.firstRechargeType == 1
                    loadPopImage()
                    selectDefaultGift()
                    updateLevelViews()
                    updateCountDown()
                } else {
                    // nothing to offer here: go straight to the cash desk
                    rechargeClickListener?.onRechargeClick(this)
                    // This overload gets the host activity and a fixed 1, whatever isFirstRecharge
                    // holds.
                    ServiceManager.gotoHelperService?.gotoPaymentCashDesk(context?.findActivity(), 1)
                    // Exceptions from the dismissal are swallowed, so a failed dismiss cannot
                    // escape the observer.
                    try {
                        dismissAllowingStateLoss()
                    } catch (ignore: Exception) {
                    }
                }
            } else {
                // A null response closes the dialog without notifying the listener.
                try {
                    dismissAllowingStateLoss()
                } catch (ignore: Exception) {
                }
            }
        })
        // Starts the fetch once the observer is attached; the result arrives through giftData.
        viewModel.getRechargeGiftData()
    }

    /**
     * Loads rechargePop into the center image with the image loader; a null or empty value leaves
     * the image untouched.
     */
    private fun loadPopImage() {
        val pop = rechargeGiftData?.rechargePop
        if (pop.isNullOrEmpty()) return
        centerImageView?.let { imageView ->
            GlideManagers.with(imageView)
                .load(pop)
                .into(imageView)
        }
    }

    /**
     * Shows remaining time only when remainSec is positive and startCountDown is true, and hides
     * the text otherwise. It is called only from the observer, so the text is a snapshot of
     * remainSec at delivery.
     */
    private fun updateCountDown() {
        val remainSec = rechargeGiftData?.remainSec ?: 0L
        if (remainSec > 0) {
            if (rechargeGiftData?.startCountDown == true) {
                countDownTv?.visibility = View.VISIBLE
                val rs: Long = rechargeGiftData?.remainSec ?: 0
                // Splits seconds into whole days, hours, minutes and seconds; e.g. 90061 gives 1
                // day, 1 hour, 1 minute and 1 second.
                val day = rs / 60 / 60 / 24
                val hour = (rs - day * 24 * 3600) / 60 / 60
                val minute = (rs - day * 24 * 3600 - hour * 3600) / 60
                val second = (rs - day * 24 * 3600 - hour * 3600 - minute * 60)
                // Days appear only when positive. Hours appear whenever day or hour is positive.
                // Minutes use the long unit when they are the only nonzero part and the short unit
                // otherwise. Seconds appear only when everything above is zero. E.g. 90061 gives
                // 1天1小时1分, 3600 gives 1小时0分, 125 gives 2分钟 and 45 gives 45秒.
                val builder = StringBuilder()
                if (day > 0) {
                    builder.append(day.toString())
                    builder.append("天")
                }
                if (day > 0 || hour > 0) {
                    builder.append(hour.toString())
                    builder.append("小时")
                }
                if (day <= 0 && hour <= 0 && minute > 0) {
                    builder.append(minute.toString())
                    builder.append("分钟")
                } else if (day > 0 || hour > 0 || minute > 0) {
                    builder.append(minute.toString())
                    builder.append("分")
                }
                if (day <= 0 && hour <= 0 && minute <= 0 && second > 0) {
                    builder.append(second.toString())
                    builder.append("秒")
                }
                countDownTv?.text = "距离活动结束还剩：$builder"
            } else {
                countDownTv?.visibility = View.GONE
            }
        } else {
            countDownTv?.visibility = View.GONE
        }
    }

    /**
     * Fills the grid for every tier flagged defaultShow in list order, so with several flagged the
     * last one's gifts and recieve state remain. With none flagged nothing changes here, and
     * updateLevelViews supplies tier 0.
     */
    private fun selectDefaultGift() {
        rechargeGiftData?.giftAndRecharges?.forEach { giftAndRecharge ->
            if (giftAndRecharge.defaultShow) {
                giftAdapter?.setGifts(giftAndRecharge.gifts)
                setConfirmEnabled(!giftAndRecharge.recieve)
            }
        }
    }

    /**
     * Hides all four tier views, then shows, labels with the price and the 元 suffix, and selects
     * one view per list index 0 to 3. Entries beyond index 3 get no view. If no entry is flagged
     * defaultShow, tier 0 is selected and its gifts loaded.
     */
    private fun updateLevelViews() {
        level1Tv?.visibility = View.GONE
        level2Tv?.visibility = View.GONE
        level3Tv?.visibility = View.GONE
        level4Tv?.visibility = View.GONE
        var hasDefaultSelected = false
        rechargeGiftData?.giftAndRecharges?.forEachIndexed { index, giftAndRecharge ->
            when (index) {
                0 -> {
                    level1Tv?.visibility = View.VISIBLE
                    level1Tv?.text = "${giftAndRecharge.price}元"
                    level1Tv?.isSelected = giftAndRecharge.defaultShow
                    if (giftAndRecharge.defaultShow) {
                        setConfirmEnabled(!giftAndRecharge.recieve)
                        hasDefaultSelected = true
                    }
                }
                1 -> {
                    level2Tv?.visibility = View.VISIBLE
                    level2Tv?.text = "${giftAndRecharge.price}元"
                    level2Tv?.isSelected = giftAndRecharge.defaultShow
                    if (giftAndRecharge.defaultShow) {
                        setConfirmEnabled(!giftAndRecharge.recieve)
                        hasDefaultSelected = true
                    }
                }
                2 -> {
                    level3Tv?.visibility = View.VISIBLE
                    level3Tv?.text = "${giftAndRecharge.price}元"
                    level3Tv?.isSelected = giftAndRecharge.defaultShow
                    if (giftAndRecharge.defaultShow) {
                        setConfirmEnabled(!giftAndRecharge.recieve)
                        hasDefaultSelected = true
                    }
                }
                3 -> {
                    level4Tv?.visibility = View.VISIBLE
                    level4Tv?.text = "${giftAndRecharge.price}元"
                    level4Tv?.isSelected = giftAndRecharge.defaultShow
                    if (giftAndRecharge.defaultShow) {
                        setConfirmEnabled(!giftAndRecharge.recieve)
                        hasDefaultSelected = true
                    }
                }
            }
        }
        if (!hasDefaultSelected && rechargeGiftData?.giftAndRecharges?.isNotEmpty() == true) {
            level1Tv?.isSelected = true
            giftAdapter?.setGifts(rechargeGiftData?.giftAndRecharges?.get(0)?.gifts)
            // A missing first entry is treated as not received, which leaves confirm enabled.
            setConfirmEnabled(!(rechargeGiftData?.giftAndRecharges?.get(0)?.recieve ?: false))
        }
        // E.g. two tiers give 3f and five tiers give 4f.
        val weightSum = if ((rechargeGiftData?.giftAndRecharges?.size ?: 0) >= 4) 4f else 3f
        levelLayout?.weightSum = weightSum
    }

    /**
     * A disabled button does not deliver clicks, so the confirm listener cannot run for a received
     * tier.
     */
    private fun setConfirmEnabled(enabled: Boolean) {
        rechargeActionBtn?.isEnabled = enabled
    }

    companion object {
        @JvmStatic
        fun showDialog(fragmentManager: FragmentManager?, isFirstRecharge: Boolean, isForceCheckFirstRecharge: Boolean = false, rechargeType: String? = null, rechargeSource: String? = null): FirstRechargeNewDialog? {
            if (isFirstRecharge) {
                openHalfScreenRecharge()
                return null
            }
            if (fragmentManager == null) return null
            val tag = "FirstRechargeNewDialog"
            val existingDialog = fragmentManager.findFragmentByTag(tag)
            if (existingDialog != null && existingDialog.isAdded) {
                if (existingDialog is FirstRechargeNewDialog) {
                    existingDialog.dismissAllowingStateLoss()
                }
            }
            val dialog = FirstRechargeNewDialog()
            val args = Bundle()
            args.putBoolean("isFirstRecharge", isFirstRecharge)
            args.putBoolean("isForceCheckFirstRecharge", isForceCheckFirstRecharge)
            args.putString("rechargeType", rechargeType)
            args.putString("rechargeSource", rechargeSource)
            dialog.arguments = args
            dialog.show(fragmentManager, tag)
            return dialog
        }

        /**
         * Same steps as showDialog minus the half-screen branch, so it is the only path that shows
         * this dialog with isFirstRecharge true.
         */
        fun showDialogIgnoringHalfScreen(fragmentManager: FragmentManager?, isFirstRecharge: Boolean, isForceCheckFirstRecharge: Boolean, rechargeType: String?, rechargeSource: String?): FirstRechargeNewDialog? {
            if (fragmentManager == null) return null
            val tag = "FirstRechargeNewDialog"
            val existingDialog = fragmentManager.findFragmentByTag(tag)
            if (existingDialog != null && existingDialog.isAdded) {
                if (existingDialog is FirstRechargeNewDialog) {
                    existingDialog.dismissAllowingStateLoss()
                }
            }
            val dialog = FirstRechargeNewDialog()
            val args = Bundle()
            args.putBoolean("isFirstRecharge", isFirstRecharge)
            args.putBoolean("isForceCheckFirstRecharge", isForceCheckFirstRecharge)
            args.putString("rechargeType", rechargeType)
            args.putString("rechargeSource", rechargeSource)
            dialog.arguments = args
            dialog.show(fragmentManager, tag)
            return dialog
        }

        /**
         * Opens the half-screen route with a transparent view and a serializable param map. The
         * type is fixed at 1, userId is empty when no account service is available, presentHeight
         * is the screen height converted from px to dp, and innersource defaults to 1.
         */
        fun openHalfScreenRecharge(innerSource: Int = 1) {
            val params = Bundle()
            params.putString("url", "recharge_first_page")
            val map = HashMap<String, Any>()
            map["type"] = 1
            val userId = ServiceManager.accountRouterService?.getUserId() ?: ""
            map["userId"] = userId
            val presentHeight = DensityUtil.pxToDp(DeviceInfo.getAppContext2(), DeviceInfo.getScreenHeight()).toFloat()
            map["presentHeight"] = presentHeight
            map["innersource"] = innerSource
            params.putSerializable("url_param", map)
            params.putString("flutterview_transparency_mode", "transparent")
            ARouter.getInstance().build("/app/flutter_half_screen").with(params).navigation()
        }
    }
}
