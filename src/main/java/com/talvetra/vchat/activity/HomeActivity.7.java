package com.talvetra.vchat.activity;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import com.google.common.reflect.TypeToken;
import com.talvetra.base.EventListener2;
import com.talvetra.imageloader.module.GlideManagers;
import com.talvetra.svgaplayer.view.MomoSVGAImageView;
import com.talvetra.vchat.R;
import com.talvetra.vchat.activity.home.HomeTabManager;
import com.talvetra.vchat.activity.home.HomeTabSwitcher;
import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.app.common.FeatureSwitch;
import com.talvetra.vchat.app.common.GlobalState;
import com.talvetra.vchat.app.common.VchatCloundConfig;
import com.talvetra.vchat.bb.common.api.service.AccountApi;
import com.talvetra.vchat.app.common.api.response.AppConfigResponse;
import com.talvetra.vchat.app.common.api.response.MatchMethodEntity;
import com.talvetra.vchat.app.common.api.response.NewHomeRootBean;
import com.talvetra.vchat.app.common.api.response.ReportGuildAccountPopupResponse;
import com.talvetra.vchat.app.common.base.BaseUIActivity;
import com.talvetra.vchat.bb.common.base.net.NetRequests;
import com.talvetra.vchat.bb.common.base.net.ResponseCallback;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.dialog.CommonConfirmDialog;
import com.talvetra.vchat.app.common.event.MatchMethodEvent;
import com.talvetra.vchat.bb.common.presenter.SettingsView;
import com.talvetra.vchat.bb.common.push.PushEntity;
import com.talvetra.vchat.bb.common.factory.ServiceLocator;
import com.talvetra.vchat.chat.common.util.DialogSortManager;
import com.talvetra.vchat.chat.common.util.DialogSortTaskRunnable;
import com.talvetra.vchat.chat.common.util.GradientDrawableFactory;
import com.talvetra.vchat.chat.common.util.NetUtil2;
import com.talvetra.vchat.settings.AppConfigView;
import com.talvetra.vchat.settings.LocationView;
import com.talvetra.vchat.framework.AppEnvironment;
import com.talvetra.vchat.framework.event.EventBusUtil;
import com.talvetra.vchat.framework.log.VLog;
import com.talvetra.vchat.framework.util.ClipboardUtil;
import com.talvetra.vchat.framework.util.DateUtil;
import com.talvetra.vchat.framework.util.DensityUtil;
import com.talvetra.vchat.framework.util.GsonUtils;
import com.talvetra.vchat.framework.util.PreferenceCache;
import com.talvetra.vchat.framework.util.TextFormatUtils;
import com.talvetra.vchat.framework.util.ToastUtil;
import com.talvetra.vchat.foreground.AppForegroundState;
import com.talvetra.vchat.match.fragment.HomeMatchingContainerFragment;
import com.talvetra.vchat.module_im.lovematch.LoveMatchProvider;
import com.talvetra.vchat.module_im.lovematch.presenter.LoveMatchView;
import com.talvetra.vchat.module_profile.helper.ReportGuildAccountPopupHelper;
import com.talvetra.vchat.module_room.RoomActionListener;
import com.talvetra.vchat.module_room.view.MusicSearchView;
import com.talvetra.vchat.module_room.view.RoomRecommendView;
import com.talvetra.vchat.room.api.RoomServiceRouter;
import com.talvetra.vchat.satistics.log.AppLaunchLog;
import com.talvetra.vchat.satistics.log.ResonanceLog;
import com.talvetra.vchat.util.GotoDispatcher;
import com.talvetra.vchat.util.IntervalTimeUtil;
import com.talvetra.vchat.web.activity.DeepLinkActivity;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.meldatra.login.api.VchatLoginFacades;

import java.lang.reflect.Type;
import java.util.HashMap;

import org.json.JSONObject;

public class HomeActivity extends BaseUIActivity implements EventListener2, AppConfigView, LocationView, SettingsView, LoveMatchProvider, LoveMatchView, RoomActionListener, MusicSearchView, RoomRecommendView, IntervalTimeUtil.IntervalListener {
    public static ChangeQuickRedirect changeQuickRedirect;

