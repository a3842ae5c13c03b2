/*
 * Hosts the home message screen: a ViewPager with a contacts tab, a messages tab and, when the app
 * config lists gift tabs, a gifts tab, plus a horizontal banner of users, a
 * notification-permission guide and toolbar icons. initData creates the SessionListManager
 * presenter and binds it, onContentViewBound looks up the views, and initEvents builds the child
 * fragments, the pager and the tab listener, then asks the presenter to load the banner.
 * initEvents needs both earlier steps: it dereferences the presenter and the bound views. The
 * presenter reports back through the HomeSessionCallback methods. A shared IntervalTimer calls
 * onTick so the presenter hides the banner users' sessions, and event-bus subscribers react to
 * app-wide events.
 */
package com.talvetra.vchat.module_im.home.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.android.material.appbar.AppBarLayout;
import com.talvetra.vchat.app.common.FeatureSwitch;
import com.talvetra.vchat.app.common.VchatCloundConfig;
import com.talvetra.vchat.bb.common.appconfigv2.AppConfigCache;
import com.talvetra.vchat.app.common.base.BaseFragment;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.entity.BaseProfileNoCompanionResponse;
import com.talvetra.vchat.bb.common.entity.SVIPSkinEntity;
import com.talvetra.vchat.app.common.event.BooleanEvent06;
import com.talvetra.vchat.app.common.event.PaidUserOnlineEvent;
import com.talvetra.vchat.app.common.event.PositionEvent;
import com.talvetra.vchat.app.common.event.ResponseEvent;
import com.talvetra.vchat.app.common.event.StringEvent04;
import com.talvetra.vchat.app.common.eventtransmit.PositionEventSubscriber;
import com.talvetra.vchat.app.common.eventtransmit.ResponseEventSubscriber;
import com.talvetra.vchat.app.common.eventtransmit.StringEventSubscriber;
import com.talvetra.vchat.bb.common.service.ServiceManager;
import com.talvetra.vchat.bb.common.subscriber.EventSubscriber5;
import com.talvetra.vchat.bb.common.subscriber.SubscriberCallback;
import com.talvetra.vchat.chat.common.util.AutoInjected;
import com.talvetra.vchat.chat.common.util.DialogSortManager;
import com.talvetra.vchat.chat.common.util.DialogSortTaskRunnable;
import com.talvetra.vchat.chat.common.util.NetUtil2;
import com.talvetra.vchat.bb.common.widget.GiftUserOnlineTipsView;
import com.talvetra.vchat.bb.common.widget.TabIndicatorLayout;
import com.talvetra.vchat.bb.common.widget.WelcomeEnterView;
import com.talvetra.vchat.bb.common.widget.WrapContentLinearLayoutManager;
import com.talvetra.vchat.framework.log.VLog;
import com.talvetra.vchat.framework.util.DateUtil;
import com.talvetra.vchat.framework.util.PreferenceCache;
import com.talvetra.vchat.framework.util.ScreenUtil;
import com.talvetra.vchat.framework.util.TextFormatUtils;
import com.talvetra.vchat.framework.util.ToastUtil;
import com.talvetra.vchat.module_group.entity.VchatGroup;
import com.talvetra.vchat.module_im.MessageSendHelper;
import com.talvetra.vchat.module_im.api.response.ToggleTopSessionResponse;
import com.talvetra.vchat.module_im.bubble.IntervalTimer;
import com.talvetra.vchat.module_im.entity.RoomSettleSessionChangeInfo;
import com.talvetra.vchat.module_im.entity.VchatExtSession;
import com.talvetra.vchat.module_im.entity.VchatSession;
import com.talvetra.vchat.module_im.entity.VchatUser;
import com.talvetra.vchat.module_im.group.SpamUserStore;
import com.talvetra.vchat.module_im.home.adapter.HomePagerAdapter;
import com.talvetra.vchat.module_im.home.adapter.TopBannerAdapter;
import com.talvetra.vchat.module_im.home.presenter.SessionListManager;
import com.talvetra.vchat.module_im.home.view.HomeMsgPopup;
import com.talvetra.vchat.module_im.home.view.HomeSessionCallback;
import com.talvetra.vchat.module_im.home.view.MsgChallengeDialog;
import com.talvetra.vchat.module_im.lovematch.LoveMatchProvider;
import com.talvetra.vchat.module_im.lovematch.LoveMatchSwitchController;
import com.talvetra.vchat.module_im.meetagain.MeetAgainListDialog;
import com.talvetra.vchat.module_im.moudle.MsgTopBannerBean;
import com.talvetra.vchat.module_im.moudle.MsgTopBannerResponse;
import com.talvetra.vchat.module_profile.helper.SameDayChecker;
import com.talvetra.vchat.R;
import com.talvetra.vchat.satistics.log.GiftLog;
import com.talvetra.vchat.satistics.log.NotiGuideLog;
import com.talvetra.vchat.satistics.log.RecommendLog2;
import com.talvetra.vchat.util.DoubleClickInterceptor;
import com.meldatra.login.api.AccountHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Implements TickListener so that the singleton IntervalTimer can drive onTick, and
 * HomeSessionCallback so that SessionListManager can deliver its results here.
 */
public class HomeMsgContainerFragment extends BaseFragment implements IntervalTimer.TickListener, HomeSessionCallback {

    /**
     * Created in initData and set to null in onDestroy, so later callbacks check it for null
     * before using it.
     */
    private SessionListManager presenter;

    private ViewPager viewPager;
    private TabIndicatorLayout tabIndicator;
    private AppBarLayout appBarLayout;
    /**
     * Assigned in onContentViewBound. The page listener checks it for null before hiding or
     * restoring it.
     */
    @Nullable
    private WelcomeEnterView welcomeEnterView;
    private RecyclerView bannerRecyclerView;
    private ImageView feelingIcon;
    private ImageView clearUnreadIcon;
    private ImageView sessionResortIcon;
    private ImageView homeBgView;

    /**
     * noticeView stays null until showNoticeGuide first inflates this stub. After that the cached
     * view is reused.
     */
    private ViewStub noticeViewStub;
    private View noticeView;
    private ImageView noticeCloseIcon;
    private TextView noticeOpenText;
    private ViewStub meetAgainViewStub;
    private View meetAgainView;
    private GiftUserOnlineTipsView giftTipsView;

    /**
     * On a return to the messages tab, onPageSelected makes this stub visible again rather than
     * the controller's tip layout.
     */
    private ViewStub loveMatchViewStub;


