/*
 * Static helpers for Android text, colors and drawables. Colors are passed as comma-separated
 * decimal strings "r,g,b" with an optional fourth alpha part. parseColor, buildColoredText,
 * buildSpannedText and parseGradientSpec all pack such a string into an ARGB int with the same
 * shift-and-add loop. The two builders append segments to one SpannableStringBuilder and attach
 * spans over the range each segment has just taken. parseGradientSpec turns two position/color
 * stops into an orientation and two colors, which createGradientDrawable hands to
 * GradientDrawable. No state is kept between calls, so the methods can be called in any order.
 */
package com.talvetra.vchat.framework.util;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import java.net.URLEncoder;
import java.util.List;

public class TextFormatUtils {

    /**
     * Encodes url in UTF-8 form encoding, so a space becomes "+". If encoding throws, including
     * for a null url, a fixed fallback string is returned instead of an exception.
     */
    public static String urlEncode(String url) {
        try {
            return URLEncoder.encode(url, "UTF-8");
        } catch (Exception e) {
            return "momo";
        }
    }


    /**
     * Returns true as soon as any char lies outside printable ASCII 0x20..0x7E. Control
     * characters, DEL and every non-ASCII char (accented letters, CJK, emoji surrogate halves)
     * count. Null or empty text gives false.
     */
    public static boolean hasNonPrintable(String text) {
        if (TextUtils.isEmpty(text))
            return false;

        char[] chars = text.toCharArray();
        for (char ch : chars) {
            if (ch < 0x20 || ch >= 0x7F)
                return true;
        }
        return false;
    }

    /**
     * Concatenates with no separator, and null or empty items add nothing. For example ("a", null,
     * "", "b") gives "ab", and calling with no arguments gives "".
     */
    public static String joinNonEmpty(String... strings) {
        StringBuilder builder = new StringBuilder();
        if (strings.length > 0)
            for (String item : strings) {
                if (!isNullOrEmpty(item))
                    builder.append(item);
                else
                    builder.append("");
            }
        return builder.toString();
    }

    public static boolean isNullOrEmpty(String str) {
        if (str != null && !str.isEmpty())
            return false;
        return true;
    }

    public static String[] loadStringArray(Context context, int arrayId) {
        return context.getResources().getStringArray(arrayId);
    }

