package com.talvetra.mls.wrapper;

/**
 * Stand-in for the MLN Lua runtime (com.talvetra.mls, the vendor's Lua UI framework; not served
 * by any registry, its native engine is not rebuilt): the registration entries a module hands to
 * the runtime, a userdata class under its Lua name (ExtendsClassHolder) or a static class
 * (StaticClassHolder).
 */
public class Register {
    public static class ExtendsClassHolder {
        public final String luaClassName;
        public final Class<?> clz;
        public final boolean gcByLua;

        public ExtendsClassHolder(String luaClassName, Class<?> clz, boolean gcByLua) {
            this.luaClassName = luaClassName;
            this.clz = clz;
            this.gcByLua = gcByLua;
        }
    }

    public static class StaticClassHolder {
    }

    public static ExtendsClassHolder newUDHolder(String luaClassName, Class<?> clz, boolean gcByLua) {
        return new ExtendsClassHolder(luaClassName, clz, gcByLua);
    }
}
