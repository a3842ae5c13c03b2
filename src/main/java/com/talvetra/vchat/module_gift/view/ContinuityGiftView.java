/*
 * Plays one of five entrance effects on a gift image. playAnimation picks the effect from
 * animType: 0 star, 1 cake, 2 crown, 3 ship, 4 aura. The chosen effect shows the image and its
 * container, starts a property animation on giftImage, and loads a Lottie JSON asset into
 * lottieView through AnimationLoader. Every effect shares the single animatorSet field: each
 * starter ends the previous set, builds a new one and posts its start with lock as the token.
 * releaseAnimations, also run on detach, removes those posts, ends the set and the cached
 * animators, and cancels the composition load; animateScale runs apart on its own set.
 */
package com.talvetra.vchat.module_gift.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.Cancellable;
import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.module_gift.R;
import com.talvetra.vchat.module_gift.shape.AnimationLoader;
import com.talvetra.vchat.module_gift.view.interpolator.DefaultOscillationInterpolator;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.mm.mmutil.task.MainThreadHandler;

import java.util.HashMap;
import java.util.Map;

public class ContinuityGiftView extends LinearLayout {

    /**
     * Shared by every PatchProxy.proxy check in this class; when a check reports isSupported, the
     * method returns without running its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    private FrameLayout shipLayout;
    private LottieAnimationView lottieView;
    private ImageView giftImage;
    private Interpolator interpolator;
    /**
     * Read only by playAnimation; values outside 0 to 4 make it do nothing, leaving visibility and
     * animations untouched.
     */
    private int animType;

    private final String shipJsonPath = "super_gift/json/ship.json";
    private final String crownJsonPath = "super_gift/json/crown.json";
    private final String cakeJsonPath = "super_gift/json/cake.json";
    private final String starJsonPath = "super_gift/json/star.json";
    private final String auraJsonPath = "super_gift/json/aura.json";

    /**
     * Maps a JSON asset path to the folder its images load from; only the crown and aura paths get
     * an entry, so get() on any other path returns null.
     */
    private final Map<String, String> imageFolders = new HashMap<>();

    /**
     * Token for every delayed MainThreadHandler post, so releaseAnimations can drop all pending
     * starts with one cancelAllRunnables call.
     */
    private Object lock = new Object();
    /**
     * The current property set; each starter replaces it and cancelAnimations sets it to null, so
     * code that runs later cannot assume it still exists.
     */
    AnimatorSet animatorSet;

    public ContinuityGiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void setAnimType(int type){
        animType = type;
    }

    /**
     * Handle from the latest loadAnimation call, kept so releaseAnimations can cancel a load still
     * in progress; each play method overwrites it.
     */
    private Cancellable compositionTask;

