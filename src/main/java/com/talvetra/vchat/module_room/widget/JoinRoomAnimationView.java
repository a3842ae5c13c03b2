/*
 * Draws a full-view overlay filled with a diagonal two-color gradient and cuts a rounded window
 * through it, where room frame drawables show. Below the window it draws a description line and a
 * cancel button, or a second step with its own button. show() must run first to build the paints,
 * and setRoomBitmapFinalRectF must come before the first measure or layout, because both read
 * finalRect. One shared animator drives every animation: cancelJoin slides the window back and
 * fades the background, and dismiss grows the window and removes the view. The state value picks
 * the draw path and whether touches and back presses act.
 */
package com.talvetra.vchat.module_room.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.talvetra.vchat.framework.log.VLog;
import com.talvetra.vchat.framework.util.TextBaselineUtils;
import com.talvetra.vchat.framework.util.DensityUtil;
import com.talvetra.vchat.module_room.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 进房动画View
 */
public class JoinRoomAnimationView extends View {

    /**
     * Drawing and input mode, one of the STATE_ constants below. show() switches it to STATE_SHOW,
     * and the cancel animation sets it back to STATE_START, which moves onDraw to its
     * background-layer path.
     */
    private int state = 1;

    /**
     * 边框矩形
     */
    private RectF fullRect = new RectF();
    /**
     * Rectangle of the window currently cut through the overlay; the move and expand animations
     * rewrite it each frame, and onDraw and updateDescPosition read it.
     */
    private RectF currentRect;
    /**
     * 最终边框矩形
     */
    private RectF finalRect;

    /**
     * 背景绘制
     */
    private int cornerRadius;
    /**
     * DST_ATOP with a fully transparent source clears the destination under the shape, so the
     * round rect drawn with it erases the gradient inside the window.
     */
    private Xfermode xfermode;
    private Paint paint;
    private int viewWidth;
    private int viewHeight;
    private int centerX, centerY;

    /**
     * The one animator in flight; each new animation cancels and replaces it, so move, fade and
     * expand never run together.
     */
    private ValueAnimator animator;

    /**
     * Start corner of the window in view coordinates and its distance to finalRect's corner;
     * applyMoveFrame places the window at start plus delta times progress, so progress 1 lands on
     * finalRect and 0 on the start.
     */
    private float startLeft;
    private float startTop;
    private float deltaLeft;
    private float deltaTop;
    /**
     * Window size kept during the move animation, taken from finalRect as whole pixels.
     */
    private int rectWidth;
    private int rectHeight;
    /**
     * Maps linear time through easeOutQuint, so input 0.5 gives 0.96875.
     */
    private static final Interpolator easeOutInterpolator = input -> easeOutQuint(input);

    /**
     * 动画背景drawable
     */
    private Drawable backgroundDrawable;
    private Drawable overlayDrawable;

    /**
     * Frame drawables painted behind the overlay; show() seeds the list with one frame.
     */
    private List<Drawable> frames;
    /**
     * Index of the frame drawn in frameRect; drawFrames resets it to 0 once it reaches the last
     * index, so with a single frame it stays 0.
     */
    private int frameIndex = 0;
    private RectF frameRect;
    private RectF secondFrameRect;
    private Drawable cancelBtnBg;
    private int cancelBtnWidth;
    private int cancelBtnHeight;
    private int cancelBtnTopMargin;
    private int btnSpacing;
    private String cancelText;

    private TextPaint cancelTextPaint;
    private float cancelTextX, cancelTextY;
    private int cancelTextWidth;

    /**
     * 第二步搜索按钮
     */
    private Drawable secondStepBtnBg;
    private int secondStepBtnWidth;
    private int secondStepBtnHeight;
    private String secondStepText;
    private TextPaint secondStepTextPaint;
    private float secondStepTextX;
    private float secondStepTextY;
    private int secondStepTextWidth;
    private int secondStepTextGap;

    private boolean secondStepShown;

