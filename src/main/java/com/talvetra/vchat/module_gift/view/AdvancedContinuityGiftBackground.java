/*
 * A pill-shaped gift banner background that switches between a plain look, a sweeping look and a
 * frame-animated look. setAnimType sizes the view and picks a background resource. Type 1 turns on
 * a slide animator, while types 2 and 3 load an AnimationDrawable whose frame callbacks are routed
 * through this view. onSizeChanged builds the rounded clip path, the slide animator and the frame
 * bounds from the new size, and onDraw clips to that path before drawing the overlays. Delayed
 * work is posted to MainThreadHandler tagged with animLock, and onDetachedFromWindow cancels
 * everything under that tag.
 */
package com.talvetra.vchat.module_gift.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.module_gift.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.mm.mmutil.task.MainThreadHandler;

public class AdvancedContinuityGiftBackground extends View {
    private static final int advancedBackgroundRes;
    private static final int normalBackgroundRes;
    private static final int chatAdvanceBackgroundRes;
    private static final int videoBackgroundRes;
    private static final int superBackgroundRes;
    /**
     * Created on the first onSizeChanged and never rebuilt, so its end value reflects the width at
     * that moment.
     */
    private Animator slideAnimator;
    private int viewWidth;
    private int viewHeight;
    /**
     * Horizontal shift for the sweep overlay, updated on every animator frame.
     */
    private float slideOffset;
    private Drawable shaderDrawable;
    private AnimationDrawable frameAnimation;
    private Path clipPath;
    private boolean drawShader;
    /**
     * Used only as a tag for MainThreadHandler posts, so that they can be cancelled together on
     * detach.
     */
    private Object animLock;

    public static ChangeQuickRedirect changeQuickRedirect;

