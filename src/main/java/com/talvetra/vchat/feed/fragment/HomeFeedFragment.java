/*
 * Hosts the home feed screen: a ViewPager of feed tabs with a title indicator, a publish button, a
 * notification red-dot counter and a send-progress bar. After onContentViewBound binds the views,
 * initEvents builds the tab fragments, adapter and listeners, and restores the unread count from
 * PreferenceCache. Tab selection in onPageSelected drives shared state: currentTabIndex,
 * showPageType, FeedDbHelper's page type, the publish button and which sibling tabs are told their
 * load-more finished. Event-bus subscribers registered in initData and released in onDestroy
 * update the skin, red dot and send progress. Every method first asks PatchProxy.proxy and returns
 * early when the reply reports isSupported.
 */
package com.talvetra.vchat.feed.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.talvetra.permission.PermissionUtils;
import com.talvetra.vchat.app.common.FeatureSwitch;
import com.talvetra.vchat.app.common.PermissionConstants;
import com.talvetra.vchat.app.common.VchatCloundConfig;
import com.talvetra.vchat.app.common.base.BaseFragment;
import com.talvetra.vchat.bb.common.constants.FeedShowPageType;
import com.talvetra.vchat.bb.common.entity.FeedPublishFromType;
import com.talvetra.vchat.bb.common.entity.SVIPSkinEntity;
import com.talvetra.vchat.app.common.event.CountEvent;
import com.talvetra.vchat.app.common.event.FlutterCitySelectEvent;
import com.talvetra.vchat.app.common.event.IndexEvent;
import com.talvetra.vchat.app.common.event.SkinStateEvent;
import com.talvetra.vchat.app.common.event.VipInfoEvent;
import com.talvetra.vchat.app.common.eventtransmit.FeedNotifyCountSubscriber;
import com.talvetra.vchat.app.common.eventtransmit.FeedSendProgressSubscriber;
import com.talvetra.vchat.app.common.eventtransmit.FlutterCitySelectSubscriber;
import com.talvetra.vchat.common.helper.VipHelper;
import com.talvetra.vchat.bb.common.service.HomeTabManagerService;
import com.talvetra.vchat.bb.common.service.LocationLogHelper;
import com.talvetra.vchat.bb.common.service.ServiceManager;
import com.talvetra.vchat.bb.common.service.SubSceneForLocation;
import com.talvetra.vchat.bb.common.service.SubTabInfo;
import com.talvetra.vchat.bb.common.subscriber.SkinStateSubscriber;
import com.talvetra.vchat.bb.common.subscriber.VipInfoSubscriber;
import com.talvetra.vchat.chat.common.util.AutoInjected;
import com.talvetra.vchat.chat.common.util.FeedPermissionHelper;
import com.talvetra.vchat.chat.common.util.PageSourceTracker;
import com.talvetra.vchat.bb.common.util.collection.StringUtil;
import com.talvetra.vchat.bb.common.widget.FeedSendProgressView;
import com.talvetra.vchat.bb.common.widget.RedDotCountFrameLayout;
import com.talvetra.vchat.bb.common.widget.TabIndicatorLayout;
import com.talvetra.vchat.feed.R;
import com.talvetra.vchat.feed.activity.FeedNotifyDetailActivity;
import com.talvetra.vchat.feed.activity.FeedPublishActivity;
import com.talvetra.vchat.feed.adapter.TabFragmentPagerAdapter;
import com.talvetra.vchat.feed.event.FeedPositionEvent;
import com.talvetra.vchat.feed.helper.FeedDbHelper;
import com.talvetra.vchat.feed.helper.FeedPublishHelper;
import com.talvetra.vchat.framework.AppEnvironment;
import com.talvetra.vchat.framework.event.BaseEvent;
import com.talvetra.vchat.framework.event.EventBusUtil;
import com.talvetra.vchat.framework.log.VLog;
import com.talvetra.vchat.framework.util.DensityUtil;
import com.talvetra.vchat.framework.util.PreferenceCache;
import com.talvetra.vchat.framework.util.ScreenUtil;
import com.talvetra.vchat.framework.util.TextFormatUtils;
import com.talvetra.vchat.satistics.log.FeedNotifyLog;
import com.talvetra.vchat.util.DoubleClickInterceptor;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Holds references to every tab fragment so it can address them directly, not only through the
 * adapter; their pager positions depend on the isFeedNewsExp1 flag.
 */
public class HomeFeedFragment extends BaseFragment {
    /**
     * Redirect hook that each PatchProxy.proxy call in this class is passed; when a call reports
     * isSupported, the method body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private ImageView homeBgView;
    private ViewPager viewPager;
    private TextView createRoomBtn;
    private View publishFeedBtn;
    private TextView publishTextView;
    private ImageView publishBgView;
    private ImageView publishIconView;
    private LinearLayout rootLayout;
    private RedDotCountFrameLayout notifyRedDotView;
    private FeedSendProgressView sendProgressView;
    /**
     * Receives the tab titles and the pager through setupViewPager, and later gets badge,
     * highlight and text changes keyed by tab position.
     */
    private TabIndicatorLayout tabIndicator;

    private TabFragmentPagerAdapter pagerAdapter;
    private FeedNewDiscoverFragment discoverFragment;
    private FeedListFragment followFragment;
    private FeedListFragment sameCityFragment;
    private FeedListFragment newsFragment;
    /**
     * Pager order built by createTabFragments: with isFeedNewsExp1 on, follow, discover, same
     * city, news; otherwise discover, follow, same city.
     */
    private Fragment[] tabFragments;

