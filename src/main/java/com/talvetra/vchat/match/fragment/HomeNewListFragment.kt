/*
 * Shows a paged list of users in a RecyclerView, fed by the LiveData of HomeNewListViewModel, and
 * records which users scroll into view so their IDs can be reported. The first request uses a
 * homepage value read from an option selection cached in PreferenceCache; if none is cached, it
 * asks the view model for the options first, and that result is cached and then requests the list.
 * Each response either appends to or replaces the adapter's users, depending on whether the view
 * model reports loading more. Each response also re-installs the visibility callback that fills
 * seenUserIds. When scrolling settles, unreported IDs are sent once as a JSON array, and a request
 * for the next page starts at the current item count.
 */
package com.talvetra.vchat.match.fragment


import com.talvetra.vchat.match.R
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.RequestManager
import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.vchat.app.common.VchatCloundConfig
import com.talvetra.vchat.app.common.base.BaseMvvmFragment
import com.talvetra.vchat.app.common.api.response.NewHomeListResponse
import com.talvetra.vchat.bb.common.dimen.findActivity
import com.talvetra.vchat.chat.common.util.ViewVisibilityUtil
import com.talvetra.vchat.bb.common.widget.LastVisibleItemScrollListener
import com.talvetra.vchat.framework.log.VLog
import com.talvetra.vchat.framework.util.GsonUtils
import com.talvetra.vchat.framework.util.NetworkUtil2
import com.talvetra.vchat.framework.util.PreferenceCache
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.match.adapter.UserListAdapter
import com.talvetra.vchat.match.event.ResetEvent
import com.talvetra.vchat.match.exposure.HomeListExposureHelper
import com.talvetra.vchat.match.listener.ResetListener
import com.talvetra.vchat.match.model.bean.MatchOptionSelectBean
import com.talvetra.vchat.match.viewmodel.HomeNewListViewModel
import com.talvetra.vchat.match.widget.NewMatchRoomPtrAnimationView
import com.meldatra.login.api.AccountHelper
import org.json.JSONArray

class HomeNewListFragment : BaseMvvmFragment() {
    /**
     * The view model is built lazily, on first access, so it is not created while the fragment is
     * being constructed.
     */
    private val viewModelDelegate = lazy { ViewModelProvider(this).get(HomeNewListViewModel::class.java) }
    private val viewModel: HomeNewListViewModel
        get() = viewModelDelegate.value

    private var recyclerView: RecyclerView? = null
    private var appBarView: View? = null
    private var loadCompleteView: NewMatchRoomPtrAnimationView? = null
    private var adapter: UserListAdapter? = null
    private var scrollListener: RecyclerView.OnScrollListener? = null
    private var presenter: HomeListExposureHelper? = null

    /**
     * Tracks whether data has been requested; lets the first load be deferred
     * until this page becomes current.
     */
    private var dataRequested: Boolean = false

    /**
     * IDs of list items that have become visible. The LinkedHashSet drops duplicates and keeps the
     * order they were seen, which is the order of the uploaded JSON array.
     */
    private val seenUserIds: MutableSet<String> = LinkedHashSet()
    /**
     * IDs already sent. It only ever receives IDs taken from seenUserIds, and both sets are
     * cleared together, so it stays a subset and a size difference means some IDs are still
     * unreported.
     */
    private val reportedUserIds: MutableSet<String> = LinkedHashSet()

    /**
     * A ResetEvent reloads from offset 0 with the cached homepage, but only after the first
     * request has run, so a page that was never shown is not loaded early.
     */
    private val eventListener: ResetListener = object : ResetListener() {
        override fun onEventMainThread(event: ResetEvent) {
            if (dataRequested) {
                getViewModelOf(this@HomeNewListFragment).homeHeaderV3(
                    false, 0, getSelectedHomepage(this@HomeNewListFragment) ?: ""
                )
            }
        }
    }

    override fun initObservers() {
        viewModel.getAutoRefresh().observe(this) { isRefresh: Boolean -> ignoreLoading(isRefresh) }
        viewModel.getNewHomeList().observe(this) { response: NewHomeListResponse? -> applyResponse(this, response) }
        viewModel.getOptionSelectResult().observe(this) { bean: MatchOptionSelectBean? ->
            onOptionSelected(this, bean)
        }
        // Unregistered in onDestroy.
        eventListener.register()

        // When this page is the pager's current item, load immediately; otherwise defer to loadIfNeeded()
        val context = context
        // The page counts as current only when the activity's pager exists and sits at index 0.
        // With no context or no pager, loading waits for loadIfNeeded().
        val isCurrentTab = if (context != null) {
            val activity = context.findActivity()
            val viewPager = activity?.findViewById<ViewPager>(R.id.home_find_friend_view_pager)
            viewPager != null && viewPager.currentItem == 0
        } else {
            false
        }
        if (isCurrentTab) {
            requestData()
        }
    }

