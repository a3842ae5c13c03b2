package com.talvetra.vchat.activity;

import android.app.Notification;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.MessageQueue;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import com.talvetra.base.EventListener2;
import com.talvetra.location.LocationCallback;
import com.talvetra.location.LocationManager;
import com.talvetra.module_net.ServerTimestampDataHelper;
import com.talvetra.permission.PermissionUtils;
import com.talvetra.velib.player.PlayerManager;
import com.talvetra.vchat.R;
import com.talvetra.vchat.activity.home.HomeTabManager;
import com.talvetra.vchat.activity.home.HomeTabManager.HomeTabEnumValue;
import com.talvetra.vchat.activity.home.HomeTabSwitcher;
import com.talvetra.vchat.ad.HomeTabSubInfoBinder;
import com.talvetra.vchat.ad.LikeAnimationView;
import com.talvetra.vchat.app.AppInitializer;
import com.talvetra.vchat.app.common.ConnectUtil;
import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.app.common.FeatureSwitch;
import com.talvetra.vchat.app.common.PermissionConstants;
import com.talvetra.vchat.app.common.VchatCloundConfig;
import com.talvetra.vchat.bb.common.apppopup.AppPopupHelper;
import com.talvetra.vchat.app.common.base.BaseUIActivity;
import com.talvetra.vchat.bb.common.constants.FeedShowPageType;
import com.talvetra.vchat.app.common.event.OpenEvent;
import com.talvetra.vchat.app.common.event.VisibilityEvent;
import com.talvetra.vchat.app.common.eventtransmit.EventTransmitter;
import com.talvetra.vchat.bb.common.presenter.SettingPresenter;
import com.talvetra.vchat.bb.common.dialog2.ActivityProvider;
import com.talvetra.vchat.bb.common.service.LocationLogHelper;
import com.talvetra.vchat.bb.common.service.MainTabInfo;
import com.talvetra.vchat.bb.common.service.SubTabInfo;
import com.talvetra.vchat.chat.common.util.NotificationUtils;
import com.talvetra.vchat.chat.common.util.PermissionTipHelper;
import com.talvetra.vchat.bluetooth.BluetoothProfileManager;
import com.talvetra.vchat.feed.event.FeedCountEvent;
import com.talvetra.vchat.feed.event.FeedFlagEvent;
import com.talvetra.vchat.feed.fragment.HomeFeedFragment;
import com.talvetra.vchat.feed.helper.FeedCommentCache;
import com.talvetra.vchat.feed.helper.FeedDbHelper;
import com.talvetra.vchat.fragment.VchatFlutterBoostFragment;
import com.talvetra.vchat.framework.AppEnvironment;
import com.talvetra.vchat.framework.event.EventBusUtil;
import com.talvetra.vchat.framework.log.VLog;
import com.talvetra.vchat.framework.thread.ThreadPool;
import com.talvetra.vchat.framework.util.BackPressHelper;
import com.talvetra.vchat.framework.util.PreferenceCache;
import com.talvetra.vchat.im.NetInfoDbHelper;
import com.talvetra.vchat.match.fragment.HomeMatchingContainerFragment;
import com.talvetra.vchat.match.fragment.HomeNewContainerFragment;
import com.talvetra.vchat.module_im.GroupSessionListener;
import com.talvetra.vchat.module_im.ImSessionHelper;
import com.talvetra.vchat.module_im.cache.VchatMessageCache;
import com.talvetra.vchat.module_im.db.UserHeadwearDbHelper;
import com.talvetra.vchat.module_im.lovematch.LoveMatchSwitchController;
import com.talvetra.vchat.module_im.lovematch.presenter.LoveMatchSwitchPresenter;
import com.talvetra.vchat.module_im.versionupdate.VersionUpdater;
import com.talvetra.vchat.module_room.RoomActionListener;
import com.talvetra.vchat.module_room.home.fragment.HomeRoomRootFragment;
import com.talvetra.vchat.module_room.presenter.BubblePresenter;
import com.talvetra.vchat.module_room.view.RoomRecommendView;
import com.talvetra.vchat.presenter.AppVersionUpdatePresenter;
import com.talvetra.vchat.presenter.LocationUpdatePresenter;
import com.talvetra.vchat.push.NotificationHelper;
import com.talvetra.vchat.room.api.RoomServiceRouter;
import com.talvetra.vchat.room.api.event.RoomApiParams;
import com.talvetra.vchat.satistics.log.RoomLog3;
import com.talvetra.vchat.util.CacheManager;
import com.talvetra.vchat.util.DoubleClickInterceptor;
import com.talvetra.vchat.util.IntervalTimeUtil;
import com.talvetra.vchat.widget.dialog.DialogPopup;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import io.reactivex.disposables.Disposable;

