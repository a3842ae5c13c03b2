/*
 * Runs a dedicated render thread that owns an EGL context and draws incoming frames (camera YUV
 * bytes, a bitmap or a screen SurfaceTexture) through a TextureRender, either to a window surface
 * or to an offscreen pbuffer, and optionally to one or two encoder input surfaces. Public methods
 * on other threads do not touch EGL themselves. They set volatile request flags under
 * mActiviteSyncObject and wait on that monitor, which the thread notifies after each request pass.
 * Frame producers fill shared fields under mFrameSyncObject and set mFrameAvailable, which the
 * thread consumes and clears after drawing. Encoder drawing is throttled to mEncoderFrameRate, and
 * in soft-codec mode output buffers are queued for take(); release() stops and joins the thread,
 * which tears down everything GL-related itself.
 */
package tv.danmaku.ijk.media.streamer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.EGL14;
import android.opengl.GLES20;
import android.view.Surface;

import com.core.glcore.cv.FrameCallback;
import com.core.glcore.cv.FrameData;
import com.talvetra.baseutil.DebugLog;
import com.talvetra.baseutil.SavedFrames;
import com.talvetra.mediacore.strinf.VideoQuality;

import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

import project.android.imageprocessing.a.g_2;
import project.android.imageprocessing.b.a.d_2;
import project.android.imageprocessing.b.a_2;

import tv.danmaku.ijk.media.source.AidSource;

public class MomoSurface
{
    private static final String TAG = "MomoSurface";

    /**
     * Each loop pass has three phases. It applies pending request flags under mActiviteSyncObject
     * and notifies waiters, then waits up to TIMEOUT_MS for a frame under mFrameSyncObject and
     * draws it, then checks the exit flag. Every EGL call in this class is made from this thread,
     * reached through activiteSurface_l, drawImage or the teardown below.
     */
    public class RenderThread extends Thread {
        /**
         * Upper bound on each frame wait, so requests and the exit flag are rechecked about 25
         * times a second (1000 / 40) even when no frames arrive.
         */
        final int TIMEOUT_MS = 40;
        MomoSurface mOwr = null;
        /**
         * Frame-rate sampling state: frameCount counts frames in the current window, count and
         * totalTime cover only the intervals after the third frame, and now/oldnow are microsecond
         * timestamps.
         */
        long count = 0;

        int frameCount = 0;
        int totalTime = 0;
        long now, oldnow;

        /**
         * Set when an encoder surface is added and cleared when it is removed; only this thread
         * writes it.
         */
        volatile boolean isRecording = false;

        RenderThread(MomoSurface owr, String name) {
            super(name);
            mOwr = owr;
        }

        @Override
        public void run() {
            // The constructor holds this monitor from before start() until its wait() releases it,
            // so this notify cannot run before the constructor is waiting.
            synchronized (mThreadSyncObject) {
                mThreadSyncObject.notifyAll();
            }

            while (true) {
                synchronized (mActiviteSyncObject) {
                    // mNeedActiveSurface starts true, so the first pass always runs EGL and
                    // renderer setup, against a pbuffer if no surface was given yet. Afterwards
                    // the clear colour is set to opaque black and, if a window surface exists, it
                    // is swapped once.
                    if (mNeedActiveSurface) {
                        activiteSurface_l();
                        GLES20.glClearColor(0f, 0f, 0f, 1f);
                        if (mEGLSurface != EGL10.EGL_NO_SURFACE) {
                            mEGL.eglSwapBuffers(mEGLDisplay, mEGLSurface);
                        }
                    }

                    // Each handler below resets its own flag, so one setter call produces one
                    // handling, even if several requests arrive before the same pass.
                    if (mNeedSetFilter) {
                        selectFilter_l();
                    }

                    if (mAddCodecSurface) {
                        addMediaCodecSurface_l(mMediaCodecSurface);
                        isRecording = true;
                    }

                    if (mAddAttachedCodecSurface) {
                        addAttachedMediaCodecSurface_l(mAttachedMediaCodecSurface);
                    }

                    if (mRemoveCodecSurface) {
                        removeMediaCodecSurface_l();
                        isRecording = false;
                    }

                    if (mRemoveAttachedCodecSurface) {
                        removeAttachedMediaCodecSurface_l();
                    }

                    // Wakes every caller blocked on this monitor, including callers that set no
                    // flag (addSoftListener, removeSoftListener); their wait() returns only here.
                    mActiviteSyncObject.notifyAll();
                }

                synchronized (mFrameSyncObject) {
                    // Waits only when no frame is pending, so a frame stored between passes is
                    // drawn without delay; a frame may also arrive during the timeout and is drawn
                    // in this pass.
                    if (!mFrameAvailable) {
                        try {
                            mFrameSyncObject.wait(TIMEOUT_MS);
                        } catch (final InterruptedException e) {
                            // ignore
                        }
                    }

                    // More than one source can be forwarded in one pass: YUV planes, a live bitmap
                    // and a screen texture are each pushed when present.
                    if (mFrameAvailable) {
                        if (mYByteBuffer != null && mUVByteBufer != null) {
                            mTextureRender.updatePipLine(mYByteBuffer,mUVByteBufer);
                        }

                        if (mBitmap != null && !mBitmap.isRecycled()) {
                            mTextureRender.updatePipLineBitmap(mBitmap);
                        }

                        if (mSurfaceTextureScreen != null && mTextIDScreen != -1) {
                            mTextureRender.updatePipLineScreen(mSurfaceTextureScreen, mTextIDScreen);
                        }

                        // Bitmap and screen capture switch display rendering off, so drawImage
                        // binds the pbuffer and draws offscreen without a swap.
                        if (mCaptureType == CAPTURE_BITMAP || mCaptureType == CAPTURE_SCREEN) {
                            mNeedRending = false;
                        }

                        drawImage();
                        // Cleared only after drawing, so YUV and screen producers keep dropping
                        // new data until this frame has been consumed.
                        mFrameAvailable = false;

                        // <- count frame rate
                        frameCount++;
                        now = System.nanoTime() / 1000;
                        // The first three frames only seed oldnow, and intervals are summed from
                        // the fourth frame on. Example: at frameCount 21, count is 18; if
                        // totalTime is 900000 us, avgTime is 50000, mRenderFRate becomes 1000000 /
                        // 50000 + 1 = 21 and mRenderTime becomes 1000 / 21 = 47 ms.
                        if (frameCount > 3) {
                            totalTime += (now - oldnow);
                            count++;
                        }

                        if (frameCount > 20) {
                            long avgTime = totalTime / count;
                            if (avgTime > 0)
                                mRenderFRate = (int) (1000000 / avgTime + 1);
                            if (mRenderFRate > 0)
                                mRenderTime = 1000 / mRenderFRate;
                            DebugLog.e(TAG, "Actual mRenderTime: " + mRenderTime + ";RenderFRate:"
                                    + mRenderFRate);
                            count = 0;
                            frameCount = 0;
                            totalTime = 0;
                            now = oldnow = 0;
                        }
                        // After a window reset, now is 0, so oldnow restarts at 0 and the next
                        // window again skips its first three intervals.
                        oldnow = now;
                        // count frame rate ->
                    }
                }

                // Teardown runs on the thread where the context is current. The filter, the
                // renderer and the buffers are released first, then the window surface and
                // pbuffer, then the context and display.
                if (mRenderShouldExit) {
                    if (mFilterWrap != null) {
                        mFilterWrap.destroy();
                        mFilterWrap = null;
                    }

                    if (mTextureRender != null) {
                        mTextureRender.release();
                        mTextureRender = null;
                    }

                    if (mYByteBuffer != null) {
                        mYByteBuffer.clear();
                        mYByteBuffer = null;
                    }
                    if (mUVByteBufer != null) {
                        mUVByteBufer.clear();
                        mUVByteBufer = null;
                    }

                    if (mYTextureByteBuffer != null) {
                        mYTextureByteBuffer.clear();
                        mYTextureByteBuffer = null;
                    }
                    if (mUVTextureByteBufer != null) {
                        mUVTextureByteBufer.clear();
                        mUVTextureByteBufer = null;
                    }

                    if (mEGL != null) {
                        mEGL.eglDestroySurface(mEGLDisplay, mEGLSurface);
                        mEGL.eglDestroySurface(mEGLDisplay, mEGLDumpSurface);
                        // The context is unbound before it is destroyed only when it is the one
                        // current on this thread.
                        if (mEGL.eglGetCurrentContext().equals(mEGLContext)) {
                            mEGL.eglMakeCurrent(mEGLDisplay, EGL10.EGL_NO_SURFACE,
                                    EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
                        }

                        mEGL.eglDestroyContext(mEGLDisplay, mEGLContext);
                        mEGL.eglTerminate(mEGLDisplay);

                        mEGL = null;
                    }
                    mScreenSurface = null;
                    // Wakes any caller still waiting on a request so it does not sit out its full
                    // timeout; waits without a timeout would otherwise never return once the loop
                    // has stopped.
                    synchronized (mActiviteSyncObject) {
                        mActiviteSyncObject.notifyAll();
                    }
                    break;
                }
            }
        }
    }

