/*
 * Lua binding glue for SINavigatorExtends. Each bridge method unpacks LuaValue arguments into Java
 * values and calls the Java userdata created by newUserdata. It returns either no values (null) or
 * a single boolean. equals and __onLuaEq compare wrappers by their underlying Java object.
 */
package com.talvetra.vchat.mln;

import com.talvetra.mls.fun.lt.SINavigator;
import com.talvetra.mls.fun.lt.SINavigator_udwrapper;
import com.talvetra.mls.utils.LVCallback;
import com.talvetra.mls.wrapper.Translator;

import java.util.Map;

import org.luaj.vm2.Globals;
import org.luaj.vm2.LuaUserdata;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.utils.LuaApiUsed;

@LuaApiUsed
public class SINavigatorExtends_udwrapper extends SINavigator_udwrapper {
    /**
     * One name for each Lua-callable bridge method this wrapper adds below.
     */
    public final static String[] methods = {
            "gotoPage",
            "gotoAndCloseSelf",
            "closeSelfWithCallback",
            "closeToLuaPageFinished",
            "gotoLuaCodePage",
    };

    public SINavigatorExtends_udwrapper(Globals g, Object jud) {
        super(g, jud);
    }

    public SINavigatorExtends_udwrapper(long jud, LuaValue[] values) {
        super(jud, values);
    }

    @Override
    public Object newUserdata(LuaValue[] values) {
        return new SINavigatorExtends(globals, values);
    }

    public SINavigatorExtends getJavaUserdata() {
        return (SINavigatorExtends) javaUserdata;
    }

    @LuaApiUsed
    @Override
    public LuaValue[] gotoPage(LuaValue[] __p) {
        String url = null;
        // A non-string or missing first argument leaves url null, which gotoPageExtend ignores.
        if (__p.length > 0 && __p[0].isString()) {
            url = __p[0].toJavaString();
        }
        Map info = null;
        if (__p.length > 1 && !__p[1].isNil()) {
            info = (Map) Translator.fromGlobals(getGlobals()).translateLuaToJava(__p[1], Map.class);
        }
        // The third argument is read without a length check, so Lua callers must pass at least
        // three arguments.
        int animType = __p[2].toInt();
        getJavaUserdata().gotoPage(url, info, animType);
        return null;
    }

    @LuaApiUsed
    @Override
    public LuaValue[] gotoAndCloseSelf(LuaValue[] __p) {
        String url = null;
        if (__p.length > 0 && __p[0].isString()) {
            url = __p[0].toJavaString();
        }
        Map info = null;
        if (__p.length > 1 && !__p[1].isNil()) {
            info = (Map) Translator.fromGlobals(getGlobals()).translateLuaToJava(__p[1], Map.class);
        }
        int animType = __p[2].toInt();
        getJavaUserdata().gotoAndCloseSelf(url, info, animType);
        return null;
    }

    @LuaApiUsed
    public LuaValue[] closeSelfWithCallback(LuaValue[] __p) {

        // animType is the required first argument, and a nil or absent second argument leaves the
        // callback null.
        int animType = __p[0].toInt();
        LVCallback callback = null;
        if (__p.length > 1 && !__p[1].isNil()) {
            callback = Translator.fromGlobals(getGlobals()).translateLuaToJava(__p[1],LVCallback.class);
        }
        getJavaUserdata().closeSelfWithCallback(animType, callback);
        return null;
    }

    @LuaApiUsed
    public LuaValue[] closeToLuaPageFinished(LuaValue[] __p) {
        String url = null;
        if (__p.length > 0 && __p[0].isString()) {
            url = __p[0].toJavaString();
        }
        boolean res = getJavaUserdata().closeToLuaPageFinished(url);
        // The boolean result is returned as a single Lua value.
        return LuaValue.varargsOf(res ? LuaValue.True() : LuaValue.False());
    }

    @LuaApiUsed
    public LuaValue[] gotoLuaCodePage(LuaValue[] __p) {
        Map info = null;
        if (__p.length > 0 && !__p[0].isNil()) {
            info = (Map) Translator.fromGlobals(getGlobals()).translateLuaToJava(__p[0], Map.class);
        }
        // The second argument is required here, and the info table is optional.
        int animType = __p[1].toInt();

        getJavaUserdata().gotoLuaCodePage(info, animType);
        return null;
    }

    @Override
    @LuaApiUsed
    public String toString() {
        return String.valueOf(javaUserdata);
    }

    /**
     * Wrappers of the same class are equal when their Java userdata are equal, or when both have
     * none.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) return false;
        if (obj == this) return true;
        if (obj.getClass() != getClass()) {
            return false;
        }
        if (javaUserdata != null) {
            return javaUserdata.equals(((SINavigator) ((LuaUserdata) obj).getJavaUserdata()));
        } else {
            return ((SINavigator) ((LuaUserdata) obj).getJavaUserdata()) == null;
        }
    }

    @Override
    @LuaApiUsed
    public boolean __onLuaEq(Object obj) {
        return this.equals(obj);
    }
}
