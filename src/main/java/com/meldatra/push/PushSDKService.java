package com.meldatra.push;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * The push SDK service that the account drops its push registration through on logout; the app
 * provides it under the route "/app/push/sdk".
 */
public interface PushSDKService extends IProvider {
    /**
     * Drops this device's push registration; the account calls it on logout.
     */
    void unregisterPush();
}
