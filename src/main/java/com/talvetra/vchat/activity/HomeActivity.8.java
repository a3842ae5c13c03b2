package com.talvetra.vchat.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.talvetra.base.EventListener2;
import com.talvetra.location.Location;
import com.talvetra.location.LocationCallback;
import com.talvetra.location.LocationManager;
import com.talvetra.location.LocationRequest;
import com.talvetra.location.LocationService;
import com.talvetra.permission.PermissionUtils;
import com.talvetra.vchat.activity.home.HomeTabManager;
import com.talvetra.vchat.activity.home.HomeTabSwitcher;
import com.talvetra.vchat.app.AppInitializer;
import com.talvetra.vchat.app.common.ActivityTracker;
import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.app.common.PermissionConstants;
import com.talvetra.vchat.app.common.VchatCloundConfig;
import com.talvetra.vchat.app.common.api.response.AppConfigResponse;
import com.talvetra.vchat.app.common.api.response.NewHomeRootBean;
import com.talvetra.vchat.bb.common.api.service.LocationApi;
import com.talvetra.vchat.bb.common.appconfigv2.api.response.AppConfig1003Data;
import com.talvetra.vchat.app.common.base.BaseUIActivity;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.app.common.event.HomeDataEvent;
import com.talvetra.vchat.bb.common.factory.ServiceLocator;
import com.talvetra.vchat.bb.common.presenter.SettingPresenter;
import com.talvetra.vchat.bb.common.presenter.SettingsView;
import com.talvetra.vchat.bb.common.service.LocationLogHelper;
import com.talvetra.vchat.chat.common.util.DialogSortManager;
import com.talvetra.vchat.chat.common.util.NetUtil2;
import com.talvetra.vchat.settings.AppConfigView;
import com.talvetra.vchat.settings.LocationView;
import com.talvetra.vchat.feed.fragment.HomeFeedFragment;
import com.talvetra.vchat.framework.AppEnvironment;
import com.talvetra.vchat.framework.event.EventBusUtil;
import com.talvetra.vchat.framework.log.VLog;
import com.talvetra.vchat.framework.error.ErrorListener;
import com.talvetra.vchat.framework.util.DateUtil;
import com.talvetra.vchat.framework.util.PreferenceCache;
import com.talvetra.vchat.framework.util.TextFormatUtils;
import com.talvetra.vchat.bluetooth.BluetoothProfileManager;
import com.talvetra.vchat.match.fragment.HomeNewContainerFragment;
import com.talvetra.vchat.module_im.ImSessionHelper;
import com.talvetra.vchat.module_im.cache.VchatMessageCache;
import com.talvetra.vchat.module_im.lovematch.LoveMatchProvider;
import com.talvetra.vchat.module_im.lovematch.LoveMatchSwitchController;
import com.talvetra.vchat.module_im.lovematch.presenter.LoveMatchView;
import com.talvetra.vchat.module_room.RoomActionListener;
import com.talvetra.vchat.module_room.home.fragment.HomeRoomRootFragment;
import com.talvetra.vchat.module_room.view.MusicSearchView;
import com.talvetra.vchat.module_room.view.RoomRecommendView;
import com.talvetra.vchat.ad.HomeBubbleView;
import com.talvetra.vchat.ad.InviteFriendView;
import com.talvetra.vchat.ad.LikeAnimationView;
import com.talvetra.vchat.presenter.AppVersionUpdatePresenter;
import com.talvetra.vchat.presenter.LocationUpdatePresenter;
import com.talvetra.vchat.room.api.RoomServiceRouter;
import com.talvetra.vchat.room.api.event.RoomApiParams;
import com.talvetra.vchat.roomlink.room.RoomStateManager;
import com.talvetra.vchat.satistics.log.ResonanceLog;
import com.talvetra.vchat.util.IntervalTimeUtil;
import com.talvetra.vchat.util.vchatgoto.GotoHelper;
import com.talvetra.vchat.widget.dialog.CustomDialog;
import com.meldatra.login.api.AccountHelper;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * 主页
 * <pre>
 *     主要管理：
 *     1. 消息 +
 *     2. 房间 +
 *     3. 请求位置权限（如果可以的话） +
 *
 * </pre>
 */
