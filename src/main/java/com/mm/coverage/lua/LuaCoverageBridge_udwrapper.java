/*
 * Adapts a LuaCoverageBridge to Lua userdata so that scripts can call getCoveragePath. The methods
 * array lists the names exposed to Lua. Each matching wrapper method takes the Lua argument array,
 * calls the wrapped Java object and packs its result back into Lua values. One constructor wraps
 * an existing Java object. The other takes a native pointer and builds its own LuaCoverageBridge.
 */
package com.mm.coverage.lua;

import org.luaj.vm2.Globals;
import org.luaj.vm2.LuaString;
import org.luaj.vm2.LuaUserdata;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.utils.LuaApiUsed;

@LuaApiUsed
public class LuaCoverageBridge_udwrapper extends LuaUserdata {

    public static final String[] methods = new String[]{
            "getCoveragePath"
    };

    public LuaCoverageBridge_udwrapper(Globals globals, Object javaUserdata) {
        super(globals, javaUserdata);
    }

    protected LuaCoverageBridge_udwrapper(long nativePointer, LuaValue[] upvalues) {
        super(nativePointer, upvalues);
        // Userdata created from native code arrives with no Java object, so one is made here.
        // newUserdata ignores the upvalues.
        javaUserdata = newUserdata(upvalues);
    }

    protected Object newUserdata(LuaValue[] upvalues) {
        return new LuaCoverageBridge();
    }

    @Override
    public LuaCoverageBridge getJavaUserdata() {
        return (LuaCoverageBridge) javaUserdata;
    }

    @LuaApiUsed
    public LuaValue[] getCoveragePath(LuaValue[] $params0) {
        
    String $return0 = ((LuaCoverageBridge) javaUserdata).getCoveragePath();
        // The Lua arguments are unused. The Java string returns as a single LuaString in a vararg
        // array.
        return LuaValue.varargsOf(LuaString.valueOf($return0));
    }

    @Override
    @LuaApiUsed
    public String toString() {
        return String.valueOf(javaUserdata);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) return false;
        if (obj == this) return true;
        if (obj.getClass() != getClass()) return false;
        if (javaUserdata != null) {
            // Equality follows the wrapped objects, and __onLuaEq reuses it for Lua comparisons.
            // Two distinct wrappers around equal bridges therefore compare equal.
            return javaUserdata.equals(((LuaUserdata)obj).getJavaUserdata());
        }
        return ((LuaUserdata)obj).getJavaUserdata() == null;
    }

    @Override
    @LuaApiUsed
    protected boolean __onLuaEq(Object o) {
        return this.equals(o);
    }

}
