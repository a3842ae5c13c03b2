/*
 * Makes independent copies of primitive arrays and float matrices, and every method returns null
 * for null input. The matrix methods build each row through copyFloats, so every copied row is a
 * fresh array.
 */
package com.core.glcore.support;

import java.lang.reflect.Array;

public class ArrayCopy {

    public ArrayCopy() {
    }

    public static byte[] copyBytes(byte[] b) {
        byte[] n;
        if (b == null) {
            n = null;
        } else {
            n = new byte[b.length];
            System.arraycopy(b, 0, n, 0, b.length);
        }
        return n;
    }

    /**
     * Returns null for a null or zero-length matrix. num_columns only shapes the first allocation,
     * because each row is then replaced by a copy of its source row, so rows keep their source
     * lengths.
     */
    public static float[][] copyFloatMatrixWithColumns(float[][] m, int num_columns) {
        float[][] copy = (float[][]) null;
        if (m != null && m.length != 0) {
            copy = (float[][]) Array.newInstance(Float.TYPE, new int[]{m.length, num_columns});

            for (int i = 0; i < m.length; ++i) {
                copy[i] = copyFloats(m[i]);
            }
        }

        return copy;
    }

    public static float[][] copyFloatMatrix(float[][] m) {
        float[][] copy = (float[][]) null;
        if (m != null && m.length != 0) {
            // The width comes from the first row, but as in the method above each row is later
            // replaced by a copy of its own source row.
            int columns = m[0].length;
            copy = (float[][]) Array.newInstance(Float.TYPE, new int[]{m.length, columns});

            for (int i = 0; i < m.length; ++i) {
                copy[i] = copyFloats(m[i]);
            }
        }

        return copy;
    }

    public static float[] copyFloats(float[] f) {
        float[] n;
        if (f == null) {
            n = null;
        } else {
            n = new float[f.length];
            System.arraycopy(f, 0, n, 0, f.length);
        }

        return n;
    }

    public static int[] copyInts(int[] f) {
        int[] n;
        if (f == null) {
            n = null;
        } else {
            n = new int[f.length];
            System.arraycopy(f, 0, n, 0, f.length);
        }

        return n;
    }
}
