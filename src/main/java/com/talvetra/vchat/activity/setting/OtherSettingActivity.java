/*
 * Runs a settings screen built on an expandable list of setting rows, sending each row tap by its
 * action to another screen, a local switch, or a SettingPresenter request. Server replies come
 * back through the SettingsView callbacks, which write the new values into the shared SettingItems
 * singleton and then refresh the adapter so the rows redraw. initData creates the presenters,
 * onBindView looks up the list, and initEvent attaches the presenters, starts the loads and builds
 * the list, so the three must run in that order. The screen also clears the cache, checks for app
 * updates, shows a debug floating window, and logs out; with several stored accounts it logs each
 * of the others out in turn before the current one.
 */
package com.talvetra.vchat.activity.setting;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ExpandableListView;

import com.google.gson.reflect.TypeToken;
import com.talvetra.vchat.R;
import com.talvetra.vchat.activity.YoungModeActivity;
import com.talvetra.vchat.api.request.LogoutRequest;
import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.app.common.VchatCloundConfig;
import com.talvetra.vchat.app.common.api.response.AppConfigResponse;
import com.talvetra.vchat.app.common.api.response.CompanionFettleResponse;
import com.talvetra.vchat.app.common.api.response.LogoutResponse;
import com.talvetra.vchat.app.common.api.response.PushSettingInfo;
import com.talvetra.vchat.app.common.api.response.PushSettingItemInfo;
import com.talvetra.vchat.app.common.api.response.SetCompanionFettleResponse;
import com.talvetra.vchat.app.common.api.response.SettingCommonSwitchResponse;
import com.talvetra.vchat.app.common.api.response.SettingRoomFettleResponse;
import com.talvetra.vchat.app.common.api.response.UserInRoomInfoResponse;
import com.talvetra.vchat.app.common.base.BaseUIActivity;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.dialog.CommonConfirmDialog;
import com.talvetra.vchat.app.common.event.TextEvent2;
import com.talvetra.vchat.bb.common.presenter.SettingPresenter;
import com.talvetra.vchat.bb.common.presenter.SettingsView;
import com.talvetra.vchat.chat.common.util.NetUtil2;
import com.talvetra.vchat.framework.event.EventBusUtil;
import com.talvetra.vchat.framework.util.GsonUtils;
import com.talvetra.vchat.framework.util.PreferenceCache;
import com.talvetra.vchat.framework.util.ToastUtil;
import com.talvetra.vchat.flutterbridge.FlutterBridge;
import com.talvetra.vchat.module_im.versionupdate.VersionUpdater;
import com.talvetra.vchat.presenter.AppVersionUpdatePresenter;
import com.talvetra.vchat.presenter.LogoutPresenter;
import com.talvetra.vchat.pushsetting.PushSettingAdapter3;
import com.talvetra.vchat.room.api.RoomServiceRouter;
import com.talvetra.vchat.roomlink.room.RoomStateManager;
import com.talvetra.vchat.satistics.log.GiftWallLogger;
import com.talvetra.vchat.satistics.log.SettingGuardLogger;
import com.talvetra.vchat.settings.AppConfigView;
import com.talvetra.vchat.settings.LogoutView;
import com.talvetra.vchat.storage.AccountSwitcher;
import com.talvetra.vchat.util.CacheManager;
import com.talvetra.vchat.util.DoubleClickInterceptor;
import com.talvetra.vchat.web.activity.WebviewX5Activity;
import com.meldatra.easyfloat.EasyFloat;
import com.meldatra.easyfloat.enums.ShowPattern;
import com.meldatra.easyfloat.enums.SidePattern;
import com.meldatra.login.api.AccountHelper;

