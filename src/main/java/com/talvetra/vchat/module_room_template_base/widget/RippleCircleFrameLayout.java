/*
 * Draws an expanding, fading two-ring ripple behind a portrait child, and can instead play a
 * downloaded PAG mic-wave animation in an extra child view. A room link listener is registered
 * while the layout is attached and a uid is set; progress events for that uid start either one
 * ripple or the PAG, depending on whether a PAG URL is set. The ripple animator pushes each
 * progress value onto a queue. dispatchDraw draws the live value as one ring, replays queued
 * values as a trailing second ring, and keeps requesting frames until the queue is drained. The
 * PAG file is cached on disk under a hash of its URL, downloaded when absent, and keeps looping
 * only while new play requests arrive.
 */
package com.talvetra.vchat.module_room_template_base.widget;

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
import com.talvetra.vchat.app.common.VchatLocalErrorType;
import com.talvetra.vchat.bb.common.entity.BaseProfileNoCompanionResponse;
import com.talvetra.vchat.bb.common.entity.RoomMemberInfo;
import com.talvetra.vchat.bb.common.service.ServiceManager;
import com.talvetra.vchat.chat.common.util.StoragePaths;
import com.talvetra.vchat.bb.common.util.download.DownloadManager;
import com.talvetra.vchat.bb.common.widget.AnimationScaleFixPAGView;
import com.talvetra.vchat.bb.common.widget.PortraitView;
import com.talvetra.vchat.framework.log.VLog;
import com.talvetra.vchat.module_room_template_base.R;
import com.talvetra.vchat.roomlink.RoomLinkListener;
import com.talvetra.vchat.roomlink.room.RoomMemberManager;
import com.talvetra.vchat.roomlink.router.RoomLinkControlService;
import com.mm.mmutil.HashUtil;

import java.io.File;
import java.util.LinkedList;

import okhttp3.Call;

import org.libpag.PAGComposition;
import org.libpag.PAGFile;
import org.libpag.PAGView;

public class RippleCircleFrameLayout extends FrameLayout {
    /**
     * Ripple colour channels, white by default; getAlphaColor combines them with a progress-based
     * alpha on every ripple draw.
     */
    private int colorR = 255;
    private int colorG = 255;
    private int colorB = 255;
    /**
     * When false, dispatchDraw only draws the children, so no rings appear and the progress queue
     * is not drained.
     */
    private boolean enableRipple = true;

