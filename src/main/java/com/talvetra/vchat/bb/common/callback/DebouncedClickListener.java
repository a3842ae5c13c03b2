/*
 * Click listener that sends each click either to onDebouncedClick or to onFastClick, depending on
 * the time since the previous click. The interval defaults to 1000 ms. Subclasses must implement
 * onDebouncedClick and may override onFastClick, which does nothing by default.
 */
package com.talvetra.vchat.bb.common.callback;

import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public abstract class DebouncedClickListener implements View.OnClickListener {
    public static ChangeQuickRedirect changeQuickRedirect;
    private int intervalMillis;
    private long lastClickTime;

    public abstract void onDebouncedClick(View view);

    public DebouncedClickListener() {
        this.lastClickTime = 0L;
        this.intervalMillis = 1000;
    }

    public DebouncedClickListener(int i) {
        this.lastClickTime = 0L;
        this.intervalMillis = 1000;
        this.intervalMillis = i;
    }

    public void onFastClick(View view) {
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 16054, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        long currentTimeMillis = System.currentTimeMillis();
        // The comparison is strictly greater, so with 1000 ms a click exactly 1000 ms after the
        // last one counts as fast, and one at 1001 ms passes. The first click passes because
        // lastClickTime starts at 0.
        if (currentTimeMillis - this.lastClickTime > this.intervalMillis) {
            this.lastClickTime = currentTimeMillis;
            onDebouncedClick(view);
            return;
        }
        // Fast clicks also reset the timer, so steady tapping stays suppressed until a full
        // interval passes with no click.
        this.lastClickTime = currentTimeMillis;
        onFastClick(view);
    }
}