    /**
     * 第二步搜索提示文案
     */
    private StaticLayout descLayout;
    private int descLayoutWidth;
    private int descX;

    private int descBaseY;
    private int secondStepBtnY;
    /**
     * Vertical shift for the description and buttons, set by the expand animation so they slide
     * down as the window grows; zero otherwise.
     */
    private int contentOffsetY;
    private Drawable secondStepFinalDrawable;
    private boolean hasSecondStepFinalDrawable;
    private boolean useSecondStepFinalDrawable;

    /**
     * Start rectangle of the window in screen coordinates; resetCurrentRect subtracts windowTop to
     * turn its top into this view's coordinates.
     */
    private int startBaseY;

    private int startBaseX;
    private int startRectHeight;
    private int startRectWidth;
    /**
     * Screen y of this view's top as last seen in onLayout, starting at 0.
     */
    private int windowTop;

    /**
     * When true and the second step is not shown, the cancel button is not drawn or clickable and
     * back presses do nothing.
     */
    private boolean cancelDisabled = false;

    /**
     * Built by updateGradient; while it is null, onDraw fills with the paint's plain color.
     */
    private LinearGradient gradient;
    private int[] bgColors;

    private String findRoomDesc;
    private TextPaint descPaint;
    /**
     * Left edge and baseline of the single-line description, centered under currentRect by
     * updateDescPosition.
     */
    private float descX2;
    private float descY;
    private float descHeight;

    private float descWidth;

    /**
     * 是否启用第二步
     */
    private boolean startSecondStepAnimation = true;
    private int descGap;

    /**
     * Set once the find-room button is clicked with a listener attached; hides the single-line
     * description.
     */
    private boolean roomFound = false;

    private OnAnimationStepListener stepListener;

    /**
     * Reused buffer for getLocationOnScreen, so onLayout allocates nothing.
     */
    private int[] screenLocation = new int[2];

    /**
     * 是否每次重新设置位置时刷新top值
     */
    private boolean refreshTop = true;

    public JoinRoomAnimationView(Context context) {
        super(context);
    }

    /**
     * Enters STATE_SHOW and builds paints, the first frame, text paints and the cancel button;
     * measuring and drawing use these objects, so this must run before them.
     */
    public void show(Context context, Drawable drawable) {
        state = STATE_SHOW;
        initPaints(context);
        initFrames(drawable);
        initTextPaint(context);
        initViews(context);
    }

    private void initPaints(Context context) {
        // Fixed at 75dp here; applyExpandFrame later overwrites it with half the window width.
        cornerRadius = DensityUtil.dip2px(context, 75.0f);
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
    }

    private void initTextPaint(Context context) {
        descPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        descPaint.setStyle(Paint.Style.FILL);
        descPaint.setTextSize(context.getResources().getDimension(R.dimen.dimens_16_dp));
        descPaint.setColor(ContextCompat.getColor(context, R.color.color_40_percent_000000));
        descGap = DensityUtil.dip2px(getContext(), 24.0f);
    }

    private void initFrames(Drawable firstFrame) {
        frames = new ArrayList<>();
        frames.add(firstFrame);
        frameRect = new RectF();
        secondFrameRect = new RectF();
    }

    /**
     * Only size, label and spacing are set here; the button's position waits for layoutCancelBtn
     * because it depends on the measured width.
     */
    private void initViews(Context context) {
        cancelBtnBg = ContextCompat.getDrawable(context, R.drawable.join_room_close_btn_bg);
        this.cancelBtnWidth = DensityUtil.dip2px(context, 105.0f);
        this.cancelBtnHeight = DensityUtil.dip2px(context, 55.0f);
        this.cancelText = "取消";
        cancelTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        cancelTextPaint.setFakeBoldText(true);
        cancelTextPaint.setColor(0xFF000000);
        cancelTextPaint.setStyle(Paint.Style.FILL);
        cancelTextPaint.setTextSize(context.getResources().getDimension(R.dimen.dimens_14_dp));
        // Label width is measured once, truncated to int, so layoutCancelBtn can center it.
        cancelTextWidth = (int) cancelTextPaint.measureText(cancelText);
        cancelBtnTopMargin = DensityUtil.dip2px(getContext(), 21.0f);
        btnSpacing = DensityUtil.dip2px(getContext(), 9.0f);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewHeight = getMeasuredHeight();
        viewWidth = getMeasuredWidth();
        centerX = (int) (viewWidth * 0.5f);
        centerY = (int) (viewHeight * 0.5f);
        updateGradient();
        layoutCancelBtn();
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (refreshTop) {
            getLocationOnScreen(screenLocation);
            if (screenLocation[1] != windowTop) {
                windowTop = screenLocation[1];
                resetCurrentRect();
            }
        }
    }