import io.flutter.plugin.common.MethodChannel;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OtherSettingActivity extends BaseUIActivity implements LogoutView, AppConfigView, SettingsView {
    private ExpandableListView settingList;
    private PushSettingAdapter3 pushAdapter;
    private VersionUpdater versionUpdater;
    /**
     * Queue of stored account ids other than the current user, filled in onLogoutConfirmed. The
     * showToast callback walks it in order so the other accounts log out one at a time.
     */
    private List<String> otherAccountIds = new ArrayList<>();

    /**
     * Uses settingList, so onBindView must already have looked it up. The adapter's listener and
     * the child click listener both lead to handleSettingAction, so a row action is handled the
     * same way from either path.
     */
    private void initSettingList() {
        settingList.setVisibility(View.VISIBLE);
        findViewById(R.id.setting_logout_tv).setOnClickListener(v -> onLogoutClick(v));
        pushAdapter = new PushSettingAdapter3();
        pushAdapter.setListener(settingItem -> handleSettingAction(settingItem));
        pushAdapter.bindListView(settingList);
        settingList.setGroupIndicator(null);
        settingList.setChildIndicator(null);
        settingList.setAdapter(pushAdapter);
        // Reads the list data from SettingItems, the same singleton the presenter callbacks write
        // to. That shared state is what lets notifyDataSetChanged show their updates.
        List<PushSettingInfo> settings = SettingItems.INSTANCE.getCacheSettings();
        // The notification red point is only considered while system notifications are off for
        // this app.
        final boolean isNotificationEnabled = NetUtil2.areNotificationsEnabled(this);
        if (!isNotificationEnabled) {
            // The key ends in the current user id, so each account keeps its own red-point choice.
            Boolean redPointEnabled = PreferenceCache.getInstance().getJson("sp_key_4_setting_red_point_config" + AccountHelper.getSelfUserId(), Boolean.class);
            // A null value means nothing was stored yet, and it shows the point the same as an
            // explicit true. ACTION_NOTIFICATION stores false, which stops the point from coming
            // back for this user.
            if (redPointEnabled == null || redPointEnabled) {
                SettingItems.INSTANCE.setNotificationRedPoint(true);
            }
        }
        // Items are set after the red-point flag, so the first draw already includes it.
        pushAdapter.setItems(settings);
        settingList.setOnChildClickListener((parent, view, groupPosition, childPosition, id) -> onChildClick(parent, view, groupPosition, childPosition, id));
    }

    private void onLogoutClick(View v) {
        // A second tap that DoubleClickInterceptor treats as too fast is dropped, so only one
        // logout flow starts.
        if (!DoubleClickInterceptor.isNoDoubleClick(v)) { return; }
        requestLogout();
    }

    /**
     * Returning true tells ExpandableListView the child click was consumed, even when pushAdapter
     * is null and nothing ran.
     */
    private boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        if (pushAdapter != null) {
            handleSettingAction(pushAdapter.getChildItem(groupPosition, childPosition));
        }
        return true;
    }

    /**
     * A null item or a null action does nothing. For the server-backed switches, enable is the
     * row's current value, with "1" meaning on. The request sends the opposite state, and the
     * matching callback flips the row only after the reply.
     */
    private void handleSettingAction(PushSettingItemInfo settingItem) {
        if (settingItem == null) { return; }
        if (settingItem.getChildSettingAction() == null) { return; }
        // Switch rows that need the network show a toast when offline and send nothing. A row
        // whose enable is empty is also ignored.
        switch (settingItem.getChildSettingAction()) {
            case ACTION_NOTIFICATION:
                SettingItems.INSTANCE.setNotificationRedPoint(false);
                PreferenceCache.getInstance().putJson("sp_key_4_setting_red_point_config" + AccountHelper.getSelfUserId(), false);
                openPushSettings();
                break;
            case ACTION_ACCOUNT:
                SettingItems.INSTANCE.setAccompanyRankRedPoint(false);
                if (pushAdapter != null) { pushAdapter.notifyDataSetChanged(); }
                openAccount();
                break;
            case ACTION_BLACK_LIST:
                openBlackList();
                break;
            case ACTION_PLATFORM:
                openPlatformRules();
                break;
            case ACTION_FEED_BACK:
                openFeedback();
                break;
            case ACTION_ABOUT:
                startActivity(AboutActivity.class); //打开关于界面
                break;
            case ACTION_CLEAR_CACHE:
                clearCache();//清空缓存
                break;
            case ACTION_CHECK_VERISON:
                checkVersion();
                break;
            case ACTION_DEBUG_MODE:
                showFloatingDebugWindow();
                break;
            case ACTION_YOUNG_MODE:
                YoungModeActivity.start(this, 0);
                break;
            case ACTION_ENTER_ROOM:
                // The stored room-effect flag is the inverse of the row value (see initEvent).
                // Example: the row shows "1" because the effect is off; isChecked becomes false,
                // so the effect is set to enabled.
                boolean isChecked = !"1".equals(settingItem.getEnable());
                VchatCloundConfig.INSTANCE.setRoomEffectEnabled(!isChecked);
                break;
            case ACTION_SELF_IN_ROOM:
                // Offline taps only show the network toast, and the row keeps its value because no
                // callback runs.
                if (DeviceInfo.INSTANCE.isNetworkAvailable()) {
                    String itemEnable = settingItem.getEnable();
                    if (!TextUtils.isEmpty(itemEnable)) {
                        // Sends the current value, "1" or "0", with anything other than "1" sent
                        // as "0". showRoomFettleUpdate flips the row when the reply is ok.
                        settingPresenter.loadRoomFettleById("1".equals(itemEnable) ? "1" : "0");
                    }
                } else {
                    ToastUtil.show("请检查你的网络");
                }
                break;
            case ACTION_SHOW_ACCOMPANY:
                if (DeviceInfo.INSTANCE.isNetworkAvailable()) {
                    String itemEnable = settingItem.getEnable();
                    if (!TextUtils.isEmpty(itemEnable)) {
                        // Maps the current value to a request status: "1" (on) sends 2, and any
                        // other value sends 1.
                        int status = "1".equals(itemEnable) ? 2 : 1;
                        settingPresenter.submitCompanionFettle(status);
                    }
                } else {
                    ToastUtil.show("请检查你的网络");
                }
                break;
            case ACTION_SHOW_GUAR_DRANK:
                if (DeviceInfo.INSTANCE.isNetworkAvailable()) {
                    String itemEnable = settingItem.getEnable();
                    if (!TextUtils.isEmpty(itemEnable)) {
                        // The logged value is the target state: "1" when the row is currently off,
                        // "0" when it is on. The submitted status uses the same 2/1 mapping as the
                        // accompany row.
                        String stringStringHashMap = !"1".equals(itemEnable) ? "1" : "0";
                        SettingGuardLogger.INSTANCE.logSetupSettingGuard(stringStringHashMap);
                        settingPresenter.submitGuardRank("1".equals(itemEnable) ? 2 : 1);
                    }
                } else {
                    ToastUtil.show("请检查你的网络");
                }
                break;
            case ACTION_SHOW_MY_RANK:
                if (DeviceInfo.INSTANCE.isNetworkAvailable()) {
                    String itemEnable = settingItem.getEnable();
                    if (!TextUtils.isEmpty(itemEnable)) {
                        // Same 2/1 mapping; showCommonResult flips the my-rank row after the
                        // reply.
                        settingPresenter.submitRank("1".equals(itemEnable) ? 2 : 1);
                    }
                } else {
                    ToastUtil.show("请检查你的网络");
                }
                break;
            case ACTION_SHOW_MY_CHARM:
                if (DeviceInfo.INSTANCE.isNetworkAvailable()) {
                    String itemEnable = settingItem.getEnable();
                    if (!TextUtils.isEmpty(itemEnable)) {
                        // Same 2/1 mapping; showToggleResult flips the charm row after the reply.
                        settingPresenter.submitCharm("1".equals(itemEnable) ? 2 : 1);
                    }
                } else {
                    ToastUtil.show("请检查你的网络");
                }
                break;
            case ACTION_SHOW_GIF_WALL:
                if (DeviceInfo.INSTANCE.isNetworkAvailable()) {
                    String itemEnable = settingItem.getEnable();
                    if (!TextUtils.isEmpty(itemEnable)) {
                        String stringStringHashMap = !"1".equals(itemEnable) ? "1" : "0";
                        GiftWallLogger.INSTANCE.logGiftWallSwitchClick(stringStringHashMap);
                        // Logs the target state the same way as the guard row, then submits.
                        // showResult flips the gift wall row after the reply.
                        settingPresenter.submitStatus("1".equals(itemEnable) ? 2 : 1);
                    }
                } else {
                    ToastUtil.show("请检查你的网络");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Only creates the presenters and the request. They are attached to this view in initEvent,
     * which relies on them being non-null.
     */
    @Override
    public void initData() {
        logoutPresenter = new LogoutPresenter();
        logoutRequest = new LogoutRequest();
        settingPresenter = new SettingPresenter();
        versionUpdatePresenter = new AppVersionUpdatePresenter();
    }

    @Override
    public void onBindView() {
        super.onBindView();
        settingList = findViewById(R.id.elv_push_list);
    }

    /**
     * Attaches the presenters before starting the loads, so their replies can reach this view's
     * callbacks.
     */
    @Override
    public void initEvent() {
        showCommonTitleDesc("", true);
        showCommonTitleBottomLine(false);
        logoutPresenter.setView(this);
        versionUpdatePresenter.attachView(this);
        settingPresenter.attachView(this);
        // Three independent loads run here, and their replies arrive in showRoomFettle,
        // showCompanionFettle and showCommonSwitch.
        settingPresenter.loadRoomFettle();
        settingPresenter.loadCompanionFettle();
        settingPresenter.loadCommonSwitches();
        boolean roomEffectEnable = VchatCloundConfig.INSTANCE.isRoomEffectEnabled();
        // The row stores the inverse of the effect flag: effect on gives "0", effect off gives
        // "1".
        SettingItems.INSTANCE.setEnterRoomTipEnable(roomEffectEnable ? "0" : "1");
        // pushAdapter is assigned only in initSettingList below, so this check skips the refresh
        // when no list has been built yet.
        if (pushAdapter != null) { pushAdapter.notifyDataSetChanged(); }
        settingPresenter.syncDoNotDisturb();
        initSettingList();
    }

    /**
     * Does nothing while a floating window is already shown. Otherwise the window is built only
     * when RoomServiceRouter.tryShowFloatingWindow returns true.
     */
    private void showFloatingDebugWindow() {
        if (EasyFloat.appFloatIsShow()) { //悬浮窗已经展示
            return;
        }
        if (RoomServiceRouter.tryShowFloatingWindow(this, "")) {
            // The window stays visible across pages, can be dragged, and starts centred
            // vertically. Its root view opens the settings activity through bindFloatView.
            EasyFloat.with(this)
                    .setLayout(R.layout.float_app, view -> bindFloatView(view))
                    .setShowPattern(ShowPattern.ALL_TIME)
                    .setSidePattern(SidePattern.RESULT_HORIZONTAL)
                    .setDragEnable(true)
                    .setGravity(Gravity.CENTER_VERTICAL)
                    .show();
        }
    }

    private void bindFloatView(View view) {
        view.setOnClickListener(v -> openMagicSettings(v));
    }

    private void openMagicSettings(View v) {
        try {
            Intent intent = new Intent();
            // The target is named by a class-name string with getContext() as the package context,
            // so the compiler cannot check it.
            intent.setComponent(new ComponentName(getContext(), "com.talvetra.vchat.magic.MagicSettingActivity"));
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace(); //类名填错时会报这个错
        }
    }

    @Override
    public int onBindContentLayout() {
        return R.layout.activity_other_setting;
    }

    @Override
    public void initBundleParms(Bundle param) {
    }

    @Override
    public void netDisconnect() {
    }

    /**
     * Runs on every return to the screen, so changes made elsewhere, such as turning young mode on
     * or off, show up without reloading the list.
     */
    @Override
    public void onResume() {
        super.onResume();
        RoomServiceRouter.attachFloatingWindow(this);
        // Maps the young-mode state to the row value: active gives "1", inactive gives "0".
        SettingItems.INSTANCE.setYoungModeEnable(VchatCloundConfig.INSTANCE.isYoungModeActive() ? "1" : "0");
        if (pushAdapter != null) { pushAdapter.notifyDataSetChanged(); }
    }

    void openPushSettings() {
        startActivity(PushSettingActivity.class);
    }

    void openBlackList() {
        startActivity(BlackListActivity.class);
    }

    void openFeedback() {
        startActivity(FeedbackActivity.class);
    }

    /**
     * Any reply arrives in showVersionUpdate.
     */
    void checkVersion() {
        versionUpdatePresenter.fetchAppConfig("");
    }

    /**
     * Opens the rules page in the in-app web view, passing the title, a flag that shows the title,
     * and the page address as bundle extras.
     */
    void openPlatformRules() {
        Bundle b = new Bundle();
        b.putString("bundle_key_4_web_title", "平台行为规范");
        b.putBoolean("bundle_key_4_web_title_need", true);
        b.putString("bundle_key_4_web_url", "https://www.platform.example/static/h5/rule.htm");
        startActivity(WebviewX5Activity.class, b);
        overridePendingTransition(R.anim.bbc_push_left_in, R.anim.bbc_push_left_out);
    }

    /**
     * Shows the loading indicator, then deletes the cache off the main thread. Each terminal path
     * (value, error, completion) dismisses the indicator, so it is not left on screen if clearing
     * throws.
     */
    void clearCache() {
        Observable<String> observable = Observable.create(emitter -> clearCacheOnSubscribe(emitter));

        DisposableObserver<String> disposableObserver = new DisposableObserver<String>() {
            @Override
            public void onNext(String s) {
                showToast(s);
            }

            public void showToast(String msg) {
                vchatLoadingDismiss();
                ToastUtil.show(msg);
            }

            @Override
            public void onError(Throwable e) {
                vchatLoadingDismiss();
            }

            @Override
            public void onComplete() {
                vchatLoadingDismiss();
            }
        };
        vchatLoadingShow();
        // Subscribing on the io scheduler moves the deletion off the UI thread. Observing on the
        // main thread makes the toast and the dismiss safe to run.
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(disposableObserver);
        // Keeps the subscription in the composite so it can be disposed as a group.
        disposables.add(disposableObserver);
    }

    /**
     * Emits one value and then completes. An exception from clearAllCache is passed by
     * Observable.create to the observer's onError.
     */
    private void clearCacheOnSubscribe(ObservableEmitter<String> emitter) throws Exception {
        CacheManager cacheManager = CacheManager.getInstance();
        cacheManager.clearAllCache();
        emitter.onNext("");
        emitter.onComplete();
    }

    /**
     * Set when logout is started while young mode is active. doLogout reads it to choose the
     * request reason.
     */
    private Boolean youngModeLogout = false;

    /**
     * While young mode is active, the young-mode screen opens for a result first and the confirm
     * dialog is deferred. onActivityResult brings it back only for request code 0 with RESULT_OK.
     */
    void requestLogout() {
        if (VchatCloundConfig.INSTANCE.isYoungModeActive()) {
            youngModeLogout = true;
            YoungModeActivity.startForResult(this, 1, 0, 0);
            return;
        }
        showLogoutConfirm();
    }

    private void showLogoutConfirm() {
        youngModeLogout = false;
        // Dismisses any dialog still open under the saved tag before showing a new one, so
        // repeated calls never stack dialogs. The new tag is kept for onDestroy.
        CommonConfirmDialog.dismiss(getSupportFragmentManager(), logoutDialog);
        logoutDialog = CommonConfirmDialog.showAndGetTag(getSupportFragmentManager(), "logoutTips", "", "确定退出登录吗？", null, v -> onLogoutConfirmed(v));
    }

    /**
     * Example: the stored accounts are A (current), B and C. otherAccountIds becomes [B, C] and B
     * logs out first, and showToast then chains to C and finally to doLogout. With one account, or
     * none besides the current user, it goes straight to doLogout.
     */
    private void onLogoutConfirmed(View v) {
        Type type = new TypeToken<List<Map<String, Object>>>() {
        }.getType();
        // AccountSwitcher.getCurrentAccount() is parsed as a JSON list of maps with Gson. A null
        // result falls through to a plain logout.
        List<Map<String, Object>> accounts = (List<Map<String, Object>>) GsonUtils.fromJson(AccountSwitcher.getCurrentAccount(), type);
        if (accounts != null && accounts.size() > 1) {
            // Cleared on each confirmation so ids from an earlier attempt are not logged out
            // again.
            otherAccountIds.clear();
            for (int i = 0; i < accounts.size(); i++) {
                String userId = (String) accounts.get(i).get("userId");
                // Entries with no userId, and the current user, are skipped; the current user is
                // logged out last, by doLogout.
                if (userId != null && !userId.equals(AccountHelper.getSelfUserId())) {
                    otherAccountIds.add(userId);
                }
            }
            if (otherAccountIds.size() > 0) {
                logoutPresenter.logoutByAccount(otherAccountIds.get(0));
            } else {
                doLogout();
            }
        } else {
            doLogout();
        }
    }

    void openAccount() {
        startActivity(AccountActivity.class);
    }

    /**
     * Only request code 0 with RESULT_OK reopens the logout confirmation. Any other result leaves
     * the user logged in.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            showLogoutConfirm();
        }
    }

    /**
     * Recreates the request if it is null, then sets the reason from youngModeLogout before asking
     * the presenter to log out. The reply arrives in onLogout.
     */
    private void doLogout() {
        if (logoutRequest == null) { logoutRequest = new LogoutRequest(); }
        if (youngModeLogout) {
            logoutRequest.reason = "YoungModeLogout";
        } else {
            logoutRequest.reason = "selfLogout";
        }
        logoutPresenter.logout(logoutRequest);
    }

    /**
     * 某个账号退出后，继续退出下一个账号，全部退出后再退出当前登录
     *
     * @param userId
     */
    @Override
    public void showToast(String userId) {
        // Example: with the queue [B, C], the callback for B finds index 0, which is below 1, so C
        // is logged out next. The callback for C finds index 1, which is not below 1, so doLogout
        // runs. An id missing from the queue (index -1) also goes to doLogout.
        int index = otherAccountIds.indexOf(userId);
        if (index != -1 && index < otherAccountIds.size() - 1) {
            logoutPresenter.logoutByAccount(otherAccountIds.get(index + 1));
        } else {
            doLogout();
        }
    }

    /**
     * 通知 Flutter 账号变更，并恢复为当前登录的账号
     *
     * @param userId
     */
    @Override
    public void onLogoutError(String userId) {
        // The current user id is read before the notification, and it is restored through
        // AccountSwitcher after the Flutter call. The Flutter result callbacks are left empty, so
        // the restore does not wait for any Flutter reply.
        String currentUserId = AccountHelper.getSelfUserId();
        HashMap<String, Object> params = new HashMap<>();
        params.put("event", FlutterBridge.accountChangeNotification);
        HashMap<String, String> userMap = new HashMap<>();
        userMap.put("userId", userId);
        params.put("params", userMap);
        FlutterBridge.handleNativeNotification(params, new MethodChannel.Result() {
            @Override
            public void success(Object o) {

            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {

            }

            @Override
            public void notImplemented() {

            }
        });

        AccountSwitcher.setAccount(currentUserId);
    }

    @Override
    public void onLogout(VchatResponse<LogoutResponse> logoutResponse) {
        // A null response is ignored. An ec of 0 clears the room state, cancels the account
        // logoff, goes to login and posts a "logout" event. Any other ec shows the server message
        // if one is present.
        if (logoutResponse != null) {
            if (logoutResponse.getEc() == 0) {
                RoomServiceRouter.resetRoomData();
                RoomStateManager.clearInstance();
                AccountHelper.getAccountService().cancelLogoff();
                AccountHelper.navigateToLogin(true);
                EventBusUtil.postEvent(new TextEvent2("logout"));
            } else if (!TextUtils.isEmpty(logoutResponse.getEm())) {
                ToastUtil.show(logoutResponse.getEm());
            }
        }
    }

    @Override
    public void showVersionUpdate(AppConfigResponse.VersionUpdateConfig config) {
        // A null config does nothing. An empty apkurl means no update, so only a toast is shown.
        // Otherwise the updater is created once and reused for later checks.
        if (config != null) {
            if (TextUtils.isEmpty(config.apkurl)) {
                ToastUtil.show("当前的版本已经是最新!");
                return;
            }
            if (versionUpdater == null) {
                versionUpdater = new VersionUpdater();
            }
            versionUpdater.showUpdateDialog(OtherSettingActivity.this, config);
        }
    }

    @Override
    public void onDestroy() {
        // Detaches both presenters so late replies do not reach this finished screen. Also resets
        // the updater and closes any open logout dialog by its saved tag.
        super.onDestroy();
        logoutPresenter.detachView();
        settingPresenter.detachView();
        if (versionUpdater != null) { versionUpdater.reset(); }
        CommonConfirmDialog.dismiss(getSupportFragmentManager(), logoutDialog);
    }

    @Override
    public void showRoomFettle(VchatResponse<SettingRoomFettleResponse> response) {
        // Example: a roomFettleDisable of 1 sets the in-room row to "0", and any other value sets
        // it to "1".
        if (response != null) {
            if (response.isOk()) {
                SettingRoomFettleResponse body = response.getData();
                if (body != null) {
                    int rooomFettle = body.getRoomFettleDisable();
                    //更新显示
                    SettingItems.INSTANCE.setInRoomVisibleEnable(String.valueOf(1 == rooomFettle ? 0 : 1));
                    if (pushAdapter != null) { pushAdapter.notifyDataSetChanged(); }
                }
            } else if (!TextUtils.isEmpty(response.getEm())) {
                ToastUtil.show(response.getEm());
            }
        }
    }

    @Override
    public void showRoomFettleUpdate(VchatResponse<SettingRoomFettleResponse> response) {
        // On an ok reply the in-room row flips: "1" becomes "0", and any other value becomes "1".
        // A null response shows a toast, also flips the row, and refreshes the list.
        if (response != null) {
            if (response.isOk()) {
                PushSettingItemInfo settingItem = SettingItems.INSTANCE.getInRoomVisible();
                if (settingItem != null) {
                    String itemEnable = settingItem.getEnable();
                    SettingItems.INSTANCE.setInRoomVisibleEnable(!"1".equals(itemEnable) ? "1" : "0");
                }
            } else if (!TextUtils.isEmpty(response.getEm())) {
                ToastUtil.show(response.getEm());
            }
        } else {
            ToastUtil.show("");
            PushSettingItemInfo settingItem = SettingItems.INSTANCE.getInRoomVisible();
            if (settingItem != null) {
                String itemEnable = settingItem.getEnable();
                SettingItems.INSTANCE.setInRoomVisibleEnable(!"1".equals(itemEnable) ? "1" : "0");
            }
            if (pushAdapter != null) { pushAdapter.notifyDataSetChanged(); }
        }
    }

    @Override
    public void showUserInRoomInfo(VchatResponse<UserInRoomInfoResponse> response) {

    }

    @Override
    public void showCompanionFettle(VchatResponse<CompanionFettleResponse> response) {
        if (response != null) {
            if (response.isOk()) {
                CompanionFettleResponse body = response.getData();
                if (body != null) {
                    // The companion value is written to the row unchanged as a string, so the
                    // row's value comes straight from the server number.
                    int accompany = body.getCompanion();
                    SettingItems.INSTANCE.setAccompanyRankEnable(String.valueOf(accompany));
                    if (pushAdapter != null) { pushAdapter.notifyDataSetChanged(); }
                }
            } else if (!TextUtils.isEmpty(response.getEm())) {
                ToastUtil.show(response.getEm());
            }
        }
    }

    @Override
    public void showCompanionFettleSaved(VchatResponse<SetCompanionFettleResponse> response) {
        // An ok reply changes nothing. A null reply writes the row's current value back and
        // refreshes the list, so the row redraws with its stored value.
        if (response != null) {
            if (response.isOk()) {
            } else if (!TextUtils.isEmpty(response.getEm())) {
                ToastUtil.show(response.getEm());
            }
        } else {
            ToastUtil.show("");
            PushSettingItemInfo settingItem = SettingItems.INSTANCE.getAccompanyRank();
            if (settingItem != null) {
                String itemEnable = settingItem.getEnable();
                SettingItems.INSTANCE.setAccompanyRankEnable(itemEnable);
            }
            if (pushAdapter != null) { pushAdapter.notifyDataSetChanged(); }
        }
    }

    @Override
    public void showResult(VchatResponse<Object> response) {
        // Handles the gift wall reply: ok flips the row between "1" and "0". A null reply also
        // flips it and refreshes the list; an error shows the server message if present.
        if (response != null) {
            if (response.isOk()) {
                PushSettingItemInfo settingItem = SettingItems.INSTANCE.getGiftWall();
                if (settingItem != null) {
                    String itemEnable = settingItem.getEnable();
                    SettingItems.INSTANCE.setGiftWallEnable(!"1".equals(itemEnable) ? "1" : "0");
                }
            } else if (!TextUtils.isEmpty(response.getEm())) {
                ToastUtil.show(response.getEm());
            }
        } else {
            ToastUtil.show("");
            PushSettingItemInfo settingItem = SettingItems.INSTANCE.getGiftWall();
            if (settingItem != null) {
                String itemEnable = settingItem.getEnable();
                SettingItems.INSTANCE.setGiftWallEnable(!"1".equals(itemEnable) ? "1" : "0");
            }
            if (pushAdapter != null) { pushAdapter.notifyDataSetChanged(); }
        }
    }

    @Override
    public void showSaveResult(VchatResponse<Object> response) {
        // Same handling as showResult, applied to the guard-rank row.
        if (response != null) {
            if (response.isOk()) {
                PushSettingItemInfo settingItem = SettingItems.INSTANCE.getGuardRank();
                if (settingItem != null) {
                    String itemEnable = settingItem.getEnable();
                    SettingItems.INSTANCE.setGuardRankEnable(!"1".equals(itemEnable) ? "1" : "0");
                }
            } else if (!TextUtils.isEmpty(response.getEm())) {
                ToastUtil.show(response.getEm());
            }
        } else {
            ToastUtil.show("");
            PushSettingItemInfo settingItem = SettingItems.INSTANCE.getGuardRank();
            if (settingItem != null) {
                String itemEnable = settingItem.getEnable();
                SettingItems.INSTANCE.setGuardRankEnable(!"1".equals(itemEnable) ? "1" : "0");
            }
            if (pushAdapter != null) { pushAdapter.notifyDataSetChanged(); }
        }
    }

    @Override
    public void showCommonSwitch(VchatResponse<SettingCommonSwitchResponse> response) {
        if (response != null) {
            if (response.isOk()) {
                SettingCommonSwitchResponse body = response.getData();
                if (body != null) {
                    // Both switches map a server value of 1 to "1" and any other value to "0".
                    // Each is written into SettingItems before its own refresh.
                    int giftwall = body.getGiftwall();
                    SettingItems.INSTANCE.setGiftWallEnable(String.valueOf(1 == giftwall ? 1 : 0));
                    if (pushAdapter != null) { pushAdapter.notifyDataSetChanged(); }
                    int guard = body.getGuardrank();
                    SettingItems.INSTANCE.setGuardRankEnable(String.valueOf(1 == guard ? 1 : 0));
                    if (pushAdapter != null) { pushAdapter.notifyDataSetChanged(); }
                }
            } else if (!TextUtils.isEmpty(response.getEm())) {
                ToastUtil.show(response.getEm());
            }
        }
    }

    @Override
    public void showCommonResult(VchatResponse<Object> response) {
        // Same flip logic as showResult, applied to the my-rank row.
        if (response != null) {
            if (response.isOk()) {
                PushSettingItemInfo settingItem = SettingItems.INSTANCE.getMyRank();
                if (settingItem != null) {
                    String itemEnable = settingItem.getEnable();
                    SettingItems.INSTANCE.setMyRankEnable(!"1".equals(itemEnable) ? "1" : "0");
                }
            } else if (!TextUtils.isEmpty(response.getEm())) {
                ToastUtil.show(response.getEm());
            }
        } else {
            ToastUtil.show("");
            PushSettingItemInfo settingItem = SettingItems.INSTANCE.getMyRank();
            if (settingItem != null) {
                String itemEnable = settingItem.getEnable();
                SettingItems.INSTANCE.setMyRankEnable(!"1".equals(itemEnable) ? "1" : "0");
            }
            if (pushAdapter != null) { pushAdapter.notifyDataSetChanged(); }
        }
    }

    @Override
    public void showToggleResult(VchatResponse<Object> response) {
        // Same flip logic as showResult, applied to the charm row; it is the reply to submitCharm.
        if (response != null) {
            if (response.isOk()) {
                PushSettingItemInfo settingItem = SettingItems.INSTANCE.getMyCharm();
                if (settingItem != null) {
                    String itemEnable = settingItem.getEnable();
                    SettingItems.INSTANCE.setMyCharmEnable(!"1".equals(itemEnable) ? "1" : "0");
                }
            } else if (!TextUtils.isEmpty(response.getEm())) {
                ToastUtil.show(response.getEm());
            }
        } else {
            ToastUtil.show("");
            PushSettingItemInfo settingItem = SettingItems.INSTANCE.getMyCharm();
            if (settingItem != null) {
                String itemEnable = settingItem.getEnable();
                SettingItems.INSTANCE.setMyCharmEnable(!"1".equals(itemEnable) ? "1" : "0");
            }
            if (pushAdapter != null) { pushAdapter.notifyDataSetChanged(); }
        }
    }

    /**
     * Holds the cache-clearing subscriptions added in clearCache.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    private AppVersionUpdatePresenter versionUpdatePresenter;

    /**
     * Tag of the currently shown logout dialog, used to dismiss it by tag in showLogoutConfirm and
     * onDestroy.
     */
    private String logoutDialog;

    private LogoutPresenter logoutPresenter;

    /**
     * Reused for every logout; doLogout overwrites its reason field before each call.
     */
    private LogoutRequest logoutRequest;

    private SettingPresenter settingPresenter;

    /**
     * View callbacks from here to the end are empty, so presenter calls to them have no effect on
     * this screen.
     */
    @Override
    public void showLoading() {

    }

    @Override
    public void showError(String msg) {

    }

    @Override
    public void showPushSettings(List<PushSettingInfo> settings) {

    }

    @Override
    public void showTags(List<String> tags) {

    }

    @Override
    public void setSwitchState(boolean selected) {

    }

    @Override
    public void showRoomSettings(boolean roomConfigselected, int index, int settingUId) {

    }

    @Override
    public void showPushSetting(boolean settingState, boolean systemState, int settingUid, int index, PushSettingInfo info) {

    }

    @Override
    public void showUpdateStatus(int state) {

    }

    @Override
    public Context getContext() {
        // Returns the activity itself, and openMagicSettings uses it as the context for the
        // component name.
        return this;
    }

    @Override
    public void onLoadingFinished() {

    }

    @Override
    public void onRequestFailed() {

    }
}
