package org.libpag;

import android.graphics.Matrix;

/**
 * Stand-in for libpag's PAGLayer (Tencent's PAG renderer is not served by any registry): one layer
 * of a composition with its type, editable index and matrix. Nothing is drawn.
 */
public class PAGLayer {
    public static final int LayerTypeUnknown = 0;
    public static final int LayerTypeNull = 1;
    public static final int LayerTypeSolid = 2;
    public static final int LayerTypeText = 3;
    public static final int LayerTypeShape = 4;
    public static final int LayerTypeImage = 5;
    public static final int LayerTypePreCompose = 6;

    private final int layerType;
    private final int editableIndex;
    private final Matrix matrix = new Matrix();

    PAGLayer(int layerType, int editableIndex) {
        this.layerType = layerType;
        this.editableIndex = editableIndex;
    }

    public int layerType() {
        return layerType;
    }

    public int editableIndex() {
        return editableIndex;
    }

    public Matrix matrix() {
        return new Matrix(matrix);
    }

    public void setMatrix(Matrix value) {
        matrix.set(value);
    }

    /** Length in microseconds; 0 where the stand-in cannot tell. */
    public long duration() {
        return 0;
    }
}
