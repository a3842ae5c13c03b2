/*
 * Drives a two-step dialog for saving a wish gift. Step 1 loads the wish gift panel and shows its
 * categories as tabs, and the user's pick is held in the shared GiftPanelState. Step 2 shows the
 * chosen gift and lets the user pick one of five preset counts or type a custom one. The dialog
 * registers itself as GiftPanelState's refresher so that selection changes toggle the next button,
 * and it resets that state when its view is destroyed. When the arguments already carry a name,
 * bid and image, the dialog opens on step 2, skips the panel request, sends type 2 instead of 1,
 * and its back button closes it.
 */
package com.talvetra.vchat.module_room.gift.v2

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import cn.dreamtobe.kpswitch.util.KeyboardUtil
import com.bumptech.glide.Glide
import com.google.android.material.tabs.TabLayout
import com.talvetra.vchat.bb.common.base.net.NetRequests
import com.talvetra.vchat.bb.common.base.net.ResponseCallback
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.app.common.event.WishGiftSavedEvent
import com.talvetra.vchat.bb.common.fragment.BaseDialogFragment
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.bb.common.util.collection.StringUtil
import com.talvetra.vchat.bb.common.widget.MyTabLayout
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.framework.util.TextFormatUtils
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module_profile.view.adapter.TitledFragmentPagerAdapter
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.module_room.api.service.GiftApi
import com.talvetra.vchat.module_room.diamondgift.bean.GiftPanelCustom
import com.talvetra.vchat.util.DoubleClickInterceptor

/**
 * 设置礼物的弹窗
 */
