// Stand-in for AOSP's FrameSequenceDrawable (frameworks/ex/framesequence, not a Maven artifact):
// a drawable that draws its current frame bitmap with its own paint; a sequence played once ends
// after its frame is drawn.
package android.support.rastermill;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FrameSequenceDrawable extends Drawable {
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Bitmap frame;
    private final List<Drawable.Callback> callbacks = new CopyOnWriteArrayList<>();

    /** Plays the sequence once, then reports that it finished. */
    public static final int LOOP_ONCE = 1;

    public interface OnFinishedListener {
        void onFinished(FrameSequenceDrawable drawable);
    }

    private int loopBehavior;
    private OnFinishedListener onFinishedListener;
    private boolean finished;

    public FrameSequenceDrawable(Bitmap frame) {
        this.frame = frame;
    }

    /**
     * A null sequence fails here with a NullPointerException; the AOSP class throws an
     * IllegalArgumentException for it.
     */
    public FrameSequenceDrawable(FrameSequence sequence) {
        this(sequence.getFirstFrame());
    }

    public void setLoopBehavior(int loopBehavior) {
        this.loopBehavior = loopBehavior;
    }

    public void setOnFinishedListener(OnFinishedListener listener) {
        this.onFinishedListener = listener;
    }

    /** Registers one more view to be invalidated with this drawable (besides its own callback). */
    public void addCallback(Drawable.Callback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void removeCallback(Drawable.Callback callback) {
        callbacks.remove(callback);
    }

    @Override
    public void invalidateSelf() {
        super.invalidateSelf();
        for (Drawable.Callback callback : callbacks) {
            callback.invalidateDrawable(this);
        }
    }

    public Paint getPaint() {
        return paint;
    }

    @Override
    public void draw(Canvas canvas) {
        if (frame != null) {
            canvas.drawBitmap(frame, null, getBounds(), paint);
        }
        // The one frame has been shown: a sequence played once ends here.
        if (loopBehavior == LOOP_ONCE && !finished && onFinishedListener != null) {
            finished = true;
            scheduleSelf(() -> onFinishedListener.onFinished(this), android.os.SystemClock.uptimeMillis());
        }
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
