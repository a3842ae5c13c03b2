package com.talvetra.vchat_banner.util;

import android.content.res.Resources;
import android.util.TypedValue;

/**
 * Helpers of the banner: dp to pixels, and the data position of an adapter position when the banner
 * loops (one extra page on each side).
 */
public final class BannerUtil {
    private BannerUtil() {
    }

    public static float dpToPx(float dp) {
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
        if (realCount <= 0) {
            return 0;
        }
        int realPosition = (position - 1 + realCount) % realCount;
        return realPosition < 0 ? realPosition + realCount : realPosition;
    }
}
