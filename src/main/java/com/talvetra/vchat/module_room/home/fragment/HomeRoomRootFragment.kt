/*
 * Hosts the room home screen: a ViewPager of room-list pages (follow, all, city, emotion, game,
 * friend and, when the new recommend switch is off, sing) under a TabIndicatorLayout, plus action
 * cards for creating a room or game room, opening the host's rooms and random matching. initEvents
 * binds the views and listeners, creates the TabPagerAdapter and only then calls initPagerItems; a
 * tab index requested before the pages exist is parked in secondPageIndex until that point. Page
 * changes fan out to the child fragments and decide which cards show, while the room-tag request
 * run on resume and on visibility sets the create button's text, icon and the host card. SVIP skin
 * events, VIP changes and city picks from a Flutter page arrive through injected subscribers and
 * restyle the buttons or the city tab. The party passport icon follows RoomPartyManager callbacks
 * for source "3".
 */
package com.talvetra.vchat.module_room.home.fragment

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.vchat.app.common.VchatCloundConfig
import com.talvetra.vchat.bb.common.adapter.TabPagerAdapter
import com.talvetra.vchat.app.common.api.response.RoomPartyPassportInfoResponse
import com.talvetra.vchat.app.common.api.response.VipMemberInfo
import com.talvetra.vchat.app.common.base.BaseFragment
import com.talvetra.vchat.bb.common.base.net.NetRequests
import com.talvetra.vchat.bb.common.base.net.ResponseCallback
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.dialog.RoomCreateFailDialog
import com.talvetra.vchat.bb.common.dialog.RoomOwnerNoticeDialog
import com.talvetra.vchat.bb.common.entity.TabTopBgBean
import com.talvetra.vchat.app.common.event.FlutterCitySelectEvent
import com.talvetra.vchat.app.common.event.SvipSkinEvent
import com.talvetra.vchat.app.common.event.VipInfoEvent
import com.talvetra.vchat.app.common.eventtransmit.FlutterCitySelectSubscriber
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.common.helper.VipHelper
import com.talvetra.vchat.bb.common.roomparty.RoomPartyManager
import com.talvetra.vchat.bb.common.service.LocationLogHelper
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.bb.common.subscriber.SvipSkinSubscriber
import com.talvetra.vchat.bb.common.subscriber.VipInfoSubscriber
import com.talvetra.vchat.chat.common.util.AutoInjected
import com.talvetra.vchat.bb.common.util.collection.StringUtil
import com.talvetra.vchat.bb.common.widget.TabIndicatorLayout
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.framework.util.DateUtil
import com.talvetra.vchat.framework.util.DensityUtil
import com.talvetra.vchat.framework.util.PreferenceCache
import com.talvetra.vchat.framework.util.ScreenUtil
import com.talvetra.vchat.framework.util.TextFormatUtils
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.module_room.api.response.RandomRoomMatchResponse
import com.talvetra.vchat.module_room.api.service.RoomApi
import com.talvetra.vchat.module_room.api.service.RoomTabbarApi
import com.talvetra.vchat.module_room.entity.CustomRoomTagListBean
import com.talvetra.vchat.module_room.entity.ListsEntity
import com.talvetra.vchat.module_room.home.ActionCooldownCache
import com.talvetra.vchat.module_room.widget.HomeFrameLayout
import com.talvetra.vchat.satistics.log.DressUpLog
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems
import com.meldatra.login.api.AccountHelper
import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Locale

/**
 * Registered as a RoomPartyManager.RoomPartyListener at the end of initEvents and removed in
 * onDestroy, so onPassportUpdated can arrive at any time in between; the view fields below stay
 * null until initEvents looks them up.
 */
class HomeRoomRootFragment : BaseFragment(), RoomPartyManager.RoomPartyListener {
    /**
     * Receives the pager's continuous scroll position from onPageScrolled.
     */
    private var frameLayout: HomeFrameLayout? = null
    private var viewPager: ViewPager? = null
    private var pagerAdapter: TabPagerAdapter? = null
    /**
     * Tab metadata built in initPagerItems; its order is the page order, so index i holds the type
     * and name of pager page i, and currentRoomType and currentTabName fall back to it.
     */
    private var roomTypeList: MutableList<ListsEntity>? = null
    /**
     * Tab index requested before the pages exist, with -1 meaning none. initData fills it from the
     * arguments, the select*Tab methods set it while the pager is null, and initPagerItems applies
     * it once and resets it to -1.
     */
    private var secondPageIndex = -1
    /**
     * Time in ms of the last accepted tap on the city tab while that tab is already shown; the
     * starting 0 lets the first tap through.
     */
    private var lastVoiceRankClick: Long = 0
    private var createRoomBtn: TextView? = null
    private var createRoomBtnRoot: CardView? = null
    private var mineHosterRoomText: TextView? = null
    private var randomMatchRoomBtn: TextView? = null
    private var mineHosterRoomCard: CardView? = null
    private var mineRandomMatchCard: CardView? = null
    private var mineCreateGameText: TextView? = null
    private var mineCreateGameRoot: CardView? = null
    private var rootLayout: View? = null
    private var vipLocationPop: View? = null
    private var tabLayout: TabIndicatorLayout? = null
    /**
     * VIP state as last seen by updateCityTab, starting from the value at construction; comparing
     * it with VipHelper.isVip() tells updateCityTab whether VIP was lost since the previous check.
     */
    private var cityTabShown = VipHelper.isVip()
    private var passportIcon: ImageView? = null
    private var voiceRankIcon: ImageView? = null
    private var godRankIcon: ImageView? = null
    /**
     * Result of the custom-tag request in loadRoomTags, null until it succeeds. roomStatus == 1
     * together with customStatus == 1 switches the create button to the my-room icon and text, and
     * sends create clicks to the owner room instead of createRoom.
     */
    private var roomTagBean: CustomRoomTagListBean? = null
    private var svipBg: ImageView? = null
    private var createGameBg: ImageView? = null
    private var createRoomBg: ImageView? = null
    private var hostRoomBg: ImageView? = null
    private var randomMatchBg: ImageView? = null

    /**
     * Prefers the sub-type reported by a HomeNewRoomFragment on the current page; otherwise uses
     * the tab's own type from roomTypeList, e.g. page 2 gives "city", and "" when there are no
     * entries or the index is out of range. Without a pager the cached fragment at index 0 is
     * asked.
     */
    val currentRoomType: String?
        get() {
            if (pagerAdapter != null) {
                val fragment =
                    pagerAdapter?.getCachedFragment(if (this.viewPager != null) this.viewPager!!.getCurrentItem() else 0)
                if (fragment != null && fragment is HomeNewRoomFragment) {
                    return fragment.getCurrentType()
                }
            }
            if (roomTypeList != null && viewPager != null && pagerAdapter != null && roomTypeList != null && !roomTypeList!!.isEmpty() && viewPager!!.getCurrentItem() < roomTypeList!!.size) {
                return roomTypeList!![viewPager!!.getCurrentItem()].type
            }
            return ""
        }

    /**
     * Same lookup as currentRoomType but for the display name, with one difference: once an
     * adapter exists and no fragment is cached for the current page, it returns "" at once instead
     * of falling back to roomTypeList.
     */
    val currentTabName: String?
        get() {
            if (pagerAdapter != null) {
                val fragment =
                    pagerAdapter?.getCachedFragment(if (this.viewPager != null) this.viewPager!!.getCurrentItem() else 0)
                if (fragment == null) {
                    return ""
                }
                if (fragment is HomeNewRoomFragment) {
                    return fragment.getCurrentName()
                }
            }
            if (viewPager != null && pagerAdapter != null && roomTypeList != null && !roomTypeList!!.isEmpty() && viewPager!!.getCurrentItem() < roomTypeList!!.size) {
                return roomTypeList!![viewPager!!.getCurrentItem()].name
            }
            return ""
        }

    override fun initArguments(bundle: Bundle?) {
    }

    override fun initData() {
        // Reads the requested start page from the fragment arguments; without arguments or without
        // the key, -1 keeps the default page that initPagerItems picks.
        val bundle = getArguments()
        this.secondPageIndex =
            if (bundle != null) bundle.getInt("bundle_key_4_room_second_page_index", -1) else -1
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_base_room
    }

    override fun initView() {
    }

    /**
     * Applies the SVIP skin only when the skin entity and a non-empty current skin id are both
     * present; it runs once at the end of initEvents, after the views are bound.
     */
    private fun loadSkinIfReady() {
        if (ServiceManager.mAppInitHelperService
                ?.svipSkinEntity != null && !TextFormatUtils.isNullOrEmpty(ServiceManager.mAppInitHelperService?.getCurrentSkinId())
        ) {
            applySvipSkin()
        }
    }

