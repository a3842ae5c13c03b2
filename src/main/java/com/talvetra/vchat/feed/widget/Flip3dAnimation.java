/*
 * Animates a view as a 3D flip. Each frame interpolates an angle between the two bounds, rotates a
 * Camera about the Y axis (or the X axis when rotateAroundX is set) while moving it along Z by a
 * share of depth, and writes the result into the frame's matrix about a pivot. initialize must run
 * before applyTransformation because it creates the Camera that applyTransformation uses; the
 * Animation framework calls it first. The pivot comes from the constructor and can be replaced
 * with setPivot.
 */
package com.talvetra.vchat.feed.widget;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class Flip3dAnimation extends Animation {
    public static ChangeQuickRedirect changeQuickRedirect;

    private final float fromDegrees;
    private final float toDegrees;
    private final float depth;
    /**
     * When false the Z offset starts at depth and shrinks to zero; when true it grows from zero to
     * depth.
     */
    private final boolean reverse;
    private Camera camera;
    /**
     * Read on every frame, so changing it mid-run switches the axis from the next frame.
     */
    public boolean rotateAroundX = false;
    private float pivotX;
    private float pivotY;

    /**
     * 创建一个3D翻转，并且确定了旋转的角度，枢轴的坐标，深度、深度方向是否反向
     *
     * @param fromDegrees
     * @param toDegrees
     * @param centerX
     * @param centerY
     * @param depth
     * @param reverse
     */
    public Flip3dAnimation(float fromDegrees, float toDegrees, float centerX, float centerY, float depth, boolean reverse) {
        super();
        this.fromDegrees = fromDegrees;
        this.toDegrees = toDegrees;
        this.pivotX = centerX;
        this.pivotY = centerY;
        this.depth = depth;
        this.reverse = reverse;
    }

    public void setPivot(float x, float y) {
        this.pivotX = x;
        this.pivotY = y;
    }

    /**
     * 初始化时创建 Camera
     */
    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        if (PatchProxy.proxy(new Object[]{new Integer(width), new Integer(height), new Integer(parentWidth),
                new Integer(parentHeight)}, this, changeQuickRedirect, false, 24650,
                new Class[]{int.class, int.class, int.class, int.class}, void.class).isSupported) {
            return;
        }
        super.initialize(width, height, parentWidth, parentHeight);
        camera = new Camera();
    }

    @Override
    public void applyTransformation(float interpolatedTime, Transformation t) {
        if (PatchProxy.proxy(new Object[]{new Float(interpolatedTime), t}, this, changeQuickRedirect, false, 24651,
                new Class[]{float.class, Transformation.class}, void.class).isSupported) {
            return;
        }
        final float fromDegrees = this.fromDegrees;
        // Linear in interpolatedTime, which the interpolator has already shaped; e.g. from 0 to
        // 180 at time 0.25 gives 45 degrees.
        float degrees = fromDegrees + (this.toDegrees - fromDegrees) * interpolatedTime;
        final float centerX = pivotX;
        final float centerY = pivotY;
        final Camera camera = this.camera;
        final Matrix matrix = t.getMatrix();
        // save and restore bracket the translate and rotate so each frame starts from the camera's
        // base state.
        camera.save();

        if (reverse) {
            // With depth 400 at time 0.25, this gives 100; the other branch gives 300.
            camera.translate(0.0f, 0.0f, depth * interpolatedTime);
        } else {
            camera.translate(0.0f, 0.0f, depth * (1.0f - interpolatedTime));
        }

        if (rotateAroundX) {
            // rotateAroundX 为 true 的时候绕x轴旋转
            camera.rotateX(degrees);
        } else {
            // 否则绕y轴旋转
            camera.rotateY(degrees);
        }

        camera.getMatrix(matrix);
        camera.restore();

        //通过前乘和后乘调整旋转中心
        matrix.preTranslate(-centerX, -centerY);
        // Together with the preTranslate, this moves the pivot to the origin before the camera
        // transform and back after, so the view turns about (centerX, centerY) instead of its
        // top-left corner.
        matrix.postTranslate(centerX, centerY);
    }
}
