/*
 * Builds one ViewPager page per RoomRankPageItem and caches each inflated page by position in a
 * SparseArray, so a page and its observers survive being swiped away. setItems clears that cache.
 * getItemPosition then reports the old views as gone, which makes the pager rebuild them. Only the
 * first page 0 created in the adapter's lifetime is told to reload; other pages just observe.
 */
package com.talvetra.vchat.module_room.adapter

import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.module_room.entity.RoomRankPageItem
import com.talvetra.vchat.module_room.ui.RoomRankListPageView

class RoomRankPagerAdapter : PagerAdapter() {

    private val items = mutableListOf<RoomRankPageItem>()
    private val pageViews = SparseArray<View>()
    /**
     * Flips once and is never reset, not even by setItems, so page 0 rebuilt after new items does
     * not reload.
     */
    private var firstPagePending = true

    fun setItems(list: List<RoomRankPageItem>?) {
        items.clear()
        // Clearing the cache here is what makes getItemPosition return POSITION_NONE for every
        // page already shown.
        pageViews.clear()
        if (!list.isNullOrEmpty()) {
            items.addAll(list)
        }
        notifyDataSetChanged()
    }

    override fun getCount(): Int {
        return items.size
    }

    /**
     * A view still in the cache keeps its place. After setItems has emptied the cache, every old
     * view reports POSITION_NONE and is destroyed and recreated.
     */
    override fun getItemPosition(obj: Any): Int {
        return if (pageViews.indexOfValue(obj as View) >= 0) POSITION_UNCHANGED else POSITION_NONE
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // Cache miss: the page gets its date and tab type before observeData, then is attached and
        // cached under its position.
        if(pageViews[position] == null){
            val view = LayoutInflater.from(container.context)
                .inflate(R.layout.room_rank_page_layout, container, false)
            val pageView = view.findViewById<RoomRankListPageView>(R.id.room_rank_page_layout)
            pageView.dateType = items[position].dateType
            pageView.tabType = items[position].tabType
            pageView.observeData()
            if (firstPagePending && position == 0) {
                firstPagePending = false
                pageView.reloadData()
            }
            container.addView(view)
            pageViews.put(position, view)
            return view
        }else{
            // Cache hit: destroyItem only detached the view, so the same instance with its loaded
            // state is reattached here.
            val view = pageViews[position]
            val parent = view.parent
            if(parent != container){
                // 视图仍挂在其他父容器上时，先从原父容器移除再添加
                val parent: ViewGroup? = if (parent is ViewGroup) parent else null
                parent?.removeView(view)
                container.addView(view)
            }
            return view
        }

    }

    /**
     * Only detaches; the view stays in pageViews for reuse until setItems clears it.
     */
    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return items[position].pageTitle
    }

    /**
     * Returns null for a position never instantiated; otherwise the cached view is returned only
     * if it is itself a RoomRankListPageView.
     */
    internal fun getPageView(position: Int): RoomRankListPageView? {
        val view = pageViews[position]
        return view as? RoomRankListPageView
    }
}
