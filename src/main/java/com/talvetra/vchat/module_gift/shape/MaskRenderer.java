/*
 * Draws a caller's content masked to a path shape inside an offscreen layer, and checks whether a
 * view group holds a SurfaceView. setPath copies the shape into two private paths. draw then
 * optionally erases the shape from the target canvas, lets a DrawCallback paint into a full-canvas
 * layer, removes the layer content outside the shape and composites the layer back. From API 28
 * the masking clears with an inverse-filled path; earlier versions draw the plain path with
 * DST_IN.
 */
package com.talvetra.vchat.module_gift.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

/**
 * 封装使用路径裁剪和遮罩绘制的辅助类，便于在自定义 View 中复用。
 */
public final class MaskRenderer {
    private final Path clipPath = new Path();
    private final Path outlinePath = new Path();
    private final Paint maskPaint;
    private final Paint outlinePaint;

    public static ChangeQuickRedirect changeQuickRedirect;

    public MaskRenderer() {
        //设置填充背景时的画笔模式为实心填充
        Paint paint = this.maskPaint = new Paint(1);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        if (Build.VERSION.SDK_INT >= 28) {
            //清除路径所覆盖区域的内容
            this.maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        } else {
            //如果两个图层相交的区域，则只绘制下面Dst的图形
            this.maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        }

        paint = this.outlinePaint = new Paint(1);
        //设置填充背景时的画笔模式为实心填充
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        // Drawn on the outer canvas, outside the layer, to punch the path's area out of what is
        // already there.
        this.outlinePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    public void setPath(Path path) {
        if (PatchProxy.proxy(new Object[]{path}, this, changeQuickRedirect, false, 31302, new Class[]{Path.class}, Void.TYPE).isSupported) {
            return;
        }
        // Path.set copies the shape, so later edits to the caller's path do not reach this
        // renderer.
        this.clipPath.set(path);
        if (Build.VERSION.SDK_INT >= 28) {
            //反向填充，使清除作用于路径之外的区域
            this.clipPath.setFillType(Path.FillType.INVERSE_EVEN_ODD);
        }
        this.outlinePath.set(path);
    }

    public void draw(Canvas canvas, MaskRenderer.DrawCallback callback, boolean clearOutline) {
        if (PatchProxy.proxy(new Object[]{canvas, callback, new Byte(clearOutline ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 31303, new Class[]{Canvas.class, MaskRenderer.DrawCallback.class, Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        if (clearOutline) {
            canvas.drawPath(this.outlinePath, this.outlinePaint);
        }

        //新建一个离屏图层
        int saveCount = canvas.saveLayer(0.0F, 0.0F, (float)canvas.getWidth(), (float)canvas.getHeight(), (Paint)null, 31);
        if (callback != null) {
            //内容
            callback.drawContent(canvas);
        }

        canvas.drawPath(this.clipPath, this.maskPaint);
        //恢复图层，将离屏内容合成回画布
        canvas.restoreToCount(saveCount);
    }

    private static boolean searchSurfaceView(ViewGroup group, boolean recursive) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{group, new Byte(recursive ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 31304, new Class[]{ViewGroup.class, Boolean.TYPE}, Boolean.TYPE);
        if (proxyResult.isSupported) {
            return (Boolean)proxyResult.result;
        } else {
            // Checks every direct child first. Only when the group has exactly one child and
            // recursive is true does it descend into that child, once and without recursing
            // further.
            int childCount = group.getChildCount();

            int i;
            for(i = 0; i < childCount; ++i) {
                View child = group.getChildAt(i);
                if (child instanceof SurfaceView) {
                    return true;
                }
            }

            if (childCount != 1) {
                return false;
            } else if (recursive) {
                View onlyChild = group.getChildAt(0);
                return onlyChild instanceof ViewGroup ? searchSurfaceView((ViewGroup)onlyChild, false) : false;
            } else {
                return false;
            }
        }
    }

    public static boolean hasSurfaceView(ViewGroup group) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{group}, null, changeQuickRedirect, true, 31305, new Class[]{ViewGroup.class}, Boolean.TYPE);
        // Looks at the group and, if it has a single ViewGroup child, at that child's children:
        // two levels at most.
        return proxyResult.isSupported ? (Boolean)proxyResult.result : searchSurfaceView(group, true);
    }

    public interface DrawCallback {
        void drawContent(Canvas canvas);
    }
}