    /**
     * Restyles the top background and the four action cards from the SVIP skin entity. The guard
     * repeats loadSkinIfReady's check plus a context check, since skin events call this directly.
     * Text color and icon tint come from function_button_color, with SRC_IN so each icon's opaque
     * pixels take that color, and function_button_bg is loaded into all four card backgrounds;
     * each part is skipped when its field is missing or empty.
     */
    private fun applySvipSkin() {
        if (context == null || ServiceManager.mAppInitHelperService
                ?.svipSkinEntity == null
            || TextFormatUtils.isNullOrEmpty(ServiceManager.mAppInitHelperService?.getCurrentSkinId())
        ) {
            return
        }
        val svipEntity =
            ServiceManager.mAppInitHelperService?.svipSkinEntity
        // The top background comes from tab_top_bg.room_top_bg and is only loaded once svipBg has
        // been bound.
        if (svipEntity?.tab_top_bg != null && svipBg != null) {
            val bgBean: TabTopBgBean? = svipEntity.tab_top_bg
            val c =
                Glide.with(requireActivity())
                    .load(bgBean?.room_top_bg)
            c.into(svipBg!!)
        }
        if (svipEntity?.function_btn != null && !StringUtil.isEmpty(svipEntity.function_btn?.function_button_color)
        ) {
            val c =
                Color.parseColor(svipEntity.function_btn?.function_button_color)
            mineCreateGameText?.setTextColor(c)
            createRoomBtn?.setTextColor(c)
            mineHosterRoomText?.setTextColor(c)
            randomMatchRoomBtn?.setTextColor(c)
            val gameIcon =
                ContextCompat.getDrawable(
                    requireContext(),
                    R.drawable.home_room_create_game_icon
                )
            gameIcon?.setColorFilter(PorterDuffColorFilter(c, PorterDuff.Mode.SRC_IN))
            mineCreateGameText?.setCompoundDrawablesWithIntrinsicBounds(gameIcon, null, null, null)
            // The create icon depends on the room tags: with a custom room it is the my-room icon,
            // otherwise the create icon, the same rule resetDefaultSkin uses.
            val isCustomRoom =
                roomTagBean != null && this.roomTagBean!!.roomStatus == 1 && this.roomTagBean!!.customStatus == 1
            val createIcon =
                ContextCompat.getDrawable(
                    requireContext(),
                    if (isCustomRoom) R.drawable.room_myroom_icon else R.drawable.room_icon_create_room
                )
            createIcon?.setColorFilter(PorterDuffColorFilter(c, PorterDuff.Mode.SRC_IN))
            createRoomBtn?.setCompoundDrawablesWithIntrinsicBounds(createIcon, null, null, null)
            val hosterIcon =
                ContextCompat.getDrawable(requireContext(), R.drawable.room_hoster_room_icon)
            hosterIcon?.setColorFilter(
                PorterDuffColorFilter(
                    c,
                    PorterDuff.Mode.SRC_IN
                )
            )
            mineHosterRoomText?.setCompoundDrawablesWithIntrinsicBounds(
                hosterIcon,
                null,
                null,
                null
            )
            val randomIcon =
                ContextCompat.getDrawable(
                    requireContext(),
                    R.drawable.home_room_random_match_icon
                )
            randomIcon?.setColorFilter(PorterDuffColorFilter(c, PorterDuff.Mode.SRC_IN))
            randomMatchRoomBtn?.setCompoundDrawablesWithIntrinsicBounds(
                randomIcon,
                null,
                null,
                null
            )
        }
        // The same background image goes into all four card backgrounds; the views are asserted
        // non-null here, so initEvents must have bound them before this runs.
        if (svipEntity?.function_btn != null && !StringUtil.isEmpty(svipEntity.function_btn?.function_button_bg)) {
            Glide.with(requireActivity())
                .load(svipEntity.function_btn?.function_button_bg).into(createRoomBg!!)
            Glide.with(requireActivity())
                .load(svipEntity.function_btn?.function_button_bg).into(createGameBg!!)
            Glide.with(requireActivity())
                .load(svipEntity.function_btn?.function_button_bg).into(hostRoomBg!!)
            Glide.with(requireActivity())
                .load(svipEntity.function_btn?.function_button_bg).into(randomMatchBg!!)
        }
    }

    /**
     * Undoes applySvipSkin: default top background, black text, untinted icons freshly loaded from
     * resources and the default background on all four cards. The create icon again follows the
     * custom-room rule from roomTagBean. Called when a SvipSkinEvent arrives with its flag set.
     */
    private fun resetDefaultSkin() {
        svipBg?.setImageResource(R.drawable.bbc_home_bg)
        mineCreateGameText?.setTextColor(Color.BLACK)
        createRoomBtn?.setTextColor(Color.BLACK)
        mineHosterRoomText?.setTextColor(Color.BLACK)
        randomMatchRoomBtn?.setTextColor(Color.BLACK)
        val gameIcon =
            ContextCompat.getDrawable(requireContext(), R.drawable.home_room_create_game_icon)
        mineCreateGameText?.setCompoundDrawablesWithIntrinsicBounds(gameIcon, null, null, null)
        val isCustomRoom =
            roomTagBean != null && this.roomTagBean!!.roomStatus == 1 && this.roomTagBean!!.customStatus == 1
        val createIcon =
            ContextCompat.getDrawable(
                requireContext(),
                if (isCustomRoom) R.drawable.room_myroom_icon else R.drawable.room_icon_create_room
            )
        createRoomBtn?.setCompoundDrawablesWithIntrinsicBounds(createIcon, null, null, null)
        val hosterIcon =
            ContextCompat.getDrawable(requireContext(), R.drawable.room_hoster_room_icon)
        mineHosterRoomText?.setCompoundDrawablesWithIntrinsicBounds(hosterIcon, null, null, null)
        val randomIcon =
            ContextCompat.getDrawable(requireContext(), R.drawable.home_room_random_match_icon)
        randomMatchRoomBtn?.setCompoundDrawablesWithIntrinsicBounds(randomIcon, null, null, null)
        createRoomBg?.setImageResource(R.drawable.home_room_random_mathc_btn_bg)
        createGameBg?.setImageResource(R.drawable.home_room_random_mathc_btn_bg)
        hostRoomBg?.setImageResource(R.drawable.home_room_random_mathc_btn_bg)
        randomMatchBg?.setImageResource(R.drawable.home_room_random_mathc_btn_bg)
    }

    /**
     * Pads the root layout by the notch height, or by the status bar height when the screen
     * reports no notch (0 or less), and returns the height used. Example: a notch height of 0 and
     * a status bar of 72 px gives a 72 px top padding.
     */
    private fun applyNotchPadding(): Int {
        var notchHeight = ScreenUtil.getNotchHeight(getContext())
        if (notchHeight <= 0) {
            notchHeight = ScreenUtil.getStatusHeight(getContext())
        }
        if (rootLayout != null) {
            rootLayout!!.setPadding(0, notchHeight, 0, 0)
        }
        return notchHeight
    }

