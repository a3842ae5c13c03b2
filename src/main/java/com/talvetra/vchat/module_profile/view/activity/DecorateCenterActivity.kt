/*
 * Runs a decoration store screen: it asks DecorateCenterPresenter for the tab list, builds one
 * DecorateCenterFragment per tab in a ViewPager, and previews whichever item is selected. Item
 * selections reach applyTabItem in two ways: from a DecorateCenterSelectEvent posted while its tab
 * is on screen, and from the page-change listener when the user swipes. applyTabItem then redraws
 * the preview area, the balance, the expiry text and the buy button together. Tapping the preview
 * label plays the item's full effect through a PAG view, an SVGA view or a video effect view,
 * chosen by its URL, and touches are swallowed until that effect ends. Event listeners are
 * registered during setup and unregistered in onDestroy, and the diamond balance is refetched on
 * resume and after each refresh or selection.
 */
package com.talvetra.vchat.module_profile.view.activity

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.google.android.material.tabs.TabLayout
import com.talvetra.svgaplayer.bean.InsertImgBean
import com.talvetra.svgaplayer.bean.InsertTextBean
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.app.common.VchatCloundConfig
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.app.common.base.BaseUIActivity
import com.talvetra.vchat.bb.common.base.net.NetRequests
import com.talvetra.vchat.bb.common.base.net.ResponseCallback
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.dimen.dpToPx
import com.talvetra.vchat.bb.common.dimen.smallUrl
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.chat.common.util.UrlUtil
import com.talvetra.vchat.module_room_template_base.widget.RippleCircleFrameLayout
import com.talvetra.vchat.bb.common.widget.MomoPAGView
import com.talvetra.vchat.bb.common.widget.MomoSVGARVFixImageView
import com.talvetra.vchat.bb.common.widget.MyTabLayout
import com.talvetra.vchat.bb.common.widget.PortraitView
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.framework.util.DensityUtil
import com.talvetra.vchat.framework.util.NetworkUtil2
import com.talvetra.vchat.framework.util.ScreenUtil
import com.talvetra.vchat.framework.util.StatusBarUtil
import com.talvetra.vchat.framework.util.TextFormatUtils
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module_gift.bean.GiftEffect
import com.talvetra.vchat.module_gift.view.VideoEffectView
import com.talvetra.vchat.module_profile.R
import com.talvetra.vchat.module_profile.event.DecorateCenterSelectEvent
import com.talvetra.vchat.module_profile.event.ProfileLoading
import com.talvetra.vchat.module_profile.model.ProfileApi
import com.talvetra.vchat.module_profile.model.data.entity.DecorateCenterEntity
import com.talvetra.vchat.module_profile.model.data.entity.DecorateCenterItem
import com.talvetra.vchat.module_profile.model.data.entity.DecorateCenterTab
import com.talvetra.vchat.module_profile.model.data.entity.NewUserProfile
import com.talvetra.vchat.module_profile.presenter.DecorateCenterPresenter
import com.talvetra.vchat.module_profile.base.ProfileEntityBase
import com.talvetra.vchat.module_profile.base.ProfileLoadingBase
import com.talvetra.vchat.module_profile.view.DecorateCenterView
import com.talvetra.vchat.module_profile.view.adapter.TitledFragmentPagerAdapter
import com.talvetra.vchat.module_profile.view.dialog.DecorateBuyDialog
import com.talvetra.vchat.module_profile.view.fragment.DecorateCenterFragment
import com.talvetra.vchat.roomlink.room.entity.RoomMessage
import com.talvetra.vchat.satistics.log.DressUpLog
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.meldatra.login.api.AccountHelper

import java.util.ArrayList
import java.util.HashMap

/**
 * 装饰中心
 */
class DecorateCenterActivity : BaseUIActivity(), DecorateCenterView {

    private var viewPager: ViewPager? = null
    private var tabLayout: MyTabLayout? = null

    private var effectView: VideoEffectView? = null
    private var svgaView: MomoSVGARVFixImageView? = null

    /**
     * Tab list from the last load; currentTabId indexes it by pager position, and it stays null
     * until setupTabs runs.
     */
    private var tabs: ArrayList<DecorateCenterTab>? = null
    private var adapter: TitledFragmentPagerAdapter? = null
    private var presenter: DecorateCenterPresenter? = null

    /**
     * Values read from the launch bundle: id is handed only to the fragment whose tab id equals
     * widgetType, isRoom picks the show-log argument, and isObtain picks the argument of the
     * purchase and get-more click logs.
     */
    private var id = ""
    private var widgetType = ""
    private var isRoom = false
    private var isObtain = false

