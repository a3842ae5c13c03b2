/*
 * Shows a dimmed dialog with three tabbed pages, each a RoomCPTopListFragment given a different
 * level string in its arguments, and changes a background image to match the selected page.
 * initView finds the views, builds the pager items in a fixed order and binds the ViewPager to the
 * TabLayout. Taps on the root or on the back view dismiss the dialog. Between onAttach and
 * onDetach the dialog is also subscribed to CpInfoEvent and dismisses itself when one arrives.
 */
package com.talvetra.vchat.module_room.widget.popupwindow

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.talvetra.vchat.bb.common.adapter.CpPagerAdapter
import com.talvetra.vchat.bb.common.fragment.BaseDialogFragment
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.module_room.eventcenter.subscriber.EventSubscriber
import com.talvetra.vchat.module_room.eventcenter.event.CpInfoEvent
import com.talvetra.vchat.module_room.fragment.RoomCPTopListFragment
import com.talvetra.vchat.satistics.log.StatisticsLogger
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems

class RoomCpTopListWindow : BaseDialogFragment(){
    override fun getLayoutId(): Int {
        return R.layout.room_cp_top_list_root
    }

    lateinit var ivBackground : ImageView
    lateinit var mTabLayout : TabLayout
    lateinit var mViewPager : ViewPager
    lateinit var sliverCpFragemnt: FragmentPagerItem
    lateinit var goldCpFragemnt: FragmentPagerItem
    lateinit var oceanCpFragemnt: FragmentPagerItem



    override fun onStart() {
        super.onStart()
        // The chained null checks guard against a dialog or window that is absent. A dimAmount of
        // 0.4 sets how dark the area behind the dialog is, and the attributes are written back so
        // the change takes effect.
        if (dialog != null && dialog!!.window != null && dialog!!.window!!.attributes != null) {
            val attributes = dialog!!.window!!.attributes
            attributes.dimAmount = 0.4f
            dialog!!.window!!.attributes = attributes
        }
    }

    override fun initView() {
        super.initView()

        StatisticsLogger.altCpTopList()

        getContentView()?.setOnClickListener {
            // The root dismisses only when DoubleClickInterceptor.isNoDoubleClick returns true for
            // the tapped view, so repeated taps are filtered by that check.
            if (!DoubleClickInterceptor.isNoDoubleClick(it)) return@setOnClickListener
            dismissAllowingStateLoss()
        }

        // Swallow clicks on the content so they don't reach the root's dismiss listener
        getContentView()?.findViewById<View>(R.id.cl_room_layout)?.setOnClickListener {

        }

        getContentView()?.findViewById<View>(R.id.iv_common_back)?.setOnClickListener {
            dismissAllowingStateLoss()
        }

        // These lookups use !!, so initView throws if the layout lacks any of these ids.
        ivBackground = getContentView()?.findViewById(R.id.iv_room_background)!!
        mTabLayout = getContentView()?.findViewById(R.id.tl_cp_list)!!
        mViewPager = getContentView()?.findViewById(R.id.viewpager)!!


        // context!! requires the fragment to be attached when initView runs.
        pagerAdapter = CpPagerAdapter(context!!, childFragmentManager)

        var pagerItems = FragmentPagerItems(context)

        // A new Bundle is made for each page so the three pages don't share one arguments object
        // holding a single level value.
        var bundle = Bundle()
        bundle.putString(BUNDLE_KEY_4_CP_LEVEL, "silver")
        sliverCpFragemnt = FragmentPagerItem.of("白银定情", RoomCPTopListFragment::class.java, bundle)

        bundle = Bundle()
        bundle.putString(BUNDLE_KEY_4_CP_LEVEL, "gold")
        goldCpFragemnt = FragmentPagerItem.of("黄金定情", RoomCPTopListFragment::class.java, bundle)

        bundle = Bundle()
        bundle.putString(BUNDLE_KEY_4_CP_LEVEL, "ocean")
        oceanCpFragemnt = FragmentPagerItem.of("海洋之心", RoomCPTopListFragment::class.java, bundle)

        // The order of these adds sets tab positions 0, 1 and 2, which onPageSelected maps to the
        // silver, gold and ocean backgrounds. Reordering the pages here means changing that when
        // block as well.
        pagerItems.add(sliverCpFragemnt)
        pagerItems.add(goldCpFragemnt)
        pagerItems.add(oceanCpFragemnt)

        pagerAdapter!!.setPagerItems(pagerItems)

        mViewPager.adapter = pagerAdapter
        mTabLayout.setupWithViewPager(mViewPager)

        mViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // A position outside 0 to 2 leaves the background unchanged.
            override fun onPageSelected(position: Int) {
                when(position){
                    0 -> {
                        ivBackground.setImageResource(R.drawable.room_cp_silver_bg)
                    }

                    1 -> {
                        ivBackground.setImageResource(R.drawable.room_cp_gold_bg)
                    }

                    2 -> {
                        ivBackground.setImageResource(R.drawable.room_cp_ocean_bg)
                    }
                }
            }
        })
    }

    private var pagerAdapter: CpPagerAdapter? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Registering in onAttach and unregistering in onDetach ties the subscription to the time
        // the fragment is attached.
        eventSubscriber.register()
    }

    private val eventSubscriber = object : EventSubscriber<CpInfoEvent>() {
        // Any CpInfoEvent closes the dialog, whatever its contents. dismissAllowingStateLoss lets
        // it close even after the state has been saved.
        override fun onEventMainThread(event: CpInfoEvent) {
            dismissAllowingStateLoss()
        }
    }

    override fun onDetach() {
        super.onDetach()
        eventSubscriber.unregister()
    }

    companion object {
        /**
         * Key under which each page's level string is put into its Bundle.
         */
        private const val BUNDLE_KEY_4_CP_LEVEL = "bundle_key_4_cp_level"
    }
}
