/*
 * Entry points for account switching: opening the bind-phone screen to add an account, switching
 * to a stored account, removing or listing accounts through AccountHelper, and reloading app
 * configuration from the server. switchAccount closes any room and switches the account. It then
 * finishes the old HomeActivity and opens a new home route without animation, and posts a logout
 * TextEvent2. Each method returns early when Robust's PatchProxy reports a patch for its id.
 */
package com.talvetra.vchat.storage;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.core.view.ViewCompat;

import com.alibaba.android.arouter.launcher.ARouter;
import com.talvetra.vchat.activity.HomeActivity;
import com.talvetra.vchat.activity.VchatFlutterHalfScreenActivity;
import com.talvetra.vchat.app.common.ActivityStack;
import com.talvetra.vchat.app.common.ActivityTracker;
import com.talvetra.vchat.app.common.VchatCloundConfig;
import com.talvetra.vchat.app.common.api.response.AppConfigResponse;
import com.talvetra.vchat.bb.common.appconfigv2.AppConfigCache;
import com.talvetra.vchat.bb.common.base.net.BaseSubscriber;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.app.common.event.TextEvent2;
import com.talvetra.vchat.bb.common.factory.ServiceLocator;
import com.talvetra.vchat.common.helper.VipHelper;
import com.talvetra.vchat.bb.common.service.RoomInfoService;
import com.talvetra.vchat.bb.common.service.ServiceManager;
import com.talvetra.vchat.chat.common.util.ImageUtils;
import com.talvetra.vchat.api.service.AppConfigService2;
import com.talvetra.vchat.eventcenter.event.SimpleEvent;
import com.talvetra.vchat.framework.event.EventBusUtil;
import com.talvetra.vchat.framework.thread.ThreadPool;
import com.talvetra.vchat.framework.util.DeviceInfoUtils;
import com.talvetra.vchat.framework.util.ToastUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.meldatra.login.api.AccountHelper;