    /**
     * Public getters with private setters let other classes read these views while only initEvent
     * assigns them.
     */
    var rippleLayout: RippleCircleFrameLayout? = null
        private set
    private var previewImage: MomoSVGARVFixImageView? = null
    private var myDecorateText: TextView? = null
    private var previewPlayText: TextView? = null
    private var userPortrait: PortraitView? = null
    private var previewPortrait: PortraitView? = null
    private var userIdText: TextView? = null
    var userNameText: TextView? = null
        private set
    var userSignText: TextView? = null
        private set
    var sexImage: ImageView? = null
        private set
    private var previewBgImage: ImageView? = null
    private var effectPagView: MomoPAGView? = null
    private var privilegeText: TextView? = null
    private var setIntoText: TextView? = null
    private var previewLayout: View? = null
    private var confirmBuyText: AppCompatTextView? = null
    private var diamondAmountText: AppCompatTextView? = null
    private var expireDescText: AppCompatTextView? = null

    /**
     * Created on the first purchase tap and reused afterwards, so every purchase shows the same
     * dialog instance rebound to the new item.
     */
    private val decorateBuyDialog by lazy { DecorateBuyDialog() }

    /**
     * Returns 0, while the actual layout is set directly in initDefaultContentView.
     */
    override fun onBindContentLayout() = 0

    /**
     * A null bundle or a missing key falls back to an empty string or false, so later checks such
     * as tab.id == widgetType simply find no match.
     */
    override fun initBundleParms(bundle: Bundle?) {
        id = bundle?.getString("id") ?: ""
        widgetType = bundle?.getString("widgetType") ?: ""
        isRoom = bundle?.getBoolean("isRoom") ?: false
        isObtain = bundle?.getBoolean("isObtain") ?: false
        // The show log gets "0" when opened from a room and "1" otherwise.
        DressUpLog.instance.dressupcenterShow(if (isRoom) "0" else "1")
    }

    /**
     * These DecorateCenterView callbacks, like showError, onLoadingFinished and onRequestFailed
     * below, are empty, so such signals from the presenter have no visible effect here.
     */
    override fun showLoading() {}

    /**
     * The presenter is attached before the load so the result can reach onDecorateCenterLoaded;
     * the refresh listener registered here is released in onDestroy.
     */
    override fun initData() {
        presenter = DecorateCenterPresenter().apply {
            attachView(this@DecorateCenterActivity)
        }
        // 默认请求 avatarframe
        presenter?.loadDecorateCenter(this, 0, "avatarframe")
        refreshListener.register()
    }

    override fun showError(msg: String?) {}

    override fun onLoadingFinished() {}

    override fun onRequestFailed() {}

    /**
     * 播放礼物自定义效果
     */
    private fun playGiftEffect(effect: RoomMessage.GiftEffect) {
        // Copies the room-message effect into the gift module's GiftEffect type, which is what
        // VideoEffectView plays.
        val giftEffect = GiftEffect().apply {
            setResourceId(effect.resourceId)
            setResourceType(effect.resourceType)
            setResourceUrl(effect.resourceUrl)
        }

        effectView?.apply {
            // Both avatar slots and both name slots are filled from the signed-in account, and a
            // missing nickname becomes an empty string so the name list always has two entries.
            val myHeader = UrlUtil.getFullImageUrl(AccountHelper.getAvatar(), UrlUtil.ImageSizeType.SMALL)
            val myHeaderRight = UrlUtil.getFullImageUrl(AccountHelper.getAvatar(), UrlUtil.ImageSizeType.SMALL)
            val myName = AccountHelper.getNickName()
            val myNameRight = AccountHelper.getNickName()
            playEffect(
                giftEffect,
                listOf(myHeader, myHeaderRight),
                listOf(myName ?: "", myNameRight ?: "")
            )
        }

    }

    /**
     * Views are looked up in initEvent right after the layout is set, so they exist before any
     * load result or event arrives; the select-event listener registered here is released in
     * onDestroy.
     */
    override fun initDefaultContentView() {
        setContentView(R.layout.profile_decorate_center)
        StatusBarUtil.setTransparent(this)
        StatusBarUtil.setLightMode(this)

        initEvent()
        mainThreadListener.register()
    }

