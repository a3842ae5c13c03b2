/*
 * Shows a dimmed dialog with three tabs that all host RoomCPTopListFragment. Each tab passes a
 * different level string under "bundle_key_4_cp_level". Selecting a page swaps the background
 * image to match it. initData calls initWidget, which assigns every lateinit view, adapter and
 * page-item field, so those fields cannot be read before initData has run. The CpInfoEvent
 * subscriber is registered in onAttach and unregistered in onDetach. While it is registered, any
 * CpInfoEvent closes the dialog.
 */
package com.talvetra.vchat.module_room.blinddate.popupwindow

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.talvetra.vchat.bb.common.adapter.TabPagerAdapter
import com.talvetra.vchat.bb.common.fragment.BaseDialogFragment
import com.talvetra.vchat.module_room.blinddate.fragment.RoomCPTopListFragment
import com.talvetra.vchat.module_room.blinddate.model.CpInfoEvent
import com.talvetra.vchat.module_room.blinddate.presenter2.CpInfoEventHandler
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.satistics.log.GameRoundLog
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems

class RoomCpTopListWindow : BaseDialogFragment() {
    companion object {
        /**
         * The root view fills the dialog, so its listener handles taps outside the card. Giving
         * cl_room_layout an empty listener makes that view clickable, so taps inside the card are
         * consumed there and do not close the dialog.
         */
        private fun RoomCpTopListWindow.initWidget() {
            // 点击弹窗外部区域关闭
            contentView?.setOnClickListener {
                if (!DoubleClickInterceptor.isNoDoubleClick(it)) {
                    return@setOnClickListener
                }
                dismissAllowingStateLoss()
            }
            contentView?.findViewById<View>(R.id.cl_room_layout)?.setOnClickListener {
                //过滤点击事件
            }

            // Unlike the root tap, the back button skips the double-click check and dismisses at
            // once.
            contentView?.findViewById<View>(R.id.iv_common_back)?.setOnClickListener {
                dismissAllowingStateLoss()
            }
            // The !! operators throw NullPointerException if contentView, one of these views or
            // the context is null, so this method must run after the layout exists and while the
            // fragment is attached.
            ivBackground = contentView?.findViewById<ImageView>(R.id.iv_room_background)!!
            tabLayout = contentView?.findViewById<TabLayout>(R.id.tl_cp_list)!!
            viewPager = contentView?.findViewById<ViewPager>(R.id.viewpager)!!
            pagerAdapter = TabPagerAdapter(context!!, childFragmentManager)

            // 创建tab带的参数
            val pagerItems = FragmentPagerItems(context)
            // The three items differ only in title and level string. Their add order fixes them at
            // positions 0, 1 and 2, the same positions onPageSelected maps to backgrounds.
            silverCpItem = FragmentPagerItem.of(
                    "白银定情", RoomCPTopListFragment::class.java,
                    Bundle().apply { this.putString("bundle_key_4_cp_level", "silver") })
            goldCpItem = FragmentPagerItem.of(
                    "黄金定情", RoomCPTopListFragment::class.java,
                    Bundle().apply { this.putString("bundle_key_4_cp_level", "gold") })
            oceanCpItem = FragmentPagerItem.of(
                    "海洋之心", RoomCPTopListFragment::class.java,
                    Bundle().apply {
                        this.putString("bundle_key_4_cp_level", "ocean")
                    })

            pagerItems.add(silverCpItem)
            pagerItems.add(goldCpItem)
            pagerItems.add(oceanCpItem)
            pagerAdapter.setPages(pagerItems)

            viewPager.adapter = pagerAdapter
            // TabLayout builds one tab per adapter page and keeps the tab selection and the pager
            // position in sync.
            tabLayout.setupWithViewPager(viewPager)
            viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                }

                // For example, swiping to position 1 shows room_cp_gold_bg, and any position
                // outside 0 to 2 leaves the image unchanged. This callback does not fire for the
                // page shown first, so the starting background is whatever the image view already
                // holds.
                override fun onPageSelected(position: Int) {
                    when (position) {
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

                override fun onPageScrollStateChanged(state: Int) {
                }

            })
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.room_cp_top_list_root
    }


    override fun onStart() {
        super.onStart()
        // Every link in the chain is checked for null before anything is touched. The value 0.4
        // darkens the content behind the dialog by 40 percent.
        if (dialog != null && dialog!!.window != null && dialog!!.window!!.attributes != null) {
            val params = dialog!!.window!!.attributes
            params.dimAmount = 0.4f
            dialog!!.window!!.attributes = params
        }
    }

    override fun initData() {
        super.initData()
        // The exposure is reported before initWidget runs, so it is logged even if the view setup
        // later throws.
        GameRoundLog.INSTANCE.reportCeremonyPageExposure()
        initWidget()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        eventSubscriber.register()
    }

    override fun onDetach() {
        super.onDetach()
        eventSubscriber.unregister()
    }
    private lateinit var ivBackground: ImageView
    private lateinit var tabLayout: TabLayout
    private lateinit var viewPager: ViewPager
    private lateinit var pagerAdapter: TabPagerAdapter
    private lateinit var silverCpItem: FragmentPagerItem
    private lateinit var goldCpItem: FragmentPagerItem
    private lateinit var oceanCpItem: FragmentPagerItem

    /**
     * The event's contents are ignored, so every CpInfoEvent delivered here closes the dialog.
     */
    private val eventSubscriber = object: CpInfoEventHandler(){
        override fun onEventMainThread(event : CpInfoEvent) {
            dismissAllowingStateLoss()
        }

    }
}
