/*
 * Wraps one named SharedPreferences file, opened in MODE_MULTI_PROCESS, with typed put and get
 * helpers. getInstance builds a new wrapper on every call, so no shared instance is kept. Each
 * write uses its own editor and a synchronous commit, and any exception is swallowed, so a failed
 * write goes unnoticed. The Object-typed put and get choose a typed overload from the runtime
 * class of the value or of the default.
 */
package com.galravan.mmenc.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtil {

    private static final String FILE_NAME = "preference";
    private SharedPreferences preferences = null;
    //保存preference的名字
    private String name;

    /**
     * name goes straight to getSharedPreferences, so two wrappers built with the same name read
     * and write one file.
     */
    private SharedPreferencesUtil(Context context, String name) {

        preferences = context.getSharedPreferences(name, Context.MODE_MULTI_PROCESS);
        this.name = name;
    }

    public static SharedPreferencesUtil getInstance(Context context, String name) {

        return new SharedPreferencesUtil(context, name);
    }

    public boolean contains(String key) {
        return preferences.contains(key);
    }

    public void putValue(String key, int value) {
        try {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt(key, value);
            editor.commit();
        } catch (Exception e) {

        }
    }

    public void putValue(String key, String value) {
        try {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(key, value);
            editor.commit();
        } catch (Exception e) {

        }
    }

    public void remove(String key) {
        try {
            SharedPreferences.Editor editor = preferences.edit();
            editor.remove(key);
            editor.commit();
        } catch (Exception e) {

        }
    }


    public void putValue(String key, boolean value) {
        try {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean(key, value);
            editor.commit();
        } catch (Exception e) {

        }
    }

    public void putValue(String key, float value) {
        try {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putFloat(key, value);
            editor.commit();
        } catch (Exception e) {

        }
    }

    public void putValue(String key, long value) {
        try {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putLong(key, value);
            editor.commit();
        } catch (Exception e) {

        }
    }

    /**
     * A null value writes nothing and leaves any existing entry in place. Types other than the
     * five handled are stored through toString(), so a Double 1.5 is saved as the string 1.5 and
     * must be read back as a String.
     */
    public void put(String key, Object value) {
        if (value == null) {
            return;
        }
        try {
            if (value instanceof Long) {
                putValue(key, ((Long) value).longValue());
            } else if (value instanceof Float) {
                putValue(key, ((Float) value).floatValue());
            } else if (value instanceof String) {
                putValue(key, (String) value);
            } else if (value instanceof Integer) {
                putValue(key, ((Integer) value).intValue());
            } else if (value instanceof Boolean) {
                putValue(key, ((Boolean) value).booleanValue());
            } else {
                putValue(key, value.toString());
            }
        } catch (Exception e) {
        }
    }

    /**
     * Dispatches on defValue's runtime type. A null or unhandled default reads a String and
     * returns null when the key is absent. If the stored entry has another type, SharedPreferences
     * throws ClassCastException and defValue is returned instead; for example, an int entry read
     * with a String default returns that default.
     */
    public Object get(String key, Object defValue) {
        try {
            if (defValue instanceof Long) {
                return get(key, ((Long) defValue).longValue());
            }
            if (defValue instanceof Float) {
                return get(key, ((Float) defValue).floatValue());
            }
            if (defValue instanceof String) {
                return get(key, (String) defValue);
            }
            if (defValue instanceof Integer) {
                return get(key, ((Integer) defValue).intValue());
            }
            if (defValue instanceof Boolean) {
                return Boolean.valueOf(get(key, ((Boolean) defValue).booleanValue()));
            }
            return preferences.getString(key, null);
        } catch (Exception e) {
            return defValue;
        }
    }

    public String get(String key, String defV) {
        try {
            return preferences.getString(key, defV);
        } catch (Exception e) {
            return defV;
        }
    }

    /**
     * defV must not be null: unboxing it throws NullPointerException in the try and again in the
     * catch, so the exception escapes. The other boxed overloads behave the same way. A stored
     * value of another type makes this return defV.
     */
    public long get(String key, Long defV) {
        try {
            return preferences.getLong(key, defV.longValue());
        } catch (Exception e) {
            return defV.longValue();
        }
    }

    public float get(String key, Float defV) {
        try {
            return preferences.getFloat(key, defV.floatValue());
        } catch (Exception e) {
            return defV.floatValue();
        }
    }

    public int get(String key, Integer defV) {
        try {
            return preferences.getInt(key, defV.intValue());
        } catch (Exception e) {
            return defV.intValue();
        }
    }

    public boolean get(String key, Boolean defV) {
        try {
            return preferences.getBoolean(key, defV.booleanValue());
        } catch (Exception e) {
            return defV.booleanValue();
        }
    }

    public SharedPreferences getPreferences() {
        return preferences;
    }

    /**
     * Removes every key in this file, including keys written elsewhere under the same name.
     */
    public void clear() {
        try {
            SharedPreferences.Editor editor = preferences.edit();
            editor.clear();
            editor.commit();
        } catch (Exception e) {

        }

    }

}//end of class