    /**
     * While a PAG, video or SVGA effect is playing, the event is answered with false without
     * passing it to super, so tabs, buttons and the pager ignore touches until the animation
     * stops.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (effectPagView != null && effectPagView?.isPlaying == true) {
            return false
        }
        if (effectView != null && effectView?.isPlaying() == true) {
            return false
        }
        if (svgaView != null && svgaView!!.isAnimating) {
            return false
        }
        return super.dispatchTouchEvent(ev)
    }

    // ────────────────────────────────────────────────
    // 预览相关
    // ────────────────────────────────────────────────

    private fun previewEffectUrl(item: DecorateCenterItem?): String? {
        // Null when either the item or its preview effect is missing.
        return item?.previewEffect?.resourceUrl
    }

    private fun showPreviewEffect(item: DecorateCenterItem?) {
        // A null or empty URL stops any running PAG preview and hides its view.
        val showEffect = !TextFormatUtils.isNullOrEmpty(previewEffectUrl(item))
        if (!showEffect) {
            effectPagView?.stop()
            effectPagView?.visibility = View.GONE

        } else {
            effectPagView?.setScaleMode(3)
            effectPagView?.play(previewEffectUrl(item), null, 1)
            // Visibility follows the animation callbacks, so the view shows only while the effect
            // plays and hides again when it ends or is cancelled.
            effectPagView?.setOnPAGViewAnimationListener(object :
                MomoPAGView.OnPAGViewAnimationListener {

                override fun onAnimationStart() {
                    effectPagView?.visibility = View.VISIBLE
                }

                override fun onAnimationEnd() {
                    effectPagView?.visibility = View.GONE
                }

                override fun onAnimationCancel() {
                    effectPagView?.visibility = View.GONE
                }
            })
        }
    }

    // ────────────────────────────────────────────────
    // onDestroy
    // ────────────────────────────────────────────────

    override fun onDestroy() {
        // Unregisters both listeners so events posted after destruction no longer reach this
        // activity's views.
        super.onDestroy()
        mainThreadListener.unregister()
        refreshListener.unregister()
    }

    /**
     * Receives item selections from the fragments on the main thread.
     */
    private val mainThreadListener = object : ProfileEntityBase() {

        override fun onEventMainThread(event: DecorateCenterSelectEvent?) {
            super.onEventMainThread(event)
            event ?: return
            // A selection is applied only when its tabType matches the id of the page on screen;
            // e.g. an event with tabType "mic_wave" is dropped while the "avatarframe" page is
            // showing.
            if (currentTabId() == event.tabType) {
                applyTabItem(event.item, event.tabType)
            }
        }
    }

    /**
     * After a ProfileLoading event, reloads the list of the fragment on screen and refetches the
     * balance, leaving the other pages as they are.
     */
    private val refreshListener = object : ProfileLoadingBase() {
        override fun onEventMainThread(event: ProfileLoading?) {
            super.onEventMainThread(event)
            // 刷新当前 fragment 的 item 列表
            val fragment = adapter?.getItem(viewPager?.currentItem ?: 0)
            if (fragment is DecorateCenterFragment) {
                fragment.loadDecorates()
            }
            _bindAmountValue()
        }
    }

    // ────────────────────────────────────────────────
    // Events
    // ────────────────────────────────────────────────

    override fun initEvent() {
        // Binds every view field once; the preview and purchase code below dereferences several of
        // these views with !!, so those ids must exist in the layout.
        svgaView = findViewById(R.id.mm_svga)

        privilegeText = findViewById(R.id.tv_privilege)

        setIntoText = findViewById(R.id.tv_decorate_set_into)

        previewLayout = findViewById(R.id.profile_preview_layout)
        previewPlayText = findViewById(R.id.tv_preview_play)
        effectView = findViewById(R.id.qvsvga_inroom)
        effectPagView = findViewById(R.id.mpv_effect)
        previewImage = findViewById(R.id.iv_preiview)
        myDecorateText = findViewById(R.id.tv_my_decorate)
        userPortrait = findViewById(R.id.pv_user_portrait)
        previewPortrait = findViewById(R.id.pv_preview_user_portrait)
        userIdText = findViewById(R.id.tv_user_id)
        userNameText = findViewById(R.id.tv_user_name)
        userSignText = findViewById(R.id.tv_user_sign)
        sexImage = findViewById(R.id.iv_user_sex)
        previewBgImage = findViewById(R.id.iv_preview_bg)
        rippleLayout = findViewById(R.id.fl_ripple)
        viewPager = findViewById(R.id.im_image_preview_view_pager)
        tabLayout = findViewById(R.id.tl_sub_title)
        confirmBuyText = findViewById(R.id.tv_confirm_buy)
        diamondAmountText = findViewById(R.id.tv_diamond_amount)
        expireDescText = findViewById(R.id.tv_expire_desc)

        // Only the close button goes through DoubleClickInterceptor, so a quick second tap does
        // not call finish twice.
        findViewById<View>(R.id.iv_cancel)?.setOnClickListener {
            onCloseClick(this, it)
        }
        myDecorateText?.setOnClickListener {
            onMyDecorateClick(it)
        }
        setIntoText?.setOnClickListener {
            onFlutterPanelClick(it)
        }
    }

