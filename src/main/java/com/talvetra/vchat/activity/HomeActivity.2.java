package com.talvetra.vchat.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.MessageQueue;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;

import com.galravan.photon.push.PhotonPushManager;
import com.talvetra.base.EventListener2;
import com.talvetra.location.Location;
import com.talvetra.location.LocationCallback;
import com.talvetra.module_net.RetrofitFactory;
import com.talvetra.vchat.activity.home.HomeTabManager;
import com.talvetra.vchat.activity.home.HomeTabSwitcher;
import com.talvetra.vchat.ad.HomeBubbleView;
import com.talvetra.vchat.ad.LikeAnimationView;
import com.talvetra.vchat.app.common.ActivityTracker;
import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.app.common.VchatCloundConfig;
import com.talvetra.vchat.bb.common.apppopup.AppPopupHelper;
import com.talvetra.vchat.app.common.base.BaseUIActivity;
import com.talvetra.vchat.bb.common.dialog.CommonConfirmDialog;
import com.talvetra.vchat.bb.common.dialog2.ActivityProvider;
import com.talvetra.vchat.app.common.event.BareEvent02;
import com.talvetra.vchat.app.common.event.BareEvent15;
import com.talvetra.vchat.app.common.event.BareEvent20;
import com.talvetra.vchat.app.common.event.BooleanEvent;
import com.talvetra.vchat.app.common.event.BooleanEvent01;
import com.talvetra.vchat.app.common.event.BooleanEvent06;
import com.talvetra.vchat.app.common.event.CountEvent2;
import com.talvetra.vchat.app.common.event.EnabledEvent;
import com.talvetra.vchat.app.common.event.FeedRefreshEvent;
import com.talvetra.vchat.app.common.event.HomeDataIndexEvent;
import com.talvetra.vchat.app.common.event.IntEvent01;
import com.talvetra.vchat.app.common.event.MatchResultEvent;
import com.talvetra.vchat.app.common.event.RedPointEvent;
import com.talvetra.vchat.app.common.event.RedPointType;
import com.talvetra.vchat.app.common.event.ShowEvent;
import com.talvetra.vchat.app.common.event.SignalEvent;
import com.talvetra.vchat.app.common.event.SizeEvent;
import com.talvetra.vchat.app.common.event.StringEvent03;
import com.talvetra.vchat.app.common.eventtransmit.DtEventSubscriber;
import com.talvetra.vchat.bb.common.presenter.SettingsView;
import com.talvetra.vchat.app.common.subscriber.BackgroundSubscriber;
import com.talvetra.vchat.bb.common.subscriber.ChangeStateSubscriber;
import com.talvetra.vchat.app.common.subscriber.DrawerLockSubscriber;
import com.talvetra.vchat.bb.common.subscriber.EventSubscriber5;
import com.talvetra.vchat.app.common.subscriber.LikeAnimationSubscriber;
import com.talvetra.vchat.app.common.subscriber.LogoutSubscriber;
import com.talvetra.vchat.app.common.subscriber.MatchMethodSubscriber;
import com.talvetra.vchat.app.common.subscriber.NewHomeRootSubscriber;
import com.talvetra.vchat.app.common.subscriber.OpenDrawerSubscriber;
import com.talvetra.vchat.app.common.subscriber.RedPointSubscriber;
import com.talvetra.vchat.app.common.subscriber.RoomSettleSubscriber;
import com.talvetra.vchat.app.common.subscriber.TabIndexSubscriber;
import com.talvetra.vchat.chat.common.util.AutoInjected;
import com.talvetra.vchat.settings.AppConfigView;
import com.talvetra.vchat.settings.LocationView;
import com.talvetra.vchat.eventcenter.event.BackAppEventFromHome;
import com.talvetra.vchat.eventcenter.subscriber.BackAppSubscriber;
import com.talvetra.vchat.eventcenter.subscriber.CommonEventSubscriber;
import com.talvetra.vchat.feed.fragment.HomeFeedFragment;
import com.talvetra.vchat.feed.helper.FeedDbHelper;
import com.talvetra.vchat.feed.subscriber.FeedEventNSubscriber;
import com.talvetra.vchat.framework.LocationHelper;
import com.talvetra.vchat.framework.event.EventBusUtil;
import com.talvetra.vchat.framework.log.VLog;
import com.talvetra.vchat.framework.util.PreferenceCache;
import com.talvetra.vchat.launch.LaunchParams;
import com.talvetra.vchat.module_group.entity.VchatGroup;
import com.talvetra.vchat.module_im.GroupSessionListener;
import com.talvetra.vchat.module_im.ImSessionHelper;
import com.talvetra.vchat.module_im.RedPointDbHelper;
import com.talvetra.vchat.module_im.cache.VchatMessageCache;
import com.talvetra.vchat.module_im.cosmos.PhotonIMManager;
import com.talvetra.vchat.module_im.entity.RoomSettleSessionChangeInfo;
import com.talvetra.vchat.module_im.entity.VchatUser;
import com.talvetra.vchat.module_im.home.fragment.HomeMsgContainerFragment;
import com.talvetra.vchat.module_im.lovematch.LoveMatchProvider;
import com.talvetra.vchat.module_im.lovematch.presenter.LoveMatchView;
import com.talvetra.vchat.module_profile.view.fragment.NewHomeProfileParentFragment;
import com.talvetra.vchat.module_room.RoomActionListener;
import com.talvetra.vchat.module_room.RoomCloseHelper;
import com.talvetra.vchat.module_room.RoomFloatManager;
import com.talvetra.vchat.module_room.RoomStateChecker;
import com.talvetra.vchat.module_room.activity.RoomActivity;
import com.talvetra.vchat.module_room.eventcenter.event.CustomTagEvent;
import com.talvetra.vchat.module_room.eventcenter.event.RoomResumeEvent;
import com.talvetra.vchat.module_room.eventcenter.listeners.RoomEventSubscriberAJ;
import com.talvetra.vchat.module_room.eventcenter.listeners.RoomEventSubscriberAY;
import com.talvetra.vchat.module_room.home.fragment.HomeRoomRootFragment;
import com.talvetra.vchat.module_room.view.MusicSearchView;
import com.talvetra.vchat.module_room.view.RoomRecommendView;
import com.talvetra.vchat.presenter.LocationUpdatePresenter;
import com.talvetra.vchat.room.api.RoomServiceRouter;
import com.talvetra.vchat.room.api.event.ShowBubbleEvent;
import com.talvetra.vchat.room.api.subscriber.ShowBubbleSubscriber;
import com.talvetra.vchat.roomlink.event.RoleChangeEvent;
import com.talvetra.vchat.roomlink.bus.subscriber.RoleChangeSubscriber;
import com.talvetra.vchat.roomlink.room.RoomEvent;
import com.talvetra.vchat.roomlink.room.RoomEventSubscriber;
import com.talvetra.vchat.roomlink.room.RoomMemberManager;
import com.talvetra.vchat.roomlink.room.RoomStateManager;
import com.talvetra.vchat.pushsetting.SettingSidebarAdapter;
import com.talvetra.vchat.util.AppMarketUtils;
import com.talvetra.vchat.util.IntervalTimeUtil;
import com.talvetra.vchat.util.StatusPoller;
import com.talvetra.vchat.widget.spamalert.YoungModePopup;
import com.meldatra.login.api.AccountHelper;
import java.util.List;