    /**
     * Builds the fixed tab list and the matching pager pages in this order: follow 0, all 1, city
     * 2, emotion 3, game 4, friend 5, and sing 6 only when the new recommend switch is off, so
     * there are 6 or 7 pages. The title of page 1 also depends on that switch. The select*Tab
     * methods, onPageSelected and updateCityTab rely on these indices, and pagerAdapter and
     * viewPager must already exist.
     */
    private fun initPagerItems() {
        val entityList: MutableList<ListsEntity> =
            ArrayList<ListsEntity>()
        entityList.add(ListsEntity("", "", "", "关注", 0, "follow", 0))
        entityList.add(
            ListsEntity(
                "",
                "",
                "",
                if (!VchatCloundConfig.isRoomNewRecommendEnabled) "全部" else "派对",
                0,
                "all",
                0
            )
        )
        entityList.add(ListsEntity("", "", "", "同城", 0, "city", 0))
        entityList.add(ListsEntity("", "", "", "情感", 0, "emotion", 0))
        entityList.add(ListsEntity("", "", "", "游戏", 0, "game", 0))
        entityList.add(ListsEntity("", "", "", "交友", 0, "friend", 0))
        if (!VchatCloundConfig.isRoomNewRecommendEnabled) {
            entityList.add(ListsEntity("", "", "", "听歌", 0, "sing", 0))
        }
        this.roomTypeList = entityList
        // Each tab type gets a fresh cooldown entry in ActionCooldownCache, timestamp 0 and flag
        // false, keyed by its type; entries with a null or empty type are skipped.
        for (room in entityList) {
            val type = room.type
            if (type == null || TextUtils.isEmpty(type)) {
                continue
            }
            ActionCooldownCache.recentTimestamps.put(type, 0L)
            ActionCooldownCache.flags.put(type, false)
        }
        // Each page's fragment class is paired with the entity at the same index and gets that
        // entity's type under "type" in its arguments, so the list above and this block must
        // change together. Any exception from here on is caught and ignored.
        try {
            val pages = FragmentPagerItems(requireContext())
            val bundle1 = Bundle()
            val room = entityList[0]
            val title = room.name
            bundle1.putString("type", room.type)
            pages.add(FragmentPagerItem.of(title, FriendOnlineRoomFragment::class.java, bundle1))
            val bundle2 = Bundle()
            val room2 = entityList[1]
            val title2 = room2.name
            bundle2.putString("type", room2.type)
            pages.add(FragmentPagerItem.of(title2, HomeNewRoomFragment::class.java, bundle2))
            val bundle3 = Bundle()
            val room3 = entityList[2]
            val title3 = room3.name
            bundle3.putString("type", room3.type)
            pages.add(FragmentPagerItem.of(title3, CityWideRoomFragment::class.java, bundle3))
            val bundle4 = Bundle()
            val room4 = entityList[3]
            val title4 = room4.name
            bundle4.putString("type", room4.type)
            pages.add(FragmentPagerItem.of(title4, EmotionRoomFragment::class.java, bundle4))
            val bundle5 = Bundle()
            val room5 = entityList[4]
            val title5 = room5.name
            bundle5.putString("type", room5.type)
            pages.add(FragmentPagerItem.of(title5, GameRoomRecommendFragment::class.java, bundle5))
            val bundle6 = Bundle()
            val room6 = entityList[5]
            val title6 = room6.name
            bundle6.putString("type", room6.type)
            pages.add(FragmentPagerItem.of(title6, MakeFriendRoomFragment::class.java, bundle6))
            if (!VchatCloundConfig.isRoomNewRecommendEnabled) {
                val bundle7 = Bundle()
                val room7 = entityList[6]
                val title7 = room7.name
                bundle7.putString("type", room7.type)
                pages.add(FragmentPagerItem.of(title7, SingSongRoomFragment::class.java, bundle7))
            }
            // Pages are handed to the adapter before any setCurrentItem call, since the pager can
            // only move to an index the adapter already holds.
            pagerAdapter!!.setPages(pages)
            pagerAdapter!!.notifyDataSetChanged()
            // Default page: with roomHome "following" the follow page opens and the random-match
            // card is hidden; otherwise the all page opens, and the card is shown and its showing
            // logged only when random match is enabled.
            if ("following" == VchatCloundConfig.roomHome) {
                viewPager!!.setCurrentItem(0, false)
                if (mineRandomMatchCard != null) {
                    mineRandomMatchCard!!.setVisibility(View.GONE)
                }
            } else {
                viewPager!!.setCurrentItem(1, false)
                if (VchatCloundConfig.isRoomRandomMatch) {
                    if (mineRandomMatchCard != null) {
                        mineRandomMatchCard!!.setVisibility(View.VISIBLE)
                    }
                    DressUpLog.instance.chatroomListRandomShow()
                }
            }
            // The sub-tab recorded for location logging is the name of entry 0, whichever page was
            // opened.
            LocationLogHelper.subTab = roomTypeList?.get(0)?.name
            // A pending request overrides the default page. Example: selectCityTab called before
            // initEvents leaves 2 here, so after the default jump to 1 the pager moves on to 2,
            // and the index is reset to -1 so it applies only once. Both branches do the same
            // thing for their index.
            if (this.secondPageIndex == 0) {
                if (viewPager != null) {
                    viewPager!!.setCurrentItem(0)
                }
                this.secondPageIndex = -1
            } else if (this.secondPageIndex != -1) {
                if (viewPager != null) {
                    viewPager!!.setCurrentItem(this.secondPageIndex)
                }
                this.secondPageIndex = -1
            }
        } catch (ignored: Exception) {
        }
    }

    /**
     * Passes a keyword to the page at index 1 only, and only when pages exist, that page's
     * fragment is cached and it is a HomeNewRoomFragment; otherwise nothing happens. A null
     * keyword is passed through as it is.
     */
    fun notifyRoomKeyword(keyword: String?) {
        val length = if (this.pagerAdapter == null || this.pagerAdapter!!.getPages() == null) 0 else this.pagerAdapter!!.getPages()
            .size
        if (length <= 0) {
            return
        }
        val fragment =
            if (this.pagerAdapter == null) null else this.pagerAdapter!!.getCachedFragment(1)
        if (fragment == null) {
            return
        }
        if (fragment is HomeNewRoomFragment) {
            fragment.selectTabByType(keyword)
        }
    }

    /**
     * Sends a null keyword to the page at index 1 first, then switches to that page without
     * animation; if that page was not cached yet, only the switch takes effect.
     */
    fun refreshCityTabFromSearch() {
        notifyRoomKeyword(null)
        if (viewPager != null) {
            viewPager!!.setCurrentItem(1, false)
        }
    }

    // Without a pager yet, the index is kept and applied once the pages are set up.
    fun selectFollowTab() {
        if (viewPager != null) {
            viewPager!!.setCurrentItem(0, false)
        } else {
            this.secondPageIndex = 0
        }
    }

    /**
     * Index 1 is the all page; as with selectFollowTab, the index is parked in secondPageIndex
     * while the pager does not exist.
     */
    fun selectAllTab() {
        if (viewPager != null) {
            viewPager!!.setCurrentItem(1, false)
        } else {
            this.secondPageIndex = 1
        }
    }

    /**
     * Index 2 is the city page, parked the same way when the pager is missing.
     */
    fun selectCityTab() {
        if (viewPager != null) {
            viewPager!!.setCurrentItem(2, false)
        } else {
            this.secondPageIndex = 2
        }
    }

    /**
     * Index 3 is the emotion page, parked the same way when the pager is missing.
     */
    fun selectEmotionTab() {
        if (viewPager != null) {
            viewPager!!.setCurrentItem(3, false)
        } else {
            this.secondPageIndex = 3
        }
    }

    /**
     * Index 4 is the game page, parked the same way when the pager is missing.
     */
    fun selectGameTab() {
        if (viewPager != null) {
            viewPager!!.setCurrentItem(4, false)
        } else {
            this.secondPageIndex = 4
        }
    }

    fun isPageHandled(page: Int): Boolean {
        return false
    }

    /**
     * Returns the adapter's cached fragment for the current page, or null when the pager or
     * adapter is missing, the current index is not below the page count, or that page's fragment
     * is not cached.
     */
    fun getCurrentFragment(): Fragment? {
        if (this.viewPager != null && this.pagerAdapter != null && this.viewPager!!.getCurrentItem() < this.pagerAdapter!!.getCount()) {
            return this.pagerAdapter
                ?.getCachedFragment(this.viewPager!!.getCurrentItem())
        }
        return null
    }

    /**
     * Finds the current page's fragment by class name instead of by position: it reads the page
     * item's class name and scans every slot of the adapter's fragment cache, skipping cleared
     * weak references. The first cached fragment whose class matches is returned; null when none
     * matches, the pager is not ready, or the reflection throws, in which case the stack trace is
     * printed.
     */
    private val fragmentByClassName: Fragment?
        get() {
            if (this.viewPager != null && this.pagerAdapter != null && this.viewPager!!.getCurrentItem() < this.pagerAdapter!!.getCount()) {
                try {
                    val item1 = this.pagerAdapter!!.getPages()[this.viewPager!!.getCurrentItem()]
                    // The page item keeps its fragment class name in a private field; match it against the live fragments.
                    val className = item1.javaClass.getDeclaredField("className")
                    className.setAccessible(true)
                    val name = className.get(item1)
                    val count = this.pagerAdapter!!.getFragmentCache().size()
                    // The counter runs from 1 to count and reads slot i - 1, so slots 0 to count -
                    // 1 are all visited; with 3 cached entries, slots 0, 1 and 2 are checked in
                    // that order.
                    var i = 1
                    while (i <= count) {
                        val reference: WeakReference<Fragment>? =
                            this.pagerAdapter!!.getFragmentCache().valueAt(i - 1)
                        val fragment = reference?.get()
                        if (fragment != null && fragment.javaClass.name == name) {
                            return fragment
                        }
                        i++
                    }
                } catch (ignored: Exception) {
                    ignored.printStackTrace()
                }
            }
            return null
        }

