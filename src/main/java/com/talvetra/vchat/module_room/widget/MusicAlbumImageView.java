/*
 * Draws an overlay on the album image for one of three states: a static pause icon, a
 * LoadingBarsDrawable indicator, or a loading icon that turns a little every frame. The show
 * methods only set the state and request a redraw. onMeasure works out where the icons go:
 * centered horizontally, or at the pauseMarginLeft attribute offset, and always centered
 * vertically. onDraw then reads those offsets. The state starts at 0, so the pause icon shows
 * until another show method is called.
 */
package com.talvetra.vchat.module_room.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.talvetra.vchat.module_room.R;

public class MusicAlbumImageView extends AppCompatImageView{

    private Drawable pauseIcon;
    private int pauseX;
    private int pauseY;
    private boolean pauseCenter = true;
    private int pauseMargin;

    private Drawable loadingIcon;
    private int loadingX;
    private int loadingY;
    private int rotation;
    private int rotateStep;
    private int loadingHalfWidth;
    private int loadingHalfHeight;
    private LoadingBarsDrawable indicator;
    private int state;

    public MusicAlbumImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context,attributeSet,0);
    }

    private void init(Context context, AttributeSet attributeSet, int defStyle) {
        if (attributeSet != null) {
            TypedArray array = context.obtainStyledAttributes(attributeSet,R.styleable.MusicAlbumImageView, defStyle,0);
            pauseCenter = array.getBoolean(R.styleable.MusicAlbumImageView_pauseCenter,true);
            pauseMargin = array.getDimensionPixelSize(R.styleable.MusicAlbumImageView_pauseMarginLeft,0);
            array.recycle();
        }

        pauseIcon = ContextCompat.getDrawable(context, R.drawable.music_album_pause_icon);
        // Bounds are set once to the intrinsic size, and onMeasure later takes the rotation pivot
        // from them.
        pauseIcon.setBounds(0,0,pauseIcon.getIntrinsicWidth(),pauseIcon.getIntrinsicHeight());

        loadingIcon = ContextCompat.getDrawable(context, R.drawable.music_loading_icon);
        loadingIcon.setBounds(0,0,loadingIcon.getIntrinsicWidth(),loadingIcon.getIntrinsicHeight());
        // Degrees added on each spinning frame.
        rotateStep = 11;

        indicator = new LoadingBarsDrawable(this);
        indicator.setHighlighted(true);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if(pauseCenter){
            // Example: a 100px-wide view and a 40px icon give x = 30.
            pauseX = (getMeasuredWidth()-pauseIcon.getIntrinsicWidth())/2;
            loadingX = (getMeasuredWidth()-loadingIcon.getIntrinsicWidth())/2;
        }else{
            pauseX = pauseMargin;
            loadingX = pauseMargin;
            // Only the margin case passes an x position to the indicator.
            indicator.setCenterX(pauseX);
        }
        pauseY = (getMeasuredHeight()-pauseIcon.getIntrinsicHeight())/2;
        loadingY = (getMeasuredHeight()-loadingIcon.getIntrinsicHeight())/2;
        loadingHalfWidth = loadingIcon.getBounds().width()/2;
        loadingHalfHeight = loadingIcon.getBounds().height()/2;
    }

    public void showPause(){
        state = 0;
        ViewCompat.postInvalidateOnAnimation(this);
    }

    public void showLoading(){
        state = 1;
        ViewCompat.postInvalidateOnAnimation(this);
    }

    public void showSpinning(){
        state = 2;
        ViewCompat.postInvalidateOnAnimation(this);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (state == 0) {
            indicator.resetTime();
            canvas.translate(pauseX,pauseY);
            pauseIcon.draw(canvas);
        } else if (state == 2) {
            indicator.resetTime();
            canvas.translate(loadingX,loadingY);
            // The modulo keeps the angle in 0..359, so 352 + 11 wraps to 3. The pivot is half the
            // icon bounds in the translated canvas, so the icon turns about its own center.
            rotation = (rotation +rotateStep)%360;
            canvas.rotate(rotation,loadingHalfWidth,loadingHalfHeight);
            loadingIcon.draw(canvas);
            // Posting the next frame from onDraw keeps the spin going while the state stays 2.
            // This view schedules no further frames for the other states.
            ViewCompat.postInvalidateOnAnimation(MusicAlbumImageView.this);
        }else if(state == 1){
            indicator.draw(canvas);
        }
    }
}
