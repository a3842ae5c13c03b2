package com.dorviria.pipline.camera;

import com.dorviria.pipline.MomoInterface.source.ImageSource2;
import com.dorviria.pipline.PipelineContext;

/**
 * Pass-through render node with no pipeline state; attachContext ignores its argument.
 */
public class NoOpFilter extends project.android.imageprocessing.input.GLTextureOutputRenderer implements ImageSource2 {
    @Override
    public void attachContext(PipelineContext pipelineContext) {
    }

    @Override
    public project.android.imageprocessing.input.GLTextureOutputRenderer getSource() {
        return this;
    }
}