/**
 * 首页
 */
public class HomeActivity extends BaseUIActivity implements EventListener2,
        AppConfigView,
        LocationView,
        SettingsView, LoveMatchProvider, LoveMatchView,
        RoomActionListener, MusicSearchView, RoomRecommendView, IntervalTimeUtil.IntervalListener {

    /**
     * Static, so the value is shared by every HomeActivity instance for the life of the process.
     */
    private static boolean firstLaunch = true;
    private boolean fromLaunchLink;
    private boolean launchLinkConsumed;
    private LikeAnimationView likeAnimationView;
    private HomeBubbleView homeBubbleView;
    private YoungModePopup customDialog;
    private boolean drawerLocked;
    private SettingSidebarAdapter guideHelper;
    private AppPopupHelper appPopupManager;
    public HomeTabManager tabManager;
    private ConstraintLayout rootLayout;
    private ViewStub matchStub;
    private ViewStub roomStub;
    private ViewStub feedStub;
    private ConstraintLayout contentLayout;
    private ConstraintLayout newHomeLayout;
    private DrawerLayout rootDrawerLayout;
    public int currentIndex = 0;
    private LocationUpdatePresenter locationUpdatePresenter = null;
    private boolean stopLocationUpdate = false;
    private String homeTabType = "";
    private boolean isLoadingRoom = false;
    private boolean isLaunchSplashShown = false;
    private boolean isPopupBlocked = false;
    private boolean hasShownPopup = false;

    private MessageQueue.IdleHandler idleHandler = () -> onMainThreadIdle();

    private DrawerLayout.DrawerListener drawerListener = new DrawerLayout.DrawerListener() {
        @Override
        public void a(View view) {
            // Making the opened drawer view clickable stops touches from passing through to the
            // content underneath.
            view.setClickable(true);
            drawerLocked();
        }

        @Override
        public void onDrawerStateChanged(int newState) {
        }

        @Override
        public void onDrawerSlide(View view, float slideOffset) {
        }

        @Override
        public void b(View view) {
        }
    };

    private ActivityProvider activityProvider = new ActivityProvider() {
        @Override
        public Activity getActivity() {
            return HomeActivity.this;
        }
    };

    private LocationCallback locationListener = new LocationCallback() {
        @Override
        public void onLocated(Location location) {
            if (location == null) {
                return;
            }

            // Both coordinates at -1 mean no fix was obtained; nothing is saved or posted in that
            // case.
            if (location.getLng() == -1f && location.getLat() == -1f) {
                return;
            }
            // The reading is saved before the sign check, so a fix with a negative latitude or
            // longitude is still stored in the cloud config but never enables location features or
            // reaches LocationHelper.
            VchatCloundConfig.INSTANCE.saveLocation(location.getLat(), location.getLng());
            // Any negative coordinate stops here, which drops valid fixes in the southern or
            // western hemispheres as well as sentinel values.
            if (location.getLat() < 0 || location.getLng() < 0) {
                return;
            }
            EventBusUtil.postEvent(new EnabledEvent(true));

            LocationHelper.INSTANCE.setLocation(location.getLat(), location.getLng());
        }

        @Override
        public void onFailure(int errorCode, String errorMsg) {

        }
    };

    private GroupSessionListener imListener = new GroupSessionListener() {
        @Override
        public void onUsersChanged(List<VchatUser> users) {
            HomeMsgContainerFragment msgContainer = HomeTabSwitcher.INSTANCE.getMsgContainerFragment();
            if (msgContainer != null) {
                msgContainer.refreshOnlineUsers(users);
            }
        }

        @Override
        public void onGroupChanged(VchatGroup group) {
            HomeMsgContainerFragment msgContainer = HomeTabSwitcher.INSTANCE.getMsgContainerFragment();
            if (msgContainer != null) {
                msgContainer.refreshGroup(group);
            }
        }

        @Override
        public void onSettleSessionChanged(RoomSettleSessionChangeInfo roomSettleSessionChangeInfo) {
            HomeMsgContainerFragment msgContainer = HomeTabSwitcher.INSTANCE.getMsgContainerFragment();
            if (msgContainer != null) {
                msgContainer.onRoomSettleChanged(roomSettleSessionChangeInfo);
            }
        }
    };

    private Runnable locationStopTask = () -> stopLocationUpdates();

    private Runnable autoTaskRunnable = () -> checkPushPermission();

    private Runnable autoRefreshTask = () -> refreshRoomFragment();

    private Runnable configCheckRunnable = () -> applyLocationConfig();

    @AutoInjected
    private TabIndexSubscriber tabSwitchSubscriber = new TabIndexSubscriber() {
        @Override
        public void onEventMainThread(SizeEvent e) {
            if (e == null) {
                return;
            }
            // The tab index is carried in the event's width field.
            int tabIndex = e.getWidth();
            HomeTabSwitcher.INSTANCE.switchTabByIndex(HomeActivity.this, getHomeTabManager(), tabIndex,
                    false, null, -1);
        }
    };

    @AutoInjected
    private ShowBubbleSubscriber adSubscriber = new ShowBubbleSubscriber() {
        @Override
        public void onEventMainThread(ShowBubbleEvent bubbleEvent) {
            if (homeBubbleView != null) {
                homeBubbleView.showBubble(HomeActivity.this, bubbleEvent.getBubbleInfo());
            }
        }
    };

    @AutoInjected
    private LogoutSubscriber logoutSubscriber = new LogoutSubscriber() {
        @Override
        public void onEventMainThread(CountEvent2 e) {
            // Type 0 is a full logout: polling stops, all activities finish, cached config and
            // messages are dropped, and network credentials are marked stale before IM and push
            // are torn down and the login screen opens.
            if (e != null && e.getType() == 0) {
                StatusPoller.cancelPolling();
                ActivityTracker.INSTANCE.finishAllActivities();
                VchatCloundConfig.INSTANCE.resetAbTestConfig();
                VchatMessageCache.getInstance().clear();
                RetrofitFactory.getInstance().setUserIdStale(true);
                RetrofitFactory.getInstance().setSessionStale(true);
                // IM logout is wrapped so an exception there cannot prevent push unregistering and
                // navigation to login.
                try {
                    PhotonIMManager.INSTANCE.logoutIM();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                PhotonPushManager.getInstance().unRegister();
                AccountHelper.navigateToLogin(true);
                finish();
            } else if (e != null && e.getType() == 1) {
                StatusPoller.fetchStatus();
            } else if (e != null && e.getType() == 2) {
                finish();
            }
        }
    };

    @AutoInjected
    private RoleChangeSubscriber roomBundleSubscriber = new RoleChangeSubscriber() {
        @Override
        public void onEventMainThread(RoleChangeEvent e) {
            if (e != null) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("bundle_key_4_room_owner", RoomMemberManager.getInstance().ownerMember);
                bundle.putString("bundle_key_4_room_id", RoomStateManager.getInstance().roomId);
                bundle.putSerializable("bundle_key_4_before_close_room_bacground",
                        RoomStateManager.getInstance().background);
                RoomServiceRouter.openRoomClosedRelation(bundle);
            }
        }
    };

    @AutoInjected
    private BackgroundSubscriber backgroundSubscriber = new BackgroundSubscriber() {
        @Override
        public void onEventMainThread(BooleanEvent01 e) {
            super.onEventMainThread(e);
            // Going to background schedules locationStopTask five minutes later (5 * 60 * 1000 =
            // 300000 ms), and only when the tracker agrees the whole app is in background.
            if (e.isBackground()) {
                if (ActivityTracker.INSTANCE.isAppInBackground()) {
                    DeviceInfo.INSTANCE.getHandler().postDelayed(locationStopTask, 5 * 60 * 1000);
                    VLog.error("GFL", "eventBackground 开始倒计时 stopLocationUpdate = " + stopLocationUpdate);
                }
            } else {
                // Returning to foreground clears the stop flag and cancels any pending stop, so a
                // quick background and foreground trip never stops location updates.
                stopLocationUpdate = false;
                if (locationStopTask != null) {
                    DeviceInfo.INSTANCE.getHandler().removeCallbacks(locationStopTask);
                }
                VLog.error("GFL", "eventBackground 重置标记 stopLocationUpdate = " + stopLocationUpdate);
            }

        }
    };

    @AutoInjected
    private BackAppSubscriber backAppSubscriber = new BackAppSubscriber() {
        @Override
        public void onEventMainThread(BackAppEventFromHome e) {
            super.onEventMainThread(e);
            if (e == null) {
                return;
            }
            if (e.fromHome) {
                // Returning from home uploads a visit page name built from "resume_" and the
                // current time in milliseconds.
                uploadVisitPage("resume_" + System.currentTimeMillis());
            }
        }
    };

    @AutoInjected
    private ChangeStateSubscriber resumeSubscriber = new ChangeStateSubscriber() {
        @Override
        public void onEventMainThread(ShowEvent e) {
            super.onEventMainThread(e);
            // A shown overlay pauses the home page and a hidden one resumes it.
            if (e.isShow()) {
                pauseHomePage();
            } else {
                resumeHomePage();
            }
        }
    };

    @AutoInjected
    private RoomEventSubscriberAJ roomTabSubscriber = new RoomEventSubscriberAJ() {
        // The room fragment is captured once when this subscriber is created, not when the event
        // arrives, so a fragment created later is not seen here.
        HomeRoomRootFragment roomFragment = HomeTabSwitcher.INSTANCE.getRoomFragment();

        @Override
        public void onEventMainThread(CustomTagEvent e) {
            String newTabType = HomeTabManager.HomeTabEnumValue.ROOM.getTypeValue();
            getHomeTabManager().setCurrentTabType(newTabType);
            HomeTabSwitcher.INSTANCE.switchTab(HomeActivity.this, getHomeTabManager(), newTabType, false, null, 1, -1);
            HomeRoomRootFragment fragment = roomFragment;
            // With no captured fragment, the refresh is retried after 500 ms; removing first keeps
            // at most one pending refresh on the handler.
            if (fragment == null) {
                DeviceInfo.INSTANCE.getHandler().removeCallbacks(autoRefreshTask);
                DeviceInfo.INSTANCE.getHandler().postDelayed(autoRefreshTask, 500);
            } else {
                fragment.showLoadingDialog();
            }
        }
    };

    @AutoInjected
    private LikeAnimationSubscriber adDialogSubscriber = new LikeAnimationSubscriber() {
        @Override
        public void onEventMainThread(BareEvent15 e) {
            if (e == null) {
                return;
            }
            if (likeAnimationView != null) {
                likeAnimationView.show(HomeActivity.this);
            }
        }
    };

    @AutoInjected
    private CommonEventSubscriber imCloseSubscriber = new CommonEventSubscriber() {
        @Override
        public void onEventMainThread(BareEvent20 e) {
            ImSessionHelper.INSTANCE.refresh();
        }
    };

    @AutoInjected
    private RoomSettleSubscriber roomSettleSubscriber = new RoomSettleSubscriber() {
        @Override
        public void onEventMainThread(StringEvent03 e) {
            if (e == null) {
                return;
            }

            if (e.getRoomId() == null) {
                return;
            }

            if (RoomStateManager.getInstance().currentRoom == null) {
                return;
            }

            // Only a settle event for the room currently joined resets its settle state; events
            // for other rooms, or when no room is open, are ignored.
            if (!e.getRoomId().equals(RoomStateManager.getInstance().roomId)) {
                return;
            }

            RoomStateManager.getInstance().setSettleState(0);
        }
    };

    @AutoInjected
    private RedPointSubscriber redPointSubscriber = new RedPointSubscriber() {
        @Override
        public void onEventMainThread(RedPointEvent e) {
            if (e.getRedPointType() == RedPointType.USER_CENTER_INFO_LIKE) {
                // The profile tab shows a red dot for new likes only while it is not the selected
                // tab.
                if (!getHomeTabManager().isProfileSelected()) {
                    getHomeTabManager().updateUnread(HomeTabManager.HomeTabEnumValue.PROFILE, 0, true);
                }
            } else if (e.getRedPointType() == RedPointType.CLEAR_TYPE_FOR_FAVORABLE_LIST_PAGE) {
                RedPointDbHelper.INSTANCE.deleteRedPoints(RedPointType.USER_CENTER_INFO_LIKE.getType());
            } else if (e.getRedPointType() == RedPointType.SHOW_TYPE_FOR_FAVORABLE_LIST_PAGE) {
                RedPointDbHelper.INSTANCE.checkRedPointWithCount(RedPointType.USER_CENTER_INFO_LIKE.getType(), aBoolean -> {
                            return null;
                        }, s -> {
                            // A non-empty count string is parsed as the profile page index; a
                            // non-numeric string would throw NumberFormatException.
                            if (!TextUtils.isEmpty(s)) {
                                NewHomeProfileParentFragment pf = HomeTabSwitcher.INSTANCE.getProfileFragment();
                                if (pf != null) {
                                    pf.setPageIndex(Integer.parseInt(s));
                                }
                            }

                            return null;
                        }
                );
            }
        }
    };

    @AutoInjected
    private RoomEventSubscriber roomLayoutSubscriber = new RoomEventSubscriber() {
        @Override
        public void onEventMainThread(RoomEvent e) {
            if (e == null) {
                return;
            }

            // The upgrade dialog is shown one second after the room event, on the main handler.
            DeviceInfo.INSTANCE.getHandler().postDelayed(() -> {
                showLayoutUnsupportedDialog();
            }, 1000);
        }

        /**
         * Asks the user to upgrade, closing a floating room first when one is open.
         */
        private void showLayoutUnsupportedDialog() {
            Activity activity = ActivityTracker.INSTANCE.getTopActivity();
            if (activity == null) {
                return;
            }

            // The dialog needs a support fragment manager, so a top activity that is not an
            // AppCompatActivity gets no dialog.
            if (!(activity instanceof AppCompatActivity)) {
                return;
            }
            // A floating room is closed first; the dialog follows only if that close succeeds.
            if (RoomFloatManager.getInstance().isFloating()) {
                RoomCloseHelper.closeRoom((isOK) -> {
                    onFloatRoomClosed(activity, isOK);
                });
            } else {
                CommonConfirmDialog.DialogInfo dialogInfo = CommonConfirmDialog.show(
                        ((AppCompatActivity) activity).getSupportFragmentManager(), "RoomLayoutUnSupport",
                        "版本升级提醒",
                        "您的赫兹版本不支持当前房间玩法，无法进入新玩法房间。请尽快升级。",
                        null, (view) -> {
                            onUpgradeClick(view);
                        }, "", "去升级", true, true, false);
                dialogInfo.getDialog().setOnViewCreatedListener(new CommonConfirmDialog.ViewCreatedListener() {
                    @Override
                    public void onViewCreated() {
                        // Once its view exists, the dialog cannot be closed or cancelled, so the
                        // only way out is the upgrade button.
                        dialogInfo.getDialog().setCloseEnabled(false);
                        dialogInfo.getDialog().setCancelable(false);
                    }
                });
            }
        }

        private void onFloatRoomClosed(Activity activity, boolean isOK) {
            if (isOK) {
                RoomFloatManager.getInstance().closeFloat();
            } else {
                return;
            }
            CommonConfirmDialog.show(
                    ((AppCompatActivity) activity).getSupportFragmentManager(), "RoomLayoutUnSupport",
                    "版本升级提醒",
                    "您的赫兹版本不支持当前房间玩法，无法进入新玩法房间。请尽快升级。",
                    null, (view) -> {
                        onUpgradeClickAfterClose(view);
                    }, "", "去升级", true, true, false);

        }

        private void onUpgradeClick(View view) {
            // When the top activity is a room, the room is closed and exited before the app market
            // opens; the market opens regardless of the close result.
            if (ActivityTracker.INSTANCE.getTopActivity().getClass() == RoomActivity.class) {
                RoomCloseHelper.closeRoom((isOK) -> {
                    if (isOK) {
                        ((RoomActivity) ActivityTracker.INSTANCE.getTopActivity()).exitRoom();
                    }
                });
            }
            AppMarketUtils.openAppMarket(HomeActivity.this, DeviceInfo.INSTANCE.getPackageName2());
        }

        private void onUpgradeClickAfterClose(View view) {
            // After a floating room was already closed, the room activity is exited directly
            // without another close request.
            if (ActivityTracker.INSTANCE.getTopActivity().getClass() == RoomActivity.class) {
                ((RoomActivity) ActivityTracker.INSTANCE.getTopActivity()).exitRoom();
            }
            AppMarketUtils.openAppMarket(HomeActivity.this, DeviceInfo.INSTANCE.getPackageName2());
        }
    };

    @AutoInjected
    private FeedEventNSubscriber feedRedDotSubscriber = new FeedEventNSubscriber() {
        @Override
        public void onEventMainThread(FeedRefreshEvent e) {
            if (e.isBadgeOnly()) {
                int unreadCount = getUnreadCount();
                // The feed badge stays visible when there are unread items or a stored new-feed
                // flag from an earlier full refresh.
                getHomeTabManager().updateUnread(HomeTabManager.HomeTabEnumValue.FEED, unreadCount,
                        unreadCount > 0 || (Boolean) PreferenceCache.getInstance().get(
                                "feed_new_red_dot", false) ? true : false);
            } else {
                // A full refresh stores the new-feed flag so later badge-only events can still
                // show the dot.
                PreferenceCache.getInstance().put(
                        "feed_new_red_dot", e.hasNewFeed());
                if (e.hasNewFeed()) {
                    FeedDbHelper.getInstance().saveNewFeed(e.getNewFeed());
                } else {
                    FeedDbHelper.getInstance().clearNewFeed();
                }
                int unreadCount = getUnreadCount();
                // A positive unread count wins; otherwise the dot reflects only whether a new feed
                // arrived.
                if (unreadCount > 0) {
                    getHomeTabManager().updateUnread(HomeTabManager.HomeTabEnumValue.FEED, unreadCount, true);
                } else {
                    getHomeTabManager().updateUnread(HomeTabManager.HomeTabEnumValue.FEED, 0, e.hasNewFeed());
                }
                HomeFeedFragment feedFragment = HomeTabSwitcher.INSTANCE.getFeedFragment();
                if (feedFragment != null) {
                    feedFragment.setNewFeedVisible(e.hasNewFeed());
                }
            }
        }
    };

    @AutoInjected
    private DtEventSubscriber messageBadgeSubscriber = new DtEventSubscriber() {
        @Override
        public void onEventMainThread(IntEvent01 e) {
            int count = e.getCount();
            // A message count of zero hides the message tab dot.
            getHomeTabManager().updateUnread(HomeTabManager.HomeTabEnumValue.MESSAGE, count, count != 0);
        }
    };

    @AutoInjected
    private MatchMethodSubscriber groupSubscriber = new MatchMethodSubscriber() {
        @Override
        public void onEventMainThread(MatchResultEvent e) {
            if (e == null || e.getMatchMethod() == null) {
                return;
            }
            showMatchingMethod(e.getMatchMethod());
        }
    };

    @AutoInjected
    private NewHomeRootSubscriber showMsgSubscriber = new NewHomeRootSubscriber() {
        @Override
        public void onEventMainThread(HomeDataIndexEvent e) {
            if (e == null || e.getRootBean() == null) {
                return;
            }
            showNewHomeRoot(e.getRootBean(), e.getIndex());
        }
    };

    @AutoInjected
    private DrawerLockSubscriber accountSubscriber = new DrawerLockSubscriber() {
        @Override
        public void onEventMainThread(BooleanEvent e) {
            drawerLocked(e.getValue());
        }
    };

    @AutoInjected
    private EventSubscriber5 liveSubscriber = new EventSubscriber5() {
        @Override
        public void onEventMainThread(BooleanEvent06 e) {
            super.onEventMainThread(e);
            if (e.isLiving()) {
                liveStart();
            } else {
                liveEnd();
            }
        }
    };

    @AutoInjected
    private OpenDrawerSubscriber drawerSubscriber = new OpenDrawerSubscriber() {
        @Override
        public void onEventMainThread(SignalEvent event) {
            // The right drawer is opened only when it is not already open.
            if (!rootDrawerLayout.g(Gravity.RIGHT)) {
                rootDrawerLayout.e(Gravity.RIGHT);
            }
        }
    };

    @AutoInjected
    private RoomEventSubscriberAY roomEventSubscriber = new RoomEventSubscriberAY() {
        @Override
        public void onEventMainThread(RoomResumeEvent e) {
            if (e == null) {
                return;
            }
            // BareEvent02 is posted only when the room state check invokes its callback.
            RoomStateChecker.INSTANCE.check(() -> {
                EventBusUtil.postEvent(new BareEvent02());
                return null;
            });
        }
    };

    /**
     * Requests the app popup for the current tab once nothing else is covering the home page.
     */
    private Runnable popupCheckRunnable = new Runnable() {
        @Override
        public void run() {
            // While a launch link is still pending and no popup has been shown yet, the request is
            // skipped so the link's source and extra are not lost to an earlier popup.
            if (!hasShownPopup && fromLaunchLink && LaunchParams.isPending()) {
                return;
            }
            // Every overlay check must pass: a splash, a blocked flag, a mic panel, the gender
            // picker or the young-mode prompt all suppress the popup for this run.
            if (!isFinishing() && !isDestroyed() && !isLaunchSplashShown
                    && !isPopupBlocked && !isAudioRoomMicShowing()
                    && !isVideoRoomMicShowing()
                    && !isGenderPickerShowing()
                    && !isYoungModeShowing()) {
                String tabType = getHomeTabManager().getCurrentTabType();
                String page;
                // Match and new-home tabs both map to page "1"; room, feed, message and profile
                // map to "2" to "5", and any other tab type yields an empty page, so no popup is
                // requested.
                if (!HomeTabManager.HomeTabEnumValue.MATCH.getTypeValue().equals(tabType)
                        && !HomeTabManager.HomeTabEnumValue.NEW_HOME.getTypeValue().equals(tabType)) {
                    if (HomeTabManager.HomeTabEnumValue.ROOM.getTypeValue().equals(tabType)) {
                        page = "2";
                    } else if (HomeTabManager.HomeTabEnumValue.FEED.getTypeValue().equals(tabType)) {
                        page = "3";
                    } else if (HomeTabManager.HomeTabEnumValue.MESSAGE.getTypeValue().equals(tabType)) {
                        page = "4";
                    } else if (HomeTabManager.HomeTabEnumValue.PROFILE.getTypeValue().equals(tabType)) {
                        page = "5";
                    } else {
                        page = "";
                    }
                } else {
                    page = "1";
                }
                if (!TextUtils.isEmpty(page) && appPopupManager != null) {
                    String source = null;
                    String extra;
                    // The launch link's source and extra are attached to the first request only;
                    // launchLinkConsumed makes every later request go out with both as null.
                    if (fromLaunchLink && !launchLinkConsumed) {
                        source = LaunchParams.getSource();
                        extra = LaunchParams.getExtra();
                        launchLinkConsumed = true;
                    } else {
                        extra = null;
                    }
                    appPopupManager.requestPopup(page, source, extra);
                }
            }
        }
    };

    boolean needRefresh = true;
    private int retryCount = 0;
}
