package org.luaj.vm2;

/**
 * Stand-in for the MLN Lua engine's string value (org.luaj.vm2 of MLN, not served): holds a Java
 * string; a numeric string converts to its number.
 */
public class LuaString extends LuaValue {
    private final String value;

    private LuaString(String value) {
        this.value = value;
    }

    public static LuaValue valueOf(String value) {
        return value == null ? Nil() : new LuaString(value);
    }

    @Override
    public int type() {
        return TSTRING;
    }

    @Override
    public double toDouble() {
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public String toJavaString() {
        return value;
    }

    @Override
    public String toString() {
        return value;
    }
}
