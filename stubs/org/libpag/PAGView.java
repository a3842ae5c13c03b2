package org.libpag;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.TextureView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for libpag's PAGView (Tencent's PAG renderer is not served by any registry). It draws
 * nothing: it keeps the composition, repeat count, scale mode and progress it is given, and
 * {@link #play()} runs the listener callbacks on the main thread as a playback of the
 * composition's length would. A composition of length 0 (the stand-in decodes none) plays each
 * round at once; a repeat count of 0 or less repeats until {@link #stop()}.
 */
public class PAGView extends TextureView {
    public static final int ScaleModeNone = 0;
    public static final int ScaleModeStretch = 1;
    public static final int ScaleModeLetterBox = 2;
    public static final int ScaleModeZoom = 3;

    public interface PAGViewListener {
        default void onAnimationStart(PAGView view) {
        }

        default void onAnimationEnd(PAGView view) {
        }

        default void onAnimationCancel(PAGView view) {
        }

        default void onAnimationRepeat(PAGView view) {
        }

        default void onAnimationUpdate(PAGView view) {
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<PAGViewListener> listeners = new ArrayList<>();
    private final Runnable endRunnable = this::finishPlaying;
    private PAGComposition composition;
    private String path;
    private int repeatCount = 1;
    private int scaleMode = ScaleModeLetterBox;
    private double progress;
    private boolean playing;

    public PAGView(Context context) {
        super(context);
    }

    public PAGView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addListener(PAGViewListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(PAGViewListener listener) {
        listeners.remove(listener);
    }

    public PAGComposition getComposition() {
        return composition;
    }

    public void setComposition(PAGComposition newComposition) {
        composition = newComposition;
        path = newComposition instanceof PAGFile ? ((PAGFile) newComposition).path() : null;
        progress = 0;
    }

    public String getPath() {
        return path;
    }

    /** Loads a file path or an "assets://" name; an unreadable one leaves no composition. */
    public void setPath(String newPath) {
        PAGFile file = null;
        if (newPath != null && newPath.startsWith("assets://")) {
            file = PAGFile.Load(getContext().getAssets(), newPath.substring("assets://".length()));
        } else if (newPath != null) {
            file = PAGFile.Load(newPath);
        }
        setComposition(file);
        path = newPath;
    }

    public int repeatCount() {
        return repeatCount;
    }

    public int getRepeatCount() {
        return repeatCount;
    }

    public void setRepeatCount(int count) {
        repeatCount = count;
    }

    public int scaleMode() {
        return scaleMode;
    }

    public void setScaleMode(int mode) {
        scaleMode = mode;
    }

    public double getProgress() {
        return progress;
    }

    public void setProgress(double value) {
        progress = Math.max(0, Math.min(1, value));
        notifyUpdate();
    }

    public boolean isPlaying() {
        return playing;
    }

    public void play() {
        if (composition == null || playing) {
            return;
        }
        playing = true;
        for (PAGViewListener listener : new ArrayList<>(listeners)) {
            listener.onAnimationStart(this);
        }
        if (repeatCount > 0) {
            // Progress stays put until the end; libpag advances it and fires updates each frame.
            long roundMs = composition.duration() / 1000;
            handler.postDelayed(endRunnable, roundMs * repeatCount);
        }
    }

    public void stop() {
        if (!playing) {
            return;
        }
        playing = false;
        handler.removeCallbacks(endRunnable);
        for (PAGViewListener listener : new ArrayList<>(listeners)) {
            listener.onAnimationCancel(this);
        }
    }

    /** Brings the view to the current progress; true when there is a composition to show. */
    public boolean flush() {
        notifyUpdate();
        return composition != null;
    }

    /** The layers drawn at the point; the stand-in draws none, so the answer is empty. */
    public PAGLayer[] getLayersUnderPoint(float x, float y) {
        return new PAGLayer[0];
    }

    private void finishPlaying() {
        if (!playing) {
            return;
        }
        playing = false;
        progress = 1;
        // Repeats fire together at the end here; libpag fires each as its round ends.
        for (int i = 1; i < repeatCount; i++) {
            for (PAGViewListener listener : new ArrayList<>(listeners)) {
                listener.onAnimationRepeat(this);
            }
        }
        notifyUpdate();
        for (PAGViewListener listener : new ArrayList<>(listeners)) {
            listener.onAnimationEnd(this);
        }
    }

    private void notifyUpdate() {
        for (PAGViewListener listener : new ArrayList<>(listeners)) {
            listener.onAnimationUpdate(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(endRunnable);
        playing = false;
        super.onDetachedFromWindow();
    }
}
