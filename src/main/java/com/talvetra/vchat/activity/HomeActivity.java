/*
 * Runs the app's main tabbed home screen: a bottom tab bar (match or new-home, room, feed, message
 * and profile), a lockable right-side settings drawer, and the popups, dialogs and overlays shown
 * over them. initBundleParms and handlePushJump turn launch, push and config extras into a
 * starting tab index kept in currentIndex. initDefaultContentView binds the tab callbacks and
 * switches to that index, while initData and initEvent attach presenters, start location reporting
 * and schedule delayed checks. Many @AutoInjected subscribers react to event-bus events by
 * updating tab badges, fragments or room state, and popups are gated by shared flags plus tag
 * lookups for competing dialogs and queued through DialogSortManager by priority. finish and
 * onDestroy share releaseResources, guarded by isLoadingRoom so it runs once; many methods first
 * hand their call to PatchProxy and return its result when that reports the call as supported.
 */
package com.talvetra.vchat.activity;

import android.os.MessageQueue;
import android.view.View;
import android.view.ViewStub;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import com.talvetra.base.EventListener2;
import com.talvetra.location.LocationCallback;
import com.talvetra.location.LocationRequest;
import com.talvetra.location.LocationService;
import com.talvetra.vchat.activity.home.HomeTabManager;
import com.talvetra.vchat.ad.HomeBubbleView;
import com.talvetra.vchat.ad.InviteFriendView;
import com.talvetra.vchat.ad.LikeAnimationView;
import com.talvetra.vchat.app.common.ActivityTracker;
import com.talvetra.vchat.app.common.GlobalState;
import com.talvetra.vchat.bb.common.appconfigv2.AppConfigCache;
import com.talvetra.vchat.bb.common.apppopup.AppPopupHelper;
import com.talvetra.vchat.app.common.base.BaseUIActivity;
import com.talvetra.vchat.app.common.event.CustomGiftSvgaEvent;
import com.talvetra.vchat.app.common.event.HomeRefreshEvent;
import com.talvetra.vchat.app.common.event.StatusEvent;
import com.talvetra.vchat.app.common.event.WelcomeStatusEvent;
import com.talvetra.vchat.app.common.eventtransmit.DtEventSubscriber;
import com.talvetra.vchat.app.common.eventtransmit.HomeRefreshSubscriber;
import com.talvetra.vchat.bb.common.lifecycle.AppStateListener;
import com.talvetra.vchat.bb.common.presenter.SettingPresenter;
import com.talvetra.vchat.bb.common.presenter.SettingsView;
import com.talvetra.vchat.bb.common.subscriber.ChangeStateSubscriber;
import com.talvetra.vchat.bb.common.subscriber.CustomGiftSubscriber;
import com.talvetra.vchat.framework.event.EventRegistrar;
import com.talvetra.vchat.framework.event.EventSubscriber;
import com.talvetra.vchat.bb.common.subscriber.GlobalEventSubscriber;
import com.talvetra.vchat.bb.common.subscriber.StatusEventSubscriber;
import com.talvetra.vchat.bb.common.subscriber.WelcomeStatusSubscriber;
import com.talvetra.vchat.chat.common.util.AutoInjected;
import com.talvetra.vchat.chat.common.util.CustomGiftTopFloatNoticeUtils;
import com.talvetra.vchat.bluetooth.BluetoothProfileManager;
import com.talvetra.vchat.eventcenter.event.SimpleEvent;
import com.talvetra.vchat.eventcenter.subscriber.BackAppSubscriber;
import com.talvetra.vchat.eventcenter.subscriber.CommonEventSubscriber;
import com.talvetra.vchat.eventcenter.subscriber.SimpleEventSubscriber;
import com.talvetra.vchat.feed.subscriber.FeedEventSubscriber;
import com.talvetra.vchat.framework.util.TextFormatUtils;
import com.talvetra.vchat.match.fragment.HomeNewContainerFragment;
import com.talvetra.vchat.module.payment.event.PaymentEvent;
import com.talvetra.vchat.module.payment.event.PaymentSubscriber;
import com.talvetra.vchat.module_im.GroupSessionListener;
import com.talvetra.vchat.module_im.cache.VchatMessageCache;
import com.talvetra.vchat.module_im.eventbus.event.TopNoticeEvent;
import com.talvetra.vchat.module_im.eventbus.subscriber.TopNoticeSubscriber;
import com.talvetra.vchat.module_im.lovematch.LoveMatchProvider;
import com.talvetra.vchat.module_im.lovematch.LoveMatchSwitchController;
import com.talvetra.vchat.module_im.lovematch.presenter.LoveMatchSwitchPresenter;
import com.talvetra.vchat.module_im.lovematch.presenter.LoveMatchView;
import com.talvetra.vchat.module_im.versionupdate.VersionUpdater;
import com.talvetra.vchat.module_room.RoomActionListener;
import com.talvetra.vchat.module_room.eventcenter.listeners.RoomMessageSubscriber;
import com.talvetra.vchat.room.api.subscriber.RoomNoticeSubscriber;
import com.talvetra.vchat.module_room.eventcenter.listeners.RoomStateSubscriber;
import com.talvetra.vchat.module_room.presenter.BubblePresenter;
import com.talvetra.vchat.module_room.view.MusicSearchView;
import com.talvetra.vchat.module_room.view.RoomRecommendView;
import com.talvetra.vchat.presenter.AppVersionUpdatePresenter;
import com.talvetra.vchat.presenter.LocationUpdatePresenter;
import com.talvetra.vchat.pushsetting.SettingSidebarAdapter;
import com.talvetra.vchat.room.api.subscriber.ShowBubbleSubscriber;
import com.talvetra.vchat.roomlink.event.MessageEvent;
import com.talvetra.vchat.roomlink.event.handler.RoleChangeEventHandler;
import com.talvetra.vchat.roomlink.room.RoomEventSubscriber;
import com.talvetra.vchat.roomlink.room.entity.AbstractRoomVchatMessage;
import com.talvetra.vchat.satistics.log.FamilyLog;
import com.talvetra.vchat.settings.AppConfigView;
import com.talvetra.vchat.settings.LocationView;
import com.talvetra.vchat.util.IntervalTimeUtil;
import com.talvetra.vchat.util.TopFloatNoticeUtils;
import com.talvetra.vchat.widget.spamalert.YoungModePopup;
import com.meituan.robust.ChangeQuickRedirect;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import androidx.appcompat.app.AppCompatActivity;
import com.galravan.photon.push.PhotonPushManager;
import com.talvetra.location.Location;
import com.talvetra.module_net.RetrofitFactory;
import com.talvetra.vchat.activity.home.HomeTabSwitcher;
import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.app.common.VchatCloundConfig;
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
import com.talvetra.vchat.app.common.subscriber.BackgroundSubscriber;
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
import com.talvetra.vchat.eventcenter.event.BackAppEventFromHome;
import com.talvetra.vchat.feed.fragment.HomeFeedFragment;
import com.talvetra.vchat.feed.helper.FeedDbHelper;
import com.talvetra.vchat.feed.subscriber.FeedRefreshEventSubscriber;
import com.talvetra.vchat.framework.event.EventBusUtil;
import com.talvetra.vchat.framework.log.VLog;
import com.talvetra.vchat.framework.util.PreferenceCache;
import com.talvetra.vchat.launch.LaunchParams;
import com.talvetra.vchat.module_group.entity.VchatGroup;
import com.talvetra.vchat.module_im.ImSessionHelper;
import com.talvetra.vchat.module_im.RedPointDbHelper;
import com.talvetra.vchat.module_im.cosmos.PhotonIMManager;
import com.talvetra.vchat.module_im.entity.RoomSettleSessionChangeInfo;
import com.talvetra.vchat.module_im.entity.VchatUser;
import com.talvetra.vchat.module_im.home.fragment.HomeMsgContainerFragment;
import com.talvetra.vchat.module_profile.view.fragment.NewHomeProfileParentFragment;
import com.talvetra.vchat.module_room.RoomCloseHelper;
import com.talvetra.vchat.module_room.PushOptions;
import com.talvetra.vchat.module_room.RoomStateChecker;
import com.talvetra.vchat.module_room.activity.RoomActivity;
import com.talvetra.vchat.module_room.eventcenter.event.CustomTagEvent;
import com.talvetra.vchat.module_room.eventcenter.event.RoomResumeEvent;
import com.talvetra.vchat.module_room.eventcenter.listeners.RoomEventSubscriberAJ;
import com.talvetra.vchat.module_room.eventcenter.listeners.RoomEventSubscriberAY;
import com.talvetra.vchat.module_room.home.fragment.HomeRoomRootFragment;
import com.talvetra.vchat.room.api.RoomServiceRouter;
import com.talvetra.vchat.room.api.event.ShowBubbleEvent;
import com.talvetra.vchat.roomlink.event.RoleChangeEvent;
import com.talvetra.vchat.roomlink.room.RoomEvent;
import com.talvetra.vchat.roomlink.room.RoomMemberManager;
import com.talvetra.vchat.roomlink.room.RoomStateManager;
import com.talvetra.vchat.util.AppMarketUtils;
import com.talvetra.vchat.util.StatusPoller;
import com.meldatra.login.api.AccountHelper;
import java.util.List;
import java.util.Arrays;
import android.content.res.Configuration;
import android.os.Looper;
import com.galravan.radar.core.Radar;
import com.talvetra.vchat.R;
import com.talvetra.vchat.app.AppInitializer;
import com.talvetra.vchat.app.common.ConfigSyncManager;
import com.talvetra.vchat.app.common.event.AccountSwitchEvent;
import com.talvetra.vchat.app.common.api.response.AppConfigResponse;
import com.talvetra.vchat.bb.common.entity.HomeTabInfoEntity;
import com.talvetra.vchat.bb.common.entity.SecType;
import com.talvetra.vchat.bb.common.feed.FeedImageCache;
import com.talvetra.vchat.chat.common.util.NetUtil2;
import com.talvetra.vchat.chat.common.util.NotificationChannelUtils;
import com.talvetra.vchat.common.helper.BlackListManager;
import com.talvetra.vchat.common.helper.VchatConfigDataHelper;
import com.talvetra.vchat.common.helper.VipHelper;
import com.talvetra.vchat.feed.helper.FeedBannerHelper;
import com.talvetra.vchat.framework.thread.ThreadPool;
import com.talvetra.vchat.framework.util.DeviceInfoUtils;
import com.talvetra.vchat.framework.util.StatusBarUtil;
import com.talvetra.vchat.framework.util.ToastUtil;
import com.talvetra.vchat.home.HomeTabConfigurer;
import com.talvetra.vchat.match.fragment.HomeMatchingContainerFragment;
import com.talvetra.vchat.module.payment.ZimMetaInfoHolder;
import com.talvetra.vchat.module_gift.view.IjkVideoPlayerImpl;
import com.talvetra.vchat.module_im.SequenceHolder;
import com.talvetra.vchat.module_im.anonymous.ChatAnonymousHelper;
import com.talvetra.vchat.module_im.home.view.UnreadCounter;
import com.talvetra.vchat.robust.PatchManager;
import com.talvetra.vchat.roomlink.RoomLanriTiaHelper;
import com.talvetra.vchat.satistics.log.AccountSwitchLog;
import com.talvetra.vchat.storage.AccountSwitcher;
import com.talvetra.vchat.util.vchatgoto.GotoHelper;
import com.talvetra.velib.player.PlayerManager;
import com.ralrarix.fep_mlnpm.FepConfig;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.mm.rifle.Rifle;
import android.content.DialogInterface;
import android.content.Intent;
import com.alibaba.android.arouter.launcher.ARouter;
import com.talvetra.miolibrary.collection.MioAnalytics;
import com.talvetra.miolibrary.config.ConfigManager;
import com.talvetra.vchat.ad.HomeTabSubInfoBinder;
import com.talvetra.vchat.app.BadgeUpdateScheduler;
import com.talvetra.vchat.app.common.ConnectUtil;
import com.talvetra.vchat.bb.common.api.service.SignInService;
import com.talvetra.vchat.bb.common.base.net.NetRequests;
import com.talvetra.vchat.bb.common.base.net.ResponseCallback;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.dialog.SignInDialog;
import com.talvetra.vchat.bb.common.entity.ResonanceFromV2Type;
import com.talvetra.vchat.bb.common.entity.SignInResponse;
import com.talvetra.vchat.app.common.event.ResumeEvent;
import com.talvetra.vchat.app.common.eventtransmit.EventTransmitter;
import com.talvetra.vchat.bb.common.factory.ServiceLocator;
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
import com.talvetra.vchat.framework.util.DateUtil;
import com.talvetra.vchat.framework.util.DensityUtil;
import com.talvetra.vchat.module_im.ImTopSessionHelper;
import com.talvetra.vchat.module_im.lovematch.LoveMatchGuideHelper;
import com.talvetra.vchat.module_room.RoomUserProfileLoader;
import com.talvetra.vchat.room.api.event.RoomEmptyEvent;
import com.talvetra.vchat.util.VipStatusChecker;
import io.reactivex.disposables.Disposable;
import java.util.HashMap;
import kotlin.Unit;
import android.app.Notification;
import android.content.pm.PackageManager;
import android.view.KeyEvent;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import com.talvetra.location.LocationManager;
import com.talvetra.module_net.ServerTimestampDataHelper;
import com.talvetra.permission.PermissionUtils;
import com.talvetra.vchat.activity.home.HomeTabManager.HomeTabEnumValue;
import com.talvetra.vchat.app.common.FeatureSwitch;
import com.talvetra.vchat.app.common.PermissionConstants;
import com.talvetra.vchat.bb.common.constants.FeedShowPageType;
import com.talvetra.vchat.app.common.event.OpenEvent;
import com.talvetra.vchat.app.common.event.VisibilityEvent;
import com.talvetra.vchat.chat.common.util.NotificationUtils;
import com.talvetra.vchat.chat.common.util.PermissionTipHelper;
import com.talvetra.vchat.feed.event.FeedCountEvent;
import com.talvetra.vchat.feed.event.FeedFlagEvent;
import com.talvetra.vchat.feed.helper.FeedCommentCache;
import com.talvetra.vchat.fragment.VchatFlutterBoostFragment;
import com.talvetra.vchat.im.NetInfoDbHelper;
import com.talvetra.vchat.module_im.db.UserHeadwearDbHelper;
import com.talvetra.vchat.push.NotificationHelper;
import com.talvetra.vchat.room.api.event.RoomApiParams;
import com.talvetra.vchat.satistics.log.RoomLog3;
import com.talvetra.vchat.util.CacheManager;
import com.talvetra.vchat.util.DoubleClickInterceptor;
import androidx.fragment.app.FragmentManager;
import com.talvetra.vchat.app.common.api.response.AppPopUpInfoResponse;
import com.talvetra.vchat.app.common.api.response.AppPopUpRoomInfo;
import com.talvetra.vchat.bb.common.service.SoulMatchHelperService;
import com.talvetra.vchat.bb.common.apppopup.AppPopUpView;
import com.talvetra.vchat.fragment.NoticePermissionDialog;
import com.talvetra.vchat.foreground.AppForegroundState;
import com.talvetra.vchat.match.soulmatch.SoulMatchHelper;
import com.talvetra.vchat.module_im.home.state.HomeStateHolder;
import com.talvetra.vchat.module_im.lovematch.dialog.LoveMatchStartSuccessDialogFragment;
import com.talvetra.vchat.module_room.dialog.GameInviteDialog;
import com.talvetra.vchat.module_room.dialog.RoomActivityBannerDialog;
import com.talvetra.vchat.module_room.dialog.RoomRecommendAccompanyDialog;
import com.talvetra.vchat.module_room.dialog.RoomRecommendJoinDialog;
import com.talvetra.vchat.module_room.dialog.RoomRecommendTemplateJoinDialog;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.widget.ImageView;
import com.google.common.reflect.TypeToken;
import com.talvetra.imageloader.module.GlideManagers;
import com.talvetra.svgaplayer.view.MomoSVGAImageView;
import com.talvetra.vchat.bb.common.api.service.AccountApi;
import com.talvetra.vchat.app.common.api.response.MatchMethodEntity;
import com.talvetra.vchat.app.common.api.response.NewHomeRootBean;
import com.talvetra.vchat.app.common.api.response.ReportGuildAccountPopupResponse;
import com.talvetra.vchat.app.common.event.MatchMethodEvent;
import com.talvetra.vchat.bb.common.push.PushEntity;
import com.talvetra.vchat.chat.common.util.GradientDrawableFactory;
import com.talvetra.vchat.framework.util.ClipboardUtil;
import com.talvetra.vchat.framework.util.GsonUtils;
import com.talvetra.vchat.module_profile.helper.ReportGuildAccountPopupHelper;
import com.talvetra.vchat.satistics.log.AppLaunchLog;
import com.talvetra.vchat.satistics.log.ResonanceLog;
import com.talvetra.vchat.util.GotoDispatcher;
import com.talvetra.vchat.web.activity.DeepLinkActivity;
import java.lang.reflect.Type;
import org.json.JSONObject;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import com.talvetra.vchat.bb.common.api.service.LocationApi;
import com.talvetra.vchat.bb.common.appconfigv2.api.response.AppConfig1003Data;
import com.talvetra.vchat.app.common.event.HomeDataEvent;
import com.talvetra.vchat.framework.error.ErrorListener;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import java.util.concurrent.TimeUnit;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import com.talvetra.vchat.app.common.api.response.CompanionFettleResponse;
import com.talvetra.vchat.app.common.api.response.LocationUpdateResponse;
import com.talvetra.vchat.app.common.api.response.PushSettingInfo;
import com.talvetra.vchat.app.common.api.response.SetCompanionFettleResponse;
import com.talvetra.vchat.app.common.api.response.SettingCommonSwitchResponse;
import com.talvetra.vchat.app.common.api.response.SettingRoomFettleResponse;
import com.talvetra.vchat.app.common.api.response.SettingSidebarResponse;
import com.talvetra.vchat.app.common.api.response.UserInRoomInfoResponse;
import com.talvetra.vchat.feed.helper.FeedHelper;
import com.talvetra.vchat.module_im.RedPointDbHelper;
import com.talvetra.vchat.module_room.api.response.RoomRecommendResponse;

/**
 * Besides the lifecycle overrides, it implements several presenter view interfaces. Of their
 * callbacks, showVersionUpdate, showUpdateStatus, showTags, onLocationUpdated, onEvent,
 * onPrimaryAction and onSecondaryAction do work; many of the others near the end of the class have
 * empty bodies, so those presenter results are not used here.
 */
public class HomeActivity extends BaseUIActivity implements EventListener2, AppConfigView, LocationView, SettingsView, LoveMatchProvider, LoveMatchView, RoomActionListener, MusicSearchView, RoomRecommendView, IntervalTimeUtil.IntervalListener {

