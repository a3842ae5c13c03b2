/*
 * Drives a home "discover" screen: a pager of HomeRoomFragment pages whose tabs come from the
 * server, shown either in a MyTabLayout or a horizontal RecyclerView depending on the remote
 * config flag, plus an optional broadcast strip and a search entry. initEvents wires the pager,
 * both tab views and the adapters, then calls loadTabs. loadTabs picks a start index and hands the
 * list to applyTabs, which rebuilds the pages and fills the shared lists field, so pager position
 * i always matches lists.get(i). getTabIndex and loadTabs share pendingTabType, so a tab asked for
 * before the tabs arrive is selected once they load. The static appBarCollapsed flag lets the app
 * bar's scroll state turn pull-to-refresh on the visible page on or off.
 */
package com.talvetra.vchat.module_room.home.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.talvetra.vchat.app.common.VchatCloundConfig;
import com.talvetra.vchat.app.common.base.BaseFragment;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.base.net.ResponseCallback;
import com.talvetra.vchat.bb.common.base.net.NetRequests;
import com.talvetra.vchat.bb.common.entity.BroadcastInfo;
import com.talvetra.vchat.bb.common.entity.RoomRecommendBackgroundBean;
import com.talvetra.vchat.bb.common.adapter.TabPagerAdapter;
import com.talvetra.vchat.bb.common.factory.ServiceLocator;
import com.talvetra.vchat.bb.common.service.LocationLogHelper;
import com.talvetra.vchat.bb.common.util.collection.ListUtil;
import com.talvetra.vchat.chat.common.util.PageSourceTracker;
import com.talvetra.vchat.bb.common.widget.MyTabLayout;
import com.talvetra.vchat.module_room.activity.RoomActivity;
import com.talvetra.vchat.module_room.adapter.MakeFriendTabAdapter;
import com.talvetra.vchat.module_room.api.service.RoomTabbarApi;
import com.talvetra.vchat.module_room.entity.CustomRoomTagListBean;
import com.talvetra.vchat.module_room.entity.HomeRoomTabbar;
import com.talvetra.vchat.module_room.entity.ListsEntity;
import com.talvetra.vchat.module_room.entity.MakeFriendTabEntity;
import com.talvetra.vchat.module_room.eventcenter.listeners.RoomEventSubscriberAW;
import com.talvetra.vchat.module_room.home.ActionCooldownCache;
import com.talvetra.vchat.module_room.home.ChatLoveMatchViewHelper;
import com.talvetra.vchat.module_room.home.entity.HomeBackgroundEntity;
import com.talvetra.vchat.module_room.RoomCreateCallback;
import com.talvetra.vchat.module_room.R;
import com.talvetra.vchat.module_room.view.SearchBroadcastItemView;
import com.talvetra.vchat.module_room.PushOptions;
import com.talvetra.vchat.module_room.eventcenter.event.RoomKickEvent;
import com.talvetra.vchat.module_room.model.BroadcastApi;
import com.talvetra.vchat.roomlink.room.api.response.CreatAndJoinRoomResponse;
import com.talvetra.vchat.satistics.log.RecommendLog;
import com.talvetra.vchat.satistics.log.RoomEventLogger;
import com.talvetra.vchat.satistics.log.BrocastLogger;
import com.talvetra.vchat.satistics.log.RoomLog3;
import com.talvetra.vchat.framework.log.VLog;
import com.talvetra.vchat.util.DoubleClickInterceptor;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 首页发现
 */
public class HomeNewRoomFragment extends BaseFragment implements RoomCreateCallback {

    private ViewPager viewPager;
    private MyTabLayout tabLayout;
    /**
     * Only one of tabRecyclerView and tabLayout is visible at a time; applyTabs picks which from
     * the remote config flag, but both are always filled.
     */
    private RecyclerView tabRecyclerView;
    private LinearLayoutManager tabLayoutManager;
    private TabPagerAdapter pagerAdapter;
    private MakeFriendTabAdapter tabAdapter;

    private AppBarLayout appBarLayout;
    private int currentPage = 0;
    /**
     * Tab entries in pager order, so the same index reads the type or name of the page shown; null
     * until applyTabs runs.
     */
    private List<ListsEntity> lists;
    private SearchBroadcastItemView broadcastView;
    private LinearLayout searchMoreLayout;
    private View broadcastTitle;
    /**
     * Background entities restored from saved state by restoreBackgrounds and written back in
     * onSaveInstanceState through their originData.
     */
    private HomeBackgroundEntity homeBackground;
    private HomeBackgroundEntity scenesBackground;
    /**
     * Latest tag settings from loadCustomTags; onRoomCreated reads openCheckStatus from it, and a
     * failed reload keeps the previous value.
     */
    private CustomRoomTagListBean customRoomTags;
    private View broadcastLayout;

