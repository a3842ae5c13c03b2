/*
 * Mutable holder of a float array with flip, enable and count fields.
 */
package com.dorviria.pipline.data;

public class FrameData {
    public boolean flipped;
    public float[] values;
    public boolean enabled;
    public int count;
}