    /**
     * Redirect target passed to the PatchProxy.proxy calls in HomeActivity's own methods; the
     * inner callback classes each declare their own field of this name for their guards.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Static, so once handleSplashOnLaunch clears it, the launch report and Bluetooth connection
     * are skipped for the rest of the process, even when HomeActivity is created again.
     */
    private static boolean firstLaunch = true;
    private BubblePresenter bubblePresenter;
    private SettingPresenter settingPresenter;
    private LoveMatchSwitchPresenter loveMatchSwitchPresenter;
    private String gotoActionFromPush;
    private String pendingPushAction;
    private boolean guideNoticeChecked;
    /**
     * Passed to HomeTabConfigurer.checkPopEnabled in initData, and showNewHomeRoot shows its
     * overlay only while this is true.
     */
    private boolean isBackgrounded;
    private String pendingDeepLink;
    /**
     * Read from the launch bundle; an added account skips the logoff dialog in onCreate, logs the
     * add result and, unless it is a newly registered user, opens on tab index 4.
     */
    private boolean isAddAccount;
    private boolean hasSentStat;
    private boolean adShown;

    /**
     * The location loop's interval subscription. startLocationLoop disposes any live one before
     * replacing it, so only one loop ticks, and releaseResources disposes it on teardown.
     */
    private Disposable disposable;
    private LoveMatchSwitchController loveMatchManager;
    /**
     * Both are built lazily by getLocationManager: locationManager holds the LocationRequest and
     * locationHelper the provider obtained for that request.
     */
    private LocationService locationHelper;
    private LocationRequest locationManager;
    /**
     * Loop period in milliseconds, stored by startLocationLoop as intervalSeconds * 1000 and
     * passed to the presenter's setUpdateLoopTime.
     */
    private int locationIntervalMs;
    private InviteFriendView inviteFriendView;
    private LikeAnimationView likeAnimationView;
    private boolean isContentInitialized;
    /**
     * Set by locationStopTask after five minutes in the background and cleared on resume or when
     * the background event reports a return. While it is true, updateLocation skips reports if the
     * app is in the background and no room id is set.
     */
    private boolean stopLocationUpdate = false;
    /**
     * Young-mode popup created by YoungModeDialogRunnable; isCustomDialogShowing reads it to hold
     * back other popups, and releaseResources dismisses it and cancels its delayed show.
     */
    private YoungModePopup customDialog;
    private ShowYoungModeDialogSortTaskRunnable youngModeDialogSortTask;

    /**
     * Queued DialogSortManager task that shows customDialog. Each YoungModeDialogRunnable run
     * removes and releases the old task before enqueueing a new one, and dismissYoungModeDialog
     * removes it as well.
     */
    private ShowYoungModeDialogSortTaskRunnable youngModeDialogTask;
    private BluetoothProfileManager bluetoothManager;
    private boolean feedTabHandled;
    private boolean redPointRegistered;
    private boolean isFromDeepLink = false;
    private boolean drawerLocked;
    private boolean needSkipShowRechargeDialogForThisRoom;
    private boolean youngModeChecked;
    /**
     * Location permission message with the app name filled in; built in initData and shown by the
     * permission dialogs in onRequestPermissionsResult and requestLocationPermissionIfNeeded.
     */
    private String locationPermissionTips;
    /**
     * Adapter for the sidebar's expandable list; initViews binds it, and loadSidebarSettings fills
     * it with the element groups from the sidebar response.
     */
    private SettingSidebarAdapter guideHelper;
    /**
     * Requests and shows app popups for a page code ("1" to "5"). Created in initAppPopup during
     * onCreate and released in releaseResources; the callers check it for null.
     */
    private AppPopupHelper appPopupManager;
    /**
     * Public and created lazily by getHomeTabManager; onLocationLoopTick reads the field directly,
     * so it checks for null instead.
     */
    public HomeTabManager tabManager;
    private ConstraintLayout rootLayout;
    private FrameLayout fragmentContainer;
    private View bannerView;
    private ViewStub feedStub;
    private ViewStub matchStub;
    private ViewStub roomStub;
    private ConstraintLayout newHomeLayout;
    private ConstraintLayout contentLayout;
    private View badgeView;
    private DrawerLayout drawerLayout;
    private ExpandableListView expandableList;
    private TextView goodNumText;
    private View bottomMenuBlank;
    private TextView titleText;
    private VersionUpdater versionUpdateHelper;
    private AppVersionUpdatePresenter appVersionUpdatePresenter;
    /**
     * Sub-tab index taken from push data; -1 means none. refreshFeedTab applies it to the feed
     * fragment when non-negative, and handlePushJump may also use it as the bottom tab index.
     */
    private int feedTabIndex = -1;
    /**
     * Bottom tab index to select. handlePushJump keeps values it saves to GlobalState within 0 to
     * 4, and a switched or added account forces 4 in initDefaultContentView.
     */
    public int currentIndex = 0;
    private LocationUpdatePresenter locationUpdatePresenter = null;
    /**
     * Keys registered with EventTransmitter in initData and unregistered in releaseResources;
     * onEvent handles the one listed here by reactivating IM.
     */
    private String[] eventKeys = {"event_refresh_im_token"};
    /**
     * While true, refreshNewHomeTab resets the new-home fragment to its first page, then clears
     * the flag, so the reset happens once per setting.
     */
    private boolean newHomeRefreshPending = false;
    /**
     * Room-list tab type read from the push "prm" JSON; onNewIntent passes it to switchTabByIndex
     * so the room tab opens on that sub-tab.
     */
    private String homeTabType = "";
    private boolean versionChecked = false;
    private boolean permissionRequested = false;
    private boolean locationStarted = false;
    private boolean popupShown = false;
    /**
     * Shows a floating top notice for each incoming notice message, but only while the app-wide
     * broadcast flag from AppConfigCache reports disabled and the message carries notice info.
     */
    @AutoInjected
    TopNoticeSubscriber topNoticeSubscriber = new TopNoticeSubscriber() {

        @Override
        public void onEventMainThread(TopNoticeEvent event) {
            super.onEventMainThread(event);
            if (AppConfigCache.INSTANCE.isAppBroadcastDisabled() && event.getMessage() != null && event.getMessage().getNoticeMessageInfo() != null) {
                TopFloatNoticeUtils.INSTANCE.receiveMessage(HomeActivity.this, event.getMessage());
            }
        }
    };
    /**
     * Any status event refreshes whichever of the match, room or feed tabs is current, through
     * refreshCurrentTab.
     */
    @AutoInjected
    StatusEventSubscriber statusEventSubscriber = new StatusEventSubscriber() {

        @Override
        public void onEventMainThread(StatusEvent event) {
            super.onEventMainThread(event);
            HomeActivity.this.refreshCurrentTab();
        }
    };
    /**
     * Shows the custom gift top notice only while this activity is in the foreground, the
     * broadcast flag is set and the event carries a gift; events arriving in the background are
     * dropped.
     */
    @AutoInjected
    CustomGiftSubscriber customGiftSubscriber = new CustomGiftSubscriber() {

        @Override
        public void onEventMainThread(CustomGiftSvgaEvent event) {
            super.onEventMainThread(event);
            if (AppConfigCache.INSTANCE.isAppBroadcastDisabled() && HomeActivity.this.isForeground() && event.getGift() != null) {
                CustomGiftTopFloatNoticeUtils.show(HomeActivity.this, true, event.getGift());
            }
        }
    };
    @AutoInjected
    private RoomMessageSubscriber roomMessageSubscriber = new RoomMessageSubscriber() {

        @Override
        public void onEventMainThread(MessageEvent event) {
            // only room messages of content type 73 are handed to the message helper
            if (event != null && event.getMessage() != null && event.getMessage().getContentType() == 73) {
                // The family-call show log is written with source "3" only when HomeActivity is on
                // top, but the message is handed to the helper service whether or not it is.
                if (ActivityTracker.INSTANCE.getTopActivity() instanceof HomeActivity) {
                    FamilyLog.INSTANCE.logFamilyCallMsgShow("3");
                }
                AbstractRoomVchatMessage message = event.getMessage();
                if (com.talvetra.vchat.module_room.service.ServiceManager.vchatMessageHelperService != null) {
                    com.talvetra.vchat.module_room.service.ServiceManager.vchatMessageHelperService.sendMessageFromActivity(HomeActivity.this, message, "3");
                }
            }
        }
    };
    /**
     * Updates the cached welcome message's status only when both the session id and the message id
     * are non-empty.
     */
    @AutoInjected
    WelcomeStatusSubscriber welcomeStatusSubscriber = new WelcomeStatusSubscriber() {

        @Override
        public void onEventMainThread(WelcomeStatusEvent event) {
            super.onEventMainThread(event);
            if (event != null && !TextFormatUtils.isNullOrEmpty(event.getSessionId()) && !TextFormatUtils.isNullOrEmpty(event.getMessageId())) {
                VchatMessageCache.getInstance().updateWelcomeStatusMessage(event.getSessionId(), event.getMessageId(), event.getStatus());
            }
        }
    };
    /**
     * Refreshes the new-home fragment only when it exists and is attached, so an event before the
     * tab is created does nothing.
     */
    @AutoInjected
    private HomeRefreshSubscriber homeRefreshSubscriber = new HomeRefreshSubscriber() {

        @Override
        public void onEventMainThread(HomeRefreshEvent event) {
            HomeNewContainerFragment fragment = HomeTabSwitcher.INSTANCE.getNewHomeFragment();
            if (fragment != null && fragment.isAdded()) {
                fragment.refreshData();
            }
        }
    };
    /**
     * Rebuilds the tab bar; the event's contents are not read.
     */
    @AutoInjected
    private SimpleEventSubscriber simpleEventSubscriber = new SimpleEventSubscriber() {

        @Override
        public void onEventMainThread(SimpleEvent event) {
            HomeActivity.this.tabManager.refreshTabs(HomeActivity.this);
        }
    };
    @AutoInjected
    private PaymentSubscriber paymentSubscriber = new PaymentSubscriber() {

        @Override
        public void onEventMainThread(PaymentEvent event) {
            super.onEventMainThread(event);
            // Only a non-null payment event refreshes the VIP state the payment may have changed.
            if (event != null) {
                VipHelper.INSTANCE.fetchVipInfo();
            }
        }
    };

    /**
     * MessageQueue drops an IdleHandler that returns false, and handleSplashOnLaunch returns
     * false, so this runs at the first idle moment after onCreate adds it. releaseResources
     * removes it as well, in case it never ran.
     */
    private MessageQueue.IdleHandler idleHandler = () -> handleSplashOnLaunch();

    /**
     * Opening the drawer makes its view clickable, so taps on it are consumed by the drawer and do
     * not reach the content behind, and reloads the sidebar items so they are current each time it
     * opens.
     */
    private DrawerLayout.DrawerListener drawerListener = new DrawerLayout.DrawerListener() {
        @Override
        public void onDrawerOpened(View view) {
            view.setClickable(true);
            loadSidebarSettings();
        }

        @Override
        public void onDrawerStateChanged(int newState) {
        }

        @Override
        public void onDrawerSlide(View view, float slideOffset) {
        }

        @Override
        public void onDrawerClosed(View view) {
        }
    };
    private AppStateListener appStateListener;
    private LocationCallback locationCallback;
    private GroupSessionListener groupSessionListener;
    private Runnable delayedInitRunnable;
    private Runnable versionCheckRunnable;
    private Runnable guideRunnable;
    private Runnable popupRunnable;

    /**
     * Locks the drawer closed when the event flag is true and unlocks it when false; onBindView
     * starts it locked.
     */
    @AutoInjected
    private DrawerLockSubscriber accountSubscriber = new DrawerLockSubscriber() {
        @Override
        public void onEventMainThread(BooleanEvent e) {
            setDrawerLocked(e.getEnabled());
        }
    };
    @AutoInjected
    private ShowBubbleSubscriber showBubbleSubscriber;

    /**
     * Plays the like animation, which initEvent creates; events before that, or null events, are
     * ignored.
     */
    @AutoInjected
    private LikeAnimationSubscriber adDialogSubscriber = new LikeAnimationSubscriber() {
        @Override
        public void onEventMainThread(BareEvent15 e) {
            if (e == null) {
                return;
            }
            if (likeAnimationView != null) {
                likeAnimationView.playLikeAnimation(HomeActivity.this);
            }
        }
    };
    @AutoInjected
    private RoleChangeEventHandler roleChangeEventHandler;

    /**
     * A true flag while the app is in the background schedules locationStopTask after 5 * 60 *
     * 1000 = 300000 ms. A false flag clears stopLocationUpdate and cancels the pending task, so a
     * return within five minutes keeps reports going.
     */
    @AutoInjected
    private BackgroundSubscriber backgroundSubscriber = new BackgroundSubscriber() {
        @Override
        public void onEventMainThread(BooleanEvent01 e) {
            super.onEventMainThread(e);
            if (e.getFlag()) {
                if (ActivityTracker.INSTANCE.isInBackground()) {
                    DeviceInfo.INSTANCE.getHandler().postDelayed(locationStopTask, 5 * 60 * 1000);
                    VLog.error("GFL", "eventBackground 开始倒计时 stopLocationUpdate = " + stopLocationUpdate);
                }
            } else {
                stopLocationUpdate = false;
                if (locationStopTask != null) {
                    DeviceInfo.INSTANCE.getHandler().removeCallbacks(locationStopTask);
                }
                VLog.error("GFL", "eventBackground 重置标记 stopLocationUpdate = " + stopLocationUpdate);
            }

        }
    };

    /**
     * Only events marked as coming from home log the unblock position, and only when the stat log
     * service is present.
     */
    @AutoInjected
    private BackAppSubscriber backAppSubscriber = new BackAppSubscriber() {
        @Override
        public void onEventMainThread(BackAppEventFromHome e) {
            super.onEventMainThread(e);
            if (e == null) {
                return;
            }
            if (e.fromHome) {
                // Returning from home logs a page start named "resume_" and the current time in
                // milliseconds.
                if (ServiceManager.statLogService != null) {
                    ServiceManager.statLogService.logUnblockPosition("resume_" + System.currentTimeMillis());
                }
            }
        }
    };
    @AutoInjected
    private ChangeStateSubscriber changeStateSubscriber;
    @AutoInjected
    private RoomStateSubscriber roomStateSubscriber;

    /**
     * Opens the right-side drawer on a signal event; an already open drawer is left as it is.
     */
    @AutoInjected
    private OpenDrawerSubscriber drawerSubscriber = new OpenDrawerSubscriber() {
        @Override
        public void onEventMainThread(SignalEvent event) {
            if (!drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                drawerLayout.openDrawer(Gravity.RIGHT);
            }
        }
    };
    @AutoInjected
    private CommonEventSubscriber commonEventSubscriber;

    /**
     * Ignores events without a match method; otherwise inflates and shows the matching-method
     * overlay.
     */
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

