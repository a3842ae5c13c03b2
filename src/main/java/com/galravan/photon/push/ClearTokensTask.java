/*
 * Wipes the push registration held by a PhotonPushManager: it clears the stored state, passes the
 * current token to PushManager.clearToken, unregisters third-party push, and deletes the saved
 * token and alias preferences. It then nulls the manager's cached token, alias and third-party
 * token.
 */
package com.galravan.photon.push;

import com.galravan.photon.push.thirdparty.ThirdPushManager;

public class ClearTokensTask implements Runnable {
    final PhotonPushManager manager;

    @Override
    public void run() {
        PushStateHolder.instance.clear(PushManager.getState());
        // The token is read here, before it is set to null below, so this order must be kept.
        PushManager.clearToken(this.manager.token);
        ThirdPushManager.getInstance().unregister();
        if (PushConfig.getPreferences() != null) {
            PushConfig.getPreferences().edit().remove("p_token").remove("t_token").remove("p_alias").commit();
        }
        this.manager.token = null;
        this.manager.alias = null;
        this.manager.thirdToken = null;
    }

    ClearTokensTask(PhotonPushManager manager) {
        this.manager = manager;
    }
}