/**
 * Home screen host. It routes permission results, back and home keys and bottom-tab clicks to the
 * tab fragments held by HomeTabSwitcher, and tears down shared singletons when it finishes.
 */
public class HomeActivity extends BaseUIActivity implements EventListener2, com.talvetra.vchat.settings.AppConfigView,
        com.talvetra.vchat.settings.LocationView, com.talvetra.vchat.bb.common.presenter.SettingsView,
        com.talvetra.vchat.module_im.lovematch.LoveMatchProvider, com.talvetra.vchat.module_im.lovematch.presenter.LoveMatchView,
        RoomActionListener, com.talvetra.vchat.module_room.view.MusicSearchView, RoomRecommendView, IntervalTimeUtil.IntervalListener{

    private SettingPresenter settingPresenter;

    private LoveMatchSwitchPresenter loveMatchSwitchPresenter;

    private LoveMatchSwitchController loveMatchManager;

    private LocationUpdatePresenter locationUpdatePresenter = null;

    private AppVersionUpdatePresenter appVersionUpdatePresenter;

    private DrawerLayout drawerLayout;
    private ConstraintLayout rootLayout;
    private LikeAnimationView likeAnimationView;

    private String[] eventKeys = new String[]{"event_refresh_im_token"};

    private boolean isLoadingRoom = false;
    private boolean isLaunchSplashShown = false;

    public HomeTabManager tabManager;
    private BubblePresenter bubblePresenter;

    private DialogPopup customDialog;

    private BluetoothProfileManager pendingTaskHandler;
    private VersionUpdater versionUpdateHelper;
    private AppPopupHelper appPopupManager;
    private Disposable disposable;
    private ActivityProvider activityProvider;
    private Runnable autoTaskRunnable;
    private Runnable autoRefreshTask;
    private Runnable configCheckRunnable;
    private Runnable checkTask;
    private Runnable locationStopTask;
    private MessageQueue.IdleHandler idleHandler;

    private int locationIntervalMs;
    private LocationCallback locationListener;
    private boolean isPopupBlocked = false;
    private String locationPermissionTips;

    private boolean findFriendTabHandled;
    private boolean isContentInitialized;
    private boolean drawerLocked;

    private GroupSessionListener imListener;

    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The Robust patch hook comes first. If a loaded patch handles this method, the whole body
        // below is skipped, including the super call.
        if (PatchProxy.proxy(new Object[]{requestCode, permissions, grantResults}, this, changeQuickRedirect, false, 13532, new Class[]{int.class, String[].class, int[].class}, Void.TYPE).isSupported) {
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The tip is dismissed for every request code, before the null check, so it never stays on
        // screen after the system dialog closes.
        PermissionTipHelper.INSTANCE.dismissTip(this);
        // These flags are cleared even when grantResults is null, so a cancelled request still
        // lets the next popup or request go ahead.
        if(requestCode == 99){
            isPopupBlocked = false;
        }
        if(requestCode == 111){
            isLaunchSplashShown = false;
        }
        if(grantResults == null){
            return;
        }
        if(requestCode == 99) {
            // This compares array references, not contents. The tab count is fetched only when the
            // exact shared locationPermissions array was the one requested.
            if(permissions == PermissionConstants.locationPermissions){
                fetchTabCount(1);
            }
            HomeNewContainerFragment homeNewContainerFragment = HomeTabSwitcher.INSTANCE.getNewHomeFragment();
            boolean allGranted = true;

            // Only the first denied entry decides the outcome. The loop either returns from the
            // "don't ask again" branch or breaks with allGranted false.
            for (int i = 0; i < grantResults.length; i++) {
                int result = grantResults[i];
                //已获取权限
                if(result == PackageManager.PERMISSION_GRANTED){
                    continue;
                }
                //未获取权限且勾选了不再提示的
                if(permissions != null && !ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])){
                    RoomLog3.INSTANCE.logAndroidLocation("2");
                    //记录下当前的状态，未开启权限
                    PreferenceCache.getInstance().put("sp_4_request_loc", false);

                    View.OnClickListener permissionAlertClickListener = HomeActivity::onLocationDialogClick;
                    // A pending tip from LoveMatchSwitchController takes priority over the generic
                    // tip. The generic dialog appears only when the cloud-configured time is
                    // positive.
                    if (TextUtils.isEmpty(LoveMatchSwitchController.Companion.getPermissionTips())) {
                        if(VchatCloundConfig.INSTANCE.getLocationPermissionTime() > 0){
                            PermissionUtils.showPermissionDialogWithListeners(this, locationPermissionTips,
                                    false, permissionAlertClickListener, permissionAlertClickListener);
                        }
                    } else {
                        PermissionUtils.showAlertPermissionDialog(this, LoveMatchSwitchController.Companion.getPermissionTips(),
                                false, "知道了", "去设置", permissionAlertClickListener, permissionAlertClickListener);

                        // The tip is consumed so it is shown at most once per request.
                        LoveMatchSwitchController.Companion.setPermissionTips("");
                    }
                    // isAdded guards against calling into a fragment that is detached while the
                    // activity is still receiving results.
                    if (homeNewContainerFragment != null && homeNewContainerFragment.isAdded()) {
                        homeNewContainerFragment.dispatchVisibleChanged(false);
                    }
                    return;
                }
                allGranted = false;
                break;
            }

            // This branch is a plain denial without "don't ask again". It is only logged and
            // reported as not visible; no dialog is shown.
            if(!allGranted){
                RoomLog3.INSTANCE.logAndroidLocation("0");
                if (homeNewContainerFragment != null && homeNewContainerFragment.isAdded()) {
                    homeNewContainerFragment.dispatchVisibleChanged(false);
                }
                return;
            }
            //走到了这个地方，就肯定是已经开启了权限
            if(grantResults.length > 0){
                //成功开启了权限
                RoomLog3.INSTANCE.logAndroidLocation("1");
            }
            //成功开启了权限
            if (!TextUtils.isEmpty(LoveMatchSwitchController.Companion.getPermissionTips())) {
                LoveMatchSwitchController.Companion.setPermissionTips("");
                EventBusUtil.postEvent(new OpenEvent());
            }
            if (homeNewContainerFragment != null && homeNewContainerFragment.isAdded()) {
                homeNewContainerFragment.dispatchVisibleChanged(true);
            }
        } else if (requestCode == 39) {
            HomeMatchingContainerFragment homeMatchingContainerFragment = HomeTabSwitcher.INSTANCE.getMatchFragment();
            HomeNewContainerFragment homeNewContainerFragment = HomeTabSwitcher.INSTANCE.getNewHomeFragment();
            // The match fragment takes precedence. The new-home fragment receives this code only
            // when no match fragment exists.
            if (permissions != null) {
                if (homeMatchingContainerFragment != null) {
                    homeMatchingContainerFragment.forwardPermissionResult(requestCode, permissions, grantResults);
                } else if (homeNewContainerFragment != null) {
                    homeNewContainerFragment.onPermissionsResult(requestCode, permissions, grantResults);
                }
            }
        } else if(requestCode == 1035){
            HomeNewContainerFragment homeNewContainerFragment = HomeTabSwitcher.INSTANCE.getNewHomeFragment();

            if (homeNewContainerFragment != null && homeNewContainerFragment.isAdded()) {
                // A null permissions array is replaced with an empty one so the fragment never
                // receives null.
                homeNewContainerFragment.onRequestPermissionsResult(requestCode,permissions == null ? new String[0] : permissions,grantResults);
            }

        }
    }
    /**
     * Static so that a method reference can be shared by both dialog buttons without capturing the
     * activity.
     */
    private static void onLocationDialogClick(View view) {
        // Double taps are dropped, so the preference write runs once per real click.
        if (PatchProxy.proxy(new Object[]{view}, (Object) null, changeQuickRedirect, true, 13613, new Class[]{View.class}, Void.TYPE).isSupported || !DoubleClickInterceptor.isNoDoubleClick(view)) {
            return;
        }
        PreferenceCache.getInstance().put("sp_4_request_loc", false);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The patch result is returned as is when the patch handles the key.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{keyCode,event}, this, changeQuickRedirect, false, 13533, new Class[]{int.class,KeyEvent.class}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // An open right drawer consumes back before any tab-specific handling.
            if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                drawerLayout.closeDrawer(Gravity.RIGHT);
                return true;
            }

            HomeRoomRootFragment fragment = HomeTabSwitcher.INSTANCE.getRoomFragment();
            // The room fragment may consume back only while the MATCH tab is current.
            if (HomeTabEnumValue.MATCH.getTypeValue().equals(getHomeTabManager().getCurrentTabType())) {
                boolean handled = false;
                if (fragment != null) {
                    handled = fragment.isPageHandled(keyCode);
                }
                if (handled) {
                    return true;
                }
            }
            // While room data is ready, back is swallowed here so it does not reach the default
            // handler.
            if (RoomServiceRouter.isRoomDataReady()) {
                return true;
            }
        } else if (keyCode == KeyEvent.KEYCODE_HOME) {
            // Pressing home posts a local unread notification. Nothing is shown when the count is
            // zero or below.
            int unreadCount = VchatMessageCache.sendUnreadCountMessageSync(false);
            if (unreadCount > 0) {
                Notification notification = NotificationHelper.createNewMessageNotification(unreadCount);
                NotificationUtils.showNotification(AppEnvironment.context, unreadCount, notification);
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13534, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        // The flutter relation page sits above the tabs, so back closes it first and does nothing
        // else.
        Fragment relationAtlasFragment = getSupportFragmentManager().findFragmentByTag("all_relational_atlas_page");

        if(relationAtlasFragment != null){
            VchatFlutterBoostFragment.Companion.removePage(getSupportFragmentManager(), "all_relational_atlas_page");
            return;
        }

        if (HomeTabEnumValue.MATCH.getTypeValue().equals(getHomeTabManager().getCurrentTabType())) {
            HomeMatchingContainerFragment homeMatchingContainerFragment = HomeTabSwitcher.INSTANCE.getMatchFragment();
            if (homeMatchingContainerFragment != null) {
                // On MATCH, back first resets an active sub-page. The app-exit handling runs only
                // when nothing is active.
                if(homeMatchingContainerFragment.hasActiveFragment()){
                    homeMatchingContainerFragment.resetMakeFriendAndRefresh(true);
                } else {
                    // If the match fragment is null on the MATCH tab, back does nothing at all.
                    BackPressHelper.handleBackPress(this, true, getResources().getString(R.string.app_name));
                }
            }
        } else {
            BackPressHelper.handleBackPress(this, true, getResources().getString(R.string.app_name));
            // The net info table is cleared only on the non-MATCH path.
            NetInfoDbHelper.INSTANCE.clearNetInfoTable();
        }
    }

    @Override
    public void finish() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13535, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.finish();
        // The flag is set before onDestroy runs, so releaseResources runs once: from finish, or
        // from onDestroy when the activity is destroyed without finish.
        isLoadingRoom = true;
        releaseResources();
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13536, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onDestroy();
        // A failure during statistics init is swallowed so that the cleanup below still runs.
        try {
            AppInitializer.initStatistics();
        } catch (Exception e) {
        }
        PlayerManager.clearPlayer();
        if (!isLoadingRoom) {
            releaseResources();
        }

        if (presenceSubscriber != null) {
            presenceSubscriber.unregister();
        }
        if (sessionSubscriber != null) {
            sessionSubscriber.unregister();
        }
    }

    /**
     * Tears down process-wide state this screen owns: handlers, listeners, presenters, location
     * and cached page types. It must run once per activity, so it is guarded by isLoadingRoom.
     */
    private void releaseResources() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13537, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (customDialog != null) {
            // Dismissing can throw if the window is already gone. The exception is caught so the
            // rest of the teardown still runs.
            try {
                if (customDialog.isShowing()) {
                    customDialog.dismiss();
                }
                customDialog.cancelDelayedShow();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Unregistering happens only when the environment is ready, because registration depends
        // on it.
        if (AppEnvironment.INSTANCE.isReady()) {
            ConnectUtil.INSTANCE.unregister();
        }

        if (loveMatchManager != null) {
            loveMatchManager.release();
        }
        RoomServiceRouter.removeFloatingListener(activityProvider);
        // Pending runnables on the shared DeviceInfo handler are removed so they do not run
        // against a finished activity.
        DeviceInfo.INSTANCE.getHandler().removeCallbacks(autoTaskRunnable);
        DeviceInfo.INSTANCE.getHandler().removeCallbacks(autoRefreshTask);
        DeviceInfo.INSTANCE.getHandler().removeCallbacks(configCheckRunnable);

        ThreadPool.INSTANCE.getExecutor().cancel(checkTask);
        Looper.myQueue().removeIdleHandler(idleHandler);
        ServerTimestampDataHelper.INSTANCE.clear();
        FeedCommentCache.getInstance().trimCache();
        RoomServiceRouter.finishRoomData();
        EventTransmitter.INSTANCE.unregister(eventKeys, this);
        // Both page types are reset to invalid so the next HomeActivity starts without a stale
        // previous page type.
        FeedDbHelper.getInstance().pageTypeOverride = FeedShowPageType.TYPE_FOR_INVALID;
        FeedDbHelper.getInstance().pageType = FeedShowPageType.TYPE_FOR_INVALID;
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        if (versionUpdateHelper != null) {
            versionUpdateHelper.reset();
        }
        if (appPopupManager != null) {
            appPopupManager.release();
        }
        RoomServiceRouter.stopRoomData();
        if (bubblePresenter != null) {
            bubblePresenter.detachView();
        }
        if (settingPresenter != null) {
            settingPresenter.detachView();
        }
        if (loveMatchSwitchPresenter != null) {
            loveMatchSwitchPresenter.detachView();
        }
        if (appVersionUpdatePresenter != null) {
            appVersionUpdatePresenter.detachView();
        }
        if (locationUpdatePresenter != null) {
            locationUpdatePresenter.detachView();
        }

        // The listener is nulled after removal so a second call does not remove it again.
        if (locationListener != null) {
            getLocationManager().removeCallback(locationListener);
            locationListener = null;
        }
        if (pendingTaskHandler != null) {
            pendingTaskHandler.detach();
        }
        // Tab fragments are destroyed before the switcher's references are reset.
        getHomeTabManager().destroy();
        getLocationManager().stop();
        LocationManager.getInstance().clear();
        ImSessionHelper.INSTANCE.clearSessionListener(imListener);
        CacheManager.getInstance().clearVoiceCacheAsync();
        HomeTabSwitcher.INSTANCE.reset();
        HomeTabSubInfoBinder.INSTANCE.releaseContainer(rootLayout);
        if (locationStopTask != null) {
            DeviceInfo.INSTANCE.getHandler().removeCallbacks(locationStopTask);
        }
        // In-memory headwear data is saved before the process may be killed after the home screen
        // closes.
        UserHeadwearDbHelper.INSTANCE.saveMemoryUserHeadwear();
        clearRemainingState();
    }

    void onRoomTabClick() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13538, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        LocationLogHelper.INSTANCE.setMainTab(MainTabInfo.ROOM_TAB.getMainTab());
        HomeRoomRootFragment fragment = HomeTabSwitcher.INSTANCE.getRoomFragment();
        if (fragment != null) {
            LocationLogHelper.INSTANCE.setSubTab(fragment.getCurrentTabName());
        }
        // Selection is reset before the visibility event and the refresh, so listeners see the new
        // tab state.
        resetTabSelection();
        EventBusUtil.postEvent(new VisibilityEvent(false));
        HomeRoomRootFragment homeRoomRootFragment = HomeTabSwitcher.INSTANCE.getRoomFragment();
        String activity2 = "";
        if (homeRoomRootFragment != null) {
            activity2 = homeRoomRootFragment.getActivity2();
        }

        // Tapping ROOM while it is already current requests the home-rooms refresh. Arriving from
        // another tab requests the auto-refresh variant.
        if (HomeTabEnumValue.ROOM.getTypeValue().equals(getHomeTabManager().getCurrentTabType()) &&
                HomeTabEnumValue.ROOM.getTypeValue().equals(getHomeTabManager().getPreviousTabType())) {
            EventBusUtil.postEvent(new RoomApiParams("event_update_home_rooms_create", null, activity2, true));
        } else {
            EventBusUtil.postEvent(new RoomApiParams("event_update_auto_refresh_create", null, activity2, true));
        }
        IntervalTimeUtil.getInstance().refreshBaseTime();
        // Restarts the 600-unit refresh interval from now, with this activity as the listener.
        IntervalTimeUtil.getInstance().startInterval(600, this);

        //每次点击更新pageType
        FeedDbHelper.getInstance().pageTypeOverride = FeedDbHelper.getInstance().pageType;
        FeedDbHelper.getInstance().pageType = FeedShowPageType.TYPE_FOR_INVALID;
        if(FeatureSwitch.INSTANCE.isFeatureEnabled() && FeedDbHelper.getInstance().pageTypeOverride != null){
            // Logs only under the feature switch. The override is null-checked, but pageType is
            // not.
            VLog.error("HomeActivity", "onRoomTabClick: 当前的pageType-->" + FeedDbHelper.getInstance().pageType.getValue() + "上一次的pageType-->" + FeedDbHelper.getInstance().pageTypeOverride.getValue());
        }
        refreshCurrentTab();
        HomeMatchingContainerFragment homeMatchingContainerFragment = HomeTabSwitcher.INSTANCE.getMatchFragment();
        if(homeMatchingContainerFragment != null){
            homeMatchingContainerFragment.hideSystemUi();
        }
        return;
    }

    void onFriendTabClick() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13539, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        LocationLogHelper.INSTANCE.setMainTab(MainTabInfo.FRIEND_TAB.getMainTab());
        LocationLogHelper.INSTANCE.setSubTab(SubTabInfo.HOMEPAGE.getSubTab());
        resetTabSelection();
        // The previous page type is saved before the friend tab sets its own, so the comparison
        // below can tell a re-tap from a switch.
        FeedDbHelper.getInstance().pageTypeOverride = FeedDbHelper.getInstance().pageType;
        FeedDbHelper.getInstance().pageType = FeedShowPageType.TYPE_FOR_DIAN_DIAN;
        HomeNewContainerFragment homeNewContainerFragment = HomeTabSwitcher.INSTANCE.getNewHomeFragment();
        // Re-tapping the current new-home tab only releases that fragment's resources and skips
        // the refresh.
        if (HomeTabEnumValue.NEW_HOME.getTypeValue().equals(getHomeTabManager().getCurrentTabType())
                && homeNewContainerFragment != null) {
            homeNewContainerFragment.releaseResources();
            return;
        }
        HomeMatchingContainerFragment homeMatchingContainerFragment = HomeTabSwitcher.INSTANCE.getMatchFragment();
        // When the page type did not change, the match list is paused and the match is shown right
        // away, unless voice-show style is on.
        if (FeedDbHelper.getInstance().pageType == FeedDbHelper.getInstance().pageTypeOverride) {
            if(!VchatCloundConfig.INSTANCE.isVoiceShowStyle() && homeMatchingContainerFragment != null){
                homeMatchingContainerFragment.pauseMakeFriendList();
                homeMatchingContainerFragment.showMatchIfSelected();
            }
        } else {
            // After switching from another page type, the match list is reset only if more than 60
            // seconds (60 × 1000 ms) have passed since the last friend-tab update.
            if(System.currentTimeMillis() - FeedDbHelper.getInstance().lastUpdateTime > 60 * 1000 &&
                    !VchatCloundConfig.INSTANCE.isVoiceShowStyle() && homeMatchingContainerFragment != null){
                homeMatchingContainerFragment.pauseMakeFriendList();
                homeMatchingContainerFragment.showMatchIfSelected();
            }
        }
        // The timestamp is updated on every friend-tab click that gets this far, so the 60 s
        // window counts from the most recent visit.
        FeedDbHelper.getInstance().lastUpdateTime = System.currentTimeMillis();
        refreshCurrentTab();
        if(homeMatchingContainerFragment != null) {
            // The match is shown again after the refresh whenever a match fragment exists, even if
            // it was shown above.
            homeMatchingContainerFragment.showMatchIfSelected();
            homeMatchingContainerFragment.showSystemUi();
        }
        return;
    }

    void onMomentsTabClick() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13540, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        LocationLogHelper.INSTANCE.setMainTab(MainTabInfo.MOMENTS_TAB.getMainTab());
        // The feed fragment's own tab click runs before the selection reset and events.
        if (HomeTabSwitcher.INSTANCE.getFeedFragment() != null) {
            HomeTabSwitcher.INSTANCE.getFeedFragment().onTabClick();
        }
        resetTabSelection();
        EventBusUtil.postEvent(new VisibilityEvent(false));
        // FEED is the tab current before this click, so flag and count events fire only when the
        // feed tab is re-tapped.
        if (HomeTabEnumValue.FEED.getTypeValue().equals(getHomeTabManager().getCurrentTabType())) {
            EventBusUtil.postEvent(new FeedFlagEvent(true));
            EventBusUtil.postEvent(new FeedCountEvent());
        }
        FeedDbHelper.getInstance().pageTypeOverride = FeedDbHelper.getInstance().pageType;
        HomeFeedFragment feedFragment = HomeTabSwitcher.INSTANCE.getFeedFragment();
        // Without a feed fragment, the page type falls back to the recommend type so it is never
        // left as the previous tab's value.
        if(feedFragment == null){
            FeedDbHelper.getInstance().pageType = FeedShowPageType.TYPE_FOR_RECOMMENT;
        }else {
            FeedDbHelper.getInstance().pageType = feedFragment.getPageType();
        }
        refreshCurrentTab();
        HomeMatchingContainerFragment homeMatchingContainerFragment = HomeTabSwitcher.INSTANCE.getMatchFragment();
        if(homeMatchingContainerFragment != null){
            homeMatchingContainerFragment.hideSystemUi();
        }
        return;
    }

}
