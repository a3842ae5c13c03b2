/*
 * Beauty control that maps a width and height to a Resolution and can reload.
 */
package com.dorviria.pipline.MomoInterface.source;

import com.core.glcore.config.Resolution;

public interface BeautyConfigControl extends BeautyControl {
    Resolution getResolution(int width, int height);

    void reload();
}
