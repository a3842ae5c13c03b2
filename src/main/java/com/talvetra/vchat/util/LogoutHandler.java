/*
 * Extends the IM logout handler. On logout it cancels any pending logoff, refreshes room data and
 * logs out of IM. If an activity is on top, it sends the user to the login screen; otherwise it
 * kills the app's own process.
 */
package com.talvetra.vchat.util;

import com.talvetra.vchat.app.common.ActivityTracker;
import com.talvetra.vchat.app.common.event.TextEvent2;
import com.talvetra.vchat.framework.event.EventBusUtil;
import com.talvetra.vchat.module_im.cosmos.PhotonIMManager;
import com.talvetra.vchat.room.api.RoomServiceRouter;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meldatra.login.api.AccountHelper;

public class LogoutHandler extends com.talvetra.vchat.im.LogoutHandler {
    public static ChangeQuickRedirect changeQuickRedirect;


    @Override
    public void handleLogout() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 62793, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        AccountHelper.getAccountService().cancelLogoff();
        RoomServiceRouter.refreshRoomData();
        PhotonIMManager.INSTANCE.logoutIM();
        // With an activity on top, the user goes to login and a "kick_from_im" text event is
        // posted for subscribers. The inherited presenter is then detached. With no activity there
        // is no UI to show login in, so the process ends instead.
        if (ActivityTracker.INSTANCE.getTopActivity() != null) {
            AccountHelper.getAccountService().cancelLogoff();
            AccountHelper.navigateToLogin(true);
            EventBusUtil.postEvent(new TextEvent2("kick_from_im"));
            presenter.detachView();
            return;
        }
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
