/*
 * Shows a profile's feed list in a RecyclerView, with paging driven by NewHomeProfileViewModel.
 * Bundle arguments fill the view model first, and initViews builds the adapter from them.
 * registerSubscribers then observes feedLiveData and asks for the first page. Each response passes
 * through feedListObserver, which either replaces the list or appends to it and moves pageIndex on
 * by 20. Event-bus subscribers patch single feeds in the adapter; four of them, which reload or
 * remove feeds, are registered only when feedEmpty is true, which initArguments sets when the
 * shown user is the signed-in account.
 */
package com.talvetra.vchat.module_profile.view.fragment

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewStub
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.vchat.app.common.base.BaseMvvmFragment
import com.talvetra.vchat.bb.common.dialog.CommonConfirmDialog
import com.talvetra.vchat.bb.common.dimen.dpToPx
import com.talvetra.vchat.bb.common.entity.FeedPublishFromType
import com.talvetra.vchat.app.common.event.BooleanEvent
import com.talvetra.vchat.app.common.event.FeedEvent
import com.talvetra.vchat.bb.common.service.BbcGiftPanelWindowV2
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.bb.common.widget.MomoPAGView
import com.talvetra.vchat.feed.activity.FeedPublishActivity
import com.talvetra.vchat.feed.event.FeedCommentEvent
import com.talvetra.vchat.feed.event.FeedIdEvent
import com.talvetra.vchat.feed.event.FeedKeyCountEvent
import com.talvetra.vchat.feed.event.FeedPositionTextEvent
import com.talvetra.vchat.feed.event.FeedTextFlagEvent
import com.talvetra.vchat.feed.event.FeedTypeEvent
import com.talvetra.vchat.feed.model.data.response.FeedListResponse
import com.talvetra.vchat.feed.subscriber.FeedCommentEventSubscriber
import com.talvetra.vchat.feed.subscriber.FeedEventSubscriber
import com.talvetra.vchat.feed.subscriber.FeedIdEventSubscriber
import com.talvetra.vchat.feed.subscriber.FeedKeyCountEventSubscriber
import com.talvetra.vchat.feed.subscriber.FeedPositionTextEventSubscriber
import com.talvetra.vchat.feed.subscriber.FeedTextFlagEventSubscriber
import com.talvetra.vchat.feed.subscriber.FeedTypeEventSubscriber
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.framework.util.ScreenUtil
import com.talvetra.vchat.module_profile.R
import com.talvetra.vchat.module_profile.model.data.entity.NewUserProfile
import com.talvetra.vchat.module_profile.view.adapter.BottomSpaceDecoration
import com.talvetra.vchat.module_profile.view.adapter.ProfileFeedAdapter
import com.talvetra.vchat.module_profile.view.dialog.NewUserProfileOtherMoreDialog
import com.talvetra.vchat.module_profile.view.dialog.ProfileDecorateDialog
import com.talvetra.vchat.module_profile.view.dialog.RemoveFollowerTipDialogFragment
import com.talvetra.vchat.module_profile.view.dialog.ReportMoreDialog
import com.talvetra.vchat.module_profile.viewmodel.NewHomeProfileViewModel
import com.talvetra.vchat.satistics.log.Log377
import com.meldatra.login.api.AccountHelper

class NewHomeProfileFragment : BaseMvvmFragment() {
    private var recyclerView: RecyclerView? = null
    private var networkErrorStub: ViewStub? = null
    private var pagView: MomoPAGView? = null
    private var adapter: ProfileFeedAdapter? = null
    private var tipView: TextView? = null

    private var profileActionDialog: ReportMoreDialog? = null
    private var profileTipDialog: ProfileDecorateDialog? = null
    private var pendingConfirmTag: String? = null
    private var otherConfirmTag: String? = null
    /**
     * Set when a FeedTextFlagEvent arrives while the fragment is not resumed. onResume clears it
     * and reloads once, so several events received in the background lead to a single load.
     */
    private var needsRefresh = false

    /**
     * Lazy, so the view model is fetched on the first requireViewModel() call and that same
     * fragment-scoped instance serves every later call, including those from initArguments.
     */
    private val viewModelLazy = lazy { ViewModelProviders.of(this).get(NewHomeProfileViewModel::class.java) }

    private var traceId: String = ""

