/*
 * Plays a combo-gift banner made of a top plate, an optional bottom plate, a full-screen video
 * effect and a queue of SVGA/PAG effects. setGiftBean must run first, because it sets animType,
 * inflates the bottom plate when the normal path applies, and every later check reads giftBean. On
 * the normal path the bottom icon pops in, flies onto the top plate's gift view after a delay, and
 * the top plate's pulse then reports onGiftEnd. The advanced path plays a video and counts
 * completion events in remainingCount. Hiding the top plate drains the SVGA queue one effect at a
 * time, then reports onGiftDismissed.
 */
package com.talvetra.vchat.module_gift.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.FrameLayout;

import androidx.core.util.Pair;

import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.app.common.api.response.RoomStaticEffectInfo;
import com.talvetra.vchat.app.common.api.response.RoomStaticEffectType;
import com.talvetra.vchat.bb.common.dimen.ContextKt;
import com.talvetra.vchat.framework.util.DensityUtil;
import com.talvetra.vchat.framework.util.TextFormatUtils;
import com.talvetra.vchat.module_gift.GiftSlot;
import com.talvetra.vchat.module_gift.R;
import com.talvetra.vchat.module_gift.bean.ContinuityGiftPlayBean;
import com.talvetra.vchat.module_gift.view.animation.FlipAnimation;
import com.talvetra.vchat.module_gift.view.interpolator.DefaultOscillationInterpolator;
import com.talvetra.vchat.roomlink.room.RoomStateManager;
import com.talvetra.vchat.roomlink.room.entity.RoomMessage;
import com.talvetra.vchat.roomlink.statics.RoomStatics;
import com.mm.mmutil.task.MainThreadHandler;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Registered as the top plate's StateListener, so onEnterEnd, onExitEnd and onHide decide which
 * effect plays next and when PlayCallback hears that the gift ended or was dismissed.
 */
public class AdvanceContinuityGiftView extends FrameLayout implements NormalContinuityGiftView.StateListener {

    /**
     * Converted from 170 dp once, when the class loads; the field is public and not final, so any
     * caller can reassign it.
     */
    public static int DEFAULT_MARGIN_TOP = DeviceInfo.INSTANCE.dpToPx(170);

    private GiftImageView bottomPlateIcon;

    private GiftLottieView bottomPlateLottie;

    private NormalContinuityGiftView topPlate;

    /**
     * Token passed to MainThreadHandler, so cancelAnim and onDetachedFromWindow can remove the
     * delayed fly runnable with one call.
     */
    private Object lock = new Object();

    /**
     * These animators are built lazily on first use and reused for later gifts; listeners that
     * track cancellation reset their flag on each start.
     */
    private Animator flyAnimator;

    private Animator enterAnimator;

    private Animator pulseAnimator;

    private ContinuityGiftPlayBean giftBean;

    private View rootView;

    /**
     * Stays -1 until setGiftBean copies the bean's type; setGiftDrawable throws while it is still
     * -1.
     */
    private int animType = -1;

    private FrameLayout bottomPlateLayout;

    /**
     * Only inflateBottomPlate reads these pixel offsets, so setStubOffsets must run before the
     * first setGiftBean that inflates the bottom plate, or the offsets have no effect.
     */
    private int topOffset = 0;

    private int bottomOffset = 0;

    /**
     * View animation that runs on the lottie at the same moment as flyAnimator; initFlyAnimators
     * builds it once.
     */
    private AnimationSet flyAnimationSet;

    private GiftSlot.PlayCallback animEndListener;

    private VideoEffectView videoEffectView;

    private GiftSvgaPagAnimLayout svgaPagAnimLayout;

    /**
     * Number of completion events still awaited on the advanced path: 2 after setGiftAndPlay
     * (video end and enter end), 1 after onExitEnd (video end only).
     */
    private int remainingCount;

    /**
     * URL of the video last recorded in RoomStatics; every completion listener, the SVGA one
     * included, removes the statistics entry stored under this value.
     */
    String effectUrl;