    /**
     * Invoked on the render thread after every display or offscreen draw with the renderer's
     * output texture id, before encoder throttling, so it sees frames that the encoders skip.
     */
    public interface PostDrawImageCallback {
        public void postDrawImage(int frameTex);
    }

    /**
     * Read only by setup() when the renderer is first created; changing it later does not affect
     * an existing renderer.
     */
    private VideoQuality mVideoQuality;

    /**
     * Like the sub-view methods below, this forwards to the renderer on the caller's thread and
     * does nothing before the render thread has created it.
     */
    public void setViewShowMode(int viewMode) {
        if (mTextureRender != null) {
            mTextureRender.setViewShowMode(viewMode);
        }
    }


    public void addSubView(final long viewId, final int level, final int size) {
        if (mTextureRender != null) {
            mTextureRender.addSubView(viewId, level, size);
        }
    }

    /**
     * Logs the request, forwards the position, then logs the caller's stack trace collected into
     * builder, one frame per line as class(file:line).
     */
    public void setSubVideoPos(final long viewId, final int x, final int y, final int w, final int h, final int rotation) {
        DebugLog.e(TAG, "----merge-momo-setSubVideoPos:" + viewId + "[" + x + "," + y + "," + w + "," + h + "]");
        StringBuilder builder = new StringBuilder();

        StackTraceElement[] trace = java.lang.Thread.currentThread().getStackTrace();
        if (trace != null) {
            for (StackTraceElement traceElement : trace) {
                builder.append(traceElement.getClassName())
                        .append("(")
                        .append(traceElement.getFileName())
                        .append(":")
                        .append(traceElement.getLineNumber())
                        .append(")")
                        .append("\n");
            }
        }
        if (mTextureRender != null) {
            mTextureRender.setSubVideoPos(viewId, x, y, w, h, rotation);
        }
        DebugLog.e(TAG, "----merge-momo-setSubVideoPos:" +builder);
    }

    public void setSubVideoHide(final long viewId, final boolean hide) {
        if (mTextureRender != null) {
            mTextureRender.setSubVideoHide(viewId, hide);
        }
    }

    public void updateTexImage(final long viewId, final SurfaceTexture surfaceTexture, final int texId, final Bitmap frameBitmap) {
        if (mTextureRender != null) {
            mTextureRender.updateTexImage(viewId, surfaceTexture, texId, frameBitmap);
        }
    }

    public void setSubVideoFullScreen(final long viewId, final boolean changeFullScreen) {
        if (mTextureRender != null) {
            mTextureRender.setSubVideoFullScreen(viewId, changeFullScreen);
        }
    }

    public void subVideoClose(final long viewId, final boolean isClose){
        if (mTextureRender != null) {
            mTextureRender.subVideoClose(viewId, isClose);
        }
    }

    public void setSubVideoSize(final long viewId, final int videoWidth, final int videoHeight, final int resizeWidth, final int resizeHeight) {
        if (mTextureRender != null) {
            mTextureRender.setSubVideoSize(viewId, videoWidth, videoHeight, resizeWidth, resizeHeight);
        }
    }

    public void setSubCallback(final long surfaceId, final AidSource.FirstFrameDrawCallback callback){
        if (mTextureRender != null) {
            mTextureRender.setSubCallback(surfaceId, callback);
        }
    }

    public void addAttachedVideoQualityFilter(VideoQuality quality)
    {
        if (mTextureRender != null)
        {
            mTextureRender.addAttachedVideoQualityFilter(quality);
        }
    }

    public PostDrawImageCallback getPostDrawImageCallback()
    {
        return mPostDrawImageCallback;
    }

    public void setPostDrawImageCallback(PostDrawImageCallback mPostDrawImageCallback)
    {
        this.mPostDrawImageCallback = mPostDrawImageCallback;
    }

    private final Lock mThreadSyn = new ReentrantLock();
    /**
     * Measured render rate in frames per second, recomputed every 21 drawn frames; mRenderTime is
     * 1000 divided by it, in ms.
     */
    public int mRenderFRate = 20;
    public int mRenderTime = 30;
    private g_2 mAttachedCodecSurfaceManager;
    private Surface mAttachedMediaCodecSurface;
    public boolean mReadYUV = true;
    /**
     * EGL renderable-type bit for OpenGL ES 2, declared here for use in the EGL10 attribute lists.
     */
    private static final int EGL_OPENGL_ES2_BIT = 0x0004;

    /**
     * renderToDT and renderToCT accumulate milliseconds spent drawing to the display and to
     * encoder surfaces over the current renderLoop window; mYUVNum counts frames that passed the
     * encoder throttle.
     */
    long renderToDT = 0;
    long renderToCT = 0;
    long renderLoop = 0;
    long mYUVNum = 0;
    /**
     * Pbuffer size attributes. eglSetup overwrites the width and height slots (indices 1 and 3)
     * with mOutImgW and mOutImgH, so the literal sizes are never used.
     */
    int[] mSurfaceAttribs = {
        EGL10.EGL_WIDTH, 192,
        EGL10.EGL_HEIGHT, 320,
        EGL10.EGL_NONE
    };

