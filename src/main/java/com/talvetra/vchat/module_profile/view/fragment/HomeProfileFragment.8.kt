package com.talvetra.vchat.module_profile.view.fragment

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.talvetra.svgaplayer.view.MomoSVGAImageView
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.app.common.api.response.UserProfileResponse
import com.talvetra.vchat.app.common.base.BaseMvvmFragment
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.chat.common.util.ColorParser
import com.talvetra.vchat.bb.common.widget.PortraitView
import com.talvetra.vchat.framework.util.DensityUtil
import com.talvetra.vchat.module_profile.ProfileResources
import com.talvetra.vchat.module_profile.helper.PagerScrollHelper
import com.talvetra.vchat.module_profile.view.adapter.ProfilePagerAdapter
import com.talvetra.vchat.module_profile.view.feed.ProfileFeedController
import com.talvetra.vchat.module_profile.view.feed.ProfileFeedView
import com.talvetra.vchat.module_profile.view.widget.HeightChangeLinearLayout
import com.ogaclejapan.smarttablayout.SmartTabLayout
import me.everything.android.ui.overscroll.OverScrollDecoratorHelper
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

class HomeProfileFragment : BaseMvvmFragment() {

    companion object

    private var contentView: View? = null
    private var emptyViewStub: ViewStub? = null
    private var emptyTextView : TextView? = null
    private var svgaView     :MomoSVGAImageView? = null
    private var backgroundImage : ImageView?=null
    private var followText : TextView?=null
    private var hobbyView   :TextView? = null
    private var pagerAdapter : ProfilePagerAdapter ? = null    //page adapter
    private var dialogHelper  : ProfileFeedController?= null
    private var audioAdapter  :ProfileFeedView ? = null
    private var nicknameText: TextView? = null
    private var headerView: View?=null
    private var footerView: View?=null
    private var viewPager: ViewPager?=null
    private var pagerContainer: FrameLayout?=null
    private var heightChangeLayout : HeightChangeLinearLayout?=null
    private var tabLayout: SmartTabLayout? = null
    private var backButton            : ImageView ? = null
    private var avatarImage: ImageView? = null
    private var  portraitView : PortraitView? = null
    private var nicknameText2: TextView? = null
    private var ageText2: TextView? = null
    private var cityText: TextView? = null
    private var ageText3: TextView? = null
    private var signView: TextView? = null
    private var blockText             :TextView ? = null
    private var backView              : ImageView?=null

    /**
     * 加载用户资料：需要加载时重新请求，否则直接使用已有的资料数据
     */
    private fun loadProfileData() {
        // A detached fragment loads nothing.
        if (activity == null) return
        if (getProfileViewModel().isSonicVisible()) {
            getMoreViewModel().loadUserProfile(getProfileViewModel().getUserId(), getProfileViewModel().pageScene,
                    getProfileViewModel().source,
                    if (getProfileViewModel().isFirstLoad()) 1 else 0)
        } else if (getProfileViewModel().getUserProfileResponse() != null) {
            // 先显示缓存数据
            val response = VchatResponse<UserProfileResponse>()
            // Cached data is wrapped as a successful response (ec 0), so observers handle it the
            // same way as a fresh result.
            response.data = getProfileViewModel().getUserProfileResponse()!!
            response.ec = 0
            getMoreViewModel().getUserProfileLiveData().setValue(response)
        }
    }