    /**
     * Delay in ms between starting the enter animation and starting the fly; updateAnimDuration
     * sets it to 5700 or 4100.
     */
    private long animDuration = 4100L;

    public AdvanceContinuityGiftView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public AdvanceContinuityGiftView(Context context) {
        this(context, null);
    }

    public AdvanceContinuityGiftView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflating with this view as parent attaches the layout's children directly to this
     * FrameLayout. Registering the listener here means top-plate state callbacks arrive from the
     * start.
     */
    private void initView() {
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        rootView = inflater.inflate(R.layout.view_continuity_advance_gift, this);
        this.topPlate = (NormalContinuityGiftView) rootView.findViewById(R.id.top_plate);
        topPlate.setStateListener(this);
    }

    public void setAvatar(Drawable drawable) {
        topPlate.setAvatar(drawable);
    }

    public void setTitle(CharSequence t) {
        topPlate.setTitle(t);
    }

    public void setDesc(CharSequence t) {
        topPlate.setDesc(t);
    }

    /**
     * A null drawable is ignored. The -1 check only catches a call made before setGiftBean has set
     * a type.
     */
    public void setGiftDrawable(Drawable iconRes) {
        if (animType == -1) {
            throw new IllegalStateException("call setAnimType() first!");
        }
        if (iconRes != null) {
            setSuperGift(iconRes);
        }
    }

    /**
     * Each target gets its own newDrawable() from the shared constant state, so the top plate and
     * the bottom icon never hold the same Drawable instance. A drawable with no constant state
     * clears both images to null instead.
     */
    private void setSuperGift(Drawable iconRes) {
        if (iconRes == null) {
            return;
        }
        final Drawable.ConstantState state = iconRes.getConstantState();
        topPlate.setSuperGift(state == null ? null : state.newDrawable());
        if (bottomPlateIcon != null) {
            bottomPlateIcon.setImageDrawable(state == null ? null : state.newDrawable());
        }
    }

    public long getAnimTime() {
        return topPlate.getAnimTime();
    }

    /**
     * Types 5 and 99 skip the top plate when advanced effects are allowed and play only the video;
     * its listener then moves on to the SVGA queue and dismissal. Every other case shows the top
     * plate and, through updateAnimDuration, starts the bottom-plate enter animation when the
     * normal path applies.
     */
    public void startAnim() {
        if (!isNormalType() && canShowAdvanced()) {
            playVideoEffect(getOnVideoCompleteUnContinuityListener());
            return;
        }
        topPlate.setVisibilityDeferred(View.VISIBLE, true);
        topPlate.showSuperGift();
        updateAnimDuration();
    }

    /**
     * Only types 5 and 99 count as non-normal here; type 4 counts as normal here even though
     * isSpecialType also lists it.
     */
    private boolean isNormalType() {
        return animType != 5
                && animType != 99;
    }

    /**
     * Ignored for types 5 and 99. The left margin is 10 dp and the top margin treats offset as dp,
     * while the left padding of 20 is raw pixels.
     */
    public void showGiftAtOffset(int offset, ContinuityGiftPlayBean bean) {
        if (!isNormalType()) {
            return;
        }
        FrameLayout.LayoutParams topPlateLayoutParams = (FrameLayout.LayoutParams) topPlate.getLayoutParams();
        topPlateLayoutParams.setMargins(DeviceInfo.INSTANCE.dpToPx(10), DeviceInfo.INSTANCE.dpToPx(offset), 0, 0);
        topPlate.setLayoutParams(topPlateLayoutParams);
        topPlate.bindGift(bean, offset);
        topPlate.setPadding(20, topPlate.getPaddingTop(), 0, topPlate.getPaddingBottom());
    }

    public void setAnimEndListener(GiftSlot.PlayCallback listener) {
        this.animEndListener = listener;
    }

