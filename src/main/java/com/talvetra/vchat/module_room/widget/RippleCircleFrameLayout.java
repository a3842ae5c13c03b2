/*
 * Draws two pulsing rings behind a voice-chat avatar and can also play a looping PAG mic-wave
 * animation beneath the child views. A ValueAnimator drives the leading ring and records each
 * sample in progressQueue; dispatchDraw replays those samples one per frame as a trailing ring.
 * Volume callbacks for the bound uid reach the ripple through the main handler. When micWavePagUrl
 * is set, loadMicWavePag plays the cached file or downloads it first. setUid and the attach and
 * detach callbacks control listener registration, and detaching cancels the animator and any
 * download.
 */
package com.talvetra.vchat.module_room.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;

import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.framework.thread.ThreadPool;
import com.talvetra.vchat.bb.common.entity.BaseProfileNoCompanionResponse;
import com.talvetra.vchat.bb.common.entity.RoomMemberInfo;
import com.talvetra.vchat.bb.common.util.StorageUtils;
import com.talvetra.vchat.bb.common.util.download.DownloadManager;
import com.talvetra.vchat.bb.common.widget.PortraitView;
import com.talvetra.vchat.framework.log.MLog;
import com.talvetra.vchat.module_room.R;
import com.talvetra.vchat.roomlink.RoomLinkManager;
import com.talvetra.vchat.roomlink.room.RoomManager2;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.mm.mmutil.DigestUtils;

import java.io.File;
import java.util.LinkedList;

import okhttp3.Call;

import org.libpag.PAGComposition;
import org.libpag.PAGFile;
import org.libpag.PAGView;

public class RippleCircleFrameLayout extends FrameLayout {

    /**
     * Every guarded method below begins with a PatchProxy.proxy call and returns at once, without
     * running its own body, when the result reports isSupported.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    private float maxRadius; //最大半径
    private float minRadius; //最小半径
    private int rippleSpacing;  //波纹间距
    private float centerX; //控件中心X
    private float centerY; //控件中心Y

    private Paint paint;

    //波纹颜色
    private int red = 0xFF;
    private int green = 0xFF;
    private int blue = 0xFF;

    /**
     * Latest animated value, from 0 to 1, for the leading ring. It is reset to 0 when the animator
     * ends or is cancelled.
     */
    private float progress;
    /**
     * Each animator sample in order. dispatchDraw takes at most one per frame for the trailing
     * ring, so that ring follows the leading one along the same path.
     */
    private LinkedList<Float> progressQueue;

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (PatchProxy.proxy(new Object[]{widthMeasureSpec, heightMeasureSpec}, this, changeQuickRedirect, false, 37688, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Rings are centred on the measured box, so they stay centred whatever the children's
        // gravity.
        centerX = getMeasuredWidth() / 2f;
        centerY = getMeasuredHeight() / 2f;

        // A PortraitView child sets the inner radius. Without one, child 0 is used, which is the
        // PAG view once loadMicWavePag has inserted it at index 0.
        final View portraitView = getChildPortraitView();
        if (portraitView == null) {
            if (minRadius <= 0) {
                // The default treats 45dp as a diameter, so the radius is 22.5dp; setMinRadiusDp
                // uses the same halving.
                minRadius = DeviceInfo.INSTANCE.dpToPx(45f) * 0.5f;
            }
        } else {
            minRadius = portraitView.getMeasuredWidth() / 2f;
        }

        // For example, a 90px-wide portrait gives minRadius 45, and a spacing of 27px gives
        // maxRadius 72.
        maxRadius = minRadius + rippleSpacing;
        radius1 = radius2 = minRadius;
    }

    private ValueAnimator rippleAnimator;

    private boolean rippleEnabled = true;

    /**
     * Set once the trailing ring has started taking samples, so it keeps taking one per frame even
     * when progress falls back below 0.4.
     */
    private boolean frameConsumed;

    /**
     * 语音聊天，用户头像波纹
     *
     * @param context
     */
    public RippleCircleFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint(context);
    }

