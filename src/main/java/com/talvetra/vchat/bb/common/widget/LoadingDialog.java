/*
 * Shows a translucent loading dialog with a rotating image and an optional tip line. The content
 * view is set in the constructors, so both views exist before show is called; show starts the
 * rotation after the window appears. dismiss only forwards to the platform when the dialog's decor
 * view is attached to a parent, so calling it on a dialog that never showed does nothing.
 */
package com.talvetra.vchat.bb.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.talvetra.vchat.app.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class LoadingDialog extends Dialog {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Assigned in both constructors from the inflated layout; show checks it for null before
     * starting rotation.
     */
    private final LoadingImageView loadingView;
    private TextView tipView;


    public LoadingDialog(Context context) {
        super(context, R.style.bbc_Translucent_Dialog);

        // This constructor always allows closing by back press and by tapping outside.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.bbc_dialog_loading);

        loadingView = (LoadingImageView) findViewById(R.id.liv_chat_loading);
        tipView = (TextView) findViewById(R.id.liv_chat_loading_tip);
    }

    public LoadingDialog(Context context, boolean cancelable) {
        super(context, R.style.bbc_Translucent_Dialog);

        // One flag drives both back-press cancel and outside-tap cancel.
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
        setContentView(R.layout.bbc_dialog_loading);

        loadingView = (LoadingImageView) findViewById(R.id.liv_chat_loading);
        tipView = (TextView) findViewById(R.id.liv_chat_loading_tip);
    }

    @Override
    public void show() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20559, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.show();

        // Rotation starts only after super.show, once the window is on screen.
        if (loadingView != null) {
            loadingView.startRotation();
        }
    }

    public void setTip(String tip) {
        if (PatchProxy.proxy(new Object[]{tip}, this, changeQuickRedirect, false, 20560, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        // Null or empty text hides the tip with INVISIBLE, which keeps its layout space, so
        // setting and clearing a tip does not resize the dialog.
        if (TextUtils.isEmpty(tip)) {
            tipView.setVisibility(View.INVISIBLE);
        } else {
            tipView.setVisibility(View.VISIBLE);
            tipView.setText(tip);
        }
    }

    @Override
    public void dismiss() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20561, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        final Window window = getWindow();
        // Without a window there is nothing to remove, so the call ends here.
        if (window == null) {
            return;
        }

        final View dectorView = window.getDecorView();
        // The decor view gets a parent only once the window has been added, so super.dismiss runs
        // only for a dialog that was actually shown.
        if (dectorView != null && dectorView.getParent() != null) {
            super.dismiss();
        }
    }
}
