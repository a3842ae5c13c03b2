/*
 * Shows a charm-event screen: onBindView binds the lateinit views, initData creates and attaches a
 * CharmPresenter, and initEvent asks it to load the event and wires the page listener and the
 * profile view's callbacks. When the presenter reports the event through onCharmActivityLoaded,
 * the screen fills the description and background image, rebuilds the rank tabs, asks for tab 0's
 * data and may open the rule popup. Later page swipes forward the selected index to
 * presenter.showTab. The lateinit views must be bound before initDefaultContentView, initEvent or
 * any callback touches them, or Kotlin throws UninitializedPropertyAccessException.
 */
package com.talvetra.vchat.module_room.charmstar.activity

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.vchat.bb.common.adapter.TabPagerAdapter
import com.talvetra.vchat.app.common.base.BaseUIActivity
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.popup.CoinWebPopup
import com.talvetra.vchat.framework.log.VLog
import com.talvetra.vchat.framework.util.StatusBarUtil
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module_room.GotoHelper2
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.module_room.api.response.CharmActivityData
import com.talvetra.vchat.module_room.api.response.CharmActivityResponse
import com.talvetra.vchat.module_room.charmstar.fragment.ActivityRankFragment
import com.talvetra.vchat.module_room.charmstar.presenter.CharmActivityCallback
import com.talvetra.vchat.module_room.charmstar.presenter.CharmPresenter
import com.talvetra.vchat.module_room.charmstar.view.CharmActivityView
import com.talvetra.vchat.module_room.charmstar.view.CharmStarView
import com.talvetra.vchat.roomlink.room.RoomStateManager
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.ogaclejapan.smarttablayout.SmartTabLayout
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems

class CharmActivity : BaseUIActivity(), CharmActivityCallback {
    /**
     * Stays null until initData runs, which is why every use is null-checked.
     */
    var presenter: CharmPresenter? = null
        private set
    private var source: String? = null
    lateinit var adin: ImageView
    lateinit var clickableView: ImageView
    lateinit var tabLayout: SmartTabLayout
    lateinit var viewPager: ViewPager
    lateinit var descTv: TextView
    private lateinit var adapter: TabPagerAdapter
    lateinit var userRoot: CharmActivityView
    /**
     * Created on the first successful load and reused for later loads, so repeated loads do not
     * stack popups.
     */
    private var ruleDialog: CoinWebPopup? = null
    override fun initDefaultContentView() {
        super.initDefaultContentView()
        userRoot.setBackgroundColor(Color.parseColor("#8f17d7"))
        // The adapter's pages are replaced wholesale by setupTabs once the tab list arrives.
        adapter = TabPagerAdapter(this, supportFragmentManager)
        viewPager.adapter = adapter
        tabLayout.setViewPager(viewPager)
        coverChildView(true)
    }

    override fun initBundleParms(intent: Bundle?) {
        if (intent == null) {
            return
        }
        source = intent.getString("bundle_key_4_source")
    }

    fun dismissRuleDialog() {
        if (ruleDialog != null) {
            ruleDialog!!.dismiss()
        }
    }

    override fun initData() {
        StatusBarUtil.initStatusBar(this)
        presenter = CharmPresenter()
        presenter!!.attachView(this)
    }

