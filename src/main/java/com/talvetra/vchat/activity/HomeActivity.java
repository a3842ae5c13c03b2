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
import com.talvetra.vchat.activity.home.HomeFragmentHolder;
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
import com.talvetra.vchat.bb.common.subscriber.AccountSubscriber;
import com.talvetra.vchat.bb.common.subscriber.AdDialogSubscriber;
import com.talvetra.vchat.bb.common.subscriber.BackgroundSubscriber;
import com.talvetra.vchat.bb.common.subscriber.ChangeStateSubscriber;
import com.talvetra.vchat.bb.common.subscriber.CustomGiftSubscriber;
import com.talvetra.vchat.bb.common.subscriber.DrawerSubscriber;
import com.talvetra.vchat.bb.common.subscriber.EventSubscriber;
import com.talvetra.vchat.bb.common.subscriber.GlobalEventSubscriber;
import com.talvetra.vchat.bb.common.subscriber.GroupSubscriber;
import com.talvetra.vchat.bb.common.subscriber.RedPointSubscriber;
import com.talvetra.vchat.bb.common.subscriber.RoomSettleSubscriber;
import com.talvetra.vchat.bb.common.subscriber.ShowMsgSubscriber;
import com.talvetra.vchat.bb.common.subscriber.StatusEventSubscriber;
import com.talvetra.vchat.bb.common.subscriber.TabSwitchSubscriber;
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
import com.talvetra.vchat.module_room.eventcenter.listeners.RoomNoticeSubscriber;
import com.talvetra.vchat.module_room.eventcenter.listeners.RoomStateSubscriber;
import com.talvetra.vchat.module_room.presenter.BubblePresenter;
import com.talvetra.vchat.module_room.service.ServiceManager;
import com.talvetra.vchat.module_room.view.MusicSearchView;
import com.talvetra.vchat.module_room.view.RoomRecommendView;
import com.talvetra.vchat.presenter.AppVersionUpdatePresenter;
import com.talvetra.vchat.presenter.LocationUpdatePresenter;
import com.talvetra.vchat.pushsetting.SettingSidebarAdapter;
import com.talvetra.vchat.room.api.subscriber.ShowBubbleSubscriber;
import com.talvetra.vchat.roomlink.eventbus.event.RoomMessageEvent;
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

/**
 * Home screen activity. It implements the view and listener interfaces of several presenters, so
 * those presenters call back into this instance. The anonymous subscribers below are declared as
 * fields so that each one captures HomeActivity.this.
 */
