/*
 * Abstract activity base that sets up the status bar, the layout and a loading dialog, then hands
 * control to subclass hooks in a fixed order. onCreate runs setupStatusBar, setContentView with
 * getLayoutId and createDialog, then initView, initData and initListener, so the hooks can already
 * use showDialog. Two separate dialogs are managed. One comes from createDialog and is driven by
 * showDialog, dismissDialog and setDialogCancelable. The other is a lazily built progress dialog
 * driven by showProgress and hideProgress, which move their work onto the UI thread themselves.
 */
package com.talvetra.logic.selectimage;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;

import androidx.core.content.ContextCompat;

import com.talvetra.vchat.app.common.base.BaseActivity;
import com.talvetra.vchat.bb.common.widget.LoadingDialog;
import com.talvetra.vchat.framework.util.StatusBarUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public abstract class BaseSelectImageActivity extends BaseActivity {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Loading dialog created in createDialog; it is null until then, so every method that uses it
     * checks for null first.
     */
    private Dialog dialog = null;
    protected LoadingDialog progressDialog;
    /**
     * When true, showProgressOnUi makes the progress dialog cancelable and removes its key
     * listener before showing it.
     */
    protected boolean cancelable = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 1111, new Class[]{Bundle.class}, Void.TYPE);
        if (result.isSupported) {
            return;
        }

        super.onCreate(savedInstanceState);
        // If the activity is already finishing after super.onCreate, no layout, dialog or hooks
        // are set up.
        if (!isFinishing()) {
            setupStatusBar();
            setContentView(getLayoutId());
            createDialog();
            initView();
            initData();
            initListener();
        }
    }

    @Override
    public void onDestroy() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1112, new Class[0], Void.TYPE);
        if (result.isSupported) {
            return;
        }

        super.onDestroy();
        // Closes the createDialog dialog if it is showing, so it does not outlive the activity.
        dismissDialog();
    }

    private void setupStatusBar() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1113, new Class[0], Void.TYPE);
        if (result.isSupported) {
            return;
        }

        // Subclasses choose the style by overriding the two flags, both true by default: a
        // translucent bar, optionally in light mode, or, when translucency is off, an opaque white
        // bar.
        if (this.useTranslucentStatusBar()) {
            if (this.isLightStatusBar()) {
                StatusBarUtil.setLightMode(this, true);
            }

            StatusBarUtil.setTranslucent(this, 0);
        } else {
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.white));
        }

    }

    public abstract int getLayoutId();

    public boolean useTranslucentStatusBar() {
        return true;
    }

    public boolean isLightStatusBar() {
        return true;
    }

    public void createDialog() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1114, new Class[0], Void.TYPE);
        if (result.isSupported) {
            return;
        }

        this.dialog = new com.talvetra.vchat.framework.ui.dialog.LoadingDialog(this);
    }

    public void showDialog() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1115, new Class[0], Void.TYPE);
        if (result.isSupported) {
            return;
        }

        Dialog current = this.dialog;
        // Nothing happens if the dialog was never created or is already visible, so repeated calls
        // show it only once.
        if (current != null && !current.isShowing()) {
            current.show();
        }
    }

    public void dismissDialog() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1116, new Class[0], Void.TYPE);
        if (result.isSupported) {
            return;
        }

        Dialog current = this.dialog;
        if (current != null && current.isShowing()) {
            current.dismiss();
        }
    }

    public void setDialogCancelable(boolean isCancelable) {
        // The boolean travels in the argument array as a byte, 1 for true and 0 for false.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{isCancelable ? (byte) 1 : (byte) 0}, this, changeQuickRedirect, false, 1117, new Class[]{Boolean.TYPE}, Void.TYPE);
        if (result.isSupported) {
            return;
        }

        Dialog current = this.dialog;
        if (current != null) {
            current.setCancelable(isCancelable);
        }

    }

    public abstract void initView();

    public abstract void initData();

    public abstract void initListener();

    public void showDefaultProgress() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1118, new Class[0], Void.TYPE);
        if (result.isSupported) {
            return;
        }

        this.showProgress(null);
    }

    public void showProgress(String progressTips) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{progressTips}, this, changeQuickRedirect, false, 1119, new Class[]{String.class}, Void.TYPE);
        if (result.isSupported) {
            return;
        }

        // Nothing happens once the activity is finishing or destroyed, so no dialog is built or
        // shown on a dead window.
        if (!this.isFinishing() && !this.isDestroyed()) {
            // Off the main thread, the method re-posts itself to the UI thread and returns, so
            // dialog creation and setTip only run on the main thread.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                this.runOnUiThread(() -> this.showProgress(progressTips));
                return;
            }

            // Built once on first use and kept for later calls; the key listener routes key
            // presses to onProgressKey.
            if (this.progressDialog == null) {
                this.progressDialog = new LoadingDialog(this);
                if (this.progressDialog != null) {
                    this.progressDialog.setOnKeyListener(this::onProgressKey);
                }
            }

            if (this.progressDialog != null) {
                this.progressDialog.setTip(progressTips);
            }

            // Execution is already on the main thread here, so runOnUiThread runs showProgressOnUi
            // immediately rather than queuing it.
            this.runOnUiThread(this::showProgressOnUi);
        }

    }

    private void showProgressOnUi() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1122, new Class[0], Void.TYPE);
        if (result.isSupported) {
            return;
        }

        // The dialog is shown only while the activity is in the foreground; otherwise the call is
        // dropped, and the tip stays set for the next showProgress.
        if (this.isForeground()) {
            if (this.progressDialog != null && !this.progressDialog.isShowing()) {
                if (this.cancelable) {
                    this.progressDialog.setCancelable(true);
                    this.progressDialog.setOnKeyListener(null);
                }

                this.progressDialog.show();
            }

        }
    }

    public void hideProgress() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1120, new Class[0], Void.TYPE);
        if (result.isSupported) {
            return;
        }

        if (!this.isFinishing() && !this.isDestroyed()) {
            if (this.progressDialog != null) {
                // On the main thread the dialog is dismissed directly; from other threads the work
                // is posted to hideProgressOnUi, which checks the state again when it runs.
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    if (this.progressDialog != null && this.progressDialog.isShowing()) {
                        this.progressDialog.dismiss();
                    }
                } else {
                    this.runOnUiThread(this::hideProgressOnUi);
                }

            }
        }
    }

    private void hideProgressOnUi() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1121, new Class[0], Void.TYPE);
        if (result.isSupported) {
            return;
        }

        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }

    }

    /**
     * Returning false leaves key events unconsumed, so the dialog handles them itself; subclasses
     * can override this to intercept keys such as back.
     */
    public boolean onProgressKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return false;
    }
}
