/*
 * Event pairing a NewHomeRootBean with an int index, both final and set in one constructor call.
 * The index is stored unchecked, so no range check against the bean's contents happens here.
 */
package com.talvetra.vchat.app.common.event;

import com.talvetra.vchat.app.common.api.response.NewHomeRootBean;
import com.talvetra.vchat.framework.event.BaseEvent;
import com.meituan.robust.ChangeQuickRedirect;

public final class HomeDataIndexEvent extends BaseEvent {
    public static ChangeQuickRedirect changeQuickRedirect;
    private final NewHomeRootBean homeRoot;
    private final int index;

    public HomeDataIndexEvent(NewHomeRootBean homeRoot, int index) {
        this.homeRoot = homeRoot;
        this.index = index;
    }

    public final NewHomeRootBean getHomeRoot() {
        return homeRoot;
    }

    public final int getIndex() {
        return index;
    }
}