    override fun onBindView() {
        super.onBindView()
        adin = findViewById(R.id.charm_iv_ad)
        clickableView = findViewById(R.id.charm_clickable_view)
        descTv = findViewById(R.id.charm_tv_desc)
        tabLayout = findViewById(R.id.charm_tab)
        viewPager = findViewById(R.id.charm_vp_rank)
        userRoot = findViewById(R.id.charm_user_profile)
        // This is the same view as clickableView; the interceptor drops a second tap that comes
        // too soon, so the popup is dismissed at most once per allowed click.
        findViewById<View>(R.id.charm_clickable_view).setOnClickListener { view ->
            if (!DoubleClickInterceptor.isNoDoubleClick(view)) return@setOnClickListener
            dismissRuleDialog()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (presenter != null) {
            presenter!!.detachView()
        }
        // The listener is a property built at construction, so the instance added in initEvent is
        // the same one removed here.
        viewPager.removeOnPageChangeListener(pageChangeListener)
    }

    override fun onBindContentLayout(): Int {
        return R.layout.activity_charm_activity
    }

    override fun initEvent() {
        if (presenter != null) {
            presenter!!.loadActivity()
        }
        viewPager.addOnPageChangeListener(pageChangeListener)
        userRoot.setMain(true)
        // showWarning opens the given URL only while no room is joined, then always closes this
        // screen; showError opens the URL but keeps the screen open.
        userRoot.charmActivityListener = object : CharmStarView {
            override fun showWarning(message: String?) {
                if (!RoomStateManager.getInstance().isRoomJoined){
                    GotoHelper2.openUrl(this@CharmActivity, message)
                }
                finish()
            }

            override fun showMessage(message: String?) {
            }

            override fun showError(message: String?) {
                GotoHelper2.openUrl(this@CharmActivity, message)
            }

        }
    }

    override fun netDisconnect() {}
    override fun showLoading() {}
    /**
     * Presenter errors only surface as a toast; loading and disconnect callbacks do nothing here.
     */
    override fun showError(error: String?) {
        ToastUtil.showToast(error)
    }

    override fun getContext(): Context {
        return this
    }

    override fun onCharmActivityDataLoaded(data: CharmActivityData) {
        userRoot.setData(data)
    }

    override fun onCharmActivityLoaded(data: VchatResponse<CharmActivityResponse>?) {
        // Any null level in the response leaves the description empty rather than failing.
        descTv.text = data?.data?.desc
        GlideManagers.with(this).load(data?.data?.background).into(object : SimpleTarget<Drawable>() {
            override fun onResourceReady(drawable: Drawable, d: Transition<in Drawable>?) {
                val heigth = drawable.intrinsicHeight
                val width = drawable.intrinsicWidth
                val layoutParams = adin.layoutParams

                // keep the image's aspect ratio at full width
                layoutParams.width = -1
                // Height scales with the view's measured width, e.g. measuredWidth 1080 and a
                // 750x1500 image give 1080*1500/750 = 2160; an unmeasured view (width 0) gets
                // height 0.
                layoutParams.height = (adin.measuredWidth.toFloat() * heigth / width).toInt()
                adin.layoutParams = layoutParams

                adin.setImageDrawable(drawable)
            }
        })
        setupTabs(data?.data?.tabs)
        if (presenter != null) {
            // Requested explicitly because setCurrentItem(0) does not fire onPageSelected when
            // page 0 is already current, so the listener alone would not load the first tab.
            presenter!!.showTab(0)
        }
        if (ruleDialog == null) {
            ruleDialog = CoinWebPopup(this)
        }

        // The rule popup opens on every load whose response carries a non-empty ruleUrl.
        if (data != null && data.data != null && !TextUtils.isEmpty(data.data?.ruleUrl)) {
            ruleDialog?.show("活动规则", "我知道了", data.data!!.ruleUrl!!)
        }
    }

    override fun onLoadingFinished() {

    }

    override fun onRequestFailed() {

    }

    /**
     * Builds one ActivityRankFragment per tab, passing the tab's type under the fragment's
     * rank-type key and using its name as the title. A null list leaves the old tabs untouched. A
     * null entry returns at once, so no tabs from that list are installed. Any exception while
     * building is logged instead of crashing the screen.
     */
    private fun setupTabs(tabs: List<CharmActivityData?>?) {
        if (tabs == null) {
            return
        }
        try {
            val pages = FragmentPagerItems(this)
            for (item in tabs) {
                if (item == null) {
                    return
                }
                val bundle = Bundle()
                bundle.putInt(ActivityRankFragment.getRankTypeKey(), item.type)
                pages.add(FragmentPagerItem.of(item.name, ActivityRankFragment::class.java, bundle))
            }
            adapter.pages = pages
            adapter.notifyDataSetChanged()
            // Rebinding the tab layout after notifyDataSetChanged makes the tab strip match the
            // new page set.
            tabLayout.setViewPager(viewPager)
            viewPager.setCurrentItem(0, true)
            // Marks the first tab as selected so the strip shows it as current even when the pager
            // was already on page 0.
            tabLayout.getTabAt(0)?.isSelected = true
        } catch (e: Exception) {
            VLog.error("inittab:dev", "", e)
        }
    }

    private val pageChangeListener: ViewPager.OnPageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(i: Int, v: Float, i1: Int) {}
        // Each selected page index is passed straight to the presenter, so tab order must match
        // the order of the tabs list.
        override fun onPageSelected(i: Int) {
            if (presenter != null) {
                presenter!!.showTab(i)
            }
        }

        override fun onPageScrollStateChanged(i: Int) {}
    }
}
