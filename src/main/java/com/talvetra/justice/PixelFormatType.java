/*
 * Lists the pixel layouts the byte-array methods accept, each with a fixed index from 0 to 6 that
 * getIndex returns.
 */
package com.talvetra.justice;

import com.meituan.robust.ChangeQuickRedirect;

public enum PixelFormatType {
    pixelFormatType_None(0),
    pixelFormatType_Gray(1),
    pixelFormatType_RGB888(2),
    pixelFormatType_RGBA8888(3),
    pixelFormatType_RGB565(4),
    pixelFormatType_YUV420p(5),
    pixelFormatType_YUVNV21(6);

    public static ChangeQuickRedirect changeQuickRedirect;
    private int index;

    private PixelFormatType(int value) {
        this.index = value;
    }

    public int getIndex() {
        return this.index;
    }


}
