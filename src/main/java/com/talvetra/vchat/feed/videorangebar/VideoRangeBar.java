/*
 * Maps video time to pixels with a scale that makes each frame as wide as the thumbs are tall,
 * then shifts by scrollOffset for drawing and hit tests. onDraw, onTouchEvent and selectAt
 * therefore share timeToContentX and xToTime. Content runs header, video, footer, and clampScroll
 * keeps the offset inside it. A touch-down decides once whether the gesture drags a start thumb,
 * an end thumb or the strip. Moves then act on that choice, and the up reports the result to
 * RangeBarListener or OnScrollListener.
 */
package com.talvetra.vchat.feed.videorangebar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A strip of a video's frames, one frame per interval, that scrolls sideways between an empty header and footer, with
 * time ranges laid over it. A range has a thumb at each end: dragging a thumb moves that end (within the range's
 * minimum and maximum length and the video), dragging elsewhere scrolls the strip, a tap on a range selects it. The
 * play position is drawn as a line.
 */
public class VideoRangeBar extends View {

    /** Hears the strip being scrolled by a drag. */
    public interface OnScrollListener {
        void onScrollStart();

        void onScroll(int offset);

        void onScrollEnd();
    }

    private final List<RangeBarListener> rangeBarListeners = new ArrayList<>();
    private final List<RangeItem> ranges = new ArrayList<>();
    private final List<Bitmap> frames = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnScrollListener onScrollListener;
    private int emptyWidth;
    private boolean cancelSelectOnTouchOutside = true;
    private int thumbWidth;
    private int thumbHeight;
    private long duration;
    /**
     * Ms per frame; setupFrames keeps it above 0, because pxPerMs divides by it.
     */
    private long interval = 1000L;
    private int frameCount;
    /**
     * Below 0 hides the play line; it starts at -1, so nothing is drawn until setPlayPosition.
     */
    private long playPosition = -1;
    private int scrollOffset;

    private static final int DRAG_NONE = 0;
    private static final int DRAG_START = 1;
    private static final int DRAG_END = 2;
    private static final int DRAG_SCROLL = 3;
    /**
     * Chosen at touch-down and kept for the rest of the gesture; reset to DRAG_NONE on up or
     * cancel.
     */
    private int dragMode = DRAG_NONE;
    private RangeItem dragItem;
    /**
     * downX stays at the touch-down point to measure the tap threshold, while lastX follows each
     * move to give the scroll step.
     */
    private float downX;
    private float lastX;
    /**
     * Set once the finger has gone more than 4 px from downX; an unmoved scroll gesture counts as
     * a tap.
     */
    private boolean moved;

    public VideoRangeBar(Context context) {
        this(context, null);
    }

