/*
 * Routes a login request by numeric type: 1 goes to WeChat, 2 to QQ, and any other value does
 * nothing. Before dispatch it makes sure the third-party context exists, which can throw. Results
 * come back only through the given AuthCallback.
 */
package com.talvetra.thridparty.callback;

import com.talvetra.thridparty.ActivityTracker;
import com.talvetra.thridparty.ThirdPartySdk;
import com.talvetra.thridparty.qq.QqManager;
import com.talvetra.thridparty.wechat.WeChatManager2;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import kotlin.Metadata;

@Metadata
public final class LoginDispatcher {
    public static ChangeQuickRedirect changeQuickRedirect;
    public static final LoginDispatcher instance = new LoginDispatcher();

    private LoginDispatcher() {
    }

    /**
     * 授权登录入口
     */
    public final void login(int loginType, AuthCallback callback) {
        if (PatchProxy.proxy(new Object[]{new Integer(loginType), callback}, this, changeQuickRedirect, false, 13163, new Class[]{Integer.TYPE, AuthCallback.class}, Void.TYPE).isSupported) {
            return;
        }
        // A null callback ends the call before initialization, so nothing starts without a
        // receiver.
        if (callback == null) {
            return;
        }
        ThirdPartySdk.instance.ensureInitialized();
        switch (loginType) {
            case 1:
                this.loginWechat(callback);
                break;
            case 2:
                this.loginQq(callback);
                break;
        }
    }

    private final void loginQq(AuthCallback callback) {
        if (PatchProxy.proxy(new Object[]{callback}, this, changeQuickRedirect, false, 13164, new Class[]{AuthCallback.class}, Void.TYPE).isSupported) {
            return;
        }
        if (callback == null) {
            return;
        }
        // QqManager builds its Tencent client from ActivityTracker's app name. If that name is
        // null, the callback gets failure code -1 and QqManager is not created or reached.
        if (ActivityTracker.INSTANCE.getAppName() == null) {
            callback.onFailure(2, -1, "qq appid is null");
            return;
        }
        QqManager.getInstance().loginCurrentActivity(callback);
    }

    private final void loginWechat(AuthCallback callback) {
        if (PatchProxy.proxy(new Object[]{callback}, this, changeQuickRedirect, false, 13165, new Class[]{AuthCallback.class}, Void.TYPE).isSupported) {
            return;
        }
        if (callback == null) {
            return;
        }
        // No app-name check is made on this path; WeChatManager2 receives the callback directly.
        WeChatManager2.INSTANCE.login(callback);
    }
}
