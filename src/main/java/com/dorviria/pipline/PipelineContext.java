package com.dorviria.pipline;

import android.opengl.EGLContext;

/**
 * The GL side of one pipeline output or source: the EGL context that its frames live in, which
 * another stage shares to read them. release drops the reference.
 */
public class PipelineContext {
    private EGLContext eglContext;

    public PipelineContext(EGLContext eglContext) {
        this.eglContext = eglContext;
    }

    public EGLContext getEglContext() {
        return eglContext;
    }

    public void release() {
        // Only drops this reference; getEglContext returns null afterwards, and the context itself
        // is not destroyed here.
        eglContext = null;
    }
}
