/*
 * Shows a feed page for one topic label or one city, with a collapsing banner header, a follow
 * button, a publish button and a tabbed pager of feed fragments. onCreate runs initViews,
 * initIntent, initData and initListeners in that order: views are bound first, then the intent
 * fills the view model and installs a single-tab pager, then the view model's LiveData observers
 * are attached. The first successful feed response fills the header, follow state and banner, then
 * rebuilds the tabs. Follow state is kept in sync through the view model's follow LiveData while
 * visible, and through an event-bus subscriber that is registered only between onStop and onStart.
 */
package com.talvetra.vchat.feed.activity

import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.Guideline
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.tabs.TabLayout
import com.talvetra.permission.PermissionUtils
import com.talvetra.vchat.app.common.PermissionConstants
import com.talvetra.vchat.app.common.base.BaseActivity
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.entity.FeedPublishFromType
import com.talvetra.vchat.bb.common.entity.feed.FeedLabelInfo
import com.talvetra.vchat.bb.common.entity.feed.FeedTabInfo
import com.talvetra.vchat.bb.common.service.LocationLogHelper
import com.talvetra.vchat.bb.common.service.MainTabInfo
import com.talvetra.vchat.chat.common.util.BlurDrawableUtils
import com.talvetra.vchat.chat.common.util.PermissionTipHelper
import com.talvetra.vchat.bb.common.util.collection.ListUtil
import com.talvetra.vchat.bb.common.widget.RoundCornerImageView
import com.talvetra.vchat.feed.R
import com.talvetra.vchat.feed.adapter.MutableTabFragmentPagerAdapter
import com.talvetra.vchat.feed.entity.FeedFollowInfo
import com.talvetra.vchat.feed.event.FeedKeyValueEvent
import com.talvetra.vchat.feed.follow.FollowConfirmDialog
import com.talvetra.vchat.feed.follow.FollowGuidePopup
import com.talvetra.vchat.feed.follow.ViewClickListener
import com.talvetra.vchat.feed.fragment.BaseRefreshPullFragment
import com.talvetra.vchat.feed.fragment.FeedCityListAnimFragment
import com.talvetra.vchat.feed.fragment.FeedLabelListAnimFragment
import com.talvetra.vchat.feed.fragment.FeedPersonListAnimFragment
import com.talvetra.vchat.feed.model.data.response.FeedListResponse
import com.talvetra.vchat.feed.subscriber.FeedKeyValueEventSubscriber
import com.talvetra.vchat.feed.viewmodel.FeedLabelListAnimV2ViewModel
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.framework.log.VLog
import com.talvetra.vchat.framework.thread.ThreadPool
import com.talvetra.vchat.framework.util.DensityUtil
import com.talvetra.vchat.framework.util.PreferenceCache
import com.talvetra.vchat.framework.util.StatusBarUtil
import com.talvetra.vchat.framework.util.TextFormatUtils
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.satistics.log.FeedFollowLog
import com.talvetra.vchat.satistics.log.FeedTopicLog
import com.talvetra.vchat.util.DoubleClickInterceptor

class FeedLabelListAnimV2Activity : BaseActivity() {

    /**
     * Built in initIntent with one fragment, then given a new fragment array by setupTabs; its
     * fragments array is indexed by pager position.
     */
    private var pagerAdapter: MutableTabFragmentPagerAdapter? = null
    /**
     * The fragment whose visibility is toggled from onAppBarOffset; set by selectFragment and by
     * page selection.
     */
    private var currentFragment: BaseRefreshPullFragment? = null

    @JvmField
    var headerText: TextView? = null

    @JvmField
    var toolbarLayout: RelativeLayout? = null

    @JvmField
    var bigLabelText: TextView? = null

    @JvmField
    var bigLabelDescText: TextView? = null
    @JvmField
    var headerParent: View? = null

    @JvmField
    var lineView: View? = null

