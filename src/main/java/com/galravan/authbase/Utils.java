/*
 * Holds two static helpers, one for converting dp to pixels and one for resolving a drawable name
 * to its resource id.
 */
package com.galravan.authbase;

import android.content.Context;
import android.text.TextUtils;

public class Utils {

    /**
     * Multiplies by display density and adds 0.5 to round, so 42 dp at density 2.75 gives 115.5 +
     * 0.5, truncated to 116. On any exception the dp value is returned unscaled.
     */
    public static int dip2px(Context context, float dpValue) {
        try {
            final float scale = context.getResources().getDisplayMetrics().density;
            return (int) (dpValue * scale + 0.5f);
        } catch (Exception ex) {
            return (int) dpValue;
        }
    }


    /**
     * Returns -1 for a null context or an empty name. Otherwise getIdentifier returns 0 when no
     * drawable of that name exists in the app's package.
     */
    public static int getResourceId(Context context, String resourceName) {
        if (context == null || TextUtils.isEmpty(resourceName)) {
            return -1;
        }
        return context.getResources().getIdentifier(resourceName, "drawable", context.getPackageName());
    }
}