    /**
     * Config spec eglSetup uses when no window surface is given, for the offscreen pbuffer.
     */
    int[] mPbAttribListbAttribList = {
        EGL10.EGL_RED_SIZE, 8,
        EGL10.EGL_GREEN_SIZE, 8,
        EGL10.EGL_BLUE_SIZE, 8,
        EGL10.EGL_SURFACE_TYPE, 1,
        EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT,
        EGL10.EGL_NONE
    };

    /**
     * Config spec eglSetup uses when a window surface is given.
     */
    int[] mAttribList = {
        EGL10.EGL_BLUE_SIZE, 8,
        EGL10.EGL_GREEN_SIZE, 8,
        EGL10.EGL_RED_SIZE, 8,
        EGL10.EGL_SURFACE_TYPE, 4,
        EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT,
        EGL10.EGL_NONE
    };

    /**
     * Requests an OpenGL ES 2 context from eglCreateContext.
     */
    int[] attrib_list = {
        EGL14.EGL_CONTEXT_CLIENT_VERSION, 2,
        EGL14.EGL_NONE
    };

    EGLConfig[] mConfigs = null;
    int[] mNumConfigs = null;
    /**
     * Static, so every instance shares it; drawImage copies mRenderFRate here on each frame that
     * passes the encoder throttle.
     */
    public static int mCurFrameRate = 20;
    FrameRateUpdateListener mFrameRateUpdataListener = null;

    public interface FrameRateUpdateListener
    {
        void frameRateUpdate(int cfr);

        void frameRateUpdateInfo(String info, int cfr);
    }

    /**
     * The display and context are created lazily by eglSetup and kept across surface changes. The
     * window surface and pbuffer are recreated on each activation, and all of them are destroyed
     * when the render thread exits.
     */
    private EGL10 mEGL = null;
    private EGLDisplay mEGLDisplay = EGL10.EGL_NO_DISPLAY;
    private EGLContext mEGLContext = EGL10.EGL_NO_CONTEXT;
    private EGLSurface mEGLSurface = EGL10.EGL_NO_SURFACE;
    private EGLSurface mEGLDumpSurface = EGL10.EGL_NO_SURFACE;

    /**
     * The renderer's input SurfaceTexture and a Surface wrapping it; both are created once in
     * setup() and exposed through getSurface() and getSurfaceTexture().
     */
    private SurfaceTexture mSurfaceTexture;
    /**
     * Built on the render thread for the encoder surface with mEGLContext; drawImage brackets each
     * codec draw between its a() and b() calls, and c() is called before it is dropped.
     */
    private g_2 mCodecSurfaceManager;
    private Surface mSurface;
    private Surface mMediaCodecSurface;

    /**
     * Soft-codec mode is set by addSoftListener() or by adding a null codec surface, and cleared
     * when the codec surface is removed or on release. It gates drawOutputFrame in drawImage and
     * whether take() returns anything.
     */
    private volatile boolean mSoftCodec = false;
    /**
     * Output frames from the soft listener, guarded by mFramelsLock; clear() sets the list to null
     * on release.
     */
    private LinkedList<SavedFrames> mSavedFrames = new LinkedList<>();
    private Object mFramelsLock = new Object();

    /**
     * Filter stored by switchFilterTo and applied by the render thread in selectFilter_l;
     * destroyed when the thread exits.
     */
    private a_2 mFilterWrap = null;
    /**
     * Receives each YUV frame's FrameData through updateInfo; set only when a detect filter
     * implements FrameCallback.
     */
    private FrameCallback mFaceDetectFilter = null;
    /**
     * Target for eglCreateWindowSurface; null means the render thread draws into the offscreen
     * pbuffer.
     */
    private Object mScreenSurface = null;
    /**
     * mFrameSyncObject guards the frame hand-off, mActiviteSyncObject guards requests to the
     * render thread, and mThreadSyncObject is used only for the start-up handshake.
     */
    private Object mFrameSyncObject = new Object();
    private Object mActiviteSyncObject = new Object();
    private Object mThreadSyncObject = new Object();

    private TextureRender mTextureRender = null;

    private int mCameraID = 1;

    /**
     * Single-element out-parameters for eglGetConfigAttrib and eglQuerySurface.
     */
    private int[] mValue = new int[1];
    private int[] mScreenWidth = new int[1];
    private int[] mScreenHight = new int[1];

    /**
     * Reset to 0 by activiteSurface and set to -1 by any EGL setup step or error check that fails;
     * read through getLastErr().
     */
    private int mLastError = 0;
    /**
     * True from the moment a producer stores a frame until the render thread has drawn it. YUV and
     * screen producers drop their frame while it is true, but bitmap updates overwrite the pending
     * frame.
     */
    private volatile boolean mFrameAvailable;
    private volatile int mFrameWidth;
    private volatile int mFrameHigh;

    /**
     * Pbuffer size used when no window surface is active.
     */
    private int mOutImgW = 352;
    private int mOutImgH = 640;

    private ByteBuffer mYByteBuffer;
    private ByteBuffer mUVByteBufer;
    private ByteBuffer mYTextureByteBuffer;
    private ByteBuffer mUVTextureByteBufer;

    private Bitmap mWaterMark = null;

    /**
     * True while a window surface is bound; drawImage uses it to choose between a display draw
     * with a swap and an offscreen draw.
     */
    private volatile boolean mNeedRending = false;
    /**
     * Starts true so the render thread's first pass runs EGL and renderer setup.
     */
    private volatile boolean mNeedActiveSurface = true;
    private volatile boolean mNeedSetFilter = false;

    /**
     * Requests to the render thread; each is set by a public method and reset by its _l handler on
     * the render thread.
     */
    private volatile boolean mAddCodecSurface = false;
    private volatile boolean mAddAttachedCodecSurface = false;
    private volatile boolean mRemoveCodecSurface = false;
    private volatile boolean mRemoveAttachedCodecSurface = false;
    private volatile boolean mAttachedAddCodecSurface = false;
    private volatile boolean mAttachedRemoveCodecSurface = false;

    /**
     * Kept within 1 to 30: values above 30 become 30 and values of 0 or less become 20. drawImage
     * uses 1000 / rate ms as the minimum gap between encoder frames, for example 33 ms at 30.
     */
    private volatile int mEncoderFrameRate = 20;
    /**
     * drawImage rewrites this on every frame once throttling is reached, so a value set through
     * setEncoderFrameRate lasts only until the next drawn frame.
     */
    private volatile boolean mDropFrame = false;

    /**
     * Constructed with the instance, started only by the constructor, and set to null by
     * release().
     */
    private RenderThread mRenderThread = new RenderThread(this, "ijkStrRender");
    private volatile boolean mRenderShouldExit = false;

    private MomoSurface.PostDrawImageCallback mPostDrawImageCallback = null;

    private SurfaceTexture mSurfaceTextureScreen = null;
    /**
     * -1 marks no screen texture; the render loop forwards the screen texture only when it is not
     * -1 and a SurfaceTexture is set.
     */
    private int mTextIDScreen = 0;

    /**
     * Fixed at construction and passed to the renderer in setup(); bitmap and screen types also
     * turn display rendering off after each frame in the loop.
     */
    private int mCaptureType = CAPTURE_YUV;
    private static final int CAPTURE_YUV = 0;
    private static final int CAPTURE_BITMAP = 1;
    private static final int CAPTURE_SCREEN = 2;

    private Bitmap mBitmap = null;

