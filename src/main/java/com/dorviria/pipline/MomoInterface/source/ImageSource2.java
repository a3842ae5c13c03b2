/*
 * A pipeline input that exposes its GL texture output renderer and binds itself to a
 * PipelineContext.
 */
package com.dorviria.pipline.MomoInterface.source;

import com.dorviria.pipline.PipelineContext;

public interface ImageSource2 {
    project.android.imageprocessing.input.GLTextureOutputRenderer getSource();

    void attachContext(PipelineContext ctx);  // 绑定Pipeline中的接口
}
