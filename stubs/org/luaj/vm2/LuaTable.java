package org.luaj.vm2;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the MLN Lua engine's table (org.luaj.vm2 of MLN, not served): string keys to
 * values, kept in insertion order, bound to the globals it was created on.
 */
public class LuaTable extends LuaValue {
    private final Globals globals;
    private final Map<String, LuaValue> entries = new LinkedHashMap<>();

    protected LuaTable(Globals globals) {
        this.globals = globals;
    }

    public static LuaTable create(Globals globals) {
        return new LuaTable(globals);
    }

    public Globals getGlobals() {
        return globals;
    }

    public void set(String key, LuaValue value) {
        if (value == null || value.isNil()) {
            entries.remove(key);
        } else {
            entries.put(key, value);
        }
    }

    /** The table's entries, read-only. */
    public Map<String, LuaValue> entries() {
        return Collections.unmodifiableMap(entries);
    }

    @Override
    public int type() {
        return TTABLE;
    }

    @Override
    public void destroy() {
        entries.clear();
    }
}
