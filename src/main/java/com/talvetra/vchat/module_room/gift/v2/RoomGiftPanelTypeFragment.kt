/*
 * Shows one gift category tab of the room gift panel, either as a single 3-column grid when the
 * tab's tabType is "interact" or as a ViewPager2 whose pages each hold a 4-column grid of up to 8
 * gifts. initArguments reads the GiftType and mode, initEvents builds the matching container, and
 * GiftGridAdapter with its two holder types binds each gift. Selection is shared through
 * GiftPanelState: currentCustom, pendingCustom, headerView, bottomView and tabCallback are read
 * and written by every bind and click. The fragment-wide giftSelected flag lets the preselected
 * gift (mappingSelectedForView) take the selection only once. RoomRefreshEvent and
 * RoomGiftPanelWindowV2 drive refreshes from outside.
 */
package com.talvetra.vchat.module_room.gift.v2

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.app.common.base.BaseFragment
import com.talvetra.vchat.bb.common.dimen.DisplayUtils2
import com.talvetra.vchat.bb.common.dimen.findActivity
import com.talvetra.vchat.biz.common.route.SchemeParams
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.chat.common.util.GradientDrawableFactory
import com.talvetra.vchat.bb.common.widget.CircleImageView
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.framework.log.VLog
import com.talvetra.vchat.framework.util.TextFormatUtils
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.module_room.diamondgift.bean.GiftPanelCustom
import com.talvetra.vchat.module_room.event.RoomRefreshEvent
import com.talvetra.vchat.module_room.eventcenter.event.GiftPanelEvent
import com.talvetra.vchat.module_room.eventcenter.event.GiftSelectedEvent
import com.talvetra.vchat.module_room.gift.zt_api.AdvanceGiftInfo
import com.talvetra.vchat.module_room.gift.zt_api.GiftPanelZtApi
import com.talvetra.vchat.framework.event.EventSubscriber
import com.talvetra.vchat.satistics.log.GiftAndRoomLogger
import com.talvetra.vchat.satistics.log.WeekStarGiftTracker
import com.talvetra.vchat.util.DoubleClickInterceptor
import java.lang.ref.WeakReference

/**
 * 面板内每个礼物Item具体内容，包括多Tab。
 */
class RoomGiftPanelTypeFragment : BaseFragment() {

    /**
     * Dot indicator bound to the pager in styleIndicator; it is hidden in interact mode.
     */
    private var indicator: DotViewPager2IndicatorView? = null
    private var pager: ViewPager2? = null
    /**
     * Empty-state text, shown by updateEmptyHint or updateEmptyVisibility when there is nothing to
     * list.
     */
    private var emptyText: AppCompatTextView? = null

    /**
     * Set only in initArguments from the bundle; its gifts, tabType, type, isPackage and
     * typeCategory drive the layout, the empty text and the category stamped on selected gifts.
     */
    private var giftType: GiftType? = null
    private var giftSrc: String? = null
    /**
     * The gifts cut into pages of 8 by splitIntoPages; null when there is no GiftType or no gift
     * list. PageAdapter uses its size as the page count, and each PageViewHolder reads one page
     * from it.
     */
    private var pages: List<List<GiftPanelCustom>>? = null

    /**
     * Read by both holders to stamp typeCategory on a chosen gift and to pick the dress-up
     * long-touch background.
     */
    fun getGiftType(): GiftType? {
        return giftType
    }

    // 是否为互动礼物Tab
    private var interactMode = true

    companion object {
        /**
         * Only non-null gift type and source are put in the bundle. The skin key is left out when
         * skin is null, and initArguments then reads it through Bundle.getInt, which returns 0.
         * styleIndicator and the holders treat 0 as the white skin.
         */
        fun newInstance(giftType: GiftType? = null, giftSrc: String? = null, skin: Int? = -1): RoomGiftPanelTypeFragment {
            val fragment = RoomGiftPanelTypeFragment()
            val bundle = Bundle()
            if (giftType != null) {
                bundle.putSerializable("key_for_gift_type", giftType)
            }
            if (giftSrc != null) {
                bundle.putString("key_for_gift_src", giftSrc)
            }
            skin?.let { bundle.putInt("giftPanelSkin", it) }
            fragment.arguments = bundle
            return fragment
        }
    }

    // 点击状态
    private var giftSelected = false

    // 换肤ID
    private var skin: Int? = -1

    /**
     * The PageAdapter is built on first use by the lazy delegate below, so repeated setupPager
     * calls share one adapter.
     */
    private fun getPagerAdapter(): PageAdapter {
        return pagerAdapter.value
    }

    /**
     * Returns the pager's current item, or 0 while the pager view is not bound.
     */
    fun getCurrentPageIndex(): Int {
        return pager?.currentItem ?: 0
    }

    /**
     * Rebuilds pages from the current gift list and notifies the active container. In interact
     * mode the grid keeps the list last passed to setGifts, because only the pager reads pages.
     * The empty hint is only switched on here when pages exists and is empty.
     */
    fun regroupGifts() {
        pages = giftType?.gifts?.splitIntoPages(8)
        refreshAdapter()

        if (this.pages != null && this.pages!!.isEmpty()) {
            updateEmptyHint()
        }
    }

    /**
     * Page that holds the preselected gift; -1 means none was found. onGlobalLayout jumps to it,
     * and setupPager resets it to 0 after the first idle scroll.
     */
    private var selectedPanelIndex: Int = -1

    /**
     * Scans every page for a gift flagged mappingSelectedForView. return@forEachIndexed only ends
     * the scan of the current page, so later pages are still checked and the last match wins. For
     * example, flagged gifts on pages 1 and 3 leave selectedPanelIndex at 3. The index is never
     * reset to -1 here.
     */
    private fun findSelectedPanelIndex() {
        this.pages?.forEachIndexed { panelIndex, gifts ->
            gifts.forEach { gift ->
                if (gift.mappingSelectedForView) {
                    this.selectedPanelIndex = panelIndex
                    VLog.error("selectedPanelTypeIndex=${this.selectedPanelIndex}---找到了--desc=${gift.desc}")
                    return@forEachIndexed
                }
            }
        }
    }

    private val pagerAdapter = lazy { PageAdapter() }

    private var recyclerView: RecyclerView? = null

    /**
     * On each RoomRefreshEvent it re-notifies whichever container is active. It is registered in
     * onAttach and unregistered in onDetach, so events only reach an attached fragment.
     */
    private val messageHandler = object : EventSubscriber<RoomRefreshEvent>() {
        override fun onEventMainThread(event: RoomRefreshEvent) {
            super.onEventMainThread(event)
            refreshAdapter()
        }
    }
    override fun onAttach(context: Context) {
        super.onAttach(context)
        messageHandler.register()
    }

    override fun onDetach() {
        super.onDetach()
        messageHandler.unregister()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_room_gift_panel_type
    }

    override fun initData() {
    }