    private fun resetScrollListener() {
        // The previous visibility listener is removed first so that repeated responses do not
        // stack listeners. It is only known after the callback has fired at least once, because it
        // is captured from the callback's argument.
        val oldListener = scrollListener
        if (oldListener != null) {
            recyclerView?.removeOnScrollListener(oldListener)
        }
        recyclerView?.let { list ->
            with(ViewVisibilityUtil) {
                onItemVisibilityChange(list) { view, position, isChanged, listener ->
                    scrollListener = listener
                    // Records the user at the visible adapter position; the set ignores users that
                    // are seen again.
                    adapter?.getUsers()?.get(position)?.userId?.let { uid -> seenUserIds.add(uid) }
                }
            }
        }
    }

    /**
     * If data has not been requested yet, request it now.
     */
    fun loadIfNeeded() {
        try {
            // Does nothing while the fragment is detached from an activity.
            if (activity == null) return
            if (!dataRequested) {
                requestData()
            }
        } catch (e: Throwable) {
        }
    }

    private fun requestData() {
        // Set before the request is made, so later loadIfNeeded calls and reset events treat the
        // page as loaded even if the request fails.
        dataRequested = true
        val homepage = readSelectedHomepage()
        // readSelectedHomepage gives null when nothing parseable is cached, and "" when the chosen
        // field is empty; both lead to fetching the options, whose result then issues the list
        // request.
        if (TextUtils.isEmpty(homepage)) {
            viewModel.getOptionSelect()
        } else {
            viewModel.homeHeaderV3(true, 0, homepage ?: "")
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_new_home_list
    }

    override fun observeLoadingState() {
        viewModel.loadingState.loading.observe(this) { loading: Boolean ->
            onLoadingChanged(this, loading)
        }
    }

    override fun initViews() {
        super.initViews()

        val context = this.rootView?.context
        appBarView = context?.findActivity()?.findViewById(R.id.v_app_bar)
        recyclerView = this.rootView?.findViewById(R.id.new_home_recycler_view)
        loadCompleteView =
            this.rootView?.findViewById(R.id.new_home_load_complete_anim)
        loadCompleteView?.loadingRefreshText = "为你展示最新精选兹友"
        recyclerView?.addOnScrollListener(object : LastVisibleItemScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                VLog.debug("headerParent onScrolled:$dy")
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Uploads only once scrolling has stopped and there are unreported IDs, so flings
                // do not send partial batches.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && seenUserIds.size != reportedUserIds.size) {
                    uploadSeenOnIdle(this@HomeNewListFragment)
                }
            }

            override fun onNearEnd() {
                super.onNearEnd()
                if (adapter == null) return
                val networkOnly = NetworkUtil2.isNetworkAvailable()
                if (networkOnly && adapter != null) {
                    // A positive limit caps paging. For example, with a limit of 60 and 60 items,
                    // no further request is made; a limit of 0 or less means no cap.
                    if (getViewModelOf(this@HomeNewListFragment).getLimitCount() > 0 &&
                        adapter!!.itemCount >= getViewModelOf(this@HomeNewListFragment).getLimitCount()) {
                        return
                    }
                    // The next page starts at the current item count; for example, with 20 items
                    // the offset is 20.
                    val lastIndex = if (adapter!!.itemCount > 0) adapter!!.itemCount else 0
                    getViewModelOf(this@HomeNewListFragment).homeHeaderV3(
                        false, lastIndex, getSelectedHomepage(this@HomeNewListFragment) ?: ""
                    )
                } else {
                    // Without network, only a toast is shown and no page is requested.
                    ToastUtil.show(R.string.bbc_msg_error_network)
                }
            }
        })

        initRecyclerView()
        initEmptyState()
    }

    /**
     * Report user IDs that have been seen in the current list and not reported yet.
     */
    private fun uploadSeenUserIds() {
        val uploadJson = JSONArray()
        for (uid in seenUserIds) {
            if (!reportedUserIds.contains(uid)) {
                // Each ID is marked reported as it is added to the batch, so it is never sent
                // twice unless resetAndReload clears the sets.
                uploadJson.put(uid)
                reportedUserIds.add(uid)
            }
        }
        // An empty batch makes no report call.
        if (uploadJson.length() > 0) {
            val recommendId = uploadJson.toString()
            viewModel.recommendReport(recommendId)
            VLog.debug("homeListView 上报userId:$recommendId")
        }
    }

    /**
     * Read the selected filter-option homepage from the local cache.
     */
    private fun readSelectedHomepage(): String? {
        val str: String = PreferenceCache.getInstance().get(
            AccountHelper.getSelfUserId().toString() + "option_select_data", ""
        ) as? String ?: ""
        if (TextUtils.isEmpty(str)) return null
        var bean: MatchOptionSelectBean? = null
        try {
            bean = GsonUtils.fromJson(str, MatchOptionSelectBean::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        var home: String? = ""
        if (bean != null) {
            // The config flag picks which field is used, homepagev3 or homepage. An empty chosen
            // field leaves "" rather than falling back to the other field.
            if (VchatCloundConfig.isHomePageV3Not2()) {
                if (!TextUtils.isEmpty(bean.homepagev3)) {
                    home = bean.homepagev3
                }
            } else if (!TextUtils.isEmpty(bean.homepage)) {
                home = bean.homepage
            }
        } else {
            // A parse failure also ends here, so it is treated the same as having nothing cached.
            home = null
        }
        return home
    }

    override fun refreshToTop() {
        try {
            // Scrolls first, then reloads from offset 0 with the cached homepage.
            recyclerView?.scrollToPosition(0)
            viewModel.homeHeaderV3(false, 0, readSelectedHomepage() ?: "")
        } catch (e: Throwable) {
        }
    }

    /**
     * Clear the exposure records and reload the list with the current selected homepage.
     */
    fun resetAndReload() {
        if (activity == null || !isAdded) return
        // Clearing both sets lets users from the reloaded list be reported again.
        seenUserIds.clear()
        reportedUserIds.clear()
        val homepage = readSelectedHomepage() ?: ""
        viewModel.homeHeaderV3(false, 0, homepage)
    }

    fun stopLoadAnimation() {
        loadCompleteView?.startAnimation()
    }

    override fun onPause() {
        super.onPause()
        adapter?.pauseVoice()
    }

    override fun onDestroy() {
        super.onDestroy()
        adapter?.releaseVoice()
        eventListener.unregister()

        // The exposure helper's own scroll listener is detached from the list before the helper is
        // released.
        val presenterRef = presenter
        if (presenterRef != null) {
            recyclerView?.removeOnScrollListener(presenterRef.getScrollListener())
            presenterRef.release()
        }
    }

    private fun initRecyclerView() {
        // The exposure helper is bound to the list before the layout manager and adapter are
        // attached.
        presenter = HomeListExposureHelper(recyclerView)
        val layoutManager = LinearLayoutManager(context)
        val glide = GlideManagers.with(this)
        adapter = UserListAdapter(glide as RequestManager)

        recyclerView?.layoutManager = layoutManager
        recyclerView?.setAdapter(adapter)
    }

    /**
     * Scroll the list back to the top when it has items.
     */
    fun scrollToTop() {
        if ((adapter?.itemCount ?: 0) > 0) {
            recyclerView?.scrollToPosition(0)
        }
    }

    private fun initEmptyState() {
    }

    override fun initArguments(arguments: Bundle?) {
    }

    override fun onLazyInit() {
    }

    companion object {
        fun newInstance(): HomeNewListFragment {
            val fragment = HomeNewListFragment()
            fragment.arguments = Bundle()
            return fragment
        }

        /**
         * The companion helpers take the fragment explicitly and reach its private members.
         */
        private fun uploadSeenOnIdle(fragment: HomeNewListFragment) {
            fragment.uploadSeenUserIds()
        }

        private fun getViewModelOf(fragment: HomeNewListFragment): HomeNewListViewModel {
            return fragment.viewModel
        }

        private fun getSelectedHomepage(fragment: HomeNewListFragment): String? {
            return fragment.readSelectedHomepage()
        }

        private fun ignoreLoading(isRefresh: Boolean?) {
        }

        private fun onLoadingChanged(fragment: HomeNewListFragment, loading: Boolean) {
            if (loading) {
                fragment.showLoading()
            } else {
                fragment.hideLoading()
            }
        }

        private fun onOptionSelected(fragment: HomeNewListFragment, bean: MatchOptionSelectBean?) {
            if (bean != null) {
                // Empty fields are stored as "" so the cached JSON always carries both fields.
                if (TextUtils.isEmpty(bean.homepagev3)) {
                    bean.homepagev3 = ""
                }
                if (TextUtils.isEmpty(bean.homepage)) {
                    bean.homepage = ""
                }
                PreferenceCache.getInstance().put(
                    AccountHelper.getSelfUserId().toString() + "option_select_data",
                    GsonUtils.toJson(bean)
                )
            }
            // With a null bean, the request falls back to the cached selection. Otherwise the
            // config flag picks the field: for example, with the flag on and homepagev3 set to
            // "x", the list is requested with "x".
            val selectedHomepage: String? = if (bean == null) {
                fragment.readSelectedHomepage()
            } else if (!VchatCloundConfig.isHomePageV3Not2()) {
                bean.homepage
            } else {
                bean.homepagev3 ?: ""
            }
            fragment.viewModel.homeHeaderV3(true, 0, selectedHomepage ?: "")
        }

        private fun applyResponse(fragment: HomeNewListFragment, response: NewHomeListResponse?) {
            // A null response leaves the list as it is.
            if (response == null) return
            fragment.resetScrollListener()
            // Loading more appends the users and triggers exposure at once; a fresh load replaces
            // the users and posts an exposure check instead.
            if (fragment.viewModel.isLoadingMore()) {
                fragment.adapter?.appendUsers(response.users)
                fragment.presenter?.triggerExposure()
            } else {
                fragment.adapter?.replaceUsers(response.users)
                fragment.presenter?.postExposureCheck()
            }
        }
    }
}
