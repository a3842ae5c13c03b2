/*
 * Animated backdrop of four columns of seven rounded image tiles, drawn on a canvas rotated -30
 * degrees about the view centre. layoutItems places two columns just below the view and two just
 * above it. After each draw another frame is posted, moving the first pair up and the second pair
 * down by the same step. Tiles leaving one end are recycled to the other end of their column, so
 * each column scrolls endlessly. The step starts at 120 px per frame and decelerates to 2 as the
 * last inner right tile crosses the view. The first draw only schedules the start after 500 ms and
 * the finish listener after 1000 ms.
 */
package com.meldatra.login.widget;

import com.talvetra.vchat.R;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.core.view.ViewCompat;

import com.talvetra.vchat.framework.util.BitmapUtils;
import com.meldatra.login.RoomAnimPool;

import java.util.LinkedList;

public class LoginBackgroundAnimView extends View {

    private LinkedList<AnimItem> farLeftColumn;
    private LinkedList<AnimItem> leftColumn;
    private LinkedList<AnimItem> farRightColumn;
    private LinkedList<AnimItem> innerRightColumn;

    /**
     * Horizontal and vertical gaps between tiles, in pixels from the styled attributes, defaulting
     * to 0.
     */
    private int horizontalSpace;
    private int verticalSpace;

    /**
     * Tile size, taken from the icon_login_anim_1 bitmap, or 280 x 340 when it cannot be
     * converted.
     */
    private int itemWidth;
    private int itemHeight;

    /**
     * Holds the view height set in onSizeChanged; tiles are laid out and recycled against it.
     */
    private int viewTop;
    /**
     * Pixels moved per frame; once the deceleration ends it stays at 2, so scrolling never fully
     * stops.
     */
    private int angle = 0;

    private boolean animating = false;
    /**
     * Set once the interpolation reaches 1 so the step is no longer recomputed.
     */
    private boolean animationEnded = false;

    private Paint paint;

    /**
     * started switches tile drawing on 500 ms after the first draw; startScheduled keeps repeated
     * early draws from scheduling the start again.
     */
    private boolean started = false;
    private boolean startScheduled = false;

    private AnimationFinishListener animationFinishListener;

    /**
     * With the default factor it maps x to 1 - (1 - x)^2, fast at first and slow near the end.
     */
    private DecelerateInterpolator interpolator = new DecelerateInterpolator();