    @JvmField
    var bannerBg: ImageView? = null
    @JvmField
    var bannerShadow: View? = null

    @JvmField
    var topicIcon: RoundCornerImageView? = null

    @JvmField
    var backIcon: ImageView? = null

    @JvmField
    var publishButton: TextView? = null
    @JvmField
    var locationTipsClose: ImageView? = null
    @JvmField
    var locationTips: LinearLayout? = null
    @JvmField
    var openLocationText: TextView? = null
    @JvmField
    var followTitleText: TextView? = null
    @JvmField
    var followText: TextView? = null
    @JvmField
    var hotText: TextView? = null
    @JvmField
    var joinText: TextView? = null
    private var guideline: Guideline? = null
    private var viewPager: ViewPager? = null
    private var tabLayout: TabLayout? = null
    /**
     * Becomes true on the first OK feed response, so later responses only reset the refreshing
     * flag and leave the header and tabs alone.
     */
    private var hasLoaded = false

    private var appBar: AppBarLayout? = null
    private var guidePopup: FollowGuidePopup? = null
    /**
     * Obtained lazily from the activity-scoped provider, so the same instance is returned across
     * configuration changes and reads in initIntent and later calls share state.
     */
    val viewModel by lazy {
        ViewModelProviders.of(this).get(FeedLabelListAnimV2ViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The status bar is made transparent and full screen before the layout is set, so the
        // banner can draw under it.
        StatusBarUtil.setTransparent(this)
        StatusBarUtil.setFullScreen(this)
        setContentView(R.layout.feed_activity_feed_label_list_anim_v2)
        initViews()
        // initIntent must run after initViews because it attaches the adapter to viewPager and
        // tabLayout, and before initListeners because the publish text and page name read
        // isCityMode.
        initIntent()
        initData()
        initListeners()
        setPageName(if (viewModel.isCityMode) "地理位置广场" else "动态话题聚合页")
    }

    /**
     * Forwards an externally obtained feed response into the view model.
     */
    fun postResult(response: VchatResponse<FeedListResponse>?) {
        viewModel.postFeedListResult(response)
    }

    private fun initViews() {
        headerText = findViewById(R.id.view_top_header)
        toolbarLayout = findViewById(R.id.rl_toor_bar_layout)
        bigLabelText = findViewById(R.id.tv_big_lable)
        bigLabelDescText = findViewById(R.id.tv_big_label_desc)

        headerParent = findViewById(R.id.fl_header_parent)
        lineView = findViewById(R.id.view_line)

        bannerBg = findViewById(R.id.view_banner_bg)
        bannerShadow = findViewById(R.id.view_banner_shadow)
        topicIcon = findViewById(R.id.iv_label_topic_icon)
        backIcon = findViewById(R.id.iv_feed_back)
        publishButton = findViewById(R.id.feed_publish_btn)
        locationTipsClose = findViewById(R.id.iv_location_tips_close)
        locationTips = findViewById(R.id.lv_location_tips)
        openLocationText = findViewById(R.id.tv_open_location)
        followTitleText = findViewById(R.id.tv_title_feed_topic_follow)
        followText = findViewById(R.id.tv_feed_topic_follow)
        hotText = findViewById(R.id.tv_feed_topic_hot)
        joinText = findViewById(R.id.tv_feed_topic_join)
        guideline = findViewById(R.id.feed_guideline)
        viewPager = findViewById(R.id.home_view_pager)
        tabLayout = findViewById(R.id.room_tab_layout)
        appBar = findViewById(R.id.appbar_id)

    }

    private fun createFragments(): Array<Fragment> {
        // The initial and only fragment until setupTabs runs; setupTabs reuses it for any tab id
        // other than 2, 3 or 4.
        return arrayOf(FeedLabelListAnimFragment.newInstance( viewModel.labelInfo, viewModel.isCityMode, viewModel.sourceTag))
    }

    private fun initListeners() {

        publishButton?.text = if (viewModel.isCityMode) "发布同城动态" else "聊聊这个话题"

        viewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                // The lookup uses get, so a position outside the fragments array throws, while the
                // pause below uses getOrNull on index 0.
                currentFragment = pagerAdapter?.fragments?.get(position) as BaseRefreshPullFragment?
                (pagerAdapter?.fragments?.getOrNull(0) as? FeedLabelListAnimFragment)?.pauseAdapter()
                // The publish button is shown only on the first page.
                publishButton?.visibility = if (position > 0) View.GONE else View.VISIBLE
            }

        })

        appBar?.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            onAppBarOffset(appBarLayout, verticalOffset)
        })

        openLocationText?.run {
            setOnClickListener {
                onOpenLocationClick(it)
            }
        }

        followText?.run {
            setOnClickListener {
                onFollowClick(it)
            }
        }
        followTitleText?.run {
            setOnClickListener {
                onFollowClick(it)
            }
        }
        locationTipsClose?.run {
            setOnClickListener {
                hideLocationTips()
            }
        }
        publishButton?.run {
            setOnClickListener {
                onPublishClick(it)
            }
        }
        backIcon?.run {
            setOnClickListener {
                finish()
            }
        }

        // The listener is kept in tabListener so onDestroy can remove the same instance.
        with(FeedTabStyleListener()) {
            tabListener = this
            tabLayout?.addOnTabSelectedListener(this)
        }
    }

    /**
     * Derives a 0 to 1 collapse ratio from the offset. With totalScrollRange 300 and
     * verticalOffset -270, the ratio is 0.9, so the dark back icon is shown and the header title
     * is 90 percent opaque. At -240 the ratio is exactly 0.8, which is not above the threshold, so
     * the white icon stays.
     */
    private fun onAppBarOffset(layout: AppBarLayout?, verticalOffset: Int) {
        val offsetAlpha = (Math.abs(verticalOffset)).toFloat() / layout?.totalScrollRange!!
        headerText?.alpha = offsetAlpha

        if (offsetAlpha > 0.8f) {
            backIcon?.setImageResource(R.drawable.feed_icon_lable_feed_back)
        } else {
            backIcon?.setImageResource(R.drawable.image_edit_crop_back_white)
        }
        followTitleText?.alpha = offsetAlpha
        // The current fragment is told it is visible only when the bar is fully collapsed, at a
        // ratio of exactly 1; every other ratio reports false.
        if (offsetAlpha == 0f) {
            currentFragment?.onVisibilityChanged(false)
        } else if(offsetAlpha == 1f) {
            currentFragment?.onVisibilityChanged(true)
        } else {
            currentFragment?.onVisibilityChanged(false)
        }
    }

    private fun onOpenLocationClick(view: View) {
        if (DoubleClickInterceptor.isNoDoubleClick(view)) {
            // Request code 99 is the value that onRequestPermissionsResult checks; the tip overlay
            // shown next is dismissed there.
            PermissionUtils.requestPermissionsWithRationale(this, PermissionConstants.locationPermissions, PermissionConstants.locationPermissionDescs, 99)
            PermissionTipHelper.showLocationTip(this)
        }
    }

    private fun onFollowClick(view: View) {
        // A selected button means the label or city is already followed, so unfollowing goes
        // through a confirmation dialog, while following happens at once. Both paths call
        // feedFollow and log a city or label event.
        if (view.isSelected) {
            val followConfirmDialog = FollowConfirmDialog(this, object : ViewClickListener {
                override fun onClick(vv: View) {
                    viewModel.feedFollow()
                    if (viewModel.isCityMode) {
                        FeedFollowLog.INSTANCE.reportFeedCityFollowToggle()
                    } else {
                        FeedFollowLog.INSTANCE.reportFeedLabelFollowToggle(viewModel.cityId, viewModel.labelId)
                    }
                }
            })
            followConfirmDialog.show()
        } else {
            viewModel.feedFollow()

            if (viewModel.isCityMode) {
                FeedFollowLog.INSTANCE.reportFeedCityFollow()
            } else {
                FeedFollowLog.INSTANCE.reportFeedLabelFollow(viewModel.cityId, viewModel.labelId)
            }
        }
    }

    private fun onPublishClick(view: View) {
        // When the label has a blank name, the name is taken from cityId, which holds the label
        // name without '#' or the banner title. If cityId is blank too, the label id is cleared
        // instead, before the label is passed to the publish screen.
        if (viewModel.labelInfo != null
                && TextFormatUtils.isBlank(viewModel.labelInfo?.name)) {
            if (!TextFormatUtils.isBlank(viewModel.cityId)) {
                viewModel.labelInfo?.name = viewModel.cityId
            } else {
                viewModel.labelInfo?.labelid = ""
            }
        }

        var publishIntent = Intent(this, FeedPublishActivity::class.java)

        // The publish type extra tells FeedPublishActivity whether it was opened from the city
        // page or the label page.
        publishIntent.putExtra("bundle_key_4_feed_publish_type", if (viewModel.isCityMode) FeedPublishFromType.TYPE_OF_CITY_PAGE else FeedPublishFromType.TYPE_OF_LABLE_PAGE)

        publishIntent.putExtra("bundle_key_4_feed_lable_info", viewModel.labelInfo)
        startActivity(publishIntent)
    }

    /**
     * Posted by showGuidePopup to close the popup after a delay, and removed again when the popup
     * is dismissed any other way.
     */
    private val hideGuideRunnable = Runnable { this.dismissGuide() }

    private fun dismissGuide() {
        guidePopup?.let {
            if (it.isShowing) {
                try {
                    it.dismiss()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    private fun initGuideIfNeeded() {
        // The guide is shown at most once per install, because showGuidePopup writes the
        // preference before showing the popup.
        val isShown = PreferenceCache.getInstance().getJson("sp_key_4_guide_feed_follow_is_showed", Boolean::class.java) == true
        if (!isShown) {
            // Posted to followText so the popup is anchored after the view has been laid out.
            followText?.post(showGuideRunnable)
        }
    }

    private val showGuideRunnable = Runnable { showGuidePopup() }

    private fun showGuidePopup() {
        // A post can run after finish(), and showing a popup on a finishing activity is skipped.
        if (isFinishing) {
            return
        }
        // The null check stops a second popup from being created while one is still showing.
        if (guidePopup == null) {
            PreferenceCache.getInstance().putJson("sp_key_4_guide_feed_follow_is_showed", true)

            guidePopup = FollowGuidePopup.create(this)
            guidePopup!!.setOnDismissListener { onGuideDismissed() }
            guidePopup!!.showAsDropDown(followText, 0, 0, Gravity.BOTTOM)
            ThreadPool.getMainHandler().remove(hideGuideRunnable)
            // The popup closes itself 3000 ms after being shown; any pending close from an earlier
            // popup is removed first.
            ThreadPool.getMainHandler().postDelayed(hideGuideRunnable, 3000L)
        }
    }

    private fun onGuideDismissed() {
        ThreadPool.getMainHandler().remove(hideGuideRunnable)
        // Clearing the reference lets showGuidePopup create a new popup later, and keeps
        // dismissGuide from acting on a closed one.
        guidePopup = null
    }

    private fun hideLocationTips() {
        locationTips?.visibility = View.GONE
    }

    private fun initData() {
        // Both observers are tied to this activity's lifecycle, so callbacks arrive only while it
        // is at least started.
        viewModel.initCoverHeight()
        observeFeed()
        observeFollow()
    }


    private fun observeFeed() {
        viewModel.feedListData.observe(this, Observer<VchatResponse<FeedListResponse>> {
            handleFeedList(it)

        })
    }

    private fun handleFeedList(response: VchatResponse<FeedListResponse>?) {
        // The refreshing flag is reset before the hasLoaded guard, so pull-to-refresh responses
        // after the first load still clear it.
        viewModel.refreshing = false
        if (hasLoaded) {
            return
        }

        // A null response hides the publish button and shows a generic server error toast;
        // hasLoaded stays false, so a later response can still load the page.
        if (response == null) {
            publishButton?.visibility = View.GONE
            ToastUtil.show("服务器错误!")
            return
        }

        if (response.isOk) {
            hasLoaded = true
            publishButton?.visibility = View.VISIBLE
            val data = response.data
            data?.run {
                followTitleText?.visibility = View.VISIBLE
                followText?.visibility = View.VISIBLE
                if (data.background != null) {
                    // cityId is overwritten with the banner title, which is the text shown in both
                    // title views and used as the event key in city mode.
                    viewModel.cityId = data.background.title
                    updateTitle(viewModel.cityId)
                    viewModel.channel = data.background.brief
                    updateDesc(viewModel.channel)
                    // A missing heat or participation value is shown as 0.
                    hotText?.text = (if (data.background.heat == null) "0" else data.background.heat!!) + "热度"
                    joinText?.text = (if (data.background.participation == null) "0" else data.background.participation!!) + "参与"
                    setFollowed(TextUtils.equals(data.background.isLike, "1"))
                }


                var height = 0
                var guideLineHeight = 0
                // The header height and guideline position depend on whether a description exists:
                // 200dp and 144dp without one, 225dp and 124.5dp with one, so the title moves down
                // when there is no description line.
                if (TextUtils.isEmpty(viewModel.channel)) {
                    height = AppEnvironment.dpToPx(200f)
                    guideLineHeight = AppEnvironment.dpToPx(144f)
                } else {
                    height = AppEnvironment.dpToPx(225f)
                    guideLineHeight = AppEnvironment.dpToPx(124.5f)
                }
                headerParent!!.layoutParams = CollapsingToolbarLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)

                guideline?.setGuidelineBegin(guideLineHeight)

                // City mode always uses the bundled city icon and banner and never loads a remote
                // image.
                if (viewModel.isCityMode) {
                    topicIcon?.visibility = View.VISIBLE
                    bannerShadow?.visibility = View.GONE
                    topicIcon?.setImageResource(R.drawable.feed_topic_city_icon)
                    bannerBg?.setImageResource(R.drawable.feed_topic_banner_bc)
                } else {
                    loadBanner(if (data.background != null) data.background.bgimg else null)
                }

                initGuideIfNeeded()

                // An empty or missing tab list falls back to a single tab with id 1, which keeps
                // the existing first fragment.
                if (!ListUtil.isListEmpty(data.tabs)) {
                    setupTabs(data.tabs)
                } else {
                    setupTabs(listOf(FeedTabInfo(1, "发现")))
                }
            }
        } else {
            publishButton?.visibility = View.GONE
            if (!TextUtils.isEmpty(response.em)) {
                ToastUtil.show(response.em)
            }
        }
    }


    private fun updateTitle(cityId: String?) {
        if (!TextUtils.isEmpty(cityId)) {
            // The title is read from viewModel.cityId, not from the parameter; the parameter only
            // gates whether anything is set.
            headerText?.text = viewModel.cityId
            bigLabelText?.text = viewModel.cityId
        }
    }

    override fun onResume() {
        super.onResume()

        LocationLogHelper.mainTab = MainTabInfo.MOMENTS_TAB.mainTab
        // In city mode the sub tab is the label's cityId, stored as sortOrder; otherwise it is the
        // label id.
        LocationLogHelper.subTab = if (viewModel.isCityMode) viewModel.sortOrder else viewModel.labelId

    }

    override fun onStart() {
        super.onStart()
        // While visible, follow changes arrive through followData, so the bus subscriber is
        // removed. This also keeps the activity from reacting to its own posted events.
        if (feedSubscriber.isRegister()) {
            feedSubscriber.unregister()
        }
    }

    override fun onStop() {
        super.onStop()
        // 页面不可见期间监听关注状态变化
        if (!feedSubscriber.isRegister()) {
            feedSubscriber.register()
        }
    }

    private fun updateDesc(channel: String?) {
        if (!TextUtils.isEmpty(channel)) {
            bigLabelDescText?.visibility = View.VISIBLE
            // As in updateTitle, the text comes from the view model, and the argument only decides
            // visibility.
            bigLabelDescText?.text = viewModel.channel
        } else {
            bigLabelDescText?.visibility = View.GONE
        }
    }

    private fun setFollowed(isFollowed: Boolean) {
        // Both follow views share the same selected state and text; onFollowClick reads the
        // selected state to decide whether to confirm.
        followTitleText?.isSelected = isFollowed
        followText?.isSelected = isFollowed
        followTitleText?.text = if (isFollowed) "已关注" else "+关注"
        followText?.text = if (isFollowed) "已关注" else "+关注"
    }

    private fun observeFollow() {
        viewModel.followData.observe(this, Observer<VchatResponse<FeedFollowInfo>> {
            handleFollowResponse(it)
        })
    }

    private fun handleFollowResponse(response: VchatResponse<FeedFollowInfo>?) {

        if (response != null && response.isOk) {
            setFollowed(TextUtils.equals(response.data.isLike, "1"))
            // The event key is cityId in city mode and labelId otherwise, with an empty string
            // when null, matching what feedSubscriber compares against.
            EventBusUtil.postEvent(FeedKeyValueEvent(if (viewModel.isCityMode) viewModel.cityId ?: "" else viewModel.labelId ?: "", response.data.isLike))
        }
    }

    private val feedSubscriber = object : FeedKeyValueEventSubscriber() {
        override fun onEventMainThread(event: FeedKeyValueEvent?) {
            super.onEventMainThread(event)
            VLog.debug("FeedFollowStatusSubscriber :" + event?.key)
            // Since && binds tighter than ||, this matches a city-mode event on cityId, or a
            // label-mode event on labelId.
            if (viewModel.isCityMode && TextUtils.equals(viewModel.cityId, event?.key) || !viewModel.isCityMode &&
                    TextUtils.equals(viewModel.labelId, event?.key)) {
                setFollowed(TextUtils.equals(event?.value, "1"))
            }
        }
    }

    private fun initIntent() {
        intent?.run {
            viewModel.isCityMode = getBooleanExtra("bundle_key_4_feed_city_lable", false)
            viewModel.sourceTag = getStringExtra("bundle_key_4_source")
            // Anything that is not a FeedLabelInfo is treated as missing, and the activity
            // finishes.
            val labelInfo_ = getSerializableExtra("bundle_key_4_feed_lable_info")
            viewModel.labelInfo = if (labelInfo_ is FeedLabelInfo) labelInfo_ else null
            if (viewModel.labelInfo == null) {
                finish()
                return
            } else if (!viewModel.isCityMode && TextUtils.isEmpty(viewModel.labelInfo?.labelid)) {
                finish()
            }
        }

        viewModel.labelInfo?.let {
            // From here on, labelId holds the label's id, sortOrder holds the label's cityId, and
            // cityId holds the label name with every '#' removed, so "#abc" becomes "abc".
            viewModel.labelId = viewModel.labelInfo?.labelid
            viewModel.sortOrder = viewModel.labelInfo?.cityId
            if (!TextUtils.isEmpty(viewModel.labelInfo?.name)) {
                viewModel.cityId = viewModel.labelInfo?.name?.replace("#", "")
            }
        }

        pagerAdapter = MutableTabFragmentPagerAdapter(this.supportFragmentManager, createFragments(), arrayOf("发现"))
        viewPager?.adapter = pagerAdapter
        // A limit of 3 keeps up to three pages on each side alive once setupTabs adds more tabs.
        viewPager?.offscreenPageLimit = 3
        tabLayout?.setupWithViewPager(viewPager)

        selectFragment(0)

        if (viewModel.isCityMode) {
            FeedTopicLog.INSTANCE.logFeedSpecificTopicShow(viewModel.labelInfo?.name, "city")
        } else {
            FeedTopicLog.INSTANCE.logFeedSpecificTopicShow(viewModel.labelInfo?.name, viewModel.labelInfo?.labelid)
        }
    }

    private fun selectFragment(positon: Int) {

        // The pager is always moved to the first page; the position argument only picks which
        // fragment becomes currentFragment.
        viewPager?.setCurrentItem(0)

        // The cast is unchecked, so a fragment that is not a BaseRefreshPullFragment throws here.
        this.currentFragment = pagerAdapter?.fragments?.get(positon) as BaseRefreshPullFragment

    }

    private fun setupTabs(list: List<FeedTabInfo>) {
        val fragments = arrayOfNulls<Fragment>(list.size)
        val titles = arrayOfNulls<String>(list.size)

        for (i in list.indices) {
            // Tab ids 2 and 4 both create a city list fragment, and only id 2 passes true as its
            // last argument. Id 3 creates a person list, and any other id keeps the fragment built
            // in createFragments.
            when (list[i].tabId) {
                2 -> fragments[i] = FeedCityListAnimFragment.newInstance(viewModel.labelInfo, viewModel.isCityMode, list[i].tabId == 2)
                3 -> fragments[i] = FeedPersonListAnimFragment.newInstance(viewModel.labelInfo, viewModel.isCityMode)
                4 -> fragments[i] = FeedCityListAnimFragment.newInstance(viewModel.labelInfo, viewModel.isCityMode, list[i].tabId == 2)
                else -> fragments[i] = pagerAdapter?.fragments?.get(0)
            }

            titles[i] = list[i].tabName

        }
        // The adapter's fragments and titles are replaced in place and it is told to refresh, so
        // the pager rebuilds its pages.
        pagerAdapter?.fragments = fragments
        pagerAdapter?.setTitles(titles)
        pagerAdapter?.notifyDataSetChanged()

        // Binding again recreates the TabLayout tabs from the new titles, which must happen before
        // custom views are attached to them.
        tabLayout?.setupWithViewPager(viewPager)

        for (i in list.indices) {
            val customView = View.inflate(this, R.layout.feed_topic_custom_view, null)
            customView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            val tabName = customView.findViewById<TextView>(R.id.tv_tab_name)
            tabName.text = list[i].tabName
            if (i == 0) {
                // The first tab is styled as selected by hand, since FeedTabStyleListener only
                // restyles on later selection changes.
                tabName?.setTextAppearance(R.style.feed_topic_select)
            }
            tabLayout?.getTabAt(i)?.setCustomView(customView)

            // 少于三个字的标签使用固定宽度
            val layout = tabLayout?.getTabAt(i)?.view?.getLayoutParams()
            // For example, a two-character tab name gets a fixed 50dp tab width, while names of
            // three or more characters keep their measured width.
            if (!TextFormatUtils.isNullOrEmpty(list[i].tabName) && list[i].tabName?.length!! < 3) {
                layout?.width = DensityUtil.dp2px(this, 50f)
                tabLayout?.getTabAt(i)?.view?.setLayoutParams(layout)
            }
        }

        selectFragment(0)
    }

    /**
     * Restyles the tv_tab_name text inside each tab's custom view on selection changes; tabs
     * without a custom view are ignored.
     */
    class FeedTabStyleListener : TabLayout.OnTabSelectedListener {
        override fun onTabReselected(tab: TabLayout.Tab?) {

        }

        override fun onTabUnselected(tab: TabLayout.Tab?) {
            tab?.run {
                customView?.run {
                    findViewById<TextView>(com.talvetra.vchat.feed.R.id.tv_tab_name)?.setTextAppearance(com.talvetra.vchat.feed.R.style.feed_topic_unselect)
                }
            }
        }

        override fun onTabSelected(tab: TabLayout.Tab?) {
            tab?.run {
                customView?.run {
                    findViewById<TextView>(com.talvetra.vchat.feed.R.id.tv_tab_name)?.setTextAppearance(com.talvetra.vchat.feed.R.style.feed_topic_select)
                }
            }
        }
    }

    private var tabListener: TabLayout.OnTabSelectedListener? = null


    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        PermissionTipHelper.dismissTip(this)
        when (requestCode) {
            99 -> {
                // Stays true if grantResults is empty, so an empty result also hides the location
                // tips.
                var allPermissionGranted = true
                for (i in grantResults.indices) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        continue
                    }
                    allPermissionGranted = false
                    // 只检查第一个被拒绝的权限
                    val hasShow = ActivityCompat.shouldShowRequestPermissionRationale(this@FeedLabelListAnimV2Activity, permissions[i])
                    // When the system will not show a rationale for the denied permission, the
                    // tips are hidden and a dialog with the app-name message is shown instead.
                    if (!hasShow) {
                        hideLocationTips()
                        val showTips = String.format(getString(R.string.bbc_location_permission_tips),
                                getString(R.string.app_name))
                        PermissionUtils.showPermissionDialog(this@FeedLabelListAnimV2Activity, showTips, false)
                        return
                    }
                    // If a rationale can still be shown, the loop stops and the tips stay visible,
                    // so the user can tap again.
                    break
                }

                if (allPermissionGranted) {
                    hideLocationTips()
                }
            }
            else -> {
            }
        }
    }

    private fun loadBanner(url: String?) {

        bannerBg?.run {
            // Without a URL, the bundled banner is shown and both the topic icon and the shadow
            // are hidden.
            if (TextUtils.isEmpty(url)) {
                bannerBg?.setImageResource(R.drawable.feed_topic_banner_bc)
                topicIcon?.visibility = View.GONE
                bannerShadow?.visibility = View.GONE
                return
            }
            topicIcon?.visibility = View.VISIBLE
            // 不使用磁盘和内存缓存
            val options = RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)

            // The bitmap is requested with submit(), so no view target is involved, and the
            // listener places the blurred result itself.
            Glide.with(bannerBg!!)
                    .asBitmap()
                    .load(url)
                    .apply(options)
                    .listener(object : RequestListener<Bitmap> {
                        override fun onResourceReady(resource: Bitmap, model: Any, target: Target<Bitmap>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                            // The downloaded image is blurred with radius 25 before being shown as
                            // the banner background.
                            val newBitmap = BlurDrawableUtils.blurBitmap(this@FeedLabelListAnimV2Activity, resource, 25f)
                            // Glide may call the listener off the main thread, so the view updates
                            // are posted to the UI thread.
                            runOnUiThread {
                                bannerShadow?.visibility = View.VISIBLE
                                this@run.setImageBitmap(newBitmap)
                            }
                            // Returning false lets Glide finish the request normally.
                            return false
                        }

                        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap>, isFirstResource: Boolean): Boolean {
                            return false
                        }
                    }).submit()

            topicIcon?.let {
                // The topic icon shows the same URL unblurred, through a normal view target.
                Glide.with(it).load(url).into(it)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The subscriber was registered in onStop, so it is removed here in case the activity is
        // destroyed without starting again.
        if (feedSubscriber.isRegister()) {
            feedSubscriber.unregister()
        }

        tabListener?.run {
            tabLayout?.removeOnTabSelectedListener(this)
        }
    }
}
