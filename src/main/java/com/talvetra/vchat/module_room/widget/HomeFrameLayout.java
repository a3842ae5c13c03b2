/*
 * Paints two backgrounds behind its children and cross-fades them as the scroll percentage moves
 * through 2 to 5. Both drawables are loaded at construction. onMeasure sizes each one to the full
 * width and 0.59 of that width in height, from the top. dispatchDraw paints them before
 * super.dispatchDraw so the children stay on top. setScrollPercent clamps negative values to 0 and
 * schedules the redraw that applies the new alpha values.
 */
package com.talvetra.vchat.module_room.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;

import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.framework.log.VLog;
import com.talvetra.vchat.module_room.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class HomeFrameLayout extends FrameLayout {
    public static ChangeQuickRedirect changeQuickRedirect;
    private Drawable roomBackground;
    private Drawable scenesBackground;
    /**
     * Position that drives the fade; below 2 or above 5 only the room background shows, at full
     * opacity.
     */
    private float mScrollPercent;


    public HomeFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadBackgrounds();
    }

    private void loadBackgrounds() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 55994, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        roomBackground = DeviceInfo.INSTANCE.getDrawable(R.drawable.bbc_home_bg);
        scenesBackground = DeviceInfo.INSTANCE.getDrawable(R.drawable.bbc_home_emotion_bg);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (PatchProxy.proxy(new Object[]{widthMeasureSpec, heightMeasureSpec}, this, changeQuickRedirect, false, 55995, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (roomBackground != null) {
            // E.g. a width of 1080 gives a height of 637, since 1080 × 0.59 = 637.2 is truncated.
            roomBackground.setBounds(0, 0, getMeasuredWidth(), (int) (getMeasuredWidth() * 0.59D));
        }
        if (scenesBackground != null) {
            scenesBackground.setBounds(0, 0, getMeasuredWidth(), (int) (getMeasuredWidth() * 0.59D));
        }
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        if (PatchProxy.proxy(new Object[]{canvas}, this, changeQuickRedirect, false, 55996, new Class[]{Canvas.class}, Void.TYPE).isSupported) {
            return;
        }
        VLog.debug("HomeFrameLayout", "mScrollPercent" + mScrollPercent);
        if (roomBackground != null) {
            // From 2 to 3 the room background fades out (2.5 gives alpha 127), between 3 and 4 it
            // is not drawn, and from 4 to 5 it fades back in.
            if (mScrollPercent >= 2f && mScrollPercent <= 3f) {
                roomBackground.setAlpha((int) ((3f - mScrollPercent) * 255f));
                roomBackground.draw(canvas);
            } else if (mScrollPercent >= 4f && mScrollPercent <= 5f) {
                float percent = mScrollPercent - 4f > 1f ? 1f : mScrollPercent - 4f;
                roomBackground.setAlpha((int) (percent * 255f));
                roomBackground.draw(canvas);
            } else {
                if (mScrollPercent < 2 || mScrollPercent > 5) {
                    roomBackground.setAlpha(255);
                    roomBackground.draw(canvas);
                }
            }
        }
        if (scenesBackground != null) {
            // From 2 to 3 the scene background fades in, then stays at 255 up to and including 4
            // because percent is capped at 1; e.g. 3.5 gives 255.
            if (mScrollPercent >= 2f && mScrollPercent <= 4f) {
                float percent = mScrollPercent - 2f > 1f ? 1f : (mScrollPercent - 2f);
                scenesBackground.setAlpha((int) (255f * percent));
                scenesBackground.draw(canvas);
            }

            // Starts just above 4, so the value 4 is drawn only by the block above; 4.5 gives
            // alpha 127 as it fades out.
            if (mScrollPercent > 4f && mScrollPercent <= 5f) {
                // Above 5 this value would go negative, so it is not drawn there.
                float percent = 5f - mScrollPercent > 1f ? 1f : 5f - mScrollPercent;
                scenesBackground.setAlpha((int) (255f * percent));
                scenesBackground.draw(canvas);
            }
        }
        // Children are drawn last, over both backgrounds.
        super.dispatchDraw(canvas);
    }

    public void setRoomBackgroundDrawable(Drawable drawable) {
        roomBackground = drawable;
    }

    public void setScenesBackgroundDrawable(Drawable drawable) {
        scenesBackground = drawable;
    }

    public void setScrollPercent(float percent) {
        if (PatchProxy.proxy(new Object[]{Float.valueOf(percent)}, this, changeQuickRedirect, false, 55997, new Class[]{Float.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        mScrollPercent = percent;
        if (mScrollPercent < 0f) {
            mScrollPercent = 0f;
        }
        // Schedules the redraw for the next animation frame rather than drawing now.
        ViewCompat.postInvalidateOnAnimation(this);
    }
}
