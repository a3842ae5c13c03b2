/*
 * Adapts a UDSaveLuaData to Lua userdata so that scripts can call saveCoverageData with a table.
 * Lua arguments arrive as a LuaValue array. They are converted to Java by the Translator bound to
 * this userdata's globals, then passed to the wrapped object. A wrapper built from a native
 * pointer creates its own UDSaveLuaData, while the other constructor wraps a supplied object.
 */
package com.mm.coverage.lua;

import com.talvetra.mls.wrapper.Translator;

import java.util.Map;

import org.luaj.vm2.Globals;
import org.luaj.vm2.LuaUserdata;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.utils.LuaApiUsed;

@LuaApiUsed
public class UDSaveLuaData_udwrapper extends LuaUserdata {

    public static final String[] methods = new String[]{
            "saveCoverageData"
    };

    public UDSaveLuaData_udwrapper(Globals globals, Object javaUserdata) {
        super(globals, javaUserdata);
    }

    protected UDSaveLuaData_udwrapper(long nativePointer, LuaValue[] upvalues) {
        super(nativePointer, upvalues);
        // The Java object is assigned only after the superclass is set up from the native pointer.
        javaUserdata = newUserdata(upvalues);
    }

    protected Object newUserdata(LuaValue[] upvalues) {
        return new UDSaveLuaData();
    }

    @Override
    public UDSaveLuaData getJavaUserdata() {
        return (UDSaveLuaData) javaUserdata;
    }

    @LuaApiUsed
    public LuaValue[] saveCoverageData(LuaValue[] $params0) {
        
    // A missing or nil first argument becomes null without translation, and extra arguments are
    // ignored. Translation targets the raw Map class, so the nested String key and value types
    // depend on what Translator produces.
    Map<String,Map<String,String>> coverage = $params0.length <= 0 || $params0[0].isNil() ? null : (Translator.fromGlobals(getGlobals()).translateLuaToJava($params0[0], Map.class));
        ((UDSaveLuaData) javaUserdata).saveCoverageData(coverage);
        return null;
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
