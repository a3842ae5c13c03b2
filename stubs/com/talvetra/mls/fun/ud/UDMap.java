package com.talvetra.mls.fun.ud;

import java.util.HashMap;
import java.util.Map;

import org.luaj.vm2.Globals;
import org.luaj.vm2.JavaUserdata;

/**
 * Stand-in for the MLN Lua runtime (com.talvetra.mls, the vendor's Lua UI framework; not served by
 * any registry, its native engine is not rebuilt): a Lua map userdata over a Java map.
 */
public class UDMap extends JavaUserdata {
    private final Map map;

    public UDMap(Globals globals, Map map) {
        super(globals, map);
        this.map = map != null ? map : new HashMap();
        this.javaUserdata = this.map;
    }

    public Map getMap() {
        return map;
    }
}
