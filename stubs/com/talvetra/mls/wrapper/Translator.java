package com.talvetra.mls.wrapper;

import java.util.LinkedHashMap;
import java.util.Map;

import com.talvetra.mls.utils.LVCallback;

import org.luaj.vm2.Globals;
import org.luaj.vm2.LuaFunction;
import org.luaj.vm2.LuaNumber;
import org.luaj.vm2.LuaString;
import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaUserdata;
import org.luaj.vm2.LuaValue;

/**
 * Stand-in for the MLN Lua runtime (com.talvetra.mls, the vendor's Lua UI framework; not served
 * by any registry, its native engine is not rebuilt): turns a Lua value into the Java type a
 * bridge asks for: a userdata's object, text, a number, a table as a Map or a function as an
 * LVCallback that calls it with the values it is given; null for nil or a
 * value of another type.
 */
public class Translator {
    private static final Translator INSTANCE = new Translator();

    public static Translator fromGlobals(Globals globals) {
        return INSTANCE;
    }

    @SuppressWarnings("unchecked")
    public <T> T translateLuaToJava(LuaValue value, Class<T> type) {
        if (value == null || value.isNil()) {
            return null;
        }
        Object result;
        if (value instanceof LuaUserdata) {
            result = ((LuaUserdata) value).getJavaUserdata();
        } else if (value instanceof LuaFunction && type == LVCallback.class) {
            final LuaFunction function = (LuaFunction) value;
            result = (LVCallback) params -> function.invoke(toLua(params));
        } else if (type == String.class) {
            result = value.toJavaString();
        } else if (type == Integer.class) {
            result = value.toInt();
        } else if (type == Double.class || type == Number.class) {
            result = value.toDouble();
        } else if (value instanceof LuaTable) {
            result = toMap((LuaTable) value);
        } else {
            result = value;
        }
        return type.isInstance(result) ? (T) result : null;
    }

    private static Map<String, Object> toMap(LuaTable table) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (Map.Entry<String, LuaValue> entry : table.entries().entrySet()) {
            LuaValue v = entry.getValue();
            Object o;
            if (v instanceof LuaTable) {
                o = toMap((LuaTable) v);
            } else if (v instanceof LuaUserdata) {
                o = ((LuaUserdata) v).getJavaUserdata();
            } else if (v.type() == LuaValue.TBOOLEAN) {
                o = v.toBoolean();
            } else if (v.type() == LuaValue.TNUMBER) {
                o = v.toDouble();
            } else {
                o = v.toJavaString();
            }
            map.put(entry.getKey(), o);
        }
        return map;
    }

    /** Java values handed to a Lua function: Lua values stay, numbers, booleans and text are converted. */
    private static LuaValue[] toLua(Object[] params) {
        if (params == null) {
            return new LuaValue[0];
        }
        LuaValue[] values = new LuaValue[params.length];
        for (int i = 0; i < params.length; i++) {
            Object p = params[i];
            if (p instanceof LuaValue) {
                values[i] = (LuaValue) p;
            } else if (p instanceof Number) {
                values[i] = LuaNumber.valueOf(((Number) p).doubleValue());
            } else if (p instanceof Boolean) {
                values[i] = (Boolean) p ? LuaValue.True() : LuaValue.False();
            } else if (p == null) {
                values[i] = LuaValue.Nil();
            } else {
                values[i] = LuaString.valueOf(p.toString());
            }
        }
        return values;
    }
}