    private void initPaint(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 37684, new Class[]{Context.class}, Void.TYPE).isSupported) {
            return;
        }
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xffffffff);
        paint.setStyle(Paint.Style.FILL);
        // The ring grows outward by this many pixels beyond minRadius at progress 1.
        rippleSpacing = context.getResources().getDimensionPixelOffset(R.dimen.dimens_9_dp);
        progressQueue = new LinkedList<>();
    }

    public void setEnableRipple(boolean enableRipple) {
        this.rippleEnabled = enableRipple;
    }

    public void setColorHex(String red, String green, String blue) {
        if (PatchProxy.proxy(new Object[]{red, green, blue}, this, changeQuickRedirect, false, 37685, new Class[]{String.class, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        // Each argument is a two-digit hex channel, so "1A" parses to 26. Any parse failure,
        // including null, sets all three channels back to white.
        try {
            this.red = Integer.parseInt(red, 16);
            this.green = Integer.parseInt(green, 16);
            this.blue = Integer.parseInt(blue, 16);
        } catch (Exception e) {
            this.red = 0xFF;
            this.green = 0xFF;
            this.blue = 0xFF;
        }
        // Only the channel fields reach the rings, because dispatchDraw resets the paint colour
        // before every circle it draws.
        paint.setColor(Color.argb(0xff, this.red, this.green, this.blue));
        invalidate();
    }

    public void setArgb(int aLpha, int red, int green, int blue) {
        if (PatchProxy.proxy(new Object[]{new Integer(aLpha), new Integer(red), new Integer(green), new Integer(blue)}, this, changeQuickRedirect, false, 37686, new Class[]{Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        this.red = red;
        this.green = green;
        this.blue = blue;
        paint.setColor(Color.argb(aLpha, red, green, blue));
        invalidate();
    }

    public void setMinRadiusDp(float minRadius) {
        if (PatchProxy.proxy(new Object[]{new Float(minRadius)}, this, changeQuickRedirect, false, 37687, new Class[]{Float.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        this.minRadius = DeviceInfo.INSTANCE.dpToPx(minRadius) * 0.5f;
    }

    private float radius1, radius2;

    /**
     * Fades linearly with progress: alpha is 178 at 0, 91 at 0.5 and 5 at 1, always using the
     * current channel fields.
     */
    private int colorForProgress(float p) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Float(p)}, this, changeQuickRedirect, false, 37691, new Class[]{Float.TYPE}, Integer.TYPE);
        if (proxyResult.isSupported) {
            return ((Integer) proxyResult.result).intValue();
        }
        int aLpha = (int) ((0.7f - p * 0.68f) * 0xff);
        return Color.argb(aLpha, red, green, blue);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        if (PatchProxy.proxy(new Object[]{canvas}, this, changeQuickRedirect, false, 37690, new Class[]{Canvas.class}, Void.TYPE).isSupported) {
            return;
        }
        if (!rippleEnabled) {
            super.dispatchDraw(canvas);
            return;
        }
        // The trailing ring waits until the leading ring passes 40% of its travel, then keeps
        // taking samples. Once the animator stops, it drains whatever is left in the queue.
        float rippleProgress;
        if ((progress > 0.4f || frameConsumed || rippleAnimator == null || !rippleAnimator.isRunning())
                && !progressQueue.isEmpty()) {
            frameConsumed = true;
            rippleProgress = progressQueue.pollFirst();
        } else {
            // A zero sample gives radius2 equal to minRadius, which the checks below never draw,
            // so no trailing ring appears.
            rippleProgress = 0;
        }
        radius1 = radiusForProgress(progress);
        radius2 = radiusForProgress(rippleProgress);

        // The larger circle is drawn first so the smaller, more opaque one is painted over it.
        if (radius1 > radius2) {
            // hideRipple sets the paint to colour 0, so the circles are still drawn but fully
            // transparent.
            if (hideRipple) {
                paint.setColor(0);
            } else {
                paint.setColor(colorForProgress(progress));
            }
            canvas.drawCircle(centerX, centerY, radius1, paint);

            if (hideRipple) {
                paint.setColor(0);
            } else {
                paint.setColor(colorForProgress(rippleProgress));
            }
            if (radius2 > minRadius) {
                canvas.drawCircle(centerX, centerY, radius2, paint);
            }
        } else {
            if (hideRipple) {
                paint.setColor(0);
            } else {
                paint.setColor(colorForProgress(rippleProgress));
            }
            if (radius2 > minRadius)
                canvas.drawCircle(centerX, centerY, radius2, paint);

            if (hideRipple) {
                paint.setColor(0);
            } else {
                paint.setColor(colorForProgress(progress));
            }
            if (radius1 > minRadius)
                canvas.drawCircle(centerX, centerY, radius1, paint);
        }

        // After the animator stops, the next frame is requested while samples remain. A deferred
        // restart is posted only once the queue is empty. One more frame runs after the last
        // nonzero sample, so the trailing ring is cleared.
        if (rippleAnimator != null && !rippleAnimator.isRunning()) {
            if (!progressQueue.isEmpty()) {
                ViewCompat.postInvalidateOnAnimation(this);
            } else if (restartPending) {
                restartPending = false;
                post(new PendingRippleRunnable(this));
            } else if (rippleProgress > 0) {
                ViewCompat.postInvalidateOnAnimation(this);
            }
        }

        //绘制子view
        super.dispatchDraw(canvas);
    }

    private float radiusForProgress(float progress) {
        // Linear between the two radii, so with 45 and 72 a progress of 0.5 gives 58.5.
        return minRadius + (maxRadius - minRadius) * progress;
    }

    /**
     * Set when a start or stop request arrives while queued samples are still draining.
     * dispatchDraw then posts the restart once the queue is empty.
     */
    private boolean restartPending;

    public void stopRipple() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 37692, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (rippleAnimator != null && rippleAnimator.isRunning()) {
            // Repeat count goes to 0 before cancel so an infinite run from startRippleRepeating
            // does not continue. The cancel also fires onAnimationEnd, which resets progress to 0.
            frameConsumed = false;
            rippleAnimator.setRepeatCount(0);
            rippleAnimator.cancel();
            if (!progressQueue.isEmpty()) {
                restartPending = true;
                ViewCompat.postInvalidateOnAnimation(this);
            }
        }
    }

    public void setMicWave(BaseProfileNoCompanionResponse.MicWave micWave) {
        if (PatchProxy.proxy(new Object[]{micWave}, this, changeQuickRedirect, false, 37693, new Class[]{BaseProfileNoCompanionResponse.MicWave.class}, Void.TYPE).isSupported) {
            return;
        }
        if (micWave == null) {
            setMicWavePagUrl(null);
            return;
        }
        setMicWavePagUrl(micWave.micWavePag);
    }

    private String micWavePagUrl;
    private PAGView pagView;
    private DownloadTask pagDownload;
    private boolean hasNextPagAnimation;
    private boolean hideRipple;

    public String getMicWavePagUrl() {
        return micWavePagUrl;
    }

    public void setMicWavePagUrl(String micWavePagUrl) {
        if (PatchProxy.proxy(new Object[]{micWavePagUrl}, this, changeQuickRedirect, false, 37694, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        // TextUtils.equals treats two nulls as equal, so repeating the same URL keeps the current
        // PAG view playing untouched.
        if (TextUtils.equals(this.micWavePagUrl, micWavePagUrl)) {
            return;
        }
        this.micWavePagUrl = micWavePagUrl;
        if (pagView != null) {
            pagView.stop();
            pagView.setAlpha(0f);
            pagView.setComposition(null);
            // Clearing the flag makes the next playPagFile load and compose the new file rather
            // than reuse the old composition.
            pagComposed = false;
        }
    }

    public void loadMicWavePag() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 37696, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (!isAttachedToWindow()) {
            return;
        }
        // While playing, the flag lets onAnimationRepeat allow one more loop instead of stopping,
        // so repeated calls keep the animation going.
        if (pagView != null && pagView.isPlaying()) {
            hasNextPagAnimation = true;
            MLog.d("MicWavePag", "micWavePag continue");
            return;
        }
        // A fresh PAGView is made if there is none or it was removed from this layout. Index 0
        // places it under the other children but over the rings, which are drawn before the
        // children.
        if (pagView == null || pagView.getParent() != this) {
            pagView = new PAGView(getContext());
            addView(pagView, 0, new FrameLayout.LayoutParams(-1, -1));
            pagComposed = false;
        }
        // The cache file name is a digest of the URL, so each URL maps to one file in the PAG
        // cache directory.
        String fileName = DigestUtils.digest(micWavePagUrl) + ".pag";
        File file = new File(StorageUtils.getPagCacheDir(), fileName);
        if (file.exists()) {
            playPagFile(file.getAbsolutePath());
        } else {
            // A download for the same URL that is still in progress is left running rather than
            // restarted.
            if (pagDownload != null && TextUtils.equals(pagDownload.url, micWavePagUrl) && !pagDownload.call.isCanceled()) {
                return;
            }
            if (pagDownload != null && pagDownload.call != null) {
                pagDownload.call.cancel();
            }
            if (pagDownload != null && pagDownload.callback != null) {
                // The old callback is unhooked so a late result for a previous URL cannot play
                // into this view.
                pagDownload.callback.setLayout(null);
            }
            if (pagDownload == null) {
                pagDownload = new DownloadTask();
            }
            pagDownload.url = micWavePagUrl;
            pagDownload.callback = new CacheDownloadCallback(this);
            // The task object is reused. Its url, callback and call always describe the most
            // recent request.
            pagDownload.call = DownloadManager.getInstance().download(micWavePagUrl, StorageUtils.getPagCacheDir().getAbsolutePath(), fileName, pagDownload.callback);
        }
    }

    public void disablePag() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 37695, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // With this flag set, onAnimationRepeat no longer stops playback, so the PAG animation
        // loops indefinitely.
        pagDisabled = true;
        loadMicWavePag();
    }

    private void playPagFile(String filePath) {
        if (PatchProxy.proxy(new Object[]{filePath}, this, changeQuickRedirect, false, 37697, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            // The file is loaded and composed only once per URL until setMicWavePagUrl clears
            // pagComposed; later calls just replay.
            if (!pagComposed) {
                PAGFile pagFile = PAGFile.Load(filePath);
                if (pagFile != null) {
                    PAGComposition pagComposition;
                    int w = getMeasuredWidth();
                    int h = getMeasuredHeight();
                    ViewGroup.LayoutParams lp = getLayoutParams();
                    // Explicit positive layout sizes take priority over the measured size, so this
                    // works even before the first measure.
                    if (lp.width > 0 && lp.height > 0) {
                        w = lp.width;
                        h = lp.height;
                    }
                    // Only when the view fits within the file's own size is a view-sized
                    // composition built, with a matrix scaling the file down. For example, a 60x60
                    // view with a 120x120 file gives a scale of 0.5. Otherwise the file is
                    // composed at its native size.
                    if (w != 0 && h != 0 && w <= pagFile.width() && h <= pagFile.height()) {
                        pagComposition = PAGComposition.Make(w, h);
                        Matrix mtx = new Matrix();
                        mtx.setTranslate((w - pagFile.width()) / 2f, (h - pagFile.height()) / 2f);
                        mtx.setScale(w * 1f / pagFile.width(), h * 1f / pagFile.height());
                        pagFile.setMatrix(mtx);
                    } else {
                        pagComposition = PAGComposition.Make(pagFile.width(), pagFile.height());
                    }
                    pagComposition.addLayer(pagFile);
                    pagView.setComposition(pagComposition);
                    pagComposed = true;
                    pagView.setRepeatCount(-1);
                    // Removing before adding keeps exactly one registration of the listener
                    // however often the composition is rebuilt.
                    pagView.removeListener(pagListener);
                    pagView.addListener(pagListener);
                }
            }
            // Playback starts with no extra loop requested, so it stops at the first repeat unless
            // loadMicWavePag is called again in the meantime.
            hasNextPagAnimation = false;
            MLog.d("MicWavePag", "micWavePag play");
            pagView.setAlpha(1f);
            pagView.play();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startRipple() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 37698, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Starting is skipped while detached, since detaching releases the animator.
        if (!isAttachedToWindow()) {
            return;
        }
        hideRipple = false;
        if (rippleAnimator == null) {
            createAnimator();
        }

        if (rippleAnimator.isRunning()) {
            return;
        }

        // Old samples are still draining, so the start is deferred. dispatchDraw posts the restart
        // once the queue empties, keeping the trailing ring smooth.
        if (!progressQueue.isEmpty()) {
            restartPending = true;
            ViewCompat.postInvalidateOnAnimation(this);
            return;
        }

        frameConsumed = false;
        rippleAnimator.cancel();
        rippleAnimator.setRepeatCount(0);
        rippleAnimator.start();
    }

    /**
     * Unlike startRipple, this needs no attachment and restarts even a running animator, looping
     * until stopRipple or release.
     */
    public void startRippleRepeating() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 37699, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        hideRipple = false;
        if (rippleAnimator == null) {
            createAnimator();
        }

        frameConsumed = false;
        rippleAnimator.cancel();
        rippleAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rippleAnimator.start();
    }

    private void createAnimator() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 37700, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // One pass moves from 0 to 1 in one second at constant speed.
        rippleAnimator = ValueAnimator.ofFloat(0f, 1f);
        rippleAnimator.setDuration(1000);
        rippleAnimator.setInterpolator(new LinearInterpolator());
        rippleAnimator.addUpdateListener(new RippleUpdateListener(this));
        rippleAnimator.addListener(new Animator.AnimatorListener() {

            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (PatchProxy.proxy(new Object[]{animation}, this, changeQuickRedirect, false, 37720, new Class[]{Animator.class}, Void.TYPE).isSupported) {
                    return;
                }
                // Resetting progress shrinks the leading ring to minRadius, so dispatchDraw stops
                // drawing it.
                progress = 0;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    final void onRippleUpdate(ValueAnimator va) {
        if (PatchProxy.proxy(new Object[]{va}, this, changeQuickRedirect, false, 37709, new Class[]{ValueAnimator.class}, Void.TYPE).isSupported) {
            return;
        }
        // Each update sets the leading ring and queues the same value for the trailing ring, then
        // schedules a frame.
        progress = (float) va.getAnimatedValue();
        progressQueue.addLast(progress);
        ViewCompat.postInvalidateOnAnimation(this);
    }

    private boolean pagComposed = false;
    private boolean pagDisabled = false;
    private PAGView.PAGViewListener pagListener = new PAGView.PAGViewListener() {

        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onAnimationStart(PAGView pagView) {
            if (PatchProxy.proxy(new Object[]{pagView}, this, changeQuickRedirect, false, 37716, new Class[]{PAGView.class}, Void.TYPE).isSupported) {
                return;
            }
            MLog.d("MicWavePag", "micWavePag font onAnimationStart");
        }

        @Override
        public void onAnimationEnd(PAGView pagView) {
            if (PatchProxy.proxy(new Object[]{pagView}, this, changeQuickRedirect, false, 37717, new Class[]{PAGView.class}, Void.TYPE).isSupported) {
                return;
            }
            MLog.d("MicWavePag", "micWavePag font onAnimationEnd");
        }

        @Override
        public void onAnimationCancel(PAGView pagView) {
            if (PatchProxy.proxy(new Object[]{pagView}, this, changeQuickRedirect, false, 37718, new Class[]{PAGView.class}, Void.TYPE).isSupported) {
                return;
            }
            MLog.d("MicWavePag", "micWavePag font onAnimationCancel");
        }

        @Override
        public void onAnimationRepeat(PAGView view) {
            if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 37719, new Class[]{PAGView.class}, Void.TYPE).isSupported) {
                return;
            }
            MLog.d("MicWavePag", "micWavePag font onAnimationRepeat mHasNextPagAnimation=" + hasNextPagAnimation);
            if (pagDisabled) {
                return;
            }
            // Each loop end consumes one keep-going request. With no request since the last loop,
            // the animation stops and is hidden.
            if (!hasNextPagAnimation) {
                MLog.d("MicWavePag", "micWavePag font stop");
                pagView.stop();
                pagView.setAlpha(0f);
            } else {
                hasNextPagAnimation = false;
            }
        }
    };

    /**
     * Holds its layout in a field that can be cleared, so a download that finishes after the view
     * has moved on does nothing.
     */
    public static class CacheDownloadCallback implements DownloadManager.DownloadCallback {

        public static ChangeQuickRedirect changeQuickRedirect;
        private RippleCircleFrameLayout layout;

        public CacheDownloadCallback(RippleCircleFrameLayout layout) {
            setLayout(layout);
        }

        public void setLayout(RippleCircleFrameLayout layout) {
            this.layout = layout;
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onProgress(int progress) {
        }

        @Override
        public void onSuccess(File file) {
            if (PatchProxy.proxy(new Object[]{file}, this, changeQuickRedirect, false, 37722, new Class[]{File.class}, Void.TYPE).isSupported) {
                return;
            }
            // layout is null once detached, so a callback that finishes late is ignored.
            if (layout != null) {
                layout.playPagFile(file.getAbsolutePath());
            }
        }

        @Override
        public void onFailed(Exception exception) {
            // A failed call is marked cancelled, so the next load starts a new download.
            if (layout != null && layout.pagDownload != null && layout.pagDownload.call != null) {
                layout.pagDownload.call.cancel();
            }
        }
    }

    /**
     * Only the outer class can create one, and it keeps a single instance per view, replaced or
     * dropped on detach.
     */
    public static class DownloadTask {
        public static ChangeQuickRedirect changeQuickRedirect;
        private String url;
        private CacheDownloadCallback callback;
        public Call call;

        private DownloadTask() {
        }
    }

    /**
     * One shared instance, so the listener's remove-then-post keeps at most one pending copy on
     * the main handler.
     */
    private Runnable rippleRunnable = new RippleStartRunnable(this);

    final void refreshRipple() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 37708, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // With no PAG URL set, the drawn ripple is used; otherwise the PAG animation is loaded or
        // extended.
        if (TextUtils.isEmpty(micWavePagUrl)) {
            startRipple();
        } else {
            loadMicWavePag();
        }
    }

    private String uid;

    private RoomLinkManager.MicVolumeListener micVolumeListener = new RoomLinkManager.MicVolumeListener() {

        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onMicVolume(String uid, float volume) {
            if (PatchProxy.proxy(new Object[]{uid, new Float(volume)}, this, changeQuickRedirect, false, 37721, new Class[]{String.class, Float.TYPE}, Void.TYPE).isSupported) {
                return;
            }
            // Volume events for other users, or any event after resetUid set uid to "", are
            // ignored.
            if (TextUtils.isEmpty(RippleCircleFrameLayout.this.uid) || !RippleCircleFrameLayout.this.uid.equals(uid)) {
                return;
            }
            RoomMemberInfo roomMemberInfo = RoomManager2.getInstance().getMemberInfo(RippleCircleFrameLayout.this.uid);
            // A known member whose mic is off or muted gets no ripple. If the member or mic info
            // is missing, the event still passes.
            if (roomMemberInfo != null && roomMemberInfo.mic != null && (!roomMemberInfo.mic.isMicOn() || roomMemberInfo.mic.isMute())) {
                return;
            }
            // Remove then post collapses a burst of volume events into one pending run on the main
            // thread.
            ThreadPool.getMainHandler().remove(rippleRunnable);
            ThreadPool.getMainHandler().post(rippleRunnable);
        }
    };

    public void setUid(String uid) {
        if (PatchProxy.proxy(new Object[]{uid}, this, changeQuickRedirect, false, 37701, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        // Null unbinds completely, and the same uid is a no-op. A new uid registers now only if
        // attached; otherwise onAttachedToWindow registers it.
        if (uid == null) {
            resetUid();
        } else if (!uid.equals(this.uid)) {
            this.uid = uid;
            if (isAttachedToWindow()) {
                registerMicListener();
            }
        }
    }

    public void resetUid() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 37702, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // An empty uid makes both registerMicListener and the volume filter reject everything
        // until setUid is called again.
        uid = "";
        unregisterMicListener();
        releaseAnimator();
        ThreadPool.getMainHandler().remove(rippleRunnable);
    }

    private void registerMicListener() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 37703, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        RoomLinkManager.getInstance().addMicVolumeListener(micVolumeListener);
    }

    private void unregisterMicListener() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 37704, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        RoomLinkManager.getInstance().removeMicVolumeListener(micVolumeListener);
    }

    @Override
    public void onAttachedToWindow() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 37705, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onAttachedToWindow();
        // Re-registers after reattachment. registerMicListener skips this when no uid is bound.
        registerMicListener();
    }

    @Override
    public void onDetachedFromWindow() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 37706, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onDetachedFromWindow();
        unregisterMicListener();
        releaseAnimator();
        // Cancelling the call and unhooking the callback keeps a late download from touching a
        // detached view. Dropping the task makes the next load start fresh.
        if (pagDownload != null) {
            if (pagDownload.call != null) {
                pagDownload.call.cancel();
            }
            if (pagDownload.callback != null) {
                pagDownload.callback.setLayout(null);
            }
            pagDownload = null;
        }
    }

    private void releaseAnimator() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 37707, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (rippleAnimator != null) {
            // Cancel runs before the listeners are removed, so the end listener still resets
            // progress to 0.
            rippleAnimator.cancel();
            rippleAnimator.removeAllUpdateListeners();
            rippleAnimator.removeAllListeners();
            rippleAnimator = null;
            // The queue is cleared so a later startRipple is not deferred by samples from the
            // released animator.
            progressQueue.clear();
        }
    }

    private View getChildPortraitView() {
        View childAt;
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 37689, new Class[0], View.class);
        if (proxyResult.isSupported) {
            return (View) proxyResult.result;
        }
        for (int i = 0; i < getChildCount(); i++) {
            childAt = getChildAt(i);
            if (childAt instanceof PortraitView) {
                return childAt;
            }
        }
        // Returns null when the layout has no children, which makes onMeasure use its default
        // radius.
        return getChildAt(0);
    }
}
