package com.talvetra.vchat.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galravan.photon.push.PhotonPushManager;
import com.talvetra.base.EventListener2;
import com.talvetra.location.LocationService;
import com.talvetra.miolibrary.collection.MioAnalytics;
import com.talvetra.miolibrary.config.ConfigManager;
import com.talvetra.vchat.R;
import com.talvetra.vchat.activity.home.HomeTabManager;
import com.talvetra.vchat.activity.home.HomeTabSwitcher;
import com.talvetra.vchat.ad.HomeBubbleView;
import com.talvetra.vchat.ad.HomeTabSubInfoBinder;
import com.talvetra.vchat.ad.LikeAnimationView;
import com.talvetra.vchat.app.AppInitializer;
import com.talvetra.vchat.app.BadgeUpdateScheduler;
import com.talvetra.vchat.app.common.ActivityTracker;
import com.talvetra.vchat.app.common.ConnectUtil;
import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.app.common.VchatCloundConfig;
import com.talvetra.vchat.bb.common.api.service.SignInService;
import com.talvetra.vchat.app.common.base.BaseUIActivity;
import com.talvetra.vchat.bb.common.base.net.NetRequests;
import com.talvetra.vchat.bb.common.base.net.ResponseCallback;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.dialog.SignInDialog;
import com.talvetra.vchat.bb.common.entity.ResonanceFromV2Type;
import com.talvetra.vchat.bb.common.entity.SignInResponse;
import com.talvetra.vchat.app.common.event.ResumeEvent;
import com.talvetra.vchat.app.common.eventtransmit.EventTransmitter;
import com.talvetra.vchat.bb.common.factory.ServiceLocator;
import com.talvetra.vchat.common.helper.VipHelper;
import com.talvetra.vchat.bb.common.presenter.SettingPresenter;
import com.talvetra.vchat.bb.common.presenter.SettingsView;
import com.talvetra.vchat.bb.common.service.LocationLogHelper;
import com.talvetra.vchat.bb.common.service.MainTabInfo;
import com.talvetra.vchat.bb.common.service.ServiceManager;
import com.talvetra.vchat.bb.common.service.SubTabInfo;
import com.talvetra.vchat.chat.common.util.AnimationHelper;
import com.talvetra.vchat.chat.common.util.DialogSortManager;
import com.talvetra.vchat.chat.common.util.DialogSortTaskRunnable;
import com.talvetra.vchat.chat.common.util.FeedPermissionHelper;
import com.talvetra.vchat.database.SkinManager;
import com.talvetra.vchat.framework.AppEnvironment;
import com.talvetra.vchat.framework.event.EventBusUtil;
import com.talvetra.vchat.framework.log.VLog;
import com.talvetra.vchat.framework.util.DateUtil;
import com.talvetra.vchat.framework.util.DensityUtil;
import com.talvetra.vchat.framework.util.PreferenceCache;
import com.talvetra.vchat.framework.util.TextFormatUtils;
import com.talvetra.vchat.home.HomeTabConfigurer;
import com.talvetra.vchat.module_im.GroupSessionListener;
import com.talvetra.vchat.module_im.ImSessionHelper;
import com.talvetra.vchat.module_im.ImTopSessionHelper;
import com.talvetra.vchat.module_im.home.fragment.HomeMsgContainerFragment;
import com.talvetra.vchat.module_im.lovematch.LoveMatchGuideHelper;
import com.talvetra.vchat.module_im.lovematch.LoveMatchProvider;
import com.talvetra.vchat.module_im.lovematch.LoveMatchSwitchController;
import com.talvetra.vchat.module_im.lovematch.presenter.LoveMatchSwitchPresenter;
import com.talvetra.vchat.module_im.lovematch.presenter.LoveMatchView;
import com.talvetra.vchat.module_im.versionupdate.VersionUpdater;
import com.talvetra.vchat.module_profile.view.fragment.NewHomeProfileParentFragment;
import com.talvetra.vchat.module_room.RoomActionListener;
import com.talvetra.vchat.module_room.RoomUserProfileLoader;
import com.talvetra.vchat.module_room.home.fragment.HomeRoomRootFragment;
import com.talvetra.vchat.module_room.presenter.BubblePresenter;
import com.talvetra.vchat.module_room.view.MusicSearchView;
import com.talvetra.vchat.module_room.view.NotifyFilter;
import com.talvetra.vchat.presenter.AppVersionUpdatePresenter;
import com.talvetra.vchat.presenter.LocationUpdatePresenter;
import com.talvetra.vchat.room.api.RoomServiceRouter;
import com.talvetra.vchat.room.api.event.RoomEmptyEvent;
import com.talvetra.vchat.settings.AppConfigView;
import com.talvetra.vchat.settings.LocationView;
import com.talvetra.vchat.util.IntervalTimeUtil;
import com.talvetra.vchat.util.VipStatusChecker;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.meldatra.login.api.AccountHelper;
import io.reactivex.disposables.Disposable;
import java.util.HashMap;
import kotlin.Unit;

