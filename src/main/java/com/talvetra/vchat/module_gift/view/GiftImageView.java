/*
 * Draws the view's bitmap itself, fitted and centred in the view and optionally turned about the
 * vertical axis. setRotateDegree stores an angle and redraws. onDraw fits the bitmap through
 * updateDrawMatrix, adds a Camera Y-axis rotation pivoted on the view centre, and draws through
 * the combined matrix without calling the superclass draw. The bitmap is read lazily from a
 * BitmapDrawable and cached until setImageDrawable clears it, and the view size used for fitting
 * comes from onSizeChanged.
 */
package com.talvetra.vchat.module_gift.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.galravan.mdlog.MDLog;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class GiftImageView extends AppCompatImageView {

    public static ChangeQuickRedirect changeQuickRedirect;

    private Matrix rotationMatrix;
    private Matrix matrix;
    private Camera camera;
    /**
     * -1 means no rotation; any other value, including 0, builds a rotation on the next draw.
     */
    private float rotateDegree = -1;
    private int viewWidth;
    private int viewHeight;

    /**
     * Cached bitmap of the current drawable; null until the first draw after a drawable change.
     */
    private Bitmap bitmap;

    public GiftImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initObjects();
    }

    public GiftImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    private void initObjects() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31404, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        camera = new Camera();
        matrix = new Matrix();
        rotationMatrix = new Matrix();
    }

    public void setRotateDegree(float degree) {
        if (PatchProxy.proxy(new Object[]{new Float(degree)}, this, changeQuickRedirect, false, 31405, new Class[]{float.class}, Void.TYPE).isSupported) {
            return;
        }
        this.rotateDegree = degree;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (PatchProxy.proxy(new Object[]{canvas}, this, changeQuickRedirect, false, 31406, new Class[]{Canvas.class}, Void.TYPE).isSupported) {
            return;
        }
        // Must come before updateDrawMatrix, which reads this field.
        bitmap = getBitmap();
        // The reset leaves an identity matrix when there is no bitmap to fit.
        matrix.reset();
        updateDrawMatrix();

        if (rotateDegree != -1) {
            // save and restore keep each draw's rotation from adding to the camera's state.
            camera.save();
            camera.rotateY(rotateDegree);
            camera.getMatrix(rotationMatrix);
            camera.restore();

            if (viewWidth != 0 && viewHeight != 0) {
                // Moves the view centre to the origin before the rotation and back after it, so
                // the image turns about its centre; for a 200 by 100 view it shifts by -100,-50
                // and then +100,+50. For an odd size such as 201, -201 >> 1 is -101 while 201 >> 1
                // is 100.
                rotationMatrix.preTranslate(-viewWidth >> 1, -viewHeight >> 1);
                rotationMatrix.postTranslate(viewWidth >> 1, viewHeight >> 1);
            }
        }

        // postConcat applies the rotation after the fit, so it acts on the fitted image in view
        // coordinates.
        matrix.postConcat(rotationMatrix);
        // 绘制旋转后的位图
        if (bitmap != null) {
            // With no bitmap nothing is drawn, since the superclass draw is not called.
            canvas.drawBitmap(bitmap, matrix, null);
        }
    }

    private void updateDrawMatrix() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31407, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // 将原始位图适配到 ImageView 的大小
        if (bitmap != null) {
            // CENTER keeps the bitmap's proportions, scaling it to fit inside and centring it: a
            // 100 by 50 bitmap in a 200 by 200 view scales by 2 to 200 by 100 and sits 50 px down.
            matrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                    new RectF(0, 0, viewWidth, viewHeight),
                    Matrix.ScaleToFit.CENTER);
        }
    }

    /**
     * A drawable that is not a BitmapDrawable throws ClassCastException, and a missing one throws
     * NullPointerException; both are caught and printed, and the method returns null.
     */
    private Bitmap getBitmap() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31408, new Class[0], Bitmap.class);
        if (result.isSupported) {
            return (Bitmap) result.result;
        }
        try {
            if (bitmap == null) {
                bitmap = ((BitmapDrawable) getDrawable()).getBitmap();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }


    /**
     * Before the first call both sizes are 0, which fits the bitmap into an empty rectangle and
     * skips the pivot shift.
     */
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (PatchProxy.proxy(new Object[]{new Integer(w), new Integer(h), new Integer(oldw), new Integer(oldh)}, this, changeQuickRedirect, false, 31409, new Class[]{Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        super.onSizeChanged(w, h, oldw, oldh);
        MDLog.d("kkkkkkkk", "w:%s  h:%s", w, h);
        viewWidth = w;
        viewHeight = h;
    }


    /**
     * The cache is cleared after the superclass stores the new drawable, so the next draw reads
     * the new bitmap.
     */
    @Override
    public void setImageDrawable(Drawable drawable) {
        if (PatchProxy.proxy(new Object[]{drawable}, this, changeQuickRedirect, false, 31410, new Class[]{Drawable.class}, Void.TYPE).isSupported) {
            return;
        }
        super.setImageDrawable(drawable);
        bitmap = null;
    }

}
