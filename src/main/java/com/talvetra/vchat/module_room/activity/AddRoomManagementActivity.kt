/*
 * Shows two tabs of AddRoomManagementsListFragment for choosing people in a room, where the tabs
 * differ only in the is_friend flag: false for the first, true for the second. parseIntentExtras
 * reads the room id, group and optional member list from the intent. initListeners then copies
 * them into each tab's arguments Bundle and wires the pager to the tab strip. The values are
 * copied when initListeners runs, so the fields must already be set by then.
 */
package com.talvetra.vchat.module_room.activity

import android.os.Bundle
import androidx.viewpager.widget.ViewPager
import com.talvetra.vchat.bb.common.adapter.TabPagerAdapter
import com.talvetra.vchat.app.common.base.BaseMvvmActivity
import com.talvetra.vchat.bb.common.entity.RoomMemberInfo
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.module_room.fragment.AddRoomManagementsListFragment
import com.ogaclejapan.smarttablayout.SmartTabLayout
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems
import java.io.Serializable

class AddRoomManagementActivity :BaseMvvmActivity(){
    private var pagerAdapter: TabPagerAdapter? = null
    var tabLayout: SmartTabLayout? = null
    var viewPager: ViewPager? = null
    override fun getLayoutId(): Int {
        return R.layout.super_room_add_manager_list_activity
    }

    /**
     * Both stay null when the extras or their keys are missing, and putString then stores null
     * under the key for each tab.
     */
    private var roomId:String? = null
    private var group:String? = null
    /**
     * Null when no member list was passed. The tabs then get no bundle_key_4_members_info entry at
     * all, not an empty list.
     */
    private var memberInfoList: ArrayList<RoomMemberInfo>? = null

    override fun onContentViewInflated() {
        super.onContentViewInflated()
        tabLayout = findViewById(R.id.auction_indicator)
        viewPager = findViewById(R.id.room_auction_page)
    }

    override fun parseIntentExtras(extras: Bundle?) {
        roomId = extras?.getString("bundle_key_4_room_id")
        group = extras?.getString("bundle_key_4_group")
        // The value is read twice: once to test for its presence and once for the unchecked cast
        // to a list.
        if (extras?.getSerializable("bundle_key_4_members_info") != null) {
            memberInfoList = extras?.getSerializable("bundle_key_4_members_info") as ArrayList<RoomMemberInfo>?
        }
    }

    override fun initListeners() {
        setTitleDescStyled("选择朋友",true)
        setTitleLineEnabled(true)
        // The adapter is built here, not in onContentViewInflated, so it is created after the
        // extras are parsed.
        pagerAdapter = TabPagerAdapter(this, supportFragmentManager)
        val pages = FragmentPagerItems(this)
        val arguments2 = Bundle()
        arguments2.putString("bundle_key_4_room_id",roomId)
        arguments2.putString("bundle_key_4_group",group)
        // This flag is what separates the first tab's list from the second tab's list, which sets
        // it to true.
        arguments2.putBoolean("bundle_key_4_is_friend",false)
        // Both tabs receive the same list reference, so the two argument Bundles share one list
        // object.
        if (memberInfoList != null) arguments2.putSerializable("bundle_key_4_members_info",memberInfoList as Serializable?)
        pages.add(FragmentPagerItem.of("最近", AddRoomManagementsListFragment::class.java, arguments2))
        val arguments3 = Bundle()
        arguments3.putString("bundle_key_4_room_id",roomId)
        arguments3.putString("bundle_key_4_group",group)
        arguments3.putBoolean("bundle_key_4_is_friend",true)
        if (memberInfoList != null) arguments3.putSerializable("bundle_key_4_members_info",memberInfoList as Serializable?)
        pages.add(FragmentPagerItem.of("好友", AddRoomManagementsListFragment::class.java, arguments3))
        // pagerAdapter was assigned just above, so the non-null assertion holds here.
        pagerAdapter!!.setPages(pages)
        viewPager?.adapter = pagerAdapter
        // The tab strip is bound after the pager has its adapter, since setViewPager builds its
        // tabs from that adapter's pages and titles.
        tabLayout?.setViewPager(viewPager)
    }

    override fun initObservers() {
    }

    override fun initData() {
    }
}
