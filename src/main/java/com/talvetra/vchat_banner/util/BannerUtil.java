package com.talvetra.vchat_banner.util;

import android.content.res.Resources;
import android.graphics.Outline;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;

/**
 * Helpers of the banner: dp to pixels, and the data position of an adapter position when the banner
 * loops (one extra page on each side).
 */
public final class BannerUtil {
    private BannerUtil() {
    }

    public static float dpToPx(float dp) {
        // This uses the system display metrics, so it needs no Context.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }

    /**
     * With looping, adapter position 0 shows the last item and position realCount + 1 the first, so
     * the data position is (position - 1) wrapped into [0, realCount).
     */
    public static int computeRealPosition(boolean isLooping, int position, int realCount) {
        if (!isLooping) {
            return position;
        }
        // With no items, this returns 0 rather than divide by zero.
        if (realCount <= 0) {
            return 0;
        }
        // For example, with realCount 3, position 0 gives 2, 1 gives 0, and 4 gives 0. Adding
        // realCount keeps position 0 from going negative, and the check below covers positions
        // further below zero.
        int realPosition = (position - 1 + realCount) % realCount;
        return realPosition < 0 ? realPosition + realCount : realPosition;
    }

    /**
     * Inflates a page layout into the banner's pager; a page fills the pager, as ViewPager2 needs.
     */
    public static View getView(ViewGroup parent, int layoutId) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Inflating with the parent gives params, so the null case is only a fallback.
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // Both sizes are forced to match the parent whatever the layout says, because ViewPager2
        // rejects pages that do not fill it.
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        view.setLayoutParams(params);
        return view;
    }

    /**
     * Clips the view to a rectangle with corners of the given radius (dp).
     */
    public static void setBannerRound(View view, final float radius) {
        // The radius is converted once here. The outline reads the view's size each time it is
        // asked for, so it follows resizes.
        final float px = dpToPx(radius);
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View v, Outline outline) {
                outline.setRoundRect(0, 0, v.getWidth(), v.getHeight(), px);
            }
        });
        // Clipping to the outline is what rounds the corners of the content.
        view.setClipToOutline(true);
    }
}
