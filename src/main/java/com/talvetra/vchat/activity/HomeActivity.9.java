package com.talvetra.vchat.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewStub;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import com.talvetra.base.EventListener2;
import com.talvetra.vchat.activity.home.HomeTabManager;
import com.talvetra.vchat.activity.home.HomeTabSwitcher;
import com.talvetra.vchat.ad.AdController;
import com.talvetra.vchat.app.common.GlobalState;
import com.talvetra.vchat.app.common.VchatCloundConfig;
import com.talvetra.vchat.app.common.api.response.AppConfigResponse;
import com.talvetra.vchat.app.common.api.response.CompanionFettleResponse;
import com.talvetra.vchat.app.common.api.response.LocationUpdateResponse;
import com.talvetra.vchat.app.common.api.response.PushSettingInfo;
import com.talvetra.vchat.app.common.api.response.SetCompanionFettleResponse;
import com.talvetra.vchat.app.common.api.response.SettingCommonSwitchResponse;
import com.talvetra.vchat.app.common.api.response.SettingRoomFettleResponse;
import com.talvetra.vchat.app.common.api.response.SettingSidebarResponse;
import com.talvetra.vchat.app.common.api.response.UserInRoomInfoResponse;
import com.talvetra.vchat.app.common.base.BaseUIActivity;
import com.talvetra.vchat.bb.common.base.net.ResponseCallback;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.app.common.event.RedPointEvent;
import com.talvetra.vchat.app.common.event.RedPointType;
import com.talvetra.vchat.bb.common.presenter.SettingPresenter;
import com.talvetra.vchat.bb.common.presenter.SettingsView;
import com.talvetra.vchat.bb.common.service.ServiceManager;
import com.talvetra.vchat.chat.common.util.DialogSortManager;
import com.talvetra.vchat.chat.common.util.DialogSortTaskRunnable;
import com.talvetra.vchat.settings.AppConfigView;
import com.talvetra.vchat.settings.LocationView;
import com.talvetra.vchat.feed.fragment.HomeFeedFragment;
import com.talvetra.vchat.feed.helper.FeedHelper;
import com.talvetra.vchat.framework.event.EventBusUtil;
import com.talvetra.vchat.framework.log.VLog;
import com.talvetra.vchat.framework.util.PreferenceCache;
import com.talvetra.vchat.match.fragment.HomeMatchingContainerFragment;
import com.talvetra.vchat.module_im.RedPointManager;
import com.talvetra.vchat.module_im.lovematch.LoveMatchManager;
import com.talvetra.vchat.module_im.lovematch.LoveMatchProvider;
import com.talvetra.vchat.module_im.lovematch.presenter.LoveMatchView;
import com.talvetra.vchat.module_im.versionupdate.VersionUpdater;
import com.talvetra.vchat.module_room.RoomActionListener;
import com.talvetra.vchat.module_room.api.response.RoomRecommendResponse;
import com.talvetra.vchat.module_room.home.fragment.HomeRoomRootFragment;
import com.talvetra.vchat.module_room.view.MusicSearchView;
import com.talvetra.vchat.module_room.view.RoomRecommendView;
import com.talvetra.vchat.room.api.RoomServiceRouter;
import com.talvetra.vchat.room.api.event.RoomEmptyEvent;
import com.talvetra.vchat.pushsetting.SettingSidebarAdapter;
import com.talvetra.vchat.util.IntervalTimeUtil;
import com.talvetra.vchat.widget.spamalert.YoungModePopup;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import java.util.List;
import kotlin.Unit;

