/*
 * Receives WeChat pay results through the open SDK's IWXAPIEventHandler. On creation and on each
 * new intent it registers with WeChatShareManager and passes the current intent to the SDK,
 * finishing when the intent is not handled or an exception occurs; the SDK then calls onResp. A
 * pay response starts a RechargeChecker with a success flag, the order id and tag from
 * ThirdPayUtil, and an isVip flag read from the response's extData JSON, and the activity finishes
 * itself only when that flag is true. The app is unregistered in onDestroy.
 */
package com.talvetra.vchat.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.talvetra.thridparty.wechat.WeChatShareManager;
import com.talvetra.vchat.R;
import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.framework.log.VLog;
import com.talvetra.vchat.framework.util.StatusBarUtil;
import com.talvetra.vchat.framework.util.TextFormatUtils;
import com.talvetra.vchat.module.payment.RechargeChecker;
import com.talvetra.vchat.module.payment.ThirdPayUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.json.JSONObject;

/**
 * 微信支付回调
 */
public final class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override // android.app.Activity
    public void onCreate(Bundle bundle) {
        if (PatchProxy.proxy(new Object[]{bundle}, this, changeQuickRedirect, false, 63541, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        // The status bar is set up before super.onCreate and the content view are applied.
        StatusBarUtil.initStatusBar(this);
        super.onCreate(bundle);
        setContentView(R.layout.activity_wx_pay_result);
        registerWxHandler();
    }

    @Override // android.app.Activity
    public void onWindowFocusChanged(boolean z) {
        if (PatchProxy.proxy(new Object[]{Byte.valueOf(z ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 63542, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        super.onWindowFocusChanged(z);
        // The transparent status bar is reapplied each time the window gains focus; any failure is
        // only printed.
        if (z) {
            try {
                DeviceInfo.INSTANCE.setStatusBarTransparent(getWindow(), true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override // android.app.Activity
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 63543, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onDestroy();
        WeChatShareManager.getInstance().unregisterApp();
    }

    private final void registerWxHandler() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 63544, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        try {
            WeChatShareManager.getInstance().registerApp(this);
            // A false result means the SDK did not take this intent, so the activity closes
            // without waiting for onResp.
            if (!WeChatShareManager.getInstance().handleIntent(this, getIntent(), this)) {
                finish();
            }
        } catch (Exception e) {
            // Any failure while registering or handling is logged and also closes the activity.
            VLog.error(e.toString());
            finish();
        }
    }

    @Override // android.app.Activity
    public void onNewIntent(Intent intent) {
        if (PatchProxy.proxy(new Object[]{intent}, this, changeQuickRedirect, false, 63545, new Class[]{Intent.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onNewIntent(intent);
        // setIntent is needed so that getIntent in registerWxHandler reads the new intent rather
        // than the one that first launched the activity.
        setIntent(intent);
        registerWxHandler();
    }

    @Override // com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
    public void onReq(BaseReq baseReq) {
    }

    @Override // com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
    public void onResp(BaseResp baseResp) {
        if (PatchProxy.proxy(new Object[]{baseResp}, this, changeQuickRedirect, false, 63546, new Class[]{BaseResp.class}, Void.TYPE).isSupported) {
            return;
        }
        handlePayResp(baseResp);
    }

    private final void handlePayResp(BaseResp baseResp) {
        if (PatchProxy.proxy(new Object[]{baseResp}, this, changeQuickRedirect, false, 63547, new Class[]{BaseResp.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            // A null response or any type other than 5, the SDK's pay command, is ignored.
            if (baseResp != null && baseResp.getType() == 5) {
                boolean z = false;
                // The flag stays false when the response is not a PayResp, when extData is null or
                // empty, or when it fails to parse; extData {"isVip":true} sets it to true.
                if ((baseResp instanceof PayResp) && !TextFormatUtils.isNullOrEmpty(((PayResp) baseResp).extData)) {
                    try {
                        z = new JSONObject(((PayResp) baseResp).extData).optBoolean("isVip", false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // errCode 0 is passed as success; any other code is passed as false.
                new RechargeChecker(this).startCheck(baseResp.errCode == 0, ThirdPayUtil.INSTANCE.getOrderId(), ThirdPayUtil.INSTANCE.getLeftTopTag(), z);
                // Only the VIP case closes the activity here; otherwise it stays open on its
                // result layout.
                if (z) {
                    finish();
                }
            }
        } catch (Exception e2) {
            // Exceptions from the checker are printed and not rethrown, so the activity keeps
            // running.
            e2.printStackTrace();
        }
    }
}
