/*
 * Hosts the make-friend room list: it fetches a tab bar from RoomTabbarApi, builds one
 * MakeFriendSubFragment page per tab in a ViewPager, and shows either a MyTabLayout or a
 * horizontal RecyclerView tab strip depending on VchatCloundConfig. initEvents wires the pager,
 * both tab widgets and their adapters, then calls loadTabs, and every outcome of that request ends
 * in showTabs. A tab type asked for before the tabs arrive is parked in pendingTabType and applied
 * once they load. Calls for the visible page go to the pager's cached fragment, and collapsing the
 * app bar turns touch refresh off there through the static isAppBarScrolled flag. As a
 * RoomCreateCallback it shows a loading dialog while a room is created and then opens
 * RoomActivity.
 */
package com.talvetra.vchat.module_room.home.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.talvetra.imageloader.module.GlideManagers;
import com.talvetra.vchat.app.common.VchatCloundConfig;
import com.talvetra.vchat.bb.common.adapter.TabPagerAdapter;
import com.talvetra.vchat.app.common.base.BaseFragment;
import com.talvetra.vchat.bb.common.base.net.NetRequests;
import com.talvetra.vchat.bb.common.base.net.ResponseCallback;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.entity.RoomRecommendBackgroundBean;
import com.talvetra.vchat.bb.common.factory.ServiceLocator;
import com.talvetra.vchat.bb.common.service.LocationLogHelper;
import com.talvetra.vchat.bb.common.service.ServiceManager;
import com.talvetra.vchat.chat.common.util.PageSourceTracker;
import com.talvetra.vchat.bb.common.widget.MyTabLayout;
import com.talvetra.vchat.framework.log.VLog;
import com.talvetra.vchat.framework.util.TextFormatUtils;
import com.talvetra.vchat.module_room.RoomCreateCallback;
import com.talvetra.vchat.module_room.PushOptions;
import com.talvetra.vchat.module_room.R;
import com.talvetra.vchat.module_room.activity.RoomActivity;
import com.talvetra.vchat.module_room.adapter.MakeFriendTabAdapter;
import com.talvetra.vchat.module_room.api.service.RoomTabbarApi;
import com.talvetra.vchat.module_room.entity.CustomRoomTagListBean;
import com.talvetra.vchat.module_room.entity.HomeRoomTabbar;
import com.talvetra.vchat.module_room.entity.ListsEntity;
import com.talvetra.vchat.module_room.entity.MakeFriendTabEntity;
import com.talvetra.vchat.module_room.home.ActionCooldownCache;
import com.talvetra.vchat.module_room.home.ChatLoveMatchViewHelper;
import com.talvetra.vchat.module_room.home.entity.HomeBackgroundEntity;
import com.talvetra.vchat.roomlink.room.api.response.CreatAndJoinRoomResponse;
import com.talvetra.vchat.satistics.log.RecommendLog;
import com.talvetra.vchat.satistics.log.RoomEventLogger;
import com.talvetra.vchat.satistics.log.RoomLog3;
import com.talvetra.vchat.satistics.log.SvipLog;
import com.talvetra.vchat.util.DoubleClickInterceptor;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Each method first passes its arguments to PatchProxy.proxy; when the returned result
 * isSupported, the method returns at once, with the proxied result where it has a return value,
 * and its own body does not run.
 */
public class MakeFriendRoomFragment extends BaseFragment implements RoomCreateCallback {
    /**
     * Handed to every PatchProxy.proxy call in this class; each anonymous listener below declares
     * its own field of the same name for its own calls.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private ViewPager viewPager;
    private MyTabLayout tabLayout;
    private TabPagerAdapter pagerAdapter;

    private RecyclerView newTabRecyclerView;
    private MakeFriendTabAdapter tabAdapter;
    /**
     * Tab list that pager positions index into; showTabs builds the pager pages, the MyTabLayout
     * titles and the RecyclerView strip from it in the same order, so one position means the same
     * tab in all three.
     */
    private List<ListsEntity> tabEntities;
    /**
     * Written by onPageSelected with the newly selected position before that page's fragment is
     * looked up.
     */
    private int currentPageIndex = 0;