    /**
     * Pager position of the selected tab, written by onPageSelected; most per-tab branches in this
     * class switch on its value.
     */
    private int currentTabIndex;
    /**
     * Starts at the recommend type until onPageSelected maps a tab to its own type;
     * getShowPageType exposes it.
     */
    private FeedShowPageType showPageType = FeedShowPageType.TYPE_FOR_RECOMMENT;
    /**
     * Sliding window of the two latest taps on the top strip, oldest first; both start at zero.
     */
    private long[] tabClickTimes = new long[2];
    /**
     * Tab requested through setTabIndex, kept so onActivityCreated can apply it again; -1 means
     * nothing is pending.
     */
    public int pendingTabIndex = -1;
    /**
     * Bound in onContentViewBound; shown on the same-city tab at most once per calendar day and
     * hidden again after three seconds.
     */
    private View vipLocationPop = null;
    /**
     * VIP state seen at the last check, read when the fragment is built; refreshVipState acts only
     * when the live state differs from it.
     */
    private boolean lastVip = VipHelper.INSTANCE.isVip();

    @Override
    public void initArguments(Bundle arguments) {
    }

    // Posts the current tab when the top area is tapped twice within a second
    void recordTabTap() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23525, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Shifts the window left before adding the new tap. Taps at uptime 5000 and 5600 leave
        // {5000, 5600}.
        System.arraycopy(this.tabClickTimes, 1, this.tabClickTimes, 0, this.tabClickTimes.length - 1);
        this.tabClickTimes[this.tabClickTimes.length - 1] = SystemClock.uptimeMillis();
        // With the example window, 5000 >= 5600 - 1000 = 4600, so the event is posted; a gap over
        // one second fails the test.
        if (this.tabClickTimes[0] >= SystemClock.uptimeMillis() - 1000) {
            EventBusUtil.postEvent(new FeedPositionEvent(Integer.valueOf(this.currentTabIndex)));
        }
    }

    @Override
    public void refreshData() {
    }

    /**
     * Tells the tabs other than the selected one that loading more has ended, so only the visible
     * tab keeps a load-more in progress.
     */
    public void refreshOtherTabs() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23526, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Index 0 notifies discover (hidden-tab variant), news and same city. Each inner return
        // only ends the method early, because later branches cannot match anyway.
        if (this.currentTabIndex == 0) {
            if (this.discoverFragment != null) {
                this.discoverFragment.onLoadMoreDoneForHiddenTabs();
            }
            if (this.newsFragment != null) {
                this.newsFragment.onLoadMoreDone();
            }
            if (this.sameCityFragment != null) {
                this.sameCityFragment.onLoadMoreDone();
                return;
            }
            return;
        }
        // Index 1 notifies follow, news and same city.
        if (this.currentTabIndex == 1) {
            if (this.followFragment != null) {
                this.followFragment.onLoadMoreDone();
            }
            if (this.newsFragment != null) {
                this.newsFragment.onLoadMoreDone();
            }
            if (this.sameCityFragment != null) {
                this.sameCityFragment.onLoadMoreDone();
                return;
            }
            return;
        }
        // Index 2 notifies follow, news and discover.
        if (this.currentTabIndex == 2) {
            if (this.followFragment != null) {
                this.followFragment.onLoadMoreDone();
            }
            if (this.newsFragment != null) {
                this.newsFragment.onLoadMoreDone();
            }
            if (this.discoverFragment != null) {
                this.discoverFragment.onLoadMoreDoneForHiddenTabs();
                return;
            }
            return;
        }
        // Index 3 notifies follow, same city and discover. Any other index does nothing.
        if (this.currentTabIndex == 3) {
            if (this.followFragment != null) {
                this.followFragment.onLoadMoreDone();
            }
            if (this.sameCityFragment != null) {
                this.sameCityFragment.onLoadMoreDone();
            }
            if (this.discoverFragment != null) {
                this.discoverFragment.onLoadMoreDoneForHiddenTabs();
            }
        }
    }

    @Override
    public void initData() {
        // Registers the three subscribers that onDestroy unregisters; the two marked @AutoInjected
        // are not registered here.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23527, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        this.notifyStateSubscriber.register();
        this.indexSubscriber.register();
        this.countSubscriber.register();
    }

    @Override
    public int getLayoutId() {
        return R.layout.feed_fragment_home_feed;
    }

    @Override
    public void initEvents() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23528, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Hides the room button and shows the notification red-dot view, using the standard
        // Android visibility values.
        this.createRoomBtn.setVisibility(8);
        this.notifyRedDotView.setVisibility(0);
        // currentUid stays empty when no account service is available, so the preference keys
        // below then end with an empty suffix.
        if (ServiceManager.accountRouterService != null) {
            this.currentUid = ServiceManager.accountRouterService.getUserId();
        }
        // The per-user unread count is stored under a key that ends with the user id, with a
        // default of 0.
        int intValue = ((Integer) PreferenceCache.getInstance().get("feed_notify_unread_user_" + this.currentUid, 0)).intValue();
        // A pending marker holding this user's id is turned into a stored count of 1 and then
        // cleared, so it takes effect once. A real count above 0 is left as it is.
        if (intValue <= 0 && TextUtils.equals(this.currentUid, (String) PreferenceCache.getInstance().get("feed_notify_unread_user", ""))) {
            PreferenceCache.getInstance().put("feed_notify_unread_user", "");
            PreferenceCache.getInstance().put("feed_notify_unread_user_" + this.currentUid, 1);
            intValue = 1;
        }
        // The dot is enabled only for a positive count; zero or less shows no dot.
        this.notifyRedDotView.setEnableRedDot(intValue > 0);
        this.notifyRedDotView.setCount(intValue);
        this.notifyRedDotView.setOnClickListener(view-> onNotifyClick(view));
        this.publishFeedBtn.setVisibility(0);
        this.publishFeedBtn.setOnClickListener(view-> onPublishClick(view));
        // The fragments must exist before createTabFragments, which puts these references into the
        // pager array and calls methods on them.
        this.discoverFragment = new FeedNewDiscoverFragment();
        // The discover tab calls back when its selection changes; the publish button is hidden
        // while that tab reports its activity sub-tab as selected.
        this.discoverFragment.setOnSelectedCallback(new Function0() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public Object invoke() {
                PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23573, new Class[0], Object.class);
                if (result.isSupported) {
                    return result.result;
                }
                // The callback's result is whatever updateActivityVisibility returns.
                return updateActivityVisibility();
            }

            public Unit updateActivityVisibility() {
                PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23572, new Class[0], Unit.class);
                if (result.isSupported) {
                    return (Unit) result.result;
                }
                HomeFeedFragment.this.publishFeedBtn.setVisibility(HomeFeedFragment.this.discoverFragment.isActivityTabSelected() ? 8 : 0);
                return null;
            }
        });
        // news is created even when the flag gives only three tabs; it then lives outside the
        // pager, but the page-selection code still calls onLoadMoreDone on it.
        this.sameCityFragment = FeedListFragment.Companion.create("type_4_feed_list_same_city", "", "", "same_city");
        this.followFragment = FeedListFragment.Companion.create("type_4_feed_list_follow", "", "", "follow");
        this.newsFragment = FeedListFragment.Companion.create("type_4_feed_list_news", "", "", "new_feed");
        // The title count and order must match createTabFragments: four titles with the flag,
        // three without.
        String[] strArr = VchatCloundConfig.INSTANCE.isFeedNewsExp1() ? new String[]{"关注", "发现", "同城", "最新"} : new String[]{"关注", "发现", "同城"};
        this.tabFragments = createTabFragments();
        this.pagerAdapter = new TabFragmentPagerAdapter(getChildFragmentManager(), this.tabFragments, strArr);
        this.viewPager.setAdapter(this.pagerAdapter);
        if (VchatCloundConfig.INSTANCE.isFeedNewsExp1()) {
            // With four pages, every page stays attached instead of the pager's default of one
            // page on each side.
            this.viewPager.setOffscreenPageLimit(4);
        }
        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onPageScrollStateChanged(int i) {
            }

            @Override
            public void onPageScrolled(int i, float f, int i2) {
            }

            @Override
            public void onPageSelected(int i) {
                if (PatchProxy.proxy(new Object[]{new Integer(i)}, this, changeQuickRedirect, false, 23574, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
                    return;
                }
                // Store the index first, because reportTabShown and the branches below read it.
                HomeFeedFragment.this.currentTabIndex = i;
                HomeFeedFragment.this.reportTabShown(HomeFeedFragment.this.currentTabIndex);
                switch (i) {
                    case 0:
                        HomeFeedFragment.this.showPageType = FeedShowPageType.TYPE_FOR_RELATION;
                        // Follow, same city and news always show the publish button; discover
                        // shows it only when its activity sub-tab is not selected.
                        HomeFeedFragment.this.publishFeedBtn.setVisibility(0);
                        break;
                    case 1:
                        HomeFeedFragment.this.showPageType = FeedShowPageType.TYPE_FOR_RECOMMENT;
                        HomeFeedFragment.this.publishFeedBtn.setVisibility(HomeFeedFragment.this.discoverFragment.isActivityTabSelected() ? 8 : 0);
                        break;
                    case 2:
                        HomeFeedFragment.this.showPageType = FeedShowPageType.TYPE_FOR_SAME_CITY;
                        HomeFeedFragment.this.publishFeedBtn.setVisibility(0);
                        // Resets the same-city title if the user lost VIP since the last check.
                        HomeFeedFragment.this.refreshVipState();
                        // The pop preference holds the time the pop was last shown, or -1 once the
                        // VIP location page has been opened. A missing value reads as 0L, which
                        // never formats as today's date, so the pop appears.
                        Object obj = PreferenceCache.getInstance().get("vip_location_pop_feed_show" + HomeFeedFragment.this.currentUid, 0L);
                        if ((obj instanceof Long) && ((Long) obj).longValue() != -1) {
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
                            // Compares calendar days, not times. A pop shown earlier today formats
                            // to the same day string and is skipped; one shown on an earlier day
                            // is shown again.
                            if (!StringUtil.isEqualStrings(simpleDateFormat.format(Long.valueOf(System.currentTimeMillis())), simpleDateFormat.format(obj))) {
                                // Saves the new show time before showing, so switching back to
                                // this tab later the same day does not show it again.
                                PreferenceCache.getInstance().put("vip_location_pop_feed_show" + HomeFeedFragment.this.currentUid, Long.valueOf(System.currentTimeMillis()));
                                HomeFeedFragment.this.vipLocationPop.postDelayed(() -> hideVipPop(),  3000);
                                HomeFeedFragment.this.vipLocationPop.setVisibility(View.VISIBLE);
                                HomeFeedFragment.this.vipLocationPop.setOnClickListener(new View.OnClickListener() {
                                    public static ChangeQuickRedirect changeQuickRedirect;

                                    @Override
                                    public void onClick(View view) {
                                        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 23576, new Class[]{View.class}, Void.TYPE).isSupported) {
                                            return;
                                        }
                                        // Quick repeated taps are dropped before the VIP location
                                        // page opens.
                                        if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
                                            return;
                                        }
                                        HomeFeedFragment.this.openVipLocationPage();
                                    }
                                });
                                break;
                            }
                        }
                        break;
                    case 3:
                        HomeFeedFragment.this.showPageType = FeedShowPageType.TYPE_FOR_NEWS;
                        HomeFeedFragment.this.publishFeedBtn.setVisibility(0);
                        break;
                }
                // The previous page type is saved before it is overwritten, so FeedDbHelper keeps
                // both the old and the new value.
                FeedDbHelper.getInstance().pageTypeOverride = FeedDbHelper.getInstance().pageType;
                FeedDbHelper.getInstance().pageType = HomeFeedFragment.this.showPageType;
                // Only FeedListFragment pages get a selection flag; the discover page is skipped
                // by the instanceof test.
                for (int i2 = 0; i2 < HomeFeedFragment.this.pagerAdapter.getCount(); i2++) {
                    Fragment item = HomeFeedFragment.this.pagerAdapter.getItem(i2);
                    if (item instanceof FeedListFragment) {
                        ((FeedListFragment) item).setTabSelected(i2 == i);
                    }
                }
                // Unlike refreshOtherTabs, this switch picks the tabs to notify by page type
                // rather than by index, and calls each fragment with no null check.
                if (HomeFeedFragment.this.showPageType != null) {
                    switch (HomeFeedFragment.this.showPageType) {
                        case TYPE_FOR_RECOMMENT:
                            HomeFeedFragment.this.followFragment.onLoadMoreDone();
                            HomeFeedFragment.this.newsFragment.onLoadMoreDone();
                            HomeFeedFragment.this.sameCityFragment.onLoadMoreDone();
                            break;
                        case TYPE_FOR_RELATION:
                            HomeFeedFragment.this.discoverFragment.onLoadMoreDoneForHiddenTabs();
                            HomeFeedFragment.this.newsFragment.onLoadMoreDone();
                            HomeFeedFragment.this.sameCityFragment.onLoadMoreDone();
                            break;
                        case TYPE_FOR_NEWS:
                            HomeFeedFragment.this.followFragment.onLoadMoreDone();
                            HomeFeedFragment.this.discoverFragment.onLoadMoreDoneForHiddenTabs();
                            HomeFeedFragment.this.sameCityFragment.onLoadMoreDone();
                            break;
                        case TYPE_FOR_SAME_CITY:
                            HomeFeedFragment.this.discoverFragment.onLoadMoreDoneForHiddenTabs();
                            HomeFeedFragment.this.newsFragment.onLoadMoreDone();
                            HomeFeedFragment.this.followFragment.onLoadMoreDone();
                            break;
                    }
                }
                // Records the page source for the page the pager now shows.
                HomeFeedFragment.this.reportCurrentPage();
            }

            private void hideVipPop() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23575, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                // Runs three seconds after the pop is shown, even if the user has left the tab
                // meanwhile.
                HomeFeedFragment.this.vipLocationPop.setVisibility(8);
            }
        });
        this.tabIndicator.setSelectedHighLightBg(false);
        // Listeners and drawables are set after the pager is attached to the indicator.
        this.tabIndicator.setupViewPager(this.viewPager);
        this.tabIndicator.addOnTabClickListener(new TabIndicatorLayout.OnTabClickListener() {
            @Override
            public void OnTabClick(int i) {
                onSameCityTabReselected(i);
            }
        });
        this.tabIndicator.setOnItemTextViewCreateListener((context, i) -> createTabTextView(context, i));
        // Only the third tab gets a drawable, and only in the second array; the first array has
        // none for any tab.
        this.tabIndicator.setTabDrawables(new Drawable[]{null, null, null},
                new Drawable[]{null, null, ResourcesCompat.getDrawable(getResources(), R.drawable.icon_same_city, null)});
        // The saved new-content flag decides the badge on the follow tab's position, which is 0
        // with the flag and 1 without.
        boolean booleanValue = ((Boolean) PreferenceCache.getInstance().get("feed_new_red_dot", false)).booleanValue();
        updateTabBadge(getDefaultTabIndex(), booleanValue);
        // Opens pager index 1, which holds discover with the flag and follow without it.
        setDefaultTabIndex(getRecommendTabIndex());
        reportCurrentPage();
        reportTabShown(getRecommendTabIndex());
    }

    private void onNotifyClick(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 23555, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        // Repeated quick taps are ignored, so only one notification detail screen is opened.
        if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
            return;
        }
        FeedNotifyLog.INSTANCE.reportFeedNotifyClick();
        Intent intent = new Intent(getContext(), FeedNotifyDetailActivity.class);
        startActivity(intent);
    }

    private void onPublishClick(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 23554, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        // The publish screen learns which tab it was opened from; an index outside 0 to 3 adds no
        // extra.
        Intent intent = new Intent(this.context, FeedPublishActivity.class);
        if (this.currentTabIndex == 0) {
            intent.putExtra("bundle_key_4_feed_publish_type", FeedPublishFromType.TYPE_OF_RELATION);
        } else if (this.currentTabIndex == 1) {
            intent.putExtra("bundle_key_4_feed_publish_type", FeedPublishFromType.TYPE_OF_RECOMMENT);
        } else if (this.currentTabIndex == 2) {
            intent.putExtra("bundle_key_4_feed_publish_type", FeedPublishFromType.TYPE_OF_SAME_CITY_PAGE);
        } else if (this.currentTabIndex == 3) {
            intent.putExtra("bundle_key_4_feed_publish_type", FeedPublishFromType.TYPE_OF_NEWS_PAGE);
        }
        startActivity(intent);
    }

    private void onSameCityTabReselected(int i) {
        if (PatchProxy.proxy(new Object[]{new Integer(i)}, this, changeQuickRedirect, false, 23553, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Opens the VIP location page only when tab 2 is clicked while the pager already shows tab
        // 2, so a first tap that switches to the tab does not open it.
        if (i == 2 && this.viewPager.getCurrentItem() == 2) {
            openVipLocationPage();
        }
    }

    /**
     * Supplies a plain TextView for each tab when the indicator asks for one.
     */
    private static TextView createTabTextView(Context context, int i) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, new Integer(i)}, null, changeQuickRedirect, true, 23552, new Class[]{Context.class, Integer.TYPE}, TextView.class);
        if (result.isSupported) {
            return (TextView) result.result;
        }
        return new TextView(context);
    }

    @Override
    public void onContentViewBound(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 23529, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        // Binds every view field; initEvents and the subscribers read these fields, so they must
        // be bound first.
        super.onContentViewBound(view);
        this.rootLayout = (LinearLayout) view.findViewById(R.id.ll_root);
        this.sendProgressView = (FeedSendProgressView) view.findViewById(R.id.publish_send_progress);
        this.viewPager = (ViewPager) view.findViewById(R.id.home_view_pager);
        this.tabIndicator = (TabIndicatorLayout) view.findViewById(R.id.htv_toggle);
        this.createRoomBtn = (TextView) view.findViewById(R.id.create_room_btn);
        this.publishFeedBtn = view.findViewById(R.id.publish_feed_btn);
        this.publishBgView = (ImageView) view.findViewById(R.id.iv_publish_bg);
        this.publishTextView = (TextView) view.findViewById(R.id.tv_publish_feed);
        this.publishIconView = (ImageView) view.findViewById(R.id.iv_publish_icon);
        this.notifyRedDotView = (RedDotCountFrameLayout) view.findViewById(R.id.rf_feed_notify);
        this.vipLocationPop = view.findViewById(R.id.ll_vip_location_pop);
        this.homeBgView = (ImageView) view.findViewById(R.id.home_page_bg);
        // The retry control on the send-progress bar resubmits the pending send.
        this.sendProgressView.getIvSendRetry().setOnClickListener(clickedView -> onSendRetryClick(clickedView));
        // A tap on the top strip feeds the double-tap check.
        view.findViewById(R.id.view_top_click).setOnClickListener(clickedView -> onTopClickTab(clickedView));
        // Padding is applied before the skin, and both run once per bound view.
        applyNotchPadding();
        loadSkinIfReady();
    }

    private static void onSendRetryClick(View view) {
        // Resubmits the send info FeedPublishHelper currently holds, with null as the second
        // argument; with no current send, a tap does nothing.
        if (!PatchProxy.proxy(new Object[]{view}, null, changeQuickRedirect, true, 23551, new Class[]{View.class}, Void.TYPE).isSupported && FeedPublishHelper.INSTANCE.getCurrentSendInfo() != null) {
            FeedPublishHelper.INSTANCE.submit(FeedPublishHelper.INSTANCE.getCurrentSendInfo(), null);
        }
    }

    private void onTopClickTab(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 23550, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        recordTabTap();
    }

    private void loadSkinIfReady() {
        // Applies the service skin only when the init service exists, has a skin entity and
        // reports the skin as enabled.
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23530, new Class[0], Void.TYPE).isSupported && ServiceManager.mAppInitHelperService != null && ServiceManager.mAppInitHelperService.getSvipSkinEntity() != null && ServiceManager.mAppInitHelperService.isSvipSkinEnabled()) {
            applyServiceSkin();
        }
    }

    /**
     * Restores the bundled background images and tints the publish icon and text with one fixed
     * color.
     */
    private void applyDefaultSkin() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23531, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        this.homeBgView.setImageResource(R.drawable.bbc_home_bg);
        this.publishBgView.setImageResource(R.drawable.bbc_common_feed_publish_btn_bg);
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.feed_icon_send_dynamic);
        // The same color value is used for the icon filter and, below, for the text.
        drawable.setColorFilter(-16777216, PorterDuff.Mode.SRC_IN);
        this.publishIconView.setImageDrawable(drawable);
        this.publishTextView.setTextColor(-16777216);
    }

    private void applyServiceSkin() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23532, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Checks its conditions again, including a non-null context, because skin events can call
        // it directly.
        if (getContext() != null && ServiceManager.mAppInitHelperService != null && ServiceManager.mAppInitHelperService.getSvipSkinEntity() != null && ServiceManager.mAppInitHelperService.isSvipSkinEnabled()) {
            SVIPSkinEntity skinEntity = ServiceManager.mAppInitHelperService.getSvipSkinEntity();
            // Each part of the skin is applied only when present, so a partial entity changes only
            // the views it describes.
            if (skinEntity.getTab_top_bg() != null) {
                Glide.with(getContext()).load(skinEntity.getTab_top_bg().getFeed_top_bg()).into(this.homeBgView);
            }
            if (skinEntity.getFunction_btn() != null) {
                Glide.with(getContext()).load(skinEntity.getFunction_btn().getFunction_feed_button_bg()).into(this.publishBgView);
                if (!TextFormatUtils.isNullOrEmpty(skinEntity.getFunction_btn().getFunction_button_color())) {
                    // The color string must be in a form Color.parseColor accepts, such as
                    // #RRGGBB; a non-empty string it cannot read makes it throw
                    // IllegalArgumentException.
                    int parseColor = Color.parseColor(skinEntity.getFunction_btn().getFunction_button_color());
                    this.publishTextView.setTextColor(parseColor);
                    // One parsed color tints both the publish text and the icon.
                    Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.feed_icon_send_dynamic);
                    drawable.setColorFilter(parseColor, PorterDuff.Mode.SRC_IN);
                    this.publishIconView.setImageDrawable(drawable);
                }
            }
        }
    }

    private int applyNotchPadding() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23533, new Class[0], Integer.TYPE);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // Uses the notch height, or the status bar height when no notch is reported (zero or
        // less).
        int notchHeight = ScreenUtil.INSTANCE.getNotchHeight(getActivity());
        if (notchHeight <= 0) {
            notchHeight = ScreenUtil.INSTANCE.getStatusHeight(getActivity());
        }
        this.rootLayout.setPadding(0, notchHeight, 0, 0);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.sendProgressView.getLayoutParams();
        // The progress bar sits 45dp below the top inset. On a screen with a 72px inset where 1dp
        // is 3px, that is 135 + 72 = 207px. The cast requires that view's layout params to be
        // FrameLayout ones.
        layoutParams.topMargin = DensityUtil.dp2px(getContext(), 45.0f) + notchHeight;
        this.sendProgressView.setLayoutParams(layoutParams);
        return notchHeight;
    }

    /**
     * Called when the feed page becomes visible: reports the current tab and applies the status
     * bar style.
     */
    public void onPageShown() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23534, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        reportTabShown(this.currentTabIndex);
        setLightStatusBar();
    }

    private void setLightStatusBar() {
        // Changes the flags only on API 23 or higher, and only when the activity and window exist.
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23535, new Class[0], Void.TYPE).isSupported && Build.VERSION.SDK_INT >= 23) {
            Activity activity = getActivity();
            if (activity != null) {
                Window window = activity.getWindow();
                if (window != null) {
                    // light status bar together with layout fullscreen
                    window.getDecorView().setSystemUiVisibility(9216);
                }
            }
        }
    }

    private void reportTabShown(int i) {
        if (!PatchProxy.proxy(new Object[]{new Integer(i)}, this, changeQuickRedirect, false, 23536, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            HomeTabManagerService homeTabManagerService = ServiceManager.homeTabManagerService;
            // Nothing is reported unless the home tab service exists and reports the feed tab as
            // selected.
            if (homeTabManagerService == null || !homeTabManagerService.isFeedSelected()) {
                return;
            }
            switch (i) {
                case 0:
                    homeTabManagerService.setSubScene(SubSceneForLocation.FEED_SUB_FOLLOW);
                    LocationLogHelper.INSTANCE.setSubTab(SubTabInfo.FOLLOW.getSubTab());
                    return;
                // Index 1 sets no sub-scene; it only asks the discover fragment to show its
                // loading dialog.
                case 1:
                    if (this.discoverFragment != null) {
                        this.discoverFragment.showLoadingDialog();
                        return;
                    }
                    return;
                case 2:
                    homeTabManagerService.setSubScene(SubSceneForLocation.FEED_SUB_SAME_CITY);
                    LocationLogHelper.INSTANCE.setSubTab(SubTabInfo.SAME_CITY.getSubTab());
                    return;
                case 3:
                    homeTabManagerService.setSubScene(SubSceneForLocation.FEED_SUB_NEW);
                    LocationLogHelper.INSTANCE.setSubTab(SubTabInfo.NEW_FEED.getSubTab());
                    return;
                default:
                    return;
            }
        }
    }

    private int getDefaultTabIndex() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23537, new Class[0], Integer.TYPE);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // Returns the pager position of the follow tab: 0 with the flag, 1 without.
        return VchatCloundConfig.INSTANCE.isFeedNewsExp1() ? 0 : 1;
    }

    private int getRecommendTabIndex() {
        return 1;
    }

    private void openVipLocationPage() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23538, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Opens the VIP location page through the /app/flutter route with pageFrom feed_center;
        // citySelectSubscriber accepts only selections that come back with that same pageFrom.
        Bundle bundle = new Bundle();
        bundle.putString("url", "vip_city_location_page");
        HashMap hashMap = new HashMap();
        hashMap.put("pageFrom", "feed_center");
        bundle.putSerializable("url_param", hashMap);
        bundle.putString("flutterview_transparency_mode", "transparent");
        ARouter.getInstance().build("/app/flutter").with(bundle).navigation();
        // Stores -1 under the daily pop key, so onPageSelected never shows the pop again for this
        // user.
        PreferenceCache.getInstance().put("vip_location_pop_feed_show" + this.currentUid, -1L);
    }

    /**
     * Reads the four fragment fields, so it must run after initEvents creates them. Discover is
     * marked visible and every list tab starts deselected; onPageSelected then sets the real
     * selection.
     */
    private Fragment[] createTabFragments() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23539, new Class[0], Fragment[].class);
        if (result.isSupported) {
            return (Fragment[]) result.result;
        } else if (VchatCloundConfig.INSTANCE.isFeedNewsExp1()) {
            Fragment[] fragmentArr = new Fragment[4];
            fragmentArr[0] = this.followFragment;
            fragmentArr[1] = this.discoverFragment;
            fragmentArr[2] = this.sameCityFragment;
            fragmentArr[3] = this.newsFragment;
            this.discoverFragment.setFragmentsVisible(true);
            this.followFragment.setTabSelected(false);
            this.newsFragment.setTabSelected(false);
            this.sameCityFragment.setTabSelected(false);
            return fragmentArr;
        } else {
            Fragment[] fragmentArr2 = new Fragment[3];
            fragmentArr2[0] = this.discoverFragment;
            fragmentArr2[1] = this.followFragment;
            fragmentArr2[2] = this.sameCityFragment;
            this.discoverFragment.setFragmentsVisible(true);
            this.followFragment.setTabSelected(false);
            this.sameCityFragment.setTabSelected(false);
            return fragmentArr2;
        }
    }

    /**
     * Sets the follow tab's badge to the given flag and asks that tab to handle a follow request.
     * The cast holds because both layouts place a FeedListFragment at the chosen index.
     */
    public void onHomeVisibilityChanged(boolean z) {
        if (PatchProxy.proxy(new Object[]{new Byte(z ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 23540, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        if (VchatCloundConfig.INSTANCE.isFeedNewsExp1()) {
            updateTabBadge(0, z);
            // The count check stops getItem from being asked for a position the adapter does not
            // have.
            if (this.pagerAdapter.getCount() > 0) {
                ((FeedListFragment) this.pagerAdapter.getItem(0)).onFollowRequested();
            }
        } else {
            updateTabBadge(1, z);
            if (this.pagerAdapter.getCount() > 1) {
                ((FeedListFragment) this.pagerAdapter.getItem(1)).onFollowRequested();
            }
        }
    }

    /**
     * Showing requires the tab's title to equal the first title in the title list. Hiding needs no
     * title check. If reading the title throws, the badge is set to the flag directly.
     */
    private void updateTabBadge(int i, boolean z) {
        if (!PatchProxy.proxy(new Object[]{new Integer(i), new Byte(z ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 23541, new Class[]{Integer.TYPE, Boolean.TYPE}, Void.TYPE).isSupported && this.tabIndicator != null) {
            try {
                if (z) {
                    if ("关注".equals(this.tabIndicator.getTabTitle(i))) {
                        this.tabIndicator.setBadgeVisible(i, true);
                    }
                } else {
                    this.tabIndicator.setBadgeVisible(i, false);
                }
            } catch (Exception e) {
                this.tabIndicator.setBadgeVisible(i, z);
            }
        }
    }

    /**
     * Records the index first, so a call made before the adapter exists can be applied again from
     * onActivityCreated.
     */
    public void setTabIndex(int i) {
        if (!PatchProxy.proxy(new Object[]{new Integer(i)}, this, changeQuickRedirect, false, 23542, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            try {
                this.pendingTabIndex = i;
                if (this.pagerAdapter != null) {
                    // An index above the page count falls back to index 1.
                    if (i <= this.pagerAdapter.getCount()) {
                        this.viewPager.setCurrentItem(i, true);
                    } else {
                        this.viewPager.setCurrentItem(1, true);
                    }
                    if (FeatureSwitch.INSTANCE.isFeatureEnabled()) {
                        VLog.debug("pushk", "tabIndex=" + i);
                    }
                } else if (FeatureSwitch.INSTANCE.isFeatureEnabled()) {
                    VLog.debug("pushk", "adapter=空");
                }
                // Index 0 is never passed to the indicator here; only indexes above 0 move it
                // directly.
                if (this.tabIndicator != null && this.pendingTabIndex > 0) {
                    this.tabIndicator.setCurrentIndex(this.pendingTabIndex);
                }
            } catch (Exception e) {
                if (FeatureSwitch.INSTANCE.isFeatureEnabled()) {
                    VLog.debug("pushk", "setTabIndex=出错");
                }
                // Any exception is printed and swallowed, so a failed switch leaves the current
                // tab unchanged.
                e.printStackTrace();
            }
        }
    }

    /**
     * Same steps as setTabIndex but without storing a pending index; used once from initEvents.
     */
    private void setDefaultTabIndex(int i) {
        if (!PatchProxy.proxy(new Object[]{new Integer(i)}, this, changeQuickRedirect, false, 23543, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            try {
                if (this.pagerAdapter != null) {
                    if (i <= this.pagerAdapter.getCount()) {
                        this.viewPager.setCurrentItem(i, true);
                    } else {
                        this.viewPager.setCurrentItem(1, true);
                    }
                    if (FeatureSwitch.INSTANCE.isFeatureEnabled()) {
                        VLog.debug("DefaultIndex", "tabIndex=" + i);
                    }
                } else if (FeatureSwitch.INSTANCE.isFeatureEnabled()) {
                    VLog.debug("DefaultIndex", "adapter=空");
                }
                if (this.tabIndicator != null && i > 0) {
                    this.tabIndicator.setCurrentIndex(i);
                }
            } catch (Exception e) {
                if (FeatureSwitch.INSTANCE.isFeatureEnabled()) {
                    VLog.debug("DefaultIndex", "setTabIndex=出错");
                }
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        if (!PatchProxy.proxy(new Object[]{bundle}, this, changeQuickRedirect, false, 23544, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            super.onActivityCreated(bundle);
            // Applies a tab requested before this point again, now that the activity exists.
            if (-1 != this.pendingTabIndex) {
                setTabIndex(this.pendingTabIndex);
            }
        }
    }

    @Override
    public void onVisible() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23545, new Class[0], Void.TYPE).isSupported) {
            reportCurrentPage();
            // Same-city work runs only when that tab is current and its fragment exists.
            if (this.currentTabIndex == 2 && this.sameCityFragment != null) {
                refreshVipState();
                this.sameCityFragment.onSameCityVisible();
                if (this.tabIndicator != null) {
                    this.tabIndicator.postDelayed(new Runnable() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void run() {
                            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23577, new Class[0], Void.TYPE).isSupported) {
                                return;
                            }
                            // Checked again after the one-second delay, so no highlight happens if
                            // the user left the tab meanwhile.
                            if (HomeFeedFragment.this.currentTabIndex == 2) {
                                HomeFeedFragment.this.tabIndicator.highlightTab(2);
                            }
                        }
                    }, 1000);
                }
            }
        }
    }

    @Override
    public void onRetry() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23546, new Class[0], Void.TYPE).isSupported) {
            super.onRetry();
            reportCurrentPage();
            // The same-city fragment is told false when location services are off or any location
            // permission is missing, and true only when both are in place.
            if (!FeedPermissionHelper.INSTANCE.isLocationEnabled(this.context) || !PermissionUtils.hasPermissions(this.context, PermissionConstants.locationPermissions)) {
                this.sameCityFragment.requestLocationPermission(false);
            } else {
                this.sameCityFragment.requestLocationPermission(true);
            }
            if (this.currentTabIndex == 2 && this.sameCityFragment != null) {
                if (this.tabIndicator != null) {
                    this.tabIndicator.postDelayed(new Runnable() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void run() {
                            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23578, new Class[0], Void.TYPE).isSupported) {
                                return;
                            }
                            // Checked again for the same reason as in onVisible.
                            if (HomeFeedFragment.this.currentTabIndex == 2) {
                                HomeFeedFragment.this.tabIndicator.highlightTab(2);
                            }
                        }
                    }, 1000);
                }
                refreshVipState();
            }
        }
    }

    private void refreshVipState() {
        // Does nothing unless the VIP state changed since the last check.
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23547, new Class[0], Void.TYPE).isSupported && this.lastVip != VipHelper.INSTANCE.isVip()) {
            // Only a change from VIP to non-VIP resets tab 2 to its default title at 44dp and
            // clears the fragment's city with an empty string; a change to VIP only updates the
            // stored state.
            if (this.lastVip) {
                int dp2px = DensityUtil.dp2px(AppEnvironment.context, 44.0f);
                this.tabIndicator.updateTabText(2, "同城", dp2px);
                if (this.sameCityFragment != null) {
                    this.sameCityFragment.onCityChanged("");
                }
            }
            this.lastVip = VipHelper.INSTANCE.isVip();
        }
    }

    private void reportCurrentPage() {
        // Needs both the pager and the adapter; with either one null, nothing is recorded.
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23548, new Class[0], Void.TYPE).isSupported && this.viewPager != null && this.pagerAdapter != null) {
            if (this.pagerAdapter.getFragments() != null) {
                int currentItem = this.viewPager.getCurrentItem();
                // The length check keeps a current item beyond the fragment array from being read.
                if (this.pagerAdapter.getFragments().length > currentItem) {
                    Fragment fragment = this.pagerAdapter.getFragments()[currentItem];
                    // Fragments are matched by identity. Discover reports through its own method;
                    // the other tabs record a page-source code.
                    if (fragment == this.followFragment) {
                        PageSourceTracker.INSTANCE.recordPageSource(PageSourceTracker.INSTANCE.createPageSourceInfo(4));
                    } else if (fragment == this.discoverFragment) {
                        this.discoverFragment.reportCurrentTab();
                    } else if (fragment == this.newsFragment) {
                        PageSourceTracker.INSTANCE.recordPageSource(PageSourceTracker.INSTANCE.createPageSourceInfo(26));
                    } else if (fragment == this.sameCityFragment) {
                        PageSourceTracker.INSTANCE.recordPageSource(PageSourceTracker.INSTANCE.createPageSourceInfo(28));
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // Releases the three subscribers registered in initData, in the same order.
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23549, new Class[0], Void.TYPE).isSupported) {
            super.onDestroy();
            this.notifyStateSubscriber.unregister();
            this.indexSubscriber.unregister();
            this.countSubscriber.unregister();
        }
    }

    /**
     * Returns the recommend type until onPageSelected first runs, then the type of the selected
     * tab.
     */
    public FeedShowPageType getShowPageType() {
        return this.showPageType;
    }

    /**
     * A true flag restores the default skin; false applies the service skin, which still does
     * nothing unless the service skin is available and enabled.
     */
    private SkinStateSubscriber notifyStateSubscriber = new SkinStateSubscriber() {
        public static ChangeQuickRedirect changeQuickRedirect;


        public void onEventMainThread(SkinStateEvent skinStateEvent) {
            if (PatchProxy.proxy(new Object[]{skinStateEvent}, this, changeQuickRedirect, false, 23562, new Class[]{SkinStateEvent.class}, Void.TYPE).isSupported) {
                return;
            }
            super.onEventMainThread(skinStateEvent);
            if (skinStateEvent.getFlag()) {
                HomeFeedFragment.this.applyDefaultSkin();
            } else {
                HomeFeedFragment.this.applyServiceSkin();
            }
        }
    };

    /**
     * Mirrors the unread notification count: the dot is shown only for a count above 0, and the
     * number is updated every time.
     */
    private FeedNotifyCountSubscriber indexSubscriber = new FeedNotifyCountSubscriber() {
        public static ChangeQuickRedirect changeQuickRedirect;


        public void onEventMainThread(IndexEvent indexEvent) {
            boolean z = true;
            if (PatchProxy.proxy(new Object[]{indexEvent}, this, changeQuickRedirect, false, 23564, new Class[]{IndexEvent.class}, Void.TYPE).isSupported) {
                return;
            }
            RedDotCountFrameLayout redDotView = HomeFeedFragment.this.notifyRedDotView;
            if (indexEvent.getIndex() <= 0) {
                z = false;
            }
            redDotView.setEnableRedDot(z);
            HomeFeedFragment.this.notifyRedDotView.setCount(indexEvent.getIndex());
        }
    };

    /**
     * Passes each count event's value to the send-progress view.
     */
    private FeedSendProgressSubscriber countSubscriber = new FeedSendProgressSubscriber() {
        public static ChangeQuickRedirect changeQuickRedirect;


        public void onEventMainThread(CountEvent countEvent) {
            if (PatchProxy.proxy(new Object[]{countEvent}, this, changeQuickRedirect, false, 23566, new Class[]{CountEvent.class}, Void.TYPE).isSupported) {
                return;
            }
            HomeFeedFragment.this.sendProgressView.updateState(countEvent.getCount());
        }
    };
    @AutoInjected
    private VipInfoSubscriber vipSubscriber = new VipInfoSubscriber() {
        public static ChangeQuickRedirect changeQuickRedirect;


        public void onEventMainThread(VipInfoEvent vipInfoEvent) {
            if (PatchProxy.proxy(new Object[]{vipInfoEvent}, this, changeQuickRedirect, false, 23568, new Class[]{VipInfoEvent.class}, Void.TYPE).isSupported) {
                return;
            }
            if (vipInfoEvent.getVipInfo().getVipMemberResp() != null && Boolean.FALSE.equals(vipInfoEvent.getVipInfo().getVipMemberResp().getHashVipMember())) {
                HomeFeedFragment.this.refreshVipState();
            }
        }
    };
    @AutoInjected
    FlutterCitySelectSubscriber citySelectSubscriber = new FlutterCitySelectSubscriber() {
        public static ChangeQuickRedirect changeQuickRedirect;


        public void onEventMainThread(FlutterCitySelectEvent flutterCitySelectEvent) {
            if (!PatchProxy.proxy(new Object[]{flutterCitySelectEvent}, this, changeQuickRedirect, false, 23570, new Class[]{FlutterCitySelectEvent.class}, Void.TYPE).isSupported && !TextFormatUtils.isNullOrEmpty(flutterCitySelectEvent.getCityName()) && !TextFormatUtils.isNullOrEmpty(flutterCitySelectEvent.getPageFrom())) {
                if (!TextUtils.equals(flutterCitySelectEvent.getPageFrom(), "feed_center")) {
                    return;
                }
                // Names of two characters or fewer keep the fixed 44dp width; longer names pass -2
                // instead. A three-character name therefore gets -2.
                int dp2px = DensityUtil.dp2px(AppEnvironment.context, 44.0f);
                if (flutterCitySelectEvent.getCityName().length() > 2) {
                    dp2px = -2;
                }
                if (HomeFeedFragment.this.viewPager != null) {
                    int currentItem = HomeFeedFragment.this.viewPager.getCurrentItem();
                    // The title of the pager's current item is replaced, but the same-city
                    // fragment hears of the new city only when tab 2 is current.
                    HomeFeedFragment.this.tabIndicator.updateTabText(currentItem, flutterCitySelectEvent.getCityName(), dp2px);
                    if (HomeFeedFragment.this.currentTabIndex == 2 && HomeFeedFragment.this.sameCityFragment != null) {
                        HomeFeedFragment.this.sameCityFragment.onCityChanged(flutterCitySelectEvent.getCityName());
                    }
                }
            }
        }
    };
    /**
     * Initialized to empty when the fragment is built and set in initEvents; it suffixes the
     * unread-count and pop preference keys per user.
     */
    private String currentUid = "";
}
