package com.talvetra.mls.utils.convert;

import org.luaj.vm2.Globals;
import org.luaj.vm2.JavaUserdata;
import org.luaj.vm2.LuaNumber;
import org.luaj.vm2.LuaString;
import org.luaj.vm2.LuaValue;

/**
 * Stand-in for the MLN Lua runtime (com.talvetra.mls, the vendor's Lua UI framework; not served by
 * any registry, its native engine is not rebuilt): a Java value as a Lua value (null as nil,
 * booleans, numbers and text as themselves, anything else as userdata of the object).
 */
public final class LuaValueConverter {
    private LuaValueConverter() {
    }

    public static LuaValue toLuaValue(Globals globals, Object value) {
        if (value == null) {
            return LuaValue.Nil();
        }
        if (value instanceof LuaValue) {
            return (LuaValue) value;
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? LuaValue.True() : LuaValue.False();
        }
        if (value instanceof Number) {
            return LuaNumber.valueOf(((Number) value).doubleValue());
        }
        if (value instanceof CharSequence || value instanceof Character) {
            return LuaString.valueOf(value.toString());
        }
        return new JavaUserdata(globals, value);
    }
}