    /**
     * Sends a refresh to the current page according to its type; nothing runs when the current
     * page's fragment is not cached. The call each type gets here differs from the one
     * refreshCurrentFragment makes.
     */
    override fun refreshData() {
        val fragment = getCurrentFragment()
        if (fragment != null) {
            if (fragment is HomeNewRoomFragment) {
                fragment.refreshCurrentTab()
            }
            if (fragment is FriendOnlineRoomFragment) {
                fragment.releaseData()
            }
            if (fragment is EmotionRoomFragment) {
                fragment.onPageHidden()
            }
            if(fragment is SingSongRoomFragment){
                fragment.showLoadingDialog()
            }
            if(fragment is MakeFriendRoomFragment){
                fragment.showLoadingDialog()
            }
            if(fragment is GameRoomRecommendFragment){
                fragment.onTabEnter()
            }
        }
    }

    /**
     * True only when the current page is a HomeNewRoomFragment and
     * HomeNewRoomFragment.appBarCollapsed, a value shared by the class rather than held by this
     * instance, is set.
     */
    fun needsRoomReload(): Boolean {
        val fragment = getCurrentFragment()
        return fragment != null && fragment is HomeNewRoomFragment && HomeNewRoomFragment.appBarCollapsed
    }

    /**
     * Reloads whatever the current page shows, one call per page type. On the city page it also
     * highlights tab 2 and runs updateCityTab, so a VIP state lost in the meantime resets the city
     * tab's title and city here.
     */
    fun refreshCurrentFragment() {
        val fragment = getCurrentFragment()
        if (fragment == null) {
            return
        }
        if (fragment is FriendOnlineRoomFragment) {
            fragment.reloadData()
        } else if (fragment is HomeNewRoomFragment) {
            fragment.refreshCurrentRoom()
        } else if (fragment is CityWideRoomFragment) {
            fragment.reset()
            tabLayout?.highlightTab(2)
            updateCityTab()
        } else if (fragment is EmotionRoomFragment) {
            fragment.onPageShown()
        } else if(fragment is SingSongRoomFragment){
            fragment.setRefreshing(true)
        } else if(fragment is MakeFriendRoomFragment){
            fragment.scrollToTop()
        } else if(fragment is GameRoomRecommendFragment){
            fragment.onTabEnter()
        }
    }

    // When the VIP state is lost, the city tab falls back to its default title and city.
    private fun updateCityTab(): Boolean {
        // Example: with cityTabShown true and isVip() now false, the last path runs: tab 2 gets
        // its default title at 44 dp width and the cached city fragment gets an empty city. True
        // is returned only when the adapter has more than 2 pages, which refreshCityTabDelayed
        // reads as the city having been reset already.
        if (cityTabShown == VipHelper.isVip()) {
            return false
        }
        // VIP gained since the last check (false to true) is only recorded; the tab keeps its
        // current title and false is returned.
        if (!cityTabShown) {
            cityTabShown = VipHelper.isVip()
            return false
        }
        cityTabShown = VipHelper.isVip()
        val dp44 = DensityUtil.dpToPx(getContext(), 44f)
        tabLayout!!.updateTabText(2, "同城", dp44)
        if (pagerAdapter != null && pagerAdapter!!.getCount() > 2) {
            val fragment = pagerAdapter!!.getCachedFragment(2)
            if (fragment is CityWideRoomFragment) {
                fragment.setCity("")
            }
            return true
        }
        return false
    }