public class HomeActivity extends BaseUIActivity implements EventListener2, AppConfigView, LocationView, SettingsView, LoveMatchProvider, LoveMatchView, RoomActionListener, MusicSearchView, RoomRecommendView, IntervalTimeUtil.IntervalListener {

    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * This flag is static, so it belongs to the process and not to any one activity instance. A
     * recreated HomeActivity in the same process sees the value left by the previous instance.
     */
    private static boolean firstLaunch = true;
    private BubblePresenter bubblePresenter;
    private SettingPresenter settingPresenter;
    private LoveMatchSwitchPresenter loveMatchSwitchPresenter;
    private String gotoActionFromPush;
    private String pendingPushAction;
    private boolean guideNoticeChecked;
    private boolean isBackgrounded;
    private String pendingDeepLink;
    private boolean isAddAccount;
    private boolean hasSentStat;
    private boolean adShown;
    private io.reactivex.disposables.b_2 disposable;
    private LoveMatchSwitchController loveMatchManager;
    private LocationService locationHelper;
    private LocationRequest locationManager;
    private int locationIntervalMs;
    private HomeBubbleView homeBubbleView;
    private InviteFriendView inviteFriendView;
    private LikeAnimationView likeAnimationView;
    private boolean isContentInitialized;
    private boolean stopLocationUpdate = false;
    private YoungModePopup customDialog;
    private ShowYoungModeDialogSortTaskRunnable youngModeDialogSortTask;
    private HomeActivity.YoungModeDialogRunnable youngModeDialogTask;
    private BluetoothProfileManager bluetoothManager;
    private boolean feedTabHandled;
    private boolean redPointRegistered;
    private boolean isFromDeepLink;
    private boolean drawerLocked;
    private boolean needSkipShowRechargeDialogForThisRoom;
    private boolean youngModeChecked;
    private String locationPermissionTips;
    private SettingSidebarAdapter guideHelper;
    private AppPopupHelper appPopupManager;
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
     * A value of -1 means no feed tab index has been recorded.
     */
    private int feedTabIndex = -1;
    /**
     * currentIndex is public so that other classes can read and set the selected tab directly. It
     * starts at 0, matching the tab index registered in the static block.
     */
    public int currentIndex = 0;
    private LocationUpdatePresenter locationUpdatePresenter = null;
    /**
     * These are the event keys this activity listens for through EventListener2.
     */
    private String[] eventKeys = {"event_refresh_im_token"};
    private boolean newHomeRefreshPending = false;
    /**
     * An empty string means no home tab type has been set.
     */
    private String homeTabType = "";
    private boolean versionChecked = false;
    private boolean permissionRequested = false;
    private boolean locationStarted = false;
    private boolean popupShown = false;
    @AutoInjected
    TopNoticeSubscriber topNoticeSubscriber = new TopNoticeSubscriber() {

        @Override
        public void onEventMainThread(TopNoticeEvent event) {
            super.onEventMainThread(event);
            // A float notice needs all three conditions: the config flag, a non-null message, and
            // non-null notice info on that message. If any one fails, the event is consumed
            // without showing anything.
            if (AppConfigCache.INSTANCE.isFloatNoticeEnabled() && event.getMessage() != null && event.getMessage().noticeMessageInfo != null) {
                TopFloatNoticeUtils.INSTANCE.show(HomeActivity.this, event.getMessage());
            }
        }
    };
    @AutoInjected
    StatusEventSubscriber statusEventSubscriber = new StatusEventSubscriber() {

        @Override
        public void onEventMainThread(StatusEvent event) {
            super.onEventMainThread(event);
            HomeActivity.this.refreshStatus();
        }
    };
    @AutoInjected
    CustomGiftSubscriber customGiftSubscriber = new CustomGiftSubscriber() {

        @Override
        public void onEventMainThread(CustomGiftSvgaEvent event) {
            super.onEventMainThread(event);
            // Unlike the top-notice subscriber, this one also requires the activity to be in the
            // foreground. A gift event that arrives while backgrounded is therefore never shown
            // later.
            if (AppConfigCache.INSTANCE.isFloatNoticeEnabled() && HomeActivity.this.isForeground() && event.getData() != null) {
                CustomGiftTopFloatNoticeUtils.show(HomeActivity.this, true, event.getData());
            }
        }
    };
    @AutoInjected
    private RoomMessageSubscriber roomMessageSubscriber = new RoomMessageSubscriber() {

        @Override
        public void onEventMainThread(RoomMessageEvent event) {
            // only room messages of content type 73 are handed to the message helper
            if (event != null && event.getMessage() != null && event.getMessage().getContentType() == 73) {
                // The show log is recorded only when this activity is the top activity. A message
                // that arrives while another screen is on top is still passed to the helper, but
                // it is not logged.
                if (ActivityTracker.INSTANCE.getTopActivity() instanceof HomeActivity) {
                    FamilyLog.INSTANCE.logShow("3");
                }
                AbstractRoomVchatMessage message = event.getMessage();
                // The helper service is a static that can be unset. When it is null, the message
                // is dropped without any error.
                if (ServiceManager.vchatMessageHelperService != null) {
                    ServiceManager.vchatMessageHelperService.showMessage(HomeActivity.this, message, "3");
                }
            }
        }
    };
    @AutoInjected
    WelcomeStatusSubscriber welcomeStatusSubscriber = new WelcomeStatusSubscriber() {

        @Override
        public void onEventMainThread(WelcomeStatusEvent event) {
            super.onEventMainThread(event);
            // The cache is updated only when both the session id and the message id are non-empty.
            // The event's status is forwarded as is, with no check of its own.
            if (event != null && !TextFormatUtils.isEmpty(event.getSessionId()) && !TextFormatUtils.isEmpty(event.getMessageId())) {
                VchatMessageCache.getInstance().updateWelcomeStatusMessage(event.getSessionId(), event.getMessageId(), event.getStatus());
            }
        }
    };
    @AutoInjected
    private HomeRefreshSubscriber homeRefreshSubscriber = new HomeRefreshSubscriber() {

        @Override
        public void onEventMainThread(HomeRefreshEvent event) {
            // The fragment comes from a shared holder, not from this activity's fragment manager.
            // It can be null or not yet attached, and calling refresh on a detached fragment is
            // skipped.
            HomeNewContainerFragment fragment = HomeFragmentHolder.INSTANCE.getFragment();
            if (fragment != null && fragment.isAdded()) {
                fragment.refresh();
            }
        }
    };
    @AutoInjected
    private SimpleEventSubscriber simpleEventSubscriber = new SimpleEventSubscriber() {

        @Override
        public void onEventMainThread(SimpleEvent event) {
            // Every simple event rebuilds the tabs, whatever its payload is. tabManager must
            // therefore already be assigned before any such event can be delivered.
            HomeActivity.this.tabManager.refreshTabs(HomeActivity.this);
        }
    };
    @AutoInjected
    private PaymentSubscriber paymentSubscriber = new PaymentSubscriber() {

        @Override
        public void onEventMainThread(PaymentEvent event) {
            super.onEventMainThread(event);
            // Only a non-null payment event triggers onPaymentFinished.
            if (event != null) {
                HomeActivity.this.onPaymentFinished();
            }
        }
    };
    private MessageQueue.IdleHandler idleHandler;
    private DrawerLayout.c_2 drawerListener;
    private AppStateListener appStateListener;
    private LocationCallback locationCallback;
    private GroupSessionListener groupSessionListener;
    private Runnable delayedInitRunnable;
    private Runnable versionCheckRunnable;
    private Runnable guideRunnable;
    private Runnable popupRunnable;
    @AutoInjected
    private AccountSubscriber accountSubscriber;
    @AutoInjected
    private ShowBubbleSubscriber showBubbleSubscriber;
    @AutoInjected
    private AdDialogSubscriber adDialogSubscriber;
    @AutoInjected
    private RoleChangeEventHandler roleChangeEventHandler;
    @AutoInjected
    private BackgroundSubscriber backgroundSubscriber;
    @AutoInjected
    private BackAppSubscriber backAppSubscriber;
    @AutoInjected
    private ChangeStateSubscriber changeStateSubscriber;
    @AutoInjected
    private RoomStateSubscriber roomStateSubscriber;
    @AutoInjected
    private DrawerSubscriber drawerSubscriber;
    @AutoInjected
    private CommonEventSubscriber commonEventSubscriber;
    @AutoInjected
    private GroupSubscriber groupSubscriber;
    @AutoInjected
    private RedPointSubscriber redPointSubscriber;
    @AutoInjected
    private RoomEventSubscriber roomEventSubscriber;
    @AutoInjected
    private FeedEventSubscriber feedEventSubscriber;
    @AutoInjected
    private DtEventSubscriber dtEventSubscriber;
    @AutoInjected
    private RoomSettleSubscriber roomSettleSubscriber;
    @AutoInjected
    private ShowMsgSubscriber showMsgSubscriber;
    @AutoInjected
    private TabSwitchSubscriber tabSwitchSubscriber;
    @AutoInjected
    private EventSubscriber eventSubscriber;
    @AutoInjected
    private GlobalEventSubscriber globalEventSubscriber;
    @AutoInjected
    private RoomNoticeSubscriber roomNoticeSubscriber;
    private Runnable pendingTabRunnable;
    /**
     * hasPendingTab, pendingTabIndex and pendingTabRunnable together describe one deferred tab
     * switch. Keep them consistent when setting or clearing any of them.
     */
    boolean hasPendingTab;
    private int pendingTabIndex;

    // Registers this activity as the app's home page
    static {
        // This runs once, when the class is first initialized. After that, code holding only
        // GlobalState can find the home activity class and its starting tab index without
        // referring to HomeActivity directly.
        GlobalState.homeActivityClass = HomeActivity.class;
        GlobalState.homeTabIndex = 0;
    }
}
