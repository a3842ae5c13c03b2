package org.luaj.vm2;

/**
 * Stand-in for the MLN Lua engine's value type (package org.luaj.vm2 of MLN, not served by any
 * registry; the engine itself is native and is not rebuilt). Values are plain Java objects: nil,
 * booleans, numbers, strings, tables, functions and userdata, with the conversions the project's
 * bridges call.
 */
public abstract class LuaValue {
    public static final int TNIL = 0;
    public static final int TBOOLEAN = 1;
    public static final int TNUMBER = 3;
    public static final int TSTRING = 4;
    public static final int TTABLE = 5;
    public static final int TFUNCTION = 6;
    public static final int TUSERDATA = 7;

    private static final LuaValue NIL = new Constant(TNIL, null);
    private static final LuaValue TRUE = new Constant(TBOOLEAN, Boolean.TRUE);
    private static final LuaValue FALSE = new Constant(TBOOLEAN, Boolean.FALSE);

    public static LuaValue Nil() {
        return NIL;
    }

    public static LuaValue True() {
        return TRUE;
    }

    public static LuaValue False() {
        return FALSE;
    }

    public static LuaValue[] varargsOf(LuaValue... values) {
        return values;
    }

    public abstract int type();

    public boolean isNil() {
        return type() == TNIL;
    }

    public boolean isString() {
        return type() == TSTRING || type() == TNUMBER;
    }

    public boolean toBoolean() {
        return type() != TNIL && this != FALSE;
    }

    public double toDouble() {
        return 0;
    }

    public int toInt() {
        return (int) toDouble();
    }

    public String toJavaString() {
        return String.valueOf(this);
    }

    /** Frees what the value holds in the engine; plain values hold nothing. */
    public void destroy() {
    }

    private static final class Constant extends LuaValue {
        private final int type;
        private final Boolean value;

        Constant(int type, Boolean value) {
            this.type = type;
            this.value = value;
        }

        @Override
        public int type() {
            return type;
        }

        @Override
        public String toString() {
            return value == null ? "nil" : value.toString();
        }
    }
}
