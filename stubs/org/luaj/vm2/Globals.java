package org.luaj.vm2;

/**
 * Stand-in for the MLN Lua engine's global state (org.luaj.vm2 of MLN, not served; the native
 * Lua VM is not rebuilt). It holds the Java object the runtime binds to a state and whether the
 * state was destroyed; with no native VM its state pointer is 0.
 */
public class Globals extends LuaTable {
    private Object javaUserdata;
    private boolean destroyed;

    public Globals() {
        super(null);
    }

    public static boolean is32bit() {
        String abi = System.getProperty("os.arch", "");
        return !abi.contains("64");
    }

    public long getL_State() {
        return 0;
    }

    public Object getJavaUserdata() {
        return javaUserdata;
    }

    public void setJavaUserdata(Object javaUserdata) {
        this.javaUserdata = javaUserdata;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    @Override
    public Globals getGlobals() {
        return this;
    }

    @Override
    public void destroy() {
        destroyed = true;
        javaUserdata = null;
        super.destroy();
    }
}
