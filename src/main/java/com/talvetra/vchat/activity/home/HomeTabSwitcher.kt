/*
 * Keeps one fragment per home tab in a process-wide object and swaps which one is visible inside
 * R.id.home_content. switchTab is the main path: it resolves the tab type through HomeTabManager,
 * refreshes the cache from the activity's FragmentManager, hides every other cached fragment, then
 * shows, adds or creates the target, updates room arguments and runs per-tab follow-ups. Only
 * after that does it call selectTab on the manager. The typed fields and fragmentsByType are
 * filled together and cleared together by reset, while msgFragment lives on until
 * clearMsgFragment. switchTabByIndex sets currentTabType before delegating, so the later
 * previousTabType comparisons already see the new tab.
 */
package com.talvetra.vchat.activity.home

import android.os.Bundle
import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import com.talvetra.vchat.R
import com.talvetra.vchat.activity.home.HomeTabManager.HomeTabEnumValue
import com.talvetra.vchat.app.common.VchatCloundConfig
import com.talvetra.vchat.app.common.base.BaseFragment
import com.talvetra.vchat.app.common.event.ResumeEvent
import com.talvetra.vchat.feed.fragment.HomeFeedFragment
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.framework.util.TextFormatUtils
import com.talvetra.vchat.match.fragment.HomeMatchingContainerFragment
import com.talvetra.vchat.match.fragment.HomeNewContainerFragment
import com.talvetra.vchat.module_im.home.fragment.HomeMsgContainerFragment
import com.talvetra.vchat.module_im.home.fragment.HomeMsgFragment
import com.talvetra.vchat.module_profile.view.fragment.NewHomeProfileParentFragment
import com.talvetra.vchat.module_room.home.fragment.HomeRoomRootFragment
import com.talvetra.vchat.satistics.log.EventTracker
import com.talvetra.vchat.satistics.log.HomeLog
import com.talvetra.vchat.util.FragmentUtils

/**
 * 集中处理主页 Tab 切换的复杂逻辑。
 * - 管理各 Fragment 的缓存与引用。
 * - 统一处理 Fragment 的隐藏、显示和添加。
 * - 处理与不同 Tab 相关的特殊逻辑（如匹配页、消息页等）。
 */
object HomeTabSwitcher {
    /** Fragment 实例缓存 */
    private val fragmentsByType = mutableMapOf<String, BaseFragment>()

    /**
     * Typed references to the same instances stored in fragmentsByType, so tab-specific methods
     * can be called without casts; set by collectFragments and getOrCreateFragment.
     */
    private var matchFragment: HomeMatchingContainerFragment? = null
    private var newHomeFragment: HomeNewContainerFragment? = null
    private var roomFragment: HomeRoomRootFragment? = null
    private var feedFragment: HomeFeedFragment? = null
    private var msgContainerFragment: HomeMsgContainerFragment? = null
    private var profileFragment: NewHomeProfileParentFragment? = null

    /** 消息页的单例引用 */
    private var msgFragment: HomeMsgFragment? = null

    /** 记录最后一次显示消息页的时间戳 */
    private var lastMsgShowTime: Long = 0

    /** 房间创建来源类型，用于房间页参数 */
    private var roomCreateType: String = ""

    // region 公共接口

    /** 暴露核心 Fragment */
    fun getNewHomeFragment() = newHomeFragment

    fun getRoomFragment() = roomFragment

    fun getFeedFragment() = feedFragment

    fun getMsgContainerFragment() = msgContainerFragment

    fun getProfileFragment() = profileFragment

    fun getMatchFragment() = matchFragment

    /** 记录房间创建来源类型 */
    fun setRoomCreateType(type: String) {
        // Read by switchTab when the room fragment is shown; a blank value is never written into
        // arguments, and reset does not clear it.
        roomCreateType = type
    }

