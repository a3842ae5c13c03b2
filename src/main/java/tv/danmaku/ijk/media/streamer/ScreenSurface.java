/*
 * Runs a dedicated render thread that owns an EGL context and draws camera frames arriving through
 * a SurfaceTexture to an on-screen window surface, or to an offscreen pbuffer when no window is
 * attached, and optionally to an encoder input surface or a software output path. The
 * SurfaceTexture's frame callback raises a flag under mFrameSyncObject that wakes the render
 * thread, which then calls drawImage. Calls from other threads do not touch GL directly: they set
 * volatile request flags under mActiviteSyncObject and wait, and the render thread applies the
 * requests at the top of each loop pass and notifies them. The constructor starts the thread and
 * blocks until it runs. release sets the exit flag and joins, and the thread destroys the EGL
 * objects itself.
 */
package tv.danmaku.ijk.media.streamer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.GLES20;
import android.view.Surface;

import com.core.glcore.cv.FrameCallback;
import com.talvetra.baseutil.DebugLog;
import com.talvetra.baseutil.SavedFrames;
import com.talvetra.mediacore.strinf.VideoQuality;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

import project.android.imageprocessing.a.CodecSurfaceManager;
import project.android.imageprocessing.b.a.ResonancePresenter;
import project.android.imageprocessing.b.ChatLoveMatchViewHelper;

public class ScreenSurface implements SurfaceTexture.OnFrameAvailableListener {
	private final static String TAG = "ScreenSurface";
	/**
	 * Value put after EGL_RENDERABLE_TYPE in both config specs so that only OpenGL ES 2 capable
	 * configs match.
	 */
	private static final int EGL_OPENGL_ES2_BIT = 0x04;

	public interface PostDrawImageCallback {
		public void postDrawImage(int data);
	}

	private final Lock mThreadSyn = new ReentrantLock();
	/**
	 * Measured by the render thread about every 20 frames; mRenderTime is the matching per-frame
	 * time in milliseconds.
	 */
	public int mRenderFRate = 20;
	public int mRenderTime = 30;
	public boolean mReadYUV = true;
	/**
	 * Millisecond totals for drawing to the display and to the codec surface, summed over a window
	 * of up to 19 frames counted by renderLoop; the cost getters divide them by renderLoop.
	 */
	long renderToDT = 0;
	long renderToCT = 0;
	long renderLoop = 0;

	/**
	 * Set by onFrameAvailable and cleared by the render thread after drawing, so several frames
	 * that arrive before the thread wakes produce a single draw.
	 */
	private volatile boolean mFrameAvailable;
	private SurfaceTexture mSurfaceTexture;
	private Surface mSurface;

	// MediaCodec surface as output
	private Surface mMediaCodecSurface;
	/**
	 * Created on the render thread sharing mEGLContext when a non-null encoder surface is added;
	 * while it exists, drawImage also draws each frame that is not dropped into it.
	 */
	private CodecSurfaceManager mCodecSurfaceManager;

	private VideoQuality mVideoQuality;

	/**
	 * Counts only frames swapped to the window surface; the four count getters all return it.
	 */
	long mYUVNum = 0;

	// gl format or attribute
	int[] mSurfaceAttribs = { 
		EGL14.EGL_WIDTH, 192, 
		EGL14.EGL_HEIGHT,320, 
		EGL14.EGL_NONE 
	};

	/**
	 * Config spec for the offscreen pbuffer used when no window surface is attached.
	 */
	int[] mPbAttribListbAttribList = { 
		EGL14.EGL_RED_SIZE, 8, 
		EGL14.EGL_GREEN_SIZE, 8, 
		EGL14.EGL_BLUE_SIZE,8, 
		EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT, 
		EGL14.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT, 
		EGL14.EGL_NONE 
	};

	/**
	 * Config spec for window surfaces; chooseConfig additionally requires 8-bit alpha among the
	 * matches.
	 */
	int[] mAttribList = { 
		EGL14.EGL_BLUE_SIZE, 8, 
		EGL14.EGL_GREEN_SIZE, 8, 
		EGL14.EGL_RED_SIZE, 8, 
		EGL14.EGL_SURFACE_TYPE, EGL14.EGL_WINDOW_BIT, 
		EGL14.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT, 
		EGL14.EGL_NONE 
	};

	/**
	 * Attribute list passed to eglCreateContext.
	 */
	int[] attrib_list = { 
		0x3098, 2, 
		EGL14.EGL_NONE 
	};

	EGLConfig[] mConfigs = null;
	/**
	 * Receives the config count from the first eglChooseConfig pass in eglSetup.
	 */
	int[] mNumConfigs = null;