public class AccountSwitcher {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static void openBindPhone(String old_user_id, String phone, String inner_source) {
        if (PatchProxy.proxy(new Object[]{old_user_id, phone, inner_source}, null, changeQuickRedirect, true, 13500, new Class[]{String.class, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("bundle_key_4_regist_type", 0);
        bundle.putBoolean("bundle_key_4_from_regist", false);
        bundle.putBoolean("bundle_key_4_login_bind_phone", false);
        bundle.putBoolean("bundle_key_4_verify_bind_phone", false);
        bundle.putBoolean("bundle_key_4_has_bind_phone", false);
        bundle.putString("bundle_key_4_src", "phone");
        bundle.putBoolean("bundle_key_4_switch_account_add", true);
        bundle.putString("bundle_key_4_switch_account_inner_source", inner_source);
        // Phone and old user id are put only when non-empty, so an empty value reaches the
        // receiver as a missing key.
        if (!TextUtils.isEmpty(phone)) {
            bundle.putString("bundle_key_4_switch_account_phone", phone);
        }
        if (!TextUtils.isEmpty(old_user_id)) {
            bundle.putString("bundle_key_4_switch_account_OLD_USER_ID", old_user_id);
        }
        ARouter.getInstance().build("/login/bindphonenew").with(bundle).navigation();
    }

    public static void switchAccount(String account) {
        Activity activity;
        if (!PatchProxy.proxy(new Object[]{account}, null, changeQuickRedirect, true, 13501, new Class[]{String.class}, Void.TYPE).isSupported) {
            String current = AccountHelper.getSelfUserId();
            // Same-account is checked before empty, so when both ids are empty or both null the
            // user sees the already-current message.
            if (TextUtils.equals(current, account)) {
                ToastUtil.show("已经是当前账号了");
            } else if (TextUtils.isEmpty(account)) {
                ToastUtil.show("请选择要切换的账号");
            } else {
                Activity top = ActivityTracker.INSTANCE.getTopActivity();
                // Nothing has been changed yet at this point, so returning here leaves the current
                // account as it was.
                if (top == null) {
                    ToastUtil.show("");
                    return;
                }
                RoomInfoService roomInfoService = ServiceManager.roomInfoService;
                if (roomInfoService != null) {
                    roomInfoService.closeRoomAndClearState();
                }
                AccountHelper.switchAccount(account);
                View screenView = null;
                // Only the half-screen Flutter activity gets blockFinish and a screenView
                // (android.R.id.content, else the decor view), so the snapshot background is
                // applied only when it is on top.
                if (top instanceof VchatFlutterHalfScreenActivity) {
                    ((VchatFlutterHalfScreenActivity) top).blockFinish = true;
                    View contentView = top.findViewById(16908290);
                    if (contentView == null) {
                        contentView = top.getWindow().getDecorView();
                    }
                    screenView = contentView;
                }
                Activity stackActivity = ActivityStack.INSTANCE.findTargetActivity();
                // The HomeActivity from ActivityStack is preferred; otherwise the previous tracked
                // activity is used, and the home steps below run only if it is a HomeActivity.
                if (stackActivity instanceof HomeActivity) {
                    activity = stackActivity;
                } else {
                    activity = ActivityTracker.INSTANCE.getPreviousActivity();
                }
                // -1 is opaque white.
                top.getWindow().setBackgroundDrawable(new ColorDrawable(-1));
                if (activity instanceof HomeActivity) {
                    View view = activity.findViewById(16908290);
                    if (view == null) {
                        view = activity.getWindow().getDecorView();
                    }
                    View windowDecorView = view;
                    // The old home screen is captured before it is finished and set as the
                    // half-screen content background.
                    Bitmap bitmap = ImageUtils.captureView(windowDecorView);
                    if (!(bitmap == null || screenView == null)) {
                        ViewCompat.setBackground(screenView, new BitmapDrawable(top.getResources(), bitmap));
                    }
                    // Skipped when the activity is already finishing or destroyed.
                    if (!(activity.isFinishing() || activity.isDestroyed())) {
                        activity.finish();
                    }
                }
                // Starts from top with isSwitchAccount set and zero enter and exit animations.
                ARouter.getInstance().build("/app/home").withBoolean("isSwitchAccount", true).withTransition(0, 0).navigation(top);
                EventBusUtil.postEvent(new TextEvent2("logout"));
            }
        }
    }

    public static void setAccount(String account) {
        if (!PatchProxy.proxy(new Object[]{account}, null, changeQuickRedirect, true, 13502, new Class[]{String.class}, Void.TYPE).isSupported) {
            // Passes the account straight to AccountHelper.removeBackupAccount.
            AccountHelper.removeBackupAccount(account);
        }
    }

    public static String getCurrentAccount() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 13503, new Class[0], String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        // Returns AccountHelper's JSON string of all accounts, not a single id.
        return AccountHelper.getAllAccountsJson();
    }

    public static void refreshAppConfig() {
        if (!PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 13504, new Class[0], Void.TYPE).isSupported) {
            AppConfigCache.INSTANCE.reportMarks("");
            VipHelper.INSTANCE.fetchVipInfo();
            // A null Android id or IMEI becomes an empty string before the request; the MAC
            // address is passed as returned.
            String androidId = DeviceInfoUtils.getAndroidId();
            String imei = DeviceInfoUtils.getImei();
            ThreadPool.INSTANCE.subscribeWithObserver((io.reactivex.Flowable) ServiceLocator.instance.createDefaultService(AppConfigService2.class).getAppConfig("", imei == null ? "" : imei, androidId == null ? "" : androidId, DeviceInfoUtils.getMacAddress()), new BaseSubscriber<AppConfigResponse>() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override // com.talvetra.vchat.bb.common.base.net.BaseSubscriber
                public void onSuccess(VchatResponse<AppConfigResponse> data) {
                    if (!PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 13505, new Class[]{VchatResponse.class}, Void.TYPE).isSupported) {
                        // The response is applied before SimpleEvent is posted, so listeners see
                        // it already applied.
                        VchatCloundConfig.INSTANCE.handleAppConfigResponse(data);
                        EventBusUtil.postEvent(new SimpleEvent());
                    }
                }

                @Override // com.talvetra.vchat.bb.common.base.net.BaseSubscriber
                public void onFailure(String errorMsg) {
                }
            });
        }
    }
}
