/*
 * Drives an OpenGL render loop on a dedicated thread, drawing to a surface that the caller
 * supplies or that is created here as a SurfaceTexture. startRenderThread launches RenderThread
 * and blocks until the thread signals readiness through threadLock. setSurface and ensureBuffers
 * then build the backup buffer from the callback, and a main buffer that shares its EGL context.
 * Each requestRender raises frameReady under frameLock, and the thread answers by calling
 * renderFrame, which draws through RenderCallback and reports a rolling fps estimate.
 * stopRenderThread ends the loop, after which the thread clears the surface and releases the main
 * buffer and callback.
 */
package com.talvetra.velib.render;

import android.graphics.SurfaceTexture;
import android.opengl.GLES20;

import com.talvetra.velib.egl.FrameBuffer;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class TextureRenderer {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Window-surface buffer built over surfaceTexture. It is null until ensureBuffers succeeds,
     * and while it is null renderFrame draws nothing to the surface.
     */
    protected FrameBuffer mainBuffer = null;
    /**
     * Buffer obtained from RenderCallback.createBuffer. Its eglContext is shared with mainBuffer,
     * and renderFrame draws into it instead when useBackupBuffer is set.
     */
    protected FrameBuffer backupBuffer = null;
    private final Object bufferLock = new Object();
    protected RenderThread renderThread;
    protected String renderKey;
    private final Object threadLock = new Object();
    /**
     * Set by RenderThread.run under threadLock, so startRenderThread skips waiting once the thread
     * is already running.
     */
    private boolean threadReady;
    protected final Object frameLock = new Object();
    /**
     * Pending-frame flag set by requestRender and cleared by the render loop, both under
     * frameLock; true means the next loop pass renders.
     */
    protected Boolean frameReady = Boolean.valueOf(false);
    protected Runnable pendingTask;
    protected boolean started = false;
    protected Object surfaceTexture;
    /**
     * When this is 1, renderFrame calls onPrepareDraw after every frame.
     */
    protected int renderState = 0;
    private boolean initialized = false;
    private boolean paused = false;
    protected RenderCallback renderCallback;
    private boolean hasDrawn = false;
    protected boolean stopped = false;
    private boolean useBackupBuffer;
    /**
     * frameStartTime and prevFrameStart are microsecond timestamps from System.nanoTime; their
     * difference is added to frameTimeSum.
     */
    protected long frameStartTime;
    protected long prevFrameStart;
    protected long frameCounter = 0;
    protected int fps;
    protected int frameIndex = 0;
    protected int frameTimeSum = 0;
    protected int lastWidth;
    protected int lastHeight;
    /**
     * After each fps window this holds 1000 divided by fps, for example 32 when fps is 31.
     */
    public int targetFps = 30;
    public int renderMode = 0;
    protected int lastState = 0;

    /**
     * Hooks invoked by renderFrame, ensureBuffers and releaseResources; onDrawFrame always
     * receives the buffer that was just made current.
     */
    public interface RenderCallback {
        void onDrawFrame(FrameBuffer frameBuffer, TextureRenderer textureRenderer);

        /**
         * Receives the fps estimate, the frame's wall-clock time in milliseconds clamped at zero,
         * a constant 0, and renderMode.
         */
        void onFrameRendered(TextureRenderer textureRenderer, int fps, int renderTime, int reserved, int renderMode);

        void onInitialized(TextureRenderer textureRenderer);

        void onPrepareDraw();

        void onRelease(TextureRenderer textureRenderer);

        void onSizeChangeDone();

        void onSizeChanged(int width, int height);

        FrameBuffer createBuffer();

        boolean isReady();
    }

    public String getRenderKey() {
        return renderKey;
    }

    public void setRenderKey(String key) {
        renderKey = key;
    }

    /**
     * Creates the thread only once, at priority 10, the Java maximum. It then blocks on threadLock
     * until run sets threadReady; an interrupt during the wait is swallowed and the method returns
     * anyway.
     */
    public void startRenderThread() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 63955, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (this.renderThread == null) {
            this.renderThread = new RenderThread("EffectPipRender");
            this.renderThread.setPriority(10);
            this.renderThread.start();
        }
        synchronized (this.threadLock) {
            try {
                if (this.threadReady) {
                    this.threadLock.notifyAll();
                } else {
                    this.threadLock.wait();
                }
            } catch (InterruptedException e) {
            }
        }
    }

    /**
     * Runs ensureBuffers on the calling thread while holding threadLock, then wakes any thread
     * waiting on that lock.
     */
    public void setSurface(Object surface) {
        if (!PatchProxy.proxy(new Object[]{surface}, this, changeQuickRedirect, false, 63956, new Class[]{Object.class}, Void.TYPE).isSupported) {
            synchronized (this.threadLock) {
                this.surfaceTexture = surface;
                ensureBuffers();
                this.threadLock.notifyAll();
            }
        }
    }

    public void setRenderCallback(RenderCallback callback) {
        this.renderCallback = callback;
    }

    public void renderFrame() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 63958, new Class[0], Void.TYPE).isSupported) {
            try {
                long startTime = System.currentTimeMillis();
                boolean sizeChange = false;
                // A queued pendingTask runs before drawing and is then cleared, so it executes
                // only once.
                if (this.pendingTask != null) {
                    this.pendingTask.run();
                    this.pendingTask = null;
                }
                // This path returns right after swapping, so it skips size tracking,
                // onPrepareDraw, the fps update and onFrameRendered.
                if (this.useBackupBuffer && this.backupBuffer != null) {
                    this.backupBuffer.makeCurrent();
                    this.renderCallback.onDrawFrame(this.backupBuffer, this);
                    this.backupBuffer.swapBuffers();
                    return;
                }
                if (this.mainBuffer != null && this.surfaceTexture != null) {
                    int h = this.mainBuffer.getHeight();
                    int w = this.mainBuffer.getWidth();
                    // A size change is reported only after a first size has been recorded; on the
                    // first frame lastWidth is still 0, so the size is only stored.
                    if ((w != this.lastWidth || h != this.lastHeight) && this.lastWidth > 0) {
                        sizeChange = true;
                        this.renderCallback.onSizeChanged(w, h);
                    }
                    this.lastWidth = w;
                    this.lastHeight = h;
                    if (this.renderCallback != null) {
                        this.mainBuffer.makeCurrent();
                        this.renderCallback.onDrawFrame(this.mainBuffer, this);
                        if (!this.hasDrawn) {
                            this.hasDrawn = true;
                        }
                        // A failing swap is ignored, so the frame still counts toward timing and
                        // onFrameRendered.
                        try {
                            this.mainBuffer.swapBuffers();
                        } catch (Exception e) {
                        }
                    }
                    // The draw happens between onSizeChanged and onSizeChangeDone, so the callback
                    // brackets the first frame drawn at the new size.
                    if (sizeChange) {
                        this.renderCallback.onSizeChangeDone();
                    }
                }
                if (this.renderState == 1) {
                    this.renderCallback.onPrepareDraw();
                }
                long endTime = System.currentTimeMillis();
                // frame intervals are summed in microseconds, skipping the first frames
                this.frameIndex++;
                this.frameStartTime = System.nanoTime() / 1000;
                // Frames 1 to 3 of each window add nothing; frame 1 in particular would measure
                // from the prevFrameStart of 0 left by the reset.
                if (this.frameIndex > 3) {
                    this.frameTimeSum = (int) (((long) this.frameTimeSum) + (this.frameStartTime - this.prevFrameStart));
                    this.frameCounter++;
                }
                // At frameIndex 21 the window holds 18 intervals (frames 4 to 21). If each is
                // 33,333 µs, avg is 33,333, fps = 1,000,000 / 33,333 + 1 = 31, and targetFps =
                // 1000 / 31 = 32; all counters then reset.
                if (this.frameIndex > 20) {
                    long avg = ((long) this.frameTimeSum) / this.frameCounter;
                    // The avg > 0 and fps > 0 checks keep both divisions from dividing by zero.
                    if (avg > 0) {
                        this.fps = (int) ((1000000 / avg) + 1);
                    }
                    if (this.fps > 0) {
                        this.targetFps = 1000 / this.fps;
                    }
                    this.frameCounter = 0;
                    this.prevFrameStart = 0;
                    this.frameStartTime = 0;
                    this.frameTimeSum = 0;
                    this.frameIndex = 0;
                }
                // Keeps this frame's start so the next call can measure its interval.
                this.prevFrameStart = this.frameStartTime;
                if (this.renderCallback != null) {
                    // time covers pendingTask, drawing and callbacks but not the fps bookkeeping;
                    // a negative value from a wall-clock jump is clamped to 0.
                    int time = (int) (endTime - startTime);
                    RenderCallback renderCallback = this.renderCallback;
                    int currentFps = this.fps;
                    if (time < 0) {
                        time = 0;
                    }
                    renderCallback.onFrameRendered(this, currentFps, time, 0, this.renderMode);
                }
            } catch (Throwable e2) {
                // Any failure raises frameReady again through requestRender, so the loop attempts
                // another frame on its next pass.
                requestRender();
                e2.printStackTrace();
            }
        }
    }

    /**
     * GL calls act on the context current on the calling thread. The method generates one texture,
     * sets its filter and wrap parameters, and wraps its id in a new SurfaceTexture.
     */
    public SurfaceTexture createSurfaceTexture() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 63959, new Class[0], SurfaceTexture.class);
        if (result.isSupported) {
            return (SurfaceTexture) result.result;
        }
        int texture_external = 36197;
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        int text0Id = textures[0];
        GLES20.glBindTexture(texture_external, text0Id);
        GLES20.glTexParameterf(texture_external, 10241, 9729.0f);
        GLES20.glTexParameterf(texture_external, 10240, 9729.0f);
        GLES20.glTexParameteri(texture_external, 10242, 33071);
        GLES20.glTexParameteri(texture_external, 10243, 33071);
        return new SurfaceTexture(text0Id);
    }

    /**
     * Once both buffers exist, a call does nothing. The backup buffer is requested only when
     * neither buffer exists and a callback is set. The main buffer is then built on
     * surfaceTexture, and one is created here if none was supplied.
     */
    public void ensureBuffers() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 63960, new Class[0], Void.TYPE).isSupported) {
            if (this.renderCallback != null && this.backupBuffer == null && this.mainBuffer == null) {
                this.backupBuffer = this.renderCallback.createBuffer();
            }
            if (this.mainBuffer == null && this.backupBuffer != null) {
                if (this.surfaceTexture == null) {
                    this.surfaceTexture = createSurfaceTexture();
                }
                try {
                    // If construction or init throws, mainBuffer goes back to null and
                    // onInitialized is skipped, so a later call retries.
                    this.mainBuffer = new FrameBuffer(this.renderCallback.isReady());
                    this.mainBuffer.init(this.backupBuffer.eglContext, this.surfaceTexture);
                } catch (Exception e) {
                    e.printStackTrace();
                    this.mainBuffer = null;
                    return;
                }
                if (this.renderCallback != null) {
                    this.renderCallback.onInitialized(this);
                }
            }
        }
    }

    /**
     * Does nothing once stopped or while a frame is already pending; the pending check is made
     * before frameLock is taken.
     */
    public void requestRender() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 63963, new Class[0], Void.TYPE).isSupported && !this.stopped && !this.frameReady.booleanValue()) {
            synchronized (this.frameLock) {
                this.frameReady = Boolean.valueOf(true);
                this.frameLock.notifyAll();
            }
        }
    }

    /**
     * Clears the pending frame and state flags, asks the thread to stop, and drops the reference
     * so the next startRenderThread builds a new thread. The exiting thread itself clears the
     * surface and releases resources.
     */
    public void stopRenderThread() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 63964, new Class[0], Void.TYPE).isSupported && this.renderThread != null) {
            this.frameReady = Boolean.valueOf(false);
            this.initialized = false;
            this.started = false;
            this.renderThread.requestStop();
            this.renderThread = null;
        }
    }

    /**
     * Clears to transparent black and swaps, so the surface does not keep showing the last frame
     * after the loop ends.
     */
    private void clearSurface() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 63966, new Class[0], Void.TYPE).isSupported) {
            try {
                if (this.mainBuffer != null && this.surfaceTexture != null) {
                    this.mainBuffer.makeCurrent();
                    GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
                    GLES20.glClear(16384);
                    this.mainBuffer.swapBuffers();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Releases the main buffer before calling onRelease, then drops the callback.
     */
    private void releaseResources() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 63967, new Class[0], Void.TYPE).isSupported) {
            try {
                if (this.mainBuffer != null) {
                    this.mainBuffer.release();
                    this.mainBuffer = null;
                }
                if (this.renderCallback != null) {
                    this.renderCallback.onRelease(this);
                    this.renderCallback = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public class RenderThread extends Thread {
        public static ChangeQuickRedirect changeQuickRedirect;
        protected final int waitTimeout;
        public boolean stopRequested;

        RenderThread(String threadName) {
            super(threadName);
            this.waitTimeout = 100;
            this.stopRequested = false;
        }

        /**
         * Both steps are needed. An interrupt that lands in wait is consumed by the
         * InterruptedException, which clears the interrupted status, so stopRequested is what ends
         * the loop.
         */
        public void requestStop() {
            if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 63970, new Class[0], Void.TYPE).isSupported) {
                this.stopRequested = true;
                interrupt();
            }
        }

        @Override
        public void run() {
            if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 63971, new Class[0], Void.TYPE).isSupported) {
                // Signals readiness before the loop starts, which lets startRenderThread return.
                synchronized (TextureRenderer.this.threadLock) {
                    TextureRenderer.this.threadReady = true;
                    TextureRenderer.this.threadLock.notifyAll();
                }
                do {
                    synchronized (TextureRenderer.this.frameLock) {
                        if (!TextureRenderer.this.frameReady.booleanValue()) {
                            try {
                                // Waits at most 100 ms, so the stop checks run at least that often
                                // even without requestRender.
                                TextureRenderer.this.frameLock.wait(100);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        if (TextureRenderer.this.frameReady.booleanValue()) {
                            // While the surface or main buffer is missing, frameReady stays true
                            // and renderFrame runs on every pass until they exist. Otherwise it is
                            // cleared before rendering, so a later requestRender can raise it
                            // again.
                            if (TextureRenderer.this.surfaceTexture == null || TextureRenderer.this.mainBuffer == null) {
                                TextureRenderer.this.frameReady = Boolean.valueOf(true);
                            } else {
                                TextureRenderer.this.frameReady = Boolean.valueOf(false);
                            }
                            // renderFrame runs with frameLock held, so a requestRender that
                            // reaches its synchronized block waits until the frame finishes.
                            TextureRenderer.this.renderFrame();
                        }
                    }
                } while (!this.stopRequested && !isInterrupted());
                // Cleanup runs on this thread, the one that made mainBuffer current while
                // rendering.
                TextureRenderer.this.clearSurface();
                TextureRenderer.this.releaseResources();
            }
        }
    }
}
