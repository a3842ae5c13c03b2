package com.talvetra.vchat.home

import com.talvetra.vchat.activity.HomeActivity
import com.talvetra.vchat.activity.home.HomeTabSwitcher
import com.talvetra.vchat.bb.common.appconfigv2.AppConfigCache
import com.talvetra.vchat.match.fragment.HomeNewContainerFragment

/**
 * HomeActivity 启动 Tab 配置器
 * 负责从 1008 配置中读取默认 Tab 和后退 Tab，以及 Pop 相关信息
 */
object HomeTabConfigurer {

    /**
     * 读取 1008 配置（firstInTab 或 defaultTab），
     * 设置 activity.currentIndex 和 HomeNewContainerFragment.initialTab
     *
     * @param activity HomeActivity 实例
     * @param isFirstInstall 为 true 时用 firstInTab，否则用 defaultTab
     * @return 是否成功读取配置
     */
    @JvmStatic
    fun applyStartTab(activity: HomeActivity, isFirstInstall: Boolean): Boolean {
        // Reset first so a missing 1008 config still leaves the activity on the first tab; only
        // the container fragment's tab depends on the config.
        activity.currentIndex = 0

        // A null config returns false and leaves HomeNewContainerFragment.initialTab unchanged.
        val config = AppConfigCache.getAppConfig1008Data() ?: return false

        val useTabValue = if (isFirstInstall) {
            config.firstInTab
        } else {
            config.defaultTab
        }

        // Config values 2 and 3 map to tab indexes 1 and 2; 1, 0 or any unknown value falls back
        // to index 0.
        HomeNewContainerFragment.initialTab = when (useTabValue) {
            2 -> 1
            3 -> 2
            else -> 0
        }

        return true
    }

    /**
     * 将 backTab（1..3）映射到对应 Tab index 并切换
     *
     * @param activity HomeActivity 实例
     */
    @JvmStatic
    fun navigateBackTab(activity: HomeActivity) {
        val config = AppConfigCache.getAppConfig1008Data() ?: return

        val backTabValue = config.backTab
        // Values outside 1..3 are ignored, so an unset or zero backTab never switches tabs.
        if (backTabValue < 1 || backTabValue > 3) return

        val homeTabManager = activity.getHomeTabManager()
        val currentTabIndex = (backTabValue - 1) // backTab 1..3 → index 0..2

        // 如果当前不在首页，需要切换到首页
        if (!homeTabManager.isNewHomeSelected) {
            // The inner tab can only be selected after the outer home tab (index 0) is active, so
            // this switch must come first.
            HomeTabSwitcher.switchTabByIndex(
                activity,
                homeTabManager,
                0,
                false,
                null,
                -1
            )
        }

        // 切换到指定 Tab
        val newHomeFragment = HomeTabSwitcher.getNewHomeFragment()
        // If the home fragment is not available yet, the inner tab selection is silently skipped.
        newHomeFragment?.selectPage(currentTabIndex)
    }

    /**
     * 获取 popCode 字符串
     *
     * @return popCode 字符串，如果未配置返回 null
     */
    @JvmStatic
    fun getPopCodeString(): String? {
        val config = AppConfigCache.getAppConfig1008Data() ?: return null
        // popCode is non-null here, so the result is null only when the config itself is missing.
        return config.popCode.toString()
    }

    /**
     * 获取邀请人 ID
     *
     * @return 邀请人 ID，如果未配置返回 null
     */
    @JvmStatic
    fun getInviterId(): String? {
        val config = AppConfigCache.getAppConfig1008Data() ?: return null
        return config.inviterId
    }

    /**
     * 判断 popCode 是否为 1
     *
     * @return true 如果 popCode 为 1
     */
    @JvmStatic
    fun isPopShown(): Boolean {
        val config = AppConfigCache.getAppConfig1008Data() ?: return false
        return config.popCode == 1
    }

    /**
     * 在 checkHookDailyForPop 为 true 时判断 popCode 是否为 1
     *
     * @param checkHookDailyForPop 前序条件，为 false 时直接返回 false
     * @return 是否满足条件
     */
    @JvmStatic
    fun checkPopEnabled(checkHookDailyForPop: Boolean): Boolean {
        // The precondition is checked first, so the config is not read when it is false.
        if (!checkHookDailyForPop) return false

        val config = AppConfigCache.getAppConfig1008Data() ?: return false
        return config.popCode == 1
    }

    /**
     * 判断 popCode 是否为 1
     *
     * @return true 如果 popCode 为 1
     */
    @JvmStatic
    fun isPopEnabled(): Boolean {
        val config = AppConfigCache.getAppConfig1008Data() ?: return false
        return config.popCode == 1
    }
}
