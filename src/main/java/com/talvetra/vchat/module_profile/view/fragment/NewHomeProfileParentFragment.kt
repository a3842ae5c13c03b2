/*
 * Shows a user's profile header and hosts that user's feed as a child fragment. initArguments
 * picks the user, falling back to the signed-in account, initView finds the header views and adds
 * the feed fragment once under FEED_TAG, and refreshData fetches the homepage profile on the io
 * scheduler and binds it on the main thread. bindProfile fills the header, rebuilds the tag chips
 * and hands the profile to the feed fragment. Requests live in one CompositeDisposable that is
 * cleared with the views, and a companion flag shared by every instance records whether a profile
 * page is on screen.
 */
package com.talvetra.vchat.module_profile.view.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.vchat.app.common.base.BaseFragment
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.feed.model.data.response.FeedListResponse
import com.talvetra.vchat.module_profile.R
import com.talvetra.vchat.module_profile.model.ProfileApi
import com.talvetra.vchat.module_profile.model.data.entity.FilterItemEntity
import com.talvetra.vchat.module_profile.model.data.entity.NewUserProfile
import com.meldatra.login.api.AccountHelper
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * The profile page: the home screen's profile tab (no arguments, the signed-in account) and the
 * body of OtherProfileFeedActivity (the arguments it puts). It loads the user's homepage profile
 * and shows avatar, name, sign and interest tags in its header; the back icon shows when the host
 * asks for it ("bundle_key_4_profile_show_back").
 */
class NewHomeProfileParentFragment : BaseFragment() {

    /**
     * Readable from outside but set only by initView; null before the view exists.
     */
    var appBar: View? = null
        private set
    var tagsContainer: ViewGroup? = null
        private set
    private var backIcon: ImageView? = null
    private var avatarView: ImageView? = null
    private var nameView: TextView? = null
    private var signView: TextView? = null

    /**
     * The user the page loads; refreshData does nothing while it is null.
     */
    private var remoteId: String? = null
    private var source: String? = null
    private var showBack = false
    private var isVisitor = false
    private var selectedTab = 0
    private var pageIndex = 0
    private var pageVisible = false
    private var profile: NewUserProfile? = null
    /**
     * Cleared, never disposed, so the same container can take new requests after releaseResources.
     */
    private val disposables = CompositeDisposable()
    /**
     * Built on first use, so the service is made only when a load first happens.
     */
    private val api: ProfileApi by lazy { ServiceLocator.instance.createDefaultService(ProfileApi::class.java) }

    override fun getLayoutId(): Int = R.layout.profile_fragment_home_parent

    /**
     * Without a user id (the home tab) the page shows the signed-in account.
     */
    override fun initArguments(bundle: Bundle?) {
        val userId = bundle?.getString("bundle_key_4_user_id")
        // A null bundle, or a null or empty id, falls back to the signed-in user's id.
        remoteId = if (TextUtils.isEmpty(userId)) AccountHelper.getSelfUserId() else userId
        source = bundle?.getString("bundle_key_4_source") ?: ""
        // Each flag and the tab default to false or 0 both when the bundle is null and when the
        // key is missing.
        showBack = bundle?.getBoolean("bundle_key_4_profile_show_back", false) ?: false
        isVisitor = bundle?.getBoolean("bundle_key_4_is_visitor", false) ?: false
        selectedTab = bundle?.getInt("bundle_key_4_from_select_tab_profile", 0) ?: 0
    }

    override fun initView() {
        // Returns before touching any view when the fragment has no view yet.
        val root = view ?: return
        appBar = root.findViewById(R.id.profile_parent_app_bar)
        tagsContainer = root.findViewById(R.id.profile_parent_tags)
        backIcon = root.findViewById(R.id.profile_parent_back)
        avatarView = root.findViewById(R.id.profile_parent_avatar)
        nameView = root.findViewById(R.id.profile_parent_name)
        signView = root.findViewById(R.id.profile_parent_sign)
        // The back icon finishes the host activity, so it is shown only when the host asked for
        // it.
        backIcon?.visibility = if (showBack) View.VISIBLE else View.GONE
        backIcon?.setOnClickListener { activity?.finish() }
        // The user's posts below the header: the feed page gets the arguments this page got.
        if (childFragmentManager.findFragmentByTag(FEED_TAG) == null) {
            // Added only when no fragment with FEED_TAG exists, so one that the manager has
            // restored is not added a second time.
            val feed = NewHomeProfileFragment()
            // The arguments are copied and the user id is replaced by the resolved one, so on the
            // home tab, where no id was passed, the feed still gets the signed-in user.
            feed.arguments = Bundle(arguments ?: Bundle()).apply { putString("bundle_key_4_user_id", remoteId) }
            // commitAllowingStateLoss lets the transaction run even after the state has been
            // saved, at the price of the change being lost if the state is restored.
            childFragmentManager.beginTransaction()
                .replace(R.id.profile_parent_feed_container, feed, FEED_TAG)
                .commitAllowingStateLoss()
        }
    }

