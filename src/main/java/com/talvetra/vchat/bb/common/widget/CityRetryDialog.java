/*
 * Shows a dialog with a title, a retry button, a hide button and an optional copy button, reports
 * each button press to a RetryCallback, then dismisses itself. The layout is built and filled in
 * onCreate, which reads the stored labels and the visibility flags at that point. setRetryVisible
 * and setHideVisible work before or after onCreate, but setShowCopy only counts if called before
 * the dialog is first shown, because the copy stub is inflated only in onCreate. Every method
 * first asks PatchProxy and returns at once when the result reports isSupported, so a registered
 * patch replaces its body.
 */
package com.talvetra.vchat.bb.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.talvetra.vchat.app.common.R;
import com.talvetra.vchat.util.DoubleClickInterceptor;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * 城市重试弹窗
 * 需要支持：
 * 重试
 * 隐藏
 * 复制信息
 */
public class CityRetryDialog extends Dialog {
    /**
     * Handed to every PatchProxy.proxy call; when the returned result reports isSupported, the
     * method returns without running its own code.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Read once in onCreate, where false hides the view and leaves it without a click listener;
     * after onCreate, setRetryVisible changes the view directly.
     */
    private boolean retryVisible = true;
    private boolean hideVisible = true;
    //控制复制按钮是否显示
    private boolean showCopy = false;

    private String title;     //标题文本
    private String retryLabel;    //重试按钮文本
    private String hideLabel;    //隐藏按钮文本
    private String copyLabel;    //复制按钮文本

    private View retryView;
    private View hideView;
    private TextView titleTextView;
    private TextView retryTextView;
    private TextView hideTextView;

    /**
     * May be null; every handler checks it before calling, so a null callback still lets the
     * dialog dismiss.
     */
    private final RetryCallback callback;

    /**
     * 构造函数
     *
     * @param context  context
     * @param title    标题文本
     * @param callback 回调
     */
    public CityRetryDialog(Context context, String title, String retryLabel, String hideLabel, RetryCallback callback) {
        // This constructor leaves copyLabel null, so the copy button never appears even after
        // setShowCopy(true).
        super(context, R.style.VchatDialogTheme);
        this.callback = callback;
        this.title = title;
        this.retryLabel = retryLabel;
        this.hideLabel = hideLabel;
    }

    public CityRetryDialog(Context context, String title, String retryLabel, String hideLabel, String copyLabel, RetryCallback callback) {
        super(context, R.style.VchatDialogTheme);
        this.callback = callback;
        this.title = title;
        this.retryLabel = retryLabel;
        this.hideLabel = hideLabel;
        this.copyLabel = copyLabel;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 20548, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);

        setContentView(R.layout.bbc_dialog_city_retry);

        View maskRoot = findViewById(R.id.ll_dialog_root);
        retryView = findViewById(R.id.include_retry);
        hideView = findViewById(R.id.include_hide);

        titleTextView = (TextView) findViewById(R.id.tv_title);
        // Both included layouts reuse the id tv_city_retry, so each lookup is scoped to its own
        // include root to get the right label.
        retryTextView = (TextView) retryView.findViewById(R.id.tv_city_retry);
        hideTextView = (TextView) hideView.findViewById(R.id.tv_city_retry);

        titleTextView.setText(title);
        retryTextView.setText(retryLabel);
        hideTextView.setText(hideLabel);

        // 点击空白处关闭
        maskRoot.setOnClickListener(this::onRootClick);

        if (retryVisible) {
            retryView.setOnClickListener(this::onRetryClick);
        } else {
            retryView.setVisibility(View.GONE);
        }
        if (hideVisible) {
            hideView.setOnClickListener(this::onHideClick);
        } else {
            hideView.setVisibility(View.GONE);
        }

        // The copy button needs both setShowCopy(true) and a non-null copyLabel; the stub is
        // inflated only here, so later calls to setShowCopy change nothing on screen.
        if (showCopy && copyLabel != null) {
            //显示复制按钮
            ViewStub viewStub = (ViewStub) findViewById(R.id.include_copy);
            // inflate swaps the stub for its layout and returns the new root, which holds its own
            // tv_city_retry label.
            View copyView = viewStub.inflate();

            TextView copyTextView = (TextView) copyView.findViewById(R.id.tv_city_retry);
            copyTextView.setText(copyLabel);

            copyView.setOnClickListener(this::onCopyClick);
        }
    }


    private void onRootClick(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 20558, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        // When isNoDoubleClick returns false the tap is dropped and the dialog stays open.
        if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
            return;
        }

        dismiss();
    }

    private void onRetryClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 20557, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        if (callback != null) {
            // Passes the text the button currently shows, or an empty string if onCreate has not
            // yet found the view.
            callback.onRetry(retryTextView == null ? "" : retryTextView.getText().toString());
        }

        dismiss();
    }

    private void onHideClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 20556, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        if (callback != null) {
            callback.onHide(hideTextView == null ? "" : hideTextView.getText().toString());
        }

        dismiss();
    }

    private void onCopyClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 20555, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        if (callback != null) {
            // Passes the stored copyLabel itself, not text read back from the view.
            callback.onCopy(copyLabel);
        }

        dismiss();
    }


    public void setRetryVisible(boolean visible) {
        if (PatchProxy.proxy(new Object[]{Byte.valueOf(visible ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 20552, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Before onCreate the view is still null, so only the flag is stored and onCreate applies
        // it.
        if (retryView != null) {
            retryView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        this.retryVisible = visible;
    }

    public void setHideVisible(boolean visible) {
        if (PatchProxy.proxy(new Object[]{Byte.valueOf(visible ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 20553, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        if (hideView != null) {
            hideView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        this.hideVisible = visible;
    }

    public void setShowCopy(boolean showCopy) {
        // Only read in onCreate, so it must be set before the dialog is first shown.
        this.showCopy = showCopy;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (PatchProxy.proxy(new Object[]{Byte.valueOf(hasFocus ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 20554, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        super.onWindowFocusChanged(hasFocus);
        // Fires on every focus change, gain or loss, since hasFocus is not checked or passed on.
        if (callback != null) {
            callback.onFocusGained();
        }
    }

    public interface RetryCallback {
        void onFocusGained();    // 窗口焦点变化时的回调

        void onRetry(String label);

        void onHide(String label); // 隐藏

        void onCopy(String info);
    }
}