    /**
     * With false, onLayout stops checking, and windowTop and the start rectangle stay as they are.
     */
    public void setNeedRefreshTop(boolean needRefreshTop) {
        refreshTop = needRefreshTop;
    }

    /**
     * Needs at least two colors and a nonzero size, so it is called from both setBackgroundColors
     * and onMeasure, and whichever runs last builds the gradient. It runs from the top-left corner
     * to the bottom-right using only the first two colors; otherwise the previous gradient stays.
     */
    private void updateGradient() {
        if (bgColors != null && bgColors.length >= 2 && viewWidth > 0 && viewHeight > 0) {
            gradient = new LinearGradient(0, 0, viewWidth, viewHeight, bgColors[0], bgColors[1], Shader.TileMode.REPEAT);
        }
    }

    /**
     * Two placements: under the second-step button, read from that button's bounds, so that button
     * must be laid out first; otherwise below the description under finalRect.
     */
    private void layoutCancelBtn() {
        if (secondStepShown) {
            // 第二步时取消按钮与第二步按钮尺寸一致
            int y = secondStepBtnBg.getBounds().bottom + btnSpacing;
            int x = (this.viewWidth - secondStepBtnWidth) >> 1;
            cancelBtnBg.setBounds(x, y, x + secondStepBtnWidth, y + secondStepBtnHeight);
            cancelTextX = (this.viewWidth - cancelTextWidth) >> 1;
        } else {
            // Example: finalRect bottom 800, descGap 72, descHeight 40 and margin 63 give y = 800
            // + 72 + 20 + 63 = 955.
            int y = (int) (finalRect.bottom + descGap + descHeight * 0.5f + cancelBtnTopMargin);
            // Centered by halving the free width with a shift; a 1080 wide view and a 315 wide
            // button give x = 382.
            int x = (this.viewWidth - cancelBtnWidth) >> 1;
            cancelBtnBg.setBounds(x, y, x + cancelBtnWidth, y + cancelBtnHeight);
            cancelTextX = (this.viewWidth - cancelTextWidth) >> 1;
        }

        // The baseline is derived from the button bounds, so it must be computed after setBounds.
        cancelTextY = TextBaselineUtils.getBaseline(cancelTextPaint, cancelBtnBg.getBounds());
    }

    /**
     * Centers the text under currentRect; a rect at left 100 and width 400 with text 200 wide
     * gives x = 100 + 200 - 100 = 200. The baseline sits descGap plus half the text height below
     * the rect.
     */
    private void updateDescPosition() {
        descX2 = currentRect.left + currentRect.width() * 0.5f - descWidth * 0.5f;
        descY = currentRect.bottom + descGap + descHeight * 0.5f;
    }

    /**
     * The button top sits secondStepTextGap below secondStepBtnY, so layoutDescription must run
     * first.
     */
    private void layoutSecondStepBtn() {
        int x = (int) ((this.viewWidth - secondStepBtnWidth) >> 1);
        int y = (int) (secondStepBtnY) + secondStepTextGap;
        secondStepBtnBg.setBounds(x, y, x + secondStepBtnWidth, y + secondStepBtnHeight);
        secondStepTextX = (this.viewWidth - secondStepTextWidth) >> 1;
        secondStepTextY = TextBaselineUtils.getBaseline(secondStepTextPaint, secondStepBtnBg.getBounds());
    }

