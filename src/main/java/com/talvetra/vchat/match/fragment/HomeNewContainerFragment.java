/*
 * Hosts the matching home screen as a pager of up to three child pages: HomeNewRootFragment,
 * HomeNewMatchVoiceFragment and HomeNewMatchPlayFragment. A cached tab code sets how many pages
 * there are and their order, and a cached tab-name list supplies the titles. initEvents does all
 * setup in one pass. It reuses or creates the three children, builds matching title and fragment
 * arrays, wires the pager and tab indicator, selects initialTab and loads the top icons. Later
 * lifecycle, retry, permission, visibility and loading calls go only to the child at the pager's
 * current index, found by identity. A skin event subscriber, registered in onCreate and removed in
 * onDestroy, switches the top icons between skin images and bundled defaults.
 */
package com.talvetra.vchat.match.fragment;


import com.talvetra.vchat.match.R;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.talvetra.vchat.bb.common.appconfigv2.AppConfigCache;
import com.talvetra.vchat.bb.common.appconfigv2.api.response.AppConfig1009DataItem;
import com.talvetra.vchat.app.common.base.BaseFragment;
import com.talvetra.vchat.bb.common.entity.SVIPSkinEntity;
import com.talvetra.vchat.app.common.event.BooleanEvent06;
import com.talvetra.vchat.bb.common.service.ServiceManager;
import com.talvetra.vchat.bb.common.subscriber.EventSubscriber5;
import com.talvetra.vchat.chat.common.util.PageSourceTracker;
import com.talvetra.vchat.bb.common.widget.TabIndicatorLayout;
import com.talvetra.vchat.framework.AppEnvironment;
import com.talvetra.vchat.framework.event.BaseEvent;
import com.talvetra.vchat.framework.util.ScreenUtil;
import com.talvetra.vchat.framework.util.PreferenceCache;
import com.talvetra.vchat.framework.util.TextFormatUtils;
import com.talvetra.vchat.framework.util.DateUtil;
import com.talvetra.vchat.match.adapter.ArrayListPagerAdapter;
import com.talvetra.vchat.satistics.log.SocialEventLog;
import com.talvetra.vchat.satistics.log.SvipLog;
import com.talvetra.vchat.util.DoubleClickInterceptor;
import com.meldatra.login.api.AccountHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 匹配首页容器
 */
public class HomeNewContainerFragment extends BaseFragment {

    /** 首页默认显示的Tab索引 */
    public static int initialTab = 0;

    private ViewPager viewPager;
    private TabIndicatorLayout tabIndicator;
    private ArrayListPagerAdapter pagerAdapter;

    /**
     * The three child pages. initEvents fills each field with a fragment restored by the child
     * FragmentManager when there is one, or else with a new instance, so after initEvents none of
     * them is null. rootFragment sits at pager index 0 in every tab layout that buildTabFragments
     * produces.
     */
    private HomeNewRootFragment rootFragment;
    private HomeNewMatchVoiceFragment voiceFragment;
    private HomeNewMatchPlayFragment playFragment;

    /**
     * rootContainer receives the notch or status bar padding. svipBgView and the two icons are
     * Glide targets when a skin is active, and setDefaultImages resets them to bundled drawables.
     */
    private ViewGroup rootContainer;
    private ImageView taskCenterIcon;
    private ImageView changeSkinIcon;
    private ImageView svipBgView;

    @Override
    public int getLayoutId() {
        return R.layout.match_home_new_container;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts until onDestroy, so skin events are delivered for the whole life of
        // the fragment, not only while its view exists.
        eventSubscriber.register();
    }

    @Override
    public void onContentViewBound(View rootView) {
        super.onContentViewBound(rootView);
        rootContainer = rootView.findViewById(R.id.home_new_root_container);
        viewPager = rootView.findViewById(R.id.home_new_container_view_pager);
        tabIndicator = rootView.findViewById(R.id.htv_toggle);
        taskCenterIcon = rootView.findViewById(R.id.match_task_center);
        changeSkinIcon = rootView.findViewById(R.id.match_change_skin);
        svipBgView = rootView.findViewById(R.id.iv_svip_bg);
    }