    @Override
    public void initArguments(Bundle arguments) {

    }

    /**
     * Keeps an existing presenter if initData runs again and rebinds it to this fragment each
     * time.
     */
    @Override
    public void initData() {
        if (presenter == null) {
            presenter = new SessionListManager();
        }
        presenter.setView(this);
    }

    /**
     * Shows the notification guide only while system notifications are off and the user has not
     * closed it within the last day. Turning notifications on hides any guide already shown.
     */
    private void showNoticeGuide() {
        // getActivity() is null while the fragment is detached, and the stub is null before
        // onContentViewBound has run.
        if (getActivity() == null || noticeViewStub == null)
            return;
        if (NetUtil2.isNotificationEnabled(getActivity())) {
            if (noticeView != null)
                noticeView.setVisibility(View.GONE);
        } else {
            // An already visible guide is left alone, so the show event below is not reported
            // again on each resume.
            if (noticeView != null && noticeView.getVisibility() == View.VISIBLE)
                return;
            // The last close time is stored per account, so each signed-in user has a separate
            // one-day cooldown.
            Long notice_time = PreferenceCache.getInstance().getJson(
                    "sp_key_4_msg_guide_notice_time_config" + AccountHelper.getSelfUserId(),
                    Long.class);
            // A guide closed less than one day ago, as measured by DateUtil.daysBetween, is not
            // shown again. When no time is stored, the guide is shown.
            if (notice_time != null && DateUtil.daysBetween((long) notice_time, System.currentTimeMillis()) < 1)
                return;

            // A ViewStub can be inflated only once, so the inflated view and its two children are
            // cached in fields and reused on later calls.
            if (noticeView == null) {
                noticeView = noticeViewStub.inflate();
                noticeCloseIcon = noticeView.findViewById(R.id.iv_notice_close);
                noticeOpenText = noticeView.findViewById(R.id.tv_notice_open);
            }
            noticeView.setVisibility(View.VISIBLE);
            NotiGuideLog.INSTANCE.reportPushNotiOpen();
            // The listeners are set again each time the guide is shown. Each new listener replaces
            // the previous one, so clicks are never handled twice.
            noticeCloseIcon.setOnClickListener(v -> onNoticeCloseClick(v));
            noticeOpenText.setOnClickListener(v -> onNoticeOpenClick(v));

        }

    }

    /**
     * Taps that DoubleClickInterceptor rejects are ignored. Otherwise the close time is saved so
     * that showNoticeGuide skips the guide for the next day.
     */
    private void onNoticeCloseClick(View v) {
        if (!DoubleClickInterceptor.isNoDoubleClick(v)) {
            return;
        }
        // Writes under the same per-user key that showNoticeGuide reads.
        PreferenceCache.getInstance().putJson("sp_key_4_msg_guide_notice_time_config" +
                        AccountHelper.getSelfUserId(),
                System.currentTimeMillis());
        noticeView.setVisibility(View.GONE);
        NotiGuideLog.INSTANCE.reportPushNotiClickOut();
    }

    /**
     * Leaves the guide visible. Once notifications are enabled, the next showNoticeGuide call
     * hides it.
     */
    private void onNoticeOpenClick(View v) {
        NetUtil2.openNotificationSettings(getActivity());
        NotiGuideLog.INSTANCE.reportPushNotiClickGo();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_msg_container;
    }

    /**
     * On the contacts tab (page 0) the page listener keeps the guide hidden, so it is only
     * re-checked on the other tabs.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (currentPage != 0) {
            showNoticeGuide();
        }
        // Restarts the banner timer only when onStop paused it (bannerRefreshPending) and the
        // banner is still shown with entries. A visible banner means showTopBanners has already
        // created bannerAdapter.
        if (!isHidden() && bannerRefreshPending && bannerRecyclerView != null && bannerRecyclerView.getVisibility() == View.VISIBLE) {
            if (bannerAdapter.getBannerList() != null && bannerAdapter.getBannerList().size() > 0) {
                IntervalTimer.getInstance().start(120, this);
                // Clearing the flag pairs this restart with exactly one pause in onStop.
                bannerRefreshPending = false;
            }
        }
        refreshGiftTips();
    }

    /**
     * Consumes the gift-online data that GiftUserOnlineTipsView holds in a static field.
     */
    private void refreshGiftTips() {
        if (giftTipsView != null && GiftUserOnlineTipsView.notifyData != null) {
            // 5 * 60 * 1000 is 300000 ms. For example, data last shown 4 minutes ago (240000 ms)
            // is displayed, while data from 6 minutes ago is dropped.
            if (System.currentTimeMillis() - GiftUserOnlineTipsView.lastShowTime < (5 * 60 * 1000)) {
                giftTipsView.setData(GiftUserOnlineTipsView.notifyData);
            }
            // The static data is cleared whether or not it was shown, so the same notice cannot
            // appear twice.
            GiftUserOnlineTipsView.notifyData = null;
        }
    }

    /**
     * Binds all views. The banner starts hidden until showTopBanners receives a non-empty list.
     * The status-bar padding and the optional skin background are then applied.
     */
    @Override
    public void onContentViewBound(View root) {
        super.onContentViewBound(root);
        welcomeEnterView = root.findViewById(R.id.welcome_enter_root);
        welcomeEnterView.setInnersource("3");
        meetAgainViewStub = root.findViewById(R.id.meet_again_view_stub);
        loveMatchViewStub = root.findViewById(R.id.love_match_guide_view_stub);
        viewPager = root.findViewById(R.id.home_view_pager);
        tabIndicator = root.findViewById(R.id.htv_toggle);
        bannerRecyclerView = root.findViewById(R.id.rl_msg_container);
        bannerRecyclerView.setVisibility(View.GONE);
        feelingIcon = root.findViewById(R.id.iv_feeling_status);
        clearUnreadIcon = root.findViewById(R.id.iv_clear_un_read);
        // Forwards to the messages tab's fragment, which initEvents assigns.
        clearUnreadIcon.setOnClickListener(v -> onClearUnreadClick(v));
        sessionResortIcon = root.findViewById(R.id.iv_session_msg_resort);
        noticeViewStub = root.findViewById(R.id.ll_notice_root_view_stub);
        giftTipsView = root.findViewById(R.id.ll_gift_user_root_view);
        homeBgView = root.findViewById(R.id.home_page_bg);
        sessionResortIcon.setOnClickListener(v -> onResortClick(v));
        appBarLayout = root.findViewById(R.id.v_app_bar);
        applyStatusBarPadding();
        checkTopBgSkin();
    }

