package com.talvetra.vchat.mln.lua.bridge;

import com.talvetra.mls.wrapper.Translator;

import java.util.Map;

import org.luaj.vm2.Globals;
import org.luaj.vm2.JavaUserdata;
import org.luaj.vm2.LuaUserdata;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.utils.LuaApiUsed;

/**
 * Forwards Lua calls to UDStatistics. Unlike UDShareBridge_udwrapper, this extends JavaUserdata.
 */
@LuaApiUsed
public class UDStatistics_udwrapper extends JavaUserdata {
    public static final String[] methods = { "nativeStatistics" };


public UDStatistics_udwrapper(Globals globals, Object o) {
    super(globals, o);
}

public UDStatistics_udwrapper(long J, LuaValue[] init) {
    super(J, init);
    javaUserdata =  newUserdata(init);
}

public Object newUserdata(LuaValue[] init) {
return new UDStatistics(globals, init);
}

public UDStatistics getJavaUserdata() {
    return (UDStatistics)javaUserdata;
}

    @LuaApiUsed
    public LuaValue[] nativeStatistics(LuaValue[] init) {
        
        Map params = null;
        if (init.length > 0) {
            // The Lua value is converted to a Map through Translator. A nil or missing argument leaves
            // params null, and null is passed on.
            if (!init[0].isNil()) params = Translator.fromGlobals(getGlobals()).translateLuaToJava(init[0], Map.class);
        }
        getJavaUserdata().nativeStatistics(params);
        
        return null;
    }


    @LuaApiUsed
    public String toString() {
        return String.valueOf(javaUserdata);
    }

    /**
     * Equality holds for the same class with equal wrapped objects, or when both wrap null.
     */
    public boolean equals(Object o) {
        if(o == null) return false;
        if(o == this) return true;
        if(o.getClass() != getClass()) return false;
        return javaUserdata != null ? javaUserdata.equals(((LuaUserdata)o).getJavaUserdata()) : ((LuaUserdata)o).getJavaUserdata() == null;
    }

    @LuaApiUsed
    @Override
    public boolean __onLuaEq(Object o) {
        return equals(o);
    }

    @Override
    @LuaApiUsed
    public void __onLuaGc() {

        // Clearing the field before release() keeps release(), and so the TaskManager call, to at most
        // once per wrapper.
        if (this.javaUserdata != null) {
            UDStatistics lud = (UDStatistics)javaUserdata;
            this.javaUserdata = null;
            lud.release();
            this.javaUserdata = null;
        }
        super.__onLuaGc();
    }

}
