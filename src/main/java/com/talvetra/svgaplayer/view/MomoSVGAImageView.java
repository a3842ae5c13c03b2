package com.talvetra.svgaplayer.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.talvetra.svgaplayer.SVGAAnimListenerAdapter;
import com.talvetra.svgaplayer.SVGACanvasDrawer;
import com.talvetra.svgaplayer.SVGADrawable;
import com.talvetra.svgaplayer.SVGADynamicEntity;
import com.talvetra.svgaplayer.SVGAParser;
import com.talvetra.svgaplayer.SVGAVideoEntity;
import com.talvetra.svgaplayer.SVGAVideoSpriteEntity;
import com.talvetra.svgaplayer.SVGAVideoSpriteFrameEntity;
import com.talvetra.svgaplayer.adapter.SVGAImgLoadAdapter;
import com.talvetra.svgaplayer.adapter.SVGAResLoadAdapter;
import com.talvetra.svgaplayer.adapter.SVGAThreadAdapter;
import com.talvetra.svgaplayer.adaptercallback.SVGAImgLoadCallBack;
import com.talvetra.svgaplayer.adaptercallback.SVGAResLoadCallBack;
import com.talvetra.svgaplayer.bean.BaseInsertBean;
import com.talvetra.svgaplayer.bean.InsertImgBean;
import com.talvetra.svgaplayer.bean.InsertTextBean;
import com.talvetra.svgaplayer.listener.SVGAClickAreaListener;
import com.talvetra.svgaplayer.setting.SVGAAdapterContainer;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The app's SVGA view: loads an animation by url (through the app's resource loader), local path
 * or asset name, plays it for a number of loops (0 or less: forever) and reports to its
 * {@link SVGAAnimListenerAdapter}. Images and texts can be put into named slots
 * ({@link #insertBean}) and slots made clickable ({@link #insertClickArea}).
 */
public class MomoSVGAImageView extends ImageView implements SVGAParser.ParseCompletion {
    private String mResourceUrl;
    private int loops = 1;
    private boolean autoPlay = true;
    private boolean mStopPlay;
    private boolean clearsAfterStop = true;
    private boolean animating;
    private SVGAAnimListenerAdapter callback;
    private ValueAnimator animator;
    /**
     * Incremented by every load and by stopAnimCompletely. Results carrying an older serial are
     * dropped.
     */
    private int loadSerial;
    private final SVGADynamicEntity dynamicEntity = new SVGADynamicEntity();
    private final Map<String, SVGAClickAreaListener> clickAreas = new LinkedHashMap<>();

    public MomoSVGAImageView(Context context) {
        super(context);
    }

    public MomoSVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MomoSVGAImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MomoSVGAImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public String getMResourceUrl() {
        return mResourceUrl;
    }

    public int getLoops() {
        return loops;
    }

    public void setLoops(int loops) {
        this.loops = loops;
    }

    public boolean getAutoPlay() {
        return autoPlay;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    /** True once the animation was stopped for good; a re-attached view does not load it again. */
    public boolean getMStopPlay() {
        return mStopPlay;
    }

    public void setClearsAfterStop(boolean clearsAfterStop) {
        this.clearsAfterStop = clearsAfterStop;
    }

    public void setCallback(SVGAAnimListenerAdapter callback) {
        this.callback = callback;
    }

    public boolean isAnimating() {
        return animating;
    }

    public void startSVGAAnim(String url, int loops) {
        loadSVGAAnimWithListener(url, loops, callback, true);
    }

    public void startSVGAAnim(String url, int loops, SVGAAnimListenerAdapter listener, boolean autoPlay) {
        loadSVGAAnimWithListener(url, loops, listener, autoPlay);
    }

    public void startSVGAAnimWithListener(String url, int loops, SVGAAnimListenerAdapter listener) {
        loadSVGAAnimWithListener(url, loops, listener, true);
    }

    /** Loads the animation from an asset of this name, whatever the name looks like. */
    public void loadFromAssets(String name, int loops, SVGAAnimListenerAdapter listener, boolean autoPlay) {
        prepare(name, loops, listener, autoPlay);
        if (TextUtils.isEmpty(name)) {
            onError("empty asset name");
            return;
        }
        // The view is the tag, so stopAnimCompletely can cancel this parse.
        new SVGAParser(getContext()).decodeFromAssets(name, serialCallback(), this);
    }

    /**
     * Loads and (when autoPlay) plays: an http(s) url goes through the app's resource loader, a path
     * (or file: url) is read from disk, anything else is an asset name.
     */
    public void loadSVGAAnimWithListener(String url, int loops, SVGAAnimListenerAdapter listener, boolean autoPlay) {
        prepare(url, loops, listener, autoPlay);
        if (TextUtils.isEmpty(url)) {
            onError("empty url");
            return;
        }
        final SVGAParser.ParseCompletion completion = serialCallback();
        final SVGAParser parser = new SVGAParser(getContext());
        if (url.startsWith("http://") || url.startsWith("https://")) {
            SVGAResLoadAdapter loader = SVGAAdapterContainer.mSVGAResLoadAdapter;
            if (loader == null) {
                onError("no resource loader for " + url);
                return;
            }
            loader.loadSVGARes(false, url, new SVGAResLoadCallBack() {
                @Override
                public void onResLoadSuccess(String path) {
                    // parseFile only queues the work, so this may run on the loader's thread.
                    parser.parseFile(path, completion, MomoSVGAImageView.this);
                }

                @Override
                public void onResLoadFail() {
                    // Posted so a load failure reaches the listener on the view's thread, like
                    // parse results.
                    post(() -> completion.onError("could not load " + url));
                }
            });
        } else if (url.startsWith("/")) {
            parser.parseFile(url, completion, this);
        } else if (url.startsWith("file://")) {
            parser.parseFile(url.substring("file://".length()), completion, this);
        } else {
            parser.decodeFromAssets(url, completion, this);
        }
    }

    private void prepare(String url, int loops, SVGAAnimListenerAdapter listener, boolean autoPlay) {
        // Cancels any running play and bumps the serial before the new load starts, so a late
        // result of the earlier load is ignored.
        stopAnimator();
        this.mResourceUrl = url;
        this.loops = loops;
        this.callback = listener;
        this.autoPlay = autoPlay;
        this.mStopPlay = false;
        loadSerial++;
    }

    /** Hands results on to this view's own completion only while no newer load was started. */
    private SVGAParser.ParseCompletion serialCallback() {
        final int serial = loadSerial;
        return new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity videoItem) {
                if (serial == loadSerial && !mStopPlay) {
                    MomoSVGAImageView.this.onComplete(videoItem);
                }
            }

            @Override
            public void onError(String errorMsg) {
                if (serial == loadSerial) {
                    MomoSVGAImageView.this.onError(errorMsg);
                }
            }
        };
    }

    @Override
    public void onComplete(SVGAVideoEntity videoItem) {
        // Each load builds a new drawable but shares dynamicEntity. Inserted images and texts
        // therefore carry over to the next animation until clearInsertData.
        SVGADrawable drawable = new SVGADrawable(videoItem, dynamicEntity);
        drawable.setScaleType(getScaleType());
        drawable.setCleared(false);
        setImageDrawable(drawable);
        if (callback != null) {
            callback.onLoadSuccess(videoItem);
        }
        if (autoPlay) {
            startAnimation();
        } else {
            // Without autoPlay the first frame is shown still.
            stepToFrame(0, false);
        }
    }

    @Override
    public void onError(String errorMsg) {
        if (callback != null) {
            callback.loadResError(errorMsg == null ? "" : errorMsg);
        }
    }

    /** Plays the loaded animation from its first frame. */
    public void startAnimation() {
        playFrom(0);
    }

    private void playFrom(int startFrame) {
        SVGADrawable drawable = svgaDrawable();
        if (drawable == null) {
            return;
        }
        stopAnimator();
        final SVGAVideoEntity video = drawable.getVideoItem();
        // Frames and fps are at least 1, so a file with 0 of either still gets a valid range and
        // never divides by zero.
        final int frames = Math.max(video.getFrames(), 1);
        final int fps = Math.max(video.getFps(), 1);
        int from = Math.max(0, Math.min(startFrame, frames - 1));
        drawable.setScaleType(getScaleType());
        drawable.setCleared(false);
        ValueAnimator anim = ValueAnimator.ofInt(from, frames - 1);
        anim.setInterpolator(new LinearInterpolator());
        // Covers only the frames from `from` to the end: 60 frames at 20 fps last 3000 ms from
        // frame 0 and 1500 ms from frame 30. Each repeat replays that same tail.
        anim.setDuration(Math.max(1L, (frames - from) * 1000L / fps));
        // loops 3 gives repeatCount 2, so three plays in all. loops 0 or less plays forever.
        anim.setRepeatCount(loops <= 0 ? ValueAnimator.INFINITE : loops - 1);
        anim.addUpdateListener(animation -> {
            int frame = (Integer) animation.getAnimatedValue();
            drawable.setCurrentFrame(frame);
            if (callback != null) {
                callback.onStep(frame, (frame + 1) / (double) frames);
            }
        });
        anim.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
                if (callback != null) {
                    callback.onStart();
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                if (callback != null) {
                    callback.onRepeat();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // cancel() also calls onAnimationEnd. This flag keeps a cancelled run from
                // clearing the picture or reporting onFinished.
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
                if (cancelled) {
                    return;
                }
                if (clearsAfterStop) {
                    drawable.setCleared(true);
                }
                if (callback != null) {
                    callback.onFinished();
                }
            }
        });
        animator = anim;
        anim.start();
    }

    /** Stops at the frame shown and tells the listener it paused. */
    public void pauseAnimation() {
        // The drawable keeps its current frame, and stepToFrame(frame, true) plays on from it.
        stopAnimator();
        if (callback != null) {
            callback.onPause();
        }
    }

    public void stopAnimation() {
        stopAnimation(clearsAfterStop);
    }

    public void stopAnimation(boolean clear) {
        stopAnimator();
        SVGADrawable drawable = svgaDrawable();
        if (drawable != null) {
            drawable.setCleared(clear);
        }
    }

    /** Stops for good: pending loads are dropped, the picture cleared, and no re-attach restarts it. */
    public void stopAnimCompletely() {
        // Only a new load clears mStopPlay. Bumping the serial drops both the result and the error
        // of the load in flight.
        mStopPlay = true;
        loadSerial++;
        SVGAThreadAdapter threads = SVGAAdapterContainer.mSVGAThreadAdapter;
        if (threads != null) {
            threads.cancelTaskByTag(this);
        }
        stopAnimation(true);
    }

    /** Shows this frame, and plays on from it when andPlay. */
    public void stepToFrame(int frame, boolean andPlay) {
        SVGADrawable drawable = svgaDrawable();
        if (drawable == null) {
            return;
        }
        stopAnimator();
        int frames = Math.max(drawable.getVideoItem().getFrames(), 1);
        // Clamped into range: -5 gives 0, and 100 in a 60-frame file gives 59.
        int target = Math.max(0, Math.min(frame, frames - 1));
        drawable.setCleared(false);
        drawable.setCurrentFrame(target);
        if (andPlay) {
            playFrom(target);
        }
    }

    /** Puts an image (loaded through the app's image loader) or a text into the slot of the bean's key. */
    public void insertBean(BaseInsertBean bean) {
        if (bean == null || TextUtils.isEmpty(bean.getKey())) {
            return;
        }
        final String key = bean.getKey();
        if (bean instanceof InsertTextBean) {
            InsertTextBean textBean = (InsertTextBean) bean;
            String text = textBean.getText() == null ? "" : textBean.getText();
            if (textBean.getMaxLength() > 0 && text.length() > textBean.getMaxLength()) {
                text = text.substring(0, textBean.getMaxLength()) + "...";
            }
            TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            paint.setTextSize(textBean.getTextSize());
            paint.setColor(textBean.getTextColor());
            if (textBean.isBold()) {
                paint.setTypeface(Typeface.DEFAULT_BOLD);
            }
            // Replaces any earlier text of this key. Images are kept in a separate map, so one key
            // can hold both.
            dynamicEntity.setDynamicText(text, paint, textBean.getAlignType(), key);
            invalidate();
        } else if (bean instanceof InsertImgBean) {
            final InsertImgBean imgBean = (InsertImgBean) bean;
            SVGAImgLoadAdapter loader = SVGAAdapterContainer.mSVGAImgLoadAdapter;
            if (loader == null || TextUtils.isEmpty(imgBean.getUrl())) {
                return;
            }
            loader.loadSVGAImg(imgBean.getUrl(), new SVGAImgLoadCallBack() {
                @Override
                public void onImgLoadSuccess(Bitmap bitmap) {
                    // The round cut runs on the loader's callback thread. Only the map write and
                    // the redraw are posted to the view's thread.
                    Bitmap image = imgBean.isCircle() ? circle(bitmap) : bitmap;
                    post(() -> {
                        dynamicEntity.setDynamicImage(image, key);
                        invalidate();
                    });
                }

                @Override
                public void onImgLoadFail() {
                }
            });
        }
    }

    /** Drops the inserted images and texts and the click areas. */
    public void clearInsertData() {
        dynamicEntity.clearDynamicObjects();
        clickAreas.clear();
        invalidate();
    }

    /** Calls the listener with the key when the user taps the slot of this key. */
    public void insertClickArea(String key, SVGAClickAreaListener listener) {
        if (TextUtils.isEmpty(key) || listener == null) {
            return;
        }
        // A later listener for the same key replaces the earlier one.
        clickAreas.put(key, listener);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN is checked. A hit returns true, and a miss falls through to ImageView's
        // own handling.
        if (!clickAreas.isEmpty() && event.getAction() == MotionEvent.ACTION_DOWN) {
            String key = hitKey(event.getX(), event.getY());
            if (key != null) {
                SVGAClickAreaListener listener = clickAreas.get(key);
                if (listener != null) {
                    listener.onClick(key);
                    return true;
                }
            }
        }
        return super.onTouchEvent(event);
    }

    private String hitKey(float x, float y) {
        SVGADrawable drawable = svgaDrawable();
        if (drawable == null || drawable.getCleared()) {
            return null;
        }
        SVGAVideoEntity video = drawable.getVideoItem();
        Matrix scale = SVGACanvasDrawer.videoMatrix(video, getWidth(), getHeight(), getScaleType());
        if (scale == null) {
            return null;
        }
        // Sprites are tried in file order, and the first one containing the point wins.
        for (SVGAVideoSpriteEntity sprite : video.getSprites()) {
            String key = sprite.getImageKey();
            if (key == null || !clickAreas.containsKey(key)) {
                continue;
            }
            int index = drawable.getCurrentFrame();
            if (index >= sprite.getFrames().size()) {
                continue;
            }
            SVGAVideoSpriteFrameEntity frame = sprite.getFrames().get(index);
            // A sprite that is invisible in this frame cannot be tapped.
            if (frame.getAlpha() <= 0) {
                continue;
            }
            Matrix matrix = new Matrix(scale);
            // preConcat applies the frame's own transform to the point first, then the view
            // mapping.
            matrix.preConcat(frame.getTransform());
            RectF rect = new RectF(0, 0, frame.getLayout().width(), frame.getLayout().height());
            // The box starts at (0, 0), so the layout's x and y are not used. mapRect yields the
            // bounding box, so a rotated sprite is hit anywhere in that box.
            matrix.mapRect(rect);
            if (rect.contains(x, y)) {
                return key;
            }
        }
        return null;
    }

    private static Bitmap circle(Bitmap source) {
        // A 200 by 100 bitmap gives size 100 and a shift of -50 on x, so the centred square is
        // drawn.
        int size = Math.min(source.getWidth(), source.getHeight());
        if (size <= 0) {
            return source;
        }
        Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix shift = new Matrix();
        shift.setTranslate(-(source.getWidth() - size) / 2f, -(source.getHeight() - size) / 2f);
        shader.setLocalMatrix(shift);
        paint.setShader(shader);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return out;
    }

    private SVGADrawable svgaDrawable() {
        Drawable drawable = getDrawable();
        return drawable instanceof SVGADrawable ? (SVGADrawable) drawable : null;
    }

    private void stopAnimator() {
        ValueAnimator anim = animator;
        animator = null;
        if (anim != null) {
            // Frame updates are removed before cancel so no late step is drawn. The other
            // listeners are removed only after cancel, so its cancel and end callbacks still run.
            anim.removeAllUpdateListeners();
            anim.cancel();
            anim.removeAllListeners();
        }
        animating = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only the animator stops here. The drawable, the inserted data and any load in flight are
        // kept.
        stopAnimator();
    }
}