    private fun onCloseClick(activity: DecorateCenterActivity, it: View) {
        activity.apply {
            if (DoubleClickInterceptor.isNoDoubleClick(it)) {
                finish()
            }
        }
    }

    private fun onMyDecorateClick(it: View?) {
        // Opens the own decoration list by route; the clicked view is not used.
        ARouter.getInstance().build("/profile/my_decorate").navigation()
    }

    private fun onFlutterPanelClick(it: View) {
        // Opens a half-screen page by route, passing the target page name and a parameter map in
        // the bundle.
        val bundle = Bundle()
        bundle.putString("url", "person_info_page")
        val map = HashMap<String, Any>().apply {
            this["userId"] = AccountHelper.getSelfUserId()
            // Requests a panel 70% of the screen tall, in dp: a 2400 px screen gives 1680 px,
            // which px2dp turns into 560 at a density of 3.
            this["presentHeight"] =
                DensityUtil.px2dp(
                    AppEnvironment.context,
                    ScreenUtil.getScreenHeight(AppEnvironment.context) * 0.7f
                ).toFloat()
            this["innersource"] = "decorate_center"
            this["origin"] = 1
        }
        // The map travels as a Serializable, so each value put into it has to be serializable as
        // well.
        bundle.putSerializable("url_param", map)
        bundle.putString("flutterview_transparency_mode", "transparent")
        ARouter.getInstance().build("/app/flutter_half_screen").with(bundle).navigation()
    }

    // ────────────────────────────────────────────────
    // 价格文案
    // ────────────────────────────────────────────────

