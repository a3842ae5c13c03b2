/*
 * Handles the result of an authentication attempt reported through the generated callback base
 * class. Each result is first traced and reported with the current server address, code and
 * description. Then the code picks the outcome: 0 starts pinging, marks the client authenticated,
 * resets reconnect state and sends an immediate heartbeat; 410 saves any new address list and
 * disconnects; 405 only disconnects; 403, 404 and 409 also clear auth state and notify a state
 * change. Any other code does nothing beyond the report.
 */
package com.galravan.photon.im;

import android.text.TextUtils;

import com.galravan.photon.im.util.Logger;
import com.galravan.photon.im.core.gen.AuthCallbackCross;
import com.galravan.photon.im.statistic.IMTraceSpan;

import java.util.HashMap;
import java.util.Map;

/**
 * AuthCallbackCross.
 */
public final class AuthCallbackHandler extends AuthCallbackCross {

    final PhotonIMClient client;

    AuthCallbackHandler(PhotonIMClient client) {
        this.client = client;
    }

    @Override
    public final void method(final int code, final String desc, final String apList, final HashMap<String, String> logBag, long devicdId) {
        // Drops any pending messages with what-code 3 from the job handler before the result is
        // handled.
        PhotonIMClient.removeMessages(client.jobHandler, 3);
        ConfigEndpointBase configEndpoint = ConfigEndpointBase.getInstance();
        String host = client.currentServerAddress.host;
        int port = client.currentServerAddress.port;
        IMTraceSpan span = configEndpoint.createUserSpan(client.userId, "auth_ret");
        Map<String, Object> annotations = span.getAnnotations();
        annotations.put("ap", host + ":" + port);
        annotations.put("ec", code);
        annotations.put("em", desc);
        span.setAnnotations(annotations);
        ConfigEndpointBase.report(span);
        //上报登录情况
        LogEndpointBase.getInstance().reportAuthResult(code == 0 ? "true" : "false", devicdId);
        // Every code except -1 clears the stored reconnect reason; -1 leaves it in place.
        if (code != -1) {
            Logger.info("PIM_INFO", "reconnectReason = null");
            client.reconnectReason = null;
        }
        if (code == 0) {
            if (!TextUtils.isEmpty(apList)) {
                PhotonIMClient.parseAndSaveAddress(apList);
            }
            //开始PING
            IMTraceSpan pingSpan = ConfigEndpointBase.getInstance().createUserSpan(client.userId, "begin_to_ping");
            Map<String, Object> pingAnnotations = pingSpan.getAnnotations();
            pingAnnotations.put("auth_success", "beginToPing");
            pingSpan.setAnnotations(pingAnnotations);
            ConfigEndpointBase.report(pingSpan);
            PhotonIMClient.beginPing(client);
            client.authSuccess = true;
            client.resetReconnectState();
            // The heartbeat is posted with zero delay so it runs on the send handler's thread
            // instead of this callback's thread.
            PhotonIMClient.postDelayed(client.sendHandler, new Runnable() {
                @Override
                public void run() {
                    PhotonIMClient.sendHeartbeat(client);
                }
            }, 0L);
            PhotonIMClient.notifyStateChange(client, 1, code, desc);
            if (PhotonPrefs.isTraceReportEnabled()) {
                ConfigEndpointBase.getInstance().flush();
            }
            // Log reporting starts only when the server sent a log bag; a missing public_ip entry
            // gives null.
            if (logBag != null) {
                String publicIp = logBag.get("public_ip");
                LogEndpointBase.getInstance().setConnectionInfo(client.authToken, client.appId, client.userId, publicIp);
                LogEndpointBase.getInstance().startReporting();
            }
        } else if (code != 410) {
            // Example: 409 clears auth state and notifies state 3, 403 and 404 notify state 2, and
            // a code such as 500 matches none of these branches and only gets the earlier report.
            if (code == 405) {
                client.disconnect();
            } else if (code != 403 && code != 404) {
                if (code == 409) {
                    PhotonIMClient.resetAuthState(client);
                    client.disconnect();
                    PhotonIMClient.notifyStateChange(client, 3, code, desc);
                }
            } else {
                PhotonIMClient.resetAuthState(client);
                client.disconnect();
                PhotonIMClient.notifyStateChange(client, 2, code, desc);
            }
        } else {
            if (!TextUtils.isEmpty(apList)) {
                PhotonIMClient.parseAndSaveAddress(apList);
            }
            client.disconnect();
        }
    }

}
