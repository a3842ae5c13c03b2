package com.talvetra.vchat.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.ViewStub;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.talvetra.base.EventListener2;
import com.talvetra.vchat.activity.home.HomeTabManager;
import com.talvetra.vchat.activity.home.HomeTabSwitcher;
import com.talvetra.vchat.ad.InviteFriendView;
import com.talvetra.vchat.ad.LikeAnimationView;
import com.talvetra.vchat.app.common.VchatCloundConfig;
import com.talvetra.vchat.app.common.api.response.AppPopUpInfoResponse;
import com.talvetra.vchat.app.common.api.response.AppPopUpRoomInfo;
import com.talvetra.vchat.app.common.base.BaseUIActivity;
import com.talvetra.vchat.bb.common.constants.FeedShowPageType;
import com.talvetra.vchat.bb.common.dialog.CommonConfirmDialog;
import com.talvetra.vchat.app.common.event.VisibilityEvent;
import com.talvetra.vchat.common.helper.VipHelper;
import com.talvetra.vchat.bb.common.presenter.SettingPresenter;
import com.talvetra.vchat.bb.common.presenter.SettingsView;
import com.talvetra.vchat.bb.common.service.LocationLogHelper;
import com.talvetra.vchat.bb.common.service.MainTabInfo;
import com.talvetra.vchat.bb.common.service.SoulMatchHelperService;
import com.talvetra.vchat.bb.common.service.SubTabInfo;
import com.talvetra.vchat.bb.common.apppopup.AppPopUpView;
import com.talvetra.vchat.bb.common.apppopup.AppPopupHelper;
import com.talvetra.vchat.chat.common.util.DialogSortManager;
import com.talvetra.vchat.chat.common.util.DialogSortTaskRunnable;
import com.talvetra.vchat.chat.common.util.NetUtil2;
import com.talvetra.vchat.settings.AppConfigView;
import com.talvetra.vchat.settings.LocationView;
import com.talvetra.vchat.feed.helper.FeedDbHelper;
import com.talvetra.vchat.fragment.NoticePermissionDialog;
import com.talvetra.vchat.framework.event.EventBusUtil;
import com.talvetra.vchat.framework.log.VLog;
import com.talvetra.vchat.framework.thread.ThreadPool;
import com.talvetra.vchat.framework.util.PreferenceCache;
import com.talvetra.vchat.framework.util.TextFormatUtils;
import com.talvetra.vchat.framework.util.ToastUtil;
import com.talvetra.vchat.foreground.AppForegroundState;
import com.talvetra.vchat.match.fragment.HomeMatchingContainerFragment;
import com.talvetra.vchat.match.soulmatch.SoulMatchHelper;
import com.talvetra.vchat.module_im.cache.VchatMessageCache;
import com.talvetra.vchat.module_im.home.state.HomeStateHolder;
import com.talvetra.vchat.module_im.lovematch.LoveMatchProvider;
import com.talvetra.vchat.module_im.lovematch.dialog.LoveMatchStartSuccessDialogFragment;
import com.talvetra.vchat.module_im.lovematch.presenter.LoveMatchSwitchPresenter;
import com.talvetra.vchat.module_im.lovematch.presenter.LoveMatchView;
import com.talvetra.vchat.module_profile.view.fragment.NewHomeProfileParentFragment;
import com.talvetra.vchat.module_room.RoomHost;
import com.talvetra.vchat.module_room.dialog.GameInviteDialog;
import com.talvetra.vchat.module_room.dialog.RoomActivityBannerDialog;
import com.talvetra.vchat.module_room.dialog.RoomRecommendAccompanyDialog;
import com.talvetra.vchat.module_room.dialog.RoomRecommendJoinDialog;
import com.talvetra.vchat.module_room.dialog.RoomRecommendTemplateJoinDialog;
import com.talvetra.vchat.module_room.view.RoomPanelView;
import com.talvetra.vchat.module_room.view.RoomStateView;
import com.talvetra.vchat.util.IntervalTimeUtil;
import com.talvetra.vchat.util.vchatgoto.GotoHelper;
import com.talvetra.vchat.widget.spamalert.YoungModePopup;
import com.meldatra.login.api.AccountHelper;

/**
 * APP主页
 */