    private fun buildPriceText(prefix: String, iconRes: Int, price: String, dest: AppCompatTextView?) {
        // Builds one styled line of a gray 12dp prefix, a 15dp square icon and a dark 14dp price;
        // a null target view means nothing is built.
        val target = dest ?: return
        val builder = SpannableStringBuilder()
        val grayColor = Color.parseColor("#666666")
        val darkColor = Color.parseColor("#242323")
        val prefixSpan = ForegroundColorSpan(grayColor)
        val priceSpan = ForegroundColorSpan(darkColor)
        val prefixSizeSpan = AbsoluteSizeSpan(12, true)
        val priceSizeSpan = AbsoluteSizeSpan(14, true)
        val icon: Drawable = DeviceInfo.getDrawable(iconRes)
        // The drawable needs explicit bounds, otherwise ImageSpan would draw it at zero size.
        icon.setBounds(0, 0, dpToPx(15f).toInt(), dpToPx(15f).toInt())
        val imageSpan = ImageSpan(icon)
        val prefixEnd = prefix.length
        builder.append(prefix)
        // For a three-character prefix these spans cover offsets 0 to 3; SPAN_INCLUSIVE_EXCLUSIVE
        // keeps them from spreading over text appended after them.
        builder.setSpan(prefixSpan, 0, prefixEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        builder.setSpan(prefixSizeSpan, 0, prefixEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        builder.append("")
        // The icon span covers the last character of the builder at this point, so the drawable is
        // drawn in its place.
        builder.setSpan(imageSpan, builder.length - 1, builder.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        // The price spans start after the icon; e.g. a price of "120" is covered from priceStart
        // to priceStart + 3.
        val priceStart = builder.length
        val priceEnd = priceStart + price.length
        builder.append(price)
        builder.setSpan(priceSpan, priceStart, priceEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        builder.setSpan(priceSizeSpan, priceStart, priceEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        target.text = builder
    }

    // ────────────────────────────────────────────────
    // 分页
    // ────────────────────────────────────────────────

    private fun setupTabs(dataList: ArrayList<DecorateCenterTab>?) {
        // A null list leaves any existing pager untouched.
        if (dataList == null) return
        val fragments = ArrayList<Fragment>()
        val tabNames = ArrayList<String>()
        tabs = dataList
        var targetIndex = 0
        // Only the tab whose id equals widgetType gets the bundle id; if several match, the last
        // one sets the start page, and with no match the pager opens on page 0.
        for ((index, tab) in dataList.withIndex()) {
            if (tab.id == widgetType) {
                targetIndex = index
                fragments.add(DecorateCenterFragment.newInstance(tab, id))
            } else {
                fragments.add(DecorateCenterFragment.newInstance(tab))
            }
            // A null tab name becomes an empty string so titles stay aligned with fragments by
            // index.
            tabNames.add(tab.name ?: "")
        }
        adapter = TitledFragmentPagerAdapter(supportFragmentManager, tabNames)
        adapter?.setFragments(fragments)
        viewPager?.adapter = adapter
        // Sync tab indicator when page changes
        viewPager?.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(tabLayout))
        tabLayout?.setupTabs(tabNames, viewPager)
        // Keeps six pages on each side of the current one alive, so fragments keep their state
        // while the user swipes across tabs.
        viewPager?.offscreenPageLimit = 6
        // This jump happens before the selection listener below is added, so it does not call
        // applyTabItem; the initial preview comes from onDecorateCenterLoaded.
        viewPager?.setCurrentItem(targetIndex, false)
        // Show the selected item of the page that becomes active
        viewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            // On each page change the preview is rebuilt from that fragment's current selection,
            // which may be null and then shows the empty state.
            override fun onPageSelected(position: Int) {
                val f = adapter?.getItem(position)
                if (f != null && f is DecorateCenterFragment) {
                    applyTabItem(f.getSelectedItem(), f.getTabId())
                }
            }
            override fun onPageScrollStateChanged(state: Int) {}
        })
    }

    /** 根据当前 viewPager 位置获取对应的 tab id */
    private fun currentTabId(): String {
        // Returns an empty string before the tab list is loaded.
        val list = tabs ?: return ""
        val pos = viewPager?.currentItem ?: 0
        return list[pos]?.id ?: ""
    }

    /**
     * Central preview renderer for both selection paths: it refreshes balance, expiry and buy
     * button first, then either resets to an empty state when item is null or lays out the preview
     * for the tab type.
     */
    private fun applyTabItem(item: DecorateCenterItem?, tabType: String?) {
        // 同步 tabType 到 item
        item?.tabType = tabType
        refreshItemInfo(item)

        if (item == null) {
            // empty-state reset
            previewPlayText?.visibility = View.GONE
            privilegeText?.visibility = View.GONE
            // 对于 avatarframe 和 mic_wave，即使无选中 item 也需恢复用户头像展示
            if (tabType == "avatarframe" || tabType == "mic_wave") {
                previewImage?.visibility = View.GONE
                userPortrait?.visibility = View.VISIBLE
                rippleLayout?.visibility = View.VISIBLE
                rippleLayout?.stopRipple()
                previewLayout?.visibility = View.GONE
                // Restores the plain account avatar with an empty decorator list and no wave
                // animation.
                Glide.with(userPortrait!!.mCircleImageView)
                    .load(AccountHelper.getAvatar()?.smallUrl)
                    .into(userPortrait!!.mCircleImageView)
                rippleLayout?.setMicWavePagUrl(null)
                userPortrait?.setDecorators(arrayListOf())
            } else {
                // Other tab types show a fixed 124dp empty-state icon in the preview image.
                previewImage?.visibility = View.VISIBLE
                previewImage?.getLayoutParams()?.height = DeviceInfo.dpToPx(124f)
                previewImage?.getLayoutParams()?.width = DeviceInfo.dpToPx(124f)
                previewImage?.setImageResource(R.drawable.profile_empty_icon)
                userPortrait?.visibility = View.GONE
                rippleLayout?.visibility = View.GONE
                rippleLayout?.stopRipple()
                rippleLayout?.setMicWavePagUrl(null)
                previewLayout?.visibility = View.GONE
            }
            return
        }

        // ── item 非 null 分支 ──
        val hasPreviewEffect = item.previewEffect != null
        // The play label appears only for items with a preview effect, and each call replaces its
        // click listener with one bound to the current item.
        if (hasPreviewEffect) {
            previewPlayText?.visibility = View.VISIBLE
            previewPlayText?.setOnClickListener {
                onPreviewClick(item, this, tabType)
            }
        } else {
            previewPlayText?.visibility = View.GONE
        }

        // A non-empty mark shows the privilege label, whose click opens the item's
        // notPurchaseGoto; otherwise its listener is cleared so a stale item cannot be opened.
        if (!TextFormatUtils.isNullOrEmpty(item.mark)) {
            privilegeText?.text = item.mark
            privilegeText?.visibility = View.VISIBLE
            privilegeText?.setOnClickListener {
                onPrivilegeClick(this, item, it)
            }
        } else {
            privilegeText?.visibility = View.GONE
            privilegeText?.setOnClickListener(null)
        }

        // Each tab type picks one preview host: the portrait with ripple, the portrait with frame,
        // the profile card, or the plain preview image.
        when (tabType) {
            "mic_wave" -> {
                previewImage?.visibility = View.GONE
                userPortrait?.visibility = View.VISIBLE
                rippleLayout?.visibility = View.VISIBLE
                previewLayout?.visibility = View.GONE
                userPortrait?.setDecorators(arrayListOf())
                Glide.with(userPortrait!!.mCircleImageView)
                    .load(AccountHelper.getAvatar()?.smallUrl)
                    .into(userPortrait!!.mCircleImageView)
                // The wave URL is set first and the ripple starts after the next layout pass; the
                // listener removes itself so the start runs only once per selection.
                rippleLayout?.setMicWavePagUrl(item.resourceUrl)
                rippleLayout?.viewTreeObserver?.apply {
                    addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                        override fun onGlobalLayout() {
                            rippleLayout?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                            rippleLayout?.startRipple()
                        }
                    })
                }
            }
            "avatarframe" -> {
                previewImage?.visibility = View.GONE
                userPortrait?.visibility = View.VISIBLE
                rippleLayout?.visibility = View.VISIBLE
                rippleLayout?.stopRipple()
                rippleLayout?.setMicWavePagUrl(null)
                previewLayout?.visibility = View.GONE
                Glide.with(userPortrait!!.mCircleImageView)
                    .load(AccountHelper.getAvatar()?.smallUrl)
                    .into(userPortrait!!.mCircleImageView)
                // The item's resource becomes the single frame decorator, with a null URL passed
                // as an empty string.
                userPortrait?.setDecorators(arrayListOf(item.resourceUrl ?: ""))
            }
            "background_card" -> {
                previewImage?.visibility = View.GONE
                userPortrait?.visibility = View.GONE
                rippleLayout?.visibility = View.GONE
                previewLayout?.visibility = View.VISIBLE
                // The card preview shows the user's name, signature and sex, fetched again on each
                // selection in this tab.
                loadUserProfile()
                Glide.with(previewBgImage!!).load(item.resourceUrl).into(previewBgImage!!)
            }
            else -> {
                previewImage?.visibility = View.VISIBLE
                // Width -2 is WRAP_CONTENT, so the image sizes to its content above a minimum
                // width: message bubbles get at least 220dp and are 100dp tall, all other types at
                // least 120dp and 80dp tall.
                if (tabType == "message_bubble") {
                    previewImage?.minimumWidth = DeviceInfo.dpToPx(220f)
                    previewImage?.layoutParams?.width = -2
                    previewImage?.layoutParams?.height = DeviceInfo.dpToPx(100f)
                } else {
                    previewImage?.layoutParams?.width = -2
                    previewImage?.minimumWidth = DeviceInfo.dpToPx(120f)
                    previewImage?.layoutParams?.height = DeviceInfo.dpToPx(80f)
                }
                userPortrait?.visibility = View.GONE
                rippleLayout?.visibility = View.GONE
                previewLayout?.visibility = View.GONE
                // Stops any previous SVGA before loading the new resource, so switching items does
                // not leave an old animation running.
                previewImage?.stopAnimCompletely()
                // A URL containing "svga" is played by the SVGA view; any other URL is loaded as
                // an image with Glide.
                if (item.resourceUrl?.contains("svga") == true) {
                    previewImage?.startSVGAAnim(item.resourceUrl, -1)
                } else {
                    previewImage?.let { Glide.with(it).load(item.resourceUrl).into(it) }
                }
            }
        }
    }