	FrameRateUpdateListener mFrameRateUpdataListener = null;
	private EGL10 mEGL = null;
	private EGLDisplay mEGLDisplay = EGL10.EGL_NO_DISPLAY;
	private EGLContext mEGLContext = EGL10.EGL_NO_CONTEXT;
	private EGLSurface mEGLSurface = EGL10.EGL_NO_SURFACE;

	/**
	 * Pbuffer sized to the output image; made current whenever there is no usable window surface,
	 * so GL calls still have a drawable.
	 */
	private EGLSurface mEGLDumpSurface = EGL10.EGL_NO_SURFACE;

	/**
	 * True when addMediaCodecSurface was given null; drawImage then renders through
	 * drawOutputFrame and take() starts returning frames.
	 */
	private volatile boolean mSoftCodec = false;

	/**
	 * Guarded by mFramelsLock; set to null by clear() during release.
	 */
	private LinkedList<SavedFrames> mSavedFrames = new LinkedList<SavedFrames>();
	private Object mFramelsLock = new Object();
	private ChatLoveMatchViewHelper mFilterWrap = null;
	private FrameCallback mFaceDetectFilter = null;

	/**
	 * Window target passed to activiteSurface; null selects the offscreen pbuffer.
	 */
	private Object mScreenSurface = null;

	/**
	 * mFrameSyncObject pairs onFrameAvailable with the render loop, mActiviteSyncObject pairs
	 * request setters with the loop, and mThreadSyncObject is the start-up handshake.
	 */
	private Object mFrameSyncObject = new Object();
	private Object mActiviteSyncObject = new Object();
	private Object mThreadSyncObject = new Object();

	private ScreenRender mTextureRender = null;


	/**
	 * The start call and the wait sit in one synchronized block: the thread's first notifyAll
	 * cannot run until wait releases the monitor, so the wake-up cannot be missed. Field
	 * initializers run before this body, so mRenderThread is already built, and the output size is
	 * set before the thread's first pass reads it.
	 */
	public ScreenSurface(int width, int height) {
		mOutImgW = width;
		mOutImgH = height;
		
		synchronized (mThreadSyncObject) {
			try {
				if (mRenderThread != null) {
					mRenderThread.start();
				}
				mThreadSyncObject.wait();
			} catch (InterruptedException ie) {

			}
		}
		mNeedRending = false;
	}
	/**
	 * Stored so that setup() can pass it to a renderer created later.
	 */
	private PointF previewScale = new PointF(16,9);
	public void setPreviewScale(PointF scale) {
		this.previewScale = scale;
		if(mTextureRender != null) {
			mTextureRender.setPreviewScale(previewScale);
		}
		
	}

	public int getVideoFrameRate() {
		return mRenderFRate;
	}

	/**
	 * Filled by eglQuerySurface for the window surface; makeCurrent refuses to bind while either
	 * is zero.
	 */
	private int[] mScreenWidth = new int[1];
	private int[] mScreenHight = new int[1];
	private int mLastError = 0;

	private int mOutImgW = 352;
	private int mOutImgH = 640;

	private Bitmap mWaterMark = null;
	/**
	 * Time in milliseconds of the last frame that drawImage let through to the encoder paths.
	 */
	private long mLoopBeginTriger = 0;

	private int[] mValue = new int[1];

	/**
	 * mNeedRending means a window surface is active, so frames are swapped to the display. The
	 * other flags are requests handled and cleared by the render loop.
	 */
	private volatile boolean mNeedRending = false;
	private volatile boolean mNeedActiveSurface = true;
	private volatile boolean mNeedSetFilter = false;
	private volatile boolean mAddCodecSurface = false;
	private volatile boolean mRemoveCodecSurface = false;
	/**
	 * Must be non-zero, since drawImage divides 1000 by it.
	 */
	private volatile int mEncoderFrameRate = 25;
	private volatile boolean mDropFrame = false;

	private RenderThread mRenderThread = new RenderThread(this, "ijkStrRender");

	public class RenderThread extends Thread {
		ScreenSurface mOwr = null;

		/**
		 * Bounds the frame wait, so request flags and the exit flag are rechecked at least every
		 * 40 ms when no frames arrive.
		 */
		final int TIMEOUT_MS = 40;

		RenderThread(ScreenSurface owner, String sname) {
			super(sname);
			mOwr = owner;
		}

		long count = 0;
		int frameCount = 0;
		int totalTime = 0;
		long now, oldnow;
		volatile boolean isRecording = false;
		
