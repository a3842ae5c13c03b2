package com.talvetra.vchat.feed.fragment

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.vchat.app.common.base.BaseMvvmFragment
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.widget.VchatPullToRefreshView
import com.talvetra.vchat.bb.common.entity.feed.FeedInfo
import com.talvetra.vchat.feed.R
import com.talvetra.vchat.feed.activity.FeedItemClickListener
import com.talvetra.vchat.feed.adapter.FeedListAdapter
import com.talvetra.vchat.feed.model.data.response.FeedListResponse
import com.talvetra.vchat.feed.viewmodel.FeedListViewModel

/**
 * One feed list page (recommend, voice, video, follow, same city, news, relevant), chosen by the list
 * type it is created with. The first page loads when the page is first selected or shown; scrolling
 * near the end loads the next page while the server reports more.
 */
class FeedListFragment : BaseMvvmFragment() {

    private var recyclerView: RecyclerView? = null
    private var refreshLayout: VchatPullToRefreshView? = null
    private var adapter: FeedListAdapter? = null
    private var listType: String? = null
    private var labelId: String? = null
    private var zoneId: String? = null
    private var source: String? = null
    /**
     * Guards loadFirstIfNeeded so the first page is asked for once. Pull-to-refresh and
     * onFollowRequested reload regardless.
     */
    private var loaded = false
    private var selected = false

    private val viewModel: FeedListViewModel by lazy {
        ViewModelProviders.of(this).get(FeedListViewModel::class.java)
    }

    override fun getLayoutId(): Int = R.layout.feed_fragment_feed_list

    override fun initArguments(bundle: Bundle?) {
        listType = bundle?.getString(KEY_LIST_TYPE)
        labelId = bundle?.getString(KEY_LABEL_ID)
        zoneId = bundle?.getString(KEY_ZONE_ID)
        source = bundle?.getString(KEY_SOURCE)
        // Set on the view model before any load, so every list request can read the zone.
        viewModel.zoneId = zoneId
    }

    override fun bindViews(view: View?) {
        recyclerView = view?.findViewById(R.id.feed_list_recycler_view)
        refreshLayout = view?.findViewById(R.id.feed_list_refresh_layout)
    }