    /**
     * Ignored without network or while any effect is still playing, so a second tap cannot start
     * an overlapping preview.
     */
    private fun onPreviewClick(item: DecorateCenterItem, activity: DecorateCenterActivity, tabType: String?) {
        if (!NetworkUtil2.isNetworkAvailable()) {
            ToastUtil.show("网络不佳,请重新再试。")
            return
        }

        // Items without a preview URL do nothing here.
        val hasUrl = !TextFormatUtils.isNullOrEmpty(item.previewEffect?.resourceUrl)
        if ((effectPagView != null && effectPagView!!.isPlaying) || (effectView != null && effectView!!.isPlaying()) || (svgaView != null && svgaView!!.isAnimating)) {
            return
        } else if (hasUrl) {
            dispatchPreview(item, tabType)
        }
    }

    /**
     * Logs the tag click and hands notPurchaseGoto to the helper service; nothing happens when
     * that service is null.
     */
    private fun onPrivilegeClick(activity: DecorateCenterActivity, item: DecorateCenterItem, it: View) {
        DressUpLog.instance.dressupcenterTagClick()
        ServiceManager.gotoHelperService?.gotoPage(activity, item.notPurchaseGoto)
    }

    /**
     * Chooses among three outcomes by notPurchaseGoto and canGet: an empty target means a direct
     * purchase through the dialog, a target with canGet true opens that page, and anything else
     * only shows a toast.
     */
    private fun onBuyClick(item: DecorateCenterItem?, activity: DecorateCenterActivity, it: View) {
        val empty = TextUtils.isEmpty(item?.notPurchaseGoto)
        if (empty) {
            // The log argument is "1" when isObtain is false and "0" when it is true, as in the
            // get-more log below.
            DressUpLog.instance.dressupcenterPurchasebuttonClick(if (!activity.isObtain) "1" else "0")
            // Young mode blocks the purchase before the dialog is shown.
            if (VchatCloundConfig.isYoungModeActive()) {
                ToastUtil.show("不可购买")
                return
            }
            // showNow commits the dialog synchronously, so it is attached before bind receives the
            // item.
            activity.decorateBuyDialog.showNow(activity.supportFragmentManager, "confirm_tag")
            activity.decorateBuyDialog.bind(item)
        } else if (item != null && item.canGet == true) {
            DressUpLog.instance.getmoreButtonClick(if (!activity.isObtain) "1" else "0")
            ServiceManager.gotoHelperService?.gotoPage(activity, item.notPurchaseGoto)
        } else {
            ToastUtil.show("该装扮不可获取")
        }
    }

