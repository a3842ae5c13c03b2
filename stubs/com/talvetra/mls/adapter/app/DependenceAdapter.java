package com.talvetra.mls.adapter.app;

import com.talvetra.mls.wrapper.ScriptBundle;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the MLN Lua runtime (com.talvetra.mls, the vendor's Lua UI framework; not served by
 * any registry, its native engine is not rebuilt): the app's resolver of a bundle's shared-widget dependencies, and the reader of a bundle's
 * "dependenceConfig.json": {"groups":[{"name","identifier","version"}], "widgets":{name:
 * {"group","dir","size"}}}, where a widget's group is a group name.
 */
public abstract class DependenceAdapter {
    public static final String CONFIG_FILE = "dependenceConfig.json";

    public abstract int getVersion();

    /** Finds the bundle's dependencies locally; false when one is missing. */
    public abstract boolean fetchLocalDependence(ScriptBundle bundle) throws Exception;

    /** Finds the folder of each group. */
    public abstract void prepareAllGroup(DepInfo depInfo) throws Exception;

    /** Finds the file of each widget in its group's folder. */
    public abstract void findWidgetPath(DepInfo depInfo) throws Exception;

    /** The dependencies declared in the folder, or null when it declares none or they cannot be read. */
    public static DepInfo load(String dir) {
        File file = new File(dir, CONFIG_FILE);
        if (!file.isFile()) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            DepInfo info = new DepInfo();
            Map<String, DepGroup> byName = new HashMap<>();
            JSONArray groups = json.optJSONArray("groups");
            for (int i = 0; groups != null && i < groups.length(); i++) {
                JSONObject g = groups.getJSONObject(i);
                DepGroup group = new DepGroup(g.optString("name"), g.optString("identifier"), g.optString("version"));
                info.groups.add(group);
                byName.put(group.name, group);
            }
            JSONObject widgets = json.optJSONObject("widgets");
            if (widgets != null) {
                Iterator<String> names = widgets.keys();
                while (names.hasNext()) {
                    String name = names.next();
                    JSONObject w = widgets.getJSONObject(name);
                    DepGroup group = byName.get(w.optString("group"));
                    if (group != null) {
                        info.widgets.put(name, new WidgetInfo(name, group, w.optString("dir"), w.optLong("size")));
                    }
                }
            }
            return info;
        } catch (Exception e) {
            return null;
        }
    }
}
