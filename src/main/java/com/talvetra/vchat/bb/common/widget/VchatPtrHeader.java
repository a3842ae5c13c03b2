/*
 * Pull-to-refresh header that shows a 120 dp square Lottie animation centred in the frame and
 * responds to the ptr library's PtrUIHandler callbacks. The animation plays while a refresh runs
 * and is rewound to its first frame on reset. Pull position and the prepare step are ignored, so
 * the animation never follows the finger.
 */
package com.talvetra.vchat.bb.common.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.talvetra.vchat.app.common.DeviceInfo;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

public class VchatPtrHeader extends FrameLayout implements PtrUIHandler {

    public static ChangeQuickRedirect changeQuickRedirect;
    private LottieAnimationView lottieView;

    public VchatPtrHeader(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 20566, new Class[]{Context.class}, Void.TYPE).isSupported) {
            return;
        }
        lottieView = new LottieAnimationView(context);
        // 120 dp is converted to pixels for both width and height.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(DeviceInfo.INSTANCE.dpToPx(120), DeviceInfo.INSTANCE.dpToPx(120), Gravity.CENTER);
        lottieView.setLayoutParams(layoutParams);
        addView(lottieView);
        // Loaded from the app assets by path; CENTER_CROP fills the square box, cropping the
        // animation if its aspect ratio differs.
        lottieView.setAnimation("lottie/bbc_pull_refresh.json");
        lottieView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The animation repeats without end, so it keeps running until onUIRefreshComplete stops it.
        lottieView.setRepeatCount(LottieDrawable.INFINITE);
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        if (PatchProxy.proxy(new Object[]{frame}, this, changeQuickRedirect, false, 20567, new Class[]{PtrFrameLayout.class}, Void.TYPE).isSupported) {
            return;
        }
        // Rewinds to the first frame so the next refresh starts the animation from the beginning.
        lottieView.setProgress(0);
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {

    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        if (PatchProxy.proxy(new Object[]{frame}, this, changeQuickRedirect, false, 20568, new Class[]{PtrFrameLayout.class}, Void.TYPE).isSupported) {
            return;
        }
        // onUIRefreshBegin starts the animation and onUIRefreshComplete stops it; they are called by PtrFrameLayout through the
        // PtrUIHandler contract.
        lottieView.playAnimation();
    }


    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        if (PatchProxy.proxy(new Object[]{frame}, this, changeQuickRedirect, false, 20569, new Class[]{PtrFrameLayout.class}, Void.TYPE).isSupported) {
            return;
        }
        // cancelAnimation stops on the current frame, and the view stays there until onUIReset
        // rewinds it.
        lottieView.cancelAnimation();
    }
}