    @Override
    public void initArguments(Bundle arguments) {
    }

    @Override
    public void initView() {
        applyTopPadding();
    }

    @Override
    public void initEvents() {


        // After recreation, the child manager may already hold the children from the previous
        // instance, and initEvents recovers them here before building the pager.
        FragmentManager fragmentManager = getChildFragmentManager();
        List<Fragment> fragments = fragmentManager.getFragments();

        if (!fragments.isEmpty()) {
            for (Fragment fragment : fragments) {
                try {
                    // Clearing the private Fragment.mTag means a later add of the same instance is
                    // not checked against its old tag. The fragment is then removed.
                    Field mTag = Fragment.class.getDeclaredField("mTag");
                    mTag.setAccessible(true);
                    mTag.set(fragment, null);
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.remove(fragment);
                    transaction.commit();
                    // Runs the removal synchronously, so each restored child is fully detached
                    // before the pager adapter adds it again further down.
                    fragmentManager.executePendingTransactions();
                } catch (NoSuchFieldException | IllegalAccessException e) {
                    e.printStackTrace();
                }

                // Each restored child is captured whether or not the reflection step succeeded, so
                // its object state carries over. If two children share a type, the last one wins.
                if (fragment instanceof HomeNewRootFragment) {
                    rootFragment = (HomeNewRootFragment) fragment;
                } else if (fragment instanceof HomeNewMatchVoiceFragment) {
                    voiceFragment = (HomeNewMatchVoiceFragment) fragment;
                } else if (fragment instanceof HomeNewMatchPlayFragment) {
                    playFragment = (HomeNewMatchPlayFragment) fragment;
                }
            }
        }


        // A child the manager did not restore is created fresh here, so all three fields are set
        // before the arrays are built.
        if (rootFragment == null) {
            rootFragment = new HomeNewRootFragment();
        }
        if (voiceFragment == null) {
            voiceFragment = new HomeNewMatchVoiceFragment();
        }
        if (playFragment == null) {
            playFragment = new HomeNewMatchPlayFragment();
        }

        // The key is built from the user id, so each account keeps its own timestamp.
        // The tab test exposure is logged at most once per gap of more than one day. A missing
        // timestamp counts as never logged, so it logs and stores the current time.
        Long aLong = PreferenceCache.getInstance().getJson("sp_key_homepage_tab_test_type" + AccountHelper.getSelfUserId(), Long.class);
        if (aLong == null || DateUtil.daysBetween((long) aLong, System.currentTimeMillis()) > 1) {
            PreferenceCache.getInstance().putJson("sp_key_homepage_tab_test_type" + AccountHelper.getSelfUserId(), System.currentTimeMillis());
            // The timestamp above is stored even when the 1008 config is missing. In that case
            // nothing is logged until the next window more than a day later.
            if (AppConfigCache.INSTANCE.getAppConfig1008Data() != null) {
                SvipLog.INSTANCE.showHomepageTabTest(AppConfigCache.INSTANCE.getAppConfig1008Data().getTabCode());
            }
        }

        // 构建Tab标题和Fragment
        ArrayList<String> tabTitles = buildTabTitles();

        // 设置ViewPager
        pagerAdapter = new ArrayListPagerAdapter(fragmentManager, buildTabFragments(), tabTitles);
        // With at most three pages, a limit of 2 keeps every page attached from any index. For
        // example, from index 0 both index 1 and index 2 stay alive, so children keep their state
        // while off screen.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(pagerAdapter);

        // Tab切换监听
        viewPager.clearOnPageChangeListeners();
        // clearOnPageChangeListeners above leaves this as the only listener on the pager, whatever
        // was attached before.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(final int position) {
                // Logs whenever index 1 is selected. This runs before the guard, whichever
                // fragment the current tab layout puts at that index.
                if (position == 1) {
                    SocialEventLog.INSTANCE.logTabVoiceShow();
                }

                // Drops selections that fall outside the adapter's fragment array. For example,
                // position 2 with a two-page layout returns here.
                if (viewPager == null || pagerAdapter == null || pagerAdapter.getFragments() == null || pagerAdapter.getFragments().length == 0 || position >= pagerAdapter.getFragments().length) {
                    return;
                }
                final Fragment fragment = pagerAdapter.getFragments()[position];
                if (fragment == null) {
                    return;
                }

                // Entering the root or voice page also calls onInvisible on the play page.
                // Selecting the play page only refreshes its current page.
                if (rootFragment != null && fragment == rootFragment) {
                    rootFragment.showLoadingDialog();
                    if (playFragment != null) {
                        playFragment.onInvisible();
                    }
                } else if (voiceFragment != null && fragment == voiceFragment) {
                    voiceFragment.refreshAndReportExposure();
                    if (playFragment != null) {
                        playFragment.onInvisible();
                    }
                } else if (playFragment != null && fragment == playFragment) {
                    playFragment.refreshCurrentPage();
                }
            }
        });

        // 设置TabIndicator
        tabIndicator.setSelectedHighLightBg(false);
        // The indicator is bound to the pager after the adapter is set, so it can read the page
        // titles. Tab labels are created as plain TextViews by createTabTextView.
        tabIndicator.setupViewPager(viewPager);
        tabIndicator.setOnItemTextViewCreateListener(HomeNewContainerFragment::createTabTextView);

        // 选中指定Tab
        selectPage(initialTab);

        // When starting on index 1, the voice log and loading dialog are triggered here in
        // addition to the selectPage call above.
        if (initialTab == 1) {
            SocialEventLog.INSTANCE.logTabVoiceShow();
            if (voiceFragment != null) {
                voiceFragment.showLoadingDialog();
            }
        }

        // 签到领奖点击
        taskCenterIcon.setOnClickListener(this::onTaskCenterClick);
        changeSkinIcon.setOnClickListener(HomeNewContainerFragment::openMembershipPage);
        // Loads skin icons only when a skin entity and a current skin id both exist. Otherwise the
        // layout's own images stay.
        checkSkinConfig();
    }

    /**
     * Ignores the tab index and returns an unstyled TextView, so every tab label starts identical.
     */
    private static TextView createTabTextView(Context context, int index) {
        return new TextView(context);
    }

    private void onTaskCenterClick(View v) {
        // A repeated click caught by the interceptor does nothing.
        if (!DoubleClickInterceptor.isNoDoubleClick(v)) {
            return;
        }
        // 签到领奖
        if (ServiceManager.gotoHelperService != null) {
            // The target comes from rootFragment's activity button goto. Nothing opens if the goto
            // helper service is absent or the goto string is empty.
            if (rootFragment != null && !TextUtils.isEmpty(rootFragment.getActivityButtonGoto())) {
                ServiceManager.gotoHelperService.gotoPage(context, rootFragment.getActivityButtonGoto());
            }
        }
    }

    /**
     * Opens the membership theme web page through ARouter. The bundle turns off the web title and
     * carries the page URL. It reads no fragment state, so it can be static.
     */
    private static void openMembershipPage(View v) {
        // 会员换肤页面
        Bundle bundle = new Bundle();
        bundle.putBoolean("bundle_key_4_web_title_need", false);
        String url;
        // isSvipSkinEnabled picks between the two fixed URLs. A missing init helper service falls
        // through to the second one.
        if (ServiceManager.mAppInitHelperService != null && ServiceManager.mAppInitHelperService.isSvipSkinEnabled()) {
            // 测试环境
            url = "https://test-web.example/pages/membership.html?_ui_mode=2&inner_source=my_profile_mine#/theme";
        } else {
            // 一线环境
            url = "https://web.example/pages/membership.html?_ui_mode=2&inner_source=my_profile_mine#/theme";
        }
        bundle.putString("bundle_key_4_web_url", url);
        // Navigates to the in-app web page route with left push animations. The URL and title flag
        // reach it through the bundle.
        ARouter.getInstance()
                .build("/app/webPage/web")
                .with(bundle)
                .withTransition(R.anim.bbc_push_left_in, R.anim.bbc_push_left_out)
                .navigation();
    }

    @Override
    public void initData() {
    }

    @Override
    public void onInvisible() {
        // Returns when the view has not been bound, because the pager field is still null then.
        if (viewPager == null) {
            return;
        }
        // The guard shared by all forwarding methods. It returns when there is no adapter or
        // fragment array, or when the current item is past the array end. For example, current
        // item 1 with a one-page array of length 1 stops here.
        if (pagerAdapter == null || pagerAdapter.getFragments() == null || pagerAdapter.getFragments().length == 0 || viewPager.getCurrentItem() >= pagerAdapter.getFragments().length) {
            return;
        }
        final Fragment fragment = pagerAdapter.getFragments()[viewPager.getCurrentItem()];
        if (fragment == null) {
            return;
        }
        // Matching is by identity against the three fields, so only the visible child is notified.
        if (rootFragment != null && fragment == rootFragment) {
            rootFragment.onInvisible();
        }
        if (voiceFragment != null && fragment == voiceFragment) {
            voiceFragment.onInvisible();
        }
        if (playFragment != null && fragment == playFragment) {
            playFragment.onInvisible();
        }
    }

    /**
     * Callers may pass any index. Exceptions from the pager or indicator are caught and printed.
     */
    public void selectPage(int page) {
        try {
            if (pagerAdapter != null) {
                // Clamps only the upper end. For example, page 2 in a one-tab layout becomes
                // min(2, 0) = 0. Negative values pass through unchanged.
                page = Math.min(page, pagerAdapter.getCount() - 1);
                viewPager.setCurrentItem(page, false);
            }
            // When pagerAdapter is still null, the indicator gets the unclamped page.
            if (tabIndicator != null) {
                tabIndicator.setCurrentIndex(page);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs once during initEvents. Later skin changes arrive through eventSubscriber.
     */
    private void checkSkinConfig() {
        if (ServiceManager.mAppInitHelperService != null && ServiceManager.mAppInitHelperService.getSvipSkinEntity() != null) {
            if (!TextFormatUtils.isNullOrEmpty(ServiceManager.mAppInitHelperService.getCurrentSkinId())) {
                loadTopIcons();
            }
        }

    }

    /**
     * Repeats the skin checks from checkSkinConfig because eventSubscriber can also call it.
     */
    private void loadTopIcons() {

        // A null context means the fragment is not attached, and Glide.with needs one.
        if (getContext() == null) {
            return;
        }

        if (ServiceManager.mAppInitHelperService == null || ServiceManager.mAppInitHelperService.getSvipSkinEntity() == null || TextFormatUtils.isNullOrEmpty(ServiceManager.mAppInitHelperService.getCurrentSkinId())) {
            return;
        }

        SVIPSkinEntity skinEntity = ServiceManager.mAppInitHelperService.getSvipSkinEntity();

        // The background and the two icons are each loaded only when their part of the skin entity
        // exists. A missing part leaves that view as it was.
        if (skinEntity.getTab_top_bg() != null) {
            Glide.with(getContext())
                    .load(skinEntity.getTab_top_bg().getHome_top_bg())
                    .into(svipBgView);
        }

        if (skinEntity.getHome_top_icon() != null) {
            Glide.with(getContext())
                    .load(skinEntity.getHome_top_icon().getHome_change_skin_icon())
                    .into(changeSkinIcon);

            Glide.with(getContext())
                    .load(skinEntity.getHome_top_icon().getHome_sign_reward_icon())
                    .into(taskCenterIcon);
        }
    }

    /**
     * Restores the bundled drawables for the background and both icons. This is used when the skin
     * event flag is true.
     */
    private void setDefaultImages() {
        svipBgView.setImageResource(R.drawable.bbc_home_bg);
        changeSkinIcon.setImageResource(R.drawable.icon_home_new_container_change_skin);
        taskCenterIcon.setImageResource(R.drawable.icon_home_new_container_task_center);
    }

    /**
     * Moves both the outer pager and rootFragment's own pages to index 0.
     */
    public void resetToFirstPage() {
        selectPage(0);
        if (rootFragment != null) {
            rootFragment.selectPage(0);
        }
    }

    /**
     * Same current-page guard as onInvisible. Only the visible child reloads.
     */
    @Override
    public void refreshData() {
        if (viewPager == null) {
            return;
        }
        if (pagerAdapter == null || pagerAdapter.getFragments() == null || pagerAdapter.getFragments().length == 0 || viewPager.getCurrentItem() >= pagerAdapter.getFragments().length) {
            return;
        }
        final Fragment fragment = pagerAdapter.getFragments()[viewPager.getCurrentItem()];
        if (fragment == null) {
            return;
        }
        if (rootFragment != null && fragment == rootFragment) {
            rootFragment.refreshData();
        }
        if (voiceFragment != null && fragment == voiceFragment) {
            voiceFragment.refreshData();
        }
        if (playFragment != null && fragment == playFragment) {
            playFragment.refreshData();
        }
    }

    /**
     * Forwards visibility only to the child on screen, so hidden pages do not react to the
     * container becoming visible.
     */
    @Override
    public void onVisible() {
        if (viewPager == null) {
            return;
        }
        if (pagerAdapter == null || pagerAdapter.getFragments() == null || pagerAdapter.getFragments().length == 0 || viewPager.getCurrentItem() >= pagerAdapter.getFragments().length) {
            return;
        }
        final Fragment fragment = pagerAdapter.getFragments()[viewPager.getCurrentItem()];
        if (fragment == null) {
            return;
        }

        if (rootFragment != null && fragment == rootFragment) {
            rootFragment.onVisible();
        }
        if (voiceFragment != null && fragment == voiceFragment) {
            voiceFragment.onVisible();
        }
        if (playFragment != null && fragment == playFragment) {
            playFragment.onVisible();
        }
    }

    @Override
    public void onRetry() {
        // The page source is recorded before the guards, so it is logged even when no child gets
        // the retry.
        PageSourceTracker.INSTANCE.recordPageSource(PageSourceTracker.INSTANCE.createPageSourceInfo(2));
        if (viewPager == null) {
            return;
        }
        if (pagerAdapter == null || pagerAdapter.getFragments() == null || pagerAdapter.getFragments().length == 0 || viewPager.getCurrentItem() >= pagerAdapter.getFragments().length) {
            return;
        }
        final Fragment fragment = pagerAdapter.getFragments()[viewPager.getCurrentItem()];
        if (fragment == null) {
            return;
        }
        if (rootFragment != null && fragment == rootFragment) {
            rootFragment.onRetry();
        }
        if (voiceFragment != null && fragment == voiceFragment) {
            voiceFragment.onRetry();
        }
        if (playFragment != null && fragment == playFragment) {
            playFragment.onRetry();
        }
    }

    /**
     * Permission results go only to the current child. onPermissionsResult is a separate entry
     * that targets only the root page.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (viewPager == null) {
            return;
        }
        if (pagerAdapter == null || pagerAdapter.getFragments() == null || pagerAdapter.getFragments().length == 0 || viewPager.getCurrentItem() >= pagerAdapter.getFragments().length) {
            return;
        }
        final Fragment fragment = pagerAdapter.getFragments()[viewPager.getCurrentItem()];
        if (fragment == null) {
            return;
        }
        if (rootFragment != null && fragment == rootFragment) {
            rootFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        if (voiceFragment != null && fragment == voiceFragment) {
            voiceFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        if (playFragment != null && fragment == playFragment) {
            playFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Each child takes the flag through a differently named method: onLoveMatchUpdate,
     * setUserVisible or onVisibilityChanged.
     */
    public void dispatchVisibleChanged(boolean visible) {
        if (viewPager == null) {
            return;
        }
        if (pagerAdapter == null || pagerAdapter.getFragments() == null || pagerAdapter.getFragments().length == 0 || viewPager.getCurrentItem() >= pagerAdapter.getFragments().length) {
            return;
        }
        final Fragment fragment = pagerAdapter.getFragments()[viewPager.getCurrentItem()];
        if (fragment == null) {
            return;
        }
        if (rootFragment != null && fragment == rootFragment) {
            rootFragment.onLoveMatchUpdate(visible);
        }
        if (voiceFragment != null && fragment == voiceFragment) {
            voiceFragment.setUserVisible(visible);
        }
        if (playFragment != null && fragment == playFragment) {
            playFragment.onVisibilityChanged(visible);
        }
    }

    /**
     * Sets only rootFragment's love-match check state, whichever page is current.
     */
    public void setRootVisible(boolean visible) {
        if (rootFragment != null) {
            rootFragment.setLoveMatchChecked(visible);
        }
    }

    /**
     * Each child handles a loading request in its own way: the root refreshes, the voice page
     * resets and refreshes, and the play page shows its dialog.
     */
    public void showLoadingDialog() {
        if (viewPager == null) {
            return;
        }
        if (pagerAdapter == null || pagerAdapter.getFragments() == null || pagerAdapter.getFragments().length == 0 || viewPager.getCurrentItem() >= pagerAdapter.getFragments().length) {
            return;
        }
        final Fragment fragment = pagerAdapter.getFragments()[viewPager.getCurrentItem()];
        if (fragment == null) {
            return;
        }
        if (rootFragment != null && fragment == rootFragment) {
            rootFragment.onRefreshRequested();
        }
        if (voiceFragment != null && fragment == voiceFragment) {
            voiceFragment.resetAndRefresh();
        }
        if (playFragment != null && fragment == playFragment) {
            playFragment.showLoadingDialog();
        }

    }

    /**
     * Adds top padding so content starts below a notch or, when no notch height is reported, below
     * the status bar.
     */
    private void applyTopPadding() {
        int notchHeight = ScreenUtil.INSTANCE.getNotchHeight(AppEnvironment.context);
        // A notch height of zero or less means none was found, so the status bar height is used
        // instead.
        if (notchHeight <= 0) {
            notchHeight = ScreenUtil.INSTANCE.getStatusHeight(AppEnvironment.context);
        }
        rootContainer.setPadding(0, notchHeight, 0, 0);
    }

    /**
     * Titles must line up with buildTabFragments entry for entry, because the adapter pairs them
     * by index.
     */
    private ArrayList<String> buildTabTitles() {

        ArrayList<String> titles = new ArrayList<>();
        List<AppConfig1009DataItem> appConfig1009Data = AppConfigCache.INSTANCE.getAppConfig1009Data();

        // With no tab code, all three titles are built. Each one is taken from the 1009 list at
        // index 0, 1 or 2, or from a built-in fallback when the list is too short.
        if (AppConfigCache.INSTANCE.getAppConfig1008Data() == null || AppConfigCache.INSTANCE.getAppConfig1008Data().getTabCode() == null) {
            if (appConfig1009Data == null || appConfig1009Data.isEmpty()) {
                titles.add("找朋友");
            } else {
                titles.add(appConfig1009Data.get(0).getTabName());
            }
            if (appConfig1009Data == null || appConfig1009Data.size() <= 1) {
                titles.add("听声音");
            } else {
                titles.add(appConfig1009Data.get(1).getTabName());
            }
            if (appConfig1009Data == null || appConfig1009Data.size() <= 2) {
                titles.add("一起玩");
            } else {
                titles.add(appConfig1009Data.get(2).getTabName());
            }
            return titles;
        }

        // List indexes are fixed per page type, not per tab position. For example, with tab code 2
        // and a two-item list, the second title reads index 2, which is missing, so the fallback
        // is used.
        if (AppConfigCache.INSTANCE.getAppConfig1008Data().getTabCode() == 3) {
            if (appConfig1009Data == null || appConfig1009Data.isEmpty()) {
                titles.add("找朋友");
            } else {
                titles.add(appConfig1009Data.get(0).getTabName());
            }
        } else if (AppConfigCache.INSTANCE.getAppConfig1008Data().getTabCode() == 1) {
            if (appConfig1009Data == null || appConfig1009Data.isEmpty()) {
                titles.add("找朋友");
            } else {
                titles.add(appConfig1009Data.get(0).getTabName());
            }
            if (appConfig1009Data == null || appConfig1009Data.size() <= 1) {
                titles.add("听声音");
            } else {
                titles.add(appConfig1009Data.get(1).getTabName());
            }
        } else if (AppConfigCache.INSTANCE.getAppConfig1008Data().getTabCode() == 2) {
            if (appConfig1009Data == null || appConfig1009Data.isEmpty()) {
                titles.add("找朋友");
            } else {
                titles.add(appConfig1009Data.get(0).getTabName());
            }
            if (appConfig1009Data == null || appConfig1009Data.size() <= 2) {
                titles.add("一起玩");
            } else {
                titles.add(appConfig1009Data.get(2).getTabName());
            }
        } else {
            if (appConfig1009Data == null || appConfig1009Data.isEmpty()) {
                titles.add("找朋友");
            } else {
                titles.add(appConfig1009Data.get(0).getTabName());
            }

            if (appConfig1009Data == null || appConfig1009Data.size() <= 1) {
                titles.add("听声音");
            } else {
                titles.add(appConfig1009Data.get(1).getTabName());
            }

            if (appConfig1009Data == null || appConfig1009Data.size() <= 2) {
                titles.add("一起玩");
            } else {
                titles.add(appConfig1009Data.get(2).getTabName());
            }
        }
        return titles;
    }

    /**
     * Returns the children in pager order, always with rootFragment first. Tab code 3 gives one
     * page, codes 1 and 2 give two pages, and any other code, or a missing one, gives three.
     */
    private BaseFragment[] buildTabFragments() {

        if (AppConfigCache.INSTANCE.getAppConfig1008Data() == null || AppConfigCache.INSTANCE.getAppConfig1008Data().getTabCode() == null) {
            return new BaseFragment[]{rootFragment, voiceFragment, playFragment};
        }

        BaseFragment[] baseFragments;
        if (AppConfigCache.INSTANCE.getAppConfig1008Data().getTabCode() == 3) {
            // The array size is chosen first so it matches the title count from buildTabTitles for
            // the same code.
            baseFragments = new BaseFragment[1];
        } else if (AppConfigCache.INSTANCE.getAppConfig1008Data().getTabCode() == 1 || AppConfigCache.INSTANCE.getAppConfig1008Data().getTabCode() == 2) {
            baseFragments = new BaseFragment[2];
        } else {
            baseFragments = new BaseFragment[3];
        }
        // The fields are non-null here because initEvents sets them before building the arrays.
        baseFragments[0] = rootFragment;
        if (AppConfigCache.INSTANCE.getAppConfig1008Data().getTabCode() == 3) {
            //找朋友
        } else if (AppConfigCache.INSTANCE.getAppConfig1008Data().getTabCode() == 1) {
            baseFragments[1] = voiceFragment;
        } else if (AppConfigCache.INSTANCE.getAppConfig1008Data().getTabCode() == 2) {
            baseFragments[1] = playFragment;
        } else {
            baseFragments[1] = voiceFragment;
            baseFragments[2] = playFragment;
        }
        return baseFragments;
    }

    /**
     * A true flag restores the default images. A false flag reloads skin images, subject to the
     * checks in loadTopIcons.
     */
    private EventSubscriber5 eventSubscriber = new EventSubscriber5() {
        @Override
        public void onEventMainThread(BooleanEvent06 event) {
            super.onEventMainThread(event);
            if (event.getFlag()) {
                setDefaultImages();
            } else {
                loadTopIcons();
            }
        }
    };

    /**
     * Unregisters the subscriber that was registered in onCreate.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        eventSubscriber.unregister();
    }

    /**
     * Forwards only while index 0, which always holds rootFragment, is showing. Results that
     * arrive on other pages are dropped.
     */
    public void onPermissionsResult(int requestCode, String[] perms, int[] grantResults) {
        if (rootFragment != null && viewPager != null && viewPager.getCurrentItem() == 0) {
            rootFragment.onRequestPermissionsResult(requestCode, perms, grantResults);
        }
    }
}
