/*
 * Reports the largest texture dimension the device's OpenGL ES driver allows, by building a
 * short-lived EGL context on the default display and reading GL_MAX_TEXTURE_SIZE from it. The
 * method runs through PatchProxy.proxy first and returns a patch's result when it is marked
 * supported.
 */
package com.talvetra.vchat.framework.util;

import android.opengl.EGL14;
import android.opengl.GLES20;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

public class TextureSizeUtils {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Creates a throwaway EGL context and a 100x100 pbuffer surface just so that a GL query can
     * run, since GL_MAX_TEXTURE_SIZE needs a current context. The display, context and surface are
     * made non-current and released afterwards.
     */
    public static int getMaxTextureSize() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 25527, new Class[0], Integer.TYPE);
        if (proxy.isSupported) {
            return ((Integer) proxy.result).intValue();
        }
        // Filled by eglInitialize with the EGL major and minor version.
        int[] version = new int[2];
        EGL10 egl = (EGL10) EGLContext.getEGL();
        EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        egl.eglInitialize(display, version);
        int[] attrib_list = new int[]{EGL10.EGL_DEPTH_SIZE, 0, EGL10.EGL_STENCIL_SIZE, 0, EGL10.EGL_RED_SIZE, 8, EGL10.EGL_GREEN_SIZE, 8, EGL10.EGL_BLUE_SIZE, 8, EGL10.EGL_ALPHA_SIZE, 8, EGL14.EGL_RENDERABLE_TYPE, 4, EGL10.EGL_NONE};
        int[] num_config = new int[1];
        // The first call, with a null array, only counts the matching configs into num_config; the
        // second fills an array of that size.
        egl.eglChooseConfig(display, attrib_list, null, 0, num_config);
        EGLConfig[] configs = new EGLConfig[num_config[0]];
        egl.eglChooseConfig(display, attrib_list, configs, num_config[0], num_config);
        // A client version of 2 matches the GLES20 call used for the query.
        EGLContext context = egl.eglCreateContext(display, configs[0], EGL10.EGL_NO_CONTEXT, new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE});
        EGLSurface mSurface = egl.eglCreatePbufferSurface(display, configs[0], new int[]{EGL10.EGL_WIDTH, 100, EGL10.EGL_HEIGHT, 100, EGL10.EGL_NONE});
        // Replaces whatever context was current on the calling thread.
        egl.eglMakeCurrent(display, mSurface, mSurface, context);
        GL10 gl10 = (GL10) context.getGL();
        int[] max = new int[1];
        GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, max, 0);
        // Unbinds before destroying, so the calling thread is left with no current context, even
        // if it had one before.
        egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
        egl.eglDestroySurface(display, mSurface);
        egl.eglDestroyContext(display, context);
        egl.eglTerminate(display);
        // The value was read while the context was current, so teardown does not affect it.
        return max[0];
    }
}