public class HomeActivity extends BaseUIActivity implements EventListener2,
        AppConfigView, LocationView, SettingsView,
        LoveMatchProvider, LoveMatchView, RoomActionListener,
        MusicSearchView, RoomRecommendView, IntervalTimeUtil.IntervalListener {
    public static ChangeQuickRedirect changeQuickRedirect;

    private static boolean firstLaunch = true;

    private SettingPresenter settingPresenter;
    private LoveMatchManager loveMatchManager;
    private AdController adController;
    private YoungModePopup customDialog;
    private ShowYoungModeDialogSortTaskRunnable youngModeDialogTask;
    private HomeActivity.YoungModeDialogRunnable youngModeDialogRunnable;
    private boolean likeRedPointRegistered;
    private boolean feedTabHandled;
    private boolean sonicSwipeCardHandled;
    private boolean matchUserPageHandled;
    private boolean roomListTabHandled;
    private boolean findFriendTabHandled;
    private String pendingGotoAction;
    private SettingSidebarAdapter guideHelper;
    public HomeTabManager tabManager;
    private ConstraintLayout rootLayout;
    private FrameLayout bottomMenu;
    private View bottomMenuBlank;
    private ViewStub viewStub;
    private ViewStub extraViewStub;
    private ConstraintLayout newHomeLayout;
    private ConstraintLayout matchLayout;
    private DrawerLayout drawerLayout;
    private ExpandableListView expandableList;
    private TextView goodNumText;
    private View drawerArrow;
    private TextView userIdText;
    private VersionUpdater versionUpdateHelper;
    private int feedTabIndex = -1;
    public int currentIndex = 0;
    private String pendingTabType = "";
    boolean initialized;

    private void fadeInAndHideLoading() {

        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13594, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        // Fades the bottom menu from transparent to opaque over 500 ms.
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

                // Made visible at animation start so the fade is actually seen.
                bottomMenu.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {

                if (PatchProxy.proxy(new Object[]{animator}, this, changeQuickRedirect, false, 13734, new Class[]{Animator.class}, Void.TYPE).isSupported) {
                    return;
                }
                // The blank placeholder is removed only once the fade has finished, so the bottom
                // area is never left empty mid-animation.
                bottomMenuBlank.setVisibility(View.GONE);
            }
        });
        animatorSet.start();
    }

    private void loadSidebarSettings() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13595, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Failure is ignored, leaving the sidebar items unchanged.
        this.settingPresenter.loadSidebar(this, new ResponseCallback<SettingSidebarResponse>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onSuccess(VchatResponse<SettingSidebarResponse> vchatResponse) {
                if (PatchProxy.proxy(new Object[]{vchatResponse}, this, changeQuickRedirect, false, 13735, new Class[]{VchatResponse.class}, Void.TYPE).isSupported) {
                    return;
                }
                // Assumes a successful response always carries data.
                HomeActivity.this.guideHelper.setItems(vchatResponse.getData().getElementGroups());
            }

            @Override
            public void onFailure(String errorMsg) {
            }
        });
    }

    @Override
    public LoveMatchManager getLoveMatchManager() {
        return loveMatchManager;
    }

    // Runs the jump action that was requested before the window got focus.
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (PatchProxy.proxy(new Object[]{new Byte(hasFocus ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 13596, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        super.onWindowFocusChanged(hasFocus);
        // Each branch is guarded by its own handled flag, so a repeated action of the same kind is
        // ignored for the lifetime of this activity even if pendingGotoAction is set again.
        if ("goto_feed".equals(pendingGotoAction)) {
            if (!feedTabHandled) {
                refreshFeedTab();
            }
            feedTabHandled = true;
        } else if ("goto_sonic_swipe_card".equals(pendingGotoAction)) {
            if (!sonicSwipeCardHandled) {
                HomeMatchingContainerFragment.Companion.showSonicSwipeCard();
                sonicSwipeCardHandled = true;
            }
        } else if ("goto_match_user_page".equals(pendingGotoAction)) {
            if (!matchUserPageHandled) {
                HomeMatchingContainerFragment.Companion.showMatchUserPage();
                matchUserPageHandled = true;
            }
        } else if ("goto_room_list_tab".equals(pendingGotoAction)) {
            if (!roomListTabHandled) {
                VLog.d("pushk", "homeTabType=onWindowFocusChanged" + pendingTabType);
                HomeTabSwitcher.INSTANCE.switchTabByIndexAddParam(this, getHomeTabManager(), currentIndex, Boolean.valueOf(true),
                        pendingTabType, -1);
                roomListTabHandled = true;
                // The tab type is consumed once it has been passed to the switcher, so a later
                // switch does not reuse a stale value.
                pendingTabType = "";
            }
        } else if ("goto_home_tab_find_friend_recommend".equals(pendingGotoAction)) {
            if (!findFriendTabHandled) {
                refreshNewHomeTab();
            }
            findFriendTabHandled = true;
        }
        // Runs on every focus change, including focus loss, whatever the pending action was.
        checkPendingTasks();
        // Cleared after every focus change, so each goto action runs at most on the first focus
        // gain after it was set; later focus changes fall through every branch.
        pendingGotoAction = "";
        // The like red point check is registered only once per activity instance, on the first
        // focus change.
        if (!likeRedPointRegistered) {
            RedPointManager.INSTANCE.checkRedPoint(RedPointType.USER_CENTER_INFO_LIKE.getType(),
                    result -> onLikeRedPointChecked(result), value -> postLikeRedPoint(value));
            likeRedPointRegistered = true;
        }
    }

    /**
     * Returns null as the Unit value expected by the Kotlin callback; the result is not used.
     */
    private static Unit postLikeRedPoint(String value) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{value}, null, changeQuickRedirect, true, 13607, new Class[]{String.class}, Unit.class);
        if (proxyResult.isSupported) {
            return (Unit) proxyResult.result;
        }
        EventBusUtil.postEvent(new RedPointEvent(RedPointType.USER_CENTER_INFO_LIKE, value));
        return null;
    }

    private void refreshCurrentTab() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13597, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // No refresh happens until a current tab type is known; tab types other than match, room
        // and feed are left as they are.
        if (getHomeTabManager().getCurrentTabType() != null) {
            if (HomeTabManager.HomeTabEnumValue.MATCH.getTypeValue().equals(getHomeTabManager().getCurrentTabType())) {
                HomeMatchingContainerFragment fragment = HomeTabSwitcher.INSTANCE.getMatchFragment();
                // The match tab refresh can be switched off by cloud config, and a fragment that
                // is not yet created is skipped.
                if (!VchatCloundConfig.INSTANCE.isMatchRefreshDisabled() && fragment != null) {
                    fragment.refresh();
                }
            } else if (HomeTabManager.HomeTabEnumValue.ROOM.getTypeValue().equals(getHomeTabManager().getCurrentTabType())) {
                HomeRoomRootFragment fragment = HomeTabSwitcher.INSTANCE.getRoomFragment();
                if (fragment != null) {
                    fragment.refresh();
                    // Rooms are reloaded only after the fragment refresh and only when the
                    // fragment reports it needs it.
                    if (fragment.needsRoomReload()) {
                        RoomServiceRouter.reloadRooms();
                    }
                }
            } else if (HomeTabManager.HomeTabEnumValue.FEED.getTypeValue().equals(getHomeTabManager().getCurrentTabType())) {
                HomeFeedFragment fragment = HomeTabSwitcher.INSTANCE.getFeedFragment();
                if (fragment != null) {
                    fragment.refresh();
                    FeedHelper.INSTANCE.onTabRefresh();
                }
            }
        }
    }

    /**
     * Receivers are registered and unregistered on the application context rather than the
     * activity, so registerReceiver and unregisterReceiver must stay paired through these
     * overrides or unregistering throws for an unknown receiver.
     */
    @Override
    public void unregisterReceiver(BroadcastReceiver receiver) {
        if (PatchProxy.proxy(new Object[]{receiver}, this, changeQuickRedirect, false, 13598, new Class[]{BroadcastReceiver.class}, Void.TYPE).isSupported) {
            return;
        }
        GlobalState.INSTANCE.getAppContext().unregisterReceiver(receiver);
    }

    @Override
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{receiver, filter}, this, changeQuickRedirect, false, 13599, new Class[]{BroadcastReceiver.class, IntentFilter.class}, Intent.class);
        if (proxyResult.isSupported) {
            return (Intent) proxyResult.result;
        }
        return GlobalState.INSTANCE.getAppContext().registerReceiver(receiver, filter);
    }

    @Override
    public void showVersionUpdate(AppConfigResponse.VersionUpdateConfig config) {
        if (PatchProxy.proxy(new Object[]{config}, this, changeQuickRedirect, false, 13600, new Class[]{AppConfigResponse.VersionUpdateConfig.class}, Void.TYPE).isSupported) {
            return;
        }

        if (config != null) {
            // Defaults to 2 so that a missing or unparsable type falls into the rate-limited
            // branch below; only an explicit "1" bypasses the window check.
            int type = 2;
            if (config.type != null) {
                try {
                    // A non-numeric type throws NumberFormatException, which is caught and
                    // printed, leaving type at its default of 2.
                    type = Integer.parseInt(config.type);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // 类型不为1时，同一个20小时的时间段内只提示一次
            if (type != 1) {
                // Reads 0 when the key was never written, which lands in window 0 and so never
                // matches the current window; the first check always proceeds to the dialog.
                long lastCheckDate = (Long) PreferenceCache.getInstance().get("sp_key_update_version_date", 0L);
                long current = System.currentTimeMillis();
                // Dividing both times by 72000000 ms (20 hours) buckets them into fixed 20-hour
                // windows counted from the epoch, so the dialog is skipped only when both fall in
                // the same window. For example 100000000 and 140000000 both give 1 and the dialog
                // is skipped, while 150000000 gives 2 and it shows. Two checks an hour apart can
                // still land in different windows, so "once per 20 hours" is per window, not a
                // rolling interval.
                if (lastCheckDate / 72000000L == current / 72000000L) {
                    return;
                }
            }
            // The updater is created lazily once and reused for later calls on this activity.
            if (null == this.versionUpdateHelper) {
                this.versionUpdateHelper = new VersionUpdater();
            }
            this.versionUpdateHelper.showUpdateDialog(this, config);
        }

    }

    @Override
    public void requestLocationUpdate(int count) {
        if (PatchProxy.proxy(new Object[]{new Integer(count)}, this, changeQuickRedirect, false, 13601, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        startLocationLoop(count);
    }

    @Override
    public void showTags(List<String> data) {
        if (PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 13602, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        }
        RoomServiceRouter.updateRoomIds(data);
    }

    @Override
    public void onEvent(String name, Object data) {
        if (PatchProxy.proxy(new Object[]{name, data}, this, changeQuickRedirect, false, 13603, new Class[]{String.class, Object.class}, Void.TYPE).isSupported) {
            return;
        }
        if ("event_refresh_im_token".equals(name)) {
            initAppState();
        }
    }

    @Override
    public void onRoomEmpty() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13605, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        EventBusUtil.postEvent(new RoomEmptyEvent());
    }

    @Override
    public void onLocationUpdated(VchatResponse<LocationUpdateResponse> response) {
        if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 13606, new Class[]{VchatResponse.class}, Void.TYPE).isSupported) {
            return;
        }

        // A null response is ignored; any error code other than 406 and 407 is also ignored.
        if (response == null) {
            return;
        }

        // 406 and 407 both open the young mode screen in mode 1 and differ only in the type extra
        // (2 and 1). Title and content are added only when the response carries data.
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

    private LocationView self() {
        return this;
    }

    private static Unit onLikeRedPointChecked(Boolean result) {
        return null;
    }

    private static void onEmptyLongClick(View v) {
    }

    private static void onEmptyClick(View v) {
    }

    @Override
    public void onRecommendLoaded(int refreshType, VchatResponse<RoomRecommendResponse> response) {
    }

    @Override
    public void showToggleResult(VchatResponse<Object> response) {
    }

    @Override
    public void showMessage(String msg) {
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
    public void showOperationResult(VchatResponse<Object> response) {
    }

    @Override
    public void netDisconnect() {
    }

    public boolean shouldSkip() {
        return false;
    }

    @Override
    public int onBindContentLayout() {
        return 0;
    }

    @Override
    public void onMatchStarted() {
    }

    @Override
    public void onMatchStopped() {
    }

    @Override
    public void onMatchSucceeded() {
    }

    @Override
    public void onMatchFailed() {
    }

    @Override
    public void onMusicSearchCleared() {
    }

    /**
     * Dialog queue task that shows the young mode popup at the priority it is given. It holds the
     * activity until release() is called, which the owning runnable does before replacing it.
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
            // Does nothing while a soul match is in progress, and also when the popup is already
            // showing.
            if (ServiceManager.soulMatchHelperService != null && ServiceManager.soulMatchHelperService.isInMatching()) {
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
                // When the popup is dismissed the task cancels itself, which lets the dialog queue
                // move on.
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

        @Override
        public boolean shouldRepeat() {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13748, new Class[0], Boolean.TYPE);
            if (proxyResult.isSupported) {
                return (Boolean) proxyResult.result;
            }
            // The task reports it should repeat for as long as the popup stays on screen.
            return this.activity != null && this.activity.customDialog != null && this.activity.customDialog.isShowing();
        }

        /**
         * Drops the activity reference so a task still in the queue cannot keep the activity
         * alive; after this every method above becomes a no-op.
         */
        public void release() {
            activity = null;
        }
    }

    /**
     * Builds the young mode popup and queues it through DialogSortManager. It does nothing if the
     * activity is gone, has no root layout, or is finishing or destroyed.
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
            if (activity2 != null && activity2.rootLayout != null && !this.activity.isFinishing() && !this.activity.isDestroyed()) {
                // Reads the config without a null check; a released runnable would already have
                // returned because activity is null.
                this.activity.customDialog = new YoungModePopup(this.activity, this.youngModeConfig.headimg, this.youngModeConfig.title);
                // Any earlier task is removed from the queue and released before the new one
                // replaces it, so at most one young mode task is queued per activity.
                if (this.activity.youngModeDialogTask != null) {
                    DialogSortManager.getInstance().remove(this.activity.youngModeDialogTask);
                    this.activity.youngModeDialogTask.release();
                }
                // Queued at priority 104.
                this.activity.youngModeDialogTask = new ShowYoungModeDialogSortTaskRunnable(this.activity, 104);
                DialogSortManager.getInstance().enqueue(this.activity.youngModeDialogTask);
                // Releases its own references after a successful run, so running it a second time
                // does nothing.
                release();
            }
        }

        public void release() {
            this.activity = null;
            this.youngModeConfig = null;
        }
    }
}