		@Override
		public void run() {
			synchronized (mThreadSyncObject) {
				mThreadSyncObject.notifyAll();
			}

			// mNeedActiveSurface starts true, so the first pass builds the EGL context and
			// renderer even if activiteSurface is never called; with no surface this uses the
			// pbuffer.
			while (true) {
				synchronized (mActiviteSyncObject) {
					if (mNeedActiveSurface) {
						activiteSurface_l();
						GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
						if (mEGLSurface != EGL10.EGL_NO_SURFACE) {
							mEGL.eglSwapBuffers(mEGLDisplay, mEGLSurface);
						}
					}

					if (mNeedSetFilter) {
						selectFilter_l();
					}

					if (mAddCodecSurface) {
						addMediaCodecSurface_l(mMediaCodecSurface);
						isRecording = true;
					}
					if (mRemoveCodecSurface) {
						removeMediaCodecSurface_l();
						isRecording = false;
					}
					// Wakes every waiting setter after each pass, including setters whose request
					// was already handled or which made no request.
					mActiviteSyncObject.notifyAll();
				}

				synchronized (mFrameSyncObject) {
					if (!mFrameAvailable) {
						try {
							mFrameSyncObject.wait(TIMEOUT_MS);
						} catch (InterruptedException ie) {

						}
					}

					if (mFrameAvailable) {
				 
						drawImage();
						mFrameAvailable = false;

						frameCount++;
						// Timestamps are in microseconds. Frames 1 to 3 only record oldnow. Frames
						// 4 to 21 add 18 intervals; at frame 21 the average is taken, e.g. an
						// average of 40000 µs gives 1000000/40000 + 1 = 26 fps and mRenderTime
						// 1000/26 = 38 ms, and the counters restart.
						now = System.nanoTime() / 1000;
						if (frameCount > 3) {
							totalTime += now - oldnow;
							count++;
							if (frameCount > 20) {
								long avgtime = totalTime / count;
								if (avgtime > 0) {
									mRenderFRate = (int) (1000000 / avgtime + 1);
								}
								if (mRenderFRate > 0) {
									mRenderTime = 1000 / mRenderFRate;
								}
								DebugLog.e("ScreenSurface", "Actual mRenderTime: " + mRenderTime);
								frameCount = 0;
								totalTime = 0;
								count = 0;
								now = 0;
								oldnow = 0;
							}
						}
						oldnow = now;
					}
				}

				// The exit flag is checked only after a frame pass, so release waits up to one
				// frame wait plus one draw.
				if (mRenderShouldExit) {
					break;
				}
			}
			// Cleanup runs here because the GL objects belong to this thread's current context.
			if (mFilterWrap != null) {
				mFilterWrap.destroy();
				mFilterWrap = null;
			}

			if (mTextureRender != null) {
				mTextureRender.release();
				mTextureRender = null;
			}

			if (mEGL != null) {
				mEGL.eglDestroySurface(mEGLDisplay, mEGLSurface);
				mEGL.eglDestroySurface(mEGLDisplay, mEGLDumpSurface);

				// The context is unbound first only when it is current.
				if (mEGL.eglGetCurrentContext().equals(mEGLContext)) {
					mEGL.eglMakeCurrent(mEGLDisplay, EGL10.EGL_NO_SURFACE,
							EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
				}
				mEGL.eglDestroyContext(mEGLDisplay, mEGLContext);
				mEGL.eglTerminate(mEGLDisplay);
				mEGL = null;
			}

			// The final notifyAll wakes any setter still waiting on mActiviteSyncObject, since no
			// further loop pass will run.
			mScreenSurface = null;
			synchronized (mActiviteSyncObject) {
				mActiviteSyncObject.notifyAll();
			}
		}
	}

	/**
	 * Clears the renderer's listener directly on the caller thread, then waits for the next loop
	 * pass to notify.
	 */
	public void removeSoftListener() {
		DebugLog.e(TAG, "addMediaCodecSurface");
		synchronized (mActiviteSyncObject) {
			try {
				mTextureRender.setListener(null);
				mActiviteSyncObject.wait();
			} catch (InterruptedException ie) {

			}
		}
	}

	/**
	 * A null surface selects the software output path instead of an encoder surface; the call
	 * blocks until the render thread has handled the request.
	 */
	public void addMediaCodecSurface(Surface surface) {
		DebugLog.e(TAG, "addMediaCodecSurface");
		synchronized (mActiviteSyncObject) {
			mMediaCodecSurface = surface;
			mAddCodecSurface = true;
			try {
				mActiviteSyncObject.wait();
			} catch (InterruptedException ie) {

			}
		}
	}

	private void MonitorTask()
	{
		DebugLog.e(TAG,"mEncoderFrameRate:"+mEncoderFrameRate);
		mDropFrame = false;
	}