    @Override
    public void initArguments(Bundle bundle) { }

    //动画状态（用来判定是否恢复刷新droplistview）
    public static boolean appBarCollapsed = false;


    @Override
    public void initData() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The subscriber is built when the field initialises, so it already exists here; onDestroy
        // unregisters it.
        roomEventSubscriber.register();
    }

    @Override
    public void onContentViewBound(View view) {
        super.onContentViewBound(view);
        appBarLayout = view.findViewById(R.id.v_app_bar);
        viewPager = view.findViewById(R.id.home_view_pager);
        tabLayout = view.findViewById(R.id.room_tab_layout);
        tabRecyclerView = view.findViewById(R.id.room_new_tab_layout);
        broadcastView = view.findViewById(R.id.siv_broadcast_view);
        searchMoreLayout = view.findViewById(R.id.ll_more_search);
        broadcastTitle = view.findViewById(R.id.tv_broadcast_title);
        broadcastLayout = view.findViewById(R.id.broadcast_layout);
        // With the flag on, the broadcast block starts visible and loadBroadcasts then keeps or
        // hides it based on the result; with it off, nothing is requested.
        if (VchatCloundConfig.INSTANCE.isRoomNewRecommendEnabled()) {
            broadcastLayout.setVisibility(View.VISIBLE);
            broadcastTitle.setVisibility(View.GONE);
            loadBroadcasts();
        } else {
            broadcastLayout.setVisibility(View.GONE);
        }

        // An offset of 0 means the app bar is fully expanded. Refresh on the current page is
        // toggled only on a change of state, e.g. expanded to collapsed calls
        // setTouchRefreshDisabled(true) once and later offsets are ignored until the bar is back
        // at 0.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (getCurrentRoomFragment() == null) {
                    return;
                }
                if (verticalOffset == 0) {
                    if (appBarCollapsed) {
                        getCurrentRoomFragment().setTouchRefreshDisabled(false);
                    }
                    appBarCollapsed = false;
                } else {
                    if (!appBarCollapsed) {
                        getCurrentRoomFragment().setTouchRefreshDisabled(true);
                    }
                    appBarCollapsed = true;
                }
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        restoreBackgrounds(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_new_room;
    }

    @Override
    public void refreshData() {

    }

    /**
     * The double-click guard drops a repeated tap before logging and routing to the broadcast
     * search screen.
     */
    private static void onSearchClick(View view) {
        if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
            return;
        }
        BrocastLogger.INSTANCE.clickBrocastCardMore();
        //跳转查找推荐
        ARouter.getInstance().build("/room_module/searchUserBroadcastActivity").navigation();
    }

    /**
     * Runs the full activation sequence for a newly selected page: show, refresh its room type
     * cache, then mark it selected.
     */
    private void refreshRoomFragment(HomeRoomFragment roomFragment) {

        if (roomFragment == null) {
            return;
        }
        roomFragment.onTabShow();
        roomFragment.updateRoomTypeCache(true);
        roomFragment.onTabSelected();
    }

    /**
     * Lighter than refreshRoomFragment: it only calls onTabShow on the current page.
     */
    public void refreshCurrentTab() {
        // getRoomFragment uses the adapter's cached fragment, the same lookup that
        // getCurrentRoomFragment uses.
        HomeRoomFragment roomFragment = getRoomFragment(context, viewPager.getCurrentItem());
        if (roomFragment != null) {
            roomFragment.onTabShow();
        }
    }

    /**
     * Delegates to the visible page's own dialog, unlike onRoomCreateStarted, which uses the base
     * fragment's dialog.
     */
    public void showLoadingDialog() {
        if (getCurrentRoomFragment() != null) {
            getCurrentRoomFragment().showLoadingDialog();
        }
    }
    /**
     * Any failure or empty response falls back to applyTabs(null, 1). The fallback has one tab, so
     * the pager count is 1, scrollTo 1 fails the bound check in applyTabs and the pager stays on
     * page 0.
     */
    private void loadTabs() {
        final FragmentActivity activity = getActivity();
        NetRequests.subscribe3(activity, ServiceLocator.instance.createDefaultService(RoomTabbarApi.class).getTopBar(VchatCloundConfig.INSTANCE.getRoomNewRecommend()), new ResponseCallback<HomeRoomTabbar>() {
            @Override
            public void onSuccess(VchatResponse<HomeRoomTabbar> response) {
                if (response.getData() == null || response.getData().getLists() == null || response.getData().getLists().isEmpty()) {
                    //服务端返回空，显示前端兜底tab
                    applyTabs(null,1);
                    return;
                }
                lists = response.getData().getLists();
                // Stays -1 when no entry is marked default; applyTabs treats -1 as "do not move
                // the pager".
                int index = -1;

                // A type recorded earlier by getTabIndex, e.g. from selectTabByType, takes
                // precedence over the server default. lists is already set, so getTabIndex
                // resolves it this time, and the pending value is then cleared so it is used only
                // once.
                if(TextUtils.isEmpty(pendingTabType)){
                    // 没有指定target,返回默认的index
                    for (ListsEntity entity : response.getData().getLists()) {
                        if (entity != null) {
                            // The first non-null entry whose default equals 1 wins; its type goes
                            // through getTabIndex, so an empty type resolves to the "recommend"
                            // tab.
                            if (entity.getDefault() != null && entity.getDefault() == 1) {
                                index = getTabIndex(entity.getType());
                                break;

                            }
                        }
                    }
                }else {
                    //有指定的target ，返回指定的index
                    index = getTabIndex( pendingTabType);
                    pendingTabType = "";
                }
                applyTabs(response.getData().getLists(), index);
            }

            @Override
            public void onFailure(String msg) {
                //显示兜底tab
                applyTabs(null,1);

            }

            @Override
            public void onError() {
                //显示兜底tab
                applyTabs(null,1);
            }

            @Override
            public void onFailure(VchatResponse<HomeRoomTabbar> response) {
                //显示兜底tab
                applyTabs(null,1);

            }

        });
    }

    /**
     * Called from both onVisible and onResume, so the tags are fetched again each time the page
     * returns; only a non-null payload replaces customRoomTags.
     */
    private void loadCustomTags(){
        final FragmentActivity activity = getActivity();

        NetRequests.subscribe3(activity,ServiceLocator.instance.createDefaultService(RoomTabbarApi.class).getCustomTags(),new ResponseCallback<CustomRoomTagListBean>() {
            @Override
            public void onSuccess(VchatResponse<CustomRoomTagListBean> response) {
                if (response.getData() != null) {
                    //获取成功
                    customRoomTags = response.getData();
                }
            }

            @Override
            public void onFailure(String msg) {

            }

        });
    }

    /**
     * On success the block is shown only when the list has items, otherwise it is hidden. Also
     * re-run on each RoomKickEvent while the config flag is on.
     */
    private void loadBroadcasts() {
        NetRequests.subscribe3(getActivity(),ServiceLocator.instance.createDefaultService(BroadcastApi.class).queryBroadcasts("100"),new ResponseCallback<List<BroadcastInfo>>() {
            @Override
            public void onSuccess(VchatResponse<List<BroadcastInfo>> response) {
                if (!ListUtil.isListEmpty(response.getData())) {
                    //获取成功
                    broadcastLayout.setVisibility(View.VISIBLE);
                    broadcastView.setBroadListData(response.getData());
                } else {
                    broadcastLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(String msg) {

                broadcastView.setVisibility(View.GONE);
            }
        });
    }

    //需要指定跳转的tab type
    private String pendingTabType;

    /**
     * Returns null when the pager or adapter is missing, when the current item is past the page
     * count, or when the adapter has no HomeRoomFragment cached at that position, so callers must
     * check for null.
     */
    public HomeRoomFragment getCurrentRoomFragment() {
        if (viewPager == null || pagerAdapter == null || viewPager.getCurrentItem() >= pagerAdapter.getCount()) {
            return null;
        }
        int position = viewPager.getCurrentItem();
        Fragment fragment = pagerAdapter.getCachedFragment(position);
        if (fragment instanceof HomeRoomFragment) {
            return (HomeRoomFragment) fragment;
        }
        return null;
    }

    /**
     * Same position-based lookup as getCurrentRoomFragment, but for any index and with an extra
     * empty-pages check.
     */
    public HomeRoomFragment getRoomFragment(Context context, int index) {
        if (pagerAdapter == null || index >= pagerAdapter.getCount()) {
            return null;
        }
        FragmentPagerItems pages = pagerAdapter.getPages();
        if (pages.isEmpty()) {
            return null;
        }
        // The adapter's cached fragment for the same index is used, so the lookup stays
        // position-based and returns the displayed page.
        Fragment fragment = pagerAdapter.getCachedFragment(index);
        if (fragment instanceof HomeRoomFragment) {
            return (HomeRoomFragment) fragment;
        }
        return null;

    }


    /**
     * When tabs are not loaded yet, getTabIndex returns -1 and records the type, so nothing moves
     * now and loadTabs jumps to it later.
     */
    public void selectTabByType(String type){
        int index  = getTabIndex(type);
        if(viewPager!=null && pagerAdapter!=null && index>=0 && index<pagerAdapter.getCount()){
            viewPager.setCurrentItem(index,false);
        }

    }


    /**
     * Resolves a tab type to its pager index. Empty means "recommend". With lists of types [hot,
     * recommend, game], "recommend" gives 1, and a type not in the list gives 0, not -1.
     */
    public int getTabIndex(String type){
        if (TextUtils.isEmpty(type)) {
            //默认是推荐tab
            type = "recommend";
        }
        VLog.d("pushk", "getScrollToRecommendPageIndex" + type);
        // -1 is returned only in this branch, meaning the tabs have not arrived; the type is kept
        // in pendingTabType for loadTabs.
        if (lists == null || lists.isEmpty() || viewPager == null) {
            //记录下需要跳转的type，服务端返回tab后再跳转
            pendingTabType = type;
            VLog.d("pushk", "tabBarList =null" + type);
            return -1;
        } else {
            //这里已经更新了tab
            int index = 0;
            for (int i = 0; i < lists.size(); i++) {
                if (type.equals(lists.get(i).getType())) {
                    index = i;
                    break;
                }
            }
            return index;
        }

    }
    @Override
    public void initEvents() {
        // Clearing first keeps initEvents from stacking duplicate listeners if it runs again.
        viewPager.clearOnPageChangeListeners();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                VLog.debug("onPageSelected", position + "");
                // The pager drives everything here: refresh the page, highlight the RecyclerView
                // tab, then log with the type and name at the same index of lists.
                currentPage = position;
                HomeRoomFragment roomFragment = getRoomFragment(context, currentPage);
                if (roomFragment != null) {
                    refreshRoomFragment(roomFragment);
                }
                tabAdapter.selectTab(position);
                if (tabRecyclerView != null && tabLayoutManager != null) {
                    int first = tabLayoutManager.findFirstCompletelyVisibleItemPosition();
                    int last = tabLayoutManager.findLastCompletelyVisibleItemPosition();
                    // Scrolls the tab strip only when the selected tab is outside the fully
                    // visible range. A -1 from either find call means no item is fully visible, so
                    // the scroll is skipped; e.g. with tabs 2..5 fully visible, selecting 7
                    // scrolls, selecting 4 does not.
                    if (last >= 0 && first >= 0 && (position < first || position > last)) {
                        tabRecyclerView.scrollToPosition(position);
                    }
                }
                RoomLog3.INSTANCE.logRoomTabClick(lists.get(position).getType());
                RecommendLog.recommendRoom(lists.get(position).getType());
                //pv埋点
                LocationLogHelper.INSTANCE.setSubTab(getCurrentName());
                if(lists !=null && position<lists.size() && lists.get(position)!=null) {
                    RoomEventLogger.instance.logRoomAllShow(lists.get(position).getName());
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

        });
        // Keeps the MyTabLayout indicator in step with pager swipes; the RecyclerView strip is
        // synced in onPageSelected instead.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        pagerAdapter = new TabPagerAdapter(context, getChildFragmentManager());
        tabAdapter = new MakeFriendTabAdapter();

        // A tap in the RecyclerView strip only moves the pager without animation; the highlight
        // and logging follow from onPageSelected.
        tabAdapter.setListener(new MakeFriendTabAdapter.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int position) {
                if (viewPager != null) {
                    viewPager.setCurrentItem(position, false);
                }
            }
        });
        viewPager.setAdapter(pagerAdapter);
        tabLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        tabRecyclerView.setLayoutManager(tabLayoutManager);
        tabRecyclerView.setAdapter(tabAdapter);
        tabLayout.setTabIndicatorWrapWidthHeight(true);
        tabLayout.setTabBgDrawbleRes(R.drawable.tab_indicator_bottom_arc);
        tabLayout.setUnSelectedTextColor(R.color.color_40_percent_000000);
        tabLayout.setSelectedTextColor(R.color.profile_color_242323);

        // Used only for click logging; the tab type is read from lists at the same position.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                RecommendLog.chatroomClassificationCardClick(lists.get(tab.getPosition()).getType(), String.valueOf(tab.getPosition()));
            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

        });
        // Tabs are requested last, after the adapters exist, because applyTabs writes into
        // pagerAdapter and tabAdapter.
        searchMoreLayout.setOnClickListener(view -> onSearchClick(view));


        loadTabs();

    }

    /**
     * Rebuilds every tab-driven view from tabList. A null or empty list becomes a single
     * "recommend" tab, and scrollTo is applied only when it is within 0 to count-1.
     */
    private void applyTabs(List<ListsEntity> tabList,int scrollTo) {


        if (tabList == null || tabList.isEmpty()) {
            //前端兜底tab
            tabList = new ArrayList<>();
            tabList.add(new ListsEntity("",  "","","发现", 0,  "recommend", 0));
        }
        // Must be assigned before the pages are built, because the page-change callbacks and
        // getTabIndex index into lists by pager position.
        lists = tabList;

        //tab显示区开关
        if (VchatCloundConfig.INSTANCE.isRoomNewRecommendEnabled()) {
            tabRecyclerView.setVisibility(View.VISIBLE);
            tabLayout.setVisibility(View.GONE);
        } else {
            tabRecyclerView.setVisibility(View.GONE);
            tabLayout.setVisibility(View.VISIBLE);
        }

        List<MakeFriendTabEntity> list = new ArrayList<>();
        for (ListsEntity entity : tabList) {
            if (entity == null) {
                continue;
            }
            MakeFriendTabEntity bean = new MakeFriendTabEntity();
            bean.setName(entity.getName());
            // Identity comparison: only the first entry starts highlighted in the RecyclerView
            // strip, whatever index the pager is later moved to.
            bean.setSelected(entity == tabList.get(0));
            list.add(bean);
            String key = entity.getType();
            if (key != null && !TextUtils.isEmpty(key)) {
                // Each tab type gets its cooldown timestamp reset to 0 and its flag to false;
                // entries with an empty type are skipped.
                ActionCooldownCache.INSTANCE.getRecentTimestamps().put(key, 0L);
                ActionCooldownCache.INSTANCE.getFlags().put(key, false);
            }
        }

        // Errors while building titles are caught here, so the strip data and the pages below are
        // still set up.
        try {
            ArrayList<String> titles = new ArrayList<>();
            //add tabs
            for (int i = 0; i < tabList.size(); i++) {
                titles.add(tabList.get(i).getName());
            }
            //建立关联
            tabLayout.setupTabs(titles, viewPager);
            //pv埋点
            LocationLogHelper.INSTANCE.setSubTab(tabList.get(0).getName());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The strip entries leave out null tab entries, while the titles and pages below are built
        // from every index of tabList.
        tabAdapter.getTabs().addAll(list);

        try {
            FragmentPagerItems pages = new FragmentPagerItems(context);
            for (int i = 0; i < tabList.size(); i++) {
                Bundle bundle = new Bundle();
                ListsEntity entity = tabList.get(i);
                // Each page learns its tab from the "type" and "name" arguments in its bundle.
                bundle.putString("type", entity.getType());
                bundle.putString("name", entity.getName());
                pages.add(FragmentPagerItem.of(entity.getName(), HomeRoomFragment.class, bundle));
            }
            pagerAdapter.setPages(pages);
            pagerAdapter.notifyDataSetChanged();
            //滑动到指定page
            if (scrollTo < pagerAdapter.getCount() && scrollTo >= 0) {
                // Skips setCurrentItem when already on that page, which would not fire
                // onPageSelected anyway.
                if (viewPager.getCurrentItem() != scrollTo) {
                    viewPager.setCurrentItem(scrollTo, false);
                }
            }

        } catch (Exception e) {

        }
    }

    /**
     * Returns "" rather than null when anything needed is missing or the current index has no
     * entry, so callers can compare it directly.
     */
    public String getCurrentType() {
        //防止空指针
        if (viewPager == null || pagerAdapter == null
                || lists == null || lists.isEmpty()
                || viewPager.getCurrentItem() >= lists.size()
                || lists.get(viewPager.getCurrentItem()) == null) {
            return "";
        }
        return lists.get(viewPager.getCurrentItem()).getType();
    }

    public String getCurrentName() {
        if (viewPager == null || pagerAdapter == null
                || lists == null || lists.isEmpty()
                || viewPager.getCurrentItem() >= lists.size()
                || lists.get(viewPager.getCurrentItem()) == null) {
            return "";
        }
        return lists.get(viewPager.getCurrentItem()).getName();
    }

    /**
     * Tolerates the "" from getCurrentType, which simply compares as false.
     */
    public boolean isRecommendTab(){
        return TextUtils.equals(getCurrentType(), "recommend");
    }

    @Override
    public void onRoomCreateStarted() {
        // Uses the base fragment's dialog rather than this class's showLoadingDialog, so it works
        // even when no page is cached.
        super.showLoadingDialog();
    }

    @Override
    public void onRoomCreated(CreatAndJoinRoomResponse response) {
        // A room shown as a floating window is released before the new room screen opens.
        if (PushOptions.getInstance().isRoomFloatShowing()) {
            RoomActivity.releaseRoom();
        }
        hideLoadingDialog();
        // The response travels to RoomActivity through this static field, not the intent; the
        // bundle carries only the optional create flag.
        CreatAndJoinRoomResponse.mInstance=response;
        Intent intent = new Intent(getActivity(), RoomActivity.class);
        Bundle bundle = new Bundle();
        if (customRoomTags != null) {
            // The create flag is added only when tags have loaded and openCheckStatus equals 1;
            // with null tags the bundle stays empty.
            if (customRoomTags.openCheckStatus == 1) {
                bundle.putBoolean("bundle_key_4_is_create", true);
            }
        }
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onDismissed() {
        hideLoadingDialog();
    }


    @Override
    public void onVisible() {
        // isAdded guards against forwarding visibility before the fragment is attached.
        if (isAdded() && getCurrentRoomFragment() != null) {
            getCurrentRoomFragment().onVisible();
        }
        recordHomePageSource();

        loadCustomTags();
    }

    @Override
    public void onResume() {
        super.onResume();
        loadCustomTags();
    }

    @Override
    public void onRetry() {
        recordHomePageSource();
    }
    private void recordHomePageSource() {
        // Records page source 3 on both onVisible and onRetry.
        PageSourceTracker.INSTANCE.recordPageSource(PageSourceTracker.INSTANCE.createPageSourceInfo(3));
    }

    public void refreshCurrentRoom() {
        if (getCurrentRoomFragment()!=null) {
            // Starts the refresh indicator on the visible page only; a missing page is ignored.
            getCurrentRoomFragment().setRefreshing(true);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the serializable originData is stored; restoreBackgrounds turns it back into
        // entities.
        if (homeBackground != null) {
            outState.putSerializable("HomeBackgroundData", homeBackground.originData);
        }
        if (scenesBackground != null) {
            outState.putSerializable("ScenesBackgroundData", scenesBackground.originData);
        }
    }

    /**
     * Called from onActivityCreated. A saved value is used only if it is a
     * RoomRecommendBackgroundBean and the field is still null, so a background already set is not
     * overwritten.
     */
    private void restoreBackgrounds(@Nullable Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        Serializable homeData = savedInstanceState.getSerializable("HomeBackgroundData");
        if (homeData instanceof RoomRecommendBackgroundBean && homeBackground == null) {
            homeBackground = HomeRoomFragment.toBackgroundEntity((RoomRecommendBackgroundBean) homeData);
        }
        Serializable sceneData = savedInstanceState.getSerializable("ScenesBackgroundData");
        if (sceneData instanceof RoomRecommendBackgroundBean && scenesBackground == null) {
            scenesBackground = HomeRoomFragment.toBackgroundEntity((RoomRecommendBackgroundBean) sceneData);
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (roomEventSubscriber != null) {
            roomEventSubscriber.unregister();
        }
        // The collapse flag is static, so it is reset here or the next instance would start with a
        // stale state and skip its first refresh toggle.
        appBarCollapsed = false;
        ChatLoveMatchViewHelper.instance.clearCache();
    }

    /**
     * Reacts to room kick events on the main thread; a null event is ignored after the parent
     * handler runs, and broadcasts reload only while the config flag is on.
     */
    private RoomEventSubscriberAW<RoomKickEvent> roomEventSubscriber = new RoomEventSubscriberAW<RoomKickEvent>() {

        @Override
        public void onEventMainThread(RoomKickEvent event) {

            super.onEventMainThread(event);
            if (null == event) {
                return;
            }
            if (VchatCloundConfig.INSTANCE.isRoomNewRecommendEnabled()) {
                loadBroadcasts();
            }
        }
    };
}
