/*
 * Classifies a crash as Java, native or unknown, and converts each kind to and from an int code
 * and a lowercase name. parse(int) reverses getValue and parse(String) reverses toString, so both
 * forms round-trip.
 */
package com.mm.rifle;

public enum CrashType {

    /**
     * Java Crash(Exception)
     */
    JAVA(1),
    /**
     * Native Crash(native signal)
     */
    NATIVE(2),
    /**
     * 未知类型
     */
    UNKNOWN(-1);

    private final int value;

    CrashType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static CrashType parse(int crashType) {
        switch (crashType) {
            case 1:
                return JAVA;
            case 2:
                return NATIVE;
            default:
                return UNKNOWN;
        }
    }

    private static String JAVA_STR = "java";
    private static String NATIVE_STR = "native";
    private static String UNKNOWN_STR = "unknown";

    /**
     * Matching is exact and case-sensitive, so "Java", "" or null all give UNKNOWN.
     */
    public static CrashType parse(String type) {
        if (JAVA_STR.equals(type)) {
            return JAVA;
        } else if (NATIVE_STR.equals(type)) {
            return NATIVE;
        } else {
            return UNKNOWN;
        }
    }

    @Override
    public String toString() {
        // Switches on the stored code, so UNKNOWN (-1) falls to the default and prints "unknown".
        switch (value) {
            case 1:
                return JAVA_STR;
            case 2:
                return NATIVE_STR;
            default:
                return UNKNOWN_STR;
        }

    }
}
