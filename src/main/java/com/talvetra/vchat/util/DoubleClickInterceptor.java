/*
 * Filters repeated clicks using one last-clicked view hash and one timestamp held in static
 * fields, shared by every caller. A click on a different view, or the first click, is accepted and
 * restarts the timer; a repeat on the same view is rejected only when it comes more than 100 and
 * at most 500 ms after the last accepted click.
 */
package com.talvetra.vchat.util;

import android.view.View;

import com.talvetra.vchat.framework.log.VLog;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * Description : 防连点工具类
 */

public class DoubleClickInterceptor {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static long lastClickTime = 0;
    private static int lastClickViewHashCode;

    private static final int DOUBLE_CLICK_MIN_TIME = 500;

    /**
     * [true] 当前点击没有触发双击
     * [false] 当前点击触发双击
     */
    public static boolean isNoDoubleClick(View view) {
        if (PatchProxy.isSupport(new Object[]{view}, null, changeQuickRedirect, true, 62618, new Class[]{View.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{view}, null, changeQuickRedirect, true, 62618, new Class[]{View.class}, Boolean.TYPE)).booleanValue();
        }
        if (view == null) {
            // Clearing the hash makes the next click on any view count as a click on a new view.
            lastClickViewHashCode = 0;
            return true;
        }
        int hashCode = view.hashCode();
        if (hashCode != lastClickViewHashCode) {
            lastClickViewHashCode = hashCode;
            lastClickTime = System.currentTimeMillis();
            VLog.info("DoubleClickInterceptor", "accept click");
            return true;
        }
        if (lastClickTime <= 0) {
            lastClickTime = System.currentTimeMillis();
            VLog.info("DoubleClickInterceptor", "accept click");
            return true;
        }
        long currentClickTime = System.currentTimeMillis();
        final long doubleClickTimeDelta = currentClickTime - lastClickTime;
        VLog.info("DoubleClickInterceptor", "double click time delta=" + doubleClickTimeDelta);
        // Rejected clicks leave lastClickTime unchanged: after an accepted click at 0, a repeat at
        // 300 ms is rejected, while one at 50 ms or 600 ms is accepted.
        if (doubleClickTimeDelta <= DOUBLE_CLICK_MIN_TIME && doubleClickTimeDelta > 100) {
            VLog.info("DoubleClickInterceptor", "intercept double click");
            return false;
        }
        VLog.info("DoubleClickInterceptor", "accept click");
        lastClickTime = currentClickTime;
        return true;
    }
}
