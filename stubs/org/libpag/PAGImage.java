package org.libpag;

import android.graphics.Bitmap;

/**
 * Stand-in for libpag's PAGImage (Tencent's PAG renderer is not served by any registry): an image
 * that replaces the content of an editable image layer.
 */
public class PAGImage {
    private final Bitmap bitmap;

    private PAGImage(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** Null for a null or recycled bitmap, as the renderer has nothing to draw then. */
    public static PAGImage FromBitmap(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        return new PAGImage(bitmap);
    }

    public int width() {
        return bitmap.getWidth();
    }

    public int height() {
        return bitmap.getHeight();
    }
}