	private void addMediaCodecSurface_l(Surface surface) {
		DebugLog.e(TAG, "addMediaCodecSurface_l");
		// Reentrant: the render loop already holds mActiviteSyncObject when calling this.
		synchronized (mActiviteSyncObject) {

			if (surface != null) {
				mCodecSurfaceManager = new CodecSurfaceManager(surface,
						2, mEGLContext, null);
			} else {
				mSoftCodec = true;
			}

			mAddCodecSurface = false;
		}
	}

	/**
	 * Blocks until the render thread has released the encoder surface manager and cleared the
	 * software path.
	 */
	public void removeMediaCodecSurface() {
		DebugLog.e(TAG, "removeMediaCodecSurface");
		synchronized (mActiviteSyncObject) {
			mRemoveCodecSurface = true;
			try {
				mActiviteSyncObject.wait();
			} catch (InterruptedException ie) {

			}
		}
	}

	private void removeMediaCodecSurface_l() {
		DebugLog.e(TAG, "removeMediaCodecSurface_l");
		synchronized (mActiviteSyncObject) {
			if (mCodecSurfaceManager != null) {
				mCodecSurfaceManager.release();
				mCodecSurfaceManager = null;
			}

			mRemoveCodecSurface = false;
			mSoftCodec = false;
		}
	}

	public void setFrameRateUpdataListener(FrameRateUpdateListener listener) {
		mFrameRateUpdataListener = listener;
	}

	/**
	 * drawImage overwrites mDropFrame on every frame once the renderer exists, so the value set
	 * here lasts only until the next frame.
	 */
	public void setEncoderFrameRate(int targetframerate, boolean isSoftEncoder) {
 
		mEncoderFrameRate = targetframerate;
		mDropFrame = isSoftEncoder;
	}

	public void setVideoQuality(VideoQuality quality) {
		mVideoQuality = quality;
	}

	private int mLowerLimit = 0;
	private int mUpperLimit = 0;

	/**
	 * Invalid ranges are ignored, e.g. (10, 5) or (-1, 5) keep the old limits; new limits reach
	 * the renderer only on the next updateCamera.
	 */
	public void setCutRange(int lowerlimit, int upperlimit) {
		if (lowerlimit >= 0 && upperlimit >= 0 && upperlimit >= lowerlimit) {
			mLowerLimit = lowerlimit;
			mUpperLimit = upperlimit;
		}
	}

	/**
	 * Clears any face-detect filter before switching; selectDetectFilter keeps it only when the
	 * filter also implements FrameCallback.
	 */
	public synchronized void selectFilter(Context mContext, ChatLoveMatchViewHelper f) {
		mFaceDetectFilter = null;
		switchFilterTo(mContext, f);
	}

	public synchronized void selectDetectFilter(Context mContext, ChatLoveMatchViewHelper f) {

		if (f instanceof FrameCallback) {
			mFaceDetectFilter = (FrameCallback) f;
		}
		switchFilterTo(mContext, f);

	}

	public synchronized void addFilterToDestory(ChatLoveMatchViewHelper filter) {
		// Holding the loop's monitor keeps this from interleaving with the render thread's request
		// handling.
		synchronized (mActiviteSyncObject) {
			try {
				if (mTextureRender != null)
					mTextureRender.addFilterToDestory(filter);
			} catch (Exception e) {

			}
		}

	}
	/**
	 * The field is written and the request raised under the monitor, then the call waits until the
	 * loop has applied the filter.
	 */
	public void switchFilterTo(Context mContext, ChatLoveMatchViewHelper filterWrapBase) {

		DebugLog.e(TAG, "selectFilter" + filterWrapBase);
		synchronized (mActiviteSyncObject) {
			try {
				this.mFilterWrap = filterWrapBase;
				mNeedSetFilter = true;
				mActiviteSyncObject.wait();
			} catch (InterruptedException ie) {

			}
		}
	}

	private void selectFilter_l() {
		if (mTextureRender != null && mFilterWrap != null) {
			mTextureRender.selectFilter(mFilterWrap);
		}
		// Cleared even when nothing was applied, so a request with a null filter or no renderer is
		// dropped.
		mNeedSetFilter = false;
	}

	public synchronized void activiteSurface(Object surface) {
		mLastError = 0;
		DebugLog.d(TAG, "activiteSurface" + surface);

		synchronized (mActiviteSyncObject) {
			try {
				// Re-activation happens only for a new surface or for null; passing the current
				// non-null surface again just waits for the next loop pass.
				if (mScreenSurface != surface || surface == null) {
					mNeedActiveSurface = true;
				}
				mScreenSurface = surface;

				// Bounded wait of 3 seconds, so the caller returns even if the render thread has
				// stopped.
				mActiviteSyncObject.wait(3 * 1000);
			} catch (InterruptedException ie) {

			}
		}
	}

