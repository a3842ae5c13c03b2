/*
 * Converts dp values to pixels using the display density and resolves color resources. When no
 * context is passed, each method falls back to the app-wide context from AppEnvironment. The
 * underscore and $default variants take a mask: when bit 1 is set they drop the given context, so
 * the same fallback applies.
 */
package com.talvetra.vchat.bb.common.dimen;

import android.content.Context;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

import com.talvetra.vchat.framework.AppEnvironment;

/**
 * dp、px转换及颜色获取工具类
 */
public final class DisplayUtils2 {
    /**
     * px和dp转换
     */
    public static final int dpToPx(int px, Context cxt) {
        Context nc = (cxt == null) ? (Context) AppEnvironment.INSTANCE.getContext() : cxt;
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel, for example
        // 3 at density 2.75 gives 8.25 + 0.5 = 8.75, which becomes 8.
        return (int) ((px * nc.getResources().getDisplayMetrics().density) + 0.5f);
    }

    // mask 第1位为1时忽略传入的 context，改用全局 context
    public static int dpToPx_(int dp, Context context, int mask, Object marker) {
        if ((mask & 1) != 0) {
            context = (Context) null;
        }
        return dpToPx(dp, context);
    }

    public static final float dpToPx(float px, Context cxt) {
        Context nc = (cxt == null) ? (Context) AppEnvironment.INSTANCE.getContext() : cxt;
        return (px * nc.getResources().getDisplayMetrics().density) + 0.5f;
    }

    /**
     * The marker argument is not read by any of the three mask variants; only bit 1 of mask
     * changes their behaviour.
     */
    public static float dpToPx_(float dp, Context context, int mask, Object marker) {
        if ((mask & 1) != 0) {
            context = (Context) null;
        }
        return dpToPx(dp, context);
    }

    @ColorInt
    public static final int color(@ColorRes int res, Context cxt) {
        return ContextCompat.getColor(((cxt == null) ? (Context) AppEnvironment.INSTANCE.getContext() : cxt), res);
    }

    public static int color$default(int res, Context context, int mask, Object marker) {
        if ((mask & 1) != 0) {
            context = (Context) null;
        }
        return color(res, context);
    }

}
