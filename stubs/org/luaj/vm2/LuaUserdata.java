package org.luaj.vm2;

/**
 * Stand-in for the MLN Lua engine's userdata (org.luaj.vm2 of MLN, not served): a Lua-side handle
 * on a Java object. Made from Java with its globals and object, or by the engine with a native
 * pointer and the constructor's arguments.
 */
public class LuaUserdata extends LuaValue {
    protected Globals globals;
    protected Object javaUserdata;
    protected final long nativePointer;

    public LuaUserdata(Globals globals, Object javaUserdata) {
        this.globals = globals;
        this.javaUserdata = javaUserdata;
        this.nativePointer = 0;
    }

    protected LuaUserdata(long nativePointer, LuaValue[] upvalues) {
        this.nativePointer = nativePointer;
    }

    /** Makes the Java object of a userdata that Lua created with these arguments; none here. */
    protected Object newUserdata(LuaValue[] init) {
        return null;
    }

    public Object getJavaUserdata() {
        return javaUserdata;
    }

    public Globals getGlobals() {
        return globals;
    }

    @Override
    public int type() {
        return TUSERDATA;
    }

    /** Lua's == on two userdata. */
    protected boolean __onLuaEq(Object other) {
        return this == other;
    }

    /** Told when Lua has collected this userdata: it lets go of its object. */
    public void __onLuaGc() {
        javaUserdata = null;
    }
}