    /**
     * Blocks until the render thread has started. Its first pass sets up EGL with a pbuffer
     * asynchronously, so the renderer may still be null when this returns; methods that null-check
     * it do nothing until then.
     */
    public MomoSurface(int captureType)
    {
        synchronized (mThreadSyncObject) {
            mCaptureType = captureType;
            try {
                if (mRenderThread != null) {
                    mRenderThread.start();
                }
                mThreadSyncObject.wait();
            } catch (final InterruptedException e) {
                // ignore
            }
        }
        mNeedRending = false;
    }

    /**
     * Ignored until the renderer exists. Switching to screen capture forgets the previous screen
     * texture, and switching to any non-YUV type frees the plane buffers; updateYUV allocates them
     * again when YUV frames return.
     */
    public void setCurrenceCaptureType(int captureType)
    {
        if (mTextureRender == null) {
            return;
        }

        mCaptureType = captureType;
        if(captureType == CAPTURE_SCREEN)
        {
            mSurfaceTextureScreen = null;
            mTextIDScreen = -1;
        }

        if(captureType != CAPTURE_YUV)
        {
            if(mYByteBuffer != null)
            {
                mYByteBuffer.clear();
                mYByteBuffer = null;
            }
            if(mUVByteBufer != null)
            {
                mUVByteBufer.clear();
                mUVByteBufer = null;
            }
            if(mYTextureByteBuffer != null)
            {
                mYTextureByteBuffer.clear();
                mYTextureByteBuffer = null;
            }
            if(mUVTextureByteBufer != null)
            {
                mUVTextureByteBufer.clear();
                mUVTextureByteBufer = null;
            }
        }
        mTextureRender.setCurrenceCaptureType(captureType);
    }

    public int getVideoFrameRate()
    {
        return mRenderFRate;
    }

    /**
     * A null bitmap is ignored. Otherwise the pending bitmap is replaced even if it has not been
     * drawn yet, and the screen texture is cleared so the loop does not also forward it.
     */
    public void updateImageCapture(int width, int height, Bitmap bitmap, boolean yuv)
    {
        synchronized (mFrameSyncObject)
        {
            if (bitmap == null)
            {
                return;
            }

            mFrameWidth = width;
            mFrameHigh = height;

            mBitmap = bitmap;
            mSurfaceTextureScreen = null;
            mTextIDScreen = -1;

            mFrameAvailable = true;
            mFrameSyncObject.notifyAll();
        }
    }

    /**
     * Dropped while a frame is pending or when no SurfaceTexture is given. Otherwise the texture
     * and id are stored for the loop, and any bitmap from an earlier bitmap capture is recycled.
     */
    public void updateScreenCapture(SurfaceTexture sureface,int texID, int width, int height)
    {
        synchronized (mFrameSyncObject)
        {
            if (mFrameAvailable)
            {
                return;
            }

            if(sureface == null)
            {
                return;
            }

            mFrameWidth = width;
            mFrameHigh = height;
            mSurfaceTextureScreen = sureface;
            mTextIDScreen = texID;

            if(mBitmap != null && !mBitmap.isRecycled())
            {
                mBitmap.recycle();
                mBitmap = null;
            }

            mFrameAvailable = true;
            mFrameSyncObject.notifyAll();
        }
    }

    /**
     * data must hold width*height luma bytes followed by width*height/2 chroma bytes; for 640x480
     * that is 307200 and 153600 bytes. A call is dropped while the previous frame is undrawn or
     * before the renderer exists.
     */
    public void updateYUV(Camera camera, byte[] data, int width, int height, FrameData info)
    {
        // This first check, made without the lock, skips contention for frames that would be
        // dropped; it is repeated under the lock because another producer can set the flag in
        // between.
        if (data == null || width <= 0 || height <= 0
                || mFrameAvailable)
        {
            DebugLog.e(TAG,"---------updateYUV:" + width + "," + height + "," + mFrameAvailable + "," + data);
            return;
        }

        synchronized (mFrameSyncObject)
        {
            if (mFrameAvailable)
            {
                return;
            }
            if (data == null || mTextureRender == null)
            {
                return;
            }

            // A size change discards all four buffers so those needed are allocated below at the
            // new size; same-size frames reuse the existing direct buffers.
            if (mFrameWidth != width || mFrameHigh != height)
            {
                mYByteBuffer = null;
                mUVByteBufer = null;
                mUVTextureByteBufer = null;
                mYTextureByteBuffer = null;
            }

            mFrameWidth = width;
            mFrameHigh = height;

            if (mYByteBuffer == null)
            {
                mYByteBuffer = ByteBuffer.allocateDirect(mFrameWidth * mFrameHigh);
            }

            if (mUVByteBufer == null)
            {
                mUVByteBufer = ByteBuffer.allocateDirect(mFrameWidth * mFrameHigh / 2);
            }

            // Buffers are reset to full capacity before copying and rewound to position 0
            // afterwards, so the renderer reads each plane from its start.
            mYByteBuffer.clear();
            mUVByteBufer.clear();
            mYByteBuffer.position(0);
            mUVByteBufer.position(0);

            mYByteBuffer.put(data, 0, mFrameWidth * mFrameHigh);
            mUVByteBufer.put(data, mFrameWidth * mFrameHigh, mFrameWidth * mFrameHigh / 2);

            mYByteBuffer.position(0);
            mUVByteBufer.position(0);

            // Detection results are delivered on the producer thread while the frame lock is held.
            if (info != null)
            {
                updateInfo(info);
            }

            mFrameAvailable = true;
            mFrameSyncObject.notifyAll();
        }
    }

    public void setVideoQuality(VideoQuality quality)
    {
        mVideoQuality = quality;
    }

    /**
     * Clears the renderer's listener and then waits without a timeout until the render loop's next
     * request pass notifies.
     */
    public void removeSoftListener()
    {
        DebugLog.e(TAG, "addMediaCodecSurface");
        synchronized (mActiviteSyncObject){
            try {
                mTextureRender.setListener(null);
                mActiviteSyncObject.wait();
            } catch (final InterruptedException e) {
                // ignore
            }
        }
    }

    /**
     * Returns without waiting when no renderer exists yet; otherwise installs the listener and
     * waits for the render loop's next pass.
     */
    public void addSoftListener(project.android.imageprocessing.e.c_2.a_2 listener)
    {
        DebugLog.e(TAG, "addMediaCodecSurface");
        synchronized (mActiviteSyncObject){
            try {
                if (mTextureRender == null) {
                    return;
                }
                mTextureRender.setListener(listener);
                mActiviteSyncObject.wait();
            } catch (final InterruptedException e) {
                // ignore
            }
        }
    }

    /**
     * Soft-codec mode is turned on even when no renderer exists yet. The installed listener queues
     * each output buffer through putData with timeUS divided by 1000, for example 33366 becomes
     * 33.
     */
    public void addSoftListener()
    {
        DebugLog.e(TAG, "addMediaCodecSurface");
        synchronized (mActiviteSyncObject){
            try {
                mSoftCodec = true;
                if (mTextureRender == null) {
                    return;
                }
                mTextureRender.setListener(new project.android.imageprocessing.e.c_2.a_2() {
                    @Override
                    public void outputData(ByteBuffer buffer, long timeUS) {
                        putData(new SavedFrames(buffer, timeUS / 1000, 0));
                    }
                });
                mActiviteSyncObject.wait();
            } catch (final InterruptedException e) {
                // ignore
            }
        }
    }

