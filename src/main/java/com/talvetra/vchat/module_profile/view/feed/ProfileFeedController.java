/*
 * Drives the feed tab of a profile pager: it builds the feed RecyclerView page, fills it first
 * from feeds cached in FeedDbHelper and then from pages requested through HomeProfileViewModel,
 * and keeps a header placeholder (theme -1) first and a footer placeholder (theme -2) last in the
 * adapter's data. Results come back through onFeedsLoaded, which either applies them at once or
 * parks them in pendingFeeds for flushPendingFeeds, and advances the shared offset used by the
 * next request. The adapter asks this class for header and footer heights through its
 * ListDataSource, and the footer size is derived from the measured pager, tabs, header and scroll
 * position. For the owner's own profile, a publish hint inflated from a ViewStub bounces while
 * every feed passes allFeedsReady and the feed page is selected. createFeedView needs
 * bindEmptyViews to have run first, and release() nulls the adapter, so later posted work returns
 * early.
 */
package com.talvetra.vchat.module_profile.view.feed;


import com.talvetra.vchat.module_profile.R;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.integration.recyclerview.RecyclerViewPreloader;
import com.talvetra.imageloader.module.GlideManagers;
import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.bb.common.callback.ListDataSource;
import com.talvetra.vchat.bb.common.constants.ExposureNewRuleType;
import com.talvetra.vchat.bb.common.entity.BaseProfileNoCompanionResponse;
import com.talvetra.vchat.bb.common.entity.FeedPublishFromType;
import com.talvetra.vchat.bb.common.entity.OtherUserProfileBean;
import com.talvetra.vchat.bb.common.entity.feed.FeedInfo;
import com.talvetra.vchat.bb.common.entity.feed.FeedPicInfo;
import com.talvetra.vchat.bb.common.service.ServiceManager;
import com.talvetra.vchat.chat.common.util.ThreadDispatcher;
import com.talvetra.vchat.feed.activity.FeedDetailActivity;
import com.talvetra.vchat.feed.activity.FeedPublishActivity;
import com.talvetra.vchat.feed.adapter.FeedListAdapter;
import com.talvetra.vchat.feed.adapter.RecommendFeedAdapter;
import com.talvetra.vchat.feed.event.FeedTypeEvent;
import com.talvetra.vchat.feed.exposure.FeedListExposure;
import com.talvetra.vchat.feed.helper.FeedDbHelper;
import com.talvetra.vchat.framework.log.VLog;
import com.talvetra.vchat.framework.util.CollectionUtil;
import com.talvetra.vchat.module_profile.view.adapter.ProfilePagerAdapter;
import com.talvetra.vchat.module_profile.view.fragment.HomeProfileFragment;
import com.talvetra.vchat.module_profile.view.widget.ProfileFooterDecoration;
import com.talvetra.vchat.module_profile.viewmodel.HomeProfileViewModel;
import com.talvetra.vchat.util.DoubleClickInterceptor;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 时间线控制器，处理动态初始化、列表滑动、动态展示、数据返回等逻辑
 */
public class ProfileFeedController extends HomeProfileHolder {

    /**
     * Handed to Glide's RecyclerViewPreloader as its maximum preload count, so image loads are
     * started one item ahead of the visible rows.
     */
    private static final int UPDATE_PREVIEW_FIRE = 1;

    private RecyclerView feedRecycler;
    private TextView publishButton;
    private LinearLayoutManager layoutManager;
    private RecommendFeedAdapter feedAdapter;
    private RecyclerViewPreloader<FeedPicInfo> preloader;
    private FeedListExposure exposureTracker;

    private ProfileFooterDecoration emptyDecoration;
    /**
     * Page held back by onFeedsLoaded when it is called with immediate false; flushPendingFeeds
     * applies it and clears it.
     */
    private List<FeedInfo> pendingFeeds;

    private HomeProfileViewModel viewModel;