	/**
	 * Runs on the caller thread, not through the render loop; the cut range is pushed first so it
	 * applies with the new camera settings.
	 */
	public void updateCamera(int width, int height, boolean frontMirror,
			int videoFormat) {
		if (mTextureRender != null) {
			mTextureRender.setCutRange(mLowerLimit, mUpperLimit);
			mTextureRender.updateCamera(width, height, frontMirror, videoFormat);
		}
	}

	public synchronized void release() {
		DebugLog.d(TAG, "release");
		mNeedRending = false;
		try {
			if (mRenderThread != null) {
				// The render thread tears down GL on exit; after join, the remaining fields are
				// reset here.
				mRenderShouldExit = true;
				try {

					mRenderThread.join();
				} catch (InterruptedException e) {
					mRenderThread.interrupt();
				}
				mRenderThread = null;
			}

			if (mSurface != null) {
				mSurface.release();
				mSurface = null;
			}
		} catch (Exception e) {
		} catch (Error e) {
		}

		if (mWaterMark != null && !mWaterMark.isRecycled()) {

			mWaterMark.recycle();
			mWaterMark = null;
		}

		mSurfaceTexture = null;
		mMediaCodecSurface = null;
		mSoftCodec = false;
		// Releases every queued frame and leaves the frame list null, so take() returns null from
		// then on.
		clear();

		mEGLDisplay = EGL10.EGL_NO_DISPLAY;
		mEGLContext = EGL10.EGL_NO_CONTEXT;
		mEGLSurface = EGL10.EGL_NO_SURFACE;
		mEGLDumpSurface = EGL10.EGL_NO_SURFACE;
		mEGL = null;

	}

	private volatile boolean mRenderShouldExit = false;

	/**
	 * Runs on the render thread with mActiviteSyncObject held.
	 */
	private void activiteSurface_l() {
		try {
			eglSetup(mScreenSurface);
		} catch (IllegalArgumentException e) {
			// eglSetup throws only when no config matches. mNeedActiveSurface then stays true, so
			// the next loop pass retries.
			DebugLog.d(TAG, "activiteSurface_l eglSetup exception");
			mNeedRending = false;
			setLastErr(-1);
			return;
		}

		// After eglSetup, a null surface binds the pbuffer and a non-null one binds the window
		// surface; setup() needs one of them current before creating GL objects.
		if (mScreenSurface == null) {
			makeUnCurrent();
			mNeedRending = false;
		} else {
			makeCurrent();
			mNeedRending = true;
		}

		setup();
		mNeedActiveSurface = false;
	}

	/**
	 * Returns the first config with 8 bits for each of red, green, blue and alpha, or null if none
	 * qualifies; any depth or stencil size is accepted.
	 */
	public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display,
			EGLConfig[] configs) {
		for (EGLConfig config : configs) {

			int d = findConfigAttrib(egl, display, config,
					EGL10.EGL_DEPTH_SIZE, 0);
			int s = findConfigAttrib(egl, display, config,
					EGL10.EGL_STENCIL_SIZE, 0);

			if ((d >= 0) && (s >= 0)) {
				int r = findConfigAttrib(egl, display, config,
						EGL10.EGL_RED_SIZE, 0);
				int g = findConfigAttrib(egl, display, config,
						EGL10.EGL_GREEN_SIZE, 0);
				int b = findConfigAttrib(egl, display, config,
						EGL10.EGL_BLUE_SIZE, 0);
				int a = findConfigAttrib(egl, display, config,
						EGL10.EGL_ALPHA_SIZE, 0);
				if ((r == 8) && (g == 8) && (b == 8) && (a == 8)) {
					return config;
				}
			}
		}
		return null;
	}

	/**
	 * Reads into the shared mValue array and returns defaultValue when the query fails.
	 */
	private int findConfigAttrib(EGL10 egl, EGLDisplay display,
			EGLConfig config, int attribute, int defaultValue) {

		if (egl.eglGetConfigAttrib(display, config, attribute, mValue)) {
			return mValue[0];
		}

		return defaultValue;
	}