    /**
     * Handles three red-point types: a like shows a profile badge unless the profile tab is
     * already selected, the clear type deletes stored like red points, and the show type reads the
     * stored count to pick the profile fragment's page.
     */
    @AutoInjected
    private RedPointSubscriber redPointSubscriber = new RedPointSubscriber() {
        @Override
        public void onEventMainThread(RedPointEvent e) {
            if (e.getRedPointType() == RedPointType.USER_CENTER_INFO_LIKE) {
                if (!getHomeTabManager().isProfileSelected()) {
                    getHomeTabManager().updateUnread(HomeTabManager.HomeTabEnumValue.PROFILE, 0, true);
                }
            } else if (e.getRedPointType() == RedPointType.CLEAR_TYPE_FOR_FAVORABLE_LIST_PAGE) {
                RedPointDbHelper.INSTANCE.deleteRedPoints(RedPointType.USER_CENTER_INFO_LIKE.getType());
            } else if (e.getRedPointType() == RedPointType.SHOW_TYPE_FOR_FAVORABLE_LIST_PAGE) {
                // The first callback ignores its result. The second receives a string that, when
                // non-empty, is parsed as an int and used as the profile fragment's page index.
                RedPointDbHelper.INSTANCE.checkRedPointWithCount(RedPointType.USER_CENTER_INFO_LIKE.getType(), aBoolean -> {
                            return null;
                        }, s -> {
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

    /**
     * On a room resume, RoomStateChecker.check is given a callback that posts BareEvent02; null
     * events are ignored.
     */
    @AutoInjected
    private RoomEventSubscriberAY roomEventSubscriber = new RoomEventSubscriberAY() {
        @Override
        public void onEventMainThread(RoomResumeEvent e) {
            if (e == null) {
                return;
            }
            RoomStateChecker.INSTANCE.check(() -> {
                EventBusUtil.postEvent(new BareEvent02());
                return null;
            });
        }
    };
    @AutoInjected
    private FeedEventSubscriber feedEventSubscriber;
    @AutoInjected
    private DtEventSubscriber dtEventSubscriber;

    /**
     * Resets the room state to 0 only when the event carries a value, a room response is loaded
     * and the value equals the current room id; a settle event for another room leaves the state
     * unchanged.
     */
    @AutoInjected
    private RoomSettleSubscriber roomSettleSubscriber = new RoomSettleSubscriber() {
        @Override
        public void onEventMainThread(StringEvent03 e) {
            if (e == null) {
                return;
            }

            if (e.getValue() == null) {
                return;
            }

            if (RoomStateManager.getInstance().roomResponse == null) {
                return;
            }

            if (!e.getValue().equals(RoomStateManager.getInstance().roomId)) {
                return;
            }

            RoomStateManager.getInstance().state = 0;
        }
    };

    /**
     * Shows the new-home entry overlay with the event's root data and index, used as the vertical
     * offset; events without root data are ignored.
     */
    @AutoInjected
    private NewHomeRootSubscriber showMsgSubscriber = new NewHomeRootSubscriber() {
        @Override
        public void onEventMainThread(HomeDataIndexEvent e) {
            if (e == null || e.getHomeRoot() == null) {
                return;
            }
            showNewHomeRoot(e.getHomeRoot(), e.getIndex());
        }
    };

    /**
     * The SizeEvent's width carries the tab index to switch to; the switch passes false, a null
     * tab type and -1 for the sub-tab.
     */
    @AutoInjected
    private TabIndexSubscriber tabSwitchSubscriber = new TabIndexSubscriber() {
        @Override
        public void onEventMainThread(SizeEvent e) {
            if (e == null) {
                return;
            }
            int tabIndex = e.getWidth();
            HomeTabSwitcher.INSTANCE.switchTabByIndex(HomeActivity.this, getHomeTabManager(), tabIndex,
                    false, null, -1);
        }
    };
    @AutoInjected
    private EventSubscriber eventSubscriber;
    @AutoInjected
    private GlobalEventSubscriber globalEventSubscriber;
    @AutoInjected
    private RoomNoticeSubscriber roomNoticeSubscriber;
    /**
     * A deferred tab switch: when hasPendingTab is set, checkPendingTasks runs pendingTabRunnable
     * once the window gains focus, and clearRemainingState drops it.
     */
    private Runnable pendingTabRunnable;
    boolean hasPendingTab;
    private int pendingTabIndex;
    /**
     * Subscribers this screen registers by hand (not @AutoInjected); onDestroy unregisters them.
     */
    private EventRegistrar presenceSubscriber;
    private EventRegistrar sessionSubscriber;

    // Registers this activity as the app's home page
    static {
        GlobalState.holderClass = HomeActivity.class;
        // GlobalState.state starts at tab index 0; handlePushJump uses it as the fallback index
        // when push or intent data give none.
        GlobalState.state = 0;
    }
    /**
     * fromLaunchLink says the launch came from a link. checkTask passes the link's source and
     * extra to the first popup request only, then sets launchLinkConsumed so later requests send
     * none.
     */
    private boolean fromLaunchLink;
    private boolean launchLinkConsumed;
    private DrawerLayout rootDrawerLayout;
    /**
     * Set by finish right after releaseResources runs, so onDestroy skips a second release; if the
     * activity is destroyed without finish, onDestroy does the release.
     */
    private boolean isLoadingRoom = false;
    /**
     * Set when requestStartupPermissions asks for the phone-state permissions and cleared when
     * result 111 arrives; while set, checkTask, showAppPopup, showTabPopup and the popup view hold
     * back popups.
     */
    private boolean isLaunchSplashShown = false;
    /**
     * Cleared when permission result 99 arrives; while true, all popup paths return without
     * showing anything.
     */
    private boolean isPopupBlocked = false;
    /**
     * Set once the popup view has handled a response, even a null or suppressed one. checkTask
     * stops waiting for a pending launch link after that, and schedulePopupRetry runs only once it
     * is set.
     */
    private boolean hasShownPopup = false;

    /**
     * Lets the floating room window reach this activity; registered in onCreate and removed in
     * releaseResources.
     */
    private ActivityProvider activityProvider = new ActivityProvider() {
        @Override
        public Activity getActivity() {
            return HomeActivity.this;
        }
    };

    /**
     * Receives location fixes from the provider. A null fix or the (-1, -1) pair is treated as no
     * fix and dropped before anything is stored.
     */
    private LocationCallback locationListener = new LocationCallback() {
        @Override
        public void onLocated(Location location) {
            if (location == null) {
                return;
            }

            if (location.getLng() == -1f && location.getLat() == -1f) {
                return;
            }
            // The reading is saved before the sign check, so a fix with a negative latitude or
            // longitude is still stored in the cloud config but never enables location features or
            // reaches AppEnvironment.
            VchatCloundConfig.INSTANCE.setLocation(location.getLat(), location.getLng());
            if (location.getLat() < 0 || location.getLng() < 0) {
                return;
            }
            // Announces that location is available before the coordinates are handed to
            // AppEnvironment.
            EventBusUtil.postEvent(new EnabledEvent(true));

            AppEnvironment.setLocation(location.getLat(), location.getLng());
        }

        @Override
        public void onFailure(int errorCode, String errorMsg) {

        }
    };

    /**
     * Forwards IM changes to the message container fragment; each callback does nothing while that
     * fragment has not been created.
     */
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

    /**
     * Handler tasks that releaseResources cancels: locationStopTask sets the stop flag after the
     * background delay, autoTaskRunnable checks push permission, autoRefreshTask opens the room
     * fragment's create flow, and configCheckRunnable applies cached config.
     */
    private Runnable locationStopTask = () -> stopLocationUpdates();

    private Runnable autoTaskRunnable = () -> checkPushPermission();

    private Runnable autoRefreshTask = () -> refreshRoomFragment();

    private Runnable configCheckRunnable = () -> applyLocationConfig();

    /**
     * Shows or hides the room bubble as the event asks; adConfig is created in initEvent, so
     * events before that are ignored.
     */
    @AutoInjected
    private ShowBubbleSubscriber adSubscriber = new ShowBubbleSubscriber() {
        @Override
        public void onEventMainThread(ShowBubbleEvent bubbleEvent) {
            if (adConfig != null) {
                adConfig.setBubbleVisible(HomeActivity.this, bubbleEvent.isShow());
            }
        }
    };

    /**
     * Count 0 is a full logout: polling stops, every activity finishes, caches and A/B config are
     * reset, the network layer is told the user id and session are stale, IM and push are
     * disconnected and the login screen opens. Count 1 only refetches status and count 2 only
     * finishes this activity.
     */
    @AutoInjected
    private LogoutSubscriber logoutSubscriber = new LogoutSubscriber() {
        @Override
        public void onEventMainThread(CountEvent2 e) {
            if (e != null && e.getCount() == 0) {
                StatusPoller.INSTANCE.cancelPolling();
                ActivityTracker.INSTANCE.finishAllActivities();
                VchatCloundConfig.INSTANCE.resetAbTestConfig();
                VchatMessageCache.getInstance().clear();
                RetrofitFactory.getInstance().setUserIdStale(true);
                RetrofitFactory.getInstance().setSessionStale(true);
                // IM logout failures are caught and printed, so push unregister and navigation to
                // login still run.
                try {
                    PhotonIMManager.INSTANCE.logoutIM();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                PhotonPushManager.getInstance().unRegister();
                AccountHelper.navigateToLogin(true);
                finish();
            } else if (e != null && e.getCount() == 1) {
                StatusPoller.INSTANCE.fetchStatus();
            } else if (e != null && e.getCount() == 2) {
                finish();
            }
        }
    };

    /**
     * On a role change, packs the room owner, room id and pre-close background into a bundle and
     * opens the closed-room relation page with it.
     */
    @AutoInjected
    private RoleChangeEventHandler roomBundleSubscriber = new RoleChangeEventHandler() {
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

    /**
     * Passes the event's shown flag to refreshHomeFragments, which hands it to the new-home
     * fragment or, failing that, the match fragment.
     */
    @AutoInjected
    private ChangeStateSubscriber resumeSubscriber = new ChangeStateSubscriber() {
        @Override
        public void onEventMainThread(ShowEvent e) {
            super.onEventMainThread(e);
            if (e.getShown()) {
                refreshHomeFragments(true);
            } else {
                refreshHomeFragments(false);
            }
        }
    };

    /**
     * Switches to the room tab and shows its loading dialog. roomFragment is read once when this
     * subscriber is created; while that value is null, the create-room click is instead scheduled
     * 500 ms later through autoRefreshTask.
     */
    @AutoInjected
    private RoomEventSubscriberAJ roomTabSubscriber = new RoomEventSubscriberAJ() {
        HomeRoomRootFragment roomFragment = HomeTabSwitcher.INSTANCE.getRoomFragment();

        @Override
        public void onEventMainThread(CustomTagEvent e) {
            String newTabType = HomeTabManager.HomeTabEnumValue.ROOM.getTypeValue();
            getHomeTabManager().setCurrentTabType(newTabType);
            HomeTabSwitcher.INSTANCE.switchTab(HomeActivity.this, getHomeTabManager(), newTabType, false, null, 1, -1);
            HomeRoomRootFragment fragment = roomFragment;
            if (fragment == null) {
                // Removing before posting keeps at most one pending refresh when several events
                // arrive within 500 ms.
                DeviceInfo.INSTANCE.getHandler().removeCallbacks(autoRefreshTask);
                DeviceInfo.INSTANCE.getHandler().postDelayed(autoRefreshTask, 500);
            } else {
                fragment.showLoadingDialog();
            }
        }
    };

    /**
     * Refreshes the IM session list whenever this event arrives; its contents are not read.
     */
    @AutoInjected
    private CommonEventSubscriber imCloseSubscriber = new CommonEventSubscriber() {
        @Override
        public void onEventMainThread(BareEvent20 e) {
            ImSessionHelper.INSTANCE.refresh();
        }
    };

    /**
     * Waits 1000 ms after a room event before telling the user that the room's layout needs a
     * newer app version.
     */
    @AutoInjected
    private RoomEventSubscriber roomLayoutSubscriber = new RoomEventSubscriber() {
        @Override
        public void onEventMainThread(RoomEvent e) {
            if (e == null) {
                return;
            }

            DeviceInfo.INSTANCE.getHandler().postDelayed(() -> {
                showLayoutUnsupportedDialog();
            }, 1000);
        }

        /**
         * Asks the user to upgrade, closing a floating room first when one is open.
         */
        private void showLayoutUnsupportedDialog() {
            // The dialog goes onto whatever activity is on top, and only an AppCompatActivity has
            // the support FragmentManager it needs.
            Activity activity = ActivityTracker.INSTANCE.getTopActivity();
            if (activity == null) {
                return;
            }

            if (!(activity instanceof AppCompatActivity)) {
                return;
            }
            // When a floating room is showing, it is closed first and the upgrade dialog appears
            // only after the close reports success.
            if (PushOptions.getInstance().isRoomFloatShowing()) {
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
                // Once the dialog's view exists it is made non-cancellable by outside taps and the
                // back key, so the user must choose an action.
                dialogInfo.getDialog().setViewCreatedListener(new CommonConfirmDialog.ViewCreatedListener() {
                    @Override
                    public void onViewCreated() {
                        dialogInfo.getDialog().setCancelOnOutsideTouch(false);
                        dialogInfo.getDialog().setCancelable(false);
                    }
                });
            }
        }

        // A failed close leaves the floating room and shows no dialog; on success the float is
        // dismissed before the dialog is shown.
        private void onFloatRoomClosed(Activity activity, boolean isOK) {
            if (isOK) {
                PushOptions.getInstance().dismissRoomFloat();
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

        // If a RoomActivity is on top, the room is closed and that activity finished on success;
        // the app market opens for this package either way.
        private void onUpgradeClick(View view) {
            if (ActivityTracker.INSTANCE.getTopActivity().getClass() == RoomActivity.class) {
                RoomCloseHelper.closeRoom((isOK) -> {
                    if (isOK) {
                        ((RoomActivity) ActivityTracker.INSTANCE.getTopActivity()).finishRoom();
                    }
                });
            }
            AppMarketUtils.openAppMarket(HomeActivity.this, DeviceInfo.INSTANCE.getPackageName());
        }

        // Used after the floating room was already closed, so a RoomActivity on top is finished
        // directly before the app market opens.
        private void onUpgradeClickAfterClose(View view) {
            if (ActivityTracker.INSTANCE.getTopActivity().getClass() == RoomActivity.class) {
                ((RoomActivity) ActivityTracker.INSTANCE.getTopActivity()).finishRoom();
            }
            AppMarketUtils.openAppMarket(HomeActivity.this, DeviceInfo.INSTANCE.getPackageName());
        }
    };

    /**
     * Badge-only events recompute the feed badge from the unread count and the stored new-feed
     * flag. Full events first store the new-feed flag, add or clear cached avatars, set the badge
     * and tell the feed fragment whether new feed exists.
     */
    @AutoInjected
    private FeedRefreshEventSubscriber feedRedDotSubscriber = new FeedRefreshEventSubscriber() {
        @Override
        public void onEventMainThread(FeedRefreshEvent e) {
            if (e.isBadgeOnly()) {
                int unreadCount = getFeedUnreadCount();
                // The dot shows if unread > 0 or the stored "feed_new_red_dot" flag is true; for
                // example count 0 and flag true still shows a dot with count 0.
                getHomeTabManager().updateUnread(HomeTabManager.HomeTabEnumValue.FEED, unreadCount,
                        unreadCount > 0 || (Boolean) PreferenceCache.getInstance().get(
                                "feed_new_red_dot", false) ? true : false);
            } else {
                PreferenceCache.getInstance().put(
                        "feed_new_red_dot", e.hasNewFeed());
                if (e.hasNewFeed()) {
                    FeedDbHelper.getInstance().addAvatar(e.getNewFeed());
                } else {
                    FeedDbHelper.getInstance().clearAvatarCache();
                }
                int unreadCount = getFeedUnreadCount();
                if (unreadCount > 0) {
                    getHomeTabManager().updateUnread(HomeTabManager.HomeTabEnumValue.FEED, unreadCount, true);
                } else {
                    getHomeTabManager().updateUnread(HomeTabManager.HomeTabEnumValue.FEED, 0, e.hasNewFeed());
                }
                HomeFeedFragment feedFragment = HomeTabSwitcher.INSTANCE.getFeedFragment();
                if (feedFragment != null) {
                    feedFragment.onHomeVisibilityChanged(e.hasNewFeed());
                }
            }
        }
    };

    /**
     * Shows the message-tab count; a count of 0 hides the dot, while any other value shows it with
     * that count.
     */
    @AutoInjected
    private DtEventSubscriber messageBadgeSubscriber = new DtEventSubscriber() {
        @Override
        public void onEventMainThread(IntEvent01 e) {
            int count = e.getValue();
            getHomeTabManager().updateUnread(HomeTabManager.HomeTabEnumValue.MESSAGE, count, count != 0);
        }
    };

    /**
     * A true flag restores the feature tab icons and a false flag hides them, the same switch
     * checkUserStatus uses when a skin is set.
     */
    @AutoInjected
    private EventSubscriber5 liveSubscriber = new EventSubscriber5() {
        @Override
        public void onEventMainThread(BooleanEvent06 e) {
            super.onEventMainThread(e);
            if (e.getFlag()) {
                showFeatureOnTab();
            } else {
                hideFeatureOnTab();
            }
        }
    };

    /**
     * Requests the app popup for the current tab once nothing else is covering the home page.
     */
    private Runnable checkTask = new Runnable() {
        @Override
        public void run() {
            // While a launch link is still pending and no popup has been handled yet, this run
            // requests nothing, so the link's popup is not requested before its parameters are
            // ready.
            if (!hasShownPopup && fromLaunchLink && LaunchParams.isPending()) {
                return;
            }
            // Every overlay check must pass: a splash, a blocked flag, a permission or love-match
            // dialog or the young-mode prompt all suppress the popup for this run.
            if (!isFinishing() && !isDestroyed() && !isLaunchSplashShown
                    && !isPopupBlocked && !isPhonePermissionDialogShowing()
                    && !isNoticePermissionDialogShowing()
                    && !isLoveMatchStartDialogShowing()
                    && !isCustomDialogShowing()) {
                // Tab types map to page codes: match and new-home "1", room "2", feed "3", message
                // "4", profile "5"; any other type gives "" and no request is made.
                String tabType = getHomeTabManager().getCurrentTabType();
                String page;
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
                    // Only the first request after a link launch carries the link's source and
                    // extra; later runs send null for both.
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
    private boolean showFindFriendRecommend = false;
    private String roomSecondTabType = "";
    private String gotoAction;
    private boolean isSwitchAccount;
    private boolean isRegisterNewUser;
    private boolean isFromRegister;
    private String switchAccountInnerSource;
    private boolean isAdShown;
    private boolean initialized;
    /**
     * Cleared at creation; set after the first room-tab selection applies the notch fix, so it is
     * applied once per activity instance.
     */
    private boolean notchParameterFixed;
    /**
     * Bluetooth profile manager created on the first launch of the process; releaseResources
     * detaches it.
     */
    private BluetoothProfileManager pendingTaskHandler;
    private FrameLayout bottomMenu;
    /**
     * Room sub-page index from the launch bundle; -1 means none, and initBundleParms keeps only
     * non-negative values.
     */
    private int roomSecondPageIndex = -1;

    /**
     * Idle-time launch work. Only the first call in the process reports the splash security event
     * and connects the Bluetooth profile. The false return makes the MessageQueue remove
     * idleHandler after this run.
     */
    private boolean handleSplashOnLaunch() {
        PatchProxyResult patch$Redirect = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13623, new Class[]{}, Boolean.TYPE);
        if (patch$Redirect.isSupported) {
            return (Boolean) patch$Redirect.result;
        }
        if (firstLaunch) {
            firstLaunch = false;
            DeviceInfo.INSTANCE.reportSecurity(SecType.LAUNCH, "splash", true);
            if (this.pendingTaskHandler == null) {
                this.pendingTaskHandler = new BluetoothProfileManager(this);
            }
            this.pendingTaskHandler.connectBluetoothProfile();
        }
        // Runs every time this method runs, unlike the firstLaunch block above.
        ZimMetaInfoHolder.ensureInstalled();
        return false;
    }

    /**
     * Runs from locationStopTask 300000 ms after the background event; from then on updateLocation
     * skips background reports outside a room until resume or return clears the flag.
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
     * Asks for push permission only while the activity is not finishing and there is neither room
     * data nor loaded room data; VchatConfigDataHelper decides whether a check is due and the
     * check time is saved after each request.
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
     * Static so it can run from autoRefreshTask without this instance; does nothing if the room
     * fragment does not exist yet.
     */
    private static void refreshRoomFragment() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 13620, new Class[]{}, Void.TYPE).isSupported) {
            return;
        }
        HomeRoomRootFragment roomFragment = HomeTabSwitcher.INSTANCE.getRoomFragment();
        if (roomFragment == null) {
            return;
        }
        roomFragment.onCreateRoomClick(false);
    }

    /**
     * Applies cached config: room ids from the voice resources, the version-update prompt, and the
     * location loop interval, using the default frequency when none is cached.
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
     * Before super.onCreate, resets unread and sequence counters, creates notification channels,
     * starts IM, marks the network session stale and gives the account id to the crash and
     * analytics libraries. After it, starts the young-mode, report, popup and logoff flows, then
     * VIP, banner and sign-in requests.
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
        // Marks the cached user id and session stale, so network requests pick up the current
        // account.
        RetrofitFactory.getInstance().setUserIdStale(true);
        RetrofitFactory.getInstance().setSessionStale(true);
        AccountHelper.getAccountService().init(this);
        String userId = AccountHelper.getUserId();
        // Per-user setup (database, crash and radar user ids) runs only when a user id exists;
        // device id failures are caught so onCreate continues.
        if (!TextUtils.isEmpty(userId)) {
            AppInitializer.initDbAsync(userId);
            Rifle.setUserId(userId);
            Radar.setUserId(userId);
            try {
                Rifle.setAndroidId(DeviceInfoUtils.getAndroidId());
                Rifle.setCanReadMacAddress(true);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        // The holder may be absent, in which case no uid is set on it.
        FepConfig holder = com.ralrarix.fep_mlnpm.GlobalState.instance.getHolder();
        if (holder != null) {
            holder.setUid(AccountHelper.getUserId());
        }
        // Seeded from the tab manager's selected index; handlePushJump, handleGotoConfig or the
        // account-switch rule may overwrite it.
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
        // The controller reports switch state through setSwitchState, which has an empty body in
        // this class.
        this.loveMatchManager = new LoveMatchSwitchController(this, enabled -> setSwitchState(enabled));
        initAppPopup();
        // Defers the launch report and Bluetooth connection until the main thread's message queue
        // is idle.
        Looper.myQueue().addIdleHandler(this.idleHandler);
        BlackListManager.INSTANCE.refresh();
        RoomLanriTiaHelper.getInstance().prepareRoomLink();
        PatchManager.INSTANCE.checkPatchFromApi();
        // A plain launch shows the logoff dialog if configured; an added or switched account skips it.
        if (!this.isAddAccount && !this.isSwitchAccount) {
            AccountHelper.showLogoffDialog(this);
        } else {
            EventBusUtil.postEvent(new AccountSwitchEvent());
            ConfigSyncManager.Companion.getInstance().start();
            if (this.isSwitchAccount) {
                // Both toasts are posted 150 ms later on the main handler; a switch names the new
                // account's nickname, an add shows a success message.
                ThreadPool.INSTANCE.getMainHandler().postDelayed(() -> showAccountSwitchedToast(), 150L);
            } else {
                ThreadPool.INSTANCE.getMainHandler().postDelayed(() -> showAddAccountSuccessToast(), 150L);
            }
            AccountSwitcher.refreshAppConfig();
        }
        if (this.isAddAccount) {
            AccountSwitchLog.INSTANCE.logAccountSwitchingAddResult(this.switchAccountInnerSource, "1", "");
        }
        ChatAnonymousHelper.INSTANCE.loadData();
        FeedBannerHelper.INSTANCE.requestBanner();
        FeedImageCache.INSTANCE.clearAllAsync();

        // Installs the ijk-based video player for the whole app; onDestroy clears it.
        PlayerManager.setPlayer(new IjkVideoPlayerImpl());

        VipHelper.INSTANCE.fetchVipInfo();

        checkDailySignIn();

    }

    /**
     * Static helper for the ShowEvent flag: an attached new-home fragment gets it as root
     * visibility, otherwise the match fragment, if present, applies it.
     */
    private static void refreshHomeFragments(boolean paused) {
        if (PatchProxy.proxy(new Object[]{ new Byte(paused ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 13618, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        HomeNewContainerFragment newHomeFragment = HomeTabSwitcher.INSTANCE.getNewHomeFragment();
        if (newHomeFragment != null && newHomeFragment.isAdded()) {
            newHomeFragment.setRootVisible(paused);
        } else {
            HomeMatchingContainerFragment matchFragment = HomeTabSwitcher.INSTANCE.getMatchFragment();
            if (matchFragment != null) {
                matchFragment.applyVisibility(paused);
            }
        }
    }

    private static void showAccountSwitchedToast() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 13617, new Class[]{}, Void.TYPE).isSupported) {
            return;
        }
        ToastUtil instance = ToastUtil.INSTANCE;
        instance.showToast("已切换" + AccountHelper.getNickName() + "的账号");
    }

    private static void showAddAccountSuccessToast() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 13616, new Class[]{}, Void.TYPE).isSupported) {
            return;
        }
        ToastUtil instance = ToastUtil.INSTANCE;
        instance.showToast("添加账号成功");
    }

    /**
     * Reads the launch extras: goto action, room sub-tab type and page, account flags, deep link
     * and A/B test JSON, then resolves the starting tab through handlePushJump. A null bundle
     * changes nothing.
     */
    @Override
    public void initBundleParms(Bundle bundle) {
        if (PatchProxy.proxy(new Object[]{ bundle}, this, changeQuickRedirect, false, 13520, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        if (bundle != null) {
            // The on-new-intent and from-push flags and the goto action decide below whether the
            // default start tab may be applied.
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
            handleDeepLink(bundle);
            parseTestConfig(bundle);
            // Reset first so an earlier value never survives; only a non-negative extra is kept.
            this.roomSecondPageIndex = -1;
            if (intExtra >= 0) {
                this.roomSecondPageIndex = intExtra;
            }
            handlePushJump(stringExtra, booleanExtra2);
            // Only a plain launch (no deep-link tab, no push, not from onNewIntent, no goto
            // action) applies the configured start tab. When applyStartTab returns false and the
            // app config is loaded, the config's goto is used instead.
            if (!booleanExtra3 && !booleanExtra2 && !booleanExtra && TextUtils.isEmpty(this.gotoAction)) {
                if (!HomeTabConfigurer.applyStartTab(this, this.isFromRegister)) {
                    if (AppConfigCache.INSTANCE.isConfigLoaded()) {
                        handleGotoConfig(AppConfigCache.INSTANCE.getAppConfig1003Data());
                    }
                }
            }
        }
    }

    /**
     * Sets the layout, binds views and tab callbacks, wires events, switches to currentIndex, runs
     * any pending goto action once, requests startup permissions and schedules checkTask.
     */
    @Override
    public void initDefaultContentView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13521, new Class[]{}, Void.TYPE).isSupported) {
            return;
        }
        // Sets the interval timer's base to now before the tabs are bound, so the first interval
        // starts from content creation.
        IntervalTimeUtil.getInstance().lastTickTime = System.currentTimeMillis();
        setContentView(R.layout.activity_home);
        onBindView();

        // Each tab callback runs its tab's switch logic, then asks for that tab's popup only when
        // the previous tab was different, so re-tapping the current tab requests no popup.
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
                // A double tap on the room tab also moves the room fragment to its follow sub-tab.
                if (isDoubleClick) {
                    HomeRoomRootFragment roomFragment = HomeTabSwitcher.INSTANCE.getRoomFragment();
                    if (roomFragment != null) {
                        roomFragment.selectFollowTab();
                    }
                }
                if(!HomeTabManager.HomeTabEnumValue.ROOM.getTypeValue().equals(HomeActivity.this.getHomeTabManager().getPreviousTabType())){
                    HomeActivity.this.showAppPopup("2");
                }
            }});

        initEvent();
        // A switched account, or an added one that is not a new registration, always opens on tab
        // index 4.
        if ((this.isSwitchAccount || (this.isAddAccount && !this.isRegisterNewUser))) {
            this.currentIndex = 4;
        }
        HomeTabSwitcher.INSTANCE.switchTabByIndex(this, getHomeTabManager(), this.currentIndex, Boolean.valueOf(false), null, -1);
        refreshFeedTab();
        refreshNewHomeTab();
        // The goto action runs once, then is cleared so a later content setup does not repeat it.
        if (!TextUtils.isEmpty(this.gotoAction)) {
            GotoHelper.INSTANCE.gotoAction(this, this.gotoAction);
        }
        this.gotoAction = null;
        requestStartupPermissions();
        // checkTask runs 1 s after content setup on the main thread.
        ThreadPool.INSTANCE.getMainHandler().postDelayed(this.checkTask, 1000L);
        checkUserStatus();

    }
    private int badgeCount;
    private HomeBubbleView adConfig;




    /**
     * Finds the views, locks the drawer and sets up the sidebar list. The drawer listener is
     * removed before it is added, so binding views again does not register it twice.
     */
    @Override
    public void onBindView() {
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
        setDrawerLocked(true);
        initViews();
        drawerLayout.removeDrawerListener(drawerListener);
        drawerLayout.addDrawerListener(drawerListener);
    }

    /**
     * Formats the permission message, attaches the four presenters, links the IM session listener
     * and event keys, refreshes top sessions, then runs the resonance-page and VIP-account checks.
     */
    @Override
    public void initData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13523, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The tip string takes the app name as its format argument.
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

        // The fragment getters on HomeTabSwitcher used throughout this class read what this call
        // collects.
        HomeTabSwitcher.INSTANCE.collectFragments(this);

        AppInitializer.activeIm();

        EventTransmitter.INSTANCE.register(eventKeys, this);

        ImTopSessionHelper.INSTANCE.refresh();

        // The profile check is made only for a non-added account with no logoff config and no ad shown,
        // and only when popups are not enabled for this background state.
        if (!isAddAccount && !adShown && !AccountHelper.hasLogoffConfig() && !HomeTabConfigurer.checkPopEnabled(isBackgrounded)){
            VipStatusChecker.INSTANCE.checkNeedShowByProfile(aBoolean -> showResonanceLoginPage(aBoolean));
        }

        // The VIP account result always triggers refreshUserIdViews, so the ID texts in the drawer
        // pick up a newly assigned account.
        VipStatusChecker.INSTANCE.checkVipAccount(aBoolean -> onVipAccountChecked(aBoolean));

        RoomUserProfileLoader.enqueueDefaultUserIfAbsent();
    }

    /**
     * Callback for the profile check in initData; returns Unit (null) as the Kotlin function type
     * requires.
     */
    private static Unit showResonanceLoginPage(Boolean aBoolean) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{aBoolean}, null, changeQuickRedirect, true, 13615, new Class[]{Boolean.class}, Unit.class);
        if (patchProxyResult.isSupported) {
            return (Unit) patchProxyResult.result;
        }