    /**
     * A null context returns before inflation, leaving the three child views and the interpolator
     * unset for the play methods that use them.
     */
    private void initView(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 31383, new Class[]{Context.class}, Void.TYPE).isSupported) {
            return;
        }
        if (context == null) {
            return;
        }
        View view = LayoutInflater.from(getContext()).inflate(R.layout.continuity_gift, this);
        this.giftImage = view.findViewById(R.id.imgview);
        this.lottieView = view.findViewById(R.id.iv_frame);
        this.shipLayout = view.findViewById(R.id.chat_gift_ship_layout);

        // Shared by the scale-in and pulse animators and by animateScale.
        interpolator = new DefaultOscillationInterpolator(40, 30, 90);

        imageFolders.put(crownJsonPath, "super_gift/imgs");
        imageFolders.put(auraJsonPath, "super_gift/aura_imgs");
    }

    public void playAnimation() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31384, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        switch (animType) {
            case 0:
                playStarAnimation();
                break;
            case 1:
                playCakeAnimation();
                break;
            case 2:
                playCrownAnimation();
                break;
            case 3:
                playShipAnimation();
                break;
            case 4:
                playAuraAnimation();
                break;
            default:
                break;
        }
    }

    /**
     * The image folder is set before the load so the composition can resolve its images when it is
     * parsed.
     */
    private void playAuraAnimation() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31385, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        giftImage.setVisibility(VISIBLE);
        shipLayout.setVisibility(VISIBLE);
        startScaleInAnimation();

        lottieView.setImageAssetsFolder(imageFolders.get(auraJsonPath));
        compositionTask = AnimationLoader.loadAnimation(auraJsonPath, lottieView);
    }

    /**
     * Same flow as the aura effect, with the scale-in and the star JSON.
     */
    private void playStarAnimation() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31386, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        giftImage.setVisibility(VISIBLE);
        shipLayout.setVisibility(VISIBLE);
        startScaleInAnimation();

        lottieView.setImageAssetsFolder(imageFolders.get(auraJsonPath));
        compositionTask = AnimationLoader.loadAnimation(starJsonPath, lottieView);
    }

    /**
     * Scale-in with the cake JSON; no image folder is set here.
     */
    private void playCakeAnimation() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31387, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        giftImage.setVisibility(VISIBLE);
        shipLayout.setVisibility(VISIBLE);
        startScaleInAnimation();

        compositionTask = AnimationLoader.loadAnimation(cakeJsonPath, lottieView);
    }

    /**
     * Pairs the pulsing scale and alpha set with the crown JSON and its image folder.
     */
    private void playCrownAnimation() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31388, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        giftImage.setVisibility(VISIBLE);
        shipLayout.setVisibility(VISIBLE);
        startPulseAnimation();

        lottieView.setImageAssetsFolder(imageFolders.get(crownJsonPath));
        compositionTask = AnimationLoader.loadAnimation(crownJsonPath, lottieView);
    }

    /**
     * Pairs the swing set with the ship JSON; no image folder is set here.
     */
    private void playShipAnimation() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31389, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        giftImage.setVisibility(VISIBLE);
        shipLayout.setVisibility(VISIBLE);
        startSwingAnimation();

        compositionTask = AnimationLoader.loadAnimation(shipJsonPath, lottieView);
    }

    /**
     * Built lazily on first use and reused on later plays until releaseAnimations nulls them;
     * alphaAnimator is rebuilt on every pulse or swing start instead.
     */
    private ObjectAnimator scaleXAnimator;
    private ObjectAnimator scaleYAnimator;
    private ObjectAnimator pulseScaleXAnimator;
    private ObjectAnimator pulseScaleYAnimator;
    private ObjectAnimator alphaAnimator;
    private ObjectAnimator translationYAnimator;
    private ObjectAnimator translationXAnimator;

    /**
     * Scales giftImage on both axes from 0.9 to 1.0 over 500 ms, starting 200 ms after the call;
     * the set's duration overrides any child duration.
     */
    private void startScaleInAnimation() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31390, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        cancelAnimations(); // 取消之前的动画
        animatorSet = new AnimatorSet();

        if (scaleXAnimator == null) {
            scaleXAnimator = ObjectAnimator.ofFloat(giftImage, "scaleX", 0.9f, 1.f);
            scaleXAnimator.setInterpolator(interpolator);
        }
        if (scaleYAnimator == null) {
            scaleYAnimator = ObjectAnimator.ofFloat(giftImage, "scaleY", 0.9f, 1.f);
            scaleYAnimator.setInterpolator(interpolator);
        }

        animatorSet.setDuration(500);
        animatorSet.play(scaleXAnimator).with(scaleYAnimator);
        // The method reference binds the new set when the post is made, so the post starts this
        // set even if the field is later replaced or nulled.
        MainThreadHandler.postDelayed(lock, animatorSet::start, 200);
    }

    /**
     * Scales both axes from 0.9 to 1.0 once while alpha swings between 0.5 and 1.0 forever; the
     * infinite alpha child keeps the set running until it is ended.
     */
    private void startPulseAnimation() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31391, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        cancelAnimations(); // 取消之前的动画
        animatorSet = new AnimatorSet();

        if (pulseScaleXAnimator == null) {
            pulseScaleXAnimator = ObjectAnimator.ofFloat(giftImage, "scaleX", 0.9f, 1.f);
            pulseScaleXAnimator.setInterpolator(interpolator);
        }
        if (pulseScaleYAnimator == null) {
            pulseScaleYAnimator = ObjectAnimator.ofFloat(giftImage, "scaleY", 0.9f, 1.f);
            pulseScaleYAnimator.setInterpolator(interpolator);
        }
        alphaAnimator = ObjectAnimator.ofFloat(giftImage, "Alpha", 0.5f, 1.f);
        alphaAnimator.setDuration(500);
        alphaAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        alphaAnimator.setRepeatMode(ObjectAnimator.REVERSE);

        animatorSet.setDuration(500);
        animatorSet.play(pulseScaleXAnimator).with(pulseScaleYAnimator).with(alphaAnimator);
        // Unlike the scale-in, this goes through a method that reads the field when the post runs,
        // not when it is made.
        MainThreadHandler.postDelayed(lock, this::startPulseAnimatorSet, 200);
    }

    private void startPulseAnimatorSet() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31399, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Runs from the delayed post; releaseAnimations removes pending posts before it nulls
        // animatorSet.
        animatorSet.start();
    }


    /**
     * Fades giftImage in from 0 over 500 ms while it drifts 0 to 8 dp down and 0 to 10 dp left,
     * each 600 ms leg reversing forever, starting 100 ms after the call. No set duration is given,
     * so each child keeps its own.
     */
    public void startSwingAnimation() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31392, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        cancelAnimations(); // 取消之前的动画
        animatorSet = new AnimatorSet();

        alphaAnimator = ObjectAnimator.ofFloat(giftImage, "Alpha", 0f, 1.0f);
        alphaAnimator.setDuration(500);

        if (translationYAnimator == null) {
            translationYAnimator = ObjectAnimator.ofFloat(giftImage, "translationY", 0f, DeviceInfo.INSTANCE.dpToPx(8.f));
            translationYAnimator.setDuration(600);
            translationYAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            translationYAnimator.setRepeatMode(ObjectAnimator.REVERSE);
            translationYAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        }

        if (translationXAnimator == null) {
            translationXAnimator = ObjectAnimator.ofFloat(giftImage, "translationX", 0f, DeviceInfo.INSTANCE.dpToPx(-10.f));
            translationXAnimator.setDuration(600);
            translationXAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            translationXAnimator.setRepeatMode(ObjectAnimator.REVERSE);
            translationXAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        }

        animatorSet.play(translationYAnimator).with(translationXAnimator).with(alphaAnimator);
        // Puts the image back at zero offset when the set ends with the listener attached;
        // cancelAnimations removes listeners before it ends the set, so its end does not reach
        // here.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (PatchProxy.proxy(new Object[]{animation}, this, changeQuickRedirect, false, 31400, new Class[]{Animator.class}, Void.TYPE).isSupported) {
                    return;
                }

                giftImage.setTranslationX(0);
                giftImage.setTranslationY(0);
            }
        });
        MainThreadHandler.postDelayed(lock, this::startSwingAnimatorSet, 100);
    }

    /**
     * Reads the field when the delayed post runs; releaseAnimations cancels that post before the
     * field can be nulled.
     */
    private void startSwingAnimatorSet() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31398, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        animatorSet.start();
    }

    /**
     * Listeners are removed before end() so ending the set does not run the swing reset; nulling
     * the field lets the next starter build a fresh set.
     */
    private void cancelAnimations() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31393, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (animatorSet != null) {
            animatorSet.removeAllListeners();
            animatorSet.end();
            animatorSet = null;
        }
    }

    @Override
    public void onDetachedFromWindow() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31394, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onDetachedFromWindow();
        releaseAnimations();
    }


    /**
     * Pending posts are removed before cancelAnimations nulls the set, so no delayed start runs
     * afterwards. Then the composition load is cancelled and every cached animator is ended and
     * dropped, so the next play rebuilds them.
     */
    public void releaseAnimations() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31395, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Clears only a view Animation on this layout; the property animators are handled below.
        clearAnimation();
        MainThreadHandler.cancelAllRunnables(lock);
        cancelAnimations(); // 取消AnimatorSet中所有动画

        if(compositionTask != null){
            compositionTask.cancel();
        }

        // 单独处理translationXAnimator
        if (translationXAnimator != null) {
            if (translationXAnimator.isRunning()) {
                translationXAnimator.end();
            }
            translationXAnimator = null;
        }

        if (translationYAnimator != null) {
            if (translationYAnimator.isRunning()) {
                translationYAnimator.end();
            }
            translationYAnimator = null;
        }

        // 单独处理alphaAnimator
        if (alphaAnimator != null) {
            if (alphaAnimator.isRunning()) {
                alphaAnimator.end();
            }
            alphaAnimator = null;
        }

        if(lottieView != null) {
            AnimationLoader.stopAnimation(lottieView);
        }

        // 释放之前创建的ObjectAnimator实例
        if (scaleXAnimator != null) {
            if (scaleXAnimator.isRunning()) {
                scaleXAnimator.end();
            }
            scaleXAnimator = null;
        }

        if (scaleYAnimator != null) {
            if (scaleYAnimator.isRunning()) {
                scaleYAnimator.end();
            }
            scaleYAnimator = null;
        }

        if (pulseScaleXAnimator != null) {
            if (pulseScaleXAnimator.isRunning()) {
                pulseScaleXAnimator.end();
            }
            pulseScaleXAnimator = null;
        }

        if (pulseScaleYAnimator != null) {
            if (pulseScaleYAnimator.isRunning()) {
                pulseScaleYAnimator.end();
            }
            pulseScaleYAnimator = null;
        }
    }

    /**
     * Sets the drawable as giftImage's background, not its image content.
     */
    public void setImageDrawable(Drawable drawable) {
        if (PatchProxy.proxy(new Object[]{drawable}, this, changeQuickRedirect, false, 31396, new Class[]{Drawable.class}, Void.TYPE).isSupported) {
            return;
        }
        giftImage.setBackgroundDrawable(drawable);
    }

    /**
     * Steps the image size with the count: 2 grows it from 1.0 to 1.2, 3 from 1.2 to 1.4, and any
     * other count plays 0.9 to 1.0, each over 500 ms. The local animators and local set shadow the
     * fields, so neither cancelAnimations nor releaseAnimations stops this run.
     */
    public void animateScale(int currentCount) {
        if (PatchProxy.proxy(new Object[]{currentCount}, this, changeQuickRedirect, false, 31397, new Class[]{int.class}, Void.TYPE).isSupported) {
            return;
        }
        float fromScale = 0.9f;
        float toScale = 1.f;

        if (currentCount == 2) {
            fromScale = 1.f;
            toScale = 1.2f;
        }
        if (currentCount == 3) {
            fromScale = 1.2f;
            toScale = 1.4f;
        }

        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(giftImage, SCALE_X, fromScale, toScale);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(giftImage, SCALE_Y, fromScale, toScale);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(500);
        animatorSet.setInterpolator(interpolator);
        animatorSet.play(scaleXAnimator).with(scaleYAnimator);
        animatorSet.start();
    }

}