    /** 从 FragmentManager 中重新收集仍然存活的 Fragment */
    fun collectFragments(activity: AppCompatActivity?) {
        // When the activity is gone nothing is collected and the existing cache is left as it was.
        if (activity == null || activity.isDestroyed || activity.isFinishing) {
            return
        }
        val fragments = activity.supportFragmentManager.fragments
        if (fragments.isEmpty()) return

        // Each match overwrites the cached entry for its type, so after the activity is recreated
        // the cache points at the restored fragments instead of the old ones. Fragments of other
        // classes are ignored, and if a class appears twice the last one in the list wins.
        fragments.forEach { fragment ->
            when (fragment) {
                is HomeMatchingContainerFragment -> {
                    matchFragment = fragment
                    fragmentsByType[HomeTabEnumValue.MATCH.typeValue] = fragment
                }

                is HomeNewContainerFragment -> {
                    newHomeFragment = fragment
                    fragmentsByType[HomeTabEnumValue.NEW_HOME.typeValue] = fragment
                }

                is HomeRoomRootFragment -> {
                    roomFragment = fragment
                    fragmentsByType[HomeTabEnumValue.ROOM.typeValue] = fragment
                }

                is HomeFeedFragment -> {
                    feedFragment = fragment
                    fragmentsByType[HomeTabEnumValue.FEED.typeValue] = fragment
                }

                is HomeMsgContainerFragment -> {
                    msgContainerFragment = fragment
                    fragmentsByType[HomeTabEnumValue.MESSAGE.typeValue] = fragment
                }

                is NewHomeProfileParentFragment -> {
                    profileFragment = fragment
                    fragmentsByType[HomeTabEnumValue.PROFILE.typeValue] = fragment
                }
            }
        }
    }

    /** 按底部 tab index 触发切换，并处理二级页(如房间子页)细节 */
    fun switchTabByIndex(
        activity: AppCompatActivity?,
        manager: HomeTabManager?,
        index: Int,
        quick: Boolean?,
        keyword: String?,
        secondaryPage: Int
    ) {
        // Index 0 and any value outside 1..4 fall back to getDefaultTabType, e.g. index 7 gives
        // MATCH when the cloud flag is "2".
        val targetType = getTabTypeByIndex(index)
        // Set before switchTab so that its currentTabType != previousTabType checks see this
        // switch as a change.
        manager?.currentTabType = targetType
        switchTab(activity, manager, targetType, quick, keyword, index, secondaryPage)
    }

    fun refreshTab(manager: HomeTabManager?) {
        // A null manager or an empty current type means there is nothing to refresh.
        if (TextUtils.isEmpty(manager?.currentTabType))
            return
        val currentType = manager?.currentTabType
        if (currentType == HomeTabEnumValue.MATCH.typeValue) {
            matchFragment?.onRetry()
        } else if (currentType == HomeTabEnumValue.NEW_HOME.typeValue) {
            newHomeFragment?.onRetry()
        } else if (currentType == HomeTabEnumValue.ROOM.typeValue) {
            roomFragment?.onRetry()
        } else if (currentType == HomeTabEnumValue.FEED.typeValue) {
            feedFragment?.onRetry()
        } else if (currentType == HomeTabEnumValue.MESSAGE.typeValue) {
            msgContainerFragment?.onRetry()
        } else if (currentType == HomeTabEnumValue.PROFILE.typeValue) {
            // The profile tab releases its resources instead of retrying like the other tabs.
            profileFragment?.releaseResources()
        }
    }

    /**
     * Created lazily once; displayMode and altFlag only take effect on that first call, and later
     * calls return the existing instance unchanged. A null altFlag becomes 97.
     */
    fun getMsgFragment(displayMode: String?, altFlag: Int?): HomeMsgFragment {
        if (msgFragment == null) {
            msgFragment = HomeMsgFragment.newInstance(true, displayMode, altFlag ?: 97)
        }
        return msgFragment!!
    }

    fun clearMsgFragment() {
        msgFragment = null
    }

    /** 清空缓存的 Fragment 引用 */
    fun reset() {
        // msgFragment, lastMsgShowTime and roomCreateType are not touched here.
        fragmentsByType.clear()
        matchFragment = null
        newHomeFragment = null
        roomFragment = null
        feedFragment = null
        msgContainerFragment = null
        profileFragment = null
    }

    // endregion

    // region 内部实现