	/**
	 * Error paths that return early set mLastError to -1 without throwing, so activiteSurface_l
	 * still goes on to bind and mark the surface active.
	 */
	private void eglSetup(Object surface) {
		if (mEGL == null) {
			mEGL = (EGL10) EGLContext.getEGL();
		}

		// The old window surface is destroyed and unbound before any new one is made, so a surface
		// change never leaves a destroyed surface current.
		if (mEGLSurface != EGL10.EGL_NO_SURFACE) {
			// First, destroy the old surface.
			mEGL.eglDestroySurface(mEGLDisplay, mEGLSurface);
			mEGL.eglMakeCurrent(mEGLDisplay, EGL10.EGL_NO_SURFACE,
					EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
			mEGLSurface = EGL10.EGL_NO_SURFACE;
		}

		// The display is fetched and initialized once and reused across surface changes.
		if (mEGLDisplay == EGL10.EGL_NO_DISPLAY) {
			mEGLDisplay = mEGL.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);

			if (!mEGL.eglInitialize(mEGLDisplay, null)) {
				mLastError = -1;
				return;
			}
		}

		if (mConfigs == null) {
			mConfigs = new EGLConfig[1];
		}
		if (mNumConfigs == null) {
			mNumConfigs = new int[1];
		}

		EGLConfig config = null;
		// Two passes of eglChooseConfig: the first, with a null array, only counts matches; the
		// second fills an array of that size.
		if (surface != null) {
			if (!mEGL.eglChooseConfig(mEGLDisplay, mAttribList, null, 0,
					mNumConfigs)) {
				mLastError = -1;
				return;
			}
			int count = mNumConfigs[0];
			if (count <= 0) {
				throw new IllegalArgumentException("No configs match configSpec");
			}

			EGLConfig[] configs = new EGLConfig[count];
			mEGL.eglChooseConfig(mEGLDisplay, mAttribList, configs, count, mNumConfigs);
			config = chooseConfig(mEGL, mEGLDisplay, configs);
		} else {
			if (!mEGL.eglChooseConfig(mEGLDisplay, mPbAttribListbAttribList,
					null, 0, mNumConfigs)) {
				mLastError = -1;
				return;
			}
			int count = mNumConfigs[0];
			if (count <= 0) {
				throw new IllegalArgumentException("No configs match configSpec");
			}

			EGLConfig[] configs = new EGLConfig[count];
			mEGL.eglChooseConfig(mEGLDisplay, mPbAttribListbAttribList,
					configs, count, mNumConfigs);
			config = chooseConfig(mEGL, mEGLDisplay, configs);
		}
		// The context is created once and kept across surface changes, so the renderer's GL
		// objects stay valid when the target switches between window and pbuffer.
		if (mEGLContext == EGL10.EGL_NO_CONTEXT) {
			mEGLContext = mEGL.eglCreateContext(mEGLDisplay, config,
					EGL10.EGL_NO_CONTEXT, attrib_list);
			checkEglError("eglCreateContext");
			if (mEGLContext == null) {
				mLastError = -1;
				return;
			}
		}

		if (surface != null) {
			if (mEGLSurface == EGL10.EGL_NO_SURFACE) {
				mEGLSurface = mEGL.eglCreateWindowSurface(mEGLDisplay, config,
						surface, null);
				checkEglError("eglCreateWindowSurface");

				if (mEGLSurface == null) {
					mLastError = -1;
					return;
				}
			}

			// The queried size gates makeCurrent; a zero width or height leaves the window
			// unbound.
			mEGL.eglQuerySurface(mEGLDisplay, mEGLSurface,
					EGL10.EGL_HEIGHT, mScreenHight);
			mEGL.eglQuerySurface(mEGLDisplay, mEGLSurface,
					EGL10.EGL_WIDTH, mScreenWidth);

			DebugLog.d(TAG, "mEGLSurface width = " + mScreenWidth[0] + ";"
					+ "mEGLSurface hight =" + mScreenHight[0]);

		} else {
			// The pbuffer is recreated on every activation with no surface, at the current output
			// size.
			if (mEGLDumpSurface != EGL10.EGL_NO_SURFACE) {
				// First, destroy the old surface.
				mEGL.eglDestroySurface(mEGLDisplay, mEGLDumpSurface);
				mEGLDumpSurface = EGL10.EGL_NO_SURFACE;
			}

			// Indices 1 and 3 of mSurfaceAttribs are the width and height values, replaced here by
			// the output size, e.g. 352 by 640 with the defaults.
			mSurfaceAttribs[1] = mOutImgW;
			mSurfaceAttribs[3] = mOutImgH;

			DebugLog.d(TAG, "mEGLDumpSurface width = " + mSurfaceAttribs[1]
					+ ";" + "mEGLDumpSurface hight =" + mSurfaceAttribs[3]);

			if (mEGLDumpSurface == EGL10.EGL_NO_SURFACE) {
				mEGLDumpSurface = mEGL.eglCreatePbufferSurface(mEGLDisplay,
						config, mSurfaceAttribs);
				checkEglError("eglCreatePbufferSurface");

				if (mEGLDumpSurface == null) {
					mLastError = -1;
					return;
				}
			}

		}

	}