    /**
     * Must run after the content view exists. It binds every view, wires the click handlers,
     * creates the adapter on childFragmentManager and attaches it, sets up the tab layout on the
     * pager, and only then builds the pages, registers for passport updates, asks for the passport
     * with source "3" and applies a skin if one is ready. initPagerItems uses pagerAdapter and
     * viewPager, so it has to stay after them.
     */
    override fun initEvents() {
        frameLayout =
            contentView?.findViewById<HomeFrameLayout>(R.id.home_room_frame_layout)
        viewPager = contentView?.findViewById<ViewPager>(R.id.home_view_pager)
        rootLayout = contentView?.findViewById<View>(R.id.home_room_root_layout)
        createRoomBtn = contentView?.findViewById<TextView>(R.id.create_room_btn)
        mineHosterRoomText = contentView?.findViewById<TextView>(R.id.tv_mine_hoster_room_btn)
        randomMatchRoomBtn = contentView?.findViewById<TextView>(R.id.tv_random_match_room)
        createRoomBtnRoot = contentView?.findViewById<CardView>(R.id.create_room_btn_root)
        mineHosterRoomCard = contentView?.findViewById<CardView>(R.id.mine_hoster_room_btn)
        tabLayout = contentView?.findViewById<TabIndicatorLayout>(R.id.room_tab_layout)
        mineRandomMatchCard = contentView?.findViewById<CardView>(R.id.mine_random_match_room)
        mineCreateGameText = contentView?.findViewById<TextView>(R.id.mine_create_game_room)
        mineCreateGameRoot = contentView?.findViewById<CardView>(R.id.mine_create_game_room_root)
        vipLocationPop = contentView?.findViewById<View>(R.id.ll_vip_location_pop)
        passportIcon = contentView?.findViewById<ImageView>(R.id.room_party_passport_into_icon)
        godRankIcon = contentView?.findViewById<ImageView>(R.id.iv_room_god_rank)
        voiceRankIcon = contentView?.findViewById<ImageView>(R.id.iv_room_voice_rank)
        svipBg = contentView?.findViewById<ImageView>(R.id.iv_svip_bg)
        createGameBg = contentView?.findViewById<ImageView>(R.id.iv_create_game_bg)
        createRoomBg = contentView?.findViewById<ImageView>(R.id.iv_create_room_bg)
        hostRoomBg = contentView?.findViewById<ImageView>(R.id.iv_host_room_bg)
        randomMatchBg = contentView?.findViewById<ImageView>(R.id.iv_random_match_room_bg)
        // Each click handler forwards this fragment to a companion function; the two rank icons
        // are visible only when the new recommend switch is on.
        if (voiceRankIcon != null) {
            voiceRankIcon!!.setOnClickListener { view: View -> onVoiceRankClick(this, view) }
        }
        if (godRankIcon != null) {
            godRankIcon!!.setOnClickListener { view: View -> onGodRankClick(this, view) }
        }
        if (VchatCloundConfig.isRoomNewRecommendEnabled) {
            if (voiceRankIcon != null) {
                voiceRankIcon!!.setVisibility(View.VISIBLE)
            }
            if (godRankIcon != null) {
                godRankIcon!!.setVisibility(View.VISIBLE)
            }
        } else {
            if (voiceRankIcon != null) {
                voiceRankIcon!!.setVisibility(View.GONE)
            }
            if (godRankIcon != null) {
                godRankIcon!!.setVisibility(View.GONE)
            }
        }
        applyNotchPadding()
        if (mineHosterRoomCard != null) {
            mineHosterRoomCard!!.setOnClickListener { view: View -> onMineHosterClick(this, view) }
        }
        if (createRoomBtn != null) {
            createRoomBtn!!.setOnClickListener { view: View -> onCreateRoomBtnClick(this, view) }
        }
        if (mineRandomMatchCard != null) {
            mineRandomMatchCard!!.setOnClickListener { view: View ->
                onMineRandomMatchClick(
                    this,
                    view
                )
            }
        }
        if (mineCreateGameText != null) {
            mineCreateGameText!!.setOnClickListener { view: View ->
                onCreateGameClick(
                    this,
                    view
                )
            }
        }
        // Initial visibility of the random-match card follows the config switch; initPagerItems
        // and onPageSelected set it again once a page is selected.
        if (VchatCloundConfig.isRoomRandomMatch) {
            if (mineRandomMatchCard != null) {
                mineRandomMatchCard!!.setVisibility(View.VISIBLE)
            }
        } else {
            if (mineRandomMatchCard != null) {
                mineRandomMatchCard!!.setVisibility(View.GONE)
            }
        }
        // The adapter works on childFragmentManager, so the page fragments are children of this
        // fragment, and onPageSelected finds them through that same manager.
        pagerAdapter =
            TabPagerAdapter(requireContext(), childFragmentManager)
        if (viewPager != null) {
            viewPager!!.setAdapter(pagerAdapter)
        }
        if (viewPager != null) {
            viewPager!!.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                // Forwards the position plus the offset as one float; a quarter of the way from
                // page 1 to page 2 gives 1.25.
                override fun onPageScrolled(i: Int, v: Float, i1: Int) {
                    if (frameLayout != null) {
                        frameLayout!!.setScrollPercent(i.toFloat() + v)
                    }
                }

                // Runs on every page change. It first collects the live child fragments by type
                // (when several share a type, the last one listed wins), then tells pages other
                // than the selected one that they are hidden or left and sets the random-match
                // card, and finally swaps the create-room and create-game cards. Nothing happens
                // while the fragment has no activity.
                override fun onPageSelected(i: Int) {
                    var fragment: FriendOnlineRoomFragment? = null
                    var homeNewRoomFragment: HomeNewRoomFragment? = null
                    var emotionRoomFragment: EmotionRoomFragment? = null
                    var singSongRoomFragment: SingSongRoomFragment? = null
                    var makeFriendRoomFragment: MakeFriendRoomFragment? = null
                    var gameRoomRecommendFragment: GameRoomRecommendFragment? = null
                    if (getActivity() == null) {
                        return
                    }
                    for (fragment2 in getChildFragmentManager().fragments) {
                        if (fragment2 is FriendOnlineRoomFragment) {
                            fragment = fragment2
                        }
                        if (fragment2 is SingSongRoomFragment) {
                            singSongRoomFragment = fragment2
                        }
                        if (fragment2 is EmotionRoomFragment) {
                            emotionRoomFragment = fragment2
                        }
                        if (fragment2 is HomeNewRoomFragment) {
                            homeNewRoomFragment = fragment2
                        }
                        if (fragment2 is MakeFriendRoomFragment) {
                            makeFriendRoomFragment = fragment2
                        }
                        if (fragment2 is GameRoomRecommendFragment) {
                            gameRoomRecommendFragment = fragment2
                        }
                    }
                    // Pages that are no longer selected are told so.
                    when (i) {
                        // Follow page selected: the other pages are told they are hidden and the
                        // random-match card is hidden.
                        0 -> {
                            if (homeNewRoomFragment != null) {
                                homeNewRoomFragment.onInvisible()
                            }
                            if (emotionRoomFragment != null) {
                                emotionRoomFragment.onPageHidden()
                            }
                            if (singSongRoomFragment != null) {
                                singSongRoomFragment.onInvisible()
                            }
                            if (makeFriendRoomFragment != null){
                                makeFriendRoomFragment.onInvisible()
                            }
                            if (gameRoomRecommendFragment != null){
                                gameRoomRecommendFragment.onTabLeave()
                            }
                            if (mineRandomMatchCard != null) {
                                mineRandomMatchCard!!.setVisibility(View.GONE)
                            }
                        }
                        // All page selected: the follow page is notified and the random-match card
                        // shows only when random match is enabled.
                        1 -> {
                            if (fragment != null) {
                                fragment.onRoomTabSelected()
                            }
                            if (emotionRoomFragment != null) {
                                emotionRoomFragment.onPageHidden()
                            }
                            if (singSongRoomFragment != null) {
                                singSongRoomFragment.onInvisible()
                            }
                            if (makeFriendRoomFragment != null){
                                makeFriendRoomFragment.onInvisible()
                            }
                            if (gameRoomRecommendFragment != null){
                                gameRoomRecommendFragment.onTabLeave()
                            }
                            if (mineRandomMatchCard != null && VchatCloundConfig.isRoomRandomMatch) {
                                mineRandomMatchCard!!.setVisibility(View.VISIBLE)
                            }
                        }
                        // City page selected: besides hiding the other pages, the city tab is
                        // checked against the VIP state and the VIP location pop may be shown.
                        2 -> {
                            if (fragment != null) {
                                fragment.onRoomTabSelected()
                            }
                            if (homeNewRoomFragment != null) {
                                homeNewRoomFragment.onInvisible()
                            }
                            if (emotionRoomFragment != null) {
                                emotionRoomFragment.onPageHidden()
                            }
                            if (singSongRoomFragment != null) {
                                singSongRoomFragment.onInvisible()
                            }
                            if (makeFriendRoomFragment != null){
                                makeFriendRoomFragment.onInvisible()
                            }
                            if (gameRoomRecommendFragment != null){
                                gameRoomRecommendFragment.onTabLeave()
                            }
                            if (mineRandomMatchCard != null) {
                                mineRandomMatchCard!!.setVisibility(View.GONE)
                            }
                            updateCityTabStatus(this@HomeRoomRootFragment)
                            // The pop shows at most once per calendar day, and not at all once
                            // openCityLocationPage has stored -1. A missing value reads as 0,
                            // whose formatted date lies decades back, so the first visit shows it.
                            // Example: shown yesterday at 23:00 and now today at 08:00 gives two
                            // different "yyyy.MM.dd" strings, so the current time is stored and
                            // the pop is shown.
                            val showTime = PreferenceCache.getInstance().get(
                                "vip_location_pop_room_show" + AccountHelper.getSelfUserId(),
                                0L
                            )
                            if (showTime is Long && showTime != -1L) {
                                val format = SimpleDateFormat("yyyy.MM.dd", Locale.getDefault())
                                if (!StringUtil.isEqualStrings(
                                        format.format(System.currentTimeMillis()),
                                        format.format(showTime)
                                    )
                                ) {
                                    PreferenceCache.getInstance().put(
                                        "vip_location_pop_room_show" + AccountHelper.getSelfUserId(),
                                        System.currentTimeMillis()
                                    )
                                    if (vipLocationPop != null) {
                                        // The pop hides itself 3000 ms after being shown; a tap
                                        // before then opens the city location page through a
                                        // double-tap filter.
                                        vipLocationPop!!.postDelayed(
                                            { hideVipLocationPop(this@HomeRoomRootFragment) },
                                            3000L
                                        )
                                    }
                                    if (vipLocationPop != null) {
                                        vipLocationPop!!.setVisibility(View.VISIBLE)
                                    }
                                    if (vipLocationPop != null) {
                                        vipLocationPop!!.setOnClickListener { view: View ->
                                            onOpenCityLocationClick(
                                                this@HomeRoomRootFragment,
                                                view
                                            )
                                        }
                                    }
                                }
                            }
                        }
                        // Emotion page selected: the other pages are paused and the random-match
                        // card is hidden.
                        3 -> {
                            if (homeNewRoomFragment != null) {
                                homeNewRoomFragment.onInvisible()
                            }
                            if (fragment != null) {
                                fragment.reportExposure()
                            }
                            if (singSongRoomFragment != null) {
                                singSongRoomFragment.onInvisible()
                            }
                            if (makeFriendRoomFragment != null){
                                makeFriendRoomFragment.onInvisible()
                            }
                            if (gameRoomRecommendFragment != null){
                                gameRoomRecommendFragment.onTabLeave()
                            }
                            if (mineRandomMatchCard != null) {
                                mineRandomMatchCard!!.setVisibility(View.GONE)
                            }
                        }
                        // Game page selected: the card is first hidden, then shown again when
                        // random match is enabled, so its final state follows the config switch.
                        4 -> {
                            if (fragment != null) {
                                fragment.onRoomTabSelected()
                            }
                            if (homeNewRoomFragment != null) {
                                homeNewRoomFragment.onInvisible()
                            }
                            if (emotionRoomFragment != null) {
                                emotionRoomFragment.onPageHidden()
                            }
                            if (makeFriendRoomFragment != null){
                                makeFriendRoomFragment.onInvisible()
                            }
                            if (singSongRoomFragment != null) {
                                singSongRoomFragment.onInvisible()
                            }
                            if (mineRandomMatchCard != null) {
                                mineRandomMatchCard!!.setVisibility(View.GONE)
                            }
                            if (mineRandomMatchCard != null && VchatCloundConfig.isRoomRandomMatch) {
                                mineRandomMatchCard!!.setVisibility(View.VISIBLE)
                            }
                        }
                        // Friend page selected: the other pages are paused and the random-match
                        // card is hidden.
                        5 -> {
                            if (fragment != null) {
                                fragment.onRoomTabSelected()
                            }
                            if (homeNewRoomFragment != null) {
                                homeNewRoomFragment.onInvisible()
                            }
                            if (emotionRoomFragment != null) {
                                emotionRoomFragment.onPageHidden()
                            }
                            if (singSongRoomFragment != null) {
                                singSongRoomFragment.onInvisible()
                            }
                            if (gameRoomRecommendFragment != null){
                                gameRoomRecommendFragment.onTabLeave()
                            }
                            if (mineRandomMatchCard != null) {
                                mineRandomMatchCard!!.setVisibility(View.GONE)
                            }
                        }
                        // Sing page selected, which exists only when the new recommend switch is
                        // off; the other pages are paused and the card is hidden.
                        6 -> {
                            if (fragment != null) {
                                fragment.onRoomTabSelected()
                            }
                            if (homeNewRoomFragment != null) {
                                homeNewRoomFragment.onInvisible()
                            }
                            if (emotionRoomFragment != null) {
                                emotionRoomFragment.onPageHidden()
                            }
                            if (makeFriendRoomFragment != null){
                                makeFriendRoomFragment.onInvisible()
                            }
                            if (gameRoomRecommendFragment != null){
                                gameRoomRecommendFragment.onTabLeave()
                            }
                            if (mineRandomMatchCard != null) {
                                mineRandomMatchCard!!.setVisibility(View.GONE)
                            }
                        }
                    }
                    // Example: on page 4 with no custom room the create-game card replaces the
                    // create-room card; on page 4 with roomStatus 1 and customStatus 1, or on any
                    // other page, the create-room card shows and the create-game card is hidden.
                    val hasCustomRoom =
                        getRoomTagBean(this@HomeRoomRootFragment) != null && getRoomTagBean(this@HomeRoomRootFragment)!!.roomStatus == 1 && getRoomTagBean(
                            this@HomeRoomRootFragment
                        )!!.customStatus == 1
                    if (i == 4 && !hasCustomRoom) {
                        if (getMineCreateGameRoot(this@HomeRoomRootFragment) != null) {
                            getMineCreateGameRoot(this@HomeRoomRootFragment)!!.setVisibility(View.VISIBLE)
                        }
                        if (getCreateRoomBtnRoot(this@HomeRoomRootFragment) != null) {
                            getCreateRoomBtnRoot(this@HomeRoomRootFragment)!!.setVisibility(View.GONE)
                        }
                    } else {
                        if (getMineCreateGameRoot(this@HomeRoomRootFragment) != null) {
                            getMineCreateGameRoot(this@HomeRoomRootFragment)!!.setVisibility(View.GONE)
                        }
                        if (getCreateRoomBtnRoot(this@HomeRoomRootFragment) != null) {
                            getCreateRoomBtnRoot(this@HomeRoomRootFragment)!!.setVisibility(View.VISIBLE)
                        }
                    }
                }

                // Called from the delayed post; hides the pop if its view is still bound.
                private fun hideVipLocationPop(fragment: HomeRoomRootFragment) {
                    if (getVipLocationPop(fragment) != null) {
                        getVipLocationPop(fragment)!!.setVisibility(View.GONE)
                    }
                }

                private fun onOpenCityLocationClick(
                    fragment: HomeRoomRootFragment,
                    view: View
                ) {
                    // Only a tap that DoubleClickInterceptor lets through opens the city location
                    // page.
                    if (DoubleClickInterceptor.isNoDoubleClick(view)) {
                        fragment.openCityLocationPage()
                    }
                }

                override fun onPageScrollStateChanged(i: Int) {
                }
            })
        }
        // The tab layout is bound to the pager here, after the adapter has been attached above.
        if (tabLayout != null) {
            tabLayout!!.setSelectedHighLightBg(false)
        }
        if (tabLayout != null) {
            tabLayout!!.setupViewPager(viewPager)
        }
        if (tabLayout != null) {
            tabLayout!!.addOnTabClickListener(object : TabIndicatorLayout.OnTabClickListener {
                // Tapping the city tab while the city page is already shown opens the city
                // location page. A 2000 ms throttle kept in lastVoiceRankClick drops repeats: a
                // second tap 1500 ms after the first is ignored, one 2500 ms later goes through.
                override fun OnTabClick(i: Int) {
                    if (i == 2 && getViewPager(this@HomeRoomRootFragment) != null && getViewPager(
                            this@HomeRoomRootFragment
                        )!!.currentItem == 2
                    ) {
                        if (System.currentTimeMillis() - getLastVoiceRankClick(this@HomeRoomRootFragment) < 2000L) {
                            return
                        }
                        setLastVoiceRankClick(this@HomeRoomRootFragment, System.currentTimeMillis())
                        openCityLocationPage()
                    }
                }
            })
        }
        if (tabLayout != null) {
            // Only the third tab, index 2, gets an icon, and only in the second array; the first
            // array leaves all three tabs without one.
            tabLayout!!.setTabDrawables(
                arrayOf<Drawable?>(null, null, null),
                arrayOf<Drawable?>(
                    null,
                    null,
                    ResourcesCompat.getDrawable(getResources(), R.drawable.icon_same_city, null)
                )
            )
        }
        if (tabLayout != null) {
            // Each tab's text view is a plain TextView built by createTabTextView.
            tabLayout!!.setOnItemTextViewCreateListener { context, index ->
                createTabTextView(
                    context,
                    index
                )
            }
        }
        // Pages are built after the pager, adapter and tab layout are wired so the default and
        // pending page selections reach them; the source "3" requested here is the only one
        // onPassportUpdated accepts.
        initPagerItems()
        RoomPartyManager.addListener(this)
        RoomPartyManager.requestPassport("3")
        loadSkinIfReady()
    }

    /**
     * Opens the Flutter city location page through the "/app/flutter" route with pageFrom
     * "room_center", the value citySelectSubscriber requires before it applies a picked city. It
     * then stores -1 as the pop time, which keeps the daily VIP location pop from showing again.
     */
    fun openCityLocationPage() {
        val bundle = Bundle()
        bundle.putString("url", "vip_city_location_page")
        val params: MutableMap<String?, String?> =
            java.util.HashMap<String?, String?>()
        params.put("pageFrom", "room_center")
        bundle.putSerializable("url_param", params as java.io.Serializable?)
        bundle.putString("flutterview_transparency_mode", "transparent")
        ARouter.getInstance()
            .build("/app/flutter").with(bundle)
            .navigation()
        PreferenceCache.getInstance().put(
            "vip_location_pop_room_show" + AccountHelper.getSelfUserId(),
            -1L
        )
    }

    override fun onPassportUpdated(
        show: Boolean,
        source: String?,
        response: RoomPartyPassportInfoResponse?
    ) {
        // Passport results for sources other than "3" are ignored.
        if ("3" != source) {
            return
        }
        this.updatePassportIcon(response)
    }

    /**
     * Hides the icon in young mode, without a response, or when the recommend URL is empty.
     * Otherwise it shows the icon, reloads the image only when the URL differs from the one kept
     * in the view's tag under the icon's own id, and sets the click target. Example: two updates
     * with the same URL load the image once.
     */
    private fun updatePassportIcon(response: RoomPartyPassportInfoResponse?) {
        if (VchatCloundConfig.isYoungModeActive() || response == null || TextUtils.isEmpty(
                response.recommendPassUrl
            )
        ) {
            if (passportIcon != null) {
                passportIcon!!.setVisibility(View.GONE)
            }
            return
        }
        if (passportIcon != null) {
            // The icon is shown, and its image, tag and click target are kept current.
            passportIcon!!.setVisibility(View.VISIBLE)
        }
        val icon = passportIcon ?: return
        if (response.recommendPassUrl != icon.getTag(R.id.room_party_passport_into_icon)) {
            GlideManagers.with(icon)
                .load(response.recommendPassUrl)
                .into(icon)
            icon.setTag(R.id.room_party_passport_into_icon, response.recommendPassUrl)
        }
        // The click reads RoomPartyManager.passportInfo at tap time, not the response passed in
        // here.
        icon.setOnClickListener { view: View -> onPassportClick(view) }
    }

    /**
     * Reached from the host card, which loadRoomTags shows only when hosterStatus is 1.
     */
    private fun openMineHosterRoom() {
        ARouter.getInstance()
            .build("/room_module/mineHosterRoomActivity")
            .navigation()
    }

    /**
     * Asks the server whether a room may be created, then shows either the owner notice dialog or
     * the create page. On an OK response the notice appears when no tip time is stored or
     * DateUtil.daysBetween reports at least 1 since it; the current time is then stored and this
     * call does not open the create page. Otherwise the create activity opens with the game flag
     * and source "room_list".
     */
    private fun createRoom(isGameType: Boolean) {
        val activity = getActivity()
        val apiService = ServiceLocator.instance
            .createDefaultService(RoomTabbarApi::class.java)
        NetRequests.subscribe5(
            activity,
            apiService.checkRoomBehavior(),
            object : io.reactivex.observers.DisposableObserver<VchatResponse<Any>>() {
                override fun onNext(objectVchatResponse: VchatResponse<Any>) {
                    if (objectVchatResponse.isOk) {
                        val msgTime =
                            PreferenceCache.getInstance()
                                .getJson("sp_key_4_msg_create_room_tips", Long::class.java)
                        if (msgTime == null || DateUtil.daysBetween(
                                msgTime.toLong(),
                                System.currentTimeMillis()
                            ) >= 1
                        ) {
                            PreferenceCache.getInstance()
                                .putJson(
                                    "sp_key_4_msg_create_room_tips",
                                    System.currentTimeMillis()
                                )
                            // The activity is read again inside the callback and checked for
                            // finishing, since the fragment may have left it by the time the
                            // response arrives.
                            val activity = getActivity()
                            if (activity != null && !activity.isFinishing()) {
                                RoomOwnerNoticeDialog(activity, isGameType, "", "room_list")
                                    .show()
                            }
                        } else {
                            val b = Bundle()
                            b.putBoolean("bundle_key_4_create_room_game_type", isGameType)
                            b.putString("bundle_key_4_create_room_source_type", "room_list")
                            ARouter.getInstance()
                                .build("/room_module/create/activity/v3")
                                .with(b)
                                .navigation()
                        }
                    } else if (objectVchatResponse.ec != 420) {
                        // A refusal with error code 420 shows nothing; any other refusal shows the
                        // server message, or an empty one when em is null, in a fail dialog.
                        val activity = getActivity()
                        if (activity != null && !activity.isFinishing()) {
                            RoomCreateFailDialog(
                                activity,
                                objectVchatResponse.em ?: ""
                            )
                                .show()
                        }
                    }
                }

                override fun onError(e: Throwable) {
                    // Transport errors show a fixed message instead of a server one.
                    val activity = getActivity()
                    if (activity != null && !activity.isFinishing()) {
                        RoomCreateFailDialog(activity, "服务器异常")
                            .show()
                    }
                }

                override fun onComplete() {
                }
            })
    }

    /**
     * Fetches the user's custom room tags and restyles the create button and host card from them.
     * A failure is ignored and leaves the previous bean in place. Runs on every onResume and
     * onVisible, so the button follows changes made elsewhere.
     */
    private fun loadRoomTags() {
        val activity = getActivity()
        val apiService = ServiceLocator.instance
            .createDefaultService(RoomTabbarApi::class.java)
        NetRequests.subscribe3(
            activity,
            apiService.getCustomTags(),
            object :
                ResponseCallback<CustomRoomTagListBean>() {
                override fun onSuccess(response: VchatResponse<CustomRoomTagListBean>) {
                    if (response.data != null) {
                        setRoomTagBean(
                            this@HomeRoomRootFragment,
                            response.data
                        )
                        val hasCustomRoom =
                            getRoomTagBean(this@HomeRoomRootFragment) != null && getRoomTagBean(
                                this@HomeRoomRootFragment
                            )!!.roomStatus == 1 && getRoomTagBean(
                                this@HomeRoomRootFragment
                            )!!.customStatus == 1
                        // Example: roomStatus 1 with customStatus 1 gives the owner prefix and the
                        // my-room icon; any other combination gives the create prefix and the
                        // create icon, both followed by the configured chat room name.
                        val roomTag =
                            if (hasCustomRoom) "我的" + VchatCloundConfig.chatRoomName else "创建" + VchatCloundConfig.chatRoomName
                        getCreateRoomBtn(this@HomeRoomRootFragment)!!.setText(roomTag)
                        val iconRes =
                            if (hasCustomRoom) R.drawable.room_myroom_icon else R.drawable.room_create_room_icon
                        val createIcon =
                            ContextCompat.getDrawable(requireContext(), iconRes)
                        // With an active SVIP skin the icon takes the skin's button color, or
                        // black when the skin has no usable color; without a skin it stays
                        // untinted.
                        if (ServiceManager.mAppInitHelperService?.svipSkinEntity != null && !TextFormatUtils.isNullOrEmpty(
                                ServiceManager.mAppInitHelperService?.getCurrentSkinId()
                            )
                        ) {
                            val svipEntity = ServiceManager.mAppInitHelperService?.svipSkinEntity
                            val skinColorText = svipEntity?.function_btn?.function_button_color
                            val color = if (svipEntity != null && svipEntity.function_btn != null && !StringUtil.isEmpty(skinColorText)) {
                                Color.parseColor(skinColorText)
                            } else {
                                null
                            }
                            createIcon?.setColorFilter(
                                PorterDuffColorFilter(
                                    color ?: Color.BLACK,
                                    PorterDuff.Mode.SRC_IN
                                )
                            )
                        }
                        getCreateRoomBtn(this@HomeRoomRootFragment)!!
                            .setCompoundDrawablesWithIntrinsicBounds(createIcon, null, null, null)
                        // The host-room card is visible only when hosterStatus is 1.
                        val showHosterRoom =
                            if (getRoomTagBean(this@HomeRoomRootFragment)?.hosterStatus == 1) View.VISIBLE else View.GONE
                        getMineHosterRoomCard(this@HomeRoomRootFragment)!!.setVisibility(
                            showHosterRoom
                        )
                    }
                }

                override fun onFailure(msg: String) {
                }
            })
    }

    /**
     * Entry point for both create cards, with isGameType true from the game card. Does nothing
     * while the matching service reports a busy call. With customStatus 1 and roomStatus 1 it
     * opens the owner room through gotoOwnerRoom; customStatus 1 with another roomStatus, or no
     * bean yet, goes through createRoom. Afterwards "bundle_key_4_create_room_type" in the
     * arguments is set to "".
     */
    fun onCreateRoomClick(isGameType: Boolean) {
        val matchingServer = ServiceManager.soulMatchHelperService
        if (matchingServer != null && matchingServer.isCallBusy) {
            return
        }
        if (getRoomTagBean(this) != null && getRoomTagBean(this)!!.customStatus == 1) {
            if (getRoomTagBean(this)!!.roomStatus == 1) {
                val gotoService = ServiceManager.gotoHelperService
                gotoService?.gotoPage(getContext(), getRoomTagBean(this)!!.gotoOwnerRoom)
            } else {
                createRoom(isGameType)
            }
        } else {
            createRoom(isGameType)
        }
        if (getArguments() != null) {
            val bundle = getArguments()
            bundle?.putString("bundle_key_4_create_room_type", "")
        }
    }

    /**
     * Asks the server for a random room of the current room type, e.g. "all" on the all page or
     * the sub-type a HomeNewRoomFragment reports, sending "" when the type is null. On success
     * with a room goto it navigates there; a refused response shows its message, and a failure
     * shows its text when present. The loading state is cleared on both outcomes, and the click is
     * logged as soon as the request is sent.
     */
    private fun startRandomMatch() {
        showLoadingDialog()
        val contected: Context? = getActivity()
        val apiService: RoomApi =
            ServiceLocator.instance
                .createDefaultService(RoomApi::class.java)
        val activityIden = currentRoomType
        NetRequests.subscribe3(
            contected,
            apiService.matchRandomRoom(activityIden ?: "", null),
            object : ResponseCallback<RandomRoomMatchResponse>() {
                override fun onSuccess(response: VchatResponse<RandomRoomMatchResponse>) {
                    hideLoading(this@HomeRoomRootFragment)
                    if (response.isOk && !TextUtils.isEmpty(response.data?.roomGoto)) {
                        val gotoService = ServiceManager.gotoHelperService
                        gotoService?.gotoPage(getContext(), response.data?.roomGoto)
                    } else if (!response.isOk && !TextUtils.isEmpty(response.em)) {
                        ToastUtil.show(response.em)
                    }
                }

                override fun onFailure(msg: String) {
                    if (!TextUtils.isEmpty(msg)) {
                        ToastUtil.show(msg)
                    }
                    hideLoading(this@HomeRoomRootFragment)
                }
            })
        DressUpLog.instance.chatroomListRandomClick()
    }

    /**
     * On every resume the room tags are fetched again and the passport icon is redrawn from the
     * manager's cached passport.
     */
    override fun onResume() {
        super.onResume()
        loadRoomTags()
        updatePassportIcon(RoomPartyManager.passportInfo)
    }

    /**
     * Besides reloading the tags, it checks the city tab 1000 ms later through
     * refreshCityTabDelayed.
     */
    override fun onVisible() {
        super.onVisible()
        loadRoomTags()
        if (tabLayout != null) {
            tabLayout!!.postDelayed({ refreshCityTabDelayed(this@HomeRoomRootFragment) }, 1000L)
        }
    }

    /**
     * On leaving, the city page found by class name gets the current time as its last load time.
     */
    override fun onInvisible() {
        super.onInvisible()
        val fragment = fragmentByClassName
        if (fragment is CityWideRoomFragment) {
            fragment.setLastLoadTime(System.currentTimeMillis())
        }
    }

    /**
     * Ends the listener registration made in initEvents.
     */
    override fun onDestroy() {
        super.onDestroy()
        RoomPartyManager.removeListener(this)
    }

    override fun showLoadingDialog() {
    }

    /**
     * SVIP skin listener: a set flag restores the default look, a cleared flag applies the current
     * skin, which applySvipSkin skips unless a skin entity and skin id exist.
     */
    @AutoInjected
    private val roomStateSubscriber: SvipSkinSubscriber = object : SvipSkinSubscriber() {
        override fun onEventMainThread(event: SvipSkinEvent) {
            super.onEventMainThread(event)
            if (event.flag) {
                resetSkinStatic(this@HomeRoomRootFragment)
            } else {
                applySkinStatic(this@HomeRoomRootFragment)
            }
        }
    }

    /**
     * Only a VIP info event that reports no membership runs updateCityTab, which resets the city
     * tab when VIP was held at the previous check.
     */
    @AutoInjected
    private val vipMemberSubscriber: VipInfoSubscriber = object : VipInfoSubscriber() {
        override fun onEventMainThread(event: VipInfoEvent) {
            if (event.vipInfo.vipMemberResp != null) {
                val vipMemberResp: VipMemberInfo? = event.vipInfo.vipMemberResp
                if (false == vipMemberResp!!.hashVipMember) {
                    updateCityTabStatus(this@HomeRoomRootFragment)
                }
            }
        }
    }

    /**
     * Applies a city picked on the Flutter page, but only for events tagged "room_center" that
     * carry a non-empty city name. Names longer than 2 characters get a wrap-content tab width,
     * shorter ones a fixed 44 dp; a 2-character name fits the 44 dp tab while a 4-character one
     * wraps. The title goes to the tab at the current pager index, and the city to the current
     * page when it is a CityWideRoomFragment.
     */
    @AutoInjected
    private val citySelectSubscriber: FlutterCitySelectSubscriber = object :
        FlutterCitySelectSubscriber() {
        override fun onEventMainThread(event: FlutterCitySelectEvent) {
            if (!TextFormatUtils.isNullOrEmpty(event.cityName) && !TextFormatUtils.isNullOrEmpty(event.pageFrom)) {
                if (!TextUtils.equals(event.pageFrom, "room_center")) {
                    return
                }
                val width =
                    if (event.cityName!!.length > 2) ViewGroup.LayoutParams.WRAP_CONTENT else DensityUtil.dpToPx(
                        AppEnvironment.context,
                        44f
                    )
                val index = if (getViewPager(this@HomeRoomRootFragment) != null) getViewPager(this@HomeRoomRootFragment)!!.currentItem else 0
                val currentTab = if (getTabLayout(this@HomeRoomRootFragment) != null) getTabLayout(this@HomeRoomRootFragment) else null
                currentTab?.updateTabText(index, event.cityName, width)
                val currentFragment = this@HomeRoomRootFragment.getCurrentFragment()
                if (currentFragment is CityWideRoomFragment) {
                    val city_fragment = currentFragment
                    city_fragment.setCity(event.cityName!!)
                }
            }
        }
    }

    /**
     * Helpers that take an instance and read or change its fields; the listeners and click
     * handlers above call them with this fragment.
     */
    companion object {
        private fun setLastVoiceRankClick(
            fragment: HomeRoomRootFragment,
            lastVoiceRankClick: Long
        ) {
            fragment.lastVoiceRankClick = lastVoiceRankClick
        }

        private fun setRoomTagBean(
            fragment: HomeRoomRootFragment,
            roomTagBean: CustomRoomTagListBean?
        ) {
            fragment.roomTagBean = roomTagBean
        }

        private fun updateCityTabStatus(fragment: HomeRoomRootFragment): Boolean {
            return fragment.updateCityTab()
        }

        private fun getVipLocationPop(fragment: HomeRoomRootFragment): View? {
            return fragment.vipLocationPop
        }

        private fun getRoomTagBean(fragment: HomeRoomRootFragment): CustomRoomTagListBean? {
            return fragment.roomTagBean
        }

        private fun getMineCreateGameRoot(fragment: HomeRoomRootFragment): CardView? {
            return fragment.mineCreateGameRoot
        }

        private fun getCreateRoomBtnRoot(fragment: HomeRoomRootFragment): CardView? {
            return fragment.createRoomBtnRoot
        }

        private fun getViewPager(fragment: HomeRoomRootFragment): ViewPager? {
            return fragment.viewPager
        }

        private fun getLastVoiceRankClick(fragment: HomeRoomRootFragment): Long {
            return fragment.lastVoiceRankClick
        }

        private fun getCreateRoomBtn(fragment: HomeRoomRootFragment): TextView? {
            return fragment.createRoomBtn
        }

        private fun getMineHosterRoomCard(fragment: HomeRoomRootFragment): CardView? {
            return fragment.mineHosterRoomCard
        }

        private fun hideLoading(fragment: HomeRoomRootFragment) {
            fragment.hideLoadingDialog()
        }

        private fun resetSkinStatic(fragment: HomeRoomRootFragment) {
            fragment.resetDefaultSkin()
        }

        private fun applySkinStatic(fragment: HomeRoomRootFragment) {
            fragment.applySvipSkin()
        }

        private fun getTabLayout(fragment: HomeRoomRootFragment): TabIndicatorLayout? {
            return fragment.tabLayout
        }

        /**
         * Runs 1000 ms after onVisible and acts only when the current page is the city page: if
         * updateCityTab did not reset the city, the page is told it resumed, and in both cases tab
         * 2 is highlighted.
         */
        private fun refreshCityTabDelayed(fragment: HomeRoomRootFragment) {
            val currentFragment = fragment.fragmentByClassName
            if (currentFragment is CityWideRoomFragment) {
                if (!fragment.updateCityTab()) {
                    currentFragment.onFragmentResume()
                }
                fragment.tabLayout!!.highlightTab(2)
            }
        }

        /**
         * Opens the voice rank web page with a fixed goto payload, once per tap that
         * DoubleClickInterceptor lets through.
         */
        private fun onVoiceRankClick(
            fragment: HomeRoomRootFragment,
            view: View
        ) {
            if (DoubleClickInterceptor.isNoDoubleClick(view)) {
                val gotoService = ServiceManager.gotoHelperService
                gotoService?.gotoPage(
                    fragment.getActivity(),
                    "{\"m\":{\"t\":\"声量榜\",\"a\":\"goto_web\",\"p\":null,\"prm\":\"https://h5.app.example/pages/roomranklist.html?_ui_mode=1&listid=2&source=roomlist\",\"a_id\":\"\",\"gio\":\"\"},\"cb_prm\":\"{}\",\"cb_path\":\"\",\"cb_url\":\"\"}"
                )
            }
        }

        /**
         * Opens the god rank web page with a fixed goto payload; unlike onVoiceRankClick, taps are
         * not passed through DoubleClickInterceptor.
         */
        private fun onGodRankClick(
            fragment: HomeRoomRootFragment,
            view: View
        ) {
            val gotoService = ServiceManager.gotoHelperService
            gotoService?.gotoPage(
                fragment.getActivity(),
                "{\"m\":{\"t\":\"封神榜\",\"a\":\"goto_web\",\"p\":null,\"prm\":\"https://h5.app.example/pages/godList.html?_ui_mode=2\",\"a_id\":\"\",\"gio\":\"\"},\"cb_prm\":\"{}\",\"cb_path\":\"\",\"cb_url\":\"\"}"
            )
        }

        private fun onMineHosterClick(
            fragment: HomeRoomRootFragment,
            view: View
        ) {
            fragment.openMineHosterRoom()
        }

        /**
         * The create-room card starts a regular room, so isGameType is false.
         */
        private fun onCreateRoomBtnClick(
            fragment: HomeRoomRootFragment,
            view: View
        ) {
            fragment.onCreateRoomClick(false)
        }

        /**
         * Starts a random match for the room type of the current page.
         */
        private fun onMineRandomMatchClick(
            fragment: HomeRoomRootFragment,
            view: View
        ) {
            fragment.startRandomMatch()
        }

        /**
         * The create-game card starts a game room, so isGameType is true.
         */
        private fun onCreateGameClick(
            fragment: HomeRoomRootFragment,
            view: View
        ) {
            fragment.onCreateRoomClick(true)
        }

        /**
         * Every tab, whatever its index, gets a plain TextView on the given context.
         */
        private fun createTabTextView(context: Context, index: Int): TextView {
            return TextView(context)
        }

        /**
         * Opens the passport goto from the manager's current passport info, so a tap follows the
         * latest info rather than the one present when the listener was set.
         */
        private fun onPassportClick(view: View) {
            val gotoService = ServiceManager.gotoHelperService
            gotoService?.gotoPage(
                view.getContext(),
                RoomPartyManager.passportInfo?.passGoto
            )
        }
    }
}
