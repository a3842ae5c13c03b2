/*
 * The bitmap is decoded downsampled and drawn into imageRect(), which scales it to cover frame()
 * and clamps the drag offsets. Touches go through a GestureDetector: scrolls move the offsets and
 * a double tap toggles zoom. onDraw paints the image, darkens everything outside the frame and
 * outlines it. getCroppedInfo maps the frame back to bitmap pixels through the scale that
 * imageRect() last wrote.
 */
package com.talvetra.logic.selectimage.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * The crop screen's view: shows the image fitted to the view with a crop frame of the requested aspect ratio in the
 * middle (round when round mode is on); the image is dragged under the frame and a double tap (when enabled) zooms it
 * in or back. {@link #getCroppedInfo()} gives the frame's rectangle in the image and the cropped bitmap, scaled to
 * the crop size.
 */
public class ImageCropView extends View {
    /**
     * Filtering smooths the bitmap when it is drawn scaled.
     */
    private final Paint imagePaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint maskPaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector gestures;
    private Bitmap bitmap;
    private int cropWidth = 640;
    private int cropHeight = 640;
    private boolean roundCrop = true;
    private boolean doubleTapEnabled;
    /**
     * Bitmap-to-view factor, rewritten by every imageRect() call.
     */
    private float scale = 1f;
    /**
     * Either 1 or 2; reset to 1 for each new image.
     */
    private float zoom = 1f;
    /**
     * Offset of the image centre from the view centre in view pixels; imageRect() clamps it and
     * writes it back, so dragging past an edge does not build up.
     */
    private float offsetX;
    private float offsetY;

    public ImageCropView(Context context) {
        this(context, null);
    }

    public ImageCropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Semi-transparent black for the area outside the frame.
        maskPaint.setColor(0x99000000);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        // A 2 dp stroke.
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true makes onTouchEvent accept ACTION_DOWN, so the view receives the
                // rest of the gesture.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // Scroll distances are the previous position minus the current one, so subtracting
                // moves the image with the finger.
                offsetX -= dx;
                offsetY -= dy;
                invalidate();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (!doubleTapEnabled) {
                    // false lets the tap fall through to super.onTouchEvent.
                    return false;
                }
                // Any zoom above 1 goes back to 1, otherwise to 2; the offsets are clamped again
                // on the next draw.
                zoom = zoom > 1f ? 1f : 2f;
                invalidate();
                return true;
            }
        });
    }

    public void setImageFilePath(String path) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // This bounds-only pass reads the size without allocating pixels.
        BitmapFactory.decodeFile(path, bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // Halves until half the sampled size drops below 2048. Example: 5000×3000 gives 2500 ≥
        // 2048, so the sample becomes 2; at sample 2, the next check gives 1250, so it stops and
        // decodes at 2500×1500. An unreadable file leaves bounds at 0, and decodeFile returns
        // null.
        while (bounds.outWidth / (options.inSampleSize * 2) >= 2048 || bounds.outHeight / (options.inSampleSize * 2) >= 2048) {
            options.inSampleSize *= 2;
        }
        bitmap = BitmapFactory.decodeFile(path, options);
        // A new image starts centred and unzoomed.
        offsetX = 0;
        offsetY = 0;
        zoom = 1f;
        invalidate();
    }

    /**
     * The frame uses only the ratio; the sizes themselves become the output bitmap's size.
     */
    public void setCropSize(int width, int height) {
        cropWidth = width;
        cropHeight = height;
        invalidate();
    }

    public void setRoundCropMode(boolean round) {
        roundCrop = round;
        invalidate();
    }

    public void setDoubleTapEnabled(boolean enabled) {
        // No redraw is needed; it applies from the next double tap.
        doubleTapEnabled = enabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector handles every event; super runs only when the detector declines one.
        return gestures.onTouchEvent(event) || super.onTouchEvent(event);
    }

    /** The crop frame in view coordinates: the largest rectangle of the crop's aspect ratio in 80% of the view. */
    private RectF frame() {
        // Example: view 1000×2000, crop 640×640: the area is 800×1600 and the ratio is 1, so h
        // becomes 800 and the frame spans (100, 600) to (900, 1400).
        float w = getWidth() * 0.8f;
        float h = getHeight() * 0.8f;
        float ratio = cropWidth / (float) cropHeight;
        if (w / h > ratio) {
            w = h * ratio;
        } else {
            h = w / ratio;
        }
        float left = (getWidth() - w) / 2f;
        float top = (getHeight() - h) / 2f;
        return new RectF(left, top, left + w, top + h);
    }

    /** Where the image lies in the view: it covers the frame at least, centred, then zoomed and dragged. */
    private RectF imageRect() {
        RectF frame = frame();
        // The larger factor fills the frame's tighter side, so the image covers the frame at zoom
        // 1. Example: 2000×1000 bitmap, 800×800 frame: max(0.4, 0.8) = 0.8, giving a 1600×800
        // image.
        scale = Math.max(frame.width() / bitmap.getWidth(), frame.height() / bitmap.getHeight()) * zoom;
        float w = bitmap.getWidth() * scale;
        float h = bitmap.getHeight() * scale;
        // the image always covers the frame: the drag is bounded by it
        offsetX = Math.max(frame.right - w / 2f - getWidth() / 2f, Math.min(frame.left + w / 2f - getWidth() / 2f, offsetX));
        offsetY = Math.max(frame.bottom - h / 2f - getHeight() / 2f, Math.min(frame.top + h / 2f - getHeight() / 2f, offsetY));
        float left = (getWidth() - w) / 2f + offsetX;
        float top = (getHeight() - h) / 2f + offsetY;
        return new RectF(left, top, left + w, top + h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Skips drawing until there is an image and a size; imageRect() needs the bitmap.
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        canvas.drawBitmap(bitmap, null, imageRect(), imagePaint);
        RectF frame = frame();
        Path outside = new Path();
        // With even-odd fill, the frame shape added inside the full-view rectangle becomes a hole,
        // so only the outside is darkened.
        outside.setFillType(Path.FillType.EVEN_ODD);
        outside.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        if (roundCrop) {
            outside.addOval(frame, Path.Direction.CW);
            canvas.drawPath(outside, maskPaint);
            canvas.drawOval(frame, framePaint);
        } else {
            outside.addRect(frame, Path.Direction.CW);
            canvas.drawPath(outside, maskPaint);
            canvas.drawRect(frame, framePaint);
        }
    }

    /** The frame's rectangle in the image's pixels and the bitmap cut from it, scaled to the crop size; null with no image. */
    public Pair<Rect, Bitmap> getCroppedInfo() {
        if (bitmap == null) {
            return null;
        }
        // Before layout the view has no size, so it is laid out at the crop size to give frame()
        // and imageRect() dimensions to work with.
        int viewWidth = getWidth() > 0 ? getWidth() : cropWidth;
        int viewHeight = getHeight() > 0 ? getHeight() : cropHeight;
        if (getWidth() == 0) {
            layout(0, 0, viewWidth, viewHeight);
        }
        // Must run before the divisions below, because it sets scale.
        RectF image = imageRect();
        RectF frame = frame();
        // The frame's distance from the image corner, divided by scale, gives bitmap pixels,
        // clamped to the bitmap. Example: image left −300, frame left 100, scale 0.8 gives source
        // left 500.
        Rect source = new Rect(
                Math.max(0, Math.round((frame.left - image.left) / scale)),
                Math.max(0, Math.round((frame.top - image.top) / scale)),
                Math.min(bitmap.getWidth(), Math.round((frame.right - image.left) / scale)),
                Math.min(bitmap.getHeight(), Math.round((frame.bottom - image.top) / scale)));
        if (source.width() <= 0 || source.height() <= 0) {
            // An empty rectangle comes back with a null bitmap.
            return new Pair<>(source, null);
        }
        Bitmap cut = Bitmap.createBitmap(bitmap, source.left, source.top, source.width(), source.height());
        // The cut is resized with filtering to exactly cropWidth×cropHeight.
        return new Pair<>(source, Bitmap.createScaledBitmap(cut, cropWidth, cropHeight, true));
    }
}
