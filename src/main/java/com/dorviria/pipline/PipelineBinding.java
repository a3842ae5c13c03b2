/*
 * Pairs one image source with one processor, calling v(false) on any non-null processor passed to
 * the constructor or setProcessor. getOutput goes to the source through f(), and release drops
 * both references.
 */
package com.dorviria.pipline;

import com.dorviria.pipline.MomoInterface.source.ImageSource2;

import project.android.imageprocessing.a.d_2;
import project.android.imageprocessing.d.a_2;

public class PipelineBinding {
    private ImageSource2 mediaSource;
    private d_2 processor;

    public PipelineBinding(ImageSource2 mediaSource, d_2 processor) {
        this.mediaSource = mediaSource;
        this.processor = processor;
        if (this.processor != null)
            this.processor.v(false);
    }

    public void setProcessor(d_2 processor) {
        this.processor = processor;
        if (this.processor != null)
            this.processor.v(false);
    }

    public ImageSource2 getMediaSource() {
        return this.mediaSource;
    }


	public a_2 getOutput(){
		// Throws NullPointerException after release, or if the binding was built with a null
		// source.
		return mediaSource.f();
	}


	public d_2 getProcessor() {
		return processor;
	}

	public void release() {
		this.processor = null;
		this.mediaSource = null;
	}
}