public class HomeActivity extends BaseUIActivity implements
        EventListener2,
        AppConfigView, LocationView, SettingsView, LoveMatchProvider, LoveMatchView, RoomActionListener, MusicSearchView, RoomRecommendView, IntervalTimeUtil.IntervalListener {


    private int feedTabIndex = -1;
    private com.talvetra.vchat.bb.common.presenter.SettingPresenter settingPresenter;

    public int currentIndex = 0;

    private ConstraintLayout contentLayout;
    private ConstraintLayout newHomeLayout;
    private View loadingView;
    private ViewStub matchStub;
    private ViewStub feedStub;
    private ViewStub roomStub;

    private View bottomMenuBlank;

    private boolean isAddAccount;

    private FrameLayout bottomMenu;

    private ConstraintLayout rootLayout;

    private AppVersionUpdatePresenter appVersionUpdatePresenter;

    private LoveMatchSwitchController loveMatchManager;

    private LocationUpdatePresenter locationUpdatePresenter = null;
    private boolean stopLocationUpdate = false;

    private YoungModeDialogRunnable youngModeDialogRunnable;


    private boolean isContentInitialized;
    private boolean boolInitBackground;

    private boolean newHomeRefreshPending = false;
    private boolean isLaunchSplashShown = false;
    private String locationPermissionTips;


    private LocationCallback locationListener;


    private Disposable disposable;
    private InviteFriendView adController;
    private HomeBubbleView adConfig;
    private LikeAnimationView likeAnimationView;
    private ShowYoungModeDialogSortTaskRunnable youngModeDialogTask;
    private boolean adShown;
    private BluetoothProfileManager pendingTaskHandler;


    private Runnable autoTaskRunnable;
    private Runnable configCheckRunnable;
    public HomeTabManager tabManager;

    private int locationIntervalMs;
    private LocationService locationHelper;
    private LocationRequest locationManager;
    private boolean redPointRegistered;
    private boolean feedTabHandled;
    private CustomDialog customDialog;
    private int badgeCount;


    /**
     * 处理新首页入口点击。
     */
    private void onNewHomeRootSelected(NewHomeRootBean bean, View subTab) {

        // Marks one pending badge before posting the event and hiding the panel.
        badgeCount = 1;

        EventBusUtil.postEvent(new HomeDataEvent(bean));

        hidePanelLayout();

        ResonanceLog.INSTANCE.logMatchGuideClick();
    }


    public void hideOverlayLayout() {
        if (contentLayout != null) {
            contentLayout.setVisibility(View.GONE);
        }
    }

    public void hidePanelLayout() {
        if (newHomeLayout != null) {
            newHomeLayout.setVisibility(View.GONE);
        }
    }

    private void requestAdIfAvailable() {
        // The invite view is shown only when invite info exists. The view is created once and then
        // reused.
        if (TextUtils.isEmpty(getHomeTabManager().getInviteInfo())) {
            return;
        }
        if (adController == null) {
            adController = new InviteFriendView();
        }
        adController.show(this);
    }

    private void syncGlobalPushSetting() {
        if (VchatCloundConfig.INSTANCE.getGlobalPushConfig() == null) {
            settingPresenter.pushGlobalSwitch(NetUtil2.isPushEnabled(this));
        } else {
            // The server flag counts as enabled only when it equals 1. The switch is re-sent only
            // when that differs from the device's notification state, or when no server config
            // exists yet.
            boolean isGlobalPushDifferent = (VchatCloundConfig.INSTANCE.getGlobalPushConfig().globalPushEnable == 1) != NetUtil2.isPushEnabled(this);
            if (isGlobalPushDifferent) {
                settingPresenter.pushGlobalSwitch(NetUtil2.isPushEnabled(this));
            }
        }
    }

    private void checkRequiredConfigs() {
        // All three configs must already be cached to run the check now. If any is missing, the
        // whole group of config ids is fetched instead.
        boolean hasAllConfig = VchatCloundConfig.INSTANCE.getVoiceResourceConfig() != null
                && VchatCloundConfig.INSTANCE.getVersionUpdateConfig() != null
                && VchatCloundConfig.INSTANCE.getLocationUpdateFrequency() != null;
        if (hasAllConfig) {
            DeviceInfo.INSTANCE.getHandler().post(configCheckRunnable);
        } else {
            appVersionUpdatePresenter.fetchAppConfig("202,203,205,304,602,501,703,704,801");
        }
    }

    private void handleGotoConfig(AppConfig1003Data config) {
        if (config == null) return;
        final String goTo = config.getGoTo();
        if (!TextUtils.isEmpty(goTo)) {
            try {
                final JSONObject o = new JSONObject(goTo);
                final JSONObject m = o.optJSONObject("m");
                // A "goto_new_home" action with a non-negative "tof" value only records the tab
                // index and returns without navigating. A missing tof, a negative tof, or
                // unparsable JSON falls through to the generic goto handler.
                if (m != null && TextUtils.equals("goto_new_home", m.optString("a"))) {
                    final JSONObject prm = new JSONObject(m.optString("prm"));
                    int tabIndex = prm.optInt("tof", -1);
                    if (tabIndex >= 0) {
                        this.currentIndex = tabIndex;
                        return;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // This is reached both for ordinary goto strings and after a failed parse of the new-home
        // form.
        if (!TextFormatUtils.isNullOrEmpty(goTo)) {
            GotoHelper.INSTANCE.gotoAction(this, goTo);
        }
    }

    private void showYoungModeDialogIfNeeded() {
        if (!VchatCloundConfig.INSTANCE.hasYoungModeTitle()) {
            return;
        }
        String lastShowDate = (String) PreferenceCache.getInstance().get(AccountHelper.getSecret() + "last_date_show_young_mode_window", "");
        String todayDate = DateUtil.getCurrentDate();
        // The dialog is shown at most once per calendar day per account. The date is stored before
        // the young-mode and config checks, so a day skipped for those reasons is still counted as
        // shown.
        if (TextFormatUtils.isBlank(lastShowDate) || TextFormatUtils.isBlank(todayDate) || !TextUtils.equals(lastShowDate, todayDate)) {
            PreferenceCache.getInstance().put(AccountHelper.getSecret() + "last_date_show_young_mode_window", todayDate);
            if (VchatCloundConfig.INSTANCE.isYoungModeActive()) {
                return;
            }
            AppConfigResponse.VchatYoungModeConfig config = VchatCloundConfig.INSTANCE.getYoungModeConfig();
            if (config == null) {
                return;
            }
            // Drops any pending or queued dialog before posting a new one, so at most one is ever
            // outstanding.
            dismissYoungModeDialog();
            youngModeDialogRunnable = new YoungModeDialogRunnable(this, config);
            rootLayout.post(youngModeDialogRunnable);
        }
    }

    private void dismissYoungModeDialog() {
        // Callbacks are removed before release, so a posted runnable cannot fire after it has been
        // released.
        if (youngModeDialogRunnable != null && rootLayout != null) {
            rootLayout.removeCallbacks(youngModeDialogRunnable);
            youngModeDialogRunnable.release();
            youngModeDialogRunnable = null;
        }
        if (youngModeDialogTask != null) {
            DialogSortManager.getInstance().remove(youngModeDialogTask);
            youngModeDialogTask.getOwner();
            youngModeDialogTask = null;
        }
    }

    public void refreshFeedTab() {
        if (HomeTabManager.HomeTabEnumValue.FEED.getTypeValue().equals(getHomeTabManager().getCurrentTabType())) {
            // A negative index means no feed sub tab was requested, so the selection is left
            // unchanged.
            if (feedTabIndex >= 0) {
                HomeFeedFragment homeFeedFragment = HomeTabSwitcher.instance.getFeedFragment();
                if (homeFeedFragment != null) {
                    homeFeedFragment.selectTab(feedTabIndex);
                }
            }
        }
    }

    public void refreshNewHomeTab() {
        if (HomeTabManager.HomeTabEnumValue.NEW_HOME.getTypeValue().equals(getHomeTabManager().getCurrentTabType())) {
            // Runs at most once per pending flag, because the flag is cleared even when the
            // fragment is absent.
            if (newHomeRefreshPending) {
                HomeNewContainerFragment fragment = HomeTabSwitcher.instance.getNewHomeFragment();
                if (fragment != null) {
                    fragment.getActivity2();
                }
                newHomeRefreshPending = false;
            }
        }
    }

    private void refreshBubble() {
        if (getHomeTabManager().getCurrentTabType() != null) {
            // When the room tab is reselected (the current tab equals the last tab and both are
            // room), the bubble is left as it is.
            boolean shouldShowBubble = HomeTabManager.HomeTabEnumValue.ROOM.getTypeValue().equals(getHomeTabManager().getLastTabType()) && getHomeTabManager().getCurrentTabType().equals(getHomeTabManager().getLastTabType());
            if (shouldShowBubble) {
                return;
            }
        }
        if (adConfig != null) {
            // The bubble is visible only while the room tab is current.
            adConfig.setBubbleVisible(this, HomeTabManager.HomeTabEnumValue.ROOM.getTypeValue().equals(getHomeTabManager().getCurrentTabType()));
        }
    }

    public boolean isMatchTabSelected() {
        return HomeTabManager.HomeTabEnumValue.MATCH.getTypeValue().equals(getHomeTabManager().getCurrentTabType());
    }

    private void fetchTabCount(int subTabCode) {
        ServiceLocator.instance.createDefaultService(LocationApi.class)
                .updateRoomLocation(subTabCode)
                .b(Schedulers.b())
                .a(AndroidSchedulers.mainThread())
                .subscribe(new Observer<VchatResponse<Object>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(VchatResponse<Object> response) {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private void rescheduleAutoTask() {
        // Removing before posting keeps only one pending run, so repeated calls push it back 4
        // seconds instead of queuing several runs.
        DeviceInfo.INSTANCE.getHandler().removeCallbacks(autoTaskRunnable);
        DeviceInfo.INSTANCE.getHandler().postDelayed(autoTaskRunnable, 4000L);
    }

    @Override
    public void onSecondaryAction() {
        RoomServiceRouter.resumeRoomData();
        HomeRoomRootFragment homeRoomRootFragment = HomeTabSwitcher.instance.getRoomFragment();
        // An empty string is sent when the room fragment is absent.
        EventBusUtil.postEvent(new RoomApiParams("event_update_home_rooms", null, homeRoomRootFragment != null ? homeRoomRootFragment.getActivity2() : "", false));
    }

    private void updateLocation(String triggerSource) {
        ErrorListener callback = AppEnvironment.INSTANCE.getCallback();
        // Location upload is skipped only when all three hold: the stop flag is set, the app is in
        // the background, and no room id is present. Being in a room keeps reporting alive even in
        // the background.
        boolean stopInBackground = this.stopLocationUpdate
                && ActivityTracker.INSTANCE.isInBackground()
                && TextUtils.isEmpty(RoomStateManager.getInstance().roomId);
        if (stopInBackground) {
            VLog.d("GFL", "updateLocation return stopLocationUpdate = " + this.stopLocationUpdate);
            if (callback != null) {
                callback.onEvent("UpdateLocation", "后台时间超过五分钟,并且没有在房间中,就不上报地理位置了", "90003");
            }
            return;
        }

        Location location = new Location();
        location.setLat(AppEnvironment.INSTANCE.getLatitude());
        location.setLng(AppEnvironment.INSTANCE.getLongitude());
        String latitude = String.valueOf(location.getLat());
        String longitude = String.valueOf(location.getLng());
        if (this.locationUpdatePresenter == null) {
            this.locationUpdatePresenter = new LocationUpdatePresenter();
        }
        this.locationUpdatePresenter.setView(getLocationView());
        // When the activity is not in the foreground, null coordinates are sent. The update still
        // goes out with its trigger source and tab info, but no position.
        if (!this.isForeground()) {
            longitude = null;
            latitude = null;
        }
        String mainTab = LocationLogHelper.instance.getMainTab();
        String subTab = LocationLogHelper.instance.getSubTab();
        // A main tab is reported only together with a sub tab. With an empty sub tab, both go out
        // empty.
        if (TextUtils.isEmpty(subTab)) {
            mainTab = "";
        }
        this.locationUpdatePresenter.updateLocation(latitude, longitude, null, triggerSource, mainTab, subTab);
    }

    private void startLocationLoop(int intervalSeconds) {
        // The config gives seconds, and the presenter takes milliseconds; for example, 60 becomes
        // 60000. A very large value overflows int.
        int intervalMs = intervalSeconds * 1000;
        try {
            this.locationIntervalMs = intervalMs;
            if (this.locationUpdatePresenter == null) {
                this.locationUpdatePresenter = new LocationUpdatePresenter();
            }
            this.locationUpdatePresenter.setView(getLocationView());
            this.locationUpdatePresenter.updateLocationById(this.locationIntervalMs);
            this.getLocationManager().requestLocation(this.locationManager, this.locationListener);
            // Any running timer is disposed first, so calling this again restarts the loop instead
            // of stacking two periodic location timers.
            if (this.disposable != null && !this.disposable.isDisposed()) {
                this.disposable.dispose();
            }
            this.disposable = io.reactivex.g_2.a(intervalSeconds, TimeUnit.SECONDS)
                    .e()
                    .b(Schedulers.b())
                    .a(AndroidSchedulers.mainThread())
                    .b(tick -> this.onLocationLoopTick(tick));
            // Reports once right away, because the periodic timer's first tick only comes after
            // one full interval.
            this.updateLocation("loop_" + System.currentTimeMillis());
        } catch (Exception e) {
            e.printStackTrace();
            ErrorListener callback = AppEnvironment.INSTANCE.getCallback();
            if (callback != null) {
                callback.onEvent("UpdateLocation", e.toString(), "90003");
            }
        }
    }

    /**
     * Each tick refreshes IM sessions, but only while the message tab is selected and not hidden,
     * then uploads location.
     */
    private void onLocationLoopTick(Long tick) throws Exception {
        if (HomeTabSwitcher.instance.getMsgContainerFragment() != null) {
            boolean shouldRefresh = HomeTabSwitcher.instance.getMsgContainerFragment().isTabSelected()
                    && !HomeTabSwitcher.instance.getMsgContainerFragment().isHidden();
            if (shouldRefresh) {
                ImSessionHelper.INSTANCE.refresh();
            }
        }
        this.updateLocation("loop_" + System.currentTimeMillis());
    }

    private LocationService getLocationManager() {
        // The request and provider are built once, on first use. The locationManager field is also
        // read by startLocationLoop, so it must be set before this method returns.
        if (this.locationHelper == null) {
            this.locationManager = new LocationRequest.Builder()
                    .setType(1)
                    .setMode(2)
                    .setContext(this)
                    .setScanSpan(0)
                    .build();
            this.locationHelper = LocationManager.getInstance().getProvider(this.locationManager);
        }
        return this.locationHelper;
    }

    private void refreshFeedRedDot() {
        int unread = this.getFeedUnreadCount();
        // With no unread count, the red dot is still shown without a number if the local feed flag
        // is set.
        if (unread > 0) {
            getHomeTabManager().showTabRedDot(HomeTabManager.HomeTabEnumValue.FEED, unread, true);
        } else {
            boolean hasLocalRed = (boolean) PreferenceCache.getInstance().get("feed_new_red_dot", false);
            if (hasLocalRed) {
                getHomeTabManager().showTabRedDot(HomeTabManager.HomeTabEnumValue.FEED, 0, true);
            }
        }
        // Posted to the root layout so the unread message is sent after the current UI work
        // finishes.
        this.rootLayout.post(VchatMessageCache::sendUnreadCountMessage);
    }

    private int getFeedUnreadCount() {
        String secret = AccountHelper.getSecret();
        int unread = (Integer) PreferenceCache.getInstance().get("feed_notify_unread_user_" + secret, 0);
        // A one-time marker left for this account counts as one unread item when there is no
        // stored count. The marker is cleared and the count is stored as 1, so later calls read
        // the count directly.
        if (unread <= 0 && TextUtils.equals(secret, (String) PreferenceCache.getInstance().get("feed_notify_unread_user", ""))) {
            PreferenceCache.getInstance().put("feed_notify_unread_user", "");
            PreferenceCache.getInstance().put("feed_notify_unread_user_" + secret, 1);
            unread = 1;
        }
        return unread;
    }

    private void requestLocationPermissionIfNeeded() {
        if (PermissionUtils.hasPermissions(this, PermissionConstants.locationPermissions)) {
            // The permission is granted, but on MIUI the app-ops check can still deny location. A
            // manual-settings dialog is offered unless the stored flag turns it off; it defaults
            // to on.
            if (PermissionUtils.isMiui() && !PermissionUtils.isLocationOpsAllowed(this)) {
                boolean shouldShow = (boolean) PreferenceCache.getInstance().get("sp_4_request_loc", true);
                if (shouldShow) {
                    PermissionUtils.showManualPermissionDialog(this, this.locationPermissionTips);
                }
            }
        }
    }

    private void initAppState() {
        AppInitializer.activeIm();
    }

    private void requestStartupPermissions() {
        // The request is marked as done right after it is issued, whatever the user answers, so it
        // is not repeated until the config says it is due again.
        if (VchatCloundConfig.INSTANCE.isPermissionRequestDue()) {
            PermissionUtils.requestPermissionsWithRationale(
                    this,
                    PermissionConstants.phoneStatePermissions,
                    PermissionConstants.phoneStatePermissionDescs,
                    111
            );
            VchatCloundConfig.INSTANCE.markPermissionRequested();
            this.isLaunchSplashShown = true;
        }
    }

    private void updateTabLayoutSize() {
        int[] location = this.getHomeTabManager().getMessageTabLocation();
        LikeAnimationView animationView = this.likeAnimationView;
        // A position is applied only when the tab gives exactly an x and y pair.
        if (animationView != null && location != null && location.length == 2) {
            animationView.setPosition(location[0], location[1]);
        }
    }

    private void handleLauncherIntent() {
        // Only a non-root instance started again from the launcher is finished. This keeps the
        // existing task instead of opening a second home screen.
        if (isTaskRoot()) {
            return;
        }
        Intent intent = getIntent();
        if (intent == null) return;
        String action = intent.getAction();
        if (intent.hasCategory("android.intent.category.LAUNCHER") && "android.intent.action.MAIN".equals(action)) {
            finish();
        }
    }

    private void animateSplashOut() {
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(this.bottomMenu, View.ALPHA, 1.0F, 0.0F);
        fadeOut.setDuration(500L);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(fadeOut);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The blank placeholder appears as soon as the fade starts. The menu is set to
                // GONE only after the 500 ms fade to alpha 0 ends.
                bottomMenuBlank.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                bottomMenu.setVisibility(View.GONE);
            }
        });
        animatorSet.start();
    }
}