    public RippleCircleFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint(context);
    }

    //画笔
    private Paint mPaint;

    /**
     * Runs once from the constructor, so mPaint, ringPadding and progressQueue exist before any
     * measure, draw or setter call.
     */
    private void initPaint(Context context) {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(Color.WHITE);
        mPaint.setStyle(Paint.Style.FILL);
        ringPadding = context.getResources().getDimensionPixelOffset(R.dimen.dimens_9_dp);
        progressQueue = new LinkedList<>();
    }

    public void setEnableRipple(boolean enable) {
        enableRipple = enable;
    }

    /**
     * Each channel is parsed as hexadecimal, e.g. "ff", "80", "00" gives 255, 128, 0; if any of
     * the three fails to parse, all three fall back to 255.
     */
    public void setColorHex(String r, String g, String b) {
        try {
            colorR = Integer.parseInt(r, 16);
            colorG = Integer.parseInt(g, 16);
            colorB = Integer.parseInt(b, 16);
        } catch (Exception e) {
            colorR = 255;
            colorG = 255;
            colorB = 255;
        }
        mPaint.setColor(Color.argb(255, colorR, colorG, colorB));
        invalidate();
    }

    /**
     * Only the paint receives alpha a. While ripples are enabled, dispatchDraw overwrites the
     * paint colour on every frame with getAlphaColor, so a lasts only until the next ripple draw.
     */
    public void setArgbColor(int a, int r, int g, int b) {
        colorR = r;
        colorG = g;
        colorB = b;
        mPaint.setColor(Color.argb(a, colorR, colorG, colorB));
        invalidate();
    }

    //内层圆环的半径
    private float baseRadius;

    /**
     * The argument is treated as a diameter and halved, e.g. 60 dp gives a radius of 30 dp in
     * pixels. onMeasure replaces the value whenever the layout has a child.
     */
    public void setBaseRadius(float dp) {
        baseRadius = DeviceInfo.INSTANCE.dpToPx(dp) * 0.5f;
    }

    //中心位置
    private float centerX, centerY;

    /**
     * Distance in pixels that the rings grow beyond baseRadius, read from a dimension resource in
     * initPaint.
     */
    private int ringPadding;
    private float maxRadius;

    private ValueAnimator animator;

    //动画进度
    private float progress;

    private float currentRadius;
    private float nextRadius;
    //ripple开关状态 是否隐藏ripple
    private boolean rippleHidden;
    /**
     * Radii are recomputed on every measure from the chosen child's measured width, so the ring
     * size follows the portrait; the stored or default radius is used only when there is no child.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        centerX = getMeasuredWidth() / 2f;
        centerY = getMeasuredHeight() / 2f;

        View child = getChildPortraitView();

        if (child == null) {
            if (baseRadius <= 0) {
                baseRadius = DeviceInfo.INSTANCE.dpToPx(45f) * 0.5f; //默认直径
            }
        } else {
            baseRadius = child.getMeasuredWidth() / 2f;
        }

        maxRadius = baseRadius + ringPadding;//扩散长度
        currentRadius = baseRadius;
        nextRadius = baseRadius;
    }

    /**
     * Prefers the first PortraitView child and otherwise falls back to the first child, which is
     * null when the layout has no children.
     */
    private View getChildPortraitView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof PortraitView) {
                return child;
            }
        }
        return getChildAt(0);
    }

    /**
     * Animator progress values in arrival order, replayed one per frame as the trailing ring.
     */
    private LinkedList<Float> progressQueue;
    /**
     * Once set, draining continues on later frames regardless of the live progress; it is cleared
     * whenever a ripple is started or stopped.
     */
    private boolean pendingRipple;

    /**
     * The rings are painted before super.dispatchDraw, so the children, including any PAG view and
     * the portrait, are drawn over them.
     */
    @Override
    public void dispatchDraw(Canvas canvas) {
        if (!enableRipple) {
            super.dispatchDraw(canvas);
            return;
        }
        float nextProgress = 0;
        // The trailing ring starts only after the live one passes 0.4 progress, or once the
        // animator is absent or stopped. In a single 0-to-1 run, pollFirst first returns a value
        // near 0 when the live ring crosses 0.4, so the second ring lags the first by the frames
        // that crossing took.
        if ((progress > 0.4f || pendingRipple || animator == null || !animator.isRunning()) && !progressQueue.isEmpty()) {
            pendingRipple = true;
            nextProgress = progressQueue.pollFirst();
        }
        // Linear interpolation, e.g. with baseRadius 30 and ringPadding 18, progress 0.5 gives 30
        // + 18 × 0.5 = 39 pixels.
        currentRadius = interpolateRadius(progress);
        nextRadius = interpolateRadius(nextProgress);

        // The larger ring is painted first and the smaller one on top. The larger ring always has
        // the higher progress and therefore the lower alpha, so it never covers the brighter inner
        // ring.
        if (currentRadius > nextRadius) {
            if (rippleHidden) {
                mPaint.setColor(0);
            } else {
                mPaint.setColor(getAlphaColor(progress));
            }
            canvas.drawCircle(centerX, centerY, currentRadius, mPaint);

            if (rippleHidden) {
                mPaint.setColor(0);
            } else {
                mPaint.setColor(getAlphaColor(nextProgress));
            }
            // A ring at progress 0 sits exactly at baseRadius and is skipped, so no disc is drawn
            // when the queue gives nothing.
            if (nextRadius > baseRadius) {
                canvas.drawCircle(centerX, centerY, nextRadius, mPaint);
            }
        } else {
            if (rippleHidden) {
                mPaint.setColor(0);
            } else {
                mPaint.setColor(getAlphaColor(nextProgress));
            }
            if (nextRadius > baseRadius) {
                canvas.drawCircle(centerX, centerY, nextRadius, mPaint);
            }

            if (rippleHidden) {
                mPaint.setColor(0);
            } else {
                mPaint.setColor(getAlphaColor(progress));
            }
            if (currentRadius > baseRadius) {
                canvas.drawCircle(centerX, centerY, currentRadius, mPaint);
            }
        }

        // After the animator stops, frames keep being requested until the queue is empty. Then a
        // deferred startRipple runs if one was requested; otherwise one more frame follows a
        // non-zero trailing value, so the ring is cleared once nextProgress returns to 0.
        if (animator != null && !animator.isRunning()) {
            if (!progressQueue.isEmpty()) {
                ViewCompat.postInvalidateOnAnimation(this);
            } else if (restartPending) {
                restartPending = false;
                post(this::startRipple);
            } else if (nextProgress > 0) {
                ViewCompat.postInvalidateOnAnimation(this);
            }
        }
        super.dispatchDraw(canvas);
    }

    private float interpolateRadius(float progress) {
        return baseRadius + (maxRadius - baseRadius) * progress;
    }

    /**
     * Alpha falls linearly from 0.7 to 0.02 of full: progress 0 gives (int)(0.7 × 255) = 178,
     * progress 0.5 gives (int)(0.36 × 255) = 91, and progress 1 gives 5.
     */
    private int getAlphaColor(float progress) {
        float alphaPercent = 0.7f - progress * 0.68f;
        int alpha = (int) (alphaPercent * 0xff);
        return Color.argb(alpha, colorR, colorG, colorB);
    }

    /**
     * Tells dispatchDraw to post startRipple once the queue has drained, so a new ripple never
     * begins while the previous trailing ring is still replaying.
     */
    private boolean restartPending;

    /**
     * Acts only while the animator runs. Animator.cancel also triggers onAnimationEnd, which
     * resets progress and ends the live ring. Queued values keep draining, and restartPending then
     * posts startRipple.
     */
    public void stopRipple() {
        if (animator != null && animator.isRunning()) {
            pendingRipple = false;
            animator.setRepeatCount(0);
            animator.cancel();
            if (!progressQueue.isEmpty()) {
                restartPending = true;
                ViewCompat.postInvalidateOnAnimation(this);
            }
        }
    }

    /**
     * An empty value makes refreshRipple draw the ripple instead of playing the PAG.
     */
    private String micWavePagUrl;
    /**
     * Set by a play request that arrives during playback; each PAG repeat consumes it, and a
     * repeat that finds it false stops and hides the view.
     */
    private boolean hasNextPagAnimation;
    private PAGView pagView;
    /**
     * The single outstanding download; its callback is unhooked before the task is replaced and on
     * detach.
     */
    private DownloadTask downloadTask;

    /**
     * A null micWave clears the URL, which makes refreshRipple fall back to the ripple.
     */
    public void setMicWave(BaseProfileNoCompanionResponse.MicWave micWave) {
        if (micWave == null) {
            setMicWavePagUrl(null);
        } else {
            setMicWavePagUrl(micWave.micWavePag);
        }
    }

    public String getMicWavePagUrl() {
        return micWavePagUrl;
    }

    /**
     * The same URL, including two nulls, is a no-op. A changed URL stops and hides the current PAG
     * and clears its composition, and compositionSet false makes the next playPagFile load the new
     * file.
     */
    public void setMicWavePagUrl(String micWavePagUrl) {
        if (android.text.TextUtils.equals(this.micWavePagUrl, micWavePagUrl)) {
            return;
        }
        this.micWavePagUrl = micWavePagUrl;
        if (pagView != null) {
            pagView.stop();
            pagView.setAlpha(0f);
            pagView.setComposition(null);
            compositionSet = false;
        }
    }

    /**
     * After release, onAnimationRepeat returns early, so a looping PAG is no longer stopped or
     * hidden at a repeat.
     */
    private boolean released = false;

    public void release() {
        released = true;
        playMicWavePag();
    }

    /**
     * Ignored while detached. A request during playback does not restart anything; it only grants
     * one more loop through hasNextPagAnimation.
     */
    public void playMicWavePag() {
        if (!isAttachedToWindow()) {
            return;
        }
        if (pagView != null && pagView.isPlaying()) {
            hasNextPagAnimation = true;
            VLog.info("MicWavePag", "micWavePag continue");
            return;
        }

        // The PAG view is recreated when it no longer belongs to this layout. It is inserted at
        // index 0, so the later children, such as the portrait, draw over it; compositionSet is
        // cleared because the new view has no composition.
        if (pagView == null || pagView.getParent() != this) {
            pagView = new AnimationScaleFixPAGView(getContext());
            compositionSet = false;
            addView(pagView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }

        // The cache name depends only on the URL hash, so each URL is downloaded once and
        // afterwards loaded from disk.
        String fileName = HashUtil.hash(micWavePagUrl) + ".pag";
        File cacheFile = new File(StoragePaths.getMicWaveCacheDir(), fileName);
        String path = cacheFile.getAbsolutePath();
        if (cacheFile.exists()) {
            playPagFile(path);
        } else {
            // A live, uncancelled download of the same URL is left to finish and only logged; its
            // callback will play the file.
            if (downloadTask != null && android.text.TextUtils.equals(downloadTask.url, micWavePagUrl) && !downloadTask.call.isCanceled()) {
                if (ServiceManager.vchatLogCacheDataHelperService != null)
                    ServiceManager.vchatLogCacheDataHelperService.cacheErrorLog("TestRippleCirclePAG", "uid:" + uid + " " + path + " is downloading", VchatLocalErrorType.ERROR_API);
            } else {
                // Any other running call is cancelled and its callback unhooked, so a late success
                // for an older URL cannot play into this layout.
                if (downloadTask != null && downloadTask.call != null) {
                    downloadTask.call.cancel();
                }
                if (downloadTask != null && downloadTask.callback != null) {
                    downloadTask.callback.setLayout((RippleCircleFrameLayout) null);
                }

                if (downloadTask == null) {
                    downloadTask = new DownloadTask();
                }

                downloadTask.url = micWavePagUrl;
                downloadTask.callback = new PagDownloadCallback(this);
                downloadTask.call = DownloadManager.getInstance().downloadAsync(micWavePagUrl, StoragePaths.getMicWaveCacheDir().getAbsolutePath(), fileName, downloadTask.callback);
            }
        }

    }

    /**
     * The constructor is private, so only the outer class creates tasks; url is compared to decide
     * whether the running call serves the current request.
     */
    public static class DownloadTask {
        public Call call;
        private String url;
        private PagDownloadCallback callback;

        private DownloadTask() {
        }
    }

    /**
     * Reaches the layout only through a field that the layout clears, so a download that finishes
     * after detach or replacement does nothing.
     */
    public static class PagDownloadCallback implements DownloadManager.DownloadListener {

        private RippleCircleFrameLayout layout;

        public PagDownloadCallback(RippleCircleFrameLayout layout) {
            setLayout(layout);
        }

        public void setLayout(RippleCircleFrameLayout layout) {
            this.layout = layout;
        }

        @Override
        public void onSuccess(File file) {
            // the layout is detached from this callback once it is detached or a newer download starts
            if (layout != null) {
                layout.playPagFile(file.getAbsolutePath());
            }
        }

        @Override
        public void onError(Exception e) {
            // Cancels whichever call the layout holds now, then logs with the layout's uid, which
            // is empty once the callback has been unhooked.
            RippleCircleFrameLayout current = layout;
            if (current != null && current.downloadTask != null && current.downloadTask.call != null) {
                current.downloadTask.call.cancel();
            }
            if (ServiceManager.vchatLogCacheDataHelperService != null)
                ServiceManager.vchatLogCacheDataHelperService.cacheErrorLog("TestRippleCirclePAG", "uid:" + (layout == null ? "" : layout.uid) + " downloading exception:" + e.getMessage(), VchatLocalErrorType.ERROR_API);
        }

        @Override
        public void onStart() {

        }

        @Override
        public void onProgress(int progress) {

        }
    }

    /**
     * True once the current pagView has a composition for the current URL; it is reset when either
     * the view or the URL changes.
     */
    private boolean compositionSet = false;

    /**
     * Loads and sets the composition only once per URL and view. Every call then resets
     * hasNextPagAnimation, shows the view and starts playback; exceptions are logged and
     * swallowed.
     */
    private void playPagFile(String path) {
        try {
            if (!compositionSet) {
                PAGFile file = PAGFile.Load(path);
                if (file != null) {
                    int width = getMeasuredWidth();
                    int height = getMeasuredHeight();

                    // Fixed positive layout dimensions take precedence, so they apply even when
                    // the measured size is still 0.
                    ViewGroup.LayoutParams layoutParams = getLayoutParams();
                    if (layoutParams.width > 0 && layoutParams.height > 0) {
                        width = layoutParams.width;
                        height = layoutParams.height;
                    }
                    PAGComposition composition;
                    // Only a target no larger than the file in both dimensions is used. For
                    // example, a 300×300 file in a 150×150 layout gets a 150×150 composition with
                    // the file scaled by 0.5 on each axis; a larger or zero-sized target keeps the
                    // file's own size.
                    if (width != 0 && height != 0 && width <= file.width() && height <= file.height()) {
                        composition = PAGComposition.Make(width, height);
                        //居中适配
                        Matrix matrix = new Matrix();
                        matrix.setTranslate((width - file.width()) / 2.f, (height - file.height()) / 2.0f);
                        matrix.setScale(width * 1.0f / file.width(), height * 1.0f / file.height());
                        file.setMatrix(matrix);
                    } else {
                        //默认
                        composition = PAGComposition.Make(file.width(), file.height());
                    }
                    composition.addLayer(file);
                    pagView.setComposition(composition);
                    compositionSet = true;

                    // The listener decides at each repeat whether playback continues; removing it
                    // before adding it keeps it registered only once.
                    pagView.setRepeatCount(-1);
                    pagView.removeListener(pagListener);
                    pagView.addListener(pagListener);
                } else {
                    if (ServiceManager.vchatLogCacheDataHelperService != null)
                        ServiceManager.vchatLogCacheDataHelperService.cacheErrorLog("TestRippleCirclePAG", "uid:" + uid + " PAG Load null", VchatLocalErrorType.ERROR_API);
                }
            }
            hasNextPagAnimation = false;
            VLog.info("MicWavePag", "micWavePag play");
            pagView.setAlpha(1f);
            pagView.play();
        } catch (Exception e) {
            if (ServiceManager.vchatLogCacheDataHelperService != null)
                ServiceManager.vchatLogCacheDataHelperService.cacheErrorLog("TestRippleCirclePAG", "uid:" + uid + " play PAG exception:" + e.getMessage(), VchatLocalErrorType.ERROR_API);
            e.printStackTrace();
        }
    }

    private PAGView.PAGViewListener pagListener = new PAGView.PAGViewListener() {
        @Override
        public void onAnimationStart(PAGView pagView) {
            VLog.info("MicWavePag", "micWavePag font onAnimationStart");
        }

        @Override
        public void onAnimationEnd(PAGView pagView) {
            VLog.info("MicWavePag", "micWavePag font onAnimationEnd");
        }

        @Override
        public void onAnimationCancel(PAGView pagView) {
            VLog.info("MicWavePag", "micWavePag font onAnimationCancel");
        }

        // Each repeat either consumes the pending-request flag and loops again, or stops and hides
        // the view. Because the flag is a boolean, two requests during one loop still grant only
        // one extra loop.
        @Override
        public void onAnimationRepeat(PAGView pagView) {
            VLog.info("MicWavePag", "micWavePag font onAnimationRepeat mHasNextPagAnimation=" + hasNextPagAnimation);
            if (released) {
                return;
            }
            if (!hasNextPagAnimation) {
                VLog.info("MicWavePag", "micWavePag font stop");
                RippleCircleFrameLayout.this.pagView.stop();
                RippleCircleFrameLayout.this.pagView.setAlpha(0f);
            } else {
                hasNextPagAnimation = false;
            }
        }

        @Override
        public void onAnimationUpdate(PAGView pagView) {
        }
    };

    /**
     * Runs one 0-to-1 ripple. It is ignored while detached or while the animator is running, and
     * deferred through restartPending while the trailing ring still has queued values.
     */
    public void startRipple() {
        if (!isAttachedToWindow())
            return;
        rippleHidden = false;
        if (animator == null) {
            initAnimator();
        }

        if (animator.isRunning()) {
            return;
        }
        if (!progressQueue.isEmpty()) {
            restartPending = true;
            ViewCompat.postInvalidateOnAnimation(this);
            return;
        }
        pendingRipple = false;
        animator.cancel();
        animator.setRepeatCount(0);
        animator.start();
    }

    /**
     * Unlike startRipple, this restarts at once, even mid-ripple or while detached, with repeat
     * count -1 (ValueAnimator.INFINITE). It loops until stopRipple sets the repeat count to 0 and
     * cancels.
     */
    public void startRippleLoop() {
        rippleHidden = false;
        if (animator == null) {
            initAnimator();
        }
        pendingRipple = false;
        animator.cancel();
        animator.setRepeatCount(-1);
        animator.start();
    }

    private ValueAnimator.AnimatorUpdateListener updateListener = this::onRippleUpdate;

    /**
     * Each frame's value is queued for the trailing ring; the 100-entry cap bounds the queue when
     * draws fall behind or ripple drawing is disabled.
     */
    private void onRippleUpdate(ValueAnimator animation) {
        progress = (float) animation.getAnimatedValue();
        if (progressQueue.size() < 100) {
            progressQueue.addLast(progress);
        }
        ViewCompat.postInvalidateOnAnimation(this);
    }

    /**
     * 初始化动画
     */
    private void initAnimator() {
        // The guard stops the listeners from being added twice; releaseAnimator nulls the field,
        // so the next start builds a fresh animator.
        if (animator == null) {
            animator = ValueAnimator.ofFloat(0f, 1f);
            //设置动画时间
            animator.setDuration(1000);
            animator.setInterpolator(new LinearInterpolator());

            animator.addUpdateListener(updateListener);
            animator.addListener(animatorListener);
        }
    }

    private Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // With progress back at 0, currentRadius equals baseRadius and the live ring is no
            // longer drawn, after either a normal end or a cancel.
            progress = 0f;
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };

    /**
     * Member whose link progress events drive this view; set to "" by reset.
     */
    private String uid;

    /**
     * A single instance, so a pending refresh can be removed before reposting and in reset.
     */
    private Runnable refreshRunnable = this::refreshRipple;

    /**
     * A null uid resets everything; a new uid registers the room listener only if the layout is
     * attached, otherwise onAttachedToWindow does it.
     */
    public void setUid(String uid) {
        if (uid == null) {
            reset();
        } else if (!uid.equals(this.uid)) {
            this.uid = uid;
            if (isAttachedToWindow()) {
                registerRoomListener();
            }
        }
    }

    /**
     * Clears the uid, the listener, the animator with its queue, and any posted refresh, so no
     * ripple or refresh survives a reset.
     */
    public void reset() {
        uid = "";
        unregisterRoomListener();
        releaseAnimator();
        DeviceInfo.INSTANCE.getHandler().removeCallbacks(refreshRunnable);
    }

    private void refreshRipple() {
        if (TextUtils.isEmpty(micWavePagUrl)) {
            startRipple();
        } else {
            playMicWavePag();
        }
    }

    /**
     * Without a uid nothing is registered; if the link service is absent, registration is silently
     * skipped.
     */
    private void registerRoomListener() {
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        RoomLinkControlService roomLinkControlService = com.talvetra.vchat.roomlink.router.ServiceManager.roomLinkControlService;
        if (roomLinkControlService != null) {
            roomLinkControlService.addLinkCallback(roomLinkListener);
        }
    }

    private RoomLinkListener roomLinkListener = new RoomLinkListener() {
        @Override
        public void onProgress(String uid, float progress) {
            if (TextUtils.isEmpty(RippleCircleFrameLayout.this.uid)) {
                return;
            }

            // Only events for this uid count. A member whose mic is off or muted triggers nothing,
            // while a member not found by RoomMemberManager still triggers a refresh.
            if (RippleCircleFrameLayout.this.uid.equals(uid)) {
                RoomMemberInfo roomMemberInfo = RoomMemberManager.getInstance().getMemberByUid(RippleCircleFrameLayout.this.uid);
                if (roomMemberInfo != null && roomMemberInfo.mic != null && (!roomMemberInfo.mic.isMicOn() || roomMemberInfo.mic.isMute())) {
                    return;
                }
                // Removing before posting merges a burst of progress events into one pending
                // refresh on the handler.
                DeviceInfo.INSTANCE.getHandler().removeCallbacks(refreshRunnable);
                DeviceInfo.INSTANCE.getHandler().post(refreshRunnable);
            }
        }
    };

    private void unregisterRoomListener() {
        RoomLinkControlService roomLinkControlService = com.talvetra.vchat.roomlink.router.ServiceManager.roomLinkControlService;
        if (roomLinkControlService != null) {
            roomLinkControlService.removeLinkCallback(roomLinkListener);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        registerRoomListener();
    }

    /**
     * Stops everything started while attached: the listener, the animator, queued ring values and
     * any download, whose callback is unhooked so a late result is ignored.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        unregisterRoomListener();
        releaseAnimator();
        if (progressQueue != null) {
            progressQueue.clear();
        }
        if (downloadTask != null) {
            if (downloadTask.call != null) {
                downloadTask.call.cancel();
            }
            if (downloadTask.callback != null) {
                downloadTask.callback.setLayout((RippleCircleFrameLayout) null);
            }
            downloadTask = null;
        }
    }

    /** 销毁动画 */
    private void releaseAnimator() {
        if (animator != null) {
            animator.cancel();
            animator.removeAllUpdateListeners();
            animator.removeAllListeners();
            animator = null;
            progressQueue.clear();
        }
    }
}
