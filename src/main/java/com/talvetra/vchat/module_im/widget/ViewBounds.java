/*
 * Static helpers that turn an Android View into horizontal numbers (widths, start and end edges,
 * paddings and margins), resolving start and end through the view's layout direction so callers
 * get matching values in left-to-right and right-to-left layouts. Every body returns 0 for a null
 * view; isRtl is the one body with no null check, and getEdge and getOppositeEdge only reach it
 * after their own. Each method first offers its call to PatchProxy with the shared
 * changeQuickRedirect field, and when the proxy reports a supported result that value is returned
 * and the body is skipped.
 */
package com.talvetra.vchat.module_im.widget;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.core.view.MarginLayoutParamsCompat;
import androidx.core.view.ViewCompat;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public final class ViewBounds {
    /**
     * Static redirect that every method hands to PatchProxy.proxy before running its own body.
     */
    static public ChangeQuickRedirect changeQuickRedirect;

    /**
     * Measured width comes from the last measure pass, while getWidth below is right minus left
     * and stays 0 until layout has run.
     */
    static int getMeasuredWidth(@Nullable View view) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{view}, null, changeQuickRedirect, true, 38404, new Class[]{View.class}, Integer.TYPE);
        if (proxyResult.isSupported) {
            return (int) proxyResult.result;
        }
        return view == null ? 0 : view.getMeasuredWidth();
    }

    static int getWidth(@Nullable View view) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{view}, null, changeQuickRedirect, true, 38405, new Class[]{View.class}, Integer.TYPE);
        if (proxyResult.isSupported) {
            return (int) proxyResult.result;
        }
        return view == null ? 0 : view.getWidth();
    }

    /**
     * Horizontal space the view takes in its parent, from the laid-out width. Example: width 200,
     * start margin 16, end margin 8 gives 224.
     */
    static int getTotalWidth(@Nullable View view) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{view}, null, changeQuickRedirect, true, 38406, new Class[]{View.class}, Integer.TYPE);
        if (proxyResult.isSupported) {
            return (int) proxyResult.result;
        }
        return getWidth(view) + getHorizontalMargins(view);
    }

    static int getPlainEdge(@Nullable View view) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{view}, null, changeQuickRedirect, true, 38407, new Class[]{View.class}, Integer.TYPE);
        if (proxyResult.isSupported) {
            return (int) proxyResult.result;
        }
        return getEdge(view, false);
    }

    /**
     * Start edge in parent coordinates: left in LTR, right in RTL. With includeMargin it moves
     * inward by getStartMargin, which reads start padding. Example LTR: left 40, start padding 12
     * gives 52; RTL: right 300 gives 288.
     */
    static int getEdge(@Nullable View view, boolean includeMargin) {
        // The boolean is boxed as a Byte 1 or 0 for the argument array, while the declared
        // parameter type stays Boolean.TYPE.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{view, new Byte(includeMargin ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 38408, new Class[]{View.class, Boolean.TYPE}, Integer.TYPE);
        if (proxyResult.isSupported) {
            return (int) proxyResult.result;
        }
        if (view == null) {
            return 0;
        } else if (isRtl(view)) {
            return includeMargin ? view.getRight() - getStartMargin(view) : view.getRight();
        } else {
            return includeMargin ? view.getLeft() + getStartMargin(view) : view.getLeft();
        }
    }

    static int getPlainOppositeEdge(@Nullable View view) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{view}, null, changeQuickRedirect, true, 38409, new Class[]{View.class}, Integer.TYPE);
        if (proxyResult.isSupported) {
            return (int) proxyResult.result;
        }
        return getOppositeEdge(view, false);
    }

    /**
     * Mirror of getEdge for the end side: right in LTR, left in RTL, moved inward by the end
     * padding. Example LTR: right 300, end padding 10 gives 290.
     */
    static int getOppositeEdge(@Nullable View view, boolean includeMargin) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{view, new Byte(includeMargin ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 38410, new Class[]{View.class, Boolean.TYPE}, Integer.TYPE);
        if (proxyResult.isSupported) {
            return (int) proxyResult.result;
        }
        if (view == null) {
            return 0;
        } else if (isRtl(view)) {
            return includeMargin ? view.getLeft() + getEndMargin(view) : view.getLeft();
        } else {
            return includeMargin ? view.getRight() - getEndMargin(view) : view.getRight();
        }
    }

    /**
     * ViewCompat resolves start padding to left padding in LTR and right padding in RTL.
     */
    static int getStartMargin(@Nullable View view) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{view}, null, changeQuickRedirect, true, 38411, new Class[]{View.class}, Integer.TYPE);
        if (proxyResult.isSupported) {
            return (int) proxyResult.result;
        }
        return view == null ? 0 : ViewCompat.getPaddingStart(view);
    }

    static int getEndMargin(@Nullable View view) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{view}, null, changeQuickRedirect, true, 38412, new Class[]{View.class}, Integer.TYPE);
        if (proxyResult.isSupported) {
            return (int) proxyResult.result;
        }
        return view == null ? 0 : ViewCompat.getPaddingEnd(view);
    }

    /**
     * Absolute left plus right padding; the sum is the same in either direction, so no RTL check
     * is needed.
     */
    static int getHorizontalPadding(@Nullable View view) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{view}, null, changeQuickRedirect, true, 38413, new Class[]{View.class}, Integer.TYPE);
        if (proxyResult.isSupported) {
            return (int) proxyResult.result;
        }
        return view == null ? 0 : view.getPaddingLeft() + view.getPaddingRight();
    }

    /**
     * Returns the start margin, which is the right margin in RTL. The layout params must be
     * ViewGroup.MarginLayoutParams or the cast throws ClassCastException.
     */
    static int getLeftMargin(@Nullable View view) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{view}, null, changeQuickRedirect, true, 38414, new Class[]{View.class}, Integer.TYPE);
        if (proxyResult.isSupported) {
            return (int) proxyResult.result;
        }
        if (view == null) {
            return 0;
        }

        return MarginLayoutParamsCompat.getMarginStart((ViewGroup.MarginLayoutParams) view.getLayoutParams());
    }

    static int getRightMargin(@Nullable View view) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{view}, null, changeQuickRedirect, true, 38415, new Class[]{View.class}, Integer.TYPE);
        if (proxyResult.isSupported) {
            return (int) proxyResult.result;
        }   if (view == null) {
            return 0;
        }

        // Returns the end margin, under the same MarginLayoutParams cast requirement.
        return MarginLayoutParamsCompat.getMarginEnd((ViewGroup.MarginLayoutParams) view.getLayoutParams());
    }

    static int getHorizontalMargins(@Nullable View view) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{view}, null, changeQuickRedirect, true, 38416, new Class[]{View.class}, Integer.TYPE);
        if (proxyResult.isSupported) {
            return (int) proxyResult.result;
        }
        if (view == null) {
            return 0;
        }

        // Params are read once; start plus end covers both sides, so the sum does not depend on
        // direction.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams(); 
        return MarginLayoutParamsCompat.getMarginStart(params) + MarginLayoutParamsCompat.getMarginEnd(params);
    }

    /**
     * There is no null check here, so a null view is passed straight on to ViewCompat.getLayoutDirection.
     */
    static boolean isRtl(@Nullable View view) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{view}, null, changeQuickRedirect, true, 38417, new Class[]{View.class}, Boolean.TYPE);
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        // 1 is ViewCompat.LAYOUT_DIRECTION_RTL; any other value counts as left-to-right.
        return ViewCompat.getLayoutDirection(view) == 1;
    }
}