    public AdvancedContinuityGiftBackground(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.animLock = new Object();
        this.viewWidth = 0;
        this.viewHeight = 0;
        this.slideOffset = 0.0F;
        this.drawShader = true;
        // Posted with a 200 ms delay by setAnimating; it checks slideAnimator again when it runs.
        this.animationStarter = new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31382, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                if (AdvancedContinuityGiftBackground.this.slideAnimator != null) {
                    AdvancedContinuityGiftBackground.this.slideAnimator.start();
                }
            }
        };
        this.initView();
    }

    public AdvancedContinuityGiftBackground(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31365, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        this.setBackgroundResource(advancedBackgroundRes);
        this.clipPath = new Path();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (PatchProxy.proxy(new Object[]{w, h, oldw, oldh}, this, changeQuickRedirect, false, 31366, new Class[]{Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        super.onSizeChanged(w, h, oldw, oldh);
        // The width must be set before ensureSlideAnimator, which sizes the animation range from
        // it; the height is not needed there.
        this.viewWidth = this.getMeasuredWidth();
        this.ensureSlideAnimator();
        this.viewHeight = this.getMeasuredHeight();
        Path path = this.clipPath;
        RectF rect = new RectF(0.0F, 0.0F, (float)this.viewWidth, (float)this.viewHeight);
        // A radius of 1000 exceeds half of either side at the 40 dp × 245 dp size set by
        // setAnimType, so the ends are rounded fully into a pill.
        path.addRoundRect(rect, 1000.0F, 1000.0F, Path.Direction.CCW);
        this.updateFrameBounds();
    }

    @Override
    public void invalidateDrawable(Drawable drawable) {
        if (PatchProxy.proxy(new Object[]{drawable}, this, changeQuickRedirect, false, 31367, new Class[]{Drawable.class}, Void.TYPE).isSupported) {
            return;
        }
        // The frame animation is not the view's background, so it is handled here by redrawing the
        // whole view on each frame.
        if (drawable == this.frameAnimation) {
            this.invalidate();
        } else {
            super.invalidateDrawable(drawable);
        }
    }

    @Override
    public void scheduleDrawable(Drawable drawable, Runnable runnable, long when) {
        if (PatchProxy.proxy(new Object[]{drawable, runnable, when}, this, changeQuickRedirect, false, 31368, new Class[]{Drawable.class, Runnable.class, Long.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Frame steps are posted under animLock rather than to the view's own queue, so
        // onDetachedFromWindow drops them. The loop body runs at most once and posts with a delay
        // of when − now whenever that is positive.
        if (drawable == this.frameAnimation) {
            if (runnable != null) {
                for(long now = SystemClock.uptimeMillis(); when - now > 0L; now = SystemClock.uptimeMillis()) {
                    MainThreadHandler.postDelayed(this.animLock, runnable, when - now);
                    return;
                }
            }
        } else {
            super.scheduleDrawable(drawable, runnable, when);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (PatchProxy.proxy(new Object[]{canvas}, this, changeQuickRedirect, false, 31369, new Class[]{Canvas.class}, Void.TYPE).isSupported) {
            return;
        }
        canvas.save();
        if (this.clipPath != null) {
            // From API 28 clipPath intersects with the current clip; earlier versions use REPLACE,
            // which swaps in the path as the clip.
            if (Build.VERSION.SDK_INT >= 28) {
                canvas.clipPath(this.clipPath);
            } else {
                canvas.clipPath(this.clipPath, Region.Op.REPLACE);
            }
        }

        super.onDraw(canvas);
        if (this.shaderDrawable != null && this.drawShader) {
            // The translation stays in effect until restore, so the frame animation drawn after it
            // is shifted by the same amount.
            canvas.translate(this.slideOffset, 0.0F);
            this.shaderDrawable.draw(canvas);
        }

        if (this.frameAnimation != null) {
            this.frameAnimation.draw(canvas);
        }

        canvas.restore();
    }

    public void setAnimating(boolean animating) {
        if (PatchProxy.proxy(new Object[]{new Byte(animating ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 31370, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Cancelling first means a later start runs from offset 0 again.
        if (this.slideAnimator != null && this.slideAnimator.isRunning()) {
            this.slideAnimator.cancel();
        }

        if (animating) {
            if (this.slideAnimator != null) {
                MainThreadHandler.postDelayed(this.animLock, this.animationStarter, 200L);
            }

            // Before the first onSizeChanged there is no animator, so the call repeats itself on
            // the main thread under animLock until one exists or the view is detached. A call with
            // false only cancels and redraws.
            if (this.slideAnimator == null) {
                // 动画尚未创建（尺寸未确定）时，稍后重试
                MainThreadHandler.post(this.animLock, () -> {
                    this.setAnimatingDeferred(animating);
                });
            }
        }

        this.invalidate();
    }

    private void setAnimatingDeferred(boolean animating) {
        if (!PatchProxy.proxy(new Object[]{new Byte(animating ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 31381, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            this.setAnimating(animating);
        }
    }

    private void ensureSlideAnimator() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31371, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (this.slideAnimator == null) {
            // Sweeps from 0 to 1.5 times the width over 1020 ms, slowing toward the end; e.g. a
            // 600 px wide view ends at 900 px.
            ValueAnimator animator = ValueAnimator.ofFloat(0.0F, (float)this.viewWidth * 1.5F);
            animator.setInterpolator(new DecelerateInterpolator());
            animator.addUpdateListener((animation) -> {
                this.onSlideUpdate(animation);
            });
            animator.setDuration(1020L);
            this.slideAnimator = animator;
        }

    }

    private void onSlideUpdate(ValueAnimator animation) {
        if (PatchProxy.proxy(new Object[]{animation}, this, changeQuickRedirect, false, 31380, new Class[]{ValueAnimator.class}, Void.TYPE).isSupported) {
            return;
        }
        this.slideOffset = (Float) animation.getAnimatedValue();
        this.invalidate();
    }

    public void setDrawShader(boolean drawShader) {
        if (PatchProxy.proxy(new Object[]{new Byte(drawShader ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 31372, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        this.drawShader = drawShader;
        this.invalidate();
    }

    // 0：普通，1：高级（带扫光动画），2/3：帧动画背景，4：视频背景
    public void setAnimType(int animType) {
        if (PatchProxy.proxy(new Object[]{animType}, this, changeQuickRedirect, false, 31373, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Layout params must already be set, because they are changed in place. The size is forced
        // to 40 dp by 245 dp for every type; values outside 0–4 only resize.
        ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
        layoutParams.height = DeviceInfo.INSTANCE.dpToPx(40.0F);
        layoutParams.width = DeviceInfo.INSTANCE.dpToPx(245.0F);
        switch(animType) {
            case 0:
                this.frameAnimation = null;
                this.setBackgroundResource(normalBackgroundRes);
                this.setAnimating(false);
                this.setDrawShader(false);
                break;
            case 1:
                this.frameAnimation = null;
                this.setBackgroundResource(advancedBackgroundRes);
                this.setAnimating(true);
                this.setDrawShader(true);
                break;
            case 2:
                this.setupFrameAnimation(1);
                break;
            case 3:
                this.setupFrameAnimation(2);
                break;
            case 4:
                this.showVideoBackground();
        }

        // Reassigning the params requests a new layout, so the changed size takes effect.
        this.setLayoutParams(layoutParams);
    }

    private void showVideoBackground() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31374, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        this.frameAnimation = null;
        this.setBackgroundResource(videoBackgroundRes);
        this.updateFrameBounds();
        this.setAnimating(false);
        this.setDrawShader(false);
    }

    private void setupFrameAnimation(int style) {
        if (PatchProxy.proxy(new Object[]{style}, this, changeQuickRedirect, false, 31375, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // These defaults apply only to styles other than 1 and 2.
        int frameRes = chatAdvanceBackgroundRes;
        int backgroundRes = superBackgroundRes;
        switch(style) {
            case 1:
                frameRes = R.drawable.bg_chat_gift_advance_top;
                backgroundRes = R.drawable.bg_gift_advance_top;
                break;
            case 2:
                frameRes = R.drawable.bg_chat_gift_super_advance_top;
                backgroundRes = R.drawable.bg_gift_super_advance_top;
        }

        AnimationDrawable drawable = (AnimationDrawable)this.getResources().getDrawable(frameRes);
        this.frameAnimation = drawable;
        // Registering the view as callback routes the drawable's invalidate and schedule requests
        // to the overrides above.
        this.frameAnimation.setCallback(this);
        this.setBackgroundResource(backgroundRes);
        this.updateFrameBounds();
        this.setAnimating(false);
        this.setDrawShader(false);
        // The start is posted rather than run now, and the post is tagged with animLock, so a
        // detach before it runs cancels it.
        MainThreadHandler.post(this.animLock, () -> {
            this.startFrameAnimation();
        });
    }

    private void startFrameAnimation() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31379, new Class[0], Void.TYPE).isSupported) {
            this.frameAnimation.start();
        }
    }

    /**
     * Stops both animations but keeps the current type and resources; setAnimType or setAnimating
     * start them again.
     */
    public void stopAnimations() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31376, new Class[0], Void.TYPE).isSupported) {
            if (this.frameAnimation != null) {
                this.frameAnimation.stop();
            }

            this.removeCallbacks(this.animationStarter);
            if (this.slideAnimator != null && this.slideAnimator.isRunning()) {
                this.slideAnimator.cancel();
            }

        }
    }

    private void updateFrameBounds() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31377, new Class[0], Void.TYPE).isSupported) {
            if (this.frameAnimation != null) {
                // If this runs before the size is known, the bounds stay 0 × 0 until onSizeChanged
                // calls it again.
                this.frameAnimation.setBounds(0, 0, this.viewWidth, this.viewHeight);
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31378, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onDetachedFromWindow();
        // Removes every pending post tagged with animLock: delayed starts, deferred setAnimating
        // retries, frame steps and the posted frame start.
        MainThreadHandler.cancelAllRunnables(this.animLock);
    }

    private Runnable animationStarter;

    static {
        advancedBackgroundRes = R.drawable.gift_advanced_background;
        normalBackgroundRes = R.drawable.gift_normal_background;
        chatAdvanceBackgroundRes = R.drawable.chat_gift_advance_background;
        videoBackgroundRes = R.drawable.gift_video_background;
        superBackgroundRes = R.drawable.gift_super_background;
    }
}
