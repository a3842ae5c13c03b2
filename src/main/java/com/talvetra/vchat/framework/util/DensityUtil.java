package com.talvetra.vchat.framework.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * dp / sp / px conversions and screen sizes. Calls without a context use the system display
 * metrics; results are rounded to whole pixels (or dp).
 */
public class DensityUtil {

    public static DisplayMetrics getDisplayMetrics() {
        return Resources.getSystem().getDisplayMetrics();
    }

    private static DisplayMetrics metrics(Context context) {
        // Without a context the system display metrics are used, not the context's configuration.
        return context != null ? context.getResources().getDisplayMetrics() : getDisplayMetrics();
    }

    public static int dpToPx(float dp) {
        return dpToPx(null, dp);
    }

    public static int dpToPx(int dp) {
        return dpToPx(null, (float) dp);
    }

    public static int dpToPx(Context context, float dp) {
        // Example: 10 dp at density 2.75 gives 27.5 px, rounded to 28.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics(context)));
    }

    public static int dpToPx(Context context, int dp) {
        return dpToPx(context, (float) dp);
    }

    public static int dp2px(float dp) {
        return dpToPx(null, dp);
    }

    public static int dp2px(int dp) {
        return dpToPx(null, (float) dp);
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dp2px(Context context, int dp) {
        return dpToPx(context, (float) dp);
    }

    public static int dip2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dip2px(Context context, int dp) {
        return dpToPx(context, (float) dp);
    }

    public static int dipToPx(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int toPx(float dp) {
        return dpToPx(null, dp);
    }

    public static int pxToDp(Context context, float px) {
        // Example: 100 px at density 3 gives 33.33, rounded to 33 dp.
        return Math.round(px / metrics(context).density);
    }

    public static int pxToDp(Context context, int px) {
        return pxToDp(context, (float) px);
    }

    public static int px2dp(Context context, float px) {
        return pxToDp(context, px);
    }

    public static int px2dp(Context context, int px) {
        return pxToDp(context, (float) px);
    }

    /** A page height given in px, as the dp value that half-screen pages take. */
    public static int getPresentHeight(Context context, float px) {
        return pxToDp(context, px);
    }

    public static int calcPresentHeight(Context context, float px) {
        return pxToDp(context, px);
    }

    public static int calculatePresentHeight(Context context, float px) {
        return pxToDp(context, px);
    }

    public static int getHeightDp(Context context, float px) {
        return pxToDp(context, px);
    }

    public static int getHeightDp(Context context, int px) {
        return pxToDp(context, (float) px);
    }

    /**
     * Extra top offset in dp for the gift banners on screens taller than 16:9: half the height
     * beyond a 16:9 screen of the same width, 0 on a 16:9 or wider screen.
     */
    public static int getGiftOffset(int screenWidth, int screenHeight) {
        // Integer maths, truncated: width 1080 gives a 16:9 height of 1920; height 2340 leaves 420
        // px.
        int extra = screenHeight - screenWidth * 16 / 9;
        // 420 px at density 3 is 140 dp, halved to 70; an odd dp count halves down.
        return extra > 0 ? pxToDp(null, (float) extra) / 2 : 0;
    }

    public static int spToPx(Context context, float sp) {
        // sp follows the user's font scale, so it can differ from dpToPx for the same number.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, metrics(context)));
    }

    public static int getScreenWidth() {
        return getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight() {
        Resources res = Resources.getSystem();
        // Looked up by name in the system resources; 0 when the platform has no such dimen.
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
