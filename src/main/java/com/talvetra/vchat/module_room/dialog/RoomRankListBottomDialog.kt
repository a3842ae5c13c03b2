/*
 * Shows the room ranking in a dialog with four swipeable pages: contribution and popularity, each
 * by day and by week. initData reads the starting page from the arguments and finds the views.
 * initWidgets uses those view fields, so initData must run first, or every null-checked call below
 * quietly skips its setup. One flag, isLastPeriod, is shared: the exchange button flips it,
 * changes the title and reloads the visible page, and isLoadingDialog reads it back. Selecting a
 * page also reloads that page.
 */
package com.talvetra.vchat.module_room.dialog

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.talvetra.vchat.bb.common.fragment.BaseDialogFragment
import com.talvetra.vchat.bb.common.widget.TabIndicatorLayout
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.module_room.adapter.RoomRankPagerAdapter
import com.talvetra.vchat.module_room.entity.RoomRankPageItem
import com.talvetra.vchat.util.DoubleClickInterceptor

/**
 * 房间排行榜
 */
class RoomRankListBottomDialog : BaseDialogFragment() {

    private var backButton: ImageView? = null
    private var titleView: TextView? = null
    private var infoButton: ImageView? = null
    private var tabIndicator: TabIndicatorLayout? = null
    private var tipsView: TextView? = null
    private var viewPager: ViewPager? = null
    private var exchangeButton: ImageView? = null
    private var adapter: RoomRankPagerAdapter? = null
    /**
     * Index of the page to open on. 0 leaves the pager on its first page.
     */
    private var defaultTabIndex = 0
    /**
     * Starts false. It flips on each exchange-button tap, so it is true after an odd number of
     * taps.
     */
    private var isLastPeriod = false

    override fun getLayoutId(): Int = R.layout.dialog_room_rank_list

    override fun initData() {
        // Falls back to 0 when there are no arguments or the key is absent.
        defaultTabIndex = arguments?.getInt("default_show_tab_index", 0) ?: 0

        backButton = contentView?.findViewById(R.id.room_rank_back)
        titleView = contentView?.findViewById(R.id.room_rank_title)
        infoButton = contentView?.findViewById(R.id.room_rank_info)
        tabIndicator = contentView?.findViewById(R.id.room_rank_pager_indicator)
        tipsView = contentView?.findViewById(R.id.room_rank_pager_tab_tips)
        viewPager = contentView?.findViewById(R.id.room_rank_view_pager)
        exchangeButton = contentView?.findViewById(R.id.iv_rank_exchange)
    }

    override fun initWidgets() {
        // A tap anywhere on the root view closes the dialog, with double taps filtered out.
        contentView?.setOnClickListener { v -> onCloseClick(v) }
        exchangeButton?.setOnClickListener { v -> onToggleTitleClick(v) }
        backButton?.setOnClickListener { v -> onBackClick(v) }
        infoButton?.setOnClickListener { v -> onRuleClick(v) }

        // ViewPager keeps up to three pages on each side of the current one, so with four tabs
        // every page stays created once shown.
        viewPager?.offscreenPageLimit = 3
        adapter = RoomRankPagerAdapter()
        viewPager?.setAdapter(adapter)
        tabIndicator?.setupViewPager(viewPager)
        viewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Each newly selected page gets reloadData. Returning to a tab asks it to load again
            // instead of relying on what it showed before.
            override fun onPageSelected(position: Int) {
                val pagerAdapter = adapter
                pagerAdapter?.getPageView(position)?.reloadData()
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })

        // The numbers pair with the labels. The second is 1 for the daily tabs and 2 for the
        // weekly ones. The third is 1 for contribution and 2 for popularity.
        val tabs: MutableList<RoomRankPageItem> = ArrayList()
        tabs.add(RoomRankPageItem("贡献日榜", 1, 1))
        tabs.add(RoomRankPageItem("贡献周榜", 2, 1))
        tabs.add(RoomRankPageItem("人气日榜", 1, 2))
        tabs.add(RoomRankPageItem("人气周榜", 2, 2))
        adapter?.setItems(tabs)

        // Zero and negative values are skipped. ViewPager clamps larger ones to the last page, so
        // 2 opens the popularity daily tab and 9 opens the weekly one.
        if (defaultTabIndex > 0) {
            viewPager?.setCurrentItem(defaultTabIndex)
        }
    }

    /**
     * Null or empty text hides the tip row. Before initData, tipsView is null and nothing changes.
     */
    fun setTipText(text: String?) {
        if (TextUtils.isEmpty(text)) {
            tipsView?.setVisibility(View.GONE)
        } else {
            tipsView?.setVisibility(View.VISIBLE)
            tipsView?.setText(text)
        }
    }

    /**
     * Returns isLastPeriod, not any loading state.
     */
    val isLoadingDialog: Boolean
        /**
         * 获取榜单类型
         */
        get() = isLastPeriod

    private fun onCloseClick(v: View) {
        if (!DoubleClickInterceptor.isNoDoubleClick(v)) return
        dismissAllowingStateLoss()
    }

    /**
     * Only the visible page is reloaded here. The other retained pages keep their old content
     * until selected, when onPageSelected reloads them.
     */
    private fun onToggleTitleClick(v: View) {
        isLastPeriod = !isLastPeriod
        if (isLastPeriod) {
            titleView?.setText("上期贡献榜")
        } else {
            titleView?.setText("聊天室贡献榜")
        }
        adapter?.getPageView(if (viewPager != null) viewPager!!.currentItem else 0)?.reloadData()
    }

    private fun onBackClick(v: View) {
        dismissAllowingStateLoss()
    }

    private fun onRuleClick(v: View) {
        // An open rule dialog is dismissed before a new one is shown, so repeated taps never stack
        // copies under the same tag.
        var dialog = childFragmentManager.findFragmentByTag("RoomRankListRuleDialog") as? RoomRankListRuleDialog
        if (dialog != null && dialog.isAdded()) {
            dialog.dismissAllowingStateLoss()
        }
        dialog = RoomRankListRuleDialog()
        dialog.show(childFragmentManager, "RoomRankListRuleDialog")
    }

    companion object
}