    private void onClearUnreadClick(View v) {
        msgFragment.showLoadingDialog();
    }


    /**
     * The resort icon is visible only on pages 1 and 2. Page 1 opens the message fragment's popup
     * and page 2 opens the gift fragment's dialog, both anchored to the icon.
     */
    private void onResortClick(View v) {
        if (viewPager.getCurrentItem() == 1) {
            if (msgFragment != null)
                msgFragment.showPopupMenu(sessionResortIcon);
        }
        if (viewPager.getCurrentItem() == 2) {
            if (giftFragment != null)
                giftFragment.showResortMsgDialog(sessionResortIcon);
        }
    }

    private HomePagerAdapter pagerAdapter;
    /**
     * The three child fragments live in the child FragmentManager. Page 0 holds the contacts
     * fragment, page 1 the messages fragment and page 2 the gifts fragment.
     */
    private HomeAddressBookFragment addressBookFragment;
    private HomeMsgFragment msgFragment;
    private HomeMsgGiftFragment giftFragment;

    @Override
    public void initEvents() {
        // After a restore, the child FragmentManager may already hold these fragments. Reusing
        // them avoids adding duplicates next to the restored instances.
        FragmentManager fm = getChildFragmentManager();
        List<Fragment> fragments = fm.getFragments();
        if (!fragments.isEmpty()) {
            for (Fragment fragment : fragments) {
                if (fragment instanceof HomeMsgFragment) {
                    msgFragment = (HomeMsgFragment) fragment;
                } else if (fragment instanceof HomeAddressBookFragment) {
                    addressBookFragment = (HomeAddressBookFragment) fragment;
                } else if (fragment instanceof HomeMsgGiftFragment) {
                    giftFragment = (HomeMsgGiftFragment) fragment;
                }
            }
        }
        if (msgFragment == null) {
            msgFragment = new HomeMsgFragment();
        }
        if (addressBookFragment == null) {
            addressBookFragment = new HomeAddressBookFragment();
        }
        if (giftFragment == null) {
            giftFragment = new HomeMsgGiftFragment();
            // The app bar is only handed to a newly created gift fragment.
            giftFragment.setAppBarLayout(appBarLayout);
        }
        ArrayList<String> tabTitles = new ArrayList<>();
        tabTitles.add("通讯录");
        tabTitles.add("消息");
        // The gifts title is added under the same condition that getTabFragments uses, so titles
        // and fragments both have two or three entries and line up by index.
        if (AppConfigCache.INSTANCE.getEfficiencyUserGiftTabs() != null && AppConfigCache.INSTANCE.getEfficiencyUserGiftTabs().size() > 0) {
            tabTitles.add("礼物");
        }
        pagerAdapter = new HomePagerAdapter(fm,
                getTabFragments(),
                tabTitles
        );
        viewPager.setAdapter(pagerAdapter);
        // A limit of 5 exceeds the three pages, so no tab fragment is destroyed when the user
        // swipes away from it.
        viewPager.setOffscreenPageLimit(5);
        // Removing old listeners first keeps a repeated initEvents call from stacking a second
        // copy of this listener.
        viewPager.clearOnPageChangeListeners();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                if (addressBookFragment != null && position == 0) {
                    addressBookFragment.refreshData();
                } else if (msgFragment != null && position == 1) {
                    msgFragment.onTabSelected();
                } else if (position == 2 && giftFragment != null && giftFragment.getCurrentFragment() != null) {
                    giftFragment.getCurrentFragment().refreshWithFilter();
                    giftFragment.reportCurrentTab();
                    GiftLog.INSTANCE.showGift();
                }
                // Each overlay (notice, welcome, meet-again, love-match) is hidden on pages 0 and
                // 2 and restored on page 1 only if this listener hid it. For example, a notice
                // shown on page 1, swiping to 0 sets it GONE and noticeHidden true, and back on 1
                // it returns. A notice the user closed on page 1 leaves the flag false and stays
                // hidden.
                if (noticeView != null && position == 0) {
                    if (noticeView.getVisibility() == View.VISIBLE) {
                        noticeView.setVisibility(View.GONE);
                        noticeHidden = true;
                    }
                } else if (noticeView != null && position == 1) {
                    if (noticeHidden) {
                        noticeView.setVisibility(View.VISIBLE);
                        noticeHidden = false;
                    }
                } else if (noticeView != null && position == 2) {
                    if (noticeView.getVisibility() == View.VISIBLE) {
                        noticeView.setVisibility(View.GONE);
                        noticeHidden = true;
                    }
                }
                if (welcomeEnterView != null && position == 0) {
                    if (welcomeEnterView.getVisibility() == View.VISIBLE) {
                        welcomeEnterView.setVisibility(View.GONE);
                        welcomeHidden = true;
                    }
                } else if (welcomeEnterView != null && position == 1) {
                    if (welcomeHidden) {
                        welcomeEnterView.setVisibility(View.VISIBLE);
                        welcomeHidden = false;
                    }
                } else if (welcomeEnterView != null && position == 2) {
                    if (welcomeEnterView.getVisibility() == View.VISIBLE) {
                        welcomeEnterView.setVisibility(View.GONE);
                        welcomeHidden = true;
                    }
                }
                if (meetAgainView != null && position == 0) {
                    if (meetAgainView.getVisibility() == View.VISIBLE) {
                        meetAgainView.setVisibility(View.GONE);
                        meetAgainHidden = true;
                    }
                } else if (meetAgainView != null && position == 1) {
                    // Whether this row reappears depends on meetAgainHidden.
                    if (meetAgainHidden) {
                        meetAgainView.setVisibility(View.VISIBLE);
                        meetAgainHidden = false;
                    }
                } else if (meetAgainView != null && position == 2) {
                    if (meetAgainView.getVisibility() == View.VISIBLE) {
                        meetAgainView.setVisibility(View.GONE);
                        meetAgainHidden = true;
                    }
                }
                //爱情速配引导
                if (loveMatchViewStub != null && position == 0) {
                    // The love-match tip belongs to the hosting activity's controller. When the
                    // activity provides none, getChildPresenter returns null and the tip is not
                    // touched.
                    LoveMatchSwitchController cp = getChildPresenter();
                    if (cp != null && cp.getTipLayout() != null && cp.getTipLayout().getVisibility() == View.VISIBLE) {
                        cp.getTipLayout().setVisibility(View.GONE);
                        loveMatchHidden = true;
                    }
                } else if (loveMatchViewStub != null && position == 1) {
                    LoveMatchSwitchController cp = getChildPresenter();
                    if (cp != null && cp.getTipLayout() != null && loveMatchHidden) {
                        loveMatchViewStub.setVisibility(View.VISIBLE);
                        loveMatchHidden = false;
                    }
                } else if (loveMatchViewStub != null && position == 2) {
                    LoveMatchSwitchController cp = getChildPresenter();
                    if (cp != null && cp.getTipLayout() != null && cp.getTipLayout().getVisibility() == View.VISIBLE) {
                        cp.getTipLayout().setVisibility(View.GONE);
                        loveMatchHidden = true;
                    }
                }

                // The feeling and clear-unread icons only appear on the messages tab. The resort
                // icon appears on the messages and gifts tabs.
                feelingIcon.setVisibility(position == 1 ? View.VISIBLE : View.GONE);
                sessionResortIcon.setVisibility(position == 1 || position == 2 ? View.VISIBLE : View.GONE);
                clearUnreadIcon.setVisibility(position == 1 ? View.VISIBLE : View.GONE);
                refreshCurrentFragment();
                // Selecting the contacts tab checks whether the daily one-key dialog is due.
                if (position == 0) {
                    showOneKeyUpDialog();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        tabIndicator.setSelectedHighLightBg(false);
        tabIndicator.setupViewPager(viewPager);
        // The indicator is given a plain TextView for each tab item it creates.
        tabIndicator.setOnItemTextViewCreateListener((context, index) -> new TextView(context));
        feelingIcon.setVisibility(View.VISIBLE);
        // Any feeling status other than exactly "happy", including null, starts the icon in the
        // dismay state.
        feelingHappy = "happy".equals(VchatCloundConfig.INSTANCE.getFeelingStatus());
        feelingIcon.setOnClickListener(v -> onFeelingClick(v));
        // Clears the badge on the index chosen by getDefaultFeelingState.
        setTabSelected(getDefaultFeelingState(), false);
        // Page 1, the messages tab, is the default.
        setDefaultTabIndex(getDefaultTabIndex());
        refreshCurrentFragment();
        updateFeelingIcon();
        presenter.loadTopBanner();
        long currentTime = System.currentTimeMillis();
        // The last entry time is stored per account, with 0 as the default. With 0 stored, the
        // first entry is never on the same day, so it is reported.
        Long openTime = (Long) PreferenceCache.getInstance().get("new_msg_challenge_sp" + AccountHelper.getSelfUserId(), 0L);
        // The challenge status is checked on every initEvents, not only once a day.
        presenter.checkChallengeStatus();
        // 判断是否非同一天
        if (!SameDayChecker.isSameDay(currentTime, openTime)) {
            // The report goes out at most once per calendar day, as judged by SameDayChecker, and
            // the current time is then stored for the next check.
            presenter.reportEnterTab(4);
            PreferenceCache.getInstance().put("new_msg_challenge_sp" + AccountHelper.getSelfUserId(), currentTime);
        }
        SpamUserStore.INSTANCE.loadSpamUsers();
    }


    /**
     * Returns the love-match controller when the hosting activity implements LoveMatchProvider,
     * otherwise null.
     */
    private LoveMatchSwitchController getChildPresenter() {
        if (getContext() instanceof LoveMatchProvider) {
            return ((LoveMatchProvider) getContext()).getPresenter();
        }
        return null;
    }

    private HomeMsgPopup feelingPopup;

    /**
     * A second tap while the popup is open is ignored. Otherwise a new popup is created for each
     * opening.
     */
    private void onFeelingClick(View v) {
        if (feelingPopup != null && feelingPopup.isShowing())
            return;
        feelingPopup = HomeMsgPopup.Companion.create(getActivity(), tag -> null);
        feelingPopup.showAsDropDown(feelingIcon);
        feelingPopup.setListener(index -> onFeelingSelected(index));
    }

    /**
     * Index 0 marks every session read and index 1 opens today's feeling dialog. Any other index
     * does nothing.
     */
    private void onFeelingSelected(int index) {
        if (index == 0) {
            msgFragment.markAllSessionsRead();
        } else if (index == 1) {
            msgFragment.showTodayFeelingDialog();
        }
    }

    /**
     * Starts as true, is replaced from cloud config in initEvents and is updated on each
     * successful onLoadFinished.
     */
    private boolean feelingHappy = true;

    /**
     * The icon is only swapped once the per-user "has clicked happy status" preference is true.
     * Until then the layout's default image remains.
     */
    private void updateFeelingIcon() {
        if ((boolean) PreferenceCache.getInstance()
                .get("sp_key_4_has_user_click_msg_happy_status" + AccountHelper.getSelfUserId(), false)) {
            if (feelingIcon != null)
                feelingIcon.setImageResource(feelingHappy ?
                        R.drawable.im_feeling_happy_new :
                        R.drawable.im_feeling_dismay_new);
        }
    }

    /**
     * Also reached from tabSwitchSubscriber. On a failed or missing result, the server message is
     * shown if there is one and the stored feeling is kept.
     */
    @Override
    public void onLoadFinished(boolean happy, VchatResponse<Object> result) {
        if (result == null || !result.isOk()) {
            if (result != null && !TextUtils.isEmpty(result.getEm()))
                ToastUtil.showMessage(result.getEm());
            return;
        }
        feelingHappy = happy;
        updateFeelingIcon();
        // The banner shows the user's own entry, so that entry is updated with the new feeling
        // too. This only happens while the banner is visible.
        if (bannerRecyclerView != null && bannerRecyclerView.getVisibility() == View.VISIBLE && bannerAdapter != null) {
            bannerAdapter.updateSelfHappy(happy);
        }

    }

    /**
     * These HomeSessionCallback methods do nothing in this container.
     */
    @Override
    public void showSessionList(SessionListManager.SessionLoadResult result) {

    }

    @Override
    public void showSessions(List<VchatSession> sessions) {

    }

    @Override
    public void showTopBanners(VchatResponse<MsgTopBannerResponse> onlineUsers, VchatResponse<MsgTopBannerResponse> recentUsers) {
        // topBannerList is rebuilt on every call, with online users first. For example, 2 online
        // and 3 recent users give 5 entries, online ones leading.
        if (topBannerList != null) {
            topBannerList.clear();
        }

        if ((onlineUsers != null && onlineUsers.getData() != null && onlineUsers.getData().getList() != null && onlineUsers.getData().getList().size() > 0)
                && (recentUsers != null && recentUsers.getData() != null && recentUsers.getData().getList() != null && recentUsers.getData().getList().size() > 0)) {
            bannerRecyclerView.setVisibility(View.VISIBLE);
            topBannerList.addAll(onlineUsers.getData().getList());
            topBannerList.addAll(recentUsers.getData().getList());
        } else if (onlineUsers != null && onlineUsers.getData() != null && onlineUsers.getData().getList() != null && onlineUsers.getData().getList().size() > 0) {
            bannerRecyclerView.setVisibility(View.VISIBLE);
            topBannerList.addAll(onlineUsers.getData().getList());
        } else if (recentUsers != null && recentUsers.getData() != null && recentUsers.getData().getList() != null && recentUsers.getData().getList().size() > 0) {
            bannerRecyclerView.setVisibility(View.VISIBLE);
            topBannerList.addAll(recentUsers.getData().getList());
        } else {
            bannerRecyclerView.setVisibility(View.GONE);
            return;
        }

        // The adapter is created on the first populated response and receives the current feeling.
        // Later responses only refresh its data.
        if (bannerAdapter == null) {
            layoutManager = new WrapContentLinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
            bannerAdapter = new TopBannerAdapter(getActivity(), bannerRecyclerView, layoutManager, feelingHappy);
            bannerRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
            DefaultItemAnimator animator = new DefaultItemAnimator();
            animator.setAddDuration(1000);
            bannerRecyclerView.setItemAnimator(animator);
            bannerRecyclerView.setAdapter(bannerAdapter);
            bannerAdapter.setItemTopClickListener(item -> setTargetUserId(item));
            RecommendLog2.INSTANCE.recommendListShow();
            // A missing response or list is passed on as an empty list.
            bannerAdapter.refreshBanners(bannerListOf(onlineUsers), bannerListOf(recentUsers));
        } else {
            bannerAdapter.refreshBanners(bannerListOf(onlineUsers), bannerListOf(recentUsers));
        }
        // The timer restarts with this fragment as its listener on every populated response.
        IntervalTimer.getInstance().start(120, this);
    }

    /**
     * Gives the adapter a new empty list in place of a missing response, data or list.
     */
    private static List<MsgTopBannerBean> bannerListOf(VchatResponse<MsgTopBannerResponse> response) {
        if (response != null && response.getData() != null && response.getData().getList() != null) {
            return response.getData().getList();
        }
        return new ArrayList<>();
    }

    /**
     * A tap on the user's own entry opens the feeling dialog and leaves targetUserId unchanged.
     */
    private void setTargetUserId(String item) {
        if (TextUtils.equals(item, AccountHelper.getSelfUserId())) {
            msgFragment.showTodayFeelingDialog();
            return;
        }
        this.targetUserId = item;
    }

    /**
     * Null until an entry other than the user's own is tapped. It is read by onTopBannerRefreshed
     * and onActivityResult.
     */
    String targetUserId;


    @Override
    public void onTopBannerUpdated(VchatResponse<MsgTopBannerResponse> result) {
        // The activity's state is checked first, so callbacks that arrive after the screen has
        // finished do nothing.
        if(getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()){
            return;
        }
        // An empty or failed result hides the banner and stops the timer, and the method returns
        // before updateTagList.
        if (result == null || result.getData() == null || result.getData().getList() == null || result.getData().getList().size() == 0) {
            bannerRecyclerView.setVisibility(View.GONE);
            IntervalTimer.getInstance().stop();
            return;
        }
        // Sends the new list to the adapter's updateTagList.
        bannerAdapter.updateTagList(result.getData().getList());
    }

    @Override
    public void onTopBannerRefreshed(VchatResponse<MsgTopBannerResponse> result) {
        // This edits the adapter's own list in place, so the removals below change what the banner
        // holds.
        List<MsgTopBannerBean> dataList = bannerAdapter.getBannerList();
        if (result != null && result.getData() != null && result.getData().getList() != null
                && result.getData().getList().size() > 0) {
            // A probe bean that only carries targetUserId. Whether contains finds it depends on
            // MsgTopBannerBean's equals.
            MsgTopBannerBean dismiss = new MsgTopBannerBean(targetUserId, "", "", "", "", "", "",
                    1, 0, 0, "",
                    "", false, false);
            // If the fresh result no longer has the tapped user, that user's entry is dropped. For
            // example, [self, A, B] with target A becomes [self, B].
            if (!result.getData().getList().contains(dismiss)) {
                for (int i = 0; i < dataList.size(); i++) {
                    if (TextUtils.equals(dismiss.getUserId(), dataList.get(i).getUserId())) {
                        dataList.remove(i);
                        bannerAdapter.notifyItemRemoved(i);
                        bannerAdapter.notifyItemRangeChanged(0, dataList.size());
                        // When only the user's own entry is left, the banner is hidden and the
                        // timer stops. For example, [self, A] with A removed leaves just [self].
                        if (dataList.size() == 1 && dataList.get(0) != null && TextUtils.equals(dataList.get(0).getUserId(), AccountHelper.getSelfUserId())) {
                            IntervalTimer.getInstance().stop();
                            bannerRecyclerView.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
    }


    /**
     * Forwards to the messages fragment. Calls made before initEvents creates it are dropped.
     */
    public void refreshOnlineUsers(List<VchatUser> result) {
        if (msgFragment != null) {
            msgFragment.updateUsers(result);
        }
    }

    public void refreshGroup(VchatGroup group) {
        if (msgFragment != null) {
            msgFragment.updateGroupSession(group);
        }
    }

    boolean noticeHidden = false;
    boolean welcomeHidden = false;
    boolean loveMatchHidden = false;
    boolean meetAgainHidden = false;


    @Override
    public void updateSessionIds(HashSet<String> ids) {

    }

    @Override
    public void showSessionItems(List<SessionListManager.SessionUserPair> items) {

    }

    public void onSessionUpdate(SessionListManager.SessionUserPair update) {

    }

    /**
     * Returns an empty list until the messages fragment exists.
     */
    public List<BaseProfileNoCompanionResponse.Profile> getProfileList(int contactType) {
        if (msgFragment == null) {
            return new ArrayList<>();
        }
        return msgFragment.getShareProfiles(contactType);
    }

    @Override
    public void removeSession(VchatSession session) {

    }

    @Override
    public void onToggleTopResult(VchatSession session, VchatResponse<ToggleTopSessionResponse> result) {

    }

    @Override
    public void showExtSessions(List<VchatExtSession> sessions) {

    }

    /**
     * This single-argument overload forwards to the messages fragment. The two-argument callback
     * below does nothing.
     */
    public void onRoomSettleChanged(RoomSettleSessionChangeInfo info) {
        if (msgFragment != null) {
            msgFragment.updateSettleRoomSessions(info);
        }
    }

    @Override
    public void onRoomSettleChanged(VchatSession session, RoomSettleSessionChangeInfo sessions) {

    }


    public void onTabSelected() {

    }

    /**
     * Uses the notch height and falls back to the status-bar height when that is 0 or negative.
     * Only the top padding of the app bar changes.
     */
    private void applyStatusBarPadding() {
        int statusBarHeight = ScreenUtil.INSTANCE.getNotchHeight(getActivity());
        if (statusBarHeight <= 0) {
            statusBarHeight = ScreenUtil.INSTANCE.getStatusHeight(getActivity());
        }
        if (appBarLayout != null) {
            appBarLayout.setPadding(appBarLayout.getPaddingLeft(),
                    statusBarHeight,
                    appBarLayout.getPaddingRight(),
                    appBarLayout.getPaddingBottom());
        }
    }

    /**
     * Loads the skin background only when the init service, its skin entity and a non-empty
     * current skin id all exist.
     */
    private void checkTopBgSkin() {
        if (ServiceManager.mAppInitHelperService == null || ServiceManager.mAppInitHelperService.getSvipSkinEntity() == null
                || TextFormatUtils.isNullOrEmpty(ServiceManager.mAppInitHelperService.getCurrentSkinId())) {
            return;
        }
        loadTopBg();
    }

    private void loadTopBg() {
        // loadTopBg repeats these checks and adds a context check because the skin event
        // subscriber also calls it directly.
        if (getContext() == null || ServiceManager.mAppInitHelperService == null || ServiceManager.mAppInitHelperService.getSvipSkinEntity() == null
                || TextFormatUtils.isNullOrEmpty(ServiceManager.mAppInitHelperService.getCurrentSkinId())) {
            return;
        }
        SVIPSkinEntity entity = ServiceManager.mAppInitHelperService.getSvipSkinEntity();
        if (entity.getTab_top_bg() != null) {
            // Glide loads the skin's feed top background into homeBgView. When the entity has no
            // tab_top_bg, the current image is kept.
            Glide.with(getContext()).load(entity.getTab_top_bg().getFeed_top_bg()).into(homeBgView);
        }
    }

    private void resetTopBg() {
        homeBgView.setImageResource(R.drawable.bbc_home_msg_bg);
    }

    int currentPage = 0;
    /**
     * Set by onStop when it pauses the timer and cleared by onResume when it restarts it.
     */
    private boolean bannerRefreshPending = false;

    private int getDefaultFeelingState() {
        // Precedence makes this (tabs not empty and count > 0) or isFeedNewsExp1. Either case
        // returns index 0, otherwise index 1.
        if (!VchatCloundConfig.INSTANCE.isFeedTabsEmpty() && (VchatCloundConfig.INSTANCE.getFeedTabCount() > 0) || (VchatCloundConfig.INSTANCE.isFeedNewsExp1())) {
            return 0;
        }
        return 1;
    }

    // 默认选中的 tab 下标
    private int getDefaultTabIndex() {
        return 1;
    }

    /**
     * The array order fixes the page indices used throughout: 0 contacts, 1 messages, 2 gifts.
     * Page 2 exists only when the gift-tab config is non-empty.
     */
    private Fragment[] getTabFragments() {
        if (AppConfigCache.INSTANCE.getEfficiencyUserGiftTabs() != null && AppConfigCache.INSTANCE.getEfficiencyUserGiftTabs().size() > 0) {
            return new Fragment[]{addressBookFragment, msgFragment, giftFragment};
        }
        return new Fragment[]{addressBookFragment, msgFragment};
    }


    /**
     * -1 means no explicit tab has been requested, so onActivityCreated has nothing to replay.
     */
    private int tabIndex = -1;


    /**
     * Passing true shows the badge only when the tab at that index is titled "消息". Passing false
     * hides it. If the indicator throws, the plain setter is tried once and a second failure is
     * ignored.
     */
    private void setTabSelected(int currentIndex, boolean selected) {
        if (tabIndicator != null) {
            try {
                if (selected) {
                    if ("消息".equals(tabIndicator.getTabTitle(currentIndex)))
                        tabIndicator.setBadgeVisible(currentIndex, true);
                } else
                    tabIndicator.setBadgeVisible(currentIndex, false);
            } catch (Exception ex) {
                try {
                    tabIndicator.setBadgeVisible(currentIndex, selected);
                } catch (Exception ex2) {
                }
            }
        }

    }

    /**
     * An index beyond the pages falls back to page 0. For example, index 2 with two pages gives
     * count 2, and since 2 < 2 is false, page 0 is selected. Exceptions are caught and only logged
     * when FeatureSwitch is on.
     */
    public void setTabIndex(int tabIndex) {
        try {
            feelingIcon.setVisibility(tabIndex == 1 ? View.VISIBLE : View.GONE);
            sessionResortIcon.setVisibility(tabIndex == 1 ? View.VISIBLE : View.GONE);
            clearUnreadIcon.setVisibility(tabIndex == 1 ? View.VISIBLE : View.GONE);
            this.tabIndex = tabIndex;
            if (pagerAdapter != null) {
                int pagerCount = pagerAdapter.getCount();
                if (tabIndex < pagerCount)
                    viewPager.setCurrentItem(tabIndex, true);
                else if (pagerCount > 0)
                    viewPager.setCurrentItem(0, true);

                if (FeatureSwitch.INSTANCE.isFeatureEnabled()) {
                    VLog.error("pushk", "tabIndex=" + tabIndex);
                }
            } else {
                if (FeatureSwitch.INSTANCE.isFeatureEnabled()) {
                    VLog.error("pushk", "adapter=空");
                }
            }
            // The indicator is only moved for indices above 0.
            if (tabIndicator != null && tabIndex > 0)
                tabIndicator.setCurrentIndex(this.tabIndex);
        } catch (Exception ex) {
            if (FeatureSwitch.INSTANCE.isFeatureEnabled()) {
                VLog.error("pushk", "setTabIndex=出错");
            }
        }

    }

    /**
     * Works like setTabIndex but does not store the index for onActivityCreated, and logs under
     * its own tag.
     */
    private void setDefaultTabIndex(int tabIndex) {
        try {
            feelingIcon.setVisibility(tabIndex == 1 ? View.VISIBLE : View.GONE);
            sessionResortIcon.setVisibility(tabIndex == 1 ? View.VISIBLE : View.GONE);
            clearUnreadIcon.setVisibility(tabIndex == 1 ? View.VISIBLE : View.GONE);
            if (pagerAdapter != null) {
                int pagerCount = pagerAdapter.getCount();
                if (tabIndex < pagerCount)
                    viewPager.setCurrentItem(tabIndex, true);
                else if (pagerCount > 0)
                    viewPager.setCurrentItem(0, true);

                if (FeatureSwitch.INSTANCE.isFeatureEnabled()) {
                    VLog.error("DefaultIndex", "tabIndex=" + tabIndex);
                }
            } else {
                if (FeatureSwitch.INSTANCE.isFeatureEnabled()) {
                    VLog.error("DefaultIndex", "adapter=空");
                }
            }
            if (tabIndicator != null && tabIndex > 0)
                tabIndicator.setCurrentIndex(tabIndex);
        } catch (Exception ex) {
            if (FeatureSwitch.INSTANCE.isFeatureEnabled()) {
                VLog.error("DefaultIndex", "setTabIndex=出错");
            }
        }

    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Replays an index that setTabIndex stored before the activity was created.
        if (-1 == this.tabIndex)
            return;
        setTabIndex(this.tabIndex);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hidden stops the shared timer. On show, only the gift tips are refreshed here, because
        // onVisible reloads the banner.
        if (hidden) {
            IntervalTimer.getInstance().stop();
        } else {
            refreshGiftTips();
        }
    }

    @Override
    public void onVisible() {
        refreshCurrentFragment();
        showNoticeGuide();
        refreshGiftTips();
        if (presenter != null) {
            // The timer is stopped before the reload, and a populated showTopBanners starts it
            // again.
            IntervalTimer.getInstance().stop();
            presenter.loadTopBanner();
            presenter.checkChallengeStatus();
        }
        // Coming back visible switches to the messages tab when the pager has more than one page.
        if (viewPager != null && viewPager.getCurrentItem() != 1 && viewPager.getAdapter() != null && viewPager.getAdapter().getCount() > 1) {
            viewPager.setCurrentItem(1);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pauses the timer only for a visible, non-empty banner that is not already pending, so
        // onResume can restart it.
        if (!bannerRefreshPending && bannerRecyclerView != null && bannerRecyclerView.getVisibility() == View.VISIBLE) {
            if (bannerAdapter.getBannerList() != null && bannerAdapter.getBannerList().size() > 0) {
                IntervalTimer.getInstance().stop();
                bannerRefreshPending = true;
            }
        }
    }

    @Override
    public void onRetry() {
        super.onRetry();
        refreshCurrentFragment();
    }

    @Override
    public void refreshData() {
        refreshCurrentFragment();
    }

    /**
     * Only the messages fragment gets a refresh. An index past the fragment array returns early.
     */
    private void refreshCurrentFragment() {
        if (viewPager != null && pagerAdapter != null && pagerAdapter.getFragments() != null) {
            int currentItem = viewPager.getCurrentItem();
            if (pagerAdapter.getFragments().length <= currentItem) {
                return;
            }
            Fragment fragment = pagerAdapter.getFragments()[currentItem];
            if (fragment instanceof HomeMsgFragment) {
                ((HomeMsgFragment) fragment).postNotifyRefresh();
            }
        }
    }

    /**
     * Requests the one-key heat-up at most once per calendar day after the stored time. This
     * method only reads that time and never writes it.
     */
    private void showOneKeyUpDialog() {
        // 一键连接弹窗
        Long lastTime = (Long) PreferenceCache.getInstance().get("onekey_up_relation_dialog_sp" + AccountHelper.getSelfUserId(), 0L);
        // 判断是否非同一天
        if (!SameDayChecker.isSameDay(System.currentTimeMillis(), lastTime)) {
            if (addressBookFragment != null) {
                addressBookFragment.requestOneKeyHeatUp();
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The timer is a singleton shared with this fragment as listener, so it is stopped before
        // the presenter is detached and released.
        dismissMeetAgainDialog();
        IntervalTimer.getInstance().stop();
        if (presenter != null) {
            presenter.detachView();
            presenter = null;
        }
        msgActionSubscriber.unregister();
        bgEventSubscriber.unregister();
    }

    /**
     * dismissAllowingStateLoss avoids the exception a plain dismiss throws once the fragment's
     * state has been saved.
     */
    private void dismissMeetAgainDialog() {
        MeetAgainListDialog meetAgainListDialog = findMeetAgainDialog();
        if (meetAgainListDialog != null) {
            meetAgainListDialog.dismissAllowingStateLoss();
        }
    }

    private MeetAgainListDialog findMeetAgainDialog() {
        // Looks up the dialog by the tag under which it was shown in the child manager.
        Fragment meetAgainListDialogFragment = getChildFragmentManager().findFragmentByTag("MeetAgainListDialog");
        if (meetAgainListDialogFragment instanceof MeetAgainListDialog) {
            return (MeetAgainListDialog) meetAgainListDialogFragment;
        }
        return null;
    }

    /**
     * Each tick asks the presenter to hide the sessions of every banner user except the current
     * account. For example, [self, A, B] gives hideSessions([A, B]).
     */
    @Override
    public void onTick() {
        if (presenter != null) {
            if (bannerAdapter != null && bannerAdapter.getBannerList() != null && bannerAdapter.getBannerList().size() > 0) {
                List<MsgTopBannerBean> dataList = bannerAdapter.getBannerList();
                List<String> needHideUsers = new ArrayList<>();
                for (MsgTopBannerBean bean : dataList) {
                    if (!TextUtils.equals(bean.getUserId(), AccountHelper.getSelfUserId())) {
                        needHideUsers.add(bean.getUserId());
                    }
                }
                presenter.hideSessions(needHideUsers);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returns with this request code refresh the banner. An empty list hides the banner and
        // stops the timer.
        if (requestCode == 100995) {
            if (bannerAdapter == null) {
                return;
            }
            List<MsgTopBannerBean> dataList = bannerAdapter.getBannerList();
            if (dataList == null) {
                return;
            }
            if (dataList.size() == 0) {
                IntervalTimer.getInstance().stop();
                bannerRecyclerView.setVisibility(View.GONE);
                return;
            }
            // Only a dismissed id that equals the tapped targetUserId is removed from the banner.
            // As in onTopBannerRefreshed, a lone remaining own entry hides the banner.
            for (String id : MessageSendHelper.getInstance().getDismissedUserIds()) {
                if (TextUtils.equals(id, targetUserId)) {
                    for (int i = 0; i < dataList.size(); i++) {
                        if (TextUtils.equals(id, dataList.get(i).getUserId())) {
                            dataList.remove(i);
                            bannerAdapter.notifyItemRemoved(i);
                            bannerAdapter.notifyItemRangeChanged(0, dataList.size());
                            if (dataList.size() == 1 && dataList.get(0) != null && TextUtils.equals(dataList.get(0).getUserId(), AccountHelper.getSelfUserId())) {
                                IntervalTimer.getInstance().stop();
                                bannerRecyclerView.setVisibility(View.GONE);
                            }
                        }
                    }

                }
            }
            // The dismissed ids are cleared before the remaining banner users' sessions are
            // restored.
            MessageSendHelper.getInstance().clearDismissedUserIds();
            syncTopBannerUsers();
        }
    }


    /**
     * Keeps in beans2, in place, only the beans that beans1 contains. The i-- step re-checks the
     * index after a removal shifts the list. For example, beans1 [A, C] and beans2 [A, B, C]: B is
     * removed at i = 1, i drops back, C moves to index 1 and is kept, giving [A, C].
     */
    public static void retainCommonBeans(List<MsgTopBannerBean> beans1, List<MsgTopBannerBean> beans2) {
        for (int i = 0; i < beans2.size(); i++) {
            MsgTopBannerBean bean = beans2.get(i);
            if (!beans1.contains(bean)) {
                beans2.remove(bean);
                i--;
            }
        }
    }

    /**
     * Rebuilt on each showTopBanners. The adapter receives its own lists through refreshBanners.
     */
    List<MsgTopBannerBean> topBannerList = new ArrayList<>();
    WrapContentLinearLayoutManager layoutManager;
    /**
     * Null until the first populated showTopBanners call.
     */
    private TopBannerAdapter bannerAdapter;

    /**
     * This is the opposite of onTick: it asks the presenter to restore the sessions of every
     * banner user except the current account.
     */
    private void syncTopBannerUsers() {
        if (presenter != null) {
            if (bannerAdapter != null && bannerAdapter.getBannerList() != null && bannerAdapter.getBannerList().size() > 0) {
                // Called after onActivityResult removes dismissed entries, so those users are left
                // out of needShowUsers.
                List<MsgTopBannerBean> dataList = bannerAdapter.getBannerList();
                List<String> needShowUsers = new ArrayList<>();
                for (MsgTopBannerBean bean : dataList) {
                    if (!TextUtils.equals(bean.getUserId(), AccountHelper.getSelfUserId())) {
                        needShowUsers.add(bean.getUserId());
                    }
                }
                presenter.restoreSessions(needShowUsers);
            }
        }
    }


    // 换肤：在默认背景和皮肤背景之间切换
    @AutoInjected
    private EventSubscriber5 bgEventSubscriber = new EventSubscriber5() {
        @Override
        public void onEventMainThread(BooleanEvent06 flagEvent) {
            super.onEventMainThread(flagEvent);
            if (flagEvent.getFlag()) {
                resetTopBg();
            } else {
                loadTopBg();
            }
        }
    };


    @AutoInjected
    StringEventSubscriber msgActionSubscriber = new StringEventSubscriber() {
        @Override
        public void onEventMainThread(StringEvent04 event) {
            if (event == null || TextUtils.isEmpty(event.getValue()))
                return;
            if (TextUtils.equals("insertMsg", event.getValue())) {
                msgFragment.addChallengeSession();
            } else if (TextUtils.equals("deleteMsg", event.getValue())) {
                msgFragment.deleteChallengeSession();
            } else if (TextUtils.equals("checkMsg", event.getValue())) {
                if (presenter != null) {
                    presenter.checkChallengeStatus();
                }
            } else if (TextUtils.equals("showChallengeDialog", event.getValue())) {
                MsgChallengeDialog dialog = MsgChallengeDialog.Companion.getInstance(getChildFragmentManager());
                // The challenge dialog is queued in DialogSortManager with the value 98, not shown
                // at once. shouldRepeat returns true while the dialog is still added, and runTask
                // shows it only while the activity is alive.
                DialogSortManager.getInstance().enqueue(new DialogSortTaskRunnable(98) {
                    @Override
                    public boolean shouldRepeat() {
                        return dialog.isAdded();
                    }

                    @Override
                    public void runTask() {
                        if (getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed()) {
                            dialog.showNow(getChildFragmentManager(), "MsgChallengeDialog");
                        }
                    }

                    @Override
                    public void onTaskComplete() {
                        // After the task runs, the dialog's dismiss listener is set to cancel this
                        // queued task.
                        dialog.setDismissListener(di -> onDismiss(di));
                    }

                    private void onDismiss(DialogInterface di) {
                        cancel();
                    }
                });
            }
        }
    };


    @AutoInjected
    PositionEventSubscriber msgCountSubscriber = new PositionEventSubscriber() {
        @Override
        public void onEventMainThread(PositionEvent positionEvent) {
            if (bannerRecyclerView == null) {
                return;
            }
            IntervalTimer.getInstance().stop();
            if (bannerRecyclerView.getVisibility() == View.VISIBLE) {
                if (positionEvent.getColumn() == 0 && positionEvent.getRow() == 0) {
                    bannerRecyclerView.setVisibility(View.GONE);
                } else {
                    if (presenter != null) {
                        presenter.loadTopBanner();
                    }
                }
            } else {
                if (positionEvent.getColumn() == 1 || positionEvent.getRow() == 1) {
                    if (presenter != null) {
                        presenter.loadTopBanner();
                    }
                } else {
                    bannerRecyclerView.setVisibility(View.GONE);
                }
            }
        }
    };


    @AutoInjected
    ResponseEventSubscriber tabSwitchSubscriber = new ResponseEventSubscriber() {
        @Override
        public void onEventMainThread(ResponseEvent positionEvent) {
            onLoadFinished(positionEvent.getSuccess(), positionEvent.getResponse());
        }
    };

    @AutoInjected
    SubscriberCallback giftTipSubscriber = new SubscriberCallback() {
        @Override
        public void onEventMainThread(PaidUserOnlineEvent paidEvent) {
            super.onEventMainThread(paidEvent);
            if (isFragmentActive() && isVisible()) {
                giftTipsView.setData(paidEvent.getPaidUserOnlineNotify());
                GiftUserOnlineTipsView.notifyData = null;
                GiftUserOnlineTipsView.lastShowTime = 0;
            }
        }
    };
}