    /** 切换到指定类型的 tab，并处理各 tab 的特殊逻辑 */
    fun switchTab(
        activity: AppCompatActivity?,
        homeTabManager: HomeTabManager?,
        tab: String,
        quickRefresh: Boolean?,
        keyword: String?,
        tabIndex: Int,
        secondaryPage: Int
    ) {
        if (activity == null || activity.isFinishing || activity.isDestroyed) {
            return
        }

        // With a null manager resolvedTab is null and is treated as empty, so nothing is switched
        // without a manager.
        val resolvedTab = homeTabManager?.resolveTabType(tab)
        if (resolvedTab.isNullOrEmpty()) {
            EventTracker.onEvent("mainTabTargetPageTypeEmpty")
            return
        }

        val currentType = resolvedTab
        // Logged before the target fragment is known, so the event is recorded even when the
        // switch aborts further down.
        reportTabStatistics(currentType)

        collectFragments(activity) // 确保缓存指向当前 FragmentManager
        var currentFragment = fragmentsByType[currentType]

        // 隐藏其它缓存的 Fragment，保持 Home 单个页面可见
        fragmentsByType.values.forEach { fragment ->
            if (fragment !== currentFragment) {
                // Others are compared by identity and hidden before the target is resolved; if the
                // target cannot be obtained below, they stay hidden.
                FragmentUtils.hideFragment(activity, fragment)
                fragment.onInvisible()
            }
        }

        // A fragment whose fragmentManager differs belongs to an earlier activity instance (or is
        // detached), so it cannot be shown here.
        if (currentFragment == null || currentFragment.fragmentManager != activity.supportFragmentManager) {
            // 如果缓存中没有目标 Fragment 或 FragmentManager 不匹配，尝试重新获取或创建
            currentFragment = getOrCreateFragment(currentType, activity)
            if (currentFragment == null) {
                // Fallback when the resolved type has no mapping, e.g. an unknown type with index
                // 2 yields the feed fragment. That fragment is then cached under the resolved
                // type, not under FEED.
                currentFragment = getOrCreateFragmentByIndex(tabIndex, activity)
                val map = hashMapOf<String, Any>()
                map["type"] = currentType
                map["pageIndex"] = tabIndex
                EventTracker.recordEvent("mainTabCurrentFragmentEmpty1", map)
                if (currentFragment == null) {
                    EventTracker.recordEvent("mainTabCurrentFragmentEmpty2", map)
                    return
                }
            }
            // currentType was already checked non-empty above, so the map entry is written
            // whenever this point is reached.
            if (!TextUtils.isEmpty(currentType)) {
                fragmentsByType[currentType] = currentFragment
            }
            // The class simple name is used as the fragment tag.
            FragmentUtils.addFragment(
                activity,
                R.id.home_content,
                currentFragment,
                currentFragment.javaClass.simpleName
            )
        } else {
            if (currentFragment.isAdded || currentFragment.fragmentManager == activity.supportFragmentManager) {
                FragmentUtils.showFragment(activity, currentFragment)
            } else {
                FragmentUtils.addFragment(
                    activity,
                    R.id.home_content,
                    currentFragment,
                    currentFragment.javaClass.simpleName
                )
            }

            // The timestamp is refreshed at most once per 10000 ms: 5 s after the last update
            // nothing changes, 12 s after it is reset to now.
            if (currentFragment.isHidden && currentFragment is HomeMsgContainerFragment) {
                if (System.currentTimeMillis() - lastMsgShowTime >= 10000L) {
                    lastMsgShowTime = System.currentTimeMillis()
                }
            }
        }
        // 处理房间 Fragment 的创建类型和二级页参数
        if (currentFragment is HomeRoomRootFragment) {
            val arguments = currentFragment.arguments
            // Starting from a copy keeps existing keys; the live arguments Bundle is not mutated
            // in place.
            val newArguments = if (arguments != null) Bundle(arguments) else Bundle()
            var needUpdate = false
            // Compared with the stored value so the arguments are only replaced when the type
            // actually differs.
            if (!TextFormatUtils.isBlank(roomCreateType) && arguments?.getString("bundle_key_4_create_room_type") != roomCreateType) {
                newArguments.putString(
                    "bundle_key_4_create_room_type",
                    roomCreateType
                )
                needUpdate = true
            }
            // Values of 0 or less are never written; a missing key reads as 0 via getInt, so an
            // absent entry equals page 0.
            if (secondaryPage > 0) {
                if (arguments == null || arguments.getInt(
                        "bundle_key_4_room_second_page_index"
                    ) != secondaryPage
                ) {
                    newArguments.putInt(
                        "bundle_key_4_room_second_page_index",
                        secondaryPage
                    )
                    needUpdate = true
                }
            }
            // Arguments can't be set once state is saved, so the update is skipped then; the new
            // Bundle starts as a copy of the old one, so keys not changed this time are kept.
            if (needUpdate && !currentFragment.isStateSaved) {
                currentFragment.arguments = newArguments
            }
        }

        // Called after show/add and argument updates so the fragment sees its final arguments.
        currentFragment.onVisible() // 通知 Fragment 切换到前台

        // tab 发生变化且当前 tab 不是匹配页时，更新匹配页状态
        if ((homeTabManager?.currentTabType != homeTabManager?.previousTabType)
            && HomeTabEnumValue.MATCH.typeValue != homeTabManager?.currentTabType
            && matchFragment != null && VchatCloundConfig.isVoiceShowStyle
        ) {
            // Leaving the match tab turns its voice view off; only applies when the voice show
            // style is enabled.
            matchFragment?.applyVisibility(false)
        }

        if (homeTabManager?.currentTabType != homeTabManager?.previousTabType) {
            // Posted only on a real tab change; with a null manager both sides are null and no
            // event is sent.
            EventBusUtil.postEvent(ResumeEvent())
        }

        // 针对不同的目标 tab 处理特殊分支逻辑
        when (currentType) {
            HomeTabEnumValue.MATCH.typeValue -> {
                // Matches only when resolveTabType did not remap the requested tab away from the
                // manager's current one.
                if (currentType == homeTabManager?.currentTabType) {
                    if (matchFragment != null && VchatCloundConfig.isVoiceShowStyle) {
                        matchFragment?.applyVisibility(true)
                    }
                }
            }

            HomeTabEnumValue.NEW_HOME.typeValue -> {
            }

            // secondaryPage picks the room sub-tab; 0, the value used when no sub-page is given,
            // selects the follow tab, and values outside 0..4 leave the sub-tab unchanged.
            HomeTabEnumValue.ROOM.typeValue -> when (secondaryPage) {
                0 -> roomFragment?.selectFollowTab()
                1 -> {
                    roomFragment?.selectAllTab()
                    // The keyword is forwarded only for sub-page 1 and only when quickRefresh is
                    // explicitly true; null counts as false.
                    if (quickRefresh == true) {
                        roomFragment?.notifyRoomKeyword(keyword)
                    }
                }

                2 -> roomFragment?.selectCityTab()
                3 -> roomFragment?.selectEmotionTab()
                4 -> roomFragment?.selectGameTab()
            }

            HomeTabEnumValue.FEED.typeValue -> {

            }

            HomeTabEnumValue.MESSAGE.typeValue -> {

            }

            HomeTabEnumValue.PROFILE.typeValue -> {
                if (profileFragment != null) {
                    // setPageVisible is only called when the resolved type differs from the
                    // manager's current tab; setSelectedTab runs on every switch to profile.
                    if (currentType != homeTabManager?.currentTabType) {
                        profileFragment?.setPageVisible(true)
                    }
                    profileFragment?.setSelectedTab(secondaryPage)
                }
            }
        }
        // Runs on every switch while another tab is current, not only when the tab changes.
        if (VchatCloundConfig.isVoiceShowStyle
            && matchFragment != null
            && HomeTabEnumValue.MATCH.typeValue != homeTabManager?.currentTabType
        ) {
            matchFragment?.resetVoiceSpark()
        }
        // Called last, after all fragment transactions and per-tab handling.
        homeTabManager?.selectTab(currentType)
    }

