package com.talvetra.vchat.bb.common.widget;

import android.content.Context;
import android.util.AttributeSet;

import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * Base of the app's pull-to-refresh layouts: a PtrFrameLayout whose touch refresh can be switched
 * off, and which starts or ends a refresh from code with setRefreshing.
 */
public class VchatBasePullToRefreshView extends PtrFrameLayout {

    private boolean disableTouchRefresh;

    public VchatBasePullToRefreshView(Context context) {
        super(context);
    }

    public VchatBasePullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VchatBasePullToRefreshView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public boolean getDisableTouchRefresh() {
        return disableTouchRefresh;
    }

    public void setDisableTouchRefresh(boolean disableTouchRefresh) {
        this.disableTouchRefresh = disableTouchRefresh;
    }

    /** true shows the header and starts a refresh; false ends the running one. */
    public void setRefreshing(boolean doRefresh) {
        if (doRefresh) {
            if (!isRefreshing()) {
                autoRefresh(true);
            }
        } else {
            refreshComplete();
        }
    }
}
