/*
 * Shows a dialog with two actions on the user's city info: one asks the listener to retry locating
 * the city, the other toggles whether that info is hidden. The hidden flag lives in
 * cityInfoHidden, where 1 means hidden. setCityInfoHidden stores the flag and, once onCreate has
 * bound the views, relabels the toggle row. Each row click goes to the CityRetryListener and
 * closes the dialog, while a click on the root area only closes it.
 */
package com.talvetra.vchat.module_profile.view.dialog;


import com.talvetra.vchat.module_profile.R;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.talvetra.vchat.util.DoubleClickInterceptor;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class CityRetryDialog extends Dialog{

    public static ChangeQuickRedirect changeQuickRedirect;
    private View rootView;
    private View retryView;
    private View hideView;
    private TextView retryText;
    private TextView hideText;

    private CityRetryListener listener;

    /**
     * 1 means hidden and 0 means shown; any other value is kept but never flipped by the toggle.
     */
    private int cityInfoHidden;

    public CityRetryDialog(@NonNull Context context, int cityInfoHidden, CityRetryListener l) {
        super(context, R.style.VchatDialogTheme);
        this.listener = l;
        this.cityInfoHidden = cityInfoHidden;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // When a loaded patch reports isSupported, the patched code has already run and the body
        // below is skipped; every method here opens with the same guard.
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 40006, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);

        setContentView(R.layout.bbc_dialog_city_retry);
        rootView = findViewById(R.id.ll_dialog_root);
        retryView = findViewById(R.id.include_retry);
        hideView = findViewById(R.id.include_hide);

        // Both included rows reuse one layout, so the same id is looked up inside each row to
        // reach that row's own label.
        retryText = retryView.findViewById(R.id.tv_city_retry);
        hideText = hideView.findViewById(R.id.tv_city_retry);

        retryText.setText("重新定位城市");
        // The constructor value could not label the row earlier because hideText was still null;
        // calling the setter now applies the label.
        setCityInfoHidden(cityInfoHidden);

        rootView.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 40008, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                if (!DoubleClickInterceptor.isNoDoubleClick(v)) return;
                dismiss();
            }
        });

        retryView.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 40009, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                if (!DoubleClickInterceptor.isNoDoubleClick(v)) return;
                // Without a listener the click neither reports nor closes the dialog.
                if (listener != null) {
                    listener.onRetryClick();
                    dismiss();
                }
            }
        });

        hideView.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 40010, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                if (!DoubleClickInterceptor.isNoDoubleClick(v)) return;
                if (listener != null) {
                    // The flag passed is the state after the toggle: from 0 the listener gets true
                    // (hide), from 1 it gets false (show), and any other value also sends true.
                    listener.onHideToggle(cityInfoHidden != 1);

                    // Only 0 and 1 swap, so a value of 2 stays 2; the label is not refreshed
                    // because the dialog closes right after.
                    if (cityInfoHidden == 1) {
                        cityInfoHidden = 0;
                    } else if (cityInfoHidden == 0) {
                        cityInfoHidden = 1;
                    }
                    dismiss();
                }
            }
        });

    }

    public void setCityInfoHidden(int cityInfoHidden) {
        if (PatchProxy.proxy(new Object[]{cityInfoHidden}, this, changeQuickRedirect, false, 40007, new Class[]{int.class}, Void.TYPE).isSupported) {
            return;
        }
        this.cityInfoHidden = cityInfoHidden;

        // Before onCreate this view is null, so only the value is stored and onCreate applies the
        // label later.
        if (hideText != null) {
            // The label names the action that is available next. The show action is offered when
            // the value is 1.
            hideText.setText(1 == cityInfoHidden ? "显示常居城市信息" : "隐藏常居城市信息");
        }
    }

    public interface CityRetryListener {
        void onRetryClick();
        void onHideToggle(boolean isHide);
    }
}