    private ConstraintLayout rootLayout;
    private ConstraintLayout contentLayout;
    private ConstraintLayout newHomeLayout;
    private FrameLayout bottomMenu;

    private ViewStub matchStub;
    private ViewStub feedStub;

    private DrawerLayout drawerLayout;
    private ExpandableListView expandableList;

    private com.talvetra.vchat.ad.LikeAnimationView likeAnimationView;

    private TextView titleText;
    private View badgeView;
    private TextView goodNumText;

    private String pendingDeepLink;
    private int feedTabIndex = -1;
    public int currentIndex = 0;
    private String pendingPushAction;
    private String gotoActionFromPush;
    private String homeTabType = "";

    private static boolean firstLaunch = true;
    private boolean hasSentStat;
    private boolean isBackgrounded;
    private boolean drawerLocked;
    private boolean guideNoticeChecked;

    private com.talvetra.vchat.pushsetting.SettingSidebarAdapter guideHelper;

    /**
     * 被公会举报账号
     */
    private void showReportGuildAccountPopup() {
        // When an installed hot patch supports this method, the patch runs instead and the body
        // below is skipped. Every method and callback in this class opens with the same guard,
        // each with its own number.
        if(PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13554, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        NetRequests.subscribe3(this, ServiceLocator.instance.createDefaultService(AccountApi.class).select(1), new ResponseCallback<ReportGuildAccountPopupResponse>() {

            @Override
            public void onSuccess(VchatResponse<ReportGuildAccountPopupResponse> VchatResponse) {
                if(PatchProxy.proxy(new Object[]{VchatResponse}, this, changeQuickRedirect, false, 13725, new Class[]{VchatResponse.class}, Void.TYPE).isSupported) {
                    return;
                }
                // The popup appears only when the response is OK and title, content and gotoStr
                // are all non-empty. Otherwise nothing happens, and onFailure is empty too, so a
                // failed request shows nothing.
                if (VchatResponse.isOk() && VchatResponse.getData() != null && !TextUtils.isEmpty(VchatResponse.getData().title) && !TextUtils.isEmpty(VchatResponse.getData().content) && !TextUtils.isEmpty(VchatResponse.getData().gotoStr)) {
                    final CommonConfirmDialog dialog = ReportGuildAccountPopupHelper.INSTANCE.showBeReportedPopUp(VchatResponse.getData().title, VchatResponse.getData().content, VchatResponse.getData().gotoStr, HomeActivity.this, false);
                    if (dialog == null) {
                        return;
                    }
                    // The dialog is queued through DialogSortManager with 105 rather than shown
                    // directly, so its turn is ordered against other queued dialogs.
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
                            // While the dialog is still added to the fragment manager, the task
                            // reports that it should repeat.
                            return dialog.isAdded();  // 检查当前弹窗是否正在显示
                        }

                        @Override
                        public void onTaskComplete() {
                            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13727, new Class[0], Void.TYPE).isSupported) {
                                return;
                            }
                            // The dismiss listener is attached only once the task completes.
                            // Dismissing the dialog then cancels this task.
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

    private void setDrawerLocked(boolean drawerLocked) {
        if (PatchProxy.proxy(new Object[]{new Byte(drawerLocked?(byte)1:(byte)0)}, this, changeQuickRedirect, false, 13555, new Class[]{boolean.class}, Void.TYPE).isSupported) {
            return;
        }
        if (drawerLocked) {
            // LOCK_MODE_LOCKED_CLOSED keeps the drawer shut and blocks swipe-open gestures.
            // Unlocked restores normal behaviour.
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        } else {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }
    }

    public HomeTabManager tabManager;

    public HomeTabManager getHomeTabManager(){
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13556, new Class[0], HomeTabManager.class);
        if (proxy.isSupported) {
            return (HomeTabManager) proxy.result;
        }
        // The manager is created on first access and reused after that, so tabManager may still be
        // null until this is called.
        if(tabManager == null){
            tabManager = new HomeTabManager();
        }
        return tabManager;
    }

    private void handleDeepLink(Bundle bundle) {
        if (PatchProxy.proxy(new Object[]{bundle}, this, changeQuickRedirect, false, 13557, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        // A missing key defaults to an empty string, which takes the no-report branch.
        String deepStr = bundle.getString("bundle_deep_link_key", "");
        // Clearing the flag makes each set of the flag log at most one deep-link launch.
        if (!TextUtils.isEmpty(deepStr) && DeepLinkActivity.Companion.getDeepLinkFlag()) {
            DeepLinkActivity.Companion.setDeepLinkFlag(false);
            VLog.error("FEILONG", deepStr);
            AppLaunchLog.INSTANCE.logDeepLaunch(deepStr);
        } else {
            VLog.error("FEILONG", deepStr + "不上报");
        }
    }

    private void parseTestConfig(Bundle bundle) {
        if (PatchProxy.proxy(new Object[]{bundle}, this, changeQuickRedirect, false, 13558, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            String abTestJson = bundle.getString("test_a_b", "");
            if (!TextUtils.isEmpty(abTestJson)) {
                // The anonymous TypeToken subclass keeps the generic type at runtime, so Gson can
                // build VchatResponse<AppConfigResponse> and not a raw map.
                Type type = new TypeToken<VchatResponse<AppConfigResponse>>() {
                }.getType();
                VchatResponse response = (VchatResponse) GsonUtils.fromJson(abTestJson, type);
                VchatCloundConfig.INSTANCE.handleAppConfigResponse(response);
                if (AppEnvironment.INSTANCE.isReady()) {
                    VLog.error("HomeActivity", abTestJson);
                }
            }
        } catch (Exception e) {
            // Any parse or handling failure is swallowed, and the cloud config stays as it was.
            e.printStackTrace();
        }
    }

    private void handlePushJump(String index, boolean fromPushKey) {
        if(PatchProxy.proxy(new Object[]{index, new Byte(fromPushKey?(byte)1:(byte)0)}, this, changeQuickRedirect, false, 13559, new Class[]{String.class, boolean.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            if (!TextUtils.isEmpty(gotoActionFromPush)) {
                GotoDispatcher gotoDispatcher = new GotoDispatcher();
                HashMap<String, String> mapFields = gotoDispatcher.parseMessageFields(gotoActionFromPush, false);
                if (mapFields != null) {
                    // Field "a" wins. Only when it is empty is "key" used, and only that fallback
                    // is kept in pendingPushAction.
                    String a = mapFields.get("a");
                    if (TextUtils.isEmpty(a)) {
                        a = mapFields.get("key");
                        pendingPushAction = a;
                    }
                    if (!TextUtils.isEmpty(a)) {
                        if (index != null) {
                            // The index is parsed here so the room-list switch below uses it. A
                            // non-numeric index throws, and the catch leaves currentIndex
                            // unchanged.
                            currentIndex = Integer.parseInt(index);
                        }
                        if ("goto_feed".equals(a)) {
                            String sub_tab = mapFields.get("sub_tab");
                            if (FeatureSwitch.INSTANCE.isFeatureEnabled())
                                VLog.error("pushk", "subTab=" + sub_tab);
                            if (sub_tab != null && !TextUtils.isEmpty(sub_tab)) {
                                feedTabIndex = Integer.parseInt(sub_tab);
                            }
                            String subTabValue = new GotoDispatcher().getCallbackSubTab(gotoActionFromPush);
                            if (FeatureSwitch.INSTANCE.isFeatureEnabled())
                                VLog.error("pushk", "subTabValue=" + subTabValue);
                            if (!TextUtils.isEmpty(subTabValue)) {
                                // When both are present, the callback sub tab overrides sub_tab.
                                // For example, sub_tab=1 with a callback value of 3 gives
                                // feedTabIndex 3.
                                feedTabIndex = Integer.parseInt(subTabValue);
                            }
                        } else if ("goto_sonic_swipe_card".equals(a)) {
                            HomeMatchingContainerFragment.Companion.requestSonicSwipeCard();
                        } else if ("goto_match_user_page".equals(a)) {
                            HomeMatchingContainerFragment.Companion.requestMatchUserPage();
                        } else if ("goto_room_list_tab".equals(a)) {
                            String prm = mapFields.get("prm");
                            homeTabType = "";
                            if (prm != null && !TextUtils.isEmpty(prm)) {
                                JSONObject jsonObject = new JSONObject(prm);
                                if (jsonObject.has("tab_type")) {
                                    homeTabType = jsonObject.getString("tab_type");
                                }
                            }
                            VLog.error("pushk", "homeTabType=initbundleparms"+homeTabType);
                            // This switches tabs immediately with the parsed index and the
                            // tab_type from prm. homeTabType is reset first, so an earlier push's
                            // type never carries over.
                            HomeTabSwitcher.Companion.switchTabByIndex(this, getHomeTabManager(), currentIndex, true, homeTabType,-1);
                        } else {
                            String prm = mapFields.get("prm");
                            if (prm != null && !TextUtils.isEmpty(prm)) {
                                JSONObject jsonObject = new JSONObject(prm);
                                if (jsonObject.has("tof")) {
                                    int tof = jsonObject.getInt("tof");
                                    // For other actions, tof from prm is mapped through
                                    // PushEntity.factory to a home tab index.
                                    feedTabIndex = Integer.parseInt(PushEntity.factory.toHomeTabIndex(String.valueOf(tof)));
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
            if (fromPushKey) {
                if (index != null && !TextUtils.isEmpty(index)) {
                    currentIndex = Integer.parseInt(index);
                    // Only indexes 0 to 4 are stored in GlobalState. Out-of-range values still
                    // stay in currentIndex for now.
                    if (currentIndex >= 0 && currentIndex < 5) {
                        GlobalState.setState(currentIndex);
                    }
                }
                // A feedTabIndex of 0 or -1 falls back to the saved GlobalState tab. Any other
                // value becomes the current tab. For example, feedTabIndex 2 selects tab 2.
                if (feedTabIndex == 0 || feedTabIndex == -1) {
                    currentIndex = GlobalState.state;

                } else {
                    currentIndex = feedTabIndex;
                }
            } else {
                // When the app is in the foreground, the passed index is ignored and the saved tab
                // is kept.
                if (AppForegroundState.getForeground()) {
                    currentIndex = GlobalState.state;
                } else if (!TextUtils.isEmpty(index)) {
                    if (index != null && !TextUtils.isEmpty(index)) {
                        currentIndex = Integer.parseInt(index);
                        if (currentIndex < 5 && currentIndex >= 0) {
                            GlobalState.setState(currentIndex);
                        } else {     //下标越界，忽略
                            // An out-of-range index is ignored here, and the saved tab is used.
                            currentIndex = GlobalState.state;
                        }
                    }
                } else {
                    // With no index while in the background, the server-configured home tab is
                    // used.
                    currentIndex = VchatCloundConfig.INSTANCE.getServiceHomeTab();
            }
            }
        } catch (Exception e) {
            // Any parse failure falls back to the saved tab.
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
        // The guide is never shown while the room floating window is visible or when NetUtil2
        // reports a restricted network.
        if (RoomServiceRouter.isFloatingWindowShowing() || NetUtil2.isRestricted(this)) {
            return;
        }
        // Both keys are suffixed with getSecret, so the count and time are kept separately for
        // each account.
        Long aLong = PreferenceCache.getInstance().getJson("sp_key_4_guide_notice_time_config"+ VchatLoginFacades.getSecret(), Long.class);
        Integer aInt = PreferenceCache.getInstance().getJson("sp_key_4_guide_notice_num_config"+ VchatLoginFacades.getSecret(), Integer.class);
        // The interval applies only when both values exist, so the first run always shows the
        // guide. For example, count 3 with the last showing 2 days ago returns early, while count
        // 2 and 1 day ago shows it.
        if (aLong != null && aInt != null) {
            if (aInt > 2) {
                if (DateUtil.daysBetween(aLong, System.currentTimeMillis()) >= 3) {
                } else {
                    return;
                }
            } else {
                if (DateUtil.daysBetween(aLong, System.currentTimeMillis()) >= 1) {
                } else {
                    return;
                }
            }
        }
        Integer num = PreferenceCache.getInstance().getJson("sp_key_4_guide_notice_num_config"+ VchatLoginFacades.getSecret(), Integer.class);
        if (num == null) {
            num = 0;
        }
        // The count and time are saved before the dialog is shown, so a showing counts even if the
        // dialog is never seen.
        PreferenceCache.getInstance().put("sp_key_4_guide_notice_num_config"+ VchatLoginFacades.getSecret(), num + 1);
        PreferenceCache.getInstance().put("sp_key_4_guide_notice_time_config"+ VchatLoginFacades.getSecret(), System.currentTimeMillis());
        showNoticePermissionDialog();
    }

    private void initViews() {
        if(PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13561, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        titleText = findViewById(R.id.tv_user_id);
        badgeView = findViewById(R.id.cl_good_num);
        goodNumText = findViewById(R.id.tv_good_num_id);
        refreshUserIdViews();
        // Tapping the ID text copies getSecret, not the ticket.
        titleText.setOnClickListener(view -> copyUserId(view));
        guideHelper = new com.talvetra.vchat.pushsetting.SettingSidebarAdapter(this);
        // The adapter is bound to the list before the dividers and indicators are cleared and the
        // adapter is set. expandableList must already be assigned here.
        guideHelper.bindListView(expandableList);
        expandableList.setDivider(null);
        expandableList.setChildDivider(null);
        expandableList.setGroupIndicator(null);
        expandableList.setChildIndicator(null);
        expandableList.setAdapter(guideHelper);
    }

    private void copyUserId(View v){
        if(PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 13612, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        if (ClipboardUtil.copy(this, VchatLoginFacades.getSecret())) {
            ToastUtil.show("赫兹id已复制");
        } else {
            ToastUtil.show("复制失败");
        }
    }

    private void refreshUserIdViews() {
        if(PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13562, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // A non-empty ticket shows the badge with the ticket and relabels the ID as the original
        // one. Otherwise the badge is hidden and only the secret is shown.
        if (!TextUtils.isEmpty(VchatLoginFacades.getTicket())) {
            badgeView.setVisibility(View.VISIBLE);
            titleText.setText("原ID:" + VchatLoginFacades.getSecret());
            goodNumText.setText(VchatLoginFacades.getTicket());
            badgeView.setOnClickListener(view -> copyGoodNum(view));
        } else {
            badgeView.setVisibility(View.GONE);
            titleText.setText("赫兹ID：" + VchatLoginFacades.getSecret());
        }
    }

    private void copyGoodNum(View v){
        if(PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 13611, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        // This copies the ticket shown in the badge, but the toast text matches the one for the ID
        // copy.
        if (ClipboardUtil.copy(this, VchatLoginFacades.getTicket())) {
            ToastUtil.show("赫兹id已复制");
        } else {
            ToastUtil.show("复制失败");
        }
    }

    public void showMatchingMethod(MatchMethodEntity methodEntity) {
        if(PatchProxy.proxy(new Object[]{methodEntity}, this, changeQuickRedirect, false, 13563, new Class[]{MatchMethodEntity.class}, Void.TYPE).isSupported) {
            return;
        }
        ResonanceLog.INSTANCE.logMatchGuideShow();
        // A ViewStub can be inflated only once, and a second call throws IllegalStateException.
        // This method must therefore run at most once per activity.
        View parent = matchStub.inflate();
        contentLayout = parent.findViewById(R.id.cl_real_match_root);
        contentLayout.setVisibility(View.VISIBLE);
        MomoSVGAImageView svga = contentLayout.findViewById(R.id.svga_click_match);
        // -1 is passed as the loop argument to startSVGAAnim.
        svga.startSVGAAnim("click_real_match.svga",-1);
        View matchingMethod = parent.findViewById(R.id.view_matching_method);
        matchingMethod.setOnClickListener(v -> onMatchingMethodClick(methodEntity, v));
        // Tapping the empty area of the overlay goes to onEmptyLongClick.
        contentLayout.setOnClickListener(v -> onEmptyLongClick(v));
        int btnWidth = DeviceInfo.INSTANCE.getScreenWidth() - AppEnvironment.INSTANCE.dpToPx(20.0F);
        // Height keeps a 672:170 ratio of the full width, while the view width is two thirds of
        // it. For example, a 1080 px screen at 3x density gives 1020 px, so the height is
        // 1020*170/672 = 258 and the width is 680, using integer division.
        int btnHeight = btnWidth * 170 / 672;
        matchingMethod.getLayoutParams().width = (DeviceInfo.INSTANCE.getScreenWidth() - AppEnvironment.INSTANCE.dpToPx(20.0F)) * 2 / 3;
        matchingMethod.getLayoutParams().height = btnHeight;
        matchingMethod.requestLayout();
        ImageView btn = contentLayout.findViewById(R.id.rtv_matching_button);
        TextView title = contentLayout.findViewById(R.id.tv_title);
        TextView desc = contentLayout.findViewById(R.id.tv_online_count);
        title.setText(methodEntity.getButtonTitle());
        desc.setText(methodEntity.getButtonDesc());
        // A background image URL takes priority. Without one, a solid rounded shape is built from
        // the button color.
        if (!TextUtils.isEmpty(methodEntity.getButtonBackgroundPic())) {
            GlideManagers.with(btn).load(methodEntity.getButtonBackgroundPic()).into(btn);
        } else {
            int colorInt = TextFormatUtils.parseColor(methodEntity.getButtconColor());

            // All four corners use a 9 dp radius, and start and end are the same color, so the
            // gradient draws as one flat color.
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

    private void onMatchingMethodClick(MatchMethodEntity methodEntity, View v) {
        if(PatchProxy.proxy(new Object[]{methodEntity, v}, this, changeQuickRedirect, false, 13610, new Class[]{MatchMethodEntity.class, View.class}, Void.TYPE).isSupported) {
            return;
        }
        EventBusUtil.postEvent(new MatchMethodEvent(methodEntity));
        // The event is posted before the overlay is hidden and the click is logged.
        hideOverlayLayout();
        ResonanceLog.INSTANCE.logMatchGuideClick();
    }
    public void showNewHomeRoot(NewHomeRootBean root, int offsetY) {
        if(PatchProxy.proxy(new Object[]{root, new Integer(offsetY)}, this, changeQuickRedirect, false, 13564, new Class[]{NewHomeRootBean.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // This continues only when isBackgrounded is true. Otherwise the call does nothing and the
        // stub stays uninflated.
        if (!isBackgrounded) {
            return;
        }
        ResonanceLog.INSTANCE.logMatchGuideShow();
        // The same one-time ViewStub rule applies as in showMatchingMethod.
        View parent = feedStub.inflate();
        newHomeLayout = parent.findViewById(R.id.cl_home_new_root);
        newHomeLayout.setVisibility(View.VISIBLE);
        View lineView = parent.findViewById(R.id.cl_parent_line_one);
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) lineView.getLayoutParams();
        // The line is placed 4 dp above offsetY. For example, offsetY 300 px at 3x density gives a
        // top margin of 288 px.
        params.topMargin = offsetY - DensityUtil.dpToPx(getContext(), 4.0F);
        lineView.setLayoutParams(params);

        lineView.setOnClickListener(v -> onNewHomeRootSelected(root, v));
        newHomeLayout.setOnClickListener(v -> onEmptyClick(v));

        TextView titleOne = newHomeLayout.findViewById(R.id.tv_one_title);
        TextView descOne = newHomeLayout.findViewById(R.id.tv_one_des);
        titleOne.setText(root.getTitle());
        descOne.setText(root.getDesc2());
    }
}
