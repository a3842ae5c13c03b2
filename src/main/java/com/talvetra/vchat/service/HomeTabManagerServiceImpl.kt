/*
 * Implements HomeTabManagerService by routing calls to the home screen's current listener from
 * HomeTabManager. HomeTabSwitcher handles the message fragment, and config classes answer the
 * settings queries. The listener is looked up again on each call. When none is registered, the
 * void methods do nothing, the Boolean queries return false and getSelectedTabIndex returns null.
 */
package com.talvetra.vchat.service

import android.content.Context
import com.talvetra.vchat.activity.home.HomeTabManager
import com.talvetra.vchat.activity.home.HomeTabSwitcher
import com.talvetra.vchat.app.common.VchatCloundConfig
import com.talvetra.vchat.app.common.base.BaseFragment
import com.talvetra.vchat.bb.common.service.HomeTabManagerService
import com.talvetra.vchat.bb.common.service.SubSceneForLocation
import com.talvetra.vchat.home.HomeTabConfigurer

/**
 * @desc 首页 Tab 管理服务的主工程实现
 * @file HomeTabManagerServiceImpl.kt
 */
class HomeTabManagerServiceImpl : HomeTabManagerService {
    override fun init(context: Context?) {}

    override fun getSelectedTabIndex(): Int? {
        return HomeTabManager.getCurrentListener()?.selectedTabIndex
    }

    override fun showBubbles() {
        HomeTabManager.getCurrentListener()?.showBubbles()
    }

    override fun clearMsgFragment() {
        HomeTabSwitcher.clearMsgFragment()
    }

    override fun setSubScene(subSceneForLocation: SubSceneForLocation) {
        // Only the enum's value is forwarded to the listener.
        HomeTabManager.getCurrentListener()?.setSubScene(subSceneForLocation.value)
    }

    override fun isFeedSelected(): Boolean {
        return HomeTabManager.getCurrentListener()?.isFeedSelected ?: false
    }

    override fun isNewHomeSelected(): Boolean {
        return HomeTabManager.getCurrentListener()?.isNewHomeSelected ?: false
    }

    override fun isProfileSelected(): Boolean {
        return HomeTabManager.getCurrentListener()?.isProfileSelected ?: false
    }

    override fun isRoomSelected(): Boolean {
        return HomeTabManager.getCurrentListener()?.isRoomSelected ?: false
    }

    override fun isMsgSelected(): Boolean {
        return HomeTabManager.getCurrentListener()?.isMessageSelected ?: false
    }

    override fun getFragment(friendStr: String?, badge: Int?):BaseFragment? {
        // The nullable cast lets a null fragment through, but it throws ClassCastException if
        // HomeTabSwitcher returns a non-null object that is not a BaseFragment.
        return HomeTabSwitcher.getMsgFragment(friendStr, badge) as BaseFragment?
    }

    override fun isPopEnabled(): Boolean {
        return HomeTabConfigurer.isPopEnabled()
    }

    /** The home page config value (as a number) that orders the first home tabs; 0 when unset. */
    override fun getHomeTabOrder(): Int {
        // A config of "2" gives 2; null, "2.5" or any other non-integer text gives 0.
        return VchatCloundConfig.getHomePageV3()?.toIntOrNull() ?: 0
    }

    override fun resetHomeTab() {
        HomeTabManager.getCurrentListener()?.onReset()
    }
}
