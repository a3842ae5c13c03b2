/*
 * Image view for chat pictures. It resizes its layout params to fit the image's aspect ratio
 * within min/max limits and clips the picture to rounded corners. While it has no drawable, or
 * only a ColorDrawable, it paints a filled rounded rect and, if showLoading is true, a spinner
 * that turns 11 degrees per frame. Bitmaps are masked with an offscreen layer and SRC_IN; other
 * drawables are drawn unclipped. applySize writes to getLayoutParams(), so a real image can be set
 * only once the view has layout params.
 */
package com.talvetra.vchat.bb.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.talvetra.vchat.app.common.R;

public class IMRoundCornerImageView extends AppCompatImageView {
    public IMRoundCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs, 0, 0);
        initDefaults(context);
    }

    private void initAttrs(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.bbc_IMRoundCornerImageView, defStyleAttr, defStyleRes);
            // The defaults are the shared chat corner dimen, showLoading true and color D1D1D1.
            configRoundRadius = a.getDimensionPixelOffset(R.styleable.bbc_IMRoundCornerImageView_bbc_roundRadius, context.getResources().getDimensionPixelOffset(R.dimen.bbc_im_chat_image_round_corner));
            showLoading = a.getBoolean(R.styleable.bbc_IMRoundCornerImageView_bbc_showLoading, true);
            roundColor = a.getColor(R.styleable.bbc_IMRoundCornerImageView_bbc_roundColor, ContextCompat.getColor(context, R.color.color_D1D1D1));
            a.recycle();
        } else {
            // Without attributes, roundColor keeps its field default 0, so the placeholder fill is
            // fully transparent.
            configRoundRadius = context.getResources().getDimensionPixelOffset(R.dimen.bbc_im_chat_image_round_corner);
        }
    }

    private void initDefaults(Context context) {
        // roundRadius is the working value that onMeasure may shrink; configRoundRadius keeps the
        // requested one.
        roundRadius = configRoundRadius;

        maxWh = context.getResources().getDimensionPixelOffset(R.dimen.bbc_im_chat_image_max_wh);
        maxHw = maxWh;
        minWh = context.getResources().getDimensionPixelOffset(R.dimen.bbc_im_chat_image_min_wh);
        minHw = minWh;

        loadingDrawable = ContextCompat.getDrawable(context, R.drawable.bbc_im_image_loading);
        // The pivot is the drawable's own center, so after the translate in onDraw the spinner
        // turns in place.
        loadingDrawable.setBounds(0, 0, loadingDrawable.getIntrinsicWidth(), loadingDrawable.getIntrinsicHeight());
        pivotX = loadingDrawable.getBounds().width() / 2f;
        pivotY = loadingDrawable.getBounds().height() / 2f;
        bounds = new RectF();
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(roundColor);
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
        rotateStep = 11;
        placeholderDrawable = new ColorDrawable();
        // This goes through the overridden setImageDrawable, and because the placeholder is a
        // ColorDrawable it is not resized.
        showPlaceholder();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The spinner is centered with integer division, so an odd spare width rounds down.
        bounds.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
        loadingX = (getMeasuredWidth() - loadingDrawable.getBounds().width()) / 2;
        loadingY = (getMeasuredHeight() - loadingDrawable.getBounds().height()) / 2;
        int minSize = Math.min(getMeasuredHeight(), getMeasuredWidth());
        // The radius is clamped to half the shorter side. For example, a 100x40 view with a 30 px
        // radius gets 20 px, giving fully round ends. It resets to the configured value when the
        // view grows again.
        if (minSize < roundRadius * 2) {
            roundRadius = minSize / 2;
        } else {
            roundRadius = configRoundRadius;
        }
    }

    /**
     * Any value of 0 or more replaces roundRadius in onDraw and is not clamped by onMeasure; the
     * default of -1 means it is unset.
     */
    public void setCustomRoundCorner(int radius) {
        customRoundCorner = radius;
    }

    @Override
    public void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        // This is the placeholder state: a flat fill, plus the spinner when showLoading is true.
        if (drawable == null || drawable instanceof ColorDrawable) {
            if (customRoundCorner < 0) {
                canvas.drawRoundRect(bounds, roundRadius, roundRadius, fillPaint);
            } else {
                canvas.drawRoundRect(bounds, customRoundCorner, customRoundCorner, fillPaint);
            }
            if (showLoading) {
                canvas.save();
                canvas.translate(loadingX, loadingY);
                // The angle persists across frames and wraps at 360, for example 352 + 11 becomes
                // 3.
                rotation = (rotation + rotateStep) % 360;
                canvas.rotate(rotation, pivotX, pivotY);
                loadingDrawable.draw(canvas);
                canvas.restore();
                // Asks for the next frame, so the spinner keeps turning for as long as the
                // placeholder is shown.
                ViewCompat.postInvalidateOnAnimation(this);
            }
        } else if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            Paint paint = bitmapDrawable.getPaint();
            // The rounded rect drawn into this layer is the mask. The SRC_IN xfermode then keeps
            // the bitmap's pixels only where the mask is, and the xfermode is cleared afterwards
            // so the drawable's shared paint is left as it was.
            int saved = canvas.saveLayer(bounds.left, bounds.top, bounds.right, bounds.bottom, paint, Canvas.ALL_SAVE_FLAG);
            if (customRoundCorner < 0) {
                canvas.drawRoundRect(bounds, roundRadius, roundRadius, paint);
            } else {
                canvas.drawRoundRect(bounds, customRoundCorner, customRoundCorner, paint);
            }
            paint.setXfermode(xfermode);
            super.onDraw(canvas);
            paint.setXfermode(null);
            canvas.restoreToCount(saved);
        } else {
            super.onDraw(canvas);
        }
    }

    public void showPlaceholder() {
        setImageDrawable(placeholderDrawable);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // Recycled or null bitmaps are passed through without resizing. Otherwise fitImageSize
        // sets fixedSize, so later setImageDrawable calls no longer resize.
        if (bm != null && !bm.isRecycled()) {
            // 修剪图片大小
            fitImageSize(bm.getWidth(), bm.getHeight());
        }
        super.setImageBitmap(bm);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // 修剪图片大小
        if (drawable != null && !(drawable instanceof ColorDrawable) && !fixedSize) {
            applySize(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), false);
        }
        super.setImageDrawable(drawable);
    }

    /**
     * Resizes for the given image and locks the size against later drawable-driven resizing.
     */
    public Point fitImageSize(int width, int height) {
        return applySize(width, height, true);
    }

    /**
     * Layout params are written only when the size changes, so repeated calls with the same image
     * cause no extra layout pass.
     */
    public Point applySize(int width, int height, Boolean fixed) {
        fixedSize = fixed;
        Point ret = computeSize(width, height);
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params.width != ret.x || params.height != ret.y) {
            params.width = ret.x;
            params.height = ret.y;
            setLayoutParams(params);
        }
        return ret;
    }

    /**
     * Sides more than 2:1 apart are forced to exactly 2:1. For example, with maxWh 400, a 900x100
     * image becomes 200x100 and a 900x300 image becomes 400x200. Other images are scaled down to
     * the max or up to the min. For example, a 600x400 image becomes 400x266.
     */
    private Point computeSize(int width, int height) {
        // 图片长或者宽太窄/太长
        int minSize = Math.min(width, height);
        // A zero side makes this ratio infinite or NaN, which fails the test, so the image takes
        // this branch and ends as 0 on both sides. For example, 100x0 gives 0x0.
        if (!(Math.max(width, height) * 1.0f / minSize <= 2f)) {
            if (width > height) {
                if (height * 2f < maxWh) {
                    // 图片太扁了 调整宽度
                    width = (int) (height * 2f);
                } else {
                    // 宽度取最大值 调整高度
                    width = maxWh;
                    height = (int) (maxWh / 2f);
                }
            } else {
                if (width * 2f < maxHw) {
                    height = (int) (width * 2f);
                } else {
                    height = maxHw;
                    width = (int) (maxHw / 2f);
                }
            }
        } else {
            // 图片长宽都在正常范围
            if (width > height) {
                if (width < maxWh) {
                    if (height < minHw) {
                        // The short side is raised to minHw and the long side is scaled by the
                        // same factor with integer math. For example, 150x90 with minHw 100 gives
                        // 166x100.
                        width = width * minHw / height;
                        height = minHw;
                    }
                } else {
                    height = height * maxWh / width;
                    width = maxWh;
                }
            } else {
                // In portrait or square images, the height is compared with maxHw and the width
                // with minWh.
                if (height >= maxHw) {
                    width = width * maxHw / height;
                    height = maxHw;
                } else {
                    if (width < minWh) {
                        height = height * minWh / width;
                        width = minWh;
                    }
                }
            }
        }

        return new Point(width, height);
    }

    private Drawable placeholderDrawable;
    private int roundColor;
    private int roundRadius;
    private int configRoundRadius;
    private Paint fillPaint;
    private RectF bounds;
    private Drawable loadingDrawable;
    private int loadingX, loadingY;
    private int rotation;
    private int rotateStep;
    private float pivotX, pivotY;
    private boolean showLoading = true;
    private Xfermode xfermode;
    /**
     * Both max values come from one dimen and both min values from another, so landscape and
     * portrait images share the same limits.
     */
    private int minHw, minWh, maxHw, maxWh;
    private int customRoundCorner = -1;
    /**
     * Set by fitImageSize and cleared by applySize(..., false); while it is true, setImageDrawable
     * leaves the layout size alone.
     */
    private boolean fixedSize = false;
}