    private fun dispatchPreview(item: DecorateCenterItem, tabType: String?) {
        // The branch is picked by substring of the effect URL, checked in the order pag, svga,
        // zip; the first match wins, so a URL containing both "pag" and "zip" plays as PAG, and a
        // URL containing none of them plays nothing.
        when {
            item.previewEffect?.resourceUrl?.contains("pag") == true -> {
                showPreviewEffect(item)
            }
            item.previewEffect?.resourceUrl?.contains("svga") == true -> {
                playSvgaEffect(item, tabType)
            }
            item.previewEffect?.resourceUrl?.contains("zip") == true -> {
                playGiftEffect(item.previewEffect!!)
            }
        }
    }

    private fun playSvgaEffect(item: DecorateCenterItem, tabType: String?) {
        // 8dp is converted to pixels for the nickname text; alpha 204 of 255 makes the text white
        // at 80% opacity.
        val size = 8f
        val textSize = DensityUtil.dp2px(AppEnvironment.context, size)
        val textColor = Color.argb(204, 255, 255, 255)
        // Entry animations use their own slot set: two fixed images, the own avatar at medium size
        // and a single welcome line.
        if ("entry_animation" == tabType) {
            val whiteColor = Color.argb(255, 255, 255, 255)
            svgaView?.insertBean(InsertImgBean("icon1",
                "https://s.cdn.example/s1/u/bejehcii/right/xz8.png", false))
            svgaView?.insertBean(InsertImgBean("icon2",
                "http://img.cdn.example/app/A1/61/A1612ABA-285B-DA42-E4AC-66E0540031D320220325.png", false))

            // 插入自己的头像
            val imUserMe = AccountHelper.getAvatar() ?: ""
            val imageUrl = UrlUtil.getFullImageUrl(imUserMe, UrlUtil.ImageSizeType.MEDIUM)
            svgaView?.insertBean(InsertImgBean("user1_avatar", imageUrl, true))

            var userName = AccountHelper.getNickName()

            // Nicknames longer than six characters are cut: "abcdefgh" becomes "abcdef...", giving
            // the line "abcdef... 进入了房间".
            if (!TextFormatUtils.isNullOrEmpty(userName) && userName!!.length > 6) {
                userName = userName.substring(0, 6) + "..."
            }

            svgaView?.insertBean(InsertTextBean("user1_name",
                "$userName 进入了房间", 25f, whiteColor, true, 0, 0))
        } else {
            // Other types fill two avatar slots and two name slots, both taken from the signed-in
            // account.
            val imUserMe = AccountHelper.getAvatar() ?: ""
            val imageUrl = UrlUtil.getFullImageUrl(imUserMe, UrlUtil.ImageSizeType.MEDIUM)
            svgaView?.insertBean(InsertImgBean("user1_avatar", imageUrl, true))

            val imUserOther = AccountHelper.getAvatar() ?: ""
            val imageUrl2 = UrlUtil.getFullImageUrl(imUserOther, UrlUtil.ImageSizeType.MEDIUM)
            svgaView?.insertBean(InsertImgBean("user2_avatar", imageUrl2, true))

            // 在SVGA中插入自己的昵称
            svgaView?.insertBean(InsertTextBean("user1_name",
                AccountHelper.getNickName() ?: "", textSize.toFloat(), textColor, true, 0, 0))
            svgaView?.insertBean(InsertTextBean("user2_name",
                AccountHelper.getNickName() ?: "", textSize.toFloat(), textColor, true, 0, 0))
        }
        // Every slot is filled before the animation starts.
        svgaView?.startSVGAAnim(item.previewEffect?.resourceUrl, 1)
    }

