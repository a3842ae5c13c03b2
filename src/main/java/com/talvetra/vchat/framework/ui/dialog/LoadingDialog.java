/*
 * Centered, non-cancelable dialog whose loading image spins for as long as it is shown. show adds
 * the window and then starts an endless rotation, and dismiss removes the window and clears that
 * animation. Both catch any exception and log it instead of rethrowing it.
 */
package com.talvetra.vchat.framework.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import com.talvetra.vchat.framework.R;
import com.talvetra.vchat.framework.log.VLog;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class LoadingDialog extends Dialog {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Set by initView from the inflated layout; show and dismiss animate it.
     */
    View loadingImage = null;

    public LoadingDialog(Context context) {
        // Uses the my_dialog theme when no theme is given.
        this(context, R.style.my_dialog);
    }

    public LoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
        initView();
    }

    private void initView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 25327, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Back presses and outside touches cannot close it; only dismiss does.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // The content must be set before findViewById below, which searches this layout.
        setContentView(R.layout.common_flipping_loading_diloag);
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        if (attributes != null) {
            // When attributes are null, positioning is left to the theme.
            attributes.gravity = Gravity.CENTER;
            getWindow().setAttributes(attributes);
        }
        this.loadingImage = findViewById(R.id.loadingImg);
    }

    @Override // android.app.Dialog
    public void show() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 25328, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        try {
            super.show();
            // Rotates from 0 to 359 degrees around the image's center, using self-relative pivots
            // at 0.5, 0.5.
            RotateAnimation rotateAnimation = new RotateAnimation(0.0f, 359.0f, 1, 0.5f, 1, 0.5f);
            rotateAnimation.setInterpolator(new LinearInterpolator());
            rotateAnimation.setDuration(600);
            // A repeat count of -1 repeats without end, giving one turn every 600 ms until dismiss
            // clears it.
            rotateAnimation.setRepeatCount(-1);
            this.loadingImage.startAnimation(rotateAnimation);
        } catch (Exception e) {
            VLog.error(e);
        }
    }

    @Override // android.app.Dialog, android.content.DialogInterface
    public void dismiss() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 25329, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        try {
            super.dismiss();
            this.loadingImage.clearAnimation();
        } catch (Exception e) {
            VLog.error(e);
        }
    }
}
