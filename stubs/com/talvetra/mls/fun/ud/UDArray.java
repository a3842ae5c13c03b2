package com.talvetra.mls.fun.ud;

import java.util.ArrayList;
import java.util.List;

import org.luaj.vm2.Globals;
import org.luaj.vm2.JavaUserdata;

/**
 * Stand-in for the MLN Lua runtime (com.talvetra.mls, the vendor's Lua UI framework; not served by
 * any registry, its native engine is not rebuilt): a Lua array userdata over a Java list.
 */
public class UDArray extends JavaUserdata {
    private final List list;

    public UDArray(Globals globals, List list) {
        super(globals, list);
        this.list = list != null ? list : new ArrayList();
        this.javaUserdata = this.list;
    }

    public List getList() {
        return list;
    }
}
