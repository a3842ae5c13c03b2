/*
 * Holds up to 50 user-supplied key-value pairs in one JSONObject that is created on the first put.
 * Keys are cut to 100 characters and string values to 500. Each key keeps the type of its first
 * value, so putting a string over a number, or a number over a string, throws. The validators log
 * null or overlong input, or throw when Global.debuggable was true at creation.
 */
package com.mm.rifle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户设置的自定义的 k-v 可以本类管理
 */
public class UserAttributes {


    private static final int LENGTH_USER_ATTRIBUTES = 50;
    private static final int LENGTH_KEY = 100;
    private static final int LENGTH_VALUE = 500;

    private Validator keyValidator;
    private Validator valueValidator;

    /**
     * Stays null until the first put, so getUserAttributes returns null before then.
     */
    private JSONObject userAttributes;

    UserAttributes() {
    }

    public synchronized void putUserKeyValue(String key, String value) {

        if (userAttributes == null) {
            keyValidator = new Validator(LENGTH_KEY, Global.debuggable);
            valueValidator = new Validator(LENGTH_VALUE, Global.debuggable);

            userAttributes = new JSONObject();
        }
        // keyValidator checks both arguments; only the name in the message differs.
        if (keyValidator.isNull(key, "key") || keyValidator.isNull(value, "value")) {

            return;
        }

        // Once 50 keys exist, every put returns early, including updates to keys that already
        // exist.
        if (userAttributes.length() >= LENGTH_USER_ATTRIBUTES) {

            return;
        }

        // Truncation happens before the has() lookup, so two long keys that share their first 100
        // characters map to the same entry.
        key = keyValidator.limitStringLength(key);
        value = valueValidator.limitStringLength(value);

        // New keys are stored directly; an existing key is updated after the branch below
        // checks that the type matches.
        if (!userAttributes.has(key)) {

            try {
                userAttributes.put(key, value);
            } catch (JSONException e) {
                CrashLog.printErrStackTrace(e);
            }

            return;
        }

        Object ob = null;
        try {

            ob = userAttributes.get(key);
        } catch (JSONException e) {
            CrashLog.printErrStackTrace(e);
        }

        // A Number stored earlier by the other overload makes this throw, and the old value stays
        // in place.
        if (!(ob instanceof String)) {

            throw new RuntimeException("value type can not be changed");
        }

        try {
            userAttributes.put(key, value);
        } catch (JSONException e) {
            CrashLog.printErrStackTrace(e);
        }

    }

    public synchronized void putUserKeyValue(String key, Number value) {

        if (userAttributes == null) {
            keyValidator = new Validator(LENGTH_KEY, Global.debuggable);
            valueValidator = new Validator(LENGTH_VALUE, Global.debuggable);

            userAttributes = new JSONObject();
        }

        if (keyValidator.isNull(key, "key") || keyValidator.isNull(value, "value")) {

            return;
        }

        if (userAttributes.length() >= LENGTH_USER_ATTRIBUTES) {

            return;
        }

        // Numbers are stored as given; only the key is truncated.
        key = keyValidator.limitStringLength(key);

        if (!userAttributes.has(key)) {

            try {
                userAttributes.put(key, value);
            } catch (JSONException e) {
                CrashLog.printErrStackTrace(e);
            }

            return;
        }

        Object ob = null;
        try {

            ob = userAttributes.get(key);
        } catch (JSONException e) {
            CrashLog.printErrStackTrace(e);
        }

        // A String stored earlier under this key makes this throw, and the old value stays.
        if (!(ob instanceof Number)) {

            throw new RuntimeException("value type can not be changed");
        }

        try {
            userAttributes.put(key, value);
        } catch (JSONException e) {
            CrashLog.printErrStackTrace(e);
        }
    }

    /**
     * Returns the internal object itself, or null before the first put.
     */
    public JSONObject getUserAttributes() {
        return userAttributes;
    }
}