    /**
     * Passing the surface already registered returns at once; because the field starts null, that
     * includes passing null before any surface was set. Otherwise the render thread builds the
     * manager on its next pass, and the caller waits up to 3 s for that pass's notify.
     */
    public void addMediaCodecSurface(Surface mediaCodecSurface) {
        DebugLog.e(TAG, "addMediaCodecSurface");
        synchronized (mActiviteSyncObject){
            if (mMediaCodecSurface == mediaCodecSurface) {
                return;
            }
            mMediaCodecSurface = mediaCodecSurface;
            mAddCodecSurface = true;
            try {
                mActiviteSyncObject.wait(3000);
            } catch (final InterruptedException e) {
                // ignore
            }
        }
    }

    /**
     * Same handshake as addMediaCodecSurface, for the second encoder surface that drawImage fills
     * with drawAttachScreenFrame.
     */
    public void addAttachedMediaCodecSurface(Surface mediaCodecSurface) {
        DebugLog.e(TAG, "addAttachedMediaCodecSurface");
        synchronized (mActiviteSyncObject){
            if (mAttachedMediaCodecSurface == mediaCodecSurface) {
                return;
            }
            mAttachedMediaCodecSurface = mediaCodecSurface;
            mAddAttachedCodecSurface = true;
            try {
                mActiviteSyncObject.wait(3000);
            } catch (final InterruptedException e) {
                // ignore
            }
        }
    }

    /**
     * Runs on the render thread, which already holds this monitor (re-entry is allowed). An
     * existing manager is released through c() before a new one is built on mEGLContext. A null
     * surface switches to soft-codec mode instead.
     */
    private void addMediaCodecSurface_l(Surface surface) {
        DebugLog.e(TAG, "addMediaCodecSurface_l");
        synchronized (mActiviteSyncObject){
            if(surface != null){
                if (mCodecSurfaceManager != null) {
                    mCodecSurfaceManager.c();
                    mCodecSurfaceManager = null;
                }
                mCodecSurfaceManager = new g_2(surface, 2, mEGLContext, null);
            }
            else{
                mSoftCodec = true;
            }
            mAddCodecSurface = false;
        }
    }

    /**
     * Runs on the render thread. Builds the attached manager on mEGLContext; a null surface only
     * clears the request.
     */
    private void addAttachedMediaCodecSurface_l(Surface surface) {
        DebugLog.e(TAG, "addAttachedMediaCodecSurface_l");
        synchronized (mActiviteSyncObject){
            if(surface != null){
                mAttachedCodecSurfaceManager = new g_2(surface, 2, mEGLContext, null);
            }
            mAddAttachedCodecSurface = false;
        }
    }

    /**
     * Waits up to 3 s while the render thread releases the manager and clears mSoftCodec and
     * isRecording.
     */
    public void removeMediaCodecSurface() {
        DebugLog.e(TAG, "removeMediaCodecSurface");
        synchronized (mActiviteSyncObject){
            mRemoveCodecSurface = true;
            try {
                mActiviteSyncObject.wait(3000);
            } catch (final InterruptedException e) {
                // ignore
            }
        }
    }

    public void removeAttachedMediaCodecSurface() {
        DebugLog.e(TAG, "removeAttachedMediaCodecSurface");
        synchronized (mActiviteSyncObject){
            mRemoveAttachedCodecSurface = true;
            try {
                mActiviteSyncObject.wait(3000);
            } catch (final InterruptedException e) {
                // ignore
            }
        }
    }

    private void removeAttachedMediaCodecSurface_l() {
        DebugLog.e(TAG, "removeAttachedMediaCodecSurface_l");
        synchronized (mActiviteSyncObject){
            if (mAttachedCodecSurfaceManager != null) {
                mAttachedCodecSurfaceManager.c();
                mAttachedCodecSurfaceManager = null;
            }
            mRemoveAttachedCodecSurface = false;
        }
    }

    /**
     * Clearing mSoftCodec here also stops drawOutputFrame, so take() returns null from now on.
     */
    private void removeMediaCodecSurface_l() {
        DebugLog.e(TAG, "removeMediaCodecSurface_l");
        synchronized (mActiviteSyncObject)
        {
            if (mCodecSurfaceManager != null)
            {
                mCodecSurfaceManager.c();
                mCodecSurfaceManager = null;
            }

            mRemoveCodecSurface = false;
            mSoftCodec = false;
        }
    }

    public void setFrameRateUpdataListener(FrameRateUpdateListener l)
    {
        mFrameRateUpdataListener = l;
    }

    /**
     * Same clamp as setEncoderFrameRate but leaves mDropFrame alone: 45 becomes 30, and 0 or -5
     * become 20.
     */
    public void setRenderFrameRate(int frameRate)
    {
        mEncoderFrameRate = frameRate;
        if (mEncoderFrameRate > 30)
        {
            mEncoderFrameRate = 30;
        }

        if (mEncoderFrameRate <= 0)
        {
            mEncoderFrameRate = 20;
        }
    }

    public void setEncoderFrameRate(int frameRate, boolean dropFrame)
    {
        mEncoderFrameRate = frameRate;
        if (mEncoderFrameRate > 30)
        {
            mEncoderFrameRate = 30;
        }

        if (mEncoderFrameRate <= 0)
        {
            mEncoderFrameRate = 20;
        }
        mDropFrame = dropFrame;
    }

    public void setCameraID(int cameraID)
    {
        mCameraID = cameraID;
    }

    /**
     * Clears the detect callback so frames stop reaching a previous detect filter, then hands the
     * filter to the render thread.
     */
    public synchronized void selectFilter(Context context, final a_2 srcFilter) {
        mFaceDetectFilter = null;
        switchFilterTo(context, srcFilter);
    }

    /**
     * The filter is applied even when it is not a FrameCallback, but then the previous detect
     * callback stays in place.
     */
    public synchronized void selectDetectFilter(Context context, final a_2 detectFilter) {
        if (detectFilter != mFaceDetectFilter) {
            if (detectFilter instanceof FrameCallback) {
                mFaceDetectFilter = (FrameCallback) detectFilter;
            }
            switchFilterTo(context, detectFilter);
        }
    }

    /**
     * Hands the filter to the renderer under the request monitor; any exception is swallowed and
     * nothing is waited for.
     */
    public synchronized void addFilterToDestory(a_2 filterToDestory)
    {
        synchronized (mActiviteSyncObject){
            try {
                if(mTextureRender !=null)
                {
                    mTextureRender.addFilterToDestory(filterToDestory);
                }
            } catch (Exception e) { }
        }
    }

    /**
     * Does nothing if this object is already stored. Because the flag is set while holding the
     * monitor the loop uses, the loop's next request pass sees it, so the wait (which has no
     * timeout) returns after selectFilter_l has run.
     */
    public void switchFilterTo(Context context, final a_2 filterWrap) {
        DebugLog.e(TAG, "selectFilter" + filterWrap);
        if (filterWrap == mFilterWrap) {
            return;
        }

        synchronized (mActiviteSyncObject){
            try {
                mFilterWrap = filterWrap;
                mNeedSetFilter = true;

                mActiviteSyncObject.wait();
            } catch (InterruptedException e){

            }
        }
    }

