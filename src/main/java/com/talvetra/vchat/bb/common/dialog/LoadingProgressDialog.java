/*
 * Shows a loading dialog fragment with a progress bar and an optional tip line. newInstance stores
 * the tip in the arguments, onViewReady binds the views and turns off cancelling, and
 * initListeners copies the stored tip into the text view. In onViewCreated a key listener also
 * consumes the back key's release, so back does not close the dialog.
 */
package com.talvetra.vchat.bb.common.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talvetra.vchat.app.common.R;
import com.talvetra.vchat.bb.common.fragment.BaseDialogFragment;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class LoadingProgressDialog extends BaseDialogFragment {

    public static String TAG = "LoadingProgressDialog";
    public static ChangeQuickRedirect changeQuickRedirect;
    private ProgressBar progressBar;
    private TextView tipView;


    public static LoadingProgressDialog newInstance(String tip){
        PatchProxyResult result = PatchProxy.proxy(new Object[]{tip}, null, changeQuickRedirect, true, 16260, new Class[]{String.class}, LoadingProgressDialog.class);
        if (result.isSupported) {
            return (LoadingProgressDialog) result.result;
        }
        LoadingProgressDialog instance = new LoadingProgressDialog();
        Bundle b = new Bundle();
        // The tip is kept under "text" in the arguments so initListeners can read it back.
        b.putString("text",tip);
        instance.setArguments(b);
        return instance;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{view, savedInstanceState}, this, changeQuickRedirect, false, 16261, new Class[]{View.class, Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onViewCreated(view, savedInstanceState);

        if (getDialog() != null){
            getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    PatchProxyResult result = PatchProxy.proxy(new Object[]{dialog, new Integer(keyCode), event}, this, changeQuickRedirect, false, 16266, new Class[]{DialogInterface.class, Integer.TYPE, KeyEvent.class}, Boolean.TYPE);
                    if (result.isSupported) {
                        return ((Boolean) result.result).booleanValue();
                    }
                    // Only the back key's ACTION_UP is consumed; every other key event, including
                    // back ACTION_DOWN, returns false for default handling.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP){
                        return true;
                    }
                    return false;
                }
            });
        }
    }


    public void setTipText(String tip){
        if (PatchProxy.proxy(new Object[]{tip}, this, changeQuickRedirect, false, 16262, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        // Calls made while the fragment is not added, or after it is detached, are dropped.
        if (!isAdded() || isDetached()){
            return;
        }
        if (tipView != null){
            tipView.setText(tip);
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.bbc_progress_dialog_view;
    }

    @Override
    public void initListeners() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16264, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The tip appears only if this runs after onViewReady, because onViewReady binds tipView
        // and then blanks it.
        if (getArguments() != null){
            setTipText(getArguments().getString("text"));
        }
    }

    @Override
    public void onViewReady(View contentView) {
        if (PatchProxy.proxy(new Object[]{contentView}, this, changeQuickRedirect, false, 16265, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onViewReady(contentView);
        
        
        progressBar = contentView.findViewById(R.id.progressBar);
        tipView = contentView.findViewById(R.id.tvTip);
        // Starts with empty text until setTipText or initListeners supplies the tip.
        tipView.setText("");
        setCancelable(false);
    }
}
