package com.talvetra.vchat.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.text.TextUtils;
import android.view.ViewStub;
import android.widget.FrameLayout;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.galravan.radar.core.Radar;
import com.talvetra.base.EventListener2;
import com.talvetra.location.LocationRequest;
import com.talvetra.module_net.RetrofitFactory;
import com.talvetra.vchat.R;
import com.talvetra.vchat.activity.home.HomeTabManager;
import com.talvetra.vchat.activity.home.HomeTabSwitcher;
import com.talvetra.vchat.ad.LikeAnimationView;
import com.talvetra.vchat.app.AppInitializer;
import com.talvetra.vchat.app.common.ConfigSyncManager;
import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.app.common.VchatCloundConfig;
import com.talvetra.vchat.app.common.base.BaseUIActivity;
import com.talvetra.vchat.app.common.event.AccountSwitchEvent;
import com.talvetra.vchat.app.common.api.response.AppConfigResponse;
import com.talvetra.vchat.bb.common.apppopup.AppPopupHelper;
import com.talvetra.vchat.bb.common.dialog2.ActivityProvider;
import com.talvetra.vchat.bb.common.entity.HomeTabInfoEntity;
import com.talvetra.vchat.bb.common.entity.SecType;
import com.talvetra.vchat.bb.common.feed.FeedImageCache;
import com.talvetra.vchat.bb.common.appconfigv2.AppConfigCache;
import com.talvetra.vchat.bb.common.presenter.SettingPresenter;
import com.talvetra.vchat.bb.common.presenter.SettingsView;
import com.talvetra.vchat.chat.common.util.NetUtil2;
import com.talvetra.vchat.chat.common.util.NotificationChannelUtils;
import com.talvetra.vchat.common.helper.BlackListManager;
import com.talvetra.vchat.common.helper.VchatConfigDataHelper;
import com.talvetra.vchat.common.helper.VipHelper;
import com.talvetra.vchat.bluetooth.BluetoothProfileManager;
import com.talvetra.vchat.settings.AppConfigView;
import com.talvetra.vchat.settings.LocationView;
import com.talvetra.vchat.feed.helper.FeedBannerHelper;
import com.talvetra.vchat.framework.event.EventBusUtil;
import com.talvetra.vchat.framework.log.VLog;
import com.talvetra.vchat.framework.thread.ThreadPool;
import com.talvetra.vchat.framework.util.DeviceInfoUtils;
import com.talvetra.vchat.framework.util.StatusBarUtil;
import com.talvetra.vchat.framework.util.ToastUtil;
import com.talvetra.vchat.home.HomeTabConfigurer;
import com.talvetra.vchat.match.fragment.HomeMatchingContainerFragment;
import com.talvetra.vchat.match.fragment.HomeNewContainerFragment;
import com.talvetra.vchat.module.payment.ZimMetaInfoHolder;
import com.talvetra.vchat.module_gift.view.IjkVideoPlayerImpl;
import com.talvetra.vchat.module_im.SequenceHolder;
import com.talvetra.vchat.module_im.anonymous.ChatAnonymousHelper;
import com.talvetra.vchat.module_im.home.view.UnreadCounter;
import com.talvetra.vchat.module_im.lovematch.LoveMatchProvider;
import com.talvetra.vchat.module_im.lovematch.LoveMatchSwitchController;
import com.talvetra.vchat.module_im.lovematch.presenter.LoveMatchSwitchPresenter;
import com.talvetra.vchat.module_im.lovematch.presenter.LoveMatchView;
import com.talvetra.vchat.module_im.versionupdate.VersionUpdater;
import com.talvetra.vchat.module_room.RoomActionListener;
import com.talvetra.vchat.module_room.home.fragment.HomeRoomRootFragment;
import com.talvetra.vchat.module_room.view.MusicSearchView;
import com.talvetra.vchat.module_room.view.RoomRecommendView;
import com.talvetra.vchat.presenter.AppVersionUpdatePresenter;
import com.talvetra.vchat.presenter.LocationUpdatePresenter;
import com.talvetra.vchat.pushsetting.SettingSidebarAdapter;
import com.talvetra.vchat.robust.PatchManager;
import com.talvetra.vchat.roomlink.RoomLanriTiaHelper;
import com.talvetra.vchat.room.api.RoomServiceRouter;
import com.talvetra.vchat.satistics.log.AccountSwitchLog;
import com.talvetra.vchat.storage.AccountSwitcher;
import com.talvetra.vchat.util.IntervalTimeUtil;
import com.talvetra.vchat.util.vchatgoto.GotoHelper;
import com.talvetra.vchat.widget.spamalert.YoungModePopup;
import com.talvetra.velib.player.PlayerManager;
import com.ralrarix.fep_mlnpm.FepConfig;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.mm.rifle.Rifle;
import com.meldatra.login.api.AccountHelper;

