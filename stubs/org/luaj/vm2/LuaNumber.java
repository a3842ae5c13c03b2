package org.luaj.vm2;

/**
 * Stand-in for the MLN Lua engine's number value (org.luaj.vm2 of MLN, not served): a double.
 */
public class LuaNumber extends LuaValue {
    private final double value;

    private LuaNumber(double value) {
        this.value = value;
    }

    public static LuaNumber valueOf(double value) {
        return new LuaNumber(value);
    }

    @Override
    public int type() {
        return TNUMBER;
    }

    @Override
    public double toDouble() {
        return value;
    }

    @Override
    public String toJavaString() {
        return value == (long) value ? String.valueOf((long) value) : String.valueOf(value);
    }

    @Override
    public String toString() {
        return toJavaString();
    }
}