public class HomeActivity extends BaseUIActivity implements EventListener2, AppConfigView, LocationView,
        SettingsView, LoveMatchProvider, LoveMatchView, RoomActionListener, MusicSearchView, NotifyFilter, IntervalTimeUtil.IntervalListener   {
    public static ChangeQuickRedirect changeQuickRedirect;
    private ConstraintLayout rootLayout;
    private ConstraintLayout contentLayout;
    private FrameLayout bottomMenu;
    private View bottomMenuBlank;
    private View bannerView;
    //无网络提示
    private ViewStub roomStub;
    private ViewStub matchStub;
    private ViewStub feedStub;
    private boolean isAddAccount;
    private boolean hasSentStat;
    private boolean adShown;
    private boolean initialized;
    private boolean isBackgrounded;
    public int currentIndex = 0;
    private boolean isAdShown;
    private boolean isFromDeepLink;
    private int badgeCount;
    private boolean drawerLocked;

    private String locationPermissionTips;

    private BubblePresenter bubblePresenter;
    private SettingPresenter settingPresenter;
    private HomeBubbleView adConfig;
    private boolean guideNoticeChecked;
    private LoveMatchSwitchPresenter loveMatchSwitchPresenter;
    private AppVersionUpdatePresenter appVersionUpdatePresenter;

    private ShowYoungModeDialogSortTaskRunnable youngModeDialogTask;

    public HomeTabManager tabManager;
    private VersionUpdater versionUpdateHelper;
    private LocationUpdatePresenter locationUpdatePresenter = null;


    private String eventKeys[] = {"event_refresh_im_token",};

    private DrawerLayout drawerLayout;
    private ExpandableListView expandableList;
    private boolean stopLocationUpdate = false;

    private Disposable disposable;

    private DrawerLayout.DrawerListener drawerListener;

    private LoveMatchSwitchController loveMatchManager;

    private LocationService locationHelper;

    private LikeAnimationView likeAnimationView;

    private GroupSessionListener imListener;


    @Override
    public void onBindView() {
        // Every method first asks the patch proxy; when it reports isSupported, the proxy has
        // handled the call and the body below is skipped. The number is the method's own patch
        // index.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13522, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onBindView();
        expandableList = findViewById(R.id.rv_setting_sidebar);
        rootLayout = findViewById(R.id.fl_home_root);
        bottomMenu = findViewById(R.id.bottom_menu_new);
        bottomMenuBlank = findViewById(R.id.bottom_menu_new_blank);
        roomStub = findViewById(R.id.tv_net_tips_view_stub);
        matchStub = findViewById(R.id.vs_real_match_guide);
        feedStub = findViewById(R.id.vs_real_match_guide_new);
        drawerLayout = findViewById(R.id.root_drawer_layout);
        // The drawer is locked before the views are set up. The listener is removed and then
        // added, so it is never registered twice.
        setDrawerLocked(true);
        initViews();
        drawerLayout.b(drawerListener);
        drawerLayout.a(drawerListener);
    }

    @Override
    public void initData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13523, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        locationPermissionTips = String.format(DeviceInfo.INSTANCE.getString2(R.string.bbc_location_permission_tips), DeviceInfo.INSTANCE.getString2(R.string.app_name));

        AnimationHelper.fixDurationScale();
        ImSessionHelper.INSTANCE.setSessionListener(imListener);

        appVersionUpdatePresenter = new AppVersionUpdatePresenter();
        appVersionUpdatePresenter.attachView(this);

        bubblePresenter = new BubblePresenter();
        bubblePresenter.attachView(this);

        settingPresenter = new SettingPresenter();
        settingPresenter.attachView(this);

        loveMatchSwitchPresenter = new LoveMatchSwitchPresenter();
        loveMatchSwitchPresenter.attachView(this);

        HomeTabSwitcher.INSTANCE.collectFragments(this);

        AppInitializer.activeIm();

        EventTransmitter.INSTANCE.register(eventKeys, this);

        ImTopSessionHelper.INSTANCE.refresh();

        // The profile check is made only for a non-added, non-foreign account with no ad shown,
        // and only when popups are not enabled for this background state.
        if (!isAddAccount && !adShown && !AccountHelper.isForeign() && !HomeTabConfigurer.checkPopEnabled(isBackgrounded)){
            VipStatusChecker.INSTANCE.checkNeedShowByProfile(aBoolean -> showResonanceLoginPage(aBoolean));
        }

        VipStatusChecker.INSTANCE.checkVipAccount(aBoolean -> onVipAccountChecked(aBoolean));

        RoomUserProfileLoader.enqueueDefaultUserIfAbsent();
    }

    private static Unit showResonanceLoginPage(Boolean aBoolean) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{aBoolean}, null, changeQuickRedirect, true, 13615, new Class[]{Boolean.class}, Unit.class);
        if (patchProxyResult.isSupported) {
            return (Unit) patchProxyResult.result;
        }

        // The login page opens only when a phone is bound and this activity is on top, so a
        // callback that arrives late does nothing once another screen is in front.
        if (!AccountHelper.isPhoneBound()) {
            return null;
        }

        if (!(ActivityTracker.INSTANCE.getTopActivity() instanceof HomeActivity)) {
            return null;
        }

        // Both branches open the same route; the source value is "2" when logged in and "3" when
        // not. A false result opens nothing.
        if (aBoolean) {
            if (AccountHelper.isLoggedIn()) {
                ARouter.getInstance().build("/login/responance/Activity")
                        .withString(ResonanceFromV2Type.RESONANCE_FROM_BUNDLE_KEY_V2.getValue(), "2")
                        .navigation();
            } else {
                ARouter.getInstance().build("/login/responance/Activity")
                        .withString(ResonanceFromV2Type.RESONANCE_FROM_BUNDLE_KEY_V2.getValue(), "3")
                        .navigation();
            }
        }
        return null;
    }

    private Unit onVipAccountChecked(Boolean aBoolean) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{aBoolean}, this, changeQuickRedirect, false, 13614, new Class[]{Boolean.class}, Unit.class);
        if (patchProxyResult.isSupported) {
            return (Unit) patchProxyResult.result;
        }

        refreshUserIdViews();
        return null;
    }

    @Override
    public void initEvent() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13524, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        ConfigManager.INSTANCE.getConfig().setRoomMonitorLog(VchatCloundConfig.INSTANCE.isRoomMonitorLog());
        likeAnimationView = new LikeAnimationView();
        adConfig = new HomeBubbleView();
        // A failure to register push is only logged, so it never stops the rest of the setup.
        try {
            PhotonPushManager.getInstance().registerWithAlias(AccountHelper.getSecret());
        } catch (Exception e) {
            e.printStackTrace();
        }

        showCommonTitleLayout(false);

        refreshFeedRedDot();
        rescheduleAutoTask();
        checkRequiredConfigs();
        RoomServiceRouter.attachFloatingWindow(this);
        // While the environment is not ready, the floating window is attached but hidden, and no
        // connectivity listener is registered, so the network banner never shows.
        if (!AppEnvironment.INSTANCE.isReady()) {
            RoomServiceRouter.hideFloatingWindow();
        }
        syncGlobalPushSetting();

        HomeTabSubInfoBinder.instance.setContainer(rootLayout);
        if (AppEnvironment.INSTANCE.isReady()) {
            ConnectUtil.INSTANCE.register(new ConnectUtil.ConnectivityListener() {
                @Override
                public void onConnected() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13704, new Class[0], Void.TYPE).isSupported) {
                        return;
                    }
                    if (bannerView != null) {
                        bannerView.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onDisconnected() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13705, new Class[0], Void.TYPE).isSupported) {
                        return;
                    }
                    if (bannerView == null) {
                        // The banner stub is inflated only the first time the network drops; after
                        // that the same view is shown and hidden again.
                        bannerView = roomStub.inflate();
                    }
                    if (bannerView != null) {
                        bannerView.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
        final String channel = DeviceInfo.INSTANCE.getChannel();
        // No location permission is asked for on the "huawei" channel or on any channel that
        // starts with "kuaishou".
        if (!channel.equals("huawei") && !channel.startsWith("kuaishou")){
            requestLocationPermissionIfNeeded();
        }

        requestAdIfAvailable();

        loadSidebarSettings();
    }

    private void checkUserStatus(){
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13525, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Tab features are hidden only when a skin object exists and its id is not empty.
        if (SkinManager.INSTANCE.getCurrentSkin() != null && !TextFormatUtils.isNullOrEmpty(SkinManager.INSTANCE.getCurrentSkinId()))
        {
            hideFeatureOnTab();
        }
    }

    private void hideFeatureOnTab(){
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13526, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        getHomeTabManager().updateTabIcons(false);
    }

    private void showFeatureOnTab(){
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13527, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        getHomeTabManager().updateTabIcons(true);
    }

    //每日签到逻辑
    void checkDailySignIn(){
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13528, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Without the young-mode title config the daily sign-in is skipped completely, and nothing
        // is recorded.
        if (!VchatCloundConfig.INSTANCE.hasYoungModeTitle()){
            return;
        }

        //////本地记录显示日期，每日只显示一次//////
        String signInTime = (String) PreferenceCache.getInstance().get("sign_in_time_", "");
        String today = DateUtil.getCurrentDate();

        // 判断有没有记录最后一次显示时间；没记录就去展示，有记录的话拿上次的日期和当前日期对比
        if (DateUtil.daysBetween(AccountHelper.getUserIdLong() * 1000L, System.currentTimeMillis()) < 1) return;

        // The date is compared only after the day-span check, so an empty stored value (never
        // shown) always passes, and a matching date means the dialog was already shown today.
        if (!TextFormatUtils.isNullOrEmpty(signInTime) && TextUtils.equals(signInTime, today)) return;
        // 更新最后显示的时间
        PreferenceCache.getInstance().put("sign_in_time_", today);

        NetRequests.subscribe3(this, ServiceLocator.instance.createDefaultService(SignInService.class).getSignInCycleInfo(), new ResponseCallback<SignInResponse>() {
            @Override
            public void onSuccess(VchatResponse<SignInResponse> value) {
                if (PatchProxy.proxy(new Object[]{value}, this, changeQuickRedirect, false, 13707, new Class[]{VchatResponse.class}, Void.TYPE).isSupported) {
                    return;
                }
                // Only a successful response whose day status is the string "0" goes on; any other
                // status, or a null or failed response, shows nothing.
                if (value == null || !value.isOk() || !value.getData().getNowDaySignStatus().equals("0")) return;
                SignInDialog signInDialog = new SignInDialog(HomeActivity.this, value);
                // The dialog goes through the shared dialog queue with priority 102 instead of
                // being shown directly, so it takes its turn with other popups.
                DialogSortManager.getInstance().enqueue(new DialogSortTaskRunnable(102) {
                    @Override
                    public void runTask() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13708, new Class[0], Void.TYPE).isSupported) {
                            return;
                        }
                        // The queued task may run after the activity has gone away, so showing is
                        // skipped once it is finishing or destroyed.
                        if (!HomeActivity.this.isFinishing() && !HomeActivity.this.isDestroyed()) {
                            signInDialog.show();
                        }
                    }

                    @Override
                    public void onTaskComplete() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13709, new Class[0], Void.TYPE).isSupported) {
                            return;
                        }
                        // The dismiss listener is attached only when the task completes;
                        // dismissing the dialog then cancels the task so the queue can move on.
                        signInDialog.setOnDismissListener(this::onDialogDismiss);
                    }

                    @Override
                    public boolean shouldRepeat() {
                        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13710, new Class[0], Boolean.TYPE);
                        if (patchProxyResult.isSupported) {
                            return ((Boolean) patchProxyResult.result).booleanValue();
                        }
                        // The task counts as repeating for as long as the dialog is still on
                        // screen.
                        return signInDialog.isShowing();
                    }

                    private void onDialogDismiss(DialogInterface dialog) {
                        if (PatchProxy.proxy(new Object[]{dialog}, this, changeQuickRedirect, false, 13711, new Class[]{DialogInterface.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        cancel();
                    }
                });

            }

            @Override
            public void onFailure(String message) {

            }
        });
    }

    @Override
    public void onResume() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13529, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onResume();

        // The VIP refresh runs only when the flag is clear. The stored expiry defaults to now, so
        // with no stored value the check "expiry > now" fails and no fetch happens.
        if (!initialized) {
            try {
                long nowTime = System.currentTimeMillis() / 1000;
                // The stored expiry is read in seconds, to match nowTime, which is milliseconds
                // divided by 1000.
                long vipExpireTime = (long) PreferenceCache.getInstance().get("vip_expire_time", nowTime);
                if (vipExpireTime > nowTime && !VipHelper.INSTANCE.isVip()) {
                    VipHelper.INSTANCE.fetchVipInfo();
                }
            } catch (Exception e) {
            }
        }

        // The flag is cleared on every resume, so the VIP check above runs on each later resume.
        initialized = false;

        // badgeCount goes through steps: onPause turns 1 into 2, and a resume that sees 2
        // navigates back a tab. Any nonzero value is reset to 0 here, so the back navigation
        // happens at most once per pause.
        if (badgeCount != 0) {
            if (badgeCount == 2) {
                HomeTabConfigurer.navigateBackTab(this);
            }

            badgeCount = 0;
        }

        // The tab tracking has to match the tab that is selected now. Only the room tab takes its
        // sub tab from the fragment, and the moments tab sets no sub tab at all.
        if (getHomeTabManager().isMatchSelected()) {
            LocationLogHelper.INSTANCE.setMainTab(MainTabInfo.FRIEND_TAB.getMainTab());
            LocationLogHelper.INSTANCE.setSubTab(SubTabInfo.HOMEPAGE.getSubTab());
        } else if (getHomeTabManager().isRoomSelected()) {
            LocationLogHelper.INSTANCE.setMainTab(MainTabInfo.ROOM_TAB.getMainTab());
            if (HomeTabSwitcher.INSTANCE.getRoomFragment() != null) {
                LocationLogHelper.INSTANCE.setSubTab(HomeTabSwitcher.INSTANCE.getRoomFragment().getCurrentTabName());
            }
        } else if (getHomeTabManager().isFeedSelected()) {
            LocationLogHelper.INSTANCE.setMainTab(MainTabInfo.MOMENTS_TAB.getMainTab());
            if (HomeTabSwitcher.INSTANCE.getFeedFragment() != null) {
                HomeTabSwitcher.INSTANCE.getFeedFragment().refresh();
            }
        } else if (getHomeTabManager().isMessageSelected()) {
            LocationLogHelper.INSTANCE.setMainTab(MainTabInfo.IM_TAB.getMainTab());
            LocationLogHelper.INSTANCE.setSubTab(SubTabInfo.HOMEPAGE.getSubTab());
        } else if (getHomeTabManager().isProfileSelected()) {
            LocationLogHelper.INSTANCE.setMainTab(MainTabInfo.MY_PROFILE.getMainTab());
            LocationLogHelper.INSTANCE.setSubTab(SubTabInfo.HOMEPAGE.getSubTab());
        }


        stopLocationUpdate = false;
        VLog.error("GFL","onResume stopLocationUpdate = false");

        checkGuideNotice();

        HomeRoomRootFragment fragment = HomeTabSwitcher.INSTANCE.getRoomFragment();
        // The room interval timer, here given 600, is started only when the room tab is current
        // and its fragment exists. onPause stops it, so each resume starts it again.
        if (HomeTabManager.HomeTabEnumValue.ROOM.getTypeValue().equals(getHomeTabManager().getCurrentTabType()) && fragment != null) {
            EventBusUtil.postEvent(new RoomEmptyEvent());
            IntervalTimeUtil.getInstance().startInterval(600, this);

            fragment.refreshCurrentFragment();
        }

        HomeTabSwitcher.INSTANCE.refreshTab(getHomeTabManager());

        // 清除日志埋点
        RoomServiceRouter.clearLogs();

        if (FeedPermissionHelper.INSTANCE.hasFeedPermission(this) && LoveMatchGuideHelper.INSTANCE.isGuideEnabled()) {
            if (LoveMatchGuideHelper.INSTANCE.isTipsEnabled() && loveMatchSwitchPresenter != null) {
                loveMatchSwitchPresenter.enableSwitch();
            }
        }

        // 检查弹窗
        schedulePopupRetry();

        BadgeUpdateScheduler.INSTANCE.stopBadgeUpdate();

        MioAnalytics.INSTANCE.setUserId(AccountHelper.getSecret());
    }

    @Override
    public void onPause() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13530, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onPause();
        // Logs are uploaded on pause only when no floating room window is showing.
        if (!RoomServiceRouter.isFloatingWindowShowing()) {
            RoomServiceRouter.uploadLogs();
        }
        IntervalTimeUtil.getInstance().stopInterval();
        EventBusUtil.postEvent(new ResumeEvent());

        // This moves the badge step from 1 to 2, which the next onResume acts on.
        if (badgeCount == 1) badgeCount = 2;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (PatchProxy.proxy(new Object[]{new Integer(requestCode), new Integer(resultCode), data}, this, changeQuickRedirect, false, 13531, new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
        // For request 9012, if the returned id is this account's own and the atlas page fragment
        // is already attached, nothing happens.
        if (requestCode == 9012) {
            if (data != null) {
                String remoteId = data.getStringExtra("remoteId");
                if (AccountHelper.getSecret().equals(remoteId) && getSupportFragmentManager().findFragmentByTag("all_relational_atlas_page") != null) {
                    return;
                }
                    if (ServiceManager.mFlutterServiceHelperService != null) {
                        ServiceManager.mFlutterServiceHelperService.showFlutterFragment(getSupportFragmentManager(), "all_relational_atlas_page");
                    }

                Bundle bundle = new Bundle();

                //配置路由页面名称
                bundle.putString("url", "all_relational_atlas_page");
                //配置flutter透明效果，并指定type为transparent
                bundle.putString("flutterview_transparency_mode", "transparent");
                //路由参数
                HashMap<String, Object> params = new HashMap<>();

                params.put("remoteId", remoteId);
                params.put("userId", AccountHelper.getSecret());

                // The half-screen page is given 80% of the screen height, converted by
                // DensityUtil. For example, a 2000 px screen gives 1600 px before conversion.
                float height = (float) DensityUtil.calculatePresentHeight(DeviceInfo.INSTANCE.getAppContext2(), DeviceInfo.INSTANCE.getScreenHeight() * 0.8f);
                params.put("presentHeight", height);
                params.put("isFullScreen", false);

                bundle.putSerializable("url_param", params);
                //flutter路由的名称
                ARouter.getInstance().build("/app/flutter_half_screen")
                        .with(bundle).navigation();
            }
       } else if (requestCode == 1002) {
            if (data != null) {
                // Results for 1002 and 100999 go to the profile fragment, and results for 100995
                // go to the message fragment, and only while that tab is current. Otherwise they
                // are dropped.
                if (HomeTabManager.HomeTabEnumValue.PROFILE.getTypeValue().equals(getHomeTabManager().getCurrentTabType())) {
                    NewHomeProfileParentFragment fragment = HomeTabSwitcher.INSTANCE.getProfileFragment();
                    if (fragment != null){
                        fragment.onActivityResult(requestCode, resultCode, data);
                    }
                }
            }
        }else if (requestCode == 100995) {
           if (HomeTabManager.HomeTabEnumValue.MESSAGE.getTypeValue().equals(getHomeTabManager().getCurrentTabType())) {
               HomeMsgContainerFragment fragment = HomeTabSwitcher.INSTANCE.getMsgContainerFragment();
               if (fragment != null){
                   fragment.onActivityResult(requestCode,resultCode,data);
               }
           }
        } else if (requestCode == 100999){
            if (HomeTabManager.HomeTabEnumValue.PROFILE.getTypeValue().equals(getHomeTabManager().getCurrentTabType())) {
                NewHomeProfileParentFragment fragment = HomeTabSwitcher.INSTANCE.getProfileFragment();
                if (fragment != null){
                    fragment.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

}
