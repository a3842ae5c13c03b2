package com.talvetra.mls.fun.lt;

import com.talvetra.mls.wrapper.Translator;

import java.util.Map;

import org.luaj.vm2.Globals;
import org.luaj.vm2.JavaUserdata;
import org.luaj.vm2.LuaValue;

/**
 * Stand-in for the MLN Lua runtime (com.talvetra.mls, the vendor's Lua UI framework; not served by
 * any registry, its native engine is not rebuilt): the Lua userdata of the Navigator; each call
 * from a script (its arguments as Lua values) goes to the wrapped SINavigator.
 */
public class SINavigator_udwrapper extends JavaUserdata {
    public static final String[] methods = {"gotoPage", "gotoAndCloseSelf", "closeSelf"};

    public SINavigator_udwrapper(Globals globals, Object userdata) {
        super(globals, userdata);
    }

    public SINavigator_udwrapper(long peer, LuaValue[] values) {
        super(peer, values);
        javaUserdata = newUserdata(values);
    }

    @Override
    public Object newUserdata(LuaValue[] values) {
        return new SINavigator(globals, values);
    }

    @Override
    public SINavigator getJavaUserdata() {
        return (SINavigator) javaUserdata;
    }

    public LuaValue[] gotoPage(LuaValue[] values) {
        getJavaUserdata().gotoPage(string(values, 0), map(values, 1), integer(values, 2));
        return null;
    }

    public LuaValue[] gotoAndCloseSelf(LuaValue[] values) {
        getJavaUserdata().gotoAndCloseSelf(string(values, 0), map(values, 1), integer(values, 2));
        return null;
    }

    public LuaValue[] closeSelf(LuaValue[] values) {
        getJavaUserdata().closeSelf(integer(values, 0));
        return null;
    }

    private static String string(LuaValue[] values, int i) {
        return values.length > i && values[i].isString() ? values[i].toJavaString() : null;
    }

    private Map map(LuaValue[] values, int i) {
        return values.length > i && !values[i].isNil() ? Translator.fromGlobals(getGlobals()).translateLuaToJava(values[i], Map.class) : null;
    }

    private static int integer(LuaValue[] values, int i) {
        return values.length > i ? values[i].toInt() : 0;
    }
}
