/*
 * Runs the settings screen: an expandable list of switch and navigation rows built from the shared
 * SettingItems model, with a logout footer below it. On start the screen attaches itself to three
 * presenters and asks the setting presenter for the in-room visibility, companion and common
 * switch states. The show* callbacks write each answer into SettingItems and refresh the adapter.
 * Row taps go through handleSettingItem, which either sends a switch change to the presenter after
 * a network check or opens another screen. Logout checks young mode first; if it is active, the
 * logout resumes in onActivityResult once YoungModeActivity returns RESULT_OK for request code 0.
 */
package com.talvetra.vchat.activity.setting;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;

import com.talvetra.vchat.R;
import com.talvetra.vchat.settings.AppConfigView;
import com.talvetra.vchat.settings.LogoutView;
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
import com.talvetra.vchat.app.common.event.TextEvent2;
import com.talvetra.vchat.bb.common.presenter.SettingPresenter;
import com.talvetra.vchat.bb.common.presenter.SettingsView;
import com.talvetra.vchat.chat.common.util.NetUtil2;
import com.talvetra.vchat.framework.util.PreferenceCache;
import com.talvetra.vchat.framework.util.ToastUtil;
import com.talvetra.vchat.framework.event.EventBusUtil;
import com.talvetra.vchat.module_im.versionupdate.VersionUpdater;
import com.talvetra.vchat.presenter.AppVersionUpdatePresenter;
import com.talvetra.vchat.presenter.LogoutPresenter;
import com.talvetra.vchat.pushsetting.PushSettingAdapter3;
import com.talvetra.vchat.room.api.RoomServiceRouter;
import com.talvetra.vchat.roomlink.room.RoomStateManager;
import com.talvetra.vchat.satistics.log.GiftWallLogger;
import com.talvetra.vchat.satistics.log.SettingGuardLogger;
import com.talvetra.vchat.util.CacheManager;
import com.talvetra.vchat.util.DoubleClickInterceptor;
import com.talvetra.vchat.web.activity.WebviewX5Activity;
import com.meldatra.easyfloat.EasyFloat;
import com.meldatra.easyfloat.enums.ShowPattern;
import com.meldatra.easyfloat.enums.SidePattern;
import com.meldatra.login.api.AccountHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;

import java.util.List;

/**
 * Acts as the view for the logout, version-check and settings presenters, so every callback those
 * presenters can make is implemented here, even where the body is empty.
 */
public class SettingActivity extends BaseUIActivity implements AppConfigView, LogoutView, SettingsView {

    /**
     * Reused for every logout; only its reason field is rewritten before each call, and it is
     * recreated if it is ever null.
     */
    private LogoutRequest logoutRequest;
    private LogoutPresenter logoutPresenter;
    private AppVersionUpdatePresenter appVersionUpdatePresenter;
    /**
     * Collects the observer of each clear-cache run.
     */
    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
    private ExpandableListView settingList;
    private VersionUpdater versionUpdateHelper;
    /**
     * Created at the end of initEvent, so callbacks that run before then find it null and skip the
     * list refresh.
     */
    private PushSettingAdapter3 settingAdapter;

    private SettingPresenter settingPresenter;

    @Override
    public int onBindContentLayout() {
        return R.layout.activity_setting;
    }

    /**
     * The presenters created here are used by initEvent when it attaches this activity as their
     * view, so they must exist before initEvent runs.
     */
    @Override
    public void initData() {
        logoutPresenter = new LogoutPresenter();
        logoutRequest = new LogoutRequest();
        settingPresenter = new SettingPresenter();
        appVersionUpdatePresenter = new AppVersionUpdatePresenter();
    }

    @Override
    public void onBindView() {
        super.onBindView();

        // initSettingList configures this view, so it has to be found before initEvent builds the
        // list.
        settingList = findViewById(R.id.elv_push_list);
    }

