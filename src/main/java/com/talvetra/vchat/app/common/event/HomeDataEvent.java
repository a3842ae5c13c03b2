/*
 * Event carrying one NewHomeRootBean in a final field that getHomeRoot returns. Only the reference
 * is final: the bean is shared, so the event does not protect its contents.
 */
package com.talvetra.vchat.app.common.event;

import com.talvetra.vchat.app.common.api.response.NewHomeRootBean;
import com.talvetra.vchat.framework.event.BaseEvent;
import com.meituan.robust.ChangeQuickRedirect;

public final class HomeDataEvent extends BaseEvent {
    public static ChangeQuickRedirect changeQuickRedirect;
    private final NewHomeRootBean homeRoot;

    public HomeDataEvent(NewHomeRootBean homeRoot) {
        this.homeRoot = homeRoot;
    }

    public final NewHomeRootBean getHomeRoot() {
        return homeRoot;
    }
}