    /**
     * Starts the icon's pop-in after 250 ms, plays the lottie at once, and schedules the fly
     * animDuration ms later under lock. If the icon is still unmeasured at that point, the fly
     * waits for the next pre-draw, because initFlyAnimators needs the icon's measured width and
     * window position. The listener removes itself and returns false, which skips that one frame.
     */
    private void startEnterAnimation() {
        initEnterAnimator();
        enterAnimator.setStartDelay(250);
        enterAnimator.start();

        bottomPlateLottie.playLottie();

        MainThreadHandler.postDelayed(lock, new Runnable() {
            @Override
            public void run() {
                if (bottomPlateIcon.getMeasuredWidth() <= 0) {
                    bottomPlateIcon.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            bottomPlateIcon.getViewTreeObserver().removeOnPreDrawListener(this);

                            startFlyAnimation();
                            return false;
                        }
                    });
                } else {
                    startFlyAnimation();
                }
            }
        }, animDuration);
    }

    /**
     * Built only once. In the AnimatorSet builder, with() pairs with the play() animator, so both
     * scales start together with the 50 ms showInner step and only the alpha fade waits for it.
     * The end of showInner makes the icon visible and zeroes any translation left over from a
     * previous fly.
     */
    private void initEnterAnimator() {
        if (enterAnimator == null) {
            ValueAnimator scaleXAnimt = ObjectAnimator.ofFloat(bottomPlateIcon, View.SCALE_X, 0.5f, 1);
            scaleXAnimt.setInterpolator(new DefaultOscillationInterpolator(10, 40, 60));
            scaleXAnimt.setDuration(2000);

            ValueAnimator scaleYAnimt = ObjectAnimator.ofFloat(bottomPlateIcon, View.SCALE_Y, 0.5f, 1);
            scaleYAnimt.setInterpolator(new DefaultOscillationInterpolator(10, 40, 60));
            scaleYAnimt.setDuration(2000);

            ValueAnimator alphaAnimt = ObjectAnimator.ofFloat(bottomPlateIcon, View.ALPHA, 0, 1);
            alphaAnimt.setDuration(50);

            ValueAnimator showInnerAnimt = ObjectAnimator.ofFloat(0, 1);
            showInnerAnimt.setDuration(50);
            showInnerAnimt.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    bottomPlateIcon.setVisibility(VISIBLE);
                    bottomPlateIcon.setTranslationX(0);
                    bottomPlateIcon.setTranslationY(0);
                }
            });

            final AnimatorSet set = new AnimatorSet();
            set.play(showInnerAnimt).before(alphaAnimt).with(scaleXAnimt).with(scaleYAnimt);
            // The set's start shows the bottom layout and the lottie; the end of the fly hides the
            // layout again with GONE.
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    bottomPlateLayout.setVisibility(VISIBLE);
                    bottomPlateLottie.setVisibility(View.VISIBLE);
                }
            });
            enterAnimator = set;
        }
    }

    private void startPulseAnimation() {
        initPulseAnimator();
        pulseAnimator.start();
    }

    /**
     * Dips the top plate to 90% scale and 30% alpha and back. The end of this set is how the
     * normal path reports onGiftEnd.
     */
    private void initPulseAnimator() {
        if (pulseAnimator == null) {
            ValueAnimator zoomInAnimt1 = ObjectAnimator.ofFloat(topPlate, View.SCALE_X, 1, 0.9f, 1);
            zoomInAnimt1.setInterpolator(new DefaultOscillationInterpolator(5, 30, 100));
            zoomInAnimt1.setDuration(1200);

            ValueAnimator scaleYAnimt = ObjectAnimator.ofFloat(topPlate, View.SCALE_Y, 1, 0.9f, 1);
            scaleYAnimt.setInterpolator(new DefaultOscillationInterpolator(5, 30, 100));
            scaleYAnimt.setDuration(1200);

            ValueAnimator alphaAnimt = ObjectAnimator.ofFloat(topPlate, View.ALPHA, 1, 0.3f, 1);
            alphaAnimt.setDuration(300);

            final AnimatorSet set = new AnimatorSet();
            set.play(zoomInAnimt1).with(scaleYAnimt).with(alphaAnimt);
            set.addListener(new AnimatorListenerAdapter() {
                // The set is reused, so the flag is cleared on each start; a cancel from
                // cancelAnim therefore suppresses onGiftEnd for that run only.
                private boolean cancelled;

                @Override
                public void onAnimationCancel(Animator animation) {
                    cancelled = true;
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    cancelled = false;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (cancelled) {
                        return;
                    }
                    if (animEndListener != null) {
                        animEndListener.onGiftEnd();
                    }
                }
            });
            pulseAnimator = set;
        }
    }

    /**
     * Runs the Animator set on the icon and the view Animation set on the lottie at the same
     * moment.
     */
    private void startFlyAnimation() {
        initFlyAnimators();
        flyAnimator.start();

        bottomPlateLottie.startAnimation(flyAnimationSet);
    }

    /**
     * Window positions are read only when flyAnimator is first built, so later gifts reuse the
     * translation distances measured for the first one.
     */
    private void initFlyAnimators() {
        if (flyAnimator == null) {
            // h holds the icon's measured width; the X target is shifted left by a sixth of it.
            final int h = bottomPlateIcon.getMeasuredWidth();
            int[] iconLocation = new int[2];
            int[] topItemLocation = new int[2];

            ValueAnimator rotationYAnimtr = ObjectAnimator.ofFloat(360, 0);
            rotationYAnimtr.setDuration(400);
            rotationYAnimtr.setInterpolator(new AccelerateInterpolator());
            rotationYAnimtr.addUpdateListener(animation -> applyRotation(animation));

            bottomPlateIcon.getLocationInWindow(iconLocation);
            topPlate.getSuperGiftView().getLocationInWindow(topItemLocation);

            ValueAnimator hideOuterIconAnimt = ObjectAnimator.ofFloat(bottomPlateIcon, View.ALPHA, 1, 0.0f);
            hideOuterIconAnimt.setDuration(100);

            // Moves the icon by the window-coordinate difference to the top plate's gift view.
            // Example: an icon at x=300, a target at x=60 and a width of 120 give 60 - 300 - 20 =
            // -260 px.
            ValueAnimator translationXAnimt = ObjectAnimator.ofFloat(bottomPlateIcon,
                    View.TRANSLATION_X, 0, topItemLocation[0] - iconLocation[0] - (h / 6.0f));
            translationXAnimt.setDuration(400);

            ValueAnimator translationYAnimt = ObjectAnimator.ofFloat(bottomPlateIcon,
                    View.TRANSLATION_Y, 0, topItemLocation[1] - iconLocation[1]);
            translationYAnimt.setDuration(400);

            // Shrinks the icon to 58% of its size over the same 400 ms as the move.
            ValueAnimator animtX = ObjectAnimator.ofFloat(bottomPlateIcon, View.SCALE_X, 1, 0.58f);
            animtX.setDuration(400);

            ValueAnimator animtY = ObjectAnimator.ofFloat(bottomPlateIcon, View.SCALE_Y, 1, 0.58f);
            animtY.setDuration(400);

            final AnimatorSet set = new AnimatorSet();
            set.play(animtX).with(animtY).with(translationYAnimt).with(translationXAnimt).with(rotationYAnimtr);
            // after(300) delays the 100 ms fade-out, so it ends at 400 ms together with the move,
            // the scale and the rotation.
            set.play(hideOuterIconAnimt).after(300);
            set.addListener(new AnimatorListenerAdapter() {
                private boolean cancelled;

                @Override
                public void onAnimationCancel(Animator animation) {
                    cancelled = true;
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    cancelled = false;
                }

                // Also runs after a cancel, because Animator calls onAnimationEnd after
                // onAnimationCancel. The pulse starts only on a natural end, but the bottom layout
                // is hidden and the lottie's view animation is stopped in both cases.
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (!cancelled) {
                        startPulseAnimation();
                    }
                    bottomPlateLayout.setVisibility(GONE);
                    flyAnimationSet.cancel();
                    bottomPlateLottie.clearAnimation();
                }
            });
            flyAnimator = set;
        }

        if (flyAnimationSet == null) {
            // The centre arguments are the lottie's measured width and height halved with >> 1;
            // for example, 300 x 200 gives 150 and 100. They stay fixed once the set is first
            // built.
            FlipAnimation flipAnim = new FlipAnimation(360, 0, bottomPlateLottie.getMeasuredWidth() >> 1,
                    bottomPlateLottie.getMeasuredHeight() >> 1, 200.0f, true);
            flipAnim.setDuration(320);
            flipAnim.setFillAfter(true);

            // Second stage, started when the first set ends: an 80 ms turn from 360 to 270, whose
            // end hides the lottie with GONE.
            final FlipAnimation flipAnimationOut = new FlipAnimation(360, 270, bottomPlateLottie.getMeasuredWidth() >> 1,
                    bottomPlateLottie.getMeasuredHeight() >> 1, 200.0f, true);
            flipAnimationOut.setDuration(80);
            flipAnimationOut.setFillAfter(true);
            flipAnimationOut.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    bottomPlateLottie.setVisibility(GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            // Passing true makes the set's child animations share the set's interpolator.
            flyAnimationSet = new AnimationSet(true);
            flyAnimationSet.addAnimation(flipAnim);
            flyAnimationSet.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    bottomPlateLottie.setVisibility(VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    bottomPlateLottie.startAnimation(flipAnimationOut);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
    }

    /**
     * On each frame, passes the value counting down from 360 to 0 to GiftImageView.setRotateDegree
     * rather than to a View rotation property.
     */
    private void applyRotation(ValueAnimator animation) {
        float angle = (float) animation.getAnimatedValue();
        bottomPlateIcon.setRotateDegree(angle);
    }

    /**
     * Removes the pending fly runnable so it does not run after detach; animators that are already
     * running are not cancelled here.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        MainThreadHandler.cancelAllRunnables(lock);
    }

    /**
     * Must run before any play or show call, because the canShow checks read giftBean. The bottom
     * plate is inflated at most once, and only if the normal path applies at that moment. The icon
     * is set after inflation so that setSuperGift can reach bottomPlateIcon.
     */
    public void setGiftBean(ContinuityGiftPlayBean giftBean) {
        this.giftBean = giftBean;
        this.animType = giftBean.getAnimType();
        topPlate.setAnimType(animType);

        if (canShowNormal() && bottomPlateLayout == null) {
            inflateBottomPlate();
        }

        setGiftDrawable(giftBean.getLevelIcon());

        if (giftBean.isVisible()) {
            List<Pair<String, String>> pairList = giftBean.getExtraPairs();
            // The gradient needs at least two colour pairs; only the first two are used. A null
            // gradient is still passed to the top plate.
            if (pairList != null && pairList.size() >= 2) {
                GradientDrawable gradientDrawable = TextFormatUtils.createGradientDrawable(pairList.get(0), pairList.get(1));
                if (gradientDrawable != null) {
                    gradientDrawable.setCornerRadius(DeviceInfo.INSTANCE.getResources2().getDimensionPixelSize(R.dimen.dimens_20_dp));
                }
                topPlate.setAdvancedBackground(gradientDrawable);
            }
        }
        topPlate.setApplaudMode(giftBean.isVisible());
    }

    public void setStubOffsets(int top, int bottom) {
        topOffset = top;
        bottomOffset = bottom;
    }

    /**
     * A ViewStub can be inflated only once, which the null check in setGiftBean guards. With both
     * offsets set, bottomMargin = bottom - top - 110 dp; for example, top 200 and bottom 1200 at
     * density 3 give 1000 - 330 = 670 px.
     */
    private void inflateBottomPlate() {
        ViewStub bottomPlateStub = (ViewStub) rootView.findViewById(R.id.view_stub_bottom_plate);

        if (topOffset > 0 && bottomOffset > 0) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) bottomPlateStub.getLayoutParams();
            layoutParams.bottomMargin = bottomOffset - topOffset - DensityUtil.dip2px(DeviceInfo.INSTANCE.getAppContext2(), 110);
            bottomPlateStub.setLayoutParams(layoutParams);
        }
        bottomPlateLayout = (FrameLayout) bottomPlateStub.inflate();

        // bottomPlateIcon and bottomPlateLottie stay null unless this succeeds, and the enter and
        // fly code reaches them only when bottomPlateLayout is non-null.
        if (bottomPlateLayout != null) {
            bottomPlateLottie = (GiftLottieView) bottomPlateLayout.findViewById(R.id.bottom_plate_lottie);
            bottomPlateIcon = (GiftImageView) bottomPlateLayout.findViewById(R.id.bottom_plate_icon);
        }
    }

    /**
     * Both pause and resume first cancel every animator and the pending fly, and only the video is
     * paused or resumed. resumeAnim does not restart the cancelled animations.
     */
    public void pauseAnim() {
        cancelAnim();
        if (videoEffectView != null) {
            videoEffectView.pause();
        }
    }

    public void resumeAnim() {
        cancelAnim();
        if (videoEffectView != null) {
            videoEffectView.resume();
        }
    }

    /**
     * Cancelling sets the listeners' cancelled flags, so no pulse and no pulse-driven onGiftEnd
     * follow; the fly set's end handler still hides the bottom plate.
     */
    public void cancelAnim() {
        topPlate.cancelAnimations();
        MainThreadHandler.cancelAllRunnables(lock);
        if (enterAnimator != null && enterAnimator.isRunning()) {
            enterAnimator.cancel();
        }
        if (flyAnimator != null && flyAnimator.isRunning()) {
            flyAnimator.cancel();
        }
        if (pulseAnimator != null && pulseAnimator.isRunning()) {
            pulseAnimator.cancel();
        }
    }

    /**
     * On the advanced path the countdown starts at 2: one event comes from the video's completion
     * and one from onEnterEnd, in either order, and the second to arrive fires onGiftEnd.
     */
    public void setGiftAndPlay(ContinuityGiftPlayBean giftBean, int topMargin) {
        setGiftBean(giftBean);
        topPlate.showGift(giftBean, topMargin);
        updateAnimDuration();

        if (canShowAdvanced()) {
            remainingCount = 2;
            playVideoEffect(getOnVideoCompleteListener());
        }
    }

    /**
     * Besides setting the delay, this loads the lottie for the type and combo level and starts the
     * enter animation. It does nothing unless the normal path applies and the bottom plate exists.
     * Visible gifts and type 3 wait 5700 ms before the fly; all others wait 4100 ms.
     */
    private void updateAnimDuration() {
        if (!canShowNormal()) {
            return;
        }
        if (bottomPlateLayout != null) {
            bottomPlateLottie.loadAnimation(animType, giftBean.getComboLevel());

            if (giftBean.isVisible()) {
                this.animDuration = 5700;
            } else {
                this.animDuration = animType == 3 ? 5700 : 4100;
            }
            startEnterAnimation();
        }
    }

    /**
     * Matches only on the activity's simple class name, and returns false when the context yields
     * no activity.
     */
    private boolean isInRoomActivity() {
        if (ContextKt.findActivity(getContext()) == null) {
            return false;
        } else {
            return ContextKt.findActivity(getContext()).getClass().getSimpleName().equals("RoomActivity");
        }
    }

    /**
     * Outside RoomActivity the effect gate always passes; inside it, both the disabled-effects
     * flag and seatFlag must be false. The normal path needs type 2 or 3 with a combo level other
     * than 3.
     */
    private boolean canShowNormal() {
        return isStandardType() && giftBean.getComboLevel() != 3 &&
                (!isInRoomActivity() || (!RoomStateManager.getInstance().isGiftEffectDisabled() && !RoomStateManager.getInstance().seatFlag));
    }

    /**
     * Type 4, 5 or 99, or type 2 or 3 at combo level 3, so this never holds together with
     * canShowNormal; other types fail both checks.
     */
    private boolean canShowAdvanced() {
        return (isSpecialType() || (isStandardType() && giftBean.getComboLevel() == 3)) &&
                (!isInRoomActivity() || (!RoomStateManager.getInstance().isGiftEffectDisabled() && !RoomStateManager.getInstance().seatFlag));
    }

    private boolean hasSvgaEffects() {
        return (giftBean.svgaEffects != null && !giftBean.svgaEffects.isEmpty()) &&
                (!isInRoomActivity() || (!RoomStateManager.getInstance().isGiftEffectDisabled() && !RoomStateManager.getInstance().seatFlag));
    }

    private boolean isStandardType() {
        return animType == 2 || animType == 3;
    }

    private boolean isSpecialType() {
        return animType == 4
                || animType == 5
                || animType == 99;
    }

    /**
     * Consumes the bean's queue: the first effect is removed before it plays, so each call
     * advances the queue. The layout is created and added as a MATCH_PARENT child only once. The
     * return value of playEffect decides whether playSvgaOrFinish waits for a listener or
     * dismisses at once.
     */
    private boolean playSvgaEffect(GiftSvgaPagAnimLayout.GiftCommonSvgaPagAnimListener listener) {
        if (!hasSvgaEffects()) {
            return false;
        }
        if (giftBean.svgaEffects == null || giftBean.svgaEffects.isEmpty()) {
            return false;
        }
        RoomMessage.SvgaDynamicEffect dynamicEffect = giftBean.svgaEffects.remove(0);
        if (svgaPagAnimLayout == null) {
            svgaPagAnimLayout = new GiftSvgaPagAnimLayout(getContext());
        }

        svgaPagAnimLayout.setOnGiftCommonSvgaPagAnimListener(listener);

        if (indexOfChild(svgaPagAnimLayout) == -1) {
            addView(svgaPagAnimLayout, new LayoutParams(-1, -1));
        }
        return svgaPagAnimLayout.playEffect(dynamicEffect);
    }

    /**
     * If a video is already playing, only its completion listener is replaced; nothing new is
     * queued or recorded. Otherwise the image and text lists follow the bean's order (primary
     * alone, primary then secondary, or secondary then primary), and the URL is recorded for the
     * completion listener to remove.
     */
    private void playVideoEffect(VideoEffectView.VideoCompleteListener listener) {
        if (!canShowAdvanced()) {
            return;
        }
        if (videoEffectView == null) {
            videoEffectView = new VideoEffectView(getContext());
        }
        videoEffectView.setOnVideoCompleteListener(listener);

        if (indexOfChild(videoEffectView) == -1) {
            addView(videoEffectView, new LayoutParams(-1, -1));
        }
        if (!videoEffectView.isPlaying()) {
            if (giftBean.isPrimaryOnly()) {
                effectUrl = giftBean.getComboGiftEffect().getResourceUrl();
                RoomStatics.INSTANCE.addEffect(new RoomStaticEffectInfo(RoomStaticEffectType.VIDEO.getType(), effectUrl, "礼物特效"));

                videoEffectView.addMNEffect(giftBean.getComboGiftEffect(),
                        Collections.singletonList(giftBean.getPrimaryImage()),
                        Collections.singletonList(giftBean.getPrimaryText()));
            } else {
                if (giftBean.isPrimaryFirst()) {
                    effectUrl = giftBean.getComboGiftEffect().getResourceUrl();
                    RoomStatics.INSTANCE.addEffect(new RoomStaticEffectInfo(RoomStaticEffectType.VIDEO.getType(), effectUrl, "礼物特效"));

                    videoEffectView.addMNEffect(giftBean.getComboGiftEffect(),
                            Arrays.asList(giftBean.getPrimaryImage(), giftBean.getSecondaryImage()),
                            Arrays.asList(giftBean.getPrimaryText(), giftBean.getSecondaryText()));
                } else {
                    // In this branch a null combo effect records an empty URL.
                    effectUrl = giftBean.getComboGiftEffect() == null ? "" : giftBean.getComboGiftEffect().getResourceUrl();
                    RoomStatics.INSTANCE.addEffect(new RoomStaticEffectInfo(RoomStaticEffectType.VIDEO.getType(), effectUrl, "礼物特效"));

                    videoEffectView.addMNEffect(giftBean.getComboGiftEffect(),
                            Arrays.asList(giftBean.getSecondaryImage(), giftBean.getPrimaryImage()),
                            Arrays.asList(giftBean.getSecondaryText(), giftBean.getPrimaryText()));
                }
            }
        }
    }

    /**
     * Both overloads do the same work: each completion removes the statistics entry and counts
     * down one event toward onGiftEnd.
     */
    public VideoEffectView.VideoCompleteListener getOnVideoCompleteListener() {
        return new VideoEffectView.VideoCompleteListener() {
            @Override
            public void onVideoComplete() {
                RoomStatics.INSTANCE.removeEffectByUrl(effectUrl);
                onEffectCountdown();
            }

            @Override
            public void onVideoComplete(String path) {
                RoomStatics.INSTANCE.removeEffectByUrl(effectUrl);
                onEffectCountdown();
            }
        };
    }

    /**
     * Fires onGiftEnd once the count reaches zero or below. For example, starting from 2, the
     * first event leaves 1 and the second fires; any later event fires again.
     */
    private void onEffectCountdown() {
        remainingCount--;
        if (remainingCount <= 0) {
            if (animEndListener != null) {
                animEndListener.onGiftEnd();
            }
        }
    }

    public void setTopPlateEnabled(boolean isEnabled) {
        topPlate.setAutoHide(isEnabled);
    }

    public boolean isTopPlateShowing() {
        return topPlate.isDelayed();
    }

    /**
     * Does nothing on the normal path, where the pulse reports the end. On the advanced path the
     * video plays again and one event is awaited. Otherwise the gift ends at once.
     */
    @Override
    public void onExitEnd() {
        if (canShowNormal()) {
        } else if (canShowAdvanced()) {
            remainingCount = 1;
            playVideoEffect(getOnVideoCompleteListener());
        } else {
            if (animEndListener != null) {
                animEndListener.onGiftEnd();
            }
        }
    }

    /**
     * On the advanced path this is one of the two events that setGiftAndPlay waits for.
     */
    @Override
    public void onEnterEnd() {
        if (canShowNormal()) {
        } else if (canShowAdvanced()) {
            onEffectCountdown();
        } else {
            if (animEndListener != null) {
                animEndListener.onGiftEnd();
            }
        }
    }

    @Override
    public void onHide() {
        playSvgaOrFinish();
    }

    /**
     * Each SVGA finish or error calls this again, so effects play one at a time until the queue is
     * empty or an effect fails to start, and then onGiftDismissed fires.
     */
    private void playSvgaOrFinish() {
        if (hasSvgaEffects() && playSvgaEffect(getOnGiftCommonSvgaPagAnimListener())) {
        } else {
            if (animEndListener != null) {
                animEndListener.onGiftDismissed();
            }
        }
    }

    /**
     * Only startAnim uses this, for types 5 and 99: there is no countdown, and the end of the
     * video goes straight to the SVGA queue.
     */
    private VideoEffectView.VideoCompleteListener getOnVideoCompleteUnContinuityListener() {
        return new VideoEffectView.VideoCompleteListener() {
            @Override
            public void onVideoComplete() {
                RoomStatics.INSTANCE.removeEffectByUrl(effectUrl);
                playSvgaOrFinish();
            }

            @Override
            public void onVideoComplete(String path) {
                RoomStatics.INSTANCE.removeEffectByUrl(effectUrl);
                playSvgaOrFinish();
            }
        };
    }

    /**
     * Finish and error are handled alike, so a failed effect still advances the queue. The removal
     * uses effectUrl, the last video URL recorded, not a value taken from the SVGA effect.
     */
    private GiftSvgaPagAnimLayout.GiftCommonSvgaPagAnimListener getOnGiftCommonSvgaPagAnimListener() {
        return new GiftSvgaPagAnimLayout.GiftCommonSvgaPagAnimListener() {

            @Override
            public void onStart() {
            }

            @Override
            public void onFinished() {
                RoomStatics.INSTANCE.removeEffectByUrl(effectUrl);
                playSvgaOrFinish();
            }

            @Override
            public void onError() {
                RoomStatics.INSTANCE.removeEffectByUrl(effectUrl);
                playSvgaOrFinish();
            }
        };
    }
}
