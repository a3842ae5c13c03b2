/*
 * Image view that clips what it draws to a rectangle whose four corners are rounded separately.
 * initAttributes reads one shared radius and four per-corner radii from XML when the view is
 * built. onLayout records the view's size, and onDraw builds a path from those values and clips
 * the canvas before the image is drawn. When the view is too small for the radii, clipping is
 * skipped and the image keeps square corners.
 */
package com.talvetra.vchat.match.customview;


import com.talvetra.vchat.match.R;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class CustomRoundAngleImageView extends AppCompatImageView {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Created once in the constructor and reset on each qualifying draw, so no Path is allocated
     * per frame.
     */
    private Path path;
    /**
     * Zero is both the fallback for an absent attribute and the marker for an unset corner, as the
     * checks after the reads show.
     */
    private int defaultRadius = 0;
    private int radius;
    private int leftTopRadius;
    private int rightTopRadius;
    private int rightBottomRadius;
    private int leftBottomRadius;
    /**
     * Stay 0 until the first onLayout; a draw before that fails the size test in onDraw, because 0
     * > rb never holds, so nothing is clipped.
     */
    float viewWidth;
    float viewHeight;

    public CustomRoundAngleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        path = new Path();
        initAttributes(context, attrs);
    }

    public CustomRoundAngleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        // If PatchProxy reports the call as supported, the method returns at once and none of the
        // attributes below are read.
        if (PatchProxy.proxy(new Object[]{context, attrs}, this, changeQuickRedirect, false, 26803, new Class[]{Context.class, AttributeSet.class}, Void.TYPE).isSupported) {
            return;
        }
        // Hardware-accelerated canvases do not support clipPath below API 18, so on those versions
        // the view renders in software.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.match_Custom_Round_Image_View);
        // getDimensionPixelOffset truncates the dimension to whole pixels.
        radius = typedArray.getDimensionPixelOffset(R.styleable.match_Custom_Round_Image_View_match_image_radius, defaultRadius);
        leftTopRadius = typedArray.getDimensionPixelOffset(R.styleable.match_Custom_Round_Image_View_match_left_top_radius, defaultRadius);
        rightTopRadius = typedArray.getDimensionPixelOffset(R.styleable.match_Custom_Round_Image_View_match_right_top_radius, defaultRadius);
        rightBottomRadius = typedArray.getDimensionPixelOffset(R.styleable.match_Custom_Round_Image_View_match_right_bottom_radius, defaultRadius);
        leftBottomRadius = typedArray.getDimensionPixelOffset(R.styleable.match_Custom_Round_Image_View_match_left_bottom_radius, defaultRadius);
        // A corner left at 0, whether absent or set to 0 explicitly, takes the shared radius. With
        // radius 16 and left_top 8, this corner stays 8; with left_top unset, it becomes 16.
        if (defaultRadius == leftTopRadius) {
            leftTopRadius = radius;
        }
        if (defaultRadius == rightTopRadius) {
            rightTopRadius = radius;
        }
        if (defaultRadius == rightBottomRadius) {
            rightBottomRadius = radius;
        }
        if (defaultRadius == leftBottomRadius) {
            leftBottomRadius = radius;
        }

        // 获得属性后回收
        typedArray.recycle();
    }

    /**
     * onLayout方法给两个成员变量赋值
     *
     * @param changed 是否变化
     * @param l       left
     * @param t       top
     * @param r       right
     * @param b       bottom
     */
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        if (PatchProxy.proxy(new Object[]{new Byte(changed ? (byte) 1 : (byte) 0), new Integer(l), new Integer(t), new Integer(r), new Integer(b)}, this, changeQuickRedirect, false, 26804, new Class[]{boolean.class, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // The size is read after super.onLayout, so getWidth and getHeight reflect the bounds just
        // assigned.
        super.onLayout(changed, l, t, r, b);
        viewWidth = getWidth();
        viewHeight = getHeight();
    }

    /**
     * 裁剪画布
     *
     * @param canvas 画布
     */
    @Override
    public void onDraw(Canvas canvas) {
        if (PatchProxy.proxy(new Object[]{canvas}, this, changeQuickRedirect, false, 26805, new Class[]{Canvas.class}, Void.TYPE).isSupported) {
            return;
        }
        // Minimum width and height the corner radii need
        final int lt = Math.max(leftTopRadius, leftBottomRadius) + Math.max(rightTopRadius, rightBottomRadius);
        // Example: left-top 10, left-bottom 20, right-top 5, right-bottom 5 gives lt = 20 + 5 = 25
        // and rb = 10 + 20 = 30. The width test accepts equality but the height test does not, so
        // a view exactly 30 px tall is left unclipped.
        final int rb = Math.max(leftTopRadius, rightTopRadius) + Math.max(leftBottomRadius, rightBottomRadius);
        if (viewWidth >= lt && viewHeight > rb) {
            path.reset();
            // The outline runs clockwise from the top edge. Each quadTo uses the corner point as
            // its control point, so the corners are quadratic curves, not circular arcs.
            path.moveTo(leftTopRadius, 0);//左-顶部
            path.lineTo(viewWidth - rightTopRadius, 0);//右-顶部
            path.quadTo(viewWidth, 0, viewWidth, rightTopRadius);//四角-右顶部
            path.lineTo(viewWidth, viewHeight - rightBottomRadius);//右-底部
            path.quadTo(viewWidth, viewHeight, viewWidth - rightBottomRadius, viewHeight);//四角-右底部
            path.lineTo(leftBottomRadius, viewHeight);//左-底部
            path.quadTo(0, viewHeight, 0, viewHeight - leftBottomRadius);//四角-左下部
            path.lineTo(0, leftTopRadius);//左-顶部
            path.quadTo(0, 0, leftTopRadius, 0);//四角-左顶部
            // Clipping has to happen before super.onDraw so that image pixels outside the path are
            // never drawn.
            canvas.clipPath(path);
        }
        // Runs whether or not a clip was applied, so the image is always drawn.
        super.onDraw(canvas);
    }
}