    override fun refreshData() {
    }

    /**
     * Looks up the views, then builds either the paged pager with its indicator or the single
     * interact grid, depending on interactMode from initArguments. Afterwards it sets the empty
     * state and queues a one-shot jump to the preselected page.
     */
    override fun initEvents() {
        indicator = this.contentView?.findViewById(R.id.dot_indicator_view)
        pager = this.contentView?.findViewById(R.id.viewpager_current_gift_type)
        emptyText = this.contentView?.findViewById(R.id.tv_empty_desc)
        recyclerView = this.contentView?.findViewById(R.id.rl_interaction_gift)
        if (!interactMode) {
            setupPager()
            styleIndicator()
        } else {
            // Without an item animator, the full-range notify in onItemClick rebinds the selection
            // states without change animations.
            recyclerView?.itemAnimator = null
            // Interact mode shows every visible gift in one unpaged 3-column grid; setGifts drops
            // used-up package gifts first.
            recyclerView?.layoutManager = GridLayoutManager(context, 3)
            recyclerView?.adapter = GiftGridAdapter().apply {
                setGifts(giftType?.gifts)
            }
            pager?.visibility = View.GONE
            indicator?.visibility = View.GONE
        }
        // Uses the raw gift list rather than pages, so it works in both modes and also treats a
        // null list as empty.
        updateEmptyVisibility()
        // Runs once, on the first global layout, because the page views must exist before
        // setCurrentItem is useful.
        pager?.viewTreeObserver?.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                findSelectedPanelIndex()
                // Removed first, so later layouts never jump back to the preselected page.
                pager?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                if (-1 != selectedPanelIndex) {
                    // 调整位置
                    pager?.postDelayed({
                        // Jumps without smooth scrolling, 100 ms after layout.
                        pager?.setCurrentItem(selectedPanelIndex, false)
                        VLog.error("selectedPanelTypeIndex=${selectedPanelIndex}---滚动了")
                    }, 100)
                }
            }
        })
    }

    /**
     * Chooses the dot colours and binds the indicator to the pager; initEvents calls it right
     * after setupPager.
     */
    private fun styleIndicator() {
        val colorInactive = ContextCompat.getColor(
            DeviceInfo.getAppContext2(),
            R.color.color_20_percent_FFFFFF
        )
        val colorSelected = ContextCompat.getColor(
            DeviceInfo.getAppContext2(),
            R.color.color_80_percent_FFFFFF
        )

        val cInactive = ContextCompat.getColor(
            DeviceInfo.getAppContext2(),
            R.color.color_10_percent_000000
        )
        val cSelected = Color.parseColor("#24D8FF")

        val skinKey = this.skin
        // Skin 0 gives the light dots and skin 1 the dark ones. Any other value, such as -1 from
        // newInstance, falls back to GiftPanelState.pendingTag, where "im" or "im_dressup" means
        // not white.
        val isWhiteSkin: Boolean = if (skinKey == 0) {
            true
        } else if (skinKey == 1) {
            false
        } else {
            // 根据Tag判定
            !("im" == GiftPanelState.pendingTag || "im_dressup" == GiftPanelState.pendingTag)
        }
        if (isWhiteSkin) {
            indicator?.mDotNormalColor = colorInactive
            indicator?.mDotSelectedColor = colorSelected
        } else {
            indicator?.mDotNormalColor = cInactive
            indicator?.mDotSelectedColor = cSelected
        }

        indicator?.setupViewPager(pager)
    }

    /**
     * Driven by pages, not by the raw list. A null pages hides the text, while an empty pages
     * shows it with the type-specific message.
     */
    fun updateEmptyHint() {
        if (this.pages != null && this.pages!!.isEmpty()) {
            this.emptyText?.visibility = View.VISIBLE

            applyEmptyMessage()

        } else {
            this.emptyText?.visibility = View.GONE
        }
    }

    /**
     * Later assignments override earlier ones. A package tab first gets the backpack text, then
     * the text may be replaced by the DIAMOND, DRESSUP or PACKAGE type match. If nothing matches,
     * the layout's own text stays. The darker colour is applied only for the "im" tag and is never
     * reset here.
     */
    private fun applyEmptyMessage() {
        if (giftType?.isPackage == "1") {
            emptyText?.text = "你的背包暂时为空哦"
        }
        if (GiftPanelState.pendingTag == "im") {
            emptyText?.setTextColor(DeviceInfo.getColor(R.color.color_30_percent_000000))
        }
        val type = giftType?.type
        if (type == GiftTypeEnum.DIAMOND_TYPE.value) {
            emptyText?.text = "当前分类暂无礼物"
        } else if (type == GiftTypeEnum.DRESSUP_TYPE.value) {
            emptyText?.text = "暂无装饰礼物"
        } else if (type == GiftTypeEnum.PACKAGE_TYPE.value) {
            emptyText?.text = "你的背包暂时为空哦"
        }
    }

    /**
     * Shows the empty text when the gift list is null or empty, otherwise hides it.
     */
    private fun updateEmptyVisibility() {
        val list = giftType?.gifts
        if (list.isNullOrEmpty()) {
            emptyText?.visibility = View.VISIBLE
            applyEmptyMessage()
        } else {
            emptyText?.visibility = View.GONE
        }
    }

    /**
     * Returns early on a null bundle. A missing or non-GiftType value leaves giftType and pages
     * null and interactMode at its default of true.
     */
    override fun initArguments(arguments: Bundle?) {
        if (arguments == null) return

        val ft = arguments.getSerializable("key_for_gift_type")
        if (ft != null && ft is GiftType) {
            this.giftType = ft
            // interactMode is true only for tabType "interact"; a null tabType becomes "" and
            // gives the paged layout.
            interactMode = (this.giftType?.tabType ?: "") == "interact"

            // Pages are computed here, before any view exists, so the pager adapter has data when
            // initEvents attaches it.
            this.pages = this.giftType?.gifts?.splitIntoPages(8)
        }

        // 区分打开入口
        this.giftSrc = arguments.getString("key_for_gift_src")

        // 设置皮肤
        this.skin = arguments.getInt("giftPanelSkin")
    }

    /**
     * Attaches PageAdapter and a page callback. A page change logs a panel show. A settled scroll
     * asks RoomGiftPanelWindowV2, found by its fragment tag, to refresh.
     */
    private fun setupPager() {
        val adapter = getPagerAdapter()

        pager?.adapter = adapter
        pager?.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                val tabKey = GiftPanelState.getTabKey()
                // The show is only logged when the tab key holds no "null", i.e. when the panel
                // state has been filled.
                if (!tabKey.contains("null")) {
                    GiftAndRoomLogger.logGiftPanelShow(tabKey, giftSrc)
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)
                // Acts only once the pager has come to rest, not on every scroll frame.
                if (state == RecyclerView.SCROLL_STATE_IDLE) {
                    val panelWindowV2 = (context?.findActivity() as? AppCompatActivity)?.supportFragmentManager?.findFragmentByTag(
                        "RoomGiftPanelWindowV2") as? RoomGiftPanelWindowV2
                    if (panelWindowV2 != null) {
                        // The first idle after a preselected jump to a page past 0 only resets the
                        // index to 0, so that settle triggers no refresh. For example, with
                        // selectedPanelIndex 2 the first idle sets it to 0, and later idles
                        // refresh. With an index of -1 or 0, every idle refreshes.
                        if (-1 != selectedPanelIndex && selectedPanelIndex != 0) {
                            selectedPanelIndex = 0
                        } else {
                            // A fragment added with the package tag refreshes the tabs right away;
                            // other tabs wait 200 ms and then call scheduleRefresh.
                            if (this@RoomGiftPanelTypeFragment.tag == "RoomGiftPanelPackageTypeFragment") {
                                panelWindowV2.scheduleTabRefresh()
                            } else {
                                DeviceInfo.getHandler().postDelayed({
                                    panelWindowV2.scheduleRefresh()
                                }, 200)
                            }
                        }

                    }

                }
            }
        })
    }

    // 按每页 size 个礼物分页
    private fun <T> List<T>.splitIntoPages(size: Int): List<List<T>> {
        // Ceiling division. For example, 19 gifts with size 8 give 3 pages covering [0,8), [8,16)
        // and [16,19). An empty list gives 0 pages and so an empty result, which updateEmptyHint
        // shows as the empty state.
        val pageCount = (this.count() + size - 1) / size
        return (0 until pageCount).map { page ->
            val start = page * size
            // Clamps the last page's end to the list size.
            val end = ((page + 1) * size).takeIf { it < this.count() } ?: this.count()
            val datas = arrayListOf<T>()
            // Copies the slice into a new ArrayList, so each page is independent of the source
            // list's subList view.
            datas.addAll(this.subList(start, end))
            datas
        }
    }

    /**
     * One pager item per page of 8 gifts. Each page view carries its own 4-column grid, bound by
     * PageViewHolder.
     */
    inner class PageAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun onCreateViewHolder(container: ViewGroup, position: Int): RecyclerView.ViewHolder {
            return LayoutInflater.from(container.context)
                .inflate(R.layout.item_current_gift_type_recycler_view, container, false)
                .let {
                    PageViewHolder(it)
                }
        }

        override fun onBindViewHolder(vh: RecyclerView.ViewHolder, position: Int) {
            if (vh is RoomGiftPanelTypeFragment.PageViewHolder) {
                // Tags the page view with its position. withCurrentAdapter and
                // withSelectedGiftView find the visible page by matching this tag to
                // pager.currentItem.
                vh.itemView.setTag(R.id.rlv_current_group_gift_list, position)
                vh.bindGifts()
            }
        }

        override fun getItemCount(): Int {
            // Zero pages while pages is null, so the pager stays empty.
            return pages?.count() ?: 0
        }
    }

    /**
     * Hands the caller the visible grid's data and adapter. In paged mode the block gets the
     * page's unfiltered gifts, the adapter's visible gifts and the adapter. In interact mode it
     * gets the visible gifts, null and the adapter. It returns without calling the block when no
     * grid adapter can be found, for example before the first layout.
     */
    fun withCurrentAdapter(block: (List<GiftPanelCustom>?, List<GiftPanelCustom>?, RecyclerView.Adapter<RecyclerView.ViewHolder>) -> Unit) {
        if (!interactMode) {
            val page = pager?.currentItem ?: 0
            val pageHolder = (0 until (pager?.childCount ?: 0)).asSequence()
                .mapNotNull { index ->
                    val child = pager?.getChildAt(index) ?: return@mapNotNull null
                    child.findViewById<View>(R.id.rlv_current_group_gift_root)
                }
                .firstOrNull { root -> root.getTag(R.id.rlv_current_group_gift_list) == page }

            val rlView = pageHolder?.findViewById<RecyclerView>(R.id.rlv_current_group_gift_list)

            // The adapter comes from the tagged page's own grid, not from the pager's PageAdapter.
            val adapter = rlView?.adapter as? GiftGridAdapter ?: return

            block(this.pages?.get(page), adapter.getVisibleGifts(), adapter)
        } else {
            val adapter = recyclerView?.adapter as? GiftGridAdapter ?: return
            block(adapter.getVisibleGifts(), null, adapter)
        }
    }

    /**
     * Passes the block the view and gift to treat as the default pick. In paged mode this is the
     * first gift on the current page with an empty clickGoto, or index 0 if none. For example, a
     * page of [link, link, plain] picks index 2. In interact mode it is the first visible gift and
     * the grid's first child.
     */
    fun withSelectedGiftView(block: (View?, GiftPanelCustom?, RecyclerView.Adapter<RecyclerView.ViewHolder>) -> Unit) {
        if (!interactMode) {
            val page = pager?.currentItem ?: 0
            val pageHolder = (0 until (pager?.childCount ?: 0)).asSequence()
                .mapNotNull { index ->
                    val child = pager?.getChildAt(index) ?: return@mapNotNull null
                    child.findViewById<View>(R.id.rlv_current_group_gift_root)
                }
                .firstOrNull { root -> root.getTag(R.id.rlv_current_group_gift_list) == page }

            val rlView = pageHolder?.findViewById<RecyclerView>(R.id.rlv_current_group_gift_list)

            val adapter = rlView?.adapter as? GiftGridAdapter ?: return

            val gifts = this.pages?.get(page)
            val selectedIndex = gifts?.indices?.firstOrNull { index ->
                val gift = gifts[index]
                TextFormatUtils.isNullOrEmpty(gift.clickGoto)
            } ?: 0

            // The view is null when fewer grid children are laid out than the chosen index.
            val view = if ((rlView?.childCount ?: 0) > selectedIndex) rlView?.getChildAt(selectedIndex) else null
            // The gift is null for a missing or empty page.
            val gift = if (gifts.isNullOrEmpty() == false) gifts[selectedIndex] else null

            block(view, gift, adapter)
        } else {
            val adapter = recyclerView?.adapter as? GiftGridAdapter ?: return
            val view = if ((recyclerView?.childCount ?: 0) > 0) recyclerView?.getChildAt(0) else null
            val gift = adapter.getVisibleGifts().firstOrNull()
            block(view, gift, adapter)
        }
    }

    /**
     * Notifies only the container of the current mode. The grids rebind from the list they already
     * hold.
     */
    fun refreshAdapter() {
        if (!interactMode) pager?.adapter?.notifyDataSetChanged() else recyclerView?.adapter?.notifyDataSetChanged()
    }

    /**
     * Each page holder owns one GiftGridAdapter, created when the holder is made. bindGifts swaps
     * in another page's gifts when the holder is reused.
     */
    inner class PageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val gridView: RecyclerView? = itemView.findViewById(R.id.rlv_current_group_gift_list)

        private val greetingProvider = lazy { GiftGridAdapter() }

        private val greetingAdapter: GiftGridAdapter get() = greetingProvider.value

        init {
            // The decoration is added once in init, so reuse never stacks spacing; 4 columns with
            // 8 gifts per page give two rows.
            gridView?.itemAnimator = null
            gridView?.addItemDecoration(RoomGiftItemSpacingDecoration())
            gridView?.layoutManager =
                GridLayoutManager(context, 4)
            gridView?.adapter = greetingAdapter
        }

        fun bindGifts() {

            // Index into pages for this holder's current position.
            val pageIndex = adapterPosition

            greetingAdapter.setGifts(this@RoomGiftPanelTypeFragment.pages?.get(pageIndex))
        }
    }

    /**
     * Serves both modes. The view type follows the fragment's interactMode, so every item in one
     * adapter uses the same layout and holder.
     */
    inner class GiftGridAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private val itemList = lazy { mutableListOf<GiftPanelCustom>() }

        val items: MutableList<GiftPanelCustom> get() = itemList.value

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return if (viewType == 0) {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_room_gift_interaction, parent, false)
                InteractGiftHolder(view)
            } else {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_room_gift_v2, parent, false)
                GiftItemHolder(view)
            }
        }

        /**
         * Type 0 inflates the interaction layout with InteractGiftHolder; type 1 inflates the
         * regular layout with GiftItemHolder.
         */
        override fun getItemViewType(position: Int): Int {
            return if (!interactMode) 1 else 0
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is GiftItemHolder) {
                holder.bindGift(items[position], this)
            } else if (holder is InteractGiftHolder) {
                holder.bindGift(items[position], this)
            }
        }

        override fun getItemCount(): Int = items.size

        /**
         * Replaces the list with the gifts worth showing: a package gift (isPackage 1) with
         * productNum 0 or less is dropped. For example, [package x0, package x3, non-package x0]
         * keeps the last two. A null list empties the grid. The whole grid is then redrawn.
         */
        fun setGifts(gifts: List<GiftPanelCustom>?) {
            val visibleGifts = mutableListOf<GiftPanelCustom>()
            gifts?.forEach { gift ->
                if (gift.isPackage == 1 && gift.productNum <= 0) {
                    // 数量为0的背包礼物不展示
                    return@forEach
                }
                visibleGifts.add(gift)
            }
            items.clear()
            if (visibleGifts.isNotEmpty()) {
                items.addAll(visibleGifts)
            }
            notifyDataSetChanged()
        }

        /**
         * Returns the adapter's own list object, so a later setGifts also changes what an earlier
         * caller holds.
         */
        fun getVisibleGifts(): List<GiftPanelCustom> = items
    }

    /**
     * Binds one gift in the interact grid: name, description, label, named and collection avatars,
     * long-touch tag, price or expiry, and selection state. It also handles the click that moves
     * the shared selection.
     */
    inner class InteractGiftHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val namedAvatar: CircleImageView? = itemView.findViewById(R.id.iv_gift_named_avatar)
        private val topLabel: AppCompatTextView? = itemView.findViewById(R.id.tv_gift_left_top_label)
        private val giftImage: AppCompatImageView? = itemView.findViewById(R.id.iv_gift_pic)
        private val nameText: AppCompatTextView? = itemView.findViewById(R.id.tv_gift_name)
        private val priceText: AppCompatTextView? = itemView.findViewById(R.id.tv_gift_price)
        private val longTouchText: AppCompatTextView? = itemView.findViewById(R.id.tv_long_touch)
        private val descText: AppCompatTextView? = itemView.findViewById(R.id.tv_gift_desc)
        private val groupNumText: AppCompatTextView? = itemView.findViewById(R.id.tv_group_num)
        private val collectionAvatar: CircleImageView? =
            itemView.findViewById(R.id.iv_gift_collection_named_avatar)
        private val collectionIcon: ImageView? = itemView.findViewById(R.id.iv_gift_collection_named_icon)

        /**
         * Every visual property is set on each bind because holders are recycled; a null gift
         * leaves the view as it was.
         */
        fun bindGift(gift: GiftPanelCustom?, adapter: GiftGridAdapter) {
            gift ?: return
            nameText?.text = gift.name
            descText?.text = gift.interactGiftDesc
            // Clears every paint flag, including a strike-through left over from a previous gift;
            // the price branch below may set it again.
            priceText?.paint?.flags = 0
            // Skin 0 gives a white name and skin 1 a dark one. Other values follow pendingTag,
            // where "im_dressup" or "im" gives dark.
            when (skin) {
                0 -> {
                    nameText?.setTextColor(Color.parseColor("#FFFFFF"))
                }

                1 -> {
                    nameText?.setTextColor(Color.parseColor("#242323"))
                }

                else -> {
                    if ("im_dressup" == GiftPanelState.pendingTag
                        || "im" == GiftPanelState.pendingTag
                    ) {
                        nameText?.setTextColor(Color.parseColor("#242323"))
                    } else {
                        nameText?.setTextColor(Color.parseColor("#FFFFFF"))
                    }
                }
            }

            // The collection avatar and icon appear only when extraParams holds a non-empty image
            // for this gift's bid.
            if (GiftPanelState.extraParams != null && !TextFormatUtils.isNullOrEmpty(
                    GiftPanelState.extraParams?.get(gift.bid)
                )
            ) {
                collectionAvatar?.visibility = View.VISIBLE
                collectionIcon?.visibility = View.VISIBLE
                collectionAvatar?.let { avatar ->
                    GlideManagers.with(avatar).load(GiftPanelState.extraParams?.get(gift.bid)).into(avatar)
                }
            } else {
                collectionAvatar?.visibility = View.GONE
                collectionIcon?.visibility = View.GONE
            }

            val label = gift.label
            val labelText = label?.text
            // A non-empty label text shows the top label with a rounded gradient built from the
            // label's colour at both ends.
            if (labelText != null && labelText.isNotEmpty()) {
                topLabel?.visibility = View.VISIBLE
                topLabel?.text = labelText
                topLabel?.background = GradientDrawableFactory.INSTANCE.createRawGradient(
                    DeviceInfo.dpToPx(7.0F),
                    DeviceInfo.dpToPx(7.0F),
                    DeviceInfo.dpToPx(7.0F),
                    DeviceInfo.dpToPx(7.0F),
                    TextFormatUtils.parseColor(label?.color),
                    TextFormatUtils.parseColor(label?.color),
                    GradientDrawable.Orientation.LEFT_RIGHT
                )
                // A plain label gets margin 0 and 4 dp of start padding. A gift listed in
                // weekStarNameMap also shows that entry's avatar and moves the label to an 8 dp
                // margin and 11 dp padding to make room for it.
                var leftAvatarMargin = 0
                var leftTextPadding =
                    DisplayUtils2.dpToPx(4.0f, this@RoomGiftPanelTypeFragment.context).toInt()
                //判断该商品是否为冠名商品
                if (!GiftPanelState.weekStarNameMap.isNullOrEmpty() && GiftPanelState.weekStarNameMap!![gift.bid] != null) {
                    namedAvatar?.visibility = View.VISIBLE
                    namedAvatar?.let { avatar ->
                        GlideManagers.with(avatar)
                            .load(GiftPanelState.weekStarNameMap!![gift.bid]!!.avatar)
                            .into(avatar)
                        leftAvatarMargin = DisplayUtils2
                            .dpToPx(8.0F, this@RoomGiftPanelTypeFragment.context).toInt()
                        leftTextPadding = DisplayUtils2
                            .dpToPx(11.0F, this@RoomGiftPanelTypeFragment.context).toInt()
                    }
                } else {
                    namedAvatar?.visibility = View.GONE
                }
                // The cast assumes the label sits in a RelativeLayout; any other parent throws
                // ClassCastException here.
                topLabel?.let { labelView ->
                    val layoutParams =
                        (labelView.layoutParams as RelativeLayout.LayoutParams).apply { marginStart = leftAvatarMargin }
                    labelView.layoutParams = layoutParams

                    labelView.setPadding(
                        leftTextPadding, 0,
                        DisplayUtils2.dpToPx(4.0f, this@RoomGiftPanelTypeFragment.context).toInt(), 0
                    )
                }
            } else {
                topLabel?.visibility = View.GONE
                namedAvatar?.visibility = View.GONE
            }
            // A long-touch title shows the tag. Only type "goto" also installs a long-press
            // handler that opens the page from longtouchGotoV2.
            if (!gift.longtouchTitleV2.isNullOrEmpty()) {
                longTouchText?.visibility = View.VISIBLE
                longTouchText?.text = gift.longtouchTitleV2
                if ("goto" == gift.longtouchTypeV2) {
                    itemView.setOnLongClickListener {
                        var gotoV2 = gift.longtouchGotoV2
                        // For the advanced-gift page, the panel window's gift params are merged
                        // into the link. The next step adds innersource=panel_gift_goto to a
                        // secret-shop link that lacks one. Returning true consumes the long press.
                        if (SchemeParams.getFlutterPageName(gift.longtouchGotoV2) == "advanced_gift_page") {
                            val giftPanelFragment =
                                (this@RoomGiftPanelTypeFragment.context?.findActivity() as? AppCompatActivity)?.supportFragmentManager?.findFragmentByTag(
                                    "RoomGiftPanelWindowV2"
                                ) as? RoomGiftPanelWindowV2

                            if (giftPanelFragment != null) {
                                gotoV2 = SchemeParams.putParamsAny(gift.longtouchGotoV2, giftPanelFragment.buildGiftParams())
                            }
                        }
                        if (SchemeParams.getFlutterPageName(gotoV2) == "secret_shop_page" && TextUtils.isEmpty(SchemeParams.getParam(gotoV2, "innersource"))) {
                            gotoV2 = SchemeParams.putParam(gotoV2, "innersource", "panel_gift_goto")
                        }
                        ServiceManager.gotoHelperService?.gotoPage(context, gotoV2)
                        true
                    }
                }
                // Dress-up tabs use the expiry-style tag background; all other tabs use the
                // default tag.
                if (this@RoomGiftPanelTypeFragment.getGiftType()?.type == GiftTypeEnum.DRESSUP_TYPE.value) {
                    longTouchText?.setBackgroundResource(R.drawable.gift_decorator_expire_tag)
                } else {
                    longTouchText?.setBackgroundResource(R.drawable.surprise_box_gift_tag_bg)
                }
            } else if (!gift.longtouchTitleV2.isNullOrEmpty()) {
                longTouchText?.visibility = View.VISIBLE
                longTouchText?.text = gift.longtouchTitleV2
            } else {
                longTouchText?.visibility = View.GONE
            }
            giftImage?.let { GlideManagers.with(it).load(gift.image).into(it) }

            // 设置金额
            if (gift.isPackage == 1 && !TextUtils.isEmpty(gift.expireTime)) {
                priceText?.text = gift.expireTime
                priceText?.setTextColor(Color.parseColor("#FFFFB633"))
                if (TextUtils.isEmpty(gift.clickGoto)) {
                    groupNumText?.visibility = View.VISIBLE
                } else {
                    groupNumText?.visibility = View.GONE
                }
                groupNumText?.text = "x${gift.productNum}"
                // Hides the long-touch tag when it has no text, even if an earlier step made it
                // visible.
                if (TextUtils.isEmpty(longTouchText?.text)) {
                    longTouchText?.visibility = View.GONE
                }
                // The badge colour follows the skin, falling back to dark only for the "im" tag.
                when (skin) {
                    0 -> groupNumText?.setTextColor(Color.parseColor("#FFFFFF"))
                    1 -> groupNumText?.setTextColor(Color.parseColor("#000000"))
                    else -> {
                        if ("im" == GiftPanelState.pendingTag) groupNumText?.setTextColor(
                            Color.parseColor("#000000")
                        ) else groupNumText?.setTextColor(Color.parseColor("#FFFFFF"))
                    }
                }
            } else {
                val priceTxt: String
                // A discounted gift's display depends on customEnabled. With true, the
                // struck-through origin price shows: price 80 and originPrice 100 give "100"
                // struck. With false, the plain current price shows. With null, the slot is empty.
                // A gift with no discount and a positive price shows that price; otherwise the
                // slot is empty.
                if (gift.price > 0 && gift.originPrice > 0 && gift.price != gift.originPrice) {
                    if (GiftPanelState.customEnabled == true) {
                        priceText?.paint?.flags = Paint.STRIKE_THRU_TEXT_FLAG
                        priceTxt =
                            "${gift.originPrice}钻/${gift.interactGiftPriceDesc}"
                    } else if (GiftPanelState.customEnabled == false) {
                        priceText?.paint?.flags = 0
                        priceTxt = "${gift.price}钻/${gift.interactGiftPriceDesc}"
                    } else {
                        priceTxt = ""
                    }
                } else if (gift.price > 0) {
                    priceText?.paint?.flags = 0
                    priceTxt =
                        "${gift.price}钻/${gift.interactGiftPriceDesc}"
                } else {
                    priceText?.paint?.flags = 0
                    priceTxt = ""
                }
                priceText?.text = priceTxt
                priceText?.setTextColor(Color.parseColor("#FFFFB633"))
                groupNumText?.visibility = View.GONE
            }
            // Link gifts (non-empty clickGoto) are never selected; others are selected when their
            // productid matches the shared currentCustom.
            if (TextUtils.isEmpty(gift.clickGoto)) {
                itemView.isSelected =
                    !TextUtils.isEmpty(gift.productid) && gift.productid == GiftPanelState.currentCustom?.productid
            } else {
                itemView.isSelected = false
            }
            // A selected item becomes both headerView and bottomView, and its label or long-touch
            // text triggers the week-star show report ("3" or "2").
            if (itemView.isSelected) {
                GiftPanelState.bottomView = WeakReference(this@InteractGiftHolder.itemView)
                GiftPanelState.headerView = WeakReference(this@InteractGiftHolder.itemView)
                // 冠名礼物
                if (labelText == "冠名") {
                    WeekStarGiftTracker.INSTANCE.reportWeekStarGiftEnterShow("3")
                }
                // 礼物周星礼物上报
                if (longTouchText?.text == "礼物周星") {
                    WeekStarGiftTracker.INSTANCE.reportWeekStarGiftEnterShow("2")
                }
            }
            // 记录当前Adapter
            GiftPanelState.tabCallback = adapter
            // Applies the preselected gift only once per fragment. The first bound gift with
            // mappingSelectedForView and no clickGoto becomes currentCustom and pendingCustom, and
            // giftSelected then blocks it on later binds and scrolls.
            if (!giftSelected && TextUtils.isEmpty(gift.clickGoto) && gift.mappingSelectedForView) {
                gift.currentGiftCategory = this@RoomGiftPanelTypeFragment.getGiftType()?.typeCategory ?: ""
                GiftPanelState.currentCustom = gift
                GiftPanelState.pendingCustom = GiftPanelState.currentCustom

                // Reports only if the item was not already selected, because the selected branch
                // above has already reported it.
                if (!this@InteractGiftHolder.itemView.isSelected) {
                    // 冠名礼物
                    if (labelText == "冠名") {
                        WeekStarGiftTracker.INSTANCE.reportWeekStarGiftEnterShow("3")
                    }
                    // 礼物周星礼物上报
                    if (longTouchText?.text == "礼物周星") {
                        WeekStarGiftTracker.INSTANCE.reportWeekStarGiftEnterShow("2")
                    }
                }

                this@InteractGiftHolder.itemView.isSelected = true
                GiftPanelState.headerView = WeakReference(this@InteractGiftHolder.itemView)
                // Tag 0 on the default pick; onItemClick stores the real adapter position instead.
                this@InteractGiftHolder.itemView.setTag(R.id.gift_panel_v2_id, 0)
                giftSelected = true
            }
            // The interceptor drops a second tap arriving too soon after the first.
            itemView.setOnClickListener {
                if (!DoubleClickInterceptor.isNoDoubleClick(it)) return@setOnClickListener
                onItemClick(gift, it, adapter)
            }
        }

        /**
         * Link gifts open their page and leave the selection as it is. Otherwise the previous pick
         * is deselected and saved in pendingCustom, and the tapped gift becomes currentCustom and
         * bottomView. The whole grid is then rebound so isSelected follows currentCustom, and
         * GiftSelectedEvent is posted.
         */
        private fun onItemClick(gift: GiftPanelCustom, v: View, adapter: GiftGridAdapter) {
            if (!TextUtils.isEmpty(gift.clickGoto)) {
                ServiceManager.gotoHelperService
                    ?.gotoPage(context, gift.clickGoto)
                return
            }
            GiftPanelZtApi.clearSelectedGifts()

            // 刷新上一个选中的与设定当前的Adapter位置
            v.isSelected = true
            this@InteractGiftHolder.itemView.setTag(R.id.gift_panel_v2_id, adapterPosition)
            gift.currentGiftCategory = this@RoomGiftPanelTypeFragment.getGiftType()?.typeCategory ?: ""
            GiftPanelState.headerView?.get()?.isSelected = false
            // pendingCustom must capture the old gift before currentCustom is overwritten below;
            // GiftPanelEvent carries that previous gift.
            GiftPanelState.pendingCustom = GiftPanelState.currentCustom
            // The old bottomView becomes headerView before bottomView is replaced with the tapped
            // view.
            GiftPanelState.bottomView?.get()?.apply { GiftPanelState.headerView = WeakReference(this) }
            // GiftPanelEvent is posted only when the product changes, so tapping the already
            // selected gift posts just GiftSelectedEvent.
            if (gift.productid != GiftPanelState.currentCustom?.productid) {
                EventBusUtil.postEvent(GiftPanelEvent(GiftPanelState.pendingCustom))
            }
            GiftPanelState.currentCustom = gift
            GiftPanelState.bottomView?.get()?.isSelected = false
            GiftPanelState.bottomView = WeakReference(v)
            // 记录当前Adapter
            GiftPanelState.tabCallback = adapter
            // Rebinding every item clears the highlight on views that were not tracked by
            // headerView or bottomView.
            adapter.notifyItemRangeChanged(0, adapter.itemCount)

            EventBusUtil.postEvent(GiftSelectedEvent(gift))
        }
    }

    /**
     * Binds one gift in the regular grid. It follows the same steps as the interact holder, but
     * also applies the advanced-gift name and image from RoomGiftCache, the lock state, a grey
     * "钻石" price and its own expiry colour.
     */
    inner class GiftItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val namedAvatar: CircleImageView? = itemView.findViewById(R.id.iv_gift_named_avatar)
        private val topLabel: AppCompatTextView? = itemView.findViewById(R.id.tv_gift_left_top_label)
        private val giftImage: AppCompatImageView? = itemView.findViewById(R.id.iv_gift_pic)
        private val nameText: AppCompatTextView? = itemView.findViewById(R.id.tv_gift_name)
        private val priceText: AppCompatTextView? = itemView.findViewById(R.id.tv_gift_price)
        private val longTouchText: AppCompatTextView? = itemView.findViewById(R.id.tv_long_touch)
        private val groupNumText: AppCompatTextView? = itemView.findViewById(R.id.tv_group_num)
        private val collectionAvatar: CircleImageView? =
            itemView.findViewById(R.id.iv_gift_collection_named_avatar)
        private val collectionIcon: ImageView? = itemView.findViewById(R.id.iv_gift_collection_named_icon)

        private val contentLayout: View? = itemView.findViewById(R.id.gift_item_content_layout)
        private val lockIcon: ImageView? = itemView.findViewById(R.id.gift_lock_icon)

        fun bindGift(gift: GiftPanelCustom?, adapter: GiftGridAdapter) {
            gift ?: return

            // Advanced-gift info looked up by bid. A non-empty name or background from it replaces
            // the gift's own name or image.
            val advanceGiftInfo: AdvanceGiftInfo? = RoomGiftCache.findAdvanceGiftByBid(gift.bid)

            // 设置礼物名称（进阶礼物优先）
            if (advanceGiftInfo != null && !TextUtils.isEmpty(advanceGiftInfo.name)) {
                nameText?.text = advanceGiftInfo.name
            } else {
                nameText?.text = gift.name
            }
            val giftUnLockCheckInfo = RoomGiftCache.unlockCheckInfo
            // A gift with giftLock 1 is drawn locked unless its bid is in the cached unlock list;
            // a missing list or bid set also counts as locked.
            if (gift.giftLock == 1 && (giftUnLockCheckInfo == null || giftUnLockCheckInfo.bids == null || !giftUnLockCheckInfo.bids!!.contains(
                    gift.bid
                ))
            ) {
                lockIcon?.visibility = View.VISIBLE
                // A locked gift is drawn at 0.6 alpha, and on API 23+, where View.setForeground
                // exists, the image also gets a mask; an unlocked gift clears the mask.
                contentLayout?.alpha = 0.6f
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    giftImage?.foreground = ContextCompat.getDrawable(
                        AppEnvironment.context,
                        R.drawable.gift_lock_mask_foreground
                    )
                }
            } else {
                lockIcon?.visibility = View.GONE
                contentLayout?.alpha = 1.0f
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    giftImage?.foreground = null
                }
            }
            priceText?.paint?.flags = 0
            when (skin) {
                0 -> {
                    nameText?.setTextColor(Color.parseColor("#FFFFFF"))
                }

                1 -> {
                    nameText?.setTextColor(Color.parseColor("#242323"))
                }

                else -> {
                    if ("im_dressup" == GiftPanelState.pendingTag || "im" == GiftPanelState.pendingTag) {
                        nameText?.setTextColor(Color.parseColor("#242323"))
                    } else {
                        nameText?.setTextColor(Color.parseColor("#FFFFFF"))
                    }
                }
            }
            val label = gift.label
            // The fixed colour string is used when the label has no colour of its own.
            val labelColor = label?.color ?: "255,51,51"
            val labelText = gift.label?.text
            if (labelText != null && labelText.isNotEmpty()) {
                topLabel?.visibility = View.VISIBLE
                topLabel?.text = labelText
                topLabel?.background = GradientDrawableFactory.INSTANCE.createRawGradient(
                        DeviceInfo.dpToPx(7.0F),
                        DeviceInfo.dpToPx(7.0F),
                        DeviceInfo.dpToPx(7.0F),
                        DeviceInfo.dpToPx(7.0F),
                        TextFormatUtils.parseColor(labelColor),
                        TextFormatUtils.parseColor(labelColor),
                        GradientDrawable.Orientation.LEFT_RIGHT
                    )
                // Same spacing rule as the interact holder: 0 margin and 4 dp padding, or 8 dp and
                // 11 dp for a gift named in weekStarNameMap.
                var leftAvatarMargin = 0
                var leftTextPadding = DisplayUtils2.dpToPx(4.0f, this@RoomGiftPanelTypeFragment.context).toInt()
                //判断该商品是否为冠名商品
                if (!GiftPanelState.weekStarNameMap.isNullOrEmpty() && GiftPanelState.weekStarNameMap!![gift.bid] != null) {
                    namedAvatar?.visibility = View.VISIBLE
                    namedAvatar?.let { w ->
                        GlideManagers.with(w)
                            .load(GiftPanelState.weekStarNameMap!![gift.bid]!!.avatar)
                            .into(w)
                        leftAvatarMargin = DisplayUtils2
                            .dpToPx(8.0F, this@RoomGiftPanelTypeFragment.context).toInt()
                        leftTextPadding = DisplayUtils2
                            .dpToPx(11.0F, this@RoomGiftPanelTypeFragment.context).toInt()
                    }
                } else {
                    namedAvatar?.visibility = View.GONE
                }
                topLabel?.let { w ->
                    val layoutParams =
                        (w.layoutParams as RelativeLayout.LayoutParams).apply { marginStart = leftAvatarMargin }
                    w.layoutParams = layoutParams
                    w.setPadding(
                        leftTextPadding,
                        0,
                        DisplayUtils2.dpToPx(4.0f, this@RoomGiftPanelTypeFragment.context).toInt(),
                        0
                    )
                }
            } else {
                topLabel?.visibility = View.GONE
                namedAvatar?.visibility = View.GONE
            }
            // When extraParams exists, its entry for this bid decides the collection views and
            // return@run skips the fallback; only a null extraParams reaches the hiding lines
            // below.
            run {
                GiftPanelState.extraParams?.let {
                    if (!TextFormatUtils.isNullOrEmpty(it[gift.bid])) {
                        collectionAvatar?.visibility = View.VISIBLE
                        collectionIcon?.visibility = View.VISIBLE
                        collectionAvatar?.let {
                            GlideManagers.with(it).load(
                                GiftPanelState.extraParams?.get(gift.bid)
                            ).into(it)
                        }
                    } else {
                        collectionAvatar?.visibility = View.GONE
                        collectionIcon?.visibility = View.GONE
                    }
                    return@run
                }
                collectionAvatar?.visibility = View.GONE
                collectionIcon?.visibility = View.GONE
            }
            if (!gift.longtouchTitleV2.isNullOrEmpty()) {
                longTouchText?.visibility = View.VISIBLE
                longTouchText?.text = gift.longtouchTitleV2
                if ("goto" == gift.longtouchTypeV2) {
                    // Same long-press handling as the interact holder: advanced-gift links get the
                    // panel params, secret-shop links get innersource, and the press is consumed.
                    itemView.setOnLongClickListener {
                        var gotoV2 = gift.longtouchGotoV2
                        if (SchemeParams.getFlutterPageName(gift.longtouchGotoV2) == "advanced_gift_page") {
                            val giftPanelFragment =
                                (this@RoomGiftPanelTypeFragment.context?.findActivity() as? AppCompatActivity)?.supportFragmentManager?.findFragmentByTag(
                                    "RoomGiftPanelWindowV2"
                                ) as? RoomGiftPanelWindowV2

                            if (giftPanelFragment != null) {
                                gotoV2 = SchemeParams.putParamsAny(gift.longtouchGotoV2, giftPanelFragment.buildGiftParams())
                            }
                        }
                        if (SchemeParams.getFlutterPageName(gotoV2) == "secret_shop_page" && TextUtils.isEmpty(SchemeParams.getParam(gotoV2, "innersource"))) {
                            gotoV2 = SchemeParams.putParam(gotoV2, "innersource", "panel_gift_goto")
                        }
                        ServiceManager.gotoHelperService?.gotoPage(context, gotoV2)
                        true
                    }
                }

                if (this@RoomGiftPanelTypeFragment.getGiftType()?.type == GiftTypeEnum.DRESSUP_TYPE.getValue()) {
                    longTouchText?.setBackgroundResource(R.drawable.gift_decorator_expire_tag)
                } else {
                    longTouchText?.setBackgroundResource(R.drawable.surprise_box_gift_tag_bg)
                }
            } else {
                if (gift.longtouchTitleV2 != null && gift.longtouchTitleV2!!.isNotEmpty()) {
                    longTouchText?.visibility = View.VISIBLE
                    longTouchText?.text = gift.longtouchTitleV2
                } else {
                    longTouchText?.visibility = View.GONE
                }
            }
            // 对礼物图片赋值、优先使用进阶礼物背景
            if (advanceGiftInfo != null && !TextUtils.isEmpty(advanceGiftInfo.background)) {
                giftImage?.let { w ->
                    GlideManagers.with(w).load(advanceGiftInfo.background).into(w)
                }
            } else {
                giftImage?.let { GlideManagers.with(it).load(gift.image).into(it) }
            }
            // The expiry replaces the price for package gifts. The badge shows only without
            // clickGoto and is coloured by the same skin and tag rule.
            if (gift.isPackage == 1 && !TextUtils.isEmpty(gift.expireTime)) {
                priceText?.text = gift.expireTime
                priceText?.setTextColor(Color.parseColor("#ffae1c"))
                if (TextUtils.isEmpty(gift.clickGoto)) {
                    groupNumText?.visibility = View.VISIBLE
                } else {
                    groupNumText?.visibility = View.GONE
                }
                groupNumText?.text = "x${gift.productNum}"
                if (TextUtils.isEmpty(longTouchText?.text)) {
                    longTouchText?.visibility = View.GONE
                }
                when (skin) {
                    0 -> groupNumText?.setTextColor(
                        Color.parseColor("#FFFFFF")
                    )

                    1 -> groupNumText?.setTextColor(
                        Color.parseColor("#000000")
                    )

                    else -> {
                        if ("im" == GiftPanelState.pendingTag) groupNumText?.setTextColor(
                            Color.parseColor("#000000")
                        ) else groupNumText?.setTextColor(Color.parseColor("#FFFFFF"))
                    }
                }
            } else {
                val priceTxt: String
                // Same discount rule as the interact holder; the text is the amount followed by
                // "钻石".
                if (gift.price > 0 && gift.originPrice > 0 && gift.price != gift.originPrice) {
                    if (GiftPanelState.customEnabled == true) {
                        priceText?.paint?.flags = Paint.STRIKE_THRU_TEXT_FLAG
                        priceTxt = "${gift.originPrice}钻石"
                    } else if (GiftPanelState.customEnabled == false) {
                        priceText?.paint?.flags = 0
                        priceTxt = "${gift.price}钻石"
                    } else {
                        priceTxt = ""
                    }
                } else if (gift.price > 0) {
                    priceText?.paint?.flags = 0
                    priceTxt = "${gift.price}钻石"
                } else {
                    priceText?.paint?.flags = 0
                    priceTxt = ""
                }
                priceText?.text = priceTxt
                priceText?.setTextColor(Color.parseColor("#686A76"))
                groupNumText?.visibility = View.GONE
            }
            // Link gifts are never highlighted; other gifts are highlighted when their productid
            // equals currentCustom's.
            if (TextUtils.isEmpty(gift.clickGoto)) {
                itemView.isSelected = !TextUtils.isEmpty(gift.productid) && gift.productid == GiftPanelState.currentCustom?.productid
            } else {
                itemView.isSelected = false
            }
            if (itemView.isSelected) {
                GiftPanelState.bottomView = WeakReference(this@GiftItemHolder.itemView)
                GiftPanelState.headerView = WeakReference(this@GiftItemHolder.itemView)
                // 冠名礼物
                if (labelText == "冠名") {
                    WeekStarGiftTracker.INSTANCE.reportWeekStarGiftEnterShow("3")
                }
                // 礼物周星礼物上报
                if (longTouchText?.text == "礼物周星") {
                    WeekStarGiftTracker.INSTANCE.reportWeekStarGiftEnterShow("2")
                }
            }
            // 记录当前Adapter
            GiftPanelState.tabCallback = adapter
            // One-time default selection, guarded by the fragment-wide giftSelected; it reports
            // week-star shows only when the item was not already selected.
            if (!giftSelected && TextUtils.isEmpty(gift.clickGoto)) {
                if (gift.mappingSelectedForView) {
                    gift.currentGiftCategory = this@RoomGiftPanelTypeFragment.getGiftType()?.typeCategory ?: ""
                    GiftPanelState.currentCustom = gift
                    GiftPanelState.pendingCustom = GiftPanelState.currentCustom

                    if (!itemView.isSelected) {
                        // 冠名礼物
                        if (labelText == "冠名") {
                            WeekStarGiftTracker.INSTANCE.reportWeekStarGiftEnterShow("3")
                        }
                        // 礼物周星礼物上报
                        if (longTouchText?.text == "礼物周星") {
                            WeekStarGiftTracker.INSTANCE.reportWeekStarGiftEnterShow("2")
                        }
                    }
                    itemView.isSelected = true
                    GiftPanelState.headerView = WeakReference(this@GiftItemHolder.itemView)
                    itemView.setTag(R.id.gift_panel_v2_id, 0)
                    giftSelected = true
                }
            }
            itemView.setOnClickListener {
                if (!DoubleClickInterceptor.isNoDoubleClick(it)) return@setOnClickListener

                onItemClick(gift, it, adapter)
            }
        }

        /**
         * Same selection hand-off as the interact holder. The return inside the inline run exits
         * onItemClick, so link gifts skip every selection step.
         */
        private fun onItemClick(gift: GiftPanelCustom, v: View, adapter: GiftGridAdapter) {
            run {
                if (!TextUtils.isEmpty(gift.clickGoto)) {
                    ServiceManager.gotoHelperService
                        ?.gotoPage(context, gift.clickGoto)
                    return
                }
                GiftPanelZtApi.clearSelectedGifts()
                // 刷新上一个选中的与设定当前的Adapter位置
                v.isSelected = true
                this@GiftItemHolder.itemView.setTag(R.id.gift_panel_v2_id, adapterPosition)
                gift.currentGiftCategory = this@RoomGiftPanelTypeFragment.getGiftType()?.typeCategory ?: ""
                GiftPanelState.headerView?.get()?.isSelected = false
                // The old selection is saved before currentCustom changes, so the GiftPanelEvent
                // posted below carries the previous gift.
                GiftPanelState.pendingCustom = GiftPanelState.currentCustom
                GiftPanelState.bottomView?.get()?.apply { GiftPanelState.headerView = WeakReference(this) }
                if (gift.productid != GiftPanelState.currentCustom?.productid) {
                    EventBusUtil.postEvent(GiftPanelEvent(GiftPanelState.pendingCustom))
                }
                GiftPanelState.currentCustom = gift
                GiftPanelState.bottomView?.get()?.isSelected = false
                GiftPanelState.bottomView = WeakReference(v)
                // 记录当前Adapter
                GiftPanelState.tabCallback = adapter
                // Rebinds the whole grid so each item's isSelected is recomputed from the new
                // currentCustom.
                adapter.notifyItemRangeChanged(0, adapter.itemCount)
                EventBusUtil.postEvent(GiftSelectedEvent(gift))
            }
        }
    }
}