    /**
     * Called from updateYUV on the producer thread; does nothing without a detect callback.
     */
    public void updateInfo(FrameData frameData) {
        if (mFaceDetectFilter != null) {
            mFaceDetectFilter.onResult(frameData);
        }
    }
    //==========================================
    //     以下API必须调用在画面线程中
    //==========================================

    private void selectFilter_l() {
        // The request flag is reset even when the renderer or filter is null, so each request is
        // handled once.
        if (mTextureRender != null && mFilterWrap != null)
        {
            mTextureRender.selectFilter(mFilterWrap);
        }
        mNeedSetFilter = false;
    }

    /**
     * A different surface object, or null, schedules EGL re-setup; passing the current non-null
     * surface again only waits. The wait lasts up to 3 s for the next pass, and resetting
     * mLastError first means getLastErr() reflects only errors recorded since this call.
     */
    public synchronized void activiteSurface(Object surface) {
        mLastError = 0;
        DebugLog.d(TAG, "activiteSurface" + surface);
        synchronized (mActiviteSyncObject){
            try {
                if (mScreenSurface != surface || surface == null) {
                    mNeedActiveSurface = true;
                }

                mScreenSurface = surface;
                mActiviteSyncObject.wait(3000);
            } catch (final InterruptedException e) {
                // ignore
            }
        }
    }

    public void setScreenInputAngle(int angle)
    {
        if (mTextureRender != null)
        {
            mTextureRender.setScreenInputAngle(angle);
        }
    }

    /**
     * In screen-capture mode, drops any pending frame before forwarding the new camera parameters.
     */
    public void updateCamera(int camera_type, int orientation, boolean mirror, int previewWidth, int previewHeight, int outputWidth, int outputHeight, int display_rotation)
    {
        if (mTextureRender != null)
        {
            if(mCaptureType == CAPTURE_SCREEN)
            {
                mFrameAvailable = false;
            }
            mTextureRender.updateCamera(camera_type, orientation, mirror, previewWidth, previewHeight, outputWidth, outputHeight, display_rotation);
        }
    }

    public void clearScreenColor(float bg_r2, float bg_g2, float bg_b2, float bg_a2, boolean clearColorIsBlack) {
        if (mTextureRender != null) {
            mTextureRender.clearScreenColor(bg_r2, bg_g2, bg_b2, bg_a2, clearColorIsBlack);
        }
    }

    /**
     * Sets the exit flag and joins the render thread, which does all GL and EGL teardown; the
     * thread sees the flag within one frame wait (at most 40 ms) plus any draw in progress. If the
     * join is interrupted, the thread is interrupted and the remaining steps run without waiting
     * for it. Synchronized on this, so it cannot overlap selectFilter or activiteSurface.
     */
    synchronized public void release() {
        DebugLog.d(TAG, "release");

        mNeedRending = false;
        try {
            if (mRenderThread != null) {
                mRenderShouldExit = true;
                try {
                    mRenderThread.join();
                } catch (InterruptedException ex) {
                    mRenderThread.interrupt();
                }
                mRenderThread = null;
            }

            // The Surface around the renderer's input texture is released only after the thread
            // has stopped; the thread itself released the renderer.
            if (mSurface != null) {
                mSurface.release();
                mSurface = null;
            }
        } catch (Exception e) { } catch (Error e) { }

        if (mWaterMark != null) {
            if (!mWaterMark.isRecycled()) {
                mWaterMark.recycle();
                mWaterMark = null;
            }
        }

        mSurfaceTexture = null;
        mMediaCodecSurface = null;

        mSoftCodec = false;

        // Frees every queued soft-codec frame and nulls the queue.
        clear();

        // The thread has already destroyed these handles; resetting them makes getEglContext()
        // return EGL_NO_CONTEXT.
        mEGLDisplay = EGL10.EGL_NO_DISPLAY;
        mEGLContext = EGL10.EGL_NO_CONTEXT;
        mEGLSurface = EGL10.EGL_NO_SURFACE;
        mEGLDumpSurface = EGL10.EGL_NO_SURFACE;
        mEGL = null;
        mFaceDetectFilter = null;
    }

    /**
     * Only the IllegalArgumentException that eglSetup throws when no config matches is caught; it
     * turns off display rendering and records -1, and because mNeedActiveSurface stays true the
     * next pass tries again. A null screen surface binds the pbuffer and a non-null one binds the
     * window surface; setup() then creates the renderer on the first activation only.
     */
    private void activiteSurface_l() {
        try {
            eglSetup(mScreenSurface);
        }catch (final IllegalArgumentException e){
            DebugLog.d(TAG, "activiteSurface_l eglSetup exception");

            mNeedRending  = false;
            setLastErr(-1);
            return;
        }

        if (mScreenSurface == null) {
            makeUnCurrent();
            mNeedRending  = false;
        } else {
            makeCurrent();
            mNeedRending = true;
        }

        setup();
        mNeedActiveSurface = false;
    }

    /**
     * Returns the first config with exactly 8 bits each of red, green, blue and alpha, or null if
     * none matches; depth and stencil are read but only need to be non-negative.
     */
    public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display, EGLConfig[] configs) {
        for (EGLConfig config : configs) {
            int d = findConfigAttrib(egl, display, config, EGL10.EGL_DEPTH_SIZE, 0);
            int s = findConfigAttrib(egl, display, config, EGL10.EGL_STENCIL_SIZE, 0);
            if (d >= 0 && s >= 0) {
                int r = findConfigAttrib(egl, display, config, EGL10.EGL_RED_SIZE, 0);
                int g = findConfigAttrib(egl, display, config, EGL10.EGL_GREEN_SIZE, 0);
                int b = findConfigAttrib(egl, display, config, EGL10.EGL_BLUE_SIZE, 0);
                int a = findConfigAttrib(egl, display, config, EGL10.EGL_ALPHA_SIZE, 0);
                if (r == 8 && g == 8 && b == 8 && a == 8) {
                    return config;
                }
            }
        }
        return null;
    }

    /**
     * Returns defaultValue when the query fails; writes through the shared mValue scratch array.
     */
    private int findConfigAttrib(EGL10 egl, EGLDisplay display, EGLConfig config, int attribute, int defaultValue)
    {
        if (egl.eglGetConfigAttrib(display, config, attribute, mValue))
        {
            return mValue[0];
        }
        return defaultValue;
    }