    private ViewStub emptyStub;
    /**
     * Publish hint view; inflated from emptyStub on first use, then only shown or hidden.
     */
    private View footerView;

    private ValueAnimator bounceAnimator;
    private DelegatingUpdateListener updateListener;
    private int footerMinHeight;
    /**
     * Bounce amplitude in pixels (the 6dp dimension), read in createFeedView; the hint moves
     * between 0 and this value.
     */
    private int translationDistance;

    /**
     * Start index of the next timeline request: reset to 0 by refreshFeeds and raised by the count
     * passed to onFeedsLoaded, so offset 0 also marks the first page.
     */
    private int offset = 0;

    /**
     * While true, updateLoadingIndicator returns at once and leaves the hint and animator alone.
     */
    public boolean released;
    // Whether the profile lets its owner publish (feed_publish 1); set with each loaded profile.
    public boolean feedPublishEnabled;

    /**
     * Forwards animator updates to a swappable delegate; release() sets the delegate to null so an
     * animator that is still ticking no longer calls back into this controller or moves the footer
     * view.
     */
    public static class DelegatingUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        private ValueAnimator.AnimatorUpdateListener delegate;

        private DelegatingUpdateListener() {
        }

        void setDelegate(ValueAnimator.AnimatorUpdateListener delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            if (delegate != null) {
                delegate.onAnimationUpdate(animation);
            }
        }
    }

    public ProfileFeedController(HomeProfileFragment fragment,
                                 ViewPager viewPager,
                                 LinearLayout tabContainer,
                                 SmartTabLayout tabLayout,
                                 View headerView,
                                 FrameLayout container,
                                 ProfilePagerAdapter adapter,
                                 HomeProfileViewModel viewModel) {
        super(fragment, viewPager, tabContainer, tabLayout, headerView, container, adapter);
        this.viewModel = viewModel;

        // Floor for getFooterHeight: apart from an exact zero next to the footer row, any smaller
        // computed height is raised to this many pixels.
        this.footerMinHeight = DeviceInfo.INSTANCE.getAppContext2()
                .getResources()
                .getDimensionPixelSize(R.dimen.dimens_80_dp);
    }

    public void loadUserFeedAsync(boolean isMyself, String userId, OtherUserProfileBean profileBean) {
        // Runs loadUserFeed on the shared executor because it reads the feed database; adapter
        // updates are posted back through showFeedsAsync.
        ThreadDispatcher.executor.execute(
                () -> loadUserFeed(isMyself, userId, profileBean)
        );
    }

    private void loadUserFeed(boolean isMyself, String userId, OtherUserProfileBean profileBean) {
        // With an adapter in place, cached feeds are shown first (flagged feeds for the owner, the
        // profile user's own feeds otherwise) and the network page follows from applyFeeds;
        // without an adapter, or for another user without a profile id, only the request is made.
        if (isMyself) {
            if (feedAdapter != null) {
                showFeedsAsync(
                        true,
                        userId,
                        FeedDbHelper.getInstance().queryFlaggedFeeds()
                );
                return;
            }
        } else if (feedAdapter != null
                && profileBean != null
                && !TextUtils.isEmpty(profileBean.userid)) {
            showFeedsAsync(
                    false,
                    userId,
                    FeedDbHelper.getInstance().queryOwnerFeeds(profileBean.userid)
            );
            return;
        }
        loadMoreFeeds(isMyself, userId);
    }

    private void showFeedsAsync(boolean isMyself, String userId, List<FeedInfo> feeds) {
        // Hands the cached list to DeviceInfo's handler so applyFeeds touches the adapter there
        // rather than on the executor thread.
        DeviceInfo.INSTANCE.getHandler().post(
                () -> applyFeeds(feeds, isMyself, userId)
        );
    }

    private void applyFeeds(List<FeedInfo> feeds, boolean isMyself, String userId) {
        // Returns without requesting a page when the fragment is detached or release() has nulled
        // the adapter.
        if (!fragment.isAdded()) {
            return;
        }
        if (feedAdapter == null) {
            return;
        }
        if (feeds != null && !feeds.isEmpty()) {
            // addPlaceholders edits the cached list in place: three feeds become [-1, f1, f2, f3];
            // the footer entry is left to the height provider's reset(). An empty or null list
            // keeps the adapter's current data.
            addPlaceholders(true, feeds);
            feedAdapter.setData(feeds);
        }
        loadMoreFeeds(isMyself, userId);
    }

    public void refreshFeeds(boolean isMyself, String userId) {
        // Restarts paging from the first page; onFeedsLoaded sees offset 0 and replaces the
        // adapter data rather than appending.
        offset = 0;
        String uid = "";
        if (ServiceManager.accountRouterService != null) {
            uid = ServiceManager.accountRouterService.getUserId();
        }
        // Pages are 20 items. For the owner, the account service's id is used (empty string when
        // that service is absent); otherwise the given userId.
        viewModel.feedTimeLineList(
                offset,
                20,
                isMyself ? uid : userId
        );
    }

    public void loadMoreFeeds(boolean isMyself, String userId) {
        String uid = "";
        if (ServiceManager.accountRouterService != null) {
            uid = ServiceManager.accountRouterService.getUserId();
        }
        // Same request as refreshFeeds but from the current offset, so it depends on onFeedsLoaded
        // having added the previous page's count.
        viewModel.feedTimeLineList(
                offset,
                20,
                isMyself ? uid : userId
        );
    }

    /**
     * Must be called before createFeedView, which sets a click listener on publishButton, and
     * before updateLoadingIndicator inflates emptyStub.
     */
    public void bindEmptyViews(ViewStub emptyStub, TextView publishButton) {
        this.emptyStub = emptyStub;
        this.publishButton = publishButton;
    }

    public RecyclerView createFeedView(Activity activity,
                                       boolean isMyself,
                                       String userId) {
        View insideView = View.inflate(activity, R.layout.profile_user_profile_feed, null);
        translationDistance = activity.getResources().getDimensionPixelSize(R.dimen.dimens_6_dp);
        feedRecycler = insideView.findViewById(R.id.my_feed_recycler_view);
        // Clears decorations left on the recycler so only one ProfileFooterDecoration is attached.
        while (feedRecycler.getItemDecorationCount() > 0) {
            feedRecycler.removeItemDecorationAt(0);
        }
        // Empty-state decoration whose image depends on whose profile this is; showEmptyHint later
        // sets its text.
        emptyDecoration =
                new ProfileFooterDecoration(
                        isMyself ?
                                R.drawable.profile_empty_feed :
                                R.drawable.profile_other_profile_empty_feed
                );
        feedRecycler.addItemDecoration(emptyDecoration);

        layoutManager = new LinearLayoutManager(activity);
        feedRecycler.setLayoutManager(layoutManager);

        //去掉加载动画
        RecyclerView.ItemAnimator itemAnimator = feedRecycler.getItemAnimator();
        if (itemAnimator != null) {
            itemAnimator.setAddDuration(0);
            itemAnimator.setChangeDuration(0);
            itemAnimator.setMoveDuration(0);
            itemAnimator.setRemoveDuration(0);
        }

        feedAdapter = new RecommendFeedAdapter(
                GlideManagers.with(fragment),
                FeedListAdapter.AdapterType.FEED_LIST_TYPE,
                "private"
        );
        feedAdapter.setSource("native_user");
        feedAdapter.setPrivateMode(true);
        feedAdapter.setIsMine(isMyself);
        // The owner's page may arrive without a userId, so the account id tags the adapter
        // instead; every other case uses userId as given, null included.
        if (userId == null && isMyself) {
            String uid = "";
            if (ServiceManager.accountRouterService != null) {
                uid = ServiceManager.accountRouterService.getUserId();
            }
            feedAdapter.setFeedTag(uid);
        } else {
            feedAdapter.setFeedTag(userId);
        }

        // Created once per controller; a later createFeedView call keeps the first preloader,
        // which is bound to the first adapter.
        if (preloader == null) {
            preloader = new RecyclerViewPreloader<FeedPicInfo>(
                    fragment,
                    feedAdapter,
                    feedAdapter,
                    UPDATE_PREVIEW_FIRE
            );
        }

        feedAdapter.setHeightProvider(new ListDataSource() {

            @Override
            public int getHeaderHeight() {
                if (!fragment.isAdded()) {
                    return 0;
                }
                // Header placeholder height is the tab container's height minus the header view's
                // height; 0 when the fragment is detached.
                return tabContainer.getMeasuredHeight() - headerView.getMeasuredHeight();
            }

            @Override
            public int getFooterHeight() {
                if (!fragment.isAdded()) {
                    return 0;
                }
                // This method returns the footer height in pixels; reset() and the adapter rely
                // on that.
                int count = layoutManager.findLastVisibleItemPosition();
                View lastView = layoutManager.findViewByPosition(count);
                if (lastView == null) {
                    // 兜底：计算不到最后一个可见元素时的高度
                    return viewPager.getMeasuredHeight()
                            - tabLayout.getMeasuredHeight()
                            - headerView.getMeasuredHeight();
                }
                // The last visible row's bottom marks where content ends; if that row is the
                // footer itself, its top is used so the footer's own height is not counted.
                int afterHeight = lastView.getBottom();
                if (lastView.getId() == R.id.feed_profile_feed_recycler_footer) {
                    afterHeight = lastView.getTop();
                }
                // Visible list area below the tabs and header after the container's current
                // scroll.
                int scrollHeight = tabContainer.getMeasuredHeight()
                        - tabLayout.getMeasuredHeight()
                        - headerView.getBottom()
                        - container.getScrollY();
                int preHeight = viewPager.getMeasuredHeight();
                // Footer fills what content leaves of the pager: pager 1600, afterHeight 900,
                // scrollHeight 300 gives 1600 - (900 - 300) = 1000.
                preHeight -= (afterHeight - scrollHeight);
                VLog.info(
                        "testRecyclerScroll",
                        "mFeedListAdapter getFooterHeight preHeight=" + preHeight + " ViewPager="
                                + viewPager.getMeasuredHeight()
                );
                // An exact 0 while the footer is the last visible row is kept as 0; any other
                // value, negative ones included, is raised to footerMinHeight, so afterHeight 2000
                // in the same example gives -100 and then footerMinHeight.
                if (preHeight != 0 ||
                        lastView.getId() != R.id.feed_profile_feed_recycler_footer) {
                    preHeight = Math.max(preHeight, footerMinHeight);
                }
                VLog.info("testRecyclerScroll", "mFeedListAdapter getFooterHeight afterHeight=" + preHeight);
                return preHeight;
            }

            @Override
            public void reset() {
                if (!fragment.isAdded()) {
                    return;
                }
                if (feedAdapter == null) {
                    return;
                }
                // A zero or negative height, or empty data, leaves the list untouched and skips
                // realignment.
                int footerHeight = getFooterHeight();
                if (footerHeight <= 0) {
                    return;
                }
                List<FeedInfo> data = feedAdapter.getData();
                if (data == null || data.isEmpty()) {
                    return;
                }
                FeedInfo lastItem = data.get(data.size() - 1);
                // Appends a theme -2 footer entry if missing; otherwise rebinds it only when the
                // footer row is off screen or its measured height differs from the new value,
                // avoiding needless layout passes.
                if (lastItem.theme != -2) {
                    FeedInfo feedInfo = new FeedInfo();
                    feedInfo.theme = -2;
                    data.add(feedInfo);
                    feedAdapter.notifyItemInserted(data.size() - 1);
                } else {
                    int lastPosition = layoutManager.findLastVisibleItemPosition();
                    View lastView = layoutManager.findViewByPosition(lastPosition);
                    if (lastView == null ||
                            lastView.getId() != R.id.feed_profile_feed_recycler_footer ||
                            lastView.getMeasuredHeight() != footerHeight) {
                        feedAdapter.notifyItemChanged(data.size() - 1);
                    }
                }
                // Posted to the pager so alignment runs after the insert or change has been laid
                // out; helper.alignRecyclerAt(0) is skipped if the fragment detached meanwhile.
                viewPager.post(() -> notifyHelperOffset());
            }

            private void notifyHelperOffset() {
                if (!fragment.isAdded()) {
                    return;
                }
                if (helper != null) {
                    helper.alignRecyclerAt(0);
                }
            }
        });
        feedAdapter.setListener(new RecommendFeedAdapter.FeedAdapterListener() {

            @Override
            public void onLoadMore() {
                // Reads the fragment's current owner flag and user id rather than the values
                // passed to createFeedView.
                if (fragment != null) {
                    loadMoreFeeds(fragment.isMyself(), fragment.getUserId());
                }
            }

            @Override
            public void onDataChanged() {
                // Uses the isMyself captured when the page was built, so the hint is only shown on
                // the owner's page.
                updateLoadingIndicator(isMyself);
            }

            @Override
            public void onFeedClick(String feedId, FeedInfo feedInfo) {
                // Empty ids are ignored; the detail screen gets the id, the feed object and the
                // source tag, with request code 7006.
                if (!TextUtils.isEmpty(feedId)) {
                    Intent intent = new Intent(fragment.getActivity(), FeedDetailActivity.class);
                    intent.putExtra("feedid", feedId);
                    intent.putExtra("bundle_key_4_feed_info", feedInfo);
                    intent.putExtra("bundle_key_4_source", "native_user");
                    fragment.startActivityForResult(intent, 7006);
                }
            }
        });
        feedRecycler.setAdapter(feedAdapter);
        adapter.addPage(insideView);

        // publishButton comes from bindEmptyViews; a missing call leaves it null here.
        publishButton.setOnClickListener(v -> onPublishClicked(isMyself, v));

        // Exposure tracking follows recycler scrolls; it is ended when another pager page is
        // selected and started again when a further page is appended.
        exposureTracker = new FeedListExposure(
                feedRecycler,
                ExposureNewRuleType.FEED_TYPE_4_TIME_LINE
        );
        feedRecycler.addOnScrollListener(exposureTracker.getScrollListener());

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // 离开动态页时结束曝光统计
                if (position != 0 && exposureTracker != null) {
                    exposureTracker.finish();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        return feedRecycler;
    }

    private void onPublishClicked(boolean isMyself, View v) {
        // Repeated taps are dropped by DoubleClickInterceptor; SINGLE_TOP and request code 7005
        // are used, and only the owner's launch carries the self publish type.
        if (!DoubleClickInterceptor.isNoDoubleClick(v)) {
            return;
        }
        Intent intent = new Intent(fragment.getActivity(), FeedPublishActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (isMyself) {
            intent.putExtra("bundle_key_4_feed_publish_type", FeedPublishFromType.TYPE_OF_MY_SELFT);
        }
        fragment.startActivityForResult(intent, 7005);
    }

    public void updateLoadingIndicator(boolean isMyself) {
        if (released) {
            return;
        }
        // Hint shows only on the owner's page when allFeedsReady holds; an empty adapter also
        // passes that check.
        if (isMyself && feedAdapter != null && allFeedsReady(feedAdapter)) {
            if (footerView == null) {
                footerView = emptyStub.inflate();
            } else {
                footerView.setVisibility(View.VISIBLE);
            }
            // A running animator is cancelled and then restarted below; an animator that exists
            // but is not running is replaced with a new 600 ms reverse-repeating one.
            if (bounceAnimator != null && bounceAnimator.isRunning()) {
                bounceAnimator.cancel();
            } else {
                bounceAnimator = ValueAnimator.ofFloat(0, 1);
                bounceAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                bounceAnimator.setDuration(600);
                bounceAnimator.setRepeatMode(ValueAnimator.REVERSE);
                bounceAnimator.setRepeatCount(ValueAnimator.INFINITE);
            }
            if (updateListener == null) {
                updateListener = new DelegatingUpdateListener();
            }
            // Listeners are cleared before adding the shared one, so repeated calls never stack
            // update callbacks.
            updateListener.setDelegate(this::updateFooterTranslation);
            bounceAnimator.removeAllUpdateListeners();
            bounceAnimator.addUpdateListener(updateListener);
            bounceAnimator.start();
        } else if (footerView != null) {
            if (bounceAnimator != null && bounceAnimator.isRunning()) {
                bounceAnimator.cancel();
            }
            footerView.setVisibility(View.GONE);
        }
        // Page visibility overrides the above: off page 0 the animation stops and the hint hides;
        // on page 0 any existing animator is started and the hint follows allFeedsReady.
        if (viewPager != null) {
            if (viewPager.getCurrentItem() != 0) {
                if (bounceAnimator != null) {
                    bounceAnimator.cancel();
                    if (footerView != null) {
                        footerView.setVisibility(View.GONE);
                    }
                }
            } else {
                if (bounceAnimator != null) {
                    bounceAnimator.start();
                }
                if (footerView != null && feedAdapter != null) {
                    footerView.setVisibility(allFeedsReady(feedAdapter) ? View.VISIBLE : View.GONE);
                }
            }
        }
    }

    private void updateFooterTranslation(ValueAnimator animator) {
        float val = animator.getAnimatedFraction();
        // Fraction 0.5 with translationDistance 18 moves the hint down 9 pixels; REVERSE repeat
        // makes it bob back up.
        footerView.setTranslationY(val * translationDistance);
    }

    private boolean allFeedsReady(RecommendFeedAdapter adapter) {
        // True for null or empty data; false as soon as one entry has a resource whose theme is
        // not 12 and whose resource type is not 2.
        if (adapter != null && !CollectionUtil.isEmpty(adapter.getData())) {
            for (int index = 0, count = adapter.getData().size();
                 index < count;
                 index++) {
                FeedInfo feed = adapter.getData().get(index);
                if (feed.resource != null &&
                        feed.theme != 12 &&
                        feed.resource.type != 2) {
                    return false;
                }
            }
        }
        return true;
    }

    private void addPlaceholders(boolean clear, List<FeedInfo> data) {
        // Runs for a full replacement, or when the adapter is empty; appended pages with items
        // already shown get no placeholders.
        if (clear || feedAdapter.getItemCount() == 0) {
            if (data == null) {
                data = new ArrayList<>();
            }
            // Adds the theme -1 header entry at index 0 unless one is already first, so a list
            // passed twice is not given two headers.
            if (data.isEmpty() || data.get(0).theme != -1) {
                FeedInfo feedInfo = new FeedInfo();
                feedInfo.theme = -1;
                data.add(0, feedInfo);
            }
            // A list holding only the header gets a theme -2 footer too, so an empty page becomes
            // [-1, -2] and the empty decoration has a footer to draw against.
            if (data.size() <= 1) {
                FeedInfo feedInfo = new FeedInfo();
                feedInfo.theme = -2;
                data.add(feedInfo);
            }
        }
    }

    public void removeFeed(String feedId, boolean isMyself) {
        // Refreshes the hint afterwards because removing an entry can change the allFeedsReady
        // result; like the other adapter calls below, it needs an adapter, so it must not run
        // after release().
        feedAdapter.removeFeed(feedId);
        updateLoadingIndicator(isMyself);
    }

    public void updateFeedCount(String feedId, int entity, int type) {
        feedAdapter.updateFeedComment(feedId, entity, type, feedRecycler);
    }

    public void updateFeedStatus(String feedId, int imInvite) {
        feedAdapter.updateFeedLike(feedId, imInvite);
    }

    public void onFeedTypeEvent(FeedTypeEvent event) {
        feedAdapter.updateFeedType(event);
    }

    public void onHeaderVisible() {
        if (feedAdapter != null && feedAdapter.getItemCount() > 0) {
            // Adjusts only when the first data entry is the header placeholder and the first
            // attached child really is the header row.
            if (feedAdapter.getData() != null &&
                    feedAdapter.getData().get(0).theme == -1 && feedRecycler.getChildCount() > 0) {
                View headerView = feedRecycler.getChildAt(0);
                if (headerView.getId() == R.id.feed_profile_feed_recycler_header) {
                    feedAdapter.adjustHeaderHeight(layoutManager, headerView);
                }
            }
        }
    }

    public void onFooterVisible() {
        if (feedAdapter != null && feedAdapter.getItemCount() > 0) {
            if (feedAdapter.getData() != null &&
                    feedAdapter.getData().get(feedAdapter.getData().size() - 1).theme == -2 && feedRecycler.getChildCount() > 0) {
                // Takes the last attached child; if it is not the footer row but sits at the last
                // adapter position, the header is refreshed, otherwise the last item is rebound so
                // the footer gets laid out.
                View footer = feedRecycler.getChildAt(feedRecycler.getChildCount() - 1);
                if (footer.getId() == R.id.feed_profile_feed_recycler_footer) {
                    feedAdapter.adjustFooterHeight(footer);
                } else {
                    if (feedRecycler.getChildAdapterPosition(footer) == feedAdapter.getItemCount() - 1) {
                        feedAdapter.refreshHeader();
                    } else {
                        feedAdapter.notifyItemChanged(feedAdapter.getItemCount() - 1);
                    }
                }
            }
        }
    }

    /** The viewer's relation to this user changed: the owner of each of the user's posts gets it. */
    public void updateRelation(String userId, String relation) {
        if (feedAdapter == null || feedAdapter.getData() == null) {
            return;
        }
        for (FeedInfo feed : feedAdapter.getData()) {
            // Only the relation field of the matching owners changes; the adapter is not notified,
            // so rows already on screen show it when next bound.
            if (feed.resource != null && feed.resource.owner != null && TextUtils.equals(feed.resource.owner.userid, userId)) {
                feed.resource.owner.relation = relation;
            }
        }
    }

    /** The publish hint's bounce stops while the page is paused and goes on when it resumes. */
    public void pause() {
        if (bounceAnimator != null && bounceAnimator.isRunning()) {
            bounceAnimator.pause();
        }
    }

    public void resume() {
        // Only an animator paused by pause() is resumed; a cancelled or finished one stays as it
        // is.
        if (bounceAnimator != null && bounceAnimator.isPaused()) {
            bounceAnimator.resume();
        }
    }

    public void bindProfile(BaseProfileNoCompanionResponse.Profile bean) {
        feedAdapter.updateOwnerProfile(bean);
    }

    public void onFeedsLoaded(boolean self, boolean male, boolean immediate, boolean profileCacheAvailable, List<FeedInfo> feeds, int code, int count) {
        // Works on a copy so the placeholders added below never change the caller's list; null
        // becomes an empty list.
        List<FeedInfo> currentFeeds = feeds != null ?
                new ArrayList<>(feeds) : new ArrayList<>();
        // A result code of 0 or less ends load-more paging, but only when a list was actually
        // delivered.
        if (feeds != null) {
            if (code <= 0) {
                feedAdapter.setHasMore(false);
            }
        }
        // First page replaces the data with placeholders; later pages are appended and restart
        // exposure tracking.
        if (immediate) {
            if (offset == 0) {
                addPlaceholders(true, currentFeeds);
                feedAdapter.setData(currentFeeds);
            } else {
                addPlaceholders(false, currentFeeds);
                feedAdapter.appendFeeds(currentFeeds);
                if (exposureTracker != null) {
                    exposureTracker.start();
                }
            }
            updateLoadingIndicator(self);
        } else {
            // The page is held, not shown; offset still advances below, so the next request
            // continues after it.
            pendingFeeds = currentFeeds;
        }
        // After the first page, loaded data is written to the cache: the fourth queue for another
        // user's profile when profile cache is available, the third queue otherwise; release()
        // repeats this choice.
        if (offset == 0 &&
                feedAdapter.getRealItemCount() > 0) {
            if (!self && profileCacheAvailable) {
                FeedDbHelper.getInstance().enqueueFourthFeeds(feedAdapter.getData());
            } else {
                FeedDbHelper.getInstance().enqueueThirdFeeds(feedAdapter.getData());
            }
        }
        // For example offset 0 and count 20 give 20, so the next loadMoreFeeds asks for items from
        // 20 onwards.
        offset += count;
        showEmptyHint(self, male);
    }

    public void showEmptyHint(boolean self, boolean male) {
        // Text for the empty decoration: a publish prompt for the owner, otherwise a gendered
        // notice chosen by male.
        if (self) {
            emptyDecoration.setText("发布第一条动态吧");
        } else {
            if (male) {
                emptyDecoration.setText("他还没有发布动态");
            } else {
                emptyDecoration.setText("她还没有发布动态");
            }
        }
    }

    public void flushPendingFeeds(boolean isMyself) {
        // No-op when nothing is pending; otherwise the held page replaces the adapter data with
        // placeholders, exactly as an immediate first page would.
        if (pendingFeeds != null) {
            addPlaceholders(true, pendingFeeds);
            feedAdapter.setData(pendingFeeds);
            pendingFeeds = null;
            updateLoadingIndicator(isMyself);
        }
    }

    public void setEmptyVisibility(int visible) {
        publishButton.setVisibility(visible);
    }

    public void setFeedTitle(String feedId) {
            // Removes the entry with this feed id from the adapter.
            feedAdapter.removeFeedByFeedId(feedId);
    }

    public void updateFeedAttribute(String feedId, String attribute) {
            feedAdapter.updateFeedAttribute(feedId,attribute);
    }

    public void release(boolean isMyself, boolean profileCacheAvailable) {
        // Listeners are dropped before cancel so no final update reaches the footer view.
        if (bounceAnimator != null && bounceAnimator.isRunning()) {
            bounceAnimator.removeAllUpdateListeners();
            bounceAnimator.cancel();
        }
        // Data still in the adapter is saved to the cache before the adapter reference is dropped.
        if (feedAdapter != null) {
            if (feedAdapter.getRealItemCount() > 0) {
                if (!isMyself && profileCacheAvailable) {
                    FeedDbHelper.getInstance().enqueueFourthFeeds(feedAdapter.getData());
                } else {
                    FeedDbHelper.getInstance().enqueueThirdFeeds(feedAdapter.getData());
                }
            }
        }
        if (feedRecycler != null && preloader != null) {
            feedRecycler.removeOnScrollListener(preloader);
        }
        // With the provider cleared and the adapter nulled, posted applyFeeds and reset callbacks
        // return early instead of touching the list.
        if (feedAdapter != null) {
            feedAdapter.setHeightProvider(null);
            feedAdapter = null;
        }
        // Disconnects the shared update listener, so any animator still holding it does nothing
        // further.
        if (updateListener != null) {
            updateListener.setDelegate(null);
        }
        if (exposureTracker != null) {
            exposureTracker.release();
        }
    }
}