    /** 尝试获取已有 Fragment，否则创建一个新的实例 */
    private fun getOrCreateFragment(type: String, activity: AppCompatActivity): BaseFragment? {
        // Reuses the cached instance only while it belongs to this activity's FragmentManager; a
        // detached or stale instance is replaced with a new one. The caller writes the result into
        // fragmentsByType.
        return when (type) {
            HomeTabEnumValue.MATCH.typeValue -> {
                if (matchFragment == null || matchFragment!!.fragmentManager != activity.supportFragmentManager) {
                    matchFragment = HomeMatchingContainerFragment.newInstance()
                }
                matchFragment
            }

            HomeTabEnumValue.NEW_HOME.typeValue -> {
                if (newHomeFragment == null || newHomeFragment!!.fragmentManager != activity.supportFragmentManager) {
                    newHomeFragment = HomeNewContainerFragment()
                }
                newHomeFragment
            }

            HomeTabEnumValue.ROOM.typeValue -> {
                if (roomFragment == null || roomFragment!!.fragmentManager != activity.supportFragmentManager) {
                    roomFragment = HomeRoomRootFragment()
                }
                roomFragment
            }

            HomeTabEnumValue.FEED.typeValue -> {
                if (feedFragment == null || feedFragment!!.fragmentManager != activity.supportFragmentManager) {
                    feedFragment = HomeFeedFragment()
                }
                feedFragment
            }

            HomeTabEnumValue.MESSAGE.typeValue -> {
                if (msgContainerFragment == null || msgContainerFragment!!.fragmentManager != activity.supportFragmentManager) {
                    msgContainerFragment = HomeMsgContainerFragment()
                }
                msgContainerFragment
            }

            HomeTabEnumValue.PROFILE.typeValue -> {
                if (profileFragment == null || profileFragment!!.fragmentManager != activity.supportFragmentManager) {
                    profileFragment = NewHomeProfileParentFragment()
                }
                profileFragment
            }

            else -> null
        }
    }

