/*
 * Reports whether the process runs as 64-bit by delegating to RuntimeNative.nativeRun64bit.
 */
package com.galravan.runtime;

public class MomoRuntime {

    // 是否是64位程序
    public static boolean is64Bit() {
        return RuntimeNative.nativeRun64bit();
    }
}