        // The login page opens only when logged in and this activity is on top, so a
        // callback that arrives late does nothing once another screen is in front.
        if (!AccountHelper.isLogin()) {
            return null;
        }

        if (!(ActivityTracker.INSTANCE.getTopActivity() instanceof HomeActivity)) {
            return null;
        }

        // Both branches open the same route; the source value is "2" when the profile-fill page has
        // run and "3" when not. A false result opens nothing.
        if (aBoolean) {
            if (AccountHelper.isPersonalFillInitialized()) {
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

    /**
     * Ignores the result and refreshes the user id views, which read the VIP account from
     * AccountHelper.
     */
    private Unit onVipAccountChecked(Boolean aBoolean) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{aBoolean}, this, changeQuickRedirect, false, 13614, new Class[]{Boolean.class}, Unit.class);
        if (patchProxyResult.isSupported) {
            return (Unit) patchProxyResult.result;
        }

        refreshUserIdViews();
        return null;
    }

    /**
     * Creates the like animation and bubble views, registers push with the user alias, refreshes
     * the feed dot, schedules the push check, loads or fetches config, attaches the floating
     * window, syncs the push switch and sets up connectivity, location permission, invite view and
     * sidebar.
     */
    @Override
    public void initEvent() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13524, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        ConfigManager.INSTANCE.getConfig().setRoomMonitorLog(VchatCloundConfig.INSTANCE.isRoomMonitorLog());
        likeAnimationView = new LikeAnimationView();
        adConfig = new HomeBubbleView();
        // Push registration failures are caught so the remaining setup still runs.
        try {
            PhotonPushManager.getInstance().registerWithAlias(AccountHelper.getSelfUserId());
        } catch (Exception e) {
            e.printStackTrace();
        }

        showCommonTitleLayout(false);

        refreshFeedRedDot();
        rescheduleAutoTask();
        checkRequiredConfigs();
        RoomServiceRouter.attachFloatingWindow(this);
        // The floating window is attached but hidden until AppEnvironment reports ready.
        if (!AppEnvironment.INSTANCE.isReady()) {
            RoomServiceRouter.hideFloatingWindow();
        }
        syncGlobalPushSetting();

        HomeTabSubInfoBinder.INSTANCE.setContainer(rootLayout);
        // The connectivity listener is registered only when the environment is ready;
        // releaseResources unregisters under the same check, so the two stay paired.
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
                    // The offline banner stub is inflated on the first disconnect and kept in
                    // bannerView; a ViewStub can be inflated only once, so later disconnects reuse
                    // it.
                    if (bannerView == null) {
                        bannerView = roomStub.inflate();
                    }
                    if (bannerView != null) {
                        bannerView.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
        // Two distribution channels skip the location permission check; every other channel runs
        // it.
        final String channel = DeviceInfo.INSTANCE.getChannel();
        if (!channel.equals("huawei") && !channel.startsWith("kuaishou")){
            requestLocationPermissionIfNeeded();
        }

        requestAdIfAvailable();

        loadSidebarSettings();
    }

    /**
     * A current skin with a non-empty id hides the feature tab icons, the same as a false flag
     * from liveSubscriber.
     */
    private void checkUserStatus(){
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13525, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (SkinManager.INSTANCE.getCurrentSkin() != null && !TextFormatUtils.isNullOrEmpty(SkinManager.INSTANCE.getCurrentSkinId()))
        {
            hideFeatureOnTab();
        }
    }

    /**
     * updateTabIcons(false) hides the feature icons on the tab bar; showFeatureOnTab passes true
     * to restore them.
     */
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
        // Sign-in runs only when the young-mode title config exists, the account passes the
        // day-count check below, and the prompt has not been recorded for today's date.
        if (!VchatCloundConfig.INSTANCE.hasYoungModeTitle()){
            return;
        }

        //////本地记录显示日期，每日只显示一次//////
        String signInTime = (String) PreferenceCache.getInstance().get("sign_in_time_", "");
        String today = DateUtil.getCurrentDate();

        // 判断有没有记录最后一次显示时间；没记录就去展示，有记录的话拿上次的日期和当前日期对比
        if (DateUtil.daysBetween(AccountHelper.getUserIdLong() * 1000L, System.currentTimeMillis()) < 1) return;

        // Today's date is stored before the request, so if the request fails or the status is
        // already signed, no second request is made the same day.
        if (!TextFormatUtils.isNullOrEmpty(signInTime) && TextUtils.equals(signInTime, today)) return;
        // 更新最后显示的时间
        PreferenceCache.getInstance().put("sign_in_time_", today);