    /**
     * Fills the ID and avatar at once, and the name, signature and sex only after the profile
     * request returns.
     */
    private fun loadUserProfile() {
        userIdText?.let {
            it.text = "ID:" + AccountHelper.getSelfUserId()
        }
        Glide.with(previewPortrait!!.mCircleImageView)
            .load(AccountHelper.getAvatar()?.smallUrl)
            .into(previewPortrait!!.mCircleImageView)

        NetRequests.subscribe3(
            this,
            ServiceLocator.instance.createDefaultService(ProfileApi::class.java).getHomepageProfileObservable(AccountHelper.getSelfUserId(), "", 0),
            object : ResponseCallback<NewUserProfile>() {
                override fun onSuccess(response: VchatResponse<NewUserProfile>) {
                    // Fields are set only when the response is ok and carries data.
                    if (response.isOk) {
                        response.data?.let { data ->
                            userNameText?.setText(data.showNickName)
                            userSignText?.setText(data.showSign)
                            // Sex "M" shows the male icon; any other value, including null, shows
                            // the female icon.
                            sexImage?.setImageResource(if ("M" == data.profile?.sex) com.talvetra.vchat.feed.R.drawable.bbc_profile_sex_male else com.talvetra.vchat.feed.R.drawable.bbc_profile_sex_female)
                        }
                    }
                }

                override fun onFailure(errorMsg: String) {
                    // An empty error message falls back to a generic network toast.
                    if (TextFormatUtils.isNullOrEmpty(errorMsg)) {
                        ToastUtil.showLong("网络问题")
                    } else {
                        ToastUtil.showLong(errorMsg)
                    }
                }
            }
        )
    }

    /**
     * Satisfies DecorateCenterView's context accessor with the activity itself.
     */
    override fun getContext(): Context = this

    /**
     * A null result only shows a toast; otherwise the tabs are built and the preview is reset to
     * the empty avatarframe state.
     */
    override fun onDecorateCenterLoaded(result: VchatResponse<DecorateCenterEntity>?) {
        if (result != null) {
            setupTabs(result.data?.tabs)
            applyTabItem(null, "avatarframe")
            // The set-into entry is visible only when limitWidgetStatus equals 1.
            if (result.data != null && result.data.limitWidgetStatus == 1) {
                setIntoText?.visibility = View.VISIBLE
            } else {
                setIntoText?.visibility = View.GONE
            }
        } else {
            ToastUtil.show("网络问题")
        }
    }

    /**
     * Public accessor for the pager adapter, which stays null until the tabs load.
     */
    fun getAdapter(): TitledFragmentPagerAdapter? {
        return adapter
    }

    private fun bindBuyButton(item: DecorateCenterItem?) {
        // The buy button is hidden when there is no button text, including when no item is
        // selected; its background separates items with canGet true from all others.
        if (TextFormatUtils.isNullOrEmpty(item?.buttonDesc)) {
            confirmBuyText?.visibility = View.GONE
        } else {
            confirmBuyText?.visibility = View.VISIBLE
            confirmBuyText?.text = item?.buttonDesc
            if (item?.canGet == true) {
                confirmBuyText?.setBackgroundResource(R.drawable.bbc_common_btn_bg_29)
            } else {
                confirmBuyText?.setBackgroundResource(R.drawable.bbc_common_btn_gray_bg)
            }
            confirmBuyText?.setOnClickListener {
                onBuyClick(item, this, it)
            }
        }
    }

    private fun setExpireText(expireStr: String?) {
        expireDescText?.text = expireStr
    }

    /** 查询并展示钻石余额 */
    private fun _bindAmountValue() {
        // The balance is fetched asynchronously; an empty value keeps the previous text, and a
        // non-empty one is drawn with the diamond icon through buildPriceText. Nothing happens
        // when the gift window service is null.
        ServiceManager.bbcRoomGiftWindowService?.fetchGiftPanelData { diamond ->
            if (TextUtils.isEmpty(diamond)) return@fetchGiftPanelData
            buildPriceText("余额额", R.drawable.profile_icon_diamond, diamond.toString(), diamondAmountText)
        }
    }

    /**
     * 刷新当前选中 item 的展示信息
     */
    private fun refreshItemInfo(item: DecorateCenterItem?) {
        // Runs on every selection change, including null, so the balance is refetched and the
        // expiry text is cleared when nothing is selected.
        _bindAmountValue()
        setExpireText(item?.expireText)
        bindBuyButton(item)
    }

    override fun onResume() {
        super.onResume()
        // Refetches the balance each time the screen resumes.
        _bindAmountValue()
    }

    /**
     * Both hooks are empty and change nothing on screen.
     */
    fun hideLoading() {}
    fun showEmpty() {}
}