    /** 当真实 tab 类型无法获取时，依据 bottom index 兜底创建 */
    private fun getOrCreateFragmentByIndex(
        index: Int,
        activity: AppCompatActivity
    ): BaseFragment? {
        // Index 0 always maps to NEW_HOME here, unlike getTabTypeByIndex, which consults the cloud
        // default and may pick MATCH.
        return when (index) {
            0 -> getOrCreateFragment(
                HomeTabEnumValue.NEW_HOME.typeValue,
                activity
            )

            1 -> getOrCreateFragment(
                HomeTabEnumValue.ROOM.typeValue,
                activity
            )

            2 -> getOrCreateFragment(
                HomeTabEnumValue.FEED.typeValue,
                activity
            )

            3 -> getOrCreateFragment(
                HomeTabEnumValue.MESSAGE.typeValue,
                activity
            )

            4 -> getOrCreateFragment(
                HomeTabEnumValue.PROFILE.typeValue,
                activity
            )

            else -> null
        }
    }

    /** 底部导航索引映射到 tab 类型 */
    private fun getTabTypeByIndex(tabIndex: Int): String {
        return when (tabIndex) {
            1 -> HomeTabEnumValue.ROOM.typeValue
            2 -> HomeTabEnumValue.FEED.typeValue
            3 -> HomeTabEnumValue.MESSAGE.typeValue
            4 -> HomeTabEnumValue.PROFILE.typeValue
            else -> getDefaultTabType()
        }
    }

    /** 根据云配置决定首页默认 tab */
    fun getDefaultTabType(): String {
        // The config value is compared as a string; any other value, including null, selects
        // NEW_HOME.
        return if (VchatCloundConfig.getHomePageV3() == "2") {
            HomeTabEnumValue.MATCH.typeValue
        } else {
            HomeTabEnumValue.NEW_HOME.typeValue
        }
    }

    /* 记录主 tab 曝光打点 */
    private fun reportTabStatistics(type: String?) {
        // NEW_HOME and unknown types produce no log call.
        when (type) {
            HomeTabEnumValue.MATCH.typeValue -> HomeLog.instance.logMainTab("1")
            HomeTabEnumValue.ROOM.typeValue -> HomeLog.instance.logMainTab("2")
            HomeTabEnumValue.FEED.typeValue -> HomeLog.instance.logMainTab("3")
            HomeTabEnumValue.MESSAGE.typeValue -> HomeLog.instance.logMainTab("4")
            HomeTabEnumValue.PROFILE.typeValue -> HomeLog.instance.logMainTab("5")
        }
    }

    // endregion
}
