/*
 * Loads a Lottie composition from the assets by gift type and combo level and plays it, holding
 * back a play request until the asynchronous load has delivered a composition.
 */
package com.talvetra.vchat.module_gift.view;

import android.content.Context;
import android.util.AttributeSet;

import com.airbnb.lottie.Cancellable;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;

/**
 * The bottom plate animation of an advanced combo gift: one Lottie animation per gift type and
 * combo level, read from the assets ("gift_plate/json/type{type}_level{level}.json"). A play asked
 * for before the animation has loaded starts once it has; a missing asset shows nothing.
 */
public class GiftLottieView extends LottieAnimationView {
    /**
     * Non-null while a load is in flight; the load callback clears it.
     */
    private Cancellable loadTask;
    private boolean playPending;

    public GiftLottieView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAnimation(int animType, int comboLevel) {
        // A newer load cancels the older one, so the older composition cannot arrive later and
        // replace this one.
        if (loadTask != null) {
            loadTask.cancel();
        }
        // A play asked for before this load belongs to the old animation and is dropped.
        playPending = false;
        // Levels below 1 are read as level 1, so type 2 with level 0 loads type2_level1.json.
        String asset = "gift_plate/json/type" + animType + "_level" + Math.max(1, comboLevel) + ".json";
        loadTask = LottieComposition.Factory.fromAssetFileName(getContext(), asset, composition -> {
            loadTask = null;
            if (composition == null) {
                return;
            }
            setComposition(composition);
            if (playPending) {
                playPending = false;
                playAnimation();
            }
        });
    }

    public void playLottie() {
        // While a load is running, or before any composition exists, the play is remembered and
        // the load callback starts it.
        if (loadTask != null || getComposition() == null) {
            playPending = true;
            return;
        }
        playAnimation();
    }
}
