package com.galravan.photon.push.notification;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;

/**
 * One notification pushed to the app: what it shows (title, desc, icon, type, time), what a tap
 * does (actionType with action, or the package toPkg) and extra data for the opened screen.
 */
public class MoNotify implements Serializable {
    /**
     * Serialized notifications are tied to this id; keep it while field changes stay compatible.
     */
    private static final long serialVersionUID = 1L;

    public String id;
    public String title;
    public String desc;
    public String icon;
    public int type;
    public long time;
    public int actionType;
    public String action;
    public String toPkg;
    public HashMap<String, String> data;

    /** Reads a notification from its JSON form; null when the text is not a JSON object. */
    public static MoNotify fromJson(String json) {
        try {
            JSONObject o = new JSONObject(json);
            MoNotify n = new MoNotify();
            // The null fallback leaves an absent string null instead of empty.
            n.id = o.optString("id", null);
            n.title = o.optString("title", null);
            n.desc = o.optString("desc", null);
            n.icon = o.optString("icon", null);
            // Numeric fields are 0 when absent or not numeric.
            n.type = o.optInt("type");
            n.time = o.optLong("time");
            n.actionType = o.optInt("actionType");
            n.action = o.optString("action", null);
            n.toPkg = o.optString("toPkg", null);
            JSONObject d = o.optJSONObject("data");
            // data stays null, not empty, when the JSON has no "data" object.
            if (d != null) {
                n.data = new HashMap<>();
                for (Iterator<String> it = d.keys(); it.hasNext(); ) {
                    String k = it.next();
                    // Every value is kept as text; a number or nested object becomes its string
                    // form.
                    n.data.put(k, d.optString(k));
                }
            }
            return n;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public String toString() {
        // Leaves out icon, time, toPkg and data.
        return "MoNotify{id=" + id + ", title=" + title + ", desc=" + desc + ", type=" + type
                + ", actionType=" + actionType + ", action=" + action + "}";
    }
}