    public VideoRangeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // Default thumb size in px: 16 by 44 dp scaled by the display density, e.g. density 3
        // gives 48 by 132 px.
        thumbWidth = (int) (16 * density);
        thumbHeight = (int) (44 * density);
    }

    public void setEmptyHeaderFooterWidth(int width) {
        emptyWidth = width;
        invalidate();
    }

    public void setCancelSelectOnTouchOutside(boolean cancel) {
        cancelSelectOnTouchOutside = cancel;
    }

    public void setThumbSize(int width, int height) {
        thumbWidth = width;
        thumbHeight = height;
        invalidate();
    }

    public void addRangeBarListener(RangeBarListener listener) {
        if (listener != null && !rangeBarListeners.contains(listener)) {
            rangeBarListeners.add(listener);
        }
    }

    public void removeRangeBarListener(RangeBarListener listener) {
        rangeBarListeners.remove(listener);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        onScrollListener = listener;
    }

    /** The video's length and its frames: frameCount frames, one every intervalMs. */
    public void setupFrames(long durationMs, int frameCount, long intervalMs) {
        duration = durationMs;
        this.frameCount = frameCount;
        interval = intervalMs > 0 ? intervalMs : 1000L;
        invalidate();
    }

    public void setFrameBitmaps(List<Bitmap> bitmaps) {
        frames.clear();
        if (bitmaps != null) {
            frames.addAll(bitmaps);
        }
        invalidate();
    }

    /**
     * Adds a range from start to end (ms, kept inside the video and between minDuration and maxDuration long); null when
     * the video is shorter than minDuration.
     */
    public RangeItem addRange(long start, long end, float speed, boolean movable, boolean selectable, long minDuration,
                              long maxDuration, int type) {
        if (duration < minDuration) {
            return null;
        }
        // Both ends start at the clamped start, so moveEnd measures its limits from there;
        // moveStart then re-clamps the start against the settled end. Example: start 1000, end
        // 20000, min 3000, max 10000, video 15000: moveEnd gives 11000 because the maximum length
        // beats the video's end, and moveStart leaves 1000.
        RangeItem item = new RangeItem(Math.max(0, start), Math.max(0, start), minDuration, maxDuration, movable,
                selectable);
        item.moveEnd(end, duration);
        item.moveStart(start);
        ranges.add(item);
        invalidate();
        return item;
    }

    /** Draws the play line at time; scroll puts that time under the strip's middle. */
    public void setPlayPosition(long time, boolean scroll) {
        playPosition = time;
        if (scroll) {
            // Centres time: its content x minus half the view width, e.g. x 1520 in a 1080 px view
            // gives offset 980 before clamping.
            scrollOffset = clampScroll(timeToContentX(time) - getWidth() / 2);
        }
        invalidate();
    }

    private float pxPerMs() {
        // Px per ms chosen so one interval spans thumbHeight px: thumbHeight 132 and interval 1000
        // give 0.132, so each frame is drawn square.
        return (float) thumbHeight / interval;
    }

    private int timeToContentX(long time) {
        // Content x of a time: the header width plus the scaled time, e.g. 2500 ms at 0.132 with a
        // 200 px header gives 530.
        return emptyWidth + Math.round(time * pxPerMs());
    }

    private long xToTime(float x) {
        // Inverse of timeToContentX for a view x: adds the scroll back, drops the header, then
        // clamps to 0..duration, so a touch over the header or footer lands on the video's first
        // or last ms.
        long time = Math.round((x + scrollOffset - emptyWidth) / pxPerMs());
        return Math.max(0, Math.min(duration, time));
    }

    private int clampScroll(int offset) {
        // The largest offset puts the footer's right edge at the view's right edge. Header 200,
        // 10000 ms at 0.132 and footer 200 give 1720 px of content, so a 1080 px view allows
        // 0..640; content narrower than the view allows only 0.
        int max = Math.max(0, timeToContentX(duration) + emptyWidth - getWidth());
        return Math.max(0, Math.min(max, offset));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int top = Math.max(0, (getHeight() - thumbHeight) / 2);
        int bottom = top + thumbHeight;
        float frameWidth = interval * pxPerMs();
        Rect dst = new Rect();
        for (int i = 0; i < frameCount; i++) {
            int left = timeToContentX(i * interval) - scrollOffset;
            dst.set(left, top, Math.round(left + frameWidth), bottom);
            // Frame i starts at time i * interval; a slot past the end of the bitmap list, or
            // holding a null or recycled bitmap, is drawn as a dark grey block, so the strip keeps
            // its length while bitmaps arrive.
            Bitmap frame = i < frames.size() ? frames.get(i) : null;
            if (frame != null && !frame.isRecycled()) {
                canvas.drawBitmap(frame, null, dst, null);
            } else {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.DKGRAY);
                canvas.drawRect(dst, paint);
            }
        }
        for (RangeItem item : ranges) {
            float left = timeToContentX(item.getStartTime()) - scrollOffset;
            float right = timeToContentX(item.getEndTime()) - scrollOffset;
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(4);
            // Selected ranges are outlined in yellow and others in white; the thumbs are filled in
            // the same colour just outside each edge, matching the hit zones in onTouchEvent.
            paint.setColor(item.isSelected() ? Color.YELLOW : Color.WHITE);
            canvas.drawRect(new RectF(left, top, right, bottom), paint);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(left - thumbWidth, top, left, bottom, paint);
            canvas.drawRect(right, top, right + thumbWidth, bottom, paint);
        }
        if (playPosition >= 0) {
            float x = timeToContentX(playPosition) - scrollOffset;
            paint.setColor(Color.RED);
            paint.setStrokeWidth(4);
            canvas.drawLine(x, top, x, bottom, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                moved = false;
                // Every gesture starts as a scroll, and a movable range's thumb zone under the
                // finger turns it into a thumb drag. The loop does not stop at a hit, so where
                // zones overlap the last range in the list wins.
                dragMode = DRAG_SCROLL;
                dragItem = null;
                for (RangeItem item : ranges) {
                    if (!item.movable) {
                        continue;
                    }
                    float left = timeToContentX(item.getStartTime()) - scrollOffset;
                    float right = timeToContentX(item.getEndTime()) - scrollOffset;
                    if (x >= left - thumbWidth && x <= left) {
                        dragMode = DRAG_START;
                        dragItem = item;
                    } else if (x >= right && x <= right + thumbWidth) {
                        dragMode = DRAG_END;
                        dragItem = item;
                    }
                }
                if (dragMode == DRAG_SCROLL && onScrollListener != null) {
                    onScrollListener.onScrollStart();
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                moved |= Math.abs(x - downX) > 4;
                if (dragMode == DRAG_START || dragMode == DRAG_END) {
                    if (dragMode == DRAG_START) {
                        dragItem.moveStart(xToTime(x));
                    } else {
                        dragItem.moveEnd(xToTime(x), duration);
                    }
                    // Listeners are called on a copy, so one may add or remove listeners while
                    // being notified.
                    for (RangeBarListener l : new ArrayList<>(rangeBarListeners)) {
                        l.onRangeMoving(dragItem);
                    }
                } else if (dragMode == DRAG_SCROLL) {
                    // The offset moves against the finger: dragging 30 px right lowers it by 30,
                    // showing earlier frames.
                    scrollOffset = clampScroll(scrollOffset - Math.round(x - lastX));
                    if (onScrollListener != null) {
                        onScrollListener.onScroll(scrollOffset);
                    }
                }
                lastX = x;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragMode == DRAG_START || dragMode == DRAG_END) {
                    for (RangeBarListener l : new ArrayList<>(rangeBarListeners)) {
                        l.onRangeChanged(dragItem);
                    }
                } else if (dragMode == DRAG_SCROLL) {
                    if (!moved) {
                        selectAt(x);
                    }
                    if (onScrollListener != null) {
                        onScrollListener.onScrollEnd();
                    }
                }
                dragMode = DRAG_NONE;
                dragItem = null;
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * Picks the last selectable range whose times contain the tapped time, then marks only that
     * range selected and clears the rest. A miss clears every selection unless
     * cancelSelectOnTouchOutside is false, in which case nothing changes; listeners hear only
     * hits.
     */
    private void selectAt(float x) {
        long time = xToTime(x);
        RangeItem hit = null;
        for (RangeItem item : ranges) {
            if (time >= item.getStartTime() && time <= item.getEndTime() && item.selectable) {
                hit = item;
            }
        }
        if (hit == null && !cancelSelectOnTouchOutside) {
            return;
        }
        for (RangeItem item : ranges) {
            item.setSelected(item == hit);
        }
        if (hit != null) {
            for (RangeBarListener l : new ArrayList<>(rangeBarListeners)) {
                l.onRangeSelected(hit);
            }
        }
    }
}