    @Override
    public void initEvent() {
        showCommonTitleDesc(getResources().getString(R.string.settings_title), true);
        showCommonTitleBottomLine(true);
        logoutPresenter.attachView(this);
        appVersionUpdatePresenter.attachView(this);
        settingPresenter.attachView(this);

        // 第一次进, 要把这些选项请求
        settingPresenter.loadRoomFettle();
        // These requests are sent before the adapter exists; their answers are stored in
        // SettingItems first, so the values are still shown once setItems hands the groups to the
        // adapter.
        settingPresenter.loadCompanionFettle();
        settingPresenter.loadCommonSwitches();

        // The enter-room tip row comes from local config rather than the server: "0" when the room
        // effect flag is on, "1" when it is off.
        boolean w = VchatCloundConfig.INSTANCE.isRoomEffectEnabled();
        SettingItems.INSTANCE.setEnterRoomTipEnable(w ? "0" : "1") ;

        // On the first pass the adapter is still null here, because initSettingList runs only at
        // the end of this method.
        if (settingAdapter != null){
            settingAdapter.notifyDataSetChanged() ;
        }

        settingPresenter.syncDoNotDisturb();

        // Built last, after the SettingItems values above have been set, so the first render
        // already shows them.
        initSettingList();
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Wires the adapter, the logout footer and the click listeners, then loads the groups from
     * SettingItems.
     */
    private void initSettingList() {
        settingList.setVisibility(View.VISIBLE);

        // Inflated without a parent, and tapping it starts the logout flow.
        View footer = LayoutInflater.from(this).inflate(R.layout.item_vchat_setting_footer, null, false);
        footer.setOnClickListener(this::onFooterClick);


        settingAdapter = new PushSettingAdapter3();
        // Rows the adapter handles itself report through this listener, and child clicks on the
        // list reach the same handler through onChildClick.
        settingAdapter.setListener(this::handleSettingItem);
        settingAdapter.bindListView(settingList);

        // The footer is added before setAdapter, since older ListView versions reject a footer
        // added after an adapter is set.
        settingList.addFooterView(footer);

        // Passing null removes the default expand and collapse arrows from group and child rows.
        settingList.setGroupIndicator(null);
        settingList.setChildIndicator(null);
        settingList.setAdapter(settingAdapter);

        List<PushSettingInfo> list = SettingItems.INSTANCE.getSettingGroups();
        // When system notifications are off for the app, the notification row gets a red point
        // unless this user has already dismissed it. The flag is stored per user id. A missing
        // value (null) counts as "show", so a new user sees the point until ACTION_NOTIFICATION
        // stores false.
        if (!NetUtil2.isNotificationEnabled(this)) {
            Boolean redPoint = PreferenceCache.getInstance().getJson("sp_key_4_setting_red_point_config" + AccountHelper.getUserIdLong(), Boolean.class);
            if (redPoint == null || redPoint.booleanValue()) {
                SettingItems.INSTANCE.setNotificationRedPoint(true);
            }
        }
        settingAdapter.setItems(list);

        settingList.setOnChildClickListener(this::onChildClick);

    }

    /**
     * Drops rapid repeat taps, so a single logout request goes out per burst of taps.
     */
    private void onFooterClick(View view) {

        if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
            return;
        }
        this.logout();
    }


