/*
 * Holds a string array that subclasses create, lets callers fill its slots, and renders them as
 * "{a,b,...}".
 */
package com.dorviria.pipline.log.buffer;

import android.text.TextUtils;

public class StringRecord {

    protected String[] values;
    protected int size = 0;

    public void set(int slot, String data) {
        // Null or empty data, and slots at or past the array length, are ignored, keeping the
        // earlier value.
        if (!TextUtils.isEmpty(data) && slot < values.length) {
            values[slot] = data;
        }
    }

    @Override
    public String toString() {
        if (null == values) {
            return "";
        }
        // A zero size is taken as the whole array and stored for later calls.
        if (size == 0) {
            size = values.length;
        }
        String line = "{";
        boolean comma = false;
        for (int i = 0; i < size; ++i) {
            if (comma) {
                line += ",";
            }
            comma = true;
            line += values[i];
        }
        line += "}";
        return line;
    }

}
