/*
 * Shows the room's management roles as swipeable tabs of RoomManagementsListFragment, each given
 * the room id and a group code. A host tab with group "4" appears only for a super room, and a
 * manager tab with group "2" appears in every case. Two frame layouts act as entry buttons that
 * open AddRoomManagementActivity through ARouter. They pass the same room id and group, plus the
 * member list already loaded in the matching tab's fragment. initListeners reads isSuperRoom,
 * roomId and the found views, so parseIntentExtras and onContentViewInflated must have run before
 * it.
 */
package com.talvetra.vchat.module_room.activity

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.launcher.ARouter
import com.talvetra.vchat.bb.common.adapter.TabPagerAdapter
import com.talvetra.vchat.app.common.base.BaseMvvmActivity
import com.talvetra.vchat.bb.common.entity.RoomMemberInfo
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.module_room.fragment.RoomManagementsListFragment
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.ogaclejapan.smarttablayout.SmartTabLayout
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems

class SetRoomManagementPermissionsActivity : BaseMvvmActivity() {
    private var pagerAdapter: TabPagerAdapter? = null
    private var auctionIndicator: SmartTabLayout? = null
    private var auctionPage: ViewPager? = null
    private var hosterLayout: FrameLayout? = null
    private var managerLayout: FrameLayout? = null

    private var hosterPagerItem: FragmentPagerItem? = null
    private var managerPagerItem: FragmentPagerItem? = null

    private var roomId: String? = null
    /**
     * Starts as true, but parseIntentExtras always overwrites it with a non-null value, so the
     * default only matters if initListeners runs before that.
     */
    private var isSuperRoom: Boolean? = true
    override fun getLayoutId(): Int {
        return R.layout.super_room_manager_list_activity
    }

    override fun parseIntentExtras(extras: Bundle?) {
        // Only room type 2 counts as a super room; for example type 1, a missing key (read as 0)
        // or a null bundle all give false.
        isSuperRoom = extras != null && extras.getInt("bundle_key_4_room_type") == 2
        // roomId may stay null; it is passed unchanged into every bundle built below.
        roomId = if (extras == null) null else extras.getString(
            "bundle_key_4_room_id"
        )
    }

    override fun onContentViewInflated() {
        super.onContentViewInflated()
        auctionIndicator = findViewById(R.id.auction_indicator)
        auctionPage = findViewById(R.id.room_auction_page)
        hosterLayout = findViewById(R.id.fl_hoster)
        managerLayout = findViewById(R.id.fl_manager)
    }

    override fun initListeners() {
        setTitleDescStyled("设置房间管理权限", true)
        setTitleLineEnabled(true)
        // The manager entry is shown for every room and the host entry only for a super room,
        // matching the tabs built below.
        if (isSuperRoom == true) {
            hosterLayout?.visibility = View.VISIBLE
            managerLayout?.visibility = View.VISIBLE
        } else {
            hosterLayout?.visibility = View.GONE
            managerLayout?.visibility=View.VISIBLE
        }
        pagerAdapter = TabPagerAdapter(this, supportFragmentManager)
        val items = FragmentPagerItems(this)
        // Tab order matters: for a super room the host tab sits at index 0 and the manager tab at
        // 1, otherwise the manager tab is alone at 0; both click handlers look up fragments by
        // these indexes.
        if (isSuperRoom == true) {
            val bundle1 = Bundle()
            bundle1.putString("bundle_key_4_room_id", roomId)
            bundle1.putString(
                "bundle_key_4_group",
                "4"
            )
            hosterPagerItem =
                FragmentPagerItem.of("房间主持人", RoomManagementsListFragment::class.java, bundle1)
            items.add(hosterPagerItem)
        }
        val bundle2 = Bundle()
        bundle2.putString("bundle_key_4_room_id", roomId)
        bundle2.putString(
            "bundle_key_4_group",
            "2"
        )
        managerPagerItem =
            FragmentPagerItem.of("房间管理员", RoomManagementsListFragment::class.java, bundle2)
        items.add(managerPagerItem)
        // The adapter was created just above, so the non-null assertion holds here.
        pagerAdapter!!.pages = items
        auctionPage?.adapter = pagerAdapter
        // The indicator builds its tabs from the pager's adapter, so the adapter is assigned
        // first.
        auctionIndicator?.setViewPager(auctionPage)

        hosterLayout?.setOnClickListener { view ->
            if (!DoubleClickInterceptor.isNoDoubleClick(view)) return@setOnClickListener
            val bundle = Bundle()
            bundle.putString("bundle_key_4_room_id", roomId)
            bundle.putString(
                "bundle_key_4_group",
                "4"
            )
            var members: ArrayList<RoomMemberInfo>? = null
            // This entry is only visible for a super room, where the host tab is at index 0.
            val fragment = pagerAdapter?.getCachedFragment(0)
            if (fragment != null && fragment is RoomManagementsListFragment) {
                members = fragment.adapter?.members
            }
            // When no fragment is cached, or its adapter or member list is null, the members extra
            // is left out and the add screen receives only the room id and group.
            if (members != null) {
                bundle.putSerializable(
                    "bundle_key_4_members_info",
                    members
                )
            }
            ARouter.getInstance()
                .build("/room_module/AddRoomManagementActivity")
                .with(bundle).navigation()
        }
        managerLayout?.setOnClickListener { view ->
            val bundle = Bundle()
            bundle.putString("bundle_key_4_room_id", roomId)
            bundle.putString(
                "bundle_key_4_group",
                "2"
            )
            // Picks the manager tab: index 1 when the host tab comes before it, index 0 otherwise.
            var fragment = pagerAdapter?.getCachedFragment(if (isSuperRoom == true) 1 else 0)
            var members: ArrayList<RoomMemberInfo>? = null
            if (fragment != null && fragment is RoomManagementsListFragment) {
                members = fragment.adapter?.members
            }
            if (members != null) {
                bundle.putSerializable(
                    "bundle_key_4_members_info",
                    members
                )
            }
            ARouter.getInstance()
                .build("/room_module/AddRoomManagementActivity")
                .with(bundle).navigation()
        }
    }

    override fun initData() {

    }

    override fun initObservers() {
    }
}