    /**
     * Returns true to mark the click as consumed by this handler.
     */
    private boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long l) {
        if (this.settingAdapter != null) {
            PushSettingItemInfo item = this.settingAdapter.getChildItem(groupPosition, childPosition);
            handleSettingItem(item);
        }

        return true;
    }


    /**
     * Dispatches a tapped row by its action. A null item or a null action does nothing. Each
     * server-backed switch reads the row's current enable value and sends the opposite state. For
     * example, a row showing "1" (on) sends 2 and a row showing "0" sends 1. The row itself is
     * flipped later by the matching result callback, not here.
     */
    private void handleSettingItem(PushSettingItemInfo item) {
        if (item == null) {
            return;
        }

        if (item.getChildSettingAction() == null) {
            return;
        }

        String v;
        switch (item.getChildSettingAction()) {
            // Changes local config only, with no network call. The enabled flag ends up equal to
            // whether the row value is "1". For example, v = "1" gives b = false, so the effect is
            // enabled.
            case ACTION_ENTER_ROOM: {
                v = item.getEnable();
                boolean b = !"1".equals(v);
                VchatCloundConfig.INSTANCE.setRoomEffectEnabled(!b);

                break;
            }
            // Unlike the other switches, the value is not inverted here. It is normalised to "1"
            // or "0" and passed on as is: "1" stays "1", and any other non-empty value becomes
            // "0". An empty value sends nothing.
            case ACTION_SELF_IN_ROOM:
                if (DeviceInfo.INSTANCE.isNetworkAvailable()) {
                    v = item.getEnable();
                    if (!TextUtils.isEmpty(v)) {
                        v = "1".equals(v) ? "1" : "0";
                        settingPresenter.loadRoomFettleById(v);
                    }
                } else {
                    // Without a network connection nothing is sent and the row keeps its current
                    // value; the same applies to each server-backed switch below.
                    ToastUtil.INSTANCE.show("请检查你的网络");
                }
                break;
            case ACTION_SHOW_GIF_WALL:
                if (DeviceInfo.INSTANCE.isNetworkAvailable()) {
                    v = item.getEnable();
                    if (!TextUtils.isEmpty(v)) {
                        // The logger receives the new state (v = "1" logs "0"), while the
                        // presenter receives the 1/2 code (v = "1" sends 2).
                        GiftWallLogger.INSTANCE.logGiftWallSwitchClick(!"1".equals(v) ? "1" : "0");
                        settingPresenter.submitStatus("1".equals(v) ? 2 : 1);
                    }
                } else {
                    ToastUtil.INSTANCE.show("请检查你的网络");
                }
                break;
            case ACTION_SHOW_GUAR_DRANK:
                if (DeviceInfo.INSTANCE.isNetworkAvailable()) {
                    v = item.getEnable();
                    if (!TextUtils.isEmpty(v)) {
                        // Same pattern as the gift wall: the logger gets the state being switched
                        // to, and the presenter gets 2 when the row is currently "1" and 1
                        // otherwise.
                        SettingGuardLogger.INSTANCE.logSetupSettingGuard(!"1".equals(v) ? "1" : "0");
                        settingPresenter.submitGuardRank("1".equals(v) ? 2 : 1);
                    }
                } else {
                    ToastUtil.INSTANCE.show("请检查你的网络");
                }
                break;
            case ACTION_SHOW_MY_RANK:
                if (DeviceInfo.INSTANCE.isNetworkAvailable()) {
                    v = item.getEnable();
                    if (!TextUtils.isEmpty(v)) {
                        settingPresenter.submitRank("1".equals(v) ? 2 : 1);
                    }
                } else {
                    ToastUtil.INSTANCE.show("请检查你的网络");
                }
                break;
            case ACTION_SHOW_MY_CHARM:
                if (DeviceInfo.INSTANCE.isNetworkAvailable()) {
                    v = item.getEnable();
                    if (!TextUtils.isEmpty(v)) {
                        settingPresenter.submitCharm("1".equals(v) ? 2 : 1);
                    }
                } else {
                    ToastUtil.INSTANCE.show("请检查你的网络");
                }
                break;
            case ACTION_SHOW_ACCOMPANY:
                if (DeviceInfo.INSTANCE.isNetworkAvailable()) {
                    v = item.getEnable();
                    if (!TextUtils.isEmpty(v)) {
                        // The same 1/2 mapping as the rank switches: turning the row off from "1"
                        // sends 2.
                        int rank = "1".equals(v) ? 2 : 1;
                        settingPresenter.submitCompanionFettle(rank);
                    }
                } else {
                    ToastUtil.INSTANCE.show("请检查你的网络");
                }
                break;
            case ACTION_NOTIFICATION: {
                // Clears the red point and persists false under the per-user key, so
                // initSettingList won't show the point again for this user.
                SettingItems.INSTANCE.setNotificationRedPoint(false);
                PreferenceCache.getInstance().putJson("sp_key_4_setting_red_point_config" + AccountHelper.getUserIdLong(), false);
                openPushSetting();

                break;
            }

            case ACTION_ACCOUNT: {
                // Clears this row's red point and refreshes the list before leaving, so the point
                // is already gone when the user comes back.
                SettingItems.INSTANCE.setAccompanyRankRedPoint(false);
                if (settingAdapter != null){
                    settingAdapter.notifyDataSetChanged();
                }
                openAccount();
                break;
            }

            case ACTION_BLACK_LIST: {
                openBlackList();
                break;
            }
            case ACTION_PLATFORM: {
                openPlatformRules();
                break;
            }
            case ACTION_FEED_BACK: {
                openFeedback();
                break;
            }
            case ACTION_ABOUT: {
                startActivity(AboutActivity.class);
                break;
            }
            case ACTION_CLEAR_CACHE: {
                clearCache();
                break;
            }
            case ACTION_CHECK_VERISON: {
                // The answer arrives in showVersionUpdate.
                checkVersion();
                break;
            }
            case ACTION_DEBUG_MODE:
                // Shows the debug floating window, whose tap opens the magic settings screen.
                showFloatWindow();
                break;

            case ACTION_YOUNG_MODE:
                // The same young-mode screen used by logout, opened here without waiting for a
                // result.
                YoungModeActivity.start(this, 0);
                break;
            default:
                break;
        }
    }

    /**
     * Returns early if the app-level float is already visible, so repeated taps never stack
     * windows. The float is built only when the room router's tryShowFloatingWindow returns true.
     * It stays visible across the app, snaps to the nearer horizontal edge after dragging, and
     * starts vertically centred.
     */
    private void showFloatWindow() {
        if (EasyFloat.appFloatIsShow()) {
            return;
        }
        boolean await= RoomServiceRouter.tryShowFloatingWindow(this,"");
        if (await){
            EasyFloat.with(this)
                    .setLayout(R.layout.float_app, this::onFloatViewBind)
                    .setShowPattern(ShowPattern.ALL_TIME)
                    .setSidePattern(SidePattern.RESULT_HORIZONTAL)
                    .setDragEnable(true)
                    .setGravity(Gravity.CENTER_VERTICAL)
                    .show();
        }

    }

    /**
     * Binds the float's root view, so a tap anywhere on it opens the magic settings screen.
     */
    private void onFloatViewBind(View view) {
        view.setOnClickListener(this::openMagicSetting);
    }

    /**
     * The target is named by a class-name string rather than a class reference, so a build without
     * that activity throws ActivityNotFoundException. That exception is caught and only logged.
     */
    private void openMagicSetting(View view) {
        try {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(getContext(), "com.talvetra.vchat.magic.MagicSettingActivity"));
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-attaches the room floating window to this activity each time it comes to the
        // foreground.
        RoomServiceRouter.attachFloatingWindow(this);

        // Re-reads young mode on every resume, so the row reflects changes made in
        // YoungModeActivity.
        SettingItems.INSTANCE.setYoungModeEnable(VchatCloundConfig.INSTANCE.isYoungModeActive() ? "1" : "0");
        if (settingAdapter != null){
            settingAdapter.notifyDataSetChanged();
        }

    }

    void openPushSetting() {
        startActivity(PushSettingActivity.class);
    }

    void openBlackList() {
        startActivity(BlackListActivity.class);
    }

    void openFeedback() {
        startActivity(FeedbackActivity.class);
    }

    void checkVersion() {
        appVersionUpdatePresenter.fetchAppConfig("");
    }

    void openPlatformRules() {
        // The web activity reads its title, whether to show the title, and the page address from
        // these bundle keys.
        Bundle bundle = new Bundle();
        bundle.putString("bundle_key_4_web_title", "平台行为规范");
        bundle.putBoolean("bundle_key_4_web_title_need", true);
        bundle.putString("bundle_key_4_web_url", "https://www.company.example/static/h5/platform_rule.htm");
        startActivity(WebviewX5Activity.class, bundle);
        // The transition is applied right after startActivity, so the web page slides in from the
        // left.
        overridePendingTransition(R.anim.bbc_push_left_in, R.anim.bbc_push_left_out);
    }

    @Override
    public void initBundleParms(Bundle bundle) {

    }

    /*清除缓存*/
    void clearCache() {
        final Observable<Object> observable = Observable.create((ObservableOnSubscribe<Object>) this::clearCacheTask);
        final io.reactivex.observers.DisposableObserver<Object> observer = new io.reactivex.observers.DisposableObserver<Object>() {
            @Override
            public void onNext(Object result) {
                // Toasts whatever string clearCacheTask emits.
                showClearResult((String) result);
            }

            public void showClearResult(String result) {
                vchatLoadingDismiss();
                ToastUtil.INSTANCE.show(result);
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
        observable.subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(observer);
        // Keeps the observer in the composite so the run stays reachable from the activity.
        disposables.add(observer);
    }

    /**
     * Runs on the io scheduler. An exception thrown by clearAllCache ends the stream through
     * Observable.create and reaches the observer's onError, so no value is emitted.
     */
    private void clearCacheTask(io.reactivex.ObservableEmitter<Object> emitter) throws Exception {
        CacheManager.getInstance().clearAllCache();
        emitter.onNext("");
        emitter.onComplete();
    }

    /**
     * In young mode the account must pass through YoungModeActivity first, and the request is sent
     * from onActivityResult. Otherwise the logout request is sent here, with reason "selfLogout"
     * telling it apart from "YoungModeLogout".
     */
    void logout() {
        if (VchatCloundConfig.INSTANCE.isYoungModeActive()) {
            YoungModeActivity.startForResult(this, 1,0,0);
        } else {
            if (logoutRequest == null) {
                logoutRequest = new LogoutRequest();
            }
            logoutRequest.reason = "selfLogout";

            logoutPresenter.logout(logoutRequest);
        }

    }

    void openAccount() {
        startActivity(AccountActivity.class);
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void netDisconnect() {
    }


    /**
     * Only request code 0 with RESULT_OK continues the young-mode logout. A cancelled or failed
     * young-mode check leaves the user logged in.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0 && resultCode == RESULT_OK) {
            if (logoutRequest == null) {
                logoutRequest = new LogoutRequest();
            }
            logoutRequest.reason = "YoungModeLogout";
            logoutPresenter.logout(logoutRequest);

        }
    }

    /**
     * Ignores a null response. An error code other than 0 only shows the server message, and only
     * if that message is non-empty. On success the room data and room state are reset before the
     * account, then the login screen opens and a "logout" text event is posted for other
     * listeners.
     */
    @Override
    public void onLogout(VchatResponse<LogoutResponse> response) {
        if (response != null) {
            if (response.getEc() == 0) {
                RoomServiceRouter.resetRoomData();
                RoomStateManager.clearInstance();

                AccountHelper.getAccountService().resetAccount(false);
                AccountHelper.navigateToLogin(true);

                EventBusUtil.postEvent(new TextEvent2("logout"));

            } else {
                if (!TextUtils.isEmpty(response.getEm())) {
                    ToastUtil.INSTANCE.show(response.getEm());
                }
            }
        }
    }

    @Override
    public void onLogoutError(String errorMessage) {

    }

    /**
     * An empty apkurl means there is nothing newer, and the user is told they are up to date.
     * Otherwise one VersionUpdater is created on first need and reused for later checks; onDestroy
     * resets it.
     */
    @Override
    public void showVersionUpdate(AppConfigResponse.VersionUpdateConfig versionUpdateConfig) {
        if (versionUpdateConfig != null) {
            if (TextUtils.isEmpty(versionUpdateConfig.apkurl)) {
                ToastUtil.INSTANCE.show("当前的版本已经是最新!");
            } else {
                if (versionUpdateHelper == null) {
                    versionUpdateHelper = new VersionUpdater();
                }
                versionUpdateHelper.showUpdateDialog(this, versionUpdateConfig);
            }
        }

    }

    @Override
    public void onDestroy() {
        // Detaches from the presenters so they stop calling back into a destroyed activity, and
        // resets any open update helper.
        super.onDestroy();
        logoutPresenter.detachView();
        settingPresenter.detachView();
        if (versionUpdateHelper != null) {
            versionUpdateHelper.reset();
        }
    }

    /**
     * Converts the server's disable flag into the row's enable value. roomFettleDisable 1 gives
     * "0" and any other value gives "1"; for example, 0 shows the row as "1" (visible). A failed
     * response only shows its message, if it has one.
     */
    @Override
    public void showRoomFettle(VchatResponse<SettingRoomFettleResponse> responseVchatResponse) {
        if (responseVchatResponse != null) {
            if (responseVchatResponse.isOk()) {
                SettingRoomFettleResponse data = responseVchatResponse.getData();
                if (data != null) {
                    int roomFettleDisable = data.getRoomFettleDisable();

                    // 1=显示
                    SettingItems.INSTANCE.setInRoomVisibleEnable(String.valueOf(1 == roomFettleDisable ? 0 : 1));

                    if (settingAdapter != null) {
                        settingAdapter.notifyDataSetChanged();
                    }
                }
            } else {
                if (!TextUtils.isEmpty(responseVchatResponse.getEm())) {
                    ToastUtil.INSTANCE.show(responseVchatResponse.getEm());
                }
            }
        }
    }

    /**
     * The presenter's view interface requires this and the other empty callbacks; this screen does
     * nothing on them.
     */
    @Override
    public void showUpdateStatus(int status) {

    }

    @Override
    public void showError(String errorMsg) {

    }

    /**
     * Answers the in-room visibility change sent from ACTION_SELF_IN_ROOM. On success the row
     * value is flipped locally ("1" becomes "0", anything else becomes "1"). On a null response
     * the row is also flipped and the list refreshed.
     */
    @Override
    public void showRoomFettleUpdate(VchatResponse<SettingRoomFettleResponse> responseVchatResponse) {
        if (responseVchatResponse != null) {
            if (responseVchatResponse.isOk()) {
                PushSettingItemInfo itemInfo = SettingItems.INSTANCE.getInRoomVisible();
                if (itemInfo != null) {
                    String v = itemInfo.getEnable();
                    SettingItems.INSTANCE.setInRoomVisibleEnable("1".equals(v) ? "0" : "1");
                }
            } else {
                if (!TextUtils.isEmpty(responseVchatResponse.getEm())) {
                    ToastUtil.INSTANCE.show(responseVchatResponse.getEm());
                }
            }

        } else {
            ToastUtil.INSTANCE.show("");
            PushSettingItemInfo itemInfo = SettingItems.INSTANCE.getInRoomVisible();
            if (itemInfo != null) {
                String v = itemInfo.getEnable();
                SettingItems.INSTANCE.setInRoomVisibleEnable("1".equals(v) ? "0" : "1");
            }
            if (settingAdapter != null) {
                settingAdapter.notifyDataSetChanged();
            }
        }

    }

    @Override
    public void showTags(List<String> tags) {

    }

    /**
     * Flips the gift wall row after its save. Success flips it, and an error shows the server
     * message. A null response flips it too and refreshes the list.
     */
    @Override
    public void showCommonResult(VchatResponse<Object> objectVchatResponse) {
        if (objectVchatResponse != null) {
            if (objectVchatResponse.isOk()) {
                PushSettingItemInfo itemInfo = SettingItems.INSTANCE.getGiftWall();
                if (itemInfo != null) {
                    String v = itemInfo.getEnable();
                    SettingItems.INSTANCE.setGiftWallEnable("1".equals(v) ? "0" : "1");
                }
            } else {
                if (!TextUtils.isEmpty(objectVchatResponse.getEm())) {
                    ToastUtil.INSTANCE.show(objectVchatResponse.getEm());
                }
            }

        } else {
            ToastUtil.INSTANCE.show("");
            PushSettingItemInfo itemInfo = SettingItems.INSTANCE.getGiftWall();
            if (itemInfo != null) {
                String v = itemInfo.getEnable();
                SettingItems.INSTANCE.setGiftWallEnable("1".equals(v) ? "0" : "1");
            }
            if (settingAdapter != null) {
                settingAdapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * Same flow as showCommonResult, applied to the guard rank row.
     */
    @Override
    public void showToggleResult(VchatResponse<Object> objectVchatResponse) {
        if (objectVchatResponse != null) {
            if (objectVchatResponse.isOk()) {
                PushSettingItemInfo itemInfo = SettingItems.INSTANCE.getGuardRank();
                if (itemInfo != null) {
                    String v = itemInfo.getEnable();
                    SettingItems.INSTANCE.setGuardRankEnable("1".equals(v) ? "0" : "1");
                }
            } else {
                if (!TextUtils.isEmpty(objectVchatResponse.getEm())) {
                    ToastUtil.INSTANCE.show(objectVchatResponse.getEm());
                }
            }

        } else {
            ToastUtil.INSTANCE.show("");
            PushSettingItemInfo itemInfo = SettingItems.INSTANCE.getGuardRank();
            if (itemInfo != null) {
                String v = itemInfo.getEnable();
                SettingItems.INSTANCE.setGuardRankEnable("1".equals(v) ? "0" : "1");
            }
            if (settingAdapter != null) {
                settingAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Stores the server's companion integer unchanged as the row value. For example, 2 becomes
     * "2", unlike the 0/1 mapping used by the other switches.
     */
    @Override
    public void showCompanionFettle(VchatResponse<CompanionFettleResponse> companionFettleVchatResponse) {
        if (companionFettleVchatResponse != null) {
            if (companionFettleVchatResponse.isOk()) {
                CompanionFettleResponse data = companionFettleVchatResponse.getData();
                if (data != null) {
                    int v = data.getCompanion();
                    SettingItems.INSTANCE.setAccompanyRankEnable(String.valueOf(v));

                    if (settingAdapter != null) {
                        settingAdapter.notifyDataSetChanged();
                    }
                }

            } else {
                if (!TextUtils.isEmpty(companionFettleVchatResponse.getEm())) {
                    ToastUtil.INSTANCE.show(companionFettleVchatResponse.getEm());
                }
            }
        }
    }

    /**
     * A successful save changes nothing here, and a failed one only shows the server message. On a
     * null response the row is rewritten with its own current value and the list is refreshed.
     */
    @Override
    public void showCompanionFettleSaved(VchatResponse<SetCompanionFettleResponse> response) {
        if (response != null) {
            if (!response.isOk()) {
                if (!TextUtils.isEmpty(response.getEm())) {
                    ToastUtil.INSTANCE.show(response.getEm());
                }
            }

        } else {
            ToastUtil.INSTANCE.show("");
            PushSettingItemInfo itemInfo = SettingItems.INSTANCE.getAccompanyRank();
            if (itemInfo != null) {
                String v = itemInfo.getEnable();
                SettingItems.INSTANCE.setAccompanyRankEnable(v);
            }
            if (settingAdapter != null) {
                settingAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void showPushSetting(boolean showActive, boolean pushEnable, int notifyStart, int startEnd, PushSettingInfo roomSetting) {

    }

    @Override
    public void showRoomSettings(boolean success, int data, int itemCount) {

    }

    @Override
    public void showPushSettings(List<PushSettingInfo> pushSettingInfoList) {

    }

    /**
     * Same toggle flow as the other save callbacks, applied to the extra item row.
     */
    @Override
    public void showSaveResult(VchatResponse<Object> objectVchatResponse) {
        if (objectVchatResponse != null) {
            if (objectVchatResponse.isOk()) {
                PushSettingItemInfo itemInfo = SettingItems.INSTANCE.getExtraItem();
                if (itemInfo != null) {
                    String v = itemInfo.getEnable();
                    SettingItems.INSTANCE.setExtraItemEnable("1".equals(v) ? "0" : "1");
                }
            } else {
                if (!TextUtils.isEmpty(objectVchatResponse.getEm())) {
                    ToastUtil.INSTANCE.show(objectVchatResponse.getEm());
                }
            }

        } else {
            ToastUtil.INSTANCE.show("");
            PushSettingItemInfo itemInfo = SettingItems.INSTANCE.getExtraItem();
            if (itemInfo != null) {
                String v = itemInfo.getEnable();
                SettingItems.INSTANCE.setExtraItemEnable("1".equals(v) ? "0" : "1");
            }
            if (settingAdapter != null) {
                settingAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Same toggle flow, applied to the black list row.
     */
    @Override
    public void showResult(VchatResponse<Object> objectVchatResponse) {
        if (objectVchatResponse != null) {
            if (objectVchatResponse.isOk()) {
                PushSettingItemInfo itemInfo = SettingItems.INSTANCE.getBlackListItem();
                if (itemInfo != null) {
                    String v = itemInfo.getEnable();
                    SettingItems.INSTANCE.setBlackListItemEnable("1".equals(v) ? "0" : "1");
                }
            } else {
                if (!TextUtils.isEmpty(objectVchatResponse.getEm())) {
                    ToastUtil.INSTANCE.show(objectVchatResponse.getEm());
                }
            }

        } else {
            ToastUtil.INSTANCE.show("");
            PushSettingItemInfo itemInfo = SettingItems.INSTANCE.getBlackListItem();
            if (itemInfo != null) {
                String v = itemInfo.getEnable();
                SettingItems.INSTANCE.setBlackListItemEnable("1".equals(v) ? "0" : "1");
            }
            if (settingAdapter != null) {
                settingAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void showToast(String errorMsg) {

    }

    @Override
    public void showUserInRoomInfo(VchatResponse<UserInRoomInfoResponse> response) {

    }

    @Override
    public void setSwitchState(boolean show) {

    }

    @Override
    public void onLoadingFinished() {

    }

    @Override
    public void onRequestFailed() {

    }

    /**
     * Reads the gift wall and guard rank switches from one response. Only a server value of 1
     * shows the row as "1"; anything else gives "0". This matches the submit side, where turning a
     * switch off sends 2, so a 2 from the server reads back as "0".
     */
    @Override
    public void showCommonSwitch(VchatResponse<SettingCommonSwitchResponse> settingCommonSwitchResponseVchatResponse) {
        if (settingCommonSwitchResponseVchatResponse != null) {
            if (settingCommonSwitchResponseVchatResponse.isOk()) {
                SettingCommonSwitchResponse data = settingCommonSwitchResponseVchatResponse.getData();
                if (data != null) {
                    int giftwall = data.getGiftwall();
                    SettingItems.INSTANCE.setGiftWallEnable(String.valueOf(1 == giftwall ? 1 : 0));

                    if (settingAdapter != null) {
                        settingAdapter.notifyDataSetChanged();
                    }

                    int guardrank = data.getGuardrank();
                    SettingItems.INSTANCE.setGuardRankEnable(String.valueOf(1 == guardrank ? 1 : 0));

                    if (settingAdapter != null) {
                        settingAdapter.notifyDataSetChanged();
                    }
                }
            } else {
                if (!TextUtils.isEmpty(settingCommonSwitchResponseVchatResponse.getEm())) {
                    ToastUtil.INSTANCE.show(settingCommonSwitchResponseVchatResponse.getEm());
                }
            }
        }

    }
}
