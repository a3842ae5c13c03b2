package com.talvetra.mls.wrapper;

/**
 * Stand-in for the MLN Lua runtime (com.talvetra.mls, the vendor's Lua UI framework; not served
 * by any registry, its native engine is not rebuilt): the registration entries a module hands to
 * the runtime, a userdata class under its Lua name (ExtendsClassHolder) or a static class
 * (StaticClassHolder), with the names of the methods Lua may call.
 */
public class Register {
    public static class ExtendsClassHolder {
        public final String luaClassName;
        public final Class<?> clz;
        public final boolean gcByLua;
        public final String[] methods;

        public ExtendsClassHolder(String luaClassName, Class<?> clz, boolean gcByLua, String... methods) {
            this.luaClassName = luaClassName;
            this.clz = clz;
            this.gcByLua = gcByLua;
            this.methods = methods;
        }
    }

    public static class StaticClassHolder {
        public final String luaClassName;
        public final Class<?> clz;
        public final String[] methods;

        public StaticClassHolder(String luaClassName, Class<?> clz, String... methods) {
            this.luaClassName = luaClassName;
            this.clz = clz;
            this.methods = methods;
        }
    }

    public static ExtendsClassHolder newUDHolder(String luaClassName, Class<?> clz, boolean gcByLua, String... methods) {
        return new ExtendsClassHolder(luaClassName, clz, gcByLua, methods);
    }

    public static StaticClassHolder newStaticHolder(String luaClassName, Class<?> clz, String... methods) {
        return new StaticClassHolder(luaClassName, clz, methods);
    }
}
