/*
 * A rounded-corner image view that lays a full-size cover drawable over its image and then draws
 * one centered status icon chosen by musicStatus: a spinning loading icon, a play icon, a pause
 * icon or an error icon. The show methods all go through setMusicStatus, which stores the code and
 * schedules a redraw. onMeasure sizes the cover and the clip rectangle to the view and works out
 * each icon's centered offset, so onDraw depends on a measure pass having run. While loading, each
 * frame advances the angle and posts the next frame, so the spin keeps going until the status
 * changes.
 */
package com.talvetra.vchat.module_room.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.talvetra.vchat.module_room.R;

public class MusicPlayImageView extends AppCompatImageView {
    private Drawable coverDrawable;
    private Drawable pauseIcon;
    private Drawable playIcon;
    private Drawable loadingIcon;
    private Drawable errorIcon;
    private int pauseIconX, pauseIconY;
    private int playIconX, playIconY;
    private int loadingIconX, loadingIconY;
    private int errorIconX, errorIconY;
    /**
     * Degrees added per loading frame; rotateAngle is kept in 0..359 by the modulo in onDraw.
     */
    private int rotateStep;
    private int rotateAngle;

    private Xfermode xfermode;
    private int loadingPivotX;
    private int loadingPivotY;
    // 1 loading, 2 play icon, 3 pause icon, 4 error
    private int musicStatus;

    /**
     * Radius in pixels for the rounded clip applied to bitmap images.
     */
    private int cornerRadius;
    private RectF drawRect;

    public MusicPlayImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDrawables(context);
    }

    private void initDrawables(Context context) {
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);

        coverDrawable = ContextCompat.getDrawable(context, R.drawable.music_play_image_cover);
        playIcon = ContextCompat.getDrawable(context, R.drawable.music_album_play_icon);
        // Icon bounds stay at the origin; onDraw moves the canvas to each icon's offset instead.
        playIcon.setBounds(0, 0, playIcon.getIntrinsicWidth(), playIcon.getIntrinsicHeight());

        pauseIcon = ContextCompat.getDrawable(context, R.drawable.music_album_pause_icon);
        pauseIcon.setBounds(0, 0, playIcon.getIntrinsicWidth(), playIcon.getIntrinsicHeight());

        loadingIcon = ContextCompat.getDrawable(context, R.drawable.music_loading_icon);
        loadingIcon.setBounds(0, 0, loadingIcon.getIntrinsicWidth(), loadingIcon.getIntrinsicHeight());
        // Half the icon's size, so rotation happens about the icon's center once the canvas has
        // been translated to the icon's corner.
        loadingPivotX = loadingIcon.getBounds().width() / 2;
        loadingPivotY = loadingIcon.getBounds().height() / 2;

        errorIcon = ContextCompat.getDrawable(context, R.drawable.music_loading_error);
        errorIcon.setBounds(0, 0, errorIcon.getIntrinsicWidth(), errorIcon.getIntrinsicHeight());

        rotateStep = 11;

        cornerRadius = context.getResources().getDimensionPixelOffset(R.dimen.dimens_2_dp);
        drawRect = new RectF();

        xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
    }

    public void showLoading() {
        setMusicStatus(1);
    }

    public void showPlay() {
        setMusicStatus(2);
    }

    public void showPause() {
        setMusicStatus(3);
    }

    public void showError() {
        setMusicStatus(4);
    }

    /**
     * Redraws only when the code changes, so repeating the current status does nothing. A code
     * outside 1..4 draws no icon, because the switch in onDraw has no default.
     */
    public void setMusicStatus(int status){
        if (musicStatus != status) {
            musicStatus = status;
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        coverDrawable.setBounds(0, 0, getMeasuredWidth(), getMeasuredHeight());

        // Centers the icon with integer division: a 100 px wide view and a 40 px icon give x = 30.
        // With an odd leftover, the extra pixel goes to the right.
        playIconX = (getMeasuredWidth() - playIcon.getIntrinsicWidth()) / 2;
        playIconY = (getMeasuredHeight() - playIcon.getIntrinsicHeight()) / 2;

        pauseIconX = (getMeasuredWidth() - pauseIcon.getIntrinsicWidth()) / 2;
        pauseIconY = (getMeasuredHeight() - pauseIcon.getIntrinsicHeight()) / 2;

        loadingIconX = (getMeasuredWidth() - loadingIcon.getIntrinsicWidth()) / 2;
        loadingIconY = (getMeasuredHeight() - loadingIcon.getIntrinsicHeight()) / 2;

        errorIconX = (getMeasuredWidth() - errorIcon.getIntrinsicWidth()) / 2;
        errorIconY = (getMeasuredHeight() - errorIcon.getIntrinsicHeight()) / 2;

        // The clip area covers the whole view in its own coordinates.
        drawRect.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }

    @Override
    public void onDraw(Canvas canvas) {
        int sc = 0;
        Drawable drawable = getDrawable();

        Paint paint = null;
        // Only a BitmapDrawable gets rounded corners. The rounded rect is drawn into an offscreen
        // layer as a mask. Setting SRC_IN on the bitmap's own paint before super.onDraw keeps only
        // the image pixels that fall inside that mask.
        if (drawable instanceof BitmapDrawable) {
            paint = ((BitmapDrawable) drawable).getPaint();
            sc = canvas.saveLayer(drawRect.left, drawRect.top, drawRect.right, drawRect.bottom, null, Canvas.ALL_SAVE_FLAG);
            canvas.drawRoundRect(drawRect, cornerRadius, cornerRadius, paint);
            paint.setXfermode(xfermode);
        }
        super.onDraw(canvas);

        // Drawn after the image so it sits on top, and with its own paint, so SRC_IN does not
        // apply to it.
        coverDrawable.draw(canvas);

        switch (musicStatus) {
            case 1:
                canvas.translate(loadingIconX, loadingIconY);
                // Wraps around, for example 355 + 11 = 366 gives 6.
                rotateAngle = (rotateAngle + rotateStep) % 360;
                canvas.rotate(rotateAngle, loadingPivotX, loadingPivotY);
                loadingIcon.draw(canvas);
                // Requests the next frame so the spin continues while the status stays 1.
                ViewCompat.postInvalidateOnAnimation(this);
                break;
            case 2:
                canvas.translate(playIconX, playIconY);
                playIcon.draw(canvas);
                break;
            case 3:
                canvas.translate(pauseIconX, pauseIconY);
                pauseIcon.draw(canvas);
                break;
            case 4:
                canvas.translate(errorIconX, errorIconY);
                errorIcon.draw(canvas);
                break;
        }

        // paint is non-null only when the layer was saved. Clearing the xfermode stops later draws
        // of the drawable from masking. restoreToCount composites the layer and also undoes the
        // translate and rotate.
        if (paint != null) {
            paint.setXfermode(null);
            canvas.restoreToCount(sc);
        }
    }
}
