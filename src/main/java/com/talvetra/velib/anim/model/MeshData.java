/*
 * Carries a flat float array read from the JSON key "a_v"; the getter returns that same array.
 */
package com.talvetra.velib.anim.model;

import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;

public class MeshData {
    public static ChangeQuickRedirect changeQuickRedirect;
    @SerializedName("a_v")
    private float[] vertices;

    public float[] getVertices() {
        return vertices;
    }
}