    /**
     * The display and context are created only when absent. The window surface is destroyed and
     * unbound on every call, and with a null surface the pbuffer is recreated at mOutImgW by
     * mOutImgH. EGL failures set mLastError to -1 and return, while a zero config count throws,
     * which activiteSurface_l catches.
     */
    private void eglSetup(Object surface)
    {
        if (mEGL == null)
        {
            mEGL = (EGL10) EGLContext.getEGL();
        }

        if (mEGLSurface != EGL10.EGL_NO_SURFACE)
        {
            mEGL.eglDestroySurface(mEGLDisplay, mEGLSurface);
            // The old window surface is unbound so that no destroyed surface stays current before
            // a new binding is made.
            mEGL.eglMakeCurrent(mEGLDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
            mEGLSurface = EGL10.EGL_NO_SURFACE;
        }

        if (mEGLDisplay == EGL10.EGL_NO_DISPLAY)
        {
            mEGLDisplay = mEGL.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);

            if (!mEGL.eglInitialize(mEGLDisplay, null))
            {
                mLastError = -1;
                return;
            }
        }

        if (mConfigs == null)
        {
            mConfigs = new EGLConfig[1];
        }

        if (mNumConfigs == null)
        {
            mNumConfigs = new int[1];
        }
        EGLConfig eglConfig = null;
        if(surface != null)
        {
            // Two-step choose: the first call with a null array only fills mNumConfigs[0], and the
            // second fills an array of that size.
            if (!mEGL.eglChooseConfig(mEGLDisplay, mAttribList, null, 0, mNumConfigs))
            {
                mLastError = -1;
                return;
            }

            int configsCount = mNumConfigs[0];

            if (configsCount <= 0)
            {
                throw new IllegalArgumentException("No configs match configSpec");
            }

            EGLConfig[] configs = new EGLConfig[configsCount];
            mEGL.eglChooseConfig(mEGLDisplay, mAttribList, configs, configsCount, mNumConfigs);
            eglConfig = chooseConfig(mEGL, mEGLDisplay, configs);
        }
        else
        {
            if (!mEGL.eglChooseConfig(mEGLDisplay, mPbAttribListbAttribList, null, 0, mNumConfigs))
            {
                mLastError = -1;
                return;
            }

            int configsCount = mNumConfigs[0];

            if (configsCount <= 0)
            {
                throw new IllegalArgumentException("No configs match configSpec");
            }

            EGLConfig[] configs = new EGLConfig[configsCount];
            mEGL.eglChooseConfig(mEGLDisplay, mPbAttribListbAttribList, configs, configsCount, mNumConfigs);
            eglConfig = chooseConfig(mEGL, mEGLDisplay, configs);
        }

        // Created only on the first setup and reused afterwards; this is the context handed to the
        // encoder-surface managers and returned by getEglContext().
        if (mEGLContext == EGL10.EGL_NO_CONTEXT)
        {
            mEGLContext = mEGL.eglCreateContext(mEGLDisplay, eglConfig, EGL10.EGL_NO_CONTEXT, attrib_list);
            checkEglError("eglCreateContext");
            if (mEGLContext == null)
            {
                mLastError = -1;
                return;
            }
        }

        if (surface != null)
        {
            if (mEGLSurface == EGL10.EGL_NO_SURFACE)
            {
                mEGLSurface = mEGL.eglCreateWindowSurface(mEGLDisplay, eglConfig, surface, null);
                checkEglError("eglCreateWindowSurface");
                if (mEGLSurface == null) {
                    mLastError = -1;
                    return;
                }
            }

            // Stores the window size in mScreenWidth and mScreenHight; makeCurrent will not bind
            // while either is 0.
            mEGL.eglQuerySurface(mEGLDisplay, mEGLSurface, EGL10.EGL_HEIGHT, mScreenHight);
            mEGL.eglQuerySurface(mEGLDisplay,mEGLSurface, EGL10.EGL_WIDTH, mScreenWidth);
            DebugLog.d(TAG, "mEGLSurface width = " + mScreenWidth[0] + ";mEGLSurface hight =" + mScreenHight[0]);
        }
        else
        {
            if (mEGLDumpSurface != EGL10.EGL_NO_SURFACE)
            {
                mEGL.eglDestroySurface(mEGLDisplay, mEGLDumpSurface);
                mEGLDumpSurface = EGL10.EGL_NO_SURFACE;
            }

            // Overwrites the pbuffer width and height slots on each offscreen setup, 352 and 640
            // by default.
            mSurfaceAttribs[1] = mOutImgW;
            mSurfaceAttribs[3] = mOutImgH;
            DebugLog.d(TAG, "mEGLDumpSurface width = " + mSurfaceAttribs[1] + ";mEGLDumpSurface hight =" + mSurfaceAttribs[3]);
            if (mEGLDumpSurface == EGL10.EGL_NO_SURFACE) {
                mEGLDumpSurface = mEGL.eglCreatePbufferSurface(mEGLDisplay, eglConfig, mSurfaceAttribs);
                checkEglError("eglCreatePbufferSurface");

                if (mEGLDumpSurface == null) {
                    mLastError = -1;
                    return;
                }
            }
        }
    }

    /**
     * Creates the renderer once, on the first activation; later activations keep the same
     * renderer, its input SurfaceTexture and mSurface.
     */
    private void setup()
    {
        if (mTextureRender == null)
        {
            mTextureRender = new TextureRender(new d_2(), mVideoQuality, mCaptureType);
            mTextureRender.surfaceCreated();
            DebugLog.d(TAG, "textureID=" + mTextureRender.getTextureId());

            try
            {
                mSurfaceTexture = mTextureRender.getSurfaceTexture();
                mSurface = new Surface(mSurfaceTexture);
            }
            catch (Surface.OutOfResourcesException e)
            {
                mLastError = -1;
                return;
            }
        }
    }

    /**
     * Binds the window surface only when it exists and has a non-zero size; otherwise the current
     * binding is left unchanged. A failed bind sets mLastError to -1.
     */
    private void makeCurrent()
    {
        if (mEGL == null)
        {
            mLastError = -1;
            return;
        }

        checkEglError("before makeCurrent");

        if (mEGLSurface != EGL10.EGL_NO_SURFACE &&
        mScreenHight[0] != 0 && mScreenWidth[0] != 0)
        {
            if (!mEGL.eglMakeCurrent(mEGLDisplay, mEGLSurface, mEGLSurface, mEGLContext))
            {
                mLastError = -1;
            }
        }
    }

    /**
     * Binds the pbuffer with the context so offscreen drawing has a target; does nothing when no
     * pbuffer exists.
     */
    private void makeUnCurrent()
    {
        if (mEGL == null)
        {
            mLastError = -1;
            return;
        }

        checkEglError("before makeUnCurrent");

        if (mEGLDumpSurface != EGL10.EGL_NO_SURFACE)
        {
            if (!mEGL.eglMakeCurrent(mEGLDisplay, mEGLDumpSurface, mEGLDumpSurface, mEGLContext))
            {
                mLastError = -1;
            }
        }
    }

    public int getLastErr() {
        return mLastError;
    }

    public void setLastErr(int errCode) {
        mLastError = errCode;
    }

    public Surface getSurface() {
        return mSurface;
    }

    public SurfaceTexture getSurfaceTexture() {
        return mSurfaceTexture;
    }

    /**
     * Prefers the renderer's texture id and falls back to mTextIDScreen before the renderer
     * exists.
     */
    public int getSurfaceTextureID() {
        if (mTextureRender != null) {
            return mTextureRender.getTextureId();
        }
        return mTextIDScreen;
    }

    /**
     * The count getters below all return mYUVNum, the number of frames that passed the encoder
     * throttle. The duration getters return 0, except the GPU one, which returns mRenderTime.
     */
    public long getVideoCaptureNum() {
        return mYUVNum;
    }

