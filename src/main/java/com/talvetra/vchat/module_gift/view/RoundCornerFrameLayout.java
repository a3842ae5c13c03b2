/*
 * Clips its whole drawing to a rectangle with per-corner radii and strokes an optional border over
 * the children. Radii, border width and colour come from the RoundCornerLayout attributes at
 * construction and can be changed later; each setter refreshes the shared state, rebuilds both
 * paths when its update reports active rendering, then invalidates. clipPath goes to a
 * MaskRenderer that masks the full draw pass, and borderPath is stroked in dispatchDraw.
 * onSizeChanged rebuilds both paths at the real size, so values set while the measured size is
 * still zero take effect once the view is sized.
 */
package com.talvetra.vchat.module_gift.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvetra.vchat.module_gift.R;
import com.talvetra.vchat.module_gift.shape.MaskRenderer;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class RoundCornerFrameLayout extends FrameLayout {
    public static ChangeQuickRedirect changeQuickRedirect;

    public RoundCornerFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    public RoundCornerFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Corner radii and border width are in pixels; all four radii zero with no positive border
     * means no masking and no border.
     */
    private int topLeftRadius = 0;
    private int topRightRadius = 0;
    private int bottomLeftRadius = 0;
    private int bottomRightRadius = 0;
    private int borderWidth = 0;
    /**
     * Black is only the field default; readAttributes overwrites it with the attribute value,
     * which falls back to 0, fully transparent.
     */
    private int borderColor = Color.BLACK;
    /**
     * When set, this wins over borderColor in updateBorderPaint; setBorderColor clears it.
     */
    private Shader borderShader;

    private Paint borderPaint;
    private final Path clipPath = new Path();
    private final Path borderPath = new Path();

    /**
     * Non-null exactly when updateClipHelper last found a nonzero radius or a positive border
     * width; draw picks masked or plain drawing from this.
     */
    private MaskRenderer maskRenderer;
    private MaskRenderer.DrawCallback clipCallback;

    private void readAttributes(Context context, AttributeSet attrs) {
        if (PatchProxy.proxy(new Object[]{context, attrs}, this, changeQuickRedirect, false, 31512, new Class[]{Context.class, AttributeSet.class}, Void.TYPE).isSupported) {
            return;
        }
        // Each corner falls back to roundRadius, which falls back to 0, so one roundRadius rounds
        // all four corners unless a corner attribute overrides it, e.g. roundRadius 8px with
        // topLeftRadius 0px leaves only the top-left corner square.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundCornerLayout);
        int radius = typedArray.getDimensionPixelOffset(R.styleable.RoundCornerLayout_roundRadius, 0);
        topLeftRadius = typedArray.getDimensionPixelOffset(R.styleable.RoundCornerLayout_topLeftRadius, radius);
        topRightRadius = typedArray.getDimensionPixelOffset(R.styleable.RoundCornerLayout_topRightRadius, radius);
        bottomLeftRadius = typedArray.getDimensionPixelOffset(R.styleable.RoundCornerLayout_bottomLeftRadius, radius);
        bottomRightRadius = typedArray.getDimensionPixelOffset(R.styleable.RoundCornerLayout_bottomRightRadius, radius);
        borderWidth = typedArray.getDimensionPixelOffset(R.styleable.RoundCornerLayout_borderWidth, 0);
        borderColor = typedArray.getColor(R.styleable.RoundCornerLayout_borderColor, 0);
        typedArray.recycle();
        // Paths are not built here because the size is not known yet; onSizeChanged builds them.
        updateClipHelper();
        updateBorderPaint();
    }

    private boolean updateBorderPaint() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31513, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (borderWidth > 0) {

            // A fresh Paint each time means a changed width, shader or colour never mixes with
            // earlier settings.
            borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            borderPaint.setStrokeWidth(borderWidth);
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeJoin(Paint.Join.ROUND);
            borderPaint.setStrokeCap(Paint.Cap.ROUND);

            if (borderShader != null) {
                borderPaint.setShader(borderShader);
            } else {
                borderPaint.setColor(borderColor);
            }

            return true;
        } else {
            // Width zero or negative drops the paint and returns false, so dispatchDraw strokes
            // nothing.
            borderPaint = null;
            return false;
        }
    }

    private boolean updateClipHelper() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31514, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }

        if (topLeftRadius != 0 || topRightRadius != 0 || bottomLeftRadius != 0 || bottomRightRadius != 0 || borderWidth > 0) {
            // ViewGroups skip draw by default when they have nothing of their own to draw;
            // clearing that flag makes the overridden draw run so masking can happen.
            setWillNotDraw(false);
            // Renderer and callback are created once and reused on later calls.
            if (maskRenderer == null) {
                maskRenderer = new MaskRenderer();
            }
            if (clipCallback == null) {
                clipCallback = new MaskRenderer.DrawCallback() {
                    @Override
                    public void drawContent(Canvas canvas) {
                        if (PatchProxy.proxy(new Object[]{canvas}, this, changeQuickRedirect, false, 31525, new Class[]{Canvas.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        // Calls FrameLayout.draw directly; calling this class's draw would route
                        // back into the MaskRenderer and recurse.
                        RoundCornerFrameLayout.super.draw(canvas);
                    }
                };
            }
            return true;
        } else {//不需要
            // With no radius and no border, draw falls back to plain drawing.
            maskRenderer = null;
            clipCallback = null;
            return false;
        }
    }

    public void setRadius(int radius) {
        if (PatchProxy.proxy(new Object[]{radius}, this, changeQuickRedirect, false, 31515, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        setCornerRadii(radius, radius, radius, radius);
    }

    public void setCornerRadii(int topLeftRadius, int topRightRadius, int bottomLeftRadius, int bottomRightRadius) {
        if (PatchProxy.proxy(new Object[]{topLeftRadius, topRightRadius, bottomLeftRadius, bottomRightRadius}, this, changeQuickRedirect, false, 31516, new Class[]{Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        this.topLeftRadius = topLeftRadius;
        this.topRightRadius = topRightRadius;
        this.bottomLeftRadius = bottomLeftRadius;
        this.bottomRightRadius = bottomRightRadius;

        // Paths are rebuilt only while clipping is active; with the renderer gone they are not
        // used for masking.
        if (updateClipHelper()) {
            updatePaths(getMeasuredWidth(), getMeasuredHeight());
        }
        invalidate();
    }

    public void setBorderWidth(int borderWidth) {
        if (PatchProxy.proxy(new Object[]{borderWidth}, this, changeQuickRedirect, false, 31517, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        this.borderWidth = borderWidth;
        if (updateBorderPaint()) {
            updatePaths(getMeasuredWidth(), getMeasuredHeight());
        }
        invalidate();
    }

    public void setBorderColor(int borderColor) {
        if (PatchProxy.proxy(new Object[]{borderColor}, this, changeQuickRedirect, false, 31518, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        this.borderColor = borderColor;
        this.borderShader = null;
        if (updateBorderPaint()) {
            updatePaths(getMeasuredWidth(), getMeasuredHeight());
        }
        invalidate();
    }

    public void setBorderShader(Shader shader) {
        if (PatchProxy.proxy(new Object[]{shader}, this, changeQuickRedirect, false, 31519, new Class[]{Shader.class}, Void.TYPE).isSupported) {
            return;
        }
        this.borderShader = shader;
        if (updateBorderPaint()) {
            updatePaths(getMeasuredWidth(), getMeasuredHeight());
        }
        invalidate();
    }

    private void updatePaths(int width, int height) {
        if (PatchProxy.proxy(new Object[]{width, height}, this, changeQuickRedirect, false, 31520, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // spread is half the border width rounded up, added only to corners with a positive
        // radius. Example: borderWidth 5 and topLeftRadius 10 give spread 3 and a clip radius of
        // 13; a corner of 0 or less stays square in the clip.
        final int spread = (int)Math.ceil(borderWidth * 1.0f / 2);
        float r0 = topLeftRadius > 0 ? topLeftRadius + spread : 0.0f;
        float r1 = topRightRadius > 0 ? topRightRadius + spread : 0.0f;
        float r2 = bottomLeftRadius > 0 ? bottomLeftRadius + spread : 0.0f;
        float r3 = bottomRightRadius > 0 ? bottomRightRadius + spread : 0.0f;

        clipPath.reset();
        float r4 = r0;
        float r5 = r1;
        float r6 = r2;
        float r7 = r3;
        // Radii are x/y pairs clockwise from top-left: top-left, top-right, bottom-right,
        // bottom-left, which is why r7 precedes r6.
        clipPath.addRoundRect(new RectF(0, 0, width, height), new float[]{r4, r4, r5, r5, r7, r7, r6, r6}, Path.Direction.CW);
        if (maskRenderer != null) {
            maskRenderer.setPath(clipPath);
        }

        // The border rect is inset by half the stroke width so a stroke centred on it stays inside
        // the bounds; with borderWidth 5 it spans 2.5 to width minus 2.5, and it uses the raw
        // radii without spread.
        final float borderR0 = borderWidth * 1.0f / 2;
        borderPath.reset();
        borderPath.addRoundRect(new RectF(borderR0, borderR0, width - borderR0, height - borderR0), new float[]{topLeftRadius, topLeftRadius, topRightRadius, topRightRadius, bottomRightRadius, bottomRightRadius, bottomLeftRadius, bottomLeftRadius}, Path.Direction.CW);

    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (PatchProxy.proxy(new Object[]{w, h, oldw, oldh}, this, changeQuickRedirect, false, 31521, new Class[]{Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        super.onSizeChanged(w, h, oldw, oldh);
        updatePaths(w, h);
    }


    @Override
    public void draw(Canvas canvas) {
        if (PatchProxy.proxy(new Object[]{canvas}, this, changeQuickRedirect, false, 31522, new Class[]{Canvas.class}, Void.TYPE).isSupported) {
            return;
        }
        if (maskRenderer != null) {
            // The renderer runs the whole pass through clipCallback, and FrameLayout.draw calls
            // dispatchDraw, so children and border both end up masked.
            maskRenderer.draw(canvas, clipCallback, MaskRenderer.hasSurfaceView(this));
        } else {
            super.draw(canvas);
        }
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        if (PatchProxy.proxy(new Object[]{canvas}, this, changeQuickRedirect, false, 31523, new Class[]{Canvas.class}, Void.TYPE).isSupported) {
            return;
        }
        super.dispatchDraw(canvas);
        // Stroked after the children so the border sits over them; an empty path draws nothing.
        if (borderPaint != null && !borderPath.isEmpty()) {
            canvas.drawPath(borderPath, borderPaint);
        }
    }
}