        NetRequests.subscribe3(this, ServiceLocator.instance.createDefaultService(SignInService.class).getSignInCycleInfo(), new ResponseCallback<SignInResponse>() {
            @Override
            public void onSuccess(VchatResponse<SignInResponse> value) {
                if (PatchProxy.proxy(new Object[]{value}, this, changeQuickRedirect, false, 13707, new Class[]{VchatResponse.class}, Void.TYPE).isSupported) {
                    return;
                }
                // Shows the dialog only for an OK response whose current-day sign status is "0".
                if (value == null || !value.isOk() || !value.getData().getNowDaySignStatus().equals("0")) return;
                SignInDialog signInDialog = new SignInDialog(HomeActivity.this, value);
                // Queued at priority 102. runTask skips a finishing or destroyed activity,
                // shouldRepeat keeps the task while the dialog shows, and dismissal cancels the
                // task so the queue can move on.
                DialogSortManager.getInstance().enqueue(new DialogSortTaskRunnable(102) {
                    @Override
                    public void runTask() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13708, new Class[0], Void.TYPE).isSupported) {
                            return;
                        }
                        if (!HomeActivity.this.isFinishing() && !HomeActivity.this.isDestroyed()) {
                            signInDialog.show();
                        }
                    }

                    @Override
                    public void onTaskComplete() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13709, new Class[0], Void.TYPE).isSupported) {
                            return;
                        }
                        signInDialog.setOnDismissListener(this::onDialogDismiss);
                    }

                    @Override
                    public boolean shouldRepeat() {
                        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13710, new Class[0], Boolean.TYPE);
                        if (patchProxyResult.isSupported) {
                            return ((Boolean) patchProxyResult.result).booleanValue();
                        }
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

    /**
     * Checks VIP expiry, moves any pending badge navigation, records the current tab for location
     * logs, resumes location reporting, checks the notice guide, refreshes the room tab and tab
     * bar, enables the love-match switch when allowed, retries popups and stops background badge
     * updates.
     */
    @Override
    public void onResume() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13529, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onResume();

        // The stored expiry is in seconds and defaults to now, so a missing value triggers
        // nothing. For example expiry 5000 s, now 4000 s and not VIP refetches VIP info; read
        // errors are ignored.
        if (!initialized) {
            try {
                long nowTime = System.currentTimeMillis() / 1000;
                long vipExpireTime = (long) PreferenceCache.getInstance().get("vip_expire_time", nowTime);
                if (vipExpireTime > nowTime && !VipHelper.INSTANCE.isVip()) {
                    VipHelper.INSTANCE.fetchVipInfo();
                }
            } catch (Exception e) {
            }
        }

        initialized = false;

        // badgeCount 2 means the new-home entry was tapped and the activity then paused, so the
        // tab bar navigates back; any non-zero value is then reset to 0.
        if (badgeCount != 0) {
            if (badgeCount == 2) {
                HomeTabConfigurer.navigateBackTab(this);
            }

            badgeCount = 0;
        }

        // Sets the main and sub tab names that updateLocation sends with each report; the room and
        // feed tabs take their sub-tab from their fragments when present.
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
                HomeTabSwitcher.INSTANCE.getFeedFragment().refreshData();
            }
        } else if (getHomeTabManager().isMessageSelected()) {
            LocationLogHelper.INSTANCE.setMainTab(MainTabInfo.IM_TAB.getMainTab());
            LocationLogHelper.INSTANCE.setSubTab(SubTabInfo.HOMEPAGE.getSubTab());
        } else if (getHomeTabManager().isProfileSelected()) {
            LocationLogHelper.INSTANCE.setMainTab(MainTabInfo.MY_PROFILE.getMainTab());
            LocationLogHelper.INSTANCE.setSubTab(SubTabInfo.HOMEPAGE.getSubTab());
        }


        // Coming back to the front cancels the background cutoff, so location reports resume.
        stopLocationUpdate = false;
        VLog.error("GFL","onResume stopLocationUpdate = false");

        checkGuideNotice();

        HomeRoomRootFragment fragment = HomeTabSwitcher.INSTANCE.getRoomFragment();
        // On the room tab, posts an empty-room event, starts a 600 interval with this listener and
        // refreshes the room fragment's current page.
        if (HomeTabManager.HomeTabEnumValue.ROOM.getTypeValue().equals(getHomeTabManager().getCurrentTabType()) && fragment != null) {
            EventBusUtil.postEvent(new RoomEmptyEvent());
            IntervalTimeUtil.getInstance().startInterval(600, this);

            fragment.refreshCurrentFragment();
        }

        HomeTabSwitcher.INSTANCE.refreshTab(getHomeTabManager());

        // 清除日志埋点
        RoomServiceRouter.clearLogs();

        // The love-match switch is enabled only with location permission, the guide and tips
        // enabled, and the presenter attached.
        if (FeedPermissionHelper.INSTANCE.hasLocationPermission(this) && LoveMatchGuideHelper.INSTANCE.isGuideEnabled()) {
            if (LoveMatchGuideHelper.INSTANCE.isTipsEnabled() && loveMatchSwitchPresenter != null) {
                loveMatchSwitchPresenter.enableSwitch();
            }
        }

        // 检查弹窗
        schedulePopupRetry();

        BadgeUpdateScheduler.INSTANCE.stopBadgeUpdate();

        MioAnalytics.INSTANCE.setUserId(AccountHelper.getSelfUserId());
    }

    /**
     * Uploads room logs unless the floating window is showing, stops the interval timer and posts
     * a ResumeEvent. A badgeCount of 1 becomes 2 so the next onResume navigates back.
     */
    @Override
    public void onPause() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13530, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onPause();
        if (!RoomServiceRouter.isFloatingWindowShowing()) {
            RoomServiceRouter.uploadLogs();
        }
        IntervalTimeUtil.getInstance().stopInterval();
        EventBusUtil.postEvent(new ResumeEvent());

        if (badgeCount == 1) badgeCount = 2;
    }

    /**
     * Routes results by request code: 9012 opens the relation atlas page, 1002 and 100999 go to
     * the profile fragment, and 100995 goes to the message fragment, each only while its tab is
     * current.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (PatchProxy.proxy(new Object[]{new Integer(requestCode), new Integer(resultCode), data}, this, changeQuickRedirect, false, 13531, new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 9012) {
            if (data != null) {
                String remoteId = data.getStringExtra("remoteId");
                // When the result is the user's own id and the atlas page is already present,
                // nothing is done; otherwise an existing page is dismissed and a new one opened.
                if (AccountHelper.getSelfUserId().equals(remoteId) && getSupportFragmentManager().findFragmentByTag("all_relational_atlas_page") != null) {
                    return;
                }
                    if (ServiceManager.mFlutterServiceHelperService != null) {
                        ServiceManager.mFlutterServiceHelperService.dismissFlutterFragment(getSupportFragmentManager(), "all_relational_atlas_page");
                    }

                Bundle bundle = new Bundle();

                //配置路由页面名称
                bundle.putString("url", "all_relational_atlas_page");
                //配置flutter透明效果，并指定type为transparent
                bundle.putString("flutterview_transparency_mode", "transparent");
                //路由参数
                HashMap<String, Object> params = new HashMap<>();

                params.put("remoteId", remoteId);
                params.put("userId", AccountHelper.getSelfUserId());

                // The half-screen page height comes from 80% of the screen height; for a
                // 2000-pixel screen that is 1600, converted by DensityUtil.calculatePresentHeight.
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

    private boolean findFriendTabHandled;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (PatchProxy.proxy(new Object[]{requestCode, permissions, grantResults}, this, changeQuickRedirect, false, 13532, new Class[]{int.class, String[].class, int[].class}, Void.TYPE).isSupported) {
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionTipHelper.INSTANCE.dismissTip(this);
        // Both flags are cleared before the null check, so a null grantResults still unblocks
        // popups.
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
            // This compares array contents. The tab count is fetched only when the requested
            // permissions match the shared locationPermissions array.
            if(Arrays.equals(permissions, PermissionConstants.locationPermissions)){
                fetchTabCount(1);
            }
            HomeNewContainerFragment homeNewContainerFragment = HomeTabSwitcher.INSTANCE.getNewHomeFragment();
            boolean allGranted = true;

            // Checks grants in order. At the first denied permission: if the system will no longer
            // show a rationale, the denial is logged as "2", stored, a settings dialog is shown
            // and the method returns; otherwise it logs "0" below. All granted logs "1" when the
            // array is non-empty.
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
                    // With no love-match tips, the generic location dialog shows only when the
                    // configured permission time is above 0. Otherwise the love-match tips dialog
                    // is shown and the tips are cleared so they appear once.
                    if (TextUtils.isEmpty(LoveMatchSwitchController.Companion.getPermissionTips())) {
                        if(VchatCloundConfig.INSTANCE.getLocationPermissionTime() > 0){
                            PermissionUtils.showPermissionDialogWithListeners(this, locationPermissionTips,
                                    false, permissionAlertClickListener, permissionAlertClickListener);
                        }
                    } else {
                        PermissionUtils.showAlertPermissionDialog(this, LoveMatchSwitchController.Companion.getPermissionTips(),
                                false, "知道了", "去设置", permissionAlertClickListener, permissionAlertClickListener);

                        LoveMatchSwitchController.Companion.setPermissionTips("");
                    }
                    if (homeNewContainerFragment != null && homeNewContainerFragment.isAdded()) {
                        homeNewContainerFragment.dispatchVisibleChanged(false);
                    }
                    return;
                }
                allGranted = false;
                break;
            }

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
                homeNewContainerFragment.onRequestPermissionsResult(requestCode,permissions == null ? new String[0] : permissions,grantResults);
            }

        }
    }
    /**
     * Both dialog buttons store the same "do not ask" flag; rapid repeat taps are dropped by
     * DoubleClickInterceptor.
     */
    private static void onLocationDialogClick(View view) {
        if (PatchProxy.proxy(new Object[]{view}, (Object) null, changeQuickRedirect, true, 13613, new Class[]{View.class}, Void.TYPE).isSupported || !DoubleClickInterceptor.isNoDoubleClick(view)) {
            return;
        }
        PreferenceCache.getInstance().put("sp_4_request_loc", false);
    }
    /**
     * Back first closes an open drawer, then lets the room fragment consume it on the match tab,
     * and is consumed when room data is ready; only otherwise does the default handling run. The
     * home key posts an unread-message notification when the count is above 0.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{keyCode,event}, this, changeQuickRedirect, false, 13533, new Class[]{int.class,KeyEvent.class}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                drawerLayout.closeDrawer(Gravity.RIGHT);
                return true;
            }

            HomeRoomRootFragment fragment = HomeTabSwitcher.INSTANCE.getRoomFragment();
            if (HomeTabEnumValue.MATCH.getTypeValue().equals(getHomeTabManager().getCurrentTabType())) {
                boolean handled = false;
                if (fragment != null) {
                    handled = fragment.isPageHandled(keyCode);
                }
                if (handled) {
                    return true;
                }
            }
            if (RoomServiceRouter.isRoomDataReady()) {
                return true;
            }
        } else if (keyCode == KeyEvent.KEYCODE_HOME) {
            int unreadCount = VchatMessageCache.sendUnreadCountMessageSync(false);
            if (unreadCount > 0) {
                Notification notification = NotificationHelper.createNewMessageNotification(unreadCount);
                NotificationUtils.showNotification(AppEnvironment.context, unreadCount, notification);
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Back dismisses the relation atlas page first. On the match tab, an active sub-page is reset
     * and refreshed instead of leaving; other tabs run the app's back handling and clear the net
     * info table.
     */
    @Override
    public void onBackPressed() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13534, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        Fragment relationAtlasFragment = getSupportFragmentManager().findFragmentByTag("all_relational_atlas_page");

        if(relationAtlasFragment != null){
            VchatFlutterBoostFragment.Companion.dismissByTag(getSupportFragmentManager(), "all_relational_atlas_page");
            return;
        }

        if (HomeTabEnumValue.MATCH.getTypeValue().equals(getHomeTabManager().getCurrentTabType())) {
            HomeMatchingContainerFragment homeMatchingContainerFragment = HomeTabSwitcher.INSTANCE.getMatchFragment();
            if (homeMatchingContainerFragment != null) {
                if(homeMatchingContainerFragment.hasActiveFragment()){
                    homeMatchingContainerFragment.resetMakeFriendAndRefresh(true);
                } else {
                    DeviceInfoUtils.handleBackPress(this, true, getResources().getString(R.string.app_name));
                }
            }
        } else {
            DeviceInfoUtils.handleBackPress(this, true, getResources().getString(R.string.app_name));
            NetInfoDbHelper.INSTANCE.clearNetInfoTable();
        }
    }

    /**
     * Release runs right after super.finish, and isLoadingRoom tells onDestroy not to run it
     * again.
     */
    @Override
    public void finish() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13535, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.finish();
        isLoadingRoom = true;
        releaseResources();
    }

    /**
     * Initializes statistics with errors ignored, clears the player, releases resources unless
     * finish already did, and unregisters the two hand-registered subscribers.
     */
    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13536, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onDestroy();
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
     * Tears down everything this screen started: dialogs, connectivity, love match, floating
     * listener, handler tasks, checkTask and the idle handler, caches, event keys, feed page type,
     * the location loop and provider, presenters, tabs and the deferred tab switch.
     */
    private void releaseResources() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13537, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (customDialog != null) {
            try {
                if (customDialog.isShowing()) {
                    customDialog.dismiss();
                }
                customDialog.cancelDelayedShow();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (AppEnvironment.INSTANCE.isReady()) {
            ConnectUtil.INSTANCE.unregister();
        }

        if (loveMatchManager != null) {
            loveMatchManager.release();
        }
        RoomServiceRouter.removeFloatingListener(activityProvider);
        DeviceInfo.INSTANCE.getHandler().removeCallbacks(autoTaskRunnable);
        DeviceInfo.INSTANCE.getHandler().removeCallbacks(autoRefreshTask);
        DeviceInfo.INSTANCE.getHandler().removeCallbacks(configCheckRunnable);

        ThreadPool.INSTANCE.getMainHandler().remove(checkTask);
        Looper.myQueue().removeIdleHandler(idleHandler);
        ServerTimestampDataHelper.INSTANCE.clear();
        FeedCommentCache.getInstance().trimCache();
        RoomServiceRouter.finishRoomData();
        EventTransmitter.INSTANCE.unregister(eventKeys, this);
        FeedDbHelper.getInstance().pageTypeOverride = FeedShowPageType.TYPE_FOR_INVALID;
        FeedDbHelper.getInstance().pageType = FeedShowPageType.TYPE_FOR_INVALID;
        // Disposing stops the location interval, so no more ticks reach updateLocation after
        // release.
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

        // Removing and nulling the listener means a second release, if one happens, skips this
        // step.
        if (locationListener != null) {
            getLocationManager().removeCallback(locationListener);
            locationListener = null;
        }
        if (pendingTaskHandler != null) {
            pendingTaskHandler.detach();
        }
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
        UserHeadwearDbHelper.INSTANCE.saveMemoryUserHeadwear();
        clearRemainingState();
    }

    /**
     * Runs the deferred tab switch, if one is waiting, once the window has focus.
     */
    private void checkPendingTasks() {
        if (hasPendingTab && pendingTabRunnable != null) {
            // The task is copied and the state cleared before it runs, so a re-entrant focus
            // change or a later clear cannot run or cancel the same switch twice.
            Runnable task = pendingTabRunnable;
            clearRemainingState();
            task.run();
        }
    }

    /**
     * Drops the deferred tab switch, which must not run once the home screen is released.
     */
    private void clearRemainingState() {
        // Also removes the task from the handler, in case it was posted there as well as kept for
        // focus.
        if (pendingTabRunnable != null) {
            DeviceInfo.INSTANCE.getHandler().removeCallbacks(pendingTabRunnable);
            pendingTabRunnable = null;
        }
        hasPendingTab = false;
        pendingTabIndex = 0;
    }

    /**
     * Logs the room tab, updates the bubble, hides the shared view, posts a room refresh event,
     * restarts the 600 interval, records the feed page type as invalid and refreshes the tab.
     */
    void onRoomTabClick() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13538, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        LocationLogHelper.INSTANCE.setMainTab(MainTabInfo.ROOM_TAB.getMainTab());
        HomeRoomRootFragment fragment = HomeTabSwitcher.INSTANCE.getRoomFragment();
        if (fragment != null) {
            LocationLogHelper.INSTANCE.setSubTab(fragment.getCurrentTabName());
        }
        refreshBubble();
        EventBusUtil.postEvent(new VisibilityEvent(false));
        HomeRoomRootFragment homeRoomRootFragment = HomeTabSwitcher.INSTANCE.getRoomFragment();
        String activity2 = "";
        if (homeRoomRootFragment != null) {
            activity2 = homeRoomRootFragment.getCurrentRoomType();
        }

        // A re-tap (current and previous both room) posts the home-rooms create event; switching
        // in from another tab posts the auto-refresh create event.
        if (HomeTabEnumValue.ROOM.getTypeValue().equals(getHomeTabManager().getCurrentTabType()) &&
                HomeTabEnumValue.ROOM.getTypeValue().equals(getHomeTabManager().getPreviousTabType())) {
            EventBusUtil.postEvent(new RoomApiParams("event_update_home_rooms_create", null, activity2, true));
        } else {
            EventBusUtil.postEvent(new RoomApiParams("event_update_auto_refresh_create", null, activity2, true));
        }
        IntervalTimeUtil.getInstance().refreshBaseTime();
        IntervalTimeUtil.getInstance().startInterval(600, this);

        //每次点击更新pageType
        FeedDbHelper.getInstance().pageTypeOverride = FeedDbHelper.getInstance().pageType;
        FeedDbHelper.getInstance().pageType = FeedShowPageType.TYPE_FOR_INVALID;
        if(FeatureSwitch.INSTANCE.isFeatureEnabled() && FeedDbHelper.getInstance().pageTypeOverride != null){
            VLog.error("HomeActivity", "onRoomTabClick: 当前的pageType-->" + FeedDbHelper.getInstance().pageType.name() + "上一次的pageType-->" + FeedDbHelper.getInstance().pageTypeOverride.name());
        }
        refreshCurrentTab();
        HomeMatchingContainerFragment homeMatchingContainerFragment = HomeTabSwitcher.INSTANCE.getMatchFragment();
        if(homeMatchingContainerFragment != null){
            homeMatchingContainerFragment.hideSystemUi();
        }
        return;
    }

    /**
     * Logs the friend tab, updates the bubble and sets the feed page type to the friend value. A
     * re-tap hands over to the new-home fragment; otherwise the match list may be paused and
     * reshown, and the tab refreshed.
     */
    void onFriendTabClick() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13539, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        LocationLogHelper.INSTANCE.setMainTab(MainTabInfo.FRIEND_TAB.getMainTab());
        LocationLogHelper.INSTANCE.setSubTab(SubTabInfo.HOMEPAGE.getSubTab());
        refreshBubble();
        FeedDbHelper.getInstance().pageTypeOverride = FeedDbHelper.getInstance().pageType;
        FeedDbHelper.getInstance().pageType = FeedShowPageType.TYPE_FOR_DIAN_DIAN;
        HomeNewContainerFragment homeNewContainerFragment = HomeTabSwitcher.INSTANCE.getNewHomeFragment();
        // Re-tapping the current new-home tab only hands the re-tap to that fragment (its current
        // page scrolls up and reloads) and skips the tab refresh below.
        if (HomeTabEnumValue.NEW_HOME.getTypeValue().equals(getHomeTabManager().getCurrentTabType())
                && homeNewContainerFragment != null) {
            homeNewContainerFragment.showLoadingDialog();
            return;
        }
        HomeMatchingContainerFragment homeMatchingContainerFragment = HomeTabSwitcher.INSTANCE.getMatchFragment();
        // The same page type as before always pauses and reshows the match list; a different one
        // does so only when more than 60 * 1000 = 60000 ms passed since the last update. Both need
        // the voice style off and a match fragment.
        if (FeedDbHelper.getInstance().pageType == FeedDbHelper.getInstance().pageTypeOverride) {
            if(!VchatCloundConfig.INSTANCE.isVoiceShowStyle() && homeMatchingContainerFragment != null){
                homeMatchingContainerFragment.pauseMakeFriendList();
                homeMatchingContainerFragment.showMatchIfSelected();
            }
        } else {
            if(System.currentTimeMillis() - FeedDbHelper.getInstance().lastUpdateTime > 60 * 1000 &&
                    !VchatCloundConfig.INSTANCE.isVoiceShowStyle() && homeMatchingContainerFragment != null){
                homeMatchingContainerFragment.pauseMakeFriendList();
                homeMatchingContainerFragment.showMatchIfSelected();
            }
        }
        // Stamped on each friend-tab click that reaches here, so the 60-second window counts from
        // the last such click.
        FeedDbHelper.getInstance().lastUpdateTime = System.currentTimeMillis();
        refreshCurrentTab();
        if(homeMatchingContainerFragment != null) {
            homeMatchingContainerFragment.showMatchIfSelected();
            homeMatchingContainerFragment.showSystemUi();
        }
        return;
    }

    /**
     * Logs the moments tab and tells the feed fragment its page is shown. Re-tapping the feed tab
     * posts the feed flag and count events, and the page type comes from the fragment or defaults
     * to recommend.
     */
    void onMomentsTabClick() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13540, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        LocationLogHelper.INSTANCE.setMainTab(MainTabInfo.MOMENTS_TAB.getMainTab());
        if (HomeTabSwitcher.INSTANCE.getFeedFragment() != null) {
            HomeTabSwitcher.INSTANCE.getFeedFragment().onPageShown();
        }
        refreshBubble();
        EventBusUtil.postEvent(new VisibilityEvent(false));
        if (HomeTabEnumValue.FEED.getTypeValue().equals(getHomeTabManager().getCurrentTabType())) {
            EventBusUtil.postEvent(new FeedFlagEvent(true));
            EventBusUtil.postEvent(new FeedCountEvent());
        }
        FeedDbHelper.getInstance().pageTypeOverride = FeedDbHelper.getInstance().pageType;
        HomeFeedFragment feedFragment = HomeTabSwitcher.INSTANCE.getFeedFragment();
        if(feedFragment == null){
            FeedDbHelper.getInstance().pageType = FeedShowPageType.TYPE_FOR_RECOMMENT;
        }else {
            FeedDbHelper.getInstance().pageType = feedFragment.getShowPageType();
        }
        refreshCurrentTab();
        HomeMatchingContainerFragment homeMatchingContainerFragment = HomeTabSwitcher.INSTANCE.getMatchFragment();
        if(homeMatchingContainerFragment != null){
            homeMatchingContainerFragment.hideSystemUi();
        }
        return;
    }
    private InviteFriendView adController;
    boolean stateFlag;

    /**
     * 切换到消息tab
     */
    void switchToImTab() {
        // Logs the IM tab, clears the sub scene, stops the interval, sets the page type to invalid
        // and refreshes. When notifications are off and the prompt was never clicked, unread
        // messages trigger the notice dialog once.
        LocationLogHelper.INSTANCE.setMainTab(MainTabInfo.IM_TAB.getMainTab());
        LocationLogHelper.INSTANCE.setSubTab(SubTabInfo.HOMEPAGE.getSubTab());

        getHomeTabManager().setSubScene(null);

        EventBusUtil.postEvent(new VisibilityEvent(false));

        IntervalTimeUtil.getInstance().refreshBaseTime();
        IntervalTimeUtil.getInstance().stopInterval();
        FeedDbHelper.getInstance().pageTypeOverride = FeedDbHelper.getInstance().pageType;
        FeedDbHelper.getInstance().pageType = FeedShowPageType.TYPE_FOR_INVALID;
        refreshCurrentTab();

        HomeMatchingContainerFragment matchFragment = HomeTabSwitcher.INSTANCE.getMatchFragment();

        if (null != matchFragment) {
            matchFragment.hideSystemUi();
        }

        if (!NetUtil2.isNotificationEnabled(this)
                && !VchatCloundConfig.INSTANCE.isMsgPushClicked()) {
            if (VchatMessageCache.sendUnreadCountMessageSync(false) > 0) {
                //消息tab有未读，通知权限弹窗
                showNoticePermissionDialog();
                VchatCloundConfig.INSTANCE.markMsgPushClicked();
                // The prompt time is stored under a key suffixed with the user id, so it is
                // tracked per account.
                PreferenceCache.getInstance().putJson("sp_key_4_guide_notice_time_config" + AccountHelper.getSelfUserId(), System.currentTimeMillis());
            }
        }
    }

    /**
     * 切换到我的主页
     */
    void switchToProfileTab() {

        // Hides the invite view, logs the profile tab, sets the page type to self, resets the
        // profile fragment, refreshes, records that the user center was shown and clears the
        // profile badge.
        if (adController != null) {
            adController.hide();
        }

        LocationLogHelper.INSTANCE.setMainTab(MainTabInfo.MY_PROFILE.getMainTab());
        LocationLogHelper.INSTANCE.setSubTab(SubTabInfo.HOMEPAGE.getSubTab());

        getHomeTabManager().setSubScene(null);

        EventBusUtil.postEvent(new VisibilityEvent(false));

        IntervalTimeUtil.getInstance().refreshBaseTime();
        IntervalTimeUtil.getInstance().stopInterval();
        FeedDbHelper.getInstance().pageTypeOverride = FeedDbHelper.getInstance().pageType;
        FeedDbHelper.getInstance().pageType = FeedShowPageType.TYPE_FOR_SELF;

        NewHomeProfileParentFragment profileFragment = HomeTabSwitcher.INSTANCE.getProfileFragment();

        if (null != profileFragment) {
            profileFragment.refreshData();
            profileFragment.clearSelection();
            profileFragment.stopPlayback();
            profileFragment.resetTags();
        }
        refreshCurrentTab();

        HomeMatchingContainerFragment matchFragment = HomeTabSwitcher.INSTANCE.getMatchFragment();

        if (null != matchFragment) {
            matchFragment.hideSystemUi();
        }

        VchatCloundConfig.INSTANCE.markUserCenterShown();
        getHomeTabManager().updateUnread(HomeTabManager.HomeTabEnumValue.PROFILE,  0, false);
    }

    /**
     * Each of these dialog checks needs a fragment found by its tag, attached, and of the expected
     * type; a fragment with the same tag but another type does not count.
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

    /**
     * The popup view decides what to do with each response: a null response or any covering
     * overlay only marks hasShownPopup; otherwise it shows an activity banner or a room dialog.
     * isShowing reports the three popup dialogs, and dismiss runs checkTask again.
     */
    private void initAppPopup() {
        appPopupManager = new AppPopupHelper(this, new AppPopUpView() {
            @Override
            public void showPopUp(AppPopUpInfoResponse data) {
                if (data == null) {
                    hasShownPopup = true;
                    VLog.info("TestAppPopUpLog", "return 1");

                    return;
                }

                // A popup already handled is skipped while the app is not in the foreground; every
                // listed overlay also suppresses it, and the response is still counted as handled.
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

                hasShownPopup = true;

                // Activity banners are skipped while the profile is showing; otherwise they are
                // queued at priority 109 and kept in the queue while the dialog is added.
                if (data.getActivity() != null) {
                    VLog.info("TestAppPopUpLog", "return 2");

                    if (NewHomeProfileParentFragment.Companion.isProfileShowing()) {
                        return;
                    }

                    RoomActivityBannerDialog bannerDialog = RoomActivityBannerDialog.update(getSupportFragmentManager(), data.getActivity());
                    DialogSortManager.getInstance().enqueue(new DialogSortTaskRunnable(109) {
                        @Override
                        public void runTask() {
                            if (!isFinishing() && !isDestroyed()) {
                                bannerDialog.showNow(getSupportFragmentManager(), "RoomActivityBannerDialog");
                            }
                        }

                        @Override
                        public boolean shouldRepeat() {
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
                        // popRoomType 1 to 4 each pick one room dialog; any other value shows
                        // nothing. With no room info, the home state holder is enabled instead.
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
                checkTask.run();
            }
        });
    }

    /**
     * The intent is flagged as coming from onNewIntent while the base class handles it, then
     * unflagged. An active voice match (call state 5) reopens the call instead of switching tabs;
     * otherwise the tab is switched from the intent's index or currentIndex, and the push goto
     * runs once.
     */
    @Override
    public void onNewIntent(Intent intent) {
        if (intent != null) {
            intent.putExtra("bundle_key_4_from_on_new_intent", true);
        }
        super.onNewIntent(intent);
        if (5 == SoulMatchHelper.INSTANCE.getCallState()) {
            ToastUtil.show("语音匹配还在进行呢，先专心和ta聊聊");
            SoulMatchHelper.INSTANCE.openCallActivity(true);
        } else {
            VLog.error("momopush", "roomIndex=onNewIntent" + currentIndex);

            if (intent != null) {
                if (intent.getExtras() != null) {
                    String roomCreateType = intent.getExtras().getString("bundle_key_4_create_room_type");
                    if (!TextFormatUtils.isBlank(roomCreateType)) {
                        HomeTabSwitcher.INSTANCE.setRoomCreateType(roomCreateType);
                    }
                }
                int index = intent.getIntExtra("bundle_key_4_goto_home_index", -1);
                HomeMatchingContainerFragment matchFragment = HomeTabSwitcher.INSTANCE.getMatchFragment();
                // Index 0 shows the match fragment's system UI and any other index hides it,
                // before switching to that index.
                if (index >= 0) {
                    if (index == 0) {
                        if (null != matchFragment) {
                            matchFragment.showSystemUi();
                        }
                    } else if (null != matchFragment) {
                        matchFragment.hideSystemUi();
                    }
                    HomeTabSwitcher.INSTANCE.switchTabByIndex(this, getHomeTabManager(), index, true, homeTabType, -1);
                } else {
                    if (currentIndex == 0) {
                        if (null != matchFragment) {
                            matchFragment.showSystemUi();
                        }
                    } else if (null != matchFragment) {
                        matchFragment.hideSystemUi();
                    }
                    HomeTabSwitcher.INSTANCE.switchTabByIndex(this,
                            getHomeTabManager(),
                            currentIndex,
                            true,
                            homeTabType,
                            feedTabIndex);
                }

                // A non-empty channel while the online match guide is showing ends the guide and
                // requests the tab popup.
                String channel = intent.getExtras().getString("bundle_key_4_channel", "");
                if (!TextFormatUtils.isNullOrEmpty(channel)) {
                    SoulMatchHelperService matchHelper = ServiceManager.soulMatchHelperService;
                    if (matchHelper != null) {
                        if (matchHelper.isOnlineMatchGuideShowing()) {
                            matchHelper.setOnlineMatchGuideShowing(false);
                            showTabPopup();
                        }
                    }
                }
            } else {
                HomeTabSwitcher.INSTANCE.switchTabByIndex(this, getHomeTabManager(), currentIndex, true, null, -1);
            }

            refreshFeedTab();
            refreshNewHomeTab();

            GotoHelper.INSTANCE.gotoAction(this, gotoActionFromPush);
            gotoActionFromPush = null;
        }

        // The foreground flag is cleared so handlePushJump's next call does not fall back to the
        // saved state index because of it.
        AppForegroundState.setForeground(false);

        if (intent != null) {
            intent.putExtra("bundle_key_4_from_on_new_intent", false);
        }

        // gravity 5: right-side drawer
        if (drawerLayout != null && drawerLayout.isDrawerOpen(5)) {
            drawerLayout.closeDrawer(5);
        }

        VipHelper.INSTANCE.fetchVipInfo();
    }

    /**
     * Requests a popup for the given page code unless an overlay is up, the code is empty or the
     * personal fill flag reports initialized.
     */
    private void showAppPopup(String clientInfo) {
        if (isLaunchSplashShown
                || isPopupBlocked
                || isPhonePermissionDialogShowing()
                || isNoticePermissionDialogShowing()
                || isCustomDialogShowing()
                || isLoveMatchStartDialogShowing()
                || TextUtils.isEmpty(clientInfo)
                || AccountHelper.isPersonalFillInitialized()) {
            return;
        }

        if (appPopupManager != null) {
            appPopupManager.requestPopup(clientInfo, null, null);
        }
    }

    /**
     * Maps the current tab to the same page codes as checkTask but requests through
     * requestPopupWithGuide; an unknown tab sends "".
     */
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

    /**
     * Runs only after the first popup was handled. When the helper's interval has elapsed and no
     * popup is showing, checkTask is reposted 700 ms out, removing any pending copy so only one is
     * queued.
     */
    private void schedulePopupRetry() {
        if (!hasShownPopup) return;
        
        AppPopupHelper helper = appPopupManager;
        if (helper != null && helper.isIntervalElapsed() && !isPopupShowing()) {
            ThreadPool.INSTANCE.getMainHandler().remove(checkTask);
            ThreadPool.INSTANCE.getMainHandler().postDelayed(checkTask, 700L);
        }
    }

    public boolean isSplashShowing() {
        return isLaunchSplashShown;
    }

    /**
     * Counts the three popup dialog tags only; with no helper it reports false.
     */
    public boolean isPopupShowing() {
        AppPopupHelper helper = appPopupManager;
        if (helper == null) return false;
        FragmentManager fm = getSupportFragmentManager();
        return helper.isAnyDialogShowing(fm, "RoomRecommendJoinDialog", "RoomRecommendTemplateJoinDialog", "RoomActivityBannerDialog");
    }

    /**
     * Skipped while a popup dialog is showing; otherwise queued at priority 101 and kept while the
     * dialog is added, with dismissal cancelling the task.
     */
    void showNoticePermissionDialog() {
        if (isPopupShowing()) return;

        NoticePermissionDialog dialog = new NoticePermissionDialog();

        DialogSortManager.getInstance().enqueue(new DialogSortTaskRunnable(101) {
            @Override
            public void runTask() {
                dialog.showNow(getSupportFragmentManager(), "NoticePermissionDialog");
            }

            @Override
            public boolean shouldRepeat() {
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

    /**
     * 被公会举报账号
     */
    private void showReportGuildAccountPopup() {
        if(PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13554, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Shows the reported-account dialog only when the response is OK and has a title, content
        // and goto. It is queued at priority 105 under the tag "NoticePermissionDialog", which
        // isNoticePermissionDialogShowing counts only for a NoticePermissionDialog instance.
        NetRequests.subscribe3(this, ServiceLocator.instance.createDefaultService(AccountApi.class).getGuildAuthPopup(1), new ResponseCallback<ReportGuildAccountPopupResponse>() {

            @Override
            public void onSuccess(VchatResponse<ReportGuildAccountPopupResponse> VchatResponse) {
                if(PatchProxy.proxy(new Object[]{VchatResponse}, this, changeQuickRedirect, false, 13725, new Class[]{VchatResponse.class}, Void.TYPE).isSupported) {
                    return;
                }
                if (VchatResponse.isOk() && VchatResponse.getData() != null && !TextUtils.isEmpty(VchatResponse.getData().title) && !TextUtils.isEmpty(VchatResponse.getData().content) && !TextUtils.isEmpty(VchatResponse.getData().gotoStr)) {
                    final CommonConfirmDialog dialog = ReportGuildAccountPopupHelper.INSTANCE.showBeReportedPopUp(VchatResponse.getData().title, VchatResponse.getData().content, VchatResponse.getData().gotoStr, HomeActivity.this, false);
                    if (dialog == null) {
                        return;
                    }
                    DialogSortManager.getInstance().enqueue(new DialogSortTaskRunnable(105) {
                        @Override
                        public void runTask() {
                            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13726, new Class[0], Void.TYPE).isSupported) {
                                return;
                            }
                            dialog.showNow(HomeActivity.this.getSupportFragmentManager(), "NoticePermissionDialog");
                        }

                        @Override
                        public boolean shouldRepeat() {
                            PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13728, new Class[0], Boolean.TYPE);
                            if (proxy.isSupported) {
                                return (boolean) proxy.result;
                            }
                            return dialog.isAdded();  // 检查当前弹窗是否正在显示
                        }

                        @Override
                        public void onTaskComplete() {
                            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13727, new Class[0], Void.TYPE).isSupported) {
                                return;
                            }
                            dialog.setNonNullDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    onDialogDismiss(dialog);
                                }
                            });
                        }

                        private void onDialogDismiss(DialogInterface dialog) {
                            if(PatchProxy.proxy(new Object[]{dialog}, this, changeQuickRedirect, false, 13729, new Class[]{DialogInterface.class}, Void.TYPE).isSupported) {
                                return;
                            }
                            cancel();
                        }
                    });
                }
            }

            @Override
            public void onFailure(String msg) {
            }
        });
    }

    /**
     * True uses LOCK_MODE_LOCKED_CLOSED, so the drawer cannot be swiped open; false unlocks it.
     */
    private void setDrawerLocked(boolean drawerLocked) {
        if (PatchProxy.proxy(new Object[]{new Byte(drawerLocked?(byte)1:(byte)0)}, this, changeQuickRedirect, false, 13555, new Class[]{boolean.class}, Void.TYPE).isSupported) {
            return;
        }
        if (drawerLocked) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        } else {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }
    }

    /**
     * Creates the tab manager on first use, which lets onCreate read the selected index before the
     * views exist.
     */
    public HomeTabManager getHomeTabManager(){
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13556, new Class[0], HomeTabManager.class);
        if (proxy.isSupported) {
            return (HomeTabManager) proxy.result;
        }
        if(tabManager == null){
            tabManager = new HomeTabManager();
        }
        return tabManager;
    }

    /**
     * The launch is logged only when the deep link is non-empty and the deep-link flag is set; the
     * flag is then cleared, so each deep link is logged once.
     */
    private void handleDeepLink(Bundle bundle) {
        if (PatchProxy.proxy(new Object[]{bundle}, this, changeQuickRedirect, false, 13557, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        String deepStr = bundle.getString("bundle_deep_link_key", "");
        if (!TextUtils.isEmpty(deepStr) && DeepLinkActivity.Companion.getDeepLinkFlag()) {
            DeepLinkActivity.Companion.setDeepLinkFlag(false);
            VLog.error("FEILONG", deepStr);
            AppLaunchLog.INSTANCE.logDeepLaunch(deepStr);
        } else {
            VLog.error("FEILONG", deepStr + "不上报");
        }
    }

    /**
     * A non-empty "test_a_b" extra is parsed as an app-config response and applied to the cloud
     * config; parse errors are printed and ignored.
     */
    private void parseTestConfig(Bundle bundle) {
        if (PatchProxy.proxy(new Object[]{bundle}, this, changeQuickRedirect, false, 13558, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            String abTestJson = bundle.getString("test_a_b", "");
            if (!TextUtils.isEmpty(abTestJson)) {
                Type type = new TypeToken<VchatResponse<AppConfigResponse>>() {
                }.getType();
                VchatResponse response = (VchatResponse) GsonUtils.fromJson(abTestJson, type);
                VchatCloundConfig.INSTANCE.handleAppConfigResponse(response);
                if (AppEnvironment.INSTANCE.isReady()) {
                    VLog.error("HomeActivity", abTestJson);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the pushed goto into fields, sets a feed sub-tab, a match event or a room tab type
     * from them, then picks the tab index from the push flag, foreground state, the index extra or
     * the server default.
     */
    private void handlePushJump(String index, boolean fromPushKey) {
        if(PatchProxy.proxy(new Object[]{index, new Byte(fromPushKey?(byte)1:(byte)0)}, this, changeQuickRedirect, false, 13559, new Class[]{String.class, boolean.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            if (!TextUtils.isEmpty(gotoActionFromPush)) {
                GotoDispatcher gotoDispatcher = GotoDispatcher.INSTANCE;
                HashMap<String, String> mapFields = gotoDispatcher.parseMessageFields(gotoActionFromPush, false);
                if (mapFields != null) {
                    // When "a" is empty, the "key" value is used instead and saved as
                    // pendingPushAction.
                    String a = mapFields.get("a");
                    if (TextUtils.isEmpty(a)) {
                        a = mapFields.get("key");
                        pendingPushAction = a;
                    }
                    if (!TextUtils.isEmpty(a)) {
                        if (index != null) {
                            currentIndex = Integer.parseInt(index);
                        }
                        // For a feed goto, "sub_tab" sets feedTabIndex, and a non-empty callback
                        // sub-tab replaces it.
                        if ("goto_feed".equals(a)) {
                            String sub_tab = mapFields.get("sub_tab");
                            if (FeatureSwitch.INSTANCE.isFeatureEnabled())
                                VLog.error("pushk", "subTab=" + sub_tab);
                            if (sub_tab != null && !TextUtils.isEmpty(sub_tab)) {
                                feedTabIndex = Integer.parseInt(sub_tab);
                            }
                            String subTabValue = GotoDispatcher.INSTANCE.getCallbackSubTab(gotoActionFromPush);
                            if (FeatureSwitch.INSTANCE.isFeatureEnabled())
                                VLog.error("pushk", "subTabValue=" + subTabValue);
                            if (!TextUtils.isEmpty(subTabValue)) {
                                feedTabIndex = Integer.parseInt(subTabValue);
                            }
                        } else if ("goto_sonic_swipe_card".equals(a)) {
                            HomeMatchingContainerFragment.Companion.postVoiceCardEvent();
                        } else if ("goto_match_user_page".equals(a)) {
                            HomeMatchingContainerFragment.Companion.postRealMatchEvent();
                        } else if ("goto_room_list_tab".equals(a)) {
                            // homeTabType is cleared first, then set from "tab_type" in prm, and
                            // the room tab is opened at currentIndex with that type.
                            String prm = mapFields.get("prm");
                            homeTabType = "";
                            if (prm != null && !TextUtils.isEmpty(prm)) {
                                JSONObject jsonObject = new JSONObject(prm);
                                if (jsonObject.has("tab_type")) {
                                    homeTabType = jsonObject.getString("tab_type");
                                }
                            }
                            VLog.error("pushk", "homeTabType=initbundleparms"+homeTabType);
                            HomeTabSwitcher.INSTANCE.switchTabByIndex(this, getHomeTabManager(), currentIndex, true, homeTabType,-1);
                        } else {
                            String prm = mapFields.get("prm");
                            if (prm != null && !TextUtils.isEmpty(prm)) {
                                JSONObject jsonObject = new JSONObject(prm);
                                if (jsonObject.has("tof")) {
                                    int tof = jsonObject.getInt("tof");
                                    // For other actions, tof from prm is mapped through
                                    // PushEntity's factory to a home tab index.
                                    feedTabIndex = Integer.parseInt(PushEntity.PushEntityFactory.mapType(String.valueOf(tof)));
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (FeatureSwitch.INSTANCE.isFeatureEnabled())
            VLog.error("pushk", "来自pushkey=" + fromPushKey + "  indexStr=" + index + " gotoActionFromPush=" + gotoActionFromPush + " homeIndexFromPush=" + feedTabIndex);
        try {
            // From push: an index in 0 to 4 is saved to GlobalState. A feedTabIndex of 0 or -1
            // then selects GlobalState.state; any other value, say 3, makes currentIndex 3.
            if (fromPushKey) {
                if (index != null && !TextUtils.isEmpty(index)) {
                    currentIndex = Integer.parseInt(index);
                    if (currentIndex >= 0 && currentIndex < 5) {
                        GlobalState.setState(currentIndex);
                    }
                }
                if (feedTabIndex == 0 || feedTabIndex == -1) {
                    currentIndex = GlobalState.state;

                } else {
                    currentIndex = feedTabIndex;
                }
            } else {
                // Not from push: in the foreground the saved state is used; otherwise an index in
                // 0 to 4 is used and saved, an index like 7 falls back to the saved state, and no
                // index uses the server's home tab.
                if (AppForegroundState.getForeground()) {
                    currentIndex = GlobalState.state;
                } else if (!TextUtils.isEmpty(index)) {
                    if (index != null && !TextUtils.isEmpty(index)) {
                        currentIndex = Integer.parseInt(index);
                        if (currentIndex < 5 && currentIndex >= 0) {
                            GlobalState.setState(currentIndex);
                        } else {     //下标越界，忽略
                            currentIndex = GlobalState.state;
                        }
                    }
                } else {
                    currentIndex = VchatCloundConfig.INSTANCE.getServiceHomeTab();
            }
            }
        } catch (Exception e) {
            currentIndex = GlobalState.state;
        }

    }

    /**
     * 已展示次数不超过2次时至少间隔1天，超过2次后至少间隔3天
     */
    private void checkGuideNotice() {
        if(PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13560, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // No prompt while the floating room window is showing or NetUtil2 reports restricted.
        if (RoomServiceRouter.isFloatingWindowShowing() || NetUtil2.isRestricted(this)) {
            return;
        }
        // Both keys are suffixed with the user id, so the count and time are kept separately for
        // each account.
        Long aLong = PreferenceCache.getInstance().getJson("sp_key_4_guide_notice_time_config"+ AccountHelper.getSelfUserId(), Long.class);
        Integer aInt = PreferenceCache.getInstance().getJson("sp_key_4_guide_notice_num_config"+ AccountHelper.getSelfUserId(), Integer.class);
        // Both values must exist for the wait to apply. For example a count of 3 last shown 2 days
        // ago returns, since 2 < 3; a count of 1 shown 1 day ago proceeds.
        if (aLong != null && aInt != null) {
            if (aInt > 2) {
                if (DateUtil.daysBetween(aLong.longValue(), System.currentTimeMillis()) >= 3) {
                } else {
                    return;
                }
            } else {
                if (DateUtil.daysBetween(aLong.longValue(), System.currentTimeMillis()) >= 1) {
                } else {
                    return;
                }
            }
        }
        // The count starts at 0 when missing, is increased by 1 and stored with the current time
        // before the dialog is queued.
        Integer num = PreferenceCache.getInstance().getJson("sp_key_4_guide_notice_num_config"+ AccountHelper.getSelfUserId(), Integer.class);
        if (num == null) {
            num = 0;
        }
        PreferenceCache.getInstance().put("sp_key_4_guide_notice_num_config"+ AccountHelper.getSelfUserId(), num + 1);
        PreferenceCache.getInstance().put("sp_key_4_guide_notice_time_config"+ AccountHelper.getSelfUserId(), System.currentTimeMillis());
        showNoticePermissionDialog();
    }

    /**
     * Finds the drawer's ID views, fills them and sets up the sidebar list with no dividers or
     * indicators.
     */
    private void initViews() {
        if(PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13561, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        titleText = findViewById(R.id.tv_user_id);
        badgeView = findViewById(R.id.cl_good_num);
        goodNumText = findViewById(R.id.tv_good_num_id);
        refreshUserIdViews();
        // Tapping the ID text copies the user id, not the VIP account.
        titleText.setOnClickListener(view -> copyUserId(view));
        guideHelper = new com.talvetra.vchat.pushsetting.SettingSidebarAdapter(this);
        guideHelper.bindListView(expandableList);
        expandableList.setDivider(null);
        expandableList.setChildDivider(null);
        expandableList.setGroupIndicator(null);
        expandableList.setChildIndicator(null);
        expandableList.setAdapter(guideHelper);
    }

    /**
     * Shows a success or failure toast depending on whether ClipboardUtil reports the copy worked.
     */
    private void copyUserId(View v){
        if(PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 13612, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        if (ClipboardUtil.copy(this, AccountHelper.getSelfUserId())) {
            ToastUtil.show("赫兹id已复制");
        } else {
            ToastUtil.show("复制失败");
        }
    }

    private void refreshUserIdViews() {
        if(PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13562, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // A non-empty VIP account shows the badge with it and relabels the ID as the original
        // one. Otherwise the badge is hidden and only the user id is shown.
        if (!TextUtils.isEmpty(AccountHelper.getVipAccount())) {
            badgeView.setVisibility(View.VISIBLE);
            titleText.setText("原ID:" + AccountHelper.getSelfUserId());
            goodNumText.setText(AccountHelper.getVipAccount());
            badgeView.setOnClickListener(view -> copyGoodNum(view));
        } else {
            badgeView.setVisibility(View.GONE);
            titleText.setText("赫兹ID：" + AccountHelper.getSelfUserId());
        }
    }

    /**
     * Copies the VIP account, shown in the badge, and uses the same toasts as copyUserId.
     */
    private void copyGoodNum(View v){
        if(PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 13611, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        if (ClipboardUtil.copy(this, AccountHelper.getVipAccount())) {
            ToastUtil.show("赫兹id已复制");
        } else {
            ToastUtil.show("复制失败");
        }
    }

    /**
     * Inflates the matching-method overlay, starts its looping animation and sizes its button. For
     * a 1080-pixel screen with 20 dp = 60 pixels, the base width is 1020, the height 1020 * 170 /
     * 672 = 258 and the width 1020 * 2 / 3 = 680.
     */
    public void showMatchingMethod(MatchMethodEntity methodEntity) {
        if(PatchProxy.proxy(new Object[]{methodEntity}, this, changeQuickRedirect, false, 13563, new Class[]{MatchMethodEntity.class}, Void.TYPE).isSupported) {
            return;
        }
        ResonanceLog.INSTANCE.logMatchGuideShow();
        View parent = matchStub.inflate();
        contentLayout = parent.findViewById(R.id.cl_real_match_root);
        contentLayout.setVisibility(View.VISIBLE);
        MomoSVGAImageView svga = contentLayout.findViewById(R.id.svga_click_match);
        svga.startSVGAAnim("click_real_match.svga",-1);
        View matchingMethod = parent.findViewById(R.id.view_matching_method);
        matchingMethod.setOnClickListener(v -> onMatchingMethodClick(methodEntity, v));
        contentLayout.setOnClickListener(v -> onEmptyLongClick(v));
        int btnWidth = DeviceInfo.INSTANCE.getScreenWidth() - AppEnvironment.INSTANCE.dpToPx(20.0F);
        int btnHeight = btnWidth * 170 / 672;
        matchingMethod.getLayoutParams().width = (DeviceInfo.INSTANCE.getScreenWidth() - AppEnvironment.INSTANCE.dpToPx(20.0F)) * 2 / 3;
        matchingMethod.getLayoutParams().height = btnHeight;
        matchingMethod.requestLayout();
        ImageView btn = contentLayout.findViewById(R.id.rtv_matching_button);
        TextView title = contentLayout.findViewById(R.id.tv_title);
        TextView desc = contentLayout.findViewById(R.id.tv_online_count);
        title.setText(methodEntity.getButtonTitle());
        desc.setText(methodEntity.getButtonDesc());
        if (!TextUtils.isEmpty(methodEntity.getButtonBackgroundPic())) {
            GlideManagers.with(btn).load(methodEntity.getButtonBackgroundPic()).into(btn);
        } else {
            // Without a background picture, the button uses a gradient with the same start and end
            // color, so it is one solid color with 9 dp corners.
            int colorInt = TextFormatUtils.parseColor(methodEntity.getButtconColor());

            Drawable drawable = GradientDrawableFactory.INSTANCE.createRawGradient(
                    AppEnvironment.INSTANCE.dpToPx(9.0F),
                    AppEnvironment.INSTANCE.dpToPx(9.0F),
                    AppEnvironment.INSTANCE.dpToPx(9.0F),
                    AppEnvironment.INSTANCE.dpToPx(9.0F),
                    colorInt,
                    colorInt,
                    GradientDrawable.Orientation.LEFT_RIGHT);
            btn.setImageDrawable(drawable);
        }
    }

    /**
     * Posts the chosen method, hides the overlay and logs the click.
     */
    private void onMatchingMethodClick(MatchMethodEntity methodEntity, View v) {
        if(PatchProxy.proxy(new Object[]{methodEntity, v}, this, changeQuickRedirect, false, 13610, new Class[]{MatchMethodEntity.class, View.class}, Void.TYPE).isSupported) {
            return;
        }
        EventBusUtil.postEvent(new MatchMethodEvent(methodEntity));
        hideOverlayLayout();
        ResonanceLog.INSTANCE.logMatchGuideClick();
    }
    /**
     * Shows the new-home entry overlay only when isBackgrounded is true. The first row is placed 4
     * dp above offsetY; for offsetY 300 at 3 pixels per dp, the top margin is 288.
     */
    public void showNewHomeRoot(NewHomeRootBean root, int offsetY) {
        if(PatchProxy.proxy(new Object[]{root, new Integer(offsetY)}, this, changeQuickRedirect, false, 13564, new Class[]{NewHomeRootBean.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        if (!isBackgrounded) {
            return;
        }
        ResonanceLog.INSTANCE.logMatchGuideShow();
        View parent = feedStub.inflate();
        newHomeLayout = parent.findViewById(R.id.cl_home_new_root);
        newHomeLayout.setVisibility(View.VISIBLE);
        View lineView = parent.findViewById(R.id.cl_parent_line_one);
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) lineView.getLayoutParams();
        params.topMargin = offsetY - DensityUtil.dpToPx(getContext(), 4.0F);
        lineView.setLayoutParams(params);

        lineView.setOnClickListener(v -> onNewHomeRootSelected(root, v));
        newHomeLayout.setOnClickListener(v -> onEmptyClick(v));

        TextView titleOne = newHomeLayout.findViewById(R.id.tv_one_title);
        TextView descOne = newHomeLayout.findViewById(R.id.tv_one_des);
        titleOne.setText(root.getTitle());
        descOne.setText(root.getDesc2());
    }
    private View loadingView;

    private YoungModeDialogRunnable youngModeDialogRunnable;
    private boolean boolInitBackground;


    /**
     * 处理新首页入口点击。
     */
    private void onNewHomeRootSelected(NewHomeRootBean bean, View subTab) {

        // Setting 1 starts the back-navigation sequence: onPause turns it into 2 and the next
        // onResume navigates back and resets it.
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

    /**
     * The invite view shows only when the tab manager has invite info; it is created on first use
     * and reused.
     */
    private void requestAdIfAvailable() {
        if (TextUtils.isEmpty(getHomeTabManager().getInviteInfo())) {
            return;
        }
        if (adController == null) {
            adController = new InviteFriendView();
        }
        adController.show(this);
    }

    /**
     * With no global push config cached, the system push state is always sent; with one, it is
     * sent only when globalPushEnable == 1 disagrees with the system state.
     */
    private void syncGlobalPushSetting() {
        if (VchatCloundConfig.INSTANCE.getGlobalPushConfig() == null) {
            settingPresenter.pushGlobalSwitch(NetUtil2.isPushEnabled(this));
        } else {
            boolean isGlobalPushDifferent = (VchatCloundConfig.INSTANCE.getGlobalPushConfig().globalPushEnable == 1) != NetUtil2.isPushEnabled(this);
            if (isGlobalPushDifferent) {
                settingPresenter.pushGlobalSwitch(NetUtil2.isPushEnabled(this));
            }
        }
    }

    /**
     * When all three configs are cached they are applied on the handler; otherwise the app config
     * is fetched with the listed codes.
     */
    private void checkRequiredConfigs() {
        boolean hasAllConfig = VchatCloundConfig.INSTANCE.getVoiceResourceConfig() != null
                && VchatCloundConfig.INSTANCE.getVersionUpdateConfig() != null
                && VchatCloundConfig.INSTANCE.getLocationUpdateFrequency() != null;
        if (hasAllConfig) {
            DeviceInfo.INSTANCE.getHandler().post(configCheckRunnable);
        } else {
            appVersionUpdatePresenter.fetchAppConfig("202,203,205,304,602,501,703,704,801");
        }
    }

    /**
     * A goto whose "m" object has "a" equal to "goto_new_home" and a "tof" of 0 or more only sets
     * currentIndex; for example a tof of 2 selects tab 2. Any other non-empty goto, or a JSON
     * error, runs the goto action.
     */
    private void handleGotoConfig(AppConfig1003Data config) {
        if (config == null) return;
        final String goTo = config.getGoTo();
        if (!TextUtils.isEmpty(goTo)) {
            try {
                final JSONObject o = new JSONObject(goTo);
                final JSONObject m = o.optJSONObject("m");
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
        if (!TextFormatUtils.isNullOrEmpty(goTo)) {
            GotoHelper.INSTANCE.gotoAction(this, goTo);
        }
    }

    /**
     * At most once per user per day, records today's date and, unless young mode is active or no
     * config exists, posts a runnable that creates and queues the young-mode popup. The date is
     * stored even when nothing is shown.
     */
    private void showYoungModeDialogIfNeeded() {
        if (!VchatCloundConfig.INSTANCE.hasYoungModeTitle()) {
            return;
        }
        String lastShowDate = (String) PreferenceCache.getInstance().get(AccountHelper.getSelfUserId() + "last_date_show_young_mode_window", "");
        String todayDate = DateUtil.getCurrentDate();
        if (TextFormatUtils.isBlank(lastShowDate) || TextFormatUtils.isBlank(todayDate) || !TextUtils.equals(lastShowDate, todayDate)) {
            PreferenceCache.getInstance().put(AccountHelper.getSelfUserId() + "last_date_show_young_mode_window", todayDate);
            if (VchatCloundConfig.INSTANCE.isYoungModeActive()) {
                return;
            }
            AppConfigResponse.VchatYoungModeConfig config = VchatCloundConfig.INSTANCE.getYoungModeConfig();
            if (config == null) {
                return;
            }
            dismissYoungModeDialog();
            youngModeDialogRunnable = new YoungModeDialogRunnable(this, config);
            rootLayout.post(youngModeDialogRunnable);
        }
    }

    /**
     * Cancels a posted but unrun dialog runnable and removes any queued show task, releasing their
     * references to this activity.
     */
    private void dismissYoungModeDialog() {
        if (youngModeDialogRunnable != null && rootLayout != null) {
            rootLayout.removeCallbacks(youngModeDialogRunnable);
            youngModeDialogRunnable.release();
            youngModeDialogRunnable = null;
        }
        if (youngModeDialogTask != null) {
            DialogSortManager.getInstance().remove(youngModeDialogTask);
            youngModeDialogTask.release();
            youngModeDialogTask = null;
        }
    }

    /**
     * Applies feedTabIndex to the feed fragment only while the feed tab is current and the index
     * is 0 or more.
     */
    public void refreshFeedTab() {
        if (HomeTabManager.HomeTabEnumValue.FEED.getTypeValue().equals(getHomeTabManager().getCurrentTabType())) {
            if (feedTabIndex >= 0) {
                HomeFeedFragment homeFeedFragment = HomeTabSwitcher.INSTANCE.getFeedFragment();
                if (homeFeedFragment != null) {
                    homeFeedFragment.setTabIndex(feedTabIndex);
                }
            }
        }
    }

    public void refreshNewHomeTab() {
        if (HomeTabManager.HomeTabEnumValue.NEW_HOME.getTypeValue().equals(getHomeTabManager().getCurrentTabType())) {
            if (newHomeRefreshPending) {
                HomeNewContainerFragment fragment = HomeTabSwitcher.INSTANCE.getNewHomeFragment();
                if (fragment != null) {
                    fragment.resetToFirstPage();
                }
                newHomeRefreshPending = false;
            }
        }
    }

    /**
     * A room-to-room re-tap keeps the bubble as it is; otherwise the bubble shows only when the
     * current tab is the room tab.
     */
    private void refreshBubble() {
        if (getHomeTabManager().getCurrentTabType() != null) {
            boolean shouldShowBubble = HomeTabManager.HomeTabEnumValue.ROOM.getTypeValue().equals(getHomeTabManager().getPreviousTabType()) && getHomeTabManager().getCurrentTabType().equals(getHomeTabManager().getPreviousTabType());
            if (shouldShowBubble) {
                return;
            }
        }
        if (adConfig != null) {
            adConfig.setBubbleVisible(this, HomeTabManager.HomeTabEnumValue.ROOM.getTypeValue().equals(getHomeTabManager().getCurrentTabType()));
        }
    }

    public boolean isMatchTabSelected() {
        return HomeTabManager.HomeTabEnumValue.MATCH.getTypeValue().equals(getHomeTabManager().getCurrentTabType());
    }

    /**
     * Sends the room location update with the given code; the observer ignores the result and
     * errors.
     */
    private void fetchTabCount(int subTabCode) {
        ServiceLocator.instance.createDefaultService(LocationApi.class)
                .updateRoomLocation(subTabCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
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

    /**
     * Removing first keeps a single pending push check, which runs 4000 ms after the last call.
     */
    private void rescheduleAutoTask() {
        DeviceInfo.INSTANCE.getHandler().removeCallbacks(autoTaskRunnable);
        DeviceInfo.INSTANCE.getHandler().postDelayed(autoTaskRunnable, 4000L);
    }

    /**
     * Resumes room data and posts a home-rooms update for the room fragment's current type, or ""
     * when there is no fragment.
     */
    @Override
    public void onSecondaryAction() {
        RoomServiceRouter.resumeRoomData();
        HomeRoomRootFragment homeRoomRootFragment = HomeTabSwitcher.INSTANCE.getRoomFragment();
        EventBusUtil.postEvent(new RoomApiParams("event_update_home_rooms", null, homeRoomRootFragment != null ? homeRoomRootFragment.getCurrentRoomType() : "", false));
    }

    /**
     * Skips the report when the five-minute background cutoff is set, the app is in the background
     * and there is no room id, telling the error callback why. Coordinates are sent only in the
     * foreground, and the main tab is blanked when no sub tab is set.
     */
    private void updateLocation(String triggerSource) {
        ErrorListener callback = AppEnvironment.INSTANCE.getCallback();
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
        this.locationUpdatePresenter.setView(self());
        if (!this.isForeground()) {
            longitude = null;
            latitude = null;
        }
        String mainTab = LocationLogHelper.INSTANCE.getMainTab();
        String subTab = LocationLogHelper.INSTANCE.getSubTab();
        if (TextUtils.isEmpty(subTab)) {
            mainTab = "";
        }
        this.locationUpdatePresenter.updateLocation(latitude, longitude, null, triggerSource, mainTab, subTab);
    }

    /**
     * Converts the interval to milliseconds (60 s gives 60000 ms), requests location, replaces the
     * interval subscription and reports once at once. Ticks are timed on the io scheduler and
     * handled on the main thread, and ticks that arrive while one is handled are dropped.
     */
    private void startLocationLoop(int intervalSeconds) {
        int intervalMs = intervalSeconds * 1000;
        try {
            this.locationIntervalMs = intervalMs;
            if (this.locationUpdatePresenter == null) {
                this.locationUpdatePresenter = new LocationUpdatePresenter();
            }
            this.locationUpdatePresenter.setView(self());
            this.locationUpdatePresenter.setUpdateLoopTime(this.locationIntervalMs);
            this.getLocationManager().requestLocation(this.locationManager, this.locationListener);
            if (this.disposable != null && !this.disposable.isDisposed()) {
                this.disposable.dispose();
            }
            this.disposable = io.reactivex.Flowable.interval(intervalSeconds, TimeUnit.SECONDS)
                    .onBackpressureDrop()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(tick -> this.onLocationLoopTick(tick));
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
     * On each tick, refreshes IM sessions when the message tab is selected and its fragment is not
     * hidden, then reports location.
     */
    private void onLocationLoopTick(Long tick) throws Exception {
        if (HomeTabSwitcher.INSTANCE.getMsgContainerFragment() != null) {
            boolean shouldRefresh = tabManager != null && tabManager.isMessageSelected()
                    && !HomeTabSwitcher.INSTANCE.getMsgContainerFragment().isHidden();
            if (shouldRefresh) {
                ImSessionHelper.INSTANCE.refresh();
            }
        }
        this.updateLocation("loop_" + System.currentTimeMillis());
    }

    /**
     * Builds the location request once with fixed type, mode and zero scan span, and caches the
     * provider it gets from LocationManager.
     */
    private LocationService getLocationManager() {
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

    /**
     * Shows the feed count when above 0, otherwise a dot only when the stored new-feed flag is
     * set; then posts an unread-count message to the root layout's queue.
     */
    private void refreshFeedRedDot() {
        int unread = this.getFeedUnreadCount();
        if (unread > 0) {
            getHomeTabManager().updateUnread(HomeTabManager.HomeTabEnumValue.FEED, unread, true);
        } else {
            boolean hasLocalRed = (boolean) PreferenceCache.getInstance().get("feed_new_red_dot", false);
            if (hasLocalRed) {
                getHomeTabManager().updateUnread(HomeTabManager.HomeTabEnumValue.FEED, 0, true);
            }
        }
        this.rootLayout.post(VchatMessageCache::sendUnreadCountMessage);
    }

    /**
     * Reads this user's stored count. When it is 0 or less and the shared marker names this user,
     * the marker is cleared and the count becomes 1, so the marker turns into one unread for the
     * right account.
     */
    private int getFeedUnreadCount() {
        String selfUserId = AccountHelper.getSelfUserId();
        int unread = (Integer) PreferenceCache.getInstance().get("feed_notify_unread_user_" + selfUserId, 0);
        if (unread <= 0 && TextUtils.equals(selfUserId, (String) PreferenceCache.getInstance().get("feed_notify_unread_user", ""))) {
            PreferenceCache.getInstance().put("feed_notify_unread_user", "");
            PreferenceCache.getInstance().put("feed_notify_unread_user_" + selfUserId, 1);
            unread = 1;
        }
        return unread;
    }

    /**
     * Only when location permission is already granted but MIUI's app ops deny it, and the
     * "sp_4_request_loc" flag is still true, is the manual permission dialog shown.
     */
    private void requestLocationPermissionIfNeeded() {
        if (PermissionUtils.hasPermissions(this, PermissionConstants.locationPermissions)) {
            if (PermissionUtils.isMiui() && !PermissionUtils.isLocationOpsAllowed(this)) {
                boolean shouldShow = (boolean) PreferenceCache.getInstance().get("sp_4_request_loc", true);
                if (shouldShow) {
                    PermissionUtils.showManualPermissionDialog(this, this.locationPermissionTips);
                }
            }
        }
    }

    /**
     * Called from onEvent when the IM token refresh event arrives.
     */
    private void initAppState() {
        AppInitializer.activeIm();
    }

    /**
     * When config says a request is due, asks for the phone-state permissions with request code
     * 111 and sets isLaunchSplashShown, which blocks popups until that result comes back.
     */
    private void requestStartupPermissions() {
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

    /**
     * Moves the like animation to the message tab's position when the manager returns a two-value
     * location.
     */
    private void updateTabLayoutSize() {
        int[] location = this.getHomeTabManager().getMessageTabLocation();
        LikeAnimationView animationView = this.likeAnimationView;
        if (animationView != null && location != null && location.length == 2) {
            animationView.setPosition(location[0], location[1]);
        }
    }

    /**
     * When this activity is not its task's root and was started from the launcher's MAIN action,
     * it finishes, so no second home screen stays stacked.
     */
    private void handleLauncherIntent() {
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

    /**
     * Fades the bottom menu out over 500 ms, showing the blank placeholder at the start and hiding
     * the menu at the end.
     */
    private void animateSplashOut() {
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(this.bottomMenu, View.ALPHA, 1.0F, 0.0F);
        fadeOut.setDuration(500L);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(fadeOut);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                bottomMenuBlank.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                bottomMenu.setVisibility(View.GONE);
            }
        });
        animatorSet.start();
    }
    private boolean likeRedPointRegistered;
    private boolean sonicSwipeCardHandled;
    private boolean matchUserPageHandled;
    private boolean roomListTabHandled;
    private String pendingGotoAction;
    private ViewStub viewStub;
    private ViewStub extraViewStub;
    private ConstraintLayout matchLayout;
    private View drawerArrow;
    private TextView userIdText;
    private String pendingTabType = "";

    /**
     * The reverse of animateSplashOut: the menu fades in over 500 ms, becomes visible at the
     * start, and the blank placeholder is hidden at the end.
     */
    private void fadeInAndHideLoading() {

        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13594, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        ObjectAnimator fadeAnim_bottom = ObjectAnimator.ofFloat(bottomMenu, View.ALPHA, 0f, 1f);

        fadeAnim_bottom.setDuration(500);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(fadeAnim_bottom);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onAnimationStart(Animator animator) {

                if (PatchProxy.proxy(new Object[]{animator}, this, changeQuickRedirect, false, 13733, new Class[]{Animator.class}, Void.TYPE).isSupported) {
                    return;
                }

                bottomMenu.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {

                if (PatchProxy.proxy(new Object[]{animator}, this, changeQuickRedirect, false, 13734, new Class[]{Animator.class}, Void.TYPE).isSupported) {
                    return;
                }
                bottomMenuBlank.setVisibility(View.GONE);
            }
        });
        animatorSet.start();
    }

    /**
     * Loads the sidebar settings and hands the element groups to guideHelper on success; failures
     * leave the list as it was.
     */
    private void loadSidebarSettings() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13595, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        this.settingPresenter.loadSidebar(this, new ResponseCallback<SettingSidebarResponse>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onSuccess(VchatResponse<SettingSidebarResponse> vchatResponse) {
                if (PatchProxy.proxy(new Object[]{vchatResponse}, this, changeQuickRedirect, false, 13735, new Class[]{VchatResponse.class}, Void.TYPE).isSupported) {
                    return;
                }
                HomeActivity.this.guideHelper.setItems(vchatResponse.getData().getElementGroups());
            }

            @Override
            public void onFailure(String errorMsg) {
            }
        });
    }

    /**
     * Returns the controller created in onCreate; before that it is null.
     */
    @Override
    public LoveMatchSwitchController getPresenter() {
        return loveMatchManager;
    }

    // Runs the jump action that was requested before the window got focus.
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (PatchProxy.proxy(new Object[]{new Byte(hasFocus ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 13596, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        super.onWindowFocusChanged(hasFocus);
        // Each pending goto runs at most once, guarded by its own handled flag; the feed and
        // find-friend flags are set even when already handled.
        if ("goto_feed".equals(pendingGotoAction)) {
            if (!feedTabHandled) {
                refreshFeedTab();
            }
            feedTabHandled = true;
        } else if ("goto_sonic_swipe_card".equals(pendingGotoAction)) {
            if (!sonicSwipeCardHandled) {
                HomeMatchingContainerFragment.Companion.postVoiceCardEvent();
                sonicSwipeCardHandled = true;
            }
        } else if ("goto_match_user_page".equals(pendingGotoAction)) {
            if (!matchUserPageHandled) {
                HomeMatchingContainerFragment.Companion.postRealMatchEvent();
                matchUserPageHandled = true;
            }
        } else if ("goto_room_list_tab".equals(pendingGotoAction)) {
            if (!roomListTabHandled) {
                VLog.d("pushk", "homeTabType=onWindowFocusChanged" + pendingTabType);
                HomeTabSwitcher.INSTANCE.switchTabByIndex(this, getHomeTabManager(), currentIndex, Boolean.valueOf(true),
                        pendingTabType, -1);
                roomListTabHandled = true;
                pendingTabType = "";
            }
        } else if ("goto_home_tab_find_friend_recommend".equals(pendingGotoAction)) {
            if (!findFriendTabHandled) {
                refreshNewHomeTab();
            }
            findFriendTabHandled = true;
        }
        // The deferred tab switch runs on every focus change, gained or lost, and
        // pendingGotoAction is then cleared.
        checkPendingTasks();
        pendingGotoAction = "";
        // The like red-point check is registered once per activity; its count callback posts a
        // RedPointEvent handled by redPointSubscriber.
        if (!likeRedPointRegistered) {
            RedPointDbHelper.INSTANCE.checkRedPointWithCount(RedPointType.USER_CENTER_INFO_LIKE.getType(),
                    result -> onLikeRedPointChecked(result), value -> postLikeRedPoint(value));
            likeRedPointRegistered = true;
        }
    }

    /**
     * Reposts the stored like count as a RedPointEvent, so redPointSubscriber updates the profile
     * page index.
     */
    private static Unit postLikeRedPoint(String value) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{value}, null, changeQuickRedirect, true, 13607, new Class[]{String.class}, Unit.class);
        if (proxyResult.isSupported) {
            return (Unit) proxyResult.result;
        }
        EventBusUtil.postEvent(new RedPointEvent(RedPointType.USER_CENTER_INFO_LIKE, value));
        return null;
    }

    /**
     * Refreshes the current tab: match only when the voice style is off, room with a room data
     * reload when the fragment asks for one, and feed together with FeedHelper's tab refresh.
     * Message and profile tabs are not refreshed here.
     */
    private void refreshCurrentTab() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13597, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (getHomeTabManager().getCurrentTabType() != null) {
            if (HomeTabManager.HomeTabEnumValue.MATCH.getTypeValue().equals(getHomeTabManager().getCurrentTabType())) {
                HomeMatchingContainerFragment fragment = HomeTabSwitcher.INSTANCE.getMatchFragment();
                if (!VchatCloundConfig.INSTANCE.isVoiceShowStyle() && fragment != null) {
                    fragment.refreshData();
                }
            } else if (HomeTabManager.HomeTabEnumValue.ROOM.getTypeValue().equals(getHomeTabManager().getCurrentTabType())) {
                HomeRoomRootFragment fragment = HomeTabSwitcher.INSTANCE.getRoomFragment();
                if (fragment != null) {
                    fragment.refreshData();
                    if (fragment.needsRoomReload()) {
                        RoomServiceRouter.refreshRoomData();
                    }
                }
            } else if (HomeTabManager.HomeTabEnumValue.FEED.getTypeValue().equals(getHomeTabManager().getCurrentTabType())) {
                HomeFeedFragment fragment = HomeTabSwitcher.INSTANCE.getFeedFragment();
                if (fragment != null) {
                    fragment.refreshData();
                    FeedHelper.INSTANCE.onTabRefresh();
                }
            }
        }
    }

    /**
     * Receivers go to and from the context AppEnvironment returns instead of this activity, so
     * both calls must go through these overrides to stay paired.
     */
    @Override
    public void unregisterReceiver(BroadcastReceiver receiver) {
        if (PatchProxy.proxy(new Object[]{receiver}, this, changeQuickRedirect, false, 13598, new Class[]{BroadcastReceiver.class}, Void.TYPE).isSupported) {
            return;
        }
        AppEnvironment.INSTANCE.getContext().unregisterReceiver(receiver);
    }

    @Override
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{receiver, filter}, this, changeQuickRedirect, false, 13599, new Class[]{BroadcastReceiver.class, IntentFilter.class}, Intent.class);
        if (proxyResult.isSupported) {
            return (Intent) proxyResult.result;
        }
        return AppEnvironment.INSTANCE.getContext().registerReceiver(receiver, filter);
    }

    /**
     * Type defaults to 2 and stays 2 if unparseable. Any type other than 1 is shown at most once
     * per 72000000 ms (20-hour) bucket; for example stored time 100 and now 50000000 share bucket
     * 0, so no prompt.
     */
    @Override
    public void showVersionUpdate(AppConfigResponse.VersionUpdateConfig config) {
        if (PatchProxy.proxy(new Object[]{config}, this, changeQuickRedirect, false, 13600, new Class[]{AppConfigResponse.VersionUpdateConfig.class}, Void.TYPE).isSupported) {
            return;
        }

        if (config != null) {
            int type = 2;
            if (config.type != null) {
                try {
                    type = Integer.parseInt(config.type);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // 类型不为1时，同一个20小时的时间段内只提示一次
            if (type != 1) {
                long lastCheckDate = (Long) PreferenceCache.getInstance().get("sp_key_update_version_date", 0L);
                long current = System.currentTimeMillis();
                if (lastCheckDate / 72000000L == current / 72000000L) {
                    return;
                }
            }
            if (null == this.versionUpdateHelper) {
                this.versionUpdateHelper = new VersionUpdater();
            }
            this.versionUpdateHelper.showUpdateDialog(this, config);
        }

    }

    /**
     * The count is the loop interval in seconds and restarts the location loop with it.
     */
    @Override
    public void showUpdateStatus(int count) {
        if (PatchProxy.proxy(new Object[]{new Integer(count)}, this, changeQuickRedirect, false, 13601, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        startLocationLoop(count);
    }

    /**
     * Passes the voice resource list to the room service as its room ids.
     */
    @Override
    public void showTags(List<String> data) {
        if (PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 13602, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        }
        RoomServiceRouter.updateRoomIds(data);
    }

    /**
     * Only "event_refresh_im_token" is handled, by reactivating IM; other names are ignored.
     */
    @Override
    public void onEvent(String name, Object data) {
        if (PatchProxy.proxy(new Object[]{name, data}, this, changeQuickRedirect, false, 13603, new Class[]{String.class, Object.class}, Void.TYPE).isSupported) {
            return;
        }
        if ("event_refresh_im_token".equals(name)) {
            initAppState();
        }
    }

    /**
     * Posts a RoomEmptyEvent, the same event onResume posts on the room tab.
     */
    @Override
    public void onPrimaryAction() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13605, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        EventBusUtil.postEvent(new RoomEmptyEvent());
    }

    /**
     * Error code 406 opens YoungModeActivity with type 2 and 407 with type 1, both in mode 1 and
     * with the response's title and content when present; other codes do nothing.
     */
    @Override
    public void onLocationUpdated(VchatResponse<LocationUpdateResponse> response) {
        if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 13606, new Class[]{VchatResponse.class}, Void.TYPE).isSupported) {
            return;
        }

        if (response == null) {
            return;
        }

        if (response.getEc() == 406) {

            Intent intent = new Intent(this.getContext(), YoungModeActivity.class);
            intent.putExtra("mode", 1);
            intent.putExtra("type", 2);
            LocationUpdateResponse data = response.getData();
            if (null != data) {
                intent.putExtra("title", data.getTitle());
                intent.putExtra("content", data.getContent());
            }
            this.startActivity(intent);
        } else if (response.getEc() == 407) {

            Intent intent = new Intent(this.getContext(), YoungModeActivity.class);
            intent.putExtra("mode", 1);
            intent.putExtra("type", 1);
            LocationUpdateResponse data = response.getData();
            if (null != data) {
                intent.putExtra("title", data.getTitle());
                intent.putExtra("content", data.getContent());
            }
            this.startActivity(intent);
        }
    }

    /**
     * Gives the presenter this activity as a LocationView, which a lambda-free call site needs to
     * pass a typed reference.
     */
    private LocationView self() {
        return this;
    }

    /**
     * Callback stubs: the like check result is ignored, and the overlay background clicks are
     * consumed without doing anything.
     */
    private static Unit onLikeRedPointChecked(Boolean result) {
        return null;
    }

    private static void onEmptyLongClick(View v) {
    }

    private static void onEmptyClick(View v) {
    }

    /**
     * These view callbacks have empty bodies, so the presenter results they receive are not used
     * by this screen.
     */
    @Override
    public void onRecommendLoaded(int refreshType, VchatResponse<RoomRecommendResponse> response) {
    }

    @Override
    public void showToggleResult(VchatResponse<Object> response) {
    }

    @Override
    public void showError(String msg) {
    }

    @Override
    public void setSwitchState(boolean success) {
    }

    @Override
    public void showRoomSettings(boolean autoSetting, int inRoom, int chatStatus) {
    }

    @Override
    public void updateMatchState(boolean matching, boolean close) {
    }

    @Override
    public void showPushSetting(boolean status, boolean onOrOff, int method, int date, PushSettingInfo data) {
    }

    @Override
    public void showCommonResult(VchatResponse<Object> response) {
    }

    @Override
    public void showPushSettings(List<PushSettingInfo> data) {
    }

    @Override
    public void showRoomFettle(VchatResponse<SettingRoomFettleResponse> response) {
    }

    @Override
    public void showRoomFettleUpdate(VchatResponse<SettingRoomFettleResponse> response) {
    }

    @Override
    public void showUserInRoomInfo(VchatResponse<UserInRoomInfoResponse> response) {
    }

    @Override
    public void showCompanionFettle(VchatResponse<CompanionFettleResponse> response) {
    }

    /**
     * The activity itself serves as the views' context, which onLocationUpdated uses to build its
     * intents.
     */
    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void showCompanionFettleSaved(VchatResponse<SetCompanionFettleResponse> response) {
    }

    @Override
    public void showSaveResult(VchatResponse<Object> response) {
    }

    @Override
    public void showCommonSwitch(VchatResponse<SettingCommonSwitchResponse> response) {
    }

    @Override
    public void showResult(VchatResponse<Object> response) {
    }

    @Override
    public void netDisconnect() {
    }

    /**
     * Fixed return values: shouldSkip is always false and onBindContentLayout returns 0.
     */
    public boolean shouldSkip() {
        return false;
    }

    @Override
    public int onBindContentLayout() {
        return 0;
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void onLoadingFinished() {
    }

    @Override
    public void onRequestFailed() {
    }

    @Override
    public void onTick() {
    }

    @Override
    public void onRecommendCleared() {
    }

    /**
     * Queue task that shows the young-mode popup. It skips while a voice call is busy or a popup
     * dialog shows, stays queued while the popup is showing, and cancels itself when the popup is
     * dismissed.
     */
    public static class ShowYoungModeDialogSortTaskRunnable extends DialogSortTaskRunnable {
        public static ChangeQuickRedirect changeQuickRedirect;
        private HomeActivity activity;

        public ShowYoungModeDialogSortTaskRunnable(HomeActivity activity2, int priority) {
            super(priority);
            this.activity = activity2;
        }

        @Override
        public void runTask() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13746, new Class[0], Void.TYPE).isSupported) {
                return;
            }
            // A busy voice match call suppresses the popup for this run.
            if (ServiceManager.soulMatchHelperService != null && ServiceManager.soulMatchHelperService.isCallBusy()) {
                return;
            }
            HomeActivity activity2 = this.activity;
            if (activity2 != null && activity2.customDialog != null) {
                if (this.activity.isPopupShowing()) {
                    return;
                }
                this.activity.customDialog.displayPopup();
            }
        }

        @Override
        public void onTaskComplete() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13747, new Class[0], Void.TYPE).isSupported) {
                return;
            }
            if (this.activity != null && this.activity.customDialog != null) {
                activity.customDialog.setOnDismissListener(
                        dialog -> onYoungModeDialogDismissed(dialog));
            }
        }

        private void onYoungModeDialogDismissed(DialogInterface dialog) {
            if (PatchProxy.proxy(new Object[]{dialog}, this, changeQuickRedirect, false, 13749, new Class[]{DialogInterface.class}, Void.TYPE).isSupported) {
                return;
            }
            this.cancel();
        }

        /**
         * Reports true only while the activity and popup exist and the popup is showing; after
         * release it reports false.
         */
        @Override
        public boolean shouldRepeat() {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13748, new Class[0], Boolean.TYPE);
            if (proxyResult.isSupported) {
                return (Boolean) proxyResult.result;
            }
            return this.activity != null && this.activity.customDialog != null && this.activity.customDialog.isShowing();
        }

        /**
         * Drops the activity reference so a queued task does not hold the activity after it is
         * replaced or removed.
         */
        public void release() {
            activity = null;
        }
    }

    /**
     * Posted to rootLayout by showYoungModeDialogIfNeeded. When the activity is still alive it
     * creates the popup, replaces any queued show task with a new priority-104 task, then releases
     * its own references.
     */
    public static class YoungModeDialogRunnable implements Runnable {
        public static ChangeQuickRedirect changeQuickRedirect;
        private HomeActivity activity;
        private AppConfigResponse.VchatYoungModeConfig youngModeConfig;

        public YoungModeDialogRunnable(HomeActivity activity, AppConfigResponse.VchatYoungModeConfig youngModeConfig) {
            this.activity = activity;
            this.youngModeConfig = youngModeConfig;
        }

        @Override
        public void run() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13745, new Class[0], Void.TYPE).isSupported) {
                return;
            }
            HomeActivity activity2 = this.activity;
            // The activity must still exist, have its root layout and be neither finishing nor
            // destroyed; otherwise nothing is created and the references are kept.
            if (activity2 != null && activity2.rootLayout != null && !this.activity.isFinishing() && !this.activity.isDestroyed()) {
                this.activity.customDialog = new YoungModePopup(this.activity, this.youngModeConfig.headimg, this.youngModeConfig.title);
                // The old task is removed and released before the new one is queued, so only one
                // show task for this activity stays in the queue.
                if (this.activity.youngModeDialogTask != null) {
                    DialogSortManager.getInstance().remove(this.activity.youngModeDialogTask);
                    this.activity.youngModeDialogTask.release();
                }
                this.activity.youngModeDialogTask = new ShowYoungModeDialogSortTaskRunnable(this.activity, 104);
                DialogSortManager.getInstance().enqueue(this.activity.youngModeDialogTask);
                release();
            }
        }

        /**
         * Clears both references so the runnable no longer holds the activity or config once it
         * has run or been dismissed.
         */
        public void release() {
            this.activity = null;
            this.youngModeConfig = null;
        }
    }
}
