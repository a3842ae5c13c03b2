/*
 * Receives WeChat callbacks: onCreate and onNewIntent both route the activity's current intent
 * through handleIntent, which registers WeChatManager2 and hands the intent to it with this
 * activity as the IWXAPIEventHandler. onResp turns the response code into a WeChatShareEvent on
 * the event bus and into a call on the AuthCallback from WeChatManager2.getCallBack. The success,
 * send-failure and cancel paths then close the activity. The class is abstract, so a concrete
 * subclass is what gets launched, and onDestroy releases WeChatManager2.
 */
package com.talvetra.thridparty.wechat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.talvetra.thridparty.ActivityTracker;
import com.talvetra.thridparty.callback.AuthCallback;
import com.talvetra.vchat.framework.event.EventBusUtil;
import com.talvetra.vchat.framework.log.VLog;
import com.talvetra.vchat.framework.util.ToastUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * 微信回调activity.
 */
public abstract class WeChatActivity extends Activity implements IWXAPIEventHandler {

    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // If a patch installed in changeQuickRedirect reports isSupported, it has handled the call
        // and the body is skipped; every method below opens with the same guard.
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 13278, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        handleIntent();
    }

    @Override
    public void onNewIntent(Intent intent) {
        if (PatchProxy.proxy(new Object[]{intent}, this, changeQuickRedirect, false, 13279, new Class[]{Intent.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onNewIntent(intent);
        // Replaces the stored intent so handleIntent, which reads getIntent, processes the new
        // callback instead of the one that first launched the activity.
        setIntent(intent);
        handleIntent();
    }

    private void handleIntent() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13280, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        try {
            // Registration runs on every incoming intent, ahead of handleIntent; a false return or
            // any exception closes the activity, and the exception text is logged only in debug
            // mode.
            WeChatManager2.INSTANCE.register();

            if (!WeChatManager2.INSTANCE.handleIntent(getIntent(), this)) {
                finish();
            }
        } catch (Exception e) {
            if (ActivityTracker.INSTANCE.isDebugEnabled()) {
                VLog.info("WeChatActivity", e.toString());
            }
            finish();
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // 不处理微信发来的请求
    }

    @Override
    public void onResp(BaseResp baseResp) {
        if (PatchProxy.proxy(new Object[]{baseResp}, this, changeQuickRedirect, false, 13281, new Class[]{BaseResp.class}, Void.TYPE).isSupported) {
            return;
        }
        // The callback stays null when the manager has no holder or the holder yields null, so
        // each branch checks it before use.
        AuthCallback callback = (null != WeChatManager2.INSTANCE.getCallBack()) ? WeChatManager2.INSTANCE.getCallBack().get() : null;
        // A null response posts nothing and leaves the activity open.
        if (baseResp != null)
            switch (baseResp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    //分享成功
                    EventBusUtil.postEvent(new WeChatShareEvent(WeChatShareState.SUCCESS));
                    // The response is written to a Bundle and read back as SendAuth.Resp so its
                    // code field can be inspected, whatever request produced it.
                    Bundle bundle = new Bundle();
                    baseResp.toBundle(bundle);
                    sendAuthResult(new SendAuth.Resp(bundle), callback);
                    break;

                case BaseResp.ErrCode.ERR_SENT_FAILED:
                    EventBusUtil.postEvent(new WeChatShareEvent(WeChatShareState.FAILED));
                    if (callback != null) {
                        callback.onFailure(1, baseResp.errCode, baseResp.errStr);
                    }
                    finish();
                    break;

                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    EventBusUtil.postEvent(new WeChatShareEvent(WeChatShareState.CANCLE));
                    if (callback != null) {
                        callback.onCancel();
                    } else
                        ToastUtil.INSTANCE.showMessage("取消");
                    finish();
                    break;

                default:
                    // Any other code is reported as a share failure and, when a callback is
                    // present, as onFailure carrying WeChat's code and text.
                    EventBusUtil.postEvent(new WeChatShareEvent(WeChatShareState.FAILED));
                    if (callback != null) {
                        callback.onFailure(1, baseResp.errCode, baseResp.errStr);
                    }
                    break;
            }
    }

    /**
     * A non-empty code reaches onSuccess as a map under the key auth_code; an empty code or a null
     * response reaches onFailure with -1. Once past the patch guard, the activity finishes in
     * every case.
     */
    private void sendAuthResult(SendAuth.Resp resp, AuthCallback uiCallback) {

        if (PatchProxy.proxy(new Object[]{resp, uiCallback}, this, changeQuickRedirect, false, 13282, new Class[]{SendAuth.Resp.class, AuthCallback.class}, Void.TYPE).isSupported) {
            return;
        }
        if (resp != null) {
            if (uiCallback != null) {
                if (!TextUtils.isEmpty(resp.code)) {
                    Map<String, String> orderMap = new HashMap<>();
                    orderMap.put("auth_code", resp.code);
                    uiCallback.onSuccess(1, orderMap);
                } else {
                    uiCallback.onFailure(1, -1, "code is null");
                }
            }
        } else {
            // 授权失败
            if (uiCallback != null) {
                uiCallback.onFailure(1, -1, "resp is null");
            }
        }
        finish();
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13283, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onDestroy();
        // 释放微信api
        WeChatManager2.INSTANCE.release();
    }
}