    private fun setupSvgaAndHeader() {
        svgaView = pagerContainer?.findViewById<MomoSVGAImageView>(ProfileResources.IdRes.profile_svga_iv)
        svgaView?.startSVGAAnim("room_anim_three.svga", -1)

        var screenModel = DeviceInfo.getScreenMode()
        // A non-positive screen mode falls back to the status bar height for the header's top
        // margin.
        if (screenModel <= 0) {
            screenModel = DeviceInfo.getStatusBarHeight()
        }

        val layoutParams: LinearLayout.LayoutParams
        if (headerView?.layoutParams == null) {
            layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    DeviceInfo.getResources2().getDimensionPixelSize(ProfileResources.DimenRes.dimens_45_dp))
        } else {
            // Existing params must be LinearLayout.LayoutParams, or this cast throws
            // ClassCastException.
            layoutParams = headerView?.layoutParams as LinearLayout.LayoutParams
        }
        layoutParams.topMargin = screenModel
        headerView?.layoutParams = layoutParams
    }

    private fun setupPagerAndTabs() {
        contentView?.alpha  = 0f
        // Keeps two pages on each side of the current one alive.
        viewPager?.offscreenPageLimit = 2
        pagerAdapter = ProfilePagerAdapter()

        heightChangeLayout?.setTitleLayout(footerView)
        heightChangeLayout?.setOnHeightChangeListener(object : HeightChangeLinearLayout.OnHeightChangeListener {
            override fun onHeightChanged() {
                refreshCollapse(this@HomeProfileFragment)
                val collapseView = getCollapseLayoutOf(this@HomeProfileFragment)
                val tabLayout = getTabLayoutOf(this@HomeProfileFragment)
                val tabContainer = getTabContainerOf(this@HomeProfileFragment)
                val pagerContainer = getPagerContainerOf(this@HomeProfileFragment)
                if (collapseView == null || tabLayout == null || tabContainer == null || pagerContainer == null) return
                // This uses the same formula as getHeaderHeight(): collapse height minus tab
                // height minus the tab container's bottom. For example, 900 − 120 − 180 = 600 px
                // is the furthest allowed scrollY.
                val collapseOffset = (collapseView.measuredHeight - tabLayout.measuredHeight) - tabContainer.bottom
                if (pagerContainer.scrollY > collapseOffset) {
                    // 滚动超出折叠位置时，修正到折叠位置
                    val finalCollapse: Int = collapseOffset
                    // The correction is posted, so it runs on a later main-loop pass instead of
                    // inside the height-change callback. The target value is captured now.
                    DeviceInfo.getHandler().post(object : Runnable {
                        override fun run() {
                            getPagerContainerOf(this@HomeProfileFragment)!!.scrollY = finalCollapse
                        }
                    })
                }
            }
        })

        // The controller and audio view are created once and reused on later calls.
        if (dialogHelper == null) {
            dialogHelper = ProfileFeedController(this, viewPager,
                heightChangeLayout as LinearLayout?, tabLayout, footerView,
                pagerContainer, pagerAdapter, getProfileViewModel())
            dialogHelper?.bindEmptyViews(emptyViewStub, emptyTextView)
        }
        // 创建Feed列表
        val feedView = dialogHelper?.createFeedView(getActivity() as Activity?,
                getProfileViewModel().isSelf(),
                getProfileViewModel().getUserId())
        val feedRv = if (feedView != null) OverScrollDecoratorHelper.setUpOverScroll(feedView, 0) else null
        // 创建Audio列表
        if (audioAdapter == null) {
            audioAdapter = ProfileFeedView(this, viewPager,
                heightChangeLayout as LinearLayout?, tabLayout, footerView,
                pagerContainer, pagerAdapter)
        }
        val audioView = audioAdapter?.createRecyclerView(getActivity() as Activity?)
        val audioRv = if (audioView != null) OverScrollDecoratorHelper.setUpOverScroll(audioView, 0) else null
        // 在Feed/Audio的RecyclerView创建完的时候，收集其实例
        val feedList = arrayOf(feedView, audioView)
        val rvList = arrayOf(feedRv, audioRv)
        val scrollHelper = PagerScrollHelper.create(viewPager, pagerContainer as View?, feedList, rvList, tabLayout)
        dialogHelper?.allFeedsReady(scrollHelper)
        // 将ScrollHelper和头部的绑定，头部发生滚动时通过改方法进行变化即可
        scrollHelper.setScrollCallback(object : PagerScrollHelper.HeaderScrollCallback {
            // Distance within which the id text counts as having reached the top.
            private val HEADER_ALPHA_PX = (DeviceInfo.dpToPx(10f)).toInt()
            private val RV_SCALE_PX = DensityUtil.dpToPx(DeviceInfo.getAppContext2(), 100f).toInt()

            override fun onRecyclerScroll(dx: Int, scrollY: Int, dy: Int) {
                // 在RecyclerView滚动的时候对头部做出渐变透明处理
                val maxOffset = getHeaderHeight()
                // The clamp keeps progress in [0, 1]. A positive scrollY over a zero header height
                // divides to infinity, which the first check turns into 1.
                var progress = scrollY.toFloat() / maxOffset
                if (progress > 1) progress = 1f
                if (progress < 0) progress = 0f
                // The header is refreshed only when the scroll is fully collapsed.
                if (progress >= 1f) {
                    refreshHeader(this@HomeProfileFragment)
                }
                // dy 小于 0 时隐藏底部悬浮栏
                if (dy < 0 && getBottomBarOf(this@HomeProfileFragment) != null) {
                    getBottomBarOf(this@HomeProfileFragment)!!.setVisibility(View.GONE)
                }
                // 用于头部内容透明度的进度
                val bottomAlphaProgress = min(1f, max(0f, 1f - progress * 3.33f))
                getSettingIconOf(this@HomeProfileFragment)?.translationY = -scrollY.toFloat()
                // The tab container background goes from transparent white to opaque white. For
                // example, progress 0.5 gives alpha 127.
                getTabContainerOf(this@HomeProfileFragment)?.setBackgroundColor(Color.argb((255 * progress).toInt(), 255, 255, 255))
                // These elements share one colour, from white when expanded to black when
                // collapsed.
                val color = ColorParser.blendColor(Color.WHITE, Color.BLACK, progress)
                getFollowTextOf(this@HomeProfileFragment)?.setTextColor(color)

                getFansTextOf(this@HomeProfileFragment)?.setTextColor(color)

                getSignTextOf(this@HomeProfileFragment)?.alpha = progress

                // 分享

                getShareTextOf(this@HomeProfileFragment)?.alpha = progress

                // Share can only be tapped once it is more than half visible.
                getShareTextOf(this@HomeProfileFragment)?.isEnabled = progress > 0.5f
                if (getEditTextOf(this@HomeProfileFragment)?.visibility == View.VISIBLE) {
                    // Below half progress, the edit button stays clickable and opaque and the sign
                    // text stays transparent. Above half, the sign text blends toward black over
                    // 0.5 to 1. For example, progress 0.75 blends halfway.
                    if (progress > 0.5f) {
                        getEditTextOf(this@HomeProfileFragment)?.isClickable = false
                        getEditTextOf(this@HomeProfileFragment)?.alpha = 0f
                        getSignTextOf(this@HomeProfileFragment)?.setTextColor(ColorParser.blendColor(Color.TRANSPARENT, Color.argb(255, 0, 0, 0),
                                min(1f, (progress - 0.5f) / 0.5f)))
                    } else {
                        getEditTextOf(this@HomeProfileFragment)?.isClickable = true
                        getEditTextOf(this@HomeProfileFragment)?.alpha = 1f
                        getSignTextOf(this@HomeProfileFragment)?.setTextColor(Color.TRANSPARENT)
                    }
                } else {
                    // Without a visible edit button, the sign text blends toward black over the
                    // whole 0 to 1 range.
                    getSignTextOf(this@HomeProfileFragment)?.setTextColor(ColorParser.blendColor(Color.TRANSPARENT, Color.argb(255, 0, 0, 0),
                            min(1f, progress)))
                }
                // 返回按钮、VIP按钮
                if (getBackIconOf(this@HomeProfileFragment) != null && getBackIconOf(this@HomeProfileFragment)?.visibility == View.VISIBLE) {
                    getBackIconOf(this@HomeProfileFragment)?.setColorFilter(color)
                }
                if (getVipIconOf(this@HomeProfileFragment) != null && getVipIconOf(this@HomeProfileFragment)?.visibility == View.VISIBLE) {
                    getVipIconOf(this@HomeProfileFragment)?.setColorFilter(color)
                }

                // 当用户信息滚动到置顶位置处时，展示Header内容
                if (getIdTextOf(this@HomeProfileFragment) != null && getTabContainerOf(this@HomeProfileFragment) != null) {
                    val offset = getIdTextOf(this@HomeProfileFragment)!!.getTop() - getTabContainerOf(this@HomeProfileFragment)!!.bottom - scrollY
                    if (offset <= HEADER_ALPHA_PX) {
                        // Header opacity is the inverse of bottomAlphaProgress, so the header is
                        // fully opaque from progress ≈ 0.3 onward. That only applies once the id
                        // text is within HEADER_ALPHA_PX of the tab container's bottom.
                        val alpha = min(1f, max(0f, 1 - bottomAlphaProgress))
                        getHeaderContainerOf(this@HomeProfileFragment)?.setAlpha(alpha)
                    } else {
                        getHeaderContainerOf(this@HomeProfileFragment)?.setAlpha(0f)
                    }
                }
            }

            override fun onHeaderScroll(dx: Int, scrollY: Int) {
                // The scale grows by 1 per 100 dp of header scroll in either direction. For
                // example, a 50 dp scroll gives 1.5.
                val alpha = abs(scrollY) * 1f / RV_SCALE_PX + 1f
                getSettingIconOf(this@HomeProfileFragment)?.setScaleX(alpha)
                getSettingIconOf(this@HomeProfileFragment)?.setScaleY(alpha)
            }

            override fun getHeaderHeight(): Int {
                val headerHeight = 0
                // If any of the three views is missing, the height is 0.
                val collapseHeight = getCollapseLayoutOf(this@HomeProfileFragment)?.measuredHeight ?: return headerHeight
                val tabHeight = getTabLayoutOf(this@HomeProfileFragment)?.measuredHeight ?: return headerHeight
                val titleHeight = getTabContainerOf(this@HomeProfileFragment)?.bottom ?: return headerHeight
                return (collapseHeight - tabHeight) - titleHeight
            }
        })
        // 初始化viewpager数据
        viewPager?.adapter    = pagerAdapter
        tabLayout?.setViewPager(viewPager)
        viewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(p0: Int) {
            }
            override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {
                val layout = getMoreContainerOf(this@HomeProfileFragment)
                if (layout != null) {
                    // This keeps the container in step with the pager. Page 1 at offset 0.5 with a
                    // 1080 px width gives scrollX = 1.5 × 1080 = 1620.
                    layout.scrollX = ((p0 + p1) * layout.measuredWidth).toInt()
                }
            }
            override fun onPageSelected(p0: Int) {
                // 自己的主页且资料中 feed_publish 为 0 时传 true
                getFirstAnimatorOf(this@HomeProfileFragment)?.updateLoadingIndicator(
                        if (getProfileViewModelFrom(this@HomeProfileFragment).isSelf()) {
                            val profile = getProfileViewModelFrom(this@HomeProfileFragment).getProfile()
                            // True only on the user's own page when feed_publish is 0.
                            profile != null && profile.feed_publish == 0
                        } else { false})
                refreshRemark(this@HomeProfileFragment)
            }
        })
    }
}
