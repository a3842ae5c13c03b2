/*
 * Rotates a view in 3D around its Y axis, or its X axis when useRotateX is set, while moving it
 * along the camera's Z axis. The angle sweeps in a straight line from fromDegrees to toDegrees.
 * initialize creates the Camera that applyTransformation uses on every frame, so the framework
 * must initialize the animation before it runs. The pivot, given in the constructor or through
 * setPivot, is the point the view turns around.
 */
package com.talvetra.vchat.module_gift.view.animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class FlipAnimation extends Animation {

    public static ChangeQuickRedirect changeQuickRedirect;

    private Camera camera;
    /**
     * Read on every frame, so setting it switches the turn from the default Y axis to the X axis.
     */
    public boolean useRotateX = false;
    private final float fromDegrees;
    private final float toDegrees;
    /**
     * Z distance the view is moved at the start of the animation (reverse false) or at its end
     * (reverse true).
     */
    private final float depth;
    private final boolean reverse;
    private float pivotX;
    private float pivotY;

    public FlipAnimation (float fromDegrees, float toDegrees, float pivotX, float pivotY, float depth, boolean reverse) {
        this.fromDegrees = fromDegrees;
        this.toDegrees = toDegrees;
        this.pivotX = pivotX;
        this.pivotY = pivotY;
        this.depth = depth;
        this.reverse = reverse;
    }

    public void setPivot(float x, float y) {
        this.pivotX = x;
        this.pivotY = y;
    }

    @Override
    public void initialize (int width, int height, int parentWidth, int parentHeight) {
        // When the patch redirect reports the call as handled, the normal body below is skipped;
        // the other methods here use the same guard.
        if (PatchProxy.proxy(new Object[]{new Integer(width),new Integer(height),new Integer(parentWidth),new Integer(parentHeight)},this,changeQuickRedirect,false,31669,new Class[]{int.class,int.class,int.class,int.class},Void.TYPE).isSupported) {
            return;
        }
        super.initialize(width, height, parentWidth, parentHeight);
        this.camera = new Camera();
    }

    @Override
    public void applyTransformation (float interpolatedTime, Transformation t) {
        if (PatchProxy.proxy(new Object[]{new Float(interpolatedTime),t},this,changeQuickRedirect,false,31670,new Class[]{float.class,Transformation.class},Void.TYPE).isSupported) {
            return;
        }

        final float fromDegrees = this.fromDegrees;
        // Linear sweep: from 0 to 90 at interpolatedTime 0.5 gives 45 degrees.
        float degrees = fromDegrees + ((toDegrees - fromDegrees) * interpolatedTime);

        final float centerX = pivotX;
        final float centerY = pivotY;
        final Camera camera = this.camera;
        final Matrix matrix = t.getMatrix();

        // save and restore keep each frame's translation and rotation from adding up on the one
        // Camera this animation reuses.
        camera.save();
        if (reverse) {
            // With depth 300, reverse moves z from 0 at the start to 300 at the end; the other
            // branch starts at 300 and comes back to 0.
            camera.translate(0.0f, 0.0f, (depth * interpolatedTime));
        } else {
            camera.translate(0.0f, 0.0f, (depth * (1.0f - interpolatedTime)));
        }
        if(useRotateX){
            camera.rotateX(degrees);
        }else {
            camera.rotateY(degrees);
        }
        camera.getMatrix(matrix);
        camera.restore();
        // The camera turns around the origin, so the pivot is moved to the origin before the turn
        // and back after it, making the view turn about (pivotX, pivotY).
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
    }
}
