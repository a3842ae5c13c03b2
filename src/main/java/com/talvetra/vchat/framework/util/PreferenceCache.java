/*
 * Keeps app settings in a key-value store reached through KvStore's default instance, while still
 * reading values left in a legacy private SharedPreferences file. Writes go only to the key-value
 * store. Reads check it first; on a miss they copy the legacy value, or the supplied default, into
 * the store and drop the legacy entry once the store accepts it. The JSON helpers layer Gson
 * serialization over the same string put and get. The class is a lazily created singleton whose
 * SharedPreferences handle opens when the class loads, so AppEnvironment.context must be set
 * before first use.
 */
package com.talvetra.vchat.framework.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.talvetra.vchat.framework.AppEnvironment;
import com.talvetra.vchat.framework.kv.KvStore;

public final class PreferenceCache {
    /**
     * Read only once, when sharedPreferences below is initialized; changing it afterwards does not
     * change which file is used.
     */
    public static String prefName = "vchat_sp";

    private static SharedPreferences sharedPreferences = AppEnvironment.context.getSharedPreferences(prefName, Context.MODE_PRIVATE);

    private PreferenceCache() {
    }

    public static PreferenceCache getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The holder defers creating INSTANCE until getInstance is first called, and class loading
     * makes that creation thread safe.
     */
    public static class InstanceHolder {
        private static final PreferenceCache INSTANCE = new PreferenceCache();
    }

    /**
     * Null values are rejected up front; unlike tryPut, the store's boolean result is discarded.
     */
    public void put(String key, Object def) {
        if (def == null) {
            throw new NullPointerException("The default object can't be null!");
        }
        KvStore.Companion.getInstance().getDefKv().put(key, def);
    }

    public boolean tryPut(String key, Object def) {
        if (def == null) {
            throw new NullPointerException("The default object can't be null!");
        }
        boolean put = KvStore.Companion.getInstance().getDefKv().put(key, def);
        return put;
    }

    /**
     * Reads from the key-value store; values still held in the legacy SharedPreferences
     * are migrated into the store and removed from SharedPreferences once stored.
     */
    public Object get(String key, Object def) {
        // A null default skips every lookup and returns null, since the value type is inferred
        // from the default.
        if (def != null) {
            int type = -1;
            try {
                // The default's runtime class picks the typed getter: String 0, Integer 1, Boolean
                // 2, Float 3, Long 4; any other type keeps -1 and falls through to return def
                // unchanged.
                switch (def.getClass().getSimpleName()) {
                    case "Integer":
                        type = 1;
                        break;
                    case "Boolean":
                        type = 2;
                        break;
                    case "Float":
                        type = 3;
                        break;
                    case "Long":
                        type = 4;
                        break;
                    case "String":
                        type = 0;
                        break;
                    default:
                        type = -1;
                        break;
                }
                if (type == 0) {
                    if (KvStore.Companion.getInstance().getDefKv().contains(key)) {
                        return KvStore.Companion.getInstance().getDefKv().getString(key, (String) def);
                    }
                    // When the legacy file lacks the key, the default itself is returned and also
                    // written into the store, so later reads come from the store.
                    String value = sharedPreferences.getString(key, (String) def);
                    KvStore.Companion.getInstance().getDefKv().put(key, value);
                    // The legacy entry is removed only when the store reports a successful put, so
                    // after a failed write it stays for the next read to migrate again.
                    if (KvStore.Companion.getInstance().getDefKv().put(key, value)) {
                        sharedPreferences.edit().remove(key).apply();
                    }
                    return value;
                } else if (type == 1) {
                    // For get("count", 5): if the store holds count, that value wins; otherwise a
                    // legacy value such as 9 is read, stored, removed from SharedPreferences and
                    // returned, or 5 is stored and returned if the legacy file has none.
                    if (KvStore.Companion.getInstance().getDefKv().contains(key)) {
                        return KvStore.Companion.getInstance().getDefKv().getInt(key, (int) def);
                    }
                    Integer value = sharedPreferences.getInt(key, (int) def);
                    KvStore.Companion.getInstance().getDefKv().put(key, value);
                    if (KvStore.Companion.getInstance().getDefKv().put(key, value)) {
                        sharedPreferences.edit().remove(key).apply();
                    }
                    return value;
                } else if (type == 2) {
                    if (KvStore.Companion.getInstance().getDefKv().contains(key)) {
                        return KvStore.Companion.getInstance().getDefKv().getBoolean(key, (boolean) def);
                    }
                    Boolean value = sharedPreferences.getBoolean(key, (boolean) def);
                    KvStore.Companion.getInstance().getDefKv().put(key, value);
                    if (KvStore.Companion.getInstance().getDefKv().put(key, value)) {
                        sharedPreferences.edit().remove(key).apply();
                    }
                    return value;
                } else if (type == 3) {
                    if (KvStore.Companion.getInstance().getDefKv().contains(key)) {
                        return KvStore.Companion.getInstance().getDefKv().getFloat(key, (Float) def);
                    }
                    Float value = sharedPreferences.getFloat(key, (float) def);
                    KvStore.Companion.getInstance().getDefKv().put(key, value);
                    if (KvStore.Companion.getInstance().getDefKv().put(key, value)) {
                        sharedPreferences.edit().remove(key).apply();
                    }
                    return value;
                } else if (type == 4) {
                    if (KvStore.Companion.getInstance().getDefKv().contains(key)) {
                        return KvStore.Companion.getInstance().getDefKv().getLong(key, (Long) def);
                    }
                    Long value = sharedPreferences.getLong(key, (long) def);
                    KvStore.Companion.getInstance().getDefKv().put(key, value);
                    if (KvStore.Companion.getInstance().getDefKv().put(key, value)) {
                        sharedPreferences.edit().remove(key).apply();
                    }
                    return value;
                }
            } catch (Exception e) {
            }
        }
        // Reached for a null default, an unsupported type, or any exception during lookup or
        // migration, which is swallowed.
        return def;
    }

    /**
     * Only the legacy SharedPreferences entry is removed; a value already migrated to the
     * key-value store stays readable through get.
     */
    public void remove(String key) {
        if (sharedPreferences.contains(key)) {
            sharedPreferences.edit().remove(key).apply();
        }
    }

    /**
     * A null key or object is ignored silently; otherwise the object is stored as its Gson JSON
     * string.
     */
    public <T> void putJson(String key, T object) {
        if (key != null && object != null) {
            put(key, new Gson().toJson(object));
        }
    }

    public <T> T getJson(String key, Class<T> cls) {
        // The empty-string default sends the read through the String branch of get, so a legacy
        // JSON value is migrated like any other string; an absent or empty value yields null.
        String json = (String) get(key, "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return new Gson().fromJson(json, cls);
    }
}
