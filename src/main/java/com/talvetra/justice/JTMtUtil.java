/*
 * Declares native methods backed by the libraries NativeLibLoader loads. c1 and c2 return a long,
 * and every method except v and those two takes a long ptr along with a Bitmap or raw bytes with
 * width, height and an int format.
 */
package com.talvetra.justice;

import android.graphics.Bitmap;
import android.util.Pair;

import com.meituan.robust.ChangeQuickRedirect;

import java.util.List;

public final class JTMtUtil extends NativeLibLoader {
    public static ChangeQuickRedirect changeQuickRedirect;

    static native String v();

    static native boolean ism1(long ptr, Bitmap data);

    static native boolean ism2(long ptr, byte[] data, int width, int height, int format);

    static native String r1(long ptr, Bitmap data, int wtIndex);

    static native String r2(long ptr, byte[] data, int width, int height, int format, int wtIndex);

    static native long c1(String model, String[] labels);

    static native long c2(List<Pair<String, String>> jstrList);

    static native void rm(long ptr);
}
