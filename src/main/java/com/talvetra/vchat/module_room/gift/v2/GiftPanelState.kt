/*
 * Keeps the gift panel's shared state in one process-wide object: the active and pending custom
 * config, a change listener, weak view references, the tab layout and its position-to-fragment
 * map, pending strings and room member data. Setting currentCustom notifies the refresher and
 * copies two banner fields into RoomGiftCache. refreshCurrentTab and getTabKey both read the
 * selected position from tabLayout and then look up the fragment in fragmentsByPosition, so both
 * need these set first. reset returns most fields to null or their defaults.
 */
package com.talvetra.vchat.module_room.gift.v2

import android.view.View
import com.google.android.material.tabs.TabLayout
import com.talvetra.vchat.bb.common.entity.RoomMemberInfo
import com.talvetra.vchat.module_room.diamondgift.bean.GiftPanelCustom
import com.talvetra.vchat.module_room.gift.zt_api.WeekStarNameMapBean
import java.lang.ref.WeakReference

object GiftPanelState {
    var currentCustom: GiftPanelCustom? = null
        set(value) {
            // The field is assigned before the listener is called, so onCustomChanged reads the
            // new value.
            field = value
            refresher?.onCustomChanged()
            // If the value or its bannerForZt is null, both cache ids become null.
            RoomGiftCache.fourthGiftId = value?.bannerForZt?.image
            RoomGiftCache.fifthGiftId = value?.bannerForZt?.gotoStr

        }
    var pendingCustom: GiftPanelCustom? = null
    var refresher: GiftPanelListener? = null
    var headerView: WeakReference<View>? = null
    var bottomView: WeakReference<View>? = null

    /** 当前承载 Tab 列表的 TabLayout */
    var tabLayout: WeakReference<TabLayout>? = null
    var fragmentsByPosition: MutableMap<Int, RoomGiftPanelTypeFragment>? = null

    var pendingTag: String? = null
    var pendingSubtitle: String? = null
    /**
     * The same value is restored by reset.
     */
    var defaultTabType: Int? = 4
    var customEnabled: Boolean? = false
    var tabCallback: RoomGiftPanelTypeFragment.GiftGridAdapter? = null

    var weekStarNameMap: HashMap<String, WeekStarNameMapBean>? = null
    var roomMember: RoomMemberInfo? = null
    /**
     * Never reassigned; reset empties it instead.
     */
    val memberList: MutableList<RoomMemberInfo> by lazy { ArrayList<RoomMemberInfo>() }
    var extraParams: HashMap<String, String?>? = null

    /**
     * 刷新当前选中 Tab 的列表数据
     */
    fun refreshCurrentTab() {
        // If the layout is unset or already collected, the position is null and no fragment is
        // expected, so nothing is refreshed.
        val currentIndex = tabLayout?.get()?.selectedTabPosition
        val fragment = fragmentsByPosition?.get(currentIndex)
        fragment?.refreshAdapter()
    }

    /**
     * 返回 "Tab 位置-选中下标"，取不到的部分为 null
     */
    fun getTabKey(): String {
        val currentIndex = tabLayout?.get()?.selectedTabPosition
        val fragment = fragmentsByPosition?.get(currentIndex)
        val selectedIndex = fragment?.getCurrentPageIndex()
        // For example, tab 2 on page 0 gives "2-0", and with no layout it gives "null-null".
        return "$currentIndex-$selectedIndex"
    }

    fun reset() {
        refresher = null
        // The refresher is dropped first, so this setter notifies no one but still clears the two
        // cache ids.
        currentCustom = null
        pendingCustom = null
        bottomView?.clear()
        bottomView = null
        roomMember = null
        memberList.clear()
        pendingTag = null
        pendingSubtitle = null
        tabCallback = null
        tabLayout = null
        // Clearing before dropping the map also empties it for any other holder of the same
        // instance.
        fragmentsByPosition?.clear()
        fragmentsByPosition = null
        extraParams?.clear()
        extraParams = null
        weekStarNameMap = null
        defaultTabType = 4
        customEnabled = false
    }
}
