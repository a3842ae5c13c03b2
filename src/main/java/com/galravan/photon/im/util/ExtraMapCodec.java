package com.galravan.photon.im.util;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The IM database keeps a message's or session's extra map as one JSON object string; encode and
 * decode convert between the two. listTraceFiles picks the trace log files to upload.
 */
public final class ExtraMapCodec {
    public static String encode(Map<String, String> extra) {
        // Null and empty maps both encode as "", which decode turns back into an empty map.
        if (extra == null || extra.isEmpty()) {
            return "";
        }
        return new JSONObject(extra).toString();
    }

    /**
     * Never returns null. Non-string values come back as their text, e.g. {"n":5} gives "5".
     * Malformed JSON is logged and yields an empty map.
     */
    public static Map<String, String> decode(String text) {
        Map<String, String> map = new HashMap<>();
        if (text == null || text.isEmpty()) {
            return map;
        }
        try {
            JSONObject json = new JSONObject(text);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, json.optString(key));
            }
        } catch (JSONException e) {
            Logger.printException("PIM_DB", e);
        }
        return map;
    }

    /** The files in dir whose names start with prefix, oldest first, at most max of them. */
    public static List<File> listTraceFiles(String dir, final String prefix, int max) {
        List<File> out = new ArrayList<>();
        if (dir == null) {
            return out;
        }
        File[] files = new File(dir).listFiles(new FileFilter() {
            @Override
            public boolean accept(File f) {
                // A null prefix takes every regular file; directories are never included.
                return f.isFile() && (prefix == null || f.getName().startsWith(prefix));
            }
        });
        // listFiles returns null when dir does not exist or is not a directory.
        if (files == null) {
            return out;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        for (File f : files) {
            // A max of 0 or less means no limit. With max 3 over five files, the three oldest are
            // kept.
            if (max > 0 && out.size() >= max) {
                break;
            }
            out.add(f);
        }
        return out;
    }
}
