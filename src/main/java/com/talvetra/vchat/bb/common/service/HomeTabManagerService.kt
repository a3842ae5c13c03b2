package com.talvetra.vchat.bb.common.service

import com.talvetra.vchat.app.common.base.BaseFragment
import com.talvetra.vchat.bb.common.service.SubSceneForLocation
import com.alibaba.android.arouter.facade.template.IProvider

/**
 * ARouter service, implemented by HomeTabManagerServiceImpl.
 */
interface HomeTabManagerService : IProvider {
    /**
     * Nullable: callers must handle the case of no index.
     */
    fun getSelectedTabIndex() : Int?
    fun showBubbles()
    fun clearMsgFragment()
    fun setSubScene(subSceneForLocation: SubSceneForLocation)
    fun isFeedSelected() : Boolean
    fun isNewHomeSelected() : Boolean
    fun isProfileSelected() : Boolean
    fun isRoomSelected() : Boolean
    fun isMsgSelected() : Boolean
    /**
     * May return null; badge is nullable too.
     */
    fun getFragment(friendStr: String?, badge: Int?) :BaseFragment?
    fun isPopEnabled() : Boolean
    fun getHomeTabOrder() : Int
    fun resetHomeTab()
}