    override fun initViews() {
        adapter = object : FeedListAdapter(GlideManagers.with(this), FeedListAdapter.AdapterType.FEED_LIST_TYPE, listType, source) {
            // A tapped video post opens the video list with it first; another post opens its detail page.
            override fun onFeedAction(action: String?, feedInfo: FeedInfo?, currentTab: String?) {
                // The video check comes first: a video post opens the player even when action is
                // null.
                if (feedInfo?.resource?.feedVideo != null) {
                    ARouter.getInstance().build("/feed/video_list_player").withSerializable("intent_key_video_feed", feedInfo).navigation()
                } else if (action != null && feedInfo != null) FeedItemClickListener().onFeedClick(action, feedInfo)
            }
        }
        val layoutManager = LinearLayoutManager(mContext)
        recyclerView?.layoutManager = layoutManager
        recyclerView?.adapter = adapter
        refreshLayout?.setOnRefreshListener { load(0) }
        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val count = adapter?.itemCount ?: 0
                // Loads more only when scrolling down, the server reported more, no load-more is
                // running, the list is not empty, and the last visible row is one of the last
                // three. With 20 feeds, that means position 17 or above.
                if (dy > 0 && viewModel.hasMore && !viewModel.loadingMore && count > 0
                    && layoutManager.findLastVisibleItemPosition() >= count - 3) {
                    // Set before the request so showPage treats the reply as a further page and
                    // more scrolls wait for it.
                    viewModel.loadingMore = true
                    load(viewModel.pageIndex)
                }
            }
        })
    }

    override fun initObservers() {
        viewModel.getFeedListLiveData().observe(viewLifecycleOwner) { showPage(it) }
        // The follow list arrives wrapped; its inner feed list goes through the same showPage.
        viewModel.getFollowOnlineLiveData().observe(viewLifecycleOwner) { showPage(it?.feedListResponse) }
    }

    /** The discover page selects its voice and video lists by this hint: a list made visible loads its first page. */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) loadFirstIfNeeded()
    }

    override fun onFragmentVisible() {
        if (selected || userVisibleHint) {
            loadFirstIfNeeded()
        }
    }

    private fun showPage(response: VchatResponse<FeedListResponse>?) {
        // Stops the refresh indicator even when the response is null.
        refreshLayout?.refreshComplete()
        // Read before it is cleared: a reply that arrives with no load-more running replaces the
        // list instead of extending it.
        val firstPage = !viewModel.loadingMore
        viewModel.loadingMore = false
        val data = response?.data ?: return
        if (firstPage) {
            adapter?.setData(data.lists)
            // pageIndex counts the feeds received. A first page of 20 makes the next request start
            // at 20, then 40.
            viewModel.pageIndex = data.count
        } else {
            adapter?.appendFeeds(data.lists)
            viewModel.pageIndex += data.count
        }
        // When remain reaches 0, scroll loading stops until a first-page reload sets it again.
        viewModel.hasMore = data.remain > 0
    }

    private fun load(index: Int) {
        if (index == 0) {
            // A reload from 0 clears any running load-more, so its reply counts as a first page.
            viewModel.loadingMore = false
        }
        // The first page has no cursor; later pages continue after the last feed shown.
        val cursor = if (index == 0) null else adapter?.getLastFeedId()
        // Any list type not listed falls back to the recommend list. Same city sends the city
        // instead of a cursor, and several calls take the page size as text.
        when (listType) {
            "type_4_feed_list_voice" -> viewModel.feedVoiceList(index, PAGE_SIZE.toString(), cursor)
            "type_4_feed_list_video" -> viewModel.feedVideoList(index, PAGE_SIZE, cursor, source)
            "type_4_feed_list_same_city" -> viewModel.feedSameCityList(index, PAGE_SIZE, viewModel.city)
            "type_4_feed_list_follow" -> viewModel.loadFollowOnlineList(index, PAGE_SIZE.toString(), cursor)
            "type_4_feed_list_news" -> viewModel.feedNewsList(index, PAGE_SIZE, cursor)
            "type_4_feed_list_relevant" -> viewModel.feedRelevantList(index, PAGE_SIZE.toString(), cursor)
            "type_4_feed_list_label" -> viewModel.feedLabelList(labelId, index, PAGE_SIZE.toString(), cursor)
            else -> viewModel.feedRecommendList(index, PAGE_SIZE.toString(), cursor)
        }
    }

    private fun loadFirstIfNeeded() {
        // Without being added or without a view, loaded stays false, so a later visibility call
        // tries again.
        if (!loaded && isAdded && view != null) {
            loaded = true
            load(0)
        }
    }

    /**
     * Ends a running load-more, so the next scroll to the end asks again. The home feed tab calls it for every page when
     * the tab opens, before those pages are attached; a page not attached has no load running (and no view model yet).
     */
    fun onLoadMoreDone() {
        if (!isAdded) return
        viewModel.loadingMore = false
        refreshLayout?.refreshComplete()
    }

    fun setTabSelected(selected: Boolean) {
        this.selected = selected
        if (selected) {
            loadFirstIfNeeded()
        }
    }

    fun setFragmentVisible(visible: Boolean) {
        setTabSelected(visible)
    }

    /** The host asks for a fresh first page (the follow tab after the home page shows again). */
    fun onFollowRequested() {
        // Marks the list as loaded so a later visibility call does not start a second first-page
        // load.
        if (isAdded && view != null) {
            loaded = true
            load(0)
        }
    }

    fun onSameCityVisible() {
        loadFirstIfNeeded()
    }

    /** With the location allowed the same-city list loads its first page; without it nothing is asked. */
    fun requestLocationPermission(granted: Boolean) {
        if (granted) {
            onFollowRequested()
        }
    }

    /** A new city (empty for the default one) reloads the first page for it. */
    fun onCityChanged(city: String?) {
        viewModel.city = city
        onFollowRequested()
    }

    fun onHostDestroy() {
        viewModel.loadingMore = false
        // Empties the shown list and ends any running load-more.
        adapter?.setData(null)
    }

    companion object {
        private const val PAGE_SIZE = 20
        private const val KEY_LIST_TYPE = "bundle_key_4_feed_list_type"
        private const val KEY_LABEL_ID = "bundle_key_4_feed_label_id"
        private const val KEY_ZONE_ID = "bundle_key_4_feed_zone_id"
        private const val KEY_SOURCE = "bundle_key_4_source"

        /**
         * The bundle keys are the ones initArguments reads back; a null argument stays null there.
         */
        @JvmStatic
        fun create(listType: String?, labelId: String?, zoneId: String?, source: String?): FeedListFragment {
            val fragment = FeedListFragment()
            val bundle = Bundle()
            bundle.putString(KEY_LIST_TYPE, listType)
            bundle.putString(KEY_LABEL_ID, labelId)
            bundle.putString(KEY_ZONE_ID, zoneId)
            bundle.putString(KEY_SOURCE, source)
            fragment.arguments = bundle
            return fragment
        }
    }
}