public class HomeActivity extends BaseUIActivity
        implements
        EventListener2,
        AppConfigView,
        LocationView,
        SettingsView,
        LoveMatchProvider,
        LoveMatchView,
        RoomHost,
        RoomPanelView,
        RoomStateView,
        IntervalTimeUtil.IntervalListener {

    private SettingPresenter settingPresenter;
    private LoveMatchSwitchPresenter loveMatchSwitchPresenter;//恋爱匹配

    private boolean drawerLocked;
    private DrawerLayout drawerLayout;
    public HomeTabManager tabManager;
    public int currentIndex = 0;
    private ConstraintLayout rootLayout;
    private ViewStub matchStub;
    private ViewStub roomStub;
    private LikeAnimationView likeAnimationView;
    private String locationPermissionTips;
    private String gotoActionFromPush;
    private InviteFriendView adController;
    private YoungModePopup customDialog;
    private String[] eventKeys = new String[]{"event_refresh_im_token"};
    private AppPopupHelper appPopupManager;
    /**
     * Static, so the value is shared by every HomeActivity instance for the life of the process.
     */
    private static boolean firstLaunch = true;
    private String homeTabType = "";
    private boolean isLaunchSplashShown = false;
    private boolean isPopupBlocked = false;
    private boolean hasShownPopup = false;
    private Runnable checkTask;
    
    private boolean findFriendTabHandled;
    private boolean isAddAccount; 
    private boolean adShown;
    /**
     * -1 means no feed sub-tab is remembered. That value is passed to switchTabByIndex as is.
     */
    private int feedTabIndex = -1;
    boolean stateFlag;

    /**
     * 切换到消息tab
     */
    void switchToImTab() {
        LocationLogHelper.instance.setMainTab(MainTabInfo.IM_TAB.getMainTab());
        LocationLogHelper.instance.setSubTab(SubTabInfo.HOMEPAGE.getSubTab());

        resetSubScene(); 

        EventBusUtil.postEvent(new VisibilityEvent(false));

        // The interval timer base is refreshed and then stopped, because message and profile tabs
        // do not run the interval.
        IntervalTimeUtil.getInstance().refreshBaseTime();
        IntervalTimeUtil.getInstance().stopInterval();
        // Saves the previous page type into the override before replacing it, so the earlier feed
        // page type can still be read.
        FeedDbHelper.getInstance().pageTypeOverride = FeedDbHelper.getInstance().pageType;
        FeedDbHelper.getInstance().pageType = FeedShowPageType.TYPE_FOR_INVALID;
        refreshCurrentTab();

        HomeMatchingContainerFragment matchFragment = HomeTabSwitcher.instance.getMatchFragment();

        if (null != matchFragment) {
            matchFragment.hideSystemUi();
        }

        // Shown only when notifications are off and the prompt has not been marked. Marking it
        // ensures the dialog is offered at most once per that flag.
        if (!NetUtil2.isNotificationEnabled(this)
                && !VchatCloundConfig.INSTANCE.isMsgPushClicked()) {
            if (VchatMessageCache.sendUnreadCountMessageSync(false) > 0) {
                //消息tab有未读，通知权限弹窗
                showNoticePermissionDialog();
                VchatCloundConfig.INSTANCE.markMsgPushClicked();
                // The prompt time is stored under a key suffixed with the account secret, so it is
                // tracked per account.
                PreferenceCache.getInstance().putJson("sp_key_4_guide_notice_time_config" + AccountHelper.getSecret(), System.currentTimeMillis());
            }
        }
    }

    /**
     * 切换到我的主页
     */
    void switchToProfileTab() {

        // The invite-friend view is hidden before leaving for the profile tab.
        if (adController != null) {
            adController.hide();
        }

        LocationLogHelper.instance.setMainTab(MainTabInfo.MY_PROFILE.getMainTab());
        LocationLogHelper.instance.setSubTab(SubTabInfo.HOMEPAGE.getSubTab());

        resetSubScene(); 

        EventBusUtil.postEvent(new VisibilityEvent(false));

        IntervalTimeUtil.getInstance().refreshBaseTime();
        IntervalTimeUtil.getInstance().stopInterval();
        FeedDbHelper.getInstance().pageTypeOverride = FeedDbHelper.getInstance().pageType;
        FeedDbHelper.getInstance().pageType = FeedShowPageType.TYPE_FOR_SELF;

        NewHomeProfileParentFragment profileFragment = HomeTabSwitcher.instance.getProfileFragment();

        if (null != profileFragment) {
            profileFragment.refreshData();
            profileFragment.clearSelection();
            profileFragment.stopPlayback();
            profileFragment.resetTags();
        }
        refreshCurrentTab();

        HomeMatchingContainerFragment matchFragment = HomeTabSwitcher.instance.getMatchFragment();

        if (null != matchFragment) {
            matchFragment.hideSystemUi();
        }

        VchatCloundConfig.INSTANCE.markUserCenterShown();
        // Entering the profile tab clears its unread badge to 0.
        getHomeTabManager().updateUnread(HomeTabManager.HomeTabEnumValue.PROFILE,  0, false);
    }

    /**
     * The dialog counts as showing only when the tag is found, the fragment is added, and it has
     * the expected type.
     */
    private boolean isPhonePermissionDialogShowing() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("canRequestPhonePermission");
        return fragment != null && fragment.isAdded() && fragment instanceof CommonConfirmDialog;
    }

    private boolean isNoticePermissionDialogShowing() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("NoticePermissionDialog");
        return fragment != null && fragment.isAdded() && fragment instanceof NoticePermissionDialog;
    }

    private boolean isCustomDialogShowing() {
        return customDialog != null && customDialog.isShowing();
    }

    private boolean isLoveMatchStartDialogShowing() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("LoveMatchStartSuccessDialogFragment");
        return fragment != null && fragment.isAdded() && fragment instanceof LoveMatchStartSuccessDialogFragment;
    }

    private void initAppPopup() {
        appPopupManager = new AppPopupHelper(this, new AppPopUpView() {
            @Override
            public void showPopUp(AppPopUpInfoResponse data) {
                if (data == null) {
                    // Marked as shown even when there is no data. Otherwise schedulePopupRetry,
                    // which needs hasShownPopup, would never schedule a retry.
                    hasShownPopup = true;
                    VLog.info("TestAppPopUpLog", "return 1");

                    return;
                }

                // Any visible splash, permission dialog, young-mode popup or love-match dialog
                // suppresses the popup. After the first popup, a later one is also dropped while
                // the activity is not in the foreground.
                if (isLaunchSplashShown
                        || isPopupBlocked
                        || isPhonePermissionDialogShowing()
                        || isNoticePermissionDialogShowing()
                        || isCustomDialogShowing()
                        || isLoveMatchStartDialogShowing()
                        || (hasShownPopup && !isForeground())) {
                    hasShownPopup = true;
                    VLog.info("TestAppPopUpLog", "return 1");
                    return;
                }

                // Set before the profile check below, so a banner skipped because the profile is
                // showing still counts as shown.
                hasShownPopup = true;

                if (data.getActivity() != null) {
                    VLog.info("TestAppPopUpLog", "return 2");

                    if (NewHomeProfileParentFragment.Companion.isProfileShowing()) {
                        return;
                    }

                    RoomActivityBannerDialog bannerDialog = RoomActivityBannerDialog.update(getSupportFragmentManager(), data.getActivity());
                    // The dialog is queued rather than shown directly, so the sort manager orders
                    // it against other queued dialogs. This one uses sort value 109, and the
                    // notice permission dialog uses 101.
                    DialogSortManager.getInstance().enqueue(new DialogSortTaskRunnable(109) {
                        @Override
                        public void runTask() {
                            // The task can run after the activity has started finishing. showNow
                            // on a finishing or destroyed activity is avoided here.
                            if (!isFinishing() && !isDestroyed()) {
                                bannerDialog.showNow(getSupportFragmentManager(), "RoomActivityBannerDialog");
                            }
                        }

                        @Override
                        public boolean shouldRepeat() {
                            // The task keeps reporting repeat while the banner is still attached.
                            // The queue slot is released only through cancel() in the dismiss
                            // listener.
                            return bannerDialog.isAdded();
                        }

                        @Override
                        public void onTaskComplete() {
                            bannerDialog.setDismissListener(di -> {
                                cancel();
                            });
                        }
                    });
                } else {
                    AppPopUpRoomInfo roomInfo = data.getRoomInfo();
                    if (roomInfo != null) {
                        // Only pop room types 1 to 4 map to a dialog. Any other value shows
                        // nothing, and the home state is left untouched.
                        if (roomInfo.getPopRoomType() == 1) {
                            RoomRecommendTemplateJoinDialog.show(getSupportFragmentManager(), roomInfo);
                        } else if (roomInfo.getPopRoomType() == 2) {
                            RoomRecommendJoinDialog.show(getSupportFragmentManager(), roomInfo);
                        } else if (roomInfo.getPopRoomType() == 3) {
                            RoomRecommendAccompanyDialog.show(getSupportFragmentManager(), roomInfo);
                        } else if (roomInfo.getPopRoomType() == 4) {
                            GameInviteDialog.show(getSupportFragmentManager(), roomInfo);
                        }
                    } else {
                        // With neither an activity banner nor room info, no dialog appears, and
                        // the home state is re-enabled directly.
                        HomeStateHolder.getInstance().setEnabled(true);
                        VLog.info("TestAppPopUpLog", "return 3");

                    }
                }
            }

            @Override
            public boolean isShowing() {
                return isPopupShowing();
            }

            @Override
            public void dismiss() {
                // Dismiss runs the check task synchronously on the caller's thread, not through
                // the delayed post used by schedulePopupRetry.
                checkTask.run();
            }
        });
    }

    @Override
    public void onNewIntent(Intent intent) {
        if (intent != null) {
            // Set before super.onNewIntent so that anything handling the intent can tell it
            // arrived through onNewIntent. It is reset to false at the end of this method.
            intent.putExtra("bundle_key_4_from_on_new_intent", true);
        }
        super.onNewIntent(intent);
        // While the soul-match call state equals 5, all tab routing below is skipped. The call
        // screen is reopened instead, and any pending push goto stays stored.
        if (5 == SoulMatchHelper.INSTANCE.getCallState()) {
            ToastUtil.show("语音匹配还在进行呢，先专心和ta聊聊");
            SoulMatchHelper.INSTANCE.openCallActivity(true);
        } else {
            VLog.error("momopush", "roomIndex=onNewIntent" + currentIndex);

            if (intent != null) {
                if (intent.getExtras() != null) {
                    String roomCreateType = intent.getExtras().getString("bundle_key_4_create_room_type");
                    if (!TextFormatUtils.isBlank(roomCreateType)) {
                        HomeTabSwitcher.instance.setRoomCreateType(roomCreateType);
                    }
                }
                // A value of -1 means the intent names no tab. In that case the current tab is
                // re-selected and the remembered feed sub-tab index is passed along.
                int index = intent.getIntExtra("bundle_key_4_goto_home_index", -1);
                HomeMatchingContainerFragment matchFragment = HomeTabSwitcher.instance.getMatchFragment();
                if (index >= 0) {
                    // Only index 0 shows the match fragment's system UI. Every other tab hides it,
                    // so it must be toggled before switching.
                    if (index == 0) {
                        if (null != matchFragment) {
                            matchFragment.showSystemUi();
                        }
                    } else if (null != matchFragment) {
                        matchFragment.hideSystemUi();
                    }
                    HomeTabSwitcher.instance.switchTabByIndex(this, getHomeTabManager(), index, true, homeTabType, -1);
                } else {
                    if (currentIndex == 0) {
                        if (null != matchFragment) {
                            matchFragment.showSystemUi();
                        }
                    } else if (null != matchFragment) {
                        matchFragment.hideSystemUi();
                    }
                    HomeTabSwitcher.instance.switchTabByIndex(this,
                            getHomeTabManager(),
                            currentIndex,
                            true,
                            homeTabType,
                            feedTabIndex);
                }

                // The channel extra defaults to "". Only a non-empty channel can resume a paused
                // match and request the tab popup.
                String channel = intent.getExtras().getString("bundle_key_4_channel", "");
                if (!TextFormatUtils.isNullOrEmpty(channel)) {
                    SoulMatchHelperService matchHelper = com.talvetra.vchat.module_room.service.ServiceManager.soulMatchHelperService;
                    if (matchHelper != null) {
                        if (matchHelper.isMatchPaused()) {
                            matchHelper.setMatching(false);
                            showTabPopup();
                        }
                    }
                }
            } else {
                HomeTabSwitcher.instance.switchTabByIndex(this, getHomeTabManager(), currentIndex, true, null, -1);
            }

            refreshFeedTab();
            refreshNewHomeTab();

            // The push goto action is consumed once. Clearing it stops a later onNewIntent from
            // replaying the same jump.
            GotoHelper.INSTANCE.gotoAction(this, gotoActionFromPush);
            gotoActionFromPush = null;
        }

        AppForegroundState.setForeground(false);

        if (intent != null) {
            // Restores the marker set at the start, so the intent no longer reads as coming from
            // onNewIntent once handling is done.
            intent.putExtra("bundle_key_4_from_on_new_intent", false);
        }

        // gravity 5: right-side drawer
        if (drawerLayout != null && drawerLayout.g(5)) {
            drawerLayout.f(5);
        }

        VipHelper.INSTANCE.fetchVipInfo();
    }

    private void showAppPopup(String clientInfo) {
        if (isLaunchSplashShown
                || isPopupBlocked
                || isPhonePermissionDialogShowing()
                || isNoticePermissionDialogShowing()
                || isCustomDialogShowing()
                || isLoveMatchStartDialogShowing()
                || TextUtils.isEmpty(clientInfo)
                || AccountHelper.isLoggedIn()) {
            return;
        }

        if (appPopupManager != null) {
            appPopupManager.requestPopup(clientInfo, null, null);
        }
    }

    private void showTabPopup() {
        if (isLaunchSplashShown
                || isPopupBlocked
                || isPhonePermissionDialogShowing()
                || isNoticePermissionDialogShowing()
                || isCustomDialogShowing()
                || isLoveMatchStartDialogShowing()) {
            return;
        }

        if (appPopupManager != null) {
            // Maps the current tab to a page code. MATCH and NEW_HOME share "1". A tab type that
            // matches none of these is sent as "".
            String homeTabType = getHomeTabManager().getCurrentTabType();
            String homePage = "";
            if (HomeTabManager.HomeTabEnumValue.MATCH.getTypeValue().equals(homeTabType)) {
                homePage = "1";
            } else if (HomeTabManager.HomeTabEnumValue.NEW_HOME.getTypeValue().equals(homeTabType)) {
                homePage = "1";
            } else if (HomeTabManager.HomeTabEnumValue.ROOM.getTypeValue().equals(homeTabType)) {
                homePage = "2";
            } else if (HomeTabManager.HomeTabEnumValue.FEED.getTypeValue().equals(homeTabType)) {
                homePage = "3";
            } else if (HomeTabManager.HomeTabEnumValue.MESSAGE.getTypeValue().equals(homeTabType)) {
                homePage = "4";
            } else if (HomeTabManager.HomeTabEnumValue.PROFILE.getTypeValue().equals(homeTabType)) {
                homePage = "5";
            }
            appPopupManager.requestPopupWithGuide(homePage, true, null, null);
        }
    }

    private void schedulePopupRetry() {
        // No retry is scheduled until a popup has been attempted at least once.
        if (!hasShownPopup) return;
        
        AppPopupHelper helper = appPopupManager;
        if (helper != null && helper.isIntervalElapsed() && !isPopupShowing()) {
            // Removing before posting keeps at most one pending check. Repeated calls restart the
            // 700 ms delay instead of stacking tasks.
            ThreadPool.INSTANCE.getMainHandler().removeCallbacks(checkTask);
            ThreadPool.INSTANCE.getMainHandler().postDelayed(checkTask, 700L);
        }
    }

    public boolean isPopupShowing() {
        AppPopupHelper helper = appPopupManager;
        if (helper == null) return false;
        FragmentManager fm = getSupportFragmentManager();
        // Only these three tags count as a visible popup. The accompany and game invite dialogs
        // shown by showPopUp are not checked here.
        return helper.isAnyDialogShowing(fm, "RoomRecommendJoinDialog", "RoomRecommendTemplateJoinDialog", "RoomActivityBannerDialog");
    }

    void showNoticePermissionDialog() {
        // The notice permission dialog is not queued at all while a popup counts as showing. Its
        // caller still marks the push prompt as clicked.
        if (isPopupShowing()) return;

        NoticePermissionDialog dialog = new NoticePermissionDialog();

        DialogSortManager.getInstance().enqueue(new DialogSortTaskRunnable(101) {
            @Override
            public void runTask() {
                dialog.showNow(getSupportFragmentManager(), "NoticePermissionDialog");
            }

            @Override
            public boolean shouldRepeat() {
                // Stays queued while the dialog is attached. cancel() in the dismiss listener
                // frees the queue.
                return dialog.isAdded();
            }

            @Override
            public void onTaskComplete() {
                dialog.setNonNullDismissListener(di -> {
                    cancel();
                });
            }
        });
    }

}
