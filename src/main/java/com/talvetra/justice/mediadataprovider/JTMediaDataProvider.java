/*
 * Contract for indexed access to media frames together with their media type.
 */
package com.talvetra.justice.mediadataprovider;

import android.graphics.Bitmap;

/**
 * 几种多媒体类型的数据提供者
 */
public interface JTMediaDataProvider {
    Bitmap getImageFrameAtIndex(int i);

    int getImageFramesCount();

    JTMediaType mediaType();
}