class RoomWishGiftSettingWindow : BaseDialogFragment(),
    GiftPanelListener {
    companion object {
        /**
         * Packs the preselected gift into the arguments that initListeners reads back. Passing an
         * empty name, bid or image makes the dialog start at step 1 and load the panel instead.
         */
        fun newInstance(name: String, bid: String, img: String, price: Int): RoomWishGiftSettingWindow {
            val f = RoomWishGiftSettingWindow()
            val args = Bundle()
            args.putString("name", name)
            args.putString("bid", bid)
            args.putString("img", img)
            args.putInt("price", price)
            f.arguments = args
            return f
        }
    }

    override fun getLayoutId() = R.layout.dialog_room_wish_gift_setting

    private var hasGiftInfo: Boolean = false //页面打开是已经选择了礼物
    private var giftTabLayout: MyTabLayout? = null
    private var viewPager: ViewPager? = null
    private var backButton: ImageView? = null
    private var centerTitle: TextView? = null
    private var nextButton: TextView? = null
    private var step1Root: View? = null
    private var step2Root: View? = null
    private var giftIcon: ImageView? = null
    private var giftNameText: TextView? = null
    private var priceText: TextView? = null
    private var countTab1: TextView? = null
    private var countTab2: TextView? = null
    private var countTab3: TextView? = null
    private var countTab4: TextView? = null
    private var countTab5: TextView? = null
    private var customCountInput: EditText? = null
    private var customCountLayout: LinearLayout? = null

    /**
     * The service is created on first use, which is the first panel request or save call.
     */
    private val mVchatGiftApiService: GiftApi by lazy {
        ServiceLocator.instance.createDefaultService(GiftApi::class.java)
    }

    private var giftName: String = ""

    private var giftBid: String = ""

    private var giftImage: String = ""

    /**
     * Diamond price of the chosen gift, shown only on step 2; for example, 50 is shown as 50钻石.
     */
    private var price: Int = 0
    fun getGiftImage(): String {
        return giftImage
    }

    override fun initListeners() {
        super.initListeners()
        // Step 2 text comes from these fields. When the user picks a gift on step 1, the next
        // button later overwrites them from GiftPanelState.
        giftName = arguments?.getString("name") ?: ""
        giftBid = arguments?.getString("bid") ?: ""
        giftImage = arguments?.getString("img") ?: ""
        price = arguments?.getInt("price") ?: 0

        // All three strings must be non-empty. The price plays no part, so a name, bid and image
        // with price 0 still open the dialog on step 2.
        hasGiftInfo =
            !(TextFormatUtils.isNullOrEmpty(giftName) || TextFormatUtils.isNullOrEmpty(giftBid) || TextFormatUtils.isNullOrEmpty(
                giftImage
            ))

        step = if (hasGiftInfo) 2 else 1
        updateStepUi()
    }

    /**
     * The step is read as 1 for gift selection and as anything else for count selection. Only 1
     * and 2 are ever assigned.
     */
    private var step: Int = 1

    /**
     * Builds one RoomGiftPanelTypeFragment per category, in list order, and pairs each with its
     * category name as the tab title, so the pager and the tabs line up index by index. A null
     * list leaves the pager empty.
     */
    private fun bindGiftTabs(categories: List<GiftType>?) {
        if (categories == null) return

        for (type in categories!!)
        {
            type.gifts?.let {
                for (item: GiftPanelCustom in it) {
                    // Copies each gift's bid into productid before the fragments receive the
                    // categories.
                    item.productid = item.bid
                }
            }
        }

        val fragments = ArrayList<Fragment>()
        val titles = ArrayList<String>()
        var type: GiftType
        for (i in categories.indices) {
            type = categories[i]
            fragments.add(RoomGiftPanelTypeFragment.newInstance(type))
            // A null type name becomes an empty title, so titles stays the same length as
            // fragments.
            titles.add(type.typeName ?: "")
        }
        viewPager?.adapter = TitledFragmentPagerAdapter(childFragmentManager, titles).apply {
            setFragments(fragments)
        }
        // Swiping the pager updates the selected tab in giftTabLayout.
        viewPager?.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(giftTabLayout))
        giftTabLayout?.setTabBgDrawbleRes(R.drawable.bbc_tablayout_normal_item_indicator)
        giftTabLayout?.setupTabs(titles, viewPager)
    }

    /**
     * 请求礼物数据
     */
    fun requestGiftPanel() {
        // Called only from initData, and only when no gift was preselected. A success without data
        // leaves the pager empty. A failure shows the message and closes the dialog, since step 1
        // would have nothing to choose from.
        NetRequests.subscribe6(context, this, mVchatGiftApiService.giftWishPanel, object : ResponseCallback<GiftPanelResponseV2>() {
            override fun onSuccess(response: VchatResponse<GiftPanelResponseV2>?) {
                if (response?.data != null) {
                    bindGiftTabs(response.data.categories)
                }
            }

            override fun onFailure(errorMsg: String?) {
                ToastUtil.showToast(errorMsg)
                dismiss()
            }
        })
    }

    /**
     * Sends the bid as a number, together with the count and getSendType(). Only an OK response
     * that carries data posts WishGiftSavedEvent and closes the dialog. Any other response shows
     * its em text, if there is any, and leaves the dialog open on step 2 so the user can try
     * again. Network failures do nothing here.
     */
    fun sendWishGift(productId: Long, count: Int) {
        NetRequests.subscribe6(context, this, mVchatGiftApiService.saveGiftWish(productId, count,getSendType()), object : ResponseCallback<Any>() {
            override fun onSuccess(response: VchatResponse<Any>?) {
                if (response != null && response.isOk() && response.data != null) {
                    EventBusUtil.postEvent(WishGiftSavedEvent())
                    dismiss()
                } else {
                    if (!TextUtils.isEmpty(response?.em))
                        ToastUtil.show(response?.em)
                }
            }

            override fun onFailure(errorMsg: String?) {
            }
        })
    }

    /**
     * Step 1 clears every count choice and the custom input, so changing the gift restarts count
     * selection. It enables next only if GiftPanelState already holds a selected gift.
     */
    private fun updateStepUi() {
        if (step == 1) {
            step1Root?.visibility = View.VISIBLE
            step2Root?.visibility = View.GONE
            centerTitle?.text = "选择礼物"
            nextButton?.text = "下一步"
            backButton?.visibility = View.INVISIBLE
            customCountLayout?.isSelected = false
            countTab1?.isSelected = false
            countTab2?.isSelected = false
            countTab3?.isSelected = false
            countTab4?.isSelected = false
            countTab5?.isSelected = false
            customCountInput?.setText("")
            KeyboardUtil.hideKeyboard(customCountInput)
            nextButton?.isEnabled = GiftPanelState.currentCustom != null
        } else {
            // On step 2, next is enabled only while some count choice is selected. Coming from
            // step 1 this is false, because step 1 cleared them all.
            nextButton?.apply {
                isEnabled = countTab1?.isSelected == true || countTab2?.isSelected == true || countTab3?.isSelected == true || countTab4?.isSelected == true || countTab5?.isSelected == true || customCountLayout?.isSelected == true
            }
            backButton?.visibility = View.VISIBLE
            giftNameText?.text = giftName
            priceText?.text = "${price}钻石"
            giftIcon?.let {
                // Loads the image held in giftImage into the icon.
                Glide.with(it).load(getGiftImage()).into(it)
            }
            centerTitle?.text = "礼物数量"

            nextButton?.text = "完成"
            step1Root?.visibility = View.GONE
            step2Root?.visibility = View.VISIBLE
        }
        // On both steps the cursor stays hidden until the custom input is touched.
        customCountInput?.isCursorVisible = false
    }

    override fun initData() {
        super.initData()
        val vg = contentView
        step1Root = vg?.findViewById(R.id.root_step1)
        step2Root = vg?.findViewById(R.id.root_step2)
        giftIcon = vg?.findViewById(R.id.iv_gift)
        giftNameText = vg?.findViewById(R.id.tv_gift)
        priceText = vg?.findViewById(R.id.tv_price)
        countTab1 = vg?.findViewById(R.id.tv_num1)
        countTab2 = vg?.findViewById(R.id.tv_num2)
        countTab3 = vg?.findViewById(R.id.tv_num3)
        countTab4 = vg?.findViewById(R.id.tv_num4)
        countTab5 = vg?.findViewById(R.id.tv_num5)
        customCountLayout = vg?.findViewById(R.id.ll_num6)
        customCountInput = vg?.findViewById(R.id.et_num6)
        countTab1?.setOnClickListener(countClickListener)
        countTab2?.setOnClickListener(countClickListener)
        countTab3?.setOnClickListener(countClickListener)
        countTab4?.setOnClickListener(countClickListener)
        countTab5?.setOnClickListener(countClickListener)
        // Touching the custom field makes it the only selected count and checks its current text
        // at once, because the text watcher fires only on changes. Valid counts run from 1 to
        // 2000: 2000 enables next, while 0 or 2001 disables it. Text that does not parse as an
        // Int, such as 99999999999, leaves the button as it was. Returning false lets the EditText
        // still handle the touch.
        customCountInput?.setOnTouchListener { v, event ->
            customCountLayout?.isSelected = true
            countTab1?.isSelected = false
            countTab2?.isSelected = false
            countTab3?.isSelected = false
            countTab4?.isSelected = false
            countTab5?.isSelected = false
            val content = customCountInput?.text
            customCountInput?.isCursorVisible = true
            if (content?.isBlank() == true) {
                nextButton?.isEnabled = false
            } else {
                try {
                    val num = content.toString().toInt()
                    nextButton?.isEnabled = num <= 2000 && num > 0
                } catch (_: Exception) {
                }
            }
            false
        }
        /**
         * 监听输入的数字
         */
        customCountInput?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Applies the same 1 to 2000 rule on every edit, and clearing the field disables next.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s?.isBlank() == true) {
                    nextButton?.isEnabled = false
                } else {
                    try {
                        val num = s.toString().toInt()
                        nextButton?.isEnabled = num <= 2000 && num > 0
                    } catch (_: Exception) {
                    }
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        backButton = vg?.findViewById(R.id.iv_back)
        centerTitle = vg?.findViewById(R.id.tv_center)
        nextButton = vg?.findViewById(R.id.tv_next)
        // Next starts disabled until a gift or a count is chosen.
        nextButton?.isEnabled = false
        giftTabLayout = vg?.findViewById(R.id.tab_layout_gift)
        viewPager = vg?.findViewById(R.id.viewpager_gift_tabs)
        backButton?.setOnClickListener {
            // A preselected gift has no step 1 to return to, so back closes the dialog in that
            // case. Otherwise back from step 2 returns to gift selection, which clears the count
            // choice.
            if (step == 1 || hasGiftInfo) {
                dismiss()
            } else {
                step = 1
                updateStepUi()
            }
        }
        nextButton?.setOnClickListener {
            if (step == 1) {
                if (GiftPanelState.currentCustom == null) {
                    ToastUtil.showToast("请选择礼物")
                } else {
                    step = 2
                    // Copies the panel selection into the fields that step 2 displays and later
                    // sends. A missing price falls back to 0.
                    giftBid = GiftPanelState.currentCustom?.bid ?: ""
                    giftName = GiftPanelState.currentCustom?.name ?: ""
                    giftImage = GiftPanelState.currentCustom?.image ?: ""
                    price = GiftPanelState.currentCustom?.price ?: 0
                    updateStepUi()
                }
            } else {
                // A null or blank result means no count is chosen; otherwise the result is the
                // selected preset's label text or the custom text.
                val count = getSelectedCount()
                if (!StringUtil.isBlank(count)) {
                    customCountInput?.isCursorVisible = false
                    KeyboardUtil.hideKeyboard(customCountInput)
                    // giftBid is parsed directly as a Long here.
                    val productId = giftBid.toLong()
                    sendWishGift(productId, count!!.toInt())
                } else {
                    ToastUtil.showToast("请选择礼物数量")
                }
            }
        }
        // Tapping outside the panel closes the dialog.
        vg?.findViewById<View>(R.id.root)?.setOnClickListener {
            dismiss()
        }
        // Consumes taps on the panel so they don't reach root and dismiss the dialog
        vg?.findViewById<View>(R.id.root_bottom)?.setOnClickListener {
        }
        // This dialog registers itself with the shared panel state so selection changes can call
        // back into onCustomChanged.
        GiftPanelState.refresher = this
        // With a preselected gift the panel is never loaded, and step 1 is never shown.
        if (!hasGiftInfo)
            requestGiftPanel()
    }

    /**
     * Returns 2 when the gift came in through the arguments and 1 when it was picked from the
     * panel. The value is passed to saveGiftWish.
     */
    private fun getSendType(): Int {
        if (hasGiftInfo){
            return 2
        }else{
            return 1
        }
    }

        /**
         * Shared by the five preset count views. It clears every other choice, selects the tapped
         * view, drops the custom field's focus, keyboard and cursor, and enables next. Taps
         * rejected by DoubleClickInterceptor change nothing.
         */
        private val countClickListener = View.OnClickListener {
            if (!DoubleClickInterceptor.isNoDoubleClick(it)) return@OnClickListener
            nextButton?.isEnabled = true
            countTab1?.isSelected = false
            countTab2?.isSelected = false
            countTab3?.isSelected = false
            countTab4?.isSelected = false
            countTab5?.isSelected = false
            customCountLayout?.isSelected = false
            it?.isSelected = true
            it?.isFocusable = true
            customCountInput?.clearFocus()
            KeyboardUtil.hideKeyboard(customCountInput)
            customCountInput?.isCursorVisible = false
        }


    /**
     * 获取选中的数量
     */
    private fun getSelectedCount(): String? {
        // Checks presets 1 to 5 in order, then the custom input, and returns the text of the first
        // one found selected. The click listener keeps at most one preset selected.
        if (countTab1?.isSelected == true) {
            return countTab1?.text?.toString()
        }
        if (countTab2?.isSelected == true) {
            return countTab2?.text?.toString()
        }
        if (countTab3?.isSelected == true) {
            return countTab3?.text?.toString()
        }
        if (countTab4?.isSelected == true) {
            return countTab4?.text?.toString()
        }
        if (countTab5?.isSelected == true) {
            return countTab5?.text?.toString()
        }
        if (customCountInput?.isSelected == true) {
            return customCountInput?.text?.toString()
        }

        return null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Resets the shared panel state when the view goes away, since initData registered this
        // dialog as its refresher.
        GiftPanelState.reset()
    }

    /**
     * Called through GiftPanelListener when the panel selection changes. It enables next whenever
     * a gift is selected, whatever the current step.
     */
    override fun onCustomChanged() {
        nextButton?.isEnabled = GiftPanelState.currentCustom != null

    }

}