	/**
	 * Builds the renderer only once. Its SurfaceTexture gets the output size as buffer size,
	 * reports frames to this object, and is wrapped in mSurface, which getSurface hands to frame
	 * producers.
	 */
	private void setup() {
		if (mTextureRender == null) {
			mTextureRender = new ScreenRender(new ResonancePresenter(), mVideoQuality);
			mTextureRender.surfaceCreated();
			mTextureRender.setPreviewScale(previewScale);
			DebugLog.d(TAG, "textureID=" + mTextureRender.getTextureId());

			try {
				mSurfaceTexture = mTextureRender.getSurfaceTexture();
				mSurfaceTexture.setDefaultBufferSize(mOutImgW, mOutImgH);
				mSurfaceTexture.setOnFrameAvailableListener(this);
				mSurface = new Surface(mSurfaceTexture);
			} catch (Surface.OutOfResourcesException e) {
				mLastError = -1;
			}

		}
	}

	private void makeCurrent() {
		if (mEGL == null) {
			mLastError = -1;
			return;
		}

		checkEglError("before makeCurrent");

		// If the window has no size yet, nothing is bound and the previous binding stays.
		if (mEGLSurface != EGL10.EGL_NO_SURFACE
				&& mScreenHight[0] != 0 && mScreenWidth[0] != 0) {
			if (!mEGL.eglMakeCurrent(mEGLDisplay, mEGLSurface, mEGLSurface,
					mEGLContext)) {
				mLastError = -1;
			}
		}

	}

	private void makeUnCurrent() {
		if (mEGL == null) {
			mLastError = -1;
			return;
		}

		checkEglError("before makeUnCurrent");

		// Binding the pbuffer keeps a drawable current while no window is attached.
		if (mEGLDumpSurface != EGL10.EGL_NO_SURFACE) {
			if (!mEGL.eglMakeCurrent(mEGLDisplay, mEGLDumpSurface,
					mEGLDumpSurface, mEGLContext)) {
				mLastError = -1;
			}
		}
	}

	public int getLastErr() {
		return mLastError;
	}

	public void setLastErr(int err) {
		mLastError = err;
	}

	public synchronized Surface getSurface() {
		return mSurface;
	}

	public synchronized SurfaceTexture getSurfaceTexture() {
		return mSurfaceTexture;
	}

	/**
	 * mYUVNum is returned for every count getter; getGpuVideoProcessingDuration returns
	 * mRenderTime, and the other durations are fixed at zero.
	 */
	public long getVideoCaptureNum() {
		return mYUVNum;
	}

	public long getFaceDetectionCount() {
		return mYUVNum;
	}

	public long getCpuVideoProcessingCount() {
		return mYUVNum;
	}

	public long getGpuVideoProcessingCount() {
		return mYUVNum;
	}

	public long getGpuVideoProcessingDuration() {
		return mRenderTime;
	}

	public long getCpuVideoProcessingDuration() {
		return 0;
	}

	public long getFaceDetectionDuration() {
		return 0;
	}

