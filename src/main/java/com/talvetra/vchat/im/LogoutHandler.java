/*
 * Runs a logout. logout(reason) records the reason and sends a LogoutRequest through the
 * LogoutPresenter created and attached in the constructor. The presenter reports back through
 * onLogout or onRequestFailed, and both run handleLogout, so local cleanup happens whether or not
 * the server call succeeds. handleLogout may post a delayed remote-login toast, opens the login
 * screen, refreshes room data and closes the IM connection. It then either detaches from the
 * presenter or, when no activity is on top, kills the process.
 */
package com.talvetra.vchat.im;

import android.content.Context;
import android.os.Process;
import android.text.TextUtils;

import com.talvetra.vchat.api.request.LogoutRequest;
import com.talvetra.vchat.app.common.ActivityTracker;
import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.app.common.api.response.LogoutResponse;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.app.common.event.TextEvent2;
import com.talvetra.vchat.framework.event.EventBusUtil;
import com.talvetra.vchat.framework.thread.ThreadPool;
import com.talvetra.vchat.framework.util.ToastUtil;
import com.talvetra.vchat.module_im.cosmos.PhotonIMManager;
import com.talvetra.vchat.presenter.LogoutPresenter;
import com.talvetra.vchat.room.api.RoomServiceRouter;
import com.talvetra.vchat.settings.LogoutView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.meldatra.login.api.AccountHelper;

public class LogoutHandler implements LogoutView {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Read by handleLogout. It stays null if handleLogout runs without logout();
     * TextUtils.equals(null, "logoff") is false, so in that case the toast still shows unless a
     * logoff config is cached.
     */
    private String reason;

    public LogoutPresenter presenter;

    public LogoutHandler() {
        // The view is attached here so the presenter's callbacks reach this handler; detachView in
        // handleLogout ends that link.
        presenter = new LogoutPresenter();
        presenter.attachView(this);
    }

    public void logout(String reason) {
        if (PatchProxy.proxy(new Object[]{reason}, this, changeQuickRedirect, false, 25906, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        LogoutRequest request = new LogoutRequest();
        request.reason = reason;
        // Stored before the request goes out because the presenter's callback, not this method,
        // later reads it in handleLogout.
        this.reason = reason;
        presenter.logout(request);
    }

    public void handleLogout() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 25907, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The remote-login toast is skipped while a logoff config is cached and for "logoff"; the 300 ms
        // delay lets the login screen open before it shows.
        if (!AccountHelper.getAccountService().hasLogoffConfig() && !TextUtils.equals(reason, "logoff"))
            ThreadPool.INSTANCE.getMainHandler().postDelayed(() -> showRemoteLoginToast(), 300L);
        AccountHelper.navigateToLogin(true);
        RoomServiceRouter.refreshRoomData();
        //断开im连接
        PhotonIMManager.INSTANCE.logoutIM();

        //跳转 登录界面 或 退出
        if (ActivityTracker.INSTANCE.getTopActivity() != null) {
            AccountHelper.navigateToLogin(true);
            if (!AccountHelper.getAccountService().hasLogoffConfig()) {
                AccountHelper.navigateToLogin(true);
                // Without a cached logoff config, the "kick_from_im" event is posted on the event
                // bus for subscribers to react to the forced logout.
                EventBusUtil.postEvent(new TextEvent2("kick_from_im"));
            }
            presenter.detachView();
        } else {
            // With no activity on top there is no screen to show login on, so the process ends
            // itself.
            Process.killProcess(Process.myPid());
        }
    }

    private static void showRemoteLoginToast() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 25911, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        ToastUtil.INSTANCE.showToast("你的账号在其它设备登录或出现登录异常，可尝试重新登录");
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void onLoadingFinished() {

    }

    @Override
    public void showToast(String msg) {

    }

    @Override
    public void showError(String message) {

    }

    @Override
    public void onLogout(VchatResponse<LogoutResponse> response) {
        if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 25908, new Class[]{VchatResponse.class}, Void.TYPE).isSupported) {
            return;
        }
        // Success here and failure in onRequestFailed both lead to the same local logout.
        handleLogout();
    }

    @Override
    public void onLogoutError(String message) {

    }

    @Override
    public void onRequestFailed() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 25909, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        handleLogout();
    }

    @Override
    public Context getContext() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 25910, new Class[0], Context.class);
        // Unless patched, this returns the application-level context from DeviceInfo rather than
        // any activity.
        return proxy.isSupported ? (Context) proxy.result : DeviceInfo.INSTANCE.getAppContext2();
    }
}