    /** The feed page's latest list (its posts and the count the server gives). */
    var feedResponse: FeedListResponse? = null
        private set

    fun updateFeedPublish(response: FeedListResponse) {
        // Only stored for readers of feedResponse; nothing on this page is redrawn.
        feedResponse = response
    }

    override fun initData() {
        // The profile is requested as soon as the data phase starts.
        refreshData()
    }

    override fun initEvents() {}

    override fun onVisible() {
        // Sets the companion flag, which every instance shares.
        profileShowing = true
    }

    override fun onInvisible() {
        profileShowing = false
    }

    /**
     * Loads the homepage profile again; a failed load keeps what is shown.
     */
    override fun refreshData() {
        // Without a user id there is nothing to load.
        val userId = remoteId ?: return
        // isVisitor is sent as 1 or 0.
        api.getHomepageProfileObservable(userId, source, if (isVisitor) 1 else 0)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<VchatResponse<NewUserProfile>> {
                override fun onSubscribe(d: Disposable) {
                    // Kept so releaseResources and onDestroyView can drop the request.
                    disposables.add(d)
                }

                override fun onNext(response: VchatResponse<NewUserProfile>) {
                    val data = response.data
                    // Only an ok answer that carries data is bound; anything else, errors
                    // included, leaves the shown header in place.
                    if (response.isOk && data != null) {
                        bindProfile(data)
                    }
                }

                override fun onError(e: Throwable) {}

                override fun onComplete() {}
            })
    }

    private fun bindProfile(data: NewUserProfile) {
        // Set first; setPageVisible uses a null profile to tell that no load has succeeded yet.
        profile = data
        nameView?.text = data.showNickName
        signView?.text = data.showSign
        avatarView?.let { GlideManagers.with(it).load(data.showAvatar).into(it) }
        // The old chips go first, so a reload does not add them a second time.
        resetTags()
        // With no tag container the header text and avatar are still set, but no chips are built
        // and the feed fragment is not given the profile.
        val container = tagsContainer ?: return
        data.interestTags?.forEach { tag ->
            val tagView = LayoutInflater.from(container.context)
                .inflate(R.layout.profile_tag_item_layout, container, false)
            tagView.findViewById<TextView>(R.id.tv_profile_tag)?.text = tag.name
            container.addView(tagView)
        }
        // The container is hidden when the profile has no tags, so an empty row takes no space.
        container.visibility = if (container.childCount > 0) View.VISIBLE else View.GONE
        (childFragmentManager.findFragmentByTag(FEED_TAG) as? NewHomeProfileFragment)?.updateProfile(data)
    }

    /** The secondary page the home screen asks for (from a goto's page index). */
    /** 子页（亲密关系）交给本页的筛选项，如申请记录、陪伴榜 */
    private var filterItems: List<FilterItemEntity> = emptyList()

    /** 子页决定的“更多”入口是否可见 */
    private var moreTextVisible = false

    fun setDataList(list: List<FilterItemEntity>) {
        filterItems = list
    }

    fun setMoreTextVisible(visible: Boolean) {
        moreTextVisible = visible
    }

    /**
     * Only stored; clearSelection puts it back to 0.
     */
    fun setPageIndex(index: Int) {
        pageIndex = index
    }

    /** The tab of the profile the home screen switches to. */
    fun setSelectedTab(tab: Int) {
        selectedTab = tab
    }

    /**
     * The home screen shows the profile tab: a page that has no profile yet loads it.
     */
    fun setPageVisible(visible: Boolean) {
        // A load starts only when the page is shown and no profile has been bound, so after a
        // failed load a later showing tries again.
        pageVisible = visible
        if (visible && profile == null) {
            refreshData()
        }
    }

    /** Back to the first tab and page. */
    fun clearSelection() {
        selectedTab = 0
        pageIndex = 0
    }

    /** This page plays no voice sign, so there is no playback to stop. */
    fun stopPlayback() {}

    fun resetTags() {
        tagsContainer?.removeAllViews()
    }

    /** Drops the running requests. */
    fun releaseResources() {
        // Disposes the running requests, so no answer binds into views that are gone; new requests
        // can still be added afterwards.
        disposables.clear()
    }

    /** The host activity finishes: the page is no longer shown and its requests are dropped. */
    fun onHostFinish() {
        // Clears the flag directly, without waiting for onInvisible.
        profileShowing = false
        releaseResources()
    }

    /** The page keeps no key for itself; the host handles every key. */
    fun dispatchKeyEvent(keyCode: Int, event: KeyEvent?): Boolean = false

    override fun onDestroyView() {
        super.onDestroyView()
        // Requests are dropped together with the views they would fill.
        releaseResources()
    }

    companion object {
        private const val FEED_TAG = "NewHomeProfileFragment"
        /**
         * Kept in the companion, so it is one flag for every instance: the last page to turn
         * visible or invisible decides its value.
         */
        private var profileShowing = false

        /** Whether a profile page is on screen, so the home screen holds back its pop-ups. */
        fun isProfileShowing(): Boolean = profileShowing
    }
}
