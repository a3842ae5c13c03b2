/*
 * Turns emoji codes in text into image spans. loadEmojiTable builds, once, a static table of
 * code-to-image-path pairs and a regex alternation of all codes, from two JSON files and the PNG
 * files in the folder named by EmojiCache. getEmojiPath looks codes up in that table, and
 * replaceEmojis runs the regex over text and attaches an EmojiDrawableSpan to each hit. Every
 * public entry point calls loadEmojiTable first, so loading happens lazily on first use.
 */
package com.talvetra.vchat.bb.common.widget.emoji.util;

import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.talvetra.vchat.bb.common.widget.emoji.EmojiDrawableSpan;
import com.talvetra.vchat.framework.AppEnvironment;
import com.talvetra.vchat.framework.util.FileUtils;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class EmojiParser {
    private static String[][] emojiTable;
    private static String emojiRegex = "";


    /**
     * A cached table is returned as is; every failure path returns null without caching anything,
     * so the next call retries the whole load.
     */
    public static String[][] loadEmojiTable() {
        if (emojiTable != null) {
            return emojiTable;
        }
        String rootPath = EmojiCache.getRootPath();
        if (TextUtils.isEmpty(rootPath)) {
            return null;
        }

        File file = EmojiCache.getSubDir(rootPath);
        if (file == null || !file.exists() || !file.isDirectory()) {
            return null;
        }

        String dirPath = file.getAbsolutePath();
        String[] pngList = file.list((dir, name) -> isPngFile(dir, name));

        if (pngList != null && pngList.length > 0) {
            try {
                // emoji.json maps each code to a PNG base name; emojiKeyboard.json lists the codes
                // in the order the table keeps.
                JSONObject emoji = new JSONObject(FileUtils.readTextFile(new File(file, "emoji.json").getAbsolutePath()));
                JSONArray emojiArray = new JSONArray(FileUtils.readTextFile(new File(file, "emojiKeyboard.json").getAbsolutePath()));

                // Scratch table sized for every keyboard code; codes absent from emoji.json or
                // without a matching PNG are skipped, so only the first indexPosition rows get
                // filled.
                String[][] emojiTable = new String[emojiArray.length()][2];
                StringBuilder emojiRegexBuilder = new StringBuilder("(");

                int indexPosition = 0;
                int total = emojiArray.length();

                for (int i = 0; i < total; i++) {
                    String emojiCode = emojiArray.getString(i);
                    if (emoji.has(emojiCode)) {
                        String baseName = emoji.optString(emojiCode);
                        for (String fileName : pngList) {
                            // The filter guarantees a .png suffix, so indexOf never returns -1;
                            // e.g. file smile.png yields base name smile, compared with the mapped
                            // name.
                            if (TextUtils.equals(fileName.substring(0, fileName.indexOf(".png")), baseName)) {
                                emojiTable[indexPosition] = new String[]{emojiCode, dirPath + File.separator + fileName};
                                if (indexPosition == 0) {
                                    emojiRegexBuilder.append(emojiCode);
                                } else {
                                    emojiRegexBuilder.append("|").append(emojiCode);
                                }
                                indexPosition++;
                                break;
                            }
                        }
                    }
                }

                // Square brackets in codes are escaped so they match literally; e.g. codes [a] and
                // [b] give the pattern (\[a\]|\[b\]).
                emojiRegex = emojiRegexBuilder.append(")").toString().replaceAll("\\[", "\\\\[").replaceAll("\\]", "\\\\]");
                // Trims the table to the rows actually filled before publishing it in the static
                // field.
                EmojiParser.emojiTable = new String[indexPosition][2];
                System.arraycopy(emojiTable, 0, EmojiParser.emojiTable, 0, indexPosition);
                return EmojiParser.emojiTable;
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    private static boolean isPngFile(File dir, String name) {
        return !TextUtils.isEmpty(name) && name.endsWith(".png");
    }

    /**
     * Linear scan; returns an empty string when the table could not be loaded, the code is empty
     * or no row holds that code.
     */
    public static String getEmojiPath(String emojiCode) {
        loadEmojiTable();
        if (emojiTable == null || TextUtils.isEmpty(emojiCode)) {
            return "";
        }

        for (String[] emoji : emojiTable) {
            if (TextUtils.equals(emoji[0], emojiCode)) {
                return emoji[1];
            }
        }
        return "";
    }

    public static CharSequence replaceEmojis(CharSequence text, int emojiconSize, Drawable.Callback callback) {
        loadEmojiTable();

        if (TextUtils.isEmpty(text)) {
            return "";
        }

        SpannableStringBuilder builder;
        // A SpannableStringBuilder argument is spanned in place, so the caller's object changes;
        // any other text is copied first.
        if (text instanceof SpannableStringBuilder) {
            builder = (SpannableStringBuilder) text;
        } else {
            builder = new SpannableStringBuilder(text);
        }

        // When nothing matched, the original text is returned rather than the copy.
        if (applySpans(text, emojiconSize, builder, callback)) {
            return builder;
        }

        return text;
    }

    private static boolean applySpans(CharSequence text, int emojiconSize, SpannableStringBuilder builder, Drawable.Callback callback) {
        // emojiRegex stays empty until a load succeeds, so no spans are added while resources are
        // unavailable.
        if (TextUtils.isEmpty(emojiRegex)) {
            return false;
        }

        boolean hasEmoji = false;
        Matcher matcher = Pattern.compile(emojiRegex).matcher(text);
        while (matcher.find()) {
            String emojiCode = matcher.group();
            String filePath = getEmojiPath(emojiCode);
            // Each match gets its own span of size emojiconSize wired to the caller's callback; a
            // match without a path gets no span.
            if (!TextUtils.isEmpty(filePath)) {
                EmojiDrawableSpan span = new EmojiDrawableSpan(AppEnvironment.context, emojiCode, filePath, emojiconSize);
                span.setDrawableCallback(callback);
                builder.setSpan(span, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // Any match counts, even one that got no span, so the builder is returned whenever the
            // pattern hit.
            hasEmoji = true;
        }

        return hasEmoji;
    }

}
