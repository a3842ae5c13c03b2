package com.dorviria.pipline.camera;

import com.dorviria.pipline.MomoInterface.camera.ImageSource2;
import com.dorviria.pipline.PipelineContext;

/**
 * Pass-through render node with no pipeline state; setPipelineContext ignores its argument.
 */
public class NoOpFilter extends project.android.imageprocessing.d.a_2 implements ImageSource2 {
    @Override
    public void setPipelineContext(PipelineContext pipelineContext) {
    }

    @Override
    public project.android.imageprocessing.d.a_2 getRenderNode() {
        return this;
    }
}
