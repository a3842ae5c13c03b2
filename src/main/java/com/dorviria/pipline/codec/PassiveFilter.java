/*
 * Skips drawing in drawFrame and draws only in renderFrame, which calls onDrawFrame first.
 */
package com.dorviria.pipline.codec;

import project.android.imageprocessing.a.d_2;

public class PassiveFilter extends d_2 {
    public PassiveFilter(){
        v(false);
    }

    @Override
    protected void drawFrame() {
        // drawing only happens through renderFrame()
    }

    public void renderFrame() {
        onDrawFrame();
        // Calls the parent's drawFrame directly, bypassing the empty override.
        super.drawFrame();
    }
}