    /**
     * Centers the multi-line description under finalRect and records where it ends, which is where
     * the second-step button starts.
     */
    private void layoutDescription() {
        this.descX = (int) (this.viewWidth - descLayoutWidth) >> 1;
        this.descBaseY = (int) (finalRect.bottom + descGap);
        this.secondStepBtnY = (int) (this.descBaseY + descLayout.getHeight());
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // STATE_SHOW and STATE_RECORD draw the gradient with a window cut out; only STATE_SHOW
        // draws frames beneath it and the buttons on top.
        if (state == STATE_SHOW || state == STATE_RECORD) {
            if (state == STATE_SHOW) {
                drawFrames(canvas);
            }
            // The separate layer keeps the erase below from clearing the frames already drawn on
            // the canvas; merging it back leaves the frames visible inside the window.
            int count = canvas.saveLayer(0, 0, viewWidth, viewHeight, null, Canvas.ALL_SAVE_FLAG);
            paint.setColor(0xFFFFFFFF);
            paint.setShader(gradient);
            canvas.drawRect(0, 0, viewWidth, viewHeight, paint);
            paint.setXfermode(xfermode);
            paint.setShader(null);
            paint.setColor(0x00000000);
            canvas.drawRoundRect(currentRect, cornerRadius, cornerRadius, paint);
            canvas.restoreToCount(count);
            if (state == STATE_SHOW) {
                if (secondStepShown) {
                    drawSecondStep(canvas);
                    drawCancelBtn(canvas);
                } else if (!cancelDisabled) {
                    drawCancelBtn(canvas);
                }
            }
        } else {
            // The layer is saved with paint, whose alpha applyMoveFrame ties to progress, so the
            // whole layer fades as the cancel animation runs.
            int count = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), paint, Canvas.ALL_SAVE_FLAG);
            if (backgroundDrawable != null) {
                backgroundDrawable.setBounds((int) currentRect.left, (int) currentRect.top, (int) currentRect.right, (int) currentRect.bottom);
                backgroundDrawable.draw(canvas);
            }
            // DST_OVER paints the gradient behind what is already in the layer, so it fills only
            // around the background drawable.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
            paint.setShader(gradient);
            canvas.drawPaint(paint);
            paint.setXfermode(null);
            canvas.restoreToCount(count);
        }

        // In the second step the multi-line layout is drawn; otherwise the single-line text is
        // drawn. Both are shifted by contentOffsetY.
        if (secondStepShown) {
            if (state == STATE_SHOW) {
                canvas.save();
                canvas.translate(descX, descBaseY + contentOffsetY);
                descLayout.draw(canvas);
                canvas.restore();
            }
        } else {
            if (!roomFound && state == STATE_SHOW && !TextUtils.isEmpty(findRoomDesc)) {
                canvas.drawText(findRoomDesc, descX2, descY + contentOffsetY, descPaint);
            }
        }
    }

    /**
     * Draws the current frame into frameRect and a second drawable into secondFrameRect: the
     * second-step final drawable when useSecondStepFinalDrawable is set, otherwise the next frame,
     * wrapping to the first.
     */
    private void drawFrames(Canvas canvas) {
        if (frames == null) {
            return;
        }
        // Resets at the last index rather than past it; with one frame the index stays 0 and the
        // next-frame lookup wraps to frame 0 as well.
        if (frameIndex >= frames.size() - 1) {
            frameIndex = 0;
        }
        Drawable firstFrame = frames.get(frameIndex);
        firstFrame.setBounds((int) frameRect.left, (int) frameRect.top, (int) frameRect.right, (int) frameRect.bottom);
        firstFrame.draw(canvas);

        Drawable drawable = useSecondStepFinalDrawable ? secondStepFinalDrawable : (frameIndex + 1 >= frames.size() ? frames.get(0) : frames.get(frameIndex + 1));
        drawable.setBounds((int) secondFrameRect.left, (int) secondFrameRect.top, (int) secondFrameRect.right, (int) secondFrameRect.bottom);
        drawable.draw(canvas);
    }

    private void drawCancelBtn(Canvas canvas) {
        VLog.info("testJoinRoom", "drawCancelBtn");
        // The canvas is translated only when there is an offset, so the save and restore are
        // skipped otherwise.
        if (contentOffsetY > 0) {
            canvas.save();
            canvas.translate(0, contentOffsetY);
        }
        cancelBtnBg.draw(canvas);
        canvas.drawText(cancelText, cancelTextX, cancelTextY, cancelTextPaint);
        if (contentOffsetY > 0) {
            canvas.restore();
        }
    }

    private void drawSecondStep(Canvas canvas) {
        if (contentOffsetY > 0) {
            canvas.save();
            canvas.translate(0, contentOffsetY);
        }
        secondStepBtnBg.draw(canvas);
        canvas.drawText(secondStepText, secondStepTextX, secondStepTextY, secondStepTextPaint);
        if (contentOffsetY > 0) {
            canvas.restore();
        }
    }


    /**
     * Puts currentRect at the start rectangle in view coordinates and recomputes the deltas to
     * finalRect that applyMoveFrame uses; finalRect must already be set.
     */
    private void resetCurrentRect() {
        startLeft = startBaseX;
        startTop = startBaseY - windowTop;
        if (currentRect == null) {
            currentRect = new RectF();
        }
        currentRect.left = startLeft;
        currentRect.top = startTop;
        currentRect.right = currentRect.left + startRectWidth;
        currentRect.bottom = currentRect.top + startRectHeight;
        deltaTop = finalRect.top - currentRect.top;
        deltaLeft = finalRect.left - currentRect.left;
    }

    /**
     * Copies the given rect twice, so finalRect and currentRect are separate objects and the
     * caller's rect is not kept.
     */
    public void setRoomBitmapFinalRectF(RectF finalRect) {
        this.finalRect = new RectF(finalRect);
        //currentRect保持和最终动画结束后矩形位置一致
        this.currentRect = new RectF(finalRect);
        this.rectWidth = (int) finalRect.width();
        this.rectHeight = (int) finalRect.height();
        updateDescPosition();
    }

    public RectF getRoomBitmapFinalRectF() {
        return finalRect;
    }

    /**
     * 取消进房
     */
    public void cancelJoin() {
        // Runs the move backwards from progress 1 to 0, so the window slides from finalRect to the
        // start rectangle while fading. The listener is attached after the animator is built and
        // before start(), so it sees onAnimationStart.
        startMoveAnimation(1, 0);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                // STATE_START routes onDraw to the background-layer path and stops touch and back
                // handling.
                JoinRoomAnimationView.this.state = STATE_START;
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (stepListener != null) {
                    stepListener.onCancelEnd();
                }
                fadeOutBackground();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animator.start();

        if (stepListener != null) {
            stepListener.onCancelStart();
        }
    }

    /**
     * Replaces the finished move animator, whose listeners are cleared first, with a 200 ms fade
     * from 1 to 0; its start and end are reported as onShowStart and onShowEnd.
     */
    private void fadeOutBackground() {
        cancelAnimator();
        animator = ValueAnimator.ofFloat(1, 0);
        animator.setDuration(200L);
        animator.addUpdateListener(this::applyBackgroundAlpha);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (stepListener != null) {
                    stepListener.onShowStart();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (stepListener != null) {
                    stepListener.onShowEnd();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    private void applyBackgroundAlpha(ValueAnimator animation) {
        if (backgroundDrawable != null) {
            float value = (float) animation.getAnimatedValue();
            // For example, progress 0.5 gives alpha 127 after truncation.
            backgroundDrawable.setAlpha((int) (value * 255));
            // Redraws only when there is a drawable to fade.
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    /**
     * Builds the animator but does not start it, so callers can attach listeners first; 300 ms,
     * accelerating.
     */
    private void startMoveAnimation(float start, float end) {
        cancelAnimator();
        animator = ValueAnimator.ofFloat(start, end);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.setDuration(300L);
        animator.addUpdateListener(this::applyMoveFrame);
    }

    /**
     * Example: startTop 1500 and a finalRect top of 600 give deltaTop -900, so progress 0.5 puts
     * the top at 1050. The size stays rectWidth by rectHeight throughout.
     */
    private void applyMoveFrame(ValueAnimator animation) {
        float progress = (float) animation.getAnimatedValue();
        paint.setAlpha((int) (255 * progress));
        currentRect.top = startTop + deltaTop * progress;
        currentRect.left = startLeft + deltaLeft * progress;
        currentRect.bottom = currentRect.top + rectHeight;
        currentRect.right = currentRect.left + rectWidth;
        // 102 is 40 percent of 255, so the description fades from 40 percent opacity to none as
        // progress falls.
        descPaint.setAlpha((int) (102 * progress));
        updateDescPosition();
        // At progress 1, currentRect becomes finalRect itself, the same object rather than a copy.
        if (progress >= 1) {
            currentRect = this.finalRect;
        }
        ViewCompat.postInvalidateOnAnimation(this);
    }

    /**
     * 整个动画结束
     */
    public void dismiss() {
        // Grows the window from finalRect until it covers the view, then removes the view from its
        // parent when the 300 ms animation ends.
        if (animator != null) {
            animator.cancel();
        }
        // fullRect reaches half the view width above and below the view; it is the target for the
        // height growth.
        fullRect.top = -viewWidth * 0.5f;
        fullRect.bottom = viewHeight + viewWidth * 0.5f;
        fullRect.left = 0;
        fullRect.right = viewWidth;
        animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(300L);
        animator.addUpdateListener(this::applyExpandFrame);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                JoinRoomAnimationView.this.clearAnimation();
                ((ViewGroup) getParent()).removeView(JoinRoomAnimationView.this);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();

    }

    private void applyExpandFrame(ValueAnimator animation) {
        // Grows every side by half the larger of the width and height growth, keeping the window
        // centered on finalRect. Example: a 300 by 300 finalRect in a 1080 by 1920 view gives
        // fullRect 1080 by 3000; at progress 1 the growth is max(780, 2700) = 2700. The window
        // becomes 3000 by 3000 with corner radius 1500, a circle.
        float progress = (float) animation.getAnimatedValue();
        float deltaSizeWidth = (fullRect.width() - finalRect.width()) * progress;
        float deltaSizeHeight = (fullRect.height() - finalRect.height()) * progress;
        float deltaSize = Math.max(deltaSizeHeight, deltaSizeWidth);
        currentRect.left = finalRect.left - deltaSize * 0.5f;
        currentRect.right = finalRect.right + deltaSize * 0.5f;
        currentRect.top = finalRect.top - deltaSize * 0.5f;
        currentRect.bottom = finalRect.bottom + deltaSize * 0.5f;
        cornerRadius = (int) (currentRect.width() * 0.5f);
        // The same growth pushes the description and buttons down by that many pixels.
        contentOffsetY = (int) deltaSize;
        ViewCompat.postInvalidateOnAnimation(this);
    }

    public void setSecondStepFinalDrawable(Drawable secondStepFinalDrawable) {
        // drawFrames chooses this drawable through useSecondStepFinalDrawable, not through
        // hasSecondStepFinalDrawable.
        this.secondStepFinalDrawable = secondStepFinalDrawable;
        hasSecondStepFinalDrawable = true;
    }

    public void setBackgroundColors(int[] bgColors) {
        this.bgColors = bgColors;
        updateGradient();
    }

    public void setFindRoomDesc(String desc) {
        // Null or empty text becomes "", so measuring has a string. Height comes from the glyph
        // bounds and width from measureText, truncated. descPaint must exist, so show() comes
        // first. The drawn position is recomputed only on the next setRoomBitmapFinalRectF or move
        // frame.
        if (TextUtils.isEmpty(desc)) {
            desc = "";
        }
        this.findRoomDesc = desc;
        Rect bounds = new Rect();
        descPaint.getTextBounds(desc, 0, desc.length(), bounds);
        descHeight = bounds.height();
        descWidth = (int) descPaint.measureText(desc);
    }

    public void setStartSecondStepAnimation(boolean start) {
        this.startSecondStepAnimation = start;
    }

    public void showSecondStep() {
        // Order matters: the description sets where the second-step button starts, and the cancel
        // button is placed under that button's bounds.
        secondStepShown = true;
        layoutDescription();
        layoutSecondStepBtn();
        layoutCancelBtn();
    }

    public void cancelAnimator() {
        // Listeners are detached before cancel, because cancelling a running animator calls
        // onAnimationEnd and would run their end actions.
        if (animator != null) {
            animator.removeAllUpdateListeners();
            animator.removeAllListeners();
            animator.cancel();
        }
        animator = null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // In STATE_SHOW the down event is consumed so the up event reaches this view and touches
        // do not fall through. In the second step every up is consumed, firing find-room or cancel
        // according to which button's bounds it lands in. Otherwise only an up on an enabled
        // cancel button is consumed.
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                if (state == STATE_SHOW) {
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                if (state == STATE_SHOW) {
                    if (secondStepShown) {
                        if (isTouchInside(event, secondStepBtnBg.getBounds())) {
                            onFindRoomClicked();
                        } else if (isTouchInside(event, cancelBtnBg.getBounds())) {
                            cancelJoin();
                        }
                        return true;
                    }
                    if (!cancelDisabled && isTouchInside(event, cancelBtnBg.getBounds())) {
                        cancelJoin();
                        return true;
                    }
                }
                break;
            }
            default: {
                break;
            }
        }
        return super.onTouchEvent(event);
    }

    private void onFindRoomClicked() {
        if (stepListener != null) {
            stepListener.onFindRoomClick();
            // roomFound is set only when a listener receives the click.
            roomFound = true;
        }
    }

    private boolean isTouchInside(MotionEvent event, Rect bounds) {
        // Unlike Rect.contains, the right and bottom edges count as inside.
        if (event.getX() >= bounds.left && event.getX() <= bounds.right && event.getY() >= bounds.top && event.getY() <= bounds.bottom) {
            return true;
        }
        return false;
    }

    public void setOnAnimationStepListener(OnAnimationStepListener listener) {
        this.stepListener = listener;
    }

    public boolean handleBackPress() {
        // Returns true in every state, so the back press is always consumed; it cancels in
        // STATE_SHOW unless the cancel button is disabled before the second step.
        if (state == STATE_SHOW) {
            if (secondStepShown) {
                cancelJoin();
            } else if (!cancelDisabled) {
                cancelJoin();
            }
        }
        return true;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops any animation and drops drawable references and frames when the view leaves the
        // window.
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        backgroundDrawable = null;
        overlayDrawable = null;
        cancelBtnBg = null;
        secondStepBtnBg = null;
        secondStepFinalDrawable = null;
        if (frames != null) {
            frames.clear();
        }
        descLayout = null;
    }

    /**
     * STATE_START draws the background layer; STATE_SHOW draws frames, window, description and
     * buttons and handles input; STATE_RECORD draws only the gradient with its window.
     */
    private static final int STATE_START = 1;
    private static final int STATE_SHOW = 2;
    private static final int STATE_RECORD = 3;

    private static float easeOutQuint(float t) {
        // Quintic ease-out, 1 + (t - 1)^5: 0 maps to 0, 1 to 1 and 0.5 to 0.96875.
        --t;
        return 1.0f + t * t * t * t * t;
    }

    /**
     * Called for the start and end of cancelJoin's move, the start and end of the background fade
     * after it, and a find-room button click.
     */
    public interface OnAnimationStepListener {
        void onCancelStart();

        void onCancelEnd();

        void onShowStart();

        void onShowEnd();

        void onFindRoomClick();
    }
}
