package org.luaj.vm2;

/**
 * Stand-in for the MLN Lua engine's userdata of a Java object whose type the engine does not
 * know (org.luaj.vm2 of MLN, not served); it behaves as LuaUserdata.
 */
public class JavaUserdata extends LuaUserdata {
    public JavaUserdata(Globals globals, Object javaUserdata) {
        super(globals, javaUserdata);
    }

    protected JavaUserdata(long nativePointer, LuaValue[] upvalues) {
        super(nativePointer, upvalues);
    }
}