    /**
     * Colors and bolds each match of keyword, case-insensitive on the text side only. text is
     * lowercased but keyword is not, so an uppercase letter in keyword prevents any match. The
     * spans are set on the original-case text, at the same indices.
     */
    public static SpannableString highlightKeyword(int color, String text, String keyword) {
        SpannableString ss = new SpannableString(text);
        String lowerCase = text.toLowerCase();
        if (lowerCase.contains(keyword)) {
            int search = 0;
            int start;
            int end;
            while (search >= 0 && search < lowerCase.length()) {
                start = lowerCase.indexOf(keyword, search);
                if (start < 0)
                    break;
                end = start + keyword.length();

                ss.setSpan(new ForegroundColorSpan(color), start, end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ss.setSpan(new StyleSpan(Typeface.BOLD), start, end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Resuming at end keeps matches from overlapping. In "aaa" with keyword "aa", the
                // first match is 0..2, the next search starts at 2 and finds nothing, so only one
                // range is styled.
                search = end;
            }
        }
        return ss;
    }

    /**
     * Parses a color written as "r,g,b" or "r,g,b,a"; alpha defaults to 255.
     */
    public static int parseColor(String colorString) {
        // Each of the first three parts is shifted into the next byte, so "255,128,0" gives
        // 0xFF8000, and a fourth part "64" makes 0x40FF8000. With fewer parts the values land in
        // lower bytes, e.g. "1,2" gives 0x0102. Parts after the fourth are ignored.
        int rgb = 0;
        int alpha;
        try {
            String[] arr = colorString.split(",");
            for (int i = 0; i < arr.length && i < 3; i++)
                rgb = (rgb << 8) + Integer.parseInt(arr[i]);
            alpha = arr.length >= 4 ? Integer.parseInt(arr[3]) : 255;
        } catch (Exception e) {
            // Null input, a non-numeric part or an empty part such as "1,,2" ends here and yields
            // opaque black.
            return 0xff000000;
        }
        return (alpha << 24) + rgb;
    }

    /**
     * Splits an ARGB int into its four bytes. An opaque color is written "r,g,b"; otherwise alpha
     * is written first, so 0x80FF0000 gives "128,255,0,0".
     */
    public static String colorToString(int color) {
        int b = color & 0xff;
        int g = (color >> 8) & 0xff;
        int r = (color >> 16) & 0xff;
        int a = (color >> 24) & 0xff;
        if (a < 255)
            return a + "," + r + "," + g + "," + b;
        return r + "," + g + "," + b;
    }

    /**
     * Strips leading chars with code <= ' ' (spaces, tabs, newlines and other control chars), as
     * String.trim does but on one side. Null or empty input is returned unchanged, and an
     * all-whitespace string gives "".
     */
    public static String trimStart(String s) {
        if (TextUtils.isEmpty(s))
            return s;

        int start = 0;
        int last = s.length();

        while (start < last && s.charAt(start) <= ' ') {
            start++;
        }
        if (start < last)
            return s.substring(start);
        return "";
    }

    /**
     * Mirror of trimStart: last walks back while the char before it is <= ' '. start never moves,
     * so the result is s.substring(0, last).
     */
    public static String trimEnd(String s) {
        if (TextUtils.isEmpty(s))
            return s;

        int start = 0;
        int last = s.length();

        while (start < last && s.charAt(last - 1) <= ' ') {
            last--;
        }
        if (last > 0)
            return s.substring(start, last);
        return "";
    }

    /**
     * Builds text from (text, color) pairs and returns null for a null list. A pair with empty
     * text is skipped entirely, and an empty color leaves that segment uncolored.
     */
    public static SpannableStringBuilder buildColoredText(List<androidx.core.util.Pair<String, String>> segments, boolean applyColor) {
        if (segments == null)
            return null;
        SpannableStringBuilder builder = new SpannableStringBuilder();
        for (androidx.core.util.Pair<String, String> segment : segments) {
            if (TextUtils.isEmpty(segment.first))
                continue;
            int start = builder.length();
            builder.append(segment.first);
            int end = builder.length();
            if (!TextUtils.isEmpty(segment.second)) {
                int rgb = 0;
                // Same packing as parseColor but without its catch, so a non-numeric part throws
                // NumberFormatException out of this method. The color is parsed even when
                // applyColor is false, so a bad color throws either way.
                String[] arr = segment.second.split(",");
                for (int i = 0; i < arr.length && i < 3; i++)
                    rgb = (rgb << 8) + Integer.parseInt(arr[i]);
                int alpha = 255;
                if (arr.length >= 4)
                    alpha = Integer.parseInt(arr[3]);
                int color = (alpha << 24) + rgb;
                // INCLUSIVE_EXCLUSIVE means text later inserted at the segment's start takes on
                // the color, while text inserted at its end does not.
                if (applyColor)
                    builder.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        return builder;
    }

    /**
     * Works like buildColoredText, except the color is always applied and textSizeDp adds an
     * AbsoluteSizeSpan in density-independent pixels (the true flag). Segments with empty text are
     * skipped, so their color and size are dropped too. A malformed color throws
     * NumberFormatException here as well.
     */
    public static SpannableStringBuilder buildSpannedText(List<SpanSegment> segments) {
        if (segments == null)
            return null;
        SpannableStringBuilder builder = new SpannableStringBuilder();
        for (SpanSegment segment : segments) {
            if (TextUtils.isEmpty(segment.text))
                continue;
            int start = builder.length();
            builder.append(segment.text);
            int end = builder.length();
            if (!TextUtils.isEmpty(segment.color)) {
                int rgb = 0;
                String[] arr = segment.color.split(",");
                for (int i = 0; i < arr.length && i < 3; i++)
                    rgb = (rgb << 8) + Integer.parseInt(arr[i]);
                int alpha = 255;
                if (arr.length >= 4)
                    alpha = Integer.parseInt(arr[3]);
                builder.setSpan(new ForegroundColorSpan((alpha << 24) + rgb), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            // Zero or a negative size keeps whatever text size the view already uses.
            if (segment.textSizeDp > 0)
                builder.setSpan(new AbsoluteSizeSpan(segment.textSizeDp, true), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    /**
     * True when exactly one side is empty, or when s1 is non-null and not equal to s2. For
     * example, (null, null) and (null, "") give false, while ("a", null) and ("a", "b") give true.
     */
    public static boolean notEqual(String s1, String s2) {
        return (TextUtils.isEmpty(s1) && !TextUtils.isEmpty(s2)) ||
                (!TextUtils.isEmpty(s1) && TextUtils.isEmpty(s2)) ||
                (s1 != null && !s1.equals(s2));
    }

    /**
     * Both null counts as equal, and one null as different. Otherwise the lists differ on size, or
     * at the first index where notEqual reports a difference. Order matters: ["a","b"] and
     * ["b","a"] differ.
     */
    public static boolean listsDiffer(List<String> list1, List<String> list2) {
        if (list1 == null && list2 == null)
            return false;
        if (list1 == null || list2 == null)
            return true;

        if (list1.size() != list2.size())
            return true;
        for (int i = 0; i < list1.size(); i++) {
            String s1 = list1.get(i);
            String s2 = list2.get(i);
            if (notEqual(s1, s2))
                return true;
        }
        return false;
    }

    /**
     * Null, empty and all-whitespace sequences count as blank. Whitespace is judged by
     * Character.isWhitespace, so a non-breaking space (U+00A0) is not whitespace and makes the
     * text non-blank.
     */
    public static boolean isBlank(CharSequence s) {
        if (s != null) {
            int length = s.length();
            if (length == 0)
                return true;
            for (int i = 0; i < length; i++) {
                if (!Character.isWhitespace(s.charAt(i)))
                    return false;
            }
        }
        return true;
    }

    /**
     * Prefixes each entry with a middle dot and a space, and joins the entries with newlines
     * without a trailing one. For example ["a","b"] gives "· a\n· b", and a null or empty list
     * gives "".
     */
    public static String toBulletList(List<String> list) {
        if (list == null || list.size() <= 0)
            return "";
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            String line = list.get(i);
            builder.append("· ").append(line);
            if (i < list.size() - 1)
                builder.append("\n");
        }
        return builder.toString();
    }

    /**
     * Returns null when a stop or one of its parts is null, or a color fails to parse, so callers
     * must handle a missing drawable.
     */
    public static GradientDrawable createGradientDrawable(androidx.core.util.Pair<String, String> startStop, androidx.core.util.Pair<String, String> endStop) {
        GradientSpec spec = parseGradientSpec(startStop, endStop);
        if (spec != null)
            return new GradientDrawable(spec.orientation, new int[]{spec.startColor, spec.endColor});
        return null;
    }

    /**
     * Each stop holds a position ("x,y") and a color ("r,g,b[,a]").
     */
    public static GradientSpec parseGradientSpec(androidx.core.util.Pair<String, String> startStop, androidx.core.util.Pair<String, String> endStop) {
        try {
            // BL_TR is the fallback whenever the position pair matches none of the cases below.
            GradientDrawable.Orientation orientation = GradientDrawable.Orientation.BL_TR;
            if (startStop == null ||
                    startStop.first == null ||
                    endStop == null ||
                    endStop.first == null ||
                    startStop.second == null ||
                    endStop.second == null)
                return null;
            // An empty color string is accepted here and stays 0, a fully transparent color. Null
            // parts were already rejected above.
            int startColor = 0;
            if (!TextUtils.isEmpty(startStop.second)) {
                int rgb = 0;
                String[] arr = startStop.second.split(",");
                for (int i = 0; i < arr.length && i < 3; i++)
                    rgb = (rgb << 8) + Integer.parseInt(arr[i]);
                int alpha = arr.length >= 4 ? Integer.parseInt(arr[3]) : 255;
                startColor = (alpha << 24) + rgb;
            }

            int endColor = 0;
            if (!TextUtils.isEmpty(endStop.second)) {
                int rgb = 0;
                String[] arr = endStop.second.split(",");
                for (int i = 0; i < arr.length && i < 3; i++)
                    rgb = (rgb << 8) + Integer.parseInt(arr[i]);
                int alpha = arr.length >= 4 ? Integer.parseInt(arr[3]) : 255;
                endColor = (alpha << 24) + rgb;
            }

            // Positions are matched as exact strings in a unit square, with "0,0" at the top left
            // and y growing downward, so "0,0" to "0,1" runs TOP_BOTTOM. Any other spelling, such
            // as "0.0,0" or "0, 1", keeps BL_TR. Two stops on the same edge map to the axis
            // direction, so "1,0" to "1,1" is TOP_BOTTOM too.
            switch (startStop.first) {
                case "0,0":
                    switch (endStop.first) {
                        case "0,1":
                            orientation = GradientDrawable.Orientation.TOP_BOTTOM;
                            break;
                        case "1,0":
                            orientation = GradientDrawable.Orientation.LEFT_RIGHT;
                            break;
                        case "1,1":
                            orientation = GradientDrawable.Orientation.TL_BR;
                            break;
                    }
                    break;
                case "1,0":
                    switch (endStop.first) {
                        case "0,1":
                            orientation = GradientDrawable.Orientation.TR_BL;
                            break;
                        case "1,1":
                            orientation = GradientDrawable.Orientation.TOP_BOTTOM;
                            break;
                        case "0,0":
                            orientation = GradientDrawable.Orientation.RIGHT_LEFT;
                            break;
                    }
                    break;
                case "0,1":
                    switch (endStop.first) {
                        case "1,1":
                            orientation = GradientDrawable.Orientation.LEFT_RIGHT;
                            break;
                        case "1,0":
                            orientation = GradientDrawable.Orientation.BL_TR;
                            break;
                        case "0,0":
                            orientation = GradientDrawable.Orientation.BOTTOM_TOP;
                            break;
                    }
                    break;
                case "1,1":
                    switch (endStop.first) {
                        case "0,0":
                            orientation = GradientDrawable.Orientation.BR_TL;
                            break;
                        case "0,1":
                            orientation = GradientDrawable.Orientation.RIGHT_LEFT;
                            break;
                        case "1,0":
                            orientation = GradientDrawable.Orientation.BOTTOM_TOP;
                            break;
                    }
                    break;
                // An edge midpoint matches only the midpoint of the opposite edge; any other end
                // keeps the default.
                case "0,0.5":
                    if ("1,0.5".equals(endStop.first)) {
                        orientation = GradientDrawable.Orientation.LEFT_RIGHT;
                    }
                    break;
                case "0.5,0":
                    if ("0.5,1".equals(endStop.first)) {
                        orientation = GradientDrawable.Orientation.TOP_BOTTOM;
                    }
                    break;
                case "1,0.5":
                    if ("0,0.5".equals(endStop.first)) {
                        orientation = GradientDrawable.Orientation.RIGHT_LEFT;
                    }
                    break;
                case "0.5,1":
                    if ("0.5,0".equals(endStop.first)) {
                        orientation = GradientDrawable.Orientation.BOTTOM_TOP;
                    }
                    break;
            }
            return new GradientSpec(orientation, startColor, endColor);
        } catch (Exception e) {
            // Any parse failure is printed and turned into a null return.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Result of parseGradientSpec. The package-private constructor limits creation to this
     * package, while the public fields stay writable by any holder.
     */
    public static class GradientSpec {
        public GradientDrawable.Orientation orientation;
        public int startColor;
        public int endColor;

        GradientSpec(GradientDrawable.Orientation orientation, int startColor, int endColor) {
            this.orientation = orientation;
            this.startColor = startColor;
            this.endColor = endColor;
        }
    }

    /**
     * One styled piece for buildSpannedText: the text to append, a color in "r,g,b[,a]" form, and
     * a size in dp where zero or less means no size span.
     */
    public static class SpanSegment {
        public String text;
        public String color;
        public String extra;
        public int textSizeDp;

        public SpanSegment(String text, String color, String extra, int textSizeDp) {
            this.text = text;
            this.color = color;
            this.extra = extra;
            this.textSizeDp = textSizeDp;
        }
    }
}