    override fun initArguments(bundle: Bundle?) {
        // A missing bundle, or a bundle without the user id, falls back to
        // AccountHelper.getSelfUserId(), so the page then shows the signed-in account.
        requireViewModel().remoteId = bundle?.getString("bundle_key_4_user_id", AccountHelper.getSelfUserId()) ?: AccountHelper.getSelfUserId()
        requireViewModel().reachedEnd = bundle?.getBoolean("bundle_key_4_profile_new_page", false) ?: false
        // feedEmpty is true only when the resolved id matches the signed-in id. It then decides
        // the adapter mode, the bottom decoration, and whether the refresh and removal subscribers
        // are registered.
        requireViewModel().feedEmpty = TextUtils.equals(
            requireViewModel().remoteId,
            AccountHelper.getSelfUserId()
        )
        requireViewModel().firstLoad = bundle?.getBoolean("bundle_key_4_profile_show_back", false) ?: false
        // Unlike the booleans, these three strings become null when the bundle itself is null, but
        // "" when only the key is absent.
        requireViewModel().feedType = bundle?.getString("bundle_key_4_group_id", "")
        requireViewModel().hasMore = bundle?.getBoolean("bundle_key_4_is_visitor", false) ?: false
        requireViewModel().profileId = bundle?.getString("bundle_key_4_source", "")
        requireViewModel().sourceTag = bundle?.getString("bundle_key_4_traceid", "")
    }

    override fun getLayoutId(): Int = R.layout.profile_new_home_profile

    override fun initViews() {
        super.initViews()

        pagView = rootView?.findViewById(R.id.mpv_effect)
        networkErrorStub = rootView?.findViewById(R.id.profile_network_error_view_stub)

        val statusBarHeight = getStatusBarInset()

        // The listeners set here route the adapter's load-more requests to loadFeed(false) and its
        // item clicks to the publish screen.
        adapter = ProfileFeedAdapter(GlideManagers.with(this), "private", requireViewModel().feedEmpty).apply {
            setSource("native_user")
            setLoadMoreEnabled(true)
            setFeedEmpty(requireViewModel().feedEmpty)
            setLoadMoreListener(loadMoreListener)
            setItemClickListener(publishClickListener)
        }

        recyclerView = rootView?.findViewById(R.id.new_profile_recycler_view)
        recyclerView?.layoutManager = LinearLayoutManager(context)
        // Removes every existing decoration, last index first, so a repeated initViews call leaves
        // exactly one BottomSpaceDecoration instead of stacking bottom spaces.
        while ((recyclerView?.itemDecorationCount ?: 0) > 0) {
            recyclerView?.removeItemDecorationAt((recyclerView?.itemDecorationCount ?: 0) - 1)
        }
        // The bottom space is the notch or status bar inset from getStatusBarInset plus 40 dp
        // converted to pixels. With an inset of 80 px, for example, the space is 80 px plus that
        // 40 dp value.
        recyclerView?.addItemDecoration(
            BottomSpaceDecoration(
                requireViewModel().feedEmpty,
                statusBarHeight + 40.dpToPx()
            )
        )
        recyclerView?.adapter = adapter
    }

    override fun registerSubscribers() {
        feedStatSubscriber.register()
        feedLikeSubscriber.register()
        feedPublishSubscriber.register()
        // The reload, removal, resume-refresh and key-count subscribers act only on the signed-in
        // user's own page, while the three above are registered for any profile.
        if (requireViewModel().feedEmpty) {
            refreshEventSubscriber.register()
            feedRemovedSubscriber.register()
            resumeRefreshSubscriber.register()
            feedMetaSubscriber.register()
        }
        // The observer is attached before loadFeed(true), so the first response reaches
        // feedListObserver.
        requireViewModel().feedLiveData.observe(this, feedListObserver)
        requireViewModel().loadFeed(true)
    }

    override fun observeLoadingState() {
        // True shows the base class's loading indicator and false hides it, following every change
        // of the loading LiveData.
        requireViewModel().loadingState.loading.observe(this, Observer {
            if (it) showLoading() else hideLoading()
        })
    }

    override fun onReleaseView() {
    }

    override fun onPause() {
        super.onPause()
        // Playback stops whenever the fragment pauses, just as it does in onFragmentInvisible.
        adapter?.pausePlay()
    }

    override fun onDestroy() {
        super.onDestroy()
        // All seven subscribers are unregistered here, including the four that registerSubscribers
        // adds only when feedEmpty is true.
        refreshEventSubscriber.unregister()
        feedRemovedSubscriber.unregister()
        resumeRefreshSubscriber.unregister()
        feedStatSubscriber.unregister()
        feedLikeSubscriber.unregister()
        feedPublishSubscriber.unregister()
        feedMetaSubscriber.unregister()

        // dismissAllowingStateLoss is used because onDestroy may run after the state has been
        // saved, where a plain dismiss would throw IllegalStateException.
        findOtherMoreDialog()?.let {
            if (it.isAdded) {
                it.dismissAllowingStateLoss()
            }
        }
        // The gift panel lives in the activity's fragment manager, not in childFragmentManager, so
        // it is looked up through findGiftPanelWindow.
        findGiftPanelWindow()?.let {
            if (it.isAdded) {
                it.dismissAllowingStateLoss()
            }
        }
        profileTipDialog?.takeIf { it.isShowing }?.dismiss()
        profileActionDialog?.takeIf { it.isShowing }?.dismiss()
        dismissRemoveFollowerDialog()

        CommonConfirmDialog.dismissByTag(childFragmentManager, pendingConfirmTag)
        CommonConfirmDialog.dismissByTag(childFragmentManager, otherConfirmTag)
    }

