/*
 * Draws the image's bitmap through a BitmapShader into a rounded rectangle the size of the view.
 * It can also square off one pair of corners. The corner flags and the radius are read once from
 * layout attributes. onSizeChanged keeps the drawing rect equal to the view bounds, and onDraw
 * reuses one shader for as long as the bitmap stays the same, scaling it so the view is covered.
 * Drawables that are not a BitmapDrawable fall back to plain ImageView drawing without rounding.
 */
package com.talvetra.vchat.bb.common.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.talvetra.vchat.app.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

/**
 * 用 BitmapShader 绘制的圆角图片，可设置只保留上边或下边的两个圆角。
 */
public class RoundCornerImageView2 extends AppCompatImageView {

    public static ChangeQuickRedirect changeQuickRedirect;
    private boolean topLeftRightCorner;
    private boolean bottomLeftRightCorner;
    /**
     * Only a starting value: initAttributes replaces it with the bbc_roundCorner size, which is 0
     * when the attribute is absent, giving square corners.
     */
    private int radius = 5;
    private RectF rectF;
    private Paint paint;

    public RoundCornerImageView2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundCornerImageView2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        // When PatchProxy reports the call as handled, the method returns without running its own
        // body; the other guarded methods here follow the same pattern.
        if (PatchProxy.proxy(new Object[]{context, attrs}, this, changeQuickRedirect, false, 20317, new Class[]{Context.class, AttributeSet.class}, Void.TYPE).isSupported) {
            return;
        }
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.bbc_RoundCornerImageView);
        topLeftRightCorner = ta.getBoolean(R.styleable.bbc_RoundCornerImageView_bbc_topLeftRightCorner, false);
        bottomLeftRightCorner = ta.getBoolean(R.styleable.bbc_RoundCornerImageView_bbc_bottomLeftRightCorner, false);
        radius = ta.getDimensionPixelSize(R.styleable.bbc_RoundCornerImageView_bbc_roundCorner, 0);
        ta.recycle();
        paint = new Paint();
        paint.setAntiAlias(true);
        matrix = new Matrix();
    }

    public int getRadius() {
        return radius;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (PatchProxy.proxy(new Object[]{new Integer(w), new Integer(h), new Integer(oldw), new Integer(oldh)}, this, changeQuickRedirect, false, 20318, new Class[]{Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        super.onSizeChanged(w, h, oldw, oldh);
        // onDraw draws into this rect, so it has to track the current width and height.
        if (rectF == null) {
            rectF = new RectF(0, 0, w, h);
        } else {
            rectF.set(0, 0, w, h);
        }
    }

    private Bitmap bitmap;
    private Matrix matrix;
    private BitmapShader shader;

    @Override
    public void onDraw(Canvas canvas) {
        if (PatchProxy.proxy(new Object[]{canvas}, this, changeQuickRedirect, false, 20319, new Class[]{Canvas.class}, Void.TYPE).isSupported) {
            return;
        }
        if (getDrawable() == null) {
            return;
        }
        if (!(getDrawable() instanceof BitmapDrawable)) {
            super.onDraw(canvas);
            return;
        }
        Bitmap bp = ((BitmapDrawable) getDrawable()).getBitmap();
        if (bp == null) {
            return;
        }
        // The shader is rebuilt only when the bitmap object changes; CLAMP repeats edge pixels
        // wherever the scaled bitmap falls short.
        if (shader == null || bitmap != bp) {
            shader = new BitmapShader(bp, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            bitmap = bp;
        }
        float scale = 1.0f;
        if (getWidth() != bp.getWidth() || getHeight() != bp.getHeight()) {
            // 缩放图片
            float scaleW = getWidth() / (float) bp.getWidth();
            float scaleH = getHeight() / (float) bp.getHeight();
            // The larger factor makes the bitmap cover both sides: a 200x100 view with a 100x100
            // bitmap gives scaleW 2 and scaleH 1, so it is drawn 200x200. With no translation, the
            // lower half falls outside the view and the excess is cropped only from the right or
            // bottom.
            scale = Math.max(scaleW, scaleH);
        }
        matrix.setScale(scale, scale);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        canvas.drawRoundRect(rectF, radius, radius, paint);
        // After the rounded rect, each flag paints radius-sized squares with the same shader over
        // two corners. topLeftRightCorner fills the bottom pair, so only the top corners stay
        // round. bottomLeftRightCorner does the reverse, and with both flags set, all four corners
        // end up square.
        if (topLeftRightCorner) {
            canvas.drawRect(0, getHeight() - radius, radius, getHeight(), paint);
            canvas.drawRect(getWidth() - radius, getHeight() - radius, getWidth(), getHeight(), paint);
        }
        if (bottomLeftRightCorner) {
            canvas.drawRect(0, 0, radius, radius, paint);
            canvas.drawRect(getWidth() - radius, 0, getWidth(), radius, paint);
        }
    }

    // 将dp转化为px
    public int dpToPx(float dp) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Float(dp)}, this, changeQuickRedirect, false, 20320, new Class[]{Float.TYPE}, Integer.TYPE);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // Rounds to the nearest pixel using the system density: 10 dp at density 2.75 gives 27.5 +
        // 0.5 = 28 px.
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    @Override
    public void onDetachedFromWindow() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20321, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Dropping the reference makes the next onDraw see a different bitmap and build a new
        // shader.
        bitmap = null;
        super.onDetachedFromWindow();
    }
}