	/**
	 * Binds the window surface or pbuffer, paces encoder output against mEncoderFrameRate, draws
	 * to the display, and then to the codec surface or the software output.
	 */
	private void drawImage() {
		if (mNeedRending) {
			makeCurrent();
		} else {
			makeUnCurrent();
		}

		if (mTextureRender == null) {
			return;
		} else {
			// Pacing uses integer division: 25 fps gives 40 ms, 30 fps gives 33 ms. A frame
			// arriving sooner after the last accepted one sets mDropFrame, which skips only the
			// encoder paths; the display still draws it.
			long currenttime = System.currentTimeMillis();
			int currentRate = 1000/mEncoderFrameRate;
			long interval = currenttime - mLoopBeginTriger;
			boolean dropByTime = interval < currentRate;
			if (dropByTime)	{
				mDropFrame = true;
			} else {
				mLoopBeginTriger = System.currentTimeMillis();
				mDropFrame = false;
				DebugLog.e(TAG, " drawImage codec:");
			}
		}
		long currenttime = System.currentTimeMillis();

		renderLoop++;
		// Without a window, the frame is still drawn, into the bound pbuffer.
		if (!mNeedRending) {
            mTextureRender.drawFrame(mTextureRender.getTextureId(), mSurfaceTexture);
		} else {
			long start = System.currentTimeMillis();
			mTextureRender.drawFrame(mTextureRender.getTextureId(), mSurfaceTexture);
			mEGL.eglSwapBuffers(mEGLDisplay, mEGLSurface);
			// renderToDT sums up to 19 frames; when renderLoop reaches 20 it restarts from that
			// frame's cost with renderLoop set to 1.
			if (renderLoop < 20) {
				renderToDT += System.currentTimeMillis() - start;
			} else {
				renderToDT = System.currentTimeMillis() - start;
				renderLoop = 1;
			}
			DebugLog.e(TAG, " render to display use:" + renderToDT / renderLoop);
			mYUVNum++;
		}

		if (mCodecSurfaceManager != null ) {
			long start = System.currentTimeMillis();
			// The codec frame is drawn between begin and end calls on the manager; a dropped frame
			// still adds its near-zero time to renderToCT.
			if(!mDropFrame) {
				mCodecSurfaceManager.beginCodecFrame();
				mTextureRender.drawScreenFrame();
				mCodecSurfaceManager.endCodecFrame();
			}
			DebugLog.e(TAG, " render to codecSurface use:" + (System.currentTimeMillis() - start));
			DebugLog.e(TAG, " render to codecSurface use:" + renderToCT / renderLoop);
			// Restarts renderToCT when renderLoop restarts, so both averages cover the same
			// frames.
			if (renderLoop == 1) {
				renderToCT = System.currentTimeMillis() - start;
			} else {
				renderToCT += System.currentTimeMillis() - start;
			}
		}

		if (mSoftCodec) {
			if(!mDropFrame){
				// The software output is drawn with the pbuffer bound.
				makeUnCurrent();
				mTextureRender.drawOutputFrame();
			}

		}
		
		DebugLog.e(TAG, " draw and rend  use:" + (System.currentTimeMillis() - currenttime));

	}

	/**
	 * Returns only the newest queued frame and releases all older ones; returns null when the
	 * software path is off, the list is empty, or release has run.
	 */
	public SavedFrames take() {
		SavedFrames frame = null;

		synchronized (mFramelsLock) {
			if (mSavedFrames != null && mSoftCodec) {
				try {
					frame = mSavedFrames.pollLast();
					for (Iterator<SavedFrames> it = mSavedFrames.iterator(); it
							.hasNext();) {
						SavedFrames temp = it.next();
						temp.release();
						it.remove();
					}
					mSavedFrames.clear();
				} catch (java.lang.Exception e) {
					return null;
				}
			}
		}

		return frame;
	}

	/**
	 * Appends at the tail, which take() treats as newest.
	 */
	private void putData(SavedFrames frame) {
		synchronized (mFramelsLock) {
			try {
				mSavedFrames.offerLast(frame);
			} catch (java.lang.Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void clear() {
		synchronized (mFramelsLock) {
			try {
				for (Iterator<SavedFrames> it = mSavedFrames.iterator(); it
						.hasNext();) {
					SavedFrames temp = it.next();
					temp.release();
					it.remove();
				}

				mSavedFrames.clear();
				mSavedFrames = null;
			} catch (java.lang.Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Loops until eglGetError reports success, logging each pending error and recording -1.
	 */
	private void checkEglError(String msg) {
		int error;
		while ((error = mEGL.eglGetError()) != EGL10.EGL_SUCCESS) {
			DebugLog.e(TAG, msg + ": EGL error: 0x" + Integer.toHexString(error));
			setLastErr(-1);
		}

	}

	public interface FrameRateUpdateListener {
		public void frameRateUpdate(int frameRate);

		public void frameRateUpdateInfo(String frameRate, int lastdataCount);

	}

	/**
	 * Average display cost in ms per frame over the current window; returns 0 before any frame,
	 * avoiding division by zero.
	 */
	public int getRenderToDisplayCost() {
		if (renderLoop != 0) {
			return (int) (renderToDT / renderLoop);
		}
		return 0;
	}

	public int getRenderToCodecSurfaceCost() {
		if (renderLoop != 0) {
			return (int) (renderToCT / renderLoop);
		}
		return 0;
	}

	/**
	 * Runs on whatever thread SurfaceTexture delivers callbacks on; the flag is set under the same
	 * monitor the render loop waits on.
	 */
	@Override
	public void onFrameAvailable(SurfaceTexture st) {
		DebugLog.e(TAG, "new frame available");

		synchronized (mFrameSyncObject) {
			mFrameAvailable = true;
			mFrameSyncObject.notifyAll();
		}
	}

	/**
	 * Returns EGL_NO_CONTEXT once release has run.
	 */
	public EGLContext getEglContext() {
		return mEGLContext;
	}
}