    override fun onFragmentInvisible() {
        // Listeners receive true when this page hides or detaches, and false when it becomes
        // visible. Playback is also paused on hide.
        EventBusUtil.postEvent(BooleanEvent(true))
        adapter?.pausePlay()
    }

    override fun onDetach() {
        super.onDetach()
        EventBusUtil.postEvent(BooleanEvent(true))
    }

    override fun onResume() {
        super.onResume()
        if (needsRefresh) {
            needsRefresh = false
            loadFeeds()
        }
    }

    override fun onFragmentVisible() {
        EventBusUtil.postEvent(BooleanEvent(false))
    }

    override fun refreshIfNeeded() {
        // Returns early when the fragment is not attached. Otherwise it reloads, but only on the
        // signed-in user's own page.
        if (!isAdded) {
            return
        }
        if (requireViewModel().feedEmpty) {
            loadFeeds()
        }
    }

    fun updateProfile(profile: NewUserProfile) {
        adapter?.setProfile(profile)
    }

    private fun getStatusBarInset(): Int {
        // A positive notch height wins. With a notch of 0 or less, the plain status bar height is
        // used instead.
        val notchHeight = ScreenUtil.getNotchHeight(context)
        return if (notchHeight > 0) notchHeight else ScreenUtil.getStatusHeight(context)
    }

    private fun loadFeeds() {
        requireViewModel().loadFeed(true)
    }

    private fun showFeedList(response: FeedListResponse) {
        // When a pinned feed exists, it is inserted at index 0 of response.lists, which changes
        // the response object itself. Its resource feedid, or "" if missing, reaches the adapter
        // before the list does. With no pinned feed, the pin id is reset to "". The parent then
        // receives the list including the pin.
        val pinFeed = response.pinFeed
        var pinId = ""
        if (pinFeed != null) {
            pinId = pinFeed.resource?.feedid ?: ""
            response.lists.add(0, pinFeed)
        }
        adapter?.setPinFeedId(pinId)
        adapter?.updateFeedList(response)
        notifyParentFragment(response)
    }

    /**
     * The parent must be null or a NewHomeProfileParentFragment. Null skips the update, and any
     * other type makes the cast throw.
     */
    private fun notifyParentFragment(response: FeedListResponse) {
        (parentFragment as NewHomeProfileParentFragment?)?.updateFeedPublish(response)
    }

    private fun findRemoveFollowerDialog(): RemoveFollowerTipDialogFragment? {
        return childFragmentManager.findFragmentByTag("RemoveFollowerTipDialogFragment")
                as? RemoveFollowerTipDialogFragment
    }

    private fun dismissRemoveFollowerDialog() {
        // The callback is cleared before dismissing, so the dialog cannot call back into this
        // fragment while it is being destroyed.
        val dialog = findRemoveFollowerDialog()
        dialog?.setCallback(null)
        dialog?.dismissAllowingStateLoss()
    }

    private fun findOtherMoreDialog(): NewUserProfileOtherMoreDialog? {
        return childFragmentManager.findFragmentByTag("NewUserProfileOtherMoreDialog")
                as? NewUserProfileOtherMoreDialog
    }

    private fun findGiftPanelWindow(): BbcGiftPanelWindowV2? {
        val activity = activity as? AppCompatActivity ?: return null
        val manager = activity.supportFragmentManager
        // The tag comes from the gift window service and falls back to "RoomGiftPanelWindowV2"
        // when the service or its tag is null. A host that is not an AppCompatActivity yields
        // null.
        val tag = ServiceManager.bbcRoomGiftWindowService?.getGiftPanelTag()
                ?: "RoomGiftPanelWindowV2"
        return manager.findFragmentByTag(tag) as? BbcGiftPanelWindowV2
    }

    fun setAdapterPaused(paused: Boolean) {
        // Playback is paused only when the argument is true.
        if (paused) {
            adapter?.pausePlay()
        }
    }

    fun refreshAdapter() {
        adapter?.refresh()
    }

    private fun requireViewModel() = viewModelLazy.value

    private val refreshEventSubscriber = object : FeedEventSubscriber() {
        override fun onEventMainThread(event: FeedEvent) {
            // Hides tipView and clears the widget both in the adapter and on the current LiveData
            // value before reloading, so the cached response no longer carries the old widget.
            if (requireViewModel().feedEmpty) {
                tipView?.visibility = View.GONE
                adapter?.clearWidget()
                requireViewModel().feedLiveData.value?.widget = null
                loadFeeds()
            }
        }
    }

