/*
 * Routes a named action to the push service after filling in a default channel and package on the
 * parameter Bundle, and turns any failure into a logged null result.
 */
package com.galravan.photon.push;

import android.os.Bundle;

import com.galravan.mdlog.MDLog;
import com.galravan.photon.push.service.PushService;
import com.galravan.photon.push.util.AppInfo;

public class ActionRouter implements Channels.ChannelHandle {
    final PushService service;

    ActionRouter(ServiceConnectionImpl connection, PushService service) {
        this.service = service;
    }

    @Override
    public Bundle executeAction(Bundle param, String action) {
        try {
            if (param == null) {
                param = new Bundle();
            }
            // A non-null caller Bundle is changed in place; the channel falls back to the stored
            // device id, or to an empty string when no preferences exist.
            if (param.getString("channel") == null) {
                String channelId = "";
                if (PushConfig.getPreferences() != null) {
                    channelId = PushConfig.getPreferences().getString("p_device_id", "");
                }
                param.putString("channel", channelId);
            }

            if (param.getString("package") == null) {
                param.putString("package", AppInfo.getPackageName());
            }

            MDLog.i("MoPush-Channel", "*===* executeAction[%s] channelId=%s", action, param.getString("channel"));
            return service.execute(param, action);
        } catch (Throwable cause) {
            MDLog.printErrStackTrace("MoPush-Channel", cause);
        }
        // Reached when the service call throws, so callers must handle a null result.
        return null;
    }
}