/**
 * Home screen hosting the bottom tabs; implements the view callbacks of several presenters and
 * room/music listeners. Every method first offers itself to the Robust PatchProxy, and when a
 * loaded patch reports isSupported the patched result replaces the whole body below.
 */
public class HomeActivity extends BaseUIActivity
        implements EventListener2, AppConfigView, LocationView, SettingsView, LoveMatchProvider, LoveMatchView, RoomActionListener, MusicSearchView, RoomRecommendView, IntervalTimeUtil.IntervalListener {
    /**
     * Set by the Robust runtime when a patch is applied; while null, PatchProxy does not redirect
     * and each method runs its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Static, so it spans every HomeActivity instance in the process; only the first instance to
     * reach handleSplashOnLaunch runs the one-time launch work.
     */
    private static boolean firstLaunch = true;
    public int currentIndex = 0;
    private SettingPresenter settingPresenter;
    private LoveMatchSwitchPresenter loveMatchSwitchPresenter;
    private String locationPermissionTips;
    private AppVersionUpdatePresenter appVersionUpdatePresenter;
    private LocationUpdatePresenter locationUpdatePresenter = null;
    private String[] eventKeys = {"event_refresh_im_token"};
    private boolean stopLocationUpdate = false;
    private boolean showFindFriendRecommend = false;
    private String roomSecondTabType = "";
    private String gotoAction;
    private boolean isLoadingRoom;
    private boolean isAddAccount;
    private boolean isSwitchAccount;
    private boolean isRegisterNewUser;
    private boolean isFromRegister;
    private boolean isFromDeepLink = false;
    private boolean isLaunchSplashShown = false;
    private String switchAccountInnerSource;
    private String pendingPushAction;
    private MessageQueue.IdleHandler idleHandler;
    private ActivityProvider activityProvider;
    private Runnable checkTask;
    private LikeAnimationView likeAnimationView;
    private boolean isAdShown;
    private LoveMatchSwitchController loveMatchManager;
    private boolean drawerLocked;
    private YoungModePopup customDialog;
    private ViewStub roomStub;
    private ViewStub matchStub;
    boolean initialized;
    private boolean hasSentStat;
    private boolean notchParameterFixed;
    private LocationRequest locationManager;
    private VersionUpdater versionUpdateHelper;
    private AppPopupHelper appPopupManager;
    private SettingSidebarAdapter guideHelper;
    public HomeTabManager tabManager;
    private BluetoothProfileManager pendingTaskHandler;
    private ConstraintLayout rootLayout;
    private FrameLayout bottomMenu;
    /**
     * -1 means no room second page was requested; initBundleParms stores only non-negative
     * indices.
     */
    private int roomSecondPageIndex = -1;
    private boolean feedTabHandled;

    /**
     * Always returns false unless a patch supplies the result. The launch report and Bluetooth
     * profile connection run once per process, while ZimMetaInfoHolder.ensureInstalled runs on
     * every call.
     */
    private boolean handleSplashOnLaunch() {
        PatchProxyResult patch$Redirect = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13623, new Class[]{}, Boolean.TYPE);
        if (patch$Redirect.isSupported) {
            return (Boolean) patch$Redirect.result;
        }
        if (firstLaunch) {
            // Cleared before the work runs, so a later instance skips it even if reportSecurity or
            // the connection throws.
            firstLaunch = false;
            DeviceInfo.INSTANCE.reportSecurity(SecType.LAUNCH, "splash", true);
            // The manager is created lazily and reused if this instance calls again.
            if (this.pendingTaskHandler == null) {
                this.pendingTaskHandler = new BluetoothProfileManager(this);
            }
            this.pendingTaskHandler.connectBluetoothProfile();
        }
        ZimMetaInfoHolder.ensureInstalled();
        return false;
    }

    /**
     * Only raises the flag; nothing here clears it, so it stays set for the life of this instance.
     */
    private void stopLocationUpdates() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13622, new Class[]{}, Void.TYPE).isSupported) {
            return;
        }
        this.stopLocationUpdate = true;
        VLog.error("GFL", "后台时间超过五分钟,不在上报 stopLocationUpdate = true");
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        if (PatchProxy.proxy(new Object[]{ configuration }, this, changeQuickRedirect, false, 13518, new Class[]{Configuration.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onConfigurationChanged(configuration);
    }

    /**
     * Asks for push permission only while the activity is alive and no room data exists or has
     * loaded. The helper decides whether a check is due, and the check time is saved only after a
     * request, so a declined prompt is not asked again until the helper allows it.
     */
    private void checkPushPermission() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13621, new Class[]{}, Void.TYPE).isSupported) {
            return;
        }
        if (isFinishing()) {
            return;
        }
        if (!RoomServiceRouter.hasRoomData() && !RoomServiceRouter.isRoomDataLoaded()) {
            if (VchatConfigDataHelper.getInstance().pushPermissionCheck()) {
                NetUtil2.requestPushPermission(this);
                VchatConfigDataHelper.getInstance().saveCheckPushTime();
            }
        }
    }

    /**
     * Static, so it reaches the room fragment through HomeTabSwitcher; it does nothing when that
     * fragment is absent.
     */
    private static void refreshRoomFragment() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 13620, new Class[]{}, Void.TYPE).isSupported) {
            return;
        }
        HomeRoomRootFragment roomFragment = HomeTabSwitcher.instance.getRoomFragment();
        if (roomFragment == null) {
            return;
        }
        roomFragment.onCreateRoomClick(false);
    }

    /**
     * Applies cached cloud config. The voice config is read twice, so it must not become null
     * between the check and the use. When no location frequency is configured, the
     * AppConfigResponse default is used.
     */
    private void applyLocationConfig() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13619, new Class[]{}, Void.TYPE).isSupported) {
            return;
        }
        if (VchatCloundConfig.INSTANCE.getVoiceResourceConfig() != null) {
            showTags(VchatCloundConfig.INSTANCE.getVoiceResourceConfig().voices);
        }
        showVersionUpdate(VchatCloundConfig.INSTANCE.getVersionUpdateConfig());
        AppConfigResponse.LocationUpdateFrequency locationUpdateFrequency = VchatCloundConfig.INSTANCE.getLocationUpdateFrequency();
        if (locationUpdateFrequency != null) {
            showUpdateStatus(locationUpdateFrequency.frequency);
        } else {
            showUpdateStatus(AppConfigResponse.getDefaultLocationUpdateFrequency());
        }
    }

    /**
     * Order matters here. Counters reset, IM init and the stale Retrofit user/session flags come
     * before super.onCreate, which builds the view through initBundleParms and
     * initDefaultContentView. The index read on line 237 is therefore the value that
     * initDefaultContentView may override.
     */
    @Override
    public void onCreate(Bundle bundle) {
        if (PatchProxy.proxy(new Object[]{ bundle }, this, changeQuickRedirect, false, 13519, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        UnreadCounter.setCount(0);
        SequenceHolder.setSequence(0);
        NotificationChannelUtils.INSTANCE.createNotificationChannels();
        AppInitializer.initIm();
        // Marking user id and session stale makes later requests pick up the account now signed
        // in, which matters after a switch or add.
        RetrofitFactory.getInstance().setUserIdStale(true);
        RetrofitFactory.getInstance().setSessionStale(true);
        AccountHelper.getAccountService().init(this);
        String userId = AccountHelper.getUserId();
        // The per-user DB and crash/monitor user ids are set only when a user id exists. A fresh
        // install with no account skips them.
        if (!TextUtils.isEmpty(userId)) {
            AppInitializer.initDbAsync(userId);
            Rifle.setUserId(userId);
            Radar.setUserId(userId);
            // A failure while reading the Android id is logged and swallowed, so onCreate goes on
            // and the MAC flag may stay unset.
            try {
                Rifle.setAndroidId(DeviceInfoUtils.getAndroidId());
                Rifle.setCanReadMacAddress(true);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        FepConfig holder = com.ralrarix.fep_mlnpm.GlobalState.instance.getHolder();
        if (holder != null) {
            // Reads the user id again rather than reusing userId, so the holder may receive an
            // empty id.
            holder.setUid(AccountHelper.getUserId());
        }
        this.currentIndex = getHomeTabManager().getSelectedTabIndex();
        super.onCreate(bundle);
        StatusBarUtil.setLightMode(this);
        StatusBarUtil.setDarkMode(this);
        setForceCheckShareOnce(true);
        VLog.error("momopush", "HomeActivity onCreate");
        RoomServiceRouter.addFloatingListener(this.activityProvider);
        showYoungModeDialogIfNeeded();
        handleLauncherIntent();
        showReportGuildAccountPopup();
        this.loveMatchManager = new LoveMatchSwitchController(this, enabled -> onLoveMatchSwitchChanged(enabled));
        initAppPopup();
        // The idle handler field is not assigned here; if it is still null at this point,
        // addIdleHandler receives null.
        Looper.myQueue().addIdleHandler(this.idleHandler);
        BlackListManager.INSTANCE.refresh();
        RoomLanriTiaHelper.getInstance().prepareRoomLink();
        PatchManager.INSTANCE.checkPatchFromApi();
        // A plain launch goes through login; an added or switched account is already signed in.
        if (!this.isAddAccount && !this.isSwitchAccount) {
            AccountHelper.launchLogin(this);
        } else {
            EventBusUtil.postEvent(new AccountSwitchEvent());
            ConfigSyncManager.Companion.getInstance().start();
            if (this.isSwitchAccount) {
                ThreadPool.INSTANCE.getMainHandler().postToMainDelayed(() -> showAccountSwitchedToast(), 150L);
            } else {
                ThreadPool.INSTANCE.getMainHandler().postToMainDelayed(() -> showAddAccountSuccessToast(), 150L);
            }
            AccountSwitcher.refreshAppConfig();
        }
        // Logged only for the add flow; switching logs nothing here.
        if (this.isAddAccount) {
            AccountSwitchLog.INSTANCE.logAccountSwitchingAddResult(this.switchAccountInnerSource, "1", "");
        }
        ChatAnonymousHelper.instance.loadData();
        FeedBannerHelper.INSTANCE.requestBanner();
        FeedImageCache.instance.clearAllAsync();

        PlayerManager.setPlayer(new IjkVideoPlayerImpl());

        VipHelper.INSTANCE.fetchVipInfo();

        checkDailySignIn();

    }

    /**
     * The paused flag goes to the new home fragment when it is attached; only otherwise does it
     * reach the matching fragment. The two are never updated together.
     */
    private static void refreshHomeFragments(boolean paused) {
        if (PatchProxy.proxy(new Object[]{ new Byte(paused ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 13618, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        HomeNewContainerFragment newHomeFragment = HomeTabSwitcher.instance.getNewHomeFragment();
        if (newHomeFragment != null && newHomeFragment.isAdded()) {
            newHomeFragment.setRootVisible(paused);
        } else {
            HomeMatchingContainerFragment matchFragment = HomeTabSwitcher.instance.getMatchFragment();
            if (matchFragment != null) {
                matchFragment.setRealMatchingPaused(paused);
            }
        }
    }

    private static void showAccountSwitchedToast() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 13617, new Class[]{}, Void.TYPE).isSupported) {
            return;
        }
        ToastUtil instance = ToastUtil.INSTANCE;
        instance.showToast("已切换" + AccountHelper.getPhone() + "的账号");
    }

    private static void showAddAccountSuccessToast() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 13616, new Class[]{}, Void.TYPE).isSupported) {
            return;
        }
        ToastUtil instance = ToastUtil.INSTANCE;
        instance.showToast("添加账号成功");
    }

    /**
     * A null bundle leaves every field at its default: empty goto, room second page -1, no account
     * flags. All keys fall back to false, -1 or an empty string.
     */
    @Override
    public void initBundleParms(Bundle bundle) {
        if (PatchProxy.proxy(new Object[]{ bundle}, this, changeQuickRedirect, false, 13520, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        if (bundle != null) {
            boolean booleanExtra = bundle.getBoolean("bundle_key_4_from_on_new_intent");
            boolean booleanExtra2 = bundle.getBoolean("bundle_key_4_from_push");
            String stringExtra = bundle.getString("bundle_key_4_page_index");
            this.gotoAction = bundle.getString("bundle_key_4_goto", "");
            this.roomSecondTabType = bundle.getString("bundle_key_4_room_second_tab_type", "");
            int intExtra = bundle.getInt("bundle_key_4_room_second_page_index", -1);
            this.isAddAccount = bundle.getBoolean("isAddAccount", false);
            this.isSwitchAccount = bundle.getBoolean("isSwitchAccount", false);
            this.isRegisterNewUser = bundle.getBoolean("isRegisterNewUser", false);
            this.isFromRegister = bundle.getBoolean("isFromRegister", false);
            this.switchAccountInnerSource = bundle.getString("bundle_key_4_switch_account_inner_source", "");
            boolean booleanExtra3 = bundle.getBoolean("isDeepLinkLocateHomeTab", false);
            this.showFindFriendRecommend = bundle.getBoolean("bundle_key_4_home_show_find_friend_recommend", false);
            // Deep-link and test-config parsing run before the tab decision below and may change
            // the fields it reads.
            handleDeepLink(bundle);
            parseTestConfig(bundle);
            this.roomSecondPageIndex = -1;
            if (intExtra >= 0) {
                this.roomSecondPageIndex = intExtra;
            }
            // handlePushJump runs on every non-null bundle, including when stringExtra is null.
            handlePushJump(stringExtra, booleanExtra2);
            // The configured start tab applies only to a plain launch: no deep-link tab, push, new
            // intent or goto. If HomeTabConfigurer does not pick a tab, the cached 1003 config is
            // used, but only once it has loaded.
            if (!booleanExtra3 && !booleanExtra2 && !booleanExtra && TextUtils.isEmpty(this.gotoAction)) {
                if (!HomeTabConfigurer.applyStartTab(this, this.isFromRegister)) {
                    if (AppConfigCache.INSTANCE.isConfigLoaded()) {
                        handleGotoConfig(AppConfigCache.INSTANCE.getAppConfig1003Data());
                    }
                }
            }
        }
    }

    @Override
    public void initDefaultContentView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13521, new Class[]{}, Void.TYPE).isSupported) {
            return;
        }
        // Seeds the interval timer so its first tick measures from the moment the content view is
        // created.
        IntervalTimeUtil.getInstance().lastTickTime = System.currentTimeMillis();
        setContentView(R.layout.activity_home);
        onBindView();

        // Each tab callback runs its tab action, then shows the app popup for that tab ("1" new
        // home, "2" room, "3" feed, "4" message, "5" profile), but only when the previous tab
        // differs, so reselecting a tab shows no popup.
        getHomeTabManager().bindTabs(this, this.bottomMenu, new HomeTabManager.ITabCallback() {
            @Override
            public void onFeedTabSelected() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13701, new Class[]{}, Void.TYPE).isSupported) {
                    return;
                }
                HomeActivity.this.onMomentsTabClick();
                if (!HomeTabManager.HomeTabEnumValue.FEED.getTypeValue().equals(HomeActivity.this.getHomeTabManager().getPreviousTabType())) {
                    HomeActivity.this.showAppPopup("3");
                }

            }

            @Override
            public void onMessageTabSelected() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13702, new Class[]{}, Void.TYPE).isSupported) {
                    return;
                }
                HomeActivity.this.switchToImTab();
                if (!HomeTabManager.HomeTabEnumValue.MESSAGE.getTypeValue().equals(HomeActivity.this.getHomeTabManager().getPreviousTabType())) {
                    HomeActivity.this.showAppPopup("4");
                }
            }

            @Override
            public void onProfileTabSelected() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13703, new Class[]{}, Void.TYPE).isSupported) {
                    return;
                }
                HomeActivity.this.switchToProfileTab();
                if (!HomeTabManager.HomeTabEnumValue.PROFILE.getTypeValue().equals(HomeActivity.this.getHomeTabManager().getPreviousTabType())) {
                    HomeActivity.this.showAppPopup("5");
                }
            }

            @Override
            public void onNewHomeTabSelected() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13699, new Class[]{}, Void.TYPE).isSupported) {
                    return;
                }
                HomeActivity.this.onFriendTabClick();
                if (!HomeTabManager.HomeTabEnumValue.NEW_HOME.getTypeValue().equals(HomeActivity.this.getHomeTabManager().getPreviousTabType())) {
                    HomeActivity.this.showAppPopup("1");
                }
            }

            @Override
            public void onRoomTabSelected(HomeTabInfoEntity tabInfo, boolean isDoubleClick) {
                if (PatchProxy.proxy(new Object[]{ tabInfo, new Byte(isDoubleClick ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 13700, new Class[]{HomeTabInfoEntity.class, Boolean.TYPE}, Void.TYPE).isSupported) {
                    return;
                }
                // Notch parameters are fixed only once, on the first room tab selection.
                if (!HomeActivity.this.notchParameterFixed) {
                    HomeActivity homeActivity = HomeActivity.this;
                    homeActivity.fixNullNotchParameter(homeActivity);

                    HomeActivity.this.notchParameterFixed = true;
                }
                HomeActivity.this.onRoomTabClick();
                // A double click on the room tab also resets the room fragment to its first inner
                // tab.
                if (isDoubleClick) {
                    HomeRoomRootFragment roomFragment = HomeTabSwitcher.instance.getRoomFragment();
                    if (roomFragment != null) {
                        roomFragment.selectTab0();
                    }
                }
                if(!HomeTabManager.HomeTabEnumValue.ROOM.getTypeValue().equals(HomeActivity.this.getHomeTabManager().getPreviousTabType())){
                    HomeActivity.this.showAppPopup("2");
                }
            }});

        initEvent();
        // After a switch, or an add of an existing user, the home opens on tab index 4, overriding
        // the saved or configured index. A newly registered account keeps its index.
        if ((this.isSwitchAccount || (this.isAddAccount && !this.isRegisterNewUser))) {
            this.currentIndex = 4;
        }
        HomeTabSwitcher.instance.switchTabByIndex(this, getHomeTabManager(), this.currentIndex, Boolean.valueOf(false), null, -1);
        refreshFeedTab();
        refreshNewHomeTab();
        // The goto action runs once, after the tabs exist, and is then cleared so a later pass
        // does not replay it.
        if (!TextUtils.isEmpty(this.gotoAction)) {
            GotoHelper.INSTANCE.gotoAction(this, this.gotoAction);
        }
        this.gotoAction = null;
        requestStartupPermissions();
        // checkTask runs 1 s after content setup on the main thread; if the field is null when
        // posted, nothing useful is scheduled.
        ThreadPool.INSTANCE.getMainHandler().postToMainDelayed(this.checkTask, 1000L);
        checkUserStatus();

    }

}