    private ImageView rankBgView;

    /**
     * Saved to instance state through its originData and restored in onActivityCreated; a restore
     * fills it only while it is still null.
     */
    private HomeBackgroundEntity homeBackgroundEntity;

    private HomeBackgroundEntity scenesBackgroundEntity;
    // Tab type requested before the tab list was loaded
    private String pendingTabType;
    private AppBarLayout appBarLayout;
    /**
     * Static, so one value is shared by every instance; true while the app bar is offset from
     * fully expanded, and onDestroy sets it back to false.
     */
    public static boolean isAppBarScrolled;

    /**
     * Last tag list the server returned; it stays null until the first successful request and is
     * read in onRoomCreated.
     */
    private CustomRoomTagListBean roomTagList;

    /**
     * Forwards to the visible page's own dialog and does nothing while no page is cached;
     * onRoomCreateStarted calls the base class version instead so the dialog belongs to this
     * fragment.
     */
    public void showLoadingDialog() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 50344, new Class[0], Void.TYPE).isSupported || getCurrentSubFragment() == null) {
            return;
        }
        getCurrentSubFragment().showLoadingDialog();
    }

    /**
     * Gives "" whenever the name cannot be read safely, for example with two tabs and the pager at
     * item 2, or before loadTabs has filled tabEntities.
     */
    public String getCurrentTabName() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 50346, new Class[0], String.class);
        return proxy.isSupported ? (String) proxy.result : (this.viewPager == null || this.pagerAdapter == null || this.tabEntities == null || this.tabEntities.isEmpty() || this.viewPager.getCurrentItem() >= this.tabEntities.size() || this.tabEntities.get(this.viewPager.getCurrentItem()) == null) ? "" : this.tabEntities.get(this.viewPager.getCurrentItem()).getName();
    }

    /**
     * Returns null until initEvents has created pagerAdapter, and also while the adapter holds no
     * fragment for the current item yet.
     */
    public MakeFriendSubFragment getCurrentSubFragment() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 50347, new Class[0], MakeFriendSubFragment.class);
        if (proxy.isSupported) {
            return (MakeFriendSubFragment) proxy.result;
        }
        // Guards the lookup: the current item must be below the adapter's page count, which is 0
        // before showTabs sets pages.
        if (this.viewPager != null && this.pagerAdapter != null && this.viewPager.getCurrentItem() < this.pagerAdapter.getCount()) {
            int currentItem = this.viewPager.getCurrentItem();
            Fragment fragment = this.pagerAdapter.getCachedFragment(currentItem);
            return fragment instanceof MakeFriendSubFragment ? (MakeFriendSubFragment) fragment : null;
        }
        return null;
    }

    /**
     * Despite its name this creates nothing; it returns the cached MakeFriendSubFragment at index
     * i, or null when there is no adapter, i is not below the page count, no pages are set, or
     * that page is not cached.
     */
    public MakeFriendSubFragment createSubFragment(Context context, int i) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, new Integer(i)}, this, changeQuickRedirect, false, 50348, new Class[]{Context.class, Integer.TYPE}, MakeFriendSubFragment.class);
        if (proxy.isSupported) {
            return (MakeFriendSubFragment) proxy.result;
        }
        if (this.pagerAdapter != null && i < this.pagerAdapter.getCount()) {
            FragmentPagerItems pages = this.pagerAdapter.getPages();
            if (!pages.isEmpty()) {
                // This asks the adapter for the fragment it already holds at index i, so calls
                // reach the page that the pager actually shows.
                Fragment instantiate = this.pagerAdapter.getCachedFragment(i);
                if (instantiate instanceof MakeFriendSubFragment) {
                    return (MakeFriendSubFragment) instantiate;
                }
            }
        }
        return null;
    }

    /**
     * Linear search on ListsEntity.getType(); with types [recommend, sing, game], "game" gives 2,
     * an unknown type gives 0, and a null or empty type is read as "recommend" and gives 0.
     */
    public int findTabIndexByType(String str) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, 50349, new Class[]{String.class}, Integer.TYPE);
        if (proxy.isSupported) {
            return ((Integer) proxy.result).intValue();
        }
        if (TextUtils.isEmpty(str)) {
            str = "recommend";
        }
        VLog.error("pushk", "getScrollToRecommendPageIndex" + str);
        int i = 0;
        // Before tabs exist the type is kept in pendingTabType and -1 is returned; loadTabs
        // applies the parked type once the list arrives.
        if (this.tabEntities == null || this.tabEntities.isEmpty() || this.viewPager == null) {
            this.pendingTabType = str;
            VLog.error("pushk", "tabBarList =null" + str);
            return -1;
        }
        // The first match wins; running off the end resets i to 0, so an unknown type falls back
        // to the first tab rather than -1.
        while (true) {
            if (i >= this.tabEntities.size()) {
                i = 0;
                break;
            } else if (str.equals(this.tabEntities.get(i).getType())) {
                break;
            } else {
                i++;
            }
        }
        return i;
    }

    @Override
    public void onContentViewBound(View view) {
        // Binds the views that initEvents and showTabs use, so it must run before them; the offset
        // listener then reports app bar movement to the visible page.
        if (!PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 50350, new Class[]{View.class}, Void.TYPE).isSupported) {
            super.onContentViewBound(view);
            this.viewPager = (ViewPager) view.findViewById(R.id.home_view_pager);
            this.tabLayout = (MyTabLayout) view.findViewById(R.id.room_tab_layout);
            this.newTabRecyclerView = (RecyclerView) view.findViewById(R.id.room_new_tab_layout);
            this.rankBgView = (ImageView) view.findViewById(R.id.iv_rank_bg);
            this.appBarLayout = (AppBarLayout) view.findViewById(R.id.v_app_bar);
            this.appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                    if (!PatchProxy.proxy(new Object[]{appBarLayout, new Integer(i)}, this, changeQuickRedirect, false, 50373, new Class[]{AppBarLayout.class, Integer.TYPE}, Void.TYPE).isSupported) {
                        MakeFriendSubFragment currentSubFragment = MakeFriendRoomFragment.this.getCurrentSubFragment();
                        // An offset of 0 means the bar is fully expanded. The flag makes each
                        // change act once: moving from 0 to -40 disables touch refresh, a further
                        // -80 changes nothing, and returning to 0 enables it again. The flag is
                        // updated even when no page is cached, and that page then gets no call.
                        if (i == 0) {
                            if (MakeFriendRoomFragment.isAppBarScrolled && currentSubFragment != null) {
                                // getCurrentSubFragment() can be null before the pages are cached,
                                // so it is checked before use.
                                currentSubFragment.setTouchRefreshDisabled(false);
                            }
                            MakeFriendRoomFragment.isAppBarScrolled = false;
                            return;
                        }
                        if (!MakeFriendRoomFragment.isAppBarScrolled && currentSubFragment != null) {
                            currentSubFragment.setTouchRefreshDisabled(true);
                        }
                        MakeFriendRoomFragment.isAppBarScrolled = true;
                    }
                }
            });
        }
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        if (!PatchProxy.proxy(new Object[]{bundle}, this, changeQuickRedirect, false, 50351, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            super.onActivityCreated(bundle);
            // Restores saved background data after the base class has handled the bundle; a null
            // bundle (first creation) is ignored inside restoreBackgroundData.
            restoreBackgroundData(bundle);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_make_friend_room;
    }

    @Override
    public void refreshData() {
    }

    @Override
    public void initArguments(Bundle bundle) {
    }

    /**
     * Runs for a newly selected page: it marks the tab selected, sets its auto refresh flag, then
     * resumes its exposure tracking, in that order.
     */
    private void resetSubFragment(MakeFriendSubFragment makeFriendSubFragment) {
        if (!PatchProxy.proxy(new Object[]{makeFriendSubFragment}, this, changeQuickRedirect, false, 50352, new Class[]{MakeFriendSubFragment.class}, Void.TYPE).isSupported && makeFriendSubFragment != null) {
            makeFriendSubFragment.onTabSelected();
            makeFriendSubFragment.setAutoRefreshFlag(true);
            makeFriendSubFragment.onExposureResume();
        }
    }

    /**
     * Reads viewPager directly, so it may only be called after onContentViewBound; unlike
     * resetSubFragment it only calls onTabSelected on the page.
     */
    public void resetCurrentSubFragment() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 50353, new Class[0], Void.TYPE).isSupported) {
            MakeFriendSubFragment createSubFragment = createSubFragment(this.context, this.viewPager.getCurrentItem());
            if (createSubFragment != null) {
                createSubFragment.onTabSelected();
            }
        }
    }

    private void loadTabs() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 50354, new Class[0], Void.TYPE).isSupported) {
            // Asks for the make-friend top bar, passing the getRoomNewRecommend setting; each
            // callback below ends in showTabs, so the pager gets at least the fallback tab even on
            // error.
            NetRequests.subscribe3(getActivity(), ServiceLocator.instance.createDefaultService(RoomTabbarApi.class).getMfTopBar(VchatCloundConfig.INSTANCE.getRoomNewRecommend()), new ResponseCallback<HomeRoomTabbar>() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onSuccess(VchatResponse<HomeRoomTabbar> vchatResponse) {
                    if (!PatchProxy.proxy(new Object[]{vchatResponse}, this, changeQuickRedirect, false, 50374, new Class[]{VchatResponse.class}, Void.TYPE).isSupported) {
                        // A missing response, data or list, or an empty list is treated like a
                        // failure and shows the single fallback tab at index 0.
                        if (vchatResponse == null || vchatResponse.getData() == null || vchatResponse.getData().getLists() == null || vchatResponse.getData().getLists().isEmpty()) {
                            MakeFriendRoomFragment.this.showTabs((List<ListsEntity>) null, 0);
                            return;
                        }
                        if (VchatCloundConfig.INSTANCE.isRoomNewRecommendEnabled()) {
                            MakeFriendRoomFragment.this.bindRankEntrance(vchatResponse.getData());
                        }
                        // Assigned before findTabIndexByType is called, because that method parks
                        // the type and returns -1 while tabEntities is empty.
                        MakeFriendRoomFragment.this.tabEntities = vchatResponse.getData().getLists();
                        int i = -1;
                        if (!TextUtils.isEmpty(MakeFriendRoomFragment.this.pendingTabType)) {
                            i = MakeFriendRoomFragment.this.findTabIndexByType(MakeFriendRoomFragment.this.pendingTabType);
                            // Cleared once used so a later tab load does not jump to the same type
                            // again.
                            MakeFriendRoomFragment.this.pendingTabType = "";
                        } else {
                            // Select the tab the server marks as default
                            Iterator<ListsEntity> it = vchatResponse.getData().getLists().iterator();
                            // The first entity whose getDefault() equals 1 decides the index; if
                            // none matches, i stays -1 and showTabs leaves the pager's current
                            // item alone.
                            while (true) {
                                if (it.hasNext()) {
                                    ListsEntity next = it.next();
                                    if (next != null && next.getDefault() != null && next.getDefault().intValue() == 1) {
                                        i = MakeFriendRoomFragment.this.findTabIndexByType(next.getType());
                                        break;
                                    }
                                } else {
                                    break;
                                }
                            }
                        }
                        MakeFriendRoomFragment.this.showTabs(vchatResponse.getData().getLists(), i);
                    }
                }

                @Override
                public void onFailure(String str) {
                    if (!PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, 50375, new Class[]{String.class}, Void.TYPE).isSupported) {
                        MakeFriendRoomFragment.this.showTabs((List<ListsEntity>) null, 0);
                    }
                }

                @Override
                public void onError() {
                    if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 50376, new Class[0], Void.TYPE).isSupported) {
                        MakeFriendRoomFragment.this.showTabs((List<ListsEntity>) null, 0);
                    }
                }

                @Override
                public void onFailure(VchatResponse<HomeRoomTabbar> vchatResponse) {
                    if (!PatchProxy.proxy(new Object[]{vchatResponse}, this, changeQuickRedirect, false, 50377, new Class[]{VchatResponse.class}, Void.TYPE).isSupported) {
                        // The fallback list has one page, so index 1 fails showTabs' range check
                        // and no page change is made.
                        MakeFriendRoomFragment.this.showTabs((List<ListsEntity>) null, 1);
                    }
                }
            });
        }
    }

    /**
     * Called from both onVisible and onResume so roomTagList is refreshed each time; failures are
     * ignored and the previous list is kept.
     */
    private void loadRoomTagList() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 50355, new Class[0], Void.TYPE).isSupported) {
            NetRequests.subscribe3(getActivity(), ServiceLocator.instance.createDefaultService(RoomTabbarApi.class).getCustomTags(), new ResponseCallback<CustomRoomTagListBean>() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onFailure(String str) {
                }

                @Override
                public void onSuccess(VchatResponse<CustomRoomTagListBean> vchatResponse) {
                    if (!PatchProxy.proxy(new Object[]{vchatResponse}, this, changeQuickRedirect, false, 50378, new Class[]{VchatResponse.class}, Void.TYPE).isSupported && vchatResponse.getData() != null) {
                        MakeFriendRoomFragment.this.roomTagList = vchatResponse.getData();
                    }
                }
            });
        }
    }

    /**
     * Only called from loadTabs when the new recommend layout is enabled; the click listener keeps
     * a reference to this tab bar object, so a later load replaces both listener and icon.
     */
    private void bindRankEntrance(HomeRoomTabbar homeRoomTabbar) {
        if (!PatchProxy.proxy(new Object[]{homeRoomTabbar}, this, changeQuickRedirect, false, 50356, new Class[]{HomeRoomTabbar.class}, Void.TYPE).isSupported) {
            if (homeRoomTabbar == null) {
                // 8 is View.GONE; the 0 below is View.VISIBLE.
                this.rankBgView.setVisibility(8);
                return;
            }
            this.rankBgView.setVisibility(0);
            this.rankBgView.setOnClickListener(new View.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick(View view) {
                    // DoubleClickInterceptor drops a repeated tap; the click is logged before
                    // navigation, and navigation happens only when the goto service exists and the
                    // rank goto string is non-empty.
                    if (!PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 50379, new Class[]{View.class}, Void.TYPE).isSupported && DoubleClickInterceptor.isNoDoubleClick(view)) {
                        SvipLog.INSTANCE.clickRoomFriendCpRank();
                        if (ServiceManager.gotoHelperService != null && !TextFormatUtils.isNullOrEmpty(homeRoomTabbar.getRankGoto())) {
                            ServiceManager.gotoHelperService.gotoPage(view.getContext(), homeRoomTabbar.getRankGoto());
                        }
                    }
                }
            });
            // With no icon URL nothing is loaded, so whatever image the view already shows stays.
            if (!TextFormatUtils.isNullOrEmpty(homeRoomTabbar.getIcon())) {
                GlideManagers.with(this.rankBgView).load(homeRoomTabbar.getIcon()).into(this.rankBgView);
            }
        }
    }

    @Override
    public void initEvents() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 50357, new Class[0], Void.TYPE).isSupported) {
            // Removes earlier listeners first so repeated initEvents calls do not stack duplicate
            // onPageSelected handlers.
            this.viewPager.clearOnPageChangeListeners();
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
                    if (!PatchProxy.proxy(new Object[]{new Integer(i)}, this, changeQuickRedirect, false, 50380, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
                        VLog.debug("onPageSelected", "" + i);
                        MakeFriendRoomFragment.this.currentPageIndex = i;
                        // Looks up the cached page for the new position; it can be null when the
                        // pager has not created that page yet, in which case only the tab strip
                        // and logging are updated.
                        MakeFriendSubFragment createSubFragment = MakeFriendRoomFragment.this.createSubFragment(MakeFriendRoomFragment.this.context, MakeFriendRoomFragment.this.currentPageIndex);
                        if (createSubFragment != null) {
                            MakeFriendRoomFragment.this.resetSubFragment(createSubFragment);
                        }
                        // Keeps the RecyclerView strip's highlight in line with swipes on the
                        // pager.
                        MakeFriendRoomFragment.this.tabAdapter.selectTab(i);
                        RoomLog3.INSTANCE.logRoomTabClick(((ListsEntity) MakeFriendRoomFragment.this.tabEntities.get(i)).getType());
                        RecommendLog.recommendRoom(((ListsEntity) MakeFriendRoomFragment.this.tabEntities.get(i)).getType());
                        // Reads the name back through getCurrentTabName, which returns "" if the
                        // pager and list disagree.
                        LocationLogHelper.INSTANCE.setSubTab(MakeFriendRoomFragment.this.getCurrentTabName());
                        if (MakeFriendRoomFragment.this.tabEntities != null && i < MakeFriendRoomFragment.this.tabEntities.size() && MakeFriendRoomFragment.this.tabEntities.get(i) != null) {
                            RoomEventLogger.instance.logRoomFriendsShow(((ListsEntity) MakeFriendRoomFragment.this.tabEntities.get(i)).getName());
                        }
                    }
                }
            });
            // Keeps the MyTabLayout selection in step with pager swipes.
            this.viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(this.tabLayout));
            // The pager and tab adapters are first created here, so getCurrentSubFragment and
            // showTabs depend on initEvents having run.
            this.pagerAdapter = new TabPagerAdapter(this.context, getChildFragmentManager());
            this.tabAdapter = new MakeFriendTabAdapter();
            this.tabAdapter.setListener(new MakeFriendTabAdapter.OnTabSelectedListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onTabSelected(int i) {
                    if (!PatchProxy.proxy(new Object[]{new Integer(i)}, this, changeQuickRedirect, false, 50381, new Class[]{Integer.TYPE}, Void.TYPE).isSupported && MakeFriendRoomFragment.this.viewPager != null) {
                        // A tap on the strip moves the pager without animation; the pager then
                        // fires onPageSelected, which calls selectTab on the strip.
                        MakeFriendRoomFragment.this.viewPager.setCurrentItem(i, false);
                    }
                }
            });
            this.viewPager.setAdapter(this.pagerAdapter);
            // 0 is the horizontal orientation, not reversed, so the strip scrolls sideways.
            this.newTabRecyclerView.setLayoutManager(new LinearLayoutManager(this.context, 0, false));
            this.newTabRecyclerView.setAdapter(this.tabAdapter);
            this.tabLayout.setTabIndicatorWrapWidthHeight(true);
            this.tabLayout.setTabBgDrawbleRes(R.drawable.tab_indicator_bottom_arc);
            this.tabLayout.setUnSelectedTextColor(R.color.color_40_percent_000000);
            this.tabLayout.setSelectedTextColor(R.color.profile_color_242323);
            this.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    if (!PatchProxy.proxy(new Object[]{tab}, this, changeQuickRedirect, false, 50382, new Class[]{TabLayout.Tab.class}, Void.TYPE).isSupported) {
                        // tab.getPosition() is used as the position in tabEntities, so the tabs set up in
                        // showTabs must keep the same order as that list.
                        RecommendLog.chatroomClassificationCardClick(((ListsEntity) MakeFriendRoomFragment.this.tabEntities.get(tab.getPosition())).getType(), String.valueOf(tab.getPosition()));
                    }
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                }
            });
            // Started last because its callbacks call showTabs, which needs both adapters and the
            // pager listeners created above.
            loadTabs();
        }
    }

    private void showTabs(List<ListsEntity> list, int i) {
        if (!PatchProxy.proxy(new Object[]{list, new Integer(i)}, this, changeQuickRedirect, false, 50358, new Class[]{List.class, Integer.TYPE}, Void.TYPE).isSupported) {
            // Fall back to a single recommend tab when no tabs were delivered
            if (list == null || list.isEmpty()) {
                // The fallback entity has type "recommend", which is also the default that
                // findTabIndexByType searches for, and a fixed display name.
                ArrayList<ListsEntity> arrayList = new ArrayList<>();
                arrayList.add(new ListsEntity("", "", "", "发现", 0, "recommend", Integer.valueOf(0)));
                list = arrayList;
            }
            this.tabEntities = list;
            // Only one tab widget is shown: the RecyclerView strip when the new recommend layout
            // is on, otherwise MyTabLayout.
            if (VchatCloundConfig.INSTANCE.isRoomNewRecommendEnabled()) {
                this.newTabRecyclerView.setVisibility(0);
                this.tabLayout.setVisibility(8);
            } else {
                this.newTabRecyclerView.setVisibility(8);
                this.tabLayout.setVisibility(0);
            }
            List<MakeFriendTabEntity> arrayList2 = new ArrayList<>();
            for (ListsEntity next : this.tabEntities) {
                if (next != null) {
                    MakeFriendTabEntity makeFriendTabEntity = new MakeFriendTabEntity();
                    makeFriendTabEntity.setName(next.getName());
                    // Compared by reference, so only the entity at index 0 starts selected in the
                    // strip.
                    makeFriendTabEntity.setSelected(next == this.tabEntities.get(0));
                    arrayList2.add(makeFriendTabEntity);
                    String type = next.getType();
                    // Each tab type's cooldown entries are reset, timestamp to 0 and flag to
                    // false, so a reloaded list starts with fresh cooldowns.
                    if (type != null && !TextUtils.isEmpty(type)) {
                        ActionCooldownCache.INSTANCE.getRecentTimestamps().put(type, 0L);
                        ActionCooldownCache.INSTANCE.getFlags().put(type, false);
                    }
                }
            }
            // If building the titles or calling setupTabs throws, the stack trace is printed and
            // the strip and pager are still set up below.
            try {
                ArrayList<String> arrayList3 = new ArrayList<>();
                for (int i2 = 0; i2 < this.tabEntities.size(); i2++) {
                    arrayList3.add(this.tabEntities.get(i2).getName());
                }
                this.tabLayout.setupTabs(arrayList3, this.viewPager);
                LocationLogHelper.INSTANCE.setSubTab(this.tabEntities.get(0).getName());
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            // Appends to the adapter's existing list rather than replacing it.
            this.tabAdapter.getTabs().addAll(arrayList2);
            try {
                FragmentPagerItems fragmentPagerItems = new FragmentPagerItems(this.context);
                // Each page's arguments carry its type and name plus isCache false and
                // isMakeFriend true; the page order follows list, matching tabEntities.
                for (int i3 = 0; i3 < list.size(); i3++) {
                    Bundle bundle = new Bundle();
                    ListsEntity listsEntity = list.get(i3);
                    bundle.putString("type", listsEntity.getType());
                    bundle.putString("name", listsEntity.getName());
                    bundle.putBoolean("isCache", false);
                    bundle.putBoolean("isMakeFriend", true);
                    fragmentPagerItems.add(FragmentPagerItem.of(listsEntity.getName(), MakeFriendSubFragment.class, bundle));
                }
                // The adapter is notified after the new pages are set so the pager rebuilds its
                // page count.
                this.pagerAdapter.setPages(fragmentPagerItems);
                this.pagerAdapter.notifyDataSetChanged();
                // Applies the requested index only when it is a valid page and differs from the
                // current one: with three pages and the pager on 0, i = 2 jumps to page 2, while i
                // = -1 or i = 3 keeps page 0.
                if (i < this.pagerAdapter.getCount() && i >= 0 && this.viewPager.getCurrentItem() != i) {
                    this.viewPager.setCurrentItem(i, false);
                }
            } catch (Exception unused) {
            }
        }
    }

    @Override
    public void onVisible() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 50359, new Class[0], Void.TYPE).isSupported) {
            // isAdded() is checked first because the child fragments are only reachable while this
            // fragment is attached.
            if (isAdded() && getCurrentSubFragment() != null) {
                getCurrentSubFragment().onVisible();
            }
            updateWindowStyle();
            // Reloads the tag list each time this fragment becomes visible, in addition to
            // onResume.
            loadRoomTagList();
        }
    }

    @Override
    public void onResume() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 50360, new Class[0], Void.TYPE).isSupported) {
            super.onResume();
            loadRoomTagList();
        }
    }

    @Override
    public void onRetry() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 50361, new Class[0], Void.TYPE).isSupported) {
            updateWindowStyle();
        }
    }

    private void updateWindowStyle() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 50362, new Class[0], Void.TYPE).isSupported) {
            // Records a page source built from createPageSourceInfo(3); the name describes window
            // style, but this is the only step it runs.
            PageSourceTracker.INSTANCE.recordPageSource(PageSourceTracker.INSTANCE.createPageSourceInfo(3));
        }
    }

    public void scrollToTop() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 50363, new Class[0], Void.TYPE).isSupported && getCurrentSubFragment() != null) {
            getCurrentSubFragment().scrollToTop();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        // Only originData of each background entity is written, and a null entity writes no key,
        // so restoreBackgroundData then finds nothing for it.
        if (!PatchProxy.proxy(new Object[]{bundle}, this, changeQuickRedirect, false, 50364, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            super.onSaveInstanceState(bundle);
            if (this.homeBackgroundEntity != null) {
                bundle.putSerializable("HomeBackgroundData", this.homeBackgroundEntity.originData);
            }
            if (this.scenesBackgroundEntity != null) {
                bundle.putSerializable("ScenesBackgroundData", this.scenesBackgroundEntity.originData);
            }
        }
    }

    private void restoreBackgroundData(Bundle bundle) {
        if (!PatchProxy.proxy(new Object[]{bundle}, this, changeQuickRedirect, false, 50365, new Class[]{Bundle.class}, Void.TYPE).isSupported && bundle != null) {
            Serializable serializable = bundle.getSerializable("HomeBackgroundData");
            // The restored value is used only if it is a RoomRecommendBackgroundBean and the field
            // is still null, so a value set before onActivityCreated is kept.
            if ((serializable instanceof RoomRecommendBackgroundBean) && this.homeBackgroundEntity == null) {
                this.homeBackgroundEntity = BaseHomeRoomFragment.toBackgroundEntity((RoomRecommendBackgroundBean) serializable);
            }
            Serializable serializable2 = bundle.getSerializable("ScenesBackgroundData");
            if ((serializable2 instanceof RoomRecommendBackgroundBean) && this.scenesBackgroundEntity == null) {
                this.scenesBackgroundEntity = BaseHomeRoomFragment.toBackgroundEntity((RoomRecommendBackgroundBean) serializable2);
            }
        }
    }

    @Override
    public void initData() {
    }

    @Override
    public void onDestroy() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 50366, new Class[0], Void.TYPE).isSupported) {
            super.onDestroy();
            // Resets the shared static flag so the next instance starts with the app bar treated
            // as expanded.
            isAppBarScrolled = false;
            ChatLoveMatchViewHelper.instance.clearCache();
        }
    }

    @Override
    public void onRoomCreateStarted() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 50367, new Class[0], Void.TYPE).isSupported) {
            // Uses the base class dialog, not this class's override, which would forward to a sub
            // fragment that may not exist.
            super.showLoadingDialog();
        }
    }

    @Override
    public void onRoomCreated(CreatAndJoinRoomResponse creatAndJoinRoomResponse) {
        if (!PatchProxy.proxy(new Object[]{creatAndJoinRoomResponse}, this, changeQuickRedirect, false, 50368, new Class[]{CreatAndJoinRoomResponse.class}, Void.TYPE).isSupported) {
            // When a floating room is showing, that room is released before the new one is opened.
            if (PushOptions.getInstance().isRoomFloatShowing()) {
                RoomActivity.releaseRoom();
            }
            hideLoadingDialog();
            // The response is not put in the intent; it is handed on through the static
            // CreatAndJoinRoomResponse.mInstance field.
            CreatAndJoinRoomResponse.mInstance = creatAndJoinRoomResponse;
            Intent intent = new Intent(getActivity(), RoomActivity.class);
            Bundle bundle = new Bundle();
            // The create flag is set only once a tag list has loaded with openCheckStatus 1; with
            // roomTagList still null the extras bundle stays empty.
            if (this.roomTagList != null && this.roomTagList.openCheckStatus == 1) {
                bundle.putBoolean("bundle_key_4_is_create", true);
            }
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    @Override
    public void onDismissed() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 50369, new Class[0], Void.TYPE).isSupported) {
            // Closes the dialog opened in onRoomCreateStarted when the create flow is dismissed
            // without a room.
            hideLoadingDialog();
        }
    }
}