    private val resumeRefreshSubscriber = object : FeedTextFlagEventSubscriber() {
        override fun onEventMainThread(event: FeedTextFlagEvent) {
            // Loads at once when resumed; otherwise the load is deferred through needsRefresh to
            // onResume.
            if (this@NewHomeProfileFragment.isResumed) {
                loadFeeds()
            } else {
                needsRefresh = true
            }
        }
    }

    private val feedRemovedSubscriber = object : FeedIdEventSubscriber() {
        override fun onEventMainThread(event: FeedIdEvent) {
            // Events whose feed id is null or empty are ignored, since TextUtils.isEmpty is true
            // for both.
            if (requireViewModel().feedEmpty && !TextUtils.isEmpty(event.feedId)) {
                adapter?.removeFeedByResourceId(event.feedId)
            }
        }
    }

    private val feedStatSubscriber = object : FeedCommentEventSubscriber() {
        override fun onEventMainThread(event: FeedCommentEvent) {
            if (!TextUtils.isEmpty(event.feedId)) {
                // Null comment and reply counts are passed to the adapter as 0.
                adapter?.updateFeedComment(event.feedId, event.commentCount ?: 0, event.replyCount ?: 0, recyclerView)
            }
        }
    }

    private val feedLikeSubscriber = object : FeedPositionTextEventSubscriber() {
        override fun onEventMainThread(event: FeedPositionTextEvent) {
            if (!TextUtils.isEmpty(event.text)) {
                // A null position is treated as 0, and empty text drops the event.
                adapter?.updateFeedLike(event.text, event.position ?: 0)
            }
        }
    }

    private val feedPublishSubscriber = object : FeedTypeEventSubscriber() {
        override fun onEventMainThread(event: FeedTypeEvent) {
            // Both a non-empty tag and a non-null typeId are required before the adapter is
            // updated.
            if (!TextUtils.isEmpty(event.tag) && event.typeId != null) {
                adapter?.updateFeedType(event)
            }
        }
    }

    private val feedMetaSubscriber = object : FeedKeyCountEventSubscriber() {
        override fun onEventMainThread(keyCountEvent: FeedKeyCountEvent) {
            if (!TextUtils.isEmpty(keyCountEvent.key)) {
                // A null count is passed as 0, and events with an empty key are dropped.
                adapter?.updateFeedKeyCount(keyCountEvent.key, keyCountEvent.count ?: 0)
            }
        }
    }

    private val feedListObserver = Observer<FeedListResponse> { response ->
        if (response == null) {
            return@Observer
        }
        try {
            // The first page (or an empty adapter) replaces the list; later pages are appended.
            if (requireViewModel().pageIndex == 0 || adapter?.itemCount == 0) {
                // pageIndex grows by 20 for each response handled, whichever branch runs. The
                // first response moves it from 0 to 20, and the next moves it to 40.
                requireViewModel().pageIndex = requireViewModel().pageIndex + 20
                // A response with remain == 1 but no items is not shown; the next page is
                // requested at once with loadFeed(false). While the adapter still reports zero
                // items, that next response takes this branch again, so pageIndex can reach 40
                // before anything is displayed.
                if (response.remain == 1 && response.lists.isNullOrEmpty()) {
                    requireViewModel().loadFeed(false)
                } else {
                    showFeedList(response)
                }
            } else {
                // Later pages are appended first, even when empty. An empty page with remain == 1
                // then triggers another load straight away.
                adapter?.appendFeedList(response)
                requireViewModel().pageIndex = requireViewModel().pageIndex + 20
                if (response.remain == 1 && response.lists.isNullOrEmpty()) {
                    requireViewModel().loadFeed(false)
                }
            }
        } catch (e: Exception) {
        }
    }

    private val loadMoreListener = object : ProfileFeedAdapter.OnLoadMoreListener {
        override fun onLoadMore() {
            // Fetches the next page with loadFeed(false), as opposed to the loadFeed(true) used
            // for reloads.
            requireViewModel().loadFeed(false)
        }
    }

    private val publishClickListener = object : ProfileFeedAdapter.OnFeedClickListener {
        override fun onItemClick(view: View) {
            // FLAG_ACTIVITY_SINGLE_TOP reuses the publish activity if it is already on top. The
            // launch uses request code 7005, and the click is logged after the activity starts.
            val intent = Intent(view.context, FeedPublishActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
                putExtra("bundle_key_4_feed_publish_type", FeedPublishFromType.TYPE_OF_MY_SELFT)
            }
            startActivityForResult(intent, 7005)
            Log377.ProfileLog.clickSendDynamic()
        }
    }

    companion object
}