    public long getFaceDetectionCount() {
        return mYUVNum;
    }

    public long getFaceDetectionDuration() {
        return 0;
    }

    public long getCpuVideoProcessingCount() {
        return mYUVNum;
    }

    public long getCpuVideoProcessingDuration() {
        return 0;
    }

    public long getGpuVideoProcessingCount() {
        return mYUVNum;
    }

    public long getGpuVideoProcessingDuration() {
        return mRenderTime;
    }

    /**
     * Time in ms when the last frame was sent to the encoders; drawImage compares against it to
     * throttle.
     */
    private long mLoopBeginTriger = 0;

    /**
     * Draws the frame to the display with a swap, or to the pbuffer, then runs the post-draw
     * callback, then throttles encoder output. When less than 1000 / mEncoderFrameRate ms have
     * passed since the last encoder frame it returns early; at 20 fps the gap is 50 ms, so a frame
     * 30 ms after the last one is shown but not encoded.
     */
    private void drawImage()
    {
        if (!mNeedRending)
        {
            makeUnCurrent();
        }
        else
        {
            makeCurrent();
        }
        if (mTextureRender == null) {
            return;
        }
        DebugLog.e(TAG, " drawImage codec mEncoderFrameRate:" + mEncoderFrameRate + ", drop=" + mDropFrame);

        renderLoop++;
        long ts = System.currentTimeMillis();
        if(!mNeedRending)
        {
            mTextureRender.drawFrame();
        }
        else
        {
            ts = System.currentTimeMillis();
            mTextureRender.drawFrame();
            mEGL.eglSwapBuffers(mEGLDisplay, mEGLSurface);
            // renderToDT accumulates over loops 1 to 19; on loop 20 it restarts with that loop's
            // time and renderLoop goes back to 1, so the logged and reported averages cover the
            // current window only.
            if (renderLoop < 20) {
                renderToDT += System.currentTimeMillis() - ts;
            } else {
                renderToDT = System.currentTimeMillis() - ts;
                renderLoop = 1;
            }
            DebugLog.e(TAG, " render to display use:" + renderToDT / renderLoop);
        }

        if(mPostDrawImageCallback != null){
            mPostDrawImageCallback.postDrawImage(mTextureRender.getTextOutID());
        }

        long current = System.currentTimeMillis();
        // On this early return the encoder surfaces, soft-codec output, mYUVNum and mCurFrameRate
        // are all left untouched for this frame.
        if (current - mLoopBeginTriger < 1000 / mEncoderFrameRate)
        {
            mDropFrame = true;
            return;
        }

        mLoopBeginTriger = System.currentTimeMillis();
        mDropFrame = false;

        mYUVNum++;

        // Each encoder surface is drawn between its manager's a() and b() calls; renderToCT
        // collects the codec draw time and restarts when renderLoop is 1.
        if (mCodecSurfaceManager != null)
        {
            ts = System.currentTimeMillis();
            if (!mDropFrame)
            {
                mCodecSurfaceManager.a();
                mTextureRender.drawCodecFrame();
                mCodecSurfaceManager.b();
            }
            DebugLog.e(TAG, " render to codecSurface use:" + (System.currentTimeMillis() - ts));
            DebugLog.e(TAG, " render to codecSurface use:" + (renderToCT / renderLoop));
            if (renderLoop == 1) {
                renderToCT = System.currentTimeMillis() - ts;
            } else {
                renderToCT += System.currentTimeMillis() - ts;
            }
        }

        if(mAttachedCodecSurfaceManager != null) {
            ts = System.currentTimeMillis();
            if (!mDropFrame) {
                mAttachedCodecSurfaceManager.a();
                mTextureRender.drawAttachScreenFrame();
                mAttachedCodecSurfaceManager.b();
            }
            DebugLog.e(TAG, " render to codecSurface use:" + (System.currentTimeMillis() - ts));
            DebugLog.e(TAG, " render to codecSurface use:" + (renderToCT / renderLoop));
            if (renderLoop == 1) {
                renderToCT = System.currentTimeMillis() - ts;
            } else {
                renderToCT += System.currentTimeMillis() - ts;
            }
        }

        mCurFrameRate = mRenderFRate;
        // Soft-codec mode binds the pbuffer and has the renderer draw its output frame; buffers
        // delivered to the listener from the no-argument addSoftListener are queued by putData.
        if (mSoftCodec && !mDropFrame)
        {
            makeUnCurrent();
            mTextureRender.drawOutputFrame();
        }

        DebugLog.e(TAG, " draw and rend  use:" + (System.currentTimeMillis() - current));
    }

    public void setScreenQuality(VideoQuality videoQuality) {
        if (mTextureRender != null) {
            mTextureRender.setScreenQuality(videoQuality);
        }
    }

    /**
     * Returns only the newest queued frame and releases every older one, so the consumer always
     * gets the latest output. Returns null when soft-codec mode is off, the queue is empty or
     * already cleared, or on any exception.
     */
    public SavedFrames take() {
        synchronized (mFramelsLock) {
            SavedFrames sf = null;
            if (mSavedFrames != null && mSoftCodec) {
                try {
                    sf = mSavedFrames.pollLast();
                    Iterator<SavedFrames> iterator = mSavedFrames.iterator();

                    while (iterator.hasNext()) {
                        ((SavedFrames) iterator.next()).release();
                        iterator.remove();
                    }
                    mSavedFrames.clear();
                } catch (Exception e) {
                    sf = null;
                }
            }
            return sf;
        }
    }

    /**
     * Runs on whatever thread the renderer calls its listener from; appending at the tail makes
     * this the frame take() returns next.
     */
    private void putData(SavedFrames data) {
        synchronized (mFramelsLock) {
            try {
                mSavedFrames.offerLast(data);
            } catch (Exception localException) {
                localException.printStackTrace();
            }
        }
    }

    /**
     * Called only by release(); frames are released one by one before the list is dropped.
     */
    private void clear() {
        synchronized (mFramelsLock) {
            try {
                Iterator<SavedFrames> iterator = mSavedFrames.iterator();

                while (iterator.hasNext()) {
                    ((SavedFrames) iterator.next()).release();
                    iterator.remove();
                }
                mSavedFrames.clear();
                mSavedFrames = null;
            } catch (Exception localException) {
                localException.printStackTrace();
            }
        }
    }

    /**
     * Drains every pending EGL error, logging each in hex and setting mLastError to -1; mEGL must
     * already be set.
     */
    private void checkEglError(String msg) {
        int error;
        while ((error = mEGL.eglGetError()) != EGL10.EGL_SUCCESS) {
            DebugLog.e(TAG, msg + ": EGL error: 0x" + Integer.toHexString(error));
            setLastErr(-1);
        }
    }

    /**
     * Average milliseconds per loop over the current window, or 0 before the first draw.
     */
    public int getRenderToDisplayCost() {
        return renderLoop != 0 ? (int)(renderToDT / renderLoop) : 0;
    }

    public int getRenderToCodecSurfaceCost() {
        return renderLoop != 0 ? (int)(renderToCT / renderLoop) : 0;
    }

    /**
     * Returns EGL_NO_CONTEXT before the render thread's first setup and after release().
     */
    public EGLContext getEglContext() {
        return mEGLContext;
    }
}