    public LoginBackgroundAnimView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoginBackgroundAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.LoginBackgroundAnimView, defStyleAttr, 0);
        horizontalSpace = a.getDimensionPixelOffset(R.styleable.LoginBackgroundAnimView_horizontalSpace, 0);
        verticalSpace = a.getDimensionPixelOffset(R.styleable.LoginBackgroundAnimView_verticalSpace, 0);
        int backgroundColor = a.getColor(R.styleable.LoginBackgroundAnimView_viewBackgroundColor, Color.BLACK);
        a.recycle();
        paint = createPaint(backgroundColor);
        setBackgroundColor(backgroundColor);
        Drawable itemDrawable = context.getResources().getDrawable(R.drawable.icon_login_anim_1);
        Bitmap bitmap = BitmapUtils.toBitmap(itemDrawable);
        // A null bitmap falls back to the fixed 280 x 340 size.
        if (bitmap !=null) {
            itemHeight = bitmap.getHeight();
            itemWidth = bitmap.getWidth();
        } else {
            itemWidth = 280;
            itemHeight = 340;
        }
    }

    public void setAnimationFinishListener(AnimationFinishListener animationFinishListener) {
        this.animationFinishListener = animationFinishListener;
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Uses the height, not a top coordinate, as the edge tiles enter from and leave by.
        viewTop = h;
        // Rebuilds all columns with fresh frames and zero offsets, so a size change restarts the
        // tile positions.
        layoutItems();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!started) {         // first draw
            if (!startScheduled) {
                startScheduled = true;
                scheduleStart();    // schedule to start animation
                // Fires one second after the first draw, whatever state the tile animation is in,
                // and never again.
                postDelayed(this::notifyAnimationFinish, 1000);
            }
            // Until started, only the background colour set in the constructor shows.
            return;
        }


        // slow the scroll step down as the last inner right item moves past the bottom
        if (animating && !animationEnded) {
            // Measures how far the last inner right tile has travelled towards h + itemHeight;
            // e.g. h = 1920, itemHeight = 340 and bottom = 1130 give 0.5, interpolated to 0.75, so
            // the step is 120 - 88.5, truncated to 31.
            float currentValue = innerRightColumn.getLast().getPositionRect().bottom / (viewTop + itemHeight);
            // Clamped so the step bottoms out at exactly 2 and animationEnded is set.
            currentValue = currentValue > 1 ? 1 : currentValue;
            float interpolation = interpolator.getInterpolation(currentValue);
            angle = (int) (120 - interpolation * 118);
            if (interpolation == 1) {
                animationEnded = true;
            }
        }
        // Positive steps raise offsetY for the far left and inner right columns, moving them down
        // the screen, while the negated step moves the other two up.
        scrollUpItems(angle);
        scrollDownItems(-angle);
        // Tiles are laid out in unrotated coordinates, and this rotation tilts the whole grid
        // about the view centre.
        canvas.rotate(-30, getMeasuredWidth() >> 1, getMeasuredHeight() >> 1);
        for (AnimItem item : farLeftColumn) {
            canvas.save();
            // Translating first lets the shader and the local rect share the tile's own origin, so
            // the bitmap is anchored at the tile's top-left corner and repeats if smaller.
            canvas.translate(item.getPositionRect().left, item.getPositionRect().top);
            // A null shader leaves the paint drawing in the background colour, so a tile without a
            // bitmap blends into the background.
            paint.setShader(item.getShader());
            // A radius of half the width fully rounds the short ends, giving a capsule when the
            // tile is taller than it is wide.
            float radius = item.getPositionRect().width() * 0.5f;
            canvas.drawRoundRect(item.getLocalRect(), radius, radius, paint);
            canvas.restore();
        }
        for (AnimItem item : leftColumn) {
            canvas.save();
            canvas.translate(item.getPositionRect().left, item.getPositionRect().top);
            paint.setShader(item.getShader());
            float radius = item.getPositionRect().width() * 0.5f;
            canvas.drawRoundRect(item.getLocalRect(), radius, radius, paint);
            canvas.restore();
        }
        for (AnimItem item : innerRightColumn) {
            canvas.save();
            canvas.translate(item.getPositionRect().left, item.getPositionRect().top);
            paint.setShader(item.getShader());
            float radius = item.getPositionRect().width() * 0.5f;
            canvas.drawRoundRect(item.getLocalRect(), radius, radius, paint);
            canvas.restore();
        }
        for (AnimItem item : farRightColumn) {
            canvas.save();
            canvas.translate(item.getPositionRect().left, item.getPositionRect().top);
            paint.setShader(item.getShader());
            float radius = item.getPositionRect().width() * 0.5f;
            canvas.drawRoundRect(item.getLocalRect(), radius, radius, paint);
            canvas.restore();
        }
        if (started) {
            // Requests the next frame after every draw, so drawing continues as long as the view
            // is invalidated.
            ViewCompat.postInvalidateOnAnimation(this);
        }

    }

    private void notifyAnimationFinish() {
        if(animationFinishListener != null) {
            animationFinishListener.onFinish();
        }
    }

    private Paint createPaint(int backgroundColor) {
        // The colour matters only when the shader is null; otherwise the bitmap shader supplies
        // the pixels.
        Paint paint = new Paint();
        paint.setColor(backgroundColor);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(0);
        paint.setDither(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        return paint;
    }

    private void scheduleStart() {
        postDelayed(this::startAnimation, 500);
    }

    private void startAnimation() {
        started = true;
        animationEnded = false;
        animating = true;
        // The first started frame both computes the step and draws the tiles.
        ViewCompat.postInvalidateOnAnimation(this);
    }


    @SuppressWarnings("ConstantConditions")
    private void layoutItems() {
        // The first call creates the lists and later calls reuse them; each ends with exactly
        // seven tiles, so getFirst and getLast in the scroll methods never see an empty column.
        if (farLeftColumn == null) {
            farLeftColumn = new LinkedList<>();
            leftColumn = new LinkedList<>();
            innerRightColumn = new LinkedList<>();
            farRightColumn = new LinkedList<>();
        } else {
            farLeftColumn.clear();
            leftColumn.clear();
            innerRightColumn.clear();
            farRightColumn.clear();
        }

        int left = 0;
        int right = left + itemWidth;
        // With itemWidth 280 and horizontalSpace 20 the columns span far left -300..-20, left
        // 0..280, inner right 300..580 and far right 600..880.
        int fr_left = right + horizontalSpace * 2 + itemWidth;
        int fr_right = fr_left + itemWidth;
        int fl_right = left - horizontalSpace;
        int fl_left = fl_right - itemWidth;
        int ir_left = right + horizontalSpace;
        int ir_right = ir_left + itemWidth;

        for (int i = 0; i < 7; i++) {
            RectF rectF = new RectF();
            rectF.left = left;
            rectF.right = right;
            // Left and far right tiles start at the view height and stack downward, all just below
            // the view.
            rectF.top = (verticalSpace + itemHeight) * i + viewTop;
            rectF.bottom = rectF.top + itemHeight;
            leftColumn.add(new AnimItem(rectF, RoomAnimPool.getInstance().randomFrame()));

            RectF frr = new RectF();
            frr.left = fr_left;
            frr.right = fr_right;
            frr.top = rectF.top;
            frr.bottom = rectF.bottom;
            farRightColumn.add(new AnimItem(frr, RoomAnimPool.getInstance().randomFrame()));

            RectF frl = new RectF();
            frl.left = fl_left;
            frl.right = fl_right;
            // Far left and inner right tiles stack upward from 0, with index 6 ending at the top
            // edge and index 0 the highest, all just above the view.
            frl.bottom = (verticalSpace + itemHeight) * (i - 6);
            frl.top = frl.bottom - itemHeight;
            farLeftColumn.add(new AnimItem(frl, RoomAnimPool.getInstance().randomFrame()));

            RectF irr = new RectF();
            irr.left = ir_left;
            irr.right = ir_right;
            irr.top = frl.top;
            irr.bottom = frl.bottom;
            innerRightColumn.add(new AnimItem(irr, RoomAnimPool.getInstance().randomFrame()));
        }
    }

    /**
     * Every tile in a column gets the same offset each frame, so offsetY is equal within a column;
     * placing a recycled tile's baseRect next to its neighbour's baseRect therefore puts it in the
     * right place on screen.
     */
    private void scrollUpItems(float offset) {
        for (AnimItem item : farLeftColumn) {
            item.offsetY += offset;
        }
        // The last tile is the lowest; once its top passes h + itemHeight it moves above the first
        // tile, one gap higher. At most one tile is recycled per frame.
        if (farLeftColumn.getLast().getPositionRect().top > viewTop + itemHeight) {
            AnimItem item = farLeftColumn.removeLast();
            item.baseRect.bottom = farLeftColumn.getFirst().baseRect.top - verticalSpace;
            item.baseRect.top = item.baseRect.bottom - itemHeight;
            farLeftColumn.addFirst(item);
        }

        for (AnimItem item : innerRightColumn) {
            item.offsetY += offset;
        }
        if (innerRightColumn.getLast().getPositionRect().top > viewTop + itemHeight) {
            AnimItem item = innerRightColumn.removeLast();
            item.baseRect.bottom = innerRightColumn.getFirst().baseRect.top - verticalSpace;
            item.baseRect.top = item.baseRect.bottom - itemHeight;
            innerRightColumn.addFirst(item);
        }
    }

    /**
     * Columns moving up recycle the other way: a first tile whose bottom goes above 0 is moved
     * below the last tile, one gap lower.
     */
    private void scrollDownItems(float offset) {
        for (AnimItem item : leftColumn) {
            item.offsetY += offset;
        }
        if (leftColumn.getFirst().getPositionRect().bottom < 0) {
            AnimItem item = leftColumn.removeFirst();
            item.baseRect.top = leftColumn.getLast().baseRect.bottom + verticalSpace;
            item.baseRect.bottom = item.baseRect.top + itemHeight;
            leftColumn.addLast(item);
        }
        for (AnimItem item : farRightColumn) {
            item.offsetY += offset;
        }
        if (farRightColumn.getFirst().getPositionRect().bottom < 0) {
            AnimItem item = farRightColumn.removeFirst();
            item.baseRect.top = farRightColumn.getLast().baseRect.bottom + verticalSpace;
            item.baseRect.bottom = item.baseRect.top + itemHeight;
            farRightColumn.addLast(item);
        }
    }

    public interface AnimationFinishListener {
        void onFinish();
    }

    /**
     * One tile: baseRect is its laid-out place, offsetY the accumulated scroll, and the frame's
     * bitmap fills it through a lazily built shader.
     */
    public static class AnimItem {
        private RectF baseRect;
        private RectF positionRect;
        private float offsetY;

        private RectF localRect;

        private BitmapShader shader;

        private RoomAnimPool.AnimFrame bitmapSource;

        AnimItem(RectF baseRect, RoomAnimPool.AnimFrame bitmapSource) {
            this.baseRect = baseRect;
            this.bitmapSource = bitmapSource;
        }

        /**
         * Returns the same RectF on each call after updating it, so a caller must read it before
         * the next call.
         */
        RectF getPositionRect() {
            if (positionRect == null) {
                positionRect = new RectF();
            }
            positionRect.left = baseRect.left;
            positionRect.right = baseRect.right;
            positionRect.top = baseRect.top + offsetY;
            positionRect.bottom = baseRect.bottom + offsetY;
            return positionRect;
        }

        /**
         * Same size as baseRect but at the origin, for drawing after the canvas has been
         * translated to the tile.
         */
        RectF getLocalRect() {
            if (localRect == null) {
                localRect = new RectF();
            }
            localRect.left = 0;
            localRect.top = 0;
            localRect.right = baseRect.right - baseRect.left;
            localRect.bottom = baseRect.bottom - baseRect.top;
            return localRect;
        }

        BitmapShader getShader() {
            // Built once when the frame has a bitmap, and dropped again if the frame or its bitmap
            // becomes null, so drawing falls back to the paint colour.
            if (shader == null && bitmapSource != null && bitmapSource.bitmap != null) {
                shader = new BitmapShader(bitmapSource.bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            } else if (shader != null && (bitmapSource == null || bitmapSource.bitmap == null)) {
                shader = null;
            }
            return shader;
        }

        @Override
        public String toString() {
            return "rectF.top---= " + baseRect.top + "--->rectF.bottom---= " + baseRect.bottom;
        }
    }
}
