/*
 * Shows a row of tabs over a pager of rank-list pages, one per bank, along with a label counting
 * the songs in the room's song menu. initView must run first, because refreshSongNum and
 * onBankListLoaded write to the lateinit views and the adapter it sets up. The count is filled in
 * once by initData and again whenever a RoomSwitchEvent reaches the listener. Tapping the label
 * posts a RoomTokenEvent keyed "key_order_list" on the event bus.
 */
package com.talvetra.vchat.module_room.ktv.fragment

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.talvetra.vchat.bb.common.adapter.TabPagerAdapter
import com.talvetra.vchat.app.common.base.BaseFragment
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.module_room.eventcenter.event.RoomSwitchEvent
import com.talvetra.vchat.module_room.eventcenter.event.RoomTokenEvent
import com.talvetra.vchat.module_room.eventcenter.listeners.RoomEventSubscriberAV
import com.talvetra.vchat.roomlink.room.RoomStateManager
import com.talvetra.vchat.roomlink.room.api.response.KTVResponse
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.ogaclejapan.smarttablayout.SmartTabLayout
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems

class KtvCommendFragment : BaseFragment() {

    private lateinit var tabLayout: SmartTabLayout
    private lateinit var viewPager: ViewPager
    private lateinit var songNumText: TextView

    /**
     * Re-reads the song count each time a RoomSwitchEvent is delivered to this subscriber.
     */
    private val eventListener = object : RoomEventSubscriberAV<RoomSwitchEvent>() {
        override fun onEventMainThread(roomSwitchEvent: RoomSwitchEvent) {
            refreshSongNum()
        }
    }
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The listener is handed to lifeHolder in onAttach, before any view has been looked up.
        lifeHolder.addRegistrable(eventListener)
    }

    private lateinit var adapter: TabPagerAdapter

    override fun getLayoutId(): Int {
        return R.layout.fragment_ktv_commend
    }

    override fun initArguments(bundle: Bundle?) {}

    override fun initView() {
        // The casts assume the layout's ids hold a SmartTabLayout and a ViewPager; any other view
        // type throws here.
        tabLayout = contentView.findViewById<View>(R.id.viewpager_tab) as SmartTabLayout
        viewPager = contentView.findViewById<View>(R.id.order_song_viewpager) as ViewPager
        songNumText = contentView.findViewById(R.id.commend_selected)
        // The adapter starts empty, and its pages are supplied later by onBankListLoaded.
        adapter = TabPagerAdapter(requireContext(), childFragmentManager)
        viewPager.adapter = adapter
        tabLayout.setViewPager(viewPager)
    }

    override fun initEvents() {
        songNumText.setOnClickListener(View.OnClickListener { view -> onSongNumClick(view) })
    }

    override fun initData() {
        refreshSongNum()
    }

    override fun refreshData() {}

    // Shows how many songs are currently in the room's song menu.
    private fun refreshSongNum() {
        // The string resource is a format pattern taking one number.
        val text = getString(R.string.ktv_song_selected_num)
        // A null song menu counts as 0, so three menu entries format the pattern with 3.
        val plan = RoomStateManager.getInstance().songMenus?.size ?: 0
        val format = String.format(text, plan)
        songNumText.text = format
    }

    // Builds one tab per bank and resets the pager to the first one.
    fun onBankListLoaded(list: List<KTVResponse.BankListResponse>) {
        try {
            val pages = FragmentPagerItems(requireContext())
            for (response in list) {
                val args = Bundle()
                // Each KtvRankListFragment page receives its bank's type under "key_bank_type" and
                // uses the bank's title as its tab label.
                args.putString("key_bank_type", response.type)
                pages.add(FragmentPagerItem.of(
                    response.title,
                    KtvRankListFragment::class.java,
                    args
                ))
            }
            adapter.setPages(pages)
            adapter.notifyDataSetChanged()
            // Rebinding the tab strip after the page change makes its tabs match the new page
            // list.
            tabLayout.setViewPager(viewPager)
            viewPager.setCurrentItem(0, true)
            // When the list is empty, getTabAt(0) returns null and the safe call skips the
            // selection.
            tabLayout.getTabAt(0)?.isSelected = true
        } catch (e: Exception) {
        }
    }

    private fun onSongNumClick(view: View) {
        // Clicks that DoubleClickInterceptor rejects return here, so a rapid second tap posts
        // nothing.
        if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
            return
        }
        EventBusUtil.postEvent(RoomTokenEvent("key_order_list"))
    }
}
