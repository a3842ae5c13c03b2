/*
 * Loads five native libraries, in the listed order, when this class or a subclass is first
 * initialized.
 */
package com.talvetra.justice;

public class NativeLibLoader {

    static {
        try {
            System.loadLibrary("iconv");
            System.loadLibrary("zbar");
            System.loadLibrary("c++_shared");
            System.loadLibrary("tensorflowlite");
            System.loadLibrary("justice_jni");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Package-private, so only classes in this package can subclass it.
     */
    NativeLibLoader() {}
}
