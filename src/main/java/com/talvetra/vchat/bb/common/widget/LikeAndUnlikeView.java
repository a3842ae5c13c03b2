/*
 * Stacks a liked and an unliked icon and shows one of them, switching either instantly or with a
 * two-stage shrink-then-grow animation. The constructor reads the drawables, duration and initial
 * state from attributes, then inflates the layout holding both icons, then shows the icon for the
 * state. initViews must come last because it needs both the drawables and the inflated views.
 * likeState is the shared flag that the public methods set and that the animation's end callback
 * checks.
 */
package com.talvetra.vchat.bb.common.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.talvetra.vchat.app.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * 喜欢和取消喜欢的图标
 */
public class LikeAndUnlikeView extends FrameLayout {
    public static ChangeQuickRedirect changeQuickRedirect;
    private Drawable likeDrawable;
    private Drawable unlikeDrawable;
    /**
     * Duration in milliseconds from the attribute, default 0; each of the two animation stages
     * lasts this long.
     */
    private long animationTime;
    private boolean likeState;

    private ImageView likeImageView;
    private ImageView unlikeImageView;

    public LikeAndUnlikeView(Context context, AttributeSet attrs) {
        // Delegates with defStyleAttr 0, so values come from XML or the default style.
        this(context, attrs, 0);
    }

    public LikeAndUnlikeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs, defStyleAttr);
        inflateLayout(context);
        initViews();
    }

    private void initViews() {
        // A Robust redirect, when installed and supporting the method, replaces this body, as in
        // every guarded method here.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20051, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        likeImageView = findViewById(R.id.iv_like);
        unlikeImageView = findViewById(R.id.iv_unlike);
        likeImageView.setImageDrawable(likeDrawable);
        unlikeImageView.setImageDrawable(unlikeDrawable);
        // Exactly one icon is visible, chosen by the initial state.
        if (likeState) {
            likeImageView.setVisibility(VISIBLE);
            unlikeImageView.setVisibility(GONE);
        } else {
            likeImageView.setVisibility(GONE);
            unlikeImageView.setVisibility(VISIBLE);
        }
    }

    private void inflateLayout(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 20052, new Class[]{Context.class}, Void.TYPE).isSupported) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with no root, so the root's layout_ attributes are not applied; addView then
        // gives it default params.
        addView(inflater.inflate(R.layout.bbc_inflate_layout_4_like_view, null, false));
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        if (PatchProxy.proxy(new Object[]{context, attrs, new Integer(defStyleAttr)}, this, changeQuickRedirect, false, 20053, new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // bbc_DefaultLikeAndUnlikeStyle supplies any value that neither the XML nor defStyleAttr
        // sets.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.bbc_LikeAndUnlikeView, defStyleAttr, R.style.bbc_DefaultLikeAndUnlikeStyle);
        likeDrawable = typedArray.getDrawable(R.styleable.bbc_LikeAndUnlikeView_bbc_likeDrawable);
        unlikeDrawable = typedArray.getDrawable(R.styleable.bbc_LikeAndUnlikeView_bbc_unlikeDrawable);
        animationTime = typedArray.getInt(R.styleable.bbc_LikeAndUnlikeView_bbc_animationTime, 0);
        likeState = typedArray.getBoolean(R.styleable.bbc_LikeAndUnlikeView_bbc_likeState, false);
        typedArray.recycle();
    }

    public boolean getLikeState() {
        return likeState;
    }

    /**
     * Stage one shrinks the unliked icon to 0.8 and fades it to 0.5 with deceleration; the
     * stage-two listener then swaps to the liked icon.
     */
    public void animateToLike() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20054, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        unlikeImageView.setVisibility(VISIBLE);
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator disappearScaleX = ObjectAnimator.ofFloat(unlikeImageView, "scaleX", 1f, 0.8f);
        ObjectAnimator disappearScaleY = ObjectAnimator.ofFloat(unlikeImageView, "scaleY", 1f, 0.8f);
        ObjectAnimator disappearAlpha = ObjectAnimator.ofFloat(unlikeImageView, "alpha", 1f, 0.5f);
        ObjectAnimator showScaleX = ObjectAnimator.ofFloat(likeImageView, "scaleX", 1f, 0.8f);
        ObjectAnimator showScaleY = ObjectAnimator.ofFloat(likeImageView, "scaleY", 1f, 0.8f);
        ObjectAnimator showAlpha = ObjectAnimator.ofFloat(likeImageView, "alpha", 0f, 0f);
        animatorSet.setDuration(animationTime);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.play(disappearScaleX).with(disappearScaleY).with(disappearAlpha).with(showScaleX).with(showScaleY).with(showAlpha);
        animatorSet.start();
        animatorSet.addListener(new AnimatorListenerAdapter() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onAnimationEnd(Animator animation) {
                if (PatchProxy.proxy(new Object[]{animation}, this, changeQuickRedirect, false, 20058, new Class[]{Animator.class}, Void.TYPE).isSupported) {
                    return;
                }
                super.onAnimationEnd(animation);
                // Stage two runs only if the state is still liked, so showUnlikeImmediately or
                // resetToUnlike called during stage one keeps the unliked icon.
                if (!likeState) {
                    return;
                }
                likeImageView.setVisibility(VISIBLE);
                // The liked icon starts transparent, then scales 0.8, 1.2, 1.0 and fades in from
                // 0.2 at a linear pace.
                likeImageView.setAlpha(0f);
                unlikeImageView.setVisibility(GONE);
                AnimatorSet animatorSet = new AnimatorSet();
                ObjectAnimator disappearScaleX = ObjectAnimator.ofFloat(likeImageView, "scaleX", 0.8f, 1.2f, 1.0f);
                ObjectAnimator disappearScaleY = ObjectAnimator.ofFloat(likeImageView, "scaleY", 0.8f, 1.2f, 1.0f);
                ObjectAnimator disappearAlpha = ObjectAnimator.ofFloat(likeImageView, "alpha", 0.2f, 1f);
                animatorSet.setDuration(animationTime);
                animatorSet.setInterpolator(new LinearInterpolator());
                animatorSet.play(disappearScaleX).with(disappearScaleY).with(disappearAlpha);
                animatorSet.start();
            }
        });
        // Set at once, before any animation ends, so getLikeState reports liked immediately and
        // the end callback sees true unless the state changes first.
        likeState = true;
    }

    public void showUnlikeImmediately() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20055, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Restores the alpha and scale that stage one may have left at 0.5 and 0.8.
        unlikeImageView.setVisibility(VISIBLE);
        likeImageView.setVisibility(GONE);
        unlikeImageView.setAlpha(1f);
        unlikeImageView.setScaleX(1f);
        unlikeImageView.setScaleY(1f);
        likeState = false;
    }

    public void showLikeImmediately() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20056, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The liked icon's alpha and scale are reset to 1, undoing any partial stage-two values.
        unlikeImageView.setVisibility(GONE);
        likeImageView.setVisibility(VISIBLE);
        likeImageView.setAlpha(1f);
        likeImageView.setScaleX(1f);
        likeImageView.setScaleY(1f);
        likeState = true;
    }

    public void resetToUnlike() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20057, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Same end state as showUnlikeImmediately: the unliked icon at full size and opacity, with
        // likeState false.
        likeImageView.setVisibility(GONE);
        unlikeImageView.setVisibility(VISIBLE);
        unlikeImageView.setAlpha(1f);
        unlikeImageView.setScaleX(1f);
        unlikeImageView.setScaleY(1f);
        likeState = false;
    }
}
