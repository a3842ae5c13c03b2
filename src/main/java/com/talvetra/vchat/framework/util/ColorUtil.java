package com.talvetra.vchat.framework.util;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;

import androidx.core.util.Pair;

import java.util.Collection;
import java.util.Map;
import java.util.Objects;

/**
 * Colour parsing and the small value checks its callers make when they redraw a changed item.
 */
public class ColorUtil {

    /** The colour of "#RRGGBB" / "#AARRGGBB" text; transparent when it does not parse. */
    public static int parseColor(String color) {
        // Transparent is 0, so a failed parse looks the same as "#00000000".
        Integer c = tryParse(color);
        return c == null ? Color.TRANSPARENT : c;
    }

    public static int toColorInt(String color) {
        return parseColor(color);
    }

    private static Integer tryParse(String color) {
        if (TextUtils.isEmpty(color)) {
            return null;
        }
        try {
            // Trimmed so surrounding spaces still parse; Color.parseColor also accepts some colour
            // names.
            return Color.parseColor(color.trim());
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * second is tried before first, so second wins when both parse; null when neither does.
     */
    private static Integer stopColor(Pair<String, String> stop) {
        if (stop == null) {
            return null;
        }
        Integer c = tryParse(stop.second);
        return c != null ? c : tryParse(stop.first);
    }

    /** A left-to-right gradient between two stops; null when a stop holds no colour. */
    public static GradientDrawable createGradientDrawable(Pair<String, String> start, Pair<String, String> end) {
        Integer from = stopColor(start);
        Integer to = stopColor(end);
        if (from == null || to == null) {
            return null;
        }
        // Example: stops ("", "#FF0000") and (null, "#0000FF") give red to blue.
        return new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{from, to});
    }

    public static boolean isDifferent(Object a, Object b) {
        return !Objects.equals(a, b);
    }

    public static boolean isChanged(Object a, Object b) {
        return !Objects.equals(a, b);
    }

    public static boolean isEmpty(CharSequence text) {
        return TextUtils.isEmpty(text);
    }

    public static boolean isBlank(CharSequence text) {
        // Whitespace-only text counts as blank; trim drops characters up to U+0020.
        return text == null || text.toString().trim().isEmpty();
    }

    public static boolean isNullOrEmpty(Object value) {
        if (value == null) {
            return true;
        }
        if (value instanceof CharSequence) {
            return ((CharSequence) value).length() == 0;
        }
        if (value instanceof Collection) {
            return ((Collection<?>) value).isEmpty();
        }
        if (value instanceof Map) {
            return ((Map<?, ?>) value).isEmpty();
        }
        // Any other type, numbers and arrays included, is never empty.
        return false;
    }

    /** A user id that is empty or "0" names nobody. */
    public static boolean isEmptyId(String id) {
        return TextUtils.isEmpty(id) || "0".equals(id);
    }
}
