/*
 * Tests whether a mode's low four bits equal 0 or 1. Higher bits are ignored, so 0x10 counts as
 * zero.
 */
package com.dorviria.pipline;

public class StateChecks {
    public static boolean isModeZero(int mode) {
        return (mode & 0xf) == 0;
    }

    public static boolean isModeOne(int mode) {
        return (mode & 0xf) == 1;
    }
}
