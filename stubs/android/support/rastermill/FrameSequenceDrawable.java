// Stand-in for AOSP's FrameSequenceDrawable (frameworks/ex/framesequence, not a Maven artifact):
// a drawable that draws its current frame bitmap with its own paint. No frame decoding here.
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

    public FrameSequenceDrawable(Bitmap frame) {
        this.frame = frame;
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
